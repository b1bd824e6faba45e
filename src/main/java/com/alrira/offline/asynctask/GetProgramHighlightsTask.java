/*
 * Downloads the program highlight text for a fixed conference over SOAP, stores it locally, then
 * starts the agenda-presentations download. onPreExecute shows a blocking progress dialog.
 * doInBackground runs callGetProgramHighlights with retries and records failure in timeOut.
 * onPostExecute, on the UI thread, reads timeOut to choose between a network-slow toast and
 * replacing the stored highlights. The highlight and appdesc fields carry the parsed values from
 * the background thread to onPostExecute.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.db.DatabaseHandler;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetProgramHighlightsTask extends
		AsyncTask<Void, Void, Void> {

	private static final String SOAP_ACTION = "http://tempuri.org/GetProgramHighlights";
	private static final String METHOD_NAME = "GetProgramHighlights";
	/**
	 * Created in onPreExecute and dismissed on every onPostExecute path, including the exception
	 * path.
	 */
	ProgressDialog dlg;

	Context context;
	String highlight,appdesc;
	private boolean timeOut = false;

	public GetProgramHighlightsTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(context);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Loading Program Highlights....");
		dlg.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Makes up to four attempts, and only a SocketException triggers another call.
		// SocketTimeoutException is not a SocketException subclass, so a timeout ends the task at
		// once with timeOut true. On the fourth attempt a SocketException falls into the generic
		// catch and sets timeOut.
		try {
			timeOut = false;
			callGetProgramHighlights();
		} catch (SocketException e) {
			try {
				timeOut = false;
				callGetProgramHighlights();
			} catch (SocketException e1) {
				try {
					timeOut = false;
					callGetProgramHighlights();
				} catch (SocketException e2) {
					try {
						timeOut = false;
						callGetProgramHighlights();
					} catch (SocketTimeoutException e3) {
						timeOut = true;
					} catch (Exception e3) {
						timeOut = true;
						if (e3.toString().contains(
								"illegal property: NewDataSet")) {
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
				if (e1.toString().contains("illegal property: NewDataSet")) {
					timeOut = false;
				}
				e1.printStackTrace();
			}
		} catch (SocketTimeoutException e) {
			timeOut = true;
		} catch (Exception e) {
			timeOut = true;
			// An error whose text mentions NewDataSet is not treated as a network failure.
			// onPostExecute then still clears the table and stores whatever highlight and appdesc
			// hold, which may be null.
			if (e.toString().contains("illegal property: NewDataSet")) {
				timeOut = false;
			}
			e.printStackTrace();
		}
		return null;
	}

	void callGetProgramHighlights() throws Exception {

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);
		request.addProperty("ConferenceId", "2763");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE("http://appservices.example/DemoService.asmx?wsdl");
		httpTransport.call(SOAP_ACTION, envelope);

		SoapObject response = (SoapObject) envelope.bodyIn;
		response = (SoapObject) response
				.getProperty(METHOD_NAME + "Result");
		// Takes the second child of the result and the NewDataSet element inside it; each child of
		// that element is one row.
		SoapObject schemadata = (SoapObject) response.getProperty(1);
		SoapObject returnObj = (SoapObject) schemadata.getProperty("NewDataSet");

		// Each row overwrites the two fields, so with three rows only the third row's
		// EventDescription and AppDescription reach the database.
		for (int i = 0; i < returnObj.getPropertyCount(); i++) {
			SoapObject highlightDetails = (SoapObject) returnObj.getProperty(i);
			highlight= highlightDetails
			.getPrimitivePropertySafelyAsString("EventDescription");
			appdesc=highlightDetails.getPrimitivePropertySafelyAsString("AppDescription");
		}

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			if (timeOut) {
				dlg.dismiss();
				Utils.showToast(context, R.string.networkSlowMessage);
			} else {
				DatabaseHandler dbh = new DatabaseHandler(context, null);
				// The delete runs before the insert, so the table holds only this download's
				// single highlight entry.
				dbh.deleteAllHighlights();				
				dbh.addProgrameHiglihts(highlight,appdesc);
				dlg.dismiss();
				// Next step in the download chain, started only after a successful store.
				new GetAgendaPresentationsTask(context).execute();
				
			}
		} catch (Exception e) {
			if(dlg.isShowing()) dlg.dismiss();
			e.printStackTrace();
		}

	}

}
