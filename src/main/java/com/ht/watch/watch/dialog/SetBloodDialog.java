/*
 * Dialog with two number pickers for a low and a high limit, which returns both through
 * SetBloodListener when confirmed. onCreate sets the layout first, then sizes the window and wires
 * the views. setFrame and initView therefore rely on the content view already being in place.
 * Confirming reports the picked values and closes the dialog. Cancelling only closes it and does
 * not call the listener.
 */
package com.ht.watch.watch.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import com.ht.watch.util.DensityUtil;
import com.ht.watch.watch.dialog.listener.SetBloodListener;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class SetBloodDialog extends ProgressDialog {

	private Context context;
	private Button sureBtn;
	private Button cancelBtn;
	private NumberPicker lowPicker;
	private NumberPicker highPicker;
	private SetBloodListener listener;
	
	public SetBloodDialog(Context context,
			SetBloodListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("dialog_set_blood"));
		setFrame();
		initView();
	}
	
	private void setFrame() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 1.0f; // 透明度
		lp.dimAmount = 0.5f; // 黑暗度
		// The context passed in must be an Activity, or this cast throws. The window takes the
		// screen width less 50 dp and a fixed 290 dp height, at half dimming behind it.
		WindowManager wm = ((Activity) context).getWindowManager();
		lp.width = wm.getDefaultDisplay().getWidth()
				- DensityUtil.dip2px(context, 50.0f); // 宽度
		lp.height = DensityUtil.dip2px(context, 290.0f); // 高度
		dialogWindow.setAttributes(lp);
	}

	private void initView() {
		// The view ids carry heart-rate names, so the blood layout must define them under those
		// names. A missing id gives null, and the listener setup below would then throw.
		sureBtn = (Button) this.findViewById(UZResourcesIDFinder
				.getResIdID("sure_set_heart_rate_btn"));
		cancelBtn = (Button) this.findViewById(UZResourcesIDFinder
				.getResIdID("cancel_set_heart_rate_btn"));
		lowPicker = (NumberPicker) this.findViewById(UZResourcesIDFinder
				.getResIdID("low_set_heart_rate_picker"));
		highPicker = (NumberPicker) this.findViewById(UZResourcesIDFinder
				.getResIdID("high_set_heart_rate_picker"));
		sureBtn.setOnClickListener(new SureSetClick());
		cancelBtn.setOnClickListener(new cancelSetClick());
		// Both pickers span 0 to 200 without wrapping and start at 35 and 170. Blocking descendant
		// focus keeps the numbers from being typed in directly.
		lowPicker.setMinValue(0);
		lowPicker.setMaxValue(200);
		lowPicker.setValue(35);
		lowPicker.setWrapSelectorWheel(false);
		lowPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		highPicker.setMinValue(0);
		highPicker.setMaxValue(200);
		highPicker.setValue(170);
		highPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		highPicker.setWrapSelectorWheel(false);
		lowPicker.setOnValueChangedListener(new LowPickerChanged());
		highPicker.setOnValueChangedListener(new HighPickerChanged());
	}
	
	class SureSetClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The values go out as picked, high first and then low.
			listener.sureReturnData(highPicker.getValue(), lowPicker.getValue());
			SetBloodDialog.this.dismiss();
		}
	}
	
	class cancelSetClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			SetBloodDialog.this.dismiss();
		}
	}
	
	class LowPickerChanged implements NumberPicker.OnValueChangeListener {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			
		}
	}
	
	class HighPickerChanged implements NumberPicker.OnValueChangeListener {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			
		}
	}
}
