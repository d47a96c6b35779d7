/*
 * Opens a door over Bluetooth with a virtual key that the Eltavex SDK builds from a locally stored
 * key record, then logs the opening and syncs the log with a server. onCreate sets up the SDK and,
 * after a one second background delay, runs openDoor on the main thread and arms a nine second
 * timeout that closes the screen. openDoor loads the key row chosen by the intent's
 * accessUserKeyId, checks its end date and asks the SDK to open. The SDK answers through the
 * MDActionListener callbacks, which dismiss the shared progress dialog and finish. A successful
 * open writes a km_log row and, when online, uploads all pending rows, then refreshes or deletes
 * the stored key based on the server's reply.
 */
package com.daldalia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daldalia.kaimen.db.HaiTaoDBService;
import com.daldalia.kaimen.httpUtils.HtOkhttpUtils;
import com.daldalia.kaimen.httpUtils.OkHttpClientManager;
import com.daldalia.kaimen.util.CommonUi;
import com.dalretec.eltavex.sdk.EltavexKeyAgent;
import com.dalretec.eltavex.sdk.core.bluetooth.MDAction;
import com.dalretec.eltavex.sdk.core.bluetooth.MDActionListener;
import com.dalretec.eltavex.sdk.core.model.BigSurprise;
import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class OpenDoorActivity extends Activity implements MDActionListener {
    /**
     * Shared by every path that ends an attempt: callbacks, failure branches and the timeout
     * dismiss it if it is set, and showProgress reuses it.
     */
    public ProgressDialog progress = null;

    /**
     * Timer and task are replaced together by reScheduleTimer, so at most one timeout is pending.
     */
    private Timer mTimer = null;
    private TimeoutTask mTimeoutTask = null;

    /**
     * Response body of the log upload; the upload thread writes it and the main thread reads it
     * after handler.post.
     */
    String httpResult;
    String httpAddr;
    /**
     * Key fields copied from the first matching row in openDoor; onComplete reads accessUserId,
     * treeCode and proName from them for the log entry.
     */
    String phone;
    String equipName;
    String departId;
    String userKey;
    String proName;
    String accessUserId;
    String accessUserKeyId;
    String treeCode;

    /**
     * Created lazily wherever it is needed, on either thread, so every use checks it for null
     * first.
     */
    private HaiTaoDBService haiTaoDBService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout id is resolved from its resource name at runtime.
        int resLayoutID = UZResourcesIDFinder.getResLayoutID("ui_km_layout");
        View view = LayoutInflater.from(this).inflate(resLayoutID, null);
        view.setBackgroundDrawable(null);
        //添加自定义页面
        setContentView(view);
        initEltaVex();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initEltaVex so the SDK stops calling back into a
        // destroyed activity.
        EltavexKeyAgent.unregisterEltavexAgent();
    }

    /**
     * The listener is registered before openDoorByAsyn runs, so the SDK's result for the open
     * request reaches this activity; disableToast leaves all user messages to the toasts in this
     * class.
     */
    public void initEltaVex() {
        EltavexKeyAgent.init(OpenDoorActivity.this);
        EltavexKeyAgent.registerBluetooth(this);
        EltavexKeyAgent.setMDActionListener(this);
        EltavexKeyAgent.disableToast();
        openDoorByAsyn();
    }

    /**
     * Shows the progress dialog first so it covers the wait, sleeps one second on a worker thread,
     * then runs openDoor and the timeout on the main thread through a Handler bound to the calling
     * thread's looper.
     */
    public void openDoorByAsyn() {
        try {
            showProgress();
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // 调用开门办法
                    openDoor();
                    // The timeout is armed after the SDK call, so the screen closes about 9 s
                    // after openDoor, roughly 10 s after openDoorByAsyn began, unless a callback
                    // finishes it first.
                    reScheduleTimer();
                }

            };

            // 开启新线程
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 线程等待1秒钟
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 发送主线程，执行开门操作
                    handler.post(runnable);
                }
            });
            // 启动线程
            thread.start();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * 开门
     */
    public void openDoor() {
        try {
            // Server address and key id come from the launching intent on each call; upLog and
            // accessUserKeyIdClause use them later.
            Intent intent = getIntent();
            httpAddr = intent.getStringExtra("httpAddr");
            accessUserKeyId = intent.getStringExtra("accessUserKeyId");

            if (haiTaoDBService == null) {
				haiTaoDBService = new HaiTaoDBService(this);
			}
            // Only the first row that matches the escaped key id is used; an empty result means
            // the key row has been removed, so the screen closes with a message.
            JsonArray jsList = haiTaoDBService.findList("user_km_key_short_cut", accessUserKeyIdClause());
            String validDate;
            if (jsList != null && jsList.size() > 0) {
            	phone = jsList.get(0).getAsJsonObject().get("phone").getAsString();
                equipName = jsList.get(0).getAsJsonObject().get("equipName").getAsString();
                departId = jsList.get(0).getAsJsonObject().get("departId").getAsString();
                userKey = jsList.get(0).getAsJsonObject().get("userKey").getAsString();
                proName = jsList.get(0).getAsJsonObject().get("proName").getAsString();
                accessUserId = jsList.get(0).getAsJsonObject().get("accessUserId").getAsString();
                treeCode = jsList.get(0).getAsJsonObject().get("treeCode").getAsString();
                validDate = jsList.get(0).getAsJsonObject().get("endDate").getAsString();
			}else {
		        Toast.makeText(this, "钥匙已经被物业收回，请联系物业重新分配", Toast.LENGTH_SHORT).show();
		        if (progress != null) {
		            progress.dismiss();
		        }
		        finish();
		        return;
			}

            // Last guard before the key is built; each branch that gives up dismisses the dialog
            // and finishes.
            if (phone == null || equipName == null || departId == null || userKey == null) {
                Toast.makeText(this, "钥匙已经失效", Toast.LENGTH_SHORT).show();
                if (progress != null) {
                    progress.dismiss();
                }
                finish();
                return;
            }
            //调用秒懂SDK 生成虚拟钥匙
            MDVirtualKey currentKey = EltavexKeyAgent.makeVirtualKey(OpenDoorActivity.this, phone, equipName,
                    departId, userKey);
            //调用开门办法
            openDoor(currentKey, validDate);
        } catch (Exception e) {
        	e.printStackTrace();
            // Any exception while reading the row or building the key shows the invalid key
            // message but leaves the activity open, and the nine second timeout then closes it.
            Toast.makeText(this, "钥匙已经失效", Toast.LENGTH_SHORT).show();
            if (progress != null) {
                progress.dismiss();
            }
        }

    }

    //调用秒懂api
    public void openDoor(MDVirtualKey currentKey,String validDateStr) {
        // A missing or empty end date skips the expiry check and opens straight away.
        if (validDateStr != null && !validDateStr.equals("")) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
            	Date dateTime1 = sf.parse(validDateStr);
                Date dateTime2 = new Date();
                // compareTo is negative only when the end date lies before now, so a key whose end
                // time equals the current second still opens.
                int compare = dateTime1.compareTo(dateTime2);
                if (compare < 0) {

                    Toast.makeText(this, "钥匙已经过期", Toast.LENGTH_SHORT).show();
                    if (progress != null) {
                        progress.dismiss();
                    }
                    finish();
                } else {
                    EltavexKeyAgent.openDoor(currentKey, true);
                }
            } catch (ParseException e) {
                // An end date that does not match the pattern neither opens nor shows a message;
                // the timeout then closes the screen.
                e.printStackTrace();
            }

        } else {
            EltavexKeyAgent.openDoor(currentKey, true);
        }
    }

    /**
     * 消息机制
     */
    Handler handler = new Handler() {

        // Runs on the thread that created this handler, so a finish requested from the timer
        // thread comes through here; 547 is the code that TimeoutTask sends.
        public void handleMessage(Message msg) {
            // 订阅消息的处理函数
            if (msg.what == 547) {
                if (progress != null) {
                    progress.dismiss();
                }
                finish();
            }
        }

    };

    TimerTask timerCloseThisTask = new TimerTask() {
        public void run() {

        }
    };

    /**
     * Posts a message instead of finishing directly, because Timer runs its tasks on its own
     * thread.
     */
    class TimeoutTask extends TimerTask {
        public void run() {
            Message msgMessage = new Message();
            msgMessage.what = 547;
            handler.sendMessage(msgMessage);
        }
    }

    /**
     * 添加定时器
     */
    public void reScheduleTimer() {
        // Cancels any earlier timeout so repeated calls never leave two timers able to finish the
        // activity.
        if (null != mTimeoutTask) {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        // Daemon timer thread, so a pending timeout does not keep the process alive.
        final Timer timer = new Timer("OPENDOORTIMEOUT", true);
        TimeoutTask task = new TimeoutTask();
        timer.schedule(task, 9000L);// 9000毫秒
        mTimeoutTask = task;
        mTimer = timer;
    }

    /**
     * 控制进度条显示
     */
    public void showProgress() {
        // Later calls reuse the dialog that CommonUi created instead of building a new one.
        if (progress != null) {
            progress.show();
        } else {
            progress = CommonUi.showProgress(this);
        }
    }
    
    @Override
    public void findAvaliableKey(MDVirtualKey key) {

    }

    /**
     * 添加开门记录到数据库，网络已连接时上传记录
     */
    @SuppressLint("SimpleDateFormat")
	@Override
    public void onComplete(int module, MDVirtualKey key) {
        // Dismissed for every module, before deciding whether the result counts as an open.
        if (progress != null) {
            progress.dismiss();
        }

        // Only the open door action is treated as a successful open and writes a log; every other
        // result just closes the screen.
        if (module == MDAction.ACTION_OPEN_DOOR) {
            CommonUi.playTips(this);
            Toast.makeText(this, "门已开", Toast.LENGTH_SHORT).show();

            if (haiTaoDBService == null) {
				haiTaoDBService = new HaiTaoDBService(this);
			}
            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            // Log id is a fresh 32 character value from createUUID; user, tree code and project
            // name come from the key row loaded in openDoor.
            jsonObject.addProperty("accessUseLogId", createUUID());
            jsonObject.addProperty("accessUserId", accessUserId);
            jsonObject.addProperty("treeCode", treeCode);
            jsonObject.addProperty("proName", proName);
            jsonObject.addProperty("isVistor", false);
            jsonObject.addProperty("createUser", accessUserId);
            // This pattern puts two spaces between date and time, while endDate is parsed with a
            // single space.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Date currentTime = new Date();
            String date = sdf.format(currentTime);
            jsonObject.addProperty("createTime", date);
            jsonArray.add(jsonObject);
            // Rows stay in km_log until an upload succeeds, so logs written while offline go out
            // with the next successful upload.
            haiTaoDBService.insert(OpenDoorActivity.this, jsonArray.toString(), "km_log");

        	if (checkNetWork()) {
        		upLog();
    		}
        }

        // The activity finishes right after starting the upload; the upload thread and its result
        // handling run afterwards.
        finish();

    }
    /**
     * Sends every pending km_log row as one JSON string, together with the key id, to httpAddr on
     * a worker thread, then handles the reply through a Handler created here on the calling
     * thread.
     */
    private void upLog (){
    	final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // 处理上传结果
            	if (httpResult != null) {
                	JsonObject jso = new Gson().fromJson(httpResult, JsonObject.class);
            		// A reply whose success flag is true clears all of km_log, since a null where
            		// clause matches every row.
            		if (jso != null && jso.get("success").getAsBoolean()) {
            			haiTaoDBService.delete(OpenDoorActivity.this, "km_log", null);

            			// A non-null data object carries a renewed key: the stored row is read,
            			// deleted and inserted again with the new userKey, proName and validity as
            			// endDate. A null data value deletes the stored key, so the next openDoor
            			// finds no row and reports the key as recalled.
            			if (!jso.get("data").isJsonNull()) {
    						jso.get("data").getAsJsonObject();
    						if (haiTaoDBService == null) {
    							haiTaoDBService = new HaiTaoDBService(OpenDoorActivity.this);
    						}
    						JsonArray jsList = haiTaoDBService.findList("user_km_key_short_cut", accessUserKeyIdClause());
    						haiTaoDBService.delete(OpenDoorActivity.this, "user_km_key_short_cut", accessUserKeyIdClause());
    						JsonObject jsonO = jsList.get(0).getAsJsonObject();
    						jsonO.addProperty("userKey", jso.get("data").getAsJsonObject().get("userKey").getAsString());
    						jsonO.addProperty("proName", jso.get("data").getAsJsonObject().get("proName").getAsString());
    						jsonO.addProperty("endDate", jso.get("data").getAsJsonObject().get("validity").getAsString());
    						haiTaoDBService.insert(OpenDoorActivity.this, jsList.toString(), "user_km_key_short_cut");
    					} else {
    						haiTaoDBService.delete(OpenDoorActivity.this, "user_km_key_short_cut", accessUserKeyIdClause());
    					}
            		}
            	}
            }

        };
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
            	if (haiTaoDBService == null) {
					haiTaoDBService = new HaiTaoDBService(OpenDoorActivity.this);
				}
                // findList with a null where clause reads every logged row, including those from
                // earlier offline opens.
                OkHttpClientManager.Param paramLogJson = new OkHttpClientManager.Param("intelLogJson", haiTaoDBService.findList("km_log", null).toString());
                OkHttpClientManager.Param paramUserKeyId = new OkHttpClientManager.Param("accessUserKeyId", accessUserKeyId);
                HtOkhttpUtils pu = new HtOkhttpUtils();
                // The post runs synchronously, which is why it sits on a background thread; its
                // result is handed back through the httpResult field.
                httpResult = pu.HtHttpPost(httpAddr, paramLogJson, paramUserKeyId);
                // 发送主线程，处理上传结果
                handler.post(runnable);
            }
        });
        // 启动线程
        thread.start();

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onError(int module, int errorCode) {
        // Only -2009 gets a device-not-found toast, but every error code closes the screen; this
        // overload does not touch the progress dialog.
        if (errorCode == -2009) {
            Toast.makeText(this, "未找到相应设备", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onError(int module, int errorCode, MDVirtualKey key) {
        if (progress != null) {
            progress.dismiss();
        }
        // The SDK error code is appended to the toast text.
        Toast.makeText(this, "开门失败，请稍后再试" + errorCode, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onOpendoorGetSurpirsed(List<BigSurprise> surprises) {
        // Only the dialog is dismissed; the activity stays open until onComplete, an error or the
        // timeout finishes it.
        if (progress != null) {
            progress.dismiss();
        }

    }

    @Override
    public void scaningDevices() {

    }

    private String accessUserKeyIdClause() {
        // Quotes and escapes the key id for the where clause; a null id becomes the quoted text
        // null.
        return "accessUserKeyId=" + DatabaseUtils.sqlEscapeString(String.valueOf(accessUserKeyId));
    }

    /**
     * 创建唯一ID
     */
    public String createUUID() {
        // Removing the hyphens from the random UUID leaves 32 lowercase hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
    }

    public boolean checkNetWork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, so the method returns true only for a network that reports
        // itself connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // 检测网络连接是否已连接
        return (netInfo != null && netInfo.isConnected());
    }

}
