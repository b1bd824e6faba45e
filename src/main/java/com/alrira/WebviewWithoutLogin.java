/*
 * A single web view screen driven by two static fields the caller sets before starting it;
 * onCreate reads them once, loads the page and wires the header's back button to onBackPressed, so
 * that button also steps back through the page history.
 */
package com.alrira;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import alrira.com.insideetfs.R;

/**
 * Shows the web page at path under a header reading headerString; no sign-in is needed. Links
 * open inside the page, and back steps back through them before closing the screen.
 */
public class WebviewWithoutLogin extends BaseActivity {
	public static String headerString;
	public static String path;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_nologin);

		((TextView) findViewById(R.id.jujamatitle)).setText(headerString);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links inside this view instead of handing them to a
		// browser.
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows while loading and hides at 100 percent.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		webview.loadUrl(path);
	}

	@Override
	public void onBackPressed() {
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}
}
