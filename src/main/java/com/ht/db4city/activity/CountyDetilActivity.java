/*
 * Lets the user pick a county inside the city chosen on the previous screen, then a community
 * inside that county, and returns that community to the module as JSON. On start, the city's JSON
 * supplies the header name and a code prefix. A background thread loads the matching level-3
 * regions from the local database, tags each with its pinyin initial and sorts them. The left list
 * is then attached on the main thread. Tapping a county records its code and calls CountysSearch
 * with that code and the current search text; typing, the search label and the cancel button
 * repeat the same call. The community list, its adapter, the loading image and the activity
 * context are public static fields, so they can be reached without an instance.
 */
package com.ht.db4city.activity;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ht.db4city.adapter.CommunitysAdapter;
import com.ht.db4city.adapter.MyAdapter;
import com.ht.db4city.entity.Communitys;
import com.ht.db4city.entity.ReturnCity;
import com.ht.db4city.service.HaiTaoDBService;
import com.ht.db4city.util.CountysSearch;
import com.ht.db4city.util.GetFirst;
import com.ht.db4city.util.PinyinComparator;
import com.ht.module.HTDB4CityModule;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles taps on the county list itself through onItemClick; community taps go
 * through a separate anonymous listener.
 */
public class CountyDetilActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private TextView headShowCityCity;
	/**
	 * Created inside the loader thread only for the query and set back to null right after, so it
	 * is null at every other time.
	 */
	private HaiTaoDBService dbService;
	/**
	 * Cache of the raw county rows. Once it is non-null, searchProvince skips the query and leaves
	 * list and showList as they are.
	 */
	private List<ReturnCity> dbList;
	/**
	 * Counties tagged with an initial letter and sorted by PinyinComparator. Its indexes match the
	 * rows of the county list, which onItemClick relies on.
	 */
	private List<ReturnCity> list;
	private ListView listView;
	private MyAdapter adapter;
	private EditText editText;
	public static ListView childListView;
	// 数据源,最后在UI上显示的List对象
	public static List<Communitys> childList;
	// 备份数据,备份的是childList的副本
	public static List<Communitys> tempchildList;
	/**
	 * Index of the last tapped county row, written in onItemClick.
	 */
	public static int position;

	/**
	 * Loaded the first time initChildView runs and reused after that.
	 */
	private Animation loadingAnimation;

	/**
	 * Backing list of the county adapter, filled once from list by getShowList.
	 */
	private List<ReturnCity> showList;
	/**
	 * City JSON parsed from CityActivity.JSONSTRING. It supplies regionName for the header and
	 * regionCode for the county query prefix.
	 */
	private JsonObject jsonObject;
	/**
	 * Stays null until a county is tapped, so searches started earlier pass null as the region
	 * code.
	 */
	private String selectRegionCode;
	public  static CommunitysAdapter childAdapter;
	public TextView textSearch;
	public static ImageView loadingCommunutys;
	public static Context CDActivityContext;
	/**
	 * Static, so its value outlives one instance of this screen; onCreate resets it.
	 */
	public static String searchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int activity_county_detil = UZResourcesIDFinder.getResLayoutID("activity_county_detil_db4city");
		setContentView(activity_county_detil);
		// Cleared on each creation so text from a previous opening of the screen does not carry
		// over.
		searchText = "";
		// Always points at the newest instance; initChildView loads its animation with it.
		CDActivityContext = this;
		HTDB4CityModule.isFirstOpen = true;

		int zoomin = UZResourcesIDFinder.getResAnimID("zoomin");
		int zoomout = UZResourcesIDFinder.getResAnimID("zoomout");
		this.overridePendingTransition(zoomin, zoomout);
		// searchProvince needs jsonObject from initView and list, showList and adapter from
		// initListView, so it must run last.
		initListView();
		initView();
		searchProvince();

	}

	private void initListView() {
		int listViewCountyDetil = UZResourcesIDFinder.getResIdID("listViewCountyDetilDB4City");
		listView = (ListView) this.findViewById(listViewCountyDetil);
		showList = new ArrayList<ReturnCity>();
		list = new ArrayList<ReturnCity>();
		// The adapter is not attached here. The loader callback attaches it once showList has been
		// filled.
		adapter = new MyAdapter(this, showList);
		listView.setOnItemClickListener(this);
		int listViewCountyDetilDetil = UZResourcesIDFinder.getResIdID("listViewCountyDetilDetilDB4City");
		childListView = (ListView) this.findViewById(listViewCountyDetilDetil);
		childList = new ArrayList<Communitys>();
		tempchildList = new ArrayList<Communitys>();
		childAdapter = new CommunitysAdapter(this, childList);
		childListView.setAdapter(childAdapter);
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onclickChildListviewItem(position);

			}
		});
		// The community list stays out of the layout until a search first shows the loading state.
		childListView.setVisibility(View.GONE);
	}

	@SuppressLint({ "ClickableViewAccessibility", "CutPasteId" })
	private void initView() {
		int loadingCommunutysId = UZResourcesIDFinder.getResIdID("loadingCommunutysDB4City");
		loadingCommunutys = (ImageView) this.findViewById(loadingCommunutysId);
		int headShowCityDetil = UZResourcesIDFinder.getResIdID("headShowCityDetilDB4City");
		headShowCityCity = (TextView) this.findViewById(headShowCityDetil);
		// Expects a JSON object with string members regionName and regionCode. If regionName is
		// absent, get returns null and the next line throws during onCreate.
		jsonObject = new Gson().fromJson(CityActivity.JSONSTRING, JsonObject.class);
		ProvinceActivity.JSONSTRING = "";
		headShowCityCity.setText(jsonObject.get("regionName").getAsString());

		int btnBackCountyDetil = UZResourcesIDFinder.getResIdID("btnBackCountyDetilDB4City");
		ImageView btnBack = (ImageView) findViewById(btnBackCountyDetil);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		int editTextCountiDetil = UZResourcesIDFinder.getResIdID("editTextCountiDetilDB4City");
		int textSearchId =UZResourcesIDFinder.getResIdID("textSearchDB4City");
		textSearch = (TextView)findViewById(textSearchId);
		editText = (EditText) this.findViewById(editTextCountiDetil);
		editText.setHint("请输入小区的中文名称");
		// Each change starts a new search with the whole current text, so typing five characters
		// sends five requests.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				initChildView();
				CountysSearch.searchPhp(selectRegionCode, editText.getText().toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		int btnCancelCountiDetil = UZResourcesIDFinder.getResIdID("btnCancelCountiDetilDB4City");
		ImageView btnCancel = (ImageView) this
				.findViewById(btnCancelCountiDetil);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the field was not empty, setText("") itself fires onTextChanged, which
				// already starts a search. The block below can then start a second one.
				editText.setText("");
				
				// A search is repeated only when communities are showing or a county has been
				// chosen. Otherwise only the text is cleared.
				if (childListView.getVisibility() == ListView.VISIBLE
						|| selectRegionCode != null) {
					initChildView();
					CountysSearch.searchPhp(selectRegionCode, editText.getText().toString());
					
					
				}
				isShowSearchTest("");
			}
		});
		
		// Repeats the search with the current text and the selected county code.
		textSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initChildView();
				CountysSearch.searchPhp(selectRegionCode, editText.getText().toString());
				
			}
		});
	}

	/**
	 * Rebuilds childList from the tempchildList backup. Blank or whitespace-only text restores
	 * every entry. Other text keeps only names containing it as an exact, case-sensitive
	 * substring. For example, with text "园" and backup names "东园" and "西苑", only "东园" stays.
	 */
	private void initSeachList() {
		searchText = editText.getText().toString();
		if (searchText == null || searchText.trim().equals("")) {
			childList.clear();
			childList.addAll(tempchildList);
		} else {
			childList.clear();
			for (int i = 0; i < tempchildList.size(); i++) {
				if (tempchildList.get(i).name
						.contains(searchText)) {
					childList.add(tempchildList.get(i));
				}
			}
		}
		childAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends without clearing first, so repeated calls would duplicate rows. The dbList guard in
	 * searchProvince limits it to one call per instance.
	 */
	private void getShowList() {
		for (int i = 0; i < list.size(); i++) {
			showList.add(list.get(i));
		}
	}

	/**
	 * Loads the counties off the main thread, then posts callBack to the main looper to attach the
	 * adapter to the list.
	 */
	public void searchProvince() {
		// 创建Handler对象
		final Handler handler = new Handler(getMainLooper());
		// 子线程结束后在主线程执行的回调
		final Runnable callBack = new Runnable() {

			@SuppressLint("ShowToast")
			@Override
			public void run() {
				try {
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

					// On a second call the query is skipped and callBack still reattaches the
					// existing adapter.
					if (dbList != null) {

					} else {
						// Only the first four characters of the city code are kept. For example, a
						// city code "370200" gives the prefix "3702", so the LIKE clause below
						// matches county codes such as "370202". A code shorter than four
						// characters throws here; the catch prints the error and leaves the list
						// empty.
						String cutDadString = jsonObject.get("regionCode")
								.getAsString().substring(0, 4);
						dbService = new HaiTaoDBService(CountyDetilActivity.this);
						dbList = dbService.findList("HTdb",
								"regionLevel = '3' and regionCode like '"
										+ cutDadString + "%'");
						// getList fills and sorts list before getShowList copies it, so showList
						// has the same order as list.
						getList(dbList);
						getShowList();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Runs whether or not the query threw, so the adapter is attached even when there
				// is nothing to show.
				dbService = null;
				handler.post(callBack);
			}
		};
		thread.start();
	}

	/**
	 * Switches the screen to the chosen county's communities: it clears the old results, shows the
	 * loading state, marks the row selected and starts a search.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only when TYPE is 4 does a tap on a county load its communities; for other values the
		// tap does nothing.
		if (HTDB4CityModule.TYPE == 4) {
			childList.clear();
			initChildView();
			CountyDetilActivity.position = position;
			HTDB4CityModule.isFirstOpen = false;
			adapter.changeSelected(position);
			// Row index and list index agree because showList was copied from list in the same
			// order.
			selectRegionCode = list.get(position).regionCode;
			CountysSearch.searchPhp(selectRegionCode, editText.getText().toString());
		}

	}

	/**
	 * Puts the screen into its loading state: the spinner runs and shows, and the community list
	 * turns invisible. It also narrows the county column.
	 */
	private void initChildView() {
		int anime = UZResourcesIDFinder.getResAnimID("loading_animation");
		// 加载动画
		if (loadingAnimation == null) {
			loadingAnimation = AnimationUtils.loadAnimation(
					CDActivityContext, anime);
		}
		loadingCommunutys.startAnimation(loadingAnimation);
		loadingCommunutys.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the list's space in the layout while the spinner shows.
		childListView.setVisibility(View.INVISIBLE);
		
		int cityLinearCD = UZResourcesIDFinder.getResIdID("cityLinearCDDB4City");
		LinearLayout cityLinear = (LinearLayout) findViewById(cityLinearCD);
		ViewGroup.LayoutParams lp = cityLinear.getLayoutParams();
		// The width is in raw pixels, not density-independent units, so the column looks narrower
		// on denser screens.
		lp.width = 300;
		lp.height = ViewGroup.LayoutParams.FILL_PARENT;
		cityLinear.setLayoutParams(lp);
	}

	/**
	 * Builds a JSON copy of the tapped community's fields. A position outside childList throws
	 * IndexOutOfBoundsException on the first get.
	 */
	private void onclickChildListviewItem(int position) {
		JsonObject jsonObject = new JsonObject();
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

		// Only for TYPE 4 is the result sent back and the screen closed; for other values the tap
		// builds the JSON but does nothing with it.
		if (HTDB4CityModule.TYPE == 4) {
			try {
				JSONObject sendJson = new JSONObject();
				// The community goes in as a string holding JSON text, not as a nested object, so
				// the receiver must parse "data" a second time.
				sendJson.put("data", jsonObject.toString());
				sendJson.put("success", "1");
				HTDB4CityModule.moduleContextSetCommunityData
						.success(sendJson, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached even when the JSONException branch ran, so the screen closes whether or not
			// the result was delivered.
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			ProvinceActivity.isClose = true;
			CityActivity.isClose = true;

		}

	}

	/**
	 * Hides the search label for an empty string and shows it otherwise. The only caller in this
	 * class passes "", which hides it.
	 */
	private void isShowSearchTest(CharSequence s) {
		if (s.equals("")) {
			textSearch.setVisibility(ListView.GONE);
		} else {
			textSearch.setVisibility(ListView.VISIBLE);
		}
	}

	/**
	 * Replaces list with copies of mList's regions, each tagged with the lowercase letter a to z
	 * that GetFirst.getSpells returns for its name, or "#" otherwise.
	 */
	public void getList(List<ReturnCity> mList) {

		list.clear();

		// 1.得到首字母，如果有大小写，就进行先转换
		// 2.判断所得首字母是要是a-z的的范围内容
		// 3.如果在范围内容就直接放入ReturnCity对象中
		// 4.否则就放在"#"中,用于后面识别无法确定的字符
		for (int i = 0; i < mList.size(); i++) {
			// The comparison ignores case, so "A" and "a" both get the tag "a".
			String str = GetFirst.getSpells(mList.get(i).regionName);
			if (str.equalsIgnoreCase("a")) {
				list.add(new ReturnCity("a", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("b")) {
				list.add(new ReturnCity("b", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("c")) {
				list.add(new ReturnCity("c", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("d")) {
				list.add(new ReturnCity("d", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("e")) {
				list.add(new ReturnCity("e", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("f")) {
				list.add(new ReturnCity("f", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("g")) {
				list.add(new ReturnCity("g", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("h")) {
				list.add(new ReturnCity("h", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("i")) {
				list.add(new ReturnCity("i", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("j")) {
				list.add(new ReturnCity("j", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("k")) {
				list.add(new ReturnCity("k", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("l")) {
				list.add(new ReturnCity("l", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("m")) {
				list.add(new ReturnCity("m", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("n")) {
				list.add(new ReturnCity("n", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("o")) {
				list.add(new ReturnCity("o", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("p")) {
				list.add(new ReturnCity("p", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("q")) {
				list.add(new ReturnCity("q", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("r")) {
				list.add(new ReturnCity("r", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("s")) {
				list.add(new ReturnCity("s", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("t")) {
				list.add(new ReturnCity("t", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("u")) {
				list.add(new ReturnCity("u", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("v")) {
				list.add(new ReturnCity("v", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("w")) {
				list.add(new ReturnCity("w", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("x")) {
				list.add(new ReturnCity("x", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("y")) {
				list.add(new ReturnCity("y", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else if (str.equalsIgnoreCase("z")) {
				list.add(new ReturnCity("z", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			} else {
				// Any result other than a single letter a to z, such as a digit, a longer string
				// or an empty string, is tagged "#".
				list.add(new ReturnCity("#", mList.get(i).regionId, mList.get(i).regionCode,
						mList.get(i).regionPcode, mList.get(i).regionName,
						mList.get(i).regionInitial, mList.get(i).regionLevel));
			}
			// The sort runs after every insertion. The final order is the same as one sort after
			// the loop, but each pass re-sorts the whole list.
			Collections.sort(list, new PinyinComparator());
		}
	}
}
