/*
 * Lists the agenda track names stored in the database and opens OL_Agenda for the one tapped.
 * Before startActivity, the click sets OL_Agenda's static fields: comingFrom is set to "tracks",
 * trackName to the tapped name, and option, position and tab are reset. A null or empty track list
 * shows the no-data layout instead of the list. Back reopens OL_AgendaOptions and home reopens
 * LaunchScreen, both with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.alrira.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.StaticData;
import com.alrira.db.DatabaseHandler;

import java.util.ArrayList;

import alrira.com.insideetfs.R;

public class OL_AgendaTracks extends BaseActivity{
	private ListView lv;
	/**
	 * Loaded once in onCreate. The adapter reads this field for its count and for the clicked
	 * name.
	 */
	private ArrayList<String> mTracks;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			MenudrawerSupport menudrawer = new MenudrawerSupport();
			menudrawer.intializeMenudrawer(this, R.layout.profiles);
			TextView heading = (TextView)findViewById(R.id.jujamatitle);
			heading.setText("Agenda By Track");
			ImageView back = (ImageView) findViewById(R.id.add_notes);
			back.setBackgroundResource(R.drawable.back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
			ImageView homeButtom = (ImageView)findViewById(R.id.backButton);
			homeButtom.setBackgroundResource(R.drawable.home);
			homeButtom.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(OL_AgendaTracks.this, LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
			findViewById(R.id.footer_profiles).setVisibility(View.GONE);
			lv = (ListView)findViewById(android.R.id.list);
			DatabaseHandler dbHandler = new DatabaseHandler(this, null);
			mTracks = dbHandler.getTrackList();
			// A null or empty list never gets an adapter, so getCount never runs against a null
			// list.
			if(mTracks!=null && mTracks.size()>0)
				lv.setAdapter(new Viewadapter(this));
			else {
				findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
				TextView tv = (TextView)findViewById(R.id.nodataTextView);
				tv.setText("There are no tracks found.");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed(){
		// Returns to the options screen with FLAG_ACTIVITY_CLEAR_TOP instead of finishing, so this
		// screen is cleared if the options screen is below it in the task.
		startActivity(new Intent(this, OL_AgendaOptions.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	class ViewHolder {
		TextView text,number;
		ImageView icon;
	}

	public class Viewadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder holder;

		public Viewadapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mTracks.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.listrow,null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.listname);
				holder.icon = (ImageView) convertView.findViewById(R.id.listicon);
				// The typeface and hidden icon are set only at inflation because they are the same
				// for every row, and recycled rows keep them.
				holder.text.setTypeface(StaticData.typeface_bold);
				holder.icon.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else {
				holder  = (ViewHolder) convertView.getTag();
			}
			try {
				holder.text.setText(mTracks.get(position));
				// The listener captures the final position, so a recycled view opens the track it
				// currently shows.
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						OL_Agenda.comingFrom ="tracks";
						OL_Agenda.trackName =mTracks.get(position);
						OL_Agenda.selectedOption = 0;
						OL_Agenda.agendaClickedPosition =0;
						OL_Agenda.selectedTabPosition = -1;
						startActivity(new Intent(getBaseContext(), OL_Agenda.class));
					}
				});
			} catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
