/*
 * Shows a watch's latest heart rate, a paged history list and a 60-second measurement countdown,
 * following the same flow as the blood-pressure view. The constructor builds postHandler, and
 * creatView then inflates the layout, wires the button and the pull-to-refresh list and starts the
 * first load, so the views exist before any message arrives. Background threads fetch history or
 * send the start request and reply with codes 0 (history body), 1 (failed load), 99 (countdown
 * start) or 100 (refused start, which falls to default). Each countdown tick runs on handler every
 * 100 ms, and reaching zero resets the UI and reloads page 1.
 */
package com.ht.watch.watch.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ht.watch.ModuleHelper;
import com.ht.watch.comm.Contants;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.http.HttpWatchService;
import com.ht.watch.modle.HealthWatchHeartRateLog;
import com.ht.watch.ui.circleview.SweepGradientCircleProgressBar;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.DateUtil;
import com.ht.watch.util.HtGson;
import com.ht.watch.watch.MeasureActivity;
import com.ht.watch.watch.adapter.MsHeartRoteAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class MsHeatRateView implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private SweepGradientCircleProgressBar circleProgressView;
	private TextView rate_value, ms_rate_time, ms_no_data;
	private MeasureActivity context;
	private Button btnMs;
	private Handler handler = new Handler();
	private Handler postHandler;
	/**
	 * Remaining countdown in milliseconds: 60000 at the start, minus 100 per tick, so 600 ticks in
	 * all.
	 */
	private int progress;

	private HealthWatchHeartRateLog healthWatchHeartRateLog;
	private PullToRefreshListView ms_heart_list_view;
	private List<HealthWatchHeartRateLog> dataList;
	private MsHeartRoteAdapter mAdapter;
	private int page = 1;
	private boolean isMessure = false;
	/**
	 * True from a successful start until the first non-empty history load after it, which checks
	 * whether a new reading came in.
	 */
	private boolean isMessureSend = false;
	private LoadingDialog loadingDialog;
	/**
	 * Holds only the most recent start-request thread.
	 */
	private Thread sendMsHeartThread;

	public MsHeatRateView(Context context,
			HealthWatchHeartRateLog healthWatchHeartRateLog) {
		this.context = (MeasureActivity) context;
		this.healthWatchHeartRateLog = healthWatchHeartRateLog;
		postHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				// These two calls run for every message code, so both loading paths and a refused
				// start all end the spinner and the dialog.
				ms_heart_list_view.onRefreshComplete();
				loadingDialog.dismiss();
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					updateUI(result);
					break;

				case 1:
					Toast.makeText(MsHeatRateView.this.context, "请求失败",
							Toast.LENGTH_LONG).show();
					break;
				case 99:
					// Setting the activity flag makes onClick in either measurement view refuse to
					// start until this countdown ends.
					MsHeatRateView.this.context.setMessure(true);
					isMessure = true;
					isMessureSend = true;
					btnMs.setText("检测中");
					// Matches the bar's max of 60000 set in creatView.
					progress = 1000 * 60;
					handler.postDelayed(runnable, 100);
					break;
				default:
					break;
				}

				return false;
			}
		});
		loadingDialog = new LoadingDialog(context);
	}

	int[] arcColors = {
			Color.parseColor("#e83828"),
			Color.parseColor("#e83828"),
			Color.parseColor("#f19015"),
			Color.parseColor("#faee00"),
			Color.parseColor("#faee00"),
			Color.parseColor("#faee00"),
			Color.parseColor("#faee00"),
			Color.parseColor("#f19015"),
			Color.parseColor("#e83828"),
			Color.parseColor("#e83828")

	};

	public View creatView() {
		View view = LayoutInflater.from(context).inflate(
				UZResourcesIDFinder.getResLayoutID("fragment_ms_heat_rate"),
				null);
		circleProgressView = (SweepGradientCircleProgressBar) view
				.findViewById(UZResourcesIDFinder
						.getResIdID("heat_circle_progressbar"));
		circleProgressView.setMax(1000 * 60);
		circleProgressView.setProgress(1000 * 60);
		circleProgressView.setArcColors(arcColors);
		btnMs = (Button) view.findViewById(UZResourcesIDFinder
				.getResIdID("start_ms_heart_rate"));
		btnMs.setOnClickListener(new MsClickListener());
		rate_value = (TextView) view.findViewById(UZResourcesIDFinder
				.getResIdID("rate_value"));
		// Heart rate from the log passed in, shown until page 1 of the history replaces it.
		rate_value.setText(healthWatchHeartRateLog.getHeartRateNum());
		ms_rate_time = (TextView) view.findViewById(UZResourcesIDFinder
				.getResIdID("ms_rate_time"));

		ms_heart_list_view = (PullToRefreshListView) view
				.findViewById(UZResourcesIDFinder
						.getResIdID("ms_heart_list_view"));
		// BOTH lets a pull down reload from page 1 and a pull up fetch the next page.
		ms_heart_list_view.setMode(PullToRefreshBase.Mode.BOTH);
		ms_heart_list_view.setOnRefreshListener(this);
		dataList = new ArrayList<HealthWatchHeartRateLog>();
		mAdapter = new MsHeartRoteAdapter(dataList, context);
		ms_heart_list_view.setAdapter(mAdapter);
		ms_no_data = (TextView) view.findViewById(UZResourcesIDFinder
				.getResIdID("ms_no_data"));
		refreshListData(true);

		return view;
	}

	/**
	 * 刷新历史结果
	 */
	private void refreshListData(final boolean isLoadShow) {
		if (isLoadShow) {
			loadingDialog.show();
		}
		// Network work stays off the handler's thread, and the result returns through postHandler
		// before any view changes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpPostService.getInstance()
						.findHeartRateLogList(
								healthWatchHeartRateLog.getDeviceMd5(),
								page + "");
				// Any non-empty body goes to updateUI as code 0; a null or empty one becomes code
				// 1.
				if (result != null && result.length() != 0) {
					Message m = new Message();
					m.what = 0;
					m.obj = result;
					postHandler.sendMessage(m);

				} else {
					postHandler.sendEmptyMessage(1);
				}

			}
		}).start();

	}

	private void updateUI(String result) {
		// Reads the "data" array of the JSON body as a list of heart-rate log entries.
		List<HealthWatchHeartRateLog> resultList = HtGson.fromJson(
				HtGson.fromJson(result, JsonObject.class).get("data")
						.getAsJsonArray(),
				new TypeToken<List<HealthWatchHeartRateLog>>() {
				});
		if (resultList.size() > 0) {
			dataList.addAll(resultList);
			mAdapter.notifyDataSetChanged();

			// This runs before the page-1 step replaces healthWatchHeartRateLog, so the old
			// reading is compared with the newest entry.
			boolean isok = DateUtil.compareDate(
					healthWatchHeartRateLog.getCreateTime(), dataList.get(0)
							.getCreateTime());
			if (isMessureSend) {
				// Only the first non-empty load after a measurement can warn, since the flag is
				// cleared right after.
				if (!isok) {
					Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				}
				isMessureSend = false;
			}
			// The first entry of page 1, the newest overall, becomes the displayed rate; later pages
			// hold older entries and keep it.
			if (page == 1) {
				healthWatchHeartRateLog = resultList.get(0);
				rate_value.setText(healthWatchHeartRateLog.getHeartRateNum());
			}
			ms_no_data.setVisibility(View.GONE);
			ms_heart_list_view.setVisibility(View.VISIBLE);
		} else if (page == 1) {
			ms_no_data.setVisibility(View.VISIBLE);
			ms_heart_list_view.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// Cleared first because updateUI appends each page to dataList.
		dataList.clear();
		mAdapter.notifyDataSetChanged();

		refreshListData(false);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number rises before the request, so the request asks for the following page.
		page++;
		refreshListData(false);
	}

	class MsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Two guards: this view's own countdown first, then the activity flag set by either
			// measurement view.
			if (isMessure) {
				Toast.makeText(context, "检测中", Toast.LENGTH_SHORT).show();
			} else if (context.isMessure()) {
				Toast.makeText(context, "血压检测中，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			} else {
				startMsThread();

			}

		}

	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			progress = progress - 100;
			circleProgressView.setProgress(progress);
			// The label updates once per whole second. Example: 9000 ms gives 9 and shows "00:09",
			// and 42000 ms shows "00:42". A full 60000 never shows here, because the first tick
			// already lowers it to 59900.
			if (progress % 1000 == 0) {
				if (progress / 1000 < 10) {
					ms_rate_time.setText("00:0" + progress / 1000);
				} else {
					ms_rate_time.setText("00:" + progress / 1000);
				}

			}
			circleProgressView.postInvalidate();
			// Reset path: full bar, "01:00" label, flags cleared, pending ticks removed, and a
			// fresh page-1 load with the dialog.
			if (progress <= 0) {

				circleProgressView.setProgress(60000);
				ms_rate_time.setText("01:00");
				isMessure = false;
				context.setMessure(false);
				btnMs.setText("开始检测");
				circleProgressView.postInvalidate();
				handler.removeCallbacks(runnable);
				page = 1;
				dataList.clear();
				refreshListData(true);

			} else {

				handler.postDelayed(this, 100);
			}
		}
	};

	private void startMsThread() {
		loadingDialog.show();
		sendMsHeartThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses type=1 here and type=2 in the blood-pressure view, with the value from
				// getDeviceMd5 of the current log.
				String requestUrl = Contants.up_load_base_url
						+ "healthWatchAction/sendTest" + "?" + "watchMd5="
						+ healthWatchHeartRateLog.getDeviceMd5() + "&type=1";
				String result = HttpWatchService.getDataFromHttp(requestUrl,
						context);
				// ModuleHelper judges the response: true posts 99 to start the countdown, and
				// false posts 100.
				boolean isOk = new ModuleHelper().dealHeartRate(context, result);
				if (isOk) {
					postHandler.sendEmptyMessage(99);
				} else {
					postHandler.sendEmptyMessage(100);
				}
			}
		});
		sendMsHeartThread.start();
	}
}
