/*
 * Static entry point through which a game starts login, reports role and progress events and
 * purchases, and manages a floating overlay service. init_edgameSDK stores the caller's activity
 * and result handler in static fields and then launches LoginActivity. notifyLoginResult later
 * reads those fields to bind the overlay and pass the login JSON back. The reporting methods use
 * the stored activity, so init_edgameSDK or init_FAB has to run first. The overlay flag, service
 * reference and ServiceConnection are shared by the bind, unbind and update methods.
 */
package com.sydanix;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.sydanix.report.ServerRequester;
import com.sydanix.activity.FloatingService;
import com.sydanix.activity.LoginActivity;
import com.sydanix.common.GameValue;
import com.sydanix.common.ResultHandler;

import java.util.HashMap;
import java.util.Map;

public class GameSDK {

    /**
     * notifyLoginResult calls resultHandler only while this is 2.
     */
    private static int initState      = 0;//初始化状态：init_edgameSDK中置为2
    private static ResultHandler resultHandler = null; //登录结果回调
    private static Activity activity = null;//调用方传来的activity

    /**
     * Set to true as soon as a bind is requested, before the service connects. floatingService
     * stays null until onServiceConnected runs, so the update methods check both.
     */
    private static boolean floatingBound = false;
    private static FloatingService floatingService = null;

    /**
     * The same instance is passed to bindService and unbindService, which lets the unbind match
     * the binding. A disconnect leaves the fields unchanged.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to FloatingService.LocalBinder, so this connection only works
            // with that local service.
            floatingService = ((FloatingService.LocalBinder)service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**初始化信息,调用登陆界面
     * @param activity 调用方页面activity
     * @param gameid 游戏ID
     * @param channel  渠道ID
     * @param isRelease   发布版/测试版的标记
     * @param resultHandler   登录回调
     */
    public static void init_edgameSDK(final Activity activity, final int gameid, final int channel, final boolean isRelease, ResultHandler resultHandler) {
        // Stored before the login screen opens because openLoginScreen and all later calls read
        // these static fields rather than the parameters.
        GameSDK.resultHandler = resultHandler;
        //清除之前绑定的FloatingService
        // Unbinds through the activity that made the binding, before the line below replaces it;
        // any exception from that is swallowed.
        unbindFloatingService();
        GameSDK.activity = activity;
        // Records that login started here, which enables the callback in notifyLoginResult.
        initState = 2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without READ_PHONE_STATE, the permission dialog opens with request code 2 and this
            // call does not open the login screen.
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            } else {
                openLoginScreen(gameid, channel, isRelease);
            }
        } else {
            openLoginScreen(gameid, channel, isRelease);
        }
    }

    /**
     * Depends on init_edgameSDK having stored activity. Screen size and the release flag go into
     * GameValue before LoginActivity starts with request code 1 and the extras openkind=1, gameid
     * and channel.
     */
    private static void openLoginScreen(final int gameid, final int channel, final boolean isRelease) {
        GameValue.initScreenSize(activity.getWindowManager().getDefaultDisplay());
        GameValue.setReleaseFlag(isRelease);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("openkind", 1);
        intent.putExtra("gameid", gameid);
        intent.putExtra("channel", channel);
        activity.startActivityForResult(intent, 1);
    }

    /**创建角色时调用此接口
     * @param nServerid   角色服务器id
     * @param strGameName   角色名
     */
    public static void createplayer_edgameSDK(int nServerid, String strGameName){
        // The server id and name saved here are what levelup_edgameSDK later reads from GameValue,
        // so this or login_edgameSDK should come before any level report.
        new ServerRequester(activity).startRoleCreateRequest(nServerid, strGameName);
        GameValue.setServerId(nServerid);
        GameValue.setGameName(strGameName);
        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put(AFInAppEventParameterName.REGSITRATION_METHOD, "1");
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "createRole", eventValues);
    }

    /**玩家升级时调用此接口
     * @param nlevel   等级
     */
    public static void levelup_edgameSDK(int nlevel){
        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // Both parameters carry the level itself.
        eventValues.put("af_level", nlevel);
        eventValues.put("af_score", nlevel);

        // Only levels 10, 20, 30, 40, 50 and 70 send an AppsFlyer event; level 60, for example,
        // matches no case but still reaches the server request below.
        switch (nlevel){
            case 10:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "LV 10", eventValues);
                break;
            case 20:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "LV 20", eventValues);
                break;
            case 30:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "LV 30", eventValues);
                break;
            case 40:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "LV 40", eventValues);
                break;
            case 50:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "LV 50", eventValues);
                break;
            case 70:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "LV 70", eventValues);
                break;
        }

        // Runs for every level, using the server id and role name last stored by
        // createplayer_edgameSDK or login_edgameSDK.
        new ServerRequester(activity).startLevelUpRequest(GameValue.getServerid(), nlevel, GameValue.getGameName());
    }
    /**
     * Sends an AppsFlyer event only for card counts 1000, 500, 300, 150 and 100; any other value
     * does nothing.
     */
    public static void CardNum_edgameSDK(int nCardnum){
        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", nCardnum);
        eventValues.put("af_score", nCardnum);

        switch (nCardnum){
            case 1000:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "CardNum 1000", eventValues);
                break;
            case 500:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "CardNum 500", eventValues);
                break;
            case 300:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "CardNum 300", eventValues);
                break;
            case 150:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "CardNum 150", eventValues);
                break;
            case 100:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "CardNum 100", eventValues);
                break;
        }
    }

    /**
     * Same pattern as CardNum_edgameSDK, for purchased-card counts 20, 10, 5 and 1.
     */
    public static void BuyCardNum_edgameSDK(int nBuyCardnum){

        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", nBuyCardnum);
        eventValues.put("af_score", nBuyCardnum);

        switch (nBuyCardnum){
            case 20:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "BuyCardNum 20", eventValues);
                break;
            case 10:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "BuyCardNum 10", eventValues);
                break;
            case 5:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "BuyCardNum 5", eventValues);
                break;
            case 1:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "BuyCardNum 1", eventValues);
                break;
        }
    }

    /**
     * Always sends a "Month Card" event with level and score fixed at 1.
     */
    public static void MonthCard_edgameSDK(){

        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", 1);
        eventValues.put("af_score", 1);
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Month Card", eventValues);
    }

    /**
     * Sends events only for battle counts 100, 50, 30, 10, 5 and 1.
     */
    public static void RankBattleNum_edgameSDK(int nRankBattle){
        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", nRankBattle);
        eventValues.put("af_score", nRankBattle);
        switch (nRankBattle){
            case 100:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "RankBattleNum 100", eventValues);
                break;
            case 50:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "RankBattleNum 50", eventValues);
                break;
            case 30:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "RankBattleNum 30", eventValues);
                break;
            case 10:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "RankBattleNum 10", eventValues);
                break;
            case 5:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "RankBattleNum 5", eventValues);
                break;
            case 1:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "RankBattleNum 1", eventValues);
                break;
        }
    }

    /**
     * Sends events only for levels 10, 16, 20, 21 and 23, each under its own fixed event name.
     */
    public static void RankBattleLevel_edgameSDK(int nRankBattleLevel){

        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", nRankBattleLevel);
        eventValues.put("af_score", nRankBattleLevel);
        switch (nRankBattleLevel){
            case 10:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "王者1等级", eventValues);
                break;
            case 16:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "大师5等级", eventValues);
                break;
            case 20:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "大师1等级", eventValues);
                break;
            case 21:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "勇士5等级", eventValues);
                break;
            case 23:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "勇士3等级", eventValues);
                break;
        }
    }

    /**
     * Stages 1 to 10 each send a "Stage n" event, e.g. 7 sends "Stage 7"; stage 0 or 11 sends
     * nothing.
     */
    public static void StageComplete_edgameSDK(int nStage){
        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", nStage);
        eventValues.put("af_score", nStage);

        switch (nStage){
            case 10:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 10", eventValues);
                break;
            case 9:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 9", eventValues);
                break;
            case 8:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 8", eventValues);
                break;
            case 7:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 7", eventValues);
                break;
            case 6:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 6", eventValues);
                break;
            case 5:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 5", eventValues);
                break;
            case 4:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 4", eventValues);
                break;
            case 3:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 3", eventValues);
                break;
            case 2:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 2", eventValues);
                break;
            case 1:
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Stage 1", eventValues);
                break;
        }
    }

    /**
     * Sends a purchase event with the price string as revenue, the currency fixed to KRW and the
     * content type "money".
     */
    private static void reportPurchase(String productID, String price) {
        //针对Appsflyer的代码
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put(AFInAppEventParameterName.REVENUE,price);
        eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, "money");
        eventValues.put(AFInAppEventParameterName.CONTENT_ID,productID);
        eventValues.put(AFInAppEventParameterName.CURRENCY,"KRW");
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(),AFInAppEventType.PURCHASE, eventValues);

    }
    /**支付成功后调用此接口
     * @param productID   商品id
     * @param price   价格
     */
    public static void pay_edgameSDK(String productID, String price) {
        // Reports only to AppsFlyer; no server request is made for payments here.
        reportPurchase(productID, price);
    }
    /**用户登陆到游戏界面时调用此接口
     * @param nServerid   角色服务器id
     * @param nLv   玩家当前等级
     * @param strGameName   角色名
     */
    public static void login_edgameSDK(int nServerid, int nLv, String strGameName){
        // Stores the server id and role name for later level-up reports, as createplayer_edgameSDK
        // does.
        new ServerRequester(activity).startRoleLoginRequest(nServerid, nLv, strGameName);
        GameValue.setServerId(nServerid);
        GameValue.setGameName(strGameName);

    }

    /**
     * The activity parameter is used only within this method and does not replace the static
     * field.
     */
    public static void init_AppsFlyer(Activity activity) {
        final String DEV_KEY="YOUR_APPSFLYER_DEV_KEY";

        // On Android 6.0 and later, device info is gathered only if READ_PHONE_STATE is already
        // granted; this method never asks for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                GameValue.initDeviceInfo(activity);
            }
        } else {
            GameValue.initDeviceInfo(activity);
        }

        // Whatever values GameValue currently holds are handed to AppsFlyer before init and
        // startTracking, including when initDeviceInfo was skipped.
        AppsFlyerLib.getInstance().setImeiData(GameValue.getDeviceId());
        AppsFlyerLib.getInstance().setAndroidIdData(GameValue.getAndroidId());
        // All four conversion callbacks are empty, so attribution results are ignored.
        AppsFlyerLib.getInstance().init(DEV_KEY, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> stringStringMap) {

            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> stringStringMap) {

            }

            @Override
            public void onAttributionFailure(String s) {
            }
        });
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
    }

    /*
    登陆后把登录信息拼成Json通知调用方
     */
    public static void notifyLoginResult() {
        // Sets up the floating button after login using the stored activity, so this must follow
        // init_edgameSDK or init_FAB.
        init_FAB(activity);

        // Built by concatenation, e.g. loginid 42, loginkind 1 and token abc give
        // {"loginid":"42","loginkind":"1","token":"abc"}.
        String loginResult = "{\"loginid\":\"" +  GameValue.getLoginid() + "\",\"loginkind\":\"" +  GameValue.getLoginKind() + "\",\"token\":\"" +  GameValue.getToken() + "\"}";
        if(initState==2){  //由init_edgameSDK发起时回调调用方
            if (resultHandler!=null)
                resultHandler.HandlerResult(loginResult);
        }
    }

    /**
     * Floating Action Button init
     */

    public static void init_FAB(Activity activity) {
        // Replaces the stored activity, which later reports and the unbind then use.
        GameSDK.activity =  activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission, it opens the settings screen with request code 10 and
            // this call does not bind.
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 10);
            } else {
                bindFloatingService();
            }
        } else {
            bindFloatingService();
        }
    }

    /**
     * Clears the flag and reference before unbinding, so both are reset even if unbindService
     * throws, e.g. when the stored activity is not the one that bound.
     */
    public static void unbindFloatingService() {
        if(floatingBound) {
            floatingBound = false;
            floatingService = null;

            try {
                if (activity != null) {
                    activity.unbindService(serviceConnection);
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * isUserchange is unboxed, so it must not be null; the title is refreshed only when it is
     * true. Does nothing until the service has connected.
     */
    public static void updateFloatingWindow(boolean visible, Boolean isUserchange) {
        if (floatingBound) {
            if (floatingService != null) {
                floatingService.setMainVisible(visible);

                if(isUserchange) {
                    floatingService.updateTitle();
                }
            }
        }
    }

    /**
     * Does nothing while not bound, or before onServiceConnected has run.
     */
    public static void GameVisible(boolean visible) {
        if (floatingBound) {
            if (floatingService != null) {
                floatingService.setShown(visible);
            }
        }
    }

    /**
     * Binds on the stored activity, so unbindFloatingService only matches while that activity is
     * still the stored one.
     */
    private static void bindFloatingService() {
        floatingBound = true;
        Intent intent = new Intent(activity.getApplicationContext(), FloatingService.class);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the activity stored last by init_edgameSDK or init_FAB, or null before either has
     * run.
     */
    public static Activity getActivity() {
        return activity;
    }
}
