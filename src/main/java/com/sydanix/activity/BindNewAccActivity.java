/*
 * Screen for creating a new account to bind, built on CreateActivity: it titles itself by login
 * type, checks the agreement flag and the typed account and passwords, then hands them to
 * AccountRegister together with resultHandler. On success the handler blanks the saved FastAccount
 * entry and returns the new credentials to the caller through setResult(RESULT_OK) and finish. On
 * failure the screen stays open behind a message dialog, and SMS code registration does nothing
 * here.
 */
package com.sydanix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.common.InputValidator;
import com.sydanix.function.ResourceLookup;
import com.sydanix.report.AccountRegister;

public class BindNewAccActivity extends CreateActivity {
	
	/**
	 * アクティビティの生成に際してのイベントハンドラ
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initLoginType(){
		super.initLoginType();
		
		// Resources are looked up by name at run time through ResourceLookup, so the layout must
		// contain an id named title_create.
		TextView tView = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "title_create"));
		
		//タイトルの表示切替
		if(loginType == 2){
			// Login type 2 selects String_063 as the title; any other type selects String_062.
			tView.setText(ResourceLookup.getResourceId(getApplication(), "string", "String_063"));
		}else{
			tView.setText(ResourceLookup.getResourceId(getApplication(), "string", "String_062"));
		}
	}
	
	/**
	 * アカウント登録押下時の処理
	 */
	@Override
	protected void submitRegister() {
		// All three fields are read first; the checks then run agreement, account length, password
		// rule and confirmation match, each returning after one toast, so only the first failure
		// is shown.
		String account = accountInput.getText().toString();
		String input_pass = passwordInput.getText().toString();
		String confirm_pass = confirmInput.getText().toString();

		//同意チェック
		if(!agreed){
			GameValue.showToast(this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_139")));
			return;
		}
		
		if(!InputValidator.isValidLength(4, account)){
			GameValue.showToast(this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_101")));
			return;
		}
		// The password rule is checked before the comparison, so a password that breaks the rule
		// is reported even when both fields match.
		if(!InputValidator.isValidPassword(input_pass)){
			GameValue.showToast(this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_102")));
			return;
		}
		//パスワードが合致しない場合
		if(!input_pass.equals(confirm_pass)){
			GameValue.showToast(this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_100")));
			return;
		}

		// Kept in the inherited progressDialog field so resultHandler can dismiss it; it is not
		// cancelable, so the screen stays blocked until the handler runs.
		progressDialog = ProgressDialog.show(this, "", "Loading", false);
		AccountRegister accReg = new AccountRegister(this);
		accReg.register(loginType, account, input_pass, resultHandler);
	}
	
	/**
	 * 認証コード登録時の処理
	 */	
	@Override
	protected void onSmsRegister(){
		// The empty body means no SMS code registration runs from this screen.
		return;
	}
	
	/**
	 * アカウント登録結果の処理
	 */		
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//ダイアログを消す
			progressDialog.dismiss();
			
			Bundle bun = msg.getData();
			String sendData = bun.getString("senddata");
			// getBoolean yields false for a missing key, so a message without sendresult is
			// handled as a failure.
			Boolean sendResult = bun.getBoolean("sendresult");
			String sendAccount = bun.getString("account");
			String sendPassword = bun.getString("password");
			String sendPhoneTitle = bun.getString("phoneTitle");
			
			//送信失敗時
			if(!sendResult){
				int btnResourceID = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
				new AlertDialog.Builder(BindNewAccActivity.this)
				.setMessage(sendData)
				.setPositiveButton(btnResourceID, null)
				.show();

			//送信成功時
			}else{
				//保存しているログイン情報をクリア
				SharedPreferences firstData = getSharedPreferences("RoleData", MODE_PRIVATE);
				// commit writes synchronously, so the blanked FastAccount entry is stored before
				// the screen closes.
				firstData.edit().putString("FastAccount", "").commit();
			
				//IDを出力しログイン情報画面へ戻る
				Intent intent = new Intent();
				// The caller reads these extras by the same keys; BindOldAccActivity uses
				// logintype, phoneTitle, account and password to log in at once.
				intent.putExtra("sendResult", sendData);
				intent.putExtra("logintype", loginType);
				intent.putExtra("phoneTitle", sendPhoneTitle);
				intent.putExtra("account", sendAccount);
				intent.putExtra("password", sendPassword);
				
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

}
