/*
 * Explains a hardware add-on through swipeable pages, with a row of dots marking the page shown,
 * and offers two actions. The binding button opens a fixed external app if it is installed;
 * otherwise it asks through UIAlertDownLoad whether to download it. That dialog calls back
 * onSimpleConfirmPopMenuCancelListener by reflection, which starts UpdateService with the AppName
 * and AppPath extras read in onCreate. The buy button returns RESULT_OK to the caller and closes
 * the activity.
 */
package com.dorrobex.haitao.hardware;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrobex.haitao.hardware.switchLayout.OnViewChangeListener;
import com.dorrobex.haitao.hardware.switchLayout.SwitchLayout;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class HardwareExplainActivity extends Activity{
	SwitchLayout switchLayout;
	LinearLayout linearLayout;
	private Button btn_binding,btn_buy;
	
	private UIAlertDownLoad downLoad;
	private String AppName,AppPath;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		int layoutID = UZResourcesIDFinder.getResLayoutID("ht_hardware_explain");
		setContentView(layoutID);
		try{
			// init runs before the extras are read, so if it throws, AppName and AppPath stay null
			// and the download service later receives nulls.
			init();
			AppName = (String) this.getIntent().getSerializableExtra("AppName");
			AppPath = (String) this.getIntent().getSerializableExtra("AppPath");
		}catch(Exception e){
			e.printStackTrace();
		}
	}



	private void init(){
		switchLayout = (SwitchLayout) findViewById(UZResourcesIDFinder.getResIdID("switchLayoutID"));
		linearLayout = (LinearLayout) findViewById(UZResourcesIDFinder.getResIdID("linerLayoutID"));
		btn_binding = (Button) findViewById(UZResourcesIDFinder.getResIdID("btn_binding"));
		btn_buy = (Button) findViewById(UZResourcesIDFinder.getResIdID("btn_buy"));
		
		
		btn_binding.setOnClickListener(new BtnBindingClickListener());
		btn_buy.setOnClickListener(new BtnBuyClickListener());

		// One dot a page; the dot of the page shown is disabled.
		mViewCount = switchLayout.getChildCount();
		// The dot row needs at least as many children as there are pages, and there must be at
		// least one page, because index 0 is disabled below.
		mImageView = new ImageView[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mImageView[i] = (ImageView) linearLayout.getChildAt(i);
			mImageView[i].setEnabled(true);
		}
		mCurSel = 0;
		mImageView[mCurSel].setEnabled(false);
		switchLayout.setOnViewChangeListener(new PageChangeListener());
	}
	
	
	ImageView[] mImageView;
	int mViewCount;
	int mCurSel;
	
	private void setCurPoint(int index)
	{
		// Out-of-range and unchanged indices are ignored; with 3 pages, an index of 3 or -1 does
		// nothing. Otherwise the old dot is re-enabled and the new one disabled, so exactly one
		// dot is disabled at a time.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index)
		{
			return ;
		}
		
		mImageView[mCurSel].setEnabled(true);
		mImageView[index].setEnabled(false);
		mCurSel = index;
	}
	
	
	private class PageChangeListener implements OnViewChangeListener
	{

		@Override
		public void onViewChange(int view) {
			setCurPoint(view);
		}
		
	}
	
	
	/**
	 * 社区i云目插件绑定按钮单击事件
	 *
	 */
	private class BtnBindingClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			boolean installed = isAvilible("com.daldalia.cu2.main");
			if(installed){
				Intent intent=new Intent();
				intent.setComponent(new ComponentName("com.daldalia.cu2.main", "com.jwkj.activity.LogoActivity"));
				// The target starts in a new task and this activity finishes after handing over.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}else {
				// This activity is both the dialog's context and the object whose methods the
				// dialog's buttons call by reflection.
				downLoad=new UIAlertDownLoad(HardwareExplainActivity.this, HardwareExplainActivity.this, "下载wi社区i云目插件", "是否立即下载并安装wi社区i云目插件?");
				downLoad.showDialog();
			}
		}
	}
	
	/**
	 * 购买社区i云目插件按钮单击事件
	 *
	 */
	private class BtnBuyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				// The result intent carries no extras, so only the result code reaches the caller.
				Intent intent=new Intent();
				  // RESULT_OK signals the caller to handle the purchase.
				  HardwareExplainActivity.this.setResult(RESULT_OK, intent);   
				  HardwareExplainActivity.this.finish();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 判断应用程序是否安装
	 * @param packageName
	 * @return
	 */
	private boolean isAvilible(String packageName)
	{
		final PackageManager packageManager = getPackageManager();//getPackageManager()是你当前应用的上下文的方法
		// Flag 0 asks only for basic package info. Each package name is collected and the given
		// name is looked up in that list, and a null list yields false.
		List<PackageInfo> pinfo=packageManager.getInstalledPackages(0); //获取所有已安装程序的包信息
		List<String> pName=new ArrayList<String>();		
		if(pinfo!=null){
			for(int i=0;i<pinfo.size();i++){
				String pn=pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);					
	}
	
	@SuppressWarnings("unused")
	public void onSimpleConfirmPopMenuCancelListener(Integer tg){
		Intent updateIntent = new Intent(this, UpdateService.class);
		updateIntent.putExtra("AppName", AppName);
		updateIntent.putExtra("AppPath", AppPath);
		startService(updateIntent);
	  }
}
