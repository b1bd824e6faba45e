/*
 * Renders a stored HTML section and lets the user refresh it from the server. onCreate reads the
 * static flags, sets up the header buttons, the WebView settings and a progress listener, then
 * calls loadData. Refresh needs a network and a confirmation. It runs GetMISCDataTask for
 * headerTitle, then looks up the record for keyName: a "url" record is handed to a PDF viewer, an
 * external app or OL_FloorPlan, and this screen closes once one starts; any other record replaces
 * values and renders here. A followed link sets linkclicked, so back first restores the stored
 * HTML and only closes the screen on the next press.
 */
package com.alrira.offline;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.MyMuPDFActivity;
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
 * Shows an HTML fragment from the static values field in a WebView titled headerTitle. Callers set
 * the statics values, headerTitle, keyName, showHome and isRefresh before starting it. With no
 * values (the process was restarted), the screen shows "No data found."
 */
public class OL_ProgrameHighlights extends BaseActivity {
    private WebView webview = null;
    /**
     * Read only once, in onCreate: showHome shows the home button and isRefresh shows the refresh
     * button. As statics, they keep their values between launches until a caller changes them.
     */
    public static boolean showHome = false, isRefresh = false;
    /**
     * headerTitle is both the screen title and the section name passed to GetMISCDataTask; keyName
     * is the database key looked up after a refresh.
     */
    public static String headerTitle, keyName = "";
    private ImageView backButton;
    public static KeyValues values;
    /**
     * Set when a link inside the page is allowed to load, and cleared when back restores the
     * stored fragment.
     */
    private boolean linkclicked = false;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            // Window features must be requested before the content view is set, so this call comes
            // before the drawer helper sets the layout.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);

            new MenudrawerSupport().intializeMenudrawer(this, R.layout.readdocument);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            TextView headerText = (TextView) findViewById(R.id.jujamatitle);
            headerText.setText(headerTitle);

            ImageView refreshData = (ImageView) findViewById(R.id.refreshButton);
            // Only isRefresh makes the button visible here; its click listener is attached either
            // way.
            if(isRefresh) {
                refreshData.setVisibility(View.VISIBLE);
            }

            backButton=(ImageView) findViewById(R.id.backButton);
            // The back button uses onBackPressed, so it follows the same rule: restore the page
            // after a link, otherwise finish. It is shown when a link loads and hidden again on
            // restore.
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ImageView homeButton=(ImageView) findViewById(R.id.homeButton);

            if(showHome){
                homeButton.setVisibility(View.VISIBLE);
            }

            homeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This screen is not finished here. CLEAR_TOP removes it only when
                    // LaunchScreen is already below it in the task.
                    startActivity(new Intent(getApplicationContext(), LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });


            // set up the web view
            webview = (WebView) findViewById(R.id.webview);
            // JavaScript and DOM storage apply both to the stored fragment and to any page opened
            // from its links.
            webview.getSettings().setJavaScriptEnabled(true);

            webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

            webview.getSettings().setDomStorageEnabled(true);

            webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Progress runs from 0 to 100. At 100 the bar is hidden, and
					// shouldOverrideUrlLoading shows it again for each followed link.
					progressBar.setProgress(newProgress);
					if(newProgress == 100)
					{
						progressBar.setVisibility(View.GONE);
					}
				}
			});


            // The fragment is loaded only after the WebView settings and the progress client are
            // in place.
            loadData();

            // refresh action

            refreshData.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (NetworkCheck.CheckNetwork(OL_ProgrameHighlights.this)) {

                        AlertDialog.Builder	builder = new AlertDialog.Builder(OL_ProgrameHighlights.this);
                        builder.setMessage("Do you want to refresh the " +headerTitle+"?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                // The section fetched is named by headerTitle, the same text shown
                                // in the header.
                                new GetMISCDataTask(OL_ProgrameHighlights.this, headerTitle, new AsyncDoneListener() {

                                    @Override
                                    public void onComplete(String strRes) {
                                        // After the task, the record for keyName is read again.
                                        // Type "url" sends it to a file or viewer and closes this
                                        // screen once one is started; any other type replaces
                                        // values and re-renders here.
                                        KeyValues entry = new DatabaseHandler(OL_ProgrameHighlights.this, null).getMiscDataByKey(keyName);

                                        // A missing record, or one whose value is blank after
                                        // trimming, falls through to the "No data found." alert
                                        // and closes the screen.
                                        if(entry != null && entry.getValues().trim().length() > 0) {

                                            if(entry.getType().equalsIgnoreCase("url")) {

                                                // The local file name is the text after the last
                                                // slash of the value, placed in the floorplan
                                                // folder.
                                                String filePath = NetworkCheck.getRootDirectory(getApplicationContext()) + "floorplan/" + entry.getValues().substring(entry.getValues().lastIndexOf("/") + 1).trim();
                                                // The check is case-insensitive and has no dot, so
                                                // values ending in .PDF or .pdf both match.
                                                if (entry.getValues().trim().toLowerCase(Locale.getDefault()).endsWith("pdf")) {

                                                    try {

                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                        Uri uri = Uri.fromFile(new File(filePath));

                                                        intent.setDataAndType(uri, "application/pdf");
                                                        startActivity(intent);

                                                    } catch (ActivityNotFoundException e) {

                                                        Intent intent = new Intent(OL_ProgrameHighlights.this, MyMuPDFActivity.class);
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        intent.putExtra("PATH", filePath);
                                                        intent.putExtra("Name", headerTitle);
                                                        intent.putExtra("ISBACK", false);
                                                        intent.putExtra("ISHOME", true);
                                                        startActivity(intent);
                                                    }
                                                    // Reached after either viewer is started, so the
                                                    // screen closes whichever one opened the file.
                                                    finish();

                                                } else {
                                                    // The value is lowercased before the checks, so the
                                                    // MIME lookup gets a lowercase extension. For
                                                    // example, Plan.XLSX looks up "xlsx".
                                                    String url = entry.getValues().trim().toLowerCase(Locale.getDefault());
                                                    if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".txt")
                                                            || url.endsWith(".ppt") || url.endsWith(".pptx")) {

                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        Uri uri = Uri.fromFile(new File(filePath));
                                                        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(url.substring(url.lastIndexOf(".") + 1)));
                                                        // With no app for the type, a toast shows and
                                                        // this screen stays open.
                                                        try {
                                                            startActivity(intent);
                                                            finish();
                                                        } catch (ActivityNotFoundException e) {
                                                            Utils.showToast(OL_ProgrameHighlights.this, "Unable to open this file format.");
                                                        }

                                                    } else {

                                                        // Other "url" records open online in OL_FloorPlan,
                                                        // set up through its statics before it starts.
                                                        // isRefresh and keyName are passed on, and am_count
                                                        // is set to 11. Offline, a toast appears and this
                                                        // screen stays open.
                                                        if(NetworkCheck.CheckNetwork(OL_ProgrameHighlights.this)) {
                                                            OL_FloorPlan.url = entry.getValues();
                                                            OL_FloorPlan.sptitle = headerTitle;
                                                            OL_FloorPlan.am_count = 11;
                                                            OL_FloorPlan.isRefresh = true;
                                                            OL_FloorPlan.keyName = keyName;
                                                            OL_FloorPlan.showHome = true;
                                                            startActivity(new Intent(OL_ProgrameHighlights.this, OL_FloorPlan.class));
                                                            finish();
                                                        } else {
                                                            Utils.showToast(OL_ProgrameHighlights.this, R.string.networkmessage);
                                                        }

                                                    }

                                                }

                                            } else {
                                                // A non-url record becomes the new static values and
                                                // is rendered in this screen.
                                                values = entry;
                                                loadData();
                                            }

                                        } else {
                                            Utils.showAlertDialog(OL_ProgrameHighlights.this, "No data found.");
                                            finish();
                                        }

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

                    } else {
                        Utils.showAlertDialog(OL_ProgrameHighlights.this, R.string.networkmessage);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the stored fragment in html and body tags and loads it. A missing or blank value shows
     * the no-data alert and leaves the view unchanged.
     */
    void loadData() {
        // The blank check trims the value first, so a value of only whitespace counts as no data.
        if(values != null && values.getValues().trim().length() > 0) {
            String data = "<html><body>";
            data = data + values.getValues();
            data = data + "</body></html>";
            // The fragment is loaded as UTF-8 HTML with no base URL.
            webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            // A new client is set on every loadData call; it controls only navigation away from
            // the fragment.
            webview.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView urlView, String urlString) {

                    // Online, returning false lets the WebView load the link itself, after
                    // linkclicked is set and the progress bar and back button are shown. Offline,
                    // the alert is shown and true cancels the navigation.
                    if(NetworkCheck.CheckNetwork(OL_ProgrameHighlights.this)){
                        linkclicked=true;
                        progressBar.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        return false;
                    }else {
                        Utils.showNetworkOfFAlert(OL_ProgrameHighlights.this);
                        return true;
                    }

                };

            });
        } else {
            Utils.showAlertDialog(this, "No data found.");
        }
    }

    @Override
    public File getCacheDir() {
        // Cache requests go to the application context's cache directory instead of this
        // activity's.
        return getApplicationContext().getCacheDir();
    };


    @Override
    public void onBackPressed() {
        // After a link, back re-renders the stored fragment in place, clears the flag and hides
        // the back button. Otherwise it closes the screen.
        if(linkclicked) {

            if(values.getValues().trim().length() > 0) {
                String data = "<html><body>";
                data = data + values.getValues();
                data = data + "</body></html>";
                webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }

            linkclicked = false;
            backButton.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
