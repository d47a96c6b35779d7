/*
 * A form for adding or editing a name and phone entry on a watch. A "type" extra of 2 selects edit
 * mode, which uses the DeviceNumberPrase "devicePhone" extra; any other value adds, using the
 * Device "device" extra. A "phoneType" of 1 picks the ordinary phone titles, and any other value
 * the SOS titles. Saving checks the input, then runs the matching request on a worker thread. The
 * Handler turns what codes 0 (edit reply), 2 (add reply) and 1 (empty reply) into toasts and
 * closes the screen on success.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.DeviceNumberPrase;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.SharePreferenceUtil;
import com.ht.watch.util.StringJudgeUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * 添加或修改手表上的电话、sos电话号码
 */
public class AddPhoneActivity extends Activity {

	private EditText ed_name, ed_phone;
	private TextView titleTv;
	// 电话类型(表示添加的手表电话或者是sos电话)
	private int phoneType;
	// 操作类型 2修改，其他为添加
	private int type;
	// 设备电话对象
	private DeviceNumberPrase devicePhone;
	// 手表设备
	private Device device;
	// 进度条
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("activity_add_phone"));
		// Missing extras default to -1. Only 2 and 1 are tested, so with no extras the screen is
		// in add mode with the title "添加SOS号码".
		type = getIntent().getIntExtra("type", -1);
		phoneType = getIntent().getIntExtra("phoneType", -1);
		initView();
		setUiData();
	}

	// 设置数据
	private void setUiData() {
		// Only the extra for the current mode is read. devicePhone is set only when editing and
		// device only when adding, and updatePhone and savePhone each depend on their own field.
		if (type == 2) {
			devicePhone = (DeviceNumberPrase) getIntent().getSerializableExtra(
					"devicePhone");
			if (phoneType == 1) {
				titleTv.setText("修改电话");
			} else {
				titleTv.setText("修改SOS号码");
			}
			ed_name.setText(devicePhone.getName());
			ed_phone.setText(devicePhone.getPhone());
		} else {
			if (phoneType == 1) {
				titleTv.setText("添加电话");
			} else {
				titleTv.setText("添加SOS号码");
			}
			device = (Device) getIntent().getSerializableExtra("device");
		}
	}

	/**
	 * 保存事件
	 */
	public void saveAction(View v) {
		String name = ed_name.getText().toString();
		String phone = ed_phone.getText().toString();
		// A name rejected by isStrOk returns silently with no toast. A rejected phone is left to
		// isPhoneOk.
		if (StringJudgeUtil.isStrOk(name)) {
			if (StringJudgeUtil.isPhoneOk(phone, this)) {
				// Type 2 updates the entry by its health-watch phone id. Any other type adds one
				// under the device serial, the phone type and the stored user id.
				if (type == 2) {
					updatePhone(name, phone);
				} else {
					savePhone(name, phone);
				}
			}
		}
	}

	public void leftBtnAction(View view) {
		finish();
	}

	private void initView() {
		titleTv = (TextView) findViewById(UZResourcesIDFinder
				.getResIdID("tv_title"));
		ed_name = (EditText) findViewById(UZResourcesIDFinder
				.getResIdID("ed_name"));
		ed_phone = (EditText) findViewById(UZResourcesIDFinder
				.getResIdID("ed_phone"));
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * 请求服务器，修改手表电话
	 */
	private void updatePhone(final String name, final String phone) {
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpPostService.getInstance()
						.upadteHealthWatchPhone(
								devicePhone.getHealthWatchPhoneId(), phone,
								name, AddPhoneActivity.this);
				// A null or empty reply becomes what=1, "请求失败". Any other reply is posted raw as
				// what=0 for the Handler to parse.
				if (result != null && result.length() != 0) {
					Message message = new Message();
					message.what = 0;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 向服务器请求，添加手表电话
	 */
	private void savePhone(final String name, final String phone) {
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpPostService.getInstance()
						.addHealthWatchPhone(
								device.getDeviceMd5(),
								phoneType + "",
								new SharePreferenceUtil(AddPhoneActivity.this)
										.getSqUserId(), phone, name,
								AddPhoneActivity.this);
				// Same split as the update path, but a non-empty reply uses what=2, so the Handler
				// shows the save texts instead of the edit texts.
				if (result != null && result.length() != 0) {
					Message message = new Message();
					message.what = 2;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Runs on the looper of the thread that built the activity. The dialog is dismissed before any
	 * branch, so every reply ends the loading state.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			loadingDialog.dismiss();
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				// Success needs "success" to be present and true. Any other reply shows the fixed
				// failure text, and no server message is displayed.
				JsonObject jso = HtGson.fromJson(result, JsonObject.class);
				if (jso.get("success") != null
						&& jso.get("success").getAsBoolean()) {
					Toast.makeText(AddPhoneActivity.this, "修改成功",
							Toast.LENGTH_LONG).show();
					// finish() sets no result, so the previous screen receives no data from this
					// page.
					finish();
				} else {
					Toast.makeText(AddPhoneActivity.this, "修改失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Toast.makeText(AddPhoneActivity.this, "请求失败",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				String result2 = (String) msg.obj;
				JsonObject jso2 = HtGson.fromJson(result2, JsonObject.class);
				if (jso2.get("success") != null
						&& jso2.get("success").getAsBoolean()) {
					Toast.makeText(AddPhoneActivity.this, "保存成功",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(AddPhoneActivity.this, "保存失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
}
