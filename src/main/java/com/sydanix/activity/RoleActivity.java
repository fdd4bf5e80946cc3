/*
 * Runs the account screen that follows a game login. It shows the name for the current login type
 * and badge icons driven by GameValue counters, and has buttons that open web pages, settings,
 * account binding and Facebook, Google or Naver linking. onCreate reads the launch kind, sets up
 * the three sign-in clients, copies the login fields from GameValue (also writing them to the
 * RoleData preferences when saving), then builds the views and refreshes the name and badges.
 * Child screens report back through onActivityResult, and network tasks report back through the
 * Handler fields. Every handler dismisses the shared progress dialog, so a dialog must be shown
 * before its task starts.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanix.GameSDK;
import com.sydanix.report.FbCompanySave;
import com.sydanix.report.GpNameBind;
import com.sydanix.report.FacebookLogin;
import com.sydanix.report.GooglePlayLogin;
import com.sydanix.report.NaverBind;
import com.sydanix.report.TokenCheck;
import com.sydanix.report.NaverLogin;
import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;
import com.sydanix.function.WindowSizer;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.Arrays;

import org.json.JSONObject;

public class RoleActivity extends Activity {
    /**
     * Launch mode read from the "Kind" extra. With 0 the screen saves the login data, starts a
     * token check and keeps the login button. Any other value hides the login button. With 1 the
     * settings screen also opens straight away.
     */
    private int kind = 0;
    /**
     * Set once a TokenCheck has been started from this screen; onCreate starts its silent check
     * only while this is still false.
     */
    private boolean refreshPending = false;
    /**
     * Slots by index: 0 opens the action page, 1 the cafe page, 2 the support page, 3 the bind or
     * role-info flow.
     */
    private ImageButton[] roleButtons = {null, null, null, null};
    private ImageButton loginButton;
    private ImageButton settingsButton;
    private TextView roleNameField;
    private TextView titleText;
    /**
     * Badge icons that match roleButtons by index: 0 action red point, 1 gift data, 2 QA red
     * point, 3 data red point.
     */
    private ImageView[] roleIcons = {null, null, null, null};
    private RelativeLayout maskLayout;
    private SharedPreferences prefs;
    private ProgressDialog progress;
    private String roleData;
    private String account;
    private String fastAccount;
    private String password;
    private String phoneTitle;
    private String fbNewId;
    private String fbName;
    private String fbPicture;
    private String gpId;
    private String gpName;
    private String naverId;
    private String naverName;
    /**
     * Snapshot of GameValue.getLoginKind taken by loadRoleData. It picks which name showRoleName
     * displays and whether the bind and support buttons act or fall back.
     */
    private int loginType;
    private AccessToken facebookToken;
    CallbackManager callbackManager;
    GoogleApiClient googleApiClient;
    /**
     * clientId and clientSecret are passed to OAuthLogin.init in initNaver.
     */
    private static String clientId = "YOUR_NAVER_CLIENT_ID";
    private static String clientSecret = "YOUR_NAVER_CLIENT_SECRET";
    /**
     * These statics are shared across instances and rewritten by initNaver on every onCreate.
     * naverLoginHandler and NaverProfileTask read them.
     */
    private static OAuthLogin naverLogin;
    private static Context appContext;
    private static String appName;
    /**
     * Written by parseNaverResponse on the background thread, then read in
     * NaverProfileTask.onPostExecute on the main thread.
     */
    private JSONObject naverResponse;

    @Override
    protected void onCreate(Bundle bundle) {
        // The Facebook SDK is initialised before anything else so that initFacebook can create its
        // CallbackManager and log app events.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(bundle);
        // Layout and view ids are resolved by name at run time through ResourceLookup, not through
        // generated constants.
        this.setContentView(ResourceLookup.getResourceId(this.getApplication(), "layout", "activity_role"));
        this.kind = this.getIntent().getIntExtra("Kind", 0);
        this.initFacebook();
        this.initGoogle();
        this.initNaver();
        // A fresh login (kind 0) persists the login fields. It then starts a token check with a
        // null handler, so no result comes back to this screen from that check.
        if(this.kind == 0) {
            this.loadRoleData(true);
            if(!this.refreshPending) {
                (new TokenCheck(this)).start(null);
                this.refreshPending = true;
            }
        } else {
            // For other kinds the fields are only refreshed from GameValue; nothing is written to
            // preferences.
            this.loadRoleData(false);
        }

        // Views must exist before showRoleName and updateRoleButtons run, because both write
        // straight into them.
        this.initViews();
        this.showRoleName();
        WindowSizer.applyFullScreenSize(this);
        // Sets badges and title; for kind 1 this call also opens the settings screen.
        this.updateRoleButtons(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // The back key is swallowed; the screen is left only through its own buttons.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK?false:super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up each view by resource name and routes every button to its click method. The four
     * role buttons are stored so their badges can be matched by index.
     */
    private void initViews() {
        this.maskLayout = (RelativeLayout)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "layout_mask"));
        this.roleNameField = (TextView)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "tView_Role_101"));
        this.roleIcons[0] = (ImageView)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "iView_Role_001_node"));
        this.roleIcons[1] = (ImageView)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "iView_Role_002_node"));
        this.roleIcons[2] = (ImageView)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "iView_Role_003_node"));
        this.roleIcons[3] = (ImageView)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "iView_Role_004_node"));
        this.titleText = (TextView)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "textView30"));
        this.loginButton = (ImageButton)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "Btn_Role_005"));
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleActivity.this.onLoginClicked(v);
            }
        });
        ImageButton closeButton = (ImageButton)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "Btn_Role_006"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleActivity.this.onCloseClicked(v);
            }
        });
        this.roleButtons[0] = (ImageButton)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "Btn_Role_001"));
        this.roleButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleActivity.this.onSdkActionClicked(v);
            }
        });
        this.roleButtons[1] = (ImageButton)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "Btn_Role_002"));
        this.roleButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleActivity.this.onCafeClicked(v);
            }
        });
        this.roleButtons[2] = (ImageButton)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "Btn_Role_003"));
        this.roleButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleActivity.this.onSupportClicked(v);
            }
        });
        this.roleButtons[3] = (ImageButton)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "Btn_Role_004"));
        this.roleButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleActivity.this.onBindClicked(v);
            }
        });
        this.settingsButton = (ImageButton)this.findViewById(ResourceLookup.getResourceId(this.getApplication(), "id", "Btn_Role_007"));
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleActivity.this.onSettingClicked(v);
            }
        });
        // Login kinds 5, 6 and 7 are the ones showRoleName maps to the Facebook, Google and Naver
        // names; the settings button is hidden for them.
        if(GameValue.getLoginKind() == 5 || GameValue.getLoginKind() == 6 || GameValue.getLoginKind() == 7) {
            this.settingsButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Copies the current login fields from GameValue into this activity. With save set, it also
     * writes them to the private RoleData preferences. GPPhoto is written straight from GameValue
     * because no field holds it. commit writes synchronously, so the values are stored before the
     * caller redraws.
     */
    private void loadRoleData(boolean save) {
        this.account = GameValue.getAccount();
        this.fastAccount = GameValue.getFastAccount();
        this.password = GameValue.getPassword();
        this.loginType = GameValue.getLoginKind();
        this.phoneTitle = GameValue.getPhoneTitle();
        this.fbNewId = GameValue.getFbId();
        this.fbName = GameValue.getFbName();
        this.fbPicture = GameValue.getFbPicture();
        this.gpId = GameValue.getGpId();
        this.gpName = GameValue.getGpName();
        this.naverId = GameValue.getNaverId();
        this.naverName = GameValue.getNaverName();
        if(save) {
            // roleData is re-read from the launch intent on every save, including saves after
            // child results, so it always holds the value the screen was started with.
            this.roleData = this.getIntent().getStringExtra("roledata");
            this.prefs = this.getSharedPreferences(
                    "RoleData", MODE_PRIVATE);
            this.prefs.edit().putString("Account", this.account)
                    .putString("PassWord", this.password)
                    .putString("FastAccount", this.fastAccount)
                    .putString("PhoneTitle", this.phoneTitle)
                    .putString("FBNewID", this.fbNewId)
                    .putString("FBName", this.fbName)
                    .putString("FBpicture", this.fbPicture)
                    .putString("GPID", this.gpId)
                    .putString("GPName", this.gpName)
                    .putString("NaverID", this.naverId)
                    .putString("NaverName", this.naverName)
                    .putString("GPPhoto", GameValue.getGpPhoto())
                    .putInt("LoginType", this.loginType)
                    .commit();
        }

    }

    /**
     * Chooses the display name by login type: 1 fast account, 5 Facebook name, 6 Google name, 7
     * Naver name, anything else the plain account. An empty name shows the fallback text. A null
     * name is not equal to "", so it goes to setText instead. Example: loginType 6 with gpName ""
     * shows the fallback.
     */
    private void showRoleName() {
        if(this.loginType == 1) {
            if(!"".equals(this.fastAccount)) {
                this.roleNameField.setText(this.fastAccount);
            } else {
                this.roleNameField.setText("not thing");
            }
        } else if(this.loginType == 5) {
            if(!"".equals(this.fbName)) {
                this.roleNameField.setText(this.fbName);
            } else {
                this.roleNameField.setText("not thing");
            }
        } else if(this.loginType == 6) {
            if(!"".equals(this.gpName)) {
                this.roleNameField.setText(this.gpName);
            } else {
                this.roleNameField.setText("not thing");
            }
        } else if(this.loginType == 7) {
            if(!"".equals(this.naverName)) {
                this.roleNameField.setText(this.naverName);
            } else {
                this.roleNameField.setText("not thing");
            }
        } else if(!"".equals(this.account)) {
            this.roleNameField.setText(this.account);
        } else {
            this.roleNameField.setText("not thing");
        }

    }

    /**
     * Each badge is visible only while its GameValue counter is above zero. For example, a QA red
     * point of 2 shows roleIcons[2] and a value of 0 hides it.
     */
    private void updateRoleButtons(int type) {
        int resId;
        if(GameValue.getDataRedPoint() > 0) {
            this.roleIcons[3].setVisibility(View.VISIBLE);
        } else {
            this.roleIcons[3].setVisibility(View.INVISIBLE);
        }

        // Only login type 1 replaces the title with String_046; every other type keeps the title
        // from the layout.
        if(this.loginType == 1) {
            resId = ResourceLookup.getResourceId(this.getApplication(), "string", "String_046");
            this.titleText.setText(resId);
        }

        if(GameValue.getActionRedPoint() > 0) {
            this.roleIcons[0].setVisibility(View.VISIBLE);
        } else {
            this.roleIcons[0].setVisibility(View.INVISIBLE);
        }

        if(GameValue.getGiftData() > 0) {
            this.roleIcons[1].setVisibility(View.VISIBLE);
        } else {
            this.roleIcons[1].setVisibility(View.INVISIBLE);
        }

        if(GameValue.getQaRedPoint() > 0) {
            this.roleIcons[2].setVisibility(View.VISIBLE);
        } else {
            this.roleIcons[2].setVisibility(View.INVISIBLE);
        }

        if(this.kind != 0) {
            this.loginButton.setVisibility(View.INVISIBLE);
        }

        // This runs on every refresh, so a kind 1 screen reopens settings each time a result path
        // calls this method.
        if(this.kind == 1) {
            this.onSettingClicked(this.settingsButton);
        }

    }

    /**
     * Registers the Facebook login callback used by settings choice 4. On success it requests the
     * user's profile. The graph callback collects the business-scoped ids and picture, shows the
     * progress dialog and hands the data to FbCompanySave, whose result arrives in
     * facebookBindHandler.
     */
    private void initFacebook() {
        this.callbackManager = CallbackManager.Factory.create();
        AppEventsLogger.activateApp(this.getApplication());
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                RoleActivity.this.facebookToken = loginResult.getAccessToken();
                GraphRequest request = GraphRequest.newMeRequest(RoleActivity.this.facebookToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String picture;
                        // Pairs of (app id, business-scoped user id)
                        String[] idArray = new String[object.optJSONObject("ids_for_business").optJSONArray("data").length() * 2];
                        // Shown here so facebookBindHandler has a dialog to dismiss when the save
                        // finishes.
                        RoleActivity.this.progress = ProgressDialog.show(RoleActivity.this, "", "Loading", false);
                        FbCompanySave companySave = new FbCompanySave(RoleActivity.this);

                        for(int i = 0; i < object.optJSONObject("ids_for_business").optJSONArray("data").length(); ++i) {
                            String id = object.optJSONObject("ids_for_business").optJSONArray("data").optJSONObject(i).optString("id");
                            String appid = object.optJSONObject("ids_for_business").optJSONArray("data").optJSONObject(i).optJSONObject("app").optString("id");
                            idArray[i * 2] = appid;
                            idArray[i * 2 + 1] = id;
                        }

                        picture = object.optJSONObject("picture").optJSONObject("data").optString("url");
                        // optString returns a string rather than null for a missing key, so this
                        // check passes whenever the picture object chain resolves.
                        if(picture != null) {
                            GameValue.setFbPicture(picture);
                        }

                        companySave.saveFbCompany(object.optString("token_for_business"), object.optString("name"), idArray, RoleActivity.this.facebookBindHandler);
                        // Logs out of the Facebook session once the profile values have been
                        // handed off; the bind goes on using the collected values.
                        LoginManager.getInstance().logOut();
                    }
                });
                Bundle parameters = new Bundle();
                // The graph callback reads the name, picture, ids_for_business and
                // token_for_business fields from this list.
                parameters.putString("fields", "id,name,link, picture.type(normal),ids_for_business,token_for_business");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error leave the screen unchanged; no dialog is shown, so nothing needs
            // dismissing.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    /**
     * Builds a Google sign-in client that also requests email. It is not connected here;
     * signOutGoogle connects it when needed.
     */
    private void initGoogle() {
        GoogleSignInOptions gso = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestEmail().build();
        this.googleApiClient = (new GoogleApiClient.Builder(this)).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    private void initNaver() {
        // The app name passed to the Naver login library comes from the String_069 resource.
        appName = this.getString(ResourceLookup.getResourceId(this.getApplication(), "string", "String_069"));
        appContext = this.getApplicationContext();
        OAuthLoginDefine.DEVELOPER_VERSION = true;
        naverLogin = OAuthLogin.getInstance();
        naverLogin.init(appContext, clientId, clientSecret, appName);
    }

    /**
     * Keeps only the "response" object of the profile reply. Any parse failure is swallowed, so
     * naverResponse keeps its previous value, which is null until a parse succeeds.
     */
    private void parseNaverResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            this.naverResponse = json.getJSONObject("response");
        } catch (Throwable ignored) {
        }

    }

    private void onLoginClicked(View v) {
        // Login kind 1 asks for confirmation first. Both paths then open LoginActivity with
        // openkind 0, reset the GameValue session and finish this screen.
        if(GameValue.getLoginKind() == 1) {
            int messageId = ResourceLookup.getResourceId(this.getApplication(), "string", "String_081");
            int okId = ResourceLookup.getResourceId(this.getApplication(), "string", "String_044");
            int cancelId = ResourceLookup.getResourceId(this.getApplication(), "string", "String_045");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("").setMessage(messageId).setNegativeButton(cancelId, null).setPositiveButton(okId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(RoleActivity.this, LoginActivity.class);
                    intent.putExtra("openkind", 0);
                    RoleActivity.this.startActivityForResult(intent, 1);
                    GameValue.resetSession();
                    RoleActivity.this.finish();
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("openkind", 0);
            this.startActivityForResult(intent, 1);
            GameValue.resetSession();
            this.finish();
        }

    }

    /**
     * Returns RESULT_OK to the caller. A kind 0 launch reports the login result to GameSDK; other
     * kinds ask GameSDK to update the floating window.
     */
    private void onCloseClicked(View v) {
        this.setResult(RESULT_OK);
        if(this.kind == 0) {
            GameSDK.notifyLoginResult();
        } else {
            GameSDK.updateFloatingWindow(true, true);
        }

        this.finish();
    }

    private void onBindClicked(View v) {
        // Non-fast logins validate the token first; roleInfoHandler opens RoleInfoActivity only
        // when the check succeeds. Login type 1 goes to settings instead.
        if(this.loginType != 1) {
            this.progress = ProgressDialog.show(this, "", "Loading", false);
            (new TokenCheck(this)).start(this.roleInfoHandler);
            this.refreshPending = true;
        } else {
            Intent i = new Intent(this.getApplication(), SettingActivity.class);
            this.startActivityForResult(i, 13);
        }

    }

    private void onSdkActionClicked(View v) {
        // Query data for the web page. For example, loginid 12, gameid 3 and token t give
        // "loginid=12&gameid=3&token=t".
        String data = "loginid=" + GameValue.getLoginid() + "&gameid=" + GameValue.getGameid() + "&token=" + GameValue.getToken();
        int resId = ResourceLookup.getResourceId(this.getApplication(), "string", "String_022");
        Intent intent;
        // From Android M on, the page opens only once overlay permission is granted. Without it,
        // the system permission screen opens with request code 10, and the badge stays until a
        // later press succeeds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(this)) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivityForResult(intent, 10);
            } else {
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("kind", 1);
                intent.putExtra("url", GameValue.getLoginUrl() + ":17168/sdkaction.html");
                intent.putExtra("data", data);
                intent.putExtra("title", resId);
                this.startActivityForResult(intent, 5);
                // The badge is hidden locally and its GameValue counter is cleared, so later
                // refreshes keep it hidden.
                this.roleIcons[0].setVisibility(View.INVISIBLE);
                GameValue.clearActionRedPoint();
            }
        } else {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("kind", 1);
            intent.putExtra("url", GameValue.getLoginUrl() + ":17168/sdkaction.html");
            intent.putExtra("data", data);
            intent.putExtra("title", resId);
            this.startActivityForResult(intent, 5);
            this.roleIcons[0].setVisibility(View.INVISIBLE);
            GameValue.clearActionRedPoint();
        }

    }

    /**
     * Follows the same overlay-permission rule as the action page. This page is opened with kind 0
     * and no query data, and opening it clears the gift badge.
     */
    private void onCafeClicked(View v) {
        int resId = ResourceLookup.getResourceId(this.getApplication(), "string", "String_023");
        Intent intent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(this)) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivityForResult(intent, 10);
            } else {
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("kind", 0);
                intent.putExtra("url", "http://community.example/cafe");
                intent.putExtra("title", resId);
                this.startActivityForResult(intent, 5);
                this.roleIcons[1].setVisibility(View.INVISIBLE);
                GameValue.clearGiftData();
            }
        } else {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("kind", 0);
            intent.putExtra("url", "http://community.example/cafe");
            intent.putExtra("title", resId);
            this.startActivityForResult(intent, 5);
            this.roleIcons[1].setVisibility(View.INVISIBLE);
            GameValue.clearGiftData();
        }

    }

    private void onSupportClicked(View v) {
        // Login type 1 gets a String_138 toast instead of the support page. Other types open it,
        // with the same overlay-permission rule and query data as the action page, and clear the
        // QA badge.
        if(this.loginType != 1) {
            String data = "loginid=" + GameValue.getLoginid() + "&gameid=" + GameValue.getGameid() + "&token=" + GameValue.getToken();
            int resId = ResourceLookup.getResourceId(this.getApplication(), "string", "String_024");
            Intent intent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(!Settings.canDrawOverlays(this)) {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivityForResult(intent, 10);
                } else {
                    intent = new Intent(this, WebActivity.class);
                    intent.putExtra("kind", 1);
                    intent.putExtra("url", GameValue.getLoginUrl() + ":17178/support.html");
                    intent.putExtra("data", data);
                    intent.putExtra("title", resId);
                    this.startActivityForResult(intent, 5);
                    this.roleIcons[2].setVisibility(View.INVISIBLE);
                    GameValue.clearQaRedPoint();
                }
            } else {
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("kind", 1);
                intent.putExtra("url", GameValue.getLoginUrl() + ":17178/support.html");
                intent.putExtra("data", data);
                intent.putExtra("title", resId);
                this.startActivityForResult(intent, 5);
                this.roleIcons[2].setVisibility(View.INVISIBLE);
                GameValue.clearQaRedPoint();
            }
        } else {
            String message = this.getString(ResourceLookup.getResourceId(this.getApplication(), "string", "String_138"));
            GameValue.showToast(this, message);
        }
    }

    /**
     * The user's choice comes back through onActivityResult with request code 13 and is dispatched
     * by onSettingSelected.
     */
    private void onSettingClicked(View v) {
        Intent i = new Intent(this.getApplication(), SettingActivity.class);
        this.startActivityForResult(i, 13);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves any touch not consumed by a view unhandled by this activity.
        return false;
    }

    /**
     * Hides the mask, then starts the flow matching the settings choice. 1 changes the password
     * (request 9). 2 and 3 open BindOldAccActivity with type 2 or 4 (request 7). 4 starts a
     * Facebook login that reports to the callback from initFacebook. 5 starts Google sign-in
     * (request 101). 6 starts Naver login. Any other value only hides the mask.
     */
    public void onSettingSelected(int reskind) {
        Intent intent;
        this.maskLayout.setVisibility(View.INVISIBLE);
        switch(reskind) {
        case 1:
            intent = new Intent(this.getApplication(), ChangePassActivity.class);
            this.startActivityForResult(intent, 9);
            break;
        case 2:
            intent = new Intent(this.getApplication(), BindOldAccActivity.class);
            intent.putExtra("type", 2);
            this.startActivityForResult(intent, 7);
            break;
        case 3:
            intent = new Intent(this.getApplication(), BindOldAccActivity.class);
            intent.putExtra("type", 4);
            this.startActivityForResult(intent, 7);
            break;
        case 4:
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
            break;
        case 5:
            this.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(this.googleApiClient), 101);
            this.signOutGoogle();
            break;
        case 6:
            naverLogin.startOauthLoginActivity(this, this.naverLoginHandler);
        }

    }

    /**
     * Connects the Google client and, once connected, signs out, clears the default account and
     * disconnects. The sign-out runs asynchronously after this method returns. A null client does
     * nothing.
     */
    private void signOutGoogle() {
        if(this.googleApiClient != null) {
            this.googleApiClient.connect();
            // The callback is registered after connect is requested; it fires when the connection
            // completes.
            this.googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    if(RoleActivity.this.googleApiClient.isConnected()) {
                        Auth.GoogleSignInApi.signOut(RoleActivity.this.googleApiClient).setResultCallback(new ResultCallback() {
                            @Override
                            public void onResult(@NonNull Result status) {
                                // The untyped ResultCallback receives a Status here, so it is cast
                                // and passed to the typed method.
                                this.onSignOutResult((Status)status);
                            }

                            public void onSignOutResult(@NonNull Status status) {
                                if(RoleActivity.this.googleApiClient.isConnected()) {
                                    RoleActivity.this.googleApiClient.clearDefaultAccountAndReconnect();
                                    RoleActivity.this.googleApiClient.disconnect();
                                }

                            }
                        });
                    }

                }

                @Override
                public void onConnectionSuspended(int i) {
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook CallbackManager first, so a login started by settings
        // choice 4 reaches the callback registered in initFacebook. The request code then decides
        // the local follow-up.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        // Bind results (6 and 7) and the default case, such as password change 9 or web pages 5,
        // reload and save the login data, then redraw the name and badges.
        case 6:
        case 7:
            this.loadRoleData(true);
            this.updateRoleButtons(1);
            this.showRoleName();
            break;
        case 10:
            // After the overlay permission screen or RoleInfoActivity, only the badges and title
            // are refreshed.
            this.updateRoleButtons(2);
            break;
        case 13:
            if(resultCode == RESULT_OK) {
                // A zero or missing reskind reaches onSettingSelected as 0, which only hides the
                // mask.
                int reskind = data.getIntExtra("reskind", 0);
                this.onSettingSelected(reskind);
            }
            break;
        case 101:
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            this.handleGoogleSignIn(result);
            break;
        default:
            this.loadRoleData(true);
            this.updateRoleButtons(1);
            this.showRoleName();
        }

    }

    /**
     * A failed sign-in is ignored. On success it shows the progress dialog, binds the account id
     * and given name through GpNameBind with googleBindHandler, and stores the photo URL in
     * GameValue. A later loadRoleData(true) then persists it under GPPhoto.
     */
    private void handleGoogleSignIn(GoogleSignInResult result) {
        if(result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            this.progress = ProgressDialog.show(this, "", "Loading", false);
            GpNameBind gpNameBind = new GpNameBind(this);
            gpNameBind.bindGp(acct.getId(), acct.getGivenName(), this.googleBindHandler);
            Uri data = acct.getPhotoUrl();
            if(data != null) {
                GameValue.setGpPhoto(data.toString());
            }
        }

    }

    /**
     * Receives FbCompanySave's outcome in the "sendresult" and "senddata" bundle keys. A failure
     * shows the message in an alert. A success replaces the dialog and runs FacebookLogin with the
     * id and name now in GameValue, finishing in roleLoadHandler.
     */
    Handler facebookBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoleActivity.this.progress.dismiss();
            Bundle bData = msg.getData();
            String getmsg = bData.getString("senddata");
            boolean result = bData.getBoolean("sendresult");
            if(!result) {
                int buttonSign = ResourceLookup.getResourceId(RoleActivity.this.getApplication(), "string", "String_044");
                (new AlertDialog.Builder(RoleActivity.this)).setMessage(getmsg).setPositiveButton(buttonSign, null).show();
            } else {
                String fbId = GameValue.getFbId();
                String fbName = GameValue.getFbName();
                RoleActivity.this.progress = ProgressDialog.show(RoleActivity.this, "", "Loading", false);
                (new FacebookLogin(RoleActivity.this)).start(fbId, fbName, RoleActivity.this.roleLoadHandler);
            }

        }
    };
    /**
     * Mirrors facebookBindHandler for GpNameBind, then runs GooglePlayLogin with the Google id and
     * name from GameValue.
     */
    Handler googleBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoleActivity.this.progress.dismiss();
            Bundle bData = msg.getData();
            String getmsg = bData.getString("senddata");
            boolean result = bData.getBoolean("sendresult");
            if(!result) {
                int buttonSign = ResourceLookup.getResourceId(RoleActivity.this.getApplication(), "string", "String_044");
                (new AlertDialog.Builder(RoleActivity.this)).setMessage(getmsg).setPositiveButton(buttonSign, null).show();
            } else {
                String gpId = GameValue.getGpId();
                String gpName = GameValue.getGpName();
                RoleActivity.this.progress = ProgressDialog.show(RoleActivity.this, "", "Loading", false);
                (new GooglePlayLogin(RoleActivity.this)).start(gpId, gpName, RoleActivity.this.roleLoadHandler);
            }

        }
    };
    /**
     * Mirrors facebookBindHandler for NaverBind, then runs NaverLogin with the Naver id and name
     * from GameValue.
     */
    Handler naverBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoleActivity.this.progress.dismiss();
            Bundle bData = msg.getData();
            String getmsg = bData.getString("senddata");
            boolean result = bData.getBoolean("sendresult");
            if(!result) {
                int buttonSign = ResourceLookup.getResourceId(RoleActivity.this.getApplication(), "string", "String_044");
                (new AlertDialog.Builder(RoleActivity.this)).setMessage(getmsg).setPositiveButton(buttonSign, null).show();
            } else {
                String naverId = GameValue.getNaverId();
                String naverName = GameValue.getNaverName();
                RoleActivity.this.progress = ProgressDialog.show(RoleActivity.this, "", "Loading", false);
                (new NaverLogin(RoleActivity.this)).start(naverId, naverName, RoleActivity.this.roleLoadHandler);
            }

        }
    };
    /**
     * Final step of the three social logins. On success it saves the refreshed login data and
     * redraws the badges and name; on failure it shows the server message.
     */
    Handler roleLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoleActivity.this.progress.dismiss();
            Bundle bData = msg.getData();
            String getmsg = bData.getString("senddata");
            boolean result = bData.getBoolean("sendresult");
            if(!result) {
                int buttonSign = ResourceLookup.getResourceId(RoleActivity.this.getApplication(), "string", "String_044");
                (new AlertDialog.Builder(RoleActivity.this)).setMessage(getmsg).setPositiveButton(buttonSign, null).show();
            } else {
                RoleActivity.this.loadRoleData(true);
                RoleActivity.this.updateRoleButtons(1);
                RoleActivity.this.showRoleName();
            }

        }
    };
    /**
     * Result of the token check started by the bind button. On success it opens RoleInfoActivity
     * with request code 10, so its return refreshes only the badges.
     */
    Handler roleInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoleActivity.this.progress.dismiss();
            Bundle bData = msg.getData();
            String getmsg = bData.getString("senddata");
            boolean result = bData.getBoolean("sendresult");
            if(!result) {
                int buttonSign = ResourceLookup.getResourceId(RoleActivity.this.getApplication(), "string", "String_044");
                (new AlertDialog.Builder(RoleActivity.this)).setMessage(getmsg).setPositiveButton(buttonSign, null).show();
            } else {
                RoleActivity.this.refreshPending = true;
                Intent intent = new Intent(RoleActivity.this.getApplication(), RoleInfoActivity.class);
                RoleActivity.this.startActivityForResult(intent, 10);
            }

        }
    };
    /**
     * Called by the Naver library when its login screen closes. Success fetches the profile off
     * the main thread. Failure shows and logs the library's last error code and description.
     */
    private OAuthLoginHandler naverLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            if(success) {
                (RoleActivity.this.new NaverProfileTask()).execute();
            } else {
                String errorCode = RoleActivity.naverLogin.getLastErrorCode(RoleActivity.appContext).getCode();
                String errorDesc = RoleActivity.naverLogin.getLastErrorDesc(RoleActivity.appContext);
                Toast.makeText(RoleActivity.appContext, "errorCode:" + errorCode + ", errorDesc:" + errorDesc, Toast.LENGTH_SHORT).show();
                Log.e("errorCode", errorCode);
                Log.e("errorDesc", errorDesc);
            }

        }
    };

    // Fetches the Naver profile after login and binds it to the game account.
    private class NaverProfileTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both calls run in doInBackground because requestApi performs a network request.
            String accessToken = RoleActivity.naverLogin.getAccessToken(RoleActivity.appContext);
            String apiResult = RoleActivity.naverLogin.requestApi(RoleActivity.appContext, accessToken, "https://openapi.naver.com/v1/nid/me");
            RoleActivity.this.parseNaverResponse(apiResult);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread. It shows the dialog that naverBindHandler dismisses, binds
            // the parsed id and name, then logs out of the Naver session.
            RoleActivity.this.progress = ProgressDialog.show(RoleActivity.this, "", "Loading", false);
            (new NaverBind(RoleActivity.this)).bindNaver(RoleActivity.this.naverResponse.optString("id"), RoleActivity.this.naverResponse.optString("name"), RoleActivity.this.naverBindHandler);
            RoleActivity.naverLogin.logout(RoleActivity.appContext);
        }
    }
}
