/*
 * Lists the buildings under one community tree and lets the user pick one. initHttp posts the
 * treeCode option from MyStatic.moduleContext to the urlFloor address on a worker thread and keeps
 * the raw body in resultString. Back on the main thread, reSetList parses that body into list, and
 * getShowList copies list into showList, the list ItemAdapter draws. Typing or tapping search
 * narrows showList to entries whose buildingCode contains the text. When type is 1, a tap returns
 * the choice through moduleContext.success; otherwise it stores the codes in MyStatic and opens
 * QueryUnitActivity.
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

public class QueryFloorActivity extends Activity implements AdapterView.OnItemClickListener {

	private ImageView loadingImg;
	private ListView listView;
	/**
	 * Every Floor parsed from the last response; the search filter reads from here, not from
	 * showList.
	 */
	private List<Floor> list;
	/**
	 * ItemAdapter is built on this instance, so it is changed in place and never reassigned, and
	 * each change needs notifyDataSetChanged.
	 */
	private List<Floor> showList;
	private ItemAdapter adapter;
	private EditText editText;
	/**
	 * Raw response body, written by the worker thread only on HTTP 200; it stays null after a
	 * failed or non-200 request, which the null checks rely on.
	 */
	private String resultString;
	/**
	 * Loaded on first use in initHttp and kept for later calls.
	 */
	private Animation loadingAnimation;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mainLayoutId = UZResourcesIDFinder.getResLayoutID("activity_query_floor");
		setContentView(mainLayoutId);
		// Published so QueryRoomActivity can finish this screen after a final selection.
		MyStatic.queryFloorActivity = this;
		
		// initView must run first, because initHttp starts the spinner on loadingImg and its
		// callback uses listView and adapter, all created there.
		initView();
		initHttp();

	}

	private void initView() {
		
		int loadingFloorId = UZResourcesIDFinder.getResIdID("loadingFloor");
		loadingImg = (ImageView) findViewById(loadingFloorId);
		// Hidden until initHttp starts the loading animation.
		loadingImg.setVisibility(View.INVISIBLE);
		list = new ArrayList<Floor>();
		int listViewFloorId = UZResourcesIDFinder.getResIdID("listViewFloor");
		listView = (ListView) findViewById(listViewFloorId);
		
		showList = new ArrayList<Floor>();
		// Built once over showList; later code changes showList's contents instead of giving the
		// adapter a new list.
		adapter = new ItemAdapter(this, showList);
		// Stays hidden until the response callback reveals it.
		listView.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(this);
		int btnBackFloorId = UZResourcesIDFinder.getResIdID("btnBackFloor");
		Button btnBack = (Button) findViewById(btnBackFloorId);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		int headShowFloorId = UZResourcesIDFinder.getResIdID("headShowFloor");
		TextView headShow = (TextView) findViewById(headShowFloorId);
		// The header text comes from the communityName option in the module context.
		headShow.setText(MyStatic.moduleContext.optString("communityName"));

		int editTextFloorId = UZResourcesIDFinder.getResIdID("editTextFloor");
		editText = (EditText) findViewById(editTextFloorId);
		// All three callbacks refilter the list. beforeTextChanged sees the old text, but the
		// later onTextChanged and afterTextChanged calls replace its result with one for the new
		// text.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				initSeachList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				initSeachList();
			}

			@Override
			public void afterTextChanged(Editable s) {

				initSeachList();
			}
		});

		int btnSearchFloorId = UZResourcesIDFinder.getResIdID("btnSearchFloor");
		ImageView btnSearch = (ImageView) findViewById(btnSearchFloorId);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initSeachList();

			}
		});

		int btnCancelFloorId = UZResourcesIDFinder.getResIdID("btnCancelFloor");
		ImageView btnCancel = (ImageView) findViewById(btnCancelFloorId);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parses resultString again, which only a completed fetch has set.
				if (resultString != null) {
					reSetList();
					getShowList();
				}
				// Clearing the field fires the TextWatcher, so the list is refiltered with an
				// empty search string, which matches every entry.
				editText.setText("");
			}
		});

	}

	/**
	 * Rebuilds showList from list for the current search text. In the filter branch, the entries
	 * that the first getShowList call appends are dropped by clear(), and the matches replace them
	 * in list order.
	 */
	private void initSeachList() {
		getShowList();
		String searchStr = editText.getText().toString();
		List<Floor> searchList = new ArrayList<Floor>();
		// The filter is a case-sensitive substring test on buildingCode. For the text "3" and
		// codes A3, B1, C13, showList becomes A3, C13. An empty string matches every code, because
		// indexOf("") is 0.
		if (searchStr != "") {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).buildingCode.indexOf(searchStr) != -1) {
					searchList.add(list.get(i));
				}
			}

			showList.clear();
			for (int j = 0; j < searchList.size(); j++) {
				showList.add(searchList.get(j));
			}
		} else {

			getShowList();
		}
		// Setting the adapter again and notifying makes the ListView redraw from the new contents
		// of showList.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends every entry of list to the end of showList; it does not clear showList first.
	 */
	private void getShowList() {
		for (int i = 0; i < list.size(); i++) {
			showList.add(list.get(i));
		}
	}

	/**
	 * Starts the loading spinner, then fetches on a worker thread. The UI work for both outcomes
	 * is posted back to the main thread through one Handler.
	 */
	private void initHttp() {
		int anim = UZResourcesIDFinder.getResAnimID("loading_animation");
		if (loadingAnimation == null) {
			loadingAnimation = AnimationUtils.loadAnimation(this, anim);
		}

		loadingImg.startAnimation(loadingAnimation);
		loadingImg.setVisibility(View.VISIBLE);
		// Bound to the main looper, so runnables posted from the worker thread run on the UI
		// thread.
		final Handler handler = new Handler(getMainLooper());
		// Runs on the main thread after the request ends, whether it succeeded or not. It hides
		// the spinner, shows the list, and fills it only if a body arrived. Parse exceptions are
		// caught here and only printed, so the screen stays up.
		final Runnable callBack = new Runnable() {
			@Override
			public void run() {
				try {
					loadingImg.setAnimation(null);
					loadingImg.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
					// Filled here, on the main thread, where the adapter reads the lists.
					if (resultString != null) {
						reSetList();
						getShowList();
					}
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		// Network I/O runs off the main thread. This thread only writes resultString and reports
		// back through handler.post, touching no views.
		Thread thread = new Thread() {
			@SuppressLint("ShowToast")
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					// The target address and the treeCode form field both come from the module
					// context options.
					HttpPost post = new HttpPost(MyStatic.moduleContext.optString("urlFloor"));
					List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair param = new BasicNameValuePair("treeCode",MyStatic.moduleContext.optString("treeCode"));
					paramList.add(param);
					// 创建UrlEncodedFormEntity对象
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramList);// 编码
					// 设置post的实体对象
					post.setEntity(formEntity);
					HttpResponse httpResponse = httpClient.execute(post);
					// Any other status leaves resultString null, so the callback shows the list
					// without filling it and no error toast appears.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						resultString = EntityUtils.toString(httpResponse.getEntity());
					}

				} catch (Exception e) {
					// Toast and view changes must run on the main thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QueryFloorActivity.this,"网络连接错误", Toast.LENGTH_LONG).show();
							loadingImg.setAnimation(null);
							loadingImg.setVisibility(View.INVISIBLE);
							listView.setVisibility(View.INVISIBLE);
						}
					});
				}
				// When a request fails, this is posted after the error runnable. The handler runs
				// posts in order, so callBack runs last and makes the list visible again.
				handler.post(callBack);
			}
		};
		thread.start();
	}

	/**
	 * Replaces list with the entries of the response's data array; each element needs string
	 * treeCode and buildingCode. For {"data":[{"treeCode":"t1","buildingCode":"B1"}]}, list
	 * becomes one Floor("t1","B1"). A missing key or a non-object body makes Gson or the getters
	 * throw.
	 */
	private void reSetList() {
		JsonArray jsonArr = new Gson().fromJson(resultString,JsonObject.class).get("data").getAsJsonArray();
		// Cleared only after the data array was found, so a failure at that step leaves the
		// previous entries in place.
		list.clear();
		for (int i = 0; i < jsonArr.size(); i++) {
			list.add(new Floor(jsonArr.get(i).getAsJsonObject().get("treeCode").getAsString(), jsonArr.get(i).getAsJsonObject().get("buildingCode").getAsString()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// position indexes showList, the filtered rows on screen, not list.
		final String treeCode = showList.get(position).treeCode;
		// Stored globally; QueryRoomActivity reads floorBuildingCode when it builds its final
		// result.
		MyStatic.floorTreeCode = treeCode;
		final String buildingCode = showList.get(position).buildingCode;
		MyStatic.floorBuildingCode = buildingCode;

		// Type 1 ends the flow at the building level; any other type goes on to the unit screen.
		if (MyStatic.moduleContext.optInt("type") == 1) {
			try {
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("treeCode", treeCode);
				jsonObject.addProperty("buildingCode", buildingCode);
				JSONObject sendObj = new JSONObject();
				// data carries the selection as a JSON string, not a nested object, because
				// jsonObject.toString() is what gets stored.
				sendObj.put("data", jsonObject.toString());
				sendObj.put("success", "1");
				// Hands the result back to the calling module; this screen then closes.
				MyStatic.moduleContext.success(sendObj, false);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// No extras go with this intent; the chosen codes are left in MyStatic.
			Intent intent = new Intent(QueryFloorActivity.this,
					QueryUnitActivity.class);
			startActivity(intent);
		}
	}

}
