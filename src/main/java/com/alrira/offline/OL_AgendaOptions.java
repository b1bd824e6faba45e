/*
 * Builds the agenda menu screen and routes each menu choice to the screen that shows it. On
 * creation it checks the Agenda, AgendaSpeakers and Attendees data sets in that order and
 * refreshes the first one not marked updated, provided the network is up; otherwise it goes
 * straight to loadData. The header refresh button asks for confirmation, runs AgendaTask and
 * reloads when it finishes. Row clicks hand their choices to OL_Agenda, OL_CurrentSessions and the
 * track screens through those classes' static fields, which must be set before startActivity. A
 * Handler redraws sub-conference rows while their logos are still downloading.
 */
package com.alrira.offline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrira.AgendaTracksActivity;
import com.alrira.BaseActivity;
import com.alrira.CustomFont;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.TrackDetails;
import com.alrira.bo.SubConfBo;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.asynctask.AgendaTask;
import com.alrira.offline.bo.OL_Session;
import com.alrira.offline.refresh.RefreshData;
import com.alrira.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import alrira.com.insideetfs.R;

/**
 * Agenda menu screen. It lists one row per stored sub-conference, or a fixed menu of agenda
 * options when none are stored. After a refresh the listener callbacks reload the list.
 */
public class OL_AgendaOptions  extends BaseActivity implements AsyncDoneListener {
	/**
	 * Created in onCreate before any branch that loads data, so loadData and the refresh callbacks
	 * can read through it.
	 */
	private DatabaseHandler dbHandler;
	private ListView lv;
	/**
	 * Replaced as a whole by each loadData; SubConfViewadapter reads this field directly, so its
	 * row count follows the latest list.
	 */
	private ArrayList<SubConfBo> subConfBos = new ArrayList<SubConfBo>();
	/**
	 * Set only when sub-conferences exist; the delayed redraw in handler calls
	 * notifyDataSetChanged on it.
	 */
	SubConfViewadapter adapter ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			MenudrawerSupport menudrawer = new MenudrawerSupport();
			menudrawer.intializeMenudrawer(this, R.layout.profiles);
			TextView heading = (TextView)findViewById(R.id.jujamatitle);
			heading.setText(TrackDetails.tabName);
			ImageView refresh = (ImageView)findViewById(R.id.add_notes);
			refresh.setBackgroundResource(R.drawable.refresh);
			refresh.setVisibility(View.VISIBLE);
			refresh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirmation is shown only when a connection exists; otherwise a toast
					// is shown and nothing is refreshed.
					if(NetworkCheck.CheckNetwork(OL_AgendaOptions.this)){
					AlertDialog.Builder alert = new AlertDialog.Builder(OL_AgendaOptions.this);

					alert.setMessage("Do you want to refresh "+TrackDetails.tabName+"?");

					alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int whichButton) {
						  dialog.dismiss();
						   // The listener passed here reloads the list from the database once the
						   // task reports completion, so newly fetched sub-conferences replace the
						   // old rows.
						   new AgendaTask(OL_AgendaOptions.this, new AsyncDoneListener() {

		    	    				@Override
		    					public void onComplete(String strRes) {
		    						loadData();
		    	    			}
		    	    			
		    	    		}).execute();
					   }
					});

					alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int whichButton) {
						  dialog.dismiss();
					   }
					});

					alert.show();
					} else {
						Utils.showToast(OL_AgendaOptions.this, R.string.networkmessage);
					}
				}
			});
			ImageView backButton = (ImageView) findViewById(R.id.backButton);
			backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			lv = (ListView)findViewById(android.R.id.list);
			dbHandler = new DatabaseHandler(this, null);
			// Refresh whichever data set is stale first; otherwise show what is stored
				if(!dbHandler.isDataUpdatedByTabName("Agenda") && NetworkCheck.CheckNetwork(getApplicationContext())){
					RefreshData.refreshAgenda(this,OL_AgendaOptions.this);
				} else if(!dbHandler.isDataUpdatedByTabName("AgendaSpeakers") && NetworkCheck.CheckNetwork(getApplicationContext())){
					RefreshData.refreshAgendaSpeakers(this,OL_AgendaOptions.this);
				} else if(!dbHandler.isDataUpdatedByTabName("Attendees") && NetworkCheck.CheckNetwork(getApplicationContext())){
					RefreshData.refreshSpeakersFromAgenda(this,OL_AgendaOptions.this);
				} else 
					loadData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Rereads sub-conferences on every call. A non-empty result, such as three stored
	 * sub-conferences, gives three rows from SubConfViewadapter. An empty result falls back to the
	 * seven fixed options of Viewadapter.
	 */
	void loadData(){
		subConfBos = dbHandler.getAllSubConfs();
		if(subConfBos.size()>0){
			adapter = new SubConfViewadapter(OL_AgendaOptions.this);
			lv.setAdapter(adapter);
		}else
		lv.setAdapter(new Viewadapter());
	}
	@Override
	public void onBackPressed(){
			// Opens LaunchScreen with FLAG_ACTIVITY_CLEAR_TOP instead of finishing, so activities
			// above an existing LaunchScreen in the task are cleared.
			startActivity(new Intent(this, LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	public class Viewadapter extends BaseAdapter {
		/**
		 * options and images are parallel arrays indexed by row position, and the click code
		 * branches on those same positions (0, 1, 5, 6, and 2 to 4). Reordering an entry means
		 * changing both arrays and those checks.
		 */
		String[] options = { "Full Agenda", "Agenda By Track", "Current Sessions", "Upcoming Sessions", "Past Sessions",
				"Advanced Search", "Agenda By Speaker" };
		/**
		 * A 0 entry marks the three session sub-items. getView uses it to choose the indented,
		 * tinted, regular-font style, and setImageResource(0) leaves their icon empty.
		 */
		Integer[] images = { R.drawable.strip_agenda, R.drawable.strip_agenda, 0, 0, 0,
				R.drawable.strip_search, R.drawable.strip_sessionspeaker  };
		private LayoutInflater mInflater;
		/**
		 * One holder per adapter, reassigned on every getView call, so it only refers to the row
		 * currently being bound.
		 */
		ViewHolder holder;
		public Viewadapter() {
			mInflater = LayoutInflater.from(OL_AgendaOptions.this);
		}
		@Override
		public int getCount() {
			return options.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its child views cached in a tag. A recycled row reuses the
			// cached views, so findViewById runs once per inflated row.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.ol_listrow,null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.listname);
				holder.icon = (ImageView) convertView.findViewById(R.id.listicon);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1); 
				holder.imageLayout = (FrameLayout)convertView.findViewById(R.id.listicon_layout);
				convertView.setTag(holder);
			}else {
				holder  = (ViewHolder) convertView.getTag();
			}
			try {
				holder.icon.setImageResource(images[position]);
				if(images[position]==0){
					// The leading tab and spaces indent the sub-item text under the entry above
					// it.
					holder.text.setText("\t  "+options[position]);
					convertView.findViewById(R.id.listrow).setBackgroundColor(Color.parseColor("#f7f7fe")); 
					holder.text.setTypeface(StaticData.typeface_regular);
				} else {
					holder.text.setText(options[position]);
					convertView.findViewById(R.id.listrow).setBackgroundColor(Color.WHITE);
					holder.text.setTypeface(StaticData.typeface_bold);
				}
				// The listener is replaced on every bind and captures the final position, so a
				// recycled view always acts for the row it now shows.
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// OL_Agenda is configured through its static fields before launch. Each
						// branch resets the ones it uses so earlier values (an advanced search's
						// terms too) do not carry over.
						OL_Agenda.comingFrom ="Agenda";
						OL_Agenda.trackName ="";
						OL_Agenda.advTitle = OL_Agenda.advLocation = OL_Agenda.advSpeaker = OL_Agenda.advKeyword = "";
						if(position==0){
							OL_Agenda.selectedOption = 0;
							OL_Agenda.agendaClickedPosition =0;
							OL_Agenda.selectedTabPosition = -1;
							startActivity(new Intent(getBaseContext(), OL_Agenda.class));
						}
						else if(position==1){
							// Track browsing opens AgendaTracksActivity when login values exist
							// and OL_AgendaTracks otherwise.
							startActivity(new Intent(getBaseContext(), UservaluesModel.getLoginUserValues() != null ? AgendaTracksActivity.class : OL_AgendaTracks.class));
						}
						else if(position==6){ // agenda speakers here
							OL_Agenda.selectedOption = 3;
							OL_Agenda.agendaClickedPosition =0;
							OL_Agenda.selectedTabPosition = -1;
							startActivity(new Intent(getBaseContext(), OL_Agenda.class));
						}
						else if(position ==5){
							showAdvanceSearchDialog();
						}else { 
							// Only positions 2, 3 and 4 reach this branch. They need stored agenda
							// dates, and today must be one of them.
							DatabaseHandler dbHandler = new DatabaseHandler(OL_AgendaOptions.this, null);
							ArrayList<String> dates = dbHandler.getAllAgendaDates("0");
							if(dates.size()==0){
								Utils.showAlertDialog(OL_AgendaOptions.this, "No "+options[position]+" found.");
							} else {
								Date today = new Date();
								SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
								// Today is formatted with the pattern "MMM dd, yyyy" in the
								// default locale. It matches only if the stored date strings use
								// exactly that text, so a different stored format or locale makes
								// every session option report nothing found.
								if(dates.contains(formatter.format(today))){
									int currentDatePosition = dates.indexOf(formatter.format(today));
									ArrayList<OL_Session> agendas = new ArrayList<OL_Session>();
									if(position == 2){
										// The three lists differ only in the final argument:
										// position 2 passes 0, position 3 passes 1 and position 4
										// passes -1.
										agendas = dbHandler.getAllCurrentSessions(dates.get(currentDatePosition), "", "", "", "", 0);
									} else if(position == 3){
										agendas = dbHandler.getAllCurrentSessions(dates.get(currentDatePosition), "", "", "", "", 1);
									} else if(position == 4){
										agendas = dbHandler.getAllCurrentSessions(dates.get(currentDatePosition), "", "", "", "", -1);
									}
									if(agendas.size()==0){
										Utils.showAlertDialog(OL_AgendaOptions.this, "No "+options[position].toLowerCase(Locale.getDefault())+" found.");
									} else {
										// The results and title are handed over through static
										// fields, which OL_CurrentSessions reads after it starts.
										OL_CurrentSessions.agendas = agendas;
										OL_CurrentSessions.title = options[position];
										startActivity(new Intent(OL_AgendaOptions.this, OL_CurrentSessions.class));
									}
								} else 
									Utils.showAlertDialog(OL_AgendaOptions.this, "No "+options[position].toLowerCase(Locale.getDefault())+" found.");
							}
						}
					}
				});
			} catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
		/**
		 * Caches a row's child views so that rebinding avoids repeated lookups.
		 */
		class ViewHolder {
			TextView text,separator,number;
			ImageView icon,arrow;
			ProgressBar progressBar;
			FrameLayout imageLayout;
		}
	}
	@Override
	public void onComplete(String strRes) {
		// Called when a refresh started in onCreate reports back, so the list is rebuilt from the
		// updated database.
		loadData();
	}
	/**
	 * Created on the activity's thread, so handleMessage runs where touching the list adapter is
	 * allowed. Only messages whose what is 1 trigger a redraw.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	// Redraws the list after a delay so logos still downloading get picked up
	void callNotify(){
		// Each call queues its own message. Every redraw rebinds rows whose logo file is still
		// missing while StaticData.isSubConfsDownloaading is set, and those rows call this again.
		// The result is a redraw about every 2 seconds until the file appears or the flag clears.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 2000);
	}
	/**
	 * One row per entry of subConfBos. Each row shows the name followed by " Agenda" and a logo
	 * loaded from local storage.
	 */
	public class SubConfViewadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder holder;
		public SubConfViewadapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return subConfBos.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.ol_listrow,null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.listname);
				holder.icon = (ImageView) convertView.findViewById(R.id.listicon);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1); 
				holder.imageLayout = (FrameLayout)convertView.findViewById(R.id.listicon_layout);
				convertView.setTag(holder);
			}else {
				holder  = (ViewHolder) convertView.getTag();
			}
			try {
				holder.text.setText(subConfBos.get(position).getName() +" Agenda");
				// An empty logo name hides the whole icon area. A non-empty name keeps it visible,
				// using the placeholder when the file is not present yet.
				if(subConfBos.get(position).getLogo().length()>0){
					// Logos are looked for under the app root directory in a "subconfs/" folder,
					// named by the stored logo value.
					File image = new File(NetworkCheck.getRootDirectory(getApplicationContext())+"subconfs/"+subConfBos.get(position).getLogo());
					if(image.exists()){
						// The image is shrunk, never enlarged, to fit inside 512x256 and centred.
						// The placeholder covers loading and decode errors.
						Picasso.with(OL_AgendaOptions.this).load(image).resize(512, 256).onlyScaleDown().centerInside().placeholder(R.drawable.nologo2).error(R.drawable.nologo2).into(holder.icon);
						holder.progressBar.setVisibility(View.GONE);
					} else {
						// A spinner shows only while a download is in progress; otherwise the
						// placeholder is shown alone.
						if(StaticData.isSubConfsDownloaading){
							callNotify();
							holder.progressBar.setVisibility(View.VISIBLE);
						} else {
							holder.progressBar.setVisibility(View.GONE);
						}
						holder.icon.setImageResource(R.drawable.nologo2);
					}
					holder.imageLayout.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
					holder.icon.setImageResource(R.drawable.nologo2);
					holder.imageLayout.setVisibility(View.GONE);
				}
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						OL_Agenda.comingFrom ="Agenda";
						OL_Agenda.trackName ="";
						OL_Agenda.selectedOption = 0;
						OL_Agenda.agendaClickedPosition =0;
						OL_Agenda.selectedTabPosition = -1;
						// Scopes OL_Agenda to the tapped sub-conference by its id, next to the
						// same reset of option, position and tab used by the Full Agenda row.
						OL_Agenda.advSubConf = subConfBos.get(position).getSubConfId();
						startActivity(new Intent(getBaseContext(), OL_Agenda.class));
					}
				});
			} catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder {
			TextView text,separator,number;
			ImageView icon,arrow;
			ProgressBar progressBar;
			FrameLayout imageLayout;
		}
	}

	/**
	 * Opens a full-screen dialog with the track, filter, type, level, audience and category rows
	 * hidden, leaving four text fields. Search copies their trimmed text into OL_Agenda's static
	 * search fields and opens it. Cancel and home only close the dialog.
	 */
	void showAdvanceSearchDialog(){
		final Dialog dialog = new Dialog(OL_AgendaOptions.this, R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.agendaadvancesearch);
		TextView heading = (TextView) dialog.findViewById(R.id.jujamatitle);
		heading.setText("Advanced Search");
		final EditText speaker = (EditText)dialog.findViewById(R.id.speaker);
		final EditText location = (EditText)dialog.findViewById(R.id.company);
		final EditText title = (EditText)dialog.findViewById(R.id.name);
		final EditText keyword = (EditText)dialog.findViewById(R.id.keyword);
		speaker.setText("");
		location.setText("");
		title.setText("");
		keyword.setText("");
		// Next moves focus from field to field, and the keyword field ends with Done.
		speaker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		location.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		keyword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		title.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		dialog.findViewById(R.id.trackText).setVisibility(View.GONE);
		dialog.findViewById(R.id.trackSpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.filterbyText).setVisibility(View.GONE);
		dialog.findViewById(R.id.filterbySpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.typeText).setVisibility(View.GONE);
		dialog.findViewById(R.id.typeSpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.levelText).setVisibility(View.GONE);
		dialog.findViewById(R.id.levelSpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.audienceText).setVisibility(View.GONE);
		dialog.findViewById(R.id.audienceSpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.categoryText).setVisibility(View.GONE);
		dialog.findViewById(R.id.categorySpinner).setVisibility(View.GONE);
		Button cancel = (Button)dialog.findViewById(R.id.cancel);
		Button search = (Button)dialog.findViewById(R.id.search);
		cancel.setText("Cancel");
		search.setText("SEARCH");
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden through the keyword field's window token before the
				// dialog closes, so it does not stay open over the activity.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyword.getWindowToken(),0); 
				dialog.dismiss();
			}
		});
		ImageView homeButton = (ImageView)dialog.findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyword.getWindowToken(),0); 
				dialog.dismiss();
			}
		});
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyword.getWindowToken(),0); 
				// Trimmed values may be empty strings; a blank field leaves that criterion empty
				// rather than null.
				OL_Agenda.advTitle = title.getText().toString().trim();
				OL_Agenda.advLocation = location.getText().toString().trim();
				OL_Agenda.advSpeaker = speaker.getText().toString().trim();
				OL_Agenda.advKeyword = keyword.getText().toString().trim();
				OL_Agenda.selectedOption = 0;
				OL_Agenda.agendaClickedPosition =0;
				OL_Agenda.selectedTabPosition = -1;
				dialog.dismiss();
				startActivity(new Intent(getBaseContext(), OL_Agenda.class));
			}
		});
		// The dialog's current window attributes are copied and set to fill the screen. They are
		// applied after show(), once the dialog window has been created and shown.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.FILL_PARENT;
		// Applies CustomFont to every view under the dialog's content root.
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}
}
