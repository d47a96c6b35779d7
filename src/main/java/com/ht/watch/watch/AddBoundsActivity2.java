/*
 * Takes the serial number from the "deviceNo" extra and checks the entered name and phone. It then
 * posts the binding from a background thread and handles the reply in a main-thread Handler. The
 * loading dialog is shown before the thread starts and dismissed for every message. On success it
 * returns a JSON Device holding the serial to the previously registered activity as RESULT_OK,
 * finishes that activity, then finishes itself.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ht.watch.action.ActionController;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.SharePreferenceUtil;
import com.ht.watch.util.StringJudgeUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

/**
 * 添加手表绑定信息
 */
public class AddBoundsActivity2 extends Activity {

	private String deviceNo;// 设备的序列号
	// 控件
	private EditText ed_name, ed_phone;
	// 绑定设备的进度条
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder
				.getResLayoutID("activity_add_bounds2"));
		// The extra is stored as is. If it is missing, deviceNo is null and is sent and returned
		// that way.
		deviceNo = getIntent().getStringExtra("deviceNo");
		initView();
		ActionController.getInstance().setInActivitys(this);
	}

	private void initView() {
		ed_name = (EditText) findViewById(UZResourcesIDFinder
				.getResIdID("ed_name"));
		ed_phone = (EditText) findViewById(UZResourcesIDFinder
				.getResIdID("ed_phone"));
		loadingDialog = new LoadingDialog(this);
	}

	public void leftBtnAction(View view) {
		finish();
	}

	public void completeAction(View view) {
		String name = ed_name.getText().toString();
		String phone = ed_phone.getText().toString();
		if (!StringJudgeUtil.isStrOk(name)) {
			Toast.makeText(this, "请先输入姓名", Toast.LENGTH_LONG).show();
			return;
		} else {
			if (!StringJudgeUtil.isPhoneOk(phone, AddBoundsActivity2.this)) {
				return;
			}
		}
		// Reached only when isStrOk accepts the name and isPhoneOk accepts the phone. A rejected
		// phone returns here without a toast of its own.
		startBoundWatch(name, phone);
	}

	/**
	 * 绑定手表
	 */
	private void startBoundWatch(final String name, final String phone) {
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The preference read and the HTTP call run off the main thread. Their raw reply,
				// which may be null or empty, is posted as what=2 for the Handler to judge.
				String userId = new SharePreferenceUtil(AddBoundsActivity2.this)
						.getSqUserId();
				String sendResult = HttpPostService.getInstance()
						.upLoadBoundWatch(AddBoundsActivity2.this, userId, name,
								phone, deviceNo);
				Message message = new Message();
				message.what = 2;
				message.obj = sendResult;
				handler.sendMessage(message);
			}
		}).start();
	}

	// 绑定成功后，把设备信息返回给上一页面并关闭
	private void bindSuccessFinish() {
		List<Activity> activities = ActionController.getInstance().getActivities();
		// Precondition: at least two registered activities, with this one last. The entry before
		// it is taken as the page to close. With fewer entries, get() throws.
		Activity previous = activities.get(activities.size() - 2);
		if (previous != null) {
			Intent intent = new Intent();
			Device device = new Device();
			device.setDeviceMd5(deviceNo);
			intent.putExtra("deviceInfo", HtGson.toJson(device));
			// Setting the result on the previous activity before finishing it delivers RESULT_OK
			// and the "deviceInfo" JSON to whatever started that activity.
			previous.setResult(Activity.RESULT_OK, intent);
			previous.finish();
		}
		finish();
	}

	/**
	 * The Handler is built during field initialisation without a Looper argument, so it binds to
	 * the looper of the thread constructing the activity. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			loadingDialog.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(AddBoundsActivity2.this, "获取token失败",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				String result = (String) msg.obj;
				if (!StringJudgeUtil.isStrOk(result)) {
					Toast.makeText(AddBoundsActivity2.this, "绑定失败",
							Toast.LENGTH_LONG).show();
					break;
				}
				JsonObject jso = HtGson.fromJson(result, JsonObject.class);
				// Success needs "success" to be present and true. Otherwise a "data" field is
				// shown as the server's message, and if that is missing too, a generic failure
				// toast appears.
				if (jso != null && jso.get("success") != null
						&& jso.get("success").getAsBoolean()) {
					Toast.makeText(AddBoundsActivity2.this, "绑定成功",
							Toast.LENGTH_LONG).show();
					bindSuccessFinish();
				} else if (jso != null && jso.get("data") != null) {
					Toast.makeText(AddBoundsActivity2.this,
							jso.get("data").getAsString(), Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(AddBoundsActivity2.this, "绑定失败",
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
