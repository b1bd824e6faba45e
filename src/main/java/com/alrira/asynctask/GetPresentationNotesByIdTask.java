/*
 * Fetches the user's note on a presentation and shows it for editing in an alert dialog.
 * doInBackground first resets the shared static fields to a new, empty note, then overwrites them
 * from the first returned row if there is one. onPostExecute always opens the dialog, whose text
 * watcher copies every edit into noteMsg. It calls the listener only when the load failed.
 */
package com.alrira.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Reads the signed-in user's note on a presentation (GetPresentationNotesById) and opens it for note
 * taking. While the note is open, isTakingNotes is true, noteMsg follows the text and noteId is the note's
 * id ("0" for a new note): the viewer saves it through ManageNotesTask when it stops.
 */
public class GetPresentationNotesByIdTask extends AsyncTask<Void, Void, String> {

	private static final String URL = "https://mservices.notes-host.example/NotesService.asmx?wsdl";
	private static final String SOAP_ACTION = "http://tempuri.org/GetPresentationNotesById";

	/**
	 * Static, so they hold one note at a time, and a second task overwrites them.
	 */
	public static boolean isTakingNotes;
	public static String noteMsg;
	public static String noteId;

	private final Activity context;
	private final String presentationId;
	private final AsyncDoneListener listener;

	public GetPresentationNotesByIdTask(Activity context, String presentationId, AsyncDoneListener listener) {
		this.context = context;
		this.presentationId = presentationId;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Reset before the call so that a missing note or a failed load leaves a blank new note,
		// not the previous note's id and text.
		noteId = "0";
		noteMsg = "";
		try {
			SoapObject request = new SoapObject("http://tempuri.org/", "GetPresentationNotesById");
			request.addProperty("presentationId", presentationId);
			// Any exception while reading the login values or calling the service ends in the
			// catch and is reported as a failed load.
			request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
			request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			new HttpTransportSE(URL).call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty("GetPresentationNotesByIdResult");
			SoapObject dataSet = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
			SoapObject note = (SoapObject) dataSet.getProperty(0);
			noteId = note.getPrimitivePropertySafelyAsString("NoteId");
			noteMsg = note.getPrimitivePropertySafelyAsString("Note");
			// An empty string means success; only a non-empty result reaches the listener.
			return "";
		} catch (Exception e) {
			// No note yet comes as a result without a NewDataSet.
			return e.toString().contains("illegal property: NewDataSet") ? "" : "Unable to load the notes.";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog opens even after a failed load, showing the blank text left by the reset.
		final EditText text = new EditText(context);
		text.setText(noteMsg);
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke updates noteMsg at once, so the OK button needs no handler and
				// only closes the dialog.
				noteMsg = s.toString();
			}
		});
		isTakingNotes = true;
		new AlertDialog.Builder(context).setTitle("Notes").setView(text)
				.setPositiveButton(android.R.string.ok, null).show();
		if (result.length() > 0)
			listener.onComplete(result);
	}
}
