/*
 * Shows one device's movement track on an AMap map. Once the map has loaded, a background thread
 * fetches the device's location log as JSON. It posts that JSON to a main-thread handler, which
 * parses it, appends the points to locationList and hands them to LBSTraceClient for correction.
 * The corrected line comes back through the TraceListener callbacks and is drawn as an overlay.
 * The loading dialog shown before the fetch is dismissed when a result, an empty list or a failure
 * arrives. The MapView is fed the activity's create, resume, pause, save and destroy calls.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ht.watch.action.ActionController;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.MTrackLocation;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.StringJudgeUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WatchTrackActivity extends Activity implements TraceListener {

	private MapView mapView;
	private AMap aMap;
	private LoadingDialog loadingDialog;
	private Device device;
	private LBSTraceClient lbsTraceClient;
	/**
	 * Track points parsed from the server, kept in the server's order; addTrackLine converts
	 * everything this list holds.
	 */
	private List<MTrackLocation> locationList;
	
	/**
	 * Created during field init on the main thread, so handleMessage runs there and may touch the
	 * dialog and map. what 0 means the fetch gave no usable string; what 1 carries the JSON text
	 * in obj.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what != 0) {
				String json = (String) msg.obj;
				JsonObject jsonObject = HtGson.fromJson(json, JsonObject.class);
				if(jsonObject != null 
						&& jsonObject.get("success") != null 
						&& jsonObject.get("success").getAsBoolean()
						&& jsonObject.get("data") != null && jsonObject.get("data").isJsonArray()) {
					// Only reached when "success" is true and "data" is an array; otherwise the
					// failure toast shows.
					List<MTrackLocation> list = HtGson.fromJson(jsonObject.get("data").getAsJsonArray(), new TypeToken<List<MTrackLocation>>() {});
					// An empty array counts as "no track" rather than a failure, and the
					// correction request is skipped.
					if(list.size() > 0) {
						locationList.addAll(list);
						addTrackLine();
					} else {
						loadingDialog.dismiss();
						Toast.makeText(WatchTrackActivity.this, "暂无轨迹", Toast.LENGTH_LONG).show();
					}
				} else {
					loadingDialog.dismiss();
					Toast.makeText(WatchTrackActivity.this, "获取失败", Toast.LENGTH_LONG).show();
				}
			} else {
				loadingDialog.dismiss();
				Toast.makeText(WatchTrackActivity.this, "获取失败", Toast.LENGTH_LONG).show();
			}
			// Returning false lets the Handler's own handleMessage run too, which does nothing by
			// default.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(UZResourcesIDFinder.getResLayoutID("activity_watch_track"));
		mapView = (MapView) this.findViewById(UZResourcesIDFinder.getResIdID("track_map_view"));
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Must be present: getTracePositon reads its MD5 on the worker thread.
		device = (Device) this.getIntent().getSerializableExtra("device");
		ActionController.getInstance().setInActivitys(this);
		initView();
	}

	private void initView() {
		loadingDialog = new LoadingDialog(this);
		lbsTraceClient = new LBSTraceClient(getApplicationContext());
		locationList = new ArrayList<MTrackLocation>();
		// The fetch starts only after the map reports it has loaded, so the result is drawn on a
		// ready map.
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				getTracePositon();
			}
		});
	}

	public void leftBtnAction(View view) {
		WatchTrackActivity.this.finish();
	}

	private void addTrackLine() {
		List<TraceLocation> locationList = new ArrayList<TraceLocation>();
		// Each point needs a non-null createTime; its epoch milliseconds become the trace time.
		for (int i = 0; i < this.locationList.size(); i++) {
			MTrackLocation mTraceLocation = this.locationList.get(i);
			TraceLocation traceLocation = new TraceLocation();
			traceLocation.setLatitude(mTraceLocation.getLat());
			traceLocation.setLongitude(mTraceLocation.getLon());
			traceLocation.setTime(mTraceLocation.getCreateTime().getTime());
			locationList.add(traceLocation);
		}
		// 服务端按时间倒序返回，纠偏前转为正序
		Collections.reverse(locationList);
		// Line id 1 is echoed back as lineID in every callback, which this class ignores; the list
		// sent is the reversed, oldest-first copy.
		lbsTraceClient.queryProcessedTrace(1, locationList,
				2, this);
	}

	@Override
	public void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime) {
		loadingDialog.dismiss();
		// linePoints is the corrected path. Status 2 is passed as a raw trace-status code.
		TraceOverlay mTraceOverlay = new TraceOverlay(aMap, linePoints);
		mTraceOverlay.setTraceStatus(2);
		mTraceOverlay.setDistance(distance);// 设置轨迹的总距离里程
		mTraceOverlay.setWaitTime(waitingTime);// 设置轨迹的等待时间
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		// The bounds grow to enclose every corrected point, and the camera then fits them with 16
		// px padding.
		for (int i = 0; i < linePoints.size(); i++) {
			boundsBuilder.include(linePoints.get(i));
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 16));
	}

	@Override
	public void onRequestFailed(int lineID, String errorInfo) {
		loadingDialog.dismiss();
		Toast.makeText(WatchTrackActivity.this, "纠偏失败",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onTraceProcessing(int lineID, int index, List<LatLng> segment) {
		// The dialog goes as soon as any segment is processed; later calls dismiss an already
		// hidden dialog.
		loadingDialog.dismiss();
	}
	
	private void getTracePositon() {
		loadingDialog.show();
		// The network call runs off the main thread, and its result reaches the UI only through
		// handler messages.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String json = HttpPostService.getInstance().findLocationLogList(device.getDeviceMd5());
				if(StringJudgeUtil.isStrOk(json)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = json;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs these lifecycle calls forwarded to start, pause and save its rendering
		// state.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fetch still running answers no closed screen, and its dialog goes with the screen
		handler.removeCallbacksAndMessages(null);
		loadingDialog.dismiss();
		mapView.onDestroy();
	}

}
