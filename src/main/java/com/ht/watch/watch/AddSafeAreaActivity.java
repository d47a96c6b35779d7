/*
 * Lets the user choose a centre point and radius for a circular safe area on a map, then sends it
 * to the server as a new area or as an edit of one passed in the intent. Once the map loads,
 * AMapLoaded either starts a location fix or restores the stored area. After that, each finished
 * camera move sets position, and operationState decides whether the move starts a reverse geocode
 * or only redraws the circle. Typing runs a POI search, and tapping a result moves the camera
 * there. The seek bar sets the radius, circleMath resizes an overlay image to match it, and
 * saveSafeArea posts on a worker thread and reports back through handler.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonObject;
import com.ht.watch.action.ActionController;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.SafeAreaPrase;
import com.ht.watch.ui.alert.AddTypeAlert;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.DensityUtil;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.SharePreferenceUtil;
import com.ht.watch.util.StringJudgeUtil;
import com.ht.watch.util.location.ALocationLister;
import com.ht.watch.util.location.GaoDeLocation;
import com.ht.watch.watch.adapter.AddSafeAreaAdapter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class AddSafeAreaActivity extends Activity {
	
	private MapView mapView;
	private AMap aMap;
	private GaoDeLocation locationService;
	private LoadingDialog loadingDialog;
	/**
	 * Read from the "device" intent extra; its getDeviceMd5 value is sent when a new area is
	 * added.
	 */
	private Device device;
	private EditText edt_search;
	private ListView search_list_view;
	private PoiSearch poiSearch;
	private GeocodeSearch geoSearch;
	private List<PoiItem> searchArr;
	private AddSafeAreaAdapter mAdapter;
	/**
	 * Centre of the safe area. It stays null until a location fix, the stored area or a camera
	 * move sets it, and POI search does not run while it is null.
	 */
	private LatLng position;
	/**
	 * Street address shown under the map and sent with the save. It is filled by the location fix,
	 * a POI pick, a reverse geocode or the stored area.
	 */
	private String address;
	/**
	 * City that bounds POI searches. It is replaced by the location fix, a POI pick or a reverse
	 * geocode.
	 */
	private String city = "烟台市";	
	private TextView user_positon_show;
	private SeekBar safe_area_seek_bar;
	private ImageView circl_img;
	private TextView r_show;
	/**
	 * Radius in metres, kept equal to the seek bar value plus 200, so the smallest radius is 200.
	 */
	private int progress;
	/**
	 * Cleared when a search result is picked, so the setText that follows does not start a new
	 * search; the next text change sets it back.
	 */
	private boolean isNeedSearch = true;
	/**
	 * True until the first camera placement is done. It lets stateUpdate zoom to the area once and
	 * lets the edit path skip its first reverse geocode.
	 */
	private Boolean isFirst = true;
	private int operationState = 0; //0-移动地图，1-定位，3-搜索
	private SafeAreaPrase safeArea;
	/**
	 * 1 from the intent, which is also the default, adds a new area; any other value edits the
	 * area in the "safeArea" extra.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("activity_add_safe_area"));
		this.type = this.getIntent().getIntExtra("type", 1);
		device = (Device)this.getIntent().getSerializableExtra("device");
		mapView = (MapView) findViewById(UZResourcesIDFinder.getResIdID("add_safe_area_map_view"));
		//在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		initView();
		ActionController.getInstance().setInActivitys(this);
	}
	
	private void initView(){
		loadingDialog = new LoadingDialog(this);
		edt_search = (EditText) findViewById(UZResourcesIDFinder.getResIdID("edt_search"));
		search_list_view = (ListView) findViewById(UZResourcesIDFinder.getResIdID("search_list_view"));
		search_list_view.setOnItemClickListener(new SearchListItemClickListener());
		user_positon_show = (TextView) findViewById(UZResourcesIDFinder.getResIdID("user_positon_show"));
		user_positon_show.setVisibility(View.GONE);
		searchArr = new ArrayList<PoiItem>();
		mAdapter = new AddSafeAreaAdapter(searchArr,this);
		search_list_view.setAdapter(mAdapter);
		edt_search.addTextChangedListener(new EditTextChangeListener());
		safe_area_seek_bar = (SeekBar) findViewById(UZResourcesIDFinder.getResIdID("safe_area_seek_bar"));
		safe_area_seek_bar.setOnSeekBarChangeListener(new SeekChangeListener());
		circl_img = (ImageView) findViewById(UZResourcesIDFinder.getResIdID("circl_img"));
		r_show = (TextView) findViewById(UZResourcesIDFinder.getResIdID("r_show"));
		aMap.setOnMapLoadedListener(new AMapLoaded());
		aMap.setOnCameraChangeListener(new MapTouchListener());
		
		geoSearch = new GeocodeSearch(this);
		geoSearch.setOnGeocodeSearchListener(new SearchListener());
	}
	
	/**
	 * The loading dialog stays up until MLocationListener gets a result, which dismisses it on
	 * success and on failure.
	 */
	private void startLocation(){
		loadingDialog.show();
		locationService = new GaoDeLocation(new MLocationListener());
		locationService.startLocation(this);
	}
	
	public void saveAction(View v){
		AddTypeAlert alert = new AddTypeAlert(this);
		alert.show();
	}
	
	/**
	 * Sends the current position, radius and address with the given name on a worker thread. It
	 * adds an area when type is 1 and updates safeArea otherwise, so position must be set, and
	 * safeArea too for an update. Each outcome posts to handler: 0 or 3 carry the response text,
	 * and 1 or 2 mean the response failed StringJudgeUtil.isStrOk.
	 */
	public void saveSafeArea(final String addrName){
		loadingDialog.show();
		if(this.type == 1){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpPostService.getInstance().addHealthWatchSafeArea(device.getDeviceMd5(), new SharePreferenceUtil(AddSafeAreaActivity.this).getSqUserId(), position.longitude+"", position.latitude+"", addrName, progress+"", address);
					if(!StringJudgeUtil.isStrOk(result)){
						handler.sendEmptyMessage(1);
					}else{
						Message message = new Message();
						message.what = 0;
						message.obj = result;
						handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpPostService.getInstance().updateHealthWatchSafeArea(safeArea.getHealthWatchSafeAreaId(), new SharePreferenceUtil(AddSafeAreaActivity.this).getSqUserId(), position.longitude+"", position.latitude+"", addrName, progress+"", address);
					if(!StringJudgeUtil.isStrOk(result)){
						handler.sendEmptyMessage(2);
					}else{
						Message message = new Message();
						message.what = 3;
						message.obj = result;
						handler.sendMessage(message);
					}
				}
			}).start();
			
		}
		
	}
	
	public void leftBtnAction(View v){
		finish();
	}
	
	/**
	 * Created on the main thread together with the activity, so its callback runs there and may
	 * touch views. Every message first closes the loading dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			loadingDialog.dismiss();
			switch (msg.what) {
			case 0:
				String result = (String)msg.obj;
				JsonObject jso = HtGson.fromJson(result, JsonObject.class);
				// Only a parsed object whose "success" field is true counts as saved. A null parse
				// or a missing or false field shows the failure toast.
				if(jso != null && jso.get("success") != null && jso.get("success").getAsBoolean()){
					Toast.makeText(AddSafeAreaActivity.this, "保存成功", Toast.LENGTH_LONG).show();
					finish();
					
				}else{
					Toast.makeText(AddSafeAreaActivity.this, "保存失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Toast.makeText(AddSafeAreaActivity.this, "保存失败", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(AddSafeAreaActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				String result1 = (String)msg.obj;
				JsonObject jso1 = HtGson.fromJson(result1, JsonObject.class);
				if(jso1 != null && jso1.get("success") != null && jso1.get("success").getAsBoolean()){
					Toast.makeText(AddSafeAreaActivity.this, "修改成功", Toast.LENGTH_LONG).show();
					finish();
					
				}else{
					Toast.makeText(AddSafeAreaActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Moves to the chosen point without changing the zoom. Because operationState is not 0 after a
	 * search, the camera-finish callback then redraws the circle instead of geocoding.
	 */
	private void praseSearch(){
		aMap.moveCamera(CameraUpdateFactory.newLatLng(position));
	}
	
	/**
	 * Zooms to level 15 only on the first placement, then shows the current address.
	 */
	private void stateUpdate(){
		if(isFirst){
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		}
		user_positon_show.setVisibility(View.VISIBLE);
		user_positon_show.setText(address);
	}
	
	/**
	 * Converts the radius in metres to pixels for the overlay image. The screen point at x = 0 on
	 * row height/2 + 64 dp is projected to a map coordinate, its distance from position gives
	 * meter, and width/meter is used as pixels per metre. For example, width 1080 and meter 540
	 * give 2 px per metre, so a 200 m radius makes needR 400 and leftMargin 540 - 400 = 140.
	 * Exceptions are printed and the image keeps its size.
	 */
	private void circleMath(){
		try{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			Point pt = new Point();
			pt.x = 0;
			pt.y = height/2 + DensityUtil.dip2px(this, 64);
			LatLng leftPoint = aMap.getProjection().fromScreenLocation(pt);
			double meter = AMapUtils.calculateLineDistance(position,leftPoint);
			double needR = progress*(width/meter);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circl_img.getLayoutParams();
			params.height = (int)needR;
			params.width = (int)needR;
			params.leftMargin = (int) (width/2 - needR);
			params.rightMargin =  (int) (width/2 - needR);
			params.topMargin = (int) (height/2 - DensityUtil.dip2px(this, 64) - needR);
			params.bottomMargin = (int) (height/2 - DensityUtil.dip2px(this, 64) - needR);
			circl_img.setLayoutParams(params);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Hides the soft keyboard using the decor view's window token, and does nothing if no decor
	 * view exists yet.
	 */
	private void closeInputBoard(){
		View view = getWindow().peekDecorView();  
        if (view != null) {  
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);  
        }  
	}
	
	/**
	 * On success, takes position, city and address from the fix. On failure, falls back to the
	 * camera target and clears isFirst, so no zoom happens and address stays as it was. Both paths
	 * set operationState to 1, so the next camera stop redraws the circle without a reverse
	 * geocode.
	 */
	class MLocationListener implements ALocationLister{

		@Override
		public void onLocationResult(AMapLocation location) {
			if(location.getErrorCode() == 0){
				position = new LatLng(location.getLatitude(),location.getLongitude());
				city = location.getCity();
				address = location.getAddress();
				loadingDialog.dismiss();
				operationState = 1;
				stateUpdate();
			}else{
				position = aMap.getCameraPosition().target;
				operationState = 1;
				loadingDialog.dismiss();
				isFirst = false;
			}
			
		}
		
	}
	
	/**
	 * Picking a result hides the list, copies its coordinates, city and address, and moves the
	 * camera there. isNeedSearch is cleared first so the setText below is not taken as a new
	 * query.
	 */
	class SearchListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			search_list_view.setVisibility(View.GONE);
			isNeedSearch = false;
			AddSafeAreaActivity.this.position = new LatLng(searchArr.get(position).getLatLonPoint().getLatitude(),searchArr.get(position).getLatLonPoint().getLongitude());
			city = searchArr.get(position).getCityName();
			address = mAdapter.getAddr(searchArr.get(position));
			edt_search.setText(searchArr.get(position).toString());
			user_positon_show.setText(mAdapter.getAddr(searchArr.get(position)));
			closeInputBoard();
			praseSearch();
		}
		
	}
	
	/**
	 * Each non-empty edit starts an asynchronous POI search once a city and position are known. It
	 * also sets operationState to 3, so the camera move after a pick does not geocode over the
	 * chosen address. Empty text, or the one edit right after a pick, hides the list and re-arms
	 * isNeedSearch.
	 */
	class EditTextChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length() > 0 && isNeedSearch){
				if(city.length() > 0 && position != null){
					search_list_view.setVisibility(View.VISIBLE);
					operationState = 3;
					PoiSearch.Query query = new PoiSearch.Query(s.toString(), "", city);
					poiSearch = new PoiSearch(AddSafeAreaActivity.this, query);
					poiSearch.setOnPoiSearchListener(new PoiSearchListener());
					poiSearch.searchPOIAsyn();
				}
			}else{
				isNeedSearch = true;
				search_list_view.setVisibility(View.GONE);
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	/**
	 * Runs once the map is ready, so camera and projection calls are possible. Adding starts a
	 * location fix with radius 200 and the seek bar at 0. Editing restores centre, address and
	 * radius from the "safeArea" extra; for example, a stored range of 500 puts the seek bar at
	 * 300.
	 */
	class AMapLoaded implements AMap.OnMapLoadedListener{

		@Override
		public void onMapLoaded() {
			if(type == 1){
				startLocation();
				progress = 200;
				safe_area_seek_bar.setProgress(0);
			}else{
				safeArea = (SafeAreaPrase)getIntent().getSerializableExtra("safeArea");
				position = new LatLng(Double.parseDouble(safeArea.getLat()),Double.parseDouble(safeArea.getLon()));
				address = safeArea.getRoad();
				progress = safeArea.getSafeRange();
				safe_area_seek_bar.setProgress(progress-200);
				stateUpdate();
			}
			
		}
		
	}
	
	class PoiSearchListener implements PoiSearch.OnPoiSearchListener{

		@Override
		public void onPoiItemSearched(PoiItem poiItem, int rCode) {
			Log.d("", "");
		}

		@Override
		public void onPoiSearched(PoiResult poiResult, int rCode) {
			// 1000 is the search service's success code; a failed search keeps the list.
			if (rCode != 1000) {
				return;
			}
			searchArr.clear();
			List<PoiItem> items = poiResult.getPois();
			searchArr.addAll(items);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Handles the reverse geocode started after a drag. On success it replaces city and address,
	 * shows the address and redraws the circle.
	 */
	class SearchListener implements GeocodeSearch.OnGeocodeSearchListener{

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult,int rCode) {
			// 1000 is the search service's success code; a failed search keeps the address.
			if (rCode != 1000) {
				return;
			}
			city = regeocodeResult.getRegeocodeAddress().getCity();
			address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
			user_positon_show.setVisibility(View.VISIBLE);
			user_positon_show.setText(address);
			circleMath();
		}
		
	}
	
	/**
	 * onCameraChange hides the address while a drag is moving the map; onCameraChangeFinish
	 * decides what each stop means.
	 */
	class MapTouchListener implements AMap.OnCameraChangeListener{

		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			if(operationState == 0){
				user_positon_show.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			// The first stop after an edit is restored keeps the stored address instead of
			// geocoding and only draws the circle.
			if(type == 2 && isFirst){
				isFirst = false;
				user_positon_show.setVisibility(View.VISIBLE);
				user_positon_show.setText(address);
				circleMath();
			}else{
				// Any other stop makes the camera centre the new area centre.
				position = cameraPosition.target;
				if(operationState == 0){
					// Reverse geocodes within 200 m of the centre; the result arrives in
					// SearchListener.
					RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(position.latitude, position.longitude), 200, GeocodeSearch.AMAP);
					geoSearch.getFromLocationAsyn(query);
				}else{
					circleMath();
				}
				// Reset so later moves count as drags until a location fix or a search sets the
				// state again.
				operationState = 0;
			}
		}
		
	}
	
	class SeekChangeListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Seek values map to a radius by adding 200, so 300 becomes 500 metres. The label and
			// circle update on every change, including changes set in code.
			AddSafeAreaActivity.this.progress = progress+200;
			r_show.setText("半径"+AddSafeAreaActivity.this.progress+"米");
			circleMath();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
		mapView.onDestroy();
	}
	
	@Override
	protected void onResume() {  
		super.onResume(); 
		//在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {  
		super.onPause();
		//在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制 
		mapView.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
		mapView.onSaveInstanceState(outState);
	}
}
