/*
 * Reads the province that ProvinceActivity left in its static JSONSTRING and lists that province's
 * level-2 rows from the local "HTdb" table. onCreate must call initListView and initView before
 * searchProvince, because the worker thread needs list, showList, adapter and jsonObject. The
 * worker fills showList off the UI thread, and a handler posts back to attach the adapter. getList
 * tags each row with a section letter and sorts the rows. The static isClose flag lets other code
 * close this screen, since onStart and onResume finish while it is set. The side bar hides while
 * the root view shrinks by more than a third of the screen height.
 */
package com.ht.db4city.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ht.db4city.adapter.MyAdapter;
import com.ht.db4city.entity.ReturnCity;
import com.ht.db4city.service.HaiTaoDBService;
import com.ht.db4city.util.GetFirst;
import com.ht.db4city.util.PinyinComparator;
import com.ht.db4city.util.SideBar;
import com.ht.module.HTDB4CityModule;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the cities under the province chosen in ProvinceActivity, grouped by pinyin initial, and
 * routes a tap by HTDB4CityModule.TYPE.
 */
public class CityActivity extends Activity implements View.OnLayoutChangeListener, AdapterView.OnItemClickListener{

	private ListView listView;
	/**
	 * Holds the tagged, sorted rows built by getList; showList is a copy of them, and it is the
	 * list the adapter displays.
	 */
	private List<ReturnCity> list;
	/**
	 * The adapter is built on this same list object, so appending to it changes the adapter's data
	 * before notifyDataSetChanged is posted.
	 */
	private List<ReturnCity> showList;
	private SideBar indexBar;
	private MyAdapter adapter;
	private View activityRootView;
	/**
	 * One third of the display height, set in onCreate and compared with each change in the root
	 * view's bottom edge.
	 */
	private int keyHeight = 0;
	private HaiTaoDBService dbService;
	private JsonObject jsonObject;
	private List<ReturnCity> dbList;
	private TextView headShowCityCity;
	/**
	 * When true, onStart and onResume finish this activity; onCreate clears it for each new
	 * instance.
	 */
	public static boolean isClose = false;
	/**
	 * Holds the tapped city as JSON text, set just before CountyActivity or CountyDetilActivity is
	 * started.
	 */
	public static String JSONSTRING = "";
	
	/**
	 * These resource ids are looked up by name when the instance is constructed, so they are ready
	 * before onCreate runs.
	 */
	int zoomin = UZResourcesIDFinder.getResAnimID("zoomin");
	int zoomout = UZResourcesIDFinder.getResAnimID("zoomout");
	int rootViewCityCity = UZResourcesIDFinder.getResIdID("rootViewCityCityDB4City");
	int sideBarID = UZResourcesIDFinder.getResIdID("sideBarCityDB4City");
	int listViewCity = UZResourcesIDFinder.getResIdID("listViewCityDB4City");
	int btnSearchCity = UZResourcesIDFinder.getResIdID("btnSearchCityDB4City");
	int headShowCityCityId = UZResourcesIDFinder.getResIdID("headShowCityCityDB4City");
	int btnBackCity = UZResourcesIDFinder.getResIdID("btnBackCityDB4City");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int activity_city = UZResourcesIDFinder.getResLayoutID("activity_city_db4city");
		setContentView( activity_city );
		// Cleared here so a close request left from an earlier instance does not finish this one
		// at once in onStart.
		isClose = false;
		HTDB4CityModule.isFirstOpen = true;
		initListView();
		initView();
		// The query needs the jsonObject that initView just parsed, so it must come after
		// initView.
		searchProvince();
		overridePendingTransition(zoomin, zoomout);
		
		// 获取屏幕可用高度,如果一个界面的高与屏幕高的差超过它的三分之一则认为打开了键盘
		this.keyHeight = this.getWindowManager().getDefaultDisplay().getHeight() / 3;
		activityRootView = findViewById(rootViewCityCity);
		
		// 注册一个布局变化的监听器
		activityRootView.addOnLayoutChangeListener(this);
	}

	private void initListView(){
		listView = (ListView) findViewById( listViewCity  );
		list = new ArrayList<ReturnCity>();
		showList = new ArrayList<ReturnCity>();
		// The adapter is created here but only attached to the list view by the main-thread
		// callback in searchProvince.
		adapter = new MyAdapter(CityActivity.this, showList);
		listView.setOnItemClickListener(this);
		indexBar = (SideBar) findViewById( sideBarID );
		indexBar.setListView(listView);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initView(){
		headShowCityCity = (TextView)findViewById( headShowCityCityId );
		Gson gson = new Gson();
		// ProvinceActivity.JSONSTRING must be a JSON object with "regionName" and "regionCode"; if
		// either is missing, get returns null and onCreate throws.
		jsonObject = gson.fromJson(ProvinceActivity.JSONSTRING, JsonObject.class);
		headShowCityCity.setText(jsonObject.get("regionName").getAsString());
		
		ImageView btnBack = (ImageView)findViewById( btnBackCity );
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Runs after finish so the slide-out animation replaces the default exit
				// animation.
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}
	
	/**
	 * Appends every entry of list without clearing showList first; searchProvince calls it once
	 * per query.
	 */
	private void getShowList(){
		for(int i =0 ; i < list.size(); i++){
			showList.add(list.get(i));
		}
	}
	
	public void searchProvince(){
		// Handler on the main looper because the list view may only be touched from the UI thread.
		final Handler handler = new Handler(this.getMainLooper());
		final Runnable callBack = new Runnable() {					
			@Override
			public void run() {
				try{
					// The adapter is attached only here, after the worker has filled showList.
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
		};
		Thread thread = new Thread(){
			public void run(){
				try{
					String cutDadString = jsonObject.get("regionCode").getAsString();
					// Example: a regionCode of "370000" becomes the prefix "37". A code shorter
					// than two characters throws, which the catch absorbs and which leaves the
					// list empty.
					cutDadString = cutDadString.substring(0, 2);
					dbService = new HaiTaoDBService(CityActivity.this);
					// Selects the rows of level 2 whose regionCode begins with the province
					// prefix.
					dbList = dbService.findList("HTdb", "regionLevel = '2' and regionCode like '"+cutDadString+"%'");
					getList( dbList );
					getShowList();
				}catch(Exception e){
					e.printStackTrace();
				}
				// A new service is built for each query and dropped afterwards, even when the
				// query failed.
				dbService = null;
				// Posted even after an exception, so the adapter is still attached, possibly over
				// an empty list.
				handler.post(callBack);
			}
		};
		thread.start();
	}
	
	/**
	 * Rebuilds list from mList and copies each row into a new ReturnCity whose first argument is
	 * its section tag. The tag is the lowercase letter when GetFirst.getSpells returns exactly one
	 * letter from a to z, in either case, and "#" otherwise. Example: a result of "B" gives tag
	 * "b", while "bj" or "" gives "#".
	 */
	public void getList(List<ReturnCity> mList) {
		list.clear();
		for(int i = 0; i < mList.size(); i ++){
			String pinyin = GetFirst.getSpells(mList.get(i).regionName);
			if(pinyin.equalsIgnoreCase("a")){
				list.add(new ReturnCity("a",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			}else if(pinyin.equalsIgnoreCase("b")){
				list.add(new ReturnCity("b",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("c")){
				list.add(new ReturnCity("c",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("d")){
				list.add(new ReturnCity("d",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("e")){
				list.add(new ReturnCity("e",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("f")){
				list.add(new ReturnCity("f",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("g")){
				list.add(new ReturnCity("g",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("h")){
				list.add(new ReturnCity("h",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("i")){
				list.add(new ReturnCity("i",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("j")){
				list.add(new ReturnCity("j",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("k")){
				list.add(new ReturnCity("k",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("l")){
				list.add(new ReturnCity("l",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("m")){
				list.add(new ReturnCity("m",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("n")){
				list.add(new ReturnCity("n",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("o")){
				list.add(new ReturnCity("o",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("p")){
				list.add(new ReturnCity("p",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("q")){
				list.add(new ReturnCity("q",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("r")){
				list.add(new ReturnCity("r",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("s")){
				list.add(new ReturnCity("s",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("t")){
				list.add(new ReturnCity("t",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("u")){
				list.add(new ReturnCity("u",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("v")){
				list.add(new ReturnCity("v",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("w")){
				list.add(new ReturnCity("w",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("x")){
				list.add(new ReturnCity("x",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("y")){
				list.add(new ReturnCity("y",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if(pinyin.equalsIgnoreCase("z")){
				list.add(new ReturnCity("z",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			}else{
				list.add(new ReturnCity("#",mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName, mList.get(i).regionInitial, mList.get(i).regionLevel));
			}
			// 根据a-z进行排序源数据
			Collections.sort(list, new PinyinComparator());
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// A bottom of zero marks a layout with no real height and is ignored. Example: with
		// keyHeight 640, a bottom moving from 1800 to 1000 shrinks the view by 800, so the side
		// bar is hidden, and the reverse move shows it again.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			indexBar.setVisibility(View.INVISIBLE);
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
			indexBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The position indexes showList, which is the adapter's own list, so it matches the tapped
		// row.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("regionCode", showList.get(position).regionCode);
		jsonObject.addProperty("regionId", showList.get(position).regionId);
		jsonObject.addProperty("regionPcode", showList.get(position).regionPcode);
		jsonObject.addProperty("regionInitial", showList.get(position).regionInitial);
		jsonObject.addProperty("regionLevel", showList.get(position).regionLevel);
		jsonObject.addProperty("regionName", showList.get(position).regionName);
		
		// TYPE 2 returns the city to the module callback and closes both this screen and the
		// province screen; 3 opens the county list; any other value opens the county detail
		// screen.
		if( HTDB4CityModule.TYPE  == 2){
			try {
				JSONObject sendJson = new JSONObject();
				// "data" carries the city as a JSON string, not as a nested object.
				sendJson.put("data", jsonObject.toString());
				sendJson.put("success", "1");
				HTDB4CityModule.moduleContextStartSearchDB.success(sendJson, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			ProvinceActivity.isClose = true;
		}else if( HTDB4CityModule.TYPE == 3 ){
			// Stored before startActivity so the value is already set when the next screen is
			// created.
			JSONSTRING = jsonObject.toString();
			Intent intent = new Intent( this , CountyActivity.class);
			startActivity(intent);
		} else{
			JSONSTRING = jsonObject.toString();
			Intent intent = new Intent( this , CountyDetilActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked in both onStart and onResume, so a flag set while this screen was in the
		// background closes it as soon as it returns.
		if (isClose) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isClose) {
			finish();
		}
	}
	
}
