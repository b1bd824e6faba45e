/*
 * Scans barcodes and QR codes offline, turns each scan into a small JSON document for its code
 * type, stores it in the local database keyed by the code's text, and lists every stored scan
 * sorted by title. A scan goes from launchSCanner through onActivityResult and updateResults into
 * callSave, which inserts it and calls loadHistoryValues to rebuild the list. The static qrCode
 * holds the scan in progress and is cleared before each new scan and on leaving. For a logged-in
 * user, refresh uploads the local API ids, then downloads that person's codes over SOAP and adds
 * them to the database before the list is rebuilt.
 */
package com.alrira.offline;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.EmailDoCoMoResultParser;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.GeoResultParser;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.SMSTOMMSTOResultParser;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TelResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.URIResultParser;
import com.google.zxing.client.result.VCardResultParser;
import com.google.zxing.client.result.VEventResultParser;
import com.alrira.BarCodeScanner;
import com.alrira.BaseActivity;
import com.alrira.CustomFont;
import com.alrira.AlriraMain;
import com.alrira.MenudrawerSupport;
import com.alrira.MyQRCodeActivity;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.TrackDetails;
import com.alrira.asynctask.ManagePersonQRCodeTask;
import com.alrira.bo.QRCodeHistory_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.gallery.util.AsyncTask;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import alrira.com.insideetfs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OL_BarCodeScanner extends BaseActivity {

	/**
	 * SOAP endpoint used by HttpTransportSE in callGetPersonQRCodes; the same string is not the
	 * SOAP namespace, which is the fixed tempuri value used for the request and action.
	 */
	private static final String URL = "https://services.eventapp.example/Peopleservice.asmx?wsdl";
	private static final String METHOD_NAME = "GetPersonQRCodes";
	private static final String METHOD_NAME_EMAILPERSONQRCODES = "EmailPersonQRCodes";
	/**
	 * Scan waiting to be turned into JSON and saved. Because it is static it outlives this
	 * activity instance, so onCreate processes a non-null value again; launchSCanner and
	 * onBackPressed set it to null so an old scan is not reprocessed.
	 */
	public static Result qrCode;
	private LinearLayout dataLayout;
	private DatabaseHandler dbHandler;
	/**
	 * Request code that onActivityResult matches to recognise the scanner's reply.
	 */
	private final int LAUNCH_QR_CODE = 1111;
	/**
	 * Replaced as a whole by loadHistoryValues, sorted by title, and read only by bindDataToLayout
	 * to build the rows.
	 */
	private ArrayList<QRCodeHistory_BO> history_BOs = new ArrayList<>();
	/**
	 * Built piece by piece by the display methods inside updateResults and passed to callSave;
	 * callRefresh resets it to empty after the upload.
	 */
	private String formatedJson = "";
	private String myQRType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only printed, so a missing view leaves the screen partly
		// wired instead of closing the activity.
		super.onCreate(savedInstanceState);
		try {
			new TrackDetails(this, "Scan QR/Bar Code");
			// Runs before every findViewById below, which look up views in the leads layout.
			new MenudrawerSupport().intializeMenudrawer(this,
					R.layout.leads);
			((TextView) findViewById(R.id.jujamatitle))
					.setText(TrackDetails.tabName);
			((TextView) findViewById(R.id.gatherLeadText))
					.setText(Utils
							.convertHTMLTEXT("Scan badge barcode offline to track those you’ve met.\n"
									+ "<b>LOGIN</b> to upload your leads, take notes for each lead and export your contact list in real time.\n"
									+ "Any questions, please visit the Information Desk in the Foyer."));
			// The add_notes image view is reused here as the refresh button.
			final ImageView refresh = (ImageView) findViewById(R.id.add_notes);
			refresh.setBackgroundResource(R.drawable.refresh);
			refresh.setVisibility(View.VISIBLE);
			refresh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty stored login id, which is also the default, counts as not logged
					// in; only a non-empty id allows the refresh, otherwise a dialog offers to
					// open the login screen.
					String lastLoginPersonId = getSharedPreferences("myAppPrefs",
							MODE_PRIVATE).getString("lastLoginPersonId", "");
					if (lastLoginPersonId.length() > 0)
						callRefresh();
					else {
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
								OL_BarCodeScanner.this);
						builder.setMessage("Please login to refresh your lead list.");
						builder.setPositiveButton("Login",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
										startActivity(new Intent(getApplicationContext(), AlriraMain.class));
									}
								});
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								});
						// show() returns the dialog so the custom fonts can be applied to its
						// content view after it is on screen.
						Dialog d1 = builder.show();
						CustomFont fonts = new CustomFont();
						fonts.overrideFonts(d1.findViewById(android.R.id.content));
					}
				}
			});
			final ImageView backButton = (ImageView) findViewById(R.id.backButton);
			backButton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			findViewById(R.id.qr_code).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// From Marshmallow on, camera access is a runtime permission, so the scan
					// starts only after the check; older versions start it directly.
					if (Utils.hasMarshmallow()) {
						try {
							checkCameraPermissionEnabled();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						launchSCanner();
					}
				}
			});
			findViewById(R.id.email).setVisibility(View.GONE);
			findViewById(R.id.email_divider).setVisibility(View.GONE);
			dataLayout = (LinearLayout) findViewById(R.id.container);
			// updateResults only posts its work to the Handler, so a waiting scan is parsed after
			// onCreate returns, that is after the loadHistoryValues call below; its own callSave
			// then loads the list again.
			if (qrCode != null)
				updateResults();
			loadHistoryValues();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the database handler on first use, reloads every stored code, and either shows the
	 * empty-list view or sorts by title and rebuilds the rows. In the empty branch, rows already
	 * in dataLayout stay as they are.
	 */
	void loadHistoryValues() {
		if (dbHandler == null)
			dbHandler = new DatabaseHandler(this, null);
		history_BOs = dbHandler.getAllQRCodes();
		if (history_BOs.size() == 0)
			findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
		else {
			findViewById(R.id.nodataLayout).setVisibility(View.GONE);
			Collections.sort(history_BOs, new MyComparator());
			bindDataToLayout();
		}
	}

	void callRefresh() {
		// getALlAPIIds returns the local ids as one string; an empty string means there is nothing
		// to upload, and the user gets an alert instead of a request.
		String ids = new DatabaseHandler(this, null).getALlAPIIds();
		if (ids.length() > 0) {
			// The network is checked twice: before the upload, and again in onComplete before the
			// download, since the connection may drop in between. The upload's reply string is not
			// read; completion alone starts GetPersonQRCodesTask.
			if (NetworkCheck.CheckNetwork(getApplicationContext()))
				new ManagePersonQRCodeTask(OL_BarCodeScanner.this, "", "INSERT",
						"Contacts", "0", "", ids, new AsyncDoneListener() {

					@Override
					public void onComplete(String strRes) {
						if (NetworkCheck
								.CheckNetwork(getApplicationContext()))
							new GetPersonQRCodesTask().execute();
						else
							Utils.showNetworkOfFAlert(OL_BarCodeScanner.this);
						formatedJson = "";
					}
				}).execute();
			else
				Utils.showAlertDialog(OL_BarCodeScanner.this, R.string.networkmessage);
		} else
			Utils.showAlertDialog(OL_BarCodeScanner.this,
					"There are no leads available to refresh.");
	}

	/**
	 * Request code that onRequestPermissionsResult matches for the camera request.
	 */
	private final int MY_PERMISSIONS_REQUEST_CAMERA=101;

	/**
	 * With the permission already granted the scanner opens at once; otherwise the system dialog
	 * is shown and the answer arrives in onRequestPermissionsResult.
	 */
	void checkCameraPermissionEnabled() {
		try {
			int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.CAMERA);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA},
						MY_PERMISSIONS_REQUEST_CAMERA);
			} else {
				launchSCanner();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Only one permission is requested, so the first grant result decides. An empty array
			// (request interrupted) or a denial does nothing, and the user must tap scan again.
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
					launchSCanner();
			}
		}
	}

	void launchSCanner() {
		// Cleared before the scanner opens so that, if it returns without RESULT_OK, onCreate or
		// onActivityResult find no old scan to save again.
		qrCode = null;
		startActivityForResult(new Intent(getApplicationContext(),
				MyQRCodeActivity.class), LAUNCH_QR_CODE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LAUNCH_QR_CODE && resultCode == RESULT_OK) {
			// The scan is read from BarCodeScanner's static field, not from the returned Intent,
			// which is not read here.
			qrCode = BarCodeScanner.qrCode;
			updateResults();
		}
	}

	// Converts the scanned code into a small JSON document; newlines are stored as "^^".
	private void updateResults() {
		// Handler().post queues the work on the calling thread's looper, here the main thread, so
		// parsing runs after the current lifecycle call returns and callSave can update the views.
		new Handler().post(new Runnable() {
			public void run() {
				try {
					if (qrCode != null) {
						Log.i("QCODE", qrCode.getText());
						// parseResult decides the type and gives the typed result for the types
						// that several formats share (mailto:, sms:, MECARD:, MEBKM: ...); the
						// others are parsed again by their one parser. Any exception in parsing or
						// saving is only printed, and the scan is not stored.
						ParsedResult parsed = ResultParser.parseResult(qrCode);
						ParsedResultType type = parsed.getType();
						// ParsedResultType values that no branch names, such as TEXT, PRODUCT,
						// ISBN or WIFI, fall through to the last branch and are stored as Text.
						if (type == ParsedResultType.URI)
							displayLinkContent((URIParsedResult) parsed);
						else if (type == ParsedResultType.ADDRESSBOOK)
							displayContactContent((AddressBookParsedResult) parsed);
						else if (type == ParsedResultType.SMS)
							displaySMSContent((SMSParsedResult) parsed);
						else if (type == ParsedResultType.EMAIL_ADDRESS)
							displayEmailContent((EmailAddressParsedResult) parsed);
						else if (type == ParsedResultType.TEL)
							displayCallContent(new TelResultParser()
									.parse(qrCode));
						else if (type == ParsedResultType.CALENDAR)
							displayCalendarContent(new VEventResultParser()
									.parse(qrCode));
						else if (type == ParsedResultType.GEO)
							displayGeoContent(new GeoResultParser()
									.parse(qrCode));
						else
							displayTEXTContent(type.toString(), qrCode.getText());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Builds {"Text":[{"Text":...}]} and passes the raw text as apiId, so the whole text
			// is the duplicate key. Example: "a\nb" is stored as "a^^b", and bindDataToLayout
			// turns "^^" back into a newline; JSONObject.quote escapes quotes and backslashes.
			private void displayTEXTContent(String type, String text) {
				myQRType = "Text";
				formatedJson = "{ \"Text\" : [ { ";
				if (qrCode != null)
					formatedJson += " \"Text\" : "
							+ JSONObject.quote(text.replaceAll("\n", "^^")) + " ";
				formatedJson += "}]}";
				callSave(formatedJson, "Text", text);
			}

			// Latitude and longitude are written as quoted strings of the parsed doubles, for
			// example 48.5 becomes "48.5"; with a null result the object stays empty.
			private void displayGeoContent(GeoParsedResult geoResult) {
				formatedJson = "{ \"Geo\" : [ { ";
				myQRType = "Geo";
				if (geoResult != null) {
					formatedJson += " \"Latitude\" : \""
							+ geoResult.getLatitude() + "\", ";
					formatedJson += " \"Longitude\" : \""
							+ geoResult.getLongitude() + "\" ";
				}
				formatedJson += "}]}";
				callSave(formatedJson, "Geo", "");
			}

			// A null URI is stored as an empty string so the object still has its single "URL"
			// key.
			private void displayLinkContent(URIParsedResult linkResult) {
				formatedJson = "{ \"URL\" : [ { ";
				myQRType = "URL";
				if (linkResult.getURI() != null)
					formatedJson += "\"URL\" : " + JSONObject.quote(linkResult.getURI()) + " ";
				else
					formatedJson += "\"URL\" : \"" + "\" ";
				formatedJson += "}]}";
				callSave(formatedJson, "URL", "");
			}

			// The summary is quoted and has its newlines changed to "^^"; start and end are
			// written in their string form inside plain quotes, and an empty string stands for a
			// missing value, so all three keys are always present.
			private void displayCalendarContent(CalendarParsedResult calenderResult) {
				formatedJson = "{\"Calendar Event\" : [ { ";
				myQRType = "Calendar Event";
				if (calenderResult.getSummary() != null)
					formatedJson += "\"SUMMARY\" : "
							+ JSONObject.quote(calenderResult.getSummary().replaceAll("\n", "^^"))
							+ ", ";
				else
					formatedJson += "\"SUMMARY\" : \"" + "\", ";
				if (calenderResult.getStart() != null)
					formatedJson += " \"Start Date\" : \""
							+ calenderResult.getStart() + "\", ";
				else
					formatedJson += " \"Start Date\" : \"" + "\", ";
				if (calenderResult.getEnd() != null)
					formatedJson += " \"End Date\" : \""
							+ calenderResult.getEnd() + "\" ";
				else
					formatedJson += " \"End Date\" : \"" + "\" ";
				formatedJson += "}]}";
				callSave(formatedJson, "Calendar Event", "");
			}

			// The number comes from a fresh TelResultParser pass over the raw scan, not from the
			// cast result used for other types.
			private void displayCallContent(TelParsedResult phoneResult) {
				formatedJson = "{ \"Call\" : [ { ";
				myQRType = "Call";
				if (phoneResult.getNumber() != null)
					formatedJson += " \"Number\" : "
							+ JSONObject.quote(phoneResult.getNumber()) + " ";
				else
					formatedJson += " \"Number\" : \"" + "\" ";
				formatedJson += "}]}";
				callSave(formatedJson, "Call", "");
			}

			// All three keys are always written, with empty strings for null fields; only the body
			// can span lines, so only it has newlines changed to "^^". Body is written last,
			// without a trailing comma, so the object closes validly.
			private void displayEmailContent(EmailAddressParsedResult emailResult) {
				formatedJson = "{ \"Email\" : [ { ";
				myQRType = "Email";
				if (emailResult.getEmailAddress() != null)
					formatedJson += " \"Emailid\" : "
							+ JSONObject.quote(emailResult.getEmailAddress()) + " ,";
				else
					formatedJson += " \"Emailid\" : \"" + "\" ,";
				if (emailResult.getSubject() != null)
					formatedJson += " \"Subject\" : "
							+ JSONObject.quote(emailResult.getSubject()) + " ,";
				else
					formatedJson += " \"Subject\" : \"" + "\" ,";
				if (emailResult.getBody() != null)
					formatedJson += " \"Body\" : "
							+ JSONObject.quote(emailResult.getBody().replaceAll("\n", "^^"))
							+ " ";
				else
					formatedJson += " \"Body\" : \"" + "\" ";
				formatedJson += "}]}";
				callSave(formatedJson, "Email", "");
			}

			// Only the first recipient is kept even when the code lists several; the message body
			// has its newlines changed to "^^".
			private void displaySMSContent(SMSParsedResult smsResult) {
				formatedJson = "{ \"SMS\" : [ { ";
				myQRType = "SMS";
				if (smsResult.getNumbers() != null)
					formatedJson += " \"Number\" : "
							+ JSONObject.quote(smsResult.getNumbers()[0]) + " ,";
				else
					formatedJson += " \"Number\" : \"" + "\" ,";
				if (smsResult.getBody() != null)
					formatedJson += " \"Message\" : "
							+ JSONObject.quote(smsResult.getBody().replaceAll("\n", "^^")) + " ";
				else
					formatedJson += " \"Message\" : \"" + "\" ";
				formatedJson += "}]}";
				callSave(formatedJson, "SMS", "");
			}

			// Each present field is appended with a trailing " ," and the last comma is removed
			// before the object is closed. Only the first name is stored, and keys can repeat
			// (several URLs, or several numbers of one type), while bindDataToLayout reads a
			// single value for each key.
			private void displayContactContent(
					AddressBookParsedResult contactResult) {
				formatedJson = "{ \"Vcard\" : [ { ";
				myQRType = "Vcard";
				if (contactResult.getNames() != null)
					formatedJson += " \"Name\" : "
							+ JSONObject.quote(contactResult.getNames()[0]) + " ,";
				if (contactResult.getTitle() != null)
					formatedJson += " \"JobTitle\" : "
							+ JSONObject.quote(contactResult.getTitle()) + " ,";
				if (contactResult.getOrg() != null)
					formatedJson += " \"Organization\" : "
							+ JSONObject.quote(contactResult.getOrg()) + " ,";
				if (contactResult.getPhoneNumbers() != null) {
					String type = "", phones[] = contactResult
							.getPhoneNumbers(), phonesTypes[] = contactResult
							.getPhoneTypes();
					for (int i = 0; i < phones.length; i++) {
						if (phones[i] != null) {
							if (phonesTypes != null && phonesTypes[i] != null)
								type = phonesTypes[i].toLowerCase();
							else
								type = "";
						}
						// The lowercased type is matched by substring in this
						// order: cell/mobile, then personal/home, then work/business, then fax. An
						// untyped number at index 3 or later is not stored.
						if (type.contains("cell") || type.contains("mobile"))
							formatedJson += " \"Number (Cell)\" : "
									+ JSONObject.quote(phones[i]) + " ,";
						else if (type.contains("personal")
								|| type.contains("home"))
							formatedJson += " \"Number (Home)\" : "
									+ JSONObject.quote(phones[i]) + " ,";
						else if (type.contains("work")
								|| type.contains("business"))
							formatedJson += " \"Number (Work)\" : "
									+ JSONObject.quote(phones[i]) + " ,";
						else if (type.contains("fax"))
							formatedJson += " \"Fax\" : " + JSONObject.quote(phones[i]) + " ,";
						else {
							// untyped numbers are assigned by position
							if (i == 0)
								formatedJson += " \"Number (Cell)\" : "
										+ JSONObject.quote(phones[i]) + " ,";
							else if (i == 1)
								formatedJson += " \"Number (Home)\" : "
										+ JSONObject.quote(phones[i]) + " ,";
							else if (i == 2)
								formatedJson += " \"Number (Work)\" : "
										+ JSONObject.quote(phones[i]) + " ,";
						}
					}
				}
				if (contactResult.getEmails() != null) {
					String type = "", emails[] = contactResult.getEmails(), emailsTypes[] = contactResult
							.getEmailTypes();
					for (int i = 0; i < emails.length; i++) {
						if (emails[i] != null) {
							if (emailsTypes != null && emailsTypes[i] != null)
								type = emailsTypes[i].toLowerCase();
							// Personal/home maps to "Email (Personal)" and work/business to "Email
							// (Work)"; an untyped address at index 0 or 1 is placed by position,
							// and later untyped addresses are not stored.
							if (type.contains("personal")
									|| type.contains("home"))
								formatedJson += " \"Email (Personal)\" : "
										+ JSONObject.quote(emails[i]) + " ,";
							else if (type.contains("work")
									|| type.contains("business"))
								formatedJson += " \"Email (Work)\" : "
										+ JSONObject.quote(emails[i]) + " ,";
							else {
								if (i == 0)
									formatedJson += " \"Email (Personal)\" : "
											+ JSONObject.quote(emails[i]) + " ,";
								else if (i == 1)
									formatedJson += " \"Email (Work)\" : "
											+ JSONObject.quote(emails[i]) + " ,";
							}
						}
					}
				}

				if (contactResult.getAddresses() != null) {
					String addresses[] = contactResult.getAddresses(), addressTypes[] = contactResult
							.getAddressTypes();
					for (int i = 0; i < addresses.length; i++) {
						if (addresses[i] != null) {
							// A type containing office, business or work, in any case, makes an
							// Office Address; every other address, typed or not, is stored as a
							// Postal Address with its newlines changed to "^^".
							if (addressTypes != null && addressTypes[i] != null
									&& (addressTypes[i].toLowerCase().contains(
									"office")
									|| addressTypes[i].toLowerCase().contains(
									"business") || addressTypes[i]
									.toLowerCase().contains("work")))
								formatedJson += " \"Office Address\" : "
										+ JSONObject.quote(addresses[i].replaceAll("\n", "^^"))
										+ " ,";
							else
								formatedJson += " \"Postal Address\" : "
										+ JSONObject.quote(addresses[i].replaceAll("\n", "^^"))
										+ " ,";
						}
					}

				}

				if (contactResult.getURLs() != null) {
					for (int i = 0; i < contactResult.getURLs().length; i++) {
						if (contactResult.getURLs()[i] != null) {
							// Every URL is appended under the same "URL" key.
							formatedJson += " \"URL\" : "
									+ JSONObject.quote(contactResult.getURLs()[i]) + " ,";
						}
					}

				}
				// Removes the comma the last field left behind. Example: { "Vcard" : [ {  "Name" :
				// "Ann" , becomes { "Vcard" : [ {  "Name" : "Ann"  and then gets "}]}". With no
				// fields at all, the result is an empty object.
				if (formatedJson.endsWith(","))
					formatedJson = formatedJson.substring(0,
							formatedJson.length() - 1);
				formatedJson += "}]}";
				callSave(formatedJson, "Vcard", "");
			}
		});
	}

	/**
	 * apiId is the duplicate key: if it is already stored, the user is told and nothing is
	 * written; otherwise one row is inserted and the whole list is rebuilt.
	 */
	void callSave(String jsonData, String title, String apiId) {
		if (dbHandler == null)
			dbHandler = new DatabaseHandler(this, null);
		// Only a Text code comes with its text as apiId; every other code is keyed by its text
		// here too, so the same code is refused and a different one is saved.
		if (apiId.length() == 0)
			apiId = qrCode.getText();
		if (dbHandler.isAPIAlreadyExists(apiId))
			Utils.showAlertDialog(OL_BarCodeScanner.this,
					"You have already scanned this QR code.");
		else {
			ContentValues values = new ContentValues();
			// The stored key is trimmed. The title chooses the bindDataToLayout branch and the
			// JSON key read there, so the two must match.
			values.put("apiId", apiId.trim());
			values.put("titleText", title);
			values.put("jsonText", jsonData);
			dbHandler.insertQRCOde(values);
			loadHistoryValues();
		}
	}

	/**
	 * Empties the container, then for each record inflates a row, parses its stored JSON by title
	 * and adds a label-value row plus a spacer for each non-empty field, in a fixed order. Because
	 * the row is added only after all parsing succeeds, a record whose JSON fails to parse is
	 * printed and left out, and the loop goes on.
	 */
	private void bindDataToLayout() {
		if (history_BOs.size() > 0) {
			dataLayout.removeAllViews();
			for (int mainpos = 0; mainpos < history_BOs.size(); mainpos++) {
				try {
					View row = LayoutInflater.from(this).inflate(
							R.layout.qrhistory_row, null);
					TextView separator = (TextView) row
							.findViewById(R.id.separator);
					TableLayout content = (TableLayout) row
							.findViewById(R.id.contentLayout);
					row.findViewById(R.id.more).setVisibility(View.GONE);
					separator.setTypeface(StaticData.typeface_bold);

					// Titles are matched ignoring case, so a title such as "vcard" from the
					// download takes this branch too.
					if (history_BOs.get(mainpos).getTitle()
							.equalsIgnoreCase("Vcard")) {
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray("Vcard");
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString("Name").trim().length() > 0) {
									content.addView(createRow("Name", jsonObject.optString("Name"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("JobTitle").trim().length() > 0) {
									content.addView(createRow("JobTitle", jsonObject.optString("JobTitle"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Organization").trim().length() > 0) {
									content.addView(createRow("Organization", jsonObject.optString("Organization"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Number (Cell)").trim().length() > 0) {
									content.addView(createRow("Number (Cell)", jsonObject.optString("Number (Cell)"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Number (Home)").trim().length() > 0) {
									content.addView(createRow("Number (Home)", jsonObject.optString("Number (Home)"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Number (Work)").trim().length() > 0) {
									content.addView(createRow("Number (Work)", jsonObject.optString("Number (Work)"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Fax").trim().length() > 0) {
									content.addView(createRow("Fax", jsonObject.optString("Fax"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Email (Personal)").trim().length() > 0) {
									content.addView(createRow("Email (Personal)", jsonObject.optString("Email (Personal)"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Email (Work)").trim().length() > 0) {
									content.addView(createRow("Email (Work)", jsonObject.optString("Email (Work)"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Postal Address").trim().length() > 0) {
									// The "^" signs are escaped because replaceAll takes a regular
									// expression in which "^" is an anchor; this undoes the "^^"
									// stored for newlines.
									content.addView(createRow("Postal Address", jsonObject.optString("Postal Address").replaceAll("\\^\\^", "\n"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Office Address").trim().length() > 0) {
									content.addView(createRow("Office Address", jsonObject.optString("Office Address").replaceAll("\\^\\^", "\n"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("URL").trim().length() > 0) {
									content.addView(createRow("URL", jsonObject.optString("URL"), false));
									content.addView(rowdivider());
								}
							}
						}
					} else if (history_BOs.get(mainpos).getTitle()
							.equalsIgnoreCase("Calendar Event")) {
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray("Calendar Event");
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString("SUMMARY").trim().length() > 0) {
									content.addView(createRow("SUMMARY", jsonObject.optString("SUMMARY").replaceAll("\\^\\^", "\n"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Start Date").trim().length() > 0) {
									content.addView(createRow("Start Date", jsonObject.optString("Start Date"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("End Date").trim().length() > 0) {
									content.addView(createRow("End Date", jsonObject.optString("End Date"), false));
									content.addView(rowdivider());
								}
							}
						}
					} else if (history_BOs.get(mainpos).getTitle()
							.equalsIgnoreCase("Call")) {
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray("Call");
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString("Number").trim().length() > 0) {
									content.addView(createRow("Number", jsonObject.optString("Number"), false));
									content.addView(rowdivider());
								}
							}
						}
					} else if (history_BOs.get(mainpos).getTitle().equalsIgnoreCase("Email")) {
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray("Email");
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString("Emailid").trim().length() > 0) {
									content.addView(createRow("Emailid", jsonObject.optString("Emailid"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Subject").trim().length() > 0) {
									content.addView(createRow("Subject", jsonObject.optString("Subject"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Body").trim().length() > 0) {
									content.addView(createRow("Body", jsonObject.optString("Body").replaceAll("\\^\\^", "\n"), false));
									content.addView(rowdivider());
								}
							}
						}
					} else if (history_BOs.get(mainpos).getTitle().equalsIgnoreCase("SMS")) {
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray("SMS");
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString("Number").trim().length() > 0) {
									content.addView(createRow("Number", jsonObject.optString("Number"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Message").trim().length() > 0) {
									content.addView(createRow("Message", jsonObject.optString("Message").replaceAll("\\^\\^", "\n"), false));
									content.addView(rowdivider());
								}
							}
						}
					} else if (history_BOs.get(mainpos).getTitle().equalsIgnoreCase("URL")) {
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray("URL");
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString("URL").trim().length() > 0) {
									content.addView(createRow("URL", jsonObject.optString("URL"), false));
									content.addView(rowdivider());
								}
							}
						}
					} else if (history_BOs.get(mainpos).getTitle()
							.equalsIgnoreCase("Geo")) {
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray("Geo");
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString("Latitude").trim().length() > 0) {
									content.addView(createRow("Latitude", jsonObject.optString("Latitude"), false));
									content.addView(rowdivider());
								}
								if (jsonObject.optString("Longitude").trim().length() > 0) {
									content.addView(createRow("Longitude", jsonObject.optString("Longitude"), false));
									content.addView(rowdivider());
								}
							}
						}
					} else if (history_BOs.get(mainpos).getTitle()
							.equalsIgnoreCase("Text")) {
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray("Text");
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString("Text").trim().length() > 0) {
									// A null name hides the label, so plain text shows its value
									// only.
									content.addView(createRow(null,
											jsonObject.optString("Text").replaceAll("\\^\\^", "\n"), false));
									content.addView(rowdivider());
								}
							}
						}
					} else {
						// Any other title is read as {"T":[{"T":value}]} with the title T as both
						// the array key and the field key; a record with another shape shows an
						// empty table.
						JSONObject json = new JSONObject(history_BOs.get(mainpos).getQrCodeValue());
						JSONArray jsonArray = json.optJSONArray(history_BOs.get(mainpos).getTitle());
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(0);
							if (jsonObject != null) {
								if (jsonObject.optString(history_BOs.get(mainpos).getTitle()).trim().length() > 0) {
									content.addView(createRow(null,
											jsonObject.optString(history_BOs.get(mainpos).getTitle()).replaceAll("\\^\\^", "\n"), false));
									content.addView(rowdivider());
								}
							}
						}
					}

					// Only the first record carries the "Contacts" header; the list is sorted, so
					// it sits above the first title in order.
					if (mainpos == 0) {
						separator.setText("Contacts");
						separator.setVisibility(View.VISIBLE);
					} else
						separator.setVisibility(View.GONE);

					// A gray line one divider-height tall is added after every record, including
					// the last.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelOffset(
									R.dimen.divider_height));

					dataLayout.addView(row);
					View divider = new View(this);
					divider.setLayoutParams(params);
					divider.setBackgroundColor(getResources().getColor(
							R.color.gray));
					dataLayout.addView(divider);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else
			findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates one label-value table row; a null name hides the label view. The islink argument is
	 * not read.
	 */
	TableRow createRow(String name, String value, boolean islink) {
		TableRow child;
		child = (TableRow) LayoutInflater.from(this).inflate(
				R.layout.qrcode_history_row, null);
		if (name != null)
			((TextView) child.findViewById(R.id.name)).setText(name);
		else
			child.findViewById(R.id.name).setVisibility(View.GONE);
		((TextView) child.findViewById(R.id.value)).setText(value);
		return child;
	}

	/**
	 * Transparent spacer of divider height placed between the field rows of one record.
	 */
	View rowdivider() {
		View divide = new View(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.divider_height));
		divide.setLayoutParams(lp);
		divide.setBackgroundColor(getResources().getColor(R.color.transp));
		return divide;
	}

	@Override
	public void onBackPressed() {
		// Cleared so that the next time this screen opens, onCreate does not save the last scan
		// again.
		qrCode = null;
		startActivity(new Intent(OL_BarCodeScanner.this, LaunchScreen.class));
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	/**
	 * Orders records by title with case-sensitive String.compareTo, so records of one type sit
	 * together, for example Call before Email before Vcard.
	 */
	class MyComparator implements Comparator<QRCodeHistory_BO> {

		@Override
		public int compare(QRCodeHistory_BO lhs, QRCodeHistory_BO rhs) {

			return lhs.getTitle().compareTo(rhs.getTitle());
		}
	}

	/**
	 * Downloads the logged-in person's codes behind a modal progress dialog and, unless the call
	 * ended in a timeout, adds them to the local database and rebuilds the list.
	 */
	private class GetPersonQRCodesTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;
		/**
		 * Rows read from the response; callGetPersonQRCodes clears it at the start of each try, so
		 * a retry does not keep rows from an attempt that failed.
		 */
		private ArrayList<QRCodeHistory_BO> hisBOs = new ArrayList<>();
		/**
		 * Set when the call finally failed; onPostExecute then shows a slow-network toast instead
		 * of saving.
		 */
		private boolean timeOut;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(OL_BarCodeScanner.this);
			// The dialog cannot be dismissed by the user, so the screen stays blocked until
			// onPostExecute closes it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
		}

		// Retries the call up to four times while socket errors occur.
		@Override
		protected Void doInBackground(Void... params) {
			// Only a SocketException leads to another try. A SocketTimeoutException is a different
			// class and is caught separately, ending the tries with timeOut set. Any other
			// exception also sets timeOut, except one whose text contains "illegal property:
			// NewDataSet", which ksoap2 raises when that property is missing; it counts as
			// success, and the list reloads with whatever hisBOs holds. A fourth SocketException
			// falls into the final catch as a timeout.
			try {
				timeOut = false;
				callGetPersonQRCodes();
			} catch (SocketException e) {
				try {
					timeOut = false;
					callGetPersonQRCodes();
				} catch (SocketException e1) {
					try {
						timeOut = false;
						callGetPersonQRCodes();
					} catch (SocketException e2) {
						try {
							timeOut = false;
							callGetPersonQRCodes();
						} catch (SocketTimeoutException e3) {
							timeOut = true;
						} catch (Exception e3) {
							timeOut = true;
							if (e3.toString()
									.contains("illegal property: NewDataSet")) {
								timeOut = false;
							}
							e3.printStackTrace();
						}
					} catch (SocketTimeoutException e2) {
						timeOut = true;
					} catch (Exception e2) {
						timeOut = true;
						if (e2.toString()
								.contains("illegal property: NewDataSet")) {
							timeOut = false;
						}
						e2.printStackTrace();
					}
				} catch (SocketTimeoutException e1) {
					timeOut = true;
				} catch (Exception e1) {
					timeOut = true;
					if (e1.toString()
							.contains("illegal property: NewDataSet")) {
						timeOut = false;
					}
					e1.printStackTrace();
				}
			} catch (SocketTimeoutException e) {
				timeOut = true;
			} catch (Exception e) {
				timeOut = true;
				if (e.toString().contains("illegal property: NewDataSet")) {
					timeOut = false;
				}
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Sends one SOAP 1.1 request with a fixed conferenceId and the stored login id, then walks
		 * the reply: the Result property, its second child, then NewDataSet, whose children each
		 * become one QRCodeHistory_BO.
		 */
		void callGetPersonQRCodes() throws Exception {
			SoapObject request = new SoapObject("http://tempuri.org/",
					METHOD_NAME);
			request.addProperty("conferenceId", 2763);
			request.addProperty("personId",
					getSharedPreferences("myAppPrefs", MODE_PRIVATE).getString(
							"lastLoginPersonId", ""));
			hisBOs.clear();
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// ksoap2's dotNet flag formats the request the way .asmx services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME,
					envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;
			SoapObject objData = (SoapObject) result
					.getProperty(METHOD_NAME + "Result");
			// Property index 1 of the result holds the data; getProperty("NewDataSet") throws when
			// it is absent, which doInBackground treats specially.
			SoapObject newDataSet = (SoapObject) objData.getProperty(1);
			newDataSet = (SoapObject) newDataSet.getProperty("NewDataSet");
			for (int i = 0; i < newDataSet.getPropertyCount(); i++) {
				QRCodeHistory_BO history_BO = new QRCodeHistory_BO();
				SoapObject mainObj = (SoapObject) newDataSet.getProperty(i);
				// getPrimitivePropertySafelyAsString yields an empty string instead of throwing
				// when a field is absent, so a record with a missing field still loads.
				history_BO.setId(mainObj
						.getPrimitivePropertySafelyAsString("Id"));
				history_BO.setTitle(mainObj
						.getPrimitivePropertySafelyAsString("Title"));
				history_BO
						.setQrCodeValue(mainObj
								.getPrimitivePropertySafelyAsString("QRCodeValue"));
				history_BO.setNote(mainObj
						.getPrimitivePropertySafelyAsString("Note"));
				history_BO.setPersonId(mainObj
						.getPrimitivePropertySafelyAsString("PersonDetailsId"));
				history_BO.setApiId(mainObj
						.getPrimitivePropertySafelyAsString("APIId"));
				hisBOs.add(history_BO);
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is closed on every path, before the result is checked.
			progressDialog.dismiss();
			if (timeOut) {
				timeOut = false;
				Utils.showToast(OL_BarCodeScanner.this, R.string.networkSlowMessage);
			} else {
				// insertAllQRCOde is called only for a non-empty download, but the list is
				// reloaded either way, so local scans stay on screen.
				if (hisBOs.size() > 0)
					new DatabaseHandler(OL_BarCodeScanner.this, null).insertAllQRCOde(hisBOs);
				loadHistoryValues();
			}
		}
	}

}
