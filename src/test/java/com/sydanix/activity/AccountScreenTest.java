/*
 * Checks RoleActivity, the screen shown after a login. The tests cover its name line, badge icons
 * set from counts the GameServer returns, its web, role info and settings buttons, and the close
 * step that hands the login to the game's MainActivity. Each test logs in through the real screens
 * and then reads views or started intents. Badge and role info data are set on the server per
 * account id.
 */
package com.sydanix.activity;

import static com.sydanix.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.testing.GameServerRule;
import com.sydanix.testing.Screens;
import com.sydanix.ylzhsgoogle.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The account screen (RoleActivity), reached through the login screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    @Rule
    public final GameServerRule gameServer = new GameServerRule();

    @Before
    public void allowOverlays() {
        // Allows overlay drawing before every test, as StartExample also does before MainActivity
        // starts.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void accountLoginShowsNameAndServerBadgesAndStoresRoleInfo() {
        String id = registerAccountAtServer("player01", "secret01");
        gameServer.server.setBadges(id, 1, 0, new int[] {2, 0}, new int[] {1, 0});   // each list adds up
        gameServer.server.setRoleInfo(id, Map.of("realname", "Kim " + id));

        RoleActivity role = accountLogin("player01", "secret01");

        assertEquals("player01", textOf(role, "tView_Role_101"));
        // With these counts, the 004, 001 and 002 badge nodes show and 003 stays hidden.
        assertTrue(shown(role, "iView_Role_004_node") && shown(role, "iView_Role_001_node") && shown(role, "iView_Role_002_node"));
        assertFalse(shown(role, "iView_Role_003_node"));
        // The role info arrives after the screen opens, so the test waits until GameValue holds
        // it.
        Screens.waitUntil(() -> ("Kim " + id).equals(GameValue.getRoleInfo().getRealname()));
    }

    @Test
    public void webButtonsOpenTheirPagesWithTheLoginData() {
        String id = registerAccountAtServer("player02", "secret02");
        gameServer.server.setBadges(id, 0, 3, new int[] {0}, new int[] {0});
        RoleActivity role = accountLogin("player02", "secret02");
        // The post data the web pages get: the server login id, a fixed game id and the session
        // token.
        String data = "loginid=" + id + "&gameid=10020812&token=" + GameValue.getToken();

        assertEquals(GameValue.getLoginUrl() + ":17168/sdkaction.html", web(role, "Btn_Role_001", data));
        // With these counts, badge 003 shows before the support page opens and is hidden once it
        // has opened.
        assertTrue(shown(role, "iView_Role_003_node"));
        assertFalse(shown(role, "iView_Role_002_node"));   // no gift counted
        assertEquals(GameValue.getLoginUrl() + ":17178/support.html", web(role, "Btn_Role_003", data));
        assertFalse(shown(role, "iView_Role_003_node"));
        // The community link opens without post data.
        assertEquals("http://community.example/cafe", web(role, "Btn_Role_002", null));
    }

    /** Clicks a web button, checks that WebActivity opens with this post data; returns its URL. */
    private static String web(RoleActivity role, String button, String data) {
        click(role, button);
        // getNextStartedActivity consumes the intent, so each call sees only the intent its own
        // button started.
        Intent web = shadowOf(role).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(data, web.getStringExtra("data"));
        return web.getStringExtra("url");
    }

    @Test
    public void supportRefusesAGuest() {
        RoleActivity role = guestLogin(openGameLoginScreen());
        // A guest gets toast String_138, and no page opens.
        click(role, "Btn_Role_003");
        assertNull(shadowOf(role).getNextStartedActivity());
        assertEquals(stringResource(role, "String_138"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleInfoButtonShowsTheServerRoleInfo() {
        String id = registerAccountAtServer("player03", "secret03");
        RoleActivity role = accountLogin("player03", "secret03");
        // This data is set only after the login, so the screen must show values fetched after this
        // point.
        gameServer.server.setRoleInfo(id, Map.of("realname", "Lee", "birthdayyear", "1990", "birthdaymonth", "5", "birthdayday",
                "17", "gender", "F", "mobilephone", "0101234", "email", "lee@mail.example", "address", "Seoul"));

        click(role, "Btn_Role_004");
        RoleInfoActivity info = Screens.next(role, RoleInfoActivity.class);
        // Pairs of view id and expected text; the birthday parts join into 1990-5-17.
        String[] shown = {"eText_RoleInfo_001", "Lee", "textView3", "F", "textView6", "1990-5-17",
                "eText_RoleInfo_006", "0101234", "eText_RoleInfo_008", "lee@mail.example", "eText_RoleInfo_007", "Seoul"};
        for (int i = 0; i < shown.length; i += 2) {
            assertEquals(shown[i + 1], textOf(info, shown[i]));
        }
    }

    @Test
    public void closingAfterALoginHandsTheGameTheServerLoginAndBindsTheFloatingButton() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before MainActivity starts, as an installed app already has it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        bindReachesCreatedService(FloatingService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.InitSDK("gem_100");
        RoleActivity role = guestLogin(Screens.next(main, LoginActivity.class));
        String guestId = GameValue.getFastAccount();

        // Btn_Role_006 closes the account screen; it finishes asynchronously, so the test waits.
        click(role, "Btn_Role_006");
        Screens.waitUntil(role::isFinishing);

        // The game now reads the guest id as its user id and the string "1" as the login kind.
        assertEquals(guestId, main.GetUserID());
        assertEquals("1", main.GetLoginKind());
        // Asks the server to check the token MainActivity hands out for this login id; the test
        // expects error 00.
        String check = HttpSend.Post(GameValue.getLoginUrl() + ":16668/523",
                "{\"loginid\":\"" + guestId + "\",\"token\":\"" + main.GetToken() + "\"}");
        assertTrue(check.contains("\"error\":\"00\""));
        // After closing, exactly one service connection is bound, the one to FloatingService.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    private static boolean shown(Activity a, String id) {
        return findView(a, id).getVisibility() == View.VISIBLE;
    }
}
