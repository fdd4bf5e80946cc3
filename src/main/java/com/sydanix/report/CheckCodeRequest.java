/*
 * Asks the server to send a check code to a mobile phone or email on a background thread and
 * reports to a Handler. requestCheckCode stores mode and account, then starts worker, which picks
 * an endpoint on port 16888 by mode and posts the body. The Bundle carries senddata, sendresult
 * and an int result that is 0 on "00" and 1 otherwise.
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

public class CheckCodeRequest {
	private Activity activity = null;
	private int mode;
	private Handler handler;
	private String account = "";
	private String countryCode = "";

	public CheckCodeRequest(Activity act) {
		this.activity = act;
	}

	public void requestCheckCode(int mode, String acc, Handler msg) {
		this.handler = msg;
		this.mode = mode;
		this.account = acc;

		Thread work = new Thread(worker);
		work.start();
	}

	Runnable worker = new Runnable() {
		public void run() {
			String text = "";
			Boolean result = false;
			int resultValue = 1;
			String url = "";
			String checkValue = "";

			try {

				// mode: 2 = mobile phone, 3 = email
				if (mode == 2) {
					// A mode other than 2 or 3 leaves both url and checkValue empty, and they are
					// posted as they are.
					checkValue = "{\"countrycode\":\""+countryCode+"\",\"mobilephone\":\"" + account + "\",\"gameid\":\"" + GameValue.getGameid() + "\"}";
					url = GameValue.getLoginUrl() + ":16888/706";
				} else if (mode == 3) {
					checkValue = "{\"email\":\"" + account + "\",\"gameid\":\"" + GameValue.getGameid() + "\"}";
					url = GameValue.getLoginUrl() + ":16888/707";
				}

				String SendData = HttpSend.Post(url, checkValue);

				// This early message has no result key, so getInt("result") on it returns Bundle's
				// default of 0.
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
					result = true;
					// Here the 0 is set locally on success, whereas AccountLookup takes its value
					// from the server.
					resultValue = 0;
				} else {
					jsonsend = res.getError();
					result = false;
					resultValue = 1;
				}

				text = jsonsend;
			} catch (Exception e) {
				text = e.toString();
				result = false;
				resultValue = 1;
			}

			Message data = new Message();
			Bundle bundle = new Bundle();

			bundle.putString("senddata", text);
			bundle.putBoolean("sendresult", result);
			bundle.putInt("result", resultValue);

			data.setData(bundle);
			handler.sendMessage(data);
		}
	};

}
