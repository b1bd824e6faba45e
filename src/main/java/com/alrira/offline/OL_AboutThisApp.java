/*
 * Shows the HTML held in the static highlightString inside a WebView as the app's About screen, so
 * callers must set that string before starting the activity. Links tapped in the page are routed
 * by scheme. tel: opens the dialer, and mailto: opens an email chooser. Any other link is left to
 * the WebView when the device is online, and a progress dialog stays up until loading passes 80
 * percent. The linkclicked flag ties these together: back first returns from a followed link to
 * the original HTML, and only then leaves for LaunchScreen.
 */
package com.alrira.offline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.HomeScreen;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.utils.Utils;

import java.io.File;
import java.util.Locale;

import alrira.com.insideetfs.R;

public class OL_AboutThisApp extends BaseActivity {

	/**
	 * Static, so it survives between launches; a blank value makes loadData show a toast instead
	 * of content.
	 */
	public static String highlightString = "";
	private WebView webview = null;
	private ProgressDialog dialog;
	/**
	 * Set when an online link starts loading and cleared by back; it gates both dialog dismissal
	 * and the back behaviour.
	 */
	private boolean linkclicked = false;
	private ImageView backButton;
	private ImageView homeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setProgressBarVisibility(true);
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			new MenudrawerSupport().intializeMenudrawer(
					OL_AboutThisApp.this, R.layout.readdocument);
			TextView jujamatitle=(TextView)findViewById(R.id.jujamatitle);
			jujamatitle.setText("About");
			backButton=(ImageView)findViewById(R.id.backButton);
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			homeButton=(ImageView)findViewById(R.id.homeButton);
			// Hidden until a link is followed, when the link handler makes it visible.
			homeButton.setVisibility(View.GONE);
			homeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getApplicationContext(),HomeScreen.class));
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
			webview = (WebView) findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
			webview.getSettings().setDomStorageEnabled(true);
			dialog = new ProgressDialog(OL_AboutThisApp.this);
			dialog.setMessage("Please wait...");
			dialog.setCanceledOnTouchOutside(false);
			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					if(linkclicked){
						// Only progress reports after a link click dismiss the dialog, so the
						// first load of the local HTML never touches it.
						if (newProgress>80 && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean handled = false;
					// Scheme checks lowercase the URL first, so "TEL:" and "tel:" take the same
					// branch.
					if (url.toLowerCase(Locale.getDefault()).startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(url));
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						handled = true;
					} else if (url.toLowerCase(Locale.getDefault()).startsWith("mailto:")) {
						// Strips the scheme and turns each %40 into @; other escapes and any query
						// part stay in the address passed to the chooser.
						url = url.replace("mailto:", "");
						String address = url.replaceAll("%40", "@");
						Intent i = new Intent(Intent.ACTION_SEND);
						i.putExtra(Intent.EXTRA_EMAIL,new String[] { address });
						i.setType("message/rfc822");
						OL_AboutThisApp.this.startActivity(Intent.createChooser(i,"Select an Email Client:"));
						handled = true;
					} else if (NetworkCheck.CheckNetwork(OL_AboutThisApp.this)) {
						dialog.show();
						linkclicked = true;
						homeButton.setVisibility(View.VISIBLE);
					}else{
						AlertDialog.Builder error = new AlertDialog.Builder(OL_AboutThisApp.this);
						error.setMessage(R.string.networkmessage);
						error.setNeutralButton("OK", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
							
						});
						error.show();
					}
					return handled;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs outside the try, so content loading is attempted even when the view setup above
		// threw.
		loadData();
	}

	/**
	 * Wraps highlightString in html and body tags and loads it with no base URL; a string that is
	 * empty after trimming shows "No data found." and loads nothing.
	 */
	void loadData() {
		if(highlightString.trim().length() > 0){
			String html ="<html><body>"
					+ highlightString + "</body></html>";
			webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}else{
			Utils.showToast(OL_AboutThisApp.this, "No data found.");
		}
	}

	@Override
	public File getCacheDir() {
		// Returns the application context's cache directory in place of the activity's own.
		return this.getApplicationContext().getCacheDir();
	}
	
	@Override
	public void onBackPressed() {
		// After a link, back reloads the original HTML and clears the flag; a second back then
		// restarts LaunchScreen with CLEAR_TOP.
		if(linkclicked){
			if(highlightString.trim().length() > 0){
				String html = "<html><body>" + highlightString + "</body></html>";
				webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
			linkclicked = false;
		}else{
			startActivity(new Intent(getApplicationContext(),LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
}
