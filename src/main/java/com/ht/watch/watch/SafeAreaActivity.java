/*
 * Lists a device's safe areas and lets the user add, edit or delete them. The list is fetched on a
 * worker thread at every onResume, and the result is posted to a main-thread handler. That handler
 * dismisses the loading dialog, parses the reply through praseData and applies deletions.
 * praseList keeps the parsed records that are passed to AddSafeAreaActivity for editing, and
 * dataList keeps the SafeArea copies shown by the adapter; both are filled and trimmed at the same
 * indexes.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ht.watch.action.ActionController;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.SafeArea;
import com.ht.watch.modle.SafeAreaPrase;
import com.ht.watch.ui.NodataView;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.ui.slidelistview.ListViewCompat;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.SharePreferenceUtil;
import com.ht.watch.util.StringJudgeUtil;
import com.ht.watch.watch.adapter.SafeAreaAdapter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 安全区域界面
 */
public class SafeAreaActivity extends Activity {
	private SafeAreaAdapter mAdapter;
	private ListViewCompat safe_area_listview;
	/**
	 * Handed to the adapter in initView and then changed only in place.
	 */
	private List<SafeArea> dataList;
	/**
	 * Same order as dataList, so a row position selects the matching record for editing.
	 */
	private List<SafeAreaPrase>praseList;
	private Device device;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(UZResourcesIDFinder.getResLayoutID("activity_safe_area"));
		device=(Device) this.getIntent().getSerializableExtra("device");
		this.initView();
		// Registers this activity with the shared ActionController.
		ActionController.getInstance().setInActivitys(this);
	}

	
	private void initView() {
		safe_area_listview = (ListViewCompat) this.findViewById(UZResourcesIDFinder.getResIdID("safe_area_listview"));
		mAdapter = new SafeAreaAdapter(this);
		dataList=new ArrayList<SafeArea>();
		praseList=new ArrayList<SafeAreaPrase>();
		mAdapter.setmMessageItems(dataList);
		safe_area_listview.setAdapter(mAdapter);
		loadingDialog=new LoadingDialog(this);
	}

	 public void leftBtnAction(View v) {
		    finish();
	 }

    /**
     * @Description 删除安全区域
     * @param position
     */
    public void deleteSafeArea(final int position) {
    	loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {			
				// Sends the area id with the user id read from SharePreferenceUtil, off the main
				// thread.
				String res=HttpPostService.getInstance().deleteHealthWatchSafeArea
						(dataList.get(position).getHealthWatchSafeAreaId(),new SharePreferenceUtil(SafeAreaActivity.this).getSqUserId());
				// An unusable reply and a reply without success true both post what 2, the
				// delete-failed toast.
				if(!StringJudgeUtil.isStrOk(res)){
					handler.sendEmptyMessage(2);
				}else{
					JsonObject jso=HtGson.fromJson(res, JsonObject.class);
					if(jso!=null&&jso.get("success")!=null&&jso.get("success").getAsBoolean()){
						Message message=new Message();
						message.what=4;
						message.obj=position;
						handler.sendMessage(message);

					}else{
						handler.sendEmptyMessage(2);
					}

				}
			}
		}).start();
    }

	public void updateSafeArea(int position){
		Intent intent=new Intent(this,AddSafeAreaActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("device",device);
		// Edit mode (type 2) gets the parsed record and the device; addAction sends type 1 with
		// only the device.
		bundle.putSerializable("safeArea",praseList.get(position));
		intent.putExtras(bundle);
		intent.putExtra("type",2);
		startActivity(intent);
		
	}
	/**
	 * @Description 查询安全区域
	 */
	private void addListData(){		
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = HttpPostService.getInstance().findHealthWatchSafeAreaList(device.getDeviceMd5());				
				// A failed fetch posts what 0, which shows a toast and leaves the current rows in
				// place.
				if(!StringJudgeUtil.isStrOk(res)){
					handler.sendEmptyMessage(0);
				}else{				
					Message message=new Message();
					message.what=1;
					message.obj=res;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	public void addAction(View v){
		Intent intent=new Intent(this,AddSafeAreaActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("device",device);
		intent.putExtras(bundle);
		intent.putExtra("type",1);
		startActivity(intent);
	}
	private void praseData(JsonObject jso){
		// Called from the handler, so it runs on the main thread. Only a reply whose "success"
		// field is true replaces the rows.
		if(jso!=null&&jso.get("success")!=null&&jso.get("success").getAsBoolean()){			
			// Both lists are cleared before refilling, so repeated resumes do not duplicate areas.
			praseList.clear();
			dataList.clear();
			// When success is true the reply is read as carrying a "data" array.
			List<SafeAreaPrase> list=HtGson.fromJson(jso.get("data").getAsJsonArray(), new TypeToken<List<SafeAreaPrase>>() {});
			praseList.addAll(list);
			if(list.size()>0){
				SafeArea safeArea;
				SafeAreaPrase sap;
				for(int i=0;i<list.size();i++){
					sap=list.get(i);
					// Copies each parsed area into a SafeArea at the same index as in praseList.
					safeArea=new SafeArea(sap.getHealthWatchSafeAreaId(),sap.getLon(),sap.getLat(),sap.getName(),sap.getDeviceMd5(),
							sap.getCreateUser(),sap.getCreateTime(),sap.isDelete(),sap.getSafeRange(),sap.getRoad());
					dataList.add(safeArea);
				}
				mAdapter.notifyDataSetChanged();
				NodataView.setNoDataHidden(this);
				safe_area_listview.setVisibility(View.VISIBLE);
			}else{
				// An empty result shows the no-data message and leaves the list view visible.
				NodataView.setNoDataShow(this, "暂无安全区域哦");
				safe_area_listview.setVisibility(View.VISIBLE);
			}			
		}else{
			// On an unsuccessful reply the existing rows stay in both lists while the no-data
			// message is shown.
			Toast.makeText(this, "获取失败", Toast.LENGTH_LONG).show();
			NodataView.setNoDataShow(this, "暂无安全区域哦");
			safe_area_listview.setVisibility(View.VISIBLE);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Dismissed for every message code, including 3, which does nothing else.
			loadingDialog.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(SafeAreaActivity.this, "获取失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				String res = (String) msg.obj;
				JsonObject jso = HtGson.fromJson(res, JsonObject.class);
				praseData(jso);
				break;
			case 2:
				Toast.makeText(SafeAreaActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				break;
			case 4:
				int position=(Integer)msg.obj;
				// The same index is removed from both lists; deleting index 0 of two areas moves
				// the other area to index 0 in both.
				dataList.remove(position);
				praseList.remove(position);
				if(dataList.size()==0){
					NodataView.setNoDataShow(SafeAreaActivity.this, "暂无安全区域哦");
					// After the last area is deleted the list becomes invisible; a later
					// successful fetch makes it visible again.
					safe_area_listview.setVisibility(View.INVISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume shows areas added or edited in AddSafeAreaActivity.
		this.addListData();
	}    
}
