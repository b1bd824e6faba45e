/*
 * Shows the sponsors stored in the local database for the static type, grouped under type headers,
 * with a refresh button that downloads them again. onCreate builds the screen, then either runs
 * GetSponsorsTask or goes straight to loadData; the task's completion callback also ends in
 * loadData, which rereads the list and builds a new adapter. While logo files are still being
 * downloaded, the adapter and the Handler keep redrawing the list on a two-second delay. Row and
 * logo taps open OL_SponsorDescription or OL_FloorPlan by setting their static fields before
 * starting them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.TrackDetails;
import com.alrira.bo.Sponsor_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.GetSponsorsTask;
import com.alrira.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

public class OL_Sponsers extends BaseActivity {
	private ArrayList<Sponsor_BO> sponsorsList;
	private ListView lv;
	/**
	 * Static, so it is set by whoever opens this screen and persists across instances; it filters
	 * getAllSponsors, and when blank the title and empty-list text use TrackDetails.tabName
	 * instead.
	 */
	public static String type = "";
	private Viewadapter viewadapter;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(this,
					R.layout.profilesdisplay);
			findViewById(R.id.search).setVisibility(View.GONE);
			
			if(type.trim().length()==0)
				((TextView) findViewById(R.id.jujamatitle)).setText(TrackDetails.tabName);
			else
				((TextView) findViewById(R.id.jujamatitle)).setText(type);
			ImageView backButton = (ImageView) findViewById(R.id.backButton);
			ImageView home_icon = (ImageView) this
					.findViewById(R.id.homeButton);
			// The home button is hidden, but its listener is still attached.
			home_icon.setVisibility(View.GONE);
			home_icon.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent(OL_Sponsers.this,
							LaunchScreen.class).setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
			lv = (ListView) findViewById(android.R.id.list);
			lv.setCacheColorHint(Color.TRANSPARENT);
			lv.setTextFilterEnabled(true);
			lv.setDrawSelectorOnTop(true);
			lv.setBackgroundColor(getResources().getColor(R.color.gray));
			lv.setPadding(0, 0, 0, 0);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			ImageView refresh = (ImageView) findViewById(R.id.filter);
			refresh.setBackgroundResource(R.drawable.refresh);
			refresh.setVisibility(View.VISIBLE);
			refresh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirmation dialog appears only when a network is available; otherwise
					// a toast is shown and nothing is fetched.
					if (NetworkCheck.CheckNetwork(OL_Sponsers.this)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								OL_Sponsers.this);
						builder.setMessage("Do you want to refresh the Sponsors?");
						builder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										callSponsors();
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
					} else
						Utils.showToast(OL_Sponsers.this,R.string.networkmessage);

				}
			});
			// Fetches from the network only when isDataUpdatedByTabName("Sponsors") is false and a
			// network is present; in every other case, including offline, the stored rows are
			// shown as they are.
			DatabaseHandler handler = new DatabaseHandler(this, null);
			if (!handler.isDataUpdatedByTabName("Sponsors")&&NetworkCheck.CheckNetwork(getApplicationContext())) {
				callSponsors();
			} else {
				loadData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the download task and reloads the list when it completes; the output string is ignored,
	 * so the list is reread from the database whatever the task returned.
	 */
	private void callSponsors() {
		new GetSponsorsTask(this, new AsyncDoneListener() {
			@Override
			public void onComplete(String output) {
				loadData();
			}
		}).execute();
	}

	/**
	 * Replaces sponsorsList and always creates a new adapter, because the adapter computes its
	 * header markers once in its constructor from the current list. An empty result shows the
	 * no-data layout instead, and the old adapter stays attached.
	 */
	void loadData() {
		sponsorsList = new DatabaseHandler(OL_Sponsers.this, null).getAllSponsors(type);
		if (sponsorsList.size() > 0) {
			findViewById(R.id.nodataLayout).setVisibility(View.GONE);
			viewadapter = new Viewadapter(this);
			lv.setAdapter(viewadapter);
		} else {
			findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			if(type.trim().length()==0)
				((TextView) findViewById(R.id.nodataTextView))
				.setText("Please check back soon for information about our "+TrackDetails.tabName+".");
			else
				((TextView) findViewById(R.id.nodataTextView))
				.setText("Please check back soon for information about our "+type+".");
		}
	}

	/**
	 * Message code 1, posted by callNotify, redraws the rows; each redraw runs getView again,
	 * which can post the next message.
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

	// Refreshes the list a little later while sponsor logos are still downloading.
	void callNotify() {
		// Each call queues its own message, so several rows missing logos during one redraw queue
		// several refreshes.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 2000);
	}

	/**
	 * Reads the outer sponsorsList directly, so a new instance is needed whenever that list is
	 * replaced.
	 */
	public class Viewadapter extends BaseAdapter {
		class ViewHolder {
			TextView separator, name, address, next;
			ImageView icon;
			ProgressBar progressBar;
		}

		private LayoutInflater mInflater;
		/**
		 * A single holder field is reused, reassigned on every getView call before use.
		 */
		ViewHolder holder;
		Bitmap bitmap;
		String separatorValue = "";
		// 1 marks the first sponsor of a type, which shows the type as a header.
		public ArrayList<Integer> mSeparator = new ArrayList<Integer>();

		/**
		 * Marks each position 1 when its type differs from the previous row's, else 0. For
		 * example, types A, A, B, B, A give 1, 0, 1, 0, 1. Only runs of consecutive equal types
		 * are merged, so the list must arrive grouped by type to get one header per type.
		 */
		public Viewadapter(Context context) {

			mInflater = LayoutInflater.from(context);
			for (int i = 0; i < sponsorsList.size(); i++) {

				String sponsorType = sponsorsList.get(i).getType();

				if (separatorValue.equals(sponsorType)) {

					separatorValue = sponsorType;
					mSeparator.add(0);

				} else {
					separatorValue = sponsorType;
					mSeparator.add(1);

				}
			}
		}

		public int getCount() {
			return sponsorsList.size();
		}

		/**
		 * Returns the position itself, not the sponsor.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			try {
				// A new row view is inflated only when there is none to recycle; its child views
				// and fonts are cached in the holder stored as the view's tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.sponserslist,
							null);
					holder = new ViewHolder();
					holder.separator = (TextView) convertView
							.findViewById(R.id.separator);
					holder.name = (TextView) convertView
							.findViewById(R.id.viewedname);
					holder.address = (TextView) convertView
							.findViewById(R.id.viewednameandstate);
					holder.next = (TextView) convertView
							.findViewById(R.id.viewednext);
					holder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.progressBar1);
					convertView.findViewById(R.id.moreIcon).setVisibility(
							View.GONE);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.viewedimage);
					holder.separator.setTypeface(StaticData.typeface_bold);
					holder.name.setTypeface(StaticData.typeface_bold);
					holder.next.setTypeface(StaticData.typeface_regular);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				try {

					Sponsor_BO sponsor = sponsorsList.get(position);
					holder.name.setText(sponsor.getsName());
					if(sponsor.getAddress().trim().length()>0)
					{holder.address.setText(sponsor.getAddress());
					holder.address.setVisibility(View.VISIBLE);
					}
					else
					holder.address.setVisibility(View.GONE);
					
					holder.next.setVisibility(View.GONE);
					// Logos are read from files named by getLogo under the "sponsors/" folder of
					// the root directory.
					if (sponsor.getLogo().length() > 0) {
						File f = new File(
								NetworkCheck
										.getRootDirectory(getApplicationContext())
										+ "sponsors/" + sponsor.getLogo());
						if (f.exists()) {
							// The image is scaled down only, to fit inside 512 by 256 while
							// keeping its aspect ratio, with the placeholder shown while it loads
							// or if it fails.
							Picasso.with(OL_Sponsers.this)
									.load(f)
									.resize(512, 256)
									.onlyScaleDown()
									.centerInside()
									.placeholder(R.drawable.no_company)
									.error(R.drawable.no_company)
									.into(holder.icon);
							holder.progressBar.setVisibility(View.GONE);
						} else {
							// When the file is missing, a spinner shows only while the download
							// flag is set, and a delayed refresh is scheduled so the logo appears
							// once its file exists.
							if (StaticData.isSponsorImagesDownloading) {
								callNotify();
								holder.progressBar.setVisibility(View.VISIBLE);
							} else
								holder.progressBar.setVisibility(View.GONE);

							holder.icon.setImageResource(R.drawable.no_company);
						}
					} else {
						holder.progressBar.setVisibility(View.GONE);

						holder.icon.setImageResource(R.drawable.no_company);
					}

					// The "Strategic Partners" type hides every header; otherwise only rows marked
					// 1 show their type.
					if (type.equalsIgnoreCase("Strategic Partners")) {
						holder.separator.setVisibility(View.GONE);
					} else if (Integer
							.parseInt(mSeparator.get(position).toString()) == 0) {
						holder.separator.setVisibility(View.GONE);
					} else {
						holder.separator.setText(sponsor.getType());
						holder.separator.setVisibility(View.VISIBLE);
					}

					// The arrow appears when tapping the row would do something, that is, when
					// there is a description or a website.
					if (sponsorsList.get(position).getDescription().trim()
							.length() > 0
							|| sponsorsList.get(position).getWebsite().trim()
									.length() > 0) {
						convertView.findViewById(R.id.arrowicon).setVisibility(
								View.VISIBLE);
					} else {
						convertView.findViewById(R.id.arrowicon).setVisibility(
								View.GONE);
					}

					// Tapping the logo opens only the website, even when a description exists.
					holder.icon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sponsorsList.get(position).getWebsite().trim()
									.length() > 0) {
								if (NetworkCheck
										.CheckNetwork(OL_Sponsers.this)) {
									OL_FloorPlan.am_count = 12;
									OL_FloorPlan.sptitle = sponsorsList.get(
											position).getsName();
									if (!sponsorsList.get(position)
											.getWebsite().contains("http://")
											&& !sponsorsList.get(position)
													.getWebsite()
													.contains("https://")) {
										OL_FloorPlan.url = "http://"
												+ sponsorsList.get(position)
														.getWebsite();
									} else {
										OL_FloorPlan.url = sponsorsList.get(
												position).getWebsite();
									}
									OL_FloorPlan.floorplan = null;
									OL_FloorPlan.keyName = null;
									OL_FloorPlan.showHome = true;
									startActivity(new Intent(OL_Sponsers.this,
											OL_FloorPlan.class));
								} else
									Utils.showNetworkOfFAlert(OL_Sponsers.this);
							}
						}
					});

					// Tapping the row prefers the description screen and falls back to the website
					// only when the description is blank; with neither, the tap does nothing.
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sponsorsList.get(position).getDescription().trim()
									.length() > 0) {
								OL_SponsorDescription.sponsor = sponsorsList
										.get(position);
								startActivity(new Intent(OL_Sponsers.this,
										OL_SponsorDescription.class));
							}else if (sponsorsList.get(position).getWebsite().trim()
									.length() > 0) {
								if (NetworkCheck
										.CheckNetwork(OL_Sponsers.this)) {
									OL_FloorPlan.am_count = 12;
									OL_FloorPlan.sptitle = sponsorsList.get(
											position).getsName();
									if (!sponsorsList.get(position)
											.getWebsite().contains("http://")
											&& !sponsorsList.get(position)
													.getWebsite()
													.contains("https://")) {
										OL_FloorPlan.url = "http://"
												+ sponsorsList.get(position)
														.getWebsite();
									} else {
										OL_FloorPlan.url = sponsorsList.get(
												position).getWebsite();
									}
									OL_FloorPlan.floorplan = null;
									OL_FloorPlan.keyName = null;
									OL_FloorPlan.showHome = true;
									startActivity(new Intent(OL_Sponsers.this,
											OL_FloorPlan.class));
								} else
									Utils.showAlertDialog(OL_Sponsers.this,R.string.networkmessage);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the view even if binding threw partway, so a row can show partly updated
			// content.
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns to LaunchScreen with CLEAR_TOP and a slide animation, rather than simply
		// finishing this screen.
		startActivity(new Intent(this, LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
