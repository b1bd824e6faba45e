/*
 * Runs the offline home screen: a full-screen menu whose tiles open the offline lists, plus a
 * login button, a footer link and a refresh control. Tiles pass their settings to the next screen
 * through static fields set just before startActivity. On the first creation after start-up, and
 * only when online, it checks for data updates and then calls loadData, which fetches app settings
 * and may start one content download task. Each return to the foreground clears the stored login
 * values.
 */
package com.alrira.offline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.alrira.BaseActivity;
import com.alrira.AlriraMain;
import com.alrira.NetworkCheck;
import com.alrira.TrackDetails;
import com.alrira.WebviewWithoutLogin;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.asynctask.AgendaTask;
import com.alrira.offline.asynctask.CheckDataUpdatesTask;
import com.alrira.offline.asynctask.ExhibitorsTask;
import com.alrira.offline.asynctask.GetAbstractsTask;
import com.alrira.offline.asynctask.GetFaqDataTask;
import com.alrira.offline.asynctask.GetMISCDataTask;
import com.alrira.offline.asynctask.GetMobileAppSettingsTask_offline;
import com.alrira.offline.asynctask.GetSponsorsTask;
import com.alrira.offline.asynctask.PeopleTask;
import com.alrira.utils.Utils;

import alrira.com.insideetfs.R;

public class LaunchScreen extends BaseActivity {
	/**
	 * Opened in onCreate; loadData creates it again if it is still null when the settings task
	 * finishes.
	 */
	private DatabaseHandler databaseHandler;
	/**
	 * One-shot flag, set when the program starts. onCreate clears it before acting, so a later
	 * re-creation does not run the update check again.
	 */
	public static boolean callLoadData=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must come before setContentView, because Android rejects window features that are
			// requested after the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.preview);
			 
			databaseHandler = new DatabaseHandler(LaunchScreen.this, null);
			View refreshData = findViewById(R.id.refresh_view);
			// Asks for confirmation first; Yes starts a full reload through loadData("ENTIRE"),
			// and No only closes the dialog.
			refreshData.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(LaunchScreen.this);
					builder.setMessage("Are you sure you want to refresh the data?");
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							loadData("ENTIRE");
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
			});

			findViewById(R.id.homeloginbutton).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), AlriraMain.class));
				}
			});

			findViewById(R.id.agendaLayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tile sets TrackDetails.tabName, and where needed a static field of the
					// target screen, before starting it, so the values are in place when that
					// screen is created.
					TrackDetails.tabName = "Agenda";
					startActivity(new Intent(getBaseContext(), OL_AgendaOptions.class));				}
			});

			findViewById(R.id.speakerLayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackDetails.tabName = "Speakers";
					OL_People.people_type="speaker";
					startActivity(new Intent(getBaseContext(), OL_People.class));

				}
			});

			findViewById(R.id.sponsorLayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackDetails.tabName = "Sponsors";
					OL_Sponsers.type = "";
					startActivity(new Intent(getBaseContext(), OL_Sponsers.class));
				}
			});
			findViewById(R.id.exhibitorLayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackDetails.tabName = "Exhibitors";
					// Reset to empty so that no value left from an earlier visit carries over.
					OL_ExhibitorsActivity.searchValue="";
					startActivity(new Intent(getBaseContext(), OL_ExhibitorsActivity.class));

				}
			});
			findViewById(R.id.floorplanLayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackDetails.tabName = "Floor Plan";
					OL_FloorPlanList.keyname = "Floor Plan";
					startActivity(new Intent(getBaseContext(), OL_FloorPlanList.class));

				}
			});
			
			findViewById(R.id.faqLayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackDetails.tabName = "FAQs";
					startActivity(new Intent(getBaseContext(), OL_Faqs.class));

				}
			});
			findViewById(R.id.foolterlay).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The footer opens a web page, so it needs a network; when offline it shows
					// the standard no-network alert instead.
					if (NetworkCheck.CheckNetwork(LaunchScreen.this)) {
						WebviewWithoutLogin.headerString = "Example Events, Inc.";
						WebviewWithoutLogin.path = "http://www.eventsapp.example/";
						startActivity(new Intent(LaunchScreen.this, WebviewWithoutLogin.class));
					} else {
						Utils.showNetworkOfFAlert(LaunchScreen.this);
					}
				}
			});
			// Cleared before any work, so a later onCreate in the same process skips the update
			// check even when this one is offline or its task fails.
			if (callLoadData) {
				callLoadData = false;
				if (NetworkCheck.CheckNetwork(this)) {
					new CheckDataUpdatesTask(this, new AsyncDoneListener() {
						@Override
						public void onComplete(String result) {
							// When the update check completes: with no stored data at all,
							// everything is fetched. With data present, only the menu is
							// refreshed, and only if the Menu tab is not marked up to date and the
							// network is still there.
							if (!databaseHandler.isDataExixts()) {
								loadData("ENTIRE");
							} else {
								DatabaseHandler handler=new DatabaseHandler(getApplicationContext(), null);
								if(!handler.isDataUpdatedByTabName("Menu") && NetworkCheck.CheckNetwork(LaunchScreen.this))
									loadData("Menu");
							}
						}
					}).execute();
				}
				else {
					Utils.showNetworkOfFAlert(this);
				}
			}
			// Reset on every creation of this screen, including creations that skip the update
			// check.
			OL_FloorPlan.floorplan=null;
		} catch (Exception e) {
			// Any failure during setup is only printed, so the screen stays open with whatever was
			// set up before the exception.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// onBackPressed disabled
	}

	/**
	 * Fetches app settings first. Then, unless loadOnly is "Menu" (in any case), it starts a
	 * single content task, chosen by the first menu item found in this order: Speakers or
	 * Profiles, Agenda, FAQ's, Exhibitors, Sponsors, Abstracts, with the misc data task as the
	 * fallback. For example, loadData("Menu") stops after the settings, and loadData("ENTIRE")
	 * with only Agenda and FAQ's in the menu starts AgendaTask alone.
	 */
	void loadData(final String loadOnly) {
		if (NetworkCheck.CheckNetwork(LaunchScreen.this)) {
			new GetMobileAppSettingsTask_offline(LaunchScreen.this, new AsyncDoneListener() {
				@Override
				public void onComplete(String result) {
					if (databaseHandler == null) {
						databaseHandler = new DatabaseHandler(LaunchScreen.this, null);
					}
					if(!loadOnly.equalsIgnoreCase("Menu")) {
						if (databaseHandler.isMenuItemExists("Speakers") || databaseHandler.isMenuItemExists("Profiles"))
							new PeopleTask(LaunchScreen.this).execute();
						else if (databaseHandler.isMenuItemExists("Agenda"))
							new AgendaTask(LaunchScreen.this).execute();
						else if (databaseHandler.isMenuItemExists("FAQ's"))
							new GetFaqDataTask(LaunchScreen.this, null).execute();
						else if (databaseHandler.isMenuItemExists("Exhibitors"))
							new ExhibitorsTask(LaunchScreen.this).execute();
						else if (databaseHandler.isMenuItemExists("Sponsors"))
							new GetSponsorsTask(LaunchScreen.this).execute();
						else if (databaseHandler.isMenuItemExists("Abstracts"))
							new GetAbstractsTask(LaunchScreen.this).execute();
							else
							new GetMISCDataTask(LaunchScreen.this).execute();
					}
				}
			}).execute();
		} else {
			Utils.showNetworkOfFAlert(LaunchScreen.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so login values stored elsewhere do not persist
		// once the user is back here.
		UservaluesModel.clearLoginvalues(this);
	}
}
