package com.sydanix.activity;

import static com.sydanix.activity.AccountLoginTest.alert;
import static com.sydanix.activity.AccountLoginTest.string;
import static com.sydanix.activity.AccountLoginTest.type;
import static com.sydanix.activity.AccountLoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {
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
    public void newAccountIsCheckedRegisteredAndLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, "Btn_login_003").performClick();
        LoginMgrActivity mgr = Screens.next(login, LoginMgrActivity.class);
        view(mgr, "Btn_login001").performClick();
        CreateActivity create = Screens.next(mgr, CreateActivity.class);

        fill(create, "newplayer", "secret1", "secret1");
        Screens.waitUntil(() -> icon(create, "iView_Create010") == drawable(create, "input_ok"));
        assertEquals(drawable(create, "input_ok"), icon(create, "iView_Create011"));
        assertEquals(drawable(create, "input_ok"), icon(create, "iView_Create012"));

        view(create, "cbx_create").performClick();
        view(create, "Btn_Create001").performClick();
        assertEquals(string(create, "String_139"), ShadowToast.getTextOfLatestToast());
        view(create, "cbx_create").performClick();
        view(create, "Btn_Create001").performClick();

        Screens.waitUntil(create::isFinishing);
        shadowOf(mgr).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        Screens.waitUntil(mgr::isFinishing);
        shadowOf(login).receiveResult(mgr.getIntent(), shadowOf(mgr).getResultCode(), shadowOf(mgr).getResultIntent());
        RoleActivity role = Screens.next(login, RoleActivity.class);
        assertEquals(4, GameValue.getLoginKind());
        assertEquals("newplayer", ((TextView) view(role, "tView_Role_101")).getText().toString());
    }

    @Test
    public void takenAccountAndBadPasswordsAreMarkedAndRefused() {
        HttpSend.Post(GameValue.getLoginUrl() + ":16668/508", "{\"name\":\"player01\",\"password\":\"secret1\"}");
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, new Intent().putExtra("type", 4)).setup().get();

        fill(create, "player01", "12345", "123456");
        Screens.waitUntil(() -> icon(create, "iView_Create010") == drawable(create, "input_alert"));
        assertEquals(string(create, "String_049"), ShadowToast.getTextOfLatestToast());
        assertEquals(drawable(create, "input_alert"), icon(create, "iView_Create011"));
        assertEquals(drawable(create, "input_alert"), icon(create, "iView_Create012"));

        type(create, "Edit_Create002", "secret1");
        type(create, "Edit_Create007", "secret1");
        view(create, "Btn_Create001").performClick();
        assertEquals(GameServer.TAKEN, shadowOf(alert()).getMessage().toString());
    }

    /** Types into the three fields, leaving each by moving on, and ends the confirm with Enter. */
    private static void fill(Activity create, String account, String password, String confirm) {
        String[][] fields = {{"Edit_Create001", account}, {"Edit_Create002", password}, {"Edit_Create007", confirm}};
        for (String[] f : fields) {
            view(create, f[0]).requestFocus();
            type(create, f[0], f[1]);
        }
        view(create, "Edit_Create007").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static int icon(Activity a, String id) {
        Drawable d = ((ImageView) view(a, id)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static int drawable(Activity a, String name) {
        return ResourceLookup.getResourceId(a, "drawable", name);
    }
}
