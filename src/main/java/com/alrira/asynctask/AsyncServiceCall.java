/*
 * Runs one SOAP round trip off the UI thread. onPreExecute may show a wait dialog the user cannot
 * dismiss, doInBackground sends the request and lets the transport fill the envelope field, and
 * onPostExecute closes the dialog and reports to the listener. The result string carries only the
 * outcome: null for success, or the error text. The reply itself travels in the shared envelope.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.listener.ServiceResponse;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import alrira.com.insideetfs.R;

/**
 * Sends one prepared SOAP request to a .NET service and hands the envelope with the reply to the
 * listener; when the call fails the listener gets the app's slow-network message instead.
 */
public class AsyncServiceCall extends AsyncTask<Void, Void, String> {

	private final Context context;
	private final boolean showProgress;
	private final SoapObject request;
	private final String soapAction, url;
	private final ServiceResponse listener;
	/**
	 * Kept as a field because the background step fills it and onPostExecute hands this same
	 * object to the listener.
	 */
	private final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	private ProgressDialog progressDialog;

	public AsyncServiceCall(Context context, boolean showProgress, SoapObject request, String soapAction, String url,
			ServiceResponse listener) {
		this.context = context;
		this.showProgress = showProgress;
		this.request = request;
		this.soapAction = soapAction;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			new HttpTransportSE(url).call(soapAction, envelope);
			// null marks success, and onPostExecute passes the envelope on only in that case.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return context.getString(R.string.networkSlowMessage);
		}
	}

	@Override
	protected void onPostExecute(String error) {
		// Null when showProgress was false.
		if (progressDialog != null)
			progressDialog.dismiss();
		listener.onCompleted(error == null ? envelope : null, error);
	}
}
