/*
 * Lists the presentation records stored in the local database and opens the one the user taps.
 * onCreate styles the list, calls loadData, and wires two header buttons: one returns to
 * LaunchScreen, the other refreshes. Refresh needs a network and a confirmation; it then runs
 * GetMISCDataTask for "Presentations", whose completion calls loadData again. loadData replaces
 * presentationsList and then sets a new PresentationsAdapter, which reads that field directly. On
 * a tap, the row's stored value picks the route: a .pdf opens from the local floorplan folder,
 * other non-Office values open online in OL_FloorPlan, and the rest open from local storage in an
 * external app.
 */
package com.alrira.offline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.Locale;

import alrira.com.insideetfs.R;

/**
 * Lint's NewApi check is turned off for the whole class; the one newer call shown, setBackground,
 * is guarded by the SDK check in onCreate.
 */
@SuppressLint("NewApi")
public class OL_PresentationsListActivity extends BaseActivity {

    private ListView lv ;
    /**
     * Rows the adapter shows. It starts empty, so getCount returns 0 until loadData runs; loadData
     * replaces the list rather than changing it in place.
     */
    private ArrayList<KeyValues> presentationsList = new ArrayList<KeyValues>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The drawer helper sets the surveyhome layout, so every findViewById below depends on
            // this call running first.
            new MenudrawerSupport().intializeMenudrawer(this, R.layout.surveyhome);

            TextView headerText = (TextView) findViewById(R.id.jujamatitle);
            headerText.setText("Presentations");

            lv = (ListView) findViewById(android.R.id.list);

            // A transparent, one-pixel view as header and another as footer. They leave a gap
            // before the first row and after the last, matching the 5-pixel transparent dividers
            // between rows.
            View header = new View(this);
            // setBackground exists only from Jelly Bean (API 16); older devices get the same
            // transparent color through setBackgroundColor.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                header.setBackground(new ColorDrawable(getResources().getColor(R.color.transp)));
            } else {
                header.setBackgroundColor(getResources().getColor(R.color.transp));
            }

            header.setMinimumHeight(1);
            lv.addHeaderView(header);
            View footer = new View(this);
            footer.setMinimumHeight(1);
            lv.addFooterView(footer);
            // 5 pixels of side padding match the 5-pixel divider height below, so rows have the
            // same gap on all sides.
            lv.setPadding(5, 0, 5, 0);
            lv.setDivider(new ColorDrawable(getResources().getColor(R.color.transp)));
            lv.setDividerHeight(5);
            lv.setBackgroundColor(getResources().getColor(R.color.gray));

            // load data
            loadData();

            // The layout's back-button slot is reused as the refresh button: it gets the refresh
            // image here and the refresh listener further down.
            ImageView refresh = (ImageView) findViewById(R.id.backButton);
            refresh.setBackgroundResource(R.drawable.refresh);

            // The home slot shows a back arrow and is made visible here.
            ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
            homeButton.setBackgroundResource(R.drawable.back);
            homeButton.setVisibility(View.VISIBLE);

            homeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CLEAR_TOP brings an existing LaunchScreen forward by removing the activities
                    // above it, and finish closes this screen in every case. onBackPressed takes
                    // the same route.
                    startActivity(new Intent(getApplicationContext(), LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            });

            lv = (ListView) findViewById(android.R.id.list);

            lv.setCacheColorHint(Color.TRANSPARENT);
            lv.setTextFilterEnabled(true);
            lv.setDrawSelectorOnTop(true);

            refresh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Offline, no confirmation dialog appears; only the network message is shown.
                    if (NetworkCheck.CheckNetwork(OL_PresentationsListActivity.this)) {

                        AlertDialog.Builder	builder = new AlertDialog.Builder(OL_PresentationsListActivity.this);
                        builder.setMessage("Do you want to refresh the presentations?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                // The task fetches the "Presentations" section. Its callback calls
                                // loadData, which reads the database again so newly stored rows
                                // appear.
                                new GetMISCDataTask(OL_PresentationsListActivity.this, "Presentations", new AsyncDoneListener() {

                                    @Override
                                    public void onComplete(String strRes) {
                                        loadData();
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
                        Utils.showAlertDialog(OL_PresentationsListActivity.this, R.string.networkmessage);
                    }

                }
            });

        } catch (Exception ex) {}

    }

    /**
     * Re-reads the list from the database and replaces the field on every call. An empty result
     * shows the no-data layout and an empty list.
     */
    void loadData() {
        // get presentations folder files
        presentationsList = new DatabaseHandler(this, null).getFloorplansList("Presentation files");

        // The adapter is rebuilt after the field is replaced because getCount reads the field. For
        // example, a three-record result gives three rows between the header and footer views.
        lv.setAdapter(new PresentationsAdapter(this));
        // The no-data layout follows the size of the new list, so it hides again after a refresh
        // that returns rows.
        if(presentationsList.size() == 0) {
            findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nodataLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Opens a local file in an external app, with the MIME type chosen from the extension. .docx,
     * .pptx and .xlsx get their Office Open XML types; anything else gets the platform's type for
     * its extension. If no app can handle it, a toast is shown instead of a crash.
     */
    void callOpenFileInDeviceOffice(String filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The viewer is started with NEW_TASK, so it runs in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(new File(filePath));

        // The endsWith checks run on the whole URI string. These three Office Open XML types are
        // set by hand instead of coming from the lookup in the else branch.
        if (uri.toString().endsWith(".docx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        } else if (uri.toString().endsWith(".pptx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        } else if (uri.toString().endsWith(".xlsx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else {
            // Example: for /a/Deck.PPT, the text after the last dot is lowercased to "ppt" and
            // looked up. An unknown extension gives a null type.
            intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault())));
        }

        try {
            startActivity(intent);
        } catch(ActivityNotFoundException e) {
            Utils.showToast(this, "Unable to open this file format.");

        }

    }

	/**
	 * The adapter reads the outer presentationsList, one row per record. ListView counts the
	 * header and footer itself, so positions here are plain list indexes.
	 */
	private class PresentationsAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public PresentationsAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return presentationsList.size();
        }

        /**
         * Returns the position, not the record; code here reads presentationsList directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * One holder field is shared by every call, and each getView sets it before using it.
         */
        ViewHolder holder;
        public View getView(final int position, View convertView, ViewGroup parent) {


            // A new row is inflated only when there is no recycled view; a recycled row brings its
            // ViewHolder in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.presentation_row_new, null);

                holder = new ViewHolder();

                holder.text = (TextView) convertView.findViewById(R.id.title);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                final KeyValues keyValue = presentationsList.get(position);

                holder.text.setText(keyValue.getTitle());

                // The icon comes from the trimmed value's ending, checked in this order: .pdf,
                // then .pptx/.ppt, then .xls/.xlsx, then .txt. Anything else, including .doc and
                // .docx, gets the Word icon.
                if(keyValue.getValues().trim().endsWith(".pdf")) {
                    holder.icon.setBackgroundResource(R.drawable.presentation_pdf);
                } else if(keyValue.getValues().trim().endsWith(".pptx") || keyValue.getValues().trim().endsWith(".ppt")) {
                    holder.icon.setBackgroundResource(R.drawable.presentation_ppt);
                } else if(keyValue.getValues().trim().endsWith(".xls") || keyValue.getValues().trim().endsWith(".xlsx")) {
                    holder.icon.setBackgroundResource(R.drawable.presentation_excel);
                } else if(keyValue.getValues().trim().endsWith(".txt")) {
                    holder.icon.setBackgroundResource(R.drawable.presentation_text);
                } else {
                    holder.icon.setBackgroundResource(R.drawable.presentation_word);
                }

                // The listener is set again on every bind and captures the final position, so a
                // recycled row opens its current record.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The record is read again when the row is clicked, not when it is bound.
                        String url = presentationsList.get(position).getValues().trim();

                        if(url.endsWith(".pdf")) {

                            // The local copy is named by the text after the last slash. For
                            // example, a/b/deck.pdf maps to the root directory plus
                            // floorplan/deck.pdf.
                            String filePath = NetworkCheck.getRootDirectory(getApplicationContext()) + "floorplan/" + url.substring(url.lastIndexOf("/") + 1).trim();

                            try {

                                // An installed PDF app is tried first. If none exists,
                                // ActivityNotFoundException sends the same path to
                                // MyMuPDFActivity, along with the title and the ISBACK and ISHOME
                                // flags.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Uri uri = Uri.fromFile(new File(filePath));

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(OL_PresentationsListActivity.this, MyMuPDFActivity.class);
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.putExtra("PATH", filePath);
                                intent.putExtra("Name", presentationsList.get(position).getTitle());
                                intent.putExtra("ISBACK", true);
                                intent.putExtra("ISHOME", true);
                                startActivity(intent);
                            }

                        } else if(NetworkCheck.CheckNetwork(OL_PresentationsListActivity.this) && !url.endsWith(".docx") && !url.endsWith(".xlsx") && !url.endsWith(".pptx")) {

                            // This branch handles values that are neither PDF nor
                            // .docx/.xlsx/.pptx, and only while online. OL_FloorPlan is configured
                            // through its static fields, which must be set before it starts. The
                            // value is appended to the Google Docs viewer's embedded address, and
                            // am_count is set to 6.
                            OL_FloorPlan.am_count = 6;
                            OL_FloorPlan.url = "http://docs.google.com/gview?embedded=true&url="+url;
                            OL_FloorPlan.floorplan = presentationsList.get(position);
                            OL_FloorPlan.sptitle = presentationsList.get(position).getTitle();
                            OL_FloorPlan.showHome = true;
                            OL_FloorPlan.keyName = "";

                            startActivity(new Intent(OL_PresentationsListActivity.this, OL_FloorPlan.class));

                        } else {

                            // Offline, and always for .docx/.xlsx/.pptx, the local copy in the
                            // floorplan folder is used. It opens in an external app if the file
                            // exists; otherwise the network message is shown as a toast.
                            File file = new File(NetworkCheck.getRootDirectory(getApplicationContext()) + "floorplan/" + url.substring(url.lastIndexOf("/") + 1).trim());
                            if(file.exists()) {
                                callOpenFileInDeviceOffice(NetworkCheck.getRootDirectory(getApplicationContext()) + "floorplan/" + url.substring(url.lastIndexOf("/") + 1).trim());
                            } else {
                                Utils.showToast(OL_PresentationsListActivity.this, R.string.networkmessage);
                            }
                        }

                    }
                }) ;

            } catch(Exception ex) {
                // Any failure while binding is printed, and the row is returned with whatever was
                // bound before it.
                ex.printStackTrace();
            }

            return convertView;
        }

		/**
		 * Holds the row's title and icon views in the row's tag, so findViewById runs only when a
		 * row is inflated.
		 */
		class ViewHolder {
            TextView text;
            ImageView icon;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it goes to LaunchScreen with CLEAR_TOP and
        // closes this one.
        Intent intent = new Intent(OL_PresentationsListActivity.this, LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
