/*
 * Drives MainActivity under Robolectric against the stub server. It toggles location permission
 * and providers, feeds locations and reads list contents straight from the adapters. open sets
 * permissions and providers before building the activity, so they apply during setup. settle
 * follows every action so that replies arrive before any assertion. Together the tests cover
 * paging of both lists, the empty state and its settings shortcuts, a failed request, opening a
 * user's home, the chat checks, redraws and cleanup on destroy.
 */
package com.pelbelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.event.LocationEvent;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.UserHomeActivity;
import com.pelbelia.main.views.MainHomeNearViewHolder;
import com.pelbelia.main.views.MainHomeNewViewHolder;
import com.pelbelia.one.bean.ChatLiveBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The four permissions requested before a chat; the granted answer in the chat test carries
     * four zeros, one per entry.
     */
    private static final String[] CHAT = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager mLocationManager = shadowOf(mApp.getSystemService(LocationManager.class));
    private ActivityController<MainActivity> mController;

    @After
    public void destroy() {
        // Skips the destroy when a test has already destroyed this controller.
        if (!mController.get().isDestroyed()) {
            mController.destroy();
        }
    }

    private MainActivity open(boolean permission, boolean service) {
        if (permission) {
            shadowOf(mApp).grantPermissions(LOCATION);
        }
        setService(service);
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return mController.get();
    }

    private void setService(boolean on) {
        mLocationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        mLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The RecyclerView of list 0 (nearby) or 1 (newest). */
    private RecyclerView list(int index) {
        // Relies on the holders' order in the container (0 is nearby, 1 is newest) and on the
        // RecyclerView being the refresh view's first child.
        ViewGroup refreshView = ((ViewGroup) mController.get().findViewById(R.id.container)).getChildAt(index).findViewById(R.id.refreshView);
        return (RecyclerView) refreshView.getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    private List<String> ids(int index) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's backing list, so the result reflects the loaded data rather than the
        // rows on screen.
        for (ChatLiveBean bean : ((RefreshAdapter<ChatLiveBean>) list(index).getAdapter()).getList()) {
            ids.add(bean.getId());
        }
        return ids;
    }

    private void scrollToEnd(int index) {
        // Scrolls far past any list height to reach the end and trigger the next page. The nearby
        // test scrolls twice before expecting 8 entries.
        list(index).scrollBy(0, 100000);
        settle();
    }

    private MainActivity openNewest() {
        // Opens with no permission and no providers, since the newest list does not need a
        // location.
        MainActivity activity = open(false, false);
        activity.findViewById(R.id.tab_new).performClick();
        settle();
        return activity;
    }

    private View item(int index, int position) {
        list(index).scrollToPosition(position);
        settle();
        // Scrolls first so that a holder is bound. findViewHolderForAdapterPosition returns null
        // for a position with no laid-out view.
        return list(index).findViewHolderForAdapterPosition(position).itemView;
    }

    private void chat(int position) {
        item(1, position).findViewById(R.id.btn_chat).performClick();
        settle();
    }

    private Object holder(int index) throws Exception {
        // The holders array is private, so it is read by reflection, and this name must match the
        // field in MainActivity.
        Field field = MainActivity.class.getDeclaredField("mViewHolders");
        field.setAccessible(true);
        return ((Object[]) field.get(mController.get()))[index];
    }

    @Test
    public void nearbyLoadsNearestFirstOnceLocatedThenMorePages() {
        open(true, true);
        // With permission and providers on but no location yet, the nearby list stays empty.
        assertTrue(ids(0).isEmpty());
        locate();
        // Entries are ordered by distance from the location locate supplies, not by id.
        assertEquals(List.of("14", "17", "12", "11", "16", "18"), ids(0));
        assertEquals("0.3km", ((TextView) item(0, 0).findViewById(R.id.distance)).getText().toString());
        scrollToEnd(0);
        scrollToEnd(0);
        assertEquals(List.of("14", "17", "12", "11", "16", "18", "13", "15"), ids(0));
    }

    @Test
    public void nearbyWithoutPermissionOrServiceOpensSettingsAndChecksAgainOnResume() {
        MainActivity activity = open(false, true);
        // Answers the permission request with -1 twice (denied), which leaves the empty view
        // showing.
        answer(activity, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
        View empty = activity.findViewById(R.id.ll_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        activity.findViewById(R.id.btn_empty).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(mApp).grantPermissions(LOCATION);
        // Pause and resume route onResume to the holders, which check the permission again and
        // hide the empty view.
        mController.pause().resume();
        assertEquals(View.GONE, empty.getVisibility());
        locate();
        assertEquals(6, ids(0).size());
        mController.destroy();

        // Resets the stored location so the second activity does not start with the one left by
        // the first half.
        CommonAppConfig.get().setLocation(0, 0);
        activity = open(true, false);
        TextView button = activity.findViewById(R.id.btn_empty);
        // With permission but no providers, the empty button shows its location-service text and
        // leads to the location source settings instead of app details.
        assertEquals("开启定位服务", button.getText().toString());
        button.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        mController.pause().resume();
        // Resuming alone leaves the empty view while providers stay off; only the resume after
        // setService(true) hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        setService(true);
        mController.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void newestLoadsWithoutLocationThenMorePages() {
        openNewest();
        assertEquals(List.of("14", "16", "18", "12", "17", "15"), ids(1));
        scrollToEnd(1);
        assertEquals(List.of("14", "16", "18", "12", "17", "15", "13", "11"), ids(1));
    }

    @Test
    public void failedRequestSaysSoAndLeavesTheListEmpty() {
        // Port 1 on localhost refuses the connection, so the request fails and the list stays
        // empty.
        CommonAppConfig.get().setHost("http://127.0.0.1:1");
        openNewest();
        assertEquals("网络请求失败", toast());
        assertTrue(ids(1).isEmpty());
    }

    @Test
    public void tappingAnEntryOpensThatUsersHome() {
        MainActivity activity = openNewest();
        // Taps row 3 of the newest list, then replays the started intent in a new UserHomeActivity
        // to check the name it loads.
        item(1, 3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), intent.getComponent().getClassName());
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        settle();
        assertEquals("晴天", ((TextView) home.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void chatChecksModePermissionsAndCallTypesThenAsksTheServer() {
        // Signs in as uid 9; the call outcomes below come from the stub data for this user and
        // these entries.
        CommonAppConfig.get().setLoginInfo("9", "token");
        openNewest();
        // A state of 1 stops the chat before any permission or server step, and only a toast
        // appears.
        CommonAppConfig.get().setIsState(1);
        chat(0);
        assertEquals("青少年模式下无法使用该功能", toast());
        CommonAppConfig.get().setIsState(0);

        chat(0);
        // Without the chat permissions a dialog shows first. Answering the request with four
        // grants closes it and opens the price popup.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(mApp).grantPermissions(CHAT);
        answer(mController.get(), new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0, 0, 0}));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("视频通话 30金币/分钟", ((TextView) popup.getContentView().findViewById(R.id.price_video)).getText().toString());
        // Choosing voice closes the popup and sends the request, and the server's message is
        // toasted.
        popup.getContentView().findViewById(R.id.btn_voice).performClick();
        settle();
        assertFalse(popup.isShowing());
        assertEquals("呼叫成功,等待对方接听", toast());

        // For entry 5, choosing video gets a refusal message from the server instead of the
        // success toast.
        chat(5);
        popup = shadowOf(mApp).getLatestPopupWindow();
        assertEquals("语音通话 60金币/分钟", ((TextView) popup.getContentView().findViewById(R.id.price_voice)).getText().toString());
        popup.getContentView().findViewById(R.id.btn_video).performClick();
        settle();
        assertEquals("余额不足", toast());

        // These entries end in a toast without any popup choice, each with its own outcome from
        // the stub data.
        chat(3);
        assertEquals("呼叫成功,等待对方接听", toast());
        chat(2);
        assertEquals("对方未开启通话", toast());
        chat(1);
        assertEquals("对方开启了勿扰模式", toast());
    }

    @Test
    public void greetingAndTeenagerChangesRedrawTheEntries() throws Exception {
        openNewest();
        List<ChatLiveBean> beans = ((RefreshAdapter<ChatLiveBean>) list(1).getAdapter()).getList();
        // Flags set directly on the beans redraw nothing until onTeenagerChanged runs.
        beans.get(0).setDashan(1);
        beans.get(1).setDashan(1);
        ((MainHomeNewViewHolder) holder(1)).onTeenagerChanged();
        settle();
        assertEquals(View.VISIBLE, item(1, 0).findViewById(R.id.dashan).getVisibility());
        assertEquals(View.VISIBLE, item(1, 1).findViewById(R.id.dashan).getVisibility());
        ((MainHomeNewViewHolder) holder(1)).onDashanChanged("14");
        settle();
        assertEquals(View.GONE, item(1, 0).findViewById(R.id.dashan).getVisibility());
        assertEquals(View.VISIBLE, item(1, 1).findViewById(R.id.dashan).getVisibility());
    }

    @Test
    public void destroyUnregistersCancelsAndClosesThePopup() throws Exception {
        MainActivity activity = open(true, true);
        // The nearby holder is registered on the EventBus while the activity lives.
        assertTrue(EventBus.getDefault().isRegistered(holder(0)));
        activity.findViewById(R.id.tab_new).performClick();
        settle();
        shadowOf(mApp).grantPermissions(CHAT);
        chat(0);
        // Starts loading another page just before destroy; the list stays at 6 afterwards, so that
        // pending request never lands.
        list(1).scrollBy(0, 100000);
        mController.destroy();
        settle();
        assertFalse(EventBus.getDefault().isRegistered(holder(0)));
        assertFalse(shadowOf(mApp).getLatestPopupWindow().isShowing());
        assertEquals(6, ids(1).size());
        // A location event after destroy no longer reaches the nearby holder, so its list stays
        // empty.
        EventBus.getDefault().post(new LocationEvent());
        settle();
        assertTrue(ids(0).isEmpty());
    }
}
