/*
 * Status, popup flag and listener are static, so what one test sets holds until reset. Each answer
 * reads them when it runs, not when update() was called.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Umeng update agent (not served by any registry): no update server is asked.
 * update() answers on the main thread, as the real agent answers later, with status 1 (no
 * update) unless a test's own call to setUpdateStatus has set another.
 */
public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static int sUpdateStatus = 1;
    private static boolean sUpdateAutoPopup = true;
    private static UmengUpdateListener sUpdateListener;

    /** For tests only: the status that the next answers give. */
    public static void setUpdateStatus(int updateStatus) {
        sUpdateStatus = updateStatus;
    }

    public static void update(final Context context) {
        Log.i(TAG, "update");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = new UpdateResponse();
                Log.i(TAG, "answer " + sUpdateStatus);
                if (sUpdateAutoPopup && sUpdateStatus == 0) {
                    showUpdateDialog(context, response);
                }
                if (sUpdateListener != null) {
                    sUpdateListener.onUpdateReturned(sUpdateStatus, response);
                }
            }
        });
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        Log.i(TAG, "setUpdateAutoPopup " + autoPopup);
        sUpdateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        Log.i(TAG, "setUpdateListener " + listener);
        sUpdateListener = listener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        Log.i(TAG, "showUpdateDialog");
        new AlertDialog.Builder(context).setTitle("Update")
                .setMessage("A new version is available.")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
