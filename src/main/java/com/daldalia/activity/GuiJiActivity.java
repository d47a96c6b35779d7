/*
 * Shows a map and draws one tracked entity's history as a red line for the period between
 * DateUtil.getTimesmorning() and DateUtil.getNowTime(). onCreate starts the history query, and the
 * listener's callback passes the raw JSON reply to a main-looper Handler under message code 100.
 * That Handler parses the "points" array into LatLng values, replaces any earlier overlay with a
 * polyline and moves the camera to the first point. Each activity lifecycle callback is forwarded
 * to the MapView, and onDestroy also clears and releases the shared map.
 */
package com.daldalia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.OnTrackListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daldalia.utils.Contacts;
import com.daldalia.utils.DateUtil;
import com.daldalia.utils.LBSTraceClientGetter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class GuiJiActivity extends Activity {
	private MapView mMapView;
	private static BaiduMap mBaiduMap;
	private MapStatusUpdate mapStatusUpdate;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(UZResourcesIDFinder.getResLayoutID("activity_guiji"));
		mMapView = (MapView) findViewById(UZResourcesIDFinder.getResIdID("guiJiMapView"));
		mBaiduMap = mMapView.getMap();
		// Bound to the main looper, so initRoadData, which draws on the map and shows Toasts, runs
		// on the UI thread whichever thread delivers the track callback.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					initRoadData((String) msg.obj);
					break;
				}
				super.handleMessage(msg);
			}
		};
		// trackListener is a field initializer, so it is already set when the query starts here;
		// the reply arrives later and asynchronously.
		queryHistoryTrack();	
		initView();
	}
	private void initView(){
		findViewById(UZResourcesIDFinder.getResIdID("btnBackGuji")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	/**
	 * 查询(获取)历史轨迹
	 */
	private void queryHistoryTrack() {
		System.out.println("0点----" + DateUtil.getTimesmorning());
		System.out.println("当前----" + DateUtil.getNowTime());
		// The reply comes back through trackListener; onRequestFailedCallback only logs, so a
		// failed request shows no "no data" toast and leaves the map empty.
		LBSTraceClientGetter.getInstance(this).queryHistoryTrack(Contacts.serviceId, Contacts.entityName,
				0, 1, "need_denoise=1,need_vacuate=1,need_mapmatch=1",
				DateUtil.getTimesmorning(), DateUtil.getNowTime(), 5 * 1000, 1, trackListener);
	}
	@SuppressLint("ShowToast")
	private void initRoadData(String result) {
		Gson mGson = new Gson();
		JsonObject  jsObj = mGson.fromJson(result, JsonObject.class);
		// A reply without a "points" member, or one that Gson turns into null (an empty string
		// does), ends in the no-data toast.
		if (jsObj!=null&&jsObj.get("points")!=null) {
			JsonArray jsArr = jsObj.get("points").getAsJsonArray();
			// Fewer than two points cannot form a line, so a single point is treated like no data.
			if (jsArr != null && jsArr.size() >= 2) {		
				List<LatLng> polylines = new ArrayList<LatLng>();
				double lat;
				double lng;
				for (int i = 0; i < jsArr.size(); i++) {		
					// Each "location" holds longitude first and latitude second; for example
					// [116.4, 39.9] becomes LatLng(39.9, 116.4).
					lat = jsArr.get(i).getAsJsonObject().get("location").getAsJsonArray().get(1).getAsDouble();
					lng = jsArr.get(i).getAsJsonObject().get("location").getAsJsonArray().get(0).getAsDouble();
					polylines.add(new LatLng(lat,lng));
				}
				updateBMap(polylines);
			}else {
				Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
			}		
		}else {
			Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
		}
	}

	private void updateBMap(List<LatLng> polylines) {
		try {
			// Clearing first keeps a repeated reply from stacking a second line on the first; any
			// exception while drawing is only printed.
			mBaiduMap.clear();
			//绘制线路
			OverlayOptions polylineOptions = new PolylineOptions().points(polylines).width(10).color(Color.RED);
			mBaiduMap.addOverlay(polylineOptions);
			// Centres on the first point in reply order at zoom 18, with no rotation or tilt.
			MapStatus mapStatus = new MapStatus.Builder().rotate(0).overlook(0).target(polylines.get(0)).zoom(18).build();
			mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	/**
	 * Only the history-track callback hands data on; the other two callbacks only print their
	 * text.
	 */
	OnTrackListener trackListener = new OnTrackListener() {

		@Override
		public void onRequestFailedCallback(String message) {
			System.out.println("返回路线----" + message);
		}

		@Override
		public void onQueryDistanceCallback(String result) {
			System.out.println("返回路线----" + result);
		}

		@Override
		public void onQueryHistoryTrackCallback(String result) {
			super.onQueryHistoryTrackCallback(result);
			System.out.println("返回路线----" + result);
			// Code 100 is the only case the Handler acts on, and obj carries the unparsed JSON
			// string.
			Message mes = new Message();
			mes.what = 100;
			mes.obj = result;
			mHandler.sendMessage(mes);
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState
		// (outState)，实现地图生命周期管理
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// mBaiduMap is static, so it is nulled here to drop the map reference once this activity
		// is gone.
		mBaiduMap.clear();
		mBaiduMap = null;
	}

}
