/*
 * Drives UnionAuthActivity under Robolectric through its two stages: identity fields and ID card
 * photo first, then cover photo, backwall gallery and video. Each test logs in through open() with
 * a uid whose stored auth state differs (1, 3, 4 and 5 start in different states), then clicks
 * views and checks toasts, texts and visibilities. The helpers fill slots through the chooser:
 * item 0 is the camera or recorder, item 1 the album. The tests reopen the activity to read back
 * what a submission stored, so later steps depend on the state earlier steps left.
 */
package com.pelbelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.UnionAuthActivity;
import com.pelbelia.main.custom.UploadImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class UnionAuthActivityTest extends AppTest {

    /**
     * The login info must be set before setup because the activity loads that uid's status as it
     * starts; the caller asserts only after settle() returns.
     */
    private UnionAuthActivity open(String uid) {
        CommonAppConfig.get().setLoginInfo(uid, "token");
        UnionAuthActivity activity = Robolectric.setupActivity(UnionAuthActivity.class);
        settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Settling after the click lets the request and its toast finish before the caller reads
     * toast().
     */
    private static void submit(Activity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
    }

    /**
     * Expects the slot's img to hold a BitmapDrawable; an empty slot makes getBitmap fail instead
     * of returning null, so assertNotNull here really checks that an image is shown.
     */
    private static Bitmap shown(View slot) {
        return ((BitmapDrawable) ((ImageView) slot.findViewById(R.id.img)).getDrawable()).getBitmap();
    }

    /**
     * getChildAt indexes laid-out children, not adapter positions, which matches only while every
     * slot (at most six) is on screen.
     */
    private static View gallerySlot(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private static int galleryCount(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * The camera result carries the bitmap itself in the "data" extra, with no file behind it.
     */
    private static void pickFromCamera(Activity activity, View slot, int width, int height) {
        slot.performClick();
        chooseItem(0);
        answer(activity, new Intent().putExtra("data", bitmap(width, height)));
    }

    /**
     * The album result is a file Uri, so a real PNG must exist on disk for the activity to decode;
     * quality 100 is ignored for lossless PNG.
     */
    private static void pickFromAlbum(Activity activity, View slot, int width, int height) throws Exception {
        File file = File.createTempFile("album", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        slot.performClick();
        chooseItem(1);
        answer(activity, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Registering a frame at time 0 for the temp path is what gives the empty video file a first
     * frame to show as its thumbnail.
     */
    private static void record(Activity activity, int width, int height) throws Exception {
        File video = File.createTempFile("video", ".mp4");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, bitmap(width, height));
        activity.findViewById(R.id.btn_video).performClick();
        chooseItem(0);
        answer(activity, new Intent().setData(Uri.fromFile(video)));
    }

    /**
     * listFiles gives null if IMAGE_PATH does not exist, so this is only called after a pick;
     * deleting the files makes a pending upload fail at submit.
     */
    private static void dropPictures() {
        for (File file : new File(CommonAppConfig.IMAGE_PATH).listFiles()) {
            file.delete();
        }
    }

    @Test
    public void openShowsEachStoredStatus() {
        UnionAuthActivity activity = open("1");
        assertEquals("提交实名认证", text(activity, R.id.btn_submit));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_author_auth).getVisibility());
        assertTrue(activity.findViewById(R.id.edit_real_name).isEnabled());

        activity = open("4");
        assertEquals("实名审核失败", text(activity, R.id.btn_submit));
        assertEquals("失败原因：照片模糊 视频不清晰", text(activity, R.id.tv_failed_reason));
        assertEquals("赵敏", text(activity, R.id.edit_real_name));
        // The stored real name must reach the field but never the log.
        assertFalse(ShadowLog.getLogs().toString().contains("赵敏"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_author_auth).getVisibility());
        assertEquals(3, galleryCount(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_play).getVisibility());

        activity = open("5");
        assertEquals("主播审核中", text(activity, R.id.btn_submit));
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        assertFalse(activity.findViewById(R.id.edit_card_no).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_author_auth).getVisibility());
        assertEquals(4, galleryCount(activity));
        // Under review the delete buttons are hidden, so nothing can be removed.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_photo).findViewById(R.id.btn_del).getVisibility());
    }

    @Test
    public void identityStageChecksEachFieldThenPasses() throws Exception {
        UnionAuthActivity activity = open("1");
        submit(activity);
        assertEquals("请输入真实姓名", toast());
        type(activity, R.id.edit_real_name, "张三");
        submit(activity);
        assertEquals("请输入身份证号", toast());
        // Seventeen digits pass the local non-empty check and are rejected only by the server's
        // length check.
        type(activity, R.id.edit_card_no, "11010119900307123");
        submit(activity);
        assertEquals("请输入手机号", toast());
        type(activity, R.id.edit_mobile, "13800138000");
        submit(activity);
        assertEquals("请上传身份证照片", toast());

        pickFromAlbum(activity, activity.findViewById(R.id.btn_idcard), 40, 20);
        // With the picture's file gone the upload fails first, so the bad card number is not
        // reported yet.
        dropPictures();
        submit(activity);
        assertEquals("网络请求失败", toast());
        // Deleting and picking again gives a fresh file, so the submission reaches the server and
        // gets its format error.
        activity.findViewById(R.id.btn_idcard).findViewById(R.id.btn_del).performClick();
        pickFromAlbum(activity, activity.findViewById(R.id.btn_idcard), 40, 20);
        submit(activity);
        assertEquals("身份证号格式错误", toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_idcard_tip).getVisibility());

        // Eighteen digits pass, identity is accepted, and the screen switches to the author stage
        // with the ID card locked.
        type(activity, R.id.edit_card_no, "110101199003071234");
        submit(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_idcard_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_idcard).findViewById(R.id.btn_del).getVisibility());
        assertEquals("提交主播认证", text(activity, R.id.btn_submit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_author_auth).getVisibility());

        // Uid 4's stored name, card number and photo pass on resubmission with no new input.
        activity = open("4");
        submit(activity);
        assertEquals("提交主播认证", text(activity, R.id.btn_submit));
    }

    @Test
    public void picturesFillTheirSlotsCroppedOrNotAndClear() throws Exception {
        UnionAuthActivity activity = open("3");
        UploadImageView photo = activity.findViewById(R.id.btn_photo);
        pickFromCamera(activity, photo, 40, 20);
        // A 40x20 camera picture is shown as 20x20: the cover is cut to a square of its shorter
        // side.
        assertEquals(20, shown(photo).getWidth());
        assertEquals(20, shown(photo).getHeight());

        for (int i = 0; i < 6; i++) {
            pickFromAlbum(activity, gallerySlot(activity, i), 40, 20);
            // Each picture adds an empty slot until six: after one pick there are 2 slots, after
            // five there are 6, and the sixth pick fills the last slot without adding one.
            assertEquals(Math.min(i + 2, 6), galleryCount(activity));
        }
        // Gallery pictures keep their 40-pixel width, unlike the cover.
        assertEquals(40, shown(gallerySlot(activity, 5)).getWidth());
        gallerySlot(activity, 0).findViewById(R.id.btn_del).performClick();
        settle();
        // Removing one of six pictures leaves five plus an empty slot at the end, so the count
        // stays 6.
        assertEquals(6, galleryCount(activity));
        assertFalse(((UploadImageView) gallerySlot(activity, 5)).isHasImage());

        photo.findViewById(R.id.btn_del).performClick();
        assertFalse(photo.isHasImage());
    }

    @Test
    public void recordedVideoShowsItsFirstFrameAndClears() throws Exception {
        UnionAuthActivity activity = open("3");
        UploadImageView video = activity.findViewById(R.id.btn_video);
        record(activity, 30, 50);
        assertEquals(30, shown(video).getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_play).getVisibility());

        video.findViewById(R.id.btn_del).performClick();
        assertFalse(video.isHasImage());
        // Clearing the video hides the play icon as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.icon_play).getVisibility());
    }

    @Test
    public void authorStageChecksEachPartUploadsAndCloses() throws Exception {
        UnionAuthActivity activity = open("3");
        // The author stage checks cover, then backwall, then video, one toast per submit.
        submit(activity);
        assertEquals("请上传封面", toast());
        pickFromCamera(activity, activity.findViewById(R.id.btn_photo), 40, 40);
        submit(activity);
        assertEquals("请上传背景墙图片", toast());
        // Deleting the saved pictures after the cover pick makes the cover's upload the one that
        // fails; the gallery and video picked afterwards still have their files.
        dropPictures();
        pickFromAlbum(activity, gallerySlot(activity, 0), 40, 40);
        pickFromAlbum(activity, gallerySlot(activity, 1), 40, 40);
        submit(activity);
        assertEquals("请上传认证视频", toast());
        record(activity, 40, 40);
        submit(activity);
        assertEquals("网络请求失败", toast());
        activity.findViewById(R.id.btn_photo).findViewById(R.id.btn_del).performClick();
        pickFromCamera(activity, activity.findViewById(R.id.btn_photo), 40, 40);
        submit(activity);
        // Success finishes the activity and shows the server's message.
        assertTrue(activity.isFinishing());
        assertEquals("提交成功,请等待审核", toast());

        activity = open("3");
        assertEquals("主播审核中", text(activity, R.id.btn_submit));
        // Under review the gallery shows just the two stored pictures, with no empty slot after
        // them.
        assertEquals(2, galleryCount(activity));
        assertNotNull(shown(activity.findViewById(R.id.btn_photo)));
        assertNotNull(shown(gallerySlot(activity, 1)));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_video).findViewById(R.id.btn_del).getVisibility());
    }
}
