/*
 * Shows the items stored for the current tab, looked up in the local database by the static
 * keyname, and routes the user to the right viewer. onCreate either loads the cached rows straight
 * away or first runs GetMISCDataTask and loads them when it completes. loadData then picks a path
 * by row count: none shows a no-data message, exactly one opens that item directly and closes this
 * screen, and more fill a list whose row taps route the same way. Each target screen is configured
 * through its static fields, which are set just before startActivity.
 */
package com.alrira.offline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.TrackDetails;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.GetMISCDataTask;
import com.alrira.offline.bo.KeyValues;
import com.alrira.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import alrira.com.insideetfs.R;

public class OL_FloorPlanList extends BaseActivity {
	/**
	 * Shared by loadData and the adapter; the adapter reads this field live, so loadData sets a
	 * fresh adapter each time it replaces the list.
	 */
	ArrayList<KeyValues> floorplanList = new ArrayList<KeyValues>();
	LinearLayout companyImagesView;
	/**
	 * Must be set by the caller before this activity starts; it selects both the update flag
	 * checked in onCreate and the rows returned by getFloorplansList.
	 */
	public static String keyname;
	ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(
					OL_FloorPlanList.this, R.layout.profiles);

			((TextView) findViewById(R.id.jujamatitle))
					.setText(TrackDetails.tabName);
			lv = (ListView) findViewById(android.R.id.list);
			ImageView refresh = (ImageView) findViewById(R.id.add_notes);
			refresh.setBackgroundResource(R.drawable.refresh);
			refresh.setVisibility(View.VISIBLE);
			// The confirmation dialog is shown only when a network is available; offline, a toast
			// is shown instead and nothing is reloaded.
			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (NetworkCheck.CheckNetwork(OL_FloorPlanList.this)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								OL_FloorPlanList.this);
						builder.setMessage("Do you want to refresh "
								+ TrackDetails.tabName + "?");
						builder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										callFloorPlans();

									}
								});
						builder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
						builder.show();
					} else {
						Utils.showToast(OL_FloorPlanList.this, R.string.networkmessage);
					}
				}
			});
			findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
			// A keyname of "Floor Plan", in any letter case, checks the "FloorPlan" flag; every
			// other keyname checks "MiscData".
			boolean isUpdated = new DatabaseHandler(OL_FloorPlanList.this, null)
					.isDataUpdatedByTabName(keyname.equalsIgnoreCase("Floor Plan") ? "FloorPlan" : "MiscData");
			// Cached rows are used when already updated or when offline, so offline with an empty
			// database goes straight to the no-data message rather than trying a download.
			if ((isUpdated
					|| (!NetworkCheck.CheckNetwork(getApplicationContext())))) {
				loadData();
			} else {
				callFloorPlans();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the current tab's data, then reloads from the database in onComplete; loadData
	 * runs whatever string the task reports, so the screen always shows what is stored locally.
	 */
	private void callFloorPlans() {
		new GetMISCDataTask(OL_FloorPlanList.this, TrackDetails.tabName,
				new AsyncDoneListener() {

					@Override
					public void onComplete(String string) {
						loadData();
					}
				}).execute();
	}

	void loadData() {
		floorplanList = new DatabaseHandler(OL_FloorPlanList.this, null)
				.getFloorplansList(keyname);
		// An empty adapter is still set so that rows from an earlier load are cleared before the
		// message appears.
		if (floorplanList.size() == 0) {
			lv.setAdapter(new FloorPlanAdapter(OL_FloorPlanList.this));
			findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.nodataTextView))
					.setText("Please check back soon for an updated "
							+ TrackDetails.tabName
									.toLowerCase(Locale.getDefault()) + ".");
		} else if (floorplanList.size() == 1) {
			// With a single item, its title is replaced by the tab name so the opened screen's
			// header matches the tab the user chose.
			String aUrl = floorplanList.get(0).getValues().trim();
			floorplanList.get(0).setTitle(TrackDetails.tabName);
			// The html type is checked before any URL extension, so html content always goes to
			// OL_ProgrameHighlights; finish() drops this one-row list so Back does not land on it.
			if (floorplanList.get(0).getType().equalsIgnoreCase("html")) {
				OL_ProgrameHighlights.values = floorplanList.get(0);
				OL_ProgrameHighlights.headerTitle = TrackDetails.tabName;
				OL_ProgrameHighlights.keyName = keyname;
				OL_ProgrameHighlights.showHome = false;
				OL_ProgrameHighlights.isRefresh = true;
				startActivity(new Intent(OL_FloorPlanList.this,
						OL_ProgrameHighlights.class));
				finish();
			} else if (aUrl.endsWith(".pdf")) {
				// PDFs are handed to LaunchWithKeyName, and this screen stays open.
				new LaunchWithKeyName().openFile(floorplanList.get(0),
						OL_FloorPlanList.this, 0, true, false, true, true);
			} else {
				// Non-PDF URLs open in the in-app viewer when online, or offline if they end in an
				// image extension, compared in lower case; for example "map.JPG" passes offline
				// while "map.doc" does not.
				if (NetworkCheck.CheckNetwork(OL_FloorPlanList.this)
						|| aUrl.toLowerCase(Locale.getDefault())
								.endsWith(".png")
						|| aUrl.toLowerCase(Locale.getDefault())
								.endsWith(".jpg")
						|| aUrl.toLowerCase(Locale.getDefault())
								.endsWith(".jpeg")
						|| aUrl.toLowerCase(Locale.getDefault())
								.endsWith(".gif")) {

					// The extension match against IConstants.downFileExtns uses the URL as given,
					// without lowering its case.
					boolean isInFile = false;
					for (int j = 0; j < IConstants.downFileExtns.length; j++) {
						if (aUrl.endsWith(IConstants.downFileExtns[j])) {
							isInFile = true;
							break;
						}
					}

					// Matching URLs are appended, unencoded, to an online document-viewer address;
					// others are loaded as they are.
					if (isInFile) {
						OL_FloorPlan.url = "https://docs.google.com/gview?embedded=true&url="
								+ aUrl;
					} else {
						OL_FloorPlan.url = aUrl;
					}

					// For the single-item path am_count starts at 0, isRefresh is true and the
					// tab's keyname is passed, while showHome is false.
					OL_FloorPlan.floorplan = floorplanList.get(0);
					OL_FloorPlan.am_count = 0;
					OL_FloorPlan.isRefresh = true;
					OL_FloorPlan.keyName = keyname;
					OL_FloorPlan.sptitle = TrackDetails.tabName;
					OL_FloorPlan.showHome = false;

					startActivity(new Intent(OL_FloorPlanList.this,
							OL_FloorPlan.class));

					finish();
					return;
				} else {
					// Offline, non-image URLs fall back to LaunchWithKeyName instead.
					new LaunchWithKeyName().openFile(floorplanList.get(0),
							OL_FloorPlanList.this, 0, true, false, true, true);
				}
			}
		} else {
			// More than one row hides any no-data layout left from an earlier empty load.
			findViewById(R.id.nodataLayout).setVisibility(View.GONE);
			lv.setAdapter(new FloorPlanAdapter(OL_FloorPlanList.this));
		}
	}

	/**
	 * Back returns to LaunchScreen with CLEAR_TOP, closing the activities above it, and slides out
	 * to the right.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(OL_FloorPlanList.this, LaunchScreen.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}

	/**
	 * Reads floorplanList of the enclosing activity directly, so its row count follows whatever
	 * list loadData last assigned.
	 */
	private class FloorPlanAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * A single holder field is overwritten on every getView call.
		 */
		ViewHolder holder;

		public FloorPlanAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return floorplanList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the KeyValues row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listrow, null);

				// Creates a ViewHolder and stores references to the children
				// views of the row.
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.listname);
				// Titles may wrap over several lines; the count, dash and icon views of the shared
				// row layout are hidden.
				holder.text.setSingleLine(false);
				holder.dashtext = (TextView) convertView
						.findViewById(R.id.dashtext);
				holder.dashtext.setVisibility(View.GONE);
				holder.number = (TextView) convertView
						.findViewById(R.id.listcount);
				holder.number.setVisibility(View.GONE);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.listicon);
				holder.icon.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				KeyValues keyValue = floorplanList.get(position);
				holder.text.setText(keyValue.getTitle());
				// The listener is set again on every bind, so a recycled row always opens the item
				// at its current position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mirrors the single-item routing in loadData, but uses each row's own
						// title and key, sets showHome true and isRefresh false, and never
						// finishes, so Back returns to this list.
						String aUrl = floorplanList.get(position).getValues().trim();
						if (floorplanList.get(position).getType().equalsIgnoreCase("html")) {
							OL_ProgrameHighlights.values = floorplanList.get(position);
							OL_ProgrameHighlights.headerTitle = floorplanList.get(position).getTitle();
							OL_ProgrameHighlights.keyName = floorplanList.get(position).getKey();
							OL_ProgrameHighlights.showHome = true;
							OL_ProgrameHighlights.isRefresh = false;
							startActivity(new Intent(OL_FloorPlanList.this, OL_ProgrameHighlights.class));
						} else if (aUrl.endsWith(".pdf")) {
							// The pdf and fallback calls pass different flags from the single-item
							// path in loadData.
							new LaunchWithKeyName().openFile(floorplanList.get(position), OL_FloorPlanList.this, 0, true, true, false, false);
						} else {
							if (NetworkCheck.CheckNetwork(OL_FloorPlanList.this)
									|| aUrl.toLowerCase(Locale.getDefault()).endsWith(".png")
									|| aUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")
									|| aUrl.toLowerCase(Locale.getDefault()).endsWith(".jpeg")
									|| aUrl.toLowerCase(Locale.getDefault()).endsWith(".gif")) {

								boolean isInFile = false;
								for (int j = 0; j < IConstants.downFileExtns.length; j++) {
									if (aUrl.endsWith(IConstants.downFileExtns[j])) {
										isInFile = true;
										break;
									}
								}
								if (isInFile) {
									OL_FloorPlan.url = "https://docs.google.com/gview?embedded=true&url=" + aUrl;
								} else {
									OL_FloorPlan.url = aUrl;
								}

								OL_FloorPlan.floorplan = floorplanList.get(position);
								OL_FloorPlan.am_count = 0;
								OL_FloorPlan.isRefresh = false;
								OL_FloorPlan.showHome = true;
								OL_FloorPlan.sptitle = floorplanList.get(position).getTitle();
								// For a list row the floor plan screen gets an empty keyName.
								OL_FloorPlan.keyName = "";
								startActivity(new Intent(OL_FloorPlanList.this,
										OL_FloorPlan.class));
							} else {
								new LaunchWithKeyName().openFile(floorplanList.get(position), OL_FloorPlanList.this, 0, true, true, false, false);
							}

						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView text, number, dashtext;
			ImageView icon;
		}
	}

}
