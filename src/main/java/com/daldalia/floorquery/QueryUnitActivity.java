/*
 * Lists the units for the tree code in MyStatic.floorTreeCode, fetched by a background POST, and
 * lets the user filter them by code and pick one. initHttp's worker thread stores the raw response
 * in resultString. callBack then runs on the main thread, parses that response through reSetList
 * into list, and copies it into showList, the list behind the adapter. The search box and the
 * search and cancel buttons rebuild showList from list through initSeachList and getShowList.
 * Picking an entry stores its codes in MyStatic, then either returns them to the module caller and
 * closes this and the floor screen, or opens QueryRoomActivity.
 */
package com.daldalia.floorquery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daldalia.adapter.ItemAdapter;
import com.daldalia.entity.Floor;
import com.daldalia.staticclass.MyStatic;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryUnitActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ItemAdapter adapter;
	/**
	 * Every unit parsed from the last response; only reSetList refills it.
	 */
	private List<Floor> list;
	private EditText editText;
	/**
	 * Raw response body, set by the worker thread only on status 200; while it stays null,
	 * callBack and the cancel button skip parsing.
	 */
	private String resultString;
	private ImageView loadingImg;
	private Animation loadingAnimation;
	/**
	 * What the list view displays, rebuilt from list by getShowList and initSeachList.
	 */
	private List<Floor> showList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mainLayoutId = UZResourcesIDFinder.getResLayoutID("activity_query_unit");
		setContentView(mainLayoutId);
		MyStatic.queryUnitActivity = this;
		initView();
		// initView has to run first, because initHttp uses the loadingImg, listView and adapter it
		// sets up.
		initHttp();
	}
	private void initView()
	{
		int loadingUnitId = UZResourcesIDFinder.getResIdID("loadingUnit");
		loadingImg = (ImageView) findViewById(loadingUnitId);
		loadingImg.setVisibility(View.INVISIBLE);
		
		list = new ArrayList<Floor>();
		int listViewFloorId = UZResourcesIDFinder.getResIdID("listViewUnit");
		listView = (ListView) findViewById(listViewFloorId);
		// Stays hidden until callBack runs after the request.
		listView.setVisibility(View.INVISIBLE);
		showList = new ArrayList<Floor>();
		// The adapter is built over showList, so the code refills showList and then calls
		// notifyDataSetChanged to show it.
		adapter = new ItemAdapter(QueryUnitActivity.this, showList);
		listView.setOnItemClickListener(this);	
		int btnBackFloorId = UZResourcesIDFinder.getResIdID("btnBackUnit");
		Button btnBack=(Button)findViewById(btnBackFloorId);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int headShowFloorId = UZResourcesIDFinder.getResIdID("headShowUnit");
		TextView headShow = (TextView) findViewById(headShowFloorId);
		headShow.setText(MyStatic.floorBuildingCode);
		
		int editTextFloorId = UZResourcesIDFinder.getResIdID("editTextUnit");
		editText = (EditText) this.findViewById(editTextFloorId);
		// Each edit calls initSeachList, which reapplies the filter to the current text.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				initSeachList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				initSeachList();
			}

			@Override
			public void afterTextChanged(Editable s) {
				initSeachList();
			}
		});
		
		int btnSearchFloorId = UZResourcesIDFinder.getResIdID("btnSearchUnit");
		ImageView btnSearch = (ImageView) findViewById(btnSearchFloorId);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initSeachList();
			}
		});
		int btnCancelFloorId = UZResourcesIDFinder.getResIdID("btnCancelUnit");
		ImageView btnCancel = (ImageView) findViewById(btnCancelFloorId);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-parses the last response, if one came, into list before refilling showList.
				if (resultString != null) {
					reSetList();
					getShowList();
				}
				// Clearing the text fires the watcher, which rebuilds showList through
				// initSeachList.
				editText.setText("");
			}
		});
	}
	/**
	 * 初始化搜索列表
	 */
	private void initSeachList()
	{
		getShowList();//刷新原有列表
		String searchStr = editText.getText().toString();  
		List<Floor>searchList = new ArrayList<Floor>();  
        if (searchStr!=""){			
			// Keeps entries whose buildingCode contains the text: with codes A1 and B1 and text B,
			// only B1 is kept. An empty text matches every entry, since indexOf of an empty string
			// returns 0.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).buildingCode.indexOf(searchStr) !=-1){
					searchList.add(list.get(i));
				}
			}
			// Replaces everything getShowList appended above with just the matches.
			showList.clear();//清除原有数据
			for (int j = 0; j < searchList.size(); j++) {
				showList.add(searchList.get(j));
			}
        }else {
			getShowList();
		}
        listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * 将全部数据追加到显示列表
	 */
	private void getShowList()
	{
		// Appends each entry of list to showList without clearing it first.
		for (int i = 0; i < list.size(); i++) {
			showList.add(list.get(i));
		}
	}
	
	/**
	 * 初始化HTTP请求
	 */
	private void initHttp() 
	{
		int anim = UZResourcesIDFinder.getResAnimID("loading_animation");
		// Loaded once and reused on later calls.
		if(loadingAnimation==null){
			loadingAnimation = AnimationUtils.loadAnimation(QueryUnitActivity.this, anim);
		}
		loadingImg.startAnimation(loadingAnimation);
		loadingImg.setVisibility(View.VISIBLE);
		// Bound to the main looper so the posted runnables can change views.
		final Handler handler = new Handler(this.getMainLooper());
		final Runnable callBack = new Runnable(){
			public void run() {
				try{
					QueryUnitActivity.this.loadingImg.setAnimation(null);
					QueryUnitActivity.this.loadingImg.setVisibility(View.INVISIBLE);
					QueryUnitActivity.this.listView.setVisibility(View.VISIBLE);
					// Filled here, on the main thread, where the adapter reads the lists.
					if (resultString != null) {
						reSetList();
						getShowList();
					}
					QueryUnitActivity.this.listView.setAdapter(adapter);
					QueryUnitActivity.this.adapter.notifyDataSetChanged();		
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		};
		// The network request runs off the main thread; callBack fills list and showList and shows
		// them.
		Thread thread = new Thread() {
			@SuppressLint("ShowToast")
			public void run() {
				try{
					//http请求
					HttpClient httpClient = new DefaultHttpClient();
					// The URL comes from the module's urlUnit option, and the form-encoded body
					// has one field, treeCode.
					HttpPost post = new HttpPost(MyStatic.moduleContext.optString("urlUnit"));
					List <BasicNameValuePair> params = new ArrayList <BasicNameValuePair>();
					BasicNameValuePair param =new BasicNameValuePair("treeCode", MyStatic.floorTreeCode);
					params.add(param);
					post.setEntity(new UrlEncodedFormEntity(params));
					HttpResponse httpResponse =httpClient.execute(post);
					// Any other status leaves resultString as it was, so callBack shows the list
					// without new data.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						resultString = EntityUtils.toString(httpResponse.getEntity());
					}
				}catch(Exception e){
					// Reports the error on the main thread; callBack is still posted after it on
					// the same handler, runs next and makes the list view visible again.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QueryUnitActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
							QueryUnitActivity.this.loadingImg.setAnimation(null);
							QueryUnitActivity.this.loadingImg.setVisibility(View.INVISIBLE);
							QueryUnitActivity.this.listView.setVisibility(View.INVISIBLE);
						}
					});
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}
	
	/**
	 * 解析返回结果，初始化列表数据
	 */
	private void reSetList()
	{
		Gson gson = new Gson();
		// Expects an object whose data array holds objects with string treeCode and unitCode; a
		// missing member throws, which callBack catches and prints.
		JsonObject jsonObj = gson.fromJson(resultString, JsonObject.class);
		JsonArray jsonArr = jsonObj.get("data").getAsJsonArray();
		// Cleared first so that parsing the same response again does not duplicate entries.
		list.clear();
		for (int i = 0; i < jsonArr.size(); i++) {
			list.add(new Floor(jsonArr.get(i).getAsJsonObject().get("treeCode").getAsString(),
					jsonArr.get(i).getAsJsonObject().get("unitCode").getAsString()));
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String treeCode=showList.get(position).treeCode;
		String buildingCode=showList.get(position).buildingCode;
		MyStatic.unitTreeCode = treeCode;
		MyStatic.unitBuildingCode = buildingCode;
		// Type 2 in the module options returns the pick to the caller instead of opening the room
		// screen.
		if(MyStatic.moduleContext.optInt("type")==2){
			try{
				JsonObject jsonObject =new JsonObject();
				jsonObject.addProperty("treeCode", treeCode);
				jsonObject.addProperty("unitCode", buildingCode);
				jsonObject.addProperty("buildCode", MyStatic.floorBuildingCode);
				JSONObject sendObj = new JSONObject();
				// data carries the object as a JSON string rather than a nested object, and
				// success is the string 1.
				sendObj.put("data", jsonObject.toString());
				sendObj.put("success", "1");
				MyStatic.moduleContext.success(sendObj, false);
				finish();
				// Also closes the floor screen held in MyStatic.
				MyStatic.queryFloorActivity.finish();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else {
			// Any other type opens QueryRoomActivity, with the unit codes left in MyStatic.
			Intent intent = new Intent(QueryUnitActivity.this,QueryRoomActivity.class);
			startActivity(intent);
		}
	}
	
}
