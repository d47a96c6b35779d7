/*
 * Fetches the latest recorded location for the watch passed in the "device" extra. It shows that
 * location as one marker with an info window on an AMap map. The request runs once, started from
 * onCreate, on a worker thread that posts the reply to a main-thread Handler. The handler closes
 * the dialog and either shows a toast or turns "data" into an MTrackLocation stored in loc, which
 * updateMap then reads. The activity forwards its lifecycle calls to the MapView, as that map SDK
 * requires.
 */
package com.ht.watch.watch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.ht.watch.http.HttpPostService;
import com.ht.watch.modle.Device;
import com.ht.watch.modle.MTrackLocation;
import com.ht.icbc.ui.LoadingDialog;
import com.ht.watch.util.HtGson;
import com.ht.watch.util.StringJudgeUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class WatchLocaitonActivity extends Activity {

    private LoadingDialog  loadingDialog;
    private Device         device;
    private MapView        mapView;
    private AMap           aMap;
    /**
     * Set by the handler only from a successful reply. updateMap reads it, so updateMap must run
     * after this field is assigned.
     */
    private MTrackLocation loc;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("activity_watch_location"));
        mapView = (MapView) findViewById(UZResourcesIDFinder.getResIdID("loc_map_view"));
        aMap = mapView.getMap();
        // The MapView receives the saved state here. The lifecycle overrides at the end of the
        // class forward onResume, onPause, onSaveInstanceState and onDestroy the same way.
        mapView.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        // Starts the only location request. Nothing else calls getLocation, so the map gets at
        // most one marker.
        getLocation();
    }

    public void leftBtnAction(final View v) {
        finish();
    }

    private void updateMap() {
        // Built from the latitude and longitude held in loc.
        LatLng positon = new LatLng(loc.getLat(), loc.getLon());
        // Commas are removed from the road text, so "A,B" becomes "AB". The same string fills the
        // info window and the marker title.
        final String address = loc.getRoad().replace(",", "");
        // Replaces the whole info window with a custom layout; address is final so this anonymous
        // adapter can capture it.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Inflated with no parent on each call, so each showing gets a new view holding
                // the captured address.
                View view = LayoutInflater.from(WatchLocaitonActivity.this)
                        .inflate(UZResourcesIDFinder.getResLayoutID("info_window_layout"),
                                null);
                TextView tv = (TextView) view.findViewById(UZResourcesIDFinder.getResIdID("watch_positon_show"));
                tv.setText(address);
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // Returns null because getInfoWindow already supplies the full window.
                return null;
            }
        });
        MarkerOptions options = new MarkerOptions();
        options.position(positon);
        // The marker icon is decoded from a drawable looked up by name and wrapped as a
        // BitmapDescriptor.
        Bitmap bmap = BitmapFactory.decodeResource(getResources(),
                UZResourcesIDFinder.getResDrawableID("mo_baidumap_icon_gcoding"));
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(bmap);
        options.icon(bitmapDescriptor);
        Marker marker = aMap.addMarker(options);
        // changeLatLng centres the map on the watch and keeps the current zoom level.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(positon));
        marker.setTitle(address);
        // Opens the custom info window straight away, so the address shows without a tap on the
        // marker.
        marker.showInfoWindow();
    }

    private void getLocation() {
        // Shown before the worker starts; the handler dismisses it on every outcome.
        loadingDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = HttpPostService.getInstance()
                        .findLastLocationLog(device.getDeviceMd5());
                // Blank or rejected replies are posted as what 0 and only produce the
                // fetch-failure toast.
                if (!StringJudgeUtil.isStrOk(result)) {
                    handler.sendEmptyMessage(0);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Built during construction on the main thread, so this callback runs on the main Looper where
     * the map and toasts may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {

                                @Override
                                public boolean handleMessage(
                                                             final Message msg) {
                                    loadingDialog.dismiss();
                                    if (msg.what == 0) {
                                        Toast.makeText(
                                                WatchLocaitonActivity.this,
                                                "获取失败", Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        String result = (String) msg.obj;
                                        JsonObject jso = HtGson
                                                .fromJson(result,
                                                        JsonObject.class);
                                        // Any unparseable body, missing or false "success", or
                                        // missing or null "data" counts as no location, shown
                                        // with one message rather than a request error.
                                        if (jso == null
                                                || jso.get("success") == null
                                                || !jso.get("success")
                                                        .getAsBoolean()
                                                || jso.get("data") == null
                                                || jso.get("data").isJsonNull()) {
                                            Toast.makeText(
                                                    WatchLocaitonActivity.this,
                                                    "暂无手表位置信息",
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            // "data" is known here to be a non-null JSON element
                                            // and is read as an object.
                                            loc = HtGson
                                                    .fromJson(jso.get("data")
                                                            .getAsJsonObject(),
                                                            MTrackLocation.class);
                                            updateMap();
                                        }
                                    }
                                    return false;
                                }
                            });

    @Override
    protected void onResume() {
        super.onResume();
        // The map resumes and pauses in step with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView add its own state to the bundle that later comes back through onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the MapView when the activity is destroyed.
        mapView.onDestroy();
    }
}
