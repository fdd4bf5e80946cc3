/*
 * Registers a new account of type name, mobile phone or email on a background thread and reports
 * the outcome to a Handler. register stores mode, account and password, then starts worker. The
 * worker posts a type-specific body to a single endpoint. On "00" it saves the account in
 * GameValue and clears the fast account. The Bundle keys match the login flow: senddata and
 * sendresult, plus account, password and phoneTitle unless the connection failed.
 */
package com.sydanix.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.response.ResultResponse;
import com.google.gson.Gson;

public class AccountRegister {
	private Activity activity = null;
	private int mode;
	private Handler handler;
	private String account = "";
	private String password = "";
	private String checkCode = "";
	private String countryCode = "";

	public AccountRegister(Activity act) {
		this.activity = act;
	}

	public void register(int mode, String acc, String pw, Handler msg) {
		this.handler = msg;
		this.mode = mode;
		this.account = acc;
		this.password = pw;

		Thread work = new Thread(worker);
		work.start();
	}

	Runnable worker = new Runnable() {
		public void run() {
			String url = "";
			String text = "";
			String checkValue = "";
			Boolean result = false;

			try {

				url = GameValue.getLoginUrl() + ":16668/522";

				// mode: 4 = name, 2 = mobile phone, 3 = email
				if (mode == 4) {
					// The loginid value is the login id with GameValue.getDeviceParams() appended
					// inside the same string. The password goes through jsonText instead of being
					// hashed as in AccountLogin.
					checkValue = "{\"type\":\"1\",\"loginid\":\"" + GameValue.getLoginid() + GameValue.getDeviceParams() + "\",\"token\":\"" + GameValue.getToken() +
							"\",\"name\":\"" + ServerRequester.jsonText(account) + "\",\"password\":\"" + ServerRequester.jsonText(password) + "\"}";
				} else if (mode == 2) {
					// A mode other than 4, 2 or 3 leaves checkValue empty, and the empty body is
					// still posted.
					checkValue = "{\"type\":\"2\",\"loginid\":\"" + GameValue.getLoginid() + GameValue.getDeviceParams() + "\",\"countrycode\":\"" + countryCode +
							"\",\"mobilephone\":\"" + ServerRequester.jsonText(account) + "\",\"password\":\"" + ServerRequester.jsonText(password) + "\",\"token\":\"" + GameValue.getToken() +
							"\",\"checkcode\":\"" + checkCode + "\"}";
				} else if (mode == 3) {
					checkValue = "{\"type\":\"3\",\"loginid\":\"" + GameValue.getLoginid() + GameValue.getDeviceParams() + "\",\"email\":\"" + ServerRequester.jsonText(account) +
							"\",\"password\":\"" + ServerRequester.jsonText(password) + "\",\"token\":\"" + GameValue.getToken() + "\",\"checkcode\":\"" + checkCode + "\"}";
				}

				String SendData = HttpSend.Post(url, checkValue);

				// This early message carries only senddata and sendresult (false), without the
				// account keys.
				if (SendData.contains("HttpHostConnectException: Connection")) {
					Message data = new Message();
					Bundle bundle = new Bundle();

					bundle.putString("senddata", GameValue.ErrorString);
					bundle.putBoolean("sendresult", result);

					data.setData(bundle);
					handler.sendMessage(data);
					return;
				}

				Gson gson = new Gson();
				ResultResponse res = gson.fromJson(SendData, ResultResponse.class);

				String jsonsend = gson.toJson(res);
				if (res.getError().equals("00")) {
					// GameValue receives the plain password, the same one echoed in the Bundle
					// below.
					GameValue.setAccount(mode, account, password, countryCode);
					GameValue.clearFastAccount();
					result = true;
				} else {
					jsonsend = res.getError();
					result = false;
				}

				text = jsonsend;
			} catch (Exception e) {
				// Any exception, such as a null reply or a null error field, is reported as its
				// toString with sendresult false.
				text = e.toString();
				result = false;
			}

			Message data = new Message();
			Bundle bundle = new Bundle();

			bundle.putString("senddata", text);
			bundle.putBoolean("sendresult", result);
			bundle.putString("account", account);
			bundle.putString("password", password);
			bundle.putString("phoneTitle", countryCode);

			data.setData(bundle);
			handler.sendMessage(data);
		}
	};

}
