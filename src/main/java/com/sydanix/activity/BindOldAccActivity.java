/*
 * Screen for binding to an existing account, built on LoginMgrActivity. Phone or account login
 * sends the credentials through AccountLogin to bindHandler; on success it blanks FastAccount and,
 * for open types 2 and 4, logs in again through PasswordLogin to bindFinishHandler, which returns
 * RESULT_OK. Any other open type just finishes. The create button opens BindNewAccActivity under
 * request code 3, and its returned credentials go straight to PasswordLogin with the inherited
 * loginResultHandler. Every path puts its progress dialog in the shared progressDialog field for
 * the matching handler to dismiss.
 */
package com.sydanix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sydanix.function.ResourceLookup;
import com.sydanix.report.AccountLogin;
import com.sydanix.report.PasswordLogin;

public class BindOldAccActivity extends LoginMgrActivity {

	/**
	 * アクティビティの生成に際してのイベントハンドラ
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void bindViews(){
		super.bindViews();
		
		// Runs after super.bindViews(), so these two texts replace whatever the parent set on the
		// same views.
		TextView tView = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Text_login002"));
		tView.setText(ResourceLookup.getResourceId(getApplication(), "string", "String_123"));
		
		TextView issuePass = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Text_login001"));
		issuePass.setText(ResourceLookup.getResourceId(getApplication(), "string", "String_067"));
	}
	
	@Override
	protected void readIntentType(){
		super.readIntentType();
		
		TextView tView = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "title_Loginmgr"));
		
		//タイトルの表示切替
		if(this.openType == 2){
			// openType is filled by the parent's readIntentType, so super runs first; type 2
			// selects String_063 and any other type String_062, as on the create screen.
			tView.setText(ResourceLookup.getResourceId(getApplication(), "string", "String_063"));
		}else{
			tView.setText(ResourceLookup.getResourceId(getApplication(), "string", "String_062"));
		}
	}
	
	/**
	 * 電話番号によるログイン処理
	 */
	@Override
	protected void loginWithPhone() {
		String phoneAccount = phoneAccountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// The spinner position indexes phoneTitles directly, so the array must list titles in the
		// same order as the spinner items.
		int titleNo = phoneTitleSpinner.getSelectedItemPosition();
		String phoneTitle = phoneTitles[titleNo];
		
		//進捗画面表示
		progressDialog = ProgressDialog.show(this, "", "Loading", false);
		// openType is passed as the login type, and the outcome arrives in bindHandler.
		new AccountLogin(this).loginWithCountry(openType, phoneTitle, phoneAccount, password, bindHandler);

		return;
	}

	@Override
	protected void loginWithAccount(){
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		//進捗画面表示
		progressDialog = ProgressDialog.show(this, "", "Loading", false);
		// The password field is shared with the phone path; only the account field differs.
		new AccountLogin(this).login(openType,  account, password, bindHandler);
	}
	
	/**
	 * アカウント作成画面への遷移ボタンイベントの処理
	 * @param view
	 */
	@Override
	protected void openCreateAccount(View view){	
		//アカウント作成画面へ遷移
		Intent intent = new Intent(BindOldAccActivity.this, BindNewAccActivity.class);
		// The type extra carries openType so the create screen starts in the same mode; 3 is the
		// only request code onActivityResult handles.
		intent.putExtra("type", openType);
		startActivityForResult(intent, 3);		
	}
	
	/**
	 * 他画面からの呼び出し結果の取得
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, and any result other than RESULT_OK, leaves this method without
		// action.
		switch(requestCode) {
		case 3:
			if(resultCode != RESULT_OK) {
				break;
			}
			
			//アカウント作成画面からの呼び出しの場合			
			int accType = data.getIntExtra("logintype", 0);
			String accPhoneTitle = data.getStringExtra("phoneTitle");
			String account = data.getStringExtra("account");
			String password = data.getStringExtra("password");

			//ログイン処理に即時渡す
			//進捗画面表示
			progressDialog = ProgressDialog.show(this, "", "Loading", false);
			PasswordLogin passLog = new PasswordLogin(this);	
			
			// Type 2 logs in with the phone title; every other type is sent as type 4 without one,
			// so a returned logintype 3 also logs in through start(4, ...).
			if(accType == 2){
				passLog.startWithCountry(2, accPhoneTitle, account, password, loginResultHandler);				
			}else{
				passLog.start(4, account, password, loginResultHandler);
			}
		}
	}
	
	/**
	 * アカウント連携結果の処理
	 */
	Handler bindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//ダイアログを消す
			progressDialog.dismiss();
			
			Bundle bun = msg.getData();
			String sendData = bun.getString("senddata");
			// A missing sendresult reads as false and shows the failure dialog with whatever
			// senddata holds.
			Boolean sendResult = bun.getBoolean("sendresult");
			String sendAccount = bun.getString("account");
			String sendPassword = bun.getString("password");
			String sendPhoneTitle = bun.getString("phoneTitle");
			
			//送信失敗時
			if(!sendResult){
				int btnResourceID = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
				new AlertDialog.Builder(BindOldAccActivity.this)
				.setMessage(sendData)
				.setPositiveButton(btnResourceID, null)
				.show();

			//送信成功時
			}else{
				//保存しているログイン情報をクリア
				SharedPreferences firstData = getSharedPreferences("RoleData", MODE_PRIVATE);
				// commit writes the blanked FastAccount entry synchronously before any follow-up
				// login starts.
				firstData.edit().putString("FastAccount", "").commit();
			
				// The follow-up depends on openType: 2 logs in by phone, 4 by account, and
				// anything else finishes without setting a result, so the caller receives
				// RESULT_CANCELED.
				switch(openType){
				case 2:
					//連携したアカウントでログイン
					progressDialog = ProgressDialog.show(BindOldAccActivity.this, "", "Loading", false);
					PasswordLogin passLog = new PasswordLogin(BindOldAccActivity.this);
					passLog.startWithCountry(openType, sendPhoneTitle, sendAccount, sendPassword, bindFinishHandler);
					break;
				case 4:
					//連携したアカウントでログイン
					progressDialog = ProgressDialog.show(BindOldAccActivity.this, "", "Loading", false);
					PasswordLogin passLog2 = new PasswordLogin(BindOldAccActivity.this);
					passLog2.start(openType, sendAccount, sendPassword, bindFinishHandler);

					break;
				default:
					//ログイン情報画面へ戻る
					finish();
				}				
			}
		}
	};
	
	/**
	 * Last step of the bind path: RESULT_OK is reported only after the login with the bound
	 * account succeeds, while a failure keeps the screen open and shows the server message.
	 */
	Handler bindFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//ダイアログを消す
			progressDialog.dismiss();
			
			Bundle bun = msg.getData();
			String sendData = bun.getString("senddata");
			Boolean sendResult = bun.getBoolean("sendresult");
			
			//送信失敗時
			if(!sendResult){
				int btnResourceID = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
				new AlertDialog.Builder(BindOldAccActivity.this)
				.setMessage(sendData)
				.setPositiveButton(btnResourceID, null)
				.show();

			//送信成功時
			}else{
				setResult(RESULT_OK);
				finish();
			}
		}
	};	

}
