/*
 * Account screen opened from the login screen with a "type" extra. Type 2 runs a phone-style login
 * that adds the selected country title; any other value runs an account-name login. Both paths
 * check the inputs with InputValidator and show a toast for the first check that fails. Otherwise
 * they start PasswordLogin with loginResultHandler, which shows the error text in a dialog or
 * returns RESULT_OK with the reply under "sendResult". Account creation and password recovery open
 * their own screens, and a successful creation is logged in at once through the same handler.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.common.InputValidator;
import com.sydanix.function.ResourceLookup;
import com.sydanix.function.WindowSizer;
import com.sydanix.report.PasswordLogin;

public class LoginMgrActivity extends Activity {

    protected EditText accountEdit;
    protected EditText passwordEdit;
    protected EditText phoneAccountEdit;
    protected Spinner phoneTitleSpinner;
    protected ProgressDialog progressDialog;
    /**
     * Indexed by the spinner's selected position to get the country title sent with phone logins.
     */
    protected String[] phoneTitles;
    /**
     * From the "type" extra; only 2 selects the phone login path, and the value is passed on to
     * the create and find-password screens.
     */
    protected int openType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_login_mgr"));
        bindViews();
        readIntentType();
        WindowSizer.applyFullScreenSize(this);
    }

    protected void bindViews()
    {
        // Finishing without setResult hands the caller RESULT_CANCELED, so LoginActivity starts no
        // login.
        ImageButton backbtn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Loginmgr_btn"));
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        accountEdit = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Edit_login001"));
        passwordEdit = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Edit_login002"));
        phoneAccountEdit = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Edit_login003"));

        ImageButton createBtn = (ImageButton) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_login001"));
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateAccount(v);
            }
        });

        ImageButton loginBtn = (ImageButton) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_login002"));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClicked(view);
            }
        });

        TextView findpassBtn = (TextView) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_login003"));
        findpassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFindPassword(view);
            }
        });
    }

    protected void readIntentType()
    {
        Intent intent = getIntent();
        openType = intent.getIntExtra("type", 0);
        RelativeLayout logintitle_layout = (RelativeLayout) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "layout_login001"));
        TextView logintitle = (TextView) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "title_Loginmgr"));
        // Any mode other than phone swaps the title text for a different string resource.
        if(openType != 2)
            logintitle.setText(ResourceLookup.getResourceId(getApplication(), "string", "String_054"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /*************************************************** LOGIN ACTION*****************************************************/

    Handler loginResultHandler= new Handler() {

        // On success it puts the reply under "sendResult", the key LoginActivity reads for
        // REQ_CREATE_ACCOUNT, returns RESULT_OK and closes. On failure it keeps this screen open
        // and shows the error.
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            progressDialog.dismiss();
            Bundle resData = msg.getData();
            String sendData = resData.getString("senddata");
            Boolean sendResult = resData.getBoolean("sendresult");

            if(!sendResult){

                int messageId = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
                new AlertDialog.Builder(LoginMgrActivity.this).setMessage(sendData).setPositiveButton(messageId, null).show();
            }else{
                Intent intent = new Intent();
                intent.putExtra("sendResult", sendData);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    private void onLoginClicked(View v) {
        // The mode set in readIntentType decides which input field supplies the account.
        if(openType == 2) {
            loginWithPhone();
        }
        else {
            loginWithAccount();
        }
    }

    /**
     * The account must pass isValidLength(4, ...) before the password is checked. Only the first
     * failing check shows a toast, and no request is sent.
     */
    protected void loginWithPhone(){
        String loginAccount = phoneAccountEdit.getText().toString();
        String loginPassword = passwordEdit.getText().toString();
        int titleIndex = phoneTitleSpinner.getSelectedItemPosition();
        String phoneTitle = phoneTitles[titleIndex];

        if(!InputValidator.isValidLength(4, loginAccount))
        {
            GameValue.showToast(LoginMgrActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_101")));
        }
        else if(!InputValidator.isValidPassword(loginPassword))
        {
            GameValue.showToast(LoginMgrActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_102")));
        }
        else{
            progressDialog = ProgressDialog.show(LoginMgrActivity.this, "", "Loading", false);
            // Sends route 2 with the title, the same route number LoginActivity uses for country
            // logins.
            new PasswordLogin(this).startWithCountry(2, phoneTitle, loginAccount, loginPassword, loginResultHandler);
        }
    }

    protected void loginWithAccount(){

        String loginAccount = accountEdit.getText().toString();
        String loginPassword = passwordEdit.getText().toString();
        if(!InputValidator.isValidLength(4, loginAccount))
        {
            GameValue.showToast(LoginMgrActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_101")));
        }
        else if(!InputValidator.isValidPassword(loginPassword))
        {
            GameValue.showToast(LoginMgrActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_102")));
        }
        else {
            progressDialog = ProgressDialog.show(LoginMgrActivity.this, "", "Loading", false);
            // Sends route 4, one of the two password routes LoginActivity's loginWithSavedType
            // accepts.
            new PasswordLogin(this).start(4, loginAccount, loginPassword, loginResultHandler);
        }

    }
    /********************************************** CREATE ACTION***************************************************/
    protected void openCreateAccount(View v){

        // Request code 3 is the case onActivityResult handles; the current mode is passed on as
        // the "type" extra.
        Intent createIntent = new Intent(this, CreateActivity.class);
        createIntent.putExtra("type", openType);
        startActivityForResult(createIntent, 3);
    }

    /********************************************** FIND PASS ACTION***************************************************/
    private void openFindPassword(View v){

        Intent findPassIntent = new Intent(this, FindPassActivity.class);
        findPassIntent.putExtra("type", openType);
        // Request code 8 has no case in onActivityResult, so this screen's result is ignored.
        startActivityForResult(findPassIntent, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData){

        switch (requestCode)
        {
            case 3:
                // A newly created account is logged in straight away. A "logintype" of 2 uses the
                // country route with "phoneTitle"; any other value, including the default 0, uses
                // route 4. Both report to loginResultHandler.
                if(resultCode == Activity.RESULT_OK)
                {
                    String phoneTitle;
                    int loginType = intentData.getIntExtra("logintype", 0);
                    phoneTitle = intentData.getStringExtra("phoneTitle");
                    String account = intentData.getStringExtra("account");
                    String password = intentData.getStringExtra("password");

                    progressDialog = ProgressDialog.show(LoginMgrActivity.this, "", "Loading", false);
                    PasswordLogin logInstance = new PasswordLogin(this);
                    if(loginType == 2){
                        logInstance.startWithCountry(2, phoneTitle, account, password, this.loginResultHandler);
                    }else
                        logInstance.start(4, account, password, loginResultHandler);
                }

        }

    }
}
