/*
 * Builds modal progress dialogs centred on screen and plays the default notification sound. The
 * one-argument showProgress delegates to the two-argument one with a fixed message and then makes
 * the dialog cancelable. As a result, only dialogs from that variant can be dismissed with back
 * and raise the cancel toast.
 */
package com.daldalia.kaimen.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

/**
 * 处理UI相关的类
 */
public class CommonUi {
    /**
     * 创建一个开门等待
     *
     * @param context
     * @return
     */
    public static ProgressDialog showProgress(final Context context) {
        ProgressDialog dialog = showProgress(context, "正在开门中...");
        // Overrides the setCancelable(false) set in the delegate, so back now cancels and fires
        // the toast listener.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 创建一个等待框
     *
     * @param context
     * @param content
     * @return
     */
    public static ProgressDialog showProgress(final Context context, String content) {
        ProgressDialog dialog;
        // ProgressDialog.show already displays the dialog, so callers get a visible one and must
        // dismiss it themselves.
        dialog = ProgressDialog.show(context, "", content);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        // Fires only when the dialog is cancelable and the user cancels it, not on a plain
        // dismiss().
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(context, "用户取消", Toast.LENGTH_LONG).show();
            }
        });
        return dialog;
    }

    /**
     * 播放开门声音
     *
     * @param c
     */
    public static void playTips(Context c) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(c.getApplicationContext(), notification);
        // A phone with no notification sound has no ringtone to play.
        if (r != null) {
            r.play();
        }
    }

}
