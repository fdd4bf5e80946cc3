/*
 * Tests guest login from LoginActivity against a GameServer. The first start taps the guest text
 * and confirms; later starts log in with the saved guest id; switching away shows a warning first;
 * a stopped server gives the no-connection message. Login kind 1 marks a guest session in
 * GameValue.
 */
package com.sydanix.activity;

import static com.sydanix.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sydanix.common.GameValue;
import com.sydanix.testing.GameServerRule;
import com.sydanix.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    @Rule
    public final GameServerRule gameServer = new GameServerRule();

    @Test
    public void guestTextAsksThenLogsInWithTheDeviceGuestId() {
        RoleActivity role = Screens.next(tapGuest(), RoleActivity.class);
        assertEquals(1, GameValue.getLoginKind());
        String guestId = GameValue.getFastAccount();
        // The guest id is made for the device and must not be empty; the name line shows it inside
        // a longer text.
        assertTrue(guestId.length() > 0);
        assertTrue(textOf(role, "tView_Role_101").contains(guestId));
    }

    @Test
    public void nextStartLogsInWithTheSavedGuestId() {
        Screens.next(tapGuest(), RoleActivity.class);
        String guestId = GameValue.getFastAccount();
        // With the session dropped, only the saved guest id is left for the next start.
        GameValue.resetSession();
        Screens.next(openGameLoginScreen(), RoleActivity.class);
        assertEquals(1, GameValue.getLoginKind());
        assertEquals(guestId, GameValue.getFastAccount());
    }

    @Test
    public void switchingAwayFromAGuestWarnsFirst() {
        RoleActivity role = Screens.next(tapGuest(), RoleActivity.class);
        click(role, "Btn_Role_005");
        // The click starts no screen, because the warning dialog comes first.
        assertNull(shadowOf(role).getNextStartedActivity());
        AlertDialog warning = latestAlertDialog();
        assertEquals(stringResource(role, "String_081"), shadowOf(warning).getMessage().toString());
        // Confirming finishes the account screen asynchronously, opens LoginActivity and clears
        // the guest session.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(role::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(role).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, GameValue.getLoginKind());
        assertEquals("", GameValue.getFastAccount());
    }

    @Test
    public void unreachableServerShowsTheNoConnectionMessage() {
        // With the server stopped before the tap, the login request fails, and this shows as alert
        // String_050.
        gameServer.server.stop();
        LoginActivity login = tapGuest();
        assertEquals(stringResource(login, "String_050"), alertMessageAfterProgress());
    }

    /** A first start: taps the guest text and confirms. */
    private static LoginActivity tapGuest() {
        LoginActivity login = openGameLoginScreen();
        tapGuestAndConfirm(login);
        // Runs the work the confirm posted to the main thread, so the login has started before
        // callers inspect the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }
}
