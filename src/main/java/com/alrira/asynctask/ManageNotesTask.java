/*
 * Sends one note change off the UI thread. The constructor normalises the ids, doInBackground
 * builds and sends the ManageNotes request, and onPostExecute passes the reply text on. Failures
 * are caught and become an empty string, so the listener never sees an exception.
 */
package com.alrira.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Adds (note id "0" or blank) or updates the signed-in user's note on a target through the notes
 * service's ManageNotes, and hands the service's reply to the listener, if any.
 */
public class ManageNotesTask extends AsyncTask<Void, Void, String> {

	private static final String URL = "https://mservices.notes-host.example/NotesService.asmx?wsdl";
	private static final String SOAP_ACTION = "http://tempuri.org/ManageNotes";

	private final String type, noteId, targetId, note;
	private final AsyncDoneListener listener;

	public ManageNotesTask(Activity context, String type, String noteId, String targetId, String note,
			boolean showProgress, AsyncDoneListener listener) {
		this.type = type;
		// A null or blank id becomes "0" and any other id is trimmed, so " 42 " becomes "42". This
		// keeps Integer.parseInt below from failing on blanks, but non-numeric text still throws
		// there and ends in the catch.
		this.noteId = noteId == null || noteId.trim().length() == 0 ? "0" : noteId.trim();
		this.targetId = targetId == null || targetId.trim().length() == 0 ? "0" : targetId.trim();
		this.note = note;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			SoapObject request = new SoapObject("http://tempuri.org/", "ManageNotes");
			request.addProperty("noteID", Integer.parseInt(noteId));
			request.addProperty("targetID", Integer.parseInt(targetId));
			request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
			request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
			request.addProperty("note", note);
			request.addProperty("type", type);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			new HttpTransportSE(URL).call(SOAP_ACTION, envelope);
			// String.valueOf turns a null response into the text "null", so the listener always
			// gets a non-null string.
			return String.valueOf(envelope.getResponse());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null)
			listener.onComplete(result);
	}
}
