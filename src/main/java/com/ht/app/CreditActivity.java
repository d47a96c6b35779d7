/*
 * Reads titleColor, navColor and url from the launching intent; the layout and view ids are looked
 * up by name, and the chrome client keeps the head title in step with each loaded page.
 */
package com.ht.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * 兑吧积分商城页面: shows url in a web view under a head bar coloured navColor, whose title,
 * coloured titleColor, is the page's title. Back goes back in the page history, then closes.
 */
public class CreditActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("activity_credit"));
		final TextView title = (TextView) findViewById(UZResourcesIDFinder.getResIdID("mTitleCredit"));
		// Color.parseColor throws unless the extra holds a colour string such as "#ffffff", so
		// both colour extras must be set.
		title.setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
		((View) title.getParent()).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
		findViewById(UZResourcesIDFinder.getResIdID("backCredit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon takes the same path as the system back key.
				onBackPressed();
			}
		});

		webView = (WebView) findViewById(UZResourcesIDFinder.getResIdID("webViewCredit"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this web view instead of handing them to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				title.setText(pageTitle);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Steps back through the page history first and closes only when there is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
