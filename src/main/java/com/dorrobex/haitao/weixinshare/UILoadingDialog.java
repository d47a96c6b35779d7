/*
 * Shows a progress dialog whose layout, views and animation are looked up by resource name through
 * UZResourcesIDFinder instead of generated R ids. The constructor only stores the tip text.
 * onCreate then inflates the layout, sizes the window, starts the animation and fills the text.
 * setContent therefore works only once the dialog has been created, because the text view is not
 * found before that.
 */
package com.dorrobex.haitao.weixinshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class UILoadingDialog extends ProgressDialog {

	private Context context;
	private String mLoadingTip;// 加载对话框的内容
	private TextView mLoadingTv;// 用于加载提示TextView
	private ImageView mImageView;// 加载对话框中的动画Gif图片
	private AnimationDrawable mAnimation;// 动画

	public UILoadingDialog(Context context, String content) {
		super(context);
		this.context = context;
		this.mLoadingTip = content;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run first, because initData uses mImageView and mLoadingTv, and those stay
		// null until findViewById assigns them.
		initView();
		initData();
	}

	private void initData() {
		int animId = UZResourcesIDFinder.getResAnimID("loading_animation");
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, animId);
		mImageView.startAnimation(loadingAnimation);

		// The null check comes first so equals is never called on null; a null tip and an empty
		// tip both leave the text view blank.
		if (mLoadingTip != null && !mLoadingTip.equals("")) {
			mLoadingTv.setText(mLoadingTip);
		} else {
			mLoadingTv.setText(null);
		}
	}

	public void setContent(String str) {
		mLoadingTv.setText(str);
	}

	private void initView() {
		int id = UZResourcesIDFinder.getResLayoutID("ui_loading_dialog");
		// 得到加载view
		setContentView(id);
		// 加载布局
		int loadingID = UZResourcesIDFinder.getResIdID("loadingTv");
		int loadingIconID = UZResourcesIDFinder.getResIdID("loadingIv");
		mLoadingTv = (TextView) findViewById(loadingID);
		mImageView = (ImageView) findViewById(loadingIconID);

		// 获取对话框所在的窗体
		Window dialogWindow = getWindow();
		// 获取窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口的宽高
		lp.width = dip2px(context, 200);
		// The box is fixed at 200 by 200 dp, converted to pixels, so its physical size is the same
		// across densities; dimAmount 0 below leaves the screen behind it undarkened.
		lp.height = dip2px(context, 200);
		// 设置窗口的透明度
		lp.alpha = 1f;
		// 设置窗口外部的灰度
		lp.dimAmount = 0f;
		// 将属性设置给窗体
		dialogWindow.setAttributes(lp);
	}

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	private int dip2px(Context context, float dpValue) {
		// applyDimension multiplies by the display density and the cast truncates: 200 dp at
		// density 1.5 gives 300 px, while 0.5 dp gives 0.75, which becomes 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}
}
