/*
 * Shows the city-level regions under the province chosen on the previous screen and lets the user
 * pick one to open the county screen. onCreate reads the province from
 * ProvinceActivity.JSONSTRING, sets up the list, header and side index bar, then starts
 * searchProvince. searchProvince queries the local database on a background thread, has getList
 * tag each row with its pinyin initial and sort it, copies the rows into the adapter's list, and
 * posts back to the main thread to attach the adapter. A tapped city is written as JSON into the
 * static JSONSTRING before the next activity starts. The screen finishes itself on start or resume
 * whenever NearbyCommunityActivity.isClose is set.
 */
package com.daldalia.module.activity;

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
import com.daldalia.module.CommunityChoicModule;
import com.daldalia.module.activity.adapter.MyAdapter;
import com.daldalia.module.activity.entity.ReturnCity;
import com.ht.db4city.util.GetFirst;
import com.daldalia.module.activity.utils.HaiTaoDBService;
import com.daldalia.module.activity.utils.PinyinComparator;
import com.ht.db4city.util.SideBar;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi") public class CityActivity extends Activity implements View.OnLayoutChangeListener,AdapterView.OnItemClickListener{

	/**
	 * Animation IDs are looked up by name at runtime rather than through R constants; onCreate
	 * uses both for the enter transition.
	 */
	int zoomin = UZResourcesIDFinder.getResAnimID("zoomin");
	int zoomout = UZResourcesIDFinder.getResAnimID("zoomout");
	
	/**
	 * View IDs are also looked up by name and all point at the views of the "activity_near_city"
	 * layout loaded in onCreate.
	 */
	int rootViewCityCity = UZResourcesIDFinder.getResIdID("rootViewCityCityNear");
	int sideBarID = UZResourcesIDFinder.getResIdID("sideBarCityNear");
	int listViewCity = UZResourcesIDFinder.getResIdID("listViewCityNear");
	int btnSearchCity = UZResourcesIDFinder.getResIdID("btnSearchCityNear");
	int headShowCityCityId = UZResourcesIDFinder.getResIdID("headShowCityCityNear");
	int btnBackCity = UZResourcesIDFinder.getResIdID("btnBackCityNear");
	
	/**
	 * Created and cleared inside the search thread only, so it is null outside a running search.
	 */
	private HaiTaoDBService dbService;
	private ListView listView;
	private SideBar indexBar;
	private MyAdapter adapter;
	/**
	 * Holds the rows after getList has tagged and sorted them; getShowList copies them into
	 * showList.
	 */
	private List<ReturnCity> list;
	/**
	 * Backing list of the adapter itself, so rows added here appear once notifyDataSetChanged
	 * runs.
	 */
	private List<ReturnCity> showList;
	private List<ReturnCity> dbList;
	private TextView headShowCityCity;
	private JsonObject jsonObject;
	/**
	 * Threshold for keyboard detection in onLayoutChange, set in onCreate to a third of the
	 * display height.
	 */
	private int keyHeight = 0;
    /**
     * Carries the selected city as JSON to the next screen; the intent in onItemClick has no
     * extras, so this static field is the only hand-off.
     */
    public static String JSONSTRING = "";
	private View activityRootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int activity_city = UZResourcesIDFinder.getResLayoutID("activity_near_city");
		setContentView(activity_city);
		CommunityChoicModule.isFirstOpen =true;
		// Order matters: initListView creates list, showList and adapter, and initView sets
		// jsonObject, and the search thread started next reads all of them.
		initListView();
		initView();
		searchProvince();
		overridePendingTransition(zoomin, zoomout);
		// Example: on a display 1920 pixels high, keyHeight is 640.
		keyHeight = getWindowManager().getDefaultDisplay().getHeight()/3;
		activityRootView = findViewById(rootViewCityCity);
		activityRootView.addOnLayoutChangeListener(this);
	}
	private void initListView() {
		listView = (ListView) findViewById(listViewCity);
		list = new ArrayList<ReturnCity>();
		showList = new ArrayList<ReturnCity>();
		adapter = new MyAdapter(this, showList);
		listView.setOnItemClickListener(this);
		indexBar = (SideBar) findViewById(sideBarID);
		// The side bar is given the list view so that tapping a letter can move the list.
		indexBar.setListView(listView);
	}
	@SuppressLint("ClickableViewAccessibility") private void initView(){
		headShowCityCity = (TextView) findViewById(headShowCityCityId);
		Gson gson = new Gson();
		// The province JSON supplies regionName for the header here and regionCode for the
		// database query in searchProvince.
		jsonObject = gson.fromJson(ProvinceActivity.JSONSTRING, JsonObject.class);
		headShowCityCity.setText(jsonObject.get("regionName").getAsString());
		ImageView btnBack = (ImageView) findViewById(btnBackCity);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Back closes the screen with a slide-right animation, not the zoom used on entry.
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}
	/**
	 * Appends every entry of list to showList without clearing it first, so each call adds the
	 * full list again.
	 */
	private void getShowList(){
		for(int i=0;i<list.size();i++){
			showList.add(list.get(i));
		}
	}
	//查找当前省份下的所有市级信息
		public void searchProvince() {
			// The handler is bound to the main looper so callBack touches the list view on the UI
			// thread; the adapter is attached only after the query has finished.
			Handler handler = new Handler(getMainLooper());
			Runnable callBack = new Runnable() {
				public void run() {
					try {
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			Thread searchThread = new Thread() {
				public void run() {
					try {
						// Takes the first two characters of the province code as the prefix. For
						// example "370000" gives "37", and the query then matches codes like
						// '37%'. A code shorter than two characters throws here and is caught
						// below.
						String cutDadString = jsonObject.get("regionCode").getAsString().substring(0,2);
						dbService = new HaiTaoDBService(CityActivity.this);
						// Selects level '2' rows whose regionCode starts with the province prefix.
						dbList = dbService.findList("search", "regionLevel = '2' and regionCode like '"+cutDadString+"%'");
						getList(dbList);
						getShowList();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Runs whether or not the block above threw, so the adapter is attached even
					// when the list is empty or only partly filled.
					dbService = null;
					handler.post(callBack);
				}
			};
			searchThread.start();
		}	
		/**
		 * For each row, GetFirst.getSpells on regionName gives a string. If it is a single letter
		 * a–z in either case, the row is copied with that letter in lower case as its tag, so "B"
		 * gives "b". Anything else, such as an empty string, digits or several letters, gives "#".
		 * this.list is cleared first; the parameter named list shadows the field.
		 */
		public void getList(List<ReturnCity> list) {
			this.list.clear();
			for (int i = 0; i < list.size(); i++) {
				String str = GetFirst.getSpells(list.get(i).regionName);
				if (str.equalsIgnoreCase("a")) {
					this.list.add(new ReturnCity("a", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("b")) {
					this.list.add(new ReturnCity("b", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("c")) {
					this.list.add(new ReturnCity("c", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("d")) {
					this.list.add(new ReturnCity("d", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("e")) {
					this.list.add(new ReturnCity("e", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("f")) {
					this.list.add(new ReturnCity("f", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("g")) {
					this.list.add(new ReturnCity("g", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("h")) {
					this.list.add(new ReturnCity("h", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("i")) {
					this.list.add(new ReturnCity("i", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("j")) {
					this.list.add(new ReturnCity("j", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("k")) {
					this.list.add(new ReturnCity("k", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("l")) {
					this.list.add(new ReturnCity("l", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("m")) {
					this.list.add(new ReturnCity("m", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("n")) {
					this.list.add(new ReturnCity("n", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("o")) {
					this.list.add(new ReturnCity("o", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("p")) {
					this.list.add(new ReturnCity("p", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("q")) {
					this.list.add(new ReturnCity("q", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("r")) {
					this.list.add(new ReturnCity("r", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("s")) {
					this.list.add(new ReturnCity("s", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("t")) {
					this.list.add(new ReturnCity("t", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("u")) {
					this.list.add(new ReturnCity("u", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("v")) {
					this.list.add(new ReturnCity("v", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("w")) {
					this.list.add(new ReturnCity("w", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("x")) {
					this.list.add(new ReturnCity("x", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("y")) {
					this.list.add(new ReturnCity("y", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else if (str.equalsIgnoreCase("z")) {
					this.list.add(new ReturnCity("z", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				} else {
					// Fallback group for names whose result is not a single Latin letter.
					this.list.add(new ReturnCity("#", list.get(i).regionId,
							list.get(i).regionCode, list.get(i).regionPcode,
							list.get(i).regionName, list.get(i).regionInitial,
							list.get(i).regionLevel));
				}
				// Sorting runs after every insertion inside the loop, so this.list is in
				// PinyinComparator order after each step and at the end.
				Collections.sort(this.list, new PinyinComparator());
			}
		}
		//软键盘弹出时隐藏索引栏，收起时再显示
		@Override
		public void onLayoutChange(View v, int left, int top, int right,int bottom, 
				int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// A drop in the root view's bottom edge of more than keyHeight is treated as the soft
			// keyboard opening and hides the index bar; a rise of the same size shows it again.
			// The zero checks skip layouts where no earlier size exists. Example: with keyHeight
			// 640, oldBottom 1800 and bottom 1000 give a difference of 800, so the bar hides.
			if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) { 
				indexBar.setVisibility(View.INVISIBLE);
			} else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)) {
				indexBar.setVisibility(View.VISIBLE);
				}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The local jsonObject shadows the province field. position indexes showList, the list
			// the adapter displays.
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("regionCode", showList.get(position).regionCode);
			jsonObject.addProperty("regionId", showList.get(position).regionId);
			jsonObject.addProperty("regionPcode", showList.get(position).regionPcode);
			jsonObject.addProperty("regionInitial", showList.get(position).regionInitial);
			jsonObject.addProperty("regionLevel", showList.get(position).regionLevel);
			jsonObject.addProperty("regionName", showList.get(position).regionName);
			// Overwrites any earlier selection; the next activity is started without extras.
			JSONSTRING = jsonObject.toString();
			Intent intent = new Intent(CityActivity.this,CountyDetilActivity.class);
			startActivity(intent);
		}
		@Override
		protected void onStart() {
			super.onStart();
			// Closes this screen whenever NearbyCommunityActivity.isClose is true at start,
			// including when the user comes back to it.
			if(NearbyCommunityActivity.isClose){
				finish();
			}
		}
		@Override
		protected void onResume() {
			super.onResume();
			// Sets the module flag again on every resume, as onCreate does, then applies the same
			// close check as onStart.
			CommunityChoicModule.isFirstOpen = true;
			if(NearbyCommunityActivity.isClose){
				finish();
			}
		}
}
