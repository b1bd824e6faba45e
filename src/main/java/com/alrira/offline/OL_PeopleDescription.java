/*
 * Shows the details of one person, read from the static people_BO, which must be set before this
 * activity starts. onCreate fills the header fields and hides any that are empty. For anyone who
 * is not an attendee it loads a photo from local storage and shows the description. For speakers
 * it loads their sessions from DatabaseHandler and builds one row per session in bindSessionsView.
 * Social icons pass their URL to OL_FloorPlan through static fields, a speaker button reads the
 * description aloud through the Speaker service, and showNotesDialog adds or updates a note row
 * for this person.
 */
package com.alrira.offline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.Speaker;
import com.alrira.StaticData;
import com.alrira.db.DatabaseHandler;
import com.alrira.offline.bo.OL_Note_BO;
import com.alrira.offline.bo.OL_People_BO;
import com.alrira.offline.bo.OL_Session;
import com.alrira.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import alrira.com.insideetfs.R;

public class OL_PeopleDescription extends BaseActivity{

	private TextView title,name,company,desc,nosessions,jobTitle,address;
	private ImageView icon,speaker;
	/**
	 * Read by onCreate and by the note dialog. If it is null, onCreate throws on its first use,
	 * the catch below swallows the error, and the screen stays partly filled.
	 */
	public static OL_People_BO people_BO;
	static  ArrayList<OL_Note_BO> notesList;
	static final int REQUEST_CODE = 222;
	public static String participationType;
	public static int am_count=0;
	/**
	 * Starts empty and is replaced only for speakers, so bindSessionsView sees an empty list
	 * otherwise.
	 */
	private ArrayList<OL_Session> sessions = new ArrayList<OL_Session>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One try covers the whole setup. An exception stops it at that point, so later labels and
		// click listeners are never set, and the error is only printed.
		try {
			// The layout passed here is the one whose ids are looked up below, so this call has to
			// come first.
			new MenudrawerSupport().intializeMenudrawer(this,R.layout.ol_newpersondetails);
	
			desc = (TextView) findViewById(R.id.desc);
			name = (TextView) findViewById(R.id.viewedname);
			company = (TextView) findViewById(R.id.viewednameandstate);
			icon = (ImageView) findViewById(R.id.viewedimage);
	
			jobTitle = (TextView) findViewById(R.id.jobtitle);
			address = (TextView) findViewById(R.id.location);
	
			speaker = (ImageView) findViewById(R.id.speaker);
			
			jobTitle.setTypeface(StaticData.typeface_italic);
			// Toggles reading. If the service is running, a tap speaks the description when idle
			// and stops it when speaking. If the service is not running, the service is started
			// with the description text in the "message" extra.
			speaker.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					if(Speaker.isServiceRunning())
					{
						if(!Speaker.isSpeaking()){
							Speaker.speakText(desc.getText().toString());
						}else
						{
							Speaker.stop();
						}
					}else
					{
						Intent in=new Intent(OL_PeopleDescription.this,Speaker.class);
						in.putExtra("message", desc.getText().toString());
						startService(in);
					}
				}
			});
			
			title=(TextView)findViewById(R.id.jujamatitle);
			// The type is compared case-insensitively, so "Speaker" and "SPEAKER" both match. A
			// null type throws and ends setup.
			if(people_BO.getType().equalsIgnoreCase("speaker"))
				title.setText("Speaker Details");
			else
				title.setText("Person Details");
			
			name.setText(people_BO.getName());
			
			// Optional fields are hidden with GONE when they are null or only whitespace, so they
			// take no space in the layout.
			if(people_BO.getCompanyName()!=null && people_BO.getCompanyName().trim().length()>0)
				company.setText(people_BO.getCompanyName());
			else
				company.setVisibility(View.GONE);
			
			if(people_BO.getJobTitle()!=null && people_BO.getJobTitle().trim().length()>0)
				jobTitle.setText(people_BO.getJobTitle());
			else
				jobTitle.setVisibility(View.GONE);
			
			if(people_BO.getAddress()!=null && people_BO.getAddress().trim().length()>0)
				address.setText(people_BO.getAddress());
			else
				address.setVisibility(View.GONE);
			
			// Attendees never show a photo. Everyone else gets a file under the storage root's
			// "speakers/" folder, named by getImgurl.
			if(people_BO.getType().equalsIgnoreCase("Attendee"))
			{
				icon.setVisibility(View.GONE);
			}else
			{
				Bitmap bitmap=BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext())+"speakers/"+people_BO.getImgurl());
				// decodeFile returns null when the file is missing or unreadable, and then the
				// bundled nophoto image is used instead.
				if(bitmap!=null){
					icon.setImageBitmap(bitmap);
				}else{
					icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nophoto));
				}
				icon.setVisibility(View.VISIBLE);
				
			}
			// A blank or whitespace-only description shows a placeholder. Any other description is
			// passed through the HTML conversion first.
			if(people_BO.getDescription().trim().equals(""))
			{
				desc.setText("No data found.");
			}
			else
			desc.setText(Utils.convertHTMLDescriptions(people_BO.getDescription()));
			
			
			nosessions=(TextView)findViewById(R.id.nosessions);
			
			// Only speakers have sessions, so for any other type the whole sessions section is
			// hidden.
			if(people_BO.getType().equalsIgnoreCase("speaker"))
			{
				sessions=new DatabaseHandler(this,null).getAllSeesionsByPersonId(people_BO.getPersonId());
				bindSessionsView();
			}else
			{
				findViewById(R.id.sessionsLayout).setVisibility(View.GONE);
			}
			
			ImageView backButton = (ImageView)findViewById(R.id.backButton);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			
			ImageView homeButton = (ImageView)findViewById(R.id.homeButton);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					stopSpeaker();
					// CLEAR_TOP brings an existing LaunchScreen to the front and removes the
					// activities above it. finish also closes this one.
					startActivity(new Intent(getApplicationContext(), LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				}
			});
			
			ImageView twitterView = (ImageView)findViewById(R.id.twitterImage);
			final ImageView fbView = (ImageView)findViewById(R.id.fbImage);
			ImageView linkedInView = (ImageView)findViewById(R.id.linkedinImage);
			ImageView blogView = (ImageView)findViewById(R.id.blogImage);
			
			// Visibility of icons......
			
			if(people_BO.getTwitterUrl()!=null && people_BO.getTwitterUrl().trim().length()>0)
				twitterView.setVisibility(View.VISIBLE);
			else
			{
				twitterView.setVisibility(View.GONE);
			}		
			if(people_BO.getFbUrl()!=null && people_BO.getFbUrl().trim().length()>0)
				fbView.setVisibility(View.VISIBLE);
			else
			{
				fbView.setVisibility(View.GONE);
			}	
			if(people_BO.getLinkedinUrl()!=null && people_BO.getLinkedinUrl().trim().length()>0)
				linkedInView.setVisibility(View.VISIBLE);
			else
			{
				linkedInView.setVisibility(View.GONE);
			}	
			blogView.setVisibility(View.GONE);
			// Click events........
			
			twitterView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without a network an alert is shown and nothing is opened. Otherwise the
					// static fields of OL_FloorPlan are set before startActivity, because that
					// activity reads them, and each link type writes its own am_count value.
					if(NetworkCheck.CheckNetwork(getApplicationContext()))
					{
						stopSpeaker();
						OL_FloorPlan.am_count=2;
						OL_FloorPlan.sptitle=people_BO.getName();
						if(people_BO.getTwitterUrl().contains("http://") || people_BO.getTwitterUrl().contains("https://"))
			 				OL_FloorPlan.url=people_BO.getTwitterUrl();
	 				else
	 					OL_FloorPlan.url="http://"+people_BO.getTwitterUrl();
			 		
			 		OL_FloorPlan.floorplan=null;
			 		OL_FloorPlan.keyName=null;
			 		OL_FloorPlan.showHome=true;
	 				startActivity(new Intent(OL_PeopleDescription.this, OL_FloorPlan.class));
					}else
					{
						Utils.showAlertDialog(OL_PeopleDescription.this, R.string.networkmessage);
					}
	 				
				}
			});
			// Same hand-off as the Twitter handler, with the LinkedIn URL and am_count 7.
			linkedInView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetworkCheck.CheckNetwork(getApplicationContext()))
					{
						stopSpeaker();
						OL_FloorPlan.am_count=7;
						OL_FloorPlan.sptitle=people_BO.getName();
						if(people_BO.getLinkedinUrl().contains("http://") || people_BO.getLinkedinUrl().contains("https://"))
			 				OL_FloorPlan.url=people_BO.getLinkedinUrl();
	 				else
	 					OL_FloorPlan.url="http://"+people_BO.getLinkedinUrl();
	 				
			 		OL_FloorPlan.floorplan=null;
			 		OL_FloorPlan.keyName=null;
			 		OL_FloorPlan.showHome=true;
	 				startActivity(new Intent(OL_PeopleDescription.this, OL_FloorPlan.class));
					}else
					{
						Utils.showAlertDialog(OL_PeopleDescription.this, R.string.networkmessage);
					}
	 				
				}
			});
			// Same hand-off as the Twitter handler, with the Facebook URL and am_count 3.
			fbView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetworkCheck.CheckNetwork(getApplicationContext()))
					{
						stopSpeaker();
						OL_FloorPlan.am_count=3;
						OL_FloorPlan.sptitle=people_BO.getName();
						if(people_BO.getFbUrl().contains("http://") || people_BO.getFbUrl().contains("https://"))
			 				OL_FloorPlan.url=people_BO.getFbUrl();
	 				else
	 					OL_FloorPlan.url="http://"+people_BO.getFbUrl();
	 				
			 		OL_FloorPlan.floorplan=null;
			 		OL_FloorPlan.keyName=null;
			 		OL_FloorPlan.showHome=true;
	 				startActivity(new Intent(OL_PeopleDescription.this, OL_FloorPlan.class));
					}else
					{
						Utils.showAlertDialog(OL_PeopleDescription.this, R.string.networkmessage);
					}
	 				
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Speech is stopped before the activity finishes so it does not keep reading after the screen
	 * has closed.
	 */
	@Override
	public void onBackPressed() {
		stopSpeaker();
		finish();
	}
	
	/**
	 * Works in two passes. The first marks which sessions start a new date, and the second
	 * inflates one agendaglance row per session and appends it to speakerAgendasList.
	 */
	void bindSessionsView()
	{
		LinearLayout speakerAgendasListView=(LinearLayout)findViewById(R.id.speakerAgendasList);
		if(sessions.size()>0)
		{
			nosessions.setVisibility(View.GONE);
			speakerAgendasListView.setVisibility(View.VISIBLE);
			String date ="",separatorValue="";
			// 1 marks the first session of a date, which gets a date header
			ArrayList<Integer> mSeparator=new ArrayList<Integer>();
			// Each date is compared only with the previous one, and separatorValue starts as "".
			// For dates A, A, B, A the marks are 1, 0, 1, 1, so the same date appearing in
			// separate runs gets two headers.
			for (int i = 0; i < sessions.size(); i++) 
			{
				date = sessions.get(i).getDate().toString();
				if (separatorValue.equals(date))
				{
					separatorValue = date;
					mSeparator.add(0);
				} else
				{
					separatorValue = date;
					mSeparator.add(1);
				}
			}
			for (int i = 0; i < sessions.size(); i++) 
			{
				
				// The loop index is copied into a final local so the click listener can use it
				// later.
				final int selectedposition=i;
					
				View view = LayoutInflater.from(OL_PeopleDescription.this).inflate(R.layout.agendaglance, null);
				TextView text = (TextView)view.findViewById(R.id.agendaname);
				text.setTextColor(getResources().getColor(R.color.black));
				TextView number = (TextView)view.findViewById(R.id.listname);
				TextView separator = (TextView)view.findViewById(R.id.separator);
				TextView trackname = (TextView)view.findViewById(R.id.trackname);
				ImageView arrow = (ImageView)view.findViewById(R.id.arrowicon);
				arrow.setVisibility(View.VISIBLE);
				TextView starttime = (TextView)view.findViewById(R.id.starttime);
				starttime.setVisibility(View.VISIBLE);
				starttime.setTextColor(getResources().getColor(R.color.black));
				text.setTypeface(null,Typeface.BOLD);
				number.setVisibility(View.INVISIBLE);
				trackname.setVisibility(View.GONE);
				
				// If one row fails part way, the rest of its setup is skipped, but the row is
				// still added below without a click listener.
				try{
					text.setText(sessions.get(i).getTitle());
					// A range is split on "-" and only the first two parts are used. For example,
					// "9:00 AM - 10:00 AM" becomes "9:00 AM", " - " and "10:00 AM" on three lines.
					if(sessions.get(i).getTime().contains("-")){
					 starttime.setText(sessions.get(i).getTime().split("-")[0].trim()+"\n - \n"+sessions.get(i).getTime().split("-")[1].trim());
					}	
					else{
						starttime.setText(sessions.get(i).getTime().trim());
					}
					
					if(mSeparator.get(i) == 0){
						separator.setVisibility(View.GONE);
					}
					else{
						separator.setText(sessions.get(i).getDate());
						separator.setVisibility(View.VISIBLE);
						}
			
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						stopSpeaker();
						// The chosen session and its origin are passed through static fields on
						// OL_AgendaDetails, set before it starts.
						OL_AgendaDetails.session = sessions.get(selectedposition);
						OL_AgendaDetails.comingFrom = "peopledescription";
						startActivity(new Intent(OL_PeopleDescription.this, OL_AgendaDetails.class));
					}
				});		
				}catch(Exception ex){
					ex.printStackTrace();
				}
				speakerAgendasListView.addView(view);
			}
		}
		else
		{
			nosessions.setVisibility(View.VISIBLE);
			speakerAgendasListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a dialog in add or update mode. The update button saves to the database, and the home
	 * and cancel buttons close the dialog without saving.
	 */
	void showNotesDialog(final Context context,final OL_Note_BO note) {
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.updatepopdialog);
		
		final EditText notesText = (EditText)dialog.findViewById(R.id.descriptionedit);
		
		notesText.setImeOptions(EditorInfo.IME_ACTION_DONE);//IME_ACTION_DONE
		
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.showSoftInput(notesText, 0);
		
		Button update = (Button)dialog.findViewById(R.id.update);
		// A null note or one with id 0 opens the dialog in add mode.
		final boolean isAdd = note == null || note.getId() == 0;
		if (isAdd) {
			TextView popTitle = (TextView)dialog.findViewById(R.id.jujamatitle);
			popTitle.setText("Add Note");
			notesText.setText("");
			notesText.setHint("Enter note.");
			update.setText("Add");
		}
		else{
			TextView popTitle = (TextView)dialog.findViewById(R.id.jujamatitle);
			popTitle.setText("Update Note");
			update.setText("Update");
			notesText.setText(note.getNote());
		}
		update.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				// The text is trimmed, so whitespace-only input is rejected with a toast and the
				// dialog stays open.
				String str = notesText.getText().toString().trim();
				if (str.length()>0) {	
					try{
						DatabaseHandler dbHandler = new DatabaseHandler(context,null);
						// -1 is the failure value checked below for both addNote and updateNote.
						long noteId=-1;
						// Add mode inserts a new row, built from people_BO. Any other note is changed
						// in place and passed to updateNote.
						if (isAdd) {
							OL_Note_BO newNote = new OL_Note_BO();
							newNote.setNote(str);
							newNote.setPersonId(people_BO.getPersonId());
							newNote.setName(people_BO.getName());
							newNote.setType(people_BO.getType());

							// The pattern gives an abbreviated month, a two-digit day and a
							// four-digit year, using the default locale.
							SimpleDateFormat requiredDateFormat = new SimpleDateFormat("MMM dd, yyyy");
							newNote.setCreatedAt(requiredDateFormat.format(new Date()));
							
							noteId=dbHandler.addNote(newNote);
						}
						else{
							
							note.setNote(str);
							SimpleDateFormat requiredDateFormat = new SimpleDateFormat("MMM dd, yyyy");
							// Updating also replaces createdAt with the current date, so an edited
							// note shows the date of its last edit.
							note.setCreatedAt(requiredDateFormat.format(new Date()));
							noteId=dbHandler.updateNote(note);
						}
						
						if(noteId==-1)
						{
							if (isAdd) {
								Utils.showToast(context, "Error while inserting notes.Please try again.");
							}
							else{
								Utils.showToast(context, "Error while updating notes.Please try again.");
							}
							
						}else{
							// The keyboard is hidden only on success. On failure the dialog stays
							// open with the text so the user can try again.
							InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);

							if (isAdd) {
								Utils.showToast(context, "Note inserted successfully.");
							}
							else{
								Utils.showToast(context, "Note updated successfully.");
							}
							dialog.dismiss();
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}else{
					Utils.showToast(context, "Please enter note.");
				}
			}
		});
		// Like cancel, this hides the keyboard and closes the dialog without saving.
		ImageView homeButton = (ImageView)dialog.findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		Button cancel = (Button)dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);

				dialog.dismiss();
			}
		});

		dialog.show();
	}		
	/**
	 * Acts only when the service is running and currently speaking. It stops the speech but does
	 * not stop the service itself.
	 */
	private void stopSpeaker(){
		if(Speaker.isServiceRunning()){
			if(Speaker.isSpeaking())
			{
				Speaker.stop();
			}
		}
	}
	
}
