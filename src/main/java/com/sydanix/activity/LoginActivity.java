/*
 * Presents the login screen and signs the player in by one of five routes: guest, the account
 * screen, Facebook, Google or Naver. It can also repeat the last saved route without any tap.
 * onCreate sets up each provider SDK, then reads the launch intent and the saved credentials in
 * the "RoleData" preferences, and wires the buttons. When the intent carries openkind 1, it calls
 * loginWithSavedType straight away. Each route passes its identifiers to a report-layer login
 * object along with loginResultHandler, which either shows the error text or opens RoleActivity
 * with the returned data. The loginInProgress flag blocks a second provider launch until a
 * callback or onActivityResult clears it.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;
import com.sydanix.function.WindowSizer;
import com.sydanix.report.EquipmentQuery;
import com.sydanix.report.FacebookLogin;
import com.sydanix.report.GooglePlayLogin;
import com.sydanix.report.LoginTask;
import com.sydanix.report.NaverLogin;
import com.sydanix.report.PasswordLogin;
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
import com.google.android.gms.common.api.ResultCallback;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends Activity{
    /**
     * Request codes sent to startActivityForResult and matched in onActivityResult. REQ_LOGIN is
     * also passed to the account screen as its "type" extra, where any value other than 2 selects
     * account-name login rather than phone login.
     */
    private final static int RC_SIGN_IN = 101;
    private final static int REQ_CREATE_ACCOUNT = 2;
    private final static int REQ_BACKGROUND_LOGIN = 3;
    private final static int REQ_LOGIN = 4;

    private ProgressDialog progressDialog;
    /**
     * Comes from the "openkind" extra; only 1 triggers an automatic login in onCreate.
     */
    private int openKind;
    private String account;
    private String password;
    private String fastAccount;
    private String phoneTitle;
    /**
     * Saved route that loginWithSavedType switches on: 1 guest account, 2 password with a country
     * title, 3 and 4 password, 5 Facebook, 6 Google, 7 Naver. Any other value just re-enables the
     * buttons.
     */
    private int loginType;
    private String fbNewId;
    private String fbName;
    private String gpId;
    private String gpName;
    private String naverName;
    private String naverId;
    private TextView guestLoginView;
    private ImageButton accountLoginButton;
    private ImageButton naverLoginButton;
    private ImageButton facebookLoginButton;
    private ImageButton googleLoginButton;
    /**
     * Set when a provider screen or the account screen is launched, so repeated taps do nothing.
     * It is cleared by the provider callbacks and at the top of onActivityResult.
     */
    private boolean loginInProgress;

    // Google Client
    GoogleApiClient googleApiClient;
    // Facebook Loginmgr
    CallbackManager facebookCallbackManager;
    private AccessToken facebookAccessToken;


    /* NAVER openapi 아이디는 애플리케이션등록 완료시 발급받은 Client ID가 아래 값으로 설정되어야 함*/
    private static String naverClientId = "YOUR_NAVER_CLIENT_ID";
    private static String naverClientSecret = "YOUR_NAVER_CLIENT_SECRET";
    private static String naverAppName;
    private static OAuthLogin naverOAuthLogin;
    /**
     * Holds the application context rather than the activity, for the static Naver client calls
     * made from the handler and the background task.
     */
    private static Context activityContext;
    /**
     * The "response" object of the Naver profile reply. It is written on the background thread in
     * doInBackground and read in onPostExecute on the UI thread.
     */
    private JSONObject naverProfile;

    /**
     * sdkInitialize runs first so the SDK is ready before initFacebookLogin creates its callback
     * manager. loadSavedAccount must precede the openKind check, and bindButtons must precede
     * loginWithSavedType, because that method toggles the buttons it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //Facebook SDK 초기화
        FacebookSdk.sdkInitialize(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_login"));

        // Caches a localized string in the shared GameValue holder, resolving the resource id by
        // name at runtime.
        GameValue.ErrorString = getString(ResourceLookup.getResourceId(getApplication(), "string", "String_050"));
        initFacebookLogin();
        initGoogleClient();
        initPlaceholder();
        initNaverLogin();
        loadSavedAccount();
        bindButtons();
        WindowSizer.applyFullScreenSize(this);

        // Without openkind 1 nothing is sent until the user taps a route.
        if(openKind == 1)
            loginWithSavedType();
    }

    /**
     * The Back key returns false without reaching the superclass, so its default handling is
     * skipped and Back does not leave this screen. Every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*******************************************************NAVER 연동********************************************************/
    private OAuthLoginHandler naverLoginHandler = new OAuthLoginHandler() {
        // Runs when the Naver login screen returns. It always clears the flag. On success it
        // fetches the profile off the UI thread; on failure it only logs the SDK's last error code
        // and description, and the buttons stay usable.
        @Override
        public void run(boolean success) {
            loginInProgress = false;
            if (success) {
                new NaverProfileTask().execute();

            } else {
                String errorCode = naverOAuthLogin.getLastErrorCode(activityContext).getCode();
                String errorDesc = naverOAuthLogin.getLastErrorDesc(activityContext);
                Log.e("errorCode", errorCode);
                Log.e("errorDesc", errorDesc);
            }

        }
    };

    /**
     * Must run before startNaverLogin, because it fills the static client and context used by
     * naverLoginHandler and NaverProfileTask. The application name comes from a string resource
     * looked up by name.
     */
    private void initNaverLogin(){
        OAuthLoginDefine.DEVELOPER_VERSION = true;
        naverAppName = getString(ResourceLookup.getResourceId(getApplication(), "string", "String_069"));
        activityContext = getApplicationContext();
        naverOAuthLogin = OAuthLogin.getInstance();
        naverOAuthLogin.init(activityContext, naverClientId, naverClientSecret, naverAppName);
    }

    /**
     * Keeps only the nested "response" object. Any parse error, including a null reply, is
     * swallowed and leaves naverProfile as it was.
     */
    private void parseNaverProfile(String data)
    {
        try {
            naverProfile = new JSONObject(data).getJSONObject("response");
        } catch (Throwable ex)
        {}
    }

   /**
    * The token lookup and profile request run in doInBackground because they go over the network.
    * onPostExecute then hands the profile's "id" and "name" to NaverLogin on the UI thread.
    */
   private class NaverProfileTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute(){
        }

        @Override
        protected Void doInBackground(Void... params) {
            String accessToken = naverOAuthLogin.getAccessToken(activityContext);

            // requestApi returns the raw reply body as text, which parseNaverProfile turns into
            // naverProfile.
            String info = naverOAuthLogin.requestApi(activityContext,accessToken, "https://openapi.naver.com/v1/nid/me");
            parseNaverProfile(info);

            return null;
        }

        @Override
        protected void onPostExecute(Void postResult){
            // The dialog is dismissed in loginResultHandler once NaverLogin reports back.
            progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
            new NaverLogin(LoginActivity.this).start(naverProfile.optString("id"), naverProfile.optString("name"), loginResultHandler);
            // Clears the Naver session once its id and name have been handed on.
            naverOAuthLogin.logout(activityContext);
        }

    }
    /*********************************************페이스북 연동, 초기화**************************************************/
    private void initFacebookLogin()
    {
        // Facebook delivers login results through this manager only when onActivityResult forwards
        // them to it.
        facebookCallbackManager = CallbackManager.Factory.create();
        AppEventsLogger.activateApp(getApplication());
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
            new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Clears the guard before the Graph request, so the buttons accept taps again
                    // while the profile is still loading.
                    loginInProgress = false;
                    facebookAccessToken = loginResult.getAccessToken();


                    // 앱 바인딩된 id & cloned_id 얻어오기
                    GraphRequest request = GraphRequest.newMeRequest(facebookAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject fbdata, GraphResponse res) {
                                // application level scoped user id
                                String[] fbIds = new String[fbdata.optJSONObject("ids_for_business").optJSONArray("data").length() * 2];
                                progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
                                FacebookLogin fbLogin = new FacebookLogin(LoginActivity.this);
                                for(int i=0; i<fbdata.optJSONObject("ids_for_business").optJSONArray("data").length(); i++)
                                {
                                    String fbId = fbdata.optJSONObject("ids_for_business").optJSONArray("data").optJSONObject(i).optString("id");
                                    String appId = fbdata.optJSONObject("ids_for_business").optJSONArray("data").optJSONObject(i).optJSONObject("app").optString("id");
                                    fbIds[2*i]=appId;
                                    fbIds[2*i+1] = fbId;
                                }
                                // Stores the profile picture URL in GameValue so later screens can
                                // read it through that holder.
                                String fbphoto = fbdata.optJSONObject("picture").optJSONObject("data").optString("url");
                                if(fbphoto!=null){
                                    GameValue.setFbPicture(fbphoto);
                                }


                                // Sends token_for_business as the key, with the name and the
                                // app/user id pairs. The Facebook session is then logged out so it
                                // does not carry over.
                                fbLogin.startWithSaveData(fbdata.optString("token_for_business"), fbdata.optString("name"), fbIds, loginResultHandler);
                                LoginManager.getInstance().logOut();

                            }
                        });

                    Bundle parameters = new Bundle();
                    // These fields must include ids_for_business, token_for_business and picture,
                    // because the callback above reads each of them.
                    parameters.putString("fields", "id,name,link,picture.type(normal),ids_for_business,token_for_business");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    loginInProgress = false;
                }

                @Override
                public void onError(FacebookException e) {
                    loginInProgress = false;
                }
            });
    }

    /*********************************************구글 연동, 초기화**************************************************/
    private void initGoogleClient(){

        // Uses the default sign-in plus email. The client is only built here; startGoogleLogin
        // takes the sign-in intent from it, and signOutGoogle connects it later.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();
        googleApiClient = new GoogleApiClient.Builder(this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build();
    }

    private void initPlaceholder(){

    }

    /********************************************** LOGIN MGR ******************************************************/
    private void loadSavedAccount() {

        // The gameid and channel extras are applied only on an automatic launch (openkind 1).
        Intent prevIntent = getIntent();
        openKind = prevIntent.getIntExtra("openkind", 0);
        if (openKind == 1) {
            GameValue.setGameAndChannel(prevIntent.getIntExtra("gameid", 0), prevIntent.getIntExtra("channel", 0));
        }

        // Every saved value defaults to empty or 0 when absent. A loginType of 0 therefore means
        // nothing is logged in automatically.
        SharedPreferences savedRoleData = getSharedPreferences("RoleData", MODE_PRIVATE);
        loginType = savedRoleData.getInt("LoginType", 0);
        account = savedRoleData.getString("Account", "");
        password = savedRoleData.getString("PassWord", "");
        fastAccount = savedRoleData.getString("FastAccount", "");
        phoneTitle = savedRoleData.getString("PhoneTitle", "");

        fbNewId = savedRoleData.getString("FBNewID", "");
        fbName = savedRoleData.getString("FBName", "");
        String fbPhoto = savedRoleData.getString("FBpicture", "");
        gpId = savedRoleData.getString("GPID", "");
        gpName = savedRoleData.getString("GPName", "");
        naverId = savedRoleData.getString("NaverID", "");
        naverName = savedRoleData.getString("NaverName", "");
        String gpPhoto = savedRoleData.getString("GPPhoto", "");
        // Both photos are pushed into GameValue even when empty, replacing whatever it held
        // before.
        GameValue.setFbPicture(fbPhoto);
        GameValue.setGpPhoto(gpPhoto);
    }

    /**
     * Looks up each view by resource name at runtime and routes its click to one login path. The
     * guest text opens the choice dialog instead of logging in directly.
     */
    private void bindButtons() {
        loginInProgress = false;
        guestLoginView = (TextView) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "textView20"));
        guestLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginChoiceDialog(view);
            }
        });
        googleLoginButton = (ImageButton) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_login_002"));
        googleLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startGoogleLogin(view);
            }
        });

        accountLoginButton = (ImageButton) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_login_003"));
        accountLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openAccountLogin(view);
            }
        });

        facebookLoginButton = (ImageButton) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_login_004"));
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startFacebookLogin(view);
            }
        });

        naverLoginButton = (ImageButton) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_login_005"));
        naverLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startNaverLogin(view);
            }
        });

    }

    /**
     * Turns all five entry points on or off together, so they cannot be tapped while an automatic
     * login is running.
     */
    private void setButtonsEnabled(boolean isEnabled) {

        guestLoginView.setEnabled(isEnabled);
        googleLoginButton.setEnabled(isEnabled);
        accountLoginButton.setEnabled(isEnabled);
        facebookLoginButton.setEnabled(isEnabled);
        naverLoginButton.setEnabled(isEnabled);
    }

    /* 네이버아디디로로그인 버튼 클릭시 네이버아이디로 로그인 화면으로 이동 */
    private void startNaverLogin(View v){

        // The guard is cleared in naverLoginHandler when the Naver screen returns.
        if(!loginInProgress){

            naverOAuthLogin.startOauthLoginActivity(this, naverLoginHandler);
            loginInProgress = true;
        }
    }

    /**
     * Starts the saved route and returns false, or returns true when no request was started. For
     * example, loginType 5 with an empty fbNewId re-enables the buttons and returns true. Every
     * started route disables the buttons and shows a dialog, and loginResultHandler undoes both.
     */
    private Boolean loginWithSavedType() {

        Boolean doOnClick = true;
        switch (loginType) {
            case 1:
                doOnClick = false;
                setButtonsEnabled(false);
                progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
                // Logs in with the stored guest account; fastLoginHandler also ends up here after
                // creating a new guest account.
                new LoginTask(this).start(fastAccount, loginResultHandler);
                break;

            case 2:
                doOnClick = false;
                setButtonsEnabled(false);
                progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
                // Only route 2 sends the saved country title along with the account and password.
                new PasswordLogin(this).startWithCountry(loginType, phoneTitle, account, password, loginResultHandler);
                break;

            case 5:
                if(!"".equals(fbNewId)){
                    doOnClick = false;
                    setButtonsEnabled(false);
                    progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
                    new FacebookLogin(this).start(fbNewId, fbName, loginResultHandler);
                    return doOnClick;
                }
                setButtonsEnabled(true);
                break;

            case 6:
                doOnClick = false;
                setButtonsEnabled(false);
                progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
                new GooglePlayLogin(this).start(gpId, gpName, loginResultHandler);
                break;

            case 7:
                doOnClick = false;
                setButtonsEnabled(false);
                progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
                new NaverLogin(this).start(naverId, naverName, loginResultHandler);
                break;

            case 3:
                doOnClick = false;
                setButtonsEnabled(false);
                progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
                // Routes 3 and 4 make the same call, passing their own route number through to
                // PasswordLogin.
                new PasswordLogin(this).start(loginType, account, password,loginResultHandler);
                break;

            case 4:
                doOnClick = false;
                setButtonsEnabled(false);
                progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
                new PasswordLogin(this).start(loginType, account, password,loginResultHandler);
                break;

            case 0:
                setButtonsEnabled(true);
                break;

            default:
                setButtonsEnabled(true);
                break;
        }
        return doOnClick;
    }
    /************************************게스트 로그인 (퀘스트 로그인)*******************************************/
    Handler fastLoginHandler = new Handler() {

        // Receives the EquipmentQuery result under the bundle keys "senddata" and "sendresult". On
        // failure it shows the message; on success it stores the returned guest account, sets the
        // route to 1, and logs in with it through loginWithSavedType.
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            progressDialog.dismiss();
            Bundle resData = msg.getData();
            String sendData = resData.getString("senddata");
            Boolean sendResult = resData.getBoolean("sendresult");

            if(!sendResult){

                int messageId = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
                new AlertDialog.Builder(LoginActivity.this).setMessage(sendData).setPositiveButton(messageId, null).show();
            }else{

                fastAccount = resData.getString("account");
                loginType = 1;
                loginWithSavedType();
            }
        }
    };

    /**
     * Shared endpoint for every login request. It re-enables the buttons whatever the outcome. On
     * success it passes "senddata" to RoleActivity and finishes this screen; on failure it shows
     * that text in a dialog.
     */
    Handler loginResultHandler= new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            progressDialog.dismiss();
            Bundle resData = msg.getData();
            String sendData = resData.getString("senddata");
            Boolean sendResult = resData.getBoolean("sendresult");
            setButtonsEnabled(true);

            if(!sendResult){
                int messageId = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
                new AlertDialog.Builder(LoginActivity.this).setMessage(sendData).setPositiveButton(messageId, null).show();
            }else{
                Intent roleIntent = new Intent(LoginActivity.this, RoleActivity.class);
                roleIntent.putExtra("roledata", sendData);
                startRoleActivity(roleIntent);
                finish();
            }
        }
    };

    /**
     * After confirmation it picks the guest path. It creates a new guest (1) when there is no
     * saved route, or when the route is not guest and no guest account is stored. Otherwise it
     * logs in with fastAccount (2). For example, loginType 6 with a non-empty fastAccount leads to
     * startLogin(2).
     */
    private void showLoginChoiceDialog(View view) {

        int messageId = ResourceLookup.getResourceId(getApplication(), "string", "String_043");
        int okId = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
        int cancelId = ResourceLookup.getResourceId(getApplication(), "string", "String_045");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("").setMessage(messageId).setNegativeButton(cancelId, null)
            .setPositiveButton(okId,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(loginType == 0)
                    startLogin(1);
                else if(loginType == 1)
                    startLogin(2);
                else if(!"".equals(fastAccount)){
                    startLogin(2);
                }
                else
                    startLogin(1);
            }
        });
        builder.show();

    }

    /**
     * The parameter hides the loginType field. A value of 1 asks EquipmentQuery for a new guest
     * account and reports to fastLoginHandler; a value of 2 logs in the stored guest account
     * directly.
     */
    private void startLogin(int loginType)
    {
        progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
        if(loginType == 1) {
            new EquipmentQuery(this).start(fastLoginHandler);
        }else if(loginType == 2){
            new LoginTask(this).start(fastAccount, loginResultHandler);
        }
    }

    /**
     * Every success path calls finish() right after this, so the REQ_LOGIN result is not acted on
     * in onActivityResult.
     */
    private void startRoleActivity(Intent roleintent) {
        startActivityForResult(roleintent, REQ_LOGIN);
    }

    /**
     * Passes REQ_LOGIN (4) as the mode, which selects account-name login on that screen. Its
     * result returns under REQ_CREATE_ACCOUNT.
     */
    private void openAccountLogin(View view) {
        if(!loginInProgress){
            Intent loginIntent = new Intent(LoginActivity.this, LoginMgrActivity.class);
            loginIntent.putExtra("type", REQ_LOGIN);
            startActivityForResult(loginIntent, REQ_CREATE_ACCOUNT);
            loginInProgress = true;
        }
    }

    private void startFacebookLogin(View view){
        if(!loginInProgress){

            // The result comes back through onActivityResult, which forwards it to
            // facebookCallbackManager and so fires the callbacks registered in initFacebookLogin.
            LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "user_friends"));
            loginInProgress = true;
        }
    }

    private void startGoogleLogin(View view){
        if(!loginInProgress){

            // The sign-in screen returns under RC_SIGN_IN, where handleGoogleResult reads the
            // account.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
            loginInProgress = true;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData){

        // Clears the guard for every result, including cancelled ones. Every result is then
        // forwarded to the Facebook manager before the switch.
        loginInProgress = false;
        facebookCallbackManager.onActivityResult(requestCode, resultCode, intentData);
        switch (requestCode){
            case REQ_CREATE_ACCOUNT:

                // The account screen has already logged in by this point. Its "sendResult" extra
                // carries the role data that goes straight to RoleActivity.
                if(resultCode == Activity.RESULT_OK)
                {
                    String sendData = intentData.getStringExtra("sendResult");
                    String account = intentData.getStringExtra("account");
                    String password = intentData.getStringExtra("password");
                    int logintype = intentData.getIntExtra("logintype", 0);
                    Intent roleIntent = new Intent(this, RoleActivity.class);
                    roleIntent.putExtra("roledata", sendData);

                    startRoleActivity(roleIntent);
                    finish();
                }
                break;
            case REQ_BACKGROUND_LOGIN:
                if(resultCode == Activity.RESULT_OK)
                {
                    // Replaces the route and credentials in memory with the returned ones and logs
                    // in with them.
                    loginType = intentData.getIntExtra("logintype", 0);
                    phoneTitle = intentData.getStringExtra("phonetitle");
                    account = intentData.getStringExtra("account");
                    password = intentData.getStringExtra("password");

                    loginWithSavedType();
                }
                break;
            case REQ_LOGIN:
                break;
            case RC_SIGN_IN:
                // Read whatever the result code; a cancelled sign-in yields an unsuccessful result
                // that handleGoogleResult only logs.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intentData);
                handleGoogleResult(result);
                // Signs out once the id and name have been taken, so the Google client keeps no
                // account.
                signOutGoogle();
                break;
        }
    }

    /**
     * connect() is asynchronous, so the sign-out waits for onConnected. After a successful
     * sign-out the default account is cleared and the client disconnected.
     */
    private void signOutGoogle() {
        if(googleApiClient != null) {
            googleApiClient.connect();
            googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    if (googleApiClient.isConnected()) {
                        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback() {
                            @Override
                            public void onResult(@NonNull com.google.android.gms.common.api.Result result) {
                                onSignOutResult((com.google.android.gms.common.api.Status) result);
                            }

                            public void onSignOutResult(@NonNull com.google.android.gms.common.api.Status status){
                                if(googleApiClient.isConnected()){
                                    googleApiClient.clearDefaultAccountAndReconnect();
                                    googleApiClient.disconnect();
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

    /**
     * On success it sends the Google id and given name to GooglePlayLogin, and stores the photo
     * URL in GameValue when there is one. A failed result is only logged, and the buttons stay
     * usable.
     */
    private void handleGoogleResult(GoogleSignInResult result) {
        if(result.isSuccess()){
            // 로그인성공
            final GoogleSignInAccount account = result.getSignInAccount();
            progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading", false);
            new GooglePlayLogin(this).start(account.getId(), account.getGivenName(), loginResultHandler);
            Uri imgUri = account.getPhotoUrl();
            if(imgUri != null)
            {
                GameValue.setGpPhoto(imgUri.toString());
            }
        }
        else{
            Log.d("Google:  ", result.toString());
        }
    }
}
