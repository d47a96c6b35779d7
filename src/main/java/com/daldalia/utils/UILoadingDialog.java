/*
 * A progress dialog that shows a custom layout, a looping loading animation and an optional tip
 * text. Layout, view and animation ids are looked up by name through UZResourcesIDFinder. The
 * constructor only stores the tip; onCreate first inflates the views in initView() and then starts
 * the animation and applies the tip in initData().
 */
package com.daldalia.utils;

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

	private ImageView mImageView;
	private AnimationDrawable mAnimation;
	private TextView mLoadingTv;
	private String mLoadingTip;
	private Context context;

	/**
	 * Touches outside the dialog do not dismiss it; the tip is kept until initData() applies it.
	 */
	public UILoadingDialog(Context context, String content) {
		super(context);
		this.context = context;
		mLoadingTip = content;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView() must come first because initData() uses mImageView and mLoadingTv, which only
		// initView() assigns.
		initView();
		initData();
	}

	private void initData() {

		int anim = UZResourcesIDFinder.getResAnimID("loading_animation");
		Animation loadingAnimation = AnimationUtils.loadAnimation(this.context, anim);
		mImageView.startAnimation(loadingAnimation);

		// A null or empty tip leaves whatever text the layout itself defines.
		if ((mLoadingTip != null) && !mLoadingTip.equals("")) {
			mLoadingTv.setText(mLoadingTip);
		}

	}

	/**
	 * mLoadingTv is assigned only in initView(), so this works only after the dialog has been
	 * created, for example after show().
	 */
	public void setContent(String str) {
		mLoadingTv.setText(str);
	}

	private void initView() {
		int resLayoutID = UZResourcesIDFinder.getResLayoutID("ui_bt_loading_dialog");
		setContentView(resLayoutID);

		int loadingTv = UZResourcesIDFinder.getResIdID("loadingTv");
		int loadingIv = UZResourcesIDFinder.getResIdID("loadingIv");
		mLoadingTv = (TextView) findViewById(loadingTv);
		mImageView = (ImageView) findViewById(loadingIv);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// alpha 1.0 keeps the dialog fully opaque, and dimAmount 0.0 leaves the screen behind it
		// undimmed.
		lp.alpha = 1.0f;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
	}
}
