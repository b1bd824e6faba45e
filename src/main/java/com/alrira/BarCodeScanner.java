/*
 * Scans a QR or bar code through a separate scanner screen, turns the result into a small JSON
 * record labelled by its kind, stores it on the server and then shows the signed-in user's whole
 * scan history. A scan flows from the static qrCode field through updateResults, one of its
 * display methods and callSave, whose completion starts GetPersonQRCodesTask. That task refills
 * history_BOs over SOAP, after which onPostExecute sorts the list and bindDataToLayout draws it.
 * history_BOs is shared by the fetch, the drawing code and every row's click handlers, which look
 * entries up by position. Adding a note or deleting a row sends a request to the server and then
 * runs the same refetch; the email request only shows the server's answer.
 */
package com.alrira;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import com.alrira.asynctask.AsyncServiceCall;
import com.alrira.asynctask.GetPersonDetailsTask;
import com.alrira.asynctask.ManagePersonQRCodeTask;
import com.alrira.bo.QRCodeHistory_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.listener.ServiceResponse;
import com.alrira.model.UservaluesModel;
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

public class BarCodeScanner extends BaseActivity {
    private LinearLayout dataLayout;
    /**
     * Request code for the scanner screen; onActivityResult reacts only to this code, so results
     * from any other started activity are ignored here.
     */
    private final int LAUNCH_QR_CODE = 1111;
    /**
     * The scan history as last fetched. callGetPersonQRCodes clears and refills it on every
     * answer, and onPostExecute sorts it by title. Row listeners capture only an index into it, so
     * they read whatever entry sits at that index when they are clicked.
     */
    private ArrayList<QRCodeHistory_BO> history_BOs = new ArrayList<>();
    /**
     * The last scan, handed over between screens through this static field. launchSCanner sets it
     * to null before opening the scanner, so a non-null value after RESULT_OK can only come from
     * that scan. onBackPressed clears it as well, and because it is static it outlives this
     * activity instance: onCreate parses and saves any value still held.
     */
    public static com.google.zxing.Result qrCode;
    /**
     * JSON text built by the display methods and passed to callSave; callSave's completion resets
     * it to empty.
     */
    private String formatedJson = "";
    /**
     * Set by each display method to the label of the kind it just handled.
     */
    private String myQRType = "";
    /**
     * Request code for the runtime camera permission; onRequestPermissionsResult matches on it.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new TrackDetails(BarCodeScanner.this, "Scan QR/Bar Code");

            // The views looked up below are expected to come from the layout handed to the menu
            // drawer here, so this call stays ahead of every findViewById in this method.
            new MenudrawerSupport().intializeMenudrawer(BarCodeScanner.this,
                    R.layout.leads);
            // A display name for this screen is used as the title when Utils has one for the title
            // key; otherwise the key itself is shown.
            if (Utils.getTabDPNameByTitle("Scan QR/Bar Code") != null) ((TextView) findViewById(R.id.jujamatitle)).setText(Utils.getTabDPNameByTitle("Scan QR/Bar Code"));
            else ((TextView) findViewById(R.id.jujamatitle)).setText("Scan QR/Bar Code");
            ImageView backButton = (ImageView) findViewById(R.id.backButton);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });

            // On Marshmallow and later the camera needs a runtime grant, so the tap goes through
            // the permission check. Earlier versions grant it at install time, so the scanner
            // opens at once.
            findViewById(R.id.qr_code).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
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

            // dataLayout must be set before updateResults runs or any fetch finishes, because
            // bindDataToLayout and onPostExecute both write into it.
            dataLayout = (LinearLayout) findViewById(R.id.container);
            // A scan still held in the static field, for example when this activity is created
            // again, is parsed and sent to the server again.
            if (qrCode != null) {
                updateResults();
            }

            // Locally kept API ids are sent first as an INSERT titled Contacts, with isFromSync
            // true. callSave's completion then always refetches the history. With no ids the
            // history is fetched directly, so a fetch follows in both cases while the network is
            // up.
            String apiIdss = new DatabaseHandler(BarCodeScanner.this, null).getALlAPIIds();
            if (apiIdss.length() > 0) {
                callSave("", "Contacts", apiIdss, true);
            } else {
                if (NetworkCheck.CheckNetwork(BarCodeScanner.this)) {
                    new GetPersonQRCodesTask().execute();
                } else {
                    Utils.showNetworkOfFAlert(BarCodeScanner.this);
                }
            }
            // The email action is offered only while the fetched history holds at least one entry.
            // On confirmation the server is asked to email this user's scans for the current
            // conference.
            findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (history_BOs.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BarCodeScanner.this);
                        builder.setMessage("Do you want to send scanned data as an email?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                                if (NetworkCheck.CheckNetwork(BarCodeScanner.this)) {
                                    SoapObject request;
                                    // The SOAP action passed below is this same namespace followed
                                    // by the method name; the request carries the conference id
                                    // and the person id, like the history fetch.
                                    request = new SoapObject("http://tempuri.org/", METHOD_NAME_EMAILPERSONQRCODES);
                                    request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
                                    request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());

                                    AsyncServiceCall sc = new AsyncServiceCall(BarCodeScanner.this, true, request, "http://tempuri.org/" + METHOD_NAME_EMAILPERSONQRCODES, URL, new ServiceResponse() {
                                        @Override
                                        public void onCompleted(SoapSerializationEnvelope envelope, String errorResoponse) {
                                            try {
                                                // An error text takes precedence over the response,
                                                // and it is shown as a toast. An empty response
                                                // shows nothing. Any exception inside this callback
                                                // is swallowed, so a bad envelope leaves the screen
                                                // unchanged.
                                                if (errorResoponse != null && errorResoponse.trim().length() > 0) {
                                                    Utils.showToast(BarCodeScanner.this, errorResoponse);
                                                } else if (envelope != null && envelope.getResponse() != null && envelope.getResponse().toString().trim().length() > 0) {
                                                    Utils.showToast(BarCodeScanner.this, envelope.getResponse().toString());
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    sc.execute();
                                } else {
                                    Utils.showNetworkOfFAlert(BarCodeScanner.this);
                                }
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        // The custom font is applied to the dialog returned by show, whose views
                        // exist by then.
                        Dialog dia = builder.show();
                        new CustomFont().overrideFonts(dia.findViewById(android.R.id.content));
                    } else {
                        Utils.showToast(BarCodeScanner.this, "no data available to send as an email.");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the camera is already granted the scanner opens now. Otherwise the system prompt is
     * shown and the answer arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_CAMERA.
     */
    void checkCameraPermissionEnabled() {
        try {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BarCodeScanner.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                launchSCanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the camera request is handled. A denial, or an empty grant array from an
        // interrupted request, opens nothing, and the user can tap the scan button again.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchSCanner();
                }
            }
        }
    }

    /**
     * Clearing qrCode first means that a scanner returning RESULT_OK without a new code makes
     * updateResults do nothing, instead of saving the previous scan a second time.
     */
    void launchSCanner() {
        qrCode = null;
        startActivityForResult(new Intent(getApplicationContext(), MyQRCodeActivity.class), LAUNCH_QR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or a result for any other request code, leaves the history and the
        // shown rows untouched.
        if (requestCode == LAUNCH_QR_CODE && resultCode == RESULT_OK) {
            updateResults();
        }
    }

    /**
     * Posts the parse to a Handler built on the calling thread, the main thread in both callers,
     * so it runs after the current lifecycle callback returns. The display methods live in the
     * anonymous Runnable and all share formatedJson and myQRType with the activity.
     */
    private void updateResults() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (qrCode != null) {
                        Log.i("QCODE", qrCode.getText());
                        // The generic parse picks the type and gives the typed result for the
                        // types that several formats share (mailto:, sms:, MECARD:, MEBKM: ...);
                        // the others are parsed again by their one parser. If any display method
                        // throws, the catch below logs it and nothing is saved.
                        ParsedResult parsed = ResultParser.parseResult(qrCode);
                        ParsedResultType type = parsed.getType();
                        if (type == ParsedResultType.URI) {
                            displayLinkContent((URIParsedResult) parsed);
                        } else if (type == ParsedResultType.ADDRESSBOOK) {
                            displayContactContent((AddressBookParsedResult) parsed);
                        } else if (type == ParsedResultType.SMS) {
                            displaySMSContent((SMSParsedResult) parsed);
                        } else if (type == ParsedResultType.EMAIL_ADDRESS) {
                            displayEmailContent((EmailAddressParsedResult) parsed);
                        } else if (type == ParsedResultType.TEL) {
                            displayCallContent(new TelResultParser().parse(qrCode));
                        } else if (type == ParsedResultType.CALENDAR) {
                            displayCalendarContent(new VEventResultParser().parse(qrCode));
                        } else if (type == ParsedResultType.GEO) {
                            displayGeoContent(new GeoResultParser().parse(qrCode));
                        } else {
                            // Every remaining kind, such as a product code, an ISBN or plain text,
                            // is stored under the Text title with the raw scanned text.
                            displayTEXTContent(type.toString(), qrCode.getText());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void displayTEXTContent(String type, String text) {
                myQRType = "Text";
                // The stored value is a hand-built JSON object of the form { "<title>" : [ {
                // fields } ] }. The top-level key must equal the title passed to callSave, because
                // bindDataToLayout picks the branch and the array by that title. Newlines are
                // written as "^^" and turned back into newlines on display, so "a\nb" is stored as
                // "a^^b". A literal "^^" in the scanned text also comes back as a line break. Each
                // text value goes through JSONObject.quote, so a quote or backslash in it stays in
                // the value.
                formatedJson = "{ \"Text\" : [ { ";
                if (qrCode != null) {
                    formatedJson += " \"Text\" : " + "" + JSONObject.quote(text.replaceAll("\n", "^^")) + " ";
                }
                formatedJson += "}]}";
                // For Text the raw scanned text also goes in as the API id argument; every other
                // kind passes an empty one.
                callSave(formatedJson, "Text", text, false);
            }

            private void displayGeoContent(GeoParsedResult geoParsedResult) {
                // Latitude and longitude are doubles, written in their Java string form inside
                // quotes. A latitude of 48.85 is therefore stored as "48.85" and shown back as
                // text. A double's string never holds a quote, so no escaping is needed.
                formatedJson = "{ \"Geo\" : [ { ";
                myQRType = "Geo";
                if (geoParsedResult != null) {
                    formatedJson += " \"Latitude\" : " + "" + "\"" + geoParsedResult.getLatitude() + "\"" + ", ";
                    formatedJson += " \"Longitude\" : " + "" + "\"" + geoParsedResult.getLongitude() + "\"" + " ";
                }
                formatedJson += "}]}";
                callSave(formatedJson, "Geo", "", false);
            }

            private void displayLinkContent(URIParsedResult uri) {
                // A URI result with no URI stores an empty string, which bindDataToLayout skips
                // because it shows only non-blank fields.
                formatedJson = "{ \"URL\" : [ { ";
                myQRType = "URL";
                if (uri.getURI() != null) {
                    formatedJson += "" + "\"URL\"" + " : " + "" + JSONObject.quote(uri.getURI()) + " ";
                } else {
                    formatedJson += "" + "\"URL\"" + " : " + "" + "\"" + "\"" + " ";
                }
                formatedJson += "}]}";
                callSave(formatedJson, "URL", "", false);
            }

            private void displayCalendarContent(CalendarParsedResult result) {
                // The key holds a space, and bindDataToLayout reads the array back with exactly
                // this key; only its title match ignores case.
                formatedJson = "{" + "\"" + "Calendar Event" + "\"" + " : [ { ";
                myQRType = "Calendar Event";
                if (result.getSummary() != null) {
                    formatedJson += "" + "\"SUMMARY\"" + " : " + "" + JSONObject.quote(result.getSummary().replaceAll("\n", "^^")) + ", ";
                } else {
                    formatedJson += "" + "\"SUMMARY\"" + " : " + "" + "\"" + "\"" + ", ";
                }

                if (result.getStart() != null) {
                    // Start and end are written from their string form inside quotes without
                    // JSONObject.quote; a missing date is stored as an empty string and so not
                    // shown.
                    formatedJson += " \"Start Date\" : " + "" + "\"" + result.getStart() + "\"" + ", ";
                } else {
                    formatedJson += " \"Start Date\" : " + "" + "\"" + "\"" + ", ";
                }

                if (result.getEnd() != null) {
                    formatedJson += " \"End Date\" : " + "" + "\"" + result.getEnd() + "\"" + " ";
                } else {
                    formatedJson += " \"End Date\" : " + "" + "\"" + "\"" + " ";
                }
                formatedJson += "}]}";
                callSave(formatedJson, "Calendar Event", "", false);
            }

            private void displayCallContent(TelParsedResult tel) {
                // A Call record has a single Number field; a null number is stored as an empty
                // string and so not shown.
                formatedJson = "{ \"Call\" : [ { ";
                myQRType = "Call";
                if (tel.getNumber() != null) {
                    formatedJson += " \"Number\" : " + "" + JSONObject.quote(tel.getNumber()) + " ";
                } else {
                    formatedJson += " \"Number\" : " + "" + "\"" + "\"" + " ";
                }
                formatedJson += "}]}";
                callSave(formatedJson, "Call", "", false);
            }

            private void displayEmailContent(EmailAddressParsedResult email) {
                // Email writes all three fields, with commas after the first two. Only the body
                // has its newlines turned into the ^^ marker for multi-line display.
                formatedJson = "{ \"Email\" : [ { ";
                myQRType = "Email";
                if (email.getEmailAddress() != null) {
                    formatedJson += " \"Emailid\" : " + "" + JSONObject.quote(email.getEmailAddress()) + " ,";
                } else {
                    formatedJson += " \"Emailid\" : " + "" + "\"" + "\"" + " ,";
                }
                if (email.getSubject() != null) {
                    formatedJson += " \"Subject\" : " + "" + JSONObject.quote(email.getSubject()) + " ,";
                } else {
                    formatedJson += " \"Subject\" : " + "" + "\"" + "\"" + " ,";
                }
                if (email.getBody() != null) {
                    formatedJson += " \"Body\" : " + "" + JSONObject.quote(email.getBody().replaceAll("\n", "^^")) + " ";
                } else {
                    formatedJson += " \"Body\" : " + "" + "\"" + "\"" + " ";
                }
                formatedJson += "}]}";
                callSave(formatedJson, "Email", "", false);
            }

            private void displaySMSContent(SMSParsedResult sms) {
                // Only the first of the SMS numbers is kept. The message gets the ^^ newline
                // marker.
                formatedJson = "{ \"SMS\" : [ { ";
                myQRType = "SMS";
                if (sms.getNumbers() != null) {
                    formatedJson += " \"Number\" : " + "" + JSONObject.quote(sms.getNumbers()[0]) + " ,";
                } else {
                    formatedJson += " \"Number\" : " + "" + "\"" + "\"" + " ,";
                }
                if (sms.getBody() != null) {
                    formatedJson += " \"Message\" : " + "" + JSONObject.quote(sms.getBody().replaceAll("\n", "^^")) + " ";
                } else {
                    formatedJson += " \"Message\" : " + "" + "\"" + "\"" + " ";
                }
                formatedJson += "}]}";
                callSave(formatedJson, "SMS", "", false);
            }

            private void displayContactContent(AddressBookParsedResult contact) {
                // Unlike the other kinds, a Vcard adds a field only when the value exists, and
                // every field ends with a comma that is trimmed before the closing brackets.
                formatedJson = "{ \"Vcard\" : [ { ";
                myQRType = "Vcard";
                if (contact.getNames() != null) {
                    formatedJson += " \"Name\" : " + "" + JSONObject.quote(contact.getNames()[0]) + " ,";
                }
                if (contact.getTitle() != null) {
                    formatedJson += " \"JobTitle\" : " + "" + JSONObject.quote(contact.getTitle()) + " ,";
                }
                if (contact.getOrg() != null) {
                    formatedJson += " \"Organization\" : " + "" + JSONObject.quote(contact.getOrg()) + " ,";
                }
                // Each phone gets a label from its type text. Untyped phones are labelled by their
                // position: index 0 becomes Cell, 1 Home and 2 Work, and an untyped phone from
                // index 3 on is left out. A MECARD with TEL:111;TEL:222 thus stores Number (Cell)
                // 111 and Number (Home) 222.
                if (contact.getPhoneNumbers() != null) {
                    String type = "";
                    String[] phonesTypes;
                    String[] phones = contact.getPhoneNumbers();
                    phonesTypes = contact.getPhoneTypes();
                    for (int i = 0; i < phones.length; i++) {
                        String value = phones[i];
                        if (value != null) {
                            // Phone types are read at the same index as the number they describe;
                            // a MECARD or BIZCARD gives no types.
                            if (phonesTypes != null && phonesTypes[i] != null) {
                                type = phonesTypes[i].toLowerCase();
                            } else {
                                type = "";
                            }
                        }
                        // The checks run in a fixed order, so a combined type wins by its first
                        // match. A vCard type "WORK,CELL" lowercases to "work,cell" and is stored
                        // as Number (Cell).
                        if (type.contains("cell") || type.contains("mobile")) {
                            formatedJson += " \"Number (Cell)\" : " + "" + JSONObject.quote(phones[i]) + " ,";
                        } else if (type.contains("personal") || type.contains("home")) {
                            formatedJson += " \"Number (Home)\" : " + "" + JSONObject.quote(phones[i]) + " ,";
                        } else if (type.contains("work") || type.contains("business")) {
                            formatedJson += " \"Number (Work)\" : " + "" + JSONObject.quote(phones[i]) + " ,";
                        } else if (type.contains("fax")) {
                            formatedJson += " \"Fax\" : " + "" + JSONObject.quote(phones[i]) + " ,";
                        } else {
                            if (i == 0) {
                                formatedJson += " \"Number (Cell)\" : " + "" + JSONObject.quote(phones[i]) + " ,";
                            } else if (i == 1) {
                                formatedJson += " \"Number (Home)\" : " + "" + JSONObject.quote(phones[i]) + " ,";
                            } else if (i == 2) {
                                formatedJson += " \"Number (Work)\" : " + "" + JSONObject.quote(phones[i]) + " ,";
                            }
                        }
                    }
                }
                if (contact.getEmails() != null) {
                    String type = "";
                    String[] emailsTypes;
                    String[] emails = contact.getEmails();
                    emailsTypes = contact.getEmailTypes();
                    for (int i = 0; i < emails.length; i++) {
                        String value = emails[i];
                        if (value != null) {
                            if (emailsTypes != null && emailsTypes[i] != null) type = emailsTypes[i].toLowerCase();
                            else type = "";
                            if (type.contains("personal") || type.contains("home")) {
                                formatedJson += " \"Email (Personal)\" : " + "" + JSONObject.quote(emails[i]) + " ,";
                            } else if (type.contains("work") || type.contains("business")) {
                                formatedJson += " \"Email (Work)\" : " + "" + JSONObject.quote(emails[i]) + " ,";
                            } else {
                                // Untyped emails take the first label still free, Personal and
                                // then Work, so they overwrite no earlier email. Later ones are
                                // dropped.
                                if (!formatedJson.contains("\"Email (Personal)\"")) {
                                    formatedJson += " \"Email (Personal)\" : " + "" + JSONObject.quote(emails[i]) + " ,";
                                } else if (!formatedJson.contains("\"Email (Work)\"")) {
                                    formatedJson += " \"Email (Work)\" : " + "" + JSONObject.quote(emails[i]) + " ,";
                                }
                            }
                        }
                    }
                }
                // Each address is stored as an Office Address when its type mentions office,
                // business or work, and as a Postal Address otherwise, including when it has no
                // type. Its line breaks become the ^^ marker.
                if (contact.getAddresses() != null) {
                    String[] addressTypes;
                    String[] addresses = contact.getAddresses();
                    addressTypes = contact.getAddressTypes();
                    for (int i = 0; i < addresses.length; i++) {
                        String value = addresses[i];
                        if (value != null) {
                            if (addressTypes != null && addressTypes[i] != null) {
                                if (addressTypes[i].toLowerCase().contains("office") || addressTypes[i].toLowerCase().contains("business") || addressTypes[i].toLowerCase().contains("work")) {
                                    formatedJson += " \"Office Address\" : " + "" + JSONObject.quote(addresses[i].replaceAll("\n", "^^")) + " ,";
                                } else {
                                    formatedJson += " \"Postal Address\" : " + "" + JSONObject.quote(addresses[i].replaceAll("\n", "^^")) + " ,";
                                }
                            } else {
                                formatedJson += " \"Postal Address\" : " + "" + JSONObject.quote(addresses[i].replaceAll("\n", "^^")) + " ,";
                            }
                        }
                    }
                }
                // Every non-null URL of the contact is written under the same URL key.
                if (contact.getURLs() != null) {
                    for (int i = 0; i < contact.getURLs().length; i++) {
                        if (contact.getURLs()[i] != null) {
                            formatedJson += " \"URL\" : " + "" + JSONObject.quote(contact.getURLs()[i]) + " ,";
                        }
                    }
                }
                // Every field ends with " ,", so one trailing comma is removed. For a card with
                // only a name, the string ends with "A" , and becomes { "Vcard" : [ {  "Name" :
                // "A" }]}. With no fields at all, nothing is cut, and the record is an empty
                // object.
                if (formatedJson.endsWith(",")) {
                    formatedJson = formatedJson.substring(0, formatedJson.length() - 1);
                }
                formatedJson += "}]}";
                callSave(formatedJson, "Vcard", "", false);
            }
        });
    }

    /**
     * Sends an INSERT through ManagePersonQRCodeTask. For a user scan, a non-empty response other
     * than anyType{} (ksoap2's text for an empty element) is shown as an alert, and no refetch
     * follows. Any other outcome, and every sync call, refetches the history. Offline, the scan is
     * not sent and only an alert appears.
     */
    void callSave(final String value, String title, String apiID, final boolean isFromSync) {
        if (NetworkCheck.CheckNetwork(getApplicationContext())) {
            new ManagePersonQRCodeTask(BarCodeScanner.this, value, "INSERT", title, "0", "", apiID, new AsyncDoneListener() {

                @Override
                public void onComplete(String response) {
                    if (isFromSync == false && response != null && response.trim().length() > 0 && !response.equalsIgnoreCase("anyType{}")) {
                        Utils.showAlertDialog(BarCodeScanner.this, response);
                    } else {
                        if (NetworkCheck.CheckNetwork(getApplicationContext())) {
                            new GetPersonQRCodesTask().execute();
                        } else {
                            Utils.showNetworkOfFAlert(BarCodeScanner.this);
                        }
                    }
                    // Reset only once the server has answered, after the alert or refetch has
                    // started; each display method rebuilds the value from its own first line
                    // anyway.
                    formatedJson = "";
                }
            }).execute();
        } else {
            Utils.showAlertDialog(BarCodeScanner.this, R.string.networkmessage);
        }
    }

    /**
     * The two method names form the SOAP actions with the namespace; both calls post to the same
     * URL below.
     */
    private static final String METHOD_NAME = "GetPersonQRCodes";
    private static final String METHOD_NAME_EMAILPERSONQRCODES = "EmailPersonQRCodes";
    private static final String URL = "https://mservices.example/Peopleservice.asmx?wsdl";

    /**
     * Fetches the user's scan history behind a modal progress dialog. doInBackground fills
     * history_BOs and sets timeOut, and onPostExecute on the main thread then picks between the
     * slow-network toast, the no-data view and a redraw.
     */
    private class GetPersonQRCodesTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        /**
         * Set when the fetch failed in a way shown as a slow network; onPostExecute reads and
         * resets it.
         */
        private boolean timeOut = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(BarCodeScanner.this);
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        // Retries the call on socket errors, up to four attempts in total
        @Override
        protected Void doInBackground(Void... params) {
            // Only a SocketException leads to another try. SocketTimeoutException is not a
            // SocketException, so a timeout on any attempt ends the task at once with timeOut
            // true. A SocketException on the fourth attempt falls into that attempt's generic
            // handler, which also sets timeOut unless the message names NewDataSet.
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
                        } catch (SocketTimeoutException ee) {
                            timeOut = true;
                        } catch (Exception ee) {
                            timeOut = true;
                            if (ee.toString().contains("illegal property: NewDataSet")) {
                                timeOut = false;
                            }
                            ee.printStackTrace();
                        }
                    } catch (SocketTimeoutException ee) {
                        timeOut = true;
                    } catch (Exception ee) {
                        timeOut = true;
                        if (ee.toString().contains("illegal property: NewDataSet")) {
                            timeOut = false;
                        }
                        ee.printStackTrace();
                    }
                } catch (SocketTimeoutException ee) {
                    timeOut = true;
                } catch (Exception ee) {
                    timeOut = true;
                    if (ee.toString().contains("illegal property: NewDataSet")) {
                        timeOut = false;
                    }
                    ee.printStackTrace();
                }
            } catch (SocketTimeoutException e) {
                timeOut = true;
            } catch (Exception e) {
                timeOut = true;
                // ksoap2 throws "illegal property: NewDataSet" when the response has no NewDataSet
                // element. That case counts as an empty result rather than a timeout. history_BOs
                // was cleared when the answer came, so onPostExecute then shows the no-data view
                // instead of the slow-network toast. The nested handlers above repeat this rule
                // for each retry.
                if (e.toString().contains("illegal property: NewDataSet")) {
                    timeOut = false;
                }
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs one blocking SOAP 1.1 call with .NET-style encoding and turns each row of the
         * answer into a QRCodeHistory_BO. The body's GetPersonQRCodesResult is read first, then
         * its second property, whose NewDataSet child holds one SoapObject per row. Any failure
         * along this path reaches doInBackground as an exception.
         */
        void callGetPersonQRCodes() throws Exception {
            SoapObject request;
            request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
            request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());

            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = true;
            env.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);
            transport.call("http://tempuri.org/" + METHOD_NAME, env);
            // Each answer rebuilds the list from scratch, so a refresh replaces the history rather
            // than appending to it. A failed call leaves the list, and the rows shown for it, as
            // they were.
            history_BOs.clear();
            SoapObject result = (SoapObject) env.bodyIn;
            SoapObject methodResult = (SoapObject) result.getProperty(METHOD_NAME + "Result");
            SoapObject dataSet = (SoapObject) ((SoapObject) methodResult.getProperty(1)).getProperty("NewDataSet");

            for (int i = 0; i < dataSet.getPropertyCount(); i++) {
                QRCodeHistory_BO history_BO = new QRCodeHistory_BO();
                SoapObject row = (SoapObject) dataSet.getProperty(i);
                // ksoap2 reads a missing column as an empty string, so the later length checks on
                // person id and note meet a string.
                history_BO.setId(row.getPrimitivePropertySafelyAsString("Id"));
                history_BO.setTitle(row.getPrimitivePropertySafelyAsString("Title"));
                history_BO.setQrCodeValue(row.getPrimitivePropertySafelyAsString("QRCodeValue"));
                history_BO.setNote(row.getPrimitivePropertySafelyAsString("Note"));
                // A non-empty PersonDetailsId is what makes the row's content open the person's
                // details on tap.
                history_BO.setPersonId(row.getPrimitivePropertySafelyAsString("PersonDetailsId"));
                history_BO.setApiId(row.getPrimitivePropertySafelyAsString("APIId"));
                history_BOs.add(history_BO);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // On a failed fetch the rows already on screen stay as they were, and only a toast is
            // shown.
            if (timeOut) {
                timeOut = false;
                Utils.showToast(BarCodeScanner.this, R.string.networkSlowMessage);
            } else {
                if (history_BOs.size() == 0) {
                    // The rows of the last fetch go too, so a deleted last entry leaves the list.
                    dataLayout.removeAllViews();
                    findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
                } else {
                    // Only a non-empty result is written to the local database; an empty one
                    // leaves it as it was.
                    new DatabaseHandler(BarCodeScanner.this, null).insertAllQRCOde(history_BOs);
                    findViewById(R.id.nodataLayout).setVisibility(View.GONE);
                    // This sorts history_BOs in place.
                    // bindDataToLayout needs rows with equal titles to sit next to each other so
                    // that each group gets exactly one header.
                    Collections.sort(history_BOs, new MyComparator());
                    bindDataToLayout();
                }
            }
        }
    }

    /**
     * Orders entries by title with case-sensitive String.compareTo. "Calendar Event" sorts before
     * "Call", because at the fourth letter 'e' comes before 'l'. Collections.sort is stable, so
     * entries with equal titles keep the server's order.
     */
    class MyComparator implements Comparator<QRCodeHistory_BO> {
        @Override
        public int compare(QRCodeHistory_BO object1, QRCodeHistory_BO object2) {
            return object1.getTitle().compareTo(object2.getTitle());
        }
    }

    @SuppressWarnings("deprecation")
    private void bindDataToLayout() {
        String separatorValue = "";
        ArrayList<Integer> mSeparator = new ArrayList<>();
        // With an empty list only the no-data view is shown; onPostExecute clears the old rows
        // itself before taking that path.
        if (history_BOs.size() > 0) {
            dataLayout.removeAllViews();
            for (int i = 0; i < history_BOs.size(); i++) {
                if (separatorValue.equals(history_BOs.get(i).getTitle())) {
                    separatorValue = history_BOs.get(i).getTitle();
                    mSeparator.add(0);
                } else {
                    separatorValue = history_BOs.get(i).getTitle();
                    mSeparator.add(1);
                }
            }
            // Each entry has its own try block, and the card is added only at the end. So a value
            // that fails to parse as JSON drops just that entry, and the loop goes on with the
            // next.
            for (int position = 0; position < history_BOs.size(); position++) {
                try {
                    // The listeners keep this index, not the entry, and read history_BOs when
                    // tapped; every refetch redraws all cards, so a card's index matches the list
                    // it was drawn from.
                    final int rowIndex = position;
                    View convertView = LayoutInflater.from(BarCodeScanner.this).inflate(R.layout.qrhistory_row, null);
                    TextView separator = (TextView) convertView.findViewById(R.id.separator);
                    TableLayout layout = (TableLayout) convertView.findViewById(R.id.contentLayout);
                    ImageView more = (ImageView) convertView.findViewById(R.id.more);

                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (history_BOs.get(rowIndex).getPersonId().length() > 0) {
                                new GetPersonDetailsTask(BarCodeScanner.this, history_BOs.get(rowIndex).getPersonId(), 35).execute();
                            }
                        }
                    });
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AlertDialog.Builder adb;
                            adb = new AlertDialog.Builder(BarCodeScanner.this);
                            // The first item reads Edit Note or Add Note depending on whether the
                            // entry has a note; item 0 opens the note dialog, item 1 deletes and
                            // item 2 closes.
                            adb.setItems(new String[]{history_BOs.get(rowIndex).getNote().length() > 0 ? "Edit Note" : "Add Note", "Delete", "Cancel"}, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        showAlertForAddNotes(rowIndex);
                                    } else if (which == 1) {
                                        dialog.dismiss();
                                        if (NetworkCheck.CheckNetwork(BarCodeScanner.this)) {
                                            // Deletes by the entry's server id. On completion,
                                            // whatever the response, the entry's API id is removed
                                            // locally and the history is fetched again, which
                                            // redraws every card.
                                            new ManagePersonQRCodeTask(BarCodeScanner.this, null, "DELETE", null, history_BOs.get(rowIndex).getId(), null, "", new AsyncDoneListener() {
                                                @Override
                                                public void onComplete(String response) {
                                                    new DatabaseHandler(BarCodeScanner.this, null).deleteAPIId(history_BOs.get(rowIndex).getApiId());
                                                    new GetPersonQRCodesTask().execute();
                                                }
                                            }).execute();
                                        } else {
                                            Utils.showNetworkOfFAlert(BarCodeScanner.this);
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            adb.show();
                        }
                    });
                    // Each branch below matches the title ignoring case, reads the first object of
                    // the array stored under the exact key, and adds a name/value row plus a
                    // spacer for each non-blank field in a fixed order. Fields that can hold
                    // several lines have the ^^ marker turned back into line breaks.
                    separator.setTypeface(StaticData.typeface_bold);
                    if (history_BOs.get(position).getTitle().equalsIgnoreCase("Vcard")) {
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray("Vcard");
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString("Name").trim().length() > 0) {
                                    layout.addView(createRow("Name", object.optString("Name"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("JobTitle").trim().length() > 0) {
                                    layout.addView(createRow("JobTitle", object.optString("JobTitle"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Organization").trim().length() > 0) {
                                    layout.addView(createRow("Organization", object.optString("Organization"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Number (Cell)").trim().length() > 0) {
                                    layout.addView(createRow("Number (Cell)", object.optString("Number (Cell)"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Number (Home)").trim().length() > 0) {
                                    layout.addView(createRow("Number (Home)", object.optString("Number (Home)"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Number (Work)").trim().length() > 0) {
                                    layout.addView(createRow("Number (Work)", object.optString("Number (Work)"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Fax").trim().length() > 0) {
                                    layout.addView(createRow("Fax", object.optString("Fax"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Email (Personal)").trim().length() > 0) {
                                    layout.addView(createRow("Email (Personal)", object.optString("Email (Personal)"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Email (Work)").trim().length() > 0) {
                                    layout.addView(createRow("Email (Work)", object.optString("Email (Work)"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Postal Address").trim().length() > 0) {
                                    layout.addView(createRow("Postal Address", object.optString("Postal Address").replaceAll("\\^\\^", "\n"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Office Address").trim().length() > 0) {
                                    layout.addView(createRow("Office Address", object.optString("Office Address").replaceAll("\\^\\^", "\n"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("URL").trim().length() > 0) {
                                    layout.addView(createRow("URL", object.optString("URL"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    } else if (history_BOs.get(position).getTitle().equalsIgnoreCase("Calendar Event")) {
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray("Calendar Event");
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString("SUMMARY").trim().length() > 0) {
                                    layout.addView(createRow("SUMMARY", object.optString("SUMMARY").replaceAll("\\^\\^", "\n"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Start Date").trim().length() > 0) {
                                    layout.addView(createRow("Start Date", object.optString("Start Date"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("End Date").trim().length() > 0) {
                                    layout.addView(createRow("End Date", object.optString("End Date"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    } else if (history_BOs.get(position).getTitle().equalsIgnoreCase("Call")) {
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray("Call");
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString("Number").trim().length() > 0) {
                                    layout.addView(createRow("Number", object.optString("Number"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    } else if (history_BOs.get(position).getTitle().equalsIgnoreCase("Email")) {
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray("Email");
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString("Emailid").trim().length() > 0) {
                                    layout.addView(createRow("Emailid", object.optString("Emailid"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Subject").trim().length() > 0) {
                                    layout.addView(createRow("Subject", object.optString("Subject"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Body").trim().length() > 0) {
                                    layout.addView(createRow("Body", object.optString("Body").replaceAll("\\^\\^", "\n"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    } else if (history_BOs.get(position).getTitle().equalsIgnoreCase("SMS")) {
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray("SMS");
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString("Number").trim().length() > 0) {
                                    layout.addView(createRow("Number", object.optString("Number"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Message").trim().length() > 0) {
                                    layout.addView(createRow("Message", object.optString("Message").replaceAll("\\^\\^", "\n"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    } else if (history_BOs.get(position).getTitle().equalsIgnoreCase("URL")) {
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray("URL");
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString("URL").trim().length() > 0) {
                                    layout.addView(createRow("URL", object.optString("URL"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    } else if (history_BOs.get(position).getTitle().equalsIgnoreCase("Geo")) {
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray("Geo");
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString("Latitude").trim().length() > 0) {
                                    layout.addView(createRow("Latitude", object.optString("Latitude"), false));
                                    layout.addView(rowdivider());
                                }
                                if (object.optString("Longitude").trim().length() > 0) {
                                    layout.addView(createRow("Longitude", object.optString("Longitude"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    } else if (history_BOs.get(position).getTitle().equalsIgnoreCase("Text")) {
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray("Text");
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString("Text").trim().length() > 0) {
                                    // A null name hides the label, so a Text entry shows only its
                                    // value.
                                    layout.addView(createRow(null, object.optString("Text").replaceAll("\\^\\^", "\n"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    } else {
                        // Any other title is used both as the array key and as the field key, so
                        // only a value shaped as { "T" : [ { "T" : ... } ] } for title T shows
                        // content. For any other shape the card is still added, with its header
                        // but no fields.
                        JSONArray jsonArray = new JSONObject(history_BOs.get(position).getQrCodeValue()).optJSONArray(history_BOs.get(position).getTitle());
                        if (jsonArray != null) {
                            JSONObject object = jsonArray.optJSONObject(0);
                            if (object != null) {
                                if (object.optString(history_BOs.get(position).getTitle()).trim().length() > 0) {
                                    layout.addView(createRow(null, object.optString(history_BOs.get(position).getTitle()).replaceAll("\\^\\^", "\n"), false));
                                    layout.addView(rowdivider());
                                }
                            }
                        }
                    }
                    // Only the first entry of each title group shows the header; the others hide
                    // it, so the group reads as one section.
                    if (mSeparator.get(position) != 0) {
                        separator.setText(history_BOs.get(position).getTitle());
                        separator.setVisibility(View.VISIBLE);
                    } else {
                        separator.setVisibility(View.GONE);
                    }
                    dataLayout.addView(convertView);
                    // A gray full-width divider follows every card. Its height comes from
                    // getDimensionPixelOffset, which truncates, while rowdivider uses
                    // getDimensionPixelSize, which rounds. A dimension of 0.5px thus gives 0 here
                    // and 1 there.
                    View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                            .getDimensionPixelOffset(
                                    R.dimen.divider_height)));
                    view.setBackgroundColor(getResources().getColor(
                            R.color.gray));
                    dataLayout.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached only when bindDataToLayout is called with an empty list.
            findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Inflates one name/value table row. A null name hides the name view, and the value is always
     * set.
     */
    TableRow createRow(String name, String value, boolean islink) {
        TableRow row = (TableRow) LayoutInflater.from(BarCodeScanner.this).inflate(R.layout.qrcode_history_row, null);

        if (name != null) {
            ((TextView) row.findViewById(R.id.name)).setText(name);
        } else {
            row.findViewById(R.id.name).setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.value)).setText(value);
        return row;
    }

    /**
     * A full-width spacer between fields inside a card, divider_height tall rounded to whole
     * pixels, and at least one pixel for any non-zero size.
     */
    View rowdivider() {
        View row = new View(this);
        row.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.divider_height)));
        row.setBackgroundColor(getResources().getColor(R.color.transp));
        return row;
    }

    /**
     * Opens a full-screen dialog to add or edit the note of the entry at position. The title and
     * button read Add when the trimmed note is blank, and Update with the note filled in
     * otherwise. The entry is read once, when the dialog opens.
     */
    void showAlertForAddNotes(final int position) {
        final Dialog dialog = new Dialog(BarCodeScanner.this, R.style.full_screen_dialog);
        dialog.setContentView(R.layout.updatepopdialog);
        final EditText notesText = (EditText) dialog.findViewById(R.id.descriptionedit);
        notesText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Button update = (Button) dialog.findViewById(R.id.update);
        dialog.findViewById(R.id.delete).setVisibility(View.GONE);

        if (history_BOs.get(position).getNote().trim().length() == 0) {
            ((TextView) dialog.findViewById(R.id.jujamatitle)).setText("Add Note");
            notesText.setText("");
            notesText.setHint("Enter note.");
            update.setText("ADD");
        } else {
            ((TextView) dialog.findViewById(R.id.jujamatitle)).setText("Update Note");
            update.setText("UPDATE");
            notesText.setText(history_BOs.get(position).getNote().trim());
        }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank note, after trimming, is refused with a toast and the dialog stays open.
                // A non-blank one hides the keyboard and sends an UPDATE with the entry id and the
                // trimmed text, and its completion always refetches the history.
                if (notesText.getText().toString().trim().length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
                    if (NetworkCheck.CheckNetwork(BarCodeScanner.this)) {
                        new ManagePersonQRCodeTask(BarCodeScanner.this, null, "UPDATE", null, history_BOs.get(position).getId(), notesText.getText().toString().trim(), "", new AsyncDoneListener() {
                            @Override
                            public void onComplete(String response) {
                                new GetPersonQRCodesTask().execute();
                            }
                        }).execute();
                    } else {
                        Utils.showNetworkOfFAlert(BarCodeScanner.this);
                    }
                    // The dialog closes whether or not the request could be sent, so an offline
                    // edit is lost after the alert.
                    dialog.dismiss();
                } else {
                    Utils.showToast(BarCodeScanner.this, "Please enter note.");
                }
            }
        });

        ImageView homeButton = (ImageView) dialog.findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        // Back on the dialog ends here; like the home and cancel buttons, it hides the keyboard
        // before closing so the keyboard does not stay over the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);
        // The full-screen size is set after the content view and before show, so the dialog opens
        // at that size.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Clearing qrCode keeps a later visit to this screen from parsing and saving the same scan
     * again. The screen then opens HomeScreen, finishes itself and slides out to the right.
     */
    @Override
    public void onBackPressed() {
        qrCode = null;
        startActivity(new Intent(BarCodeScanner.this, HomeScreen.class));
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
