/*
 * Shows the county-level regions under the city picked earlier, grouped by initial letter, and
 * hands the tapped one back to the module. onCreate builds the screen and reads the chosen city
 * from CityActivity.JSONSTRING. A worker thread then queries level-3 regions whose code starts
 * with the city code's first four characters, tags and sorts them, and copies them into showList.
 * It then posts back to the main thread to attach the adapter. A layout listener hides the letter
 * side bar while the window is shrunk by more than a third of the screen height, and a tap in TYPE
 * 3 mode sends the region with its province and city names through the module callback.
 */
package com.ht.db4city.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class CountyActivity extends Activity implements View.OnLayoutChangeListener,AdapterView.OnItemClickListener{
	/*
	 * 布局高度变化的阈值（屏幕高度的1/3）,用来判断键盘显示还是隐藏
	 */
	private int keyHeight = 0;
	/**
	 * Layout, animation and view IDs are resolved by name through UZResourcesIDFinder when the
	 * instance is created, so they are ready before onCreate uses them.
	 */
	int activity_county = UZResourcesIDFinder.getResLayoutID("activity_county_db4city");
	int zoomin = UZResourcesIDFinder.getResAnimID("zoomin");//进入动画
	int zoomout = UZResourcesIDFinder.getResAnimID("zoomout");//退出动画
	
	int rootViewCounty = UZResourcesIDFinder.getResIdID("rootViewCountyDB4City");
	int listViewCounty = UZResourcesIDFinder.getResIdID("listViewCountyDB4City");
	int sideBarID = UZResourcesIDFinder.getResIdID("sideBarCountyDB4City");
	int editTextCounty = UZResourcesIDFinder.getResIdID("editTextCountyDB4City");
	int btnSearchCounty = UZResourcesIDFinder.getResIdID("btnSearchCountyDB4City");
	int headShowCounty= UZResourcesIDFinder.getResIdID("headShowCountyDB4City");
	/**
	 * The selected city parsed in initView; searchProvince's thread reads regionCode from it, so
	 * initView must run first.
	 */
	private JsonObject jsonObject;
	private HaiTaoDBService dbService;
	private TextView headShowCityCity;
	/**
	 * dbList is the raw query result, and once it is non-null the query is skipped; list holds the
	 * tagged, sorted copies; showList is what the adapter renders and what onItemClick indexes by
	 * position.
	 */
	private List<ReturnCity> list, dbList,showList;
	private ListView listView;
	private View activityRootView;//程序最开始的布局的根部局
	private SideBar indexBar;
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(activity_county);	
		HTDB4CityModule.isFirstOpen=true;
		/*设置进入退出动画*/
		overridePendingTransition(zoomin,zoomout);
		
		activityRootView = (View)findViewById(rootViewCounty);
		activityRootView.addOnLayoutChangeListener(this);	
		// With a 1920-pixel-high display this gives 640, so only a bottom-edge change larger than
		// 640 pixels counts as the keyboard opening or closing.
		int ch = getWindowManager().getDefaultDisplay().getHeight()/3;
		keyHeight = ch;
		
		// Order matters: initListView creates showList and the adapter, and initView parses
		// jsonObject, and both are used by the thread searchProvince starts.
		initListView();
		initView();
		searchProvince();
	}
	
	/**
	 * 初始化所需要的View
	 * 
	 */
	private void initListView(){
		
		listView = (ListView)findViewById(listViewCounty);
		list = new ArrayList<ReturnCity>();
		showList = new ArrayList<ReturnCity>();
		// The adapter is built over showList but not attached here; searchProvince's main-thread
		// callback attaches it after showList has been filled.
		adapter = new MyAdapter(CountyActivity.this,showList);
		listView.setOnItemClickListener(this);
		
		//使用indexView来展示列表
		indexBar = (SideBar)findViewById(sideBarID);
		// Binds the letter bar to listView.
		indexBar.setListView(listView);//并且和一个ListView相互绑定
	}
	
	/**
	 * 初始化View
	 */
	@SuppressLint("ClickableViewAccessibility") 
	private void initView(){
		headShowCityCity = (TextView) findViewById(headShowCounty);
		// Gson's JsonObject.get returns null for a missing member, so a JSONSTRING without
		// regionName makes getAsString throw here and onCreate fails.
		jsonObject = new Gson().fromJson(CityActivity.JSONSTRING, JsonObject.class);
		headShowCityCity.setText(jsonObject.get("regionName").getAsString());
		
		/*Back Buttom*/
		int btnBackCounty = UZResourcesIDFinder.getResIdID("btnBackCountyDB4City");
		ImageView btnBack = (ImageView) findViewById(btnBackCounty);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				// Overrides the closing transition with the platform slide animations instead of
				// the zoom pair set on entry.
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}	
		});
	}
	
	/**
	 * 将列表复制到显示列表
	 */
	private void getShowList(){
		// Appends without clearing showList; the dbList check in searchProvince keeps this from
		// running twice in one activity.
		for(int i=0;i<list.size();i++)
			showList.add(list.get(i));
	}
	
	/**
	 * 查询区县列表
	 */
	public void searchProvince(){
		/*===========获取地区列表=========*/
		final Handler handler = new Handler(getMainLooper());
				// Posted to the main looper's handler, so attaching the adapter and notifying it
				// happen on the UI thread.
				Runnable callBack = new Runnable(){

					@SuppressLint("ShowToast") 
					@Override
					public void run() {
						try{
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}catch(Exception ex){
							ex.printStackTrace();
							
						}				
					}
				};
				Thread thread = new Thread(){
					public void run(){
						try{
							if(dbList==null){
								// For a city code such as "110100" this yields "1101"; a code
								// shorter than four characters throws, the catch below swallows
								// it, and the list stays empty.
								String cutDadString = jsonObject.get("regionCode").getAsString().substring(0,4);
								dbService = new HaiTaoDBService(CountyActivity.this);//初始化
								// Selects level-3 rows whose regionCode begins with the city
								// prefix; the condition string is passed to findList as built
								// here.
								dbList = dbService.findList("HTdb", "regionLevel = '3' and regionCode like '"+cutDadString+"%'");
								
								// Both steps mutate list and showList on this worker thread,
								// before the adapter is attached to the view.
								getList(dbList);//按首字母分组并排序
								getShowList();
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// The callback is posted whether the query succeeded or failed, so the
						// list is attached even if it is empty.
						dbService=null;
						handler.post(callBack);
						
					}
				};
				thread.start();
	}
	
	/**
	 * Rebuilds list from mList, putting the letter from GetFirst.getSpells on each entry and
	 * copying the other six fields unchanged; the order then comes from PinyinComparator.
	 */
	public void getList(List<ReturnCity> mList){
		list.clear();
		for (int i=0;i<mList.size();i++){
			// A result of "B" matches "b" through equalsIgnoreCase and the entry is tagged "b";
			// anything outside a to z, such as a digit, falls through to "#".
			String str = GetFirst.getSpells(mList.get(i).regionName);
			if(str.equalsIgnoreCase( "a")){
				list.add(new ReturnCity("a",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "b")){
				list.add(new ReturnCity("b",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "c")){
				list.add(new ReturnCity("c",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "d")){
				list.add(new ReturnCity("d",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "e")){
				list.add(new ReturnCity("e",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "f")){
				list.add(new ReturnCity("f",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "g")){
				list.add(new ReturnCity("g",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "h")){
				list.add(new ReturnCity("h",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "i")){
				list.add(new ReturnCity("i",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "j")){
				list.add(new ReturnCity("j",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "k")){
				list.add(new ReturnCity("k",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "l")){
				list.add(new ReturnCity("l",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "m")){
				list.add(new ReturnCity("m",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "n")){
				list.add(new ReturnCity("n",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "o")){
				list.add(new ReturnCity("o",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "p")){
				list.add(new ReturnCity("p",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "q")){
				list.add(new ReturnCity("q",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "r")){
				list.add(new ReturnCity("r",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "s")){
				list.add(new ReturnCity("s",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "t")){
				list.add(new ReturnCity("t",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "u")){
				list.add(new ReturnCity("u",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "v")){
				list.add(new ReturnCity("v",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "w")){
				list.add(new ReturnCity("w",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "x")){
				list.add(new ReturnCity("x",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "y")){
				list.add(new ReturnCity("y",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else if(str.equalsIgnoreCase( "z")){
				list.add(new ReturnCity("z",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}else{
				// Every name whose letter is not a to z is grouped under "#".
				list.add(new ReturnCity("#",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial,mList.get(i).regionLevel));
			}
			
			// Runs after each insertion, not once at the end; because each pass sorts an already
			// ordered list plus one appended entry, the final order matches a single sort at the
			// end.
			Collections.sort(list, new PinyinComparator());

			
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 当布局变化（如键盘弹出隐藏）的时候会调用此方法。 left, top, right, bottom这四个参数分别是现在的左上右下的坐标点值
	 * oldLeft, oldTop, oldRight, oldBottom分别是之前的左上右下的坐标点值，
	 * 可以通过比较底部点的坐标来判断键盘是隐藏还是弹出了
	 * */
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The nonzero checks skip the first layout pass. On a 1920-pixel display, bottom dropping
		// from 1920 to 1100 (820 > 640) hides the bar, rising back shows it, and smaller shifts
		// leave it as it is.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			// 表示软件盘弹起来了的情况
			indexBar.setVisibility(View.INVISIBLE);// 隐藏字母索引栏
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
			// 表示软件盘隐藏的情况
			indexBar.setVisibility(View.VISIBLE);// 显示字母索引栏
			
		}
	}
	
	/*==========ListView点击事件===========*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The province is found by the county code's first two characters at level 1; the query
		// runs on the UI thread, and get(0) throws if no row matches.
		String cutDadString = showList.get(position).regionCode.substring(0,2);
		HaiTaoDBService mDbService = new HaiTaoDBService(CountyActivity.this);
		String provinceName = ((ReturnCity) mDbService.findList("HTdb", "regionLevel = '1' and regionCode like '"+cutDadString+"%'").get(0)).regionName;
		// The city name is parsed again from CityActivity.JSONSTRING instead of reusing the
		// jsonObject field.
		String cityName = new Gson().fromJson(CityActivity.JSONSTRING, JsonObject.class).get("regionName").getAsString();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("regionCode", showList.get(position).regionCode);
		jsonObject.addProperty("regionId", showList.get(position).regionId);
		jsonObject.addProperty("regionPcode", showList.get(position).regionPcode);
		jsonObject.addProperty("regionInitial", showList.get(position).regionInitial);
		jsonObject.addProperty("regionLevel", showList.get(position).regionLevel);
		jsonObject.addProperty("regionName", showList.get(position).regionName);
		jsonObject.addProperty("provinceName", provinceName);
		jsonObject.addProperty("cityName", cityName);
		
		// Only TYPE 3 acts on a tap; in any other mode the JSON built above is discarded and the
		// screen stays open.
		if(HTDB4CityModule.TYPE == 3){/*===单个区域选择模式===*/
			try {
				JSONObject sendJson = new JSONObject();
				// data is stored as the JSON text of the region, not as a nested object, and
				// success is the string "1".
				sendJson.put("data", jsonObject.toString());
				sendJson.put("success", "1");
				HTDB4CityModule.moduleContextStartSearchDB.success(sendJson, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// These static flags are set on the province and city screens after this one finishes.
			ProvinceActivity.isClose=true;
			CityActivity.isClose=true;
		}
	}
	
}
