/*
 * Shows a confirmation dialog that cannot be cancelled when launched with intent extra kind 1, and
 * shows nothing for any other kind. The positive button calls GameSDK.unbindFloatingService and
 * the neutral button calls GameSDK.updateFloatingWindow(true, false); both then finish the
 * activity.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sydanix.GameSDK;
import com.sydanix.function.ResourceLookup;

public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra defaults to 0, which matches no case, so no dialog is shown.
        int kind = intent.getIntExtra("kind", 0);
        switch (kind) {
            case 1: showDialog(); break;
            default: break;
        }
    }

    private void showDialog() {
        int messageId = ResourceLookup.getResourceId(getApplication(), "string", "String_039");
        int okId = ResourceLookup.getResourceId(getApplication(), "string", "String_044");
        int cancelId = ResourceLookup.getResourceId(getApplication(), "string", "String_045");
        // setCancelable(false) stops Back or an outside tap from closing the dialog, so one of the
        // two buttons must be chosen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(okId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitSdk();
                    }
                })
                .setNeutralButton(cancelId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitAndRemember();
                    }
                })
                .setCancelable(false);

        alertDialog.show();
    }

    private void exitSdk() {
        GameSDK.unbindFloatingService();
        finish();
    }

    private void exitAndRemember() {
        GameSDK.updateFloatingWindow(true, false);
        finish();
    }
}
