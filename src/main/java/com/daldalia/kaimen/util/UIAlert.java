/*
 * Shows a password dialog whose layout and view ids are resolved by name at runtime through
 * UZResourcesIDFinder. Entered text is passed to KaimenModule.checkPsw. The cancel button closes
 * the dialog and also dismisses the module's progress dialog when one is held, and touches outside
 * the dialog do not close it.
 */
package com.daldalia.kaimen.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.daldalia.module.KaimenModule;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class UIAlert extends AlertDialog {

    private AnimationDrawable mAnimation;
    private Context context;
    private EditText passwordText;
    private KaimenModule kaimenModule;

    public UIAlert(Context context, KaimenModule kaimenModule) {
        super(context);
        this.context = context;
        this.kaimenModule = kaimenModule;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views only exist once the content view is set, which happens here rather than in the
        // constructor.
        initView();
    }

    public void setContent(String str) {

    }

    private void initView() {
        // The names passed to UZResourcesIDFinder must match the layout file and the ids inside
        // it, or findViewById returns null and the listener setup below throws.
        int resLayoutID = UZResourcesIDFinder.getResLayoutID("ui_km_alert_layout");
        setContentView(resLayoutID);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        // Keeps the dialog fully opaque while dimming the screen behind it by half.
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        // 允许对话框中的输入框获取焦点并弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Opens the soft keyboard as soon as the dialog shows.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        int openId = UZResourcesIDFinder.getResIdID("km_open");
        int cancelId = UZResourcesIDFinder.getResIdID("km_cancel");
        int setId = UZResourcesIDFinder.getResIdID("km_set_psw");
        Button open = (Button) findViewById(openId);
        Button cancel = (Button) findViewById(cancelId);
        passwordText = (EditText) findViewById(setId);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cancel() rather than dismiss(), so any cancel listener on this dialog also runs.
                UIAlert.this.cancel();
                if (kaimenModule.progress != null) {
                    kaimenModule.progress.dismiss();
                }

            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    kaimenModule.checkPsw(passwordText.getText().toString());
                    // Reached only if checkPsw returns normally; when it throws, the typed text
                    // stays in the field.
                    passwordText.setText(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
