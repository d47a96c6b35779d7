/*
 * A dialog that shows a given bitmap as an advert over a dimmed background. Tapping the picture
 * dismisses the dialog and reports goUrl through the module context, while tapping the close icon
 * only dismisses it. The views are built in onCreate, so they exist only once the dialog is first
 * shown. The bitmap, module context and URL given to the constructor are what those handlers use.
 */
package com.dorrobex.haitao.addressbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class HTShowAdvertDialog extends ProgressDialog {
	private UZModuleContext moduleContext;
	private static ImageView advertImageView;
	private AnimationDrawable mAnimation;
	private Bitmap bitmap;
	private ImageView closeImageView;
	private String goUrl;
	/**
	 * Shows the picture alone: a tap closes it.
	 */
	public HTShowAdvertDialog(Context context, Bitmap bitmap) {
		// The module context and URL stay null. The tap handler dismisses before using them and
		// its catch block absorbs any exception, so a tap still closes the dialog.
		this(context, bitmap, null, null);
	}

	public HTShowAdvertDialog(Context context,Bitmap bitmap,UZModuleContext moduleContext,String goUrl) {
		super(context);
		this.bitmap = bitmap;
		this.moduleContext = moduleContext;
		this.goUrl = goUrl;
		setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void setContent(String msg) {
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		int resLayoutID = UZResourcesIDFinder.getResLayoutID("ht_ui_show_advert_dialog");
		setContentView(resLayoutID); // 设置Dialog界面
		Window window = getWindow(); // 得到Dialog窗口
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.alpha = 1.0f; // 设置背景透明度
		lp.dimAmount = 0.5f; // 设置遮罩层透明度
		// With alpha 1.0 the dialog itself stays opaque, while dimAmount 0.5 darkens what lies
		// behind it by half.
		window.setAttributes(lp);

		int advertImageViewId = UZResourcesIDFinder.getResIdID("advert_Iv");
		advertImageView = (ImageView)findViewById(advertImageViewId);
		advertImageView.setImageBitmap(bitmap);
		advertImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// dismiss runs first, so the dialog closes even if building or sending the
					// result fails. Such exceptions are dropped without a trace.
					dismiss();
					
					JSONObject ret = new JSONObject();
					 ret.put("data", goUrl);
					 ret.put("success", "1");
					 moduleContext.success(ret, false);
					 
				} catch (Exception e) {
				}
			}
		});
		
		// The close icon sends no result, unlike the picture.
		int closeImageViewId = UZResourcesIDFinder.getResIdID("advert_close");
		closeImageView =(ImageView)findViewById(closeImageViewId);
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击图片关闭dialog
				dismiss();
			}
		});
	}
}
