/*
 * Tests the account creation screen: the live check of each field, shown by input_ok or
 * input_alert icons, the agreement box, and registration followed by login, whose result passes
 * back through LoginMgrActivity to LoginActivity. Icons are compared as drawable resource ids,
 * which Robolectric's shadow records for each drawable.
 */
package com.sydanix.activity;

import static com.sydanix.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;
import com.sydanix.testing.GameServerRule;
import com.sydanix.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {
    @Rule
    public final GameServerRule gameServer = new GameServerRule();

    @Test
    public void newAccountIsCheckedRegisteredAndLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Btn_login001 on the account login form opens account creation.
        LoginMgrActivity mgr = openAccountLoginScreen(login);
        click(mgr, "Btn_login001");
        CreateActivity create = Screens.next(mgr, CreateActivity.class);

        fill(create, "newplayer", "secret1", "secret1");
        // The test waits for the account icon; the two password icons are already set by the time
        // it changes.
        Screens.waitUntil(() -> icon(create, "iView_Create010") == drawable(create, "input_ok"));
        assertEquals(drawable(create, "input_ok"), icon(create, "iView_Create011"));
        assertEquals(drawable(create, "input_ok"), icon(create, "iView_Create012"));

        // The first click puts the agreement box in the state that Btn_Create001 refuses with
        // toast String_139; the second click reverses it.
        click(create, "cbx_create");
        click(create, "Btn_Create001");
        assertEquals(stringResource(create, "String_139"), ShadowToast.getTextOfLatestToast());
        click(create, "cbx_create");
        click(create, "Btn_Create001");

        // Results pass back one level at a time, from creation to the login form and then from the
        // form to LoginActivity, which then opens RoleActivity.
        returnResultToParent(mgr, create);
        returnResultToParent(login, mgr);
        RoleActivity role = Screens.next(login, RoleActivity.class);
        assertEquals(4, GameValue.getLoginKind());
        assertEquals("newplayer", textOf(role, "tView_Role_101"));
    }

    @Test
    public void takenAccountAndBadPasswordsAreMarkedAndRefused() {
        registerAccountAtServer("player01", "secret1");
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, new Intent().putExtra("type", 4)).setup().get();

        // A taken name, a five-character password and a confirm that differs mark all three icons
        // input_alert.
        fill(create, "player01", "12345", "123456");
        Screens.waitUntil(() -> icon(create, "iView_Create010") == drawable(create, "input_alert"));
        assertEquals(stringResource(create, "String_049"), ShadowToast.getTextOfLatestToast());
        assertEquals(drawable(create, "input_alert"), icon(create, "iView_Create011"));
        assertEquals(drawable(create, "input_alert"), icon(create, "iView_Create012"));

        // With valid, matching passwords the submit reaches the server, which still refuses the
        // name as taken.
        typeInto(create, "Edit_Create002", "secret1");
        typeInto(create, "Edit_Create007", "secret1");
        click(create, "Btn_Create001");
        assertEquals(GameServer.TAKEN, alertMessageAfterProgress());
    }

    /** Types into the three fields, leaving each by moving on, and ends the confirm with Enter. */
    private static void fill(Activity create, String account, String password, String confirm) {
        String[][] fields = {{"Edit_Create001", account}, {"Edit_Create002", password}, {"Edit_Create007", confirm}};
        for (String[] f : fields) {
            findView(create, f[0]).requestFocus();
            typeInto(create, f[0], f[1]);
        }
        findView(create, "Edit_Create007").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static int icon(Activity a, String id) {
        Drawable d = ((ImageView) findView(a, id)).getDrawable();
        // 0 stands for no image, and Android resource ids are never 0, so it matches no drawable.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static int drawable(Activity a, String name) {
        return ResourceLookup.getResourceId(a, "drawable", name);
    }
}
