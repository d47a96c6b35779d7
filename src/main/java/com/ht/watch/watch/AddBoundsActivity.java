/*
 * Collects a device serial number, either typed in or filled from a QR scan result, and forwards
 * it to AddBoundsActivity2 as the "deviceNo" extra. The serial must be exactly 16 characters. The
 * screen also registers itself with ActionController when it is created.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ht.watch.action.ActionController;
import com.example.qr_codescan.MipcaActivityCapture;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class AddBoundsActivity extends Activity {

	private EditText inputMd5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("activity_add_bounds"));
		initView();
		// AddBoundsActivity2 registers the same way. On a successful bind it finishes the
		// second-to-last entry of ActionController.getActivities(), treating it as the screen
		// before itself.
		ActionController.getInstance().setInActivitys(this);
	}

	private void initView() {
		inputMd5 = (EditText) findViewById(UZResourcesIDFinder.getResIdID("input_md5_ed"));
	}

	public void leftBtnAction(View view) {
		finish();
	}

	/**
	 * Opens the QR scanner; the field is filled from onActivityResult when request code 1 returns.
	 */
	public void saoYiSaoAction(View v) {
		startActivityForResult(new Intent(this, MipcaActivityCapture.class), 1);
	}

	/**
	 * 下一步
	 */
	public void nextStepAction(View view) {
		String deviceNo = inputMd5.getText().toString();
		// Empty input and input of the wrong length each show their own toast and stop. Only
		// exactly 16 characters get through, so a 15-character entry hits the second branch. The
		// text is not trimmed, so spaces count toward the length.
		if (deviceNo.length() == 0) {
			Toast.makeText(this, "请先输入设备序列号", Toast.LENGTH_LONG).show();
			return;
		} else if (deviceNo.length() != 16) {
			Toast.makeText(this, "请先输入正确的设备序列号", Toast.LENGTH_LONG).show();
			return;
		}
		Intent it = new Intent(this, AddBoundsActivity2.class);
		it.putExtra("deviceNo", deviceNo);
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent leaves the field unchanged. resultCode is not checked, so any returned
		// intent replaces the field with its "result" extra.
		if (requestCode == 1 && data != null) {
			String result = data.getStringExtra("result");
			inputMd5.setText(result);
		}
	}
}
