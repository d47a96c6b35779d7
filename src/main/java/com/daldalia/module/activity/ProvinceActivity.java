/*
 * Shows a list of level-1 regions read from a local database, tagged with letter headers and
 * sorted, and leads either to a tapped region's city list or straight to the county list for the
 * city named in the header. onCreate builds the views, then searchProvince loads rows on a worker
 * thread through getList and getShowList and posts back to the main thread to bind the adapter.
 * Both tap paths put the region's fields into a JSON string held in a static field before starting
 * the next activity, and that activity gets no intent extras. A layout-change listener hides the
 * side index bar when the root view shrinks by more than a third of the display height and shows
 * it again when it grows back.
 */
package com.daldalia.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daldalia.module.CommunityChoicModule;
import com.daldalia.module.activity.adapter.MyAdapter;
import com.daldalia.module.activity.entity.ReturnCity;
import com.daldalia.module.activity.utils.BaiduMapLocationService;
import com.ht.db4city.util.GetFirst;
import com.daldalia.module.activity.utils.HaiTaoDBService;
import com.daldalia.module.activity.utils.PinyinComparator;
import com.ht.db4city.util.SideBar;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class ProvinceActivity extends Activity implements View.OnLayoutChangeListener,AdapterView.OnItemClickListener{
	private ListView listView;
	private SideBar indexBar;
	/**
	 * list holds the converted and sorted rows built by getList, while showList is the list the
	 * adapter was built on, so only what is copied into showList appears on screen and matches
	 * click positions.
	 */
	private List<ReturnCity> list;
	private List<ReturnCity> showList;
	private MyAdapter adapter;
	private RelativeLayout clickToCounty;
	/**地区拼接成的json字符串*/
	public static String JSONSTRING = "";
	private View activityRootView;
	/**
	 * One third of the display height, set in onCreate and used as the threshold in
	 * onLayoutChange; it stays 0 until onCreate runs.
	 */
	private int keyHeight = 0;
	public static ImageView imgRefreshLocation;
	/**本地化  地区显示的名称*/
	public static TextView headTheCity,tvTheCity;
	/** 数据库查询时用到的存放城市数据实体变量*/
	private List<ReturnCity>dbList;
	/**存放 查询获得的本地城市*/
	private ReturnCity locaCity;
	/*** 数据库操作类 */
	private HaiTaoDBService dbService;
	/**服务 定位*/
	private BaiduMapLocationService locationService;
	/** 从资源引用过来的数值  */
	int activity_province = UZResourcesIDFinder.getResLayoutID("activity_near_province");
	/**
	 * Resource ids are looked up by name when the instance is created, before onCreate, so each
	 * named layout, animation and view id must exist in the package resources.
	 */
	int zoomin =UZResourcesIDFinder.getResAnimID("zoomin");
	int zoomout=UZResourcesIDFinder.getResAnimID("zoomout");
	int rootView =UZResourcesIDFinder.getResIdID("rootViewProvinceNear");
	int listViewId = UZResourcesIDFinder.getResIdID("listViewProvinceNear");
	int sideBarID = UZResourcesIDFinder.getResIdID("sideBarProvinceNear");
	int btnBackId = UZResourcesIDFinder.getResIdID("btnBackProvinceNear");
	int toCity = UZResourcesIDFinder.getResIdID("toCityProvinceNear");
	int headShowCity = UZResourcesIDFinder.getResIdID("headShowCityProvinceNear");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(activity_province);
		overridePendingTransition(zoomin, zoomout);
		// The same flag is set to true again in onResume, so it holds true whenever this screen
		// comes to the front.
		CommunityChoicModule.isFirstOpen = true; 
		// initListView must run before searchProvince, because the worker thread fills list and
		// showList and the posted callback binds the adapter that initListView creates.
		initListView();
		initView();
		this.searchProvince();
		
		activityRootView = findViewById(rootView);
		// Example: on a display 1920 pixels high, keyHeight is 640, so only layout changes larger
		// than 640 pixels toggle the index bar.
		keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
		activityRootView.addOnLayoutChangeListener(ProvinceActivity.this);
	}
	
	private void initListView(){
		listView = (ListView) findViewById(listViewId);
		list = new ArrayList<ReturnCity>();
		showList = new ArrayList<ReturnCity>();
		// The adapter keeps this showList object, and getShowList later appends to the same list,
		// which is why notifyDataSetChanged in the callback is enough to show the rows.
		adapter = new MyAdapter(this, showList);
		listView.setOnItemClickListener(this);
		indexBar = (SideBar) findViewById(sideBarID);
		indexBar.setListView(listView);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initView(){
		int idRefreshLocation = UZResourcesIDFinder.getResIdID("idRefreshLocationNear") ;
		imgRefreshLocation = (ImageView) findViewById(idRefreshLocation);
		imgRefreshLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshLocation();
			}
		});
		
		tvTheCity = (TextView) findViewById(toCity);
		int clickToCountyId = UZResourcesIDFinder.getResIdID("clickToCountyNear") ;
		clickToCounty = (RelativeLayout) findViewById(clickToCountyId);
		clickToCounty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchCity();
			}
		});
		
		ImageView btnBack = (ImageView) findViewById(btnBackId);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		headTheCity = (TextView) findViewById(headShowCity);
		 // The launching intent must carry extras with a "city" string; the same text fills the
		 // header and the bar, and searchCity later queries the database with the bar's text.
		 headTheCity.setText(this.getIntent().getExtras().getString("city"));
		tvTheCity.setText(this.getIntent().getExtras().getString("city"));
	}
	
	/**
	 * Appends every row of list to showList without clearing it first, so it relies on being
	 * called once per load after getList has rebuilt list.
	 */
	private void getShowList(){
		for(int i=0;i<list.size();i++){
			showList.add(list.get(i));
		}
	}
	
	public void searchProvince() {
		// The handler is bound to the main looper so that the callback, which touches the
		// ListView, runs on the UI thread and not on the worker thread below.
		final Handler handler = new Handler(ProvinceActivity.this.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				try { 
					// The adapter is attached only here, after loading, so the list stays empty
					// until the worker thread finishes.
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		Thread thread = new Thread() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				try {
					dbService = new HaiTaoDBService(ProvinceActivity.this);
					// Only rows whose regionLevel is '1' are loaded; if the query or conversion
					// throws, the trace is printed and the callback is still posted, showing
					// whatever rows were already copied.
					dbList = dbService.findList("search","regionLevel = '1'");
					getList(dbList);
					getShowList();
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// 更新主线程的ui组件
				handler.post(callBack);
			}
		};
		thread.start();
	}
	
	// 定位图标开始动画
		private void startLocationAnim() {
			// The animation and the drawable are looked up by name on each call; the icon is reset
			// before the animation starts.
			int anim = UZResourcesIDFinder.getResAnimID("loading_animation") ;
		    Animation loadingAnimation = AnimationUtils.loadAnimation(this, anim);
		    int refreshLocation =  UZResourcesIDFinder.getResDrawableID("refresh");
		    imgRefreshLocation.setImageResource(refreshLocation);
		    imgRefreshLocation.startAnimation(loadingAnimation);
		}
	    
		// 定位刷新
		private void refreshLocation(){
			startLocationAnim();
			// The location service is created once on the first tap and reused, but initLocation
			// runs again on every tap.
			if(locationService == null){
				locationService = new BaiduMapLocationService();
			}
			locationService.initLocation(getApplicationContext(), true);
		}
	
	/**
	 * For each row the result of GetFirst.getSpells on its name is compared, ignoring case, with
	 * the letters a to z; a match becomes the row's lowercase tag, anything else becomes "#".
	 * Example: a result of "B" gives the tag "b". All other fields are copied unchanged into a new
	 * ReturnCity.
	 */
	public void getList(List<ReturnCity> mList) {
        // Clearing first keeps repeated loads from piling up rows; with an empty input list, list
        // simply stays empty.
        list.clear();
        for(int i = 0 ;i < mList.size() ;i++){
        	String str = GetFirst.getSpells(mList.get(i).regionName);
        	if(str.equalsIgnoreCase("a")){
        		list.add(new ReturnCity("a", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("b")){
        		list.add(new ReturnCity("b", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("c")){
        		list.add(new ReturnCity("c", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("d")){
        		list.add(new ReturnCity("d", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("e")){
        		list.add(new ReturnCity("e", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("f")){
        		list.add(new ReturnCity("f", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("g")){
        		list.add(new ReturnCity("g", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("h")){
        		list.add(new ReturnCity("h", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("i")){
        		list.add(new ReturnCity("i", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("j")){
        		list.add(new ReturnCity("j", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("k")){
        		list.add(new ReturnCity("k", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("l")){
        		list.add(new ReturnCity("l", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("m")){
        		list.add(new ReturnCity("m", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("n")){
        		list.add(new ReturnCity("n", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("o")){
        		list.add(new ReturnCity("o", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("p")){
        		list.add(new ReturnCity("p", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("q")){
        		list.add(new ReturnCity("q", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("r")){
        		list.add(new ReturnCity("r", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("s")){
        		list.add(new ReturnCity("s", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("t")){
        		list.add(new ReturnCity("t", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("u")){
        		list.add(new ReturnCity("u", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("v")){
        		list.add(new ReturnCity("v", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("w")){
        		list.add(new ReturnCity("w", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("x")){
        		list.add(new ReturnCity("x", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("y")){
        		list.add(new ReturnCity("y", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else if(str.equalsIgnoreCase("z")){
        		list.add(new ReturnCity("z", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}else{
        		list.add(new ReturnCity("#", mList.get(i).regionId, mList.get(i).regionCode, mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial,mList.get(i).regionLevel));
        	}
        	// The sort runs after each row is added, so once the loop ends the whole list is
        	// ordered by PinyinComparator.
        	Collections.sort(list, new PinyinComparator());
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		 CommunityChoicModule.isFirstOpen = true;  
		// When NearbyCommunityActivity.isClose is true this screen closes itself on return;
		// onStart checks the same flag.
		if(NearbyCommunityActivity.isClose){
			finish();
		}
		
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		
		// old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			indexBar.setVisibility(View.INVISIBLE);
		} else if (oldBottom != 0 && bottom != 0&& (bottom - oldBottom > keyHeight)) {
			indexBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**省份列表点击进入城市列表*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		JsonObject jsonObject = new JsonObject();
		// The position indexes showList, which is the adapter's own list, so the fields come from
		// the tapped row.
		jsonObject.addProperty("regionCode", showList.get(position).regionCode);
		jsonObject.addProperty("regionId", showList.get(position).regionId);
    	jsonObject.addProperty("regionPcode", showList.get(position).regionPcode);
    	jsonObject.addProperty("regionInitial", showList.get(position).regionInitial);
		jsonObject.addProperty("regionLevel", showList.get(position).regionLevel);
    	jsonObject.addProperty("regionName", showList.get(position).regionName);
    	// The static JSONSTRING is overwritten on each tap and is the only data passed along,
    	// since the intent for CityActivity carries no extras.
    	JSONSTRING = jsonObject.toString();
		Intent intent = new Intent(this, CityActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if(NearbyCommunityActivity.isClose){
			finish();
		}
	}
	
	/**
	 * 数据库查询本地城市，异步线程
	 * 其作用是跳过本地定位城市在集合中一级列表的位置，直接到达二级区县列表
	 */
	public void searchCity() {
		// As in searchProvince, the database work runs on a new thread and the result is handed
		// back to the main thread through this handler.
		final Handler handler = new Handler(ProvinceActivity.this.getMainLooper());
		
		final Runnable callBack = new Runnable() {
			@Override
			public void run() {
				try { 
					// If toCountityActive throws, for example when locaCity is still null, the
					// trace is printed and no activity is started.
					toCountityActive();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					dbService = new HaiTaoDBService(ProvinceActivity.this);
					// 转义单引号，避免城市名破坏查询语句
					String cityName = String.valueOf(tvTheCity.getText()).replace("'", "''");
					// Takes the first level-2 row whose name equals the bar's text; an empty
					// result makes get(0) throw, and then locaCity keeps its previous value, which
					// is null on the first call.
					locaCity = (ReturnCity) dbService.findList("search","regionName = '"+cityName+"'  and regionLevel = '2'").get(0);
				} catch (Exception ex) {
					
					ex.printStackTrace();
				}
				// The service reference is dropped after each query, and the callback is posted
				// whether or not the query succeeded.
				dbService=null;
				// 更新主线程的ui组件
				handler.post(callBack);
			}
		};
		thread.start();
	}
	
	private void toCountityActive(){
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("regionCode", locaCity.regionCode);
		jsonObject.addProperty("regionId", locaCity.regionId);
    	jsonObject.addProperty("regionPcode", locaCity.regionPcode);
    	jsonObject.addProperty("regionInitial", locaCity.regionInitial);
		jsonObject.addProperty("regionLevel", locaCity.regionLevel);
    	jsonObject.addProperty("regionName", locaCity.regionName);
        // The JSON goes into CityActivity's static field, not this class's, and
        // CountyDetilActivity is then started with no extras, which skips the city list.
        CityActivity.JSONSTRING = jsonObject.toString();
		Intent intent = new Intent(this, CountyDetilActivity.class);
		startActivity(intent);
	}
}
