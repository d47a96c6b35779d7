/*
 * Shows a web page in a UIWebView under a title bar, with the page URL and title passed in as
 * intent extras. The web view's URL list serves as an in-app history stack: onCreate pushes the
 * start URL, and the back button or back key pops the last entry and reloads the one before it.
 * With a single entry left, back destroys the web view and closes the screen. Page script can call
 * openDetail on the "JsInterFace" object to open another instance of this activity for a new URL
 * and title.
 */
package com.daldalia.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.daldalia.webview.ui.UIWebView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class WebViewActivity extends Activity {
	private UIWebView webView;
	private TextView textView;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resLayoutID = UZResourcesIDFinder
				.getResLayoutID("web_view_activity");
		setContentView(resLayoutID);
		// The starting intent must carry extras, since getExtras() is dereferenced directly for
		// "url" and "title".
		url = getIntent().getExtras().getString("url");
		title = getIntent().getExtras().getString("title");
		JSInterface jSInterface = new JSInterface(this);
		webView = (UIWebView) findViewById(UZResourcesIDFinder
				.getResIdID("webview"));
		textView = (TextView) findViewById(UZResourcesIDFinder
				.getResIdID("title"));
		// Page script reaches JSInterface under exactly this name.
		webView.addJavascriptInterface(jSInterface, "JsInterFace");
		// Loaded once here: a return to this screen resumes the page where it was.
		webView.loadUrl(url);
		// The history starts with one entry, so a back press at this point closes the screen.
		webView.getUrlList().add(url);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		// A non-empty title from the extras wins; otherwise the text view is handed to the web
		// view through setUrlTitle.
		if (title != null && !title.equals("")) {
			textView.setText(title);
		} else {
			webView.setUrlTitle(textView);
		}

	}

	public void onBackBtnListener(View view) {
		// More than one entry means an earlier page exists. For example, the list [A, B] goes back
		// to A, while [A] closes.
		if (webView.getUrlList().size() > 1) {
			webViewGoback();
		} else {
			webView.destroy();
			finish();
		}
	}

	public void onCLoseBtnListener(View view) {
		webView.destroy();
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			// Both branches handle only the back key; any other key falls through, and the method
			// returns false in every case.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& webView.getUrlList().size() > 1) {
				webViewGoback();
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				webView.destroy();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void webViewGoback() {
		// Pops the current URL and loads the new last one, e.g. [A, B, C] becomes [A, B] and B is
		// loaded.
		webView.getUrlList().remove(webView.getUrlList().size() - 1);
		webView.loadUrl(webView.getUrlList().get(
				webView.getUrlList().size() - 1));
	}

	class JSInterface {

		private Context context;

		public JSInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openDetail(String url, String title) {
			// Each call stacks a new activity with its own web view and history; the outer
			// activity, not the stored context, starts it.
			Intent intentActivity = new Intent(WebViewActivity.this,
					WebViewActivity.class);
			intentActivity.putExtra("url", url);
			intentActivity.putExtra("title", title);
			startActivity(intentActivity);
		}
	}

}
