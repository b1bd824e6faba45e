/*
 * Downloads the conference agenda over SOAP on a background thread and turns each returned row
 * into an OL_Session. On success it replaces the agenda table in the local database with these
 * sessions. A modal progress dialog covers the whole call. Network failures are retried, and the
 * timeOut flag set in doInBackground decides in onPostExecute whether to save the data or report a
 * slow network. On success the listener and loadOnly are handed to GetAgendaTypesTask, and this
 * task does not call the listener itself.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.bo.OL_Session;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AgendaTask extends AsyncTask<Void, Void, Bundle>
{
	ProgressDialog dlg;
	private static final String SOAP_ACTION = "http://tempuri.org/GetConferenceAgenda";
	private static final String METHOD_NAME = "GetConferenceAgenda";
	/**
	 * Set to the number of rows in the last parsed reply.
	 */
	int propertycount = 0;

	/**
	 * Filled by callGetConferenceAgenda on the worker thread and read in onPostExecute. AsyncTask
	 * guarantees that doInBackground finishes before onPostExecute runs.
	 */
	ArrayList<OL_Session> sessions = new ArrayList<OL_Session>();
	private Context ctx;
	private AsyncDoneListener listener;
	/**
	 * Used only to be passed on to GetAgendaTypesTask.
	 */
	private String loadOnly;
	/**
	 * When true, onPostExecute reports a slow network instead of saving data. It is written in
	 * doInBackground and read on the UI thread.
	 */
	private boolean timeOut = false;

	/**
	 * The shorter constructors default the listener to null and loadOnly to an empty string.
	 */
	public AgendaTask(Context context)
	{
		this.ctx = context;
		this.listener = null;
		this.loadOnly = "";
	}
	
	public AgendaTask(Context context, AsyncDoneListener listener)
	{
		this.ctx = context;
		this.listener = listener;
		this.loadOnly = "";
	}
	
	public AgendaTask(Context context, AsyncDoneListener listener, String loadOnly)
	{
		this.ctx = context;
		this.listener = listener;
		this.loadOnly = loadOnly;
	}

	@Override
	protected void onPreExecute()
	{

		dlg = new ProgressDialog(ctx);
		dlg.setCanceledOnTouchOutside(false);
		// Not cancelable, so the user cannot close it before onPostExecute does.
		dlg.setCancelable(false);
		dlg.setMessage("Loading Agenda....");
		dlg.show();
	}

	@Override
	protected Bundle doInBackground(Void... params)
	{
		// Up to four attempts are made, because each SocketException falls into the next nested
		// try. SocketTimeoutException is not a SocketException, so it stops the retries at once
		// and marks a timeout. A fourth SocketException reaches the innermost generic catch, which
		// also marks a timeout.
		try
		{
			timeOut = false;
			callGetConferenceAgenda();
		}
		catch(SocketException e)
		{
			try
			{
				timeOut = false;
				callGetConferenceAgenda();
			}
			catch(SocketException e1)
			{
				try
				{
					timeOut = false;
					callGetConferenceAgenda();
				}
				catch(SocketException e2)
				{
					try
					{
						timeOut = false;
						callGetConferenceAgenda();
					}
					catch(SocketTimeoutException e3)
					{
						timeOut = true;
					}
					catch (Exception ex)
					{
						timeOut = true;
						if(ex.toString().contains("illegal property: NewDataSet"))
							timeOut = false;
						ex.printStackTrace();
					}
				}
				catch(SocketTimeoutException e2)
				{
					timeOut = true;
				}
				catch (Exception ex)
				{
					timeOut = true;
					if(ex.toString().contains("illegal property: NewDataSet"))
						timeOut = false;
					ex.printStackTrace();
				}
			}
			catch(SocketTimeoutException e1)
			{
				timeOut = true;
			}
			catch (Exception ex)
			{
				timeOut = true;
				if(ex.toString().contains("illegal property: NewDataSet"))
					timeOut = false;
				ex.printStackTrace();
			}
		}
		catch(SocketTimeoutException e)
		{
			timeOut = true;
		}
		catch (Exception e)
		{
			timeOut = true;
			// At every level, a reply with no NewDataSet throws a message containing this text.
			// That case counts as a finished call with no rows, not as a network failure.
			if(e.toString().contains("illegal property: NewDataSet"))
				timeOut = false;
			
			e.printStackTrace();
		}

		// No Bundle is built. The outcome is carried by sessions and timeOut.
		return null;
	}

	void callGetConferenceAgenda() throws Exception
	{
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		// The ConferenceId is fixed, and the other filter fields are sent as empty strings.
		request.addProperty("ConferenceId", "2763");
		request.addProperty("Date", "");
		request.addProperty("Title", "");
		request.addProperty("Location", "");
		request.addProperty("Speaker", "");
		request.addProperty("Keyword", "");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// dotNet makes ksoap2 encode the request in the style an ASP.NET web service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTranport = new HttpTransportSE("http://services.example/DemoService.asmx?wsdl");
		androidHttpTranport.call(SOAP_ACTION, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		response = (SoapObject) response.getProperty("GetConferenceAgendaResult");
		// The result's second child wraps NewDataSet, so the first child is skipped.
		SoapObject diffgrObj = (SoapObject) response.getProperty(1);
		SoapObject returnObj = (SoapObject) diffgrObj.getProperty("NewDataSet");
		propertycount = returnObj.getPropertyCount();

		SoapObject sessionDetails;
		OL_Session session;

		// Cleared after a successful call, so each attempt starts from an empty list.
		sessions.clear();
		for (int i = 0; i < returnObj.getPropertyCount(); i++)
		{
			session = new OL_Session();

			sessionDetails = (SoapObject) returnObj.getProperty(i);
			session.setSubConfId(sessionDetails.getPrimitivePropertySafelyAsString("SubConfId"));
			session.setEventId(sessionDetails.getPrimitivePropertySafelyAsString("PKNewsAndEventsId"));
			session.setTitle(sessionDetails.getPrimitivePropertySafelyAsString("Title"));
			session.setSummary(sessionDetails.getPrimitivePropertySafelyAsString("Summary"));
			String time1, time2;
			time1 = sessionDetails.getPrimitivePropertySafelyAsString("StartTime");

			time2 = sessionDetails.getPrimitivePropertySafelyAsString("EndTime");

			// After trimming, one leading zero is dropped from each non-empty time. For example,
			// start "08:30 AM" and end "09:15 AM" give "8:30 AM - 9:15 AM". With an empty end, the
			// time is just "8:30 AM".
			if (time1.trim().length() > 0)
			{
				if (time1.trim().startsWith("0"))
				{
					time1 = time1.trim().substring(1);
				}
			}
			if (time2.trim().length() > 0)
			{
				if (time2.trim().startsWith("0"))
				{
					time2 = time2.trim().substring(1);
				}
			}

			if (time2.trim().equals(""))
			{
				session.setTime(time1);
			}
			else
			{
				session.setTime(time1 + " - " + time2);
			}
			session.setLocation(sessionDetails.getPrimitivePropertySafelyAsString("Location"));
			session.setDate(sessionDetails.getPrimitivePropertySafelyAsString("Date"));
			session.setTrackname(sessionDetails.getPrimitivePropertySafelyAsString("TrackName"));

			session.setTrackImage(sessionDetails.getPrimitivePropertySafelyAsString("ImageURL"));

			// A row with an empty color falls back to white.
			if (sessionDetails.getPrimitivePropertySafelyAsString("ColorCodes").trim().length() == 0)
			{
				session.setColorCode("#FFFFFF");
			}
			else
			{
				session.setColorCode(sessionDetails.getPrimitivePropertySafelyAsString("ColorCodes").trim());
			}

			sessions.add(session);
		}
	}

	@Override
	protected void onPostExecute(Bundle result)
	{
		try
		{
			
			// On timeout the database is left untouched, a toast is shown, and the listener, if
			// present, is called with an empty string.
			if(timeOut)
			{
				dlg.dismiss();
				Utils.showToast(ctx, R.string.networkSlowMessage);
				if(listener!=null)
					listener.onComplete("");
			}
			else
			{
				DatabaseHandler db = new DatabaseHandler(ctx, null);

				// Deleting and then adding replaces the whole agenda. In the NewDataSet case,
				// sessions is empty, so the agenda table ends up empty.
				db.deleteAllAgenda();
				db.addAgendaSession(sessions);
				dlg.dismiss();
				
				new GetAgendaTypesTask(ctx, listener, loadOnly).execute();
			}
		}
		catch (Exception e)
		{
			// A failure here only closes the dialog. Neither the listener nor GetAgendaTypesTask
			// is called.
			if (dlg.isShowing()) 
			{
				dlg.dismiss();
			}
		}
		
		
	}
}
