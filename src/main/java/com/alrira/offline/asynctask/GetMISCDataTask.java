/*
 * Fetches the key/value "misc" entries for a fixed conference id, downloads the files those
 * entries point to into the floorplan folder, and stores the entries. Image URLs go to
 * CreateImageFilesTask, and other URLs go to DownloadsingleFileTask. On success, onPostExecute
 * replaces the stored entries and marks the MiscData, FloorPlan and Presentations tables as
 * refreshed. It then notifies the listener or, without one, starts GetProgramHighlightsTask.
 * Failures follow the same timeOut handshake and retry ladder as the other download tasks.
 */
package com.alrira.offline.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alrira.NetworkCheck;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.bo.KeyValues;
import com.alrira.utils.Utils;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetMISCDataTask extends AsyncTask<Void, Void, Bundle> {

	Context context;
	ProgressDialog dlg;
	final String TAG = "PPT Downloading";
	/**
	 * A null loadingText makes the dialog show the floor-plan message. The first constructor
	 * always leaves it null.
	 */
	String loadingText,LinkUrl = "";
	private boolean timeOut = false;
	private AsyncDoneListener listener ;
	private static final String METHOD_NAME = "GetMiscData";
	private static final String SOAP_ACTION = "http://tempuri.org/GetMiscData";
	ArrayList<KeyValues> keyValues=new ArrayList<KeyValues>();

	public GetMISCDataTask(Context ctx) {
		this.context = ctx;
		listener = null;
		loadingText = null;
	}
	public GetMISCDataTask(Context ctx, String loadingText,AsyncDoneListener listener) {
		this.context = ctx;
		this.listener = listener;
		this.loadingText = loadingText;
	}
	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(context);
		
		if (loadingText != null) {
			dlg.setMessage("Loading " + loadingText + "....");
		} else {
			dlg.setMessage("Loading Floor Plan....");
		}
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * Up to four attempts are made on SocketException, with the same timeOut rules as the other
	 * tasks. The returned Bundle is always null.
	 */
	@Override
	protected Bundle doInBackground(Void... params) {
		try{
			timeOut = false;
			callGetMiscData();
		}catch(SocketException e){
			try{
				timeOut = false;
				callGetMiscData();
			}catch(SocketException e1){
				try{
					timeOut = false;
					callGetMiscData();
				}catch(SocketException e2){
					try{
						timeOut = false;
						callGetMiscData();
					}catch(SocketTimeoutException e3){
						timeOut = true;
					}catch(Exception e3){
						timeOut = true;
						if(e3.toString().contains("illegal property: NewDataSet")){
							timeOut = false; 
						}
						e3.printStackTrace();
					}
				}catch(SocketTimeoutException e2){
					timeOut = true;
				}catch(Exception e2){
					timeOut = true;
					if(e2.toString().contains("illegal property: NewDataSet")){
						timeOut = false; 
					}
					e2.printStackTrace();
				}
			}catch(SocketTimeoutException e1){
				timeOut = true;
			}catch(Exception e1){
				timeOut = true;
				if(e1.toString().contains("illegal property: NewDataSet")){
					timeOut = false; 
				}
				e1.printStackTrace();
			}
		}catch(SocketTimeoutException e){
			timeOut = true;
		}catch(Exception e){
			timeOut = true;
			if(e.toString().contains("illegal property: NewDataSet")){
				timeOut = false; 
			}
			e.printStackTrace();
		}
		return null;
	}
	void callGetMiscData()throws Exception{
		SoapObject aRequest = new SoapObject("http://tempuri.org/", METHOD_NAME);
		aRequest.addProperty("ConferenceId", "2763");
		
		SoapSerializationEnvelope aSoapEnvelope  =
		        new SoapSerializationEnvelope(SoapEnvelope.VER11);
		aSoapEnvelope.dotNet   = true;
		aSoapEnvelope.setOutputSoapObject(aRequest);
		
		HttpTransportSE aTransport   =
		        new HttpTransportSE("http://appservices.vendor.example/DemoService.asmx?wsdl");
		 
		aTransport.call(SOAP_ACTION, aSoapEnvelope);
		SoapObject soapResponse = (SoapObject) aSoapEnvelope.bodyIn;
		SoapObject soapResult = (SoapObject) soapResponse
				.getProperty("GetMiscDataResult");
		SoapObject dataTable = (SoapObject) soapResult.getProperty(1);
		SoapObject dataSet = (SoapObject) dataTable.getProperty("NewDataSet");
		int count = dataSet.getPropertyCount();
		// Cleared after the call succeeds, so a retry starts from an empty list.
		keyValues.clear();
		
		//For the downloading of floor plan images
		File directory = new File(NetworkCheck.getRootDirectory(context.getApplicationContext())+"floorplan/");
		// have the object build the directory structure, if needed.
        if(!directory.exists())
        {
            directory.mkdirs();
        }
		
		for (int i = 0; i < count; i++) {
			KeyValues keyValue = new KeyValues();
			SoapObject details = (SoapObject) dataSet.getProperty(i);
			String KeyName=details.getPrimitivePropertySafelyAsString("KeyName");
			String title=details.getPrimitivePropertySafelyAsString("Title");
			// Value and Type are trimmed, but KeyName and Title are not. The "Presentation files"
			// check is exact and case-sensitive.
			String URLlink=details.getPrimitivePropertySafelyAsString("Value").trim();
			String type=details.getPrimitivePropertySafelyAsString("Type").trim();
			
			// Only rows whose Type is "URL" (in any case) trigger a download. Every row is stored,
			// whatever its type.
			if(type.equalsIgnoreCase("URL"))
			{
				//Presentation files are not downloaded here
				if(!KeyName.equals("Presentation files"))
				{
					// The extension is checked in lower case. For example, "plan/Hall.PNG" goes to
					// the image task as "Hall.PNG", while "docs/map.pdf" goes to the single-file
					// task as "map.pdf". A value with no "/" uses the whole string as the file
					// name.
					if(URLlink.toLowerCase(Locale.getDefault()).endsWith(".png") || URLlink.toLowerCase(Locale.getDefault()).endsWith(".gif") ||
							URLlink.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || URLlink.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
					{
						new CreateImageFilesTask(directory, URLlink.substring(URLlink.lastIndexOf("/")+1), URLlink).execute();
					}
					else
					{
						// The context must be an Activity. Any other context throws
						// ClassCastException here, which doInBackground records as timeOut true.
						new DownloadsingleFileTask((Activity)context, directory, URLlink, URLlink.substring(URLlink.lastIndexOf("/")+1)).execute();
					}
				}
			}
			
			keyValue.setKey(KeyName);
			keyValue.setTitle(title);
			keyValue.setValues(URLlink);
			keyValue.setType(type);
			keyValues.add(keyValue);
		}
	}

	@Override
	protected void onPostExecute(Bundle result) {
		try {
			if (timeOut) {
				dlg.dismiss();
				Utils.showToast(context, R.string.networkSlowMessage);
			} else {
				// Stored rows are deleted before the new keyValues are inserted.
				DatabaseHandler handler = new DatabaseHandler(context, null);
				handler.deleteAllSocialUrls();
				handler.addMISCData(keyValues);
				handler.updateDataTableByName("MiscData");
				// One response refreshes three tables, so all three are marked as updated
				// together.
				handler.updateDataTableByName("FloorPlan");
				handler.updateDataTableByName("Presentations");
				dlg.dismiss();
				// With a listener, the chain stops here. Without one, it moves on to program
				// highlights.
				if(listener!=null){
					listener.onComplete("");
				}else{
					new GetProgramHighlightsTask(context).execute();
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
