/*
 * Shows one bound watch as a pull-to-refresh page with its step count, heart rate, blood pressure
 * and the time of the last refresh, plus buttons that open other screens for that device.
 * creatView must run first, because it inflates the layout and fills every view field that the
 * other methods use. A refresh (pull-down or upLoadUIData) shows the loading dialog and fetches
 * the latest log on a worker thread. The result is posted to the handler, which stores it in
 * deviceData and redraws through resetUiData. The click listeners read deviceInfo and deviceData
 * to build the extras for each screen they start.
 */
package com.ht.watch.watch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.DeviceData;
import com.ht.watch.modle.HealthWatchBloodPressureLog;
import com.ht.watch.modle.HealthWatchHeartRateLog;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.SetLaylout;
import com.ht.watch.util.SpannableUtil;
import com.ht.watch.util.StringJudgeUtil;
import com.ht.watch.watch.MeasureActivity;
import com.ht.watch.watch.SafeAreaActivity;
import com.ht.watch.watch.SetActivity;
import com.ht.watch.watch.StepActivity;
import com.ht.watch.watch.WatchLocaitonActivity;
import com.ht.watch.watch.WatchTrackActivity;
import com.ht.watch.watch.listener.PagerNeadChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 已经绑定的手环使用的视图
 */
public class BoundWatchView extends WatchView {
    /**
     * Index of this page among the bound watches; updateShow and ChangeFragment compare and offset
     * against it.
     */
    private int pager;//当前是第几个fragment
    private Context context;
    private Device deviceInfo;//当前展示的手环信息
    private TextView step_tv;
    private TextView m_heate_rote;
    private TextView m_blood_ya;
    private TextView time_show_tv;
    private RelativeLayout huo_dong_gui_ji;
    private RelativeLayout an_quan_qu_yu;
    private RelativeLayout ding_wei;
    private RelativeLayout she_zhi;
    private PagerNeadChangeListener listener;
    private ImageView left_fr_iv;
    private ImageView right_fr_iv;
    private LoadingDialog loadingDialog;
    private PullToRefreshScrollView pull_refresh_scroll;
    /**
     * Null until the first successful reply, and replaced only by a later successful one; the
     * measure and step buttons fall back to zero values while it is null.
     */
    private DeviceData deviceData;
    //显示刷新时间的格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private RelativeLayout btn_open_step, btnMessureBlood, btnMessureHeart;
    private RelativeLayout rel_head, rel_center, rel_foot;//用于设置元素大小的RelativeLayout


    /**
     * Stores the inputs but creates no views, so updateShow and upLoadUIData must wait until
     * creatView has run. type is the field inherited from WatchView.
     */
    public BoundWatchView(Device deviceInfo, Context context, int pager, LoadingDialog loadingDialog) {
        this.deviceInfo = deviceInfo;
        this.context = context;
        this.pager = pager;
        this.loadingDialog = loadingDialog;
        type = 1;
    }

    public void setListener(PagerNeadChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置向前和向后的箭头是否显示
     *
     * @param listSize 手环的总数
     */
    public void updateShow(int listSize) {
        // The left arrow is INVISIBLE on the first page, so it keeps its space, while the right
        // arrow is GONE on the last page. With listSize 3: pager 0 shows only the right arrow, 1
        // shows both and 2 shows only the left.
        if (pager > 0) {
            left_fr_iv.setVisibility(View.VISIBLE);
        } else {
            left_fr_iv.setVisibility(View.INVISIBLE);
        }
        if ((listSize - 1) > pager) {
            right_fr_iv.setVisibility(View.VISIBLE);
        } else {
            right_fr_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Built in a field initializer, so it is bound to the Looper of the thread that constructs
     * this view, and its messages run there; the worker thread in upLoadUIData hands results back
     * through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs before the switch so the pull spinner and the loading dialog end on success and
            // on failure alike.
            pull_refresh_scroll.onRefreshComplete();
            loadingDialog.dismiss();
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    // A reply without a "data" object (an error reply, or no JSON) is a failed
                    // request.
                    JsonObject object = HtGson.fromJson(result, JsonObject.class);
                    if (object == null || object.get("data") == null || !object.get("data").isJsonObject()) {
                        Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Only a reply that passed the check above replaces deviceData; after a failed
                    // request the previous values stay on screen.
                    deviceData = HtGson.fromJson(object.get("data")
                            .getAsJsonObject(), DeviceData.class);
                    resetUiData();
                    break;
                case 1:
                    Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; the plain Handler
            // built here adds nothing there.
            return false;
        }
    });

    /**
     * 当数据请求成功后，重新设置显示数据
     */
    private void resetUiData() {
        // The step count is shown as it comes. Heart rate falls back to 0bpm when its log is null
        // or its value fails StringJudgeUtil.isStrOk. Blood pressure needs both values to pass, so
        // a reading with systolic "120" and an empty diastolic shows 0/0mmHg.
        if (deviceData != null) {
            step_tv.setText(SpannableUtil.createStep(context, deviceData.getHealthWatchStepLog() + ""));
            if (deviceData.getHealthWatchHeartRateLog() != null) {
                if (StringJudgeUtil.isStrOk(deviceData.getHealthWatchHeartRateLog()
                        .getHeartRateNum())) {
                    m_heate_rote.setText(deviceData.getHealthWatchHeartRateLog()
                            .getHeartRateNum() + "bpm");
                } else {
                    m_heate_rote.setText("0" + "bpm");
                }
            } else {
                m_heate_rote.setText("0" + "bpm");
            }
            if (deviceData.getHealthWatchBloodPressureLog() != null) {
                if (StringJudgeUtil
                        .isStrOk(deviceData.getHealthWatchBloodPressureLog()
                                .getSystolicPressure())
                        && StringJudgeUtil.isStrOk(deviceData
                        .getHealthWatchBloodPressureLog()
                        .getDiastolicPressure())) {
                    m_blood_ya.setText(deviceData
                            .getHealthWatchBloodPressureLog()
                            .getSystolicPressure()
                            + "/"
                            + deviceData.getHealthWatchBloodPressureLog()
                            .getDiastolicPressure() + "mmHg");
                } else {
                    m_blood_ya.setText("0" + "/" + "0" + "mmHg");
                }
            } else {
                m_blood_ya.setText("0" + "/" + "0" + "mmHg");
            }
            // Stamps the time of this refresh on the device, not a time taken from the data.
            time_show_tv.setText(dateFormat.format(new Date()));
        }
    }

    @Override
    public View creatView() {
        // The layout is looked up by name through UZResourcesIDFinder rather than through a
        // generated R id.
        View fragment_view = LayoutInflater.from(context).inflate(UZResourcesIDFinder.getResLayoutID("fragment_bound_watch"), null);
        initView(fragment_view);
        setUIData();
        return fragment_view;
    }

    private void initView(View view) {
        btn_open_step = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("btn_open_step"));
        btn_open_step.setOnClickListener(new StepListener());
        btnMessureBlood = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("btn_push_messure_blood"));
        btnMessureBlood.setOnClickListener(new MessuerBlood());
        btnMessureHeart = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("btn_push_messure_heart"));
        btnMessureHeart.setOnClickListener(new MessureHeart());
        left_fr_iv = (ImageView) view.findViewById(UZResourcesIDFinder.getResIdID("left_fr_iv"));
        right_fr_iv = (ImageView) view.findViewById(UZResourcesIDFinder.getResIdID("right_fr_iv"));
        // Offsets of -1 and +1 are added to pager in ChangeFragment to pick the neighbouring page.
        left_fr_iv.setOnClickListener(new ChangeFragment(-1));
        right_fr_iv.setOnClickListener(new ChangeFragment(1));
        step_tv = (TextView) view.findViewById(UZResourcesIDFinder.getResIdID("step_tv"));
        m_heate_rote = (TextView) view.findViewById(UZResourcesIDFinder.getResIdID("m_heate_rote"));
        m_blood_ya = (TextView) view.findViewById(UZResourcesIDFinder.getResIdID("m_blood_ya"));
        time_show_tv = (TextView) view.findViewById(UZResourcesIDFinder.getResIdID("time_show_tv"));
        huo_dong_gui_ji = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("huo_dong_gui_ji"));
        an_quan_qu_yu = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("an_quan_qu_yu"));
        ding_wei = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("ding_wei"));
        she_zhi = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("she_zhi"));
        // The numbers 1 to 4 select the screen to open in PushListener.onClick; a new option needs
        // a matching case there.
        huo_dong_gui_ji.setOnClickListener(new PushListener(1));
        an_quan_qu_yu.setOnClickListener(new PushListener(2));
        ding_wei.setOnClickListener(new PushListener(3));
        she_zhi.setOnClickListener(new PushListener(4));
        pull_refresh_scroll = (PullToRefreshScrollView) view.findViewById(UZResourcesIDFinder.getResIdID("pull_refresh_scroll"));
        // With only PULL_FROM_START enabled, only onPullDownToRefresh is ever called.
        pull_refresh_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_refresh_scroll.setOnRefreshListener(new ScrollRefreshListener());
        rel_foot = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("rel_foot"));
        rel_head = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("rel_head"));
        rel_center = (RelativeLayout) view.findViewById(UZResourcesIDFinder.getResIdID("rel_center"));
        SetLaylout.setRel1(context, rel_head);
        SetLaylout.setRel2(context, rel_center);
        SetLaylout.setRel3(context, rel_foot);
    }

    class ScrollRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // A pull-down runs the same request as any other caller, so the loading dialog is
            // shown as well as the pull spinner.
            upLoadUIData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        }
    }

    /**
     * 当第一次显示的时候设置显示的数据
     */
    private void setUIData() {
        // Zero placeholders so the page reads as empty before any request completes; resetUiData
        // overwrites them.
        step_tv.setText(SpannableUtil.createStep(context, 0 + ""));
        m_heate_rote.setText("0bpm");
        m_blood_ya.setText("0" + "/" + "0" + "mmHg");
        time_show_tv.setText(dateFormat.format(new Date()));
    }

    /**
     * 造一个血压对象
     */
    private HealthWatchBloodPressureLog getHealthWatchBloodPressureLog() {
        // A log from the server is passed on only when it has a non-empty id. Otherwise a
        // placeholder is built with the current time, this device's md5 and "0" for both
        // pressures, so MeasureActivity always gets a non-null log.
        HealthWatchBloodPressureLog blood = deviceData == null ? null : deviceData.getHealthWatchBloodPressureLog();
        if (blood == null || blood.getHealthWatchBloodPressureLogId() == null ||
                blood.getHealthWatchBloodPressureLogId().length() == 0) {
            blood = new HealthWatchBloodPressureLog();
            blood.setCreateTime(new Date());
            blood.setDeviceMd5(deviceInfo.getDeviceMd5());
            blood.setDiastolicPressure("0");
            blood.setSystolicPressure("0");
        }
        return blood;
    }

    /**
     * Works the same way for heart rate: a placeholder with heart rate "0" replaces a log that is
     * missing or has a null or empty id.
     */
    private HealthWatchHeartRateLog getHealthWatchHeartRateLog() {
        HealthWatchHeartRateLog blood = deviceData == null ? null : deviceData.getHealthWatchHeartRateLog();
        if (blood == null || blood.getHealthWatchHeartRateId() == null ||
                blood.getHealthWatchHeartRateId().length() == 0) {
            blood = new HealthWatchHeartRateLog();
            blood.setCreateTime(new Date());
            blood.setDeviceMd5(deviceInfo.getDeviceMd5());
            blood.setHeartRateNum("0");
        }
        return blood;
    }

    /**
     * MessuerBlood测量血压
     */
    class MessuerBlood implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Casts context to Activity, so this view must be built with an Activity context or
            // the click throws ClassCastException; StepListener and PushListener call
            // startActivity on context directly.
            Intent intent = new Intent(context, MeasureActivity.class);
            // "pager" selects the opening tab in MeasureActivity: 1 (blood pressure) here, 0
            // (heart rate) in MessureHeart. Both logs are always sent.
            intent.putExtra("pager", 1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("healthWatchBloodPressureLog",
                    getHealthWatchBloodPressureLog());
            bundle.putSerializable("healthWatchHeartRateLog",
                    getHealthWatchHeartRateLog());
            intent.putExtras(bundle);
            ((Activity) context).startActivity(intent);
        }

    }

    /**
     * MessureHeart测量心率
     */
    class MessureHeart implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, MeasureActivity.class);
            // Opens MeasureActivity on the heart rate tab, with the same two logs as MessuerBlood.
            intent.putExtra("pager", 0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("healthWatchBloodPressureLog",
                    getHealthWatchBloodPressureLog());
            bundle.putSerializable("healthWatchHeartRateLog",
                    getHealthWatchHeartRateLog());
            intent.putExtras(bundle);
            ((Activity) context).startActivity(intent);
        }

    }

    /**
     * 开启计步界面
     */
    class StepListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, StepActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", deviceInfo);
            // Sends 0 while deviceData is null, that is, before the first successful refresh.
            bundle.putLong("healthWatchStepLog", deviceData == null ? 0 : deviceData.getHealthWatchStepLog());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }

    /**
     * 监听component被点击
     */
    class PushListener implements View.OnClickListener {
        /**
         * Shadows the type field inherited from WatchView; inside this class type means the
         * selected screen, not the outer value.
         */
        private int type;

        public PushListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            Bundle bundle;
            // Every case sends the same "device" extra and differs only in the Activity started;
            // any value other than 1 to 4 does nothing.
            switch (type) {
                case 1:
                    intent = new Intent(context, WatchTrackActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("device", deviceInfo);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(context, SafeAreaActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("device", deviceInfo);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(context, WatchLocaitonActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("device", deviceInfo);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(context, SetActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("device", deviceInfo);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 到上一个或者下一个fragment
     */
    class ChangeFragment implements View.OnClickListener {
        /**
         * With -1 on the left arrow and +1 on the right, pager 2 requests page 1 or page 3.
         */
        private int change;//到前一个或者到下一个，通过正负值来确定

        public ChangeFragment(int change) {
            this.change = change;
        }

        @Override
        public void onClick(View v) {
            // listener must have been set through setListener before the first arrow click. The
            // index is not clamped here; it relies on updateShow hiding each arrow that has no
            // neighbouring page on its side.
            listener.pagerChangeTo(pager + change);
        }

    }

    /**
     * 向后台请求手环的最新数据
     */
    public void upLoadUIData() {
        // Shown on the calling thread before the worker starts; each reply path in the handler
        // dismisses it.
        loadingDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The network call runs on this worker thread, and views are touched only through
                // the handler.
                String resultStr = HttpPostService.getInstance()
                        .getWatchLastLog(deviceInfo.getDeviceMd5());
                // A null or empty reply becomes message 1, which only shows the failure toast. Any
                // other text goes out as message 0, and the handler decides whether it holds
                // usable data.
                if (resultStr == null || resultStr.length() == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = resultStr;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
