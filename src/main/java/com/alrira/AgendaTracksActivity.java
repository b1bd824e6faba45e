/*
 * Shows the agenda tracks of the logged-in user's conference, fetched from a SOAP web service.
 * onCreate starts GetAgendaTracksByConferenceIdTask only when the network is up, and the task
 * fills mTracks in the background behind a blocking progress dialog. When the task finishes, it
 * either reveals the no-data layout or attaches Viewadapter, which reads mTracks. Tapping a row
 * writes the selection into static fields of OL_Agenda before opening it, and back always leads to
 * OL_AgendaOptions.
 */
package com.alrira;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.bo.Track_BO;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.OL_Agenda;
import com.alrira.offline.OL_AgendaOptions;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AgendaTracksActivity extends BaseActivity {
	/**
	 * Serves as the SOAP operation name, as the suffix of the SOAPAction, and as the prefix of the
	 * "…Result" property read from the response.
	 */
	private static final String METHOD_NAME = "GetAgendaTracksByConferenceId";
	private ListView lv;
	/**
	 * Filled only by the background task; the adapter that reads it is attached only after the
	 * task completes, so the list never binds to a half-filled list.
	 */
	private ArrayList<Track_BO> mTracks = new ArrayList<Track_BO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.profiles);
			// When Utils supplies a display name for the Agenda tab, it heads the title; for
			// example a name of "Sessions" gives "Sessions by Track".
			if (Utils.getTabDPNameByTitle("Agenda") != null)
				((TextView) findViewById(R.id.jujamatitle)).setText(Utils.getTabDPNameByTitle("Agenda") + " by Track");
			else
				((TextView) findViewById(R.id.jujamatitle)).setText("Agenda by Track");
			ImageView back = (ImageView) findViewById(R.id.add_notes);
			back.setBackgroundResource(R.drawable.back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			lv = (ListView) findViewById(android.R.id.list);
			// Offline, the task never runs, so neither the list nor the no-data layout appears;
			// only the alert is shown.
			if (NetworkCheck.CheckNetwork(this)) {
				new GetAgendaTracksByConferenceIdTask().execute();
			} else
				Utils.showNetworkOfFAlert(AgendaTracksActivity.this);

			ImageView homeButton = (ImageView) findViewById(R.id.backButton);
			homeButton.setBackgroundResource(R.drawable.home);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(AgendaTracksActivity.this, HomeScreen.class));
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class Viewadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewHolder holder;

		public Viewadapter() {
			mInflater = LayoutInflater.from(AgendaTracksActivity.this);
		}

		public int getCount() {
			return mTracks.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each recycled row reuses its ViewHolder; the icon is hidden once at inflation, and a
		 * recycled row keeps it hidden.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listrow, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.listname);
				convertView.findViewById(R.id.listicon).setVisibility(View.GONE);
				holder.text.setTypeface(StaticData.typeface_bold);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			try {
				holder.text.setText(mTracks.get(position).getName());
				// The listener is set again on every bind, so a recycled row opens the track at
				// its current position rather than the one it first showed.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// As OL_AgendaTracks does: the track's name and the other statics reset, so
						// earlier selections do not carry over; the selection is passed through
						// these statics, not through the Intent.
						OL_Agenda.comingFrom = "tracks";
						OL_Agenda.trackName = mTracks.get(position).getName();
						OL_Agenda.selectedOption = 0;
						OL_Agenda.agendaClickedPosition = 0;
						OL_Agenda.selectedTabPosition = -1;
						startActivity(new Intent(AgendaTracksActivity.this, OL_Agenda.class));
					}
				});

			} catch (
					Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Goes explicitly to OL_AgendaOptions and finishes, instead of returning to whatever is under
	 * this screen.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(AgendaTracksActivity.this, OL_AgendaOptions.class));
		// finish removes this screen from the back stack, so it does not stay behind
		// OL_AgendaOptions.
		finish();
	}

	private class GetAgendaTracksByConferenceIdTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(AgendaTracksActivity.this);
			dlg.setCanceledOnTouchOutside(false);
			// The dialog cannot be dismissed by the user, so the list can't be used until
			// onPostExecute dismisses it.
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Retry the request up to three more times on socket errors
			try {
				// Only a SocketException moves on to the next attempt; any other exception from an
				// attempt is printed and ends the chain, leaving whatever mTracks holds.
				getAgendaTracksByConferenceId();
			} catch (SocketException e) {
				try {
					getAgendaTracksByConferenceId();
				} catch (SocketException e1) {
					try {
						getAgendaTracksByConferenceId();
					} catch (SocketException e2) {
						try {
							getAgendaTracksByConferenceId();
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

		void getAgendaTracksByConferenceId() throws Exception {
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			request.addProperty("conferenceId", Integer.valueOf(UservaluesModel.getLoginUserValues().getFkConferenceId()));

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 encode the request the way .NET ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE("https://services.agenda.example/Agendaservice.asmx?wsdl");
			transport.call("http://tempuri.org/" + METHOD_NAME, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;

			// Clearing after the call succeeds means a retry after a partial parse starts from an
			// empty list instead of duplicating rows.
			mTracks.clear();
			SoapObject returnObj = (SoapObject) response.getProperty(METHOD_NAME + "Result");
			// The row data sits under NewDataSet inside the second child (index 1) of the result,
			// and each child of NewDataSet is one track row.
			SoapObject dataSet = (SoapObject) returnObj.getProperty(1);
			dataSet = (SoapObject) dataSet.getProperty("NewDataSet");
			for (int i = 0; i < dataSet.getPropertyCount(); i++) {
				SoapObject agendaTracks = (SoapObject) dataSet.getProperty(i);
				Track_BO track_bo = new Track_BO();
				track_bo.setId(agendaTracks.getPrimitivePropertySafelyAsString("Id"));
				track_bo.setName(agendaTracks.getPrimitivePropertySafelyAsString("Name"));
				mTracks.add(track_bo);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			// A failed request is caught in doInBackground, so it also ends here with zero tracks
			// and shows the no-data layout.
			if (mTracks.size() == 0)
				findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			else
				lv.setAdapter(new Viewadapter());
		}
	}
}
