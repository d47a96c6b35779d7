/*
 * Shows a pickable list of level-1 regions read from the local HTdb table, and lets the user jump
 * straight to the city shown as their location. searchProvince loads and converts the rows on a
 * worker thread, tags each with an index letter, sorts them, then attaches the adapter on the main
 * thread. The side bar is hidden while the root view has shrunk by more than a third of the
 * display height. Picking a row or the located-city row builds a six-field JSON region; depending
 * on HTDB4CityModule.TYPE, it is either returned through the module callback, closing the screen,
 * or handed to the next screen through a static JSONSTRING field. Static fields also hold shared
 * state: isClose makes the screen finish when it comes back to the foreground, and the two city
 * text views are public static.
 */
package com.ht.db4city.activity;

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
import com.ht.db4city.adapter.MyAdapter;
import com.ht.db4city.entity.ReturnCity;
import com.ht.db4city.service.BaiduMapLocationService;
import com.ht.db4city.service.HaiTaoDBService;
import com.ht.db4city.util.GetFirst;
import com.ht.db4city.util.PinyinComparator;
import com.ht.db4city.util.SharedSave;
import com.ht.db4city.util.SideBar;
import com.ht.module.HTDB4CityModule;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceActivity extends Activity implements View.OnLayoutChangeListener, AdapterView.OnItemClickListener{
	private ListView listView;
	private SideBar indexBar;
	/**
	 * Rows converted by getList, each tagged with a lowercase letter or "#" and sorted with
	 * PinyinComparator; filled on the worker thread in searchProvince.
	 */
	private List<ReturnCity> list;
	/**
	 * Backing list handed to MyAdapter when it is created, so it must be filled in place rather
	 * than replaced; getShowList appends the sorted rows to it.
	 */
	private List<ReturnCity> showList;
	private MyAdapter adapter;
	private BaiduMapLocationService locationService;
	private RelativeLayout clickToCounty;
	private HaiTaoDBService dbService;
	/**
	 * Raw rows with regionLevel '1' as returned by findList, before getList tags and sorts them.
	 */
	private List<ReturnCity> dbList;

	/**
	 * Public static, so they can be reached without an instance; startLocation writes a saved city
	 * name to both, and searchCity reads tvTheCity's text as its lookup key.
	 */
	public static TextView tvTheCity,headTheCity;
	/**
	 * Row found by searchCity's worker thread for the displayed city name, read afterwards on the
	 * main thread by toCountityActive.
	 */
	private ReturnCity locaCity;
	public static String JSONSTRING = "";
	private View activityRootView;
	/**
	 * One third of the display height, set in onCreate; a layout change larger than this is
	 * treated as the soft keyboard opening or closing.
	 */
	private int keyHeight = 0;
	/**
	 * Reset to false in onCreate; whenever it is true as the screen starts or resumes, the
	 * activity finishes itself.
	 */
	public static boolean isClose = false;
	public static ImageView imgRefreshLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int activity_province = UZResourcesIDFinder.getResLayoutID("activity_province_db4city");
		int zoomin = UZResourcesIDFinder.getResAnimID("zoomin");
		int zoomout = UZResourcesIDFinder.getResAnimID("zoomout");
		int rootView = UZResourcesIDFinder.getResIdID("rootViewProvinceDB4City");
		
		setContentView(activity_province);
		overridePendingTransition(zoomin, zoomout);
		isClose = false;
		HTDB4CityModule.isFirstOpen = true;

		// Order matters: initListView creates showList and the adapter before searchProvince fills
		// them, and initView binds tvTheCity, headTheCity and imgRefreshLocation before
		// startLocation writes to them or animates the icon.
		initListView();
		initView();
		searchProvince();
		startLocation();
		activityRootView = findViewById(rootView);  
		keyHeight = getWindowManager().getDefaultDisplay().getHeight()/3;
		activityRootView.addOnLayoutChangeListener(this);  
	}
	
	private void initListView() {
		int listViewId = UZResourcesIDFinder.getResIdID("listViewProvinceDB4City");
		int sideBarID = UZResourcesIDFinder.getResIdID("sideBarProvinceDB4City");
		listView = (ListView) findViewById(listViewId);
		
		list = new ArrayList<>();
		showList = new ArrayList<>();
		
		// The adapter is created here but attached to the ListView only in searchProvince's
		// main-thread callback, after the rows are loaded.
		adapter = new MyAdapter(this, showList);
		listView.setOnItemClickListener(this);
		indexBar = (SideBar) findViewById(sideBarID);
		indexBar.setListView(listView);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		int btnBackId = UZResourcesIDFinder.getResIdID("btnBackProvinceDB4City");
		int toCity = UZResourcesIDFinder.getResIdID("toCityProvinceDB4City");
		int headShowCity = UZResourcesIDFinder.getResIdID("headShowCityProvinceDB4City");
		
		int idRefreshLocation = UZResourcesIDFinder.getResIdID("idRefreshLocationDB4City");
		imgRefreshLocation = (ImageView) findViewById(idRefreshLocation);
		imgRefreshLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshLocation();
			}
		});
		
		tvTheCity = (TextView) findViewById(toCity);
		
		int clickToCountyId = UZResourcesIDFinder.getResIdID("clickToCountyDB4City");
		clickToCounty = (RelativeLayout) findViewById(clickToCountyId);
		// Tapping the located-city row looks that name up in the database, then routes by module
		// TYPE in toCountityActive.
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
				// Set right after finish so that closing slides out to the right instead of using
				// the zoom pair applied on opening.
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
		
		headTheCity = (TextView) findViewById(headShowCity);				//定位到城市

	}

	
	/**
	 * @Title: getShowList 
	 * @Description: 复制到显示列表
	 */
	private void getShowList(){
		// Appends every row of list to showList in sorted order without clearing showList first,
		// so the adapter shows list's order.
		for (int i = 0; i < list.size(); i++) {
			showList.add(list.get(i));
		}	
	}	
	/**
	 * @Title: searchProvince 
	 * @Description: 查询省份
	 */
	public void searchProvince(){
		
		// Handler on the main looper, so the adapter is attached on the UI thread once the worker
		// thread finishes.
		final Handler handler = new Handler(getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast") 
			@Override
			public void run() {
				try{
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		Thread thread = new Thread(){ 
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				// The database read, conversion and sort all run off the main thread; list and
				// showList are filled here before the callback touches the adapter.
				try{
					dbService = new HaiTaoDBService(ProvinceActivity.this);
					dbList = dbService.findList("HTdb", "regionLevel = '1'");
					getList(dbList);
					getShowList();
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Posted outside the try, so the adapter is attached even when the query fails;
				// the ListView then shows whatever showList holds, which is empty on first load.
				handler.post(callBack);
			}
		};
		thread.start();
	}
	
	private void startLocationAnim(){
		// Swaps the refresh icon to the "refresh" drawable and spins it with loading_animation,
		// both looked up by resource name at run time.
		int anim = UZResourcesIDFinder.getResAnimID("loading_animation");
		Animation loadingAnimation = AnimationUtils.loadAnimation(this, anim);
		int refreshLocation = UZResourcesIDFinder.getResDrawableID("refresh");
		imgRefreshLocation.setImageResource(refreshLocation);
		imgRefreshLocation.startAnimation(loadingAnimation);
	}
	
	//定位
	private void startLocation() {
		// A non-empty saved value from SharedSave skips location entirely and puts that name in
		// both the body row and the header; a null or empty value starts the animation and a
		// location request instead.
		if(SharedSave.getShareData(this) != null && !SharedSave.getShareData(this).equals("")){
			String locationCity = SharedSave.getShareData(this);
			tvTheCity.setText(locationCity);						//定位到城市
			headTheCity.setText(locationCity);						//定位到城市
		}else{
			startLocationAnim();
			// Created lazily and reused, so repeated refreshes call initLocation on the same
			// service object.
			if (locationService == null) {								//声明定位服务对象
				locationService = new BaiduMapLocationService();
			}
			locationService.initLocation(getApplicationContext(),true); //初始化
		}
	}
	
	/**
	 * Unlike startLocation, this always starts the animation and a new location request, even when
	 * a saved city exists.
	 */
	private void refreshLocation(){
		startLocationAnim();
		if (locationService == null) { 								//声明定位服务对象
			locationService = new BaiduMapLocationService();
		}
		locationService.initLocation(getApplicationContext(),true); //初始化
	}
	
	/**
	 * @Title: getList 
	 * @Description: 数据转化
	 */
	public void getList(List<ReturnCity> mList){
		// Cleared first, so each call replaces the earlier contents instead of adding to them.
		list.clear();
		for (int i = 0; i < mList.size() ; i++) {
			// The value from GetFirst.getSpells is matched case-insensitively against the letters
			// a to z. A match becomes the row's lowercase first argument, for example "B" gives
			// "b"; anything else, including longer strings, gives "#". The other six fields are
			// copied unchanged from the source row.
			String str = GetFirst.getSpells(mList.get(i).regionName);
			if (str.equalsIgnoreCase("a")) {
				list.add(new ReturnCity("a",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("b")) {
                list.add(new ReturnCity("b",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("c")) {
                list.add(new ReturnCity("c",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("d")) {
                list.add(new ReturnCity("d",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("e")) {
                list.add(new ReturnCity("e",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("f")) {
                list.add(new ReturnCity("f",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("g")) {
                list.add(new ReturnCity("g",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("h")) {
                list.add(new ReturnCity("h",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("i")) {
                list.add(new ReturnCity("i",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("j")) {
                list.add(new ReturnCity("j",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("k")) {
                list.add(new ReturnCity("k",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("l")) {
                list.add(new ReturnCity("l",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("m")) {
                list.add(new ReturnCity("m",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("n")) {
                list.add(new ReturnCity("n",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("o")) {
                list.add(new ReturnCity("o",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("p")) {
                list.add(new ReturnCity("p",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("q")) {
                list.add(new ReturnCity("q",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("r")) {
                list.add(new ReturnCity("r",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("s")) {
                list.add(new ReturnCity("s",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("t")) {
                list.add(new ReturnCity("t",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("u")) {
                list.add(new ReturnCity("u",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("v")) {
                list.add(new ReturnCity("v",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("w")) {
                list.add(new ReturnCity("w",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("x")) {
                list.add(new ReturnCity("x",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("y")) {
                list.add(new ReturnCity("y",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else if (str.equalsIgnoreCase("z")) {
                list.add(new ReturnCity("z",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            } else {
                list.add(new ReturnCity("#",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
            }
	        // The sort runs inside the loop after each added row, so list is in PinyinComparator
	        // order after every step and at the end; an empty mList leaves list empty.
	        Collections.sort(list, new PinyinComparator());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked in both onResume and onStart, so a set flag closes the screen as soon as it
		// becomes visible again.
		if (isClose) {
			finish();
		}
	}
	
	
    @Override
    public void onLayoutChange(View v, int left, int top, int right,  
            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {  
        // Zero bottoms are ignored, so a first layout whose old bounds are all 0 changes nothing.
        // With keyHeight 640, a bottom dropping from 1800 to 1000 (a change of 800) hides the side
        // bar, rising back from 1000 to 1800 shows it, and a 300-pixel change does neither.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) >keyHeight) {  
            indexBar.setVisibility(View.INVISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {  
        	indexBar.setVisibility(View.VISIBLE);
        }  
    } 

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// postion indexes showList, the adapter's own list, so the six fields come from the row
		// shown at that position.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("regionCode", showList.get(postion).regionCode);
		jsonObject.addProperty("regionId", showList.get(postion).regionId);
		jsonObject.addProperty("regionPcode", showList.get(postion).regionPcode);
		jsonObject.addProperty("regionInitial", showList.get(postion).regionInitial);
		jsonObject.addProperty("regionLevel", showList.get(postion).regionLevel);
		jsonObject.addProperty("regionName", showList.get(postion).regionName);
		// TYPE 1 means a province is the final choice: the result goes straight back through the
		// module callback and this screen closes. Any other TYPE passes the selection to
		// CityActivity through the static JSONSTRING field rather than the intent.
		if (HTDB4CityModule.TYPE == 1) {
			try {
				JSONObject sendJson = new JSONObject();
				// data carries the region as a JSON string rather than as a nested object, and
				// success is the string "1".
				sendJson.put("data",jsonObject.toString());
				sendJson.put("success","1");
				HTDB4CityModule.moduleContextStartSearchDB.success(sendJson, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		} else {
			JSONSTRING = jsonObject.toString();
			Intent intent = new Intent(ProvinceActivity.this,CityActivity.class);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isClose) {
			finish();
		}
	}
	
	/**
	 * @Title: searchCity 
	 * @Description: 按定位城市名查询
	 */
	public void searchCity(){
		final Handler handler = new Handler(getMainLooper());
		final Runnable callBack = new Runnable() {
			@Override
			public void run() {
				try{	
					toCountityActive();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		Thread thread = new Thread(){ 
			
			@Override
			public void run() {
				try{
					dbService = new HaiTaoDBService(ProvinceActivity.this);
					// 转义单引号，防止拼接 SQL 出错
					String cityName = String.valueOf(tvTheCity.getText()).replace("'", "''");
					// Takes the first matching row. With no match, get(0) throws, the exception is
					// only printed, and locaCity keeps its earlier value, null the first time;
					// toCountityActive then throws inside the callback's try and nothing opens.
					locaCity = dbService.findList("HTdb", "regionName = '"+cityName+"' ").get(0);
				}catch (Exception e) {
					e.printStackTrace();
				}
				// The reference is dropped after each lookup; searchProvince and searchCity each
				// build a fresh service before querying.
				dbService = null;
				
				// Posted even after a failed lookup, so the routing in toCountityActive always
				// runs on the main thread.
				handler.post(callBack);
			}
		};
		thread.start();
	}
	
	private void toCountityActive(){
		// Same six fields as onItemClick, taken from the looked-up locaCity instead of a list row.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("regionCode", locaCity.regionCode);
		jsonObject.addProperty("regionId", locaCity.regionId);
		jsonObject.addProperty("regionPcode", locaCity.regionPcode);
		jsonObject.addProperty("regionInitial", locaCity.regionInitial);
		jsonObject.addProperty("regionLevel", locaCity.regionLevel);
		jsonObject.addProperty("regionName", locaCity.regionName);
		
		// TYPE 2 returns the located city directly through the module callback and closes; TYPE 3
		// opens CountyActivity and every other value opens CountyDetilActivity, both reading the
		// selection from CityActivity.JSONSTRING.
		if (HTDB4CityModule.TYPE == 2) {
			try {
				JSONObject sendJson = new JSONObject();
				sendJson.put("data",jsonObject.toString());
				sendJson.put("success","1");
				HTDB4CityModule.moduleContextStartSearchDB.success(sendJson, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		} else if(HTDB4CityModule.TYPE == 3){
			CityActivity.JSONSTRING = jsonObject.toString();
			Intent intent = new Intent(ProvinceActivity.this,CountyActivity.class);
			startActivity(intent);
		}else{
			CityActivity.JSONSTRING = jsonObject.toString();
			Intent intent = new Intent(ProvinceActivity.this,CountyDetilActivity.class);
			startActivity(intent);
		}
	}
}
