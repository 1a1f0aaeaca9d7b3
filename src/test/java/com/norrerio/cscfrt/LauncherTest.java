/*
 * Checks where SplashScreen sends the user: to Verify on a first run, and to LoginActivity once a
 * PIN is stored in user_detail.
 */
package com.norrerio.cscfrt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private String routeOfLauncher() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // SplashScreen starts its next screen during setup, so the first started intent names the
        // route.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunOpensVerifyAndAStoredPinOpensTheLogin() {
        assertEquals(Verify.class.getName(), routeOfLauncher());
        // commit writes synchronously, so the second launch already sees the PIN.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_detail", Context.MODE_PRIVATE)
                .edit().putString("pin", "1234").commit();
        assertEquals(LoginActivity.class.getName(), routeOfLauncher());
    }
}
