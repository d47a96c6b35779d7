/*
 * Lets the user pick ICBC, WeChat or Alipay for the order held in PayControl. It shows that
 * order's merchant name and amount, so PayControl must already hold an entity when the screen
 * starts. The three check handlers swap the selection icons and set payType. onPayAction shows a
 * loading dialog, schedules its dismissal after five seconds and dispatches to the matching
 * PayControl method. The dialog is also dropped on resume and on destroy.
 */
package com.ht.icbc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.icbc.ui.LoadingDialog;
import com.ht.icbc.util.PayControl;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class PayListActivity extends Activity {
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static Activity activity;
    /**
     * The default of 1 means ICBC is used if the user pays without tapping a channel.
     */
    private int payType=1;//2微信支付,1工商银行,3支付宝
    private ImageView icbc_check_iv,wx_check_iv,ali_check_iv;
    private TextView name_tv,content_tv;
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
         // Everything here runs inside the try, so a missing layout or a null PayEntity is only
         // logged and the screen stays open.
         loadingDialog = new LoadingDialog(this);
        setContentView(UZResourcesIDFinder.getResLayoutID("activity_pay_list"));
        activity=this;
        initView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        icbc_check_iv=(ImageView)findViewById(UZResourcesIDFinder.getResIdID("icbc_check_iv"));
        wx_check_iv=(ImageView)findViewById(UZResourcesIDFinder.getResIdID("wx_check_iv"));
        content_tv=(TextView)findViewById(UZResourcesIDFinder.getResIdID("content_tv"));
        ali_check_iv=(ImageView)findViewById(UZResourcesIDFinder.getResIdID("ali_check_iv"));
        name_tv=(TextView)findViewById(UZResourcesIDFinder.getResIdID("name_tv"));
        // Throws if PayControl has no entity yet; the exception is caught in onCreate.
        name_tv.setText(PayControl.getPayControl().getPayEntity().merName);
        content_tv.setText(PayControl.getPayControl().getPayEntity().payAmount);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the dialog as soon as the screen comes back to the foreground instead of waiting
        // for the five-second timer.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载对话框(延时消失）
     */
    private void dissmissLoading(){
        // The Handler is created on the UI thread, so the delayed dismissal also runs on that
        // thread.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The check is needed because onResume or onDestroy may already have dismissed the
                // dialog.
                if (loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        },5000);
    }

    /**
     * 工商银行点击事件
     * @param v
     */
    public void onICBCCheckAction(View v){
        // The icons only show the choice; onPayAction reads payType alone.
        icbc_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_issel"));
        wx_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_nosel"));
        ali_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_nosel"));
        payType=1;
    }

    /**
     * 微信点击事件
     * @param v
     */
    public void onWXCheckAction(View v){
        wx_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_issel"));
        icbc_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_nosel"));
        ali_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_nosel"));
        payType=2;
    }


    /**
     * 支付宝点击事件
     * @param v
     */
    public void onAliCheckAction(View v){
        wx_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_nosel"));
        icbc_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_nosel"));
        ali_check_iv.setImageResource(UZResourcesIDFinder.getResDrawableID("icbc_sel_issel"));
        payType=3;
    }
    /**
     * 支付事件
     * @param v
     */
    public void onPayAction(View v){
        try {
             // The dialog is shown before dispatch, so if a pay call throws, it stays up until the
             // timer fires.
             loadingDialog.show();
             dissmissLoading();
             // payType holds one value at a time, so exactly one of these branches runs.
             if (payType==1){
               PayControl.getPayControl().payICBC(this);
             }
             if (payType==2){
               PayControl.getPayControl().payWX(this);
             }
             if (payType==3){
               PayControl.getPayControl().payAli(this);
             }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void backAciton(View v){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog's window from outliving the activity.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
