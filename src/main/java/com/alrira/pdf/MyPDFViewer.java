/*
 * Shows a PDF as a pager of page fragments, with a page counter and a seek bar that follow the
 * pager. onCreate reads the file path and screen options from the intent extras and counts the
 * pages once with PdfRenderer. It then sets up the back, home, notes and refresh buttons, whose
 * visibility follows those extras. Refresh runs GetMISCDataTask for the file name, then either
 * reopens this screen or goes to a list screen, depending on the floorplan entries stored under
 * keyName. When the activity stops while online, a pending note in GetPresentationNotesByIdTask's
 * static fields is sent with ManageNotesTask.
 */
package com.alrira.pdf;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrira.BaseFragmentActivity;
import com.alrira.HomeScreen;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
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

import java.io.File;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

/**
 * Each page is a MyFragment created by MyPageAdapter. The fragments cast their activity to this
 * class to read filePath, so this class must host them.
 */
public class MyPDFViewer extends BaseFragmentActivity {
	  /**
	   * The page fragments open this viewer's file through it, so a viewer returned to after
	   * another one opened a different PDF still shows its own file.
	   */
	  public String filePath;
		/**
		 * Comes from the Name extra. It is the title, appears in the refresh prompt, and is the
		 * name given to GetMISCDataTask and LaunchWithKeyName.
		 */
		private String mPdfFileName;

	/**
	 * These boolean extras default to false when absent. A plain intent therefore hides back, home
	 * and notes, and leaves refresh at its layout visibility.
	 */
	private boolean isBackVisible;

	private boolean isHomeVisible;
	private boolean isNoteVisible;
	private ImageView backButton;
	private ImageView homeButton;
	private ImageView noteButton;
	private TextView pageCountView;
	private SeekBar seekBar;
	private boolean isRefreshVisible;
	/**
	 * Comes from the DOCID extra. It identifies the presentation when notes are fetched and when
	 * they are saved in onStop.
	 */
	private String presentationId;
	/**
	 * Comes from the KEYNAME extra. It selects the floorplan entries read after a refresh and the
	 * list screen a refresh falls back to.
	 */
	private String keyName;
/**
 * Read by the adapter, the counter text and the seek bar range.
 */
int pagesSize;


	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An exception anywhere here, such as from a missing PATH extra or a file that cannot be
		// opened, skips the rest of the setup and is only printed.
		try {
			MenudrawerSupport menudrawerSupport = new MenudrawerSupport();
			// Runs before every findViewById below and passes the layout that holds the title,
			// buttons, counter, seek bar and pager.
			menudrawerSupport.intializeMenudrawer(this, R.layout.activity_my);

			Intent intent = getIntent();
			filePath = intent.getStringExtra("PATH");
			mPdfFileName = intent.getStringExtra("Name");
			isBackVisible = intent.getBooleanExtra("ISBACK", false);
			isHomeVisible = intent.getBooleanExtra("ISHOME", false);
			isNoteVisible = intent.getBooleanExtra("ISNOTE", false);
			isRefreshVisible = intent.getBooleanExtra("ISREFRESH", false);
			presentationId = intent.getStringExtra("DOCID");
			keyName = intent.getStringExtra("KEYNAME");

			TextView jujamatitle = (TextView) findViewById(R.id.jujamatitle);
			jujamatitle.setText(mPdfFileName);

			backButton = (ImageView) findViewById(R.id.backButton);
			homeButton = (ImageView) findViewById(R.id.homeButton);
			noteButton = (ImageView) findViewById(R.id.add_notes);
			pageCountView = (TextView) findViewById(R.id.pageCount);
			seekBar = (SeekBar) findViewById(R.id.seekBar);

			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY));

			 // This is set before the adapter is attached, because getCount returns this value. The
			 // renderer, and with it the file, is closed once the pages are counted.
			 pagesSize = renderer.getPageCount();
			 renderer.close();
			// Final because the seek bar listener below moves it.
			final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager())); 
		 
			// With one page or none, the counter and seek bar keep their layout visibility. With 5
			// pages the text starts at "1/5" and the bar runs from 0 to 4, one step per page
			// index.
			if(pagesSize>1){
				pageCountView.setVisibility(View.VISIBLE);
				seekBar.setVisibility(View.VISIBLE);
				pageCountView.setText("1/"+pagesSize);
				seekBar.setMax(pagesSize-1);
				seekBar.setProgress(0);
			}
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				// Selecting index 2 of 5 shows "3/5". setProgress then reaches onProgressChanged,
				// which sets the pager to the page it already shows.
				@Override
				public void onPageSelected(int position) {
					try {
						pageCountView.setText((position+1)+"/"+pagesSize);
						seekBar.setProgress(position);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// fromUser is not checked, so progress set from code moves the pager too, not
					// only a drag.
					viewPager.setCurrentItem(progress);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});

			if (isBackVisible) {
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.GONE);
			}
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			if (isHomeVisible) {
				homeButton.setVisibility(View.VISIBLE);
			} else {
				homeButton.setVisibility(View.GONE);
			}
			homeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A signed-in user goes to HomeScreen and anyone else to LaunchScreen.
					// CLEAR_TOP drops the activities above an existing instance of the target.
					if (UservaluesModel.getLoginUserValues() != null) {
						startActivity(new Intent(getApplicationContext(), HomeScreen.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					} else {
						startActivity(new Intent(getApplicationContext(), LaunchScreen.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}
			});
			// The notes button needs the ISNOTE extra, a signed-in user and notes enabled in the
			// user's app settings.
			if (isNoteVisible) {
				if (UservaluesModel.getLoginUserValues() != null && UservaluesModel.getLoginUserValues().getAppSettings() != null &&
						UservaluesModel.getLoginUserValues().getAppSettings().isNotesEnabled()) {
					noteButton.setVisibility(View.VISIBLE);
				} else {
					noteButton.setVisibility(View.GONE);
				}

			} else {
				noteButton.setVisibility(View.GONE);
			}
			noteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Notes are fetched only with a network connection, and the task's result
					// string is shown as a toast.
					if (NetworkCheck.CheckNetwork(getApplicationContext())) {
						new GetPresentationNotesByIdTask(MyPDFViewer.this, presentationId, new AsyncDoneListener() {

							@Override
							public void onComplete(String strRes) {
								Utils.showToast(MyPDFViewer.this, strRes);
							}
						}).execute();
					} else {
						Utils.showNetworkOfFAlert(MyPDFViewer.this);
					}
				}
			});
			ImageView refreshButton = (ImageView) findViewById(R.id.refreshButton);
			// The button is only made visible here. Without ISREFRESH it keeps its layout
			// visibility.
			if (isRefreshVisible) {
				refreshButton.setVisibility(View.VISIBLE);
			}
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// When online, the user confirms first. When offline, an alert with
					// networkmessage is shown and nothing is fetched.
					if (NetworkCheck.CheckNetwork(MyPDFViewer.this)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MyPDFViewer.this);
						builder.setMessage("Do you want to refresh the " + mPdfFileName + "?");
						builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								new GetMISCDataTask(MyPDFViewer.this, mPdfFileName, new AsyncDoneListener() {

									@Override
									public void onComplete(String strResult) {

										// Runs after GetMISCDataTask completes.
										ArrayList<KeyValues> keyValues = new DatabaseHandler(MyPDFViewer.this, null).getFloorplansList(keyName);


										// With exactly one entry, the screen is relaunched only
										// for a PDF whose local floorplan path equals filePath.
										// For example, the value "maps/hall.pdf" is compared
										// with root + "floorplan/hall.pdf".
										if (keyValues.size() == 1) {
											if (keyValues.get(0).getValues().toLowerCase().endsWith(".pdf")) {

												if (filePath.equals(NetworkCheck.getRootDirectory(MyPDFViewer.this) + "floorplan/" + keyValues.get(0).getValues().substring(keyValues.get(0).getValues().lastIndexOf("/") + 1).trim())) {
													// Starts the screen again through LaunchWithKeyName
													// with the same key, name and back and home flags. A
													// single entry that is not a PDF, or that names
													// another file, does nothing.
													new LaunchWithKeyName(keyName, mPdfFileName, MyPDFViewer.this, isBackVisible, isHomeVisible, true, true);
												}
											}
										} else {
											// Zero or several entries: go to the presentations
											// list when keyName is "Presentation files" in any
											// letter case, otherwise go to the floorplan list,
											// then close this viewer.
											if (keyName.equalsIgnoreCase("Presentation files")) {
												MyPDFViewer.this.startActivity(new Intent(MyPDFViewer.this,
														OL_PresentationsListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
											} else {
												MyPDFViewer.this.startActivity(new Intent(MyPDFViewer.this,
														OL_FloorPlanList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

											}
											finish();
										}
									}
								}).execute();
							}
						});
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else {
						Utils.showAlertDialog(MyPDFViewer.this, R.string.networkmessage);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, including when another screen covers this one. The note state lives
		// in static fields of GetPresentationNotesByIdTask, and this method does not reset it.
		if (GetPresentationNotesByIdTask.isTakingNotes && GetPresentationNotesByIdTask.noteMsg != null && GetPresentationNotesByIdTask.noteMsg.trim().length() > 0) {
			// Nothing is sent offline, because the else belongs to the noteId check. A non-blank noteId
			// other than "0" is saved as "Presentation", and anything else as "adminfile".
			if (NetworkCheck.CheckNetwork(getApplicationContext()))
				if (GetPresentationNotesByIdTask.noteId != null && GetPresentationNotesByIdTask.noteId.trim().length() > 0 && !GetPresentationNotesByIdTask.noteId.equals("0")) {
					new ManageNotesTask(MyPDFViewer.this, "Presentation", GetPresentationNotesByIdTask.noteId, presentationId, GetPresentationNotesByIdTask.noteMsg, true, null).execute();
				} else
					new ManageNotesTask(MyPDFViewer.this, "adminfile", GetPresentationNotesByIdTask.noteId, presentationId, GetPresentationNotesByIdTask.noteMsg, true, null).execute();
		}

	}
		/**
		 * FragmentPagerAdapter calls getItem only for positions whose fragment the fragment
		 * manager does not already hold, so page fragments are reused.
		 */
		class MyPageAdapter extends FragmentPagerAdapter {

		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position is passed as an argument, and MyFragment clamps it to the file's page
			// range when rendering.
			return MyFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// With zero pages the pager shows nothing.
			return pagesSize;
		}
	}

}
