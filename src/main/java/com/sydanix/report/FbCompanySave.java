/*
 * Saves a company id, a name and a list of strings to the server on a background thread, using a
 * password derived from the id, and reports to a Handler. saveFbCompany stores the inputs and
 * starts worker. The worker derives the password, assembles a JSON body with an array, and posts
 * it. On "00" it records the id and name through GameValue.setFbAccount and clears the fast
 * account. The Bundle holds only senddata and sendresult.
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

public class FbCompanySave {
	private Activity activity = null;
	private Handler handler;
	private String companyId = "";
	private String companyName = "";
	private String[] saveData;

	public FbCompanySave(Activity act) {
		this.activity = act;
	}

	public void saveFbCompany(String id, String name, String[] fbdata, Handler msg) {
		this.handler = msg;
		this.companyId = id;
		this.companyName = name;
		this.saveData = fbdata;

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
				if (companyId.length() >= 8) {
					// For example, id "123456789" (9 chars) gives "12345678" and id "abc12" (5
					// chars) gives "abc1". An id shorter than 4 chars makes copyValueOf throw, and
					// the catch reports that exception with sendresult false.
					tempId = String.copyValueOf(companyId.toCharArray(), 0, 8);
				} else {
					tempId = String.copyValueOf(companyId.toCharArray(), 0, 4);
				}

				MD5 = Md5Hasher.md5Hex(tempId);
				// The password is the hex hash of the id prefix followed directly by
				// GameValue.getDeviceParams().
				password = MD5 + GameValue.getDeviceParams();

				checkValue = "{\"loginid\":\"" + GameValue.getLoginid() + "\",\"fbcompanyid\":\"" + companyId + "\"," +
						"\"fbname\":\"" + ServerRequester.jsonText(companyName) + "\",\"fbsavedata\":[";

				// Each element is quoted, with ", " between elements but not after the last. For
				// example, {"a","b"} becomes ["a", "b"], an empty array becomes [], and a null
				// array throws into the catch.
				for (int i = 0; i < saveData.length; i++) {
					if (i == saveData.length - 1) {
						checkValue += "\"" + saveData[i] + "\"";
					} else {
						checkValue += "\"" + saveData[i] + "\", ";
					}
				}

				checkValue += "],\"token\":\"" + GameValue.getToken() + "\",\"password\":\"" + password + "\"}";

				String SendData = HttpSend.Post(GameValue.getLoginUrl() + ":16668/536", checkValue);

				// On this early path the Bundle has senddata set to GameValue.ErrorString and
				// sendresult false.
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
					GameValue.setFbAccount(companyId, companyName);
					GameValue.clearFastAccount();
					result = true;
				} else {
					jsonsend = res.getError();
					result = false;
				}

				text = jsonsend;
			} catch (Exception e) {
				// Exceptions, including the short-id case, end here with their toString in
				// senddata.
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
