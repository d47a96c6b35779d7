/*
 * Shows a loading dialog whose layout, text view, image view and animation are looked up by
 * resource name through UZResourcesIDFinder. onCreate builds the views first and then starts the
 * animation and sets the text, because initData needs the views found in initView. setContent may
 * replace the text later, but only once the dialog has been created.
 */
package com.daldalia.old.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class UILoadingDialog extends ProgressDialog {

	private TextView mLoadingTv;

	private String mLoadingTip;

	private ImageView mImageView;
	private Context context;
	private AnimationDrawable mAnimation;

	public UILoadingDialog(Context context, String content) {
		super(context);
		this.context = context;
		mLoadingTip = content;
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it assigns mLoadingTv and mImageView, which initData uses.
		initView();
		initData();
	}

	private void initData() {
		int id = UZResourcesIDFinder.getResAnimID("loading_animation");
		Animation anim = AnimationUtils.loadAnimation(context, id);
		mImageView.startAnimation(anim);
		// A null or empty tip leaves whatever text the layout already defines.
		if (mLoadingTip != null && !mLoadingTip.equals("")) {
			mLoadingTv.setText(mLoadingTip);
		}
	}

	/**
	 * mLoadingTv is assigned in initView, so this works only after the dialog has been created
	 * (shown).
	 */
	public void setContent(String str) {
		mLoadingTv.setText(str);
	}

	private void initView() {
		int layoutView = UZResourcesIDFinder
				.getResLayoutID("ui_bt_loading_dialog");
		setContentView(layoutView);
		int loadingText = UZResourcesIDFinder.getResIdID("loadingTv");
		int loadingImage = UZResourcesIDFinder.getResIdID("loadingIv");
		mLoadingTv = (TextView) findViewById(loadingText);
		mImageView = (ImageView) findViewById(loadingImage);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Alpha 1 keeps the dialog fully opaque, and dimAmount 0 leaves the screen behind it
		// undimmed.
		wl.alpha = 1.0f;// 透明度
		wl.dimAmount = 0.0f;// 黑暗度
		window.setAttributes(wl);

	}
}
