/*
 * Screen whose whole input arrives through static fields. onCreate reads them to set the title,
 * the optional home and refresh buttons, and a WebView that loadPage fills from a local file or
 * the URL. A confirmed refresh runs GetMISCDataTask, then re-reads keyName's entry from the
 * database, and showEntry reloads the view from it. Back walks the WebView's history before
 * closing.
 */
package com.alrira.offline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.GetMISCDataTask;
import com.alrira.offline.bo.KeyValues;
import com.alrira.utils.Utils;

import java.io.File;
import java.util.Locale;

import alrira.com.insideetfs.R;

/**
 * The in-app viewer for web pages, documents (through an online viewer URL) and floor-plan
 * images. Callers set the statics before starting it: url (the URL to show), sptitle (the
 * header), showHome, isRefresh with keyName (the misc-data key whose entry a refresh reloads),
 * floorplan (the entry shown, if any) and am_count (the opener's code). An image whose copy was
 * downloaded to the floorplan folder is shown from that copy, so it opens offline too.
 */
public class OL_FloorPlan extends BaseActivity {
	/**
	 * Static, so values stay from one opening to the next until a caller overwrites them; url must
	 * be non-null before start, because getLocalImage trims it.
	 */
	public static String url, sptitle, keyName = "";
	public static int am_count;
	public static boolean isRefresh = false, showHome = false;
	/**
	 * Replaced by showEntry with the entry that was just reloaded.
	 */
	public static KeyValues floorplan;
	private WebView webview;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.floorplan);
			((TextView) findViewById(R.id.jujamatitle)).setText(sptitle);

			findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			View homeButton = findViewById(R.id.homeButton);
			// The home button is only ever made visible here, so its layout default applies when
			// showHome is false.
			if (showHome) {
				homeButton.setVisibility(View.VISIBLE);
			}
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CLEAR_TOP closes the screens above an existing LaunchScreen in the task, so
					// no extra copy is stacked on top.
					startActivity(new Intent(getApplicationContext(), LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});

			// Only an entry with a key can be fetched again.
			View refreshButton = findViewById(R.id.refreshButton);
			if (isRefresh && keyName != null && keyName.length() > 0) {
				refreshButton.setVisibility(View.VISIBLE);
			}
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The network is checked before asking, so the dialog appears only when a
					// fetch can start.
					if (NetworkCheck.CheckNetwork(OL_FloorPlan.this)) {
						confirmRefresh();
					} else {
						Utils.showNetworkOfFAlert(OL_FloorPlan.this);
					}
				}
			});

			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			webview = (WebView) findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setAllowFileAccess(true);
			// Pinch zoom works while the on-screen zoom buttons stay hidden.
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setDisplayZoomControls(false);
			// With overview mode below, a large plan opens zoomed out to fit the screen width.
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			// A plain WebViewClient keeps followed links inside this WebView rather than a
			// browser, which gives onBackPressed a history to walk.
			webview.setWebViewClient(new WebViewClient());
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar shows while a page loads and hides at 100.
					progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				}
			});
			loadPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shows url: the downloaded copy of an image when there is one, else the URL itself. */
	void loadPage() {
		File localImage = getLocalImage(url);
		if (localImage != null) {
			webview.loadUrl(Uri.fromFile(localImage).toString());
		} else {
			webview.loadUrl(url);
		}
	}

	/** The copy GetMISCDataTask downloaded of an image URL, or null if the URL is no image or has none. */
	private File getLocalImage(String url) {
		// Only the URL's ending is tested, so "plan.png?v=2" is not treated as an image.
		String lower = url.trim().toLowerCase(Locale.getDefault());
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
			File file = new File(NetworkCheck.getRootDirectory(getApplicationContext()) + "floorplan/" + url.substring(url.lastIndexOf("/") + 1).trim());
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	private void confirmRefresh() {
		AlertDialog.Builder builder = new AlertDialog.Builder(OL_FloorPlan.this);
		builder.setMessage("Do you want to refresh the " + sptitle + "?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new GetMISCDataTask(OL_FloorPlan.this, sptitle, new AsyncDoneListener() {
					@Override
					public void onComplete(String result) {
						// The task's result string is ignored; completion alone triggers the
						// re-read.
						showEntry(new DatabaseHandler(OL_FloorPlan.this, null).getMiscDataByKey(keyName));
					}
				}).execute();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Shows the entry read again after a refresh: an HTML entry as a page, a URL as OL_FloorPlanList
	 * opens it (documents through the online viewer). No entry or a blank one closes the screen.
	 */
	private void showEntry(KeyValues entry) {
		if (entry == null || entry.getValues().trim().length() == 0) {
			Utils.showToast(OL_FloorPlan.this, "No data found.");
			finish();
			return;
		}
		floorplan = entry;
		String aUrl = entry.getValues().trim();
		// An "html" entry, in any case, is wrapped in a body and loaded as data; url is left as it
		// was, so a later loadPage still shows the previous URL.
		if (entry.getType().equalsIgnoreCase("html")) {
			webview.loadData("<html><body>" + aUrl + "</body></html>", "text/html", "utf-8");
			return;
		}
		url = aUrl;
		for (int j = 0; j < IConstants.downFileExtns.length; j++) {
			if (aUrl.toLowerCase(Locale.getDefault()).endsWith(IConstants.downFileExtns[j])) {
				url = "https://docs.google.com/gview?embedded=true&url=" + aUrl;
				break;
			}
		}
		// An image URL then goes through the same local-copy check as on first open.
		loadPage();
	}

	@Override
	public void onBackPressed() {
		// webview is null only when onCreate failed before finding it.
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}
}
