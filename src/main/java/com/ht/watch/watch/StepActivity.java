/*
 * Shows a watch's step total with a derived distance and energy, plus a paged list of step log
 * entries fetched for the device. A pull-down refresh resets to page 1, and a pull-up asks for the
 * next page. Both run the request on a worker thread that posts the reply to a main-thread
 * Handler. The handler ends the refresh animation, closes the dialog and parses the "data" array.
 * It then passes the rows to updateUi, which reads the shared page field to decide whether to
 * replace rows, append them, or show an empty state.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.HealthWatchStepLog;
import com.ht.watch.ui.NodataView;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.SpannableUtil;
import com.ht.watch.util.StringJudgeUtil;
import com.ht.watch.watch.adapter.StepAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class StepActivity extends Activity {

    private StepAdapter                     adapter;
    private List<HealthWatchStepLog>        dataList;
    private LoadingDialog                   loadingDialog;
    private PullToRefreshListView           listView;

    /**
     * Current page number, starting at 1. The refresh listener and onResume write it; the worker
     * thread that builds the request and updateUi both read it.
     */
    private int                             page = 1;
    private Device                          device;
    private TextView                        tv_step, tv_energy, tv_meter;
    /**
     * Step count shown at the top, taken from the intent; it is 0 when the extra is absent.
     */
    private long                            healthWatchStepLog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("activity_step"));
        device = (Device) getIntent().getSerializableExtra("device");
        healthWatchStepLog = getIntent().getLongExtra("healthWatchStepLog", 0);
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(UZResourcesIDFinder.getResIdID("step_list_view"));
        dataList = new ArrayList<HealthWatchStepLog>();
        // The adapter holds dataList by reference, so updateUi edits the list in place and then
        // notifies.
        adapter = new StepAdapter(dataList, this);
        listView.setAdapter(adapter);

        tv_step = (TextView) findViewById(UZResourcesIDFinder.getResIdID("tv_step"));
        tv_energy = (TextView) findViewById(UZResourcesIDFinder.getResIdID("tv_energy"));
        tv_meter = (TextView) findViewById(UZResourcesIDFinder.getResIdID("tv_meter"));

        tv_step.setText(healthWatchStepLog + "");
        // Example: 1000 steps gives 1000 × 0.6 = 600 meters. The value is rounded up to a whole
        // number before SpannableUtil.createString attaches the suffix string.
        tv_meter.setText(SpannableUtil.createString(this, getMeter(healthWatchStepLog).setScale(0, RoundingMode.UP) + "", "米"));
        // Energy is derived from distance, so 1000 steps gives 600 × 0.18 = 108, also rounded up
        // to a whole number.
        tv_energy.setText(SpannableUtil.createString(this, getEnergy(healthWatchStepLog).setScale(0, RoundingMode.UP) + "", "卡"));

        // BOTH enables pull-down and pull-up, which map to the two callbacks of RefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new RefreshListener());

        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Distance is steps times a fixed 0.6 per step. It is left unrounded so each caller chooses
     * the scale.
     */
    private BigDecimal getMeter(long step) {
        BigDecimal meter = new BigDecimal(step);
        BigDecimal meter_step = new BigDecimal(0.6);
        return meter.multiply(meter_step);
    }

    /**
     * Uses the unrounded distance, so rounding happens only once, at display time.
     */
    private BigDecimal getEnergy(long step) {
        BigDecimal meter = getMeter(step);
        BigDecimal meter_step = new BigDecimal(0.18);
        return meter.multiply(meter_step);
    }

    public void leftBtnAction(final View v) {
        finish();
    }

    class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            page = 1;
            // Passes false because the pull-to-refresh view shows its own progress; the dialog is
            // kept for the onResume load.
            getData(false);
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            // Moves to the next page before the request. updateUi relies on page not being 1 to
            // append rows instead of replacing them.
            page++;
            getData(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume with the dialog shown, so the rows are replaced
        // rather than a page already shown appended again.
        page = 1;
        getData(true);
    }

    private void getData(boolean isShow) {

        if (isShow) {
            loadingDialog.show();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads page when the worker runs, so the value the caller set just before getData
                // is what gets sent, as a string.
                String result = HttpPostService.getInstance()
                        .findStepLogList(device.getDeviceMd5(), page + "");

                // Blank or rejected replies are posted as what 0 and only produce the failure
                // toast.
                if (!StringJudgeUtil.isStrOk(result)) {
                    handler.sendEmptyMessage(0);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created on the main thread during construction, so the callback runs on the main Looper
     * where the list and toasts can be updated.
     */
    private Handler handler = new Handler(new Handler.Callback() {

                                @Override
                                public boolean handleMessage(
                                                             final Message msg) {
                                    // Called on both outcomes so neither pull gesture leaves the
                                    // refresh header spinning.
                                    listView.onRefreshComplete();
                                    loadingDialog.dismiss();
                                    if (msg.what == 0) {
                                        Toast.makeText(StepActivity.this,
                                                "请求失败", Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        String result = (String) msg.obj;
                                        JsonObject obj = HtGson
                                                .fromJson(result,
                                                        JsonObject.class);
                                        if (obj != null
                                                && obj.get("success") != null
                                                && obj.get("success")
                                                        .getAsBoolean()) {
                                            // Reached only when "success" is true; the "data"
                                            // element is then read as an array of
                                            // HealthWatchStepLog.
                                            List<HealthWatchStepLog> resultList = HtGson
                                                    .fromJson(obj.get("data")
                                                            .getAsJsonArray(),
                                                            new TypeToken<List<HealthWatchStepLog>>() {
                                                            });
                                            updateUi(resultList);
                                        } else {
                                            Toast.makeText(StepActivity.this,
                                                    "请求失败", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                    return false;
                                }
                            });

    private void updateUi(List<HealthWatchStepLog> resultList) {
        // Example: page 1 with no rows hides the list behind the no-data view. Page 3 with no rows
        // keeps the current rows and only shows a toast.
        if (resultList.size() == 0 && page == 1) {
            NodataView.setNoDataShow(this, "暂无运动记录哦");
            listView.setVisibility(View.GONE);
        } else if (page != 1 && resultList.size() == 0) {
            Toast.makeText(this, "无更多数据", Toast.LENGTH_LONG).show();
        } else {
            // Page 1 replaces the rows, so a pull-down or resume does not duplicate them; later
            // pages are added after the existing rows.
            if (page == 1) {
                dataList.clear();
            }
            dataList.addAll(resultList);
            adapter.notifyDataSetChanged();
        }
    }
}
