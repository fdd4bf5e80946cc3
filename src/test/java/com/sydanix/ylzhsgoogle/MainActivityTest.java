/*
 * Drives the calls the game makes on MainActivity after a login through the SDK's screens. It
 * checks the reports that reach the test server, the tracked events and Unity callbacks that show
 * up as log messages, and the windows of the floating service. The login helper runs InitSDK, logs
 * in as a guest or through Google, and lets the FloatingService bind reach a created service. It
 * then closes the account screen and clears the log, so each test sees only its own messages.
 * Floating windows are read from the shadow WindowManager's list of added views, and touches are
 * dispatched straight to views as MotionEvents.
 */
package com.sydanix.ylzhsgoogle;

import static com.sydanix.testing.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.JsonObject;
import com.sydanix.activity.*;
import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;
import com.sydanix.testing.GameServerRule;
import com.sydanix.testing.Screens;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import billing.PlayBilling;

/** What the game calls on MainActivity, after the player logged in through the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets a new server, so its report list starts empty for the login.
     */
    @Rule
    public final GameServerRule gameServer = new GameServerRule();
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Granted before setup, so InitSDK opens the login instead of asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // The controller is kept so tests can pause, resume and destroy MainActivity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void initSdkGivesAppsFlyerTheDeviceIdsAndOpensLogin() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        main.InitSDK("gem_100");
        // The device ids are logged before init and startTracking, in this order.
        assertEquals(List.of("setImeiData 356938035643809", "setAndroidIdData a1b2c3d4",
                "init YOUR_APPSFLYER_DEV_KEY", "startTracking " + app.getPackageName()), logMessages("AppsFlyer"));
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void createPlayerReportsAndLevelUpReusesItsServerAndName() {
        login(true, "gem_100");
        main.CreatePlayer(7, "Hero");
        // CreatePlayer sends report 605 without a level, so report() prints null. LevelUp's 607
        // reuses server 7 and the name "Hero" from CreatePlayer.
        assertEquals("605 7 null Hero", report(0));
        main.LevelUp(11);
        assertEquals("607 7 11 Hero", report(1));
        // Only createRole is tracked: level 11 is not one of LevelUp's listed values.
        assertEquals(List.of("createRole {af_registration_method=1}"), tracked());
    }

    @Test
    public void loginReportsTheRole() {
        login(true, "gem_100");
        main.Login(3, 25, "Mage");
        assertEquals("606 3 25 Mage", report(0));
    }

    @Test
    public void eventsTrackOnlyTheListedValues() {
        // No login here; InitSDK alone is enough for the events to be tracked.
        main.InitSDK("gem_100");
        // 60 is skipped even though it lies between listed levels; only 10, 20, 30, 40, 50 and 70
        // are tracked.
        check(main::LevelUp, 60, n -> "LV " + n, 10, 20, 30, 40, 50, 70);
        check(main::CardNum, 200, n -> "CardNum " + n, 1000, 500, 300, 150, 100);
        check(main::BuyCardTenCommbomTime, 2, n -> "BuyCardNum " + n, 20, 10, 5, 1);
        check(main::RankBattleNum, 99, n -> "RankBattleNum " + n, 100, 50, 30, 10, 5, 1);
        check(main::StageComplete, 11, n -> "Stage " + n, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        // RankBattleLevel tracks its listed levels under their own names, and 22 is not among
        // them.
        check(main::RankBattleLevel, 22, Map.of(10, "王者1等级", 16, "大师5等级", 20, "大师1等级",
                21, "勇士5等级", 23, "勇士3等级")::get, 10, 16, 20, 21, 23);
        ShadowLog.clear();
        main.BuyMonthVip();
        assertEquals(List.of("Month Card {af_level=1, af_score=1}"), tracked());
    }

    @Test
    public void paymentBuysInitialisedProductsUntilTheGameCloses() {
        login(true, "gem_100,gem_500");
        // Only gem_500 is marked as paid, so buying gem_100 reports paid false and tracks nothing.
        PlayBilling.setPaid("gem_500");
        main.do_buy("gem_500", "5500", "r", "c1");
        main.do_buy("gem_100", "1100", "r", "c2");
        // A product added by InitPay after the login can be bought like the first ones.
        main.InitPay("gem_900");
        PlayBilling.setPaid("gem_900");
        main.do_buy("gem_900", "9900", "r", "c3");
        main.do_buy("gem_100", "1100", "r", "c4");
        // Every do_buy answers Unity in call order. Only the paid purchases are tracked, with the
        // second argument as revenue in KRW.
        assertEquals(List.of(paid("gem_500", "c1", true), paid("gem_100", "c2", false),
                paid("gem_900", "c3", true), paid("gem_100", "c4", false)), logMessages("Unity"));
        assertEquals(List.of("af_purchase {af_content_id=gem_500, af_content_type=money, af_currency=KRW, af_revenue=5500}",
                "af_purchase {af_content_id=gem_900, af_content_type=money, af_currency=KRW, af_revenue=9900}"), tracked());

        // Once MainActivity is destroyed, do_buy no longer logs any billing request but still
        // answers Unity with paid false.
        controller.pause().stop().destroy();
        int asked = logMessages("PlayBilling").size();
        main.do_buy("gem_900", "9900", "r", "c5");
        assertEquals(asked, logMessages("PlayBilling").size());
        assertEquals(paid("gem_900", "c5", false), logMessages("Unity").get(4));
    }

    @Test
    public void floatingButtonComesAfterLoginAndHidesWhilePaused() {
        login(true, "gem_100");
        // The pop window is added after the login, goes INVISIBLE on pause and visible again on
        // resume.
        View pop = window("floating_pop_btn");
        assertEquals(View.VISIBLE, pop.getVisibility());
        controller.pause();
        assertEquals(View.INVISIBLE, pop.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, pop.getVisibility());
    }

    @Test
    public void dragSnapsToTheNearerEdge() {
        login(true, "gem_100");
        // s and l are half the short and long sides, and h is half the pop window's height. If the
        // long side is 1920 and the height 100, an up drag ending at y -950 lands at 50 - 960 =
        // -910, so the window stays inside the edge.
        int s = GameValue.getShortSide() / 2, l = GameValue.getLongSide() / 2;
        int h = window("floating_pop_btn").getLayoutParams().height / 2;
        // where the drag ends -> the pop button shown, where it lands
        drag(-s + 10, 0, "floating_pop_btn_left", -s, 0);
        drag(0, -l + 10, "floating_pop_btn_up", 0, h - l);
        drag(0, l - 10, "floating_pop_btn_down", 0, l - h);
        drag(s - 10, 0, "floating_pop_btn_right", s, 0);
        // A drag never opens the panel.
        assertEquals(View.INVISIBLE, window("floating_user").getVisibility());
    }

    @Test
    public void tapOpensThePanelAtThatEdge() {
        login(true, "gem_100");
        View content = view("layout_floating_002");
        // Tapping the right pop button opens the panel, hides the pop window and shows layout 004.
        tap(view("floating_pop_btn_right"));
        assertEquals(View.VISIBLE, window("floating_user").getVisibility());
        assertEquals(View.INVISIBLE, window("floating_pop_btn").getVisibility());
        assertEquals(View.VISIBLE, view("layout_floating_004").getVisibility());

        // After floating_btn is tapped, the pop button is dragged to the left edge. Opening from
        // there shows layout 003 instead of 004 and puts the content at x 0.
        tap(view("floating_btn"));
        drag(10 - GameValue.getShortSide() / 2, 0, "floating_pop_btn_left", -GameValue.getShortSide() / 2, 0);
        tap(view("floating_pop_btn_left"));
        assertEquals(View.VISIBLE, view("layout_floating_003").getVisibility());
        assertEquals(View.INVISIBLE, view("layout_floating_004").getVisibility());
        assertEquals(0, content.getX(), 0);
    }

    @Test
    public void closeAsksAndOnlyOkUnbinds() {
        login(true, "gem_100");
        tap(view("floating_pop_btn_right"));
        // The neutral choice keeps the panel and the service binding; only the positive choice
        // unbinds.
        choose(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(View.VISIBLE, window("floating_user").getVisibility());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        choose(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void guestPanel() {
        login(true, "gem_100");
        // A guest sees String_012. The gm entry then only shows String_138 as a toast and starts
        // no page.
        assertEquals(stringResource(app, "String_012"), ((TextView) view("textView10")).getText().toString());
        tap(view("floating_pop_btn_right"));
        tap(view("floating_gm2"));
        assertEquals(stringResource(app, "String_138"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(view("floating_user2"));
        // The account screen opens with Kind 1 for a guest and hides the panel until Btn_Role_006
        // closes it.
        Intent role = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1, role.getIntExtra("Kind", 0));
        assertEquals(View.INVISIBLE, window("floating_user").getVisibility());
        RoleActivity account = Robolectric.buildActivity(RoleActivity.class, role).setup().get();
        click(account, "Btn_Role_006");
        assertEquals(View.VISIBLE, window("floating_user").getVisibility());
    }

    @Test
    public void signedInPanelOpensPagesWithTheLoginData() {
        login(false, "gem_100");
        // After a Google login the text is String_034, and the account screen opens with Kind 2.
        assertEquals(stringResource(app, "String_034"), ((TextView) view("textView10")).getText().toString());
        tap(view("floating_pop_btn_right"));
        tap(view("floating_user2"));
        assertEquals(2, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("Kind", 0));

        tap(view("floating_gm2"));
        assertWebPage(":17178/support.html", "String_024");
        tap(view("floating_action2"));
        assertWebPage(":17168/sdkaction.html", "String_022");
    }

    /** InitSDK, a guest (or Google) login on the SDK's screens, and closing the account screen. */
    private void login(boolean guest, String products) {
        main.InitSDK(products);
        LoginActivity login = Screens.next(main, LoginActivity.class);
        if (guest) {
            tapGuestAndConfirm(login);
        } else {
            click(login, "Btn_login_002");
            // The Google request is answered on the consumed start, so Screens.next then finds
            // RoleActivity.
            shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra(GoogleSignInApi.EXTRA_ID, "gp-20240611").putExtra(GoogleSignInApi.EXTRA_GIVEN_NAME, "Kim"));
        }
        RoleActivity role = Screens.next(login, RoleActivity.class);
        // Set before the account screen closes, so any bind to FloatingService from then on
        // reaches a created service.
        bindReachesCreatedService(FloatingService.class);
        click(role, "Btn_Role_006");
        // Runs what the close posted, then clears the log so the login's messages stay out of the
        // test's checks.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
    }

    private void check(IntConsumer call, int unlisted, IntFunction<String> name, int... listed) {
        ShadowLog.clear();
        // Each listed value is called, then the unlisted one. Only the listed values are expected,
        // in order, with level and score both n; for example, LevelUp(10) gives "LV 10
        // {af_level=10, af_score=10}".
        IntStream.of(listed).forEach(call);
        call.accept(unlisted);
        assertEquals(IntStream.of(listed).mapToObj(n -> name.apply(n) + " {af_level=" + n + ", af_score=" + n + "}")
                .collect(Collectors.toList()), tracked());
    }

    /** Drags the shown pop button (longer than a tap) so that the window's offset ends at toX, toY. */
    private void drag(int toX, int toY, String shown, int x, int y) {
        View pop = window("floating_pop_btn");
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pop.getLayoutParams();
        View button = shownPop(pop);
        // The move is relative to the window's current offset, so adding dx and dy to it ends at
        // toX and toY.
        int dx = toX - lp.x, dy = toY - lp.y;
        touch(button, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // Event time 300 ms, against a tap's 50, so the gesture is taken as a drag.
        touch(button, MotionEvent.ACTION_MOVE, 300, dx, dy);
        touch(button, MotionEvent.ACTION_UP, 300, dx, dy);
        // Button and position are compared as one string, so a failure shows both.
        assertEquals(shown + " " + x + "," + y,
                app.getResources().getResourceEntryName(shownPop(pop).getId()) + " " + lp.x + "," + lp.y);
        assertEquals(View.VISIBLE, pop.getVisibility());
    }

    private static View shownPop(View pop) {
        ViewGroup buttons = (ViewGroup) pop;
        // Returns the first visible child of the pop window.
        for (int i = 0; ; i++) {
            if (buttons.getChildAt(i).getVisibility() == View.VISIBLE) {
                return buttons.getChildAt(i);
            }
        }
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 50, 0, 0);
    }

    private static void touch(View view, int action, long at, int x, int y) {
        // The down time is 0 and the event time is at, so at is the gesture's length in ms; meta
        // state is 0.
        MotionEvent event = MotionEvent.obtain(0, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The last added window (the floating service's panel or pop window) that holds this id. */
    private View window(String id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        // Searches from the newest window, so the last added window holding the id wins.
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).findViewById(res("id", id)) != null) {
                return windows.get(i);
            }
        }
        throw new AssertionError("no window holds " + id);
    }

    private View view(String id) {
        return window(id).findViewById(res("id", id));
    }

    /** The panel's close button, then one choice of the dialog that it opens. */
    private void choose(int button) {
        // Closing hides the panel and starts DialogActivity, whose alert holds the choices.
        tap(view("floating_close2"));
        assertEquals(View.INVISIBLE, window("floating_user").getVisibility());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        latestAlertDialog().getButton(button).performClick();
        // Runs what the click posted, such as the unbind, before the test checks the connections.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertWebPage(String page, String title) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The page gets loginid, game id and token as data, and the title as a string resource id;
        // opening it hides the panel.
        assertEquals(GameValue.getWebViewUrl() + page, intent.getStringExtra("url"));
        assertEquals("loginid=" + GameValue.getLoginid() + "&gameid=10020812&token=" + GameValue.getToken(),
                intent.getStringExtra("data"));
        assertEquals(WebActivity.class.getName() + " " + res("string", title),
                intent.getComponent().getClassName() + " " + intent.getIntExtra("title", 0));
        assertEquals(View.INVISIBLE, window("floating_user").getVisibility());
    }

    /** The index-th report that the server got for this login: code, server id, level, name. */
    private String report(int index) {
        // Waits until the server holds index + 1 reports for the current loginid.
        Screens.waitUntil(() -> gameServer.server.reports(GameValue.getLoginid()).size() > index);
        JsonObject r = gameServer.server.reports(GameValue.getLoginid()).get(index);
        // Every report carries the session's current token.
        assertEquals(GameValue.getToken(), r.get("token").getAsString());
        return r.get("code").getAsString() + " " + r.get("serverid").getAsString() + " "
                + (r.has("gamelv") ? r.get("gamelv").getAsString() : null) + " " + r.get("nameingame").getAsString();
    }

    private static String paid(String product, String cpdata, boolean paid) {
        // The Unity callback for a purchase: method 5 with a JSON object holding the product,
        // cpdata and whether it was paid.
        return "UnitySendMessage GlobalObject.AndroidCallBack(5,{\"productID\":\"" + product + "\",\"cpdata\":\""
                + cpdata + "\",\"paid\":" + paid + "})";
    }

    private static List<String> tracked() {
        // Tracked events are logged with a "trackEvent " prefix, which is cut off here.
        return logMessages("AppsFlyer").stream().filter(m -> m.startsWith("trackEvent "))
                .map(m -> m.substring("trackEvent ".length())).collect(Collectors.toList());
    }

    private int res(String type, String name) {
        // Looks up the id of a resource by its type and name.
        return ResourceLookup.getResourceId(app, type, name);
    }
}
