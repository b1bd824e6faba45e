/*
 * Signs a user in against a SOAP web service. A tap on sign-in checks the fields and the network,
 * then runs AuthenticateUserTask, which shows a blocking progress dialog, calls the service off
 * the main thread and leaves its outcome in the task's user and timeOut fields. onPostExecute
 * reads those fields on the main thread and either reports slowness, reports a failed sign-in or
 * hands the user to signedIn. signedIn replaces the stored login, records the person id for other
 * screens and swaps this screen for HomeScreen.
 */
package com.alrira;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alrira.bo.LoginUserValues;
import com.alrira.db.DatabaseHandler;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import alrira.com.insideetfs.R;

/**
 * The sign-in screen: e-mail and password are checked by the AuthenticateUser service. A match
 * stores the user (LoginUserValues in the database and in UservaluesModel) and opens HomeScreen;
 * an empty field or a wrong password is said and the screen stays.
 */
public class AlriraMain extends BaseActivity {
	private EditText emailText, passwordText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alriramain);
		((TextView) findViewById(R.id.jujamatitle)).setText(R.string.login_title);

		emailText = (EditText) findViewById(R.id.loginEmail);
		passwordText = (EditText) findViewById(R.id.loginPassword);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.signinButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the e-mail is trimmed: spaces in the password are sent as typed, so a
				// password of spaces alone passes the empty check.
				String email = emailText.getText().toString().trim();
				String password = passwordText.getText().toString();
				if (email.length() == 0 || password.length() == 0) {
					Utils.showToast(AlriraMain.this, getString(R.string.login_empty));
				} else if (NetworkCheck.CheckNetwork(AlriraMain.this)) {
					// A new task is made per tap because an AsyncTask runs only once; its
					// undismissable dialog keeps a second tap from starting another.
					new AuthenticateUserTask(email, password).execute();
				} else {
					Utils.showNetworkOfFAlert(AlriraMain.this);
				}
			}
		});
	}

	/** Keeps the signed-in user and opens the home screen in place of this one. */
	private void signedIn(LoginUserValues user) {
		DatabaseHandler handler = new DatabaseHandler(AlriraMain.this, null);
		// Deleting first keeps the login table to the one signed-in user.
		handler.deleteLoginUserData();
		handler.addToLoginTable(user);
		UservaluesModel.setLoginUserValues(user);
		// The scanner screens find the last signed-in person here.
		getSharedPreferences("myAppPrefs", MODE_PRIVATE).edit().putString("lastLoginPersonId", user.getUserId()).commit();
		startActivity(new Intent(AlriraMain.this, HomeScreen.class));
		// Finishing here means back from HomeScreen does not return to the sign-in form.
		finish();
	}

	private class AuthenticateUserTask extends AsyncTask<Void, Void, Void> {
		private static final String METHOD_NAME = "AuthenticateUser";
		private final String email, password;
		private ProgressDialog progressDialog;
		private LoginUserValues user;
		private boolean timeOut;

		AuthenticateUserTask(String email, String password) {
			this.email = email;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(AlriraMain.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		// Up to four attempts while socket errors occur. A reply without rows (no NewDataSet)
		// means the e-mail and password do not match.
		@Override
		protected Void doInBackground(Void... params) {
			// Trace: three SocketExceptions then a success end with timeOut false and user set;
			// four SocketExceptions end the loop with timeOut still true.
			for (int attempt = 1; attempt <= 4; attempt++) {
				try {
					// Reset on each attempt, so a success after a SocketException is not reported
					// as slow.
					timeOut = false;
					callAuthenticateUser();
					break;
				} catch (SocketException e) {
					timeOut = true;
				} catch (SocketTimeoutException e) {
					timeOut = true;
					break;
				} catch (Exception e) {
					// The error text is the only test for a no-match reply: that message leaves
					// timeOut false and user null, which onPostExecute reports as a failed
					// sign-in; any other error counts as network trouble.
					timeOut = !e.toString().contains("illegal property: NewDataSet");
					if (timeOut) {
						e.printStackTrace();
					}
					break;
				}
			}
			return null;
		}

		void callAuthenticateUser() throws Exception {
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			request.addProperty("Email", email);
			request.addProperty("Password", password);
			// The conferenceId is a fixed value sent with every sign-in.
			request.addProperty("conferenceId", "2763");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE("http://appservices.vendor.example/DemoService.asmx?wsdl");
			transport.call("http://tempuri.org/" + METHOD_NAME, envelope);

			SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(METHOD_NAME + "Result");
			// The second child of the result carries NewDataSet; only its first row is read, so
			// further matching rows are ignored.
			SoapObject dataSet = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
			SoapObject row = (SoapObject) dataSet.getProperty(0);

			user = new LoginUserValues();
			// The Safely getters do not throw on a missing column, so a row lacking a field still
			// signs the user in.
			user.setUserId(row.getPrimitivePropertySafelyAsString("PKPersonId"));
			user.setUserName(row.getPrimitivePropertySafelyAsString("PersonName"));
			user.setName(row.getPrimitivePropertySafelyAsString("FirstName"));
			user.setEmail(row.getPrimitivePropertySafelyAsString("Email"));
			user.setFkConferenceId(row.getPrimitivePropertySafelyAsString("FkConferenceId"));
			user.setConferenceName(row.getPrimitivePropertySafelyAsString("ConferenceName"));
			user.setParticipationName(row.getPrimitivePropertySafelyAsString("ParticipationName"));
			user.setCompanyName(row.getPrimitivePropertySafelyAsString("CompanyName"));
			user.setJobTitle(row.getPrimitivePropertySafelyAsString("JobTitle"));
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// timeOut is tested first, so network trouble is never shown as a wrong password.
			if (timeOut) {
				Utils.showToast(AlriraMain.this, R.string.networkSlowMessage);
			} else if (user == null) {
				Utils.showToast(AlriraMain.this, getString(R.string.login_failed));
			} else {
				signedIn(user);
			}
		}
	}
}
