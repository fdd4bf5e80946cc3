/*
 * Asks the server about a name, mobile phone or email value on a background thread, using a
 * different endpoint for each mode, and delivers the server's result number to a Handler. All
 * three entry methods store the inputs and start worker. request and requestAlt clear countryCode,
 * while requestWithCountry sets it for the phone body. The Bundle carries senddata, sendresult and
 * an int result that stays 1 on every failure path.
 */
package com.sydanix.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.google.gson.Gson;
import com.sydanix.response.StatusResponse;

public class AccountLookup {
	private Activity activity = null;
	private int mode;
	private Handler handler;
	private String value = "";
	private String countryCode = "";

	public AccountLookup(Activity act) {
		this.activity = act;
	}

	public void request(int mode, String value, Handler msg) {
		this.handler = msg;
		this.mode = mode;
		this.value = value;
		this.countryCode = "";

		Thread work = new Thread(worker);
		work.start();
	}

	/**
	 * Performs the same steps as request, field for field.
	 */
	public void requestAlt(int mode, String value, Handler msg) {
		this.handler = msg;
		this.mode = mode;
		this.value = value;
		this.countryCode = "";

		Thread work = new Thread(worker);
		work.start();
	}

	public void requestWithCountry(int mode, String cc, String value, Handler msg) {
		this.handler = msg;
		this.mode = mode;
		this.value = value;
		this.countryCode = cc;

		Thread work = new Thread(worker);
		work.start();
	}

	Runnable worker = new Runnable() {
		public void run() {
			String text = "";
			Boolean result = false;
			// 1 is reported unless the server answers "00", in which case the server's getResult
			// value replaces it.
			int resultValue = 1;
			String url = "";
			String checkValue = "";

			try {

				// mode: 4 = name, 2 = mobile phone, 3 = email
				if (mode == 4) {
					// A mode other than 4, 2 or 3 leaves both url and checkValue empty, and the
					// post is still made with them.
					checkValue = "{\"name\":\"" + ServerRequester.jsonText(value) + "\"}";
					url = GameValue.getLoginUrl() + ":16668/510";
				} else if (mode == 2) {
					checkValue = "{\"countrycode\":\""+countryCode+"\",\"mobilephone\":\"" + ServerRequester.jsonText(value) + "\"}";
					url = GameValue.getLoginUrl() + ":16668/514";
				} else if (mode == 3) {
					checkValue = "{\"email\":\"" + ServerRequester.jsonText(value) + "\"}";
					url = GameValue.getLoginUrl() + ":16668/516";
				}

				String SendData = HttpSend.Post(url, checkValue);

				// This early message has no result key, so a reader calling getInt("result") gets
				// Bundle's default of 0 here.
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
				StatusResponse res = gson.fromJson(SendData, StatusResponse.class);
				String jsonsend = gson.toJson(res);
				if (res.getError().equals("00")) {
					result = true;
					resultValue = res.getResult();
				} else {
					jsonsend = res.getError();
					resultValue = 1;
					result = false;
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
