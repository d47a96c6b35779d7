/*
 * Shows heart-rate and blood-pressure records as two pages of a ViewPager, each built from a log
 * object passed in the starting Intent. A radio group mirrors the pager, and both listeners write
 * the pager field with the current page index. alertSetAciton reads that field to choose between
 * the heart-rate and the blood-pressure threshold dialog. A blood-pressure result goes to
 * setBloodThread, which builds a request URL on a worker thread. The handler's message 0 hands a
 * reply string to ModuleHelper.dealBloodSet, and message 1 shows a failure toast.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.watch.ModuleHelper;
import com.ht.watch.action.ActionController;
import com.ht.watch.modle.HealthWatchBloodPressureLog;
import com.ht.watch.modle.HealthWatchHeartRateLog;
import com.ht.watch.watch.dialog.SetBloodDialog;
import com.ht.watch.watch.dialog.SetHeartRateDialog;
import com.ht.watch.watch.dialog.listener.SetBloodListener;
import com.ht.watch.watch.dialog.listener.SetHeartRateListener;
import com.ht.watch.watch.fragment.MsBloodPresureView;
import com.ht.watch.watch.fragment.MsHeatRateView;
import com.ht.watch.watch.pageradapter.MeasurePagerAdapter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class MeasureActivity extends Activity {
	private RadioGroup radioGroup;
	private RadioButton radioButton1,radioButton2;
	private ViewPager viewPager;
	/**
	 * Current page index: 0 is heart rate, 1 is blood pressure, and -1 when no starting page was
	 * given.
	 */
	private int pager;
	/**
	 * Page order is fixed by addPagerView: index 0 is the heart-rate view and index 1 the
	 * blood-pressure view, matching the two radio buttons.
	 */
	private List<View> viewList;
	private MeasurePagerAdapter pagerAdapter;
	private TextView right_watch_set;
	/**
	 * Created on the main thread, so the ModuleHelper call and the toast run where UI work is
	 * allowed.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case 0:
					String res=(String)msg.obj;
					ModuleHelper dealerModuleHelper=new ModuleHelper();
					dealerModuleHelper.dealBloodSet(MeasureActivity.this,res);
					break;
				case 1:
					Toast.makeText(MeasureActivity.this,"设置失败",Toast.LENGTH_LONG).show();
					break;


			}
			return false;
		}
	});

	/**
	 * Set to false in onCreate and otherwise only read or changed through isMessure and
	 * setMessure.
	 */
	private boolean isMessure;

    private HealthWatchHeartRateLog healthWatchHeartRateLog;
    private HealthWatchBloodPressureLog healthWatchBloodPressureLog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(UZResourcesIDFinder.getResLayoutID("activity_ms_blood_presure"));
		this.isMessure=false;
		this.initView();
		// Registers this activity with the shared ActionController.
		ActionController.getInstance().setInActivitys(this);
	}

	/**
	 * @Description  初始化界面
	 */
	private void initView(){
		 viewPager=(ViewPager) this.findViewById(UZResourcesIDFinder.getResIdID("view_pager"));
		 viewPager.setOnPageChangeListener(new MpagerChangeListener());
	     viewList=new ArrayList<View>();
	     pagerAdapter = new MeasurePagerAdapter(viewList);
	     viewPager.setAdapter(pagerAdapter);

		radioGroup=(RadioGroup) this.findViewById(UZResourcesIDFinder.getResIdID("ac_radio_group"));
		radioGroup.setOnCheckedChangeListener(new McheckedChangeListener());
		radioButton1=(RadioButton) this.findViewById(UZResourcesIDFinder.getResIdID("m_radido_1"));
		radioButton2=(RadioButton) this.findViewById(UZResourcesIDFinder.getResIdID("m_radido_2"));

		Intent intent=this.getIntent();
        // Each log is null if its extra is missing, and it is passed to its page view as it is.
        healthWatchHeartRateLog=(HealthWatchHeartRateLog)intent.getSerializableExtra("healthWatchHeartRateLog");
        healthWatchBloodPressureLog=(HealthWatchBloodPressureLog)intent.getSerializableExtra("healthWatchBloodPressureLog");
		right_watch_set=(TextView) this.findViewById(UZResourcesIDFinder.getResIdID("right_watch_set"));

         // The pages must be added before setChecked selects one, and after the logs are read so
         // the views get them.
         this.addPagerView();
		 this.setChecked();
	}


	private void setChecked(){
		// With no "pager" extra the value is -1, the switch checks neither radio button, and
		// alertSetAciton will treat the screen as the blood-pressure page.
		int mPage=this.getIntent().getIntExtra("pager",-1);
		this.pager=mPage;
		this.viewPager.setCurrentItem(mPage);
		switch (mPage) {
		case 0:
			this.radioButton1.setChecked(true);
			this.viewPager.setCurrentItem(0);
			right_watch_set.setVisibility(View.GONE);
			break;
		case 1:
			this.radioButton2.setChecked(true);
			this.viewPager.setCurrentItem(1);
			right_watch_set.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * @Description   初始化pagerview
	 */
	private void addPagerView(){
		MsHeatRateView msHeatRateView=new MsHeatRateView(this,healthWatchHeartRateLog);
		viewList.add(msHeatRateView.creatView());
		MsBloodPresureView msBloodPresureView=new MsBloodPresureView(this,healthWatchBloodPressureLog);
		viewList.add(msBloodPresureView.creatView());
		pagerAdapter.notifyDataSetChanged();

	}
	 public void leftBtnAction(View v) {
		    finish();
	}

	class McheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The ids are resolved at run time through UZResourcesIDFinder, so they are not
			// constants and must be compared with if rather than a switch.
			if (checkedId == UZResourcesIDFinder.getResIdID("m_radido_1")) {
				pager = 0;
				viewPager.setCurrentItem(0);
			}
			if (checkedId == UZResourcesIDFinder.getResIdID("m_radido_2")) {
				pager = 1;
				viewPager.setCurrentItem(1);
			}
			
		}
		
	}
	class MpagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps pager in step with swipes. Checking a radio button here fires
			// McheckedChangeListener, which selects the page already shown.
			pager = position;
			switch (position) {
			case 0:
				radioButton1.setChecked(true);
				radioButton2.setChecked(false);
				right_watch_set.setVisibility(View.GONE);
				break;
			case 1:
				radioButton1.setChecked(false);
				radioButton2.setChecked(true);
				right_watch_set.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * @Description 设置预警值
	 * @param view
	 */
	public void alertSetAciton(View view){
		// Only page 0 opens the heart-rate dialog; any other value, including -1, opens the
		// blood-pressure dialog.
		if(this.pager==0){
			SetHeartRateDialog setHeartRateDialog=new SetHeartRateDialog(MeasureActivity.this,new SetHeartRateReturn());
			setHeartRateDialog.show();
		}else{
			SetBloodDialog setBloodDialog=new SetBloodDialog(this,new SetBloodReturn());
			setBloodDialog.show();
		}


	}

	class SetHeartRateReturn implements SetHeartRateListener{
		@Override
		public void sureReturnData(int high, int low) {
		}
	}

	class SetBloodReturn implements  SetBloodListener{
		@Override
		public void sureReturnData(int high, int low) {
			// The high and low values chosen in the dialog go straight to the worker thread.
			MeasureActivity.this.setBloodThread(high,low);
		}
	}

	/**
	 * Builds the request URL with md5, high and low query parameters taken from the blood-pressure
	 * log and the dialog. For example, high 140 and low 90 end the URL with "&high=140&low=90".
	 */
	private void setBloodThread(final int highValue,final int lowValue){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlStr="http://api.watch.example/restapi/v1/bloodPressure/adjust.action?" +
						"md5="+healthWatchBloodPressureLog.getDeviceMd5()+
						"&high="+highValue+
						"&low="+lowValue;

			}
		}).start();
	}

	public boolean isMessure() {
		return isMessure;
	}

	public void setMessure(boolean isMessure) {
		this.isMessure = isMessure;
	}
}
