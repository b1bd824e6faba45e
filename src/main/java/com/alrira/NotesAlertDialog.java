/*
 * Shows a full-screen dialog for writing one note about targetId and sends it to the ManageNotes
 * SOAP service from a background task. A note id of "0" or blank puts the dialog in add mode with
 * an empty field. Any other id pre-fills the given message and updates that note. The task sends
 * both ids as integers, with the signed-in user's id and conference id, the trimmed text and
 * statusType. It then shows the server's reply as a toast and records a NotesAdded or NotesUpdated
 * event.
 */
package com.alrira;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NotesAlertDialog {

	private static final String SOAP_ACTION = "http://tempuri.org/ManageNotes";
	private static final String METHOD_NAME = "ManageNotes";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://mservices.notes-host.example/NotesService.asmx?wsdl";
	/**
	 * targetId must hold an integer, since every request passes it through Integer.parseInt.
	 * targetId and statusType stay the same for every note sent from one instance.
	 */
	private String targetId, statusType, returnString;
	private Context context;
	
	public NotesAlertDialog(Context context,
			String targetId, String statusType) {
		this.targetId = targetId;		
		this.statusType = statusType;
		this.context=context;
	}
	
	/**
	 * noteId must not be null, because it is trimmed before the mode check. message is shown only
	 * in update mode.
	 */
	String showAlertForAddNotes(final String noteId,final String message){
		final Dialog dialog=new Dialog(context,R.style.full_screen_dialog);
		dialog.setContentView(R.layout.updatepopdialog);
		TextView view=(TextView) dialog.findViewById(R.id.jujamatitle);
		view.setText("Add Note");
		TextView notetext=(TextView) dialog.findViewById(R.id.notehint);
		notetext.setText(R.string.notes_personal_use_text_general);
		final EditText notesText=(EditText) dialog.findViewById(R.id.descriptionedit);
		notesText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		InputMethodManager inputMgr = (InputMethodManager)
		     context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(notesText, 0);
		
		Button update=(Button) dialog.findViewById(R.id.update);
		if(noteId.trim().equals("0")||noteId.trim().equals("")){
		notesText.setText("");
		notesText.setHint("Enter note.");
		update.setText("Add");
		}else{update.setText("Update");notesText.setText(message);}
		
		update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// In add mode the task always gets "0", so a blank noteId still reaches the
				// service as a parseable number and is tracked as NotesAdded.
				if(!(noteId.trim().equals("0")||noteId.trim().equals(""))){
					// Text that is only whitespace shows a toast and leaves the dialog open.
					// Otherwise the keyboard is hidden and the dialog closes, whether the task
					// started or the offline toast was shown.
					if(notesText.getText().toString().trim().length()>0){
						((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
						   .hideSoftInputFromWindow(notesText.getWindowToken(), 0);
						if (NetworkCheck.CheckNetwork(context)) {
							new AddorUpdateNoteByTypeTask(noteId,notesText.getText().toString().trim()).execute();
						} else {
							Utils.showToast(context, R.string.networkmessage);
						}
						dialog.dismiss();
					}
					else{
						Utils.showToast(context, "Add text to update.");
					}
					
				}else{
					if(notesText.getText().toString().trim().length()>0){
						
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
										
										if (NetworkCheck.CheckNetwork(context)) {
											new AddorUpdateNoteByTypeTask("0",notesText.getText().toString().trim()).execute();
										} else {
											Utils.showToast(context, R.string.networkmessage);
										}
										
						dialog.dismiss();
									}else{
							Utils.showToast(context, "Enter note to add.");
						}
				}
			}
		});
		
		
		// Home and cancel both hide the keyboard and close the dialog without sending anything.
		final ImageView homeButton=(ImageView) dialog.findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
			dialog.dismiss();
			}
		});
		
		final Button cancel=(Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));

		WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();  // retrieves an attributes object that describes this window's layout parameters
		dialog.getWindow().setAttributes(wlmp);

		// Stretching the window to fill its parent in both directions makes the dialog cover the
		// screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		dialog.show();
		return returnString;
		
	}

	/**
	 * Makes one ManageNotes call behind a progress dialog, then shows the server reply and records
	 * the add or update; when no reply came, it says the network is slow and records nothing.
	 */
	private class AddorUpdateNoteByTypeTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, so it stays up for the whole
		 * network call.
		 */
		ProgressDialog dlg;
		/**
		 * strRes starts empty and stays so when every attempt fails.
		 */
		String noteId, notetext,strRes="";
		
		public AddorUpdateNoteByTypeTask(String noteid,String notetext) {
			this.noteId = noteid;
			this.notetext=notetext;
		}

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(context);
			dlg.setMessage("Please wait....");
			dlg.show();
			// Runs after show(), when the progress dialog's content view exists and can be looked
			// up.
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		}

		@Override
		protected Void doInBackground(Void... params) {

			// retries the call up to four times on socket errors
			try {
				// Only a SocketException moves on to the next attempt. Any other exception is
				// printed and ends the attempts, leaving strRes empty.
				manageNotes();
			} catch (SocketException e) {
				try {
					manageNotes();
				} catch (SocketException e1) {

					try {
						manageNotes();
					} catch (SocketException e2) {
						try {
							manageNotes();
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

		/**
		 * Builds a SOAP 1.1 request and stores the reply's text in strRes only when the call
		 * returns. It needs a signed-in user. A non-numeric note or target id throws
		 * NumberFormatException, which doInBackground prints without retrying.
		 */
		void manageNotes() throws Exception {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("noteID",Integer.parseInt(noteId));
			request.addProperty("targetID",Integer.parseInt(targetId));
			request.addProperty("personId",
					UservaluesModel.getLoginUserValues().getUserId());
			request.addProperty("conferenceId",
					UservaluesModel.getLoginUserValues().getFkConferenceId());
			request.addProperty("note", notetext);
			
			request.addProperty("type", statusType);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request in the style that .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			strRes = envelope.getResponse().toString();
		
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			// An empty strRes means no call succeeded, so a slow-network toast is shown and no
			// tracking event is recorded.
			if (strRes.length() == 0) {
				Utils.showToast(context, R.string.networkSlowMessage);
				return;
			}
			Utils.showToast(context, strRes);
			// Tracks by the id the task was given: "0" counts as an added note and any other id as
			// an update.
			if (noteId.equals("0")) {
				new TrackDetails(
						context,
						"NotesAdded");
			} else {
				new TrackDetails(
						context,
						"NotesUpdated");
			}
		}

		
	}
	
	

}
