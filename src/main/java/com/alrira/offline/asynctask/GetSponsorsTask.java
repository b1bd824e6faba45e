/*
 * Downloads the sponsor list for a fixed conference over SOAP, saves it to the local database and
 * queues the sponsor logos for a background download service. doInBackground fills the sponsors
 * and imageUrls lists through callGetSponsors, retrying on socket errors and recording failure in
 * timeOut. onPostExecute then reads those lists on the UI thread. Without a listener the task
 * continues the download chain with the abstracts or miscellaneous-data task; with one, it only
 * reports completion. A non-cancelable progress dialog spans the whole run.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.bo.Sponsor_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.DownloadGalleryImagesService;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetSponsorsTask extends AsyncTask<Void, Void, Void> {

	private static final String SOAP_ACTION = "http://tempuri.org/GetSponsors";
	private static final String METHOD_NAME = "GetSponsors";
	private ProgressDialog dlg;
	private Context ctx;
	/**
	 * Null when built by the one-argument constructor; that choice decides whether onPostExecute
	 * chains the next task or calls onComplete.
	 */
	private AsyncDoneListener listener;
	private ArrayList<Sponsor_BO> sponsors = new ArrayList<Sponsor_BO>();
	private int propertycount;
	private boolean timeOut = false;
	/**
	 * Full logo URLs collected during parsing and handed to the download service.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();

	public GetSponsorsTask(Context ctx) {
		super();
		this.ctx = ctx;
		this.listener = null;
	}

	public GetSponsorsTask(Context ctx, AsyncDoneListener listener) {
		super();
		this.ctx = ctx;
		this.listener = listener;

	}

	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(ctx);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Loading Sponsors....");
		dlg.show();

	}

	@Override
	protected Void doInBackground(Void... params) {

		// Makes up to four calls, repeating only on SocketException. A SocketTimeoutException or
		// any other error stops with timeOut true. The exception is an error mentioning
		// NewDataSet, which counts as success with whatever was parsed.
		try {
			timeOut = false;
			callGetSponsors();
		} catch (SocketException e) {
			try {
				timeOut = false;
				callGetSponsors();
			} catch (SocketException e1) {
				try {
					timeOut = false;
					callGetSponsors();
				} catch (SocketException e2) {
					try {
						timeOut = false;
						callGetSponsors();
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
			if (e.toString().contains("illegal property: NewDataSet")) {
				timeOut = false;
			}
			e.printStackTrace();
		}
		return null;
	}

	void callGetSponsors() throws Exception {

		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("ConferenceId", "2763");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				"http://appservices.example/DemoService.asmx?wsdl");
		androidHttpTransport.call(SOAP_ACTION, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		response = (SoapObject) response.getProperty(METHOD_NAME + "Result");
		// Row data sits under the result's second child, in its NewDataSet element.
		SoapObject schemadata = (SoapObject) response.getProperty(1);
		SoapObject returnObj = (SoapObject) schemadata.getProperty("NewDataSet");
		propertycount = returnObj.getPropertyCount();
		if (propertycount != 0) {
			for (int i = 0; i < returnObj.getPropertyCount(); i++) {
				SoapObject sponsorDetails = null;
				Sponsor_BO sponsor = new Sponsor_BO();
				// A failure on one row is only logged; the sponsor is still added below with
				// whichever fields were set before the error.
				try {
					sponsorDetails = (SoapObject) returnObj.getProperty(i);
					String Logo = sponsorDetails
							.getPrimitivePropertySafelyAsString("Logo");
					sponsor.setSpId(sponsorDetails
							.getPrimitivePropertySafelyAsString("ID"));
					sponsor.setcId(sponsorDetails
							.getPrimitivePropertySafelyAsString("CompanyId"));
					sponsor.setsName(sponsorDetails
							.getPrimitivePropertySafelyAsString("SponsorName"));
					sponsor.setDescription(sponsorDetails
							.getPrimitivePropertySafelyAsString("Description"));
					sponsor.setWebsite(sponsorDetails
							.getPrimitivePropertySafelyAsString("Website"));
					sponsor.setAddress(sponsorDetails
							.getPrimitivePropertySafelyAsString("Address"));
					// Keeps only the text after the last slash, e.g. "img/sp/logo1.png" becomes
					// "logo1.png". With no slash, lastIndexOf gives -1, so substring starts at 0
					// and the whole string is kept.
					sponsor.setLogo(Logo.substring(Logo.lastIndexOf("/") + 1));
					sponsor.setDisplayOrder(sponsorDetails
							.getPrimitivePropertySafelyAsString("DisplayOrder"));
					sponsor.setType(sponsorDetails
							.getPrimitivePropertySafelyAsString("Name"));

					// Add the sponsor logo to the image list for
					// downloading
					if (Logo.trim().length() > 0) {
						imageUrls.add(Logo);
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				sponsors.add(sponsor);
			}

		}

	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			if (timeOut) {
				dlg.dismiss();
				Utils.showToast(ctx, R.string.networkSlowMessage);
			} else {

				// download the sponsor logos in a background service
				if (imageUrls != null && imageUrls.size() > 0
						&& NetworkCheck.CheckNetwork(ctx)) {
					// The download starts only when there are logo URLs and the network check
					// passes. The flag is raised before the service starts. The service receives
					// the full URLs while the database keeps only the file names.
					StaticData.isSponsorImagesDownloading = true;
					Intent service = new Intent(ctx,
							DownloadGalleryImagesService.class);
					service.putStringArrayListExtra("sponsors/", imageUrls);
					ctx.startService(service);
				}

				DatabaseHandler dbh = new DatabaseHandler(ctx, null);
				// Existing sponsors are deleted before the insert so the table mirrors this
				// response; a response with no rows leaves it empty.
				dbh.deleteAllSponsors();
				dbh.addSponsors(sponsors);
				dbh.updateDataTableByName("Sponsors");
				dlg.dismiss();
				// Without a listener, the chain goes to GetAbstractsTask when an "Abstracts" menu
				// item exists, otherwise straight to GetMISCDataTask. With a listener,
				// onComplete("") is the only follow-up.
				if (listener == null) {
					if (dbh.isMenuItemExists("Abstracts")) {
						new GetAbstractsTask(ctx).execute();
					} else
						new GetMISCDataTask(ctx).execute();
				} else
					listener.onComplete("");
			}
		} catch (Exception e) {
			// A failure while storing closes the dialog but neither chains a next task nor
			// notifies the listener.
			e.printStackTrace();
			if (dlg.isShowing())
				dlg.dismiss();
		}

	}

}
