/*
 * Shows a fixed three-row settings list for one watch, passed in as the "device" extra, and routes
 * each tap by the row's type code. Types 1 and 2 open FamilyNumberActivity with the same device
 * and a "phoneType" extra equal to the type, and type 3 unbinds the watch. Unbinding runs the HTTP
 * call on a worker thread and hands the reply to a main-thread Handler. That handler closes the
 * loading dialog, shows a toast, and finishes the screen only when the reply reports success.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ht.watch.action.ActionController;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.http.HttpWatchService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.SetData;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.SharePreferenceUtil;
import com.ht.watch.util.StringJudgeUtil;
import com.ht.watch.watch.adapter.SetAdapter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends Activity implements AdapterView.OnItemClickListener {

    private LoadingDialog  loadingDialog;
    /**
     * Read once in onCreate and used by both the row intents and the unbind request, so it must be
     * set before any row is tapped.
     */
    private Device         device;

    private ListView       set_List_view;
    private SetAdapter     mAdapter;
    private List<SetData>  dataList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("activity_set"));
        // Expects the caller to put a Serializable Device under "device"; the cast assumes that
        // type.
        device = (Device) getIntent().getSerializableExtra("device");
        initView();
        // Registers this screen with the shared ActionController after the views are built.
        ActionController.getInstance().setInActivitys(this);
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        set_List_view = (ListView) findViewById(UZResourcesIDFinder.getResIdID("set_List_view"));
        set_List_view.setOnItemClickListener(this);
        // The adapter holds dataList by reference, so rows added later in addListData appear once
        // notifyDataSetChanged is called.
        dataList = new ArrayList<>();
        mAdapter = new SetAdapter(this, dataList);
        set_List_view.setAdapter(mAdapter);
        addListData();
    }

    /**
     * Each row pairs a label and a drawable looked up by name with a type code. onItemClick
     * switches on that code rather than on the row position, so reordering the rows keeps their
     * actions.
     */
    private void addListData() {
        dataList.add(new SetData("亲情号码",
                                 UZResourcesIDFinder.getResDrawableID("qinqing"),
                                 1));
        dataList.add(new SetData("SOS紧急联系名单",
                                 UZResourcesIDFinder.getResDrawableID("sos"),
                                 2));
        dataList.add(new SetData("解绑设备",
                                 UZResourcesIDFinder.getResDrawableID("jiebang"),
                                 3));
        mAdapter.notifyDataSetChanged();
    }

    public void leftBtnAction(final View view) {
        finish();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
            final View view,
            final int position,
            final long id) {
        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        // Example: tapping the second row reads type 2 and opens FamilyNumberActivity with
        // phoneType 2 and the same device.
        switch (dataList.get(position).getType()) {
            case 1:
                intent = new Intent(SetActivity.this,
                        FamilyNumberActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("phoneType", 1);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(SetActivity.this,
                        FamilyNumberActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("phoneType", 2);
                startActivity(intent);
                break;
            case 3:
                unBoundWatch();
                break;

            default:
                break;
        }
    }

    /**
     * Created during construction on the main thread, so it binds to the main Looper and runs the
     * callback where the dialog and toasts may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {

                                @Override
                                public boolean handleMessage(
                                                             final Message msg) {
                                    // Closed first so the dialog goes away on every outcome,
                                    // success or failure.
                                    loadingDialog.dismiss();
                                    if (msg.what == 0) {
                                        Toast.makeText(SetActivity.this,
                                                "解绑失败", Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        String result = (String) msg.obj;
                                        JsonObject jso = HtGson
                                                .fromJson(result,
                                                        JsonObject.class);
                                        // An unparseable body, a missing "success" key or a false
                                        // value all lead to the failure toast.
                                        if (jso != null
                                                && jso.get("success") != null
                                                && jso.get("success")
                                                        .getAsBoolean()) {
                                            Toast.makeText(SetActivity.this,
                                                    "解绑成功", Toast.LENGTH_LONG)
                                                    .show();
                                            // Leaves the settings screen only after a successful
                                            // unbind; failures keep it open for another try.
                                            finish();
                                        } else {
                                            Toast.makeText(SetActivity.this,
                                                    "解绑失败", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                    // Returning false lets the Handler's own handleMessage run as
                                    // well; no override of it exists here.
                                    return false;
                                }
                            });

    private void unBoundWatch() {
        // Shown on the main thread before the worker starts; the handler callback dismisses it.
        loadingDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Sends the device's MD5 value, the user id stored through SharePreferenceUtil and
                // a token from HttpWatchService. This blocking network call is why it runs off the
                // main thread.
                String result = HttpPostService.getInstance()
                        .unbindDevice(device.getDeviceMd5(),
                                new SharePreferenceUtil(SetActivity.this)
                                        .getSqUserId(),
                                HttpWatchService.getToken(SetActivity.this));
                // A reply that StringJudgeUtil.isStrOk rejects is posted as what 0, the failure
                // path, without being parsed.
                if (!StringJudgeUtil.isStrOk(result)) {
                    handler.sendEmptyMessage(0);
                } else {
                    Message message = new Message();
                    // what 1 marks a reply body carried in obj, to be parsed on the main thread.
                    message.what = 1;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
