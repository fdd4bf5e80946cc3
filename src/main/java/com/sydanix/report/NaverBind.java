/*
 * Binds an id and a name to the current login on a background thread, deriving the password from
 * the id the same way GpNameBind does. bindNaver stores the pair and starts worker. The worker
 * posts to the same endpoint as GpNameBind, parses every reply directly, and on "00" saves the
 * pair through GameValue.setNaverAccount and clears the fast account. The Bundle holds only
 * senddata and sendresult.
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

public class NaverBind {
	private Activity activity = null;
	private Handler handler;
	private String naverId = "";
	private String naverName = "";

	public NaverBind(Activity act) {
		this.activity = act;
	}

	public void bindNaver(String id, String name, Handler msg) {
		this.handler = msg;
		this.naverId = id;
		this.naverName = name;

		Thread work = new Thread(worker);
		work.start();
	}

	Runnable worker = new Runnable() {
		public void run() {
			String text = "";
			Boolean result = false;
			String checkValue = "";
			String password = "";
			String MD5 = "", tempId = "";

			try {

				// the password is derived from the first 8 (or 4) characters of the id
				if (naverId.length() >= 8) {
					// For example, id "abcdefghij" gives "abcdefgh" and id "abcdefg" (7 chars)
					// gives "abcd". An id under 4 chars throws into the catch.
					tempId = String.copyValueOf(naverId.toCharArray(), 0, 8);
				} else {
					tempId = String.copyValueOf(naverId.toCharArray(), 0, 4);
				}

				MD5 = Md5Hasher.md5Hex(tempId);
				// The hex hash is followed directly by the device parameters.
				password = MD5 + GameValue.getDeviceParams();

				checkValue = "{\"naverid\":\"" + naverId + "\",\"loginid\":\"" + GameValue.getLoginid() + "\",\"token\":\""+
						GameValue.getToken()+"\",\"navername\":\"" + ServerRequester.jsonText(naverName) + "\",\"password\":\"" + password +
						"\"}";

				String SendData = HttpSend.Post(GameValue.getLoginUrl() + ":16668/527", checkValue);

				// The reply goes straight to Gson here. A reply Gson cannot parse, or one with a
				// null error, ends in the catch with sendresult false.
				Gson gson = new Gson();
				ResultResponse res = gson.fromJson(SendData, ResultResponse.class);
				String jsonsend = gson.toJson(res);
				if (res.getError().equals("00")) {
					GameValue.setNaverAccount(naverId, naverName);
					GameValue.clearFastAccount();
					result = true;
				} else {
					jsonsend = res.getError();
					result = false;
				}

				text = jsonsend;
			} catch (Exception e) {
				// The message then carries the exception's toString as senddata.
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
