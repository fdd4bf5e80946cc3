/*
 * Runs a password-reset request screen. The mode comes from intent extra "type"; the send button
 * starts VerifyCodeSender with that mode and resultHandler, passing the typed account only for
 * mode 4. On success the input panel is hidden and the result panel shows a message; on failure
 * the reply text appears in an alert and the form stays. The return button finishes with
 * RESULT_OK, while the close and home buttons finish without setting a result.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanix.function.ResourceLookup;
import com.sydanix.function.WindowSizer;
import com.sydanix.report.VerifyCodeSender;

public class FindPassActivity extends Activity {
    /**
     * Taken from intent extra "type" (default 0). It is passed as the first argument to
     * VerifyCodeSender and decides whether the account text is sent.
     */
    private int resetMode;
    /**
     * Stored by sendResetRequest so that resultHandler can pick its message.
     */
    private int requestType;
    private EditText accountInput;
    private LinearLayout inputLayout, resultLayout;
    private TextView messageView;
    /**
     * Shown without a cancel option by sendResetRequest and dismissed in resultHandler.
     */
    private ProgressDialog progressDialog;

    /**
     * Dismisses the progress dialog first, so the dialog must have been shown before any reply
     * arrives.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            Bundle bundle = msg.getData();
            String sendData = bundle.getString("senddata");
            boolean sendResult = bundle.getBoolean("sendresult");
            if (sendResult == false) {
                int id = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
                new AlertDialog.Builder(FindPassActivity.this).setMessage(sendData).setPositiveButton(id,null).show();
            }
            else {
                // sendResetRequest always stores 1, which selects String_107; String_106 is chosen
                // only for any other value.
                int id = (requestType == 1)?
                        ResourceLookup.getResourceId(getApplication(), "string", "String_107"):
                        ResourceLookup.getResourceId(getApplication(), "string", "String_106");
                String message = getApplication().getString(id);
                messageView.setText(message);

                // INVISIBLE, unlike GONE, keeps the input panel's space in the layout while the
                // result panel is shown.
                inputLayout.setVisibility(View.INVISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_find_pass"));

        initViews();
        readResetType();

        WindowSizer.applyFullScreenSize(this);
    }

    private void readResetType() {
        Intent intent = getIntent();

        resetMode = intent.getIntExtra("type", 0);
    }

    private void initViews() {
        ((ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "findPass_btn"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputLayout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "layout_findpass_001"));
        resultLayout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "layout_findpass_002"));
        // The result panel stays hidden until a successful reply.
        resultLayout.setVisibility(View.INVISIBLE);

        messageView = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "tView_findpass_010"));

        ((ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_findpass_001"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResetRequest(v);
            }
        });

        ((ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Btn_findpass_003"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBacklogin(v);
            }
        });

        accountInput = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "eText_findpass_001"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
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
     * Returns RESULT_OK with no data and closes.
     */
    public void DoBacklogin(View  view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The account text is read only in mode 4; every other mode sends an empty account. The three
     * other string arguments are always empty here.
     */
    private void sendResetRequest(View v) {
        int requestType = 1;
        String account = "";
        switch (resetMode) {
            case 4: account = accountInput.getText().toString(); break;
            default: break;
        }
        this.requestType = requestType;
        progressDialog = ProgressDialog.show(FindPassActivity.this, "", "Loading", false);
        new VerifyCodeSender(FindPassActivity.this).start(resetMode, account, "","","",resultHandler);
    }
}
