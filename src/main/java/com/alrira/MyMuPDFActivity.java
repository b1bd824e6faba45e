/*
 * Shows one PDF in a MuPDF fragment under a header of back, home, note and refresh buttons. The
 * visibility of each button comes from a boolean intent extra that defaults to false. The note
 * button fetches the presentation's notes through GetPresentationNotesByIdTask, and onStop reads
 * that task's static fields to save a pending note with ManageNotesTask. The refresh button asks
 * for confirmation and runs GetMISCDataTask on the file name, then reads the database entries
 * under keyName to decide whether to relaunch this viewer or go to a list screen. Any exception in
 * onCreate is printed and the rest of the setup is skipped.
 */
package com.alrira;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFFragment;
import com.alrira.asynctask.GetPresentationNotesByIdTask;
import com.alrira.asynctask.ManageNotesTask;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.LaunchWithKeyName;
import com.alrira.offline.OL_FloorPlanList;
import com.alrira.offline.OL_PresentationsListActivity;
import com.alrira.offline.asynctask.GetMISCDataTask;
import com.alrira.offline.bo.KeyValues;
import com.alrira.utils.Utils;

import java.util.ArrayList;

import alrira.com.insideetfs.R;

public class MyMuPDFActivity extends BaseFragmentActivity {

	/**
	 * This viewer's own file, so a viewer returned to after another one opened a different PDF
	 * still refreshes its own file.
	 */
	public String fileURL;
	/**
	 * Header buttons whose visibility is set once in onCreate from the intent extras.
	 */
	private ImageView backButton,homeButton,noteButton;
	private String mPdfFileName,presentationId;
	private boolean isBackVisible=false,isHomeVisible=false,isNoteVisible=false,isRefreshVisible=false;
	private String keyName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	
		try {
			
			// Runs before any findViewById call, because it is handed the layout whose views are
			// looked up below.
			new MenudrawerSupport().intializeMenudrawer(
					MyMuPDFActivity.this, R.layout.mupdf_layout);
		backButton=(ImageView) findViewById(R.id.backButton);
		homeButton=(ImageView) findViewById(R.id.homeButton);
		noteButton=(ImageView) findViewById(R.id.add_notes);
		
		Intent i=getIntent();
		// PATH is the file given to the fragment, and also the value compared against the rebuilt
		// path after a refresh.
		fileURL=i.getStringExtra("PATH");
		mPdfFileName=i.getStringExtra("Name");
		isBackVisible = i.getBooleanExtra("ISBACK", false);
		isHomeVisible = i.getBooleanExtra("ISHOME", false);
		isNoteVisible = i.getBooleanExtra("ISNOTE", false);
		isRefreshVisible = i.getBooleanExtra("ISREFRESH", false);
		// DOCID is sent by both notes tasks, and KEYNAME picks the database entries read after a
		// refresh.
		presentationId=i.getStringExtra("DOCID");
		keyName=i.getStringExtra("KEYNAME");
		TextView titleText = (TextView) findViewById(R.id.jujamatitle);
		titleText.setText(mPdfFileName);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment newFragment = MuPDFFragment
				.newInstance(fileURL,true);
		ft.add(R.id.fragment_container, newFragment);
		ft.commit();
		
		
		
		if (isBackVisible) {
			backButton.setVisibility(ImageView.VISIBLE);

		} else {
			backButton.setVisibility(ImageView.GONE);
		}

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		if (isHomeVisible) {

			homeButton.setVisibility(ImageView.VISIBLE);

		} else {

			homeButton.setVisibility(ImageView.GONE);
		}

		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes to HomeScreen when a user is signed in, otherwise to LaunchScreen.
				// FLAG_ACTIVITY_CLEAR_TOP brings forward an instance already in the back stack and
				// closes the activities above it.
				if(UservaluesModel.getLoginUserValues()!=null)
				startActivity(new Intent(getApplicationContext(),HomeScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				else
					startActivity(new Intent(getApplicationContext(),LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		
		// The note button needs the ISNOTE extra, a signed-in user and app settings that have notes
		// enabled. Otherwise it stays hidden.
		if (isNoteVisible && UservaluesModel.getLoginUserValues()!=null && UservaluesModel.getLoginUserValues().getAppSettings()!=null) {
			if(UservaluesModel.getLoginUserValues().getAppSettings().isNotesEnabled()){
				noteButton.setVisibility(ImageView.VISIBLE);
			}else {	noteButton.setVisibility(ImageView.GONE);	}

		} else {
			noteButton.setVisibility(ImageView.GONE);
		}

		noteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Notes are fetched only when there is a network connection, and the task's result
				// string is shown as a toast. Offline, the network message is shown instead.
				if (NetworkCheck.CheckNetwork(getApplicationContext())) {					
									
			new GetPresentationNotesByIdTask(MyMuPDFActivity.this,presentationId,new AsyncDoneListener() {
				
				@Override
				public void onComplete(String strRes) {
					
					Utils.showToast(MyMuPDFActivity.this,strRes);
				}
			}).execute();

				}else{
				
					Utils.showToast(MyMuPDFActivity.this,R.string.networkmessage);
				}
			}
		});
		
		// Unlike the other buttons, this one is only ever made visible here, so when ISREFRESH is
		// false it keeps whatever visibility the layout gives it.
		final ImageView refreshButton=(ImageView) findViewById(R.id.refreshButton);
		if(isRefreshVisible){
			refreshButton.setVisibility(View.VISIBLE);
		}
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetworkCheck.CheckNetwork(MyMuPDFActivity.this)) {					
									
			// Nothing is refreshed unless the user confirms. Offline, an alert is shown instead of
			// this dialog.
			AlertDialog.Builder builder=new AlertDialog.Builder(MyMuPDFActivity.this);
			builder.setMessage("Do you want to refresh the "+mPdfFileName+"?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					new GetMISCDataTask(MyMuPDFActivity.this,mPdfFileName, new AsyncDoneListener() {
						
						@Override
						public void onComplete(String result) {
							// After the refresh, the entries stored under keyName decide what
							// happens next. A single entry relaunches the viewer only when that
							// entry is a PDF and points at the open file. Any other count
							// returns to a list screen.
							final ArrayList<KeyValues> values = new DatabaseHandler(MyMuPDFActivity.this, null).getFloorplansList(keyName);
							// With one entry that is not a PDF, or a PDF whose rebuilt path
							// differs from fileURL, nothing happens and this viewer stays open.
							if(values.size()==1){
								if(values.get(0).getValues().toLowerCase().endsWith(".pdf")){
									// Example: the stored value "maps/hall.pdf" gives
									// rootDirectory + "floorplan/hall.pdf". The view is relaunched
									// only when that equals fileURL.
									if(fileURL.equals(NetworkCheck.getRootDirectory(MyMuPDFActivity.this)+"floorplan/"+values.get(0).getValues().substring(values.get(0).getValues().lastIndexOf("/")+1).trim())){
									new LaunchWithKeyName(keyName,mPdfFileName, MyMuPDFActivity.this,isBackVisible, isHomeVisible, true,true);}}
							}else{
								// The key is compared ignoring case, so "presentation files" also
								// opens the presentation list. Every other key opens the floor
								// plan list, and finish closes this viewer in both cases.
								if(keyName.equalsIgnoreCase("Presentation files")){
									startActivity(new Intent(MyMuPDFActivity.this,OL_PresentationsListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								}
								else{
									startActivity(new Intent(MyMuPDFActivity.this,OL_FloorPlanList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								}
								finish();
							}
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
				}else{
				
					Utils.showAlertDialog(MyMuPDFActivity.this,R.string.networkmessage);
				}
			}
		});
		
	
	}catch (Exception e) {
		
		e.printStackTrace();
	}
	
	}

	@Override
	protected void onStop() {
		super.onStop();
			// A pending note is sent only when the notes task flags note taking, its text is not
			// blank and there is a network. Otherwise nothing is sent from here.
			if (GetPresentationNotesByIdTask.isTakingNotes && GetPresentationNotesByIdTask.noteMsg != null
								&& GetPresentationNotesByIdTask.noteMsg.trim().length() > 0) {
							
							if (NetworkCheck.CheckNetwork(getApplicationContext())) {
								
								String type="Presentation";
							
								// Example: noteId "17" keeps the type "Presentation", while a
								// null, blank or "0" noteId gives "adminfile".
								if(GetPresentationNotesByIdTask.noteId!=null && GetPresentationNotesByIdTask.noteId.trim().length()>0 && !GetPresentationNotesByIdTask.noteId.equals("0")){
								type="Presentation";
								}else{
									type="adminfile";
								}
								
								// Passes presentationId as the target, along with the static
								// noteId and noteMsg as the note.
								new ManageNotesTask(MyMuPDFActivity.this, type,
										GetPresentationNotesByIdTask.noteId,presentationId, GetPresentationNotesByIdTask.noteMsg, true,null).execute();
							
							}
				}
	}

}
