/*
 * Builds a swipeable pager of watch pages for the user: one BoundWatchView for each device in the
 * server's list, then one UnBoundWatchView as the last page. Each onResume reloads the list on a
 * worker thread. The main-thread Handler then rebuilds every page from the reply, restores the
 * selected index kept in pager, and asks the page now shown to load its data. The same
 * LoadingDialog covers the list request and is shared with every BoundWatchView. Page swipes, or
 * page-change requests from the views, move the pager and trigger the same per-page load.
 */
package com.ht.watch.watch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ht.watch.action.ActionController;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.SharePreferenceUtil;
import com.ht.watch.watch.fragment.BoundWatchView;
import com.ht.watch.watch.fragment.UnBoundWatchView;
import com.ht.watch.watch.fragment.WatchView;
import com.ht.watch.watch.listener.PagerNeadChangeListener;
import com.ht.watch.watch.pageradapter.MainPagerAdapter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class WatchMainActivity extends FragmentActivity {

    private LoadingDialog   loadingDialog;
    private ViewPager       mViewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * framList and viewList stay in step: each index holds a page object and the view it created,
     * with the UnBoundWatchView always last.
     */
    private List<WatchView> framList;
    private List<View>      viewList;
    /**
     * Index of the selected page. It is kept across reloads so the pager returns to the same
     * position, and is 0 on the first load.
     */
    private int             pager    = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("activity_watch_main"));
        initView();
        ActionController.getInstance().setInActivitys(this);
        // Created after initView but before onResume, which is the first place the dialog is
        // shown.
        loadingDialog = new LoadingDialog(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(UZResourcesIDFinder.getResIdID("viewpager"));
        viewList = new ArrayList<View>();
        framList = new ArrayList<WatchView>();
        // The adapter holds viewList by reference, so addView refills that list and then notifies.
        pagerAdapter = new MainPagerAdapter(viewList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void setShowPageBtn() {
        for (int i = 0; i < framList.size(); i++) {
            WatchView watchView = framList.get(i);
            // Type 1 marks a BoundWatchView; any other type is cast to UnBoundWatchView. Every
            // page gets the total page count, for example 3 for two devices plus the last page.
            if (watchView.getType() == 1) {
                ((BoundWatchView) watchView).updateShow(framList.size());
            } else {
                ((UnBoundWatchView) watchView).updateShow(framList.size());
            }
        }
    }

    public void leftBtnAction(final View view) {
        finish();
    }

    public void rightBtnAction(final View view) {

    }

    private Handler handler = new Handler(new Handler.Callback() {

                                @Override
                                public boolean handleMessage(
                                                             final Message msg) {
                                    // The codes here are the reverse of the other screens: 0
                                    // carries a reply body and 1 is a failed request.
                                    switch (msg.what) {
                                        case 0:
                                            String result = (String) msg.obj;
                                            // The dialog stays open on this path; addView, or the
                                            // page it loads, decides when it closes.
                                            addView(result);
                                            break;
                                        case 1:
                                            loadingDialog.dismiss();
                                            Toast.makeText(
                                                    WatchMainActivity.this,
                                                    "请求失败", Toast.LENGTH_LONG)
                                                    .show();
                                            break;

                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });

    private void addView(String result) {
        // Unlike the other screens there is no "success" check; a body without a "data" array
        // (an error reply, or no JSON) is a failed request and keeps the pages as they are.
        JsonObject jso = HtGson.fromJson(result, JsonObject.class);
        if (jso == null || jso.get("data") == null || !jso.get("data").isJsonArray()) {
            loadingDialog.dismiss();
            Toast.makeText(this, "请求失败", Toast.LENGTH_LONG).show();
            return;
        }
        // Both lists are cleared, and the pager's child views removed, so no page from the
        // previous reply survives the rebuild.
        framList.clear();
        viewList.clear();
        mViewPager.removeAllViews();

        List<Device> resultList = HtGson.fromJson(jso.get("data")
                .getAsJsonArray(), new TypeToken<List<Device>>() {
        });

        for (int i = 0; i < resultList.size(); i++) {
            // The index i is the device's page position. The shared dialog lets that page use it
            // during its own loading.
            BoundWatchView boundWatchView = new BoundWatchView(resultList.get(i),
                    this, i, loadingDialog);
            boundWatchView.setListener(new MChangePagerListener());
            framList.add(boundWatchView);
            viewList.add(boundWatchView.creatView());
        }

        // Given the device count, which is also its own page index.
        UnBoundWatchView unBoundWatchView = new UnBoundWatchView(resultList.size(),
                this);
        unBoundWatchView.setListener(new MChangePagerListener());
        framList.add(unBoundWatchView);
        viewList.add(unBoundWatchView.creatView());
        pagerAdapter.notifyDataSetChanged();
        // Runs after all pages exist, because each page needs the final count.
        setShowPageBtn();
        // Restores the last selected page. For example, with pager 1 and two devices, the second
        // device's page is shown.
        mViewPager.setCurrentItem(pager);
        updateBoundWatchData();
    }

    private void updateBoundWatchData() {
        // pager indexes framList, which holds the bound pages followed by the last, unbound page.
        WatchView watchView = framList.get(pager);
        if (watchView.getType() == 1) {
            BoundWatchView boundWatchView = (BoundWatchView) watchView;
            // The dialog is not closed here; each BoundWatchView holds the same dialog.
            boundWatchView.upLoadUIData();
        } else {
            // The last page has nothing to load, so the dialog from the list request is closed at
            // once.
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so the pages always match the latest device
        // list.
        getDeviceData();
    }

    private void getDeviceData() {
        loadingDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = HttpPostService.getInstance()
                        .findUserWatchList(new SharePreferenceUtil(
                                WatchMainActivity.this).getSqUserId());

                // Only a null or empty reply counts as a failure here; any other text goes to
                // addView, which checks it for a "data" array.
                if (result == null || result.length() == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = result;
                    handler.sendMessage(message);
                }

            }
        }).start();
    }

    /**
     * Passed to every page so a view can move the pager to a given index.
     */
    class MChangePagerListener implements PagerNeadChangeListener {

        @Override
        public void pagerChangeTo(int pager) {
            mViewPager.setCurrentItem(pager);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the new index before loading, because updateBoundWatchData reads pager.
            pager = position;
            updateBoundWatchData();
        }

    }

}
