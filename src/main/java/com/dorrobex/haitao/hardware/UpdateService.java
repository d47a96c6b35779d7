/*
 * Each start copies the file at AppPath into the app's external files folder on a worker thread,
 * then, on the main thread, opens the system installer for it and stops the service; a failed
 * download stops the service without offering to install.
 */
package com.dorrobex.haitao.hardware;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 插件下载服务: downloads AppPath as AppName.apk and offers to install it.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String appName = intent.getStringExtra("AppName");
		final String appPath = intent.getStringExtra("AppPath");
		// The install step is posted back to the main looper once the copy on the worker thread is
		// done.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final File apk = new File(getExternalFilesDir(null), appName + ".apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(appPath).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					// Copies in 8 KiB chunks until read reports no more bytes.
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					stopSelf();
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
						stopSelf();
					}
				});
			}
		}.start();
		// The system does not restart the service if it is killed, so an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}
}
