/*
 * Checks how MainActivity.InitSDK behaves depending on the phone-state permission. With it
 * granted, InitSDK starts LoginActivity for a result with request code 1 and passes game id,
 * channel and openkind, the same extras that Screens.openGameLoginScreen uses. With it denied,
 * InitSDK asks for the permission with request code 2 and starts none of the SDK's screens.
 */
package com.sydanix.ylzhsgoogle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.sydanix.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The game's start: MainActivity.InitSDK opens the login screen once the phone state may be read. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void initSdkOpensLoginWithGameIdChannelAndOpenKind() {
        // Granted before MainActivity is built, so InitSDK's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The argument is a comma-separated list of product ids.
        main.InitSDK("gem_100,gem_500");

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Request code 1 tells LoginActivity's answer apart from the permission request's code 2.
        assertEquals(1, started.requestCode);
        assertEquals(10020812, intent.getIntExtra("gameid", 0));
        assertEquals(1, intent.getIntExtra("channel", 0));
        assertEquals(1, intent.getIntExtra("openkind", 0));
    }

    @Test
    public void initSdkWithoutPhoneStateAsksForItAndOpensNothing() {
        // Denied before the build, so InitSDK asks for the permission instead of opening the
        // login.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.InitSDK("gem_100");

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // Only the system's permission screen is started, no screen of the SDK.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }
}
