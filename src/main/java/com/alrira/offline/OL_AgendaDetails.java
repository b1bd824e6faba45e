/*
 * Builds a session details screen from the static session field, which must be assigned before the
 * activity starts; onCreate dereferences it immediately. onCreate fills the header texts, then
 * loads speakers, abstracts and presentations from the local database by the session's event id
 * and inflates one row per item into the matching LinearLayout. Tapping a row opens a detail
 * screen by assigning a static field on the target activity and then starting it. The static
 * comingFrom value decides where Back goes and whether OL_Agenda's adapters are refreshed after a
 * schedule result. The share helpers confirm with a dialog and then post a message from
 * generateMessage to Facebook, Twitter or LinkedIn. The overridden startActivity sends ACTION_VIEW
 * web links to OL_FloorPlan.
 */
package com.alrira.offline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.BaseActivity;
import com.alrira.CustomFont;
import com.alrira.FacebookPost;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.TwitterPost;
import com.alrira.asynctask.CheckSocialMediaKeysExistsTask;
import com.alrira.bo.Abstract_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.linkedin.LinkedinSession;
import com.alrira.linkedin.Linkedin_Sharing;
import com.alrira.offline.bo.AgendaPresentation_Bo;
import com.alrira.offline.bo.OL_People_BO;
import com.alrira.offline.bo.OL_Session;
import com.alrira.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import alrira.com.insideetfs.R;

public class OL_AgendaDetails extends BaseActivity {

	/**
	 * REQUEST_CODE_SCHEDULE_ADD and REQUEST_CODE_SCHEDULE_REMOVE are the request codes that
	 * onActivityResult matches to tick or untick addToSchedule.
	 */
	public static final int REQUEST_CODE = 111;
	public static final int REQUEST_CODE_SCHEDULE_ADD = 2222;
	public static final int REQUEST_CODE_SCHEDULE_REMOVE = 3333;

	/**
	 * Shared static input: callers assign the session before starting this activity, and every
	 * onCreate lookup keys off its getEventId().
	 */
	static OL_Session session;

	boolean isWentForUpdateNotes = false;

	private DatabaseHandler databaseHandler;

	LinearLayout speakersList, abstractsList, documentsList;
	TextView nospeakers, nodocuments;

	/**
	 * These empty lists are replaced by the database results in onCreate, so the bind methods must
	 * not run before onCreate.
	 */
	ArrayList<OL_People_BO> peoples = new ArrayList<OL_People_BO>();
	ArrayList<Abstract_BO> abstracts = new ArrayList<Abstract_BO>();
	ArrayList<AgendaPresentation_Bo> presentationsList = new ArrayList<AgendaPresentation_Bo>();

	/**
	 * comingFrom must be non-null before onBackPressed or onActivityResult runs, because both call
	 * equals on it. Its value decides where Back goes and whether the agenda adapters are
	 * refreshed.
	 */
	static String comingFrom;
	static int positioninArrayList;

	/**
	 * These ids are passed to CheckSocialMediaKeysExistsTask so it knows which network's keys to
	 * check for.
	 */
	private int linkedIn_id = 2;
	private int faceBook_id = 3;


	@SuppressLint("NewApi") @Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// Runs first so that the findViewById calls below find views in the layout passed
			// here.
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.ol_agendadetails);

			((TextView) findViewById(R.id.jujamatitle)).setText("Session Details");
			ImageView backButton = (ImageView) findViewById(R.id.backButton);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View arg0) {
					onBackPressed();
				}
			});

			ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View arg0) {
					startActivity(new Intent(getApplicationContext(), LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				}
			});

			TextView title = (TextView) findViewById(R.id.to);
			title.setText(session.getTitle());

			TextView date = (TextView) findViewById(R.id.subject);
			TextView time = (TextView) findViewById(R.id.time);

			// The date and time labels are set in their own try so that a failure here does not
			// skip the location, summary and lists that follow.
			try {
				date.setText(Html.fromHtml("<b>Date: </b>" + session.getDate()));
				time.setText(Html.fromHtml("<b>Time: </b>" + session.getTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			TextView Location = (TextView) findViewById(R.id.location);

			// A location that is blank after trimming hides the label. A null location or summary
			// throws into the outer catch, which stops all setup after that point.
			if (session.getLocation().trim().equals("")) {
				Location.setVisibility(View.GONE);
			} else {
				Location.setText(Html.fromHtml("<b>Location: </b>" + session.getLocation()));
			}

			TextView description = (TextView) findViewById(R.id.desc);
			if (!session.getSummary().trim().equals("")) {
				description.setText(Utils.convertHTMLDescriptions(session.getSummary()));
			} else {
				description.setText("No data found.");
			}

			databaseHandler = new DatabaseHandler(this, null);

			// The three lookups share the session's event id, so a session with no linked rows
			// gives empty lists, which take the "none" branches below.
			peoples = databaseHandler.getSpeakersBySessionId(session.getEventId());
			abstracts = databaseHandler.getAbstractsBySessionId(session.getEventId());
			presentationsList = databaseHandler.getAllAgendaPresentationsBysessionId(session.getEventId());


			speakersList = (LinearLayout) findViewById(R.id.speakersList);
			abstractsList = (LinearLayout) findViewById(R.id.abstractsList);
			documentsList = (LinearLayout) findViewById(R.id.documentsList);

			if (peoples.size() > 0) {
				bindSpeakers();
				findViewById(R.id.nospeakers).setVisibility(View.GONE);
			} else {
				speakersList.setVisibility(View.GONE);
				findViewById(R.id.nospeakers).setVisibility(View.VISIBLE);
			}

			// The abstracts section only shows if the database has an "Abstracts" menu item.
			// Otherwise the whole block and its divider line are hidden, whatever the list holds.
			if (databaseHandler.isMenuItemExists("Abstracts")) {
				if (abstracts.size() > 0) {
					bindAbstracts();
					findViewById(R.id.noabstracts).setVisibility(View.GONE);
					findViewById(R.id.abstractLine).setVisibility(View.GONE);
				} else {
					abstractsList.setVisibility(View.GONE);
					findViewById(R.id.abstractLine).setVisibility(View.VISIBLE);
					findViewById(R.id.noabstracts).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.abstractsLayout).setVisibility(View.GONE);
				findViewById(R.id.abstractLine2).setVisibility(View.GONE);
			}

			// The documents section and its line are hidden here whatever presentationsList holds.
			findViewById(R.id.documentsLayout).setVisibility(View.GONE);
			findViewById(R.id.presentations_line).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Rebuilds the abstracts list from scratch, one listrow per abstract, with the count and icon
	 * views hidden. Exceptions for a single row are swallowed, so that row is still added, just
	 * without a title or click handler.
	 */
	void bindAbstracts() {
		abstractsList.removeAllViews();

		for (int i = 0; i < abstracts.size(); i++) {
			final int position = i;
			LayoutInflater li = LayoutInflater.from(this);
			View convertView = li.inflate(R.layout.listrow, null);
			TextView text = (TextView) convertView.findViewById(R.id.listname);
			convertView.findViewById(R.id.listcount).setVisibility(View.GONE);
			convertView.findViewById(R.id.listicon).setVisibility(View.GONE);
			text.setTypeface(StaticData.typeface_regular);
			text.setSingleLine(false);

			try {
				text.setText(abstracts.get(position).getTitle());

				// Opening an abstract works by setting OL_AbstractDetails.abstractBO before the
				// start. position is final so each listener keeps its own index.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						OL_AbstractDetails.abstractBO = abstracts.get(position);
						startActivity(new Intent(OL_AgendaDetails.this, OL_AbstractDetails.class));
					}
				});
				// Only the last row loses its built-in divider. With 3 abstracts, rows 0 and 1
				// keep it and row 2 hides it.
				if (i == abstracts.size() - 1) {
					convertView.findViewById(R.id.divider).setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}
			abstractsList.addView(convertView);
		}

	}


	/**
	 * Rebuilds the speaker rows and places a 1-pixel gray divider view between them. The row's own
	 * separator is always hidden, and exceptions per row are swallowed the same way as in
	 * bindAbstracts.
	 */
	void bindSpeakers() {
		speakersList.removeAllViews();

		for (int i = 0; i < peoples.size(); i++) {

			final int position = i;

			LayoutInflater li = LayoutInflater.from(this);
			View convertView = li.inflate(R.layout.peoplelist_row, null);
			TextView text = (TextView) convertView.findViewById(R.id.viewedname);
			TextView jobTitle = (TextView) convertView.findViewById(R.id.jobtitle);
			TextView company = (TextView) convertView.findViewById(R.id.viewednameandstate);
			TextView address = (TextView) convertView.findViewById(R.id.viewednext);
			ImageView icon = (ImageView) convertView.findViewById(R.id.viewedimage);

			TextView separator = (TextView) convertView.findViewById(R.id.separator);

			separator.setVisibility(View.GONE);

			text.setTypeface(StaticData.typeface_bold);

			company.setTypeface(StaticData.typeface_regular);
			address.setTypeface(StaticData.typeface_regular);
			jobTitle.setTypeface(StaticData.typeface_italic);
			company.setTextColor(getResources().getColor(R.color.black));

			ImageView arrowicon = (ImageView) convertView.findViewById(R.id.arrowicon);
			arrowicon.setImageResource(R.drawable.arrow);

			try {
				final OL_People_BO people_BO = peoples.get(position);
				text.setText(people_BO.getName());

				// Rows whose type is "Attendee" (compared ignoring case) show no photo. Other
				// types load the photo from the "speakers/" folder under the root directory, using
				// the nophoto drawable when the file can't be decoded.
				if (people_BO.getType().equalsIgnoreCase("Attendee")) {
					icon.setVisibility(View.GONE);
				} else {

					Bitmap bitmap = BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext()) + "speakers/" + people_BO.getImgurl());
					if (bitmap != null) {
						icon.setImageBitmap(bitmap);
					} else {
						icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nophoto));
					}

					icon.setVisibility(View.VISIBLE);
				}

				company.setText(people_BO.getCompanyName());

				// The job title line is collapsed when the value is null or only whitespace, so
				// the empty line takes no space.
				if (people_BO.getJobTitle() != null && people_BO.getJobTitle().trim().length() > 0) {
					jobTitle.setText(people_BO.getJobTitle());
					jobTitle.setVisibility(View.VISIBLE);
				} else {
					jobTitle.setVisibility(View.GONE);
				}

				address.setText(people_BO.getAddress());

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						// The full record is fetched again by person id on each tap rather than
						// reusing the row's object. A null result shows a toast instead of opening
						// OL_PeopleDescription.
						OL_People_BO ol_People_BO = new DatabaseHandler(OL_AgendaDetails.this, null).getSpeakerByPersonId(people_BO.getPersonId());
						if (ol_People_BO != null) {
							OL_PeopleDescription.people_BO = ol_People_BO;
							startActivity(new Intent(OL_AgendaDetails.this, OL_PeopleDescription.class));
						} else {
							Utils.showToast(OL_AgendaDetails.this, "Unable to load the person details.");
						}
					}
				});
			} catch (Exception e) {
			}
			speakersList.addView(convertView);
			// The divider goes after every row except the last, so n speakers give n-1 dividers.
			if (i != peoples.size() - 1) {
				View view = new View(this);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				view.setBackgroundColor(getResources().getColor(R.color.gray));
				speakersList.addView(view);
			}
		}
	}


	/**
	 * Builds presentation rows with an icon picked by file extension. A tap opens the file through
	 * the Google Docs viewer when online, through a local copy when one exists, or else shows the
	 * network message.
	 */
	void bindPresentations() {
		documentsList.removeAllViews();

		for (int i = 0; i < presentationsList.size(); i++) {
			final int position = i;
			LayoutInflater li = LayoutInflater.from(this);
			View convertView = li.inflate(R.layout.presentation_row_new, null);

			TextView text = (TextView) convertView.findViewById(R.id.title);
			text.setSingleLine(false);

			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			try {
				final AgendaPresentation_Bo presentation = presentationsList.get(position);

				text.setText(presentation.getFileName());


				// The extension is checked on the trimmed path. Anything that is not pdf, ppt,
				// pptx, xls, xlsx or txt, such as ".docx", gets the word icon.
				if (presentation.getFilePath().trim().endsWith(".pdf")) {
					icon.setBackgroundResource(R.drawable.presentation_pdf);
				} else if (presentation.getFilePath().trim().endsWith(".pptx") || presentation.getFilePath().trim().endsWith(".ppt")) {
					icon.setBackgroundResource(R.drawable.presentation_ppt);
				} else if (presentation.getFilePath().trim().endsWith(".xls") || presentation.getFilePath().trim().endsWith(".xlsx")) {
					icon.setBackgroundResource(R.drawable.presentation_excel);
				} else if (presentation.getFilePath().trim().endsWith(".txt")) {
					icon.setBackgroundResource(R.drawable.presentation_text);
				} else {
					icon.setBackgroundResource(R.drawable.presentation_word);
				}


				convertView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						String url = presentation.getFilePath().trim();
						// The online viewer route is skipped for .docx, .xlsx and .pptx, so those
						// fall through to the local-file check even when the network is up.
						if (NetworkCheck.CheckNetwork(OL_AgendaDetails.this) && !url.endsWith(".docx") && !url.endsWith(".xlsx") && !url.endsWith(".pptx")) {

							// OL_FloorPlan is set up through its static fields before it is
							// started, and floorplan is nulled so that the url is what gets shown.
							OL_FloorPlan.am_count = 6;
							OL_FloorPlan.url = "http://docs.google.com/gview?embedded=true&url=" + url;
							OL_FloorPlan.floorplan = null;

							OL_FloorPlan.sptitle = presentation.getFileName();
							OL_FloorPlan.showHome = true;
							OL_FloorPlan.keyName = "";

							startActivity(new Intent(OL_AgendaDetails.this, OL_FloorPlan.class));

						} else if (new File(NetworkCheck.getRootDirectory(getApplicationContext()) + "floorplan/" + url.substring(url.lastIndexOf("/") + 1).trim()).exists()) {
							callOpenFileInDeviceOffice(NetworkCheck.getRootDirectory(getApplicationContext()) + "floorplan/" + url.substring(url.lastIndexOf("/") + 1).trim());
						} else {
							Toast toast = Toast.makeText(getApplicationContext(), R.string.networkmessage, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});

			} catch (Exception e) {

			}
			documentsList.addView(convertView);
			if (i != presentationsList.size() - 1) {
				View view = new View(this);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				view.setBackgroundColor(getResources().getColor(R.color.gray));
				documentsList.addView(view);
			}
		}
	}


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results only count when resultCode is RESULT_OK. When comingFrom is "schedule",
		// selectedOption 0 refreshes viewadapter and any other value refreshes viewadapter2, so
		// the agenda list behind this screen shows the change.
		if (requestCode == REQUEST_CODE_SCHEDULE_ADD && resultCode == RESULT_OK) {
			if (comingFrom.equals("schedule")) {
				if (OL_Agenda.selectedOption == 0) {
					OL_Agenda.viewadapter.notifyDataSetChanged();
				} else {
					OL_Agenda.viewadapter2.notifyDataSetChanged();
				}
			}
			addToSchedule.setChecked(true);
		} else if (requestCode == REQUEST_CODE_SCHEDULE_REMOVE && resultCode == RESULT_OK) {
			addToSchedule.setChecked(false);
			if (comingFrom.equals("schedule")) {
				if (OL_Agenda.selectedOption == 0) {
					OL_Agenda.viewadapter.notifyDataSetChanged();
				} else {
					OL_Agenda.viewadapter2.notifyDataSetChanged();
				}
			}
		}
	}


	/**
	 * Sets the hour and minute of the given Date in place and returns that same object.
	 * meetingtime1 must hold a ":" and an uppercase "M" with one character before it, as in "10:30
	 * PM". For that input, hrs is "10", mins is substring(3, 6) = "30 " trimmed to 30, and tf is
	 * "PM", so the result is 22:30.
	 */
	Date AFterAddingTheTime(Date date, String meetingtime1) {
		String hrs = meetingtime1.substring(0, meetingtime1.indexOf(":")).trim();
		int ihrs = Integer.parseInt(hrs);
		// Minutes end one character before the first "M", which drops the "A"/"P" and takes the
		// space in front of it. The space is trimmed off before parsing.
		String mins = meetingtime1.substring(meetingtime1.indexOf(":") + 1, meetingtime1.indexOf("M") - 1);
		String tf = meetingtime1.substring(meetingtime1.indexOf("M") - 1, meetingtime1.indexOf("M") + 1);

		// Anything not containing "am" is treated as PM. Hours of 12 or more are left as they are,
		// so "12:15 PM" stays 12:15, while "12:15 AM" becomes 0:15.
		if (!tf.toLowerCase().contains("am")) {
			if (ihrs < 12) {
				ihrs = ihrs + 12;
			}
		} else if (ihrs == 12) {
			ihrs = 0;
		}
		date.setHours(ihrs);
		date.setMinutes(Integer.parseInt(mins.trim()));
		return date;
	}


	/**
	 * Opens a file in an external app with a MIME type chosen from the URI's extension. docx, pptx
	 * and xlsx get their Office Open XML types, and every other extension gets the
	 * vnd.ms-powerpoint type.
	 */
	void callOpenFileInDeviceOffice(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(filePath));
		if (uri.toString().endsWith(".docx")) {
			intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		} else if (uri.toString().endsWith(".pptx")) {
			intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		} else if (uri.toString().endsWith(".xlsx")) {
			intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		} else {
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		}
		// When no installed app handles the type, startActivity throws ActivityNotFoundException,
		// and this shows a toast instead of crashing.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast.makeText(OL_AgendaDetails.this, "Unable to open this file format.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Shows a plain message with a single OK button that only dismisses it.
	 */
	void showAlertDialog(String msg) {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * comingFrom must be non-null here. "homescreen" returns to LaunchScreen with CLEAR_TOP.
	 * "peopledescription", "abstractdetails" and "myschedule" start nothing, so finish() returns
	 * to whatever activity is below on the stack. "currentsessions" opens OL_CurrentSessions, and
	 * any other value opens OL_Agenda.
	 */
	@Override public void onBackPressed() {
		if (comingFrom.equals("homescreen")) {
			startActivity(new Intent(getApplicationContext(), LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else if (comingFrom.equals("peopledescription") || comingFrom.equals("abstractdetails") || comingFrom.equals("myschedule")) {

		} else if (comingFrom.equals("currentsessions")) {
			startActivity(new Intent(getApplicationContext(), OL_CurrentSessions.class));
		} else {
			startActivity(new Intent(getApplicationContext(), OL_Agenda.class));
		}
		finish();
	}




	/**
	 * onActivityResult ticks or unticks this checkbox to match a schedule add or remove result.
	 */
	private CheckBox addToSchedule;

	/**
	 * Confirms first, then posts through FacebookPost when its session is valid. Otherwise it
	 * passes the same bundle and faceBook_id to CheckSocialMediaKeysExistsTask.
	 */
	void shareInFacebook(final String title, final String dateAndTime) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Are you sure you want to share this session on your Facebook wall?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				Bundle bundle = new Bundle();

				// Every "&" in the message is replaced with "%26" before it goes into the
				// "message" bundle entry.
				bundle.putString("message", generateMessage(title, dateAndTime).replaceAll("\\&", "%26"));

				if (new FacebookPost().isFbSessionValid(OL_AgendaDetails.this)) {
					new FacebookPost().Post(OL_AgendaDetails.this, bundle);
				} else {
					new CheckSocialMediaKeysExistsTask(OL_AgendaDetails.this, faceBook_id, bundle, "").execute();
				}

			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog confirmation = dialog.show();
		new CustomFont().overrideFonts(confirmation.findViewById(android.R.id.content));
	}


	/**
	 * Confirms first. A trimmed message of 140 characters or fewer is posted directly. A longer
	 * one opens an editor dialog, which only posts once the user has cut the text to between 1 and
	 * 140 trimmed characters.
	 */
	void shareinTwitter(final String title, final String dateAndTime) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Are you sure you want to share this session on Twitter?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				// Messages over the tweet limit are shown in an editor dialog before posting
				if (generateMessage(title, dateAndTime).trim().length() > 140) {

					final LinearLayout layout = new LinearLayout(OL_AgendaDetails.this);
					layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					layout.setBackgroundColor(getResources().getColor(R.color.fullwhite));
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setPadding(5, 5, 5, 5);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


					final EditText editText = new EditText(OL_AgendaDetails.this);
					editText.setBackgroundResource(R.drawable.customedittextback);
					editText.setLayoutParams(params);
					editText.setText(generateMessage(title, dateAndTime).trim());
					editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_h5));
					editText.setPadding(5, 10, 5, 10);
					editText.setTypeface(StaticData.typeface_regular);

					final TextView textView = new TextView(OL_AgendaDetails.this);
					textView.setLayoutParams(params);
					textView.setPadding(5, 5, 5, 5);
					// The shortfall is the trimmed length minus 140, so a 155-character message
					// asks the user to remove 15 or more characters.
					textView.setText("Tweet length limit exceeded. Please remove " + (generateMessage(title, dateAndTime).trim().length() - 140) + " or more charachters to post on Twitter wall.");
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_h5));
					textView.setTypeface(StaticData.typeface_regular);
					textView.setTextColor(getResources().getColor(R.color.redcolor));

					LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.smallbuttonHeight));

					Button edit = new Button(OL_AgendaDetails.this);
					edit.setTextColor(getResources().getColor(R.color.white_btn_txt_color));
					edit.setLayoutParams(buttonparams);
					edit.setBackgroundResource(R.drawable.blue_button);
					edit.setText("Edit & Post on Twitter wall");
					edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_h5));
					edit.setTypeface(StaticData.typeface_regular);


					Button cancel = new Button(OL_AgendaDetails.this);
					cancel.setTextColor(getResources().getColor(R.color.white_btn_txt_color));
					cancel.setLayoutParams(buttonparams);
					cancel.setBackgroundResource(R.drawable.white_button);
					cancel.setText("Cancel");
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_h5));
					cancel.setTypeface(StaticData.typeface_regular);

					View view = new View(OL_AgendaDetails.this);
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.padding_small)));
					view.setBackgroundColor(getResources().getColor(R.color.transp));

					View view2 = new View(OL_AgendaDetails.this);
					view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.padding_small)));
					view2.setBackgroundColor(getResources().getColor(R.color.transp));

					layout.addView(textView);
					layout.addView(editText);
					layout.addView(view);
					layout.addView(edit);
					layout.addView(view2);
					layout.addView(cancel);

					// The editor is a plain Dialog with no title, holding the programmatic layout
					// built above: warning label, text field, spacer, post button, spacer, cancel
					// button.
					final Dialog dialog2 = new Dialog(OL_AgendaDetails.this);
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(layout);


					edit.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {

							// The soft keyboard is hidden before any toast or dismiss so that it
							// is not left open over the activity.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

							// The post button re-checks the trimmed text. Empty text and text over
							// 140 characters each show a toast and keep the dialog open. Only a
							// valid length posts the trimmed text and dismisses the dialog.
							if (editText.getText().toString().trim().length() > 0) {
								if (editText.getText().toString().trim().length() > 140) {
									Utils.showToast(OL_AgendaDetails.this, "Please remove " + (editText.getText().toString().trim().length() - 140) + " or more charachters.");
								} else {
									new TwitterPost().Post(OL_AgendaDetails.this, editText.getText().toString().trim(), null);
									dialog2.dismiss();
								}
							} else {
								Utils.showToast(OL_AgendaDetails.this, "Please enter session details to share on Twitter.");
							}
						}
					});

					cancel.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
							dialog2.dismiss();

						}
					});

					// The label is updated on each keystroke from the trimmed length: red with the
					// excess count above 140, red when empty, green otherwise.
					editText.addTextChangedListener(new TextWatcher() {
						@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (editText.getText().toString().trim().length() > 140) {
								textView.setText("Tweet length limit exceeded. Please remove " + (editText.getText().toString().trim().length() - 140) + " or more charachters to post on Twitter wall.");
								textView.setTextColor(getResources().getColor(R.color.redcolor));
							} else if (editText.getText().toString().trim().length() == 0) {
								textView.setText("Please enter session details to share.");
								textView.setTextColor(getResources().getColor(R.color.redcolor));
							} else {
								textView.setText("Now you can post.");
								textView.setTextColor(getResources().getColor(R.color.green));
							}
						}

						@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override public void afterTextChanged(Editable s) {

						}
					});


					// The window attributes are copied and widened to MATCH_PARENT, and are
					// applied after show().
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog2.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;

					new CustomFont().overrideFonts(dialog2.findViewById(android.R.id.content));
					dialog2.show();
					dialog2.getWindow().setAttributes(lp);
				} else {
					new TwitterPost().Post(OL_AgendaDetails.this, generateMessage(title, dateAndTime), null);
				}
			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog confirmation = dialog.show();
		new CustomFont().overrideFonts(confirmation.findViewById(android.R.id.content));
	}

	/**
	 * Confirms first, then shares directly when LinkedinSession has an access token. Otherwise it
	 * passes linkedIn_id and the message text (with no bundle) to CheckSocialMediaKeysExistsTask.
	 */
	void shareInLinkedIn(final String title, final String dateAndTime) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Are you sure you want to share this session on Linkedin?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				if (new LinkedinSession(OL_AgendaDetails.this).getAccessToken() != null) {
					new Linkedin_Sharing(OL_AgendaDetails.this).shareinLinkedin(generateMessage(title, dateAndTime), "", "http://www.vendor.example", "");
				} else {
					new CheckSocialMediaKeysExistsTask(OL_AgendaDetails.this, linkedIn_id, null, generateMessage(title, dateAndTime)).execute();
				}

			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog confirmation = dialog.show();
		new CustomFont().overrideFonts(confirmation.findViewById(android.R.id.content));
	}


	/**
	 * The message is the time, a space-newline-space, the title, then a fixed footer line. For
	 * example, time "9:00 AM" and title "Keynote" give "9:00 AM \n Keynote" plus the footer. The
	 * footer counts toward Twitter's 140-character check.
	 */
	String generateMessage(String title, String time) {
		String message = "";
		message += time + " \n ";
		message += title;
		message += "\n- Posted via Sample Summit App(Powered By http://www.vendor.example/)";

		return message;
	}

	// Web links opened with ACTION_VIEW are shown inside the in-app viewer instead of an external app
	@Override public void startActivity(Intent intent) {
		// Only ACTION_VIEW intents with a non-null data string that does not start with "mailto:"
		// are intercepted. All other intents, including the explicit class intents used elsewhere
		// in this activity, go straight to the system.
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW) && intent.getDataString() != null && (!intent.getDataString().startsWith("mailto:"))) {
			// With no network, an offline alert is shown and no activity is started.
			if (NetworkCheck.CheckNetwork(this)) {
				OL_FloorPlan.am_count = 12;
				// The viewer title copies this screen's header text when that view exists, or
				// falls back to "Session Details".
				if (findViewById(R.id.jujamatitle) != null) {
					OL_FloorPlan.sptitle = ((TextView) findViewById(R.id.jujamatitle)).getText().toString();
				} else {
					OL_FloorPlan.sptitle = "Session Details";
				}
				OL_FloorPlan.url = intent.getDataString();
				OL_FloorPlan.floorplan = null;
				OL_FloorPlan.showHome = true;
				OL_FloorPlan.keyName = "";
				// This nested call comes back into this method, but the explicit intent has no
				// action, so it reaches super.startActivity and does not loop.
				startActivity(new Intent(OL_AgendaDetails.this, OL_FloorPlan.class));
			} else {
				Utils.showNetworkOfFAlert(OL_AgendaDetails.this);
			}
		} else {
			super.startActivity(intent);
		}
	}
}
