/*
 * Shows one device's list of phone numbers and lets the user add, edit or delete them. A phoneType
 * of 1 gives the family-number title and empty message, and any other value gives the SOS ones.
 * Each onResume starts a background thread that fetches the list; the thread posts a Message to
 * the main-thread handler, which dismisses the loading dialog and updates the view. Two lists are
 * kept in the same order: deviceNumberPrases holds the parsed server records handed to the edit
 * screen, and dataList holds DevicePhone copies given to the adapter. Every list position indexes
 * both lists, so every change must be made to both at the same index.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.DeviceNumberPrase;
import com.ht.watch.modle.DevicePhone;
import com.ht.watch.ui.NodataView;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.ui.slidelistview.ListViewCompat;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.StringJudgeUtil;
import com.ht.watch.watch.adapter.FamiluNumberAdapter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 亲情号码界面
 */
public class FamilyNumberActivity extends Activity {
	private ListViewCompat family_list_view;
	private FamiluNumberAdapter adapter;
	/**
	 * The adapter is given this list object, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<DevicePhone> dataList;
    /**
     * Kept index-aligned with dataList, because a row position from the list view selects the
     * record passed to the edit screen.
     */
    private List<DeviceNumberPrase> deviceNumberPrases;
	private Device device;
	private int phoneType;
	private LoadingDialog loadingDialog;
	private TextView title_family;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(UZResourcesIDFinder.getResLayoutID("activity_family_number"));
		device=(Device) this.getIntent().getSerializableExtra("device");
		// Defaults to -1 when the extra is absent, which yields the SOS title and a query for type
		// "-1".
		this.phoneType=this.getIntent().getIntExtra("phoneType", -1);
		this.initView();
	}

	
	private void initView() {
		family_list_view = (ListViewCompat) this.findViewById(UZResourcesIDFinder.getResIdID("family_list_view"));
		dataList = new ArrayList<DevicePhone>();
        deviceNumberPrases=new ArrayList<DeviceNumberPrase>();
		adapter = new FamiluNumberAdapter(dataList, FamilyNumberActivity.this);
		family_list_view.setAdapter(adapter);
		title_family=(TextView) this.findViewById(UZResourcesIDFinder.getResIdID("title_family"));
		if(this.phoneType==1){
			title_family.setText("亲情号码");
		}else{
			title_family.setText("SOS号码");
		}
		loadingDialog=new LoadingDialog(this);
		
	}
	/**
	 * @Description 查询数据
	 */
	private void addListData(){
		// Shown before the fetch thread starts; the handler dismisses it whatever message arrives.
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; phoneType is sent as text, so 1 becomes "1".
				String res = HttpPostService.getInstance().findFamilyPhone(device.getDeviceMd5(),phoneType+"");
				// A null or empty reply posts what 1, which only shows a failure toast and leaves
				// the list as it was.
				if(res == null || res.length() == 0){
					handler.sendEmptyMessage(1);
				}else{
					Message message = new Message();
					message.what = 0;
					message.obj = res;
					handler.sendMessage(message);
				}
				
			}
		}).start();
	}

    public void addPhoneAction(View v){
        Intent intent=new Intent(this,AddPhoneActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("phoneType",phoneType);
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }
	 public void leftBtnAction(View v) {
		    finish();
	 }
	/**
	 * Created during field initialisation on the main thread, so its callback runs there and may
	 * touch views. Codes: 0 carries the fetched reply, 1 is a failed request, 2 carries the
	 * deleted index, 3 is a failed delete.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			loadingDialog.dismiss();
			switch (msg.what) {
			case 0:
				String res=(String) msg.obj;
				JsonObject jso = HtGson.fromJson(res, JsonObject.class);
                // A reply without a "data" array (an error reply, or no JSON) is a failed request.
                if (jso == null || jso.get("data") == null || !jso.get("data").isJsonArray()) {
                    Toast.makeText(FamilyNumberActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    break;
                }
                // The TypeToken keeps the generic element type, so each array entry becomes a
                // DeviceNumberPrase.
                List<DeviceNumberPrase> list=HtGson.fromJson(jso.get("data").getAsJsonArray(), new TypeToken<List<DeviceNumberPrase>>() {});
                // An empty result shows the no-data message for the current phoneType and hides
                // the list view.
                if(list.size()==0){
					if(phoneType==1){
						NodataView.setNoDataShow(FamilyNumberActivity.this, "暂无亲情号码哦");
					}else{
						NodataView.setNoDataShow(FamilyNumberActivity.this, "暂无SOS号码哦");
					}
					family_list_view.setVisibility(View.GONE);
                }else{
					// Both lists are cleared before refilling, so a reload on every resume does
					// not duplicate entries.
					dataList.clear();
                    deviceNumberPrases.clear();
                    deviceNumberPrases.addAll(list);
                    for(int i=0;i<list.size();i++){
                        DeviceNumberPrase dp=list.get(i);
                        // Copies each record field by field, so dataList index i matches
                        // deviceNumberPrases index i.
                        DevicePhone devicePhone=new DevicePhone(dp.getCreateUser(),
                                dp.getCrerateTime(),dp.getDeviceMd5(),dp.getHealthWatchPhoneId(),
                                dp.getIsDelete(),dp.getName(),dp.getPhone(),dp.getPhoneType());
                        dataList.add(devicePhone);
                    }
					adapter.notifyDataSetChanged();
					NodataView.setNoDataHidden(FamilyNumberActivity.this);
					family_list_view.setVisibility(View.VISIBLE);
                }

				break;
			case 1:
				Toast.makeText(FamilyNumberActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// The delete thread boxes the row index as an Integer in msg.obj.
				int pos=(Integer)msg.obj;
				// Removing the same index from both lists keeps them aligned; deleting row 1 of 3
				// moves the old row 2 to index 1 in both.
				deviceNumberPrases.remove(pos);
                dataList.remove(pos);
                // When the last row goes, the list view is hidden and the no-data message takes
                // its place.
                if(dataList.size()==0){
					if(phoneType==1){
						NodataView.setNoDataShow(FamilyNumberActivity.this, "暂无亲情号码哦");
					}else{
						NodataView.setNoDataShow(FamilyNumberActivity.this, "暂无SOS号码哦");
					}
					family_list_view.setVisibility(View.GONE);
                }
				adapter.notifyDataSetChanged();
				break;
			case 3:
				Toast.makeText(FamilyNumberActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, and a plain
			// Handler does nothing there.
			return false;
		}
	});

	/**
	 * @Description 点击条目进入编辑号码
	 */
	public void listViewItemClickListener(int position) {
        // Type 2 opens the edit mode, and addPhoneAction uses type 1 for adding. Here the parsed
        // record is passed rather than the DevicePhone copy, and no device extra is sent.
        Intent intent=new Intent(this,AddPhoneActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("phoneType",phoneType);
        Bundle bundle=new Bundle();
        bundle.putSerializable("devicePhone",deviceNumberPrases.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
	}

    public void listViewDeleteDataClickListener(int position) {
        loadingDialog.show();
        // A final copy is needed so the anonymous Runnable can capture the position.
        final int pos=position;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the row's id from the background thread by position.
                String res= HttpPostService.getInstance().deleteHealthWatchPhone(dataList.get(pos).getHealthWatchPhoneId(),FamilyNumberActivity.this);
                // An empty or unusable reply posts what 1, so the user sees the generic
                // request-failed toast, not the delete-failed one.
                if(!StringJudgeUtil.isStrOk(res)){
                    handler.sendEmptyMessage(1);
                }else{
                    JsonObject delobj=HtGson.fromJson(res,JsonObject.class);
                    // The delete counts as done only when the reply has a "success" field that is
                    // true; anything else posts what 3.
                    if(delobj!=null&&delobj.get("success")!=null&&
						delobj.get("success").getAsBoolean()){
                             Message message=new Message();
                             message.what=2;
                             message.obj=pos;
                             handler.sendMessage(message);

                    }else{
						handler.sendEmptyMessage(3);
                    }
                }
            }
        }).start();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after returning from the add or edit
		// screen.
		this.addListData();
	}

}
