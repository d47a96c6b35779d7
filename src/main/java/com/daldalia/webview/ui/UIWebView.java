package com.daldalia.webview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView that keeps the pages opened in it (for going back) and can show the page title in a
 * TextView.
 */
public class UIWebView extends WebView {

	private final List<String> urlList = new ArrayList<String>();
	private TextView urlTitle;

	public UIWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link is recorded before it loads, and nothing in this class
				// removes entries. Pages loaded through loadUrl from outside are not added.
				urlList.add(url);
				view.loadUrl(url);
				// true because this code has already called loadUrl for the link.
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Titles that arrive before setUrlTitle is called are dropped.
				if (urlTitle != null) {
					urlTitle.setText(title);
				}
			}
		});
	}

	/** The pages opened here, the current one last. */
	public List<String> getUrlList() {
		// This is the live list, not a copy, so changes made by the caller show up here.
		return urlList;
	}

	/** The page titles go to this view from now on. */
	public void setUrlTitle(TextView urlTitle) {
		this.urlTitle = urlTitle;
	}
}
