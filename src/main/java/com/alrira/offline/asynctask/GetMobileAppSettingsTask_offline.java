/*
 * Fetches the mobile menu configuration for a fixed conference id and Android device type. Only
 * rows whose first attribute mentions MenuTabs are kept as menu entries, and their icon URLs are
 * collected. onPostExecute replaces the stored menu items only when some were parsed. It then
 * hands the icon URLs to DownloadMenuIconsService when the network is available, and always calls
 * the listener with null. There is no timeOut flag: failures are only logged, and onPostExecute
 * works with whatever the lists hold.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.NetworkCheck;
import com.alrira.bo.AppSettings_Bo;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.DownloadMenuIconsService;

import java.net.SocketException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetMobileAppSettingsTask_offline extends
		AsyncTask<Void, Void, Void> {
	Context context;
	ProgressDialog dlg;
	AppSettings_Bo settings = new AppSettings_Bo();
	private static final String METHOD_NAME = "GetMobileAppSettings";
	AsyncDoneListener listener;
	/**
	 * Collected alongside menus and passed to the icon service under the "IMAGESLIST" extra.
	 */
	private ArrayList<String> iconUrls = new ArrayList<String>();
	private ArrayList<ContentValues> menus = new ArrayList<ContentValues>();

	public GetMobileAppSettingsTask_offline(Context context,
			AsyncDoneListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(context);
		dlg.setMessage("Please wait...");
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A SocketException retries, up to four calls in total. Any other exception ends the
		// attempts with only a log entry.
		try {
			callGetMobileAppSettings();
		} catch (SocketException e) {
			try {
				callGetMobileAppSettings();
			} catch (SocketException e1) {
				try {
					callGetMobileAppSettings();
				} catch (SocketException e2) {
					try {
						callGetMobileAppSettings();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	void callGetMobileAppSettings() throws Exception {
		SoapObject aRequest = new SoapObject("http://tempuri.org/", METHOD_NAME);
		// personId is sent as the integer 0, while the other parameters are strings.
		aRequest.addProperty("personId", 0);
		aRequest.addProperty("conferenceId", "2763");
		aRequest.addProperty("DeviceType", "Android");

		SoapSerializationEnvelope aSoapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		aSoapEnvelope.dotNet = true;
		aSoapEnvelope.setOutputSoapObject(aRequest);

		 HttpTransportSE aTransport = new HttpTransportSE("http://appservices.vendor.example/DemoService.asmx?wsdl");
		 aTransport.call("http://tempuri.org/" + METHOD_NAME, aSoapEnvelope);
		 SoapObject soapResponse = (SoapObject) aSoapEnvelope.bodyIn;
		 // Cleared after the call returns, so a retry does not duplicate menu rows.
		 menus.clear();
		 SoapObject soapResult = (SoapObject) soapResponse
		 .getProperty("GetMobileAppSettingsResult");
		 SoapObject dataTable = (SoapObject) soapResult.getProperty(1);
		 SoapObject dataSet = (SoapObject) dataTable.getProperty("NewDataSet");
		
		 for (int i = 0; i < dataSet.getPropertyCount(); i++) {
		 SoapObject menuItem = (SoapObject)dataSet.getProperty(i);
		 // Rows whose first attribute text does not contain "MenuTabs" are skipped entirely.
		 if (menuItem.getAttribute(0).toString().contains("MenuTabs"))
		 {
			 ContentValues cValue = new ContentValues();
			 // These keys are what addMenuItems receives for each menu row.
			 cValue.put("menuID", menuItem.getPrimitivePropertySafelyAsString("MenuId"));
			 cValue.put("menuTitle", menuItem.getPrimitivePropertySafelyAsString("Title"));
			 cValue.put("menuDpTitle", menuItem.getPrimitivePropertySafelyAsString("DisplayTitle"));
			 cValue.put("menuDpOrder", menuItem.getPrimitivePropertySafelyAsString("DisplayOrder"));
			 cValue.put("menuIconUrl", menuItem.getPrimitivePropertySafelyAsString("IconURL"));
			 iconUrls.add(menuItem.getPrimitivePropertySafelyAsString("IconURL"));
			 menus.add(cValue);
		 }
		 }
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			// An empty or failed response leaves the existing stored menu untouched instead of
			// clearing it.
			if (menus.size() > 0) {
				// Now need to write to the local database the extracted menus
				DatabaseHandler dbHandler = new DatabaseHandler(context, null);
				dbHandler.deleteAllMenuItems();
				dbHandler.addMenuItems(menus);
			}
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
			// Now need to start downloading the special images for the menu
			// items
			if (iconUrls != null && iconUrls.size() > 0 && NetworkCheck.CheckNetwork(context)) {
				Intent serviceIntent = new Intent(context, DownloadMenuIconsService.class);
				serviceIntent.putStringArrayListExtra("IMAGESLIST", iconUrls);
				context.startService(serviceIntent);
			}  
			if(listener != null)
			{
				// The listener is told of completion with null, whether or not the fetch worked.
				listener.onComplete(null);
			}
			
			} catch (Exception e) {
			// Failures after the fetch are logged, and the dialog is closed if it is still
			// showing.
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
			e.printStackTrace();
		}
	}
}
