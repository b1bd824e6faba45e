/*
 * Asks the SOAP service which tables have changed. Each returned row's TableName and
 * LastUpdatedMilliSec go into two parallel lists, and both lists are passed to
 * DatabaseHandler.checkDataUpdates on the UI thread. A non-cancelable progress dialog covers the
 * call. Network failures are retried and end in a timeOut flag. On timeout a network-off alert is
 * shown and the listener is not called. Otherwise the listener gets an empty string after the
 * database call returns.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckDataUpdatesTask extends AsyncTask<Void, Void, Void> 
{
	private final String SOAP_ACTION = "http://tempuri.org/CheckDataUpdates";
	private final String METHOD_NAME = "CheckDataUpdates";
	
	private Context ctx;
	private ProgressDialog dlg;
	private AsyncDoneListener listener;
	/**
	 * mTables and mLastUpdates are index-aligned: entry i of each comes from the same reply row.
	 */
	private ArrayList<String> mTables = new ArrayList<String>();
	private ArrayList<String> mLastUpdates = new ArrayList<String>();
	private boolean timeOut = false;
	
	public CheckDataUpdatesTask(Context ctx, AsyncDoneListener listener)
	{
		this.ctx = ctx;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() 
	{
		
		dlg = new ProgressDialog(ctx);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Checking Data Updates....");
		dlg.show();	
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		// Up to four attempts are made on SocketException. A SocketTimeoutException ends the
		// retries at once, and a fourth SocketException lands in the innermost generic catch; both
		// mark a timeout.
		try
		{
			timeOut = false;
			callCheckDataUpdates();
		}
		catch(SocketException e)
		{
			try
			{
				timeOut = false;
				callCheckDataUpdates();
			}
			catch(SocketException e1)
			{
				try
				{
					timeOut = false;
					callCheckDataUpdates();
				}
				catch(SocketException e2)
				{
					try
					{
						timeOut = false;
						callCheckDataUpdates();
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
			// The NewDataSet error means the reply held no data set. It counts as success, so both
			// lists stay empty and are still passed to the database.
			if(e.toString().contains("illegal property: NewDataSet"))
				timeOut = false;
			
			e.printStackTrace();
		}
		
		return null;
	}
	
	void callCheckDataUpdates() throws Exception
	{
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		
		// Only the fixed ConferenceId is sent.
		request.addProperty("ConferenceId", "2763");
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTranport = new HttpTransportSE("http://services.example/DemoService.asmx?wsdl");
		androidHttpTranport.call(SOAP_ACTION, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		SoapObject checkDataUpdatesResult = (SoapObject) response.getProperty("CheckDataUpdatesResult");
		// The result's second child wraps NewDataSet.
		checkDataUpdatesResult = (SoapObject) checkDataUpdatesResult.getProperty(1);
		SoapObject returnObj = (SoapObject) checkDataUpdatesResult.getProperty("NewDataSet");
		
		if (returnObj.getPropertyCount() > 0)
		{
			for (int i = 0; i < returnObj.getPropertyCount(); i++)
			{
				// A row that fails, for example on the cast, is logged and skipped, and the later
				// rows are still read.
				try
				{
					// Used this to read xml content..
					SoapObject tableUpdate = (SoapObject) returnObj.getProperty(i);

					mTables.add(tableUpdate.getPrimitivePropertySafelyAsString("TableName"));
					mLastUpdates.add(tableUpdate.getPrimitivePropertySafelyAsString("LastUpdatedMilliSec"));

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		try
		{
			super.onPostExecute(result);
			
			if(timeOut)
			{
				dlg.dismiss();
				// The listener is not called on this path, so a caller waiting on onComplete gets
				// no callback after a timeout.
				Utils.showNetworkOfFAlert(ctx);
			}
			else
			{
				DatabaseHandler dbHandler = new DatabaseHandler(ctx, null);
				// Runs on the UI thread while the dialog is still showing.
				dbHandler.checkDataUpdates(mTables, mLastUpdates);
				
				dlg.dismiss();
				
				if(listener != null)
				{
					listener.onComplete("");
				}
			}
		}
		catch (Exception e)
		{
			// A database failure is logged and the dialog is closed. The listener is not called.
			e.printStackTrace();
			
			if(dlg.isShowing())
			{
				dlg.dismiss();
			}
		}
	}
}
