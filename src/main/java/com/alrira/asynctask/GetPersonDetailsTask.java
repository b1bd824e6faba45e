/*
 * Loads one person's details off the UI thread and opens the person screen on them. onPreExecute
 * shows a wait dialog that cannot be cancelled. doInBackground builds the request, parses the
 * first reply row into an OL_People_BO and, on failure, records in timeOut why it failed.
 * onPostExecute dismisses the dialog and either hands the object to OL_PeopleDescription through
 * its static fields or shows one of two toasts.
 */
package com.alrira.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.bo.LoginUserValues;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.OL_PeopleDescription;
import com.alrira.offline.bo.OL_People_BO;
import com.alrira.utils.Utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import alrira.com.insideetfs.R;

/**
 * Fetches one person of the conference by id through the people service's GetPersonDetails and
 * opens the person screen (OL_PeopleDescription) on it. amCount is the caller's code, kept in
 * OL_PeopleDescription.am_count as the other screens keep theirs.
 */
public class GetPersonDetailsTask extends AsyncTask<Void, Void, OL_People_BO> {

	private static final String URL = "https://mservices.example/Peopleservice.asmx?wsdl";
	private static final String METHOD_NAME = "GetPersonDetails";

	private final Activity context;
	private final String personId;
	private final int amCount;
	private ProgressDialog progressDialog;
	/**
	 * Set only in the catch of doInBackground and read in onPostExecute; it stays false after a
	 * success, so a null result with timeOut false means the reply had no rows.
	 */
	private boolean timeOut;

	public GetPersonDetailsTask(Activity context, String personId, int amCount) {
		this.context = context;
		this.personId = personId;
		this.amCount = amCount;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please wait...");
		progressDialog.show();
	}

	// A reply without rows (no NewDataSet) means no such person, not a slow network.
	@Override
	protected OL_People_BO doInBackground(Void... params) {
		try {
			LoginUserValues user = UservaluesModel.getLoginUserValues();
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// With no signed-in user the request still goes out, with the fixed conference id
			// written here.
			request.addProperty("conferenceId", user != null ? user.getFkConferenceId() : "2763");
			request.addProperty("personId", personId);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			new HttpTransportSE(URL).call("http://tempuri.org/" + METHOD_NAME, envelope);
			SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(METHOD_NAME + "Result");
			// The row is the first child of NewDataSet, which sits in the second child of the
			// result; a reply without that element makes getProperty throw, which the catch turns
			// into no data.
			SoapObject row = (SoapObject) ((SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet")).getProperty(0);

			OL_People_BO people = new OL_People_BO();
			// getPrimitivePropertySafelyAsString gives an empty string for a missing column, so
			// the trim calls below do not meet null.
			people.setPersonId(row.getPrimitivePropertySafelyAsString("PKPersonId"));
			people.setName(row.getPrimitivePropertySafelyAsString("PersonName").trim());
			people.setFirstName(row.getPrimitivePropertySafelyAsString("FirstName").trim());
			people.setLastName(row.getPrimitivePropertySafelyAsString("LastName").trim());
			people.setType(row.getPrimitivePropertySafelyAsString("ParticipationName"));
			people.setCompanyName(row.getPrimitivePropertySafelyAsString("CompanyName"));
			people.setJobTitle(row.getPrimitivePropertySafelyAsString("JobTitle"));
			people.setAddress(address(row));
			String imageUrl = row.getPrimitivePropertySafelyAsString("PhotoGuid");
			// Only the part after the last slash is kept, so "x/y/p.jpg" gives "p.jpg"; with no
			// slash, lastIndexOf is -1, the start is 0 and the whole value stays.
			people.setImgurl(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
			people.setDescription(row.getPrimitivePropertySafelyAsString("PersonalProfile"));
			people.setFbUrl(row.getPrimitivePropertySafelyAsString("Facebook"));
			people.setLinkedinUrl(row.getPrimitivePropertySafelyAsString("LinkedIn"));
			people.setTwitterUrl(row.getPrimitivePropertySafelyAsString("Twitter"));
			people.setZipCode(row.getPrimitivePropertySafelyAsString("ZipCode"));
			return people;
		} catch (Exception e) {
			// Any other failure, such as a transport error or an unexpected reply shape, counts as
			// a slow network.
			timeOut = !e.toString().contains("illegal property: NewDataSet");
			e.printStackTrace();
			return null;
		}
	}

	/** The address lines, city and state on one line, the country on the next, as the people list has them. */
	private static String address(SoapObject row) {
		String address = "";
		for (String column : new String[]{"AddressLine1", "AddressLine2", "City", "State"}) {
			String value = row.getPrimitivePropertySafelyAsString(column).trim();
			// Blank parts are skipped so no separator is doubled: lines "A", "", "C", "S" with
			// country "N" give "A, C, S\nN", and a country alone gives "N" with no leading
			// newline.
			if (value.length() > 0)
				address += (address.length() > 0 ? ", " : "") + value;
		}
		String country = row.getPrimitivePropertySafelyAsString("Country").trim();
		if (country.length() > 0)
			address += (address.length() > 0 ? "\n" : "") + country;
		return address;
	}

	@Override
	protected void onPostExecute(OL_People_BO people) {
		progressDialog.dismiss();
		if (people != null) {
			// The person and the caller's code are set before startActivity, so they are in place
			// when the screen starts.
			OL_PeopleDescription.people_BO = people;
			OL_PeopleDescription.am_count = amCount;
			context.startActivity(new Intent(context, OL_PeopleDescription.class));
		} else if (timeOut) {
			Utils.showToast(context, R.string.networkSlowMessage);
		} else {
			Utils.showToast(context, "No data found.");
		}
	}
}
