/*
 * Shows the counties of one city as a sorted list and, beside it, a panel of communities for the
 * chosen county or search text, then returns the tapped community to the calling module. onCreate
 * reads the city from CityActivity.JSONSTRING. A background thread queries the county rows, tags
 * each with its first letter, sorts them and posts the adapter update to the main thread. Clicking
 * a county, typing, pressing search or clearing the text all show the loading image and call
 * CountysSearch.searchPhp. Its boolean result picks a narrow list with the right panel shown or a
 * full-width list with it hidden. The static fields expose the right-hand list, its adapter, the
 * loading image and this context beyond the instance.
 */
package com.daldalia.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daldalia.module.CommunityChoicModule;
import com.daldalia.module.activity.adapter.CommunitysAdapter;
import com.daldalia.module.activity.adapter.MyAdapter;
import com.daldalia.module.activity.entity.Communitys;
import com.daldalia.module.activity.entity.ReturnCity;
import com.daldalia.module.activity.utils.CountysSearch;
import com.ht.db4city.util.GetFirst;
import com.daldalia.module.activity.utils.HaiTaoDBService;
import com.daldalia.module.activity.utils.PinyinComparator;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the county list itself, while the community list uses its own anonymous
 * listener set in initListView.
 */
public class CountyDetilActivity extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Sorted, letter-tagged copy of dbList; showList is filled from it in the same order, so a row
	 * index in the county list is also an index into this list.
	 */
	private List<ReturnCity> list;//数据库查询普通结果集
	/**
	 * Raw rows from the database; null means the counties have not been loaded yet, and
	 * searchProvince skips the query once it is set.
	 */
	private List<ReturnCity> dbList;//数据库查询普通结果集
	/**
	 * Backing list of the county adapter; it is only appended to, by getShowList after the first
	 * load.
	 */
	private List<ReturnCity> showList;//最终显示的
	private ListView listView;
	private MyAdapter adapter;

	private HaiTaoDBService dbService;//数据库操作类
	/**
	 * Parsed from CityActivity.JSONSTRING; regionCode and regionName must be present, because
	 * JsonObject.get returns null for a missing key and the getAsString calls would then throw.
	 */
	private JsonObject cityObj;
	private String cityRegionCode;
	/**
	 * Loaded on the first initChildView call and reused after that.
	 */
	private Animation loadingAnimation;

	private LinearLayout cityLinear;
	private TextView headShowCityCity;	//复用变量作为界面上的当前正在搜索的是哪个城市用
	private EditText editText;//搜索小区的编辑框
	//存储真实搜索条件的变量
	private String selectRegionCode;


	/**
	 * These statics are reassigned on each onCreate, so they always point at the views of the most
	 * recently created instance.
	 */
	public static ListView childListView;
	public static List<Communitys> childList;
	/**
	 * Full community set; initSeachList copies the matching entries from here into childList.
	 */
	public static List<Communitys> tempchildList;//临时储存的小区
	public static CommunitysAdapter childAdapter;
	public static RelativeLayout nearRightChildView;//右边小区区域

	public static ImageView loadingCommunutys;
	public static Context CDActivityContext;
	public static int position;	//记录上次点击的是哪个区县
	public static String searchText = "";	//记录搜索的字符串
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout, view and animation ids are looked up by name through UZResourcesIDFinder rather
		// than through the generated R class.
		int activity_county_detil = UZResourcesIDFinder.getResLayoutID("activity_near_county_detil");
		setContentView(activity_county_detil);
		searchText = "";
		CDActivityContext = this;
		// Set back to false as soon as a county is clicked.
		CommunityChoicModule.isFirstOpen = true;

		int zoomin = UZResourcesIDFinder.getResAnimID("zoomin");
		int zoomout = UZResourcesIDFinder.getResAnimID("zoomout");
		CountyDetilActivity.this.overridePendingTransition(zoomin, zoomout);
		// Order matters: initListView creates the adapter that the searchProvince callback
		// attaches, and initView sets cityRegionCode, which searchProvince cuts to build its query
		// prefix.
		initListView();
		initView();
		searchProvince();
	}
	/**
	 * 初始化区县列表和小区列表
	 * */
	private void initListView() {

		int listViewCountyDetil = UZResourcesIDFinder.getResIdID("listViewCountyDetil");
		listView = (ListView) findViewById(listViewCountyDetil);
		showList = new ArrayList<ReturnCity>();
		list = new ArrayList<ReturnCity>();
		// The adapter is not attached here; the main-thread callback in searchProvince attaches it
		// after the data has loaded.
		adapter = new MyAdapter(this, showList);
		listView.setOnItemClickListener(this);


		//初始化小区列表
		int listViewCountyDetilDetil = UZResourcesIDFinder.getResIdID("listViewCountyDetilDetil");
		childListView = (ListView) findViewById(listViewCountyDetilDetil);
		childList = new ArrayList<Communitys>();
		tempchildList = new ArrayList<Communitys>();
		// childAdapter keeps a reference to childList, so later code clears and refills that same
		// list in place instead of replacing it.
		childAdapter = new CommunitysAdapter(this, childList);
		childListView.setAdapter(childAdapter);
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onclickChildListviewItem(position);


			}
		});
		// Starts hidden; initChildView only switches it to INVISIBLE while the loading image runs.
		childListView.setVisibility(View.GONE);
	}

	/**
	 * 初始化按钮点击事件
	 * */
	@SuppressLint({ "ClickableViewAccessibility", "CutPasteId" })
	private void initView() {
		int cityLinearCD = UZResourcesIDFinder.getResIdID("cityLinearCD");
		cityLinear = (LinearLayout) findViewById(cityLinearCD);
		nearRightChildView = (RelativeLayout)findViewById(UZResourcesIDFinder.getResIdID("nearRightChildView") );

		int loadingCommunutysId = UZResourcesIDFinder.getResIdID("loadingCommunutys");
		loadingCommunutys = (ImageView) findViewById(loadingCommunutysId);

		//根据传入的数据填入城市名称在头部显示
		int headShowCityDetil = UZResourcesIDFinder.getResIdID("headShowCityDetil");
		headShowCityCity = (TextView) findViewById(headShowCityDetil);
		// City name and code come from the JSON that CityActivity left in a static string.
		cityObj = new Gson().fromJson(CityActivity.JSONSTRING, JsonObject.class);//城市JSON
		cityRegionCode = cityObj.get("regionCode").getAsString();
		headShowCityCity.setText(cityObj.get("regionName").getAsString());

		//返回按钮事件
		int btnBackCountyDetil = UZResourcesIDFinder.getResIdID("btnBackCountyDetil");
		ImageView btnBack = (ImageView) findViewById(btnBackCountyDetil);
		btnBack.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// finish comes before overridePendingTransition so the slide animation replaces
				// the default exit animation.
				finish();
				overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});



		//监听编辑框变化
		int editTextCountiDetil = UZResourcesIDFinder.getResIdID("editTextCountiDetil");
		int textSearchId = UZResourcesIDFinder.getResIdID("textSearch");
		textSearch = (TextView) findViewById(textSearchId);
		editText = (EditText) findViewById(editTextCountiDetil);
		editText.setHint("请输入小区的中文名称");
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				//当文字变化时，搜索小区数据改编我们会使用selectReginCode与文本一起去搜索，而不是直接搜编辑框中的文字
				//所以重新判断selectRegionCode是否在，如果不在说明是刚进来，将他设为当前城市
				initChildView();
				// Before any county is clicked, the search falls back to the whole city, so typing
				// right after opening searches city-wide.
				if (selectRegionCode == null || selectRegionCode.length() == 0)
				selectRegionCode = cityRegionCode;
				// A false result widens the left list to full width and hides the right panel,
				// while true narrows it to 300 and shows the panel.
				if(!CountysSearch.searchPhp(selectRegionCode,editText.getText().toString(),cityRegionCode))
					rightNoShow();
				else
					rightShow();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		//清除按钮事件
		int btnCancelCountiDetil = UZResourcesIDFinder.getResIdID("btnCancelCountiDetil");
		ImageView btnCancel = (ImageView) findViewById(btnCancelCountiDetil);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires the TextWatcher above, which runs its own search
				// with the empty string.
				editText.setText("");

				//如果现在的是右边是显示的，那么右边列表也要重新刷新数据
				if(CountyDetilActivity.childListView.getVisibility()==View.VISIBLE || CountyDetilActivity.this.selectRegionCode != null)
				{
					initChildView();
					if(!CountysSearch.searchPhp(selectRegionCode,editText.getText().toString(),cityRegionCode))
						rightNoShow();
					else
						rightShow();

				}
				// Empty text hides the search button.
				isShowSearchTest("");
			}
		});
		//搜索按钮事件
		textSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initChildView();
				if (!CountysSearch.searchPhp(selectRegionCode, editText.getText().toString(), cityRegionCode))
					rightNoShow();
				else
					rightShow();
			}
		});
	}
	/**
	 * 根据搜索框的字符串从临时小区列表中筛选小区并刷新列表
	 * */
	private void initSeachList()
	{
		// Keeps communities whose name contains the text, matched case-sensitively; empty or
		// whitespace-only text restores the full set. For example, with three communities of which
		// two contain the typed word, childList ends with those two in their original order.
		searchText = editText.getText().toString();
		if(searchText != null && !searchText.trim().equals("")){
			//如果有搜索条件

			childList.clear();
			for(int i=0; i < tempchildList.size();i++ ){
				if(tempchildList.get(i).name.contains(searchText)){
					childList.add(tempchildList.get(i));
				}
			}
		}else{
			//没有搜索条件
			childList.clear();
			childList.addAll(tempchildList);
		}
		childAdapter.notifyDataSetChanged();
	}



	/**
	 * 将查询结果加入显示列表
	 * */
	private void getShowList()
	{
		// Appends without clearing; the dbList guard in searchProvince means this runs only once
		// per instance.
		for(int i = 0; i < list.size(); i++ )
		showList.add(list.get(i));
	}

	/**
	 * 创建一个新线程查询区县列表 ，再用handle更新界面
	 * */
	public void searchProvince() {
		// The Handler is bound to the main looper, so callBack touches the ListView on the UI
		// thread while the query runs on the worker thread.
		final Handler handler = new Handler(this.getMainLooper());
		final Runnable callBack = new Runnable() {
			@Override
			@SuppressLint("ShowToast")
			public void run() {
				try
				{
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if(dbList == null)
					{
						// Takes the first four characters of the city code as a LIKE prefix; with
						// a city code "123400" the query matches codes such as "123401". A code
						// shorter than four characters throws here, and the catch below handles
						// it.
						String cutDadString = cityRegionCode.substring(0,4);
						dbService = new HaiTaoDBService(CountyDetilActivity.this);
						// Selects level-3 rows whose regionCode starts with the prefix; the where
						// clause is built by string concatenation.
						dbList = dbService.findList("search",
								"regionLevel = '3' and regionCode like '"+cutDadString+"%'");
						// getList fills and sorts list, and getShowList then copies it into
						// showList, both still on the worker thread.
						getList(dbList);
						getShowList();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				dbService = null;
				// The post happens even after an exception, so the adapter is attached in either
				// case, with an empty list if loading failed.
				handler.post(callBack);
			}
		};
		thread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Empties the right list before the new search refills it.
		childList.clear();	//清空右边在次填充
		initChildView();
		CountyDetilActivity.position = position;
		CommunityChoicModule.isFirstOpen = false;
		//获取点击的这一项
		adapter.changeSelected(position);
		// Valid because showList was copied from list in the same order.
		selectRegionCode = list.get(position).regionCode;

		if(!CountysSearch.searchPhp(selectRegionCode,editText.getText().toString(),cityRegionCode ))
			rightNoShow();
		else
			rightShow();
	}


	/*
	 * 初始化等待画面数据
	 * */
	private void initChildView()
	{
		//初始化动画文件
		int anim = UZResourcesIDFinder.getResAnimID("loading_animation");
		// The animation is created once and reused on later calls.
		if(loadingAnimation == null)
		loadingAnimation = AnimationUtils.loadAnimation(CDActivityContext, anim);
		//显示等待画面
		loadingCommunutys.startAnimation(loadingAnimation);
		loadingCommunutys.setVisibility(View.VISIBLE);
		childListView.setVisibility(View.INVISIBLE);

		//设置左侧列表宽度为300，高度填满
		ViewGroup.LayoutParams lp = cityLinear.getLayoutParams();
		// LayoutParams width is in pixels, so the left list becomes 300 px wide, the same value
		// rightShow uses.
		lp.width = 300;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		cityLinear.setLayoutParams(lp);
	}
	/*****
	 * 点击右侧小区的某个列表执行的动作
	 * @param position index
	 */
	private void onclickChildListviewItem(int position)
	{
		// Flag read elsewhere; it is set before this screen finishes.
		NearbyCommunityActivity.isClose = true;
		JsonObject jsonObject = new JsonObject();
		// Copies each field of the tapped community into a Gson object.
		jsonObject.addProperty("communityId", childList.get(position).communityId);
		jsonObject.addProperty("treeCode", childList.get(position).treeCode);
		jsonObject.addProperty("name", childList.get(position).name);
		jsonObject.addProperty("province", childList.get(position).province);
		jsonObject.addProperty("city", childList.get(position).city);
		jsonObject.addProperty("county", childList.get(position).county);
		jsonObject.addProperty("regionCode", childList.get(position).regionCode);
		jsonObject.addProperty("lng", childList.get(position).lng);
		jsonObject.addProperty("lat", childList.get(position).lat);
		jsonObject.addProperty("addr", childList.get(position).addr);
		jsonObject.addProperty("serviceTel", childList.get(position).serviceTel);
		jsonObject.addProperty("isInit", childList.get(position).isInit);
		jsonObject.addProperty("initNo", childList.get(position).initNo);
		jsonObject.addProperty("createUser", childList.get(position).createUser);
		jsonObject.addProperty("createTime", childList.get(position).createTime);
		jsonObject.addProperty("status", childList.get(position).status);

		//回调选中的小区数据
		try {
			JSONObject ret = new JSONObject();
			// The community travels as a JSON string under "data", not as a nested object,
			// alongside success "1".
			ret.put("data", jsonObject.toString());
			ret.put("success", "1");
			// Hands the result to the module callback before this activity closes.
			CommunityChoicModule.moduleContextSetCommunityData.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Closes with the same slide transition as the back button.
		finish();
		overridePendingTransition(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}


	//判断是否显示搜索按钮
	public TextView textSearch;
	private void isShowSearchTest(CharSequence s)
	{
		// String.equals only matches when s is a String with the same contents; the one shown
		// caller passes "".
		if(s.equals(""))
			textSearch.setVisibility(View.GONE);
		else
			textSearch.setVisibility(View.VISIBLE);
	}

	/**
	 * 右边不显示
	 */
	private void rightNoShow()
	{
		// Restores the left list to full width and hides the right panel, undoing rightShow.
		ViewGroup.LayoutParams lp = cityLinear.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		cityLinear.setLayoutParams(lp);
		nearRightChildView.setVisibility(View.INVISIBLE);
	}
	/**
	 * 右边显示
	 */
	private void rightShow()
	{
		ViewGroup.LayoutParams lp = cityLinear.getLayoutParams();
		lp.width = 300;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		cityLinear.setLayoutParams(lp);
		nearRightChildView.setVisibility(View.VISIBLE);
	}

	//按拼音首字母归类所有区县并排序
	public void getList(List<ReturnCity> mList)
	{
		// Rebuilds list from scratch, so calling it again does not duplicate entries.
		list.clear();
		for(int i = 0; i < mList.size(); i++)
		{
			// The result from GetFirst.getSpells is matched case-insensitively against single
			// letters a–z. Anything else, such as an empty string or more than one character,
			// falls into the "#" group at the end.
			String spell = GetFirst.getSpells(mList.get(i).regionName);
			if(spell.equalsIgnoreCase("a"))
				list.add(new ReturnCity("a",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("b"))
				list.add(new ReturnCity("b",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("c"))
				list.add(new ReturnCity("c",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("d"))
				list.add(new ReturnCity("d",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("e"))
				list.add(new ReturnCity("e",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("f"))
				list.add(new ReturnCity("f",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("g"))
				list.add(new ReturnCity("g",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("h"))
				list.add(new ReturnCity("h",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("i"))
				list.add(new ReturnCity("i",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("j"))
				list.add(new ReturnCity("j",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("k"))
				list.add(new ReturnCity("k",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("l"))
				list.add(new ReturnCity("l",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("m"))
				list.add(new ReturnCity("m",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("n"))
				list.add(new ReturnCity("n",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("o"))
				list.add(new ReturnCity("o",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("p"))
				list.add(new ReturnCity("p",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("q"))
				list.add(new ReturnCity("q",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("r"))
				list.add(new ReturnCity("r",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("s"))
				list.add(new ReturnCity("s",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("t"))
				list.add(new ReturnCity("t",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("u"))
				list.add(new ReturnCity("u",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("v"))
				list.add(new ReturnCity("v",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("w"))
					list.add(new ReturnCity("w",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("x"))
					list.add(new ReturnCity("x",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("y"))
				list.add(new ReturnCity("y",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			else if(spell.equalsIgnoreCase("z"))
				list.add(new ReturnCity("z",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
				else
				list.add(new ReturnCity("#",mList.get(i).regionId,mList.get(i).regionCode,mList.get(i).regionPcode,mList.get(i).regionName,mList.get(i).regionInitial, mList.get(i).regionLevel));
			// Sorting runs after each addition, so list is fully sorted by PinyinComparator once
			// the loop ends.
			Collections.sort(list, new PinyinComparator());
		}
	}



}
