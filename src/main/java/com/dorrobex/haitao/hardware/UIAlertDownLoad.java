/*
 * A dialog built from a custom layout with an optional title and icon, a message or custom view,
 * and two buttons. Constructors and setters fill its fields and showDialog reads them while
 * building the view, so they must be set before that call. Each button dismisses the dialog and
 * then calls, by reflection, a public method named by a configurable string on the activity
 * object, passing one Integer argument of 0. showDialog can also close the dialog after showTime
 * milliseconds and dim the screen behind it.
 */
package com.dorrobex.haitao.hardware;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings({"deprecation","rawtypes","unchecked"})
public class UIAlertDownLoad extends AlertDialog implements DialogInterface  { 

	public Context ctx = null; 
	
	private String title = ""; 
	private String message; 
	private View view; 
	private int icon ;
	public int showTime;
	public float alpha;
	public Object activity;
	public int contentAlpha;
	public boolean outSideClose;
	private String confirmMethodName;
	private String cancelMethodName;
	private String confrimBtnText;
	private String cancelBtnText;
	
	public UIAlertDownLoad(Context context) { 
		super(context); 
		this.ctx = context; 
		// Each constructor sets the same two default callback names. This one leaves activity
		// null, so setActivity must be called before a button is pressed, or the callback fails
		// and the error is only logged.
		confirmMethodName = "onSimpleConfirmPopMenuCancelListener";
		cancelMethodName = "onSimpleCancelPopMenuCancelListener";
	} 
	public UIAlertDownLoad(Context ctx , Object activity , View v) {
		super(ctx); 
		this.ctx = ctx;
		this.activity = activity ; 
		this.view = v; 
		confirmMethodName = "onSimpleConfirmPopMenuCancelListener";
		cancelMethodName = "onSimpleCancelPopMenuCancelListener";
		
	} 
	
	public UIAlertDownLoad(Context ctx , Object activity , String message ) {
		super(ctx); 
		this.ctx = ctx;
		this.activity = activity ; 
		this.message = message; 
		confirmMethodName = "onSimpleConfirmPopMenuCancelListener";
		cancelMethodName = "onSimpleCancelPopMenuCancelListener";
	}
	
	public UIAlertDownLoad(Context ctx , Object activity , String title , String message ) {
		super(ctx); 
		this.ctx = ctx;
		this.activity = activity ;
		this.title = title;
		this.message = message;
		confirmMethodName = "onSimpleConfirmPopMenuCancelListener";
		cancelMethodName = "onSimpleCancelPopMenuCancelListener";
	}
	/**
	 * 显示提示框
	 */
	public void showDialog() {
		// show() comes first so the dialog's own setup has run before setContentView swaps in the
		// custom view. Auto-close and dimming apply only to positive values, so their defaults of
		// 0 turn both off.
		show();
		setContentView(createView());
		setCanceledOnTouchOutside(outSideClose);
		if (showTime>0) {
			updateTime();
		}
		if (alpha>0) {
			initWindowAlpha(alpha);
		}
	} 
	/**
	 * 创建框体
	 * @return
	 */
	public View createView() { 
		// The local view is the inflated layout; this.view further down is the caller's custom
		// content.
		View view = LayoutInflater.from(getContext()).inflate( UZResourcesIDFinder.getResLayoutID("ht_hardware_pop_menu") , null);

		if ( title != null && !title.equalsIgnoreCase("")) {
			  ((TextView)view.findViewById(UZResourcesIDFinder.getResIdID("title"))).setText(title); 
		}
		// An icon resource id above 0 becomes the title's left drawable; otherwise any drawable is
		// cleared.
		if ( icon > 0) {
			((TextView)view.findViewById(UZResourcesIDFinder.getResIdID("title"))).setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}else {
			((TextView)view.findViewById(UZResourcesIDFinder.getResIdID("title"))).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		view.findViewById(UZResourcesIDFinder.getResIdID("titleRow")).setVisibility(title == null || title.equalsIgnoreCase("") ? View.GONE : View.VISIBLE  );
		
		 LinearLayout items = ((LinearLayout)view.findViewById(UZResourcesIDFinder.getResIdID("items")));
		 // A non-empty message wins and is rendered as HTML. The custom view is used only when
		 // there is no message, and then it replaces everything in the items container.
		 if ( message != null && !message.equalsIgnoreCase("")) {
			 TextView  messageView = ((TextView)view.findViewById(UZResourcesIDFinder.getResIdID("message")));
			 messageView.setText(Html.fromHtml(message));
		 }else if (this.view != null) {
			 items.removeAllViews();
			 items.addView(this.view);
		 }
		 
		 Button confirmBtn = ((Button)view.findViewById(UZResourcesIDFinder.getResIdID("confirmBtn")));
		 confirmBtn.setText("确认");
		 confirmBtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dismiss();
						if ( confirmMethodName != null && !confirmMethodName.equalsIgnoreCase("")) {
							try {
								// getMethod finds only public methods whose single parameter is
								// declared Integer, and invoke boxes 0 to match. The dialog is
								// already dismissed, so a missing method or a failure inside the
								// callback is only printed.
								Method cMethod = activity.getClass().getMethod(confirmMethodName, Integer.class);
								cMethod.invoke(activity, 0 );
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				});	
		 Button cancelBtn = ((Button)view.findViewById(UZResourcesIDFinder.getResIdID("cancelBtn")));
		 cancelBtn.setText("下次再说");
		 cancelBtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dismiss();
					// Same lookup as confirm, using the cancel name; a null or empty name skips
					// the callback.
					if ( cancelMethodName != null && !cancelMethodName.equalsIgnoreCase("")) {
						try {
							Method cMethod = activity.getClass().getMethod(cancelMethodName, Integer.class);
							cMethod.invoke(activity, 0 );
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						
				}
		 });
		return view; 
	} 

	/**
	 * 到达显示时间后关闭提示框
	 */
	public void updateTime() {
		// The Timer fires on its own thread, so it posts to a Handler created here, on the thread
		// that called showDialog, and the dismissal happens there. Cancelling the Timer in the
		// handler ends its thread. With showTime 3000, the dialog closes about three seconds after
		// showing.
		final Timer mTimer = new Timer();
		final Handler handleProgress = new Handler() {
			public void handleMessage(Message msg) {
				dismiss();
				mTimer.cancel();
			}
		};
		TimerTask mTimerTask = new TimerTask() {
			public void run() {
				handleProgress.sendEmptyMessage(0);
			}
		};
		mTimer.schedule(mTimerTask,showTime);
	}
	/**
	 * 设置alpha透明度
	 * @param alpha
	 */
	public void initWindowAlpha(float alpha){
		// Sets the dim amount behind the dialog, not the dialog's own alpha, and turns on
		// FLAG_DIM_BEHIND; 0.6 darkens the backdrop by 60 percent.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.dimAmount=alpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	/**
	 * 隐藏
	 */
	@Override
	public void cancel(){
		super.cancel();
	}
	/**
	 * 隐藏
	 */
	@Override
	public void dismiss(){
		super.dismiss();
	}
	/**
	 * 设置上下文
	 * @param ctx
	 */
	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
	/**
	 * 设置activity对象
	 * @param activity
	 */
	public void setActivity(Object activity) {
		this.activity = activity;
	}
	/**
	 * 设置显示时间
	 * @param showTime
	 */
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}
	/**
	 * 设置图标
	 * @param icon
	 */
	@Override
	public void setIcon(int icon) {
		// Only stores the resource id for createView and does not set AlertDialog's own icon, so a
		// call after showDialog has no visible effect.
		this.icon = icon;
	}
	/**
	 * 设置标题 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 设置alpha透明度
	 * @param alpha
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	/**
	 * 设置内容区域透明度
	 * @param contentAlpha
	 */
	public void setContentAlpha(int contentAlpha) {
		this.contentAlpha = contentAlpha;
	}
	/**
	 * 设置点击外部是否关闭
	 * @param outSideClose
	 */
	public void setOutSideClose(boolean outSideClose) {
		this.outSideClose = outSideClose;
	}
	/**
	 * 设置取消点击按钮的回掉方法
	 * @param cancelMethodName
	 */
	public void setCancelMethodName(String cancelMethodName) {
		this.cancelMethodName = cancelMethodName;
	}
	/**
	 * 设置确认点击按钮的回掉方法
	 * @param confirmMethodName
	 */
	public void setConfirmMethodName(String confirmMethodName) {
		this.confirmMethodName = confirmMethodName;
	}
	/**
	 * 设置内容区域文字
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * 设置内容区域view
	 * @param view
	 */
	@Override
	public void setView(View view) {
		// Stores the custom content for createView instead of passing it to AlertDialog; it shows
		// only when no message is set.
		this.view = view;
	}
	public String getConfrimBtnText() {
		return confrimBtnText;
	}
	public void setConfrimBtnText(String confrimBtnText) {
		this.confrimBtnText = confrimBtnText;
	}
	public String getCancelBtnText() {
		return cancelBtnText;
	}
	public void setCancelBtnText(String cancelBtnText) {
		this.cancelBtnText = cancelBtnText;
	}
	public String getCancelMethodName() {
		return cancelMethodName;
	}
	public String getConfirmMethodName() {
		return confirmMethodName;
	}
}
