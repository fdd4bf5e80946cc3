/*
 * Changes an account's password on a background thread and reports the outcome to a Handler. Each
 * of the three entry methods sets the identifier for one account type, plus the old and new
 * passwords, then starts worker. The worker hashes the old password, picks the body by mode, and
 * posts it. Only on "00" does it store the new password through GameValue.setPassword. The Bundle
 * holds senddata and sendresult.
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

public class PasswordChange {
	private Activity activity = null;
	private int mode;
	private Handler handler;
	private String name = "";
	private String mobilePhone = "";
	private String countryCode = "";
	private String email = "";
	private String oldPassword = "";
	private String newPassword = "";

	public PasswordChange(Activity act) {
		this.activity = act;
	}

	/**
	 * mode comes from the caller and is not tied to this method. Only name is set here, so
	 * mobilePhone, countryCode and email keep any values from earlier calls on this instance.
	 */
	public void changePassword(int modes, String n, String oldpw, String newpw, Handler msg) {
		this.handler = msg;
		this.mode = modes;
		this.name = n;
		this.oldPassword = oldpw;
		this.newPassword = newpw;

		Thread work = new Thread(worker);
		work.start();
	}

	public void changePasswordByEmail(int modes, String newEmail, String oldpw, String newpw, Handler msg) {
		this.handler = msg;
		this.mode = modes;
		this.email = newEmail;
		this.oldPassword = oldpw;
		this.newPassword = newpw;

		Thread work = new Thread(worker);
		work.start();
	}

	/**
	 * The code argument is stored as the country code sent with the phone body.
	 */
	public void changePasswordByPhone(int modes, String mobilephone, String code, String oldpw, String newpw, Handler msg) {
		this.handler = msg;
		this.mode = modes;
		this.mobilePhone = mobilephone;
		this.countryCode = code;
		this.oldPassword = oldpw;
		this.newPassword = newpw;

		Thread work = new Thread(worker);
		work.start();
	}

	Runnable worker = new Runnable() {
		public void run() {
			String oldPasswordMd5 = "";
			String text = "";
			String checkValue = "";
			Boolean result = false;

			try {

				// The old password is sent as an MD5 hex, while the new one goes through jsonText
				// as plain text.
				oldPasswordMd5 = Md5Hasher.md5Hex(oldPassword);

				String url = GameValue.getLoginUrl() + ":16668/511";

				// mode: 1 = name, 2 = mobile phone, 3 = email
				if (mode == 1) {
					// Here 1 selects a name, whereas the login and register requests use 4. A mode
					// outside 1 to 3 posts an empty body.
					checkValue = "{\"type\":\"1\",\"name\":\"" + ServerRequester.jsonText(name) + "\",\"password\":\"" + oldPasswordMd5 + "\",\"newpassword\":\"" + ServerRequester.jsonText(newPassword) + "\"}";
				} else if (mode == 2) {
					checkValue = "{\"type\":\"2\",\"countrycode\":\"" + countryCode + "\",\"mobilephone\":\"" + ServerRequester.jsonText(mobilePhone) + "\",\"password\":\"" + oldPasswordMd5 + "\",\"newpassword\":\"" + ServerRequester.jsonText(newPassword) + "\"}";
				} else if (mode == 3) {
					checkValue = "{\"type\":\"3\",\"email\":\"" + ServerRequester.jsonText(email) + "\",\"password\":\"" + oldPasswordMd5 + "\",\"newpassword\":\"" + ServerRequester.jsonText(newPassword) + "\"}";
				}

				String SendData = HttpSend.Post(url, checkValue);

				// This early message reports GameValue.ErrorString with sendresult false.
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
					// GameValue receives the plain new password. On any other error code
					// setPassword is not called.
					GameValue.setPassword(newPassword);
					result = true;
				} else {
					jsonsend = res.getError();
					result = false;
				}

				text = jsonsend;
			} catch (Exception e) {
				// A null reply or null error field ends here with the exception text and
				// sendresult false.
				text = e.toString();
				result = false;
			}

			Message data = new Message();
			Bundle bundle = new Bundle();

			bundle.putString("senddata", text);

			bundle.putBoolean("sendresult", result);

			data.setData(bundle);
			handler.sendMessage(data);
		}
	};

}
