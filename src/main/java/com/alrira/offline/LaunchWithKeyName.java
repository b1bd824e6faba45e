/*
 * Opens the content stored under a misc-data key, choosing the route by the entry's type and file
 * extension: HTML entries go to a highlights screen, PDFs to an in-app viewer, office and text
 * documents to an external app, and anything else to a web screen. Files are cached in the root
 * directory's floorplan folder under the last segment of their value, and are downloaded first
 * when missing, behind a blocking progress dialog. The constructor does all of this at once.
 * openFile follows the same path for a caller that already holds the entry, and ends in openPDF or
 * openRemaingFiles.
 */
package com.alrira.offline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.alrira.MyMuPDFActivity;
import com.alrira.NetworkCheck;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.DownloadsingleFileTask;
import com.alrira.offline.bo.KeyValues;
import com.alrira.pdf.MyPDFViewer;
import com.alrira.utils.Utils;

import java.io.File;
import java.util.Locale;

public class LaunchWithKeyName {

    /**
     * Set by the constructor and by openFile; openRemaingFiles reads it as showHome because that
     * method takes no such parameter.
     */
    boolean isHomeVisible;

    public LaunchWithKeyName(String key, final String groupName, final Context context,
                             boolean isHeaderVisible, boolean isHomeVisible, boolean isBackToGroup, boolean isFinish) {

        this.isHomeVisible = isHomeVisible;

        // Every call reads the database afresh; a null entry, or one whose value is blank after
        // trimming, ends in the "No data found." alert at the bottom.
        DatabaseHandler dbHandler = new DatabaseHandler(context, null);
        final KeyValues entry = dbHandler.getMiscDataByKey(key);

        if(entry != null && entry.getValues().trim().length()>0) {
            // The HTML type is matched ignoring case; the entry itself, not its text, is handed to
            // the highlights screen, and isRefresh is forced off.
            if(entry.getType().equalsIgnoreCase("html")) {
                OL_ProgrameHighlights.values = entry;
                OL_ProgrameHighlights.headerTitle = groupName;
                OL_ProgrameHighlights.keyName = key;
                OL_ProgrameHighlights.showHome = isHomeVisible;
                OL_ProgrameHighlights.isRefresh = false;
                context.startActivity(new Intent(context, OL_ProgrameHighlights.class));
                // Whenever isFinish is true, context must be an Activity or the cast throws; the
                // same holds for every finish call below.
                if(isFinish)
                    ((Activity) context).finish();
            }
            else {
               // The cache name is the value's text after its last slash, trimmed: a value ending
               // in /maps/hall.pdf gives root + "floorplan/hall.pdf". A value with no slash is
               // used whole, since lastIndexOf returns -1 and the substring then starts at 0.
               final String filePath= NetworkCheck.getRootDirectory(context) + "floorplan/" + entry.getValues().substring(entry.getValues().lastIndexOf("/") + 1).trim();
                // Tested on the trimmed, lowercased value, so "Guide.PDF " counts; the test has no
                // dot, so any value ending in the letters pdf takes this route.
                if (entry.getValues().trim().toLowerCase(Locale.getDefault()).endsWith("pdf")) {
                    if (new File(filePath).exists()) {
                        Intent intent=null;
                        // When Utils.hasLollipop() is true MyPDFViewer is used, otherwise
                        // MyMuPDFActivity; both receive the same extras.
                        if (Utils.hasLollipop()) {
                            intent=new Intent(context, MyPDFViewer.class);
                        }
                        else{
                            intent=new Intent(context, MyMuPDFActivity.class);
                        }
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("PATH", filePath);
                        intent.putExtra("Name", groupName);
                        intent.putExtra("ISBACK", isHeaderVisible);
                        intent.putExtra("ISHOME", isHomeVisible);
                        intent.putExtra("KEYNAME", key);
                        // isBackToGroup travels as the ISREFRESH extra, while isHeaderVisible
                        // travels as ISBACK.
                        intent.putExtra("ISREFRESH", isBackToGroup);
                        context.startActivity(intent);

                        if(isFinish)
                            ((Activity) context).finish();
                    } else {
                        if (NetworkCheck.CheckNetwork(context)) {
                            // The download folder is built from the application context's root and
                            // created, together with any missing parents, on first use.
                            final File fileDirectory = new File(NetworkCheck.getRootDirectory(context.getApplicationContext()) + "floorplan/");
                            if (!fileDirectory.exists()) {
                                fileDirectory.mkdirs();
                            }
                            // Not cancelable by touch or by back, so the user waits until the
                            // download callback dismisses it.
                            final ProgressDialog dlg = new ProgressDialog(context);
                            dlg.setMessage("Loading Please wait....");
                            dlg.setCanceledOnTouchOutside(false);
                            dlg.setCancelable(false);
                            dlg.show();
                            // Because of this cast, context must be an Activity here even when
                            // isFinish is false. The callback opens the viewer once the task
                            // reports completion, without looking at its result string.
                            new DownloadsingleFileTask((Activity) context, fileDirectory, entry.getValues(), entry.getValues().substring(entry.getValues().lastIndexOf("/") + 1), new AsyncDoneListener() {
                                @Override
                                public void onComplete(String result) {
                                    dlg.dismiss();
                                    Intent intent=null;
                                    if (Utils.hasLollipop()) {
                                        intent=new Intent(context, MyPDFViewer.class);
                                    }
                                    else{
                                        intent=new Intent(context, MyMuPDFActivity.class);
                                    }
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.putExtra("PATH", filePath);
                                    intent.putExtra("Name", groupName);
                                    intent.putExtra("ISBACK", isHeaderVisible);
                                    intent.putExtra("ISHOME", isHomeVisible);
                                    intent.putExtra("KEYNAME", key);
                                    intent.putExtra("ISREFRESH", isBackToGroup);
                                    context.startActivity(intent);

                                    if(isFinish)
                                        ((Activity) context).finish();
                                }
                            }).execute();
                        }
                        else {
                            // When offline with no cached copy, the PDF cannot be shown, so the
                            // user sees the same alert as for a missing entry.
                            Utils.showAlertDialog(context, "No data found.");
                        }
                    }
                } else {
                    String url = entry.getValues().trim().toLowerCase(Locale.getDefault());
					// These extensions go to any installed app through ACTION_VIEW on the local
					// path; a file with no local copy goes through openFile, which downloads it
					// first. If no app accepts the intent, the remote URL is wrapped in a hosted
					// viewer page, but only when online.
					if (url.endsWith(".doc") || url.endsWith(".docx")
							|| url.endsWith(".xls") || url.endsWith(".xlsx")
							|| url.endsWith(".txt") || url.endsWith(".ppt")
							|| url.endsWith(".pptx")) {
						// openFile works out the same path, downloads the file and then routes it
						// through openRemaingFiles with am_count 12.
						if (!new File(filePath).exists()) {
							openFile(entry, context, 12, isHeaderVisible, isHomeVisible, isFinish, isBackToGroup);
							return;
						}
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromFile(new File(filePath));
							intent.setDataAndType(uri,
									MimeTypeMap.getSingleton().getMimeTypeFromExtension(url.substring(url.lastIndexOf(".") + 1)));
							context.startActivity(intent);
							if(isFinish)
								((Activity) context).finish();
						} catch (ActivityNotFoundException e) {
	                        if (NetworkCheck.CheckNetwork(context)) {
	                            // Fallback when no installed app handles the type: the remote
	                            // value, not the local copy, is passed to a hosted viewer page.
	                            // Unlike openRemaingFiles, this route keeps the key and sets
	                            // isRefresh to true.
	                            OL_FloorPlan.url = "https://docs.google.com/gview?embedded=true&url="+entry.getValues();
	                            OL_FloorPlan.sptitle = groupName;
	                            OL_FloorPlan.keyName = key;
	                            OL_FloorPlan.am_count=12;
	                            OL_FloorPlan.isRefresh = true;
	                            OL_FloorPlan.showHome=isHomeVisible;
	                            context.startActivity(new Intent(context, OL_FloorPlan.class));
	                            if(isFinish)
	                                ((Activity) context).finish();
	                        }
	                        else {
	                            Utils.showToast(context, "Unable to open this file.");
	                        }
						}
					} else {
                        // Any other type is shown from its remote value, so it needs a network.
                        if (NetworkCheck.CheckNetwork(context)) {
                            OL_FloorPlan.url = entry.getValues();
                            OL_FloorPlan.sptitle = groupName;
                            OL_FloorPlan.keyName = key;
                            OL_FloorPlan.am_count=12;
                            OL_FloorPlan.isRefresh = true;
                            OL_FloorPlan.showHome=isHomeVisible;
                            context.startActivity(new Intent(context, OL_FloorPlan.class));
                            if(isFinish)
                                ((Activity) context).finish();
                        } else {
                            Utils.showNetworkOfFAlert(context);
                        }
					}
				}
			}
		}
		else
			Utils.showAlertDialog(context, "No data found.");
	}

    /**
     * Used before openFile, which keeps its isHomeVisible in the field that openRemaingFiles passes
     * as showHome.
     */
    public LaunchWithKeyName() {

    }

    /**
     * Checks the entry, downloads it into the floorplan folder when no cached copy exists, then
     * hands PDFs to openPDF and all other files to openRemaingFiles. The title and key come from
     * the entry itself rather than from arguments. The download path casts context to Activity, so
     * callers must pass one whenever a download can happen.
     */
    public void openFile(final KeyValues entry,final Context context,final int amCount, final boolean isHeaderVisible,
                         boolean isHomeVisible, boolean isFinish,boolean isRefresh) {
        this.isHomeVisible = isHomeVisible;
        if (entry != null && entry.getValues().trim().length() > 0) {
            final String filePath = NetworkCheck.getRootDirectory(context) + "floorplan/" + entry.getValues().substring(entry.getValues().lastIndexOf("/") + 1).trim();
            if (new File(filePath).exists()) {
                if (entry.getValues().trim().toLowerCase(Locale.getDefault()).endsWith("pdf")) {
                    openPDF(filePath,entry.getTitle(), context, isHeaderVisible, isHomeVisible, isFinish, isRefresh,entry.getKey());
                } else {
                    openRemaingFiles(entry,filePath,entry.getTitle(), context,amCount, isFinish);
                }
            } else {
                if (NetworkCheck.CheckNetwork(context)) {
                    final File fileDirectory = new File(NetworkCheck.getRootDirectory(context.getApplicationContext()) + "floorplan/");
                    if (!fileDirectory.exists()) {
                        fileDirectory.mkdirs();
                    }
                    final ProgressDialog dlg = new ProgressDialog(context);
                    dlg.setMessage("Loading Please wait....");
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.setCancelable(false);
                    dlg.show();
                    new DownloadsingleFileTask((Activity) context, fileDirectory, entry.getValues(), entry.getValues().substring(entry.getValues().lastIndexOf("/") + 1), new AsyncDoneListener() {
                        @Override
                        public void onComplete(String result) {
                            // Errors while dismissing are swallowed, so the file still opens even
                            // if the dialog can no longer be closed.
                            try{
                                if(dlg!=null && dlg.isShowing())
                                    dlg.dismiss();
                            }catch(Exception e){}

                            if (entry.getValues().trim().toLowerCase(Locale.getDefault()).endsWith("pdf")) {
                                openPDF(filePath,entry.getTitle(), context, isHeaderVisible, isHomeVisible, isFinish, isRefresh,entry.getKey());
                            } else {
                                openRemaingFiles(entry,filePath,entry.getTitle(), context,amCount, isFinish);
                            }
                        }

                    }).execute();
                } else {
                    Utils.showAlertDialog(context, "No data found.");
                }
            }
        } else
            Utils.showAlertDialog(context, "No data found.");
    }

    /**
     * Starts the viewer chosen by Utils.hasLollipop(), passing the file path, title, flags and key
     * as extras, and finishes context when asked.
     */
    private void openPDF(String filePath,String title, final Context context, boolean isHeaderVisible, boolean isHomeVisible, boolean isFinish, boolean isRefresh,String key){
        Intent intent=null;
        if (Utils.hasLollipop()) {
            intent=new Intent(context, MyPDFViewer.class);
        }
        else{
            intent=new Intent(context, MyMuPDFActivity.class);
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("PATH", filePath);
        intent.putExtra("Name", title);
        intent.putExtra("ISBACK", isHeaderVisible);
        intent.putExtra("ISHOME", isHomeVisible);
        intent.putExtra("KEYNAME", key);
        intent.putExtra("ISREFRESH", isRefresh);
        context.startActivity(intent);

        if(isFinish)
            ((Activity) context).finish();
    }

    /**
     * Files whose lowercased value ends in an extension listed in IConstants.downFileExtns go to
     * an external app by MIME type, with the hosted viewer as the fallback when no app accepts
     * them. All other values go straight to OL_FloorPlan as a URL. Both web routes need a network
     * and clear keyName and isRefresh.
     */
    private void openRemaingFiles(KeyValues entry, String filePath,String title, final Context context,int am_count, boolean isFinish){
        String url = entry.getValues().trim().toLowerCase(Locale.getDefault());
        boolean isInFile = false;
        // Stops at the first listed extension that matches; an empty list sends every file to the
        // web route.
        for (int i = 0; i < IConstants.downFileExtns.length; i++) {
            if (url.endsWith(IConstants.downFileExtns[i])) {
                isInFile = true;
                break;
            }
        }
        if (isInFile) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(new File(filePath));
                intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(url.substring(url.lastIndexOf(".") + 1)));
                context.startActivity(intent);

                if(isFinish)
                    ((Activity) context).finish();
            } catch (ActivityNotFoundException e) {
                if(NetworkCheck.CheckNetwork(context)) {
                    OL_FloorPlan.url = "https://docs.google.com/gview?embedded=true&url="+entry.getValues();
                    OL_FloorPlan.sptitle = title;
                    OL_FloorPlan.keyName = "";
                    OL_FloorPlan.am_count=am_count;
                    OL_FloorPlan.isRefresh = false;
                    // Reads the field, so the value given to the latest constructor or openFile
                    // call on this instance applies.
                    OL_FloorPlan.showHome=isHomeVisible;
                    context.startActivity(new Intent(context, OL_FloorPlan.class));
                    if(isFinish)
                        ((Activity) context).finish();
                }
                else {
                    Utils.showToast(context, "Unable to open this file.");
                }
            }
        } else {
            if(NetworkCheck.CheckNetwork(context)) {
                OL_FloorPlan.url = entry.getValues();
                OL_FloorPlan.sptitle = title;
                OL_FloorPlan.keyName = "";
                OL_FloorPlan.am_count=am_count;
                 OL_FloorPlan.isRefresh = false;
                OL_FloorPlan.showHome=isHomeVisible;
                context.startActivity(new Intent(context, OL_FloorPlan.class));
                if(isFinish)
                    ((Activity) context).finish();
            }
            else {
                Utils.showNetworkOfFAlert(context);
            }
        }
    }
}
