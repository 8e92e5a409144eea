package com.pelbelia.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts the stand-in server for each test and points the app at it, signed in as uid 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new StubServer("stubs/data.json");
        CommonAppConfig.get().setHost(mServer.url());
        CommonAppConfig.get().setLoginInfo("1", "token");
        CommonAppConfig.get().setLocation(0, 0);
        CommonAppConfig.get().setIsState(0);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    protected static void settle() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) HttpClient.EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 2 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = executor.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Chooses the item of the latest list dialog. */
    protected static void chooseItem(int index) {
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        settle();
    }

    /** Answers the screen the activity started for a result, as the camera, album or recorder would. */
    protected static void answer(Activity activity, Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        settle();
    }

    protected static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Hands the location service a fix, as the device would. */
    protected static void locate() {
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location location = new Location(provider);
            location.setLongitude(116.40);
            location.setLatitude(39.90);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        }
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
