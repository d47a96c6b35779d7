/*
 * Lets the script layer initialise a local region database, open a province picker, and supply
 * community records as a JSON array string. It talks to the picker screens through public static
 * fields: TYPE, the two saved module contexts, JSONSTRING and isFirstOpen here, and
 * CountyDetilActivity's static lists, list view, loading view and adapter there.
 * jsmethod_setCommunityData stores the JSON and queues a parse on the main looper that rebuilds
 * those lists. A second queued task then swaps a fresh CommunitysAdapter into the list view. The
 * parse reads CountyDetilActivity.searchText, so a search text set before the data arrives filters
 * what is shown.
 */
package com.ht.module;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.ht.db4city.DB4CitySQL;
import com.ht.db4city.activity.CountyDetilActivity;
import com.ht.db4city.activity.ProvinceActivity;
import com.ht.db4city.adapter.CommunitysAdapter;
import com.ht.db4city.entity.Communitys;
import com.ht.db4city.service.InitHTDBService;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class HTDB4CityModule extends UZModule {
	
	private DB4CitySQL db4CitySQL;
	
	/**
	 * Created lazily by jsmethod_initHTDB and reused on later calls until onClean drops it.
	 */
	private InitHTDBService htdbService;
	
	/**
	 * Animation ids looked up when the module is constructed and applied as the enter and exit
	 * transition when the province screen opens.
	 */
	int zoomin = UZResourcesIDFinder.getResAnimID("zoomin");
	int zoomout = UZResourcesIDFinder.getResAnimID("zoomout");
	
	/**
	 * Set from the script's type argument each time the search is started; zero until then.
	 */
	public static int TYPE = 0;
	/**
	 * Static, so visible to other classes and overwritten by each new call of the matching method.
	 */
	public static UZModuleContext moduleContextStartSearchDB ;
	public static UZModuleContext moduleContextSetCommunityData;
	/**
	 * Raw community JSON from the latest setCommunityData call; a parse reads this field when it
	 * runs, so a newer call replaces the input for any parse still queued.
	 */
	public static String JSONSTRING = "";
	/**
	 * Set to true on every start of the search; nothing in this class resets it.
	 */
	public static boolean isFirstOpen =false;
	
	public HTDB4CityModule(UZWebView webView) {
		super(webView);
	}

	/**
	 * 初始化
	 * */
	@UzJavascriptMethod
	public void jsmethod_initHTDB(UZModuleContext moduleContext){
		// One service per module instance, so repeated calls re-run initDb on the same object.
		if (htdbService == null) {
			htdbService = new InitHTDBService();
		}
		htdbService.initDb(moduleContext.getContext());
	}
	
	/**
	 * 打开小区管理选项
	 * */
	@UzJavascriptMethod
	public void jsmethod_startSearchDB(UZModuleContext moduleContext){
		// The context, type and flag are stored before startActivity so they are already in place
		// when ProvinceActivity starts.
		moduleContextStartSearchDB=moduleContext;
		TYPE=moduleContext.optInt("type");
		Intent intent = new Intent(moduleContext.getContext(), ProvinceActivity.class);
		isFirstOpen=true;
		startActivity(intent);	
		// overridePendingTransition has to follow startActivity for the animations to apply to
		// this transition.
		getContext().overridePendingTransition(zoomin, zoomout);
		
	}
	/**
	 * 设置小区JSON
	 * */
	@UzJavascriptMethod
	public void jsmethod_setCommunityData(UZModuleContext moduleContext){
		moduleContextSetCommunityData=moduleContext;
		// Stored before the parse is queued, because the parse reads JSONSTRING at run time rather
		// than when it is queued.
		JSONSTRING=moduleContext.optString("communitys");
		startGetCommunitysThread();
	}
	
	@Override
	protected void onClean() {
		// Only drops instance references; the static fields keep their values after cleanup.
		super.onClean();
		if (db4CitySQL != null) {
			db4CitySQL = null;
		}
		if (htdbService != null) {
			htdbService = null;
		}
	}	
	
	private void startGetCommunitysThread() {
		// Both tasks go to the main looper, and the parse posts the callback only at its end, so
		// the UI update always follows the list rebuild.
		final Handler handler = new Handler(getContext().getMainLooper());
		final Runnable callBack = new Runnable() {
			@Override
			@SuppressLint("ShowToast")
			public void run() {
				try {
					// Stops and hides the loading view before showing the list; if
					// CountyDetilActivity's static views are not set, the exception is printed and
					// the remaining steps are skipped.
					CountyDetilActivity.loadingCommunutys.setAnimation(null);
					CountyDetilActivity.loadingCommunutys.setVisibility(View.INVISIBLE);
					CountyDetilActivity.childListView.setVisibility(View.VISIBLE);
					// A new adapter is created on every parse instead of reusing childAdapter, and
					// it is bound to the freshly filled childList.
					CountyDetilActivity.childAdapter=new CommunitysAdapter(
							CountyDetilActivity.CDActivityContext, CountyDetilActivity.childList);
					CountyDetilActivity.childListView.setAdapter(CountyDetilActivity.childAdapter);
					
					CountyDetilActivity.childAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Posted to the main looper, where the adapter reads the lists, so no two parses overlap.
		Runnable parse = new Runnable() {
			public void run() {
				try {
					// Both lists are cleared while the adapter may still be bound to childList; the
					// new adapter is only set once the callback runs.
					CountyDetilActivity.childList.clear();
					CountyDetilActivity.tempchildList.clear();
					// Malformed JSON, or a failure in the loops below, jumps to the catch and
					// leaves the lists with whatever entries were added before the failure.
					JsonArray communitysJsonArray = new Gson().fromJson(JSONSTRING, JsonArray.class);
					// A search text that is blank after trimming counts as no filter.
					if (CountyDetilActivity.searchText != null && !CountyDetilActivity.searchText.trim().equals("")) {	
						for(int i = 0; i<communitysJsonArray.size(); i++) {
							// Matching is a case-sensitive substring test of name against the
							// trimmed text; for names Lake View and Hill Court with search Lake,
							// only Lake View goes to childList.
							if (communitysJsonArray.get(i).getAsJsonObject().get("name").getAsString()
									.contains(CountyDetilActivity.searchText.trim())) {
								// Every object needs all sixteen fields, passed in this fixed
								// order to the Communitys constructor; a missing key makes get
								// return null, so the following getAsString throws.
								CountyDetilActivity.childList.add(new Communitys(
										communitysJsonArray.get(i).getAsJsonObject().get("communityId").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("treeCode").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("name").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("province").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("city").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("county").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("regionCode").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("lng").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("lat").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("addr").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("serviceTel").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("isInit").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("initNo").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("createUser").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("createTime").getAsString(),
										communitysJsonArray.get(i).getAsJsonObject().get("status").getAsString()
										));
							}
							// tempchildList receives every record regardless of the filter, so in
							// the example above it holds both entries.
							CountyDetilActivity.tempchildList.add(new Communitys(
									communitysJsonArray.get(i).getAsJsonObject().get("communityId").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("treeCode").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("name").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("province").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("city").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("county").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("regionCode").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("lng").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("lat").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("addr").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("serviceTel").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("isInit").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("initNo").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("createUser").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("createTime").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("status").getAsString()
									));
						}
					} else {
						// Without a filter, each list gets its own Communitys object for every
						// record, so the two lists hold equal but distinct entries.
						for(int i = 0; i<communitysJsonArray.size(); i++) {
							CountyDetilActivity.childList.add(new Communitys(
									communitysJsonArray.get(i).getAsJsonObject().get("communityId").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("treeCode").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("name").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("province").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("city").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("county").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("regionCode").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("lng").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("lat").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("addr").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("serviceTel").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("isInit").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("initNo").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("createUser").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("createTime").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("status").getAsString()
									));
							CountyDetilActivity.tempchildList.add(new Communitys(
									communitysJsonArray.get(i).getAsJsonObject().get("communityId").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("treeCode").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("name").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("province").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("city").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("county").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("regionCode").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("lng").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("lat").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("addr").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("serviceTel").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("isInit").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("initNo").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("createUser").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("createTime").getAsString(),
									communitysJsonArray.get(i).getAsJsonObject().get("status").getAsString()
									));
						}
					}
				} catch (Exception e) {
					// The error is only printed; execution continues to the callback post below.
					e.printStackTrace();
				}
				// Posted even after a failure, so the loading view is still hidden and the list
				// shows the partial or empty result.
				handler.post(callBack);
			}
		};
		// Returns at once; the parse runs on a later turn of the main looper.
		handler.post(parse);
	}

}
