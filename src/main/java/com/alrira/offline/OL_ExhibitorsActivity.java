/*
 * Shows the offline exhibitor list, read from the local database through DatabaseHandler, with
 * live text search, an "All" plus A–Z letter filter and a confirmed refresh that re-runs
 * ExhibitorsTask. Every change of search text, letter or downloaded data goes through loadData.
 * loadData queries the database, builds a fresh Viewadapter and redraws the letter index. The
 * search text lives in the static searchValue, so it survives between instances of the screen.
 * Tapping a row puts the chosen company in a static field of OL_CompnayProfile before that screen
 * starts.
 */
package com.alrira.offline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.TrackDetails;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.ExhibitorsTask;
import com.alrira.offline.bo.OL_Company_BO;
import com.alrira.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import alrira.com.insideetfs.R;

public class OL_ExhibitorsActivity extends BaseActivity {
	private ListView lv;
	private Viewadapter viewadapter;
	private ArrayList<OL_Company_BO> companies = new ArrayList<OL_Company_BO>();
	private TextView separator, textView;
	private EditText searchKeyword;
	private DatabaseHandler handler;
	/**
	 * Static, so text typed earlier is put back into the search box the next time this screen is
	 * created; a completed refresh resets it to empty.
	 */
	public static String searchValue = "";
	private ImageView cancel_search;
	/**
	 * Passed to the database query as the sort key; the floating separator in onScroll only
	 * appears while it equals "companyName".
	 */
	static String orderType = "companyName";
	private LinearLayout indexLayout;
	private ArrayList<String> alphabetList = new ArrayList<>();
	/**
	 * "All" means no letter filter; loadData then passes an empty string to the query instead of a
	 * letter.
	 */
	private String alphabet = "All";
	private int height = 0;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(this,
					R.layout.profilesdisplay);
			
			handler = new DatabaseHandler(OL_ExhibitorsActivity.this, null);
			
			
			((TextView) findViewById(R.id.jujamatitle))
					.setText(TrackDetails.tabName);
			findViewById(R.id.searchlayout).setVisibility(View.VISIBLE);
			findViewById(R.id.search).setVisibility(View.GONE);
			separator = (TextView) findViewById(R.id.separator);
			separator.setVisibility(View.GONE);
			indexLayout = (LinearLayout) findViewById(R.id.indexLayout);
			indexLayout.setVisibility(View.VISIBLE);
			searchKeyword = (EditText) findViewById(R.id.searchkeyword);
			cancel_search = (ImageView) findViewById(R.id.searchclose);
			searchKeyword.setHint("Enter exhibitor name or booth no.");
			// The old search text is restored before the TextWatcher is attached, so restoring it
			// does not fire a reload of its own.
			searchKeyword.setText(searchValue);
			if (searchValue.trim().length() > 0) {
				cancel_search.setVisibility(View.VISIBLE);
			}
			searchKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			if (searchValue.trim().length() > 0) {
				searchKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				cancel_search.setVisibility(View.VISIBLE);

			} else {
				cancel_search.setVisibility(View.GONE);
				searchKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.whoview, 0);
			}

			// reload the list on every change of the search text
			searchKeyword.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					// The text is stored in the static field before loadData runs, because
					// loadData reads searchValue rather than the EditText.
					searchValue = s.toString();
					loadData();
					if (s.toString().trim().length() > 0) {
						searchKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						cancel_search.setVisibility(View.VISIBLE);
					} else {
						cancel_search.setVisibility(View.GONE);
						searchKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.whoview, 0);
					}

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			cancel_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// closing the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
					// Clearing the text fires the watcher, which reloads the list and brings back
					// the search icon in place of the close button.
					searchKeyword.setText("");
				}
			});

			lv = (ListView) findViewById(android.R.id.list);
			// One transparent 1-pixel view serves as both header and footer. The header shifts
			// every row's list position by one compared with its index in companies.
			View v = new View(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				v.setBackground(new ColorDrawable(getResources().getColor(
						R.color.transp)));
			else
				v.setBackgroundColor(getResources().getColor(R.color.transp));
			v.setMinimumHeight(1);
			lv.addHeaderView(v);
			lv.addFooterView(v);
			lv.setSmoothScrollbarEnabled(true);
			lv.requestLayout();
			lv.setCacheColorHint(Color.TRANSPARENT);
			lv.setTextFilterEnabled(true);
			lv.setDrawSelectorOnTop(true);
			lv.setBackgroundColor(getResources().getColor(R.color.gray));
			
			// The index letters must exist before the first loadData, because displayIndex only
			// draws what alphabetList already holds.
			getIndexList();
			
			// set back button
			ImageView homeView = (ImageView) findViewById(R.id.homeButton);
			homeView.setBackgroundResource(R.drawable.back);
			homeView.setVisibility(View.VISIBLE);
			homeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// go to home screen
					onBackPressed();
				}
			});
			ImageView refresh = (ImageView) findViewById(R.id.backButton);
			refresh.setBackgroundResource(R.drawable.refresh);
			refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The confirmation dialog is only offered when the network check passes;
					// otherwise a toast is shown and nothing is fetched.
					if (NetworkCheck.CheckNetwork(OL_ExhibitorsActivity.this)) {
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
								OL_ExhibitorsActivity.this);
						alertBuilder.setMessage("Do you want to refresh the "
								+ TrackDetails.tabName + "?");
						alertBuilder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										callExhibitors();
									}
								});
						alertBuilder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertBuilder.show();

					} else {
						Utils.showToast(OL_ExhibitorsActivity.this,
								R.string.networkmessage);

					}

				}
			});
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (companies != null && companies.size() > 0
							&& orderType.equals("companyName")) {
						// Position 0 is the header view, so no letter is shown there. Otherwise
						// the header offset is removed: firstVisibleItem 5 reads companies index
						// 4.
						if (firstVisibleItem == 0) {
							separator.setVisibility(View.GONE);
						} else {
							separator.setVisibility(View.VISIBLE);
							if (orderType.equals("boothNos"))
								separator.setText(String.valueOf(
										companies.get(firstVisibleItem - 1)
												.getcBoothNo().trim().charAt(0))
										.toUpperCase(Locale.getDefault()));
							else
								separator.setText(String.valueOf(
										companies.get(firstVisibleItem - 1)
												.getcName().trim().charAt(0))
										.toUpperCase(Locale.getDefault()));
						}
					} else {
						separator.setVisibility(View.GONE);
					}
				}
			});

			// A fetch runs only when the "Exhibitors" tab is not marked as updated and a network
			// is available. In every other case, including offline, the list comes straight from
			// the local database.
			if (!new DatabaseHandler(OL_ExhibitorsActivity.this, null).isDataUpdatedByTabName("Exhibitors")
					&& (NetworkCheck.CheckNetwork(getApplicationContext()))) {
				callExhibitors();
			} else {
				loadData();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the download task. When it completes, the search is cleared and the list is reloaded
	 * from the database, so freshly stored exhibitors appear unfiltered.
	 */
	private void callExhibitors() {
		new ExhibitorsTask(OL_ExhibitorsActivity.this,
				new AsyncDoneListener() {

					@Override
					public void onComplete(String strRes) {
						searchValue = "";
						searchKeyword.setText(searchValue);
						loadData();
					}
				}).execute();
	}

	/**
	 * Rebuilds the whole list from the database with the current search text, sort key and letter.
	 * A new adapter is made each time because Viewadapter computes its separator flags only in its
	 * constructor.
	 */
	void loadData() {

		if (alphabet.equalsIgnoreCase("All"))
			companies = handler.getAllExhibitorsByName(searchValue, orderType, "");
		else
			companies = handler.getAllExhibitorsByName(searchValue, orderType, alphabet);
		
		indexLayout.setVisibility(View.VISIBLE);
		viewadapter = new Viewadapter(OL_ExhibitorsActivity.this);
		lv.setAdapter(viewadapter);
		// An empty result while a search or letter filter is active shows "No data found." An
		// empty result with neither filter hides the index and shows the "check back soon" message
		// instead.
		if (companies.size() == 0) {
			findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			if (searchKeyword.getText().toString().trim().length() > 0
					|| !alphabet.equalsIgnoreCase("All"))
				((TextView) findViewById(R.id.nodataTextView))
						.setText("No data found.");
			else {
				indexLayout.setVisibility(View.GONE);
				((TextView) findViewById(R.id.nodataTextView))
						.setText("Please check back soon for information about our "
								+ TrackDetails.tabName + ".");
			}
		} else
			findViewById(R.id.nodataLayout).setVisibility(View.GONE);
		
		displayIndex();
	}

	/**
	 * Redraws all 27 index entries on every load, colouring the selected letter blue and the rest
	 * dark gray. Tapping an entry sets the letter filter and reloads.
	 */
	private void displayIndex() {
		indexLayout.removeAllViews();
		for (int i = 0; i < alphabetList.size(); i++) {
			final String str = alphabetList.get(i);
			textView = (TextView) getLayoutInflater().inflate(R.layout.side_index_item, null);
			final TextView indexItem = textView;
			textView.setText(str);
			if(alphabet.trim().length() > 0 && alphabet.equalsIgnoreCase(str))
				textView.setTextColor(getResources().getColor(R.color.blue));
			else
				textView.setTextColor(getResources().getColor(R.color.darkgray));
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alphabet = str;
					loadData();
				}
			});
			// The index height is only known after layout, so the sizing is posted. The height is
			// shared by the 27 entries: a 540-pixel index gives each entry 20 pixels.
			indexLayout.post(new Runnable() {
				
				@Override
				public void run() {
					height = indexLayout.getHeight();
					indexItem.setHeight(height/27);
				}
			});
			indexLayout.addView(textView);
		}
		
	}

	/**
	 * Fills the index with "All" followed by the 26 capital letters in order. That makes 27
	 * entries, which matches the divisor used in displayIndex.
	 */
	private void getIndexList() {
		alphabetList.clear();
		alphabetList.add("All");
		String sections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		// create a list of items for the fast scroll
		// this should be sorted in alphabetical order
		for (int i = 0; i < sections.length(); i++) {
			String index = String.valueOf(sections.charAt(i));
			alphabetList.add(index);
		}

	}

	/**
	 * Adapter over the activity's companies list. It shows the name, address, booth number and
	 * logo of each company, plus a letter header at the start of each first-letter group.
	 */
	private class Viewadapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Bitmap bitmap;
		String separatorValue = "";
		ArrayList<Integer> mSeparator = new ArrayList<Integer>();
		ViewHolder holder;

		public Viewadapter(Context context) {

			mInflater = LayoutInflater.from(context);
			// A row is flagged 1 when its first name letter differs, ignoring case, from the row
			// before it. "Acme", "apex", "Beta" give 1, 0, 1, so only "Acme" and "Beta" start a
			// group.
			for (int i = 0; i < companies.size(); i++) {
				char data = companies.get(i).getcName().trim()
						.charAt(0);
				if (separatorValue.equalsIgnoreCase(String.valueOf(data))) {
					separatorValue = String.valueOf(data).toUpperCase(
							Locale.getDefault());
					mSeparator.add(0);
				} else {
					separatorValue = String.valueOf(data).toUpperCase(
							Locale.getDefault());
					mSeparator.add(1);
				}
			}
		}

		@Override
		public int getCount() {
			return companies.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView text;
			TextView number;
			TextView next;
			TextView separator;
			ImageView icon;
			ProgressBar progressBar;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the tag, so the inflation, fonts
		 * and colours are set only once per row view.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.companylist, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.viewedname);
				holder.text.setTextColor(getResources().getColor(R.color.black));
				holder.number = (TextView) convertView
						.findViewById(R.id.viewednameandstate);
				holder.number.setTextColor(getResources().getColor(
						R.color.black));
				holder.next = (TextView) convertView
						.findViewById(R.id.viewednext);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.viewedimage);
				holder.separator = (TextView) convertView
						.findViewById(R.id.separator);
				holder.separator.setSingleLine(true);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				holder.text.setTypeface(StaticData.typeface_bold);
				holder.number.setTypeface(StaticData.typeface_regular);
				holder.next.setTypeface(StaticData.typeface_regular);
				holder.separator.setTypeface(StaticData.typeface_bold);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final OL_Company_BO company = companies.get(position);
				holder.text.setText(company.getcName());

				bitmap = null;
				// Logos are read only from the local root directory under "companies/". An empty
				// logo name, or a file that is not there, shows the no_company image.
				if (company.getcLogo().trim().length() > 0) {
					File file = new File(NetworkCheck.getRootDirectory(getApplicationContext()) + "companies/"
							+ company.getcLogo());
					if (file.exists()) {
						Picasso.with(OL_ExhibitorsActivity.this).load(file)
								.error(R.drawable.no_company)
								.placeholder(R.drawable.no_company)
								.into(holder.icon);
						holder.progressBar.setVisibility(View.GONE);
					} else {
						// While logo downloads are still running, a missing file shows a spinner
						// and schedules a refresh. The refresh calls getView again, which keeps
						// checking every two seconds until the file exists or the download flag
						// clears.
						if (StaticData.isExhibitorImagesDownloading) {
							callNotify();
							holder.progressBar.setVisibility(View.VISIBLE);
						}
						else
							holder.progressBar.setVisibility(View.GONE);
						holder.icon.setImageResource(R.drawable.no_company);
					}
				} else {
					holder.progressBar.setVisibility(View.GONE);
					holder.icon.setImageResource(R.drawable.no_company);
				}

				if (!company.getcBoothNo().trim().equals("")) {
					holder.next.setText(Html.fromHtml("<b> Booth No: </b>"));
					holder.next.append(company.getcBoothNo());
				} else {
					holder.next.setText("");
				}

				if (!company.getcAddress().trim().equals("")) {
					holder.number.setText(company.getcAddress());
					holder.number.setVisibility(View.VISIBLE);
				} else {
					holder.number.setVisibility(View.GONE);
				}

				// showing the separator

				if (mSeparator.get(position) == 0) {
					holder.separator.setVisibility(View.GONE);
				} else {
					holder.separator.setText(String.valueOf(
							company.getcName().trim().charAt(0)).toUpperCase(
							Locale.getDefault()));
					holder.separator.setVisibility(View.VISIBLE);
				}
				// setting item click listener
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selected company goes through a static field rather than the Intent,
						// so OL_CompnayProfile reads it when it starts.
						OL_CompnayProfile.company = companies.get(position);
						startActivity(new Intent(OL_ExhibitorsActivity.this, OL_CompnayProfile.class));
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Message 1 redraws the current adapter's rows. It is only sent by callNotify.
	 */
	Handler handlerForDelay = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				viewadapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Each call queues its own message, so every visible row still waiting for a logo adds one
	 * redraw two seconds later.
	 */
	void callNotify() {

		Message msg = new Message();
		msg.what = 1;
		handlerForDelay.sendMessageDelayed(msg, 2000);
	}

	/**
	 * Back does not finish through the superclass. It hides the keyboard, then returns to
	 * LaunchScreen with CLEAR_TOP, which clears the activities above it, and plays a slide
	 * transition.
	 */
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (searchKeyword != null)
			imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
		startActivity(new Intent(getApplicationContext(),
				LaunchScreen.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

}
