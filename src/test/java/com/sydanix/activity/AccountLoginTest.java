package com.sydanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.function.ResourceLookup;
import com.sydanix.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private GameServer server;

    @Before
    public void startServer() {
        server = GameServer.start();
        HttpSend.Post(GameValue.getLoginUrl() + ":16668/508", "{\"name\":\"player01\",\"password\":\"secret1\"}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void accountScreenLogsInAndOpensTheRoleScreen() {
        RoleActivity role = logIn();
        assertEquals(4, GameValue.getLoginKind());
        assertEquals("player01", ((TextView) view(role, "tView_Role_101")).getText().toString());
    }

    @Test
    public void shortFieldsAreToastedAndAWrongPasswordAlerted() {
        LoginMgrActivity mgr = Robolectric.buildActivity(LoginMgrActivity.class, new Intent().putExtra("type", 4)).setup().get();
        String[][] tries = {{"play1", "secret1", "String_101"}, {"player01", "12345", "String_102"}};
        for (String[] t : tries) {
            type(mgr, "Edit_login001", t[0]);
            type(mgr, "Edit_login002", t[1]);
            view(mgr, "Btn_login002").performClick();
            assertEquals(string(mgr, t[2]), ShadowToast.getTextOfLatestToast());
        }
        type(mgr, "Edit_login002", "secret2");
        view(mgr, "Btn_login002").performClick();
        assertEquals(GameServer.WRONG_PASSWORD, shadowOf(alert()).getMessage().toString());
        assertFalse(mgr.isFinishing());
    }

    @Test
    public void nextStartLogsInWithTheSavedAccount() {
        logIn();
        GameValue.resetSession();
        Screens.next(Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("openkind", 1)).setup().get(), RoleActivity.class);
        assertEquals(4, GameValue.getLoginKind());
        assertEquals("player01", GameValue.getSdkUserId());
    }

    @Test
    public void savedPhoneAndEmailLoginsPostTheirOwnRequests() {
        HttpSend.Post(GameValue.getLoginUrl() + ":16668/513", "{\"countrycode\":\"82\",\"mobilephone\":\"01012345678\",\"password\":\"secret1\"}");
        HttpSend.Post(GameValue.getLoginUrl() + ":16668/515", "{\"email\":\"a@mail.example\",\"password\":\"secret1\"}");
        String[][] saved = {{"2", "82", "01012345678"}, {"3", "", "a@mail.example"}};
        for (String[] s : saved) {
            RuntimeEnvironment.getApplication().getSharedPreferences("RoleData", 0).edit().putInt("LoginType", Integer.parseInt(s[0]))
                    .putString("PhoneTitle", s[1]).putString("Account", s[2]).putString("PassWord", "secret1").commit();
            Screens.next(Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("openkind", 1)).setup().get(), RoleActivity.class);
            assertEquals(Integer.parseInt(s[0]), GameValue.getLoginKind());
            assertEquals(s[2], GameValue.getSdkUserId());
            assertEquals(s[1], GameValue.getSessionExtra());
        }
    }

    @Test
    public void switchingAnAccountReturnsToTheLoginScreenAtOnce() {
        RoleActivity role = logIn();
        view(role, "Btn_Role_005").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(role).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, GameValue.getLoginKind());
        assertEquals("", GameValue.getSdkUserId());
        assertTrue(role.isFinishing());
    }

    @Test
    public void findPasswordSendsItAndShowsTheResultInPlaceOfTheForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, "Btn_login_003").performClick();
        LoginMgrActivity mgr = Screens.next(login, LoginMgrActivity.class);
        view(mgr, "Btn_login003").performClick();
        FindPassActivity find = Screens.next(mgr, FindPassActivity.class);
        type(find, "eText_findpass_001", "player01");
        view(find, "Btn_findpass_001").performClick();
        Screens.waitUntil(() -> view(find, "layout_findpass_002").getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(find, "layout_findpass_001").getVisibility());
        assertEquals(string(find, "String_107"), ((TextView) view(find, "tView_findpass_010")).getText().toString());
        assertNotNull(server.codeFor("player01"));
    }

    /** Logs player01 in from the login screen's account button; returns the role screen. */
    private static RoleActivity logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, "Btn_login_003").performClick();
        LoginMgrActivity mgr = Screens.next(login, LoginMgrActivity.class);
        type(mgr, "Edit_login001", "player01");
        type(mgr, "Edit_login002", "secret1");
        view(mgr, "Btn_login002").performClick();
        Screens.waitUntil(mgr::isFinishing);
        shadowOf(login).receiveResult(mgr.getIntent(), shadowOf(mgr).getResultCode(), shadowOf(mgr).getResultIntent());
        return Screens.next(login, RoleActivity.class);
    }

    // Shared with GuestLoginTest and CreateAccountTest.
    /** The alert that replaced the progress dialog. */
    static AlertDialog alert() {
        Screens.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResourceLookup.getResourceId(a, "id", id));
    }

    static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    static String string(Activity a, String name) {
        return a.getString(ResourceLookup.getResourceId(a, "string", name));
    }
}
