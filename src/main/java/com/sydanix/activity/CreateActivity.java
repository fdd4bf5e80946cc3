/*
 * Runs an account sign-up screen: it reads a registration type from the launching intent and
 * checks the account, password and confirmation fields as focus leaves them. On the register
 * button it either sends the sign-up request or, for type 2, calls onSmsRegister. The account
 * check is handed to AccountLookup together with accountCheckHandler, which sets the account icon
 * from the reply. submitRegister shows a progress dialog and starts Register with registerHandler,
 * which dismisses that dialog and, on success, returns the account data to the caller with
 * RESULT_OK. Every handler reads the bundle keys senddata and sendresult, and shows senddata in an
 * alert when sendresult is false.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.common.InputValidator;
import com.sydanix.function.ResourceLookup;
import com.sydanix.function.WindowSizer;
import com.sydanix.report.AccountLookup;
import com.sydanix.report.Register;

public class CreateActivity extends Activity {
    /**
     * Set true by codeSentHandler after a successful send, and back to false when the 60-second
     * countdown reaches zero.
     */
    private boolean codeSent; //已發送過驗證碼

    /**
     * Taken from intent extra "type" (default 0). Value 2 sends the register button to
     * onSmsRegister and skips the server account check, and the value is echoed back in the result
     * intent.
     */
    protected int loginType; //註冊類型
    /**
     * Starts true in initViews and flips on each checkbox tap; submitRegister refuses to send
     * while it is false.
     */
    protected boolean agreed; //同意服務條款
    /**
     * Shown by submitRegister before the request. registerHandler and codeSentHandler both call
     * dismiss on it, so they expect it to have been shown first.
     */
    protected ProgressDialog progressDialog;
    /**
     * Written by phoneCheckHandler from the reply's result value.
     */
    private boolean phoneAvailable; //電話號碼可使用
    /**
     * The four drawable ids below are looked up by name once in initViews and reused for every
     * icon change.
     */
    private int checkboxNormal; //CheckBox圖(未選取)
    private int checkboxActive; //CheckBox圖(已選取)
    private int inputOkIcon; //驗證ok圖
    private int inputAlertIcon; //驗證alert圖
    private ImageView accountIcon; //帳號驗證圖
    private ImageView passwordIcon; //密碼驗證圖
    private ImageView confirmIcon; //確認驗證圖

    protected EditText accountInput, passwordInput, confirmInput;

    /**
     * Posts countdownTask at one-second delays to drive the send-code countdown.
     */
    private Handler timerHandler = new Handler();
    /**
     * Seconds left: set to 60 by startCountdown and lowered by one on each countdownTask run.
     */
    private int countdown; //計數

    /**
     * Handles the account lookup reply. A result of 1 shows a toast and the alert icon, and any
     * other result shows the ok icon.
     */
    Handler accountCheckHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String sendData = bundle.getString("senddata");
            boolean sendResult = bundle.getBoolean("sendresult");
            int result;
            if (sendResult == false) {
                int id = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
                new AlertDialog.Builder(CreateActivity.this).setMessage(sendData).setPositiveButton(id,null).show();
            }
            else {
                // The default of 1 means a reply with no result key is treated the same as result
                // 1.
                result = bundle.getInt("result", 1);
                if (result == 1) {
                    int id = ResourceLookup.getResourceId(getApplication(), "string", "String_049");
                    String message = getApplication().getString(id);
                    GameValue.showToast(CreateActivity.this, message);
                    if (loginType == 2) accountIcon.setImageResource(inputAlertIcon);
                    else accountIcon.setImageResource(inputAlertIcon);
                }
                else {
                    if (loginType == 2) accountIcon.setImageResource(inputOkIcon);
                    else accountIcon.setImageResource(inputOkIcon);
                }
            }
        }
    };

    /**
     * Same reply shape as accountCheckHandler. Result 1 (also the default) shows a toast, puts the
     * alert icon on the account field and clears phoneAvailable; any other value puts the ok icon
     * on the password field and sets phoneAvailable.
     */
    Handler phoneCheckHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String sendData = bundle.getString("senddata");
            boolean sendResult = bundle.getBoolean("sendresult");
            int result;
            if (sendResult == false) {
                int id = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
                new AlertDialog.Builder(CreateActivity.this).setMessage(sendData).setPositiveButton(id,null).show();
            }
            else {
                result = bundle.getInt("result", 1);
                if (result == 1) {
                    int id = ResourceLookup.getResourceId(getApplication(), "string", "String_065");
                    String message = getApplication().getString(id);
                    GameValue.showToast(CreateActivity.this, message);
                    accountIcon.setImageResource(inputAlertIcon);
                    phoneAvailable = false;

                }
                else {
                    passwordIcon.setImageResource(inputOkIcon);
                    phoneAvailable = true;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are found by name at runtime through ResourceLookup, so the layout and every
        // id, string and drawable name used here must exist under exactly these names.
        setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_create"));
        initViews();
        initLoginType();

        WindowSizer.applyFullScreenSize(this);
    }

    /**
     * Caches drawable ids, finds the icon and input views and wires the listeners. Leaving the
     * account or password field runs its check; the confirm field is checked both when it loses
     * focus and on Enter key-up. It also resets phoneAvailable and codeSent.
     */
    private void initViews() {
        checkboxNormal = ResourceLookup.getResourceId(getApplication(), "drawable", "checkbox_normal");
        checkboxActive = ResourceLookup.getResourceId(getApplication(), "drawable", "checkbox_active");

        inputOkIcon = ResourceLookup.getResourceId(getApplication(), "drawable", "input_ok");
        inputAlertIcon = ResourceLookup.getResourceId(getApplication(), "drawable", "input_alert");

        ((ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "create_btn"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        accountIcon = (ImageView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "iView_Create010"));
        passwordIcon = (ImageView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "iView_Create011"));
        confirmIcon = (ImageView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "iView_Create012"));

        accountInput = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Edit_Create001"));
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onAccountFocusChanged(v, hasFocus);
            }
        });

        passwordInput = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Edit_Create002"));
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onPasswordFocusChanged(v, hasFocus);
            }
        });

        confirmInput = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Edit_Create007"));
        confirmInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key-up makes one Enter press run the check once. Returning false
                // lets the EditText still handle the key itself.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Passing false as hasFocus forces the check to run even though the
                            // field keeps focus.
                            onPasswordFocusChanged(v, false);
                            break;
                    }
                }
                return false;
            }
        });
        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onPasswordFocusChanged(v, hasFocus);
            }
        });

        ((ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_Create001"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterClicked(v);
            }
        });

        phoneAvailable = false;
        codeSent = false;

        // Terms start agreed. Each tap on cbx_create flips the flag and swaps the image between
        // the normal and active drawables.
        agreed = true;
        ((ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "cbx_create"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton checkbox = (ImageButton)v;
                if (agreed) {
                    agreed = false;
                    checkbox.setImageResource(checkboxNormal);
                } else {
                    agreed = true;
                    checkbox.setImageResource(checkboxActive);
                }
            }
        });

        ((TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "textView2"))).setOnClickListener(new View.OnClickListener() {
            // Both textView2 and textView26 open the same terms page through openNote.
            public void onClick(View v) {
                openNote(v);
            }
        });

        ((TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "textView26"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNote(v);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        int id = item.getItemId();
        // The action bar home button closes the screen the same way as create_btn.
        if (id==android.R.id.home) {
            finish();
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Any type other than 2, including the default 0, makes the phone layout visible and sets the
     * title to String_058. Type 2 leaves both as the layout defines them.
     */
    protected void initLoginType() {
        Intent intent = getIntent();
        loginType = intent.getIntExtra("type", 0);

        LinearLayout phoneLayout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "layout_create001"));
        TextView createTitle = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "title_create"));
        if (loginType == 2) {

        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            createTitle.setText(ResourceLookup.getResourceId(getApplication(), "string", "String_058"));
        }
    }

    /**
     * On API 23 and above, without the overlay permission, this opens the system overlay settings
     * (request code 10) instead of the page. Otherwise, and always below API 23, it opens
     * WebActivity with kind 0 and a fixed page address, using request code 5.
     */
    private void openNote(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) { //無顯示在其他應用程式上方權限
                Intent intent;
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 10);
            }
            else {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("kind", 0);
                intent.putExtra("url", "http://www.gameportal.example/note-mobile.html");
                startActivityForResult(intent, 5);
            }
        }
        else {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("kind", 0);
            intent.putExtra("url", "http://www.gameportal.example/note-mobile.html");
            startActivityForResult(intent, 5);
        }

    }

    /**
     * On losing focus, a value that fails isValidLength(4, …) gets only a toast with no icon
     * change. A passing value is sent to AccountLookup.requestAlt with type 4 unless loginType is
     * 2. On gaining focus, the icon is cleared with resource id 0 so an old result does not stay
     * while the user edits.
     */
    private void onAccountFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            EditText account = (EditText)v;
            String inputValue = account.getText().toString();
            if (InputValidator.isValidLength(4, inputValue) == false) {
                GameValue.showToast(CreateActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_101")));
            } else {
                if (loginType != 2) new AccountLookup(CreateActivity.this).requestAlt(4, inputValue, accountCheckHandler);
            }
        } else {
            accountIcon.setImageResource(0);
        }
    }

    /**
     * Checks the two fields on their own. An empty field clears its icon; a non-empty password
     * gets ok or alert from isValidPassword; a non-empty confirm gets ok only when it equals the
     * password. For example, if the password fails isValidPassword but the confirm text matches
     * it, the password shows alert while the confirm shows ok.
     */
    private void validatePasswords() {
        String pass = passwordInput.getText().toString();
        String conf = confirmInput.getText().toString();
        if (!pass.equals("")) {
            if (InputValidator.isValidPassword(pass)) {
                passwordIcon.setImageResource(inputOkIcon);
            }
            else {
                GameValue.showToast(CreateActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_102")));
                passwordIcon.setImageResource(inputAlertIcon);
            }
        } else {
            passwordIcon.setImageResource(0);
        }
        if (!conf.equals("")) {
            if (conf.equals(pass)) {
                confirmIcon.setImageResource(inputOkIcon);
            }
            else {
                GameValue.showToast(CreateActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_100")));
                confirmIcon.setImageResource(inputAlertIcon);
            }
        } else {
            confirmIcon.setImageResource(0);
        }
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Shared by both password fields and the Enter key; the id test limits the check to
            // those two views.
            if (v.getId() == passwordInput.getId() || v.getId() == confirmInput.getId()) {
                validatePasswords();
            }
        }
    }

    /**
     * Type 2 goes to onSmsRegister; every other type goes to submitRegister.
     */
    private void onRegisterClicked(View v) {
        if (loginType == 2) {
            onSmsRegister();
        } else {
            submitRegister();
        }
    }

    /**
     * Checks everything again instead of relying on the icons, because the focus checks only show
     * hints and never block. The order is terms, account length, password rule, then match; the
     * first failure shows its toast and stops. Only when all pass is the dialog shown and Register
     * started.
     */
    protected void submitRegister() {
        String account = accountInput.getText().toString();
        String pass = passwordInput.getText().toString();
        String conf = confirmInput.getText().toString();

        if (agreed == false) {
            GameValue.showToast(CreateActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_139")));
        } else {
            if (InputValidator.isValidLength(4, account) == false) {
                GameValue.showToast(CreateActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_101")));
            } else {
                if (InputValidator.isValidPassword(pass) == false) {
                    GameValue.showToast(CreateActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_102")));
                } else {
                    if (pass.equals(conf) == false) {
                        GameValue.showToast(CreateActivity.this, getString(ResourceLookup.getResourceId(getApplication(), "string", "String_100")));
                    } else {
                        // The request always uses type 4. This local hides the field, so
                        // registerHandler later returns the field's value, not 4.
                        int loginType = 4;
                        // A non-cancelable dialog keeps the user from acting until registerHandler
                        // dismisses it.
                        progressDialog = ProgressDialog.show(CreateActivity.this, "", "Loading", false);
                        new Register(CreateActivity.this).start(loginType, account, pass, registerHandler);
                    }
                }
            }
        }
    }

    protected void onSmsRegister() {
    }

    /**
     * Dismisses the progress dialog, then either shows the failure alert or shows a toast, sets
     * codeSent and starts the 60-second countdown.
     */
    Handler codeSentHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            Bundle bundle = msg.getData();
            String sendData = bundle.getString("senddata");
            boolean sendResult = bundle.getBoolean("sendresult");
            if (sendResult == false) {
                int id = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
                new AlertDialog.Builder(CreateActivity.this).setMessage(sendData).setPositiveButton(id,null).show();
            }
            else {
                int id = ResourceLookup.getResourceId(getApplication(), "string", "String_060");
                String message = getString(id);
                GameValue.showToast(CreateActivity.this, message);
                codeSent = true;
                startCountdown();
            }
        }
    };

    /**
     * On failure the screen stays open behind the alert, so the user can try again. On success the
     * reply's senddata goes under the key "sendResult", alongside the field loginType and the
     * phoneTitle, account and password from the reply. The screen then finishes with RESULT_OK.
     */
    Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            Bundle bundle = msg.getData();
            String sendData = bundle.getString("senddata");
            boolean sendResult = bundle.getBoolean("sendresult");
            String account = bundle.getString("account");
            String password = bundle.getString("password");
            String phoneTitle = bundle.getString("phoneTitle");
            if (sendResult == false) {
                int id = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
                new AlertDialog.Builder(CreateActivity.this).setMessage(sendData).setPositiveButton(id,null).show();
            }
            else {

                Intent intent = new Intent();

                intent.putExtra("sendResult", sendData);
                intent.putExtra("logintype", loginType);
                intent.putExtra("phoneTitle", phoneTitle);
                intent.putExtra("account", account);
                intent.putExtra("password", password);

                setResult(RESULT_OK, intent);
                finish();
            }


        }
    };

    /**
     * The first tick comes one second after the call. Traced through: countdown goes 59, 58 … 0
     * over ticks at 1 … 60 seconds, and at 0 codeSent is cleared, about 60 seconds after the send.
     */
    private void startCountdown() {
        countdown = 60;
        timerHandler.postDelayed(countdownTask, 1000);
    }

    /**
     * Each run lowers the counter and posts itself again, so one chain runs until the counter
     * reaches zero and then stops.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0) codeSent = false;
            else timerHandler.postDelayed(this, 1000);
        }
    };
}
