/*
 * Drives the account login screens (name and password) against a GameServer that the rule starts,
 * with player01 registered before each test. The tests cover a fresh login, field checks and a
 * wrong password, logins from saved preferences on the next start, switching accounts, and
 * password recovery. After an account login, GameValue reports login kind 4.
 */
package com.sydanix.activity;

import static com.sydanix.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.testing.GameServerRule;
import com.sydanix.testing.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    @Rule
    public final GameServerRule gameServer = new GameServerRule();

    @Before
    public void registerPlayer() {
        registerAccountAtServer("player01", "secret1");
    }

    @Test
    public void accountScreenLogsInAndOpensTheRoleScreen() {
        RoleActivity role = accountLogin("player01", "secret1");
        assertEquals(4, GameValue.getLoginKind());
        assertEquals("player01", textOf(role, "tView_Role_101"));
    }

    @Test
    public void shortFieldsAreToastedAndAWrongPasswordAlerted() {
        LoginMgrActivity mgr = Robolectric.buildActivity(LoginMgrActivity.class, new Intent().putExtra("type", 4)).setup().get();
        // Each row holds an account, a password and the expected toast: a five-character account
        // gives String_101, and a five-character password gives String_102.
        String[][] tries = {{"play1", "secret1", "String_101"}, {"player01", "12345", "String_102"}};
        for (String[] t : tries) {
            typeInto(mgr, "Edit_login001", t[0]);
            typeInto(mgr, "Edit_login002", t[1]);
            click(mgr, "Btn_login002");
            assertEquals(stringResource(mgr, t[2]), ShadowToast.getTextOfLatestToast());
        }
        // The account field still holds player01 from the last row, so only the password changes,
        // to one the server refuses.
        typeInto(mgr, "Edit_login002", "secret2");
        click(mgr, "Btn_login002");
        assertEquals(GameServer.WRONG_PASSWORD, alertMessageAfterProgress());
        // A refused login keeps the form open for another try.
        assertFalse(mgr.isFinishing());
    }

    @Test
    public void nextStartLogsInWithTheSavedAccount() {
        accountLogin("player01", "secret1");
        // Clears the in-memory session, so the next start can log in only from what the first
        // login saved.
        GameValue.resetSession();
        Screens.next(openGameLoginScreen(), RoleActivity.class);
        assertEquals(4, GameValue.getLoginKind());
        assertEquals("player01", GameValue.getAccount());
    }

    @Test
    public void savedPhoneAndEmailLoginsPostTheirOwnRequests() {
        // Posts a phone account and an email account to the server directly, before the saved
        // logins below use them.
        HttpSend.Post(GameValue.getLoginUrl() + ":16668/513", "{\"countrycode\":\"82\",\"mobilephone\":\"01012345678\",\"password\":\"secret1\"}");
        HttpSend.Post(GameValue.getLoginUrl() + ":16668/515", "{\"email\":\"a@mail.example\",\"password\":\"secret1\"}");
        // Each row holds the saved login type, the phone country title and the account: type 2 is
        // the phone login with title 82, and type 3 is the email login with an empty title.
        String[][] saved = {{"2", "82", "01012345678"}, {"3", "", "a@mail.example"}};
        for (String[] s : saved) {
            // Writes into RoleData what an earlier login would have saved, so the login screen
            // logs in from these values when it opens.
            RuntimeEnvironment.getApplication().getSharedPreferences("RoleData", 0).edit().putInt("LoginType", Integer.parseInt(s[0]))
                    .putString("PhoneTitle", s[1]).putString("Account", s[2]).putString("PassWord", "secret1").commit();
            Screens.next(openGameLoginScreen(), RoleActivity.class);
            assertEquals(Integer.parseInt(s[0]), GameValue.getLoginKind());
            assertEquals(s[2], GameValue.getAccount());
            assertEquals(s[1], GameValue.getPhoneTitle());
        }
    }

    @Test
    public void switchingAnAccountReturnsToTheLoginScreenAtOnce() {
        RoleActivity role = accountLogin("player01", "secret1");
        click(role, "Btn_Role_005");
        // An account login switches at once, without the warning dialog that a guest gets.
        assertEquals(LoginActivity.class.getName(), shadowOf(role).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, GameValue.getLoginKind());
        assertEquals("", GameValue.getAccount());
        assertTrue(role.isFinishing());
    }

    @Test
    public void findPasswordSendsItAndShowsTheResultInPlaceOfTheForm() {
        LoginMgrActivity mgr = openAccountLoginScreen(Robolectric.buildActivity(LoginActivity.class).setup().get());
        click(mgr, "Btn_login003");
        FindPassActivity find = Screens.next(mgr, FindPassActivity.class);
        typeInto(find, "eText_findpass_001", "player01");
        click(find, "Btn_findpass_001");
        // The result layout appears only after the server answers, so the test waits for it.
        Screens.waitUntil(() -> findView(find, "layout_findpass_002").getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, findView(find, "layout_findpass_001").getVisibility());
        assertEquals(stringResource(find, "String_107"), textOf(find, "tView_findpass_010"));
        // The server holds a code for player01 once the request has arrived.
        assertNotNull(gameServer.server.codeFor("player01"));
    }
}
