/*
 * Bridges the web page and native community-picker screens through static fields shared with
 * NearbyCommunityActivity and CountyDetilActivity. jsmethod_showNearbyCommunity opens the nearby
 * screen, and jsmethod_setSearchData rebuilds that screen's list from a JSON array and switches
 * between the list and the no-data view. jsmethod_setCommunityData stores a JSON string and queues
 * a parse on the main looper that fills CountyDetilActivity's two lists; the parse then posts a
 * second task that hides the loading view and attaches a new adapter. Each call's context is kept
 * in a static field, and jsmethod_writeDbToPhone creates InitHTDBService on first use.
 */
package com.daldalia.module;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.daldalia.module.activity.CountyDetilActivity;
import com.daldalia.module.activity.NearbyCommunityActivity;
import com.daldalia.module.activity.adapter.CommunitysAdapter;
import com.daldalia.module.activity.entity.Communitys;
import com.daldalia.module.activity.utils.DB4CitySQL;
import com.daldalia.module.activity.utils.InitHTDBService;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * 社区选择模块
 */
public class CommunityChoicModule extends UZModule {
	/**
	 * No code in this class assigns it; onClean only drops the reference.
	 */
	private DB4CitySQL db4CitySQL;
	/**
	 * Created on the first jsmethod_writeDbToPhone call and reused until onClean clears it.
	 */
	private InitHTDBService htdbService;
    public static boolean isFirstOpen;
	public CommunityChoicModule(UZWebView webView) {
		super(webView);
	}

	/**
	 * Static, so it is shared by every instance and readable from other classes; each
	 * jsmethod_showNearbyCommunity call overwrites it.
	 */
	public static UZModuleContext moduleContext;
	@UzJavascriptMethod
	public void jsmethod_showNearbyCommunity(UZModuleContext context){
		moduleContext = context;
		Intent intent = new Intent(context.getContext(), NearbyCommunityActivity.class);
        // The page's "data" value is passed to the activity unchanged as a string extra.
        String data = context.optString("data");
        intent.putExtra("data",data);
		startActivity(intent);
	}

	@UzJavascriptMethod
	public void jsmethod_writeDbToPhone(UZModuleContext context){
		if(htdbService == null){
			htdbService = new InitHTDBService();
		}
		htdbService.initDb(context.getContext());
	}

	/**
	 * Static and overwritten by each jsmethod_setSearchData call.
	 */
	public static UZModuleContext moduleContextSetSearchData;
	@UzJavascriptMethod
	public void jsmethod_setSearchData(UZModuleContext context){
		moduleContextSetSearchData = context;
		// The flag is set before the null check, so it becomes true even when no list is rebuilt.
		NearbyCommunityActivity.isSearching = true;
		// When nearbyList is null the communities are discarded; only the context and the flag are
		// updated.
		if(NearbyCommunityActivity.nearbyList != null){
			NearbyCommunityActivity.nearbyList.clear();
			String communitys = context.optString("communitys");
			NearbyCommunityActivity.nearArr = new Gson().fromJson(communitys, JsonArray.class);
			// A null parse result or an empty array takes the else branch and shows the no-data
			// view.
			if(NearbyCommunityActivity.nearArr != null && NearbyCommunityActivity.nearArr.size() > 0){
				NearbyCommunityActivity.noDataTv.setVisibility(View.INVISIBLE);
				NearbyCommunityActivity.nearbyListView.setVisibility(View.VISIBLE);
				// Each element is read field by field; a missing key makes get return null and
				// getAsString throw, and the catch skips only that entry. With three entries where
				// the second lacks "smsNumber", the list ends up with the first and third.
				for(int i=0;i<NearbyCommunityActivity.nearArr.size();i++)
					try {
						// The last constructor argument is the whole input JSON string, not the
						// current element.
						NearbyCommunityActivity.nearbyList.add(new Communitys(NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("communityId").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("treeCode").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("name").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("province").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("city").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("county").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("regionCode").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("lng").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("lat").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("addr").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("serviceTel").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("isInit").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("initNo").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("createUser").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("createTime").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("status").getAsString(),
								NearbyCommunityActivity.nearArr.get(i).getAsJsonObject().get("smsNumber").getAsString(),communitys));
					} catch (Exception e) {
						e.printStackTrace();
					}
				// The adapter is notified once, after the loop has added every readable entry.
				NearbyCommunityActivity.nearbyAdapter.notifyDataSetChanged();
			}else {
				NearbyCommunityActivity.noDataTv.setVisibility(View.VISIBLE);
				NearbyCommunityActivity.nearbyListView.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Static holders for the latest jsmethod_setCommunityData call; JSONSTRING is what the queued
	 * parse reads.
	 */
	public static UZModuleContext moduleContextSetCommunityData;
	public static String JSONSTRING;
//	街道社区列表
	@UzJavascriptMethod
	public void jsmethod_setCommunityData(UZModuleContext context){
		moduleContextSetCommunityData = context;
		// Kept static so the posted parse reads it; a second call before that parse runs can
		// replace it.
		JSONSTRING = context.optString("communitys");
		// Returns at once; the lists change only when the posted parse runs on the main looper.
		startGetCommunitysThread();
	}

	@Override
	protected void onClean() {
		super.onClean();
		if(db4CitySQL != null){
			db4CitySQL = null;
		}
		if(htdbService != null){
			htdbService = null;
		}
	}
	private void startGetCommunitysThread() {
		// Both runnables are posted to the main looper, so they run on the UI thread in the order
		// they are posted.
		final Handler handler = new Handler(getContext().getMainLooper());
		final Runnable callBack = new Runnable() {
			@Override
			@SuppressLint("ShowToast")
			public void run() {
				try {
					// The animation is cleared before the view is hidden, so the loading indicator
					// stops.
					CountyDetilActivity.loadingCommunutys.setAnimation(null);
                    CountyDetilActivity.loadingCommunutys.setVisibility(View.INVISIBLE);
					CountyDetilActivity.childListView.setVisibility(View.VISIBLE);
						// A new adapter over childList is built on every call instead of reusing
						// the old one.
						CountyDetilActivity.childAdapter = new CommunitysAdapter(CountyDetilActivity.CDActivityContext, CountyDetilActivity.childList);
						CountyDetilActivity.childListView.setAdapter(CountyDetilActivity.childAdapter);
						CountyDetilActivity.childAdapter.notifyDataSetChanged();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// Parsing runs on the main looper, where the adapter reads the lists, so no two parses
		// overlap; the lists are filled here and only shown once callBack is posted.
		Runnable parse = new Runnable() {
			@Override
			public void run() {
				// Both lists are cleared first, so each call replaces earlier results instead of
				// appending to them.
				try {
					CountyDetilActivity.childList.clear();
					CountyDetilActivity.tempchildList.clear();
					// If JSONSTRING is not a JSON array, fromJson throws; if it parses to null,
					// size() throws. Either way the lists stay empty and callBack still runs.
					JsonArray childArr = new Gson().fromJson(JSONSTRING, JsonArray.class);
					// A null or blank search text copies every entry into both lists.
					if(CountyDetilActivity.searchText == null || CountyDetilActivity.searchText.trim().equals("")){
						for(int i=0;i<childArr.size();i++){
							// The last two constructor arguments both read "initNo" again, unlike
							// jsmethod_setSearchData, which passes "smsNumber" and the raw string.
							CountyDetilActivity.childList.add(new Communitys(childArr.get(i).getAsJsonObject().get("communityId").getAsString(),childArr.get(i).getAsJsonObject().get("treeCode").getAsString(),
									childArr.get(i).getAsJsonObject().get("name").getAsString(),childArr.get(i).getAsJsonObject().get("province").getAsString(),
									childArr.get(i).getAsJsonObject().get("city").getAsString(),childArr.get(i).getAsJsonObject().get("county").getAsString(),
									childArr.get(i).getAsJsonObject().get("regionCode").getAsString(),childArr.get(i).getAsJsonObject().get("lng").getAsString(),
									childArr.get(i).getAsJsonObject().get("lat").getAsString(),childArr.get(i).getAsJsonObject().get("addr").getAsString(),
									childArr.get(i).getAsJsonObject().get("serviceTel").getAsString(),childArr.get(i).getAsJsonObject().get("isInit").getAsString(),
									childArr.get(i).getAsJsonObject().get("initNo").getAsString(),childArr.get(i).getAsJsonObject().get("createUser").getAsString(),
									childArr.get(i).getAsJsonObject().get("createTime").getAsString(),childArr.get(i).getAsJsonObject().get("status").getAsString(),
									childArr.get(i).getAsJsonObject().get("initNo").getAsString(),childArr.get(i).getAsJsonObject().get("initNo").getAsString()
									));
							// tempchildList gets its own Communitys objects with the same values,
							// so the two lists never share entries.
							CountyDetilActivity.tempchildList.add(new Communitys(childArr.get(i).getAsJsonObject().get("communityId").getAsString(),childArr.get(i).getAsJsonObject().get("treeCode").getAsString(),
									childArr.get(i).getAsJsonObject().get("name").getAsString(),childArr.get(i).getAsJsonObject().get("province").getAsString(),
									childArr.get(i).getAsJsonObject().get("city").getAsString(),childArr.get(i).getAsJsonObject().get("county").getAsString(),
									childArr.get(i).getAsJsonObject().get("regionCode").getAsString(),childArr.get(i).getAsJsonObject().get("lng").getAsString(),
									childArr.get(i).getAsJsonObject().get("lat").getAsString(),childArr.get(i).getAsJsonObject().get("addr").getAsString(),
									childArr.get(i).getAsJsonObject().get("serviceTel").getAsString(),childArr.get(i).getAsJsonObject().get("isInit").getAsString(),
									childArr.get(i).getAsJsonObject().get("initNo").getAsString(),childArr.get(i).getAsJsonObject().get("createUser").getAsString(),
									childArr.get(i).getAsJsonObject().get("createTime").getAsString(),childArr.get(i).getAsJsonObject().get("status").getAsString(),
									childArr.get(i).getAsJsonObject().get("initNo").getAsString(),childArr.get(i).getAsJsonObject().get("initNo").getAsString()
							));
						}
					}else {
						// childList keeps only entries whose name contains the trimmed search text
						// (case-sensitive String.contains), while tempchildList keeps all of them.
						// With search text " Park " and the names "Oak Park" and "Elm", childList
						// holds Oak Park and tempchildList holds both.
						for(int i=0;i<childArr.size();i++){
							if(childArr.get(i).getAsJsonObject().get("name").getAsString().contains(CountyDetilActivity.searchText.trim())){
								CountyDetilActivity.childList.add(new Communitys(childArr.get(i).getAsJsonObject().get("communityId").getAsString(),childArr.get(i).getAsJsonObject().get("treeCode").getAsString(),
										childArr.get(i).getAsJsonObject().get("name").getAsString(),childArr.get(i).getAsJsonObject().get("province").getAsString(),
										childArr.get(i).getAsJsonObject().get("city").getAsString(),childArr.get(i).getAsJsonObject().get("county").getAsString(),
										childArr.get(i).getAsJsonObject().get("regionCode").getAsString(),childArr.get(i).getAsJsonObject().get("lng").getAsString(),
										childArr.get(i).getAsJsonObject().get("lat").getAsString(),childArr.get(i).getAsJsonObject().get("addr").getAsString(),
										childArr.get(i).getAsJsonObject().get("serviceTel").getAsString(),childArr.get(i).getAsJsonObject().get("isInit").getAsString(),
										childArr.get(i).getAsJsonObject().get("initNo").getAsString(),childArr.get(i).getAsJsonObject().get("createUser").getAsString(),
										childArr.get(i).getAsJsonObject().get("createTime").getAsString(),childArr.get(i).getAsJsonObject().get("status").getAsString(),
										childArr.get(i).getAsJsonObject().get("initNo").getAsString(),childArr.get(i).getAsJsonObject().get("initNo").getAsString()
								));
							}
							CountyDetilActivity.tempchildList.add(new Communitys(childArr.get(i).getAsJsonObject().get("communityId").getAsString(),childArr.get(i).getAsJsonObject().get("treeCode").getAsString(),
									childArr.get(i).getAsJsonObject().get("name").getAsString(),childArr.get(i).getAsJsonObject().get("province").getAsString(),
									childArr.get(i).getAsJsonObject().get("city").getAsString(),childArr.get(i).getAsJsonObject().get("county").getAsString(),
									childArr.get(i).getAsJsonObject().get("regionCode").getAsString(),childArr.get(i).getAsJsonObject().get("lng").getAsString(),
									childArr.get(i).getAsJsonObject().get("lat").getAsString(),childArr.get(i).getAsJsonObject().get("addr").getAsString(),
									childArr.get(i).getAsJsonObject().get("serviceTel").getAsString(),childArr.get(i).getAsJsonObject().get("isInit").getAsString(),
									childArr.get(i).getAsJsonObject().get("initNo").getAsString(),childArr.get(i).getAsJsonObject().get("createUser").getAsString(),
									childArr.get(i).getAsJsonObject().get("createTime").getAsString(),childArr.get(i).getAsJsonObject().get("status").getAsString(),
									childArr.get(i).getAsJsonObject().get("initNo").getAsString(),childArr.get(i).getAsJsonObject().get("initNo").getAsString()
							));
						}
					}
				} catch (Exception ex) {
					// One bad entry ends the whole parse, so both lists keep only the entries
					// before it.
					ex.printStackTrace();
				}
				// Posted after the try block, so the views are refreshed even when parsing failed.
				handler.post(callBack);
			}
		};
		handler.post(parse);
	}
	
}
