/*
 * Tests count these logged names to see which push calls ran.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush SDK (not served by any registry): no push server is reached; each call
 * is logged.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void stopPush(Context context) {
        Log.i(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        Log.i(TAG, "resumePush");
    }
}
