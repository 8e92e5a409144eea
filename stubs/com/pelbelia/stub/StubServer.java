/*
 * Serves /api/<service> on a free loopback port, answering from in-memory maps: user records keyed
 * by uid, a shared entry list, and uploaded bytes under generated names that /upload/ returns. The
 * constructor seeds users and entries from the JSON data file and starts the server, so url() is
 * valid from then until stop(). Each API request parses its query into the field q before call()
 * runs, and every reply is a JSON object with code, msg and an info array. An unknown uid is
 * created with coin 0, and each of its auth records starts at status -1.
 */
package com.pelbelia.stub;
// Stand-in for the app's server (which can't be had): in-memory, seeded from a data file.

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class StubServer {
    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final List<JSONObject> entries;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private Map<String, String> q;
    private int counter;

    public StubServer(String dataFile) throws IOException {
        JSONObject data = JSON.parseObject(Files.readString(Path.of(dataFile)));
        for (JSONObject u : data.getJSONArray("users").toJavaList(JSONObject.class))
            users.put(u.getString("id"), u);
        entries = data.getJSONArray("entries").toJavaList(JSONObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::api);
        server.createContext("/upload/", x -> {
            byte[] b = uploads.get(x.getRequestURI().getPath().substring(8));
            send(x, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private void api(HttpExchange x) throws IOException {
        q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] a = kv.split("=", 2);
            q.put(dec(a[0]), a.length > 1 ? dec(a[1]) : "");
        }
        JSONObject r = call(x.getRequestURI().getPath().substring(5), x.getRequestBody().readAllBytes());
        send(x, 200, "application/json; charset=utf-8", JSON.toJSONString(r).getBytes(UTF_8));
    }

    private JSONObject call(String service, byte[] body) {
        String uid = g("uid");
        JSONObject u = users.computeIfAbsent(uid, k -> obj("id", k, "coin", 0));
        JSONObject ua = auth(u, "user_auth"), aa = auth(u, "author_auth");
        int us = ua.getIntValue("status"), as = aa.getIntValue("status");
        switch (service) {
        case "Upload.upload": {
            String key = uid + "_" + ++counter + "_" + g("name");
            uploads.put(key, body);
            return r(0, "", obj("file", key, "url", fmt(key)));
        }
        case "User.getAuthStatus": {
            JSONArray info = new JSONArray();
            if (us != -1) info.add(view("user_auth", ua, "name,cardno,mobile,reason", "cardurl"));
            if (as != -1) {
                JSONArray bw = aa.getJSONArray("backwall_list");
                JSONArray bf = new JSONArray();
                for (Object n : bw) bf.add(fmt(n.toString()));
                info.add(view("author_auth", aa, "reason", "thumb,video,video_thumb")
                        .fluentPut("backwall_list", bw).fluentPut("backwall_list_format", bf));
            }
            return r(0, "", obj("user_auth_status", us, "author_auth_status", as, "auth_info", info));
        }
        case "User.setUserAuth": {
            if (us == 0 || us == 1) return r(1001, "已提交实名认证");
            String name = g("real_name"), cardno = g("cardno"), mobile = g("mobile"), cardurl = g("cardurl");
            if (name.isEmpty()) return r(1002, "请输入真实姓名");
            if (cardno.length() != 18) return r(1002, "身份证号格式错误");
            if (!mobile.matches("\\d{11}")) return r(1002, "手机号格式错误");
            if (!uploads.containsKey(cardurl) && !cardurl.equals(ua.getString("cardurl"))) return r(1002, "请上传身份证照片");
            ua.fluentPutAll(obj("status", 1, "name", name, "cardno", cardno, "mobile", mobile,
                    "cardurl", cardurl, "reason", ""));
            return r(0, "实名认证通过");
        }
        case "Auth.setAuthorAuth": {
            if (us == 0) return r(1004, "实名认证审核中,请等待审核通过");
            if (us != 1) return r(1003, "请先完成实名认证");
            if (as == 0 || as == 1) return r(1005, "主播认证已提交");
            String thumb = g("thumb"), pics = g("pics"), video = g("video");
            if (thumb.isEmpty() || pics.isEmpty() || video.isEmpty()) return r(1002, "请上传完整资料");
            aa.fluentPutAll(obj("status", 0, "thumb", thumb,
                    "backwall_list", new JSONArray(Arrays.asList(pics.split(","))),
                    "video", video, "video_thumb", g("video_thumb"), "reason", ""));
            return r(0, "提交成功,请等待审核");
        }
        case "Home.getNear": {
            double lng = Double.parseDouble(g("lng")), lat = Double.parseDouble(g("lat"));
            List<Object> info = new ArrayList<>();
            for (JSONObject e : page(Comparator.comparingDouble(e -> km(e, lng, lat))))
                info.add(((JSONObject) e.clone())
                        .fluentPut("distance", String.format(Locale.US, "%.1fkm", km(e, lng, lat))));
            return r(0, "", info.toArray());
        }
        case "Home.getNew":
            return r(0, "", page(Comparator.comparingLong(e -> -e.getLongValue("addtime"))).toArray());
        case "Live.chatAudToAncStart": {
            JSONObject e = entry(g("liveuid"));
            if (e == null) return r(1001, "用户不存在");
            if (e.getIntValue("openDisturb") == 1) return r(1002, "对方开启了勿扰模式");
            String t = "1".equals(g("type")) ? "Video" : "Voice";
            if (!e.getBooleanValue("open" + t)) return r(1003, "对方未开启该通话");
            if (u.getIntValue("coin") < e.getIntValue("price" + t)) return r(1008, "余额不足");
            return r(0, "呼叫成功,等待对方接听", e);
        }
        case "User.getUserHome": {
            JSONObject e = entry(g("touid"));
            return e == null ? r(1001, "用户不存在") : r(0, "", e);
        }
        default:
            return r(1000, "unknown service");
        }
    }

    private JSONObject entry(String id) {
        for (JSONObject e : entries) if (e.getString("id").equals(id)) return e;
        return null;
    }

    private List<JSONObject> page(Comparator<JSONObject> order) {
        List<JSONObject> l = new ArrayList<>(entries);
        l.sort(order);
        int p = g("p").isEmpty() ? 1 : Integer.parseInt(g("p"));
        int from = Math.min(l.size(), Math.max(0, p - 1) * 6);
        return l.subList(from, Math.min(l.size(), from + 6));
    }

    private static double km(JSONObject e, double lng, double lat) {
        double a = Math.toRadians(lat), b = Math.toRadians(e.getDoubleValue("lat"));
        double dl = Math.toRadians(e.getDoubleValue("lng") - lng);
        double c = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(dl);
        return 6371 * Math.acos(Math.min(1, c));
    }

    private static JSONObject auth(JSONObject u, String key) {
        u.putIfAbsent(key, obj("status", -1));
        return u.getJSONObject(key);
    }

    private JSONObject view(String type, JSONObject a, String plain, String files) {
        JSONObject o = obj("auth_type", type);
        for (String k : plain.split(",")) o.put(k, s(a, k));
        for (String k : files.split(",")) o.fluentPut(k, s(a, k)).put(k + "_format", fmt(s(a, k)));
        return o;
    }

    private String fmt(String name) {
        return name.isEmpty() ? "" : url() + "/upload/" + name;
    }

    private static String s(JSONObject o, String k) {
        return Objects.toString(o.get(k), "");
    }

    private String g(String k) {
        return q.getOrDefault(k, "");
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject r(int code, String msg, Object... info) {
        return obj("code", code, "msg", msg, "info", new JSONArray(Arrays.asList(info)));
    }
}
