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
				String email = emailText.getText().toString().trim();
				String password = passwordText.getText().toString();
				if (email.length() == 0 || password.length() == 0) {
					Utils.showToast(AlriraMain.this, getString(R.string.login_empty));
				} else if (NetworkCheck.CheckNetwork(AlriraMain.this)) {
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
		handler.deleteLoginUserData();
		handler.addToLoginTable(user);
		UservaluesModel.setLoginUserValues(user);
		// The scanner screens find the last signed-in person here.
		getSharedPreferences("myAppPrefs", MODE_PRIVATE).edit().putString("lastLoginPersonId", user.getUserId()).commit();
		startActivity(new Intent(AlriraMain.this, HomeScreen.class));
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
			for (int attempt = 1; attempt <= 4; attempt++) {
				try {
					timeOut = false;
					callAuthenticateUser();
					break;
				} catch (SocketException e) {
					timeOut = true;
				} catch (SocketTimeoutException e) {
					timeOut = true;
					break;
				} catch (Exception e) {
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
			request.addProperty("conferenceId", "2763");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE("http://appservices.vendor.example/DemoService.asmx?wsdl");
			transport.call("http://tempuri.org/" + METHOD_NAME, envelope);

			SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(METHOD_NAME + "Result");
			SoapObject dataSet = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
			SoapObject row = (SoapObject) dataSet.getProperty(0);

			user = new LoginUserValues();
			user.setUserId(row.getPrimitivePropertySafelyAsString("PKPersonId"));
			user.setUserName(row.getPrimitivePropertySafelyAsString("PersonName"));
			user.setName(row.getPrimitivePropertySafelyAsString("FirstName"));
			user.setEmail(row.getPrimitivePropertySafelyAsString("Email"));
			user.setPhone(row.getPrimitivePropertySafelyAsString("Phone"));
			user.setUserRole(row.getPrimitivePropertySafelyAsString("UserRole"));
			user.setFkConferenceId(row.getPrimitivePropertySafelyAsString("FkConferenceId"));
			user.setConferenceName(row.getPrimitivePropertySafelyAsString("ConferenceName"));
			user.setParticipationName(row.getPrimitivePropertySafelyAsString("ParticipationName"));
			user.setPkParticipationId(row.getPrimitivePropertySafelyAsString("PKParticipationId"));
			user.setFkCompanyId(row.getPrimitivePropertySafelyAsString("FKCompanyId"));
			user.setCompanyName(row.getPrimitivePropertySafelyAsString("CompanyName"));
			user.setJobTitle(row.getPrimitivePropertySafelyAsString("JobTitle"));
			user.setUserImageUrl(row.getPrimitivePropertySafelyAsString("PhotoGuid"));
			user.setLoginCount(row.getPrimitivePropertySafelyAsString("LoginCount"));
			user.setConfCount(row.getPrimitivePropertySafelyAsString("ConfCount"));
			user.setStartDate(row.getPrimitivePropertySafelyAsString("StartDate"));
			user.setEndDate(row.getPrimitivePropertySafelyAsString("EndDate"));
			user.setInterest(row.getPrimitivePropertySafelyAsString("Interest"));
			user.setCanRequestMeeting(row.getPrimitivePropertySafelyAsString("CanRequestMeeting"));
			user.setEnableInternalMessaging(row.getPrimitivePropertySafelyAsString("EnableInternalMessaging"));
			user.setSponsorRoom(row.getPrimitivePropertySafelyAsString("SponsorRoom"));
			user.setNon_SponsorRoom(row.getPrimitivePropertySafelyAsString("Non_SponsorRoom"));
			user.setPrivateRoom(row.getPrimitivePropertySafelyAsString("PrivateRoom"));
			user.setSemi_PrivateRoom(row.getPrimitivePropertySafelyAsString("Semi_PrivateRoom"));
			user.setTables(row.getPrimitivePropertySafelyAsString("Tables"));
			user.setMeetingPoint(row.getPrimitivePropertySafelyAsString("MeetingPoint"));
			user.setMeetingStartDate(row.getPrimitivePropertySafelyAsString("MeetingStartDate"));
			user.setPersonWebsite(row.getPrimitivePropertySafelyAsString("PersonWebsite"));
			user.setConfWebsite(row.getPrimitivePropertySafelyAsString("ConfWebsite"));
			user.setFloorPlanUrl(row.getPrimitivePropertySafelyAsString("FloorPlanUrl"));
			user.setAllowAfterHours(row.getPrimitivePropertySafelyAsString("AllowAfterHours"));
			user.setAllowCustomDuration(row.getPrimitivePropertySafelyAsString("AllowCustomDuration"));
			user.setShowCommunityBoard(row.getPrimitivePropertySafelyAsString("ShowCommunityBoard"));
			user.setShowMeetings(row.getPrimitivePropertySafelyAsString("ShowMeetings"));
			user.setShowMessages(row.getPrimitivePropertySafelyAsString("ShowMessages"));
			user.setShowProfiles(row.getPrimitivePropertySafelyAsString("ShowProfiles"));
			user.setShowProspects(row.getPrimitivePropertySafelyAsString("ShowProspects"));
			user.setShowRecentActivity(row.getPrimitivePropertySafelyAsString("ShowRecentActivity"));
			user.setShowSearch(row.getPrimitivePropertySafelyAsString("ShowSearch"));
			user.setIsResearchDataAvailable(row.getPrimitivePropertySafelyAsString("IsResearchDataAvailable"));
			user.setIsGISBrowserAvailable(row.getPrimitivePropertySafelyAsString("IsGISBrowserAvailable"));
			user.setLastLoginDate(row.getPrimitivePropertySafelyAsString("LastLoginDate"));
			user.setIsCommunity(row.getPrimitivePropertySafelyAsString("IsCommunity"));
			user.setConfEmail(row.getPrimitivePropertySafelyAsString("ConfEmail"));
			user.setIsLicensingCenterAvailable(row.getPrimitivePropertySafelyAsString("IsLicensingCenterAvailable"));
			user.setIsTravelPlanAvailable(row.getPrimitivePropertySafelyAsString("IsTravelPlanAvailable"));
			user.setFkClientId(row.getPrimitivePropertySafelyAsString("FKClientId"));
			user.setIsSurveysAvailable(row.getPrimitivePropertySafelyAsString("IsSurveysAvailable"));
			user.setSuggestedLocation(row.getPrimitivePropertySafelyAsString("SuggestedLocation"));
			user.setIsModeratedGroup(row.getPrimitivePropertySafelyAsString("IsModeratedGroup"));
			user.setIsTestimonialsAvailable(row.getPrimitivePropertySafelyAsString("IsTestimonialsAvailable"));
			user.setIsDinnersAvailable(row.getPrimitivePropertySafelyAsString("IsDinnersAvailable"));
			user.setMeetingModule(row.getPrimitivePropertySafelyAsString("MeetingModule"));
			user.setServerDateTime(row.getPrimitivePropertySafelyAsString("ServerDateTime"));
			user.setCanSendMessage(row.getPrimitivePropertySafelyAsString("CanSendMessage"));
			user.setCanDisplayCounts(row.getPrimitivePropertySafelyAsString("CanDisplayCounts"));
			user.setConfLogo(row.getPrimitivePropertySafelyAsString("ConfLogo"));
			user.setIsLivecommentsApproved(row.getPrimitivePropertySafelyAsString("IsLivecommentsApproved"));
			user.setIsSplashAvailable(row.getPrimitivePropertySafelyAsString("IsSplashAvailable"));
			user.setTimeZone(row.getPrimitivePropertySafelyAsString("TimeZone"));
			user.setDashLogo(row.getPrimitivePropertySafelyAsString("DashLogo"));
			user.setCanUploadDocument(Boolean.parseBoolean(row.getPrimitivePropertySafelyAsString("CanUploadDocument")));
			user.setCanUploadVideo(Boolean.parseBoolean(row.getPrimitivePropertySafelyAsString("CanUploadVideo")));
			user.setIsUserAgreed(Boolean.parseBoolean(row.getPrimitivePropertySafelyAsString("IsUserAgreed")));
			user.setIsUserInterestsUpdated(Boolean.parseBoolean(row.getPrimitivePropertySafelyAsString("IsUserInterestsUpdated")));
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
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
