/*
 * Holds the login id, token and login kind parsed from a JSON login result. parseJson returns null
 * for empty input or when any of the three keys is missing, so callers must null-check.
 */
package com.sydanix.ylzhsgoogle;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {
	private String loginid;
	private String token;
	private String loginkind;
	
	public static LoginInfo parseJson(String data) {
		LoginInfo oResult = null;
		if(!TextUtils.isEmpty(data)) {
			try {
				// getString throws JSONException for an absent key, which skips the constructor
				// below, so a partly filled instance is never returned.
				JSONObject jsonObject = new JSONObject(data);
				String uid = jsonObject.getString("loginid");
				String token = jsonObject.getString("token");
				String loginkind = jsonObject.getString("loginkind");
				
				oResult = new LoginInfo();
				oResult.setLoginId(uid);
				oResult.setToken(token);
				oResult.setLoginKind(loginkind);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return oResult;
	}

	private void setToken(String token) {
		this.token = token;
	}

	private void setLoginId(String uid) {
		this.loginid = uid;
	}
	
	private void setLoginKind(String loginkind) {
		this.loginkind = loginkind;
	}
	
	public String GetLoginID() {
		return loginid;
		
	}
	public String GetToken() {
		return token;
		
	}
	public String GetLoginKind() {
		return loginkind;
		
	}
	
}
