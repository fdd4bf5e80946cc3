package com.sydanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;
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
        Intent intent = new Intent().putExtra("openkind", 1).putExtra("gameid", 10020812).putExtra("channel", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        login.findViewById(ResourceLookup.getResourceId(login, "id", "textView20")).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RoleActivity role = Screens.next(login, RoleActivity.class);
        assertEquals(1, GameValue.getLoginKind());
        String guestId = GameValue.getLoginToken();
        assertTrue(guestId.length() > 0);
        TextView name = role.findViewById(ResourceLookup.getResourceId(role, "id", "tView_Role_101"));
        assertTrue(name.getText().toString().contains(guestId));
    }
}
