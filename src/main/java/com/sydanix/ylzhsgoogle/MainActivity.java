/*
 * Exposes public methods that start the SDKs and login, set up billing from a comma-separated
 * product list, read back login data, start purchases and report game events. The login callback
 * stores a parsed LoginInfo that the three getters read, and purchase results go back to Unity by
 * message. Pause and resume report game visibility to the SDK, and destroy closes billing.
 */
package com.sydanix.ylzhsgoogle;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.sydanix.GameSDK;
import com.sydanix.common.ResultHandler;
import com.sydanix.edgamepay.GamePay;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerNativeActivity {
	Activity ac = null;
	LoginInfo info = null;
	private TextView logintext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ac = this;

	}

	public void InitSDK(final String products) {

		Log.d("request init_AppsFlyer", "");
		GameSDK.init_AppsFlyer(this);

		Log.d("request login", "");
		GameSDK.init_edgameSDK(this, 10020812, 1, true, new ResultHandler() {

			@Override
			public void HandlerResult(String result) {
				Log.d("login ok", result);
				// info stays null until this callback runs, and also when the result is not valid
				// login JSON, so GetToken, GetUserID and GetLoginKind return null in both cases.
				info = LoginInfo.parseJson(result);

				// split drops trailing empty strings: "a,b" gives two ids and "" gives one empty
				// id. Only a string of commas such as ",," gives a length of 0 and skips init_pay.
				String[] strArray = products.split(",");
				if (strArray.length > 0) {
					GamePay.init_pay(strArray);
				}

			}
		});
	}

	public void InitPay(final String products) {
		String[] strArray = products.split(",");
		if (strArray.length > 0) {
			GamePay.init_pay(strArray);
		}
	}

	public String GetToken() {
		String token = null;
		if (info != null) {
			token = info.GetToken();
		}
		return token;

	}

	public String GetUserID() {
		String loginid = null;
		if (info != null) {
			loginid = info.GetLoginID();
		}
		return loginid;

	}
	public String GetLoginKind() {
		String loginkind = null;
		if (info != null) {
			loginkind = info.GetLoginKind();
		}
		return loginkind;

	}

	public void do_buy(String productID, String money, String remark,
			String cpdata) {

		Log.d("requet buy productID", productID);
		Log.d("requet buy money", money);
		Log.d("requet buy remark", remark);
		Log.d("requet buy cpdata", cpdata);

		GamePay.google_pay(this, productID, money, remark, cpdata,
				new ResultHandler() {
					@Override
					public void HandlerResult(String result) {

						Log.d("payresult", result);
						// The result is prefixed with "5," so the Unity receiver gets, for
						// example, "5,ok" for a result of "ok".
						UnityPlayer.UnitySendMessage("GlobalObject",
								"AndroidCallBack", "5," + result);
					}
				});
	}

	public void CreatePlayer(int serverid, String name) {
		GameSDK.createplayer_edgameSDK(serverid, name);

	}

	public void Login(int serverid, int Level, String userId) {
		GameSDK.login_edgameSDK(serverid, Level, userId);

	}

	public void LevelUp(int Level) {
		GameSDK.levelup_edgameSDK(Level);

	}

	public void CardNum(int Num) {
		GameSDK.CardNum_edgameSDK(Num);
	}

	public void BuyCardTenCommbomTime(int Num) {
		GameSDK.BuyCardNum_edgameSDK(Num);
	}

	public void BuyMonthVip() {
		GameSDK.MonthCard_edgameSDK();
	}

	public void RankBattleNum(int Num) {
		GameSDK.RankBattleNum_edgameSDK(Num);
	}

	public void StageComplete(int Num) {
		GameSDK.StageComplete_edgameSDK(Num);
	}

	public void RankBattleLevel(int Num) {
		GameSDK.RankBattleLevel_edgameSDK(Num);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameSDK.GameVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameSDK.GameVisible(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GamePay.close_pay();
	}
}
