/*
 * Lists the rooms under the unit held in MyStatic and lets the user pick one. initHttp posts
 * MyStatic.unitTreeCode to the urlRoom address on a worker thread. The main-thread callback parses
 * the data array, storing each houseCode in the buildingCode field of Floor, and shows the result
 * through ItemAdapter over showList. The search box narrows showList by substring match on that
 * code. When type is 3, a tap returns tree, building, unit and house codes through
 * moduleContext.success and closes this screen along with the floor and unit screens kept in
 * MyStatic.
 */
package com.daldalia.floorquery;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class QueryRoomActivity extends Activity implements AdapterView.OnItemClickListener {

	private ImageView loadingImg;
	private ListView listView;
	/**
	 * All rooms parsed from the response; filtering always starts from this list.
	 */
	private List<Floor> list;
	/**
	 * The backing list given to ItemAdapter at construction, so it is updated in place.
	 */
	private List<Floor> showList;
	private ItemAdapter adapter;
	private EditText editText;
	/**
	 * Response body, set by the worker thread only on status 200; null means no usable reply
	 * arrived.
	 */
	private String resultString;
	private Animation loadingAnimation;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_activity_query_room = UZResourcesIDFinder
				.getResLayoutID("activity_query_room");
		setContentView(layout_activity_query_room);

		// Order matters: initHttp uses loadingImg, listView and adapter, which initView creates.
		initView();
		initHttp();
	}

	private void initView() {

		int loadingUnitId = UZResourcesIDFinder.getResIdID("loadingRoom");
		loadingImg = (ImageView) findViewById(loadingUnitId);
		loadingImg.setVisibility(View.INVISIBLE);
		list = new ArrayList<Floor>();
		int listViewFloorId = UZResourcesIDFinder.getResIdID("listViewRoom");
		listView = (ListView) findViewById(listViewFloorId);
		// Kept hidden until the request callback runs.
		listView.setVisibility(View.INVISIBLE);
		showList = new ArrayList<Floor>();
		adapter = new ItemAdapter(this, showList);
		listView.setOnItemClickListener(this);
		int btnBackFloorId = UZResourcesIDFinder.getResIdID("btnBackRoom");
		Button btnBack = (Button) findViewById(btnBackFloorId);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		int headShowFloorId = UZResourcesIDFinder.getResIdID("headShowRoom");
		TextView headShow = (TextView) findViewById(headShowFloorId);
		// The header shows MyStatic.unitBuildingCode, which must be set before this screen starts.
		headShow.setText(MyStatic.unitBuildingCode);

		int editTextFloorId = UZResourcesIDFinder.getResIdID("editTextRoom");
		editText = (EditText) findViewById(editTextFloorId);
		// Each text change triggers three refilters; the last one, afterTextChanged, sees the new
		// text and decides what is shown.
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

		int btnSearchFloorId = UZResourcesIDFinder.getResIdID("btnSearchRoom");
		ImageView btnSearch = (ImageView) findViewById(btnSearchFloorId);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initSeachList();

			}
		});

		int btnCancelFloorId = UZResourcesIDFinder.getResIdID("btnCancelRoom");
		ImageView btnCancel = (ImageView) findViewById(btnCancelFloorId);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a completed fetch has set resultString.
				if (resultString != null) {
					reSetList();
					getShowList();
				}
				// Emptying the field triggers the TextWatcher, whose empty search string matches
				// all rooms.
				editText.setText("");
			}
		});

	}

	/**
	 * Recomputes showList from list. The earlier getShowList copy is dropped by clear(), and the
	 * matches keep the order of list.
	 */
	private void initSeachList() {
		getShowList();
		String searchStr = editText.getText().toString();
		List<Floor> searchList = new ArrayList<Floor>();
		// Substring match on the house code stored in buildingCode: the text "10" keeps 101 and
		// 210 but drops 120.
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
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends and does not replace, so showList grows by list.size() entries per call.
	 */
	private void getShowList() {
		for (int i = 0; i < list.size(); i++) {
			showList.add(list.get(i));
		}
	}

	/**
	 * Shows the spinner and starts the room request; results and errors come back to the UI thread
	 * through the handler.
	 */
	private void initHttp() {
		int anim = UZResourcesIDFinder.getResAnimID("loading_animation");
		if (loadingAnimation == null) {
			loadingAnimation = AnimationUtils.loadAnimation(this, anim);
		}

		loadingImg.startAnimation(loadingAnimation);
		loadingImg.setVisibility(View.VISIBLE);

		// This main-looper handler is the only route from the worker thread back to the views.
		final Handler handler = new Handler(getMainLooper());
		// Final step after each request attempt, run on the UI thread. Exceptions from parsing are
		// printed and swallowed, so the screen stays up.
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

		// Background fetch; it writes resultString and posts runnables, never touching views
		// directly.
		Thread thread = new Thread() {
			@SuppressLint("ShowToast")
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					// The endpoint comes from the urlRoom option; the form body carries only
					// treeCode.
					HttpPost post = new HttpPost(MyStatic.moduleContext.optString("urlRoom"));
					List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
					// The posted treeCode is the unit's, read from MyStatic rather than from the
					// module options as the floor screen does.
					BasicNameValuePair param = new BasicNameValuePair(
							"treeCode", MyStatic.unitTreeCode);
					paramList.add(param);
					// 创建UrlEncodedFormEntity对象
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramList);// 编码
					// 设置post的实体对象
					post.setEntity(formEntity);
					HttpResponse httpResponse = httpClient.execute(post);
					// A non-200 reply is not treated as an error: no toast appears, resultString
					// stays null, and the callback reveals the list unfilled.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						resultString = EntityUtils.toString(httpResponse.getEntity());
					}

				} catch (Exception e) {
					// Toast and view changes must run on the main thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QueryRoomActivity.this, "网络连接错误", Toast.LENGTH_LONG)
									.show();
							loadingImg.setAnimation(null);
							loadingImg.setVisibility(View.INVISIBLE);
							listView.setVisibility(View.INVISIBLE);
						}
					});
				}
				// Posted after both a success and a caught failure. Because the handler runs posts
				// in order, after a failure this runs second and makes the list visible again.
				handler.post(callBack);
			}
		};
		thread.start();
	}

	/**
	 * Rebuilds list from the data array, mapping treeCode and houseCode. For
	 * {"data":[{"treeCode":"r1","houseCode":"101"}]}, list holds one Floor("r1","101").
	 */
	private void reSetList() {
		JsonArray jsonArr = new Gson().fromJson(resultString,
				JsonObject.class).get("data").getAsJsonArray();
		list.clear();
		for (int i = 0; i < jsonArr.size(); i++) {
			// houseCode is stored in Floor.buildingCode, which the filter and onItemClick then
			// read.
			list.add(new Floor(jsonArr.get(i).getAsJsonObject()
					.get("treeCode").getAsString(), jsonArr.get(i)
					.getAsJsonObject().get("houseCode").getAsString()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// position is an index into showList, so it names the row as filtered on screen.
		final String treeCode = showList.get(position).treeCode;
		// Holds the houseCode that reSetList parsed.
		final String buildingCode = showList.get(position).buildingCode;

		// Only type 3 ends the flow here; for any other type the tap does nothing further.
		if (MyStatic.moduleContext.optInt("type") == 3) {
			try {
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("treeCode", treeCode);
				// buildCode is the building chosen in QueryFloorActivity.onItemClick; unitCode
				// comes from MyStatic.unitBuildingCode.
				jsonObject.addProperty("buildCode", MyStatic.floorBuildingCode);
				jsonObject.addProperty("unitCode", MyStatic.unitBuildingCode);
				jsonObject.addProperty("houseCode", buildingCode);
				JSONObject sendObj = new JSONObject();
				// As on the floor screen, data is a JSON string inside the result object.
				sendObj.put("data", jsonObject.toString());
				sendObj.put("success", "1");
				MyStatic.moduleContext.success(sendObj, false);

				// Closes this screen and the two earlier screens stored in MyStatic, so the whole
				// picking flow ends at once; both references must be set by then.
				finish();
				MyStatic.queryFloorActivity.finish();
				MyStatic.queryUnitActivity.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
