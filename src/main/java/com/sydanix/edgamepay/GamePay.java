/*
 * Gates Google Play purchases on a product list that init_pay registers, and reports each attempt
 * to a handler as JSON. The list lives in a static field shared by all calls, so init_pay must run
 * before google_pay, and close_pay clears the list again.
 */
package com.sydanix.edgamepay;

import android.app.Activity;

import com.sydanix.GameSDK;
import com.sydanix.common.ResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import billing.PlayBilling;

public class GamePay {
	private static List<String> products = null;

	public static void init_pay(String[] productIds) {
		products = Arrays.asList(productIds);
	}

	public static void google_pay(Activity activity, String productID, String money, String remark,
			String cpdata, ResultHandler handler) {
		// A purchase is tried only for a registered product; before init_pay or after close_pay,
		// every call reports paid as false without calling PlayBilling.
		boolean paid = products != null && products.contains(productID)
				&& PlayBilling.purchase(activity, productID);
		if (paid) {
			GameSDK.pay_edgameSDK(productID, money);
		}
		// The handler gets a result whether or not the purchase went through, with the product id,
		// the cpdata passed in, and the paid flag.
		JSONObject result = new JSONObject();
		try {
			result.put("productID", productID);
			result.put("cpdata", cpdata);
			result.put("paid", paid);
		} catch (JSONException e) {
		}
		handler.HandlerResult(result.toString());
	}

	public static void close_pay() {
		products = null;
	}
}
