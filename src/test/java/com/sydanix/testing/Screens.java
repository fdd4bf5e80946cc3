package com.sydanix.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sydanix.activity.LoginActivity;
import com.sydanix.activity.LoginMgrActivity;
import com.sydanix.activity.RoleActivity;
import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.function.ResourceLookup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** What the tests share: waiting on the report threads, driving the screens, and the usual logins. */
public final class Screens {
    private Screens() {}

    /** Runs the main looper until the condition holds; the report classes answer from their own threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Ten seconds, so a report thread that never answers fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs what the report threads posted to the main looper, and the short sleep
            // lets those threads go on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One more idle runs anything posted just as the condition became true, before the caller
        // checks the screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next Activity that from starts, checks its class and opens it with that Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        // Each getNextStartedActivity call removes an Intent from the queue, so the one that ended
        // the wait is kept here.
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static View findView(Activity activity, String idName) {
        return activity.findViewById(ResourceLookup.getResourceId(activity, "id", idName));
    }

    /** Clicks the view and checks that it handled the click. */
    public static void click(Activity activity, String idName) {
        // performClick returns false when no listener handled the click, so a button with no
        // handler fails here with its id.
        assertTrue(idName, findView(activity, idName).performClick());
    }

    public static void typeInto(Activity activity, String idName, String text) {
        ((TextView) findView(activity, idName)).setText(text);
    }

    public static String textOf(Activity activity, String idName) {
        return ((TextView) findView(activity, idName)).getText().toString();
    }

    public static String stringResource(Context context, String name) {
        return context.getString(ResourceLookup.getResourceId(context, "string", name));
    }

    public static AlertDialog latestAlertDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The message of the alert that replaced the request's progress dialog. */
    public static String alertMessageAfterProgress() {
        // ProgressDialog is an AlertDialog, so the wait ends only once a newer alert has replaced
        // the progress dialog.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The messages logged under this tag. */
    public static List<String> logMessages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Robolectric creates no service on a bind: makes a bind to this service reach a created one, as the system would. */
    public static void bindReachesCreatedService(Class<? extends Service> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
                Robolectric.setupService(serviceClass).onBind(new Intent()));
    }

    /** Opens the login screen with the Intent that MainActivity.InitSDK opens it with (openkind 1). */
    public static LoginActivity openGameLoginScreen() {
        // The same gameid, channel and openkind that MainActivityStartTest sees InitSDK send.
        Intent intent = new Intent().putExtra("openkind", 1).putExtra("gameid", 10020812).putExtra("channel", 1);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Taps the guest text and confirms the question. */
    public static void tapGuestAndConfirm(LoginActivity login) {
        click(login, "textView20");
        // The guest text first asks a question, and only the positive button goes on to log in.
        latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static RoleActivity guestLogin(LoginActivity login) {
        tapGuestAndConfirm(login);
        return next(login, RoleActivity.class);
    }

    /** The login screen's account button opens the account login (LoginMgrActivity). */
    public static LoginMgrActivity openAccountLoginScreen(LoginActivity login) {
        click(login, "Btn_login_003");
        return next(login, LoginMgrActivity.class);
    }

    /** Logs in through the login screen's account button (LoginMgrActivity, 507). */
    public static RoleActivity accountLogin(String name, String password) {
        LoginActivity login = openGameLoginScreen();
        LoginMgrActivity mgr = openAccountLoginScreen(login);
        typeInto(mgr, "Edit_login001", name);
        typeInto(mgr, "Edit_login002", password);
        click(mgr, "Btn_login002");
        // LoginMgrActivity finishes with its result, and LoginActivity then opens RoleActivity.
        returnResultToParent(login, mgr);
        return next(login, RoleActivity.class);
    }

    /** Waits until child closes and hands its result to parent, as Android does. */
    public static void returnResultToParent(Activity parent, Activity child) {
        waitUntil(child::isFinishing);
        // receiveResult finds the request code through the Intent that started the child, so the
        // child's own Intent is passed.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Registers a name account at the server (508) and returns its loginid. */
    public static String registerAccountAtServer(String name, String password) {
        // The body is built by concatenation, so name and password must hold no quotes or
        // backslashes.
        String reply = HttpSend.Post(GameValue.getLoginUrl() + ":16668/508",
                "{\"name\":\"" + name + "\",\"password\":\"" + password + "\"}");
        // Throws if the reply is not a JSON object with a loginid.
        return JsonParser.parseString(reply).getAsJsonObject().get("loginid").getAsString();
    }
}
