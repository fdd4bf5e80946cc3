package com.sydanix.activity;

import static com.sydanix.activity.AccountLoginTest.alert;
import static com.sydanix.activity.AccountLoginTest.string;
import static com.sydanix.activity.AccountLoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private GameServer server;

    @Before
    public void startServer() {
        server = GameServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void guestTextAsksThenLogsInWithTheDeviceGuestId() {
        RoleActivity role = Screens.next(tapGuest(), RoleActivity.class);
        assertEquals(1, GameValue.getLoginKind());
        String guestId = GameValue.getLoginToken();
        assertTrue(guestId.length() > 0);
        assertTrue(((TextView) view(role, "tView_Role_101")).getText().toString().contains(guestId));
    }

    @Test
    public void nextStartLogsInWithTheSavedGuestId() {
        Screens.next(tapGuest(), RoleActivity.class);
        String guestId = GameValue.getLoginToken();
        GameValue.resetSession();
        Screens.next(Robolectric.buildActivity(LoginActivity.class, start()).setup().get(), RoleActivity.class);
        assertEquals(1, GameValue.getLoginKind());
        assertEquals(guestId, GameValue.getLoginToken());
    }

    @Test
    public void switchingAwayFromAGuestWarnsFirst() {
        RoleActivity role = Screens.next(tapGuest(), RoleActivity.class);
        view(role, "Btn_Role_005").performClick();
        assertNull(shadowOf(role).getNextStartedActivity());
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(string(role, "String_081"), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(role::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(role).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, GameValue.getLoginKind());
        assertEquals("", GameValue.getLoginToken());
    }

    @Test
    public void unreachableServerShowsTheNoConnectionMessage() {
        server.stop();
        LoginActivity login = tapGuest();
        assertEquals(string(login, "String_050"), shadowOf(alert()).getMessage().toString());
    }

    private static Intent start() {
        return new Intent().putExtra("openkind", 1).putExtra("gameid", 10020812).putExtra("channel", 1);
    }

    /** A first start: taps the guest text and confirms. */
    private static LoginActivity tapGuest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start()).setup().get();
        view(login, "textView20").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }
}
