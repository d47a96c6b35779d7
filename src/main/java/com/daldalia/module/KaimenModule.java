/*
 * Exposes JavaScript methods that store door keys in local tables, open a door with a key built
 * from call parameters or, after a shake, with every stored key, and answer callers with JSON.
 * Each open attempt starts a 9-second timeout, shows a progress dialog and sets isOpening. The SDK
 * callbacks and the timeout message each close the dialog and clear that flag. When a key is
 * marked with showPwd "1", a UIAlert collects a password and checkPsw opens the door only on an
 * exact match. jsmethod_initKM must run before any open, because it registers this object as the
 * SDK listener and starts the shake sensor.
 */
package com.daldalia.module;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daldalia.kaimen.db.HaiTaoDBService;
import com.daldalia.kaimen.util.CommonUi;
import com.daldalia.kaimen.util.ShakeListenerUtils;
import com.daldalia.kaimen.util.UIAlert;
import com.dalretec.eltavex.sdk.EltavexKeyAgent;
import com.dalretec.eltavex.sdk.core.bluetooth.MDAction;
import com.dalretec.eltavex.sdk.core.bluetooth.MDActionListener;
import com.dalretec.eltavex.sdk.core.model.BigSurprise;
import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges JavaScript calls to the Eltavex door SDK, and is registered as that SDK's listener so
 * scan, open and error results come back here; moduleContext always holds the most recent JS
 * caller, so success callbacks reach whichever call set it last.
 */
public class KaimenModule extends UZModule implements MDActionListener {

	/**
	 * Created lazily by showProgress and reused afterwards; every SDK callback and the timeout
	 * handler dismiss it.
	 */
	public ProgressDialog progress = null;
	/**
	 * Key held across the password prompt so that checkPsw can open it later; set by
	 * jsmethod_openDoorSingle and by findAvaliableKey.
	 */
	private MDVirtualKey currentKey;
	private UIAlert alert;
	private ShakeListenerUtils shakeUtils;// 声明摇一摇监听工具类对象
	private SensorManager mSensorManager;

	private HaiTaoDBService haiTaoDBService;
	/**
	 * Expected password, copied from the call or from the stored key row just before the alert is
	 * shown; while it is null, checkPsw never matches.
	 */
	private String password = null;
	private UZModuleContext moduleContext;
	/**
	 * True from the start of an SDK open or scan until completion, error or timeout.
	 */
	public boolean isOpening = false;

	/**
	 * The timer and its task form the single pending timeout; reScheduleTimer replaces both
	 * together.
	 */
	private Timer mTimer = null;
	private TimeoutTask mTimeoutTask = null;
	TimerTask timerCloseThisTask = new TimerTask() {
		@Override
		public void run() {
		}
	};
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the module, so the
	 * dialog is dismissed there and not on the timer's own thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 开门超时
			if (msg.what == 547) {
				// A timeout only resets local state; no callback is sent to JavaScript.
				isOpening = false;
				if (progress != null) {
					progress.dismiss();
				}
			}
		}
	};

	public KaimenModule(UZWebView webView) {
		super(webView);
		// Later methods still null-check this field and recreate the service if needed.
		haiTaoDBService = new HaiTaoDBService(getContext());
	}

	@UzJavascriptMethod
	public void jsmethod_initKM(UZModuleContext moduleContext) {
		this.moduleContext = moduleContext;
		EltavexKeyAgent.init(getContext());
		EltavexKeyAgent.registerBluetooth(getContext());
		// Registering this object routes findAvaliableKey, onComplete and the onError callbacks
		// back to this module.
		EltavexKeyAgent.setMDActionListener(this);
		EltavexKeyAgent.disableToast();
		EltavexKeyAgent.setNeedSensor(true);
		// Calling init again unregisters the previous shake listener before registering a new one.
		intShake();
	}

	@UzJavascriptMethod
	public void jsmethod_setUserKey(UZModuleContext moduleContext) {
		this.moduleContext = moduleContext;
		if (haiTaoDBService == null) {
			haiTaoDBService = new HaiTaoDBService(getContext());
		}
		// Deletes with no where clause and then inserts the "data" string, so the table is
		// refilled from the latest call.
		haiTaoDBService.delete(moduleContext, "user_km_key", null);
		haiTaoDBService.insert(moduleContext, moduleContext.optString("data"),
				"user_km_key");
	}

	@UzJavascriptMethod
	public void jsmethod_openDoorSingle(UZModuleContext moduleContext) {
		this.moduleContext = moduleContext;
		// Built from four string parameters; an absent parameter is passed as whatever optString
		// returns.
		currentKey = EltavexKeyAgent.makeVirtualKey(getContext(),
				moduleContext.optString("phone"),
				moduleContext.optString("equipName"),
				moduleContext.optString("departId"),
				moduleContext.optString("userKey"));
		// Only the exact value "1" triggers the password prompt; any other value, or none, opens
		// the door immediately.
		if (moduleContext.optString("showPwd") != null
				&& moduleContext.optString("showPwd").equals("1")) {
			password = moduleContext.optString("password");
			if (alert == null) {
				alert = new UIAlert(getContext(), this);
			}
			alert.show();
		} else {
			openDoor(currentKey);
		}
	}

	@UzJavascriptMethod
	public void jsmethod_pswSetting(UZModuleContext moduleContext) {
		if (haiTaoDBService == null) {
			haiTaoDBService = new HaiTaoDBService(getContext());
		}
		// Updates only the row whose proName matches; sqlEscapeString quotes the value, so O'Hare
		// becomes 'O''Hare' in the clause.
		haiTaoDBService.update(moduleContext, moduleContext.optString("data"),
				"user_km_key",
				"proName=" + DatabaseUtils.sqlEscapeString(String.valueOf(moduleContext.optString("proName"))));
	}

	// 设置是否启用摇一摇
	@UzJavascriptMethod
	public void jsmethod_setNeedSensor(UZModuleContext moduleContext) {
		String ISSensor = moduleContext.optString("ISSensor");

		// 获取Preferences
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());

		// 创建一个Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Stored exactly as given; jsmethod_getNeedSensor falls back to "1" if this was never
		// written.
		editor.putString("KMISSensor", ISSensor);
		// commit writes synchronously, so the setting is saved before the callback is sent.
		editor.commit();// 提交修改
		JSONObject sendObj = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject();
			// data is the text of an empty object, "{}".
			sendObj.put("data", jsonObject.toString());
			sendObj.put("success", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(sendObj, false);
	}

	// 获取设置
	@UzJavascriptMethod
	public void jsmethod_getNeedSensor(UZModuleContext moduleContext) {
		// 获取Preferences
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		String ISSensor = mySharedPreferences.getString("KMISSensor", "1");
		JSONObject sendObj = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ISSensor", ISSensor);
			// data carries nested JSON text, for example "{\"ISSensor\":\"1\"}", not an object.
			sendObj.put("data", jsonObject.toString());
			sendObj.put("success", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(sendObj, false);
	}

	@UzJavascriptMethod
	public void jsmethod_setShortCut(UZModuleContext moduleContext) {
		JSONObject sendObj = new JSONObject();
		try {
			this.moduleContext = moduleContext;
			String accessUserKeyId = moduleContext.optString("accessUserKeyId");
			String keyName = moduleContext.optString("keyName");
			String phone = moduleContext.optString("phone");
			String equipName = moduleContext.optString("equipName");
			String departId = moduleContext.optString("departId");
			String userKey = moduleContext.optString("userKey");
			String pro_name = moduleContext.optString("proName");
			String tree_code = moduleContext.optString("treeCode");
			String httpAddr=moduleContext.optString("httpAddr");
			String accessUserId = moduleContext.optString("accessUserId");
			String endDate = moduleContext.optString("endDate");
			
			// 先删除以前的该钥匙的快捷方式
			if (haiTaoDBService == null) {
				haiTaoDBService = new HaiTaoDBService(moduleContext.getContext());
			}
			// Removing the earlier row for this accessUserKeyId keeps one stored shortcut per key.
			haiTaoDBService.delete(moduleContext.getContext(), "user_km_key_short_cut", "accessUserKeyId=" + DatabaseUtils.sqlEscapeString(String.valueOf(accessUserKeyId)));

			// The row is stored as a one-element array; httpAddr is not stored and only goes into
			// the shortcut intent.
			JsonArray jsonArray = new JsonArray();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("accessUserKeyId", accessUserKeyId);
			jsonObject.addProperty("keyName", keyName);
			jsonObject.addProperty("phone", phone);
			jsonObject.addProperty("equipName", equipName);
			jsonObject.addProperty("departId", departId);
			jsonObject.addProperty("userKey", userKey);
			jsonObject.addProperty("proName", pro_name);
			jsonObject.addProperty("treeCode", tree_code);
			jsonObject.addProperty("accessUserId", accessUserId);
			jsonObject.addProperty("endDate", endDate);
			jsonArray.add(jsonObject);
			haiTaoDBService.insert(moduleContext.getContext(),
					jsonArray.toString(), "user_km_key_short_cut");
			// addShortCut reads this.moduleContext, which is why that field is assigned at the top
			// of the try.
			addShortCut(keyName, accessUserKeyId,httpAddr);
			
			sendObj.put("data", "添加成功");
			sendObj.put("success", "1");
		} catch (Exception e) {
			e.printStackTrace();

		}
		moduleContext.success(sendObj, false);
	}

	/**
	 * 添加快捷方式
	 */
	private void addShortCut( String keyName,
			 String accessUserKeyId,String httpAddr) {

		// 创建快捷方式的Intent
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, keyName);
		// The "duplicate" extra set to false asks the launcher not to add a second shortcut with
		// the same name.
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// Tapping the shortcut launches OpenDoorActivity in this package with accessUserKeyId and
		// httpAddr as extras.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.putExtra("accessUserKeyId", accessUserKeyId);
		shortcutIntent.putExtra("httpAddr", httpAddr);
		String pkName = moduleContext.getContext().getPackageName();
		shortcutIntent.setClassName(pkName, "com.daldalia.activity.OpenDoorActivity");

		// 在新任务中启动，并清除该Activity之上的其他界面
		shortcutIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 快捷方式的Intent
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// Icon
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(moduleContext.getContext(),
						UZResourcesIDFinder.getResDrawableID("uz_icon"));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		// The launcher receives the request through an INSTALL_SHORTCUT broadcast.
		moduleContext.getContext().sendBroadcast(shortcut);
	}

	@Override
	protected void onClean() {
		// mSensorManager is assigned in intShake whenever shakeUtils is created, so checking
		// shakeUtils alone is enough here.
		if (shakeUtils != null)
			mSensorManager.unregisterListener(shakeUtils);// 不再监听Accelerometer传感器的改变事件
		EltavexKeyAgent.unregisterEltavexAgent();
	}

	private void intShake() {

		// 再次初始化时先注销上次的监听
		if (shakeUtils != null)
			mSensorManager.unregisterListener(shakeUtils);
		// 获取摇一摇监听工具类的实例对象
		shakeUtils = new ShakeListenerUtils(getContext(), this);

		// 获取SensorManager服务
		mSensorManager = (SensorManager) getContext().getSystemService(
				Service.SENSOR_SERVICE);

		// 注册listener，第三个参数是传感器的采样频率
		mSensorManager.registerListener(shakeUtils,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	/**
	 * Called from the UIAlert, which is given this module; a wrong entry shows a toast and leaves
	 * the alert open for another try.
	 */
	public void checkPsw(String psw) {
		if (password != null && password.equals(psw)) {
			// Both paths that set password also create alert, so alert is non-null when a match
			// happens.
			alert.cancel();
			openDoor(currentKey);
		} else {
			Toast.makeText(getContext(), "密码错误，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	public void openDoor(MDVirtualKey currentKey) {
		// The timer restarts even for an invalid key, so a later timeout may fire while no dialog
		// is showing.
		reScheduleTimer();
		// An invalid key gets only a toast: no dialog appears and isOpening is left unchanged.
		if (currentKey.invalid) {
			Toast.makeText(getContext(), "钥匙已经失效", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			EltavexKeyAgent.openDoor(currentKey, true);
			isOpening = true;
		}
	}

	public void shakeOpendoor() {
		if (haiTaoDBService == null) {
			haiTaoDBService = new HaiTaoDBService(getContext());
		}
		// A null condition reads every stored key row.
		JsonArray jsList = haiTaoDBService.findList("user_km_key", null);
		if (jsList != null && jsList.size() > 0) {
			try {
				List<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();
				// Every row must contain phone, equipName, departId and userKey; if one is
				// missing, get returns null, the call throws, and the empty catch ends the shake
				// attempt with no dialog and no toast.
				for (int i = 0; i < jsList.size(); i++) {
					MDVirtualKey key = EltavexKeyAgent.makeVirtualKey(
							getContext(), jsList.get(i).getAsJsonObject()
									.get("phone").getAsString(), jsList.get(i)
									.getAsJsonObject().get("equipName")
									.getAsString(), jsList.get(i)
									.getAsJsonObject().get("departId")
									.getAsString(), jsList.get(i)
									.getAsJsonObject().get("userKey")
									.getAsString());
					keyList.add(key);
				}
				// The SDK scans against this static key list and reports a matching key through
				// findAvaliableKey.
				EltavexKeyAgent.keyList = keyList;
				EltavexKeyAgent.scanDevices();
				showProgress();
				reScheduleTimer();
				isOpening = true;
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(getContext(), "未找到钥匙，请添加钥匙后再使用摇一摇开门", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void findAvaliableKey(MDVirtualKey currentKey) {
		this.currentKey = currentKey;
		try {
			if (haiTaoDBService == null) {
				haiTaoDBService = new HaiTaoDBService(getContext());
			}
			JsonArray jsList = haiTaoDBService.findList("user_km_key",
					"proName = " + DatabaseUtils.sqlEscapeString(String.valueOf(currentKey.pid)));
			if (jsList != null && jsList.size() == 1) {
				String is_password = jsList.get(0).getAsJsonObject()
						.get("showPwd").getAsString();
				if (is_password != null && is_password.equals("1")) {
					password = jsList.get(0).getAsJsonObject()
							.get("password").getAsString();
					if (alert == null) {
						alert = new UIAlert(getContext(), this);
					}
					alert.show();
				} else {
					openDoor(currentKey);
				}
			} else {
				openDoor(currentKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(int module, MDVirtualKey key) {
		if (progress != null)
			progress.dismiss();
		isOpening = false;
		// Only the open door action counts as opened and triggers the JS success callback; other
		// codes just end the progress state.
		if (MDAction.ACTION_OPEN_DOOR == module) {
			CommonUi.playTips(getContext());
			Toast.makeText(getContext(), "门已开", Toast.LENGTH_SHORT).show();
			JSONObject sendObj = new JSONObject();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", key.name);
				jsonObject.put("pid", key.pid);
				jsonObject.put("userId", key.userId);
				sendObj.put("data", jsonObject.toString());
				sendObj.put("success", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The result goes to the last stored moduleContext, which may belong to a different
			// call than the one that started the open.
			moduleContext.success(sendObj, false);
		}
	}

	@Override
	public void onDisconnect() {
	}

	@Override
	public void onError(int module, int errorCode) {
		// This overload only shows a toast for code -2009; it leaves the dialog and isOpening as
		// they are.
		if (errorCode == -2009)
			Toast.makeText(getContext(), "未找到相应设备", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int module, int errorCode, MDVirtualKey key) {
		if (progress != null)
			progress.dismiss();
		isOpening = false;
		// Codes missing from the switch are shown as digits; for example, -2030 produces
		// "开门失败,-2030".
		String error = errorCode + "";
		switch (errorCode) {
		case -2021:
			error = "手机没有蓝牙模块";
			break;
		case -2020:
			error = "蓝牙错误";
			break;
		case -2019:
			error = "钥匙有效期失效";
			break;
		case -2018:
			error = "钥匙有效期失效";
			break;
		case -2011:
			error = "设备连接超时";
			break;
		case -2010:
			error = "设备扫描超时";
			break;
		case -2009:
			error = "附近没有可用设备";
			break;
		case -2006:
			error = "与设备断开连接";
			break;
		case -2004:
			error = "与设备建立连接失败";
			break;
		case -2003:
			error = "设备失效";
			break;
		case -2002:
			error = "蓝牙未开启";
			break;
		}
		Toast.makeText(getContext(), "开门失败," + error, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Closes the dialog and does nothing else with the list.
	 */
	public void onOpendoorGetSurpirsed(List<BigSurprise> surprises) {
		if (progress != null)
			progress.dismiss();
	}

	@Override
	public void scaningDevices() {
		if (progress != null)
			progress.dismiss();
	}

	/**
	 * Reuses the existing dialog rather than creating a second one.
	 */
	public void showProgress() {
		if (progress != null) {
			progress.show();
		} else {
			progress = CommonUi.showProgress(getContext());
		}
	}

	class TimeoutTask extends TimerTask {
		public void run() {
			// Runs on the timer thread, so it passes code 547 to the handler instead of touching
			// the UI directly.
			Message msgMessage = new Message();
			msgMessage.what = 547;
			handler.sendMessage(msgMessage);
		}
	}

	/**
	 * Cancels any earlier timer so only the latest attempt's timeout can fire, then schedules a
	 * new one for 9000 ms on a daemon thread.
	 */
	public void reScheduleTimer() {
		if (mTimeoutTask != null) {
			mTimeoutTask.cancel();
			mTimeoutTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		Timer timer = new Timer("OPENDOORTIMEOUT", true);
		TimeoutTask task = new TimeoutTask();
		timer.schedule(task, 9000);
		mTimeoutTask = task;
		mTimer = timer;
	}

}
