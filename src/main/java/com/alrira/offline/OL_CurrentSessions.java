/*
 * Lists the sessions in the static agendas list under the static title, grouped by start hour. The
 * adapter's constructor walks all sessions once to flag the first session of each hour. getView
 * then uses those flags to show a header, and the next row's flag to add a bottom gap. Tapping a
 * row passes the session to OL_AgendaDetails through static fields, and back goes to
 * OL_AgendaOptions.
 */
package com.alrira.offline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.offline.bo.OL_Session;

import java.util.ArrayList;

import alrira.com.insideetfs.R;

public class OL_CurrentSessions extends BaseActivity {

	private ListView lv;
	/**
	 * Both must be set by the caller before this activity starts; the adapter reads agendas in its
	 * constructor and on every getView.
	 */
	static ArrayList<OL_Session> agendas;
	static String title;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.profiles);
			((TextView) findViewById(R.id.jujamatitle)).setText(title);

			ImageView back = (ImageView) findViewById(R.id.backButton);
			back.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			lv = (ListView) findViewById(android.R.id.list);
			// If any start time lacks the space-separated AM/PM part, the adapter constructor
			// throws, the catch below only prints it, and the list gets no adapter.
			lv.setAdapter(new Viewadapter(this));
			findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public class Viewadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Kept in the same order as agendas: 1 means the row shows an hour header, 0 means it
		 * continues the previous row's hour.
		 */
		ArrayList<Integer> mSeparator = new ArrayList<Integer>();
		ViewHolder holder;
		String separatorValue = "";

		public Viewadapter(final Context context) {
			mInflater = LayoutInflater.from(context);
			// mark the first session of each start hour so it gets a separator header
			for (int i = 0; i < agendas.size(); i++) {
				String startTime = "";
				if (agendas.get(i).getTime().contains("-"))
					startTime = agendas.get(i).getTime().split("-")[0]
							.trim();
				else
					startTime = agendas.get(i).getTime().trim();
				// Taking "9:00 AM - 10:00 AM" as an example: startTime is "9:00 AM", amPm is "AM",
				// hour is "9", and the key is "9 AM". The start time must contain a space before
				// the AM/PM part.
				String amPm = startTime.split(" ")[1].trim();
				String hour = startTime.split(":")[0].trim();
				// Times "9:00 AM - 9:30 AM", "9:30 AM - 10:00 AM" and "10:00 AM - 11:00 AM" give
				// the keys "9 AM", "9 AM" and "10 AM", so the flags are 1, 0, 1.
				if (separatorValue.equals(hour + " " + amPm)) {
					separatorValue = hour + " " + amPm;
					mSeparator.add(new Integer(0));
				} else {
					separatorValue = hour + " " + amPm;
					mSeparator.add(new Integer(1));
				}
			}
		}

		public int getCount() {
			return agendas.size();
		}

		/**
		 * Returns the position, not the session; the click handler reads the session from agendas
		 * itself.
		 */
		public Object getItem(final int position) {
			return position;
		}

		public long getItemId(final int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.agendaevents, null);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.agendaname);
				holder.text.setTextColor(getResources().getColor(R.color.black));
				holder.time = (TextView) view.findViewById(R.id.starttime);
				holder.number = (TextView) view.findViewById(R.id.listname);
				holder.type = (TextView) view.findViewById(R.id.listcount);
				holder.type.setTextColor(getResources().getColor(R.color.black));
				holder.type.setVisibility(View.GONE);
				holder.separator = (TextView) view.findViewById(R.id.separator);
				holder.separatorLayout = (RelativeLayout) view
						.findViewById(R.id.separatorLayout);
				holder.trackname = (TextView) view.findViewById(R.id.trackname);
				holder.trackname.setVisibility(View.GONE);
				holder.track_color_layout = (LinearLayout) view
						.findViewById(R.id.track_color_layout);
				view.findViewById(R.id.arrowicon).setVisibility(View.VISIBLE);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				final OL_Session session = agendas.get(position);
				holder.text.setText(session.getTitle());
				// A range such as "9:00 AM - 10:00 AM" is shown over three lines as "9:00 AM", "-"
				// and "10:00 AM".
				if (!session.getTime().equals("")) {
					if (session.getTime().contains("-")) {
						holder.time.setText(session.getTime()
								.split("-")[0].trim()
								+ "\n - \n"
								+ session.getTime().split("-")[1]
										.trim());
					} else {
						holder.time.setText(session.getTime().trim());
					}
				} else
					holder.time.setText("");
				holder.number.setTextColor(getResources()
						.getColor(R.color.black));
				if (!session.getLocation().equals(""))
					holder.number.setText("" + session.getLocation());
				else
					holder.number.setText("");
				// Repeats the constructor's parsing to rebuild the same hour key as the header
				// text.
				String startTime = "";
				if (session.getTime().contains("-"))
					startTime = session.getTime().split("-")[0].trim();
				else
					startTime = session.getTime().trim();
				String amPm = startTime.split(" ")[1].trim();
				String hour = startTime.split(":")[0].trim();

				if (mSeparator.get(position) == 0) {
					holder.separatorLayout.setVisibility(View.GONE);
				} else {
					holder.separator.setText(hour + " " + amPm);
					holder.separatorLayout.setVisibility(View.VISIBLE);
				}

				// The details screen reads comingFrom and session as statics, so both are set
				// before the start.
				view.setOnClickListener(new View.OnClickListener() {

					public void onClick(final View v) {
						OL_AgendaDetails.comingFrom = "currentsessions";
						OL_AgendaDetails.session = agendas.get(position);
						final Intent intent = new Intent(OL_CurrentSessions.this,
								OL_AgendaDetails.class);
						startActivity(intent);
					}
				});
				// The color code is a comma-separated list, and each code becomes one strip of
				// track_color_width; an empty value or "#FFFFFF" gets one strip in the default
				// track color instead.
				if (session.getColorCode().trim().length() > 0
						&& !session.getColorCode().equalsIgnoreCase("#FFFFFF")) {
					String[] colorCodes = session.getColorCode().split(",");
					// Recycled rows still hold the previous session's strips, so they are cleared
					// before new ones are added.
					holder.track_color_layout.removeAllViews();
					for (int i = 0; i < colorCodes.length; i++) {
						View subColorLayout = new View(OL_CurrentSessions.this);
						subColorLayout.setLayoutParams(new ViewGroup.LayoutParams(
								getResources().getDimensionPixelSize(
										R.dimen.track_color_width),
								ViewGroup.LayoutParams.MATCH_PARENT));
						subColorLayout.setBackgroundColor(Color
								.parseColor(colorCodes[i].trim()));
						holder.track_color_layout.addView(subColorLayout);
					}
				} else {
					holder.track_color_layout.removeAllViews();
					View subColorLayout = new View(OL_CurrentSessions.this);
					subColorLayout.setLayoutParams(new ViewGroup.LayoutParams(
							getResources().getDimensionPixelSize(
									R.dimen.track_color_width),
							ViewGroup.LayoutParams.MATCH_PARENT));
					subColorLayout.setBackgroundColor(getResources().getColor(
							R.color.track_color_default));
					holder.track_color_layout.addView(subColorLayout);
				}

				// A gap of divider_height is added only when the next row has no header, and the
				// padding is reset otherwise because a recycled row may carry the old value; the
				// size check keeps the last row from reading past the list.
				if (mSeparator.size() > position + 1
						&& mSeparator.get(position + 1) == 0) {
					view.findViewById(R.id.layout1).setPadding(
							0,
							0,
							0,
							getResources().getDimensionPixelSize(
									R.dimen.divider_height));
				} else {
					view.findViewById(R.id.layout1).setPadding(0, 0, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			TextView text, type, number, time, separator, trackname;
			ImageView icon;
			RelativeLayout separatorLayout;
			LinearLayout track_color_layout;
		}
	}

	/**
	 * Opens OL_AgendaOptions without finishing this activity or calling super.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(OL_CurrentSessions.this,
				OL_AgendaOptions.class));
	}
}
