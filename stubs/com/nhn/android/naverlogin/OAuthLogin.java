// Stand-in for the Naver login SDK (OAuthLogin). Not the real SDK.
//
// The signed-in account comes from the system property "naver.stub.account"
// (ACCOUNT_PROPERTY), formatted "id,name", read when startOauthLoginActivity is called.
// Set: the account is signed in and handler.run(true) is posted to the main thread.
// Unset or empty id: the last error becomes USER_CANCEL and handler.run(false) is posted.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLogin {

    public static final String ACCOUNT_PROPERTY = "naver.stub.account";

    private static final String ME_URL = "https://openapi.naver.com/v1/nid/me";
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private String accountId;
    private String accountName;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    private OAuthLogin() {
    }

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores all its arguments, unlike the real SDK, whose init keeps the client id,
     * secret and name for its later login and API calls.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        String account = System.getProperty(ACCOUNT_PROPERTY, "");
        int comma = account.indexOf(',');
        String id = (comma >= 0 ? account.substring(0, comma) : account).trim();
        String name = comma >= 0 ? account.substring(comma + 1).trim() : "";
        final boolean success = !id.isEmpty();
        synchronized (this) {
            if (success) {
                accountId = id;
                accountName = name;
                lastErrorCode = OAuthErrorCode.NONE;
                lastErrorDesc = "";
            } else {
                accountId = null;
                accountName = null;
                lastErrorCode = OAuthErrorCode.USER_CANCEL;
                lastErrorDesc = "no Naver account given (" + ACCOUNT_PROPERTY + " is not set)";
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    public synchronized OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public synchronized String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    public synchronized String getAccessToken(Context context) {
        return accountId != null ? "naver-token-" + accountId : null;
    }

    /**
     * This stub sends no request: it answers from memory, only for ME_URL and only to the token
     * that getAccessToken gives, while the real SDK calls the URL over the network with the token.
     */
    public synchronized String requestApi(Context context, String accessToken, String url) {
        try {
            if (accountId == null || accessToken == null || !accessToken.equals(getAccessToken(context))) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            if (!ME_URL.equals(url)) {
                return new JSONObject().put("resultcode", "404").put("message", "Not found").toString();
            }
            JSONObject profile = new JSONObject().put("id", accountId).put("name", accountName);
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", profile).toString();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public synchronized void logout(Context context) {
        accountId = null;
        accountName = null;
    }
}
