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
 * Shows a YouTube page (the URL in pdf) in a web view under the title header. Back steps back
 * through the pages opened in it before closing the screen.
 */
public class WebviewFroYouTube extends BaseActivity {
	public static String pdf;
	public static String header;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_nologin);

		((TextView) findViewById(R.id.jujamatitle)).setText(header);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webview = (WebView) findViewById(R.id.webview);
		// The YouTube pages play their videos through JavaScript.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		webview.loadUrl(pdf);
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
