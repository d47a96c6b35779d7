/*
 * Shows a watch's latest blood-pressure reading, a paged history list and a 90-second measurement
 * countdown. creatView inflates the layout, wires the pull-to-refresh list and the button, and
 * starts the first history load. It must run before any message reaches postHandler, because the
 * handler's callback uses the views that creatView assigns. Network calls run on plain threads and
 * report back to postHandler by code: 0 carries a history page, 1 marks a failed load, 99 starts
 * the countdown and 100 marks a refused start. The countdown runnable ticks every 100 ms on
 * handler and, at zero, reloads page 1 so updateUI can check for the new reading.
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
import com.ht.watch.modle.HealthWatchBloodPressureLog;
import com.ht.watch.ui.circleview.SweepGradientCircleProgressBar;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.DateUtil;
import com.ht.watch.util.HtGson;
import com.ht.watch.watch.MeasureActivity;
import com.ht.watch.watch.adapter.MsBloodPresureAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class MsBloodPresureView implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private SweepGradientCircleProgressBar circleProgressView;
	private TextView rate_value, ms_rate_time, ms_no_data;
	private MeasureActivity context;
	private Button btnMs;
	/**
	 * Created with no looper argument, so ticks posted here run on the thread that built this
	 * view.
	 */
	private Handler handler = new Handler();
	/**
	 * Receives results from the background threads; its callback ends any pull-to-refresh
	 * animation and dismisses the dialog for every code, so code 100, which has no case, does only
	 * that.
	 */
	private Handler postHandler;
	/**
	 * Milliseconds left in the countdown, starting at 90000 and lowered by 100 per tick.
	 */
	private int progress;

	private HealthWatchBloodPressureLog healthWatchBloodPressureLog;
	private PullToRefreshListView ms_heart_list_view;
	private List<HealthWatchBloodPressureLog> dataList;
	private MsBloodPresureAdapter mAdapter;
	/**
	 * History page to request; pulling down resets it to 1 and pulling up adds one.
	 */
	private int page = 1;
	private boolean isMessure = false;
	/**
	 * Set when a measurement starts and cleared by the first non-empty load afterwards, so only
	 * that load checks for a new reading.
	 */
	private boolean isMessureSend = false;
	private Thread startMsThread;
	private LoadingDialog loadingDialog;

	public MsBloodPresureView(Context context,
			HealthWatchBloodPressureLog healthWatchBloodPressureLog) {
		this.context = (MeasureActivity) context;
		this.healthWatchBloodPressureLog = healthWatchBloodPressureLog;
		postHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				ms_heart_list_view.onRefreshComplete();
				loadingDialog.dismiss();
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					updateUI(result);
					break;

				case 1:
					Toast.makeText(MsBloodPresureView.this.context, "请求失败",
							Toast.LENGTH_LONG).show();
					break;
				case 99:
					// The activity-wide flag is checked in onClick before any start, both here and
					// in MsHeatRateView.
					MsBloodPresureView.this.context.setMessure(true);
					isMessure = true;
					isMessureSend = true;
					btnMs.setText("检测中");
					// Matches the bar's max, so the countdown begins from a full arc.
					progress = 1000 * 90;
					handler.postDelayed(runnable, 100);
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
				UZResourcesIDFinder.getResLayoutID("fragment_ms_blood_presure"),
				null);
		circleProgressView = (SweepGradientCircleProgressBar) view
				.findViewById(UZResourcesIDFinder
						.getResIdID("heat_circle_progressbar"));
		// Max and starting progress are both 90000 ms, so the bar reads full before a measurement.
		circleProgressView.setMax(1000 * 90);
		circleProgressView.setProgress(1000 * 90);
		circleProgressView.setArcColors(arcColors);
		btnMs = (Button) view.findViewById(UZResourcesIDFinder
				.getResIdID("start_ms_heart_rate"));
		btnMs.setOnClickListener(new MsClickListener());
		rate_value = (TextView) view.findViewById(UZResourcesIDFinder
				.getResIdID("rate_value"));
		// Shows the reading passed in until page 1 of the history replaces it.
		rate_value.setText(healthWatchBloodPressureLog.getSystolicPressure()
				+ "/" + healthWatchBloodPressureLog.getDiastolicPressure());
		ms_rate_time = (TextView) view.findViewById(UZResourcesIDFinder
				.getResIdID("ms_rate_time"));
		ms_heart_list_view = (PullToRefreshListView) view
				.findViewById(UZResourcesIDFinder
						.getResIdID("ms_heart_list_view"));
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), handled by the two
		// listener methods below.
		ms_heart_list_view.setMode(PullToRefreshBase.Mode.BOTH);
		ms_heart_list_view.setOnRefreshListener(this);
		dataList = new ArrayList<HealthWatchBloodPressureLog>();
		mAdapter = new MsBloodPresureAdapter(dataList, context);
		ms_heart_list_view.setAdapter(mAdapter);
		ms_no_data = (TextView) view.findViewById(UZResourcesIDFinder
				.getResIdID("ms_no_data"));
		refreshListData(true);
		return view;
	}

	/**
	 * 刷新历史检测数据
	 */
	private void refreshListData(final boolean isLoadShow) {
		if (isLoadShow) {
			loadingDialog.show();
		}

		// The HTTP call runs off the handler's thread, and its result comes back through
		// postHandler, where updateUI runs.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String result = HttpPostService.getInstance()
						.findBloodPressureLogList(
								healthWatchBloodPressureLog.getDeviceMd5(),
								page + "");
				// A null or empty body is reported as code 1, which shows a failure toast.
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
		// The body is read as a JSON object whose "data" array is converted into log entries.
		List<HealthWatchBloodPressureLog> resultList = HtGson.fromJson(
				HtGson.fromJson(result, JsonObject.class).get("data")
						.getAsJsonArray(),
				new TypeToken<List<HealthWatchBloodPressureLog>>() {
				});
		if (resultList != null && resultList.size() > 0) {
			// Entries are appended, so page 2 and later pages extend the list rather than replace
			// it.
			dataList.addAll(resultList);
			mAdapter.notifyDataSetChanged();
			// Compares the reading shown before this load with the newest entry. This must run
			// before the page-1 step below replaces the shown reading, or it would compare the
			// newest entry with itself.
			boolean isok = DateUtil.compareDate(
					healthWatchBloodPressureLog.getCreateTime(), dataList.get(0)
							.getCreateTime());
			if (isMessureSend) {
				// A false comparison right after a measurement shows a failure toast.
				if (!isok) {
					Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();

				}
				isMessureSend = false;
			}

			// The first entry of page 1, the newest overall, becomes the shown reading; later pages
			// hold older entries and keep it.
			if (page == 1) {
				healthWatchBloodPressureLog = resultList.get(0);
				rate_value.setText(healthWatchBloodPressureLog.getSystolicPressure()
						+ "/"
						+ healthWatchBloodPressureLog.getDiastolicPressure());
			}
			ms_no_data.setVisibility(View.GONE);
			ms_heart_list_view.setVisibility(View.VISIBLE);
		} else {
			// An empty later page leaves the list as it is; only an empty first page switches to
			// the no-data text.
			if (page == 1) {
				ms_no_data.setVisibility(View.VISIBLE);
				ms_heart_list_view.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// Clearing before the load stops page 1 from being appended after the old rows.
		dataList.clear();
		mAdapter.notifyDataSetChanged();

		refreshListData(false);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		refreshListData(false);
	}

	class MsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isMessure) {
				Toast.makeText(context, "检测中", Toast.LENGTH_SHORT).show();
			} else if (context.isMessure()) {
				Toast.makeText(context, "心率检测中，请稍后重试", Toast.LENGTH_SHORT)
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
			// The label changes once per whole second. Example: 65000 gives (65000 - 60000) / 1000
			// = 5, shown as "01:05"; 9000 gives 9, shown as "00:09".
			if (progress % 1000 == 0) {
				if (progress >= 60000) {
					ms_rate_time.setText("01:" + (progress - 60000) / 1000);
					// Seconds below ten get a leading zero, so 61000 shows "01:01" rather than
					// "01:1".
					if ((progress - 60000) / 1000 < 10) {
						ms_rate_time.setText("01:0" + (progress - 60000) / 1000);
					} else {
						ms_rate_time
								.setText("01:" + (progress - 60000) / 1000);
					}

				} else {
					if (progress / 1000 < 10) {
						ms_rate_time.setText("00:0" + progress / 1000);
					} else {
						ms_rate_time.setText("00:" + progress / 1000);
					}
				}

			}
			circleProgressView.postInvalidate();
			// At zero, the bar and label reset to the full 90 seconds, both flags clear, and page
			// 1 reloads with the dialog so updateUI can check for the new reading.
			if (progress <= 0) {

				circleProgressView.setProgress(90000);
				ms_rate_time.setText("01:30");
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
		startMsThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends type=2 with the value from getDeviceMd5 of the current log; the heart-rate
				// view sends type=1.
				String requestUrl = Contants.up_load_base_url
						+ "healthWatchAction/sendTest" + "?" + "watchMd5="
						+ healthWatchBloodPressureLog.getDeviceMd5()
						+ "&type=2";
				String result = HttpWatchService.getDataFromHttp(requestUrl,
						context);
				// ModuleHelper judges the response: true posts 99 to start the countdown, and
				// false posts 100, which only closes the dialog.
				boolean isOk = new ModuleHelper().dealBloodPreasure(context,
						result);
				if (isOk) {
					postHandler.sendEmptyMessage(99);
				} else {
					postHandler.sendEmptyMessage(100);
				}
			}
		});
		startMsThread.start();
	}
}
