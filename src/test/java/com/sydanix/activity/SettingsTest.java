/*
 * Exercises the account screen's settings against a GameServer: changing a password, binding a
 * guest to an existing account, and binding a guest to a new one. The setting helper opens
 * SettingActivity, checks the text of its first entry, and follows its result back to RoleActivity
 * and on to the next screen. Outcomes are confirmed through saved preferences, GameValue and
 * direct login requests to the server.
 */
package com.sydanix.activity;

import static com.sydanix.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.function.Md5Hasher;
import com.sydanix.testing.GameServerRule;
import com.sydanix.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/** The account screen's settings: change password, bind an existing or a new account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final GameServerRule gameServer = new GameServerRule();

    @Test
    public void changePasswordSavesTheNewOneAndTheServerTakesIt() {
        registerAccountAtServer("player11", "secret11");
        // For an account login, the first settings entry is String_036 and leads to
        // ChangePassActivity.
        ChangePassActivity change = setting(accountLogin("player11", "secret11"), "String_036", ChangePassActivity.class);

        fillAndSubmit(change, "secret11", "newpass11", "newpass11");

        Screens.waitUntil(() -> findView(change, "layout_chgpass_002").getVisibility() == View.VISIBLE);
        // The new password replaces the old one in RoleData, so later starts log in with it.
        assertEquals("newpass11", change.getSharedPreferences("RoleData", Context.MODE_PRIVATE).getString("PassWord", ""));
        // A direct login with the new password confirms that the server stored it.
        assertTrue(login("player11", "newpass11").contains("\"error\":\"00\""));
    }

    @Test
    public void changePasswordRefusesBadInputAndAWrongOldPassword() {
        registerAccountAtServer("player12", "secret12");
        ChangePassActivity change = setting(accountLogin("player12", "secret12"), "String_036", ChangePassActivity.class);

        // Each row holds a new password, its confirm and the expected toast: a five-character
        // password gives String_102, reusing the old password gives String_075, and a confirm that
        // differs gives String_080.
        String[][] refused = {{"short", "short", "String_102"}, {"secret12", "secret12", "String_075"},
                {"newpass12", "newpass13", "String_080"}};
        for (String[] input : refused) {
            fillAndSubmit(change, "secret12", input[0], input[1]);
            assertEquals(stringResource(change, input[2]), ShadowToast.getTextOfLatestToast());
        }
        // Only a wrong old password gets as far as the server; the success layout stays hidden.
        fillAndSubmit(change, "wrongpw12", "newpass12", "newpass12");
        assertEquals(GameServer.WRONG_PASSWORD, alertMessageAfterProgress());
        assertEquals(View.INVISIBLE, findView(change, "layout_chgpass_002").getVisibility());
    }

    @Test
    public void guestBindsAnExistingAccountAndIsLoggedInWithIt() {
        String id = registerAccountAtServer("player13", "secret13");
        RoleActivity role = guestLogin(openGameLoginScreen());
        // For a guest, the first entry is String_062 and leads to BindOldAccActivity.
        BindOldAccActivity bind = setting(role, "String_062", BindOldAccActivity.class);

        typeInto(bind, "Edit_login001", "player13");
        typeInto(bind, "Edit_login002", "secret13");
        click(bind, "Btn_login002");
        returnResultToParent(role, bind);

        assertBoundTo(role, "player13");
        // Binding an existing account switches the login id to that account's id.
        assertEquals(id, GameValue.getLoginid());
    }

    @Test
    public void guestBindsANewAccountAndIsLoggedInWithIt() {
        bindsANewAccount("player14", "secret14");
    }

    @Test
    public void aNewAccountsNameAndPasswordMayHoldQuotes() {
        bindsANewAccount("\"player16\"", "se\"cret16");
        // The name is passed in escaped form because login puts it into the JSON as it is: the
        // literal becomes \"player16\" in the body, which JSON reads as the quoted name. The
        // password is sent as an MD5 hex string, so it needs no escaping.
        assertTrue(login("\\\"player16\\\"", "se\"cret16").contains("\"error\":\"00\""));
    }

    @Test
    public void aBindTheServerRefusesLeavesTheGuest() {
        registerAccountAtServer("player15", "secret15");
        RoleActivity role = guestLogin(openGameLoginScreen());
        String guestId = GameValue.getFastAccount();
        BindOldAccActivity bind = setting(role, "String_062", BindOldAccActivity.class);

        typeInto(bind, "Edit_login001", "player15");
        typeInto(bind, "Edit_login002", "wrongpw15");
        click(bind, "Btn_login002");

        assertEquals(GameServer.WRONG_PASSWORD, alertMessageAfterProgress());
        assertFalse(bind.isFinishing());
        // A refused bind leaves the guest session unchanged: kind 1 and the same guest id.
        assertEquals(1, GameValue.getLoginKind());
        assertEquals(guestId, GameValue.getFastAccount());
    }

    private static void bindsANewAccount(String name, String password) {
        RoleActivity role = guestLogin(openGameLoginScreen());
        // The guest's login id is kept so the test can check that binding a new account leaves it
        // unchanged, unlike binding an existing one.
        String guestId = GameValue.getLoginid();
        BindOldAccActivity bind = setting(role, "String_062", BindOldAccActivity.class);
        // Btn_login001 on the bind screen leads to creating a new account to bind.
        click(bind, "Btn_login001");
        BindNewAccActivity create = Screens.next(bind, BindNewAccActivity.class);

        typeInto(create, "Edit_Create001", name);
        typeInto(create, "Edit_Create002", password);
        typeInto(create, "Edit_Create007", password);
        click(create, "Btn_Create001");
        // Results return one level at a time, from creation to the bind screen and then from the
        // bind screen to RoleActivity.
        returnResultToParent(bind, create);
        returnResultToParent(role, bind);

        assertBoundTo(role, name);
        assertEquals(guestId, GameValue.getLoginid());
    }

    /** Opens the settings from the account screen, checks and picks its first entry, opens where it leads. */
    private static <T extends Activity> T setting(RoleActivity role, String entry, Class<T> expected) {
        click(role, "Btn_Role_007");
        SettingActivity settings = Screens.next(role, SettingActivity.class);
        assertEquals(stringResource(settings, entry), textOf(settings, "Setting_text_01"));
        click(settings, "Setting_btn_01");
        // RoleActivity opens the chosen screen only when SettingActivity's result reaches it.
        returnResultToParent(role, settings);
        return Screens.next(role, expected);
    }

    private static void assertBoundTo(RoleActivity role, String name) {
        assertEquals(4, GameValue.getLoginKind());
        assertEquals(name, textOf(role, "tView_Role_101"));
        // A successful bind also saves login type 4, so the next start logs in with the account.
        assertEquals(4, role.getSharedPreferences("RoleData", Context.MODE_PRIVATE).getInt("LoginType", 0));
    }

    private static void fillAndSubmit(ChangePassActivity change, String old, String pw, String confirm) {
        typeInto(change, "eText_chgpass_001", old);
        typeInto(change, "eText_chgpass_002", pw);
        typeInto(change, "eText_chgpass_003", confirm);
        click(change, "Btn_chgpass_001");
    }

    private static String login(String name, String password) {
        // Posts a login with the name and the MD5 hex of the password, and returns the raw reply;
        // callers look for error 00.
        return HttpSend.Post(GameValue.getLoginUrl() + ":16668/507",
                "{\"name\":\"" + name + "\",\"password\":\"" + Md5Hasher.md5Hex(password) + "\"}");
    }
}
