/*
 * Shows two lists of communities, bound and nearby, built from a JSON string passed in the
 * launching intent, and sends the chosen entry back through CommunityChoicModule's callback
 * contexts. onCreate finds views by name through UZResourcesIDFinder, then creates the adapters
 * and fills them from the intent JSON. Typing in the search field either restores the full nearby
 * list or forwards the query to the module callback. Tapping a row sends that row's raw JSON and
 * closes the screen. Several views, the nearby data and the flags are static, so they outlive one
 * instance and are reassigned or reset in onCreate.
 */
package com.daldalia.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daldalia.module.CommunityChoicModule;
import com.daldalia.module.activity.adapter.CommunitysAdapter;
import com.daldalia.module.activity.entity.Communitys;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyCommunityActivity extends Activity implements View.OnClickListener {

	private ListView boundListView; 
	
	private List<Communitys> boundList; 
    private CommunitysAdapter boundAdapter;
   //解析数据用
	private JsonObject jsObj;
	/**
	 * Kept so a tap on the bound list can send the element at the same position unchanged.
	 */
	private JsonArray boundArr;

	private ImageView btnBackNearBy;
	private ImageView btnCancel;
	public  static TextView noDataTv;
	/**
	 * Checked in onStart and cleared in onCreate.
	 */
	public static boolean isClose;
	private RelativeLayout clickToTheCity;//设置的位置
	private LinearLayout nearBoundAndNearTv;
	/**
	 * True while the search field holds text; it decides which module callback receives a nearby
	 * pick.
	 */
	public static boolean isSearching;
	private TextView locationTheCityTv;//用户显示你所在的城市
	private EditText searchEdit;//用于用户搜索想要选择的位置
	public static  ListView nearbyListView;
	public static  CommunitysAdapter nearbyAdapter;
	public static List<Communitys> nearbyList; //附近小区数据
	/**
	 * The raw listNear array; nearby taps search it by name to recover the original JSON of the
	 * tapped row.
	 */
	public static JsonArray nearArr;  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is resolved by name at runtime, as are all view ids in this class.
		int activity_nearby_community=	UZResourcesIDFinder.getResLayoutID("activity_nearby_community");
		setContentView(activity_nearby_community);
		isClose =false;
		// initView must run before initAdapter, because initAdapter sets adapters on the list
		// views found there and addListData writes the city name into locationTheCityTv.
		initView(); 
		isSearching =false;
		initAdapter();
	}  
	   
	private void initAdapter(){  //初始化小区数据
		boundList =new ArrayList<Communitys>();
		boundAdapter =new  CommunitysAdapter(NearbyCommunityActivity.this,boundList);
		boundListView.setAdapter(boundAdapter);
		
		nearbyList =new ArrayList<Communitys>();
		nearbyAdapter =new  CommunitysAdapter(NearbyCommunityActivity.this,nearbyList); 
		nearbyListView.setAdapter(nearbyAdapter);
		
		addListData();
	}
	
	
	private void addListData(){
		Intent intent =getIntent();
	    Bundle bundle =intent.getExtras();
	    // The "data" extra must be a JSON object string with cityName, listBind and listNear.
	    // Every element of both arrays must carry each key read below, since Gson's get returns
	    // null for a missing key and getAsString on that throws.
	    String data =bundle.getString("data");
		jsObj=new Gson().fromJson(data, JsonObject.class);  //整个数据
		
		String  theLocationCity =  jsObj.get("cityName").getAsString();
		locationTheCityTv.setText(theLocationCity);  //设置城市名称
		
		//绑定的小区列表
		boundArr = jsObj.get("listBind").getAsJsonArray();
		// Bound entries are added in array order, so list position i matches boundArr index i;
		// ClickBoundListView relies on this.
		for(int i=0;i<boundArr.size();i++){
			boundList.add(new  Communitys(
					boundArr.get(i).getAsJsonObject().get("communityId").getAsString(),
					boundArr.get(i).getAsJsonObject().get("treeCode").getAsString(),
					boundArr.get(i).getAsJsonObject().get("name").getAsString(),
					boundArr.get(i).getAsJsonObject().get("province").getAsString(),
					boundArr.get(i).getAsJsonObject().get("city").getAsString(),
					boundArr.get(i).getAsJsonObject().get("county").getAsString(),
					boundArr.get(i).getAsJsonObject().get("regionCode").getAsString(),
					boundArr.get(i).getAsJsonObject().get("lng").getAsString(),
					boundArr.get(i).getAsJsonObject().get("lat").getAsString(),
					boundArr.get(i).getAsJsonObject().get("addr").getAsString(),
					boundArr.get(i).getAsJsonObject().get("serviceTel").getAsString(),
					boundArr.get(i).getAsJsonObject().get("isInit").getAsString(),
					boundArr.get(i).getAsJsonObject().get("initNo").getAsString(),
					boundArr.get(i).getAsJsonObject().get("createUser").getAsString(),
					boundArr.get(i).getAsJsonObject().get("createTime").getAsString(),
					boundArr.get(i).getAsJsonObject().get("status").getAsString(),
					boundArr.get(i).getAsJsonObject().get("smsNumber").getAsString(),
					boundArr.get(i).getAsJsonObject().get("seqNum").getAsString()
					));	   
		}

		
		//附近小区列表
		nearArr = jsObj.get("listNear").getAsJsonArray();
		
		resetNearbyListData();
		
		// Both lists are filled before either adapter refreshes, so each adapter is notified once.
		nearbyAdapter.notifyDataSetChanged(); //数据改变通知刷新
		boundAdapter.notifyDataSetChanged(); //数据改变通知刷新

	}            
	
	//重置附近小区数据源 
	 private void resetNearbyListData() {
		 // Clearing first means repeated calls, such as after a search is cleared, yield exactly
		 // the listNear entries with no duplicates.
		 nearbyList.clear();
		 nearArr = jsObj.get("listNear").getAsJsonArray();
		 for(int i=0;i<nearArr.size();i++){
			  // Nearby entries pass distance and chargeSwitch where bound entries pass seqNum, so
			  // a 19-argument constructor is used instead of the 18-argument one.
			  nearbyList.add(new  Communitys(
					 	 nearArr.get(i).getAsJsonObject().get("communityId").getAsString(),
						 nearArr.get(i).getAsJsonObject().get("treeCode").getAsString(),
						 nearArr.get(i).getAsJsonObject().get("name").getAsString(),
						 nearArr.get(i).getAsJsonObject().get("province").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("city").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("county").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("regionCode").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("lng").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("lat").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("addr").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("serviceTel").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("isInit").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("initNo").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("createUser").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("createTime").getAsString(),
						 nearArr.get(i).getAsJsonObject().get("status").getAsString(),
						 nearArr.get(i).getAsJsonObject().get("smsNumber").getAsString(),
						 nearArr.get(i).getAsJsonObject().get("distance").getAsString(), 
						 nearArr.get(i).getAsJsonObject().get("chargeSwitch").getAsString() 
					))  ;	   
				}
	 }
	 
	 
	private void initView(){
		nearBoundAndNearTv = (LinearLayout) findViewById(UZResourcesIDFinder.getResIdID("nearBoundAndNearTv"));
		nearBoundAndNearTv.setVisibility(View.VISIBLE);
		noDataTv = (TextView) findViewById(UZResourcesIDFinder.getResIdID("nearbyNoData"));
		int btnCancelCommunityChoic =UZResourcesIDFinder.getResIdID("btnCancelCommunityChoic");
		btnCancel  =(ImageView) findViewById(btnCancelCommunityChoic);
		btnCancel.setOnClickListener(this);
		int locationTheCity =UZResourcesIDFinder.getResIdID("locationTheCity");
		locationTheCityTv  =(TextView) findViewById(locationTheCity);

		int btnBackNearById =UZResourcesIDFinder.getResIdID("btnBackNearBy");     //返回按钮
		btnBackNearBy  =(ImageView) findViewById(btnBackNearById);
		btnBackNearBy.setOnClickListener(this);
		int clickToTheCityId =UZResourcesIDFinder.getResIdID("clickToTheCity");
		clickToTheCity  =(RelativeLayout) findViewById(clickToTheCityId);  //设置所在的位置
		clickToTheCity.setOnClickListener(this);
		
		
		int editTextNearbyCommunity =UZResourcesIDFinder.getResIdID("editTextNearbyCommunity");
		searchEdit = (EditText) findViewById(editTextNearbyCommunity);  
		searchEdit.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For empty text, the full nearby list is rebuilt from the payload, the no-data
				// text is hidden, the list and section header are shown again, and search mode
				// ends.
				if(s == null || s.length() == 0||s.equals("")){
					 resetNearbyListData();
					 nearbyAdapter.notifyDataSetChanged();
					 noDataTv.setVisibility(View.INVISIBLE);
					 nearbyListView.setVisibility(View.VISIBLE);
					 nearBoundAndNearTv.setVisibility(View.VISIBLE);
					 isSearching=false;
					}else {
					try{
						isSearching=true;
						nearBoundAndNearTv.setVisibility(View.GONE);
						// Typing "ab" sends {"data":"{\"searchName\":\"ab\"}","success":"1"}, so
						// "data" holds the query as a JSON string, not a nested object. This
						// listener does not filter nearbyList itself.
						JSONObject obj = new JSONObject();
						obj.put("searchName", s.toString());
						
						JSONObject sendJson = new JSONObject();
						sendJson.put("data", obj.toString());
						sendJson.put("success", "1");
						CommunityChoicModule.moduleContext.success(sendJson, false);
					}catch(Exception e){	}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        int boundCommunityListView =UZResourcesIDFinder.getResIdID("boundCommunityListView");
		boundListView= (ListView) findViewById(boundCommunityListView);
	    boundListView.setOnItemClickListener(new ClickBoundListView());
		
	    int nearbyCommunityListView =UZResourcesIDFinder.getResIdID("nearbyCommunityListView");
	     nearbyListView= (ListView) findViewById(nearbyCommunityListView);
	    nearbyListView.setOnItemClickListener(new ClickNearbyListView());
	    
		// Starting state: the no-data text is hidden and the nearby list is visible.
		noDataTv.setVisibility(View.INVISIBLE);
		nearbyListView.setVisibility(View.VISIBLE);
	}
	

	@Override
	public void onClick(View v) {
		// The ids are looked up again on each click by resource name and compared with v.getId().
		int btnBackNearBy =UZResourcesIDFinder.getResIdID("btnBackNearBy");     //返回按钮
		int clickToTheCity =UZResourcesIDFinder.getResIdID("clickToTheCity");
	    int btnCancelCommunityChoic =UZResourcesIDFinder.getResIdID("btnCancelCommunityChoic");

			if(v.getId() == btnBackNearBy){
				this.finish();
			}else if(v.getId() == clickToTheCity){  //点击城市的取名称
				// The city picker opens only once a city name is shown; the TextView's
				// CharSequence is passed as the "city" extra.
				if(locationTheCityTv.getText().length()>0){
					Intent intent = new Intent(this, ProvinceActivity.class);  //选择城市
					intent.putExtra("city", locationTheCityTv.getText());
					startActivity(intent);
				}
			}else if(v.getId() == btnCancelCommunityChoic){  //清空搜索内容
				// Setting empty text fires onTextChanged with length 0, which restores the full
				// nearby list and ends search mode.
				searchEdit.setText("");
			}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when the user returns from ProvinceActivity or any other launched
		// screen; if isClose is true by then, this screen closes as well.
		if(isClose){
			this.finish();
		}
	}
	
     class ClickBoundListView implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			//返回你点击选择的小区 给h5  
			try {
				JSONObject sendJson = new JSONObject();
				// Position indexes boundArr directly, and the element's raw JSON string is sent as
				// "data".
				sendJson.put("data", boundArr.get(position).toString());
				sendJson.put("success", "1");
				CommunityChoicModule.moduleContext.success(sendJson, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The screen closes after every tap, including when the JSONException path was taken.
			NearbyCommunityActivity.this.finish();
		}
	}
    
     class ClickNearbyListView implements AdapterView.OnItemClickListener{
 		@Override
 		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
 			//返回你点击选择的小区 给h5  
 			try {
 				String needString="";
 				// A nearby row is mapped back to its raw JSON by name: the first nearArr element
 				// whose name equals the tapped row's name is used. If none matches, needString
 				// stays "" and an empty data string is sent. With two entries both named "A", the
 				// first one in listNear is sent whichever row was tapped.
 				for (int i=0;i<nearArr.size();i++){
 					String nearArrStr = nearArr.get(i).getAsJsonObject().get("name").getAsString();
 					String nearListStr =nearbyList.get(position).name;
 					if(nearArrStr.equals(nearListStr)){
 						needString=nearArr.get(i).toString();
 						break;
 					}
 				}
 				JSONObject sendJson = new JSONObject();
 				sendJson.put("data", needString);
 				sendJson.put("success", "1");
 				// While searching, the result goes to moduleContextSetSearchData if that context
 				// exists; otherwise it goes to moduleContext.
 				if(isSearching && CommunityChoicModule.moduleContextSetSearchData !=null) {
 					CommunityChoicModule.moduleContextSetSearchData.success(sendJson, false); 
 				}else { 
 					CommunityChoicModule.moduleContext.success(sendJson, false);
 				}
 			} catch (JSONException e) {
 				e.printStackTrace();
 			}
 			// Finishes after every tap, even when building the JSON failed.
 			NearbyCommunityActivity.this.finish();
 		}
 	}
}
