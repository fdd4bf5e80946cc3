/*
 * Tests the social sign-ins on the SDK's Robolectric screens: Facebook, Google and Naver each log
 * in from the login screen, and each binds to a guest from the account screen's settings. A
 * sign-in is driven in one of two ways. Naver reads the account from the OAuthLogin system
 * property. Facebook and Google get their request Intent answered with a result that carries the
 * picked id and name. The tests then follow the started activities to RoleActivity and check
 * GameValue's login kind, loginid and token, and the name shown in tView_Role_101. Guests have
 * kind 1; Facebook, Google and Naver give 5, 6 and 7.
 */
package com.sydanix.activity;

import static com.sydanix.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.nhn.android.naverlogin.OAuthLogin;
import com.sydanix.common.GameValue;
import com.sydanix.testing.GameServerRule;
import com.sydanix.testing.Screens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

/** Facebook, Google and Naver: log in from the login screen, and bind to a guest from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * Starts a server before each test and stops it after, so an id held by an account in one test
     * is unknown in the next.
     */
    @Rule
    public final GameServerRule gameServer = new GameServerRule();

    @After
    public void clearNaverAccount() {
        // The Naver client reads this property, so a value left over would pick an account in a
        // later test, including the cancel test, which relies on none being set.
        System.clearProperty(OAuthLogin.ACCOUNT_PROPERTY);
    }

    @Test
    public void facebookLoginShowsItsNameAndTheNextStartLogsInWithIt() {
        // The id goes into the provider's result, and the name shown afterwards is the provider's
        // name, here "facebook user".
        loginThenStartAgain("Btn_login_004", "facebook", "1234567890", 5);
    }

    @Test
    public void googleLoginShowsItsNameAndTheNextStartLogsInWithIt() {
        loginThenStartAgain("Btn_login_002", "google", "109876543210987654321", 6);
    }

    @Test
    public void naverLoginShowsItsNameAndTheNextStartLogsInWithIt() {
        loginThenStartAgain("Btn_login_005", "naver", "nv5678", 7);   // shorter than 8: its first 4 make the password
    }

    @Test
    public void facebookBindsToTheGuest() {
        // Each provider has its own choice in SettingActivity: 02 is Facebook, 03 Google and 04
        // Naver.
        bindToGuest("Setting_btn_02", "facebook", 5);
    }

    @Test
    public void googleBindsToTheGuest() {
        bindToGuest("Setting_btn_03", "google", 6);
    }

    @Test
    public void naverBindsToTheGuest() {
        bindToGuest("Setting_btn_04", "naver", 7);
    }

    @Test
    public void namesWithQuotesLogInAndBind() {
        // Double quotes in the name check that it comes back unchanged after both a login and a
        // bind.
        String name = "Tom \"TJ\" Lee";
        RoleActivity google = login("Btn_login_002", "google", "109876543210987654321", name);
        assertEquals(name, textOf(google, "tView_Role_101"));

        // Without clearing the stored role data, the guest below would not be a new guest but
        // would start from the account just logged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("RoleData", 0).edit().clear().commit();   // another device
        RoleActivity role = guest();
        // A different Facebook id from the Google one, so no other account holds it.
        bind(role, "Setting_btn_02", "facebook", "87654321", name);
        // The bind answers asynchronously, so the name is polled while the main looper runs.
        Screens.waitUntil(() -> name.equals(textOf(role, "tView_Role_101")));
        assertEquals(5, GameValue.getLoginKind());
    }

    @Test
    public void anIdThatAnotherAccountHoldsIsRefusedAndTheGuestStaysAGuest() {
        // Makes another account the holder of Facebook id 1234567890 before the guest tries to
        // bind it.
        login("Btn_login_004", "facebook", "1234567890", "other");
        RuntimeEnvironment.getApplication().getSharedPreferences("RoleData", 0).edit().clear().commit();   // another device
        RoleActivity role = guest();
        String guestId = GameValue.getLoginid();
        bind(role, "Setting_btn_02", "facebook", "1234567890", "other");

        // The server's TAKEN text appears in the alert that replaces the progress dialog.
        assertEquals(GameServer.TAKEN, alertMessageAfterProgress());
        // The refused bind leaves the session as the guest: kind 1, the same loginid, and the
        // guest's loginid still shown as its name.
        assertEquals(1, GameValue.getLoginKind());
        assertEquals(guestId, GameValue.getLoginid());
        assertEquals(guestId, textOf(role, "tView_Role_101"));
    }

    @Test
    public void cancelledSignInsLeaveTheButtonsUsableAndPostNothing() {
        // Clears any session, so kind 0 at the end shows that no sign-in took place.
        GameValue.resetSession();
        LoginActivity login = openGameLoginScreen();

        click(login, "Btn_login_004");
        shadowOf(login).receiveResult(request(login, LoginManager.ACTION_LOGIN), Activity.RESULT_CANCELED, null);
        click(login, "Btn_login_002");
        shadowOf(login).receiveResult(request(login, GoogleSignInApi.ACTION_SIGN_IN), Activity.RESULT_CANCELED, null);
        // No account property is set, so the Naver sign-in fails and logs under errorCode; the
        // wait makes sure it has finished before the next click.
        click(login, "Btn_login_005");
        Screens.waitUntil(() -> !logMessages("errorCode").isEmpty());
        // Facebook clicked again after all three cancellations must still start its request.
        click(login, "Btn_login_004");

        // Checks the new request and drains it; a null next start then means no RoleActivity was
        // opened.
        request(login, LoginManager.ACTION_LOGIN);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());   // every report shows its progress dialog first
        // Still 0 after the reset at the start.
        assertEquals(0, GameValue.getLoginKind());
    }

    private void loginThenStartAgain(String button, String provider, String id, int kind) {
        RoleActivity role = login(button, provider, id, provider + " user");
        assertEquals(kind, GameValue.getLoginKind());
        assertEquals(provider + " user", textOf(role, "tView_Role_101"));
        String loginid = GameValue.getLoginid();
        String token = GameValue.getToken();

        // Clears the session as a new start would; the next login screen then goes on to
        // RoleActivity with no click.
        GameValue.resetSession();
        LoginActivity next = openGameLoginScreen();
        RoleActivity again = Screens.next(next, RoleActivity.class);
        assertEquals(kind, GameValue.getLoginKind());
        assertEquals(loginid, GameValue.getLoginid());
        // Same account and kind, but each login gets a new token.
        assertNotEquals(token, GameValue.getToken());
        assertEquals(provider + " user", textOf(again, "tView_Role_101"));
    }

    private void bindToGuest(String choice, String provider, int kind) {
        RoleActivity role = guest();
        String guestId = GameValue.getLoginid();
        // The chosen id, 87654321, is held by no account in these tests, so the bind is accepted.
        bind(role, choice, provider, "87654321", provider + " friend");

        Screens.waitUntil(() -> (provider + " friend").equals(textOf(role, "tView_Role_101")));
        assertEquals(kind, GameValue.getLoginKind());
        // A bind changes the kind but keeps the guest's loginid.
        assertEquals(guestId, GameValue.getLoginid());
    }

    /** RoleActivity settings, the provider's choice, the account picked at the provider. */
    private static void bind(RoleActivity role, String choice, String provider, String id, String name) {
        // Btn_Role_007 starts the settings for a result; SettingActivity is built with that same
        // Intent so its result can be handed back to RoleActivity.
        click(role, "Btn_Role_007");
        IntentForResult settings = shadowOf(role).getNextStartedActivityForResult();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings.intent).setup().get();
        // Set before the click because the Naver client reads it then; the other providers ignore
        // it.
        System.setProperty(OAuthLogin.ACCOUNT_PROPERTY, id + "," + name);
        click(setting, choice);
        // Waits for SettingActivity to finish and delivers its result to RoleActivity, and only
        // then answers the provider's request.
        returnResultToParent(role, setting);
        answer(role, provider, id, name);
    }

    private static RoleActivity login(String button, String provider, String id, String name) {
        LoginActivity login = openGameLoginScreen();
        // The property must be set before the click, for the same reason as in bind.
        System.setProperty(OAuthLogin.ACCOUNT_PROPERTY, id + "," + name);
        click(login, button);
        answer(login, provider, id, name);
        // Waits for the screen that the login starts and fails unless it is RoleActivity.
        return Screens.next(login, RoleActivity.class);
    }

    /** Logs in as the device's guest, as the guest text does. */
    private static RoleActivity guest() {
        // Starts with no session, so the guest text logs in afresh.
        GameValue.resetSession();
        RoleActivity role = guestLogin(openGameLoginScreen());
        assertEquals(1, GameValue.getLoginKind());
        return role;
    }

    /** Picks the account at the provider: Naver reads it when asked, the others answer their screen. */
    private static void answer(Activity screen, String provider, String id, String name) {
        // Naver starts no request to answer; its account comes from the property.
        if (provider.equals("naver")) {
            return;
        }
        // Facebook puts the name under EXTRA_NAME, while Google puts it under EXTRA_GIVEN_NAME.
        Intent picked = provider.equals("facebook")
                ? new Intent().putExtra(LoginManager.EXTRA_ID, id).putExtra(LoginManager.EXTRA_NAME, name)
                : new Intent().putExtra(GoogleSignInApi.EXTRA_ID, id).putExtra(GoogleSignInApi.EXTRA_GIVEN_NAME, name);
        String action = provider.equals("facebook") ? LoginManager.ACTION_LOGIN : GoogleSignInApi.ACTION_SIGN_IN;
        shadowOf(screen).receiveResult(request(screen, action), Activity.RESULT_OK, picked);
    }

    private static Intent request(Activity screen, String action) {
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Drains the same start from the plain started-activity list, so Screens.next later sees
        // RoleActivity rather than this provider request.
        shadowOf(screen).getNextStartedActivity();   // the same start, listed there too
        assertEquals(action, started.intent.getAction());
        return started.intent;
    }
}
