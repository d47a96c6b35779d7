/*
 * Lists the Bluetooth devices found during a scan and connects to the one the user taps, for the
 * device kind given by the int extra "type" (1 blood-pressure tool, 2 glucose-meter tool).
 * onCreate builds the list and adapter, starts the loading animation and then starts the scan.
 * updateList and connected are public entry points for scan results and connection success.
 * connected moves itself to the UI thread; updateList does not, so it must be called on the UI
 * thread because it notifies the adapter.
 */
package com.daldalia.connect;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldalia.connect.adapter.ConnectAdapter;
import com.daldalia.tools.GetterTools;
import com.daldalia.utils.UILoadingDialog;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索并且连接设备的界面
 */
public class ConnectActivity extends Activity{
	/**  设备list */
	private List<BluetoothDevice> deviceList;
	/** 连接设备时候的loading的背景 */
	private ImageView animLoading;
	/** listview适配器 */
	private ConnectAdapter mAdapter;
	/** listview */
	private ListView mListView;
	/**  加载中的dialog */
	private UILoadingDialog uILoadingDialog;
	/** 当前的界面是为血压计或其它设备界面 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(UZResourcesIDFinder.getResLayoutID("activity_connect"));
		GetterTools.getInstance().setActivity(this);
		// getExtras() must not be null, so the caller has to pass extras. If "type" is absent it
		// reads as 0, which matches no case: no scan starts, and a tap only shows the loading
		// dialog.
		type = this.getIntent().getExtras().getInt("type");
		deviceList = new ArrayList<BluetoothDevice>();
		// initView must run before foundDevice, because updateList uses mAdapter and would fail if
		// a result arrived while it was still null.
		initView();
		startAnim();
		foundDevice();
	}
	/**
	 * 搜索设备
	 */
	private void foundDevice(){
		switch (type) {
		case 1:
			GetterTools.getInstance().getBloodPressureServiceTools().foundDevices();
			break;
		case 2:
			
			
			 GetterTools.getInstance().getGlucoseMeterTools().foundDevices();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新list
	 * @param device 新增的设备信息
	 */
	public void updateList(BluetoothDevice device) {
		// Deduplicates by address, so a device reported twice by the scan gets only one row.
		if(!isHaveTheDevice(device)){
			deviceList.add(device);
		}
		// Runs even when nothing was added, which is harmless because the list is unchanged.
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * 做loading动画
	 */
	private void startAnim() {
		animLoading = (ImageView) findViewById(UZResourcesIDFinder.getResIdID("loadingImgV"));
		Animation animation;
		int anim = UZResourcesIDFinder.getResAnimID("loading_animation");
		animation = AnimationUtils.loadAnimation(this,anim);
		animLoading.startAnimation(animation);
	}
	/**
	 * 界面初始化
	 */
	private void initView() {
		mListView = (ListView) findViewById(UZResourcesIDFinder.getResIdID("listViewConnect"));
		mAdapter = new ConnectAdapter(ConnectActivity.this, deviceList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListViewItemClick());
		findViewById(UZResourcesIDFinder.getResIdID("btnBackConnect")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectActivity.this.finish();
			}
		});
	}
	/**
	 * 判断此设备是否已经存在列表
	 * @param device 设备
	 * @return true：存在，false：不存在
	 */
	private boolean isHaveTheDevice(BluetoothDevice device) {
		for (int i = 0; i < deviceList.size(); i++) {
			// Compares MAC address strings rather than object references.
			if(deviceList.get(i).getAddress().equals(device.getAddress())){
				return true;
			}
		}
		return false;
	}
	/** 
	 * list item的点击监听
	 */
	class ListViewItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A new dialog is created on each tap. It is dismissed only in connected.
			uILoadingDialog = new UILoadingDialog(ConnectActivity.this,null);
			uILoadingDialog.show();
			switch (type) {
			case 1:
				// position indexes deviceList directly, which relies on the adapter's rows being
				// in deviceList order.
				GetterTools.getInstance().getBloodPressureServiceTools().connect(deviceList.get(position).getAddress());
				break;
			case 2:
				
				
				GetterTools.getInstance().getGlucoseMeterTools().connect(deviceList.get(position).getAddress());
				
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 连接成功时调用
	 */
	public void connected() {
		// Dismissing the dialog and finishing must happen on the UI thread, so the work is posted
		// there whichever thread calls connected.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// connected can arrive before any tap has created the dialog.
				if (uILoadingDialog != null) {
					uILoadingDialog.dismiss();
				}
				ConnectActivity.this.finish();
			}
		});
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
