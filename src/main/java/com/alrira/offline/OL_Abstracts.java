/*
 * Shows a searchable list of abstracts read from the local database, grouped under header rows,
 * and opens a detail screen when a row is tapped. onCreate builds the screen, then picks one
 * startup path: download abstracts, refresh agenda abstracts, refresh the agenda, or just read
 * what is cached. The paths end in loadData, which queries rows matching a keyword into
 * abstractBos, builds a fresh Viewadapter over them and shows or hides the empty-state message.
 * Viewadapter reads abstractBos by position, so loadData must assign the list before it creates
 * the adapter.
 */
package com.alrira.offline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.TrackDetails;
import com.alrira.bo.Abstract_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.GetAbstractsTask;
import com.alrira.offline.refresh.RefreshData;
import com.alrira.utils.Utils;

import java.util.ArrayList;

import alrira.com.insideetfs.R;

public class OL_Abstracts extends BaseActivity implements AsyncDoneListener {
    private ListView lv;
    /**
     * Holds the rows from the latest loadData call and is replaced on each search; the adapter and
     * its click handlers read it by position.
     */
    private ArrayList<Abstract_BO> abstractBos;
    private Viewadapter viewadapter;
    /**
     * On a message whose what is 1, tells the current adapter its data changed; callNotify posts
     * such a message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                viewadapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs first with the list layout, because the views looked up below come from that
            // layout.
            new MenudrawerSupport().intializeMenudrawer(OL_Abstracts.this, R.layout.profilesdisplay);
            findViewById(R.id.searchlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.search).setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.jujamatitle);
            tv.setText(TrackDetails.tabName);
            ImageView backButton = (ImageView) findViewById(R.id.backButton);
            ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
            homeButton.setVisibility(View.GONE);
            lv = (ListView) findViewById(android.R.id.list);
            lv.setCacheColorHint(Color.TRANSPARENT);
            lv.setTextFilterEnabled(true);
            lv.setDrawSelectorOnTop(true);
            lv.setBackgroundColor(getResources().getColor(R.color.gray));
            lv.setPadding(0, 0, 0, 0);
            final ImageView cancel_search = (ImageView) findViewById(R.id.searchclose);
            final EditText searchKeyword = (EditText) findViewById(R.id.searchkeyword);
            cancel_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires onTextChanged, which reloads every row with the
                    // empty key and hides this button again.
                    searchKeyword.setText("");
                }
            });
            searchKeyword.setHint("Enter Keyword Name");
            searchKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchKeyword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke queries the database again with the untrimmed text and
                    // rebuilds the adapter. Only the icon choice below trims, so text made only of
                    // spaces restores the search icon but still searches with the spaces.
                    loadData(s.toString());
                    if (s.toString().trim().length() > 0) {
                        searchKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        cancel_search.setVisibility(View.VISIBLE);
                    } else {
                        searchKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.whoview, 0);
                        cancel_search.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ImageView refresh = (ImageView) findViewById(R.id.filter);
            refresh.setBackgroundResource(R.drawable.refresh);
            refresh.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refreshing is offered only when the network check passes; otherwise a toast
                    // explains why nothing happens.
                    if (NetworkCheck.CheckNetwork(OL_Abstracts.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OL_Abstracts.this);
                        builder.setMessage("Do you want to refresh the Abstracts?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callAbstracts();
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
                        Utils.showToast(OL_Abstracts.this, R.string.networkmessage);
                    }
                }
            });

            // The checks run in order and at most one refresh starts per launch, for the first tab
            // that is not marked as updated. If the device is offline, or all three are up to
            // date, the cached rows are shown at once.
            if (!new DatabaseHandler(OL_Abstracts.this, null).isDataUpdatedByTabName("Abstracts") && NetworkCheck.CheckNetwork(getApplicationContext())) {
                callAbstracts();
            } else if (!new DatabaseHandler(OL_Abstracts.this, null).isDataUpdatedByTabName("AgendaAbstracts") && NetworkCheck.CheckNetwork(getApplicationContext())) {
                // The activity is passed as both arguments; its own onComplete reloads the full
                // list.
                RefreshData.refreshAgendaAbstractsFromAbstracts(this, OL_Abstracts.this);
            } else if (!new DatabaseHandler(OL_Abstracts.this, null).isDataUpdatedByTabName("Agenda") && NetworkCheck.CheckNetwork(getApplicationContext())) {
                RefreshData.refreshAgendaFromAbstracts(this, OL_Abstracts.this);
            } else {
                loadData("");
            }
        } catch (Exception e) {
            // Any failure during setup is only logged, so the screen may be left partly
            // initialised.
            e.printStackTrace();
        }
    }

    private void callAbstracts() {
        // This task gets its own listener rather than the activity, but it does the same thing:
        // reload the full list when the download finishes.
        new GetAbstractsTask(OL_Abstracts.this, new AsyncDoneListener() {
            @Override
            public void onComplete(String s) {
                loadData("");
            }
        }).execute();
    }

    void loadData(String key) {
        abstractBos = new DatabaseHandler(this, null).getAllAbstracts(key);
        // A new adapter is built on every call instead of notifying the old one, so the group
        // header flags are recomputed for the new list.
        viewadapter = new Viewadapter(this);
        lv.setAdapter(viewadapter);
        if (abstractBos.size() > 0) {
            findViewById(R.id.nodataLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.nodataTextView);
            // The empty-state text uses the current tab name, e.g. "Please check back soon for
            // Abstracts." when the tab is named Abstracts.
            tv.setText("Please check back soon for " + TrackDetails.tabName + ".");
        }
    }

    void callNotify() {
        Message msg = new Message();
        msg.what = 1;
        // The refresh is delayed by 2000 ms and is handled by the handler above on the thread that
        // created it.
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Binds abstractBos to list rows; a row also shows its group name above it when it starts a
     * new group.
     */
    public class Viewadapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Bitmap bitmap;
        ViewHolder holder;
        String separatorValue = "";
        ArrayList<Integer> mSeparator = new ArrayList<Integer>();

        public Viewadapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // 1 marks the first row of a new group, which shows the group header
            for (int i = 0; i < abstractBos.size(); i++) {
                String groupName = abstractBos.get(i).getGroupName();
                // Only neighbouring rows are compared, so for groups A, A, B the flags come out 1,
                // 0, 1. A group that appears again later, as in A, B, A, gets a second header, so
                // rows need to arrive sorted by group.
                if (separatorValue.equals(groupName)) {
                    separatorValue = groupName;
                    mSeparator.add(0);
                } else {
                    separatorValue = groupName;
                    mSeparator.add(1);
                }
            }
        }

        @Override
        public int getCount() {
            return abstractBos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the abstract; callers must look the row up
            // in abstractBos.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listrow, null);
                // holder is one field shared by all rows and set again on every getView call, so
                // it is only valid during the current call.
                holder = new ViewHolder();
                holder.text = (TextView) convertView
                        .findViewById(R.id.listname);
                holder.separator = (TextView) convertView
                        .findViewById(R.id.separator);
                // Count and icon views from the shared row layout are hidden once, when the row is
                // inflated.
                convertView.findViewById(R.id.listcount).setVisibility(View.GONE);
                convertView.findViewById(R.id.listicon).setVisibility(View.GONE);
                holder.text.setTypeface(StaticData.typeface_bold);
                holder.separator.setTypeface(StaticData.typeface_bold);
                holder.text.setSingleLine(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Errors while binding are ignored and the row is still returned, possibly showing
            // text from its previous position.
            try {
                holder.text.setText(abstractBos.get(position).getTitle());
                // Both branches set the header visibility, because a recycled row may still be
                // showing a header from its earlier position.
                if (mSeparator.get(position) == 0) {
                    holder.separator.setVisibility(View.GONE);
                } else {
                    holder.separator
                            .setText(abstractBos.get(position).getGroupName());
                    holder.separator.setVisibility(View.VISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selected abstract reaches the detail screen through a static field,
                        // which must be set before the activity starts.
                        OL_AbstractDetails.abstractBO = abstractBos.get(position);
                        startActivity(new Intent(OL_Abstracts.this, OL_AbstractDetails.class));
                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * Only text and separator are filled in getView; icon and name are never assigned here.
         */
        class ViewHolder {
            TextView text, separator;
            ImageView icon;
            TextView name;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to LaunchScreen with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
        // existing LaunchScreen in the task rather than just finishing this one. It then slides
        // the new screen in from the left.
        startActivity(new Intent(this, LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onComplete(String strRes) {
        loadData("");
    }
}
