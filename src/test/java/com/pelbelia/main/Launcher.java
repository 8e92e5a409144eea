package com.pelbelia.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.UnionAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on the stand-in server and prints the texts its screen shows:
 * mvn test -Dtest=Launcher, with -Dscreen=auth for the verification screen, -Duid=… to sign in as another user.
 */
public class Launcher extends AppTest {

    @Test
    public void launch() {
        CommonAppConfig.get().setLoginInfo(System.getProperty("uid", "1"), "token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.setupActivity((Class<? extends Activity>) ("auth".equals(System.getProperty("screen")) ? UnionAuthActivity.class : MainActivity.class));
        locate();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
