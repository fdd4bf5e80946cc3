/*
 * Logs in with a name, mobile phone or email account on a background thread and reports the
 * outcome to the caller's Handler. login and loginWithCountry store their inputs in fields and
 * start a new thread running worker. The worker builds a JSON body, posts it, and parses the reply
 * as a ResultResponse. On error code "00" it saves the account through GameValue and clears the
 * fast account. It ends by sending one Message whose Bundle holds senddata and sendresult, plus
 * account, password and phoneTitle unless the connection failed.
 */
package com.sydanix.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.function.Md5Hasher;
import com.sydanix.response.ResultResponse;
import com.google.gson.Gson;

public class AccountLogin {
	private Activity activity = null;
	private int mode;
	private Handler handler;
	private String account = "";
	private String password = "";
	private String countryCode = "";

	public AccountLogin(Activity act) {
		this.activity = act;
	}

	/**
	 * countryCode is left as it is: the initial empty string, or the value from an earlier
	 * loginWithCountry on this instance.
	 */
	public void login(int mode, String acc, String pw, Handler msg) {
		this.handler = msg;
		this.mode = mode;
		this.account = acc;
		this.password = pw;

		Thread work = new Thread(worker);
		work.start();
	}

	public void loginWithCountry(int mode, String cc, String acc, String pw, Handler msg) {
		this.handler = msg;
		this.mode = mode;
		this.account = acc;
		this.password = pw;
		this.countryCode = cc;

		Thread work = new Thread(worker);
		work.start();
	}

	/**
	 * The fields are read when the thread runs, not when the entry method is called, so they must
	 * already be set before the thread starts, as both entry methods do.
	 */
	Runnable worker = new Runnable() {
		public void run() {
			String text = "";
			Boolean result = false;
			String checkValue = "";
			String url = "";
			String MD5 = "";

			try {

				url = GameValue.getLoginUrl() + ":16668/521";
				// The request carries only the MD5 hex of the password, while the plain password
				// stays in the field and is what GameValue and the Bundle receive.
				MD5 = Md5Hasher.md5Hex(password);

				// mode: 4 = name, 2 = mobile phone, 3 = email
				if (mode == 4) {
					// A mode other than 4, 2 or 3 leaves checkValue empty, and that empty body is
					// still posted.
					checkValue = "{\"type\":\"1\",\"loginid\":\"" + GameValue.getLoginid() + "\",\"gameid\":\"" + GameValue.getGameid() + "\",\"token\":\"" +
							GameValue.getToken() + "\",\"name\":\"" + ServerRequester.jsonText(account) + "\",\"password\":\"" + MD5 + "\"}";
				} else if (mode == 2) {
					checkValue = "{\"type\":\"2\",\"loginid\":\"" + GameValue.getLoginid() + "\",\"gameid\":\"" + GameValue.getGameid() + "\",\"token\":\"" +
							GameValue.getToken() + "\",\"countrycode\":\"" + countryCode + "\",\"mobilephone\":\"" + ServerRequester.jsonText(account) + "\",\"password\":\"" + MD5 +
							"\"}";
				} else if (mode == 3) {
					checkValue = "{\"type\":\"3\",\"loginid\":\"" + GameValue.getLoginid() + "\",\"gameid\":\"" + GameValue.getGameid() + "\",\"token\":\"" +
							GameValue.getToken() + "\",\"email\":\"" + ServerRequester.jsonText(account) + "\",\"password\":\"" + MD5 + "\"}";
				}

				String SendData = HttpSend.Post(url, checkValue);

				// The reply from HttpSend.Post is matched as text. This early message has no
				// account, password or phoneTitle keys, and sendresult is still false.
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
				// On success senddata is the parsed response serialized again by Gson, not the raw
				// reply text.
				String jsonsend = gson.toJson(res);
				if (res.getError().equals("00")) {
					GameValue.setAccount(mode, account, password, countryCode);
					GameValue.clearFastAccount();
					result = true;
				} else {
					jsonsend = res.getError();
					result = false;
				}

				text = jsonsend;
			} catch (Exception e) {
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
