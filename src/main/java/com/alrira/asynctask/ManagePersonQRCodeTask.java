/*
 * Sends one change to the person's stored codes off the UI thread and hands back the reply.
 * doInBackground fills every request field from the constructor whatever the action, sends
 * ManagePersonQRCode and turns the response into text. onPostExecute passes that text to the
 * listener when one is set. The person id is read from the app's shared preferences on the
 * background thread.
 */
package com.alrira.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.bo.LoginUserValues;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Changes the scanned codes of the last signed-in person through the people service's
 * ManagePersonQRCode: "INSERT" saves a code (its JSON value under a title) or, with an empty value,
 * the codes of the comma-separated API ids; "UPDATE" sets the note of the code id; "DELETE" removes
 * it. The listener gets the service's reply as text ("anyType{}" when it is empty), or "" when the
 * call failed.
 */
public class ManagePersonQRCodeTask extends AsyncTask<Void, Void, String> {

	private static final String URL = "https://mservices.example/Peopleservice.asmx?wsdl";
	private static final String METHOD_NAME = "ManagePersonQRCode";

	private final Activity context;
	private final String qrCodeValue, action, title, id, note, apiIds;
	private final AsyncDoneListener listener;

	public ManagePersonQRCodeTask(Activity context, String qrCodeValue, String action, String title, String id,
			String note, String apiIds, AsyncDoneListener listener) {
		this.context = context;
		this.qrCodeValue = qrCodeValue;
		this.action = action;
		this.title = title;
		this.id = id;
		this.note = note;
		this.apiIds = apiIds;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// The offline scanner sends its codes with only a stored login (AlriraMain keeps the
			// last signed-in person), so the person comes from there; the conference is the
			// signed-in user's, else the app's own.
			LoginUserValues user = UservaluesModel.getLoginUserValues();
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			request.addProperty("conferenceId", user != null ? user.getFkConferenceId() : "2763");
			// A missing stored id is sent as an empty string rather than stopping the call.
			request.addProperty("personId", context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE)
					.getString("lastLoginPersonId", ""));
			request.addProperty("action", action);
			// Every field is sent for every action, including those left null or empty by the
			// caller.
			request.addProperty("id", id);
			request.addProperty("title", title);
			request.addProperty("qrCodeValue", qrCodeValue);
			request.addProperty("note", note);
			request.addProperty("apiIds", apiIds);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			new HttpTransportSE(URL).call("http://tempuri.org/" + METHOD_NAME, envelope);
			// String.valueOf maps a null response to "null"; a SOAP fault or transport error is
			// caught below instead.
			return String.valueOf(envelope.getResponse());
		} catch (Exception e) {
			e.printStackTrace();
			// The empty string lets the listener tell a failed call apart from any non-empty
			// reply.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null)
			listener.onComplete(result);
	}
}
