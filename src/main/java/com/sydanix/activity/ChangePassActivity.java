/*
 * Password change screen for the signed-in user. onCreate reads the login id, login kind and phone
 * title from GameValue, binds the views, and sizes the window. The change button reads the three
 * fields, validates them, and sends the change through the PasswordChange method that matches the
 * login kind, with resultHandler receiving the outcome. The handler shows the server message on
 * failure; on success it stores a password in the RoleData preferences and swaps the form for the
 * success layout.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.common.InputValidator;
import com.sydanix.function.ResourceLookup;
import com.sydanix.function.WindowSizer;
import com.sydanix.report.PasswordChange;

/**
 * パスワード変更画面
 */
public class ChangePassActivity extends Activity {

	//パラメータ部
	private String loginId = "";
	/**
	 * The password strings start empty and are overwritten from the fields on every submit before
	 * validateInputs reads them.
	 */
	private String oldPassword = "";
	/**
	 * Sent only when changeType is 2.
	 */
	private String phoneTitle = "";
	private String newPassword = "";
	private String confirmPassword = "";
	/**
	 * Only 2, 3 and 4 lead to a request; with any other value a valid submit sends nothing and
	 * shows no dialog.
	 */
	private int changeType;
	
	private EditText oldPassField;
	private EditText newPassField;
	private EditText confirmPassField;
	private TextView hintView1;
	private TextView hintView2;
	private TextView hintView3;
	
	/**
	 * The two layouts swap on success; INVISIBLE is used for both, so each keeps its space in the
	 * layout.
	 */
	private LinearLayout successLayout;
	private LinearLayout formLayout;
	
	/**
	 * Set in each request branch just before the call and dismissed by resultHandler.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews, because every findViewById there resolves
		// against it.
		this.setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_chg_pass"));
		
		//ログイン時データを元に変数を設定
		loadUserData();

		//表示内容設定 
		initViews();

		// Applied last, after the content view and listeners are in place.
		WindowSizer.applyFullScreenSize(this);
	}

	/**
	 * 表示内容の初期化
	 */
	private void initViews(){
		//戻るボタン
		ImageButton backButton = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "chgpass_btn"));
		backButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//成功時メッセージを非表示
		successLayout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "layout_chgpass_002"));
		// Hidden at start so only the form shows until a change succeeds.
		successLayout.setVisibility(View.INVISIBLE);
		formLayout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "layout_chgpass_001"));
		
		hintView1 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "tView_chgpass_001"));
		hintView2 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "tView_chgpass_002"));
		hintView3 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "tView_chgpass_003"));
		
		//変更ボタン
		ImageButton submitButton = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_chgpass_001"));
		submitButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View view) {
				// The close button below runs onBackClick, which only finishes, the same as the
				// back button above.
				onSubmitClick(view);
			}
		});		

		//閉じるボタン
		ImageButton closeButton = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_chgpass_003"));
		closeButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View view) {
				onBackClick(view);
			}
		});			
		
		oldPassField = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "eText_chgpass_001"));
		oldPassField.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		
		newPassField = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "eText_chgpass_002"));
		newPassField.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});		

		confirmPassField = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "eText_chgpass_003"));
		
	}
	
	/**
	 * アクションバーの項目選択時の処理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The action bar Up item closes the screen like the back buttons; any other item goes to
		// the default handling.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * ログイン済ユーザのデータの読み出し
	 */
	private void loadUserData(){
		// Read once at creation, so these values are not refreshed while the screen stays open.
		loginId = GameValue.getAccount();
		changeType = GameValue.getLoginKind();
		phoneTitle = GameValue.getPhoneTitle();
	}
	
	/**
	 * 入力エラーの表示
	 * @param errorno
	 * @param message
	 */
	private void showError(int errorno, String message){
		// errorno is not read; every error becomes one toast with the message.
		GameValue.showToast(this, message);
	}
	
	/**
	 * 入力内容の検証
	 * @return
	 */
	private boolean validateInputs(){
		//パスワードが不正な場合エラーを表示
		if(!InputValidator.isValidPassword(oldPassword)){
			// Checks stop at the first failure: old password rule, new password rule, new equal to
			// old, confirmation mismatch. If old and new are equal and both pass the rule, the
			// third check stops with String_075 before the confirmation is compared.
			showError(1, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_102")));
			return false;
		}
		if(!InputValidator.isValidPassword(newPassword)){
			showError(2, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_102")));
			return false;
		}
		//新パスワードが旧パスワードと合致する場合エラーを表示
		if(oldPassword.equals(newPassword)){
			showError(3, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_075")));
			return false;
		}
		//新パスワード確認が一致しない場合エラーを表示
		if(!newPassword.equals(confirmPassword)){
			showError(3, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_080")));
			return false;
		}		
		return true;
	}
	
	/**
	 * 戻るボタン押下時処理
	 */
	private void onBackClick(View view){
		finish();
	}
	
	/**
	 * 変更ボタン押下時処理
	 */
	private void onSubmitClick(View view) {
		// Fields are copied into the member strings so validateInputs and the request use the same
		// values.
		oldPassword = oldPassField.getText().toString();
		newPassword = newPassField.getText().toString();
		confirmPassword = confirmPassField.getText().toString();

		if(validateInputs()){
			// パスワード変更処理
			PasswordChange passChg = new PasswordChange(ChangePassActivity.this);		
			// The kind read at creation picks the server route; the mapping of kind to sent type
			// is in the comment inside case 4.
			switch(changeType){
			case 4:
				progressDialog = ProgressDialog.show(ChangePassActivity.this, "", "Loading", false);
				// Kind 4 is sent as change type 1; kinds 2 and 3 keep their own numbers. Only the
				// phone route sends the phone title.
				passChg.changePassword(1, loginId, oldPassword, newPassword, resultHandler);
				break;
			case 2:
				// The dialog is opened inside each branch, so an unmatched kind never shows one
				// that no handler would dismiss.
				progressDialog = ProgressDialog.show(ChangePassActivity.this, "", "Loading", false);
				passChg.changePasswordByPhone(2, loginId, phoneTitle, oldPassword, newPassword, resultHandler);
				break;
			case 3:
				progressDialog = ProgressDialog.show(ChangePassActivity.this, "", "Loading", false);
				passChg.changePasswordByEmail(3, loginId, oldPassword, newPassword, resultHandler);
				break;
			}
		}
	}
	
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			//ダイアログを消す
			progressDialog.dismiss();
			
			Bundle bun = msg.getData();
			String serverdata = bun.getString("senddata");
			// A missing sendresult reads as false and takes the error path.
			Boolean sendres = bun.getBoolean("sendresult");
			
			//送信失敗時
			if(!sendres){
				// The single button's null listener only closes the dialog, leaving the form
				// filled for another try.
				int btnResourceID = ResourceLookup.getResourceId(getApplication(), "string", "String_044");				
				//エラーダイアログを表示
				new AlertDialog.Builder(ChangePassActivity.this)
				.setMessage(serverdata)
				.setPositiveButton(btnResourceID, null)
				.show();
			
			//送信成功時
			}else{
				// The stored password comes from GameValue.getPassword() rather than from the
				// text typed in, so it relies on the change having updated that value.
				String newPass = GameValue.getPassword();	
				
				//セッションパスワードを保存
				SharedPreferences firstData = getSharedPreferences("RoleData", MODE_PRIVATE);
				// commit writes the PassWord entry of the RoleData preferences synchronously.
				firstData.edit().putString("PassWord", newPass).commit();

				// The screen is not finished here; the user leaves through the close or back
				// button.
				successLayout.setVisibility(View.VISIBLE);
				formLayout.setVisibility(View.INVISIBLE);				
			}
		}
	};		
}
