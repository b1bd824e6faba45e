/*
 * Downloads the sub-conferences of a fixed conference over SOAP, replaces them in the local
 * database and queues their mobile logos for a separate icon download service. doInBackground
 * fills subConfs and subConfIConURLs via callGetSubConferences, retrying on socket errors and
 * recording failure in timeOut. onPostExecute uses those lists on the UI thread. After storing,
 * the task either reports completion to its listener or hands the same listener to the
 * agenda-speakers task, depending on loadOnly.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.bo.SubConfBo;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.DownloadSubConfIconsService;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetSubConferencesTask extends AsyncTask<Void, Void, Void> {

	private static final String METHOD_NAME = "GetAllSubConferencesByConferenceId";
	Context context;
	ProgressDialog dlg;
	/**
	 * Row count of the last parsed response; set only when the response contains a row container.
	 */
	int propertycount;
	ArrayList<SubConfBo> subConfs = new ArrayList<SubConfBo>();
	ArrayList<String> subConfIConURLs = new ArrayList<String>();
	private boolean timeOut=false;
	private AsyncDoneListener listener;
	private String loadOnly; //with a listener, "Agenda" completes after loading the sub-conferences only
	
	public GetSubConferencesTask(Context context,
			AsyncDoneListener asyncDoneListener, String loadOnly) {
		super();
		this.context=context;
		listener=asyncDoneListener;
		this.loadOnly=loadOnly;
		
	}

	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(context);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Loading Agenda....");
		dlg.show();

	}

	@Override
	protected Void doInBackground(Void... params) {
		// Makes up to four calls, repeating only on SocketException. A timeout or any other error
		// ends with timeOut true, unless the error text mentions NewDataSet.
		try {
			timeOut=false;
			callGetSubConferences();
		 }catch(SocketException e ) {
			 try { 
					timeOut=false;
					callGetSubConferences();
			 }catch(SocketException e1 ) { 
					try { 
						timeOut=false;
						callGetSubConferences();
				 }catch(SocketException e2 ) { 
						try { 
							timeOut=false;
							callGetSubConferences();
					 }catch(SocketTimeoutException e3) { 
						 timeOut=true; 
					 }catch(Exception e3) { 
						 timeOut=true; 
						 if(e3.toString().contains("illegal property: NewDataSet")) timeOut=false;
						 e3.printStackTrace();
					 } 
					} catch(SocketTimeoutException e2) { 
						timeOut=true; 
					}catch(Exception e2) { 
						timeOut=true; 
						if(e2.toString().contains("illegal property: NewDataSet")) timeOut=false;
						e2.printStackTrace();
					} 
				} catch(SocketTimeoutException e1) { 
					timeOut=true; 
				}catch(Exception e1) { 
					timeOut=true; 
					if(e1.toString().contains("illegal property: NewDataSet")) timeOut=false;
					e1.printStackTrace();
				} 
			}catch(SocketTimeoutException e) {
				 timeOut=true;
			}catch(Exception e)
			{
				timeOut=true;
				if(e.toString().contains("illegal property: NewDataSet")) timeOut=false;
				e.printStackTrace();
			}

		return null;
	}

	void callGetSubConferences() throws Exception {
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("conferenceId", "2763");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				"https://mservices.example/PeopleService.asmx?wsdl");
		// The SOAP action is built from the same namespace as the request plus METHOD_NAME.
		androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;		
		response = (SoapObject) response.getProperty(METHOD_NAME + "Result");
		
		// Each level is checked before indexing, so a result with no data or an empty second child
		// leaves both lists empty instead of throwing. The row container is taken by position 0
		// rather than by name.
		if(response.getPropertyCount() > 1)
		{				
			SoapObject schemadata = (SoapObject) response.getProperty(1);
			if(schemadata.getPropertyCount() > 0 )
			{				
				SoapObject returnObj = (SoapObject) schemadata.getProperty(0);
	
				propertycount = returnObj.getPropertyCount();
				if (propertycount != 0) {
					
					// Clearing keeps both lists to this response's rows only.
					subConfs.clear();
					subConfIConURLs.clear();
	
					for (int i = 0; i < returnObj.getPropertyCount(); i++) {
						SoapObject subConfDetails = null;
						SubConfBo subConf = new SubConfBo();
						subConfDetails = (SoapObject) returnObj.getProperty(i);
						
						subConf.setSubConfId(subConfDetails.getPrimitivePropertySafelyAsString("Id"));
						subConf.setName(subConfDetails.getPrimitivePropertySafelyAsString("SubConferenceName"));
						
						String imageURL = subConfDetails.getPrimitivePropertySafelyAsString("MobileLogo");
						// A blank MobileLogo stores an empty logo name and queues no download.
						// Otherwise the name is the text after the last slash, e.g.
						// "icons/sc/a1.png" gives "a1.png", while the full URL goes to the
						// download list.
						if(imageURL.length()>0){
							subConf.setLogo(imageURL.substring(imageURL.lastIndexOf("/") + 1));							
							subConfIConURLs.add(imageURL);
						} else {	subConf.setLogo("");	}				
						subConfs.add(subConf);
					}// end for
				}//end if
			}
		}//end if
		
		
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {
			if (timeOut) {
				dlg.dismiss();
				Utils.showToast(context, R.string.networkSlowMessage);
			} else {

				// The icon service runs only when there are URLs and the network check passes. The
				// flag is set before the service starts, and the service gets the full URLs under
				// "IMAGESLIST".
				if (subConfIConURLs != null && subConfIConURLs.size()>0 
				   && NetworkCheck.CheckNetwork(context)){
					StaticData.isSubConfsDownloaading=true;
					Intent service = new Intent(context,
							DownloadSubConfIconsService.class);
					service.putStringArrayListExtra("IMAGESLIST", subConfIConURLs);
					context.startService(service);
				}
				DatabaseHandler dbh = new DatabaseHandler(context, null);
				
				// Delete then insert, so a download with no rows leaves the table empty.
				dbh.deleteAllSubConfs();
				dbh.insertAllSubconfs(subConfs);
				dlg.dismiss();
				
				// Only a listener together with loadOnly "Agenda", in any letter case, stops here.
				// Everything else, including a null listener, continues with
				// GetAgendaSpeakersTask, which receives the same listener.
				if (listener!=null && loadOnly.equalsIgnoreCase("Agenda")) 
					listener.onComplete("");
				else new GetAgendaSpeakersTask(context,listener,"AgendaSpeakers").execute();
			}
		} catch (Exception e) {
			// Dismisses only if still showing, since the success path may already have closed it.
			e.printStackTrace();
			if(dlg.isShowing())dlg.dismiss();
		}
	}
	
}
