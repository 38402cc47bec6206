package com.renrelix.android.starwx.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renrelix.android.fw2.utils.ActivityHelper;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.app.MainApplication;
import com.renrelix.android.starwx.constant.StarConstant.UmengEvent;
import com.renrelix.android.starwx.constant.StarConstant.WeiXin;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目专用工具类
 */
public class ProjectHelper {

    /**
     * 弹出是否升级微信对话框。就弹确认、取消两个按钮。按下两个按钮后对话框都会消失。
     * 
     * @param fContext
     *            Activity
     */
    public static void showUpdateWeixinDialog(final Context fContext) {
        // Same dialog and download action as the install prompt; only the title and message
        // differ.
        String dialogTitle = fContext.getString(R.string.label_update_weixin_title);
        String dialogMessage = fContext.getString(R.string.label_update_weixin_message);
        showInstallWeixinDialog(fContext, dialogTitle, dialogMessage);
    }

    /**
     * 弹出是否安装微信对话框。就弹确认、取消两个按钮。按下两个按钮后对话框都会消失。
     * 
     * @param fContext
     *            Activity
     */
    public static void showInstallWeixinDialog(final Context fContext) {
        String dialogTitle = fContext.getString(R.string.label_install_weixin_title);
        String dialogMessage = fContext.getString(R.string.label_install_weixin_message);

        showInstallWeixinDialog(fContext, dialogTitle, dialogMessage);
    }

    /**
     * fContext must be an Activity. It hosts the AlertDialog and starts the VIEW intent without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void showInstallWeixinDialog(final Context fContext, String dialogTitle, String dialogMessage) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm opens the download page in whatever app handles the URL; cancel only
                // dismisses.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri downloadUrl = Uri.parse(WeiXin.DOWNLOAD_URL);
                intent.setData(downloadUrl);
                fContext.startActivity(intent);
                dialog.dismiss();
            }
        };
        showConfirmDialog(fContext, dialogTitle, dialogMessage, listener, true);
    }

    /**
     * 弹出二次确认对话框，按下任意一个按钮后对话框都会消失。
     * 
     * @param context
     * @param dialogTitle
     * @param dialogMessage
     * @param listener
     *            动作监听。可为空。为空则取消按钮和确认按钮按下时都dismiss对话框。不为空，则按下确认时调用此监听的onClick()；按取消按钮时，直接对话框消失。
     * @param isNeedCancelButton
     *            是否需要取消按钮
     */
    public static void showConfirmDialog(final Context context, String dialogTitle, String dialogMessage,
            DialogInterface.OnClickListener listener, boolean isNeedCancelButton) {
        // Only the positive button takes the caller's listener; cancel always just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);

        // 响应任意按钮的时候，对话框得dismiss()
        DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // A null listener leaves confirm doing nothing but dismissing.
        if (Helper.isNotNull(listener)) {
            builder.setPositiveButton(android.R.string.ok, listener);
        } else {
            builder.setPositiveButton(android.R.string.ok, dismissListener);
        }
        // Without a cancel button the dialog has only the confirm button.
        if (isNeedCancelButton) {
            // 取消
            builder.setNegativeButton(android.R.string.cancel, dismissListener);
        }

        builder.create().show();
    }

    /**
     * 友盟事件。并适当的携带公共参数。
     */
    public static void umengEvent(String eventId) {
        // Every event carries the same common parameters. time is epoch milliseconds as a decimal
        // string.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UmengEvent.KEY_ARGUMENT_SID, ActivityHelper.getSID());
        map.put(UmengEvent.KEY_ARGUMENT_MAC, ActivityHelper.getMacAddress());
        map.put(UmengEvent.KEY_ARGUMENT_TIME, String.valueOf(System.currentTimeMillis()));
        MobclickAgent.onEvent(MainApplication.getInstance(), eventId, map);
    }
}
