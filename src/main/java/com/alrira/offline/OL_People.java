/*
 * Displays a searchable list of people whose kind comes from the static people_type, which must be
 * set before the activity starts. Every query goes through DatabaseHandler.getAllSpeakers with the
 * type, the chosen index letter ("" for "All") and the trimmed search text. Each result rebuilds
 * the list adapter: attendees are grouped by company, and everyone else by the initial of their
 * last name. On creation, the first stale table among the three checked is refreshed when the
 * network is up, and onComplete then calls loadData. Chosen records reach the next screens through
 * static fields on the target activities.
 */
package com.alrira.offline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.PeopleTask;
import com.alrira.offline.bo.OL_People_BO;
import com.alrira.offline.refresh.RefreshData;
import com.alrira.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import alrira.com.insideetfs.R;

/**
 * Class to display the list of people (speakers, attendees or exhibitors).
 */
public class OL_People extends BaseActivity implements AsyncDoneListener {
	/**
	 * Current query result, replaced wholesale by each search, index tap or refresh; both adapters
	 * and the scroll listener read it by position, so it must match the adapter set on lv.
	 */
	private ArrayList<OL_People_BO> peoples = new ArrayList<OL_People_BO>();
	private ListView lv;
	/**
	 * Static selector set by the caller; onCreate compares "speaker", "Attendee" and "exhibitor"
	 * case-sensitively, while onScroll compares "Attendee" ignoring case.
	 */
	public static String people_type = "";
	private EditText searchKeyword;
	private DatabaseHandler handler;
	private TextView separator;
	private LinearLayout indexLayout;
	private ImageView cancel_search;
	private TextView textView;
	private ArrayList<String> alphabetList = new ArrayList<String>();
	private Viewadapter viewadapter;
	private int listLocation = 0;
	private int height = 0;
	/**
	 * Holds "All" or one capital letter from alphabetList; "All" is sent to the database as an
	 * empty letter filter.
	 */
	private String alphabet = "All";
	/**
	 * Stays "Speakers" when people_type matches none of the three values checked in onCreate.
	 */
	private String titleName = "Speakers";
	/**
	 * The no-argument Handler binds to the Looper of the thread creating the activity, so the
	 * delayed refresh runs on the UI thread.
	 */
	private Handler handlerForDelay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Notifies whichever Viewadapter is current at delivery time; an adapter replaced
			// since the message was queued is not touched.
			if (msg.what == 1) {
				viewadapter.notifyDataSetChanged();
			}
		};
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            /*
            * Intializing menu drawer */
			new MenudrawerSupport().intializeMenudrawer(OL_People.this, R.layout.profilesdisplay);
			handler = new DatabaseHandler(this, null);
			// The title chosen here is also used in lower case in the empty-list and cover-flow
			// messages, e.g. "Exhibitors" gives "...updated list of exhibitors.".
			if (people_type.equals("speaker")) {
				titleName = "Speakers";
			} else if (people_type.equals("Attendee")) {
				titleName = "Attendees";
			} else if (people_type.equals("exhibitor")) {
				titleName = "Exhibitors";
			}
			((TextView) findViewById(R.id.jujamatitle)).setText(titleName);
			separator = (TextView) findViewById(R.id.separator);
			separator.setVisibility(View.GONE);
			findViewById(R.id.searchlayout).setVisibility(View.VISIBLE);
			indexLayout = (LinearLayout) findViewById(R.id.indexLayout);
			indexLayout.setVisibility(View.VISIBLE);
			cancel_search = (ImageView) findViewById(R.id.searchclose);
			cancel_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					searchKeyword.setText("");
				}
			});
			searchKeyword = (EditText) findViewById(R.id.searchkeyword);
			if (people_type.equals("speaker"))
				searchKeyword.setHint("Enter speaker name");
			else
				searchKeyword.setHint("Enter Person Name");
			searchKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchKeyword.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Re-queries the database on every keystroke, keeping any selected index
					// letter, so search and letter filters combine.
					if (alphabet.equalsIgnoreCase("All")) {
						peoples = handler.getAllSpeakers(people_type, "", s
								.toString().trim());
					} else {
						peoples = handler.getAllSpeakers(people_type, alphabet,
								s.toString().trim());
					}
					// When nothing matches, the list is emptied and the no-data layout is shown.
					if (peoples != null && peoples.size() > 0) {
						if (people_type.equals("Attendee")) {
							lv.setAdapter(new AttendeesViewadapter(
									OL_People.this));
						} else {
							viewadapter = new Viewadapter(OL_People.this);
							lv.setAdapter(viewadapter);
						}
						findViewById(R.id.nodataLayout).setVisibility(
								View.GONE);
					} else {
						lv.setAdapter(null);
						findViewById(R.id.nodataLayout).setVisibility(
								View.VISIBLE);
					}
					// With text present, the search icon is removed and the clear button shown;
					// clearing the text restores the icon and runs this watcher again with an
					// empty query.
					if (s.toString().trim().length() > 0) {
						searchKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						cancel_search.setVisibility(View.VISIBLE);
					} else {
						searchKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.whoview, 0);
						cancel_search.setVisibility(View.GONE);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			lv = (ListView) findViewById(android.R.id.list);
			lv.setSmoothScrollbarEnabled(true);
			lv.requestLayout();
			lv.setCacheColorHint(Color.TRANSPARENT);
			lv.setTextFilterEnabled(true);
			lv.setDrawSelectorOnTop(true);
			lv.setBackgroundColor(getResources().getColor(R.color.gray));
			lv.setPadding(0, 0, 0, 0);

			// alphabetList must be filled before loadData calls displayIndex, or the side index
			// would be empty.
			getIndexList();
			ImageView imageflow = (ImageView) findViewById(R.id.backButton);
			imageflow.setBackgroundResource(R.drawable.imageflow);
			// The cover-flow button is offered for speakers and exhibitors only.
			if (!people_type.equals("Attendee")) {
				imageflow.setVisibility(View.VISIBLE);
			} else {
				imageflow.setVisibility(View.GONE);
			}
			imageflow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current result, filtered or not, is handed over through a static field
					// before the empty check, so the cover flow shows exactly what the list shows.
					OL_PeopleCoverFlow.mPeoples = peoples;
					if (peoples.size() > 0) {
						Intent in = new Intent(getApplicationContext(),
								OL_PeopleCoverFlow.class);
						startActivity(in);
					} else {
						Utils.showAlertDialog(
								OL_People.this,
								"Please check back soon for an updated list of "
										+ titleName
												.toLowerCase(Locale.getDefault())
										+ ".");
					}
				}
			});
			final ImageView homeView = (ImageView) findViewById(R.id.homeButton);
			homeView.setBackgroundResource(R.drawable.back);
			homeView.setVisibility(View.VISIBLE);
			homeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			final ImageView refresh = (ImageView) findViewById(R.id.search);
			refresh.setBackgroundResource(R.drawable.refresh);
			refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without network, only a toast is shown and no dialog opens. The dialog text
					// says "Speakers" for every type other than "Attendee".
					if (NetworkCheck.CheckNetwork(OL_People.this)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								OL_People.this);
						if (people_type.equals("Attendee"))
							builder.setMessage("Do you want to refresh the Attendees?");
						else
							builder.setMessage("Do you want to refresh the Speakers?");

						builder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// PeopleTask reloads this people_type, and its completion
										// listener re-reads the local database through loadData
										// with the current filters.
										new PeopleTask(OL_People.this,
												people_type,
												new AsyncDoneListener() {

													@Override
													public void onComplete(
															String result) {
														loadData();
													}
												}).execute();
									}
								});

						builder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

						builder.show();
					} else {
						Utils.showToast(OL_People.this, R.string.networkmessage);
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
					if (peoples != null && peoples.size() > 0) {
						// The floating header is hidden at the top of the list. Otherwise it shows
						// the group of the first visible row; with firstVisibleItem 5 it uses
						// peoples[5].
						if (firstVisibleItem == 0) {
							separator.setVisibility(View.GONE);
						} else {
							separator.setVisibility(View.VISIBLE);
							// Attendee headers show the full company name of the first visible
							// row; other types show the upper-cased first letter of its trimmed
							// last name.
							if (people_type
									.equalsIgnoreCase("Attendee")) {
								separator.setText(peoples.get(
										firstVisibleItem).getCompanyName());
							} else {
								separator.setText(String
										.valueOf(
												peoples.get(
														firstVisibleItem)
														.getLastName().trim()
														.charAt(0))
										.toUpperCase(Locale.getDefault()));
							}
						}
					} else {
						separator.setVisibility(View.GONE);
					}
				}
			});
			// Checks "Attendees", "AgendaSpeakers" and "Agenda" in that order, and only the first
			// one not yet updated gets a refresh, passing this activity as the listener whose
			// onComplete calls loadData. If all are updated or there is no network, local data is
			// loaded at once.
			DatabaseHandler dbHandler = new DatabaseHandler(OL_People.this,null);
			if (!(dbHandler.isDataUpdatedByTabName("Attendees"))
					&& NetworkCheck.CheckNetwork(getApplicationContext()))
				RefreshData.refreshPeople(this, this);
			else if (!(dbHandler.isDataUpdatedByTabName("AgendaSpeakers"))
					&& NetworkCheck.CheckNetwork(getApplicationContext()))
				RefreshData.refreshAgendaSpeakersFromPeople(this, this);
			else if (!(dbHandler.isDataUpdatedByTabName("Agenda"))
					&& NetworkCheck.CheckNetwork(getApplicationContext()))
				RefreshData.refreshAgendaFromPeople(this, this);
			else
				loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to load data from DB to list.
	 */
	void loadData() {

		// Uses the same query as the search watcher, so a refresh or index tap keeps the typed
		// keyword.
		if (alphabet.equalsIgnoreCase("All")) {
			peoples = handler.getAllSpeakers(people_type, "",
					searchKeyword.getText().toString().trim());
		} else {
			peoples = handler.getAllSpeakers(people_type, alphabet, searchKeyword
					.getText().toString().trim());
		}
		// Shown again here because an earlier empty, unfiltered load may have hidden it.
		indexLayout.setVisibility(View.VISIBLE);
		if (peoples != null && peoples.size() > 0) {
			if (people_type.equals("Attendee")) {
				lv.setAdapter(new AttendeesViewadapter(OL_People.this));
			} else {
				viewadapter = new Viewadapter(OL_People.this);
				lv.setAdapter(viewadapter);
			}
			findViewById(R.id.nodataLayout).setVisibility(View.GONE);
		} else {
			lv.setAdapter(null);
			findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			// An empty result under an active filter reads as "No speakers found." for speakers.
			// With no filter the table itself is empty, so the index is hidden and a check-back
			// message is shown.
			if ((searchKeyword.getText().toString().trim().length() > 0)
					|| !alphabet.equalsIgnoreCase("All")) {
				((TextView) findViewById(R.id.nodataTextView))
						.setText("No "
								+ titleName.toLowerCase(Locale.getDefault())
								+ " found.");
			} else {
				indexLayout.setVisibility(View.GONE);
				((TextView) findViewById(R.id.nodataTextView))
						.setText("Please check back soon for an updated list of "
								+ titleName.toLowerCase(Locale.getDefault())
								+ ".");
			}
		}
		// The index is rebuilt after every load so the highlighted letter follows the current
		// alphabet value.
		displayIndex();
	}

	@Override
	public void onComplete(String result) {
		// Called by RefreshData when the refresh started in onCreate finishes; the result string
		// is ignored.
		loadData();
	}

	/**
	 * Schedules a list refresh after a short delay, while images are still downloading.
	 */
	void callNotify() {
		Message msg = new Message();
		msg.what = 1;
		// The 2000 ms delay makes each row bound while an image is still downloading poll for the
		// file again. Each such bind queues its own message, and every delivery re-runs getView,
		// which may queue another.
		handlerForDelay.sendMessageDelayed(msg, 2000);
	}

	/**
	 * List adapter for speakers and exhibitors, with a separator for each initial of the last name.
	 */
	private class Viewadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder holder;
		String separatorValue = "";
		/**
		 * One flag per row of peoples, where 1 means a header row is drawn above the row and 0
		 * means the row continues the previous group.
		 */
		ArrayList<Integer> mSeparator = new ArrayList<Integer>();

		public Viewadapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// Compares each initial only with the previous row's, so it assumes rows arrive
			// grouped by last name. For "Adams", "Allen", "Baker" the initials A, A, B give flags
			// 1, 0, 1. The first row always gets 1 because separatorValue starts empty.
			for (int i = 0; i < peoples.size(); i++) {
				String dataVal = String.valueOf(
						peoples.get(i).getLastName().trim()
								.charAt(0)).toUpperCase(Locale.getDefault());
				if (separatorValue.equals(dataVal)) {
					separatorValue = dataVal;
					mSeparator.add(0);
				} else {
					separatorValue = dataVal;
					mSeparator.add(1);
				}
			}
		}

		@Override
		public int getCount() {
			return peoples.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; callers read peoples directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are inflated and styled only when none is recycled; a reused row keeps its
			// holder through the tag, so per-row data must be set again below on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.peoplelist_row, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.viewedname);
				holder.jobtitle = (TextView) convertView
						.findViewById(R.id.jobtitle);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				holder.number = (TextView) convertView
						.findViewById(R.id.viewednameandstate);
				holder.next = (TextView) convertView
						.findViewById(R.id.viewednext);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.viewedimage);
				holder.separator = (TextView) convertView
						.findViewById(R.id.separator);
				// This adapter is only created for non-Attendee types, so the icon is visible in
				// practice.
				if (people_type.equals("Attendee")) {
					holder.icon.setVisibility(View.GONE);
				} else {
					holder.icon.setVisibility(View.VISIBLE);
				}

				holder.twitter = (ImageView) convertView
						.findViewById(R.id.twitter);
				holder.fb = (ImageView) convertView.findViewById(R.id.facebook);
				holder.linkedIn = (ImageView) convertView
						.findViewById(R.id.linkedin);
				holder.socialLayout = (LinearLayout) convertView
						.findViewById(R.id.socialLayout);
				holder.text.setTypeface(StaticData.typeface_bold);
				holder.jobtitle.setTypeface(StaticData.typeface_italic);
				holder.number.setTypeface(StaticData.typeface_regular);
				holder.next.setTypeface(StaticData.typeface_regular);
				holder.separator.setTypeface(StaticData.typeface_bold);
				holder.number.setTextColor(getResources().getColor(
						R.color.black));
				((ImageView) convertView.findViewById(R.id.arrowicon))
						.setImageResource(R.drawable.arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final OL_People_BO people_BO = peoples.get(position);
				holder.text.setText(people_BO.getName());
				if (!people_type.equals("Attendee")) {
					// An empty image name shows the placeholder with no spinner. Otherwise the
					// file is looked up under the root directory's "speakers/" folder.
					if (people_BO.getImgurl().length() > 0) {
						File file = new File(
								NetworkCheck.getRootDirectory(getApplicationContext())
										+ "speakers/" + people_BO.getImgurl());
						// A file already on disk is loaded by Picasso, with the placeholder also
						// used on error.
						if (file.exists()) {
							Picasso.with(OL_People.this).load(file)
									.placeholder(R.drawable.nophoto)
									.error(R.drawable.nophoto)
									.into(holder.icon);
							holder.progressBar.setVisibility(View.GONE);
						} else {
							// With downloads still running, a spinner is shown and a delayed
							// refresh is queued so the row is drawn again once the file may exist.
							// Without downloads, the placeholder stays and no retry happens.
							if (StaticData.isImagesDownloading) {
								holder.progressBar.setVisibility(View.VISIBLE);
								callNotify();
							} else {
								holder.progressBar.setVisibility(View.GONE);
							}
							holder.icon.setImageResource(R.drawable.nophoto);
						}

					} else {
						holder.progressBar.setVisibility(View.GONE);
						holder.icon.setImageResource(R.drawable.nophoto);
					}
				}

				if (people_BO.getJobTitle() != null
						&& people_BO.getJobTitle().trim().length() > 0) {
					holder.jobtitle.setText(people_BO.getJobTitle());
					holder.jobtitle.setVisibility(View.VISIBLE);
				} else {
					holder.jobtitle.setVisibility(View.GONE);
				}
				holder.number.setText(people_BO.getCompanyName());
				if (people_BO.getAddress().trim().length() > 0) {
					holder.next.setText(people_BO.getAddress());
					holder.next.setVisibility(View.VISIBLE);
				} else {
					holder.next.setVisibility(View.GONE);
				}

				// Hides or shows the header for recycled views too, so a reused row never keeps a
				// stale letter.
				if (mSeparator.get(position) == 0) {
					holder.separator.setVisibility(View.GONE);
				} else {
					holder.separator.setText(String.valueOf(
							people_BO.getLastName().trim().charAt(0))
							.toUpperCase(Locale.getDefault()));
					holder.separator.setVisibility(View.VISIBLE);
				}

				holder.twitter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkCheck.CheckNetwork(OL_People.this)) {
							OL_FloorPlan.am_count = 11;
							OL_FloorPlan.sptitle = people_BO.getName();
							if (people_BO.getTwitterUrl().contains("http://")
									|| people_BO.getTwitterUrl().contains(
											"https://")) {
								OL_FloorPlan.url = people_BO.getTwitterUrl()
										.trim();
							} else {
								OL_FloorPlan.url = "http://"
										+ people_BO.getTwitterUrl().trim();
							}
							OL_FloorPlan.showHome = false;
							OL_FloorPlan.isRefresh = false;
							OL_FloorPlan.floorplan = null;
							OL_FloorPlan.keyName = null;
							startActivity(new Intent(OL_People.this,
									OL_FloorPlan.class));
						} else {
							Utils.showAlertDialog(OL_People.this,
									R.string.networkmessage);
						}

					}
				});
				holder.fb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkCheck.CheckNetwork(OL_People.this)) {
							OL_FloorPlan.am_count = 11;
							OL_FloorPlan.sptitle = people_BO.getName();
							if (people_BO.getFbUrl().contains("http://")
									|| people_BO.getFbUrl()
											.contains("https://")) {
								OL_FloorPlan.url = people_BO.getFbUrl().trim();
							} else {
								OL_FloorPlan.url = "http://"
										+ people_BO.getFbUrl().trim();
							}
							OL_FloorPlan.showHome = false;
							OL_FloorPlan.isRefresh = false;
							OL_FloorPlan.floorplan = null;
							OL_FloorPlan.keyName = null;
							startActivity(new Intent(OL_People.this,
									OL_FloorPlan.class));
						} else {
							Utils.showAlertDialog(OL_People.this,
									R.string.networkmessage);
						}
					}
				});
				holder.linkedIn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkCheck.CheckNetwork(OL_People.this)) {
							OL_FloorPlan.am_count = 11;
							OL_FloorPlan.sptitle = people_BO.getName();
							if (people_BO.getLinkedinUrl().contains("http://")
									|| people_BO.getLinkedinUrl().contains(
											"https://")) {
								OL_FloorPlan.url = people_BO.getLinkedinUrl()
										.trim();
							} else {
								OL_FloorPlan.url = "http://"
										+ people_BO.getLinkedinUrl().trim();
							}
							OL_FloorPlan.showHome = false;
							OL_FloorPlan.isRefresh = false;
							OL_FloorPlan.floorplan = null;
							OL_FloorPlan.keyName = null;
							startActivity(new Intent(OL_People.this,
									OL_FloorPlan.class));
						} else {
							Utils.showAlertDialog(OL_People.this,
									R.string.networkmessage);
						}
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The record is read from peoples when the row is tapped and passed
						// through the static field before the detail screen starts.
						OL_PeopleDescription.people_BO = peoples.get(position);
						startActivity(new Intent(OL_People.this,
								OL_PeopleDescription.class));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			TextView next;
			ImageView icon;
			ImageView twitter;
			ImageView fb;
			ImageView linkedIn;
			TextView number;
			TextView jobtitle;
			TextView separator;
			LinearLayout socialLayout;
			ProgressBar progressBar;

		}
	}

	/**
	 * List adapter for attendees, with a header each time the company name changes and no photos
	 * or social actions. Rows are bound in getView from the shared peoples list.
	 */
	private class AttendeesViewadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder holder;
		String separatorValue = "";
		ArrayList<Integer> mSeparator = new ArrayList<Integer>();

		public AttendeesViewadapter(Context context) {
			mInflater = LayoutInflater.from(context);
			for (int i = 0; i < peoples.size(); i++) {
				// Company names are compared trimmed and upper-cased, so "Acme", "ACME " and
				// "Beta" give flags 1, 0, 1. The header shows the trimmed name of the group's
				// first row.
				String dataVal = peoples
						.get(i).getCompanyName().trim().toUpperCase(Locale
						.getDefault());
				if (separatorValue.equals(dataVal)) {
					separatorValue = dataVal;
					mSeparator.add(0);
				} else {
					separatorValue = dataVal;
					mSeparator.add(1);
				}
			}
		}

		@Override
		public int getCount() {
			return peoples.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.peoplelist_row, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.viewedname);
				holder.jobtitle = (TextView) convertView
						.findViewById(R.id.jobtitle);
				holder.next = (TextView) convertView
						.findViewById(R.id.viewednext);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.viewedimage);
				holder.separator = (TextView) convertView
						.findViewById(R.id.separator);

				// The company line is hidden because the company already appears as the group
				// header.
				convertView.findViewById(R.id.viewednameandstate).setVisibility(
						View.GONE);
				holder.icon.setVisibility(View.GONE);
				holder.text.setTypeface(StaticData.typeface_bold);
				holder.jobtitle.setTypeface(StaticData.typeface_italic);
				holder.next.setTypeface(StaticData.typeface_regular);
				holder.separator.setTypeface(StaticData.typeface_bold);
				((ImageView) convertView.findViewById(R.id.arrowicon))
						.setImageResource(R.drawable.arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final OL_People_BO people_BO = peoples.get(position);
				holder.text.setText(people_BO.getName());
				// The address is set even when empty, unlike the speaker adapter, which hides an
				// empty address.
				holder.next.setText(people_BO.getAddress());
				if (people_BO.getJobTitle() != null
						&& people_BO.getJobTitle().trim().length() > 0) {
					holder.jobtitle.setText(people_BO.getJobTitle());
					holder.jobtitle.setVisibility(View.VISIBLE);
				} else {
					holder.jobtitle.setVisibility(View.GONE);
				}

				if (mSeparator.get(position) == 0) {
					holder.separator.setVisibility(View.GONE);
				} else {
					holder.separator.setText(people_BO
							.getCompanyName().trim());
					holder.separator.setVisibility(View.VISIBLE);
				}
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OL_PeopleDescription.people_BO = peoples.get(position);
						startActivity(new Intent(OL_People.this,
								OL_PeopleDescription.class));
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			TextView next;
			ImageView icon;
			TextView jobtitle;
			TextView separator;
		}
	}

	/**
	 * Method to display index list.
	 */
	private void displayIndex() {
		// Every load clears and re-inflates all index entries, so click listeners and highlight
		// colours always reflect the current alphabet.
		indexLayout.removeAllViews();
		for (int i = 0; i < alphabetList.size(); i++) {
			final String indexItem = alphabetList.get(i);
			textView = (TextView) getLayoutInflater().inflate(
					R.layout.side_index_item, null);
			// A per-iteration final copy is needed because the textView field is overwritten on
			// each pass, while the posted runnable must resize this item.
			final TextView indexView = textView;
			textView.setText(indexItem);
			// Only the selected entry, "All" by default, is drawn in blue.
			if (alphabet.trim().length() > 0
					&& alphabet.equalsIgnoreCase(indexItem)) {
				textView.setTextColor(getResources().getColor(R.color.blue));
			} else {
				textView.setTextColor(getResources().getColor(R.color.darkgray));
			}
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alphabet = indexItem;
					loadData();
				}
			});
			// Posting to indexLayout defers the measurement until after layout, when getHeight no
			// longer returns 0.
			indexLayout.post(new Runnable() {
				@Override
				public void run() {
					height = indexLayout.getHeight();
					// Divides by 27, the "All" entry plus 26 letters, so the entries fill the
					// column. A height of 540 px gives 20 px per entry.
					indexView.setHeight(height / 27);
				}
			});
			indexLayout.addView(textView);
		}
	}

	/**
	 * Method to get index list.
	 */
	private void getIndexList() {

		alphabetList.clear();
		String sections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ", index;
		// "All" comes first, so it takes the top slot in the side index, followed by A to Z.
		alphabetList.add("All");
		for (int i = 0; i < sections.length(); i++) {
			index = String.valueOf(sections.charAt(i));
			alphabetList.add(index);

		}
	}

	@Override
	public void onBackPressed() {
		// Closes the keyboard first, since the window holding the search field is about to finish.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (searchKeyword != null)
			imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
		// CLEAR_TOP returns to an existing LaunchScreen by removing the activities above it, and
		// the slide animations replace the default transition.
		startActivity(new Intent(OL_People.this, LaunchScreen.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}

}
