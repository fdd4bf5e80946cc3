/*
 * Runs two overlay windows above the game: a small half-transparent pop button that can be
 * dragged, and a larger panel whose buttons open role, dialog, support and web action screens.
 * onCreate builds both windows, routes every button's touches to one of two handlers, and starts
 * with the pop button on the right edge and the panel hidden. On the pop window, a drag moves it
 * and snaps it to the nearest screen edge on release, while a quick tap opens the panel beside it.
 * Panel buttons launch an activity through GameSDK's activity and hide the panel; any other panel
 * touch collapses it back to the pop button. The initFailed flag, the shown flag and the saved pop
 * visibility gate the public show and hide calls.
 */
package com.sydanix.activity;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydanix.GameSDK;
import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;

public class FloatingService extends Service {
    private WindowManager windowManager;

    private LocalBinder binder = new LocalBinder();
    /**
     * Returned from onUnbind and false by default; when true, Android calls onRebind instead of
     * onBind for clients that bind again later.
     */
    boolean rebindable;
    private View floatingView;
    private View popView;
    /**
     * Pop window visibility captured by setShown(false), so that setShown(true) brings back the
     * same window; it is read only after a hide has set it.
     */
    private int savedPopVisibility;
    /**
     * Set false at the start of onCreate and true if setup throws; in that case both window fields
     * are nulled, and setMainVisible and setShown return at once.
     */
    private Boolean initFailed;
    private RelativeLayout touchLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout sideLayoutLeft;
    private RelativeLayout sideLayoutRight;
    private RelativeLayout popLayout;
    private ImageButton popCenterButton;
    private ImageButton popRightButton;
    private ImageButton popLeftButton;
    private ImageButton popUpButton;
    private ImageButton popDownButton;
    private ImageButton userButton;
    private ImageButton closeButton;
    private ImageButton gmButton;
    private ImageButton actionButton;
    private ImageButton userButton2;
    private ImageButton closeButton2;
    private ImageButton gmButton2;
    private ImageButton actionButton2;
    private ImageButton floatingButton;

    private TextView titleText;
    private TextView subtitleText;

    /**
     * Raw screen position of the finger and the pop window's x and y at ACTION_DOWN; each
     * ACTION_MOVE places the window at the start position plus the finger's offset from these, so
     * moves do not build on one another.
     */
    private int downRawX;
    private int downRawY;
    private int startLayoutX;
    private int startLayoutY;

    /**
     * True while the overlay is meant to be on screen; onCreate starts it as true, and setShown
     * acts only when the requested state differs.
     */
    private Boolean shown;

    /**
     * Lets a client in the same process get this service object from the IBinder passed to
     * onServiceConnected and call its public methods directly.
     */
    public class LocalBinder extends Binder {
        public FloatingService getService() {
            return FloatingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return rebindable;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 设定init标志
        shown = true;
        initFailed = false;

        // Order matters: setupButtons looks up views inside both windows inflated by setupWindows,
        // and updateTitle uses the text views that setupButtons finds, so an exception at any step
        // marks the whole overlay unusable.
        try {
            setupWindows();
            setupButtons();
            updateTitle();
        } catch (Exception e) {

            initFailed = true;
            floatingView = null;
            popView = null;
        }
    }

    /**
     * Shows or hides only the panel window and leaves the pop window as it is; showing first
     * refreshes the title text so that it matches the current login kind.
     */
    public void setMainVisible(final boolean flag) {

        if (initFailed)
            return;

        if (flag) {
            updateTitle();
            floatingView.setVisibility(View.VISIBLE);
        } else {
            floatingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates and adds both overlay windows. The code then treats the pop window's x and y as
     * offsets from the screen centre, limited to half the short side horizontally and half the
     * long side vertically, and snapToEdge and onPopTouch use the same convention.
     */
    private void setupWindows() {

        final Application app = getApplication();
        int resId;

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // 设定layout参数

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // Layout and view ids are looked up by resource name at run time through ResourceLookup,
        // so each string here must match a name in the packaged resources.
        resId = ResourceLookup.getResourceId(app, "layout", "floating_activity");
        floatingView = LayoutInflater.from(this).inflate(resId, null);

        resId = ResourceLookup.getResourceId(app, "id", "layout_floating_001");
        touchLayout = (RelativeLayout) floatingView.findViewById(resId);
        // Touches on the panel's background layout go to the same handler as the panel buttons,
        // which sends any view it does not match to collapseToPop.
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "layout_floating_002");
        contentLayout = (RelativeLayout) floatingView.findViewById(resId);
        resId = ResourceLookup.getResourceId(app, "id", "layout_floating_003");
        sideLayoutLeft = (RelativeLayout) floatingView.findViewById(resId);
        resId = ResourceLookup.getResourceId(app, "id", "layout_floating_004");
        sideLayoutRight = (RelativeLayout) floatingView.findViewById(resId);

        // The window type depends on API level: TYPE_APPLICATION_OVERLAY from Android O on, and
        // the older system window type before it.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the window through to the windows behind it, and
        // NOT_FOCUSABLE leaves key input with the game.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The panel window spans GameValue's short side by its long side, the same extents the pop
        // positioning uses, so snapToEdge can place contentLayout in those coordinates.
        lp.width =  GameValue.getShortSide();
        lp.height = GameValue.getLongSide();
        windowManager.addView(floatingView, lp);

        resId = ResourceLookup.getResourceId(app, "layout", "floating_pop");
        popView = LayoutInflater.from(this).inflate(resId, null);

        // 设定layout参数

        resId = ResourceLookup.getResourceId(app, "id", "layout_floating_010");
        popLayout = (RelativeLayout) popView.findViewById(resId);

        lp = new WindowManager.LayoutParams();
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.format = PixelFormat.RGBA_8888;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The pop window is a square a tenth of the scaled long side; with a scaled long side of
        // 1920 it is 192 pixels on each side.
        lp.width = (int)(GameValue.getScaledLongSide() * 0.1);
        lp.height = (int)(GameValue.getScaledLongSide() * 0.1);
        popView.setAlpha(0.5f);

        windowManager.addView(popView, lp);

        // The params are read back after addView. A new LayoutParams has x and y of 0, so the
        // first pass takes the right-edge branch and y stays 0.
        lp = (WindowManager.LayoutParams) popView.getLayoutParams();
        if (lp.x < 0)
            lp.x = - (int)(GameValue.getShortSide() * 0.5);
        else
            lp.x = (int)(GameValue.getShortSide() * 0.5);

        // The vertical clamp keeps the window two thirds of its height inside the top or bottom
        // limit; with a long side of 1920 and a height of 192, y is held between -832 and 832.
        if (lp.y < 0)
        {

            if (lp.y < (lp.height * 2 / 3) - (int)(GameValue.getLongSide() * 0.5)) {
                lp.y = (lp.height * 2 / 3) - (int) (GameValue.getLongSide() * 0.5);
            }
        }
        else
        {

            if (lp.y > (int)(GameValue.getLongSide() * 0.5) - (lp.height * 2 / 3)) {
                lp.y = (int)(GameValue.getLongSide() * 0.5) - (lp.height * 2 / 3);
            }
        }

        windowManager.updateViewLayout(popView, lp);
    }

    /**
     * Finds the title texts and all buttons by resource name, sending panel buttons to
     * onFloatingTouch and pop buttons to onPopTouch; it must run after setupWindows because it
     * reads both inflated views.
     */
    private void setupButtons() {

        int resId;
        final Application app = getApplication();

        resId = ResourceLookup.getResourceId(app, "id", "textView10");
        titleText = (TextView) floatingView.findViewById(resId);
        resId = ResourceLookup.getResourceId(app, "id", "textView20");
        subtitleText = (TextView) floatingView.findViewById(resId);

        // Each panel action is reachable from two buttons, for example floating_user and
        // floating_user2, and onFloatingTouch sends both buttons of a pair to the same method.
        resId = ResourceLookup.getResourceId(app, "id", "floating_user");
        userButton = (ImageButton) floatingView.findViewById(resId);
        userButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_close");
        closeButton = (ImageButton) floatingView.findViewById(resId);
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });


        resId = ResourceLookup.getResourceId(app, "id", "floating_gm");
        gmButton = (ImageButton) floatingView.findViewById(resId);
        gmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_action");
        actionButton = (ImageButton) floatingView.findViewById(resId);
        actionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_user2");
        userButton2 = (ImageButton) floatingView.findViewById(resId);
        userButton2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_close2");
        closeButton2 = (ImageButton) floatingView.findViewById(resId);
        closeButton2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_gm2");
        gmButton2 = (ImageButton) floatingView.findViewById(resId);
        gmButton2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_action2");
        actionButton2 = (ImageButton) floatingView.findViewById(resId);
        actionButton2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        // popview buttons

        resId = ResourceLookup.getResourceId(app, "id", "floating_pop_btn");
        popCenterButton = (ImageButton) popView.findViewById(resId);
        popCenterButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onPopTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_pop_btn_right");
        popRightButton = (ImageButton) popView.findViewById(resId);
        popRightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onPopTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_pop_btn_left");
        popLeftButton = (ImageButton) popView.findViewById(resId);
        popLeftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onPopTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_pop_btn_up");
        popUpButton = (ImageButton) popView.findViewById(resId);
        popUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onPopTouch(view, motionEvent);
            }
        });

        resId = ResourceLookup.getResourceId(app, "id", "floating_pop_btn_down");
        popDownButton = (ImageButton) popView.findViewById(resId);
        popDownButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onPopTouch(view, motionEvent);
            }
        });

        // floating button

        resId = ResourceLookup.getResourceId(app, "id", "floating_btn");
        floatingButton = (ImageButton) floatingView.findViewById(resId);
        floatingButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onFloatingTouch(view, motionEvent);
            }
        });

        // デフォルトのpopボタンを表示する

        showPopButton(1);
        // Starting state: only the right-edge arrow is visible, which matches the right-edge x set
        // in setupWindows, and the panel is hidden.
        setPopVisible(false);
    }

    /**
     * Any value outside 0 to 4 matches no case and leaves all five buttons as they were.
     * onPopTouch passes 1 to 4 for the edge it snaps to and 0 once a drag starts.
     */
    public void showPopButton(int showKind) {

        // 0の場合は中央ボタンを表示し、その他のボタンを非表示
        // 1の場合は右ボタンを表示し、その他のボタンを非表示
        // 2の場合は左ボタンを表示し、その他のボタンを非表示
        // 3の場合は上ボタンを表示し、その他のボタンを非表示
        // 4の場合は下ボタンを表示し、その他のボタンを非表示

        switch (showKind) {
            case 0:

                popCenterButton.setVisibility(View.VISIBLE);
                popLeftButton.setVisibility(View.INVISIBLE);
                popRightButton.setVisibility(View.INVISIBLE);
                popUpButton.setVisibility(View.INVISIBLE);
                popDownButton.setVisibility(View.INVISIBLE);

                break;
            case 1:

                popCenterButton.setVisibility(View.INVISIBLE);
                popLeftButton.setVisibility(View.INVISIBLE);
                popRightButton.setVisibility(View.VISIBLE);
                popUpButton.setVisibility(View.INVISIBLE);
                popDownButton.setVisibility(View.INVISIBLE);

                break;
            case 2:

                popCenterButton.setVisibility(View.INVISIBLE);
                popLeftButton.setVisibility(View.VISIBLE);
                popRightButton.setVisibility(View.INVISIBLE);
                popUpButton.setVisibility(View.INVISIBLE);
                popDownButton.setVisibility(View.INVISIBLE);

                break;
            case 3:

                popCenterButton.setVisibility(View.INVISIBLE);
                popLeftButton.setVisibility(View.INVISIBLE);
                popRightButton.setVisibility(View.INVISIBLE);
                popUpButton.setVisibility(View.VISIBLE);
                popDownButton.setVisibility(View.INVISIBLE);

                break;
            case 4:

                popCenterButton.setVisibility(View.INVISIBLE);
                popLeftButton.setVisibility(View.INVISIBLE);
                popRightButton.setVisibility(View.INVISIBLE);
                popUpButton.setVisibility(View.INVISIBLE);
                popDownButton.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Both text views get the same string: String_012 when the login kind is 1 and String_034
     * otherwise. It reads titleText and subtitleText, so it works only after setupButtons has
     * found them.
     */
    public void updateTitle() {
        final Application app = getApplication();
        final int resId;

        if (GameValue.getLoginKind() == 1) {

            resId = ResourceLookup.getResourceId(app, "string", "String_012");
            titleText.setText(resId);
            subtitleText.setText(resId);
        } else {

            resId = ResourceLookup.getResourceId(app, "string", "String_034");
            titleText.setText(resId);
            subtitleText.setText(resId);
        }
    }

    /**
     * Makes one of the two windows visible and hides the other. When it shows the panel, it also
     * reveals only the side layout on the pop window's side: left for a negative x, and right
     * otherwise, including an x of 0.
     */
    private void setPopVisible(boolean flag) {
        WindowManager.LayoutParams lp;

        if (flag) {

            lp = (WindowManager.LayoutParams) popView.getLayoutParams();

            popView.setVisibility(View.INVISIBLE);
            floatingView.setVisibility(View.VISIBLE);

            if (lp.x < 0) {
                sideLayoutRight.setVisibility(View.INVISIBLE);
                sideLayoutLeft.setVisibility(View.VISIBLE);
            } else {
                sideLayoutRight.setVisibility(View.VISIBLE);
                sideLayoutLeft.setVisibility(View.INVISIBLE);
            }
        } else {

            popView.setVisibility(View.VISIBLE);
            floatingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides or restores the whole overlay. Hiding records which window was up and then makes both
     * invisible; a hide while already hidden changes nothing, so the recorded state is kept.
     */
    public void setShown(boolean flag) {

        if (initFailed)
            return;

        if (flag) {

            boolean wasShown = shown;
            shown = flag;
            updateTitle();
            // Restores whichever of the pop window or the panel was visible before hiding; a show
            // while already shown leaves both as they are.
            if (!wasShown) {
                if (savedPopVisibility == View.VISIBLE)
                    popView.setVisibility(View.VISIBLE);
                else
                    floatingView.setVisibility(View.VISIBLE);
            }
        } else {

            if (shown) {
                shown = flag;
                // Captured before the hide below, since afterwards popView would always read as
                // invisible.
                savedPopVisibility = popView.getVisibility();
                popView.setVisibility(View.INVISIBLE);
                floatingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Places the panel beside the pop window and then shows it. left and top convert the pop
     * window's centre offsets into its top-left pixel. contentLayout goes flush against the left
     * or right edge on the pop window's side, or directly below it when x is exactly 0, and its y
     * follows the pop window's top, clamped so the panel fits on screen.
     */
    private void snapToEdge(View button) {

        float newX;
        float newY;
        float deltaX;
        float deltaY;
        float left;
        float top;
        WindowManager.LayoutParams lp;

        lp = (WindowManager.LayoutParams) popView.getLayoutParams();

        left = lp.x + (float)(GameValue.getShortSide()*0.5) - (float)(lp.width * 0.5);
        top = lp.y + (float)(GameValue.getLongSide() * 0.5) - (float)(lp.height * 0.5);

        if (lp.x < 0){
            newX = 0;
        }
        else if (lp.x > 0){
            newX = GameValue.getShortSide() - contentLayout.getWidth();
        }
        else {
            newX = left;
        }

        // Example: with a long side of 1920, y of 300 and a pop height of 192, top is 300 + 960 -
        // 96 = 1164; for a content height of 400 the limit is 1520, so newY stays 1164.
        if (top < 0)
            newY = 0;
        else if (top > GameValue.getLongSide() - contentLayout.getHeight())
            newY = GameValue.getLongSide() - contentLayout.getHeight();
        else
            newY = top;

        // Both side layouts move by the same delta as contentLayout, so they keep the offsets from
        // it that the layout resource gives them.
        deltaX = newX - contentLayout.getX();
        deltaY = newY - contentLayout.getY();

        contentLayout.setX(newX);
        contentLayout.setY(newY);
        newX = sideLayoutRight.getX() + deltaX;
        newY = sideLayoutRight.getY() + deltaY;
        sideLayoutRight.setX(newX);
        sideLayoutRight.setY(newY);
        newX = sideLayoutLeft.getX() + deltaX;
        newY = sideLayoutLeft.getY() + deltaY;
        sideLayoutLeft.setX(newX);
        sideLayoutLeft.setY(newY);

        // Called last, so the side layout is chosen from the same lp.x that set newX above.
        setPopVisible(true);
    }

    /**
     * Hides the panel and shows the pop window wherever it was left; the view argument is not
     * read.
     */
    private void collapseToPop(View button) {

        setPopVisible(false);
    }

    /**
     * Starts DialogActivity with kind 1 from the game's activity rather than from this service,
     * then hides the panel.
     */
    private void openDialog(View button) {
        Intent intent;

        intent = new Intent(getApplication(), DialogActivity.class);
        intent.putExtra("kind", 1);
        GameSDK.getActivity().startActivity(intent);

        setMainVisible(false);
    }

    /**
     * Removes each window that was added and is still tracked, so the windows do not outlive the
     * service; the null checks cover a failed onCreate.
     */
    @Override
    public void onDestroy() {

        if (windowManager != null) {
            if (floatingView != null)
                windowManager.removeView(floatingView);
            if (popView != null)
                windowManager.removeView(popView);
        }
        super.onDestroy();
    }

    /**
     * Both branches start RoleActivity with request code 4 and differ only in the Kind extra, 1 or
     * 2, chosen from the login kind; the result returns to the game activity's onActivityResult.
     */
    private void openRole(View button) {
        Intent intent;

        if (GameValue.getLoginKind() == 1) {

            intent = new Intent(getApplication(), RoleActivity.class);
            intent.putExtra("Kind", 1);
            GameSDK.getActivity().startActivityForResult(intent, 4);
        } else {

            intent = new Intent(getApplication(), RoleActivity.class);
            intent.putExtra("Kind", 2);
            GameSDK.getActivity().startActivityForResult(intent, 4);
        }

        setMainVisible(false);
    }

    /**
     * Builds a query string of login id, game id and token and opens the web page in WebActivity,
     * with the String_022 resource id as its title. On Android M and later without overlay
     * permission, it opens the system overlay permission screen instead of the page. The panel is
     * hidden either way.
     */
    private void openSdkAction(View button) {
        String url = ":17168/sdkaction.html";
        String data = "loginid=" + GameValue.getLoginid() + "&gameid=" + GameValue.getGameIdString() + "&token=" + GameValue.getToken();
        Intent intent;

        int resId = ResourceLookup.getResourceId(getApplication(), "string", "String_022");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(getApplicationContext())) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GameSDK.getActivity().startActivity(intent);
            } else {

                intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("kind", 1);
                intent.putExtra("url", GameValue.getWebViewUrl() + url);
                intent.putExtra("data", data);
                // The title is passed as an int resource id, not as text.
                intent.putExtra("title", resId);
                GameSDK.getActivity().startActivity(intent);
            }
        } else {

            intent = new Intent(getApplicationContext(), WebActivity.class);
            intent.putExtra("kind", 1);
            intent.putExtra("url", GameValue.getWebViewUrl() + url);
            intent.putExtra("data", data);
            intent.putExtra("title", resId);
            GameSDK.getActivity().startActivity(intent);
        }

        setMainVisible(false);
    }

    /**
     * Follows the same flow as openSdkAction for the support page and String_024, but only when
     * the login kind is not 1; for kind 1 it shows the String_138 toast and leaves the panel
     * visible.
     */
    private void openSupport(View button) {
        String url = ":17178/support.html";
        String data;
        Intent intent;

        if (GameValue.getLoginKind() != 1) {

            data = "loginid=" + GameValue.getLoginid() + "&gameid=" + GameValue.getGameIdString() + "&token=" + GameValue.getToken();

            int resId = ResourceLookup.getResourceId(getApplication(), "string", "String_024");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (!Settings.canDrawOverlays(getApplicationContext())) {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GameSDK.getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra("kind", 1);
                    intent.putExtra("url", GameValue.getWebViewUrl() + url);
                    intent.putExtra("data", data);
                    intent.putExtra("title", resId);
                    GameSDK.getActivity().startActivity(intent);
                }
            } else {

                intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("kind", 1);
                intent.putExtra("url", GameValue.getWebViewUrl() + url);
                intent.putExtra("data", data);
                intent.putExtra("title", resId);
                GameSDK.getActivity().startActivity(intent);
            }

            setMainVisible(false);
        } else {

            final Application app = getApplication();
            final int resId = ResourceLookup.getResourceId(app, "string", "String_138");

            GameValue.showToast(this, getString(resId));
        }
    }

    /**
     * Acts only on ACTION_UP, matching the touched view's id against each button pair; the final
     * else sends the background layout, floating_btn and any other view to collapseToPop.
     * Returning true for every event, including ACTION_DOWN, keeps the gesture here so that its
     * ACTION_UP arrives.
     */
    private boolean onFloatingTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:

                break;

            case MotionEvent.ACTION_UP:

                if (v.getId() == userButton.getId() || v.getId() == userButton2.getId())
                    openRole(v);
                else if (v.getId() == closeButton.getId() || v.getId() == closeButton2.getId())
                    openDialog(v);
                else if (v.getId() == gmButton.getId() || v.getId() == gmButton2.getId())
                    openSupport(v);
                else if (v.getId() == actionButton.getId() || v.getId() == actionButton2.getId())
                    openSdkAction(v);
                else if (v.getId() == floatingButton.getId())
                    collapseToPop(v);
                else
                    collapseToPop(v);

                break;

            default:
                break;
        }

        return true;
    }


    /**
     * Handles the pop window's drag, edge snap and tap. The time since ACTION_DOWN decides the
     * mode: under 200 ms a move does nothing and a release counts as a tap, while from 200 ms on a
     * move drags the window and a release snaps it to an edge.
     */
    private boolean onPopTouch(View v, MotionEvent event) {

        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popView.getLayoutParams();
        int x, y;
        long clickTime;
        Boolean moved = true;

        x = (int) event.getRawX();
        y = (int) event.getRawY();
        clickTime = event.getEventTime() - event.getDownTime();

        switch (event.getAction()) {

            // Saves the anchors for the drag; raw coordinates are screen based, so they stay valid
            // while the window itself moves.
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startLayoutX = lp.x;
                startLayoutY = lp.y;
                break;

            case MotionEvent.ACTION_MOVE:

                if (clickTime < 200)
                    moved = false;
                else {

                    // Once a drag starts, the centre button replaces the edge arrow; the switch is
                    // made only while the centre button is still hidden.
                    if (popCenterButton.getVisibility() == View.INVISIBLE) {
                        showPopButton(0);
                    }
                }

                if (moved) {
                    x -= downRawX;
                    y -= downRawY;
                    // Example: pressed at raw (1000, 500) with the window at (540, 0), then moved
                    // to (900, 650), the window goes to x 440 and y 150.
                    lp.x = startLayoutX + x;
                    lp.y = startLayoutY + y;
                    windowManager.updateViewLayout(popView, lp);
                }

                break;

            case MotionEvent.ACTION_UP:

                if (clickTime < 200)
                    moved = false;

                if (moved)
                {

                    int delta1;
                    int delta2;

                    // delta1 is the distance to the nearer left or right limit and delta2 the
                    // distance to the nearer top or bottom limit; the window snaps to whichever is
                    // closer, and a tie goes to the side.
                    if (lp.x < 0)
                        delta1 = (int)(GameValue.getShortSide() * 0.5) + lp.x;
                    else
                        delta1 = (int)(GameValue.getShortSide() * 0.5) - lp.x;

                    if (lp.y < 0)
                        delta2 = (int)(GameValue.getLongSide() * 0.5) + lp.y;
                    else
                        delta2 = (int)(GameValue.getLongSide() * 0.5) - lp.y;

                    // Example with a short side of 1080, a long side of 1920 and a height of 192:
                    // at (400, -900), delta1 is 140 and delta2 is 60, so y becomes 96 - 960 = -864
                    // and the up arrow (3) shows.
                    if (delta1 > delta2){

                        if (lp.y < 0){
                            lp.y = (int)(lp.height * 0.5) - (int)(GameValue.getLongSide() * 0.5);
                            showPopButton(3);
                        }
                        else{
                            lp.y = (int)(GameValue.getLongSide() * 0.5) - (int)(lp.height * 0.5);
                            showPopButton(4);
                        }
                    }
                    else{

                        if (lp.x < 0) {
                            lp.x = - (int)(GameValue.getShortSide() * 0.5);
                            showPopButton(2);
                        }
                        else{
                            lp.x = (int)(GameValue.getShortSide() * 0.5);
                            showPopButton(1);
                        }
                    }

                    windowManager.updateViewLayout(popView, lp);
                    // Leaves the switch here, so a drag release never also counts as a tap.
                    break;
                }

                // A quick tap on any of the five pop buttons opens the panel next to the window.
                if (v.getId() == popCenterButton.getId() ||
                        v.getId() == popLeftButton.getId() ||
                        v.getId() == popRightButton.getId() ||
                        v.getId() == popUpButton.getId() ||
                        v.getId() == popDownButton.getId())
                    snapToEdge(v);

                break;

            default:
                break;
        }

        return true;
    }
}
