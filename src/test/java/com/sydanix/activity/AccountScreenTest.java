package com.sydanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.function.ResourceLookup;
import com.sydanix.testing.Screens;
import com.sydanix.ylzhsgoogle.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gameserver.GameServer;

/** The account screen (RoleActivity), reached through the login screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    private GameServer server;

    @Before
    public void startServer() {
        server = GameServer.start();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void accountLoginShowsNameAndServerBadgesAndStoresRoleInfo() {
        String id = register("player01", "secret01");
        server.setBadges(id, 1, 0, 2, 0);
        server.setRoleInfo(id, Map.of("realname", "Kim " + id));

        RoleActivity role = accountLogin("player01", "secret01");

        assertEquals("player01", text(role, "tView_Role_101"));
        assertTrue(shown(role, "iView_Role_004_node") && shown(role, "iView_Role_001_node"));
        assertFalse(shown(role, "iView_Role_002_node") || shown(role, "iView_Role_003_node"));
        Screens.waitUntil(() -> ("Kim " + id).equals(GameValue.getRoleInfo().getRealname()));
    }

    @Test
    public void webButtonsOpenTheirPagesWithTheLoginData() {
        String id = register("player02", "secret02");
        server.setBadges(id, 0, 3, 0, 0);
        RoleActivity role = accountLogin("player02", "secret02");
        String data = "loginid=" + id + "&gameid=10020812&token=" + GameValue.getToken();

        assertEquals(GameValue.getLoginUrl() + ":17168/sdkaction.html", web(role, "Btn_Role_001", data));
        assertTrue(shown(role, "iView_Role_003_node"));
        assertEquals(GameValue.getLoginUrl() + ":17178/support.html", web(role, "Btn_Role_003", data));
        assertFalse(shown(role, "iView_Role_003_node"));
        assertEquals("http://community.example/cafe", web(role, "Btn_Role_002", null));
    }

    /** Clicks a web button, checks that WebActivity opens with this post data; returns its URL. */
    private static String web(RoleActivity role, String button, String data) {
        click(role, button);
        Intent web = shadowOf(role).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(data, web.getStringExtra("data"));
        return web.getStringExtra("url");
    }

    @Test
    public void supportRefusesAGuest() {
        RoleActivity role = guestLogin();
        click(role, "Btn_Role_003");
        assertNull(shadowOf(role).getNextStartedActivity());
        assertEquals(string(role, "String_138"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleInfoButtonShowsTheServerRoleInfo() {
        String id = register("player03", "secret03");
        RoleActivity role = accountLogin("player03", "secret03");
        server.setRoleInfo(id, Map.of("realname", "Lee", "birthdayyear", "1990", "birthdaymonth", "5", "birthdayday",
                "17", "gender", "F", "mobilephone", "0101234", "email", "lee@mail.example", "address", "Seoul"));

        click(role, "Btn_Role_004");
        RoleInfoActivity info = Screens.next(role, RoleInfoActivity.class);
        String[] shown = {"eText_RoleInfo_001", "Lee", "textView3", "F", "textView6", "1990-5-17",
                "eText_RoleInfo_006", "0101234", "eText_RoleInfo_008", "lee@mail.example", "eText_RoleInfo_007", "Seoul"};
        for (int i = 0; i < shown.length; i += 2) {
            assertEquals(shown[i + 1], text(info, shown[i]));
        }
    }

    @Test
    public void closingAfterALoginHandsTheGameTheServerLoginAndBindsTheFloatingButton() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // As the system would, binding FloatingService hands over the binder of the running service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatingService.class),
                Robolectric.setupService(FloatingService.class).onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.InitSDK("gem_100");
        RoleActivity role = guestLogin(Screens.next(main, LoginActivity.class));
        String guestId = GameValue.getLoginToken();

        click(role, "Btn_Role_006");
        Screens.waitUntil(role::isFinishing);

        assertEquals(guestId, main.GetUserID());
        assertEquals("1", main.GetLoginKind());
        String check = HttpSend.Post(GameValue.getLoginUrl() + ":16668/523",
                "{\"loginid\":\"" + guestId + "\",\"token\":\"" + main.GetToken() + "\"}");
        assertTrue(check.contains("\"error\":\"00\""));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    /** Registers a name account at the server (508) and returns its loginid. */
    static String register(String name, String password) {
        String reply = HttpSend.Post(GameValue.getLoginUrl() + ":16668/508",
                "{\"name\":\"" + name + "\",\"password\":\"" + password + "\"}");
        return JsonParser.parseString(reply).getAsJsonObject().get("loginid").getAsString();
    }

    static LoginActivity loginScreen() {
        Intent intent = new Intent().putExtra("openkind", 1).putExtra("gameid", 10020812).putExtra("channel", 1);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static RoleActivity guestLogin() {
        return guestLogin(loginScreen());
    }

    static RoleActivity guestLogin(LoginActivity login) {
        click(login, "textView20");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Screens.next(login, RoleActivity.class);
    }

    /** Logs in through the login screen's account button (LoginMgrActivity, 507). */
    static RoleActivity accountLogin(String name, String password) {
        LoginActivity login = loginScreen();
        click(login, "Btn_login_003");
        LoginMgrActivity mgr = Screens.next(login, LoginMgrActivity.class);
        type(mgr, "Edit_login001", name);
        type(mgr, "Edit_login002", password);
        click(mgr, "Btn_login002");
        returnResult(login, mgr);
        return Screens.next(login, RoleActivity.class);
    }

    /** Waits until child closes and hands its result to from, as Android does. */
    static void returnResult(Activity from, Activity child) {
        Screens.waitUntil(child::isFinishing);
        shadowOf(from).receiveResult(new Intent(from, child.getClass()), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResourceLookup.getResourceId(a, "id", id));
    }

    private static boolean shown(Activity a, String id) {
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static String string(Activity a, String name) {
        return a.getString(ResourceLookup.getResourceId(a, "string", name));
    }

    static void click(Activity a, String id) {
        assertTrue(view(a, id).performClick());
    }

    static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }
}
