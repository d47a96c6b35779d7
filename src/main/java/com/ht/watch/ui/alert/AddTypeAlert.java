/*
 * A dialog that asks for a name and hands it to the owning AddSafeAreaActivity through
 * saveSafeArea. It extends ProgressDialog but swaps in its own layout in onCreate, so none of the
 * progress UI appears. The constructor's context must be that Activity: the confirm button casts
 * to it, and the sizing code uses its WindowManager.
 */
package com.ht.watch.ui.alert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ht.watch.util.DensityUtil;
import com.ht.watch.watch.AddSafeAreaActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class AddTypeAlert extends ProgressDialog {
	private Context context;
	private Button btnCancel, btnSure;
	private EditText inputEdit;

	public AddTypeAlert(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * super.show() runs onCreate on the first call, so inputEdit is bound before it is cleared.
	 * Each reopening therefore starts with an empty field.
	 */
	public void show() {
		super.show();
		inputEdit.setText("");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// allow the soft keyboard to show for the input field
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		initView();
	}

	private void initView() {

		setContentView(UZResourcesIDFinder.getResLayoutID("alert_add_type"));
		inputEdit = (EditText) findViewById(UZResourcesIDFinder.getResIdID("input_edit"));
		btnSure = (Button) findViewById(UZResourcesIDFinder
				.getResIdID("btn_sure"));
		btnCancel = (Button) findViewById(UZResourcesIDFinder
				.getResIdID("btn_cancel"));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addrName = inputEdit.getText().toString();
				// Only an empty string is rejected, so a name made only of spaces still gets
				// saved.
				if (addrName.length() == 0) {
					Toast.makeText(context, "请填名称", Toast.LENGTH_LONG).show();
				} else {
					((AddSafeAreaActivity) context).saveSafeArea(addrName);
					dismiss();
				}
			}
		});
		// Sizes the window to the screen width less 30dp and a fixed 242dp height, and dims what
		// lies behind it by half.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f;
		WindowManager wm = (WindowManager) ((Activity) context)
				.getWindowManager();
		lp.width = wm.getDefaultDisplay().getWidth()
				- DensityUtil.dip2px(context, 30f);
		lp.height = DensityUtil.dip2px(context, 242f);
		window.setAttributes(lp);
	}

}
