/*
 * Opens a plain dialog at once; Cancel just closes it, Send only logs.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

/**
 * Stand-in for the Umeng feedback SDK (not served by any registry): a plain dialog with one text
 * field; Send logs the text and sends nothing.
 */
public class UMFeedbackService {

    private static final String TAG = "UMFeedbackService";

    public static void openUmengFeedbackSDK(Context context) {
        Log.i(TAG, "openUmengFeedbackSDK");
        final EditText text = new EditText(context);
        new AlertDialog.Builder(context).setTitle("Feedback").setView(text)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "feedback " + text.getText());
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
