/*
 * Downloads the agenda types for a fixed conference id from a SOAP service, saves them locally and
 * starts fetching each type's track icon. onPreExecute shows a progress dialog that cannot be
 * dismissed by the user, and doInBackground runs callGetAgendaTypes with retries.
 * callGetAgendaTypes fills type_BOs and trackURLS, which onPostExecute later reads on the UI
 * thread. The timeOut flag is the only outcome passed from the background step to the UI step.
 * When it is set, the database is left alone and a slow-network toast is shown. Otherwise the
 * stored agenda types are replaced, and the chain either continues with GetSubConferencesTask or
 * reports to the listener.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.NetworkCheck;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.bo.AgendaType_BO;
import com.alrira.utils.Utils;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAgendaTypesTask extends AsyncTask<Void, Void, Void> {

	private Context ctx;
	private static final String METHOD_NAME = "GetAgendaTypes";

	private AsyncDoneListener listener;
	private ProgressDialog dlg;
	private DatabaseHandler dbHandler;
	/**
	 * onPostExecute compares this ignoring case with "Agenda". The first two constructors set it
	 * to empty, so tasks built with them always go on to GetSubConferencesTask.
	 */
	private String loadOnly;
	/**
	 * Written by doInBackground and read by onPostExecute. When true, the database write is
	 * skipped.
	 */
	private boolean timeOut = false;
	private ArrayList<AgendaType_BO> type_BOs = new ArrayList<AgendaType_BO>();
	
	/**
	 * A set, so an icon URL shared by several agenda types starts only one download.
	 */
	private HashSet<String>trackURLS = new HashSet<String>();

	public GetAgendaTypesTask(Context ctx) {
		this.ctx = ctx;
		listener = null;
		this.loadOnly = "";
	}

	public GetAgendaTypesTask(Context ctx, AsyncDoneListener listener) {
		this.ctx = ctx;
		this.listener = listener;
		this.loadOnly = "";
	}

	public GetAgendaTypesTask(Context ctx, AsyncDoneListener listener,
			String loadOnly) {
		this.ctx = ctx;
		this.listener = listener;
		this.loadOnly = loadOnly;
	}

	@Override
	protected void onPreExecute() {
		// Any failure while showing the dialog is only logged, and the task still runs.
		try {
			dlg = new ProgressDialog(ctx);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Loading Agenda....");
			dlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Retry ladder. A SocketException moves on to the next nested attempt, allowing up to four
		// calls. A SocketTimeoutException stops the retries with timeOut true. Any other exception
		// also sets timeOut, except one whose text contains the ksoap2 "illegal property:
		// NewDataSet" message. That case is treated as an empty result. For example, two socket
		// errors followed by a success make three calls and leave timeOut false. On the fourth
		// attempt, a SocketException is caught by the generic handler.
		try {
			timeOut = false;
			callGetAgendaTypes();
		} catch (SocketException e) {
			try {
				timeOut = false;
				callGetAgendaTypes();
			} catch (SocketException e1) {
				try {
					timeOut = false;
					callGetAgendaTypes();
				} catch (SocketException e2) {
					try {
						timeOut = false;
						callGetAgendaTypes();
					} catch (SocketTimeoutException e3) {
						timeOut = true;
					} catch (Exception e3) {
						timeOut = true;
						if (e3.toString().contains("illegal property: NewDataSet")) {
							timeOut = false;
						}
						e3.printStackTrace();
					}
				} catch (SocketTimeoutException e2) {
					timeOut = true;
				} catch (Exception e2) {
					timeOut = true;
					if (e2.toString().contains("illegal property: NewDataSet")) {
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
			if (e.toString().contains("illegal property: NewDataSet")) {
				timeOut = false;
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Response path: bodyIn, then GetAgendaTypesResult, then its second child (index 1), then
	 * NewDataSet, whose children are the rows.
	 */
	void callGetAgendaTypes() throws Exception {
		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		request.addProperty("ConferenceId", "2763");
		request.addProperty("Type", "bytrack");
		
       SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

       envelope.dotNet = true;
       envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				"http://appservices.vendor.example/DemoService.asmx?wsdl");
		androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME,
				envelope);
		SoapObject soapResponse = (SoapObject) envelope.bodyIn;
		// The list is cleared after the call returns, so rows from an earlier failed attempt are
		// not added twice.
		type_BOs.clear();
		SoapObject soapResult = (SoapObject) soapResponse
				.getProperty("GetAgendaTypesResult");
		SoapObject dataTable = (SoapObject) soapResult.getProperty(1);
		// If NewDataSet is absent, this throws the "illegal property" exception. doInBackground
		// treats that as success with an empty list, so onPostExecute deletes all stored types and
		// adds none.
		SoapObject dataSet = (SoapObject) dataTable.getProperty("NewDataSet");
		
		//Create the folder for the agenda track icons
		 File directory = new File(NetworkCheck.getRootDirectory(ctx.getApplicationContext())+"agendatracks/");
		 // have the object build the directory structure, if needed.
        if(!directory.exists())
        {
            directory.mkdirs();
        }
		
		for (int i = 0; i < dataSet.getPropertyCount(); i++) {
			AgendaType_BO type_BO;
			SoapObject agendaTypeObj = (SoapObject) dataSet.getProperty(i);
			
			//collect the agenda track image URL as well
			trackURLS.add(agendaTypeObj.getPrimitivePropertySafelyAsString("ImageURL"));
			
			type_BO = new AgendaType_BO();
			type_BO.setColorCode(agendaTypeObj.getPrimitivePropertySafelyAsString("ColorCode"));
			type_BO.setName(agendaTypeObj.getPrimitivePropertySafelyAsString("Name"));
			type_BO.setPKNewsAndEventsId(agendaTypeObj.getPrimitivePropertySafelyAsString("PKNewsAndEventsId"));
			type_BO.setImageURL(agendaTypeObj.getPrimitivePropertySafelyAsString("ImageURL"));
			
			type_BOs.add(type_BO);
		}
		
		//Check for the download of images....
		if(trackURLS.size()>0)
		{
			for(String urlText : trackURLS)
			{
				if(urlText.length()>0)
				{
					if(urlText.contains("/"))
					{
						// The file name is the text after the last "/". For example,
						// "icons/red.png" is saved as "red.png" in agendatracks. URLs without a
						// "/" are never downloaded.
						new CreateImageFilesTask(directory, urlText.substring(urlText.lastIndexOf("/")+1), urlText).execute();
					}
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			if (timeOut) {
				dlg.dismiss();
				Utils.showToast(ctx, R.string.networkSlowMessage);
				if (listener != null)
					listener.onComplete("");
			} else {
				// The order is: delete the old types, insert the new ones, then mark the "Agenda"
				// table as refreshed.
				dbHandler = new DatabaseHandler(ctx, null);
				dbHandler.deleteAllAgendaTypes();
				dbHandler.addAgendaTypes(type_BOs);
				dbHandler.updateDataTableByName("Agenda");
				dlg.dismiss();
				// The chain continues unless a listener exists and loadOnly is "Agenda" (in any
				// case). For example, a listener with "agenda" gets onComplete only, while no
				// listener always starts GetSubConferencesTask.
				if (listener == null || !loadOnly.equalsIgnoreCase("Agenda")) {
					new GetSubConferencesTask(ctx, listener, loadOnly).execute();
				} else {
					listener.onComplete("");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (dlg.isShowing()) {
				dlg.dismiss();
			}
		}
	}
}
