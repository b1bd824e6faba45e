/*
 * Shows a two-row menu, Sponsors and Strategic Partners, whose rows open OL_Sponsers after setting
 * its static type field, so the chosen row reaches the next screen through shared state rather
 * than intent extras. A toolbar button re-fetches sponsors with GetSponsorsTask, after a network
 * check and a confirmation dialog. Back navigation always starts a new activity: the launch screen
 * if no login values exist, otherwise the home screen.
 */
package com.alrira.offline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.HomeScreen;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.TrackDetails;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.asynctask.GetSponsorsTask;
import com.alrira.utils.Utils;

import alrira.com.insideetfs.R;

public class OL_SponsorsOptions extends BaseActivity
{
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Must run first, because every findViewById below looks up views in the profiles
			// layout passed here.
			new MenudrawerSupport().intializeMenudrawer(OL_SponsorsOptions.this, R.layout.profiles);

			TextView title = (TextView) findViewById(R.id.jujamatitle);
			title.setText(TrackDetails.tabName);

			ImageView back = (ImageView) findViewById(R.id.backButton);

			back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
			
			// The profiles layout is reused, so its footer is hidden and its add_notes button is
			// turned into a refresh control.
			findViewById(R.id.footer_profiles).setVisibility(View.GONE);

			ImageView refresh = (ImageView) findViewById(R.id.add_notes);
			refresh.setBackgroundResource(R.drawable.refresh);
			refresh.setVisibility(View.VISIBLE);
			refresh.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(NetworkCheck.CheckNetwork(OL_SponsorsOptions.this))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(OL_SponsorsOptions.this);
						builder.setMessage("Do you want to refresh the sponsors?");
						builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) 
							{
								dialog.dismiss();
								// The listener is empty, so nothing on this screen reacts when the
								// task finishes.
								new GetSponsorsTask(OL_SponsorsOptions.this, new AsyncDoneListener()
								{
									@Override
									public void onComplete(String result)
									{
									}
								}).execute();
							}
						});
						builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) 
							{
								dialog.dismiss();
							}
						});
						builder.show();
					}
					else
					{
						Utils.showNetworkOfFAlert(OL_SponsorsOptions.this);
					}
				}
			});
			
			lv = (ListView) findViewById(android.R.id.list);

			lv.setAdapter(new Viewadapter(OL_SponsorsOptions.this));
		}
		catch (Exception e)
		{
			// Any setup failure is only logged, so the screen can still appear with some views not
			// yet bound.
			e.printStackTrace();
		}

	}
	
	@Override
	public void onBackPressed()
	{
		// A null login record means there is no user session, so the launch screen is started with
		// CLEAR_TOP, which drops activities above an existing launch screen. Otherwise the home
		// screen is opened. super is not called, so leaving always goes through one of these
		// intents.
		if (UservaluesModel.getLoginUserValues() == null)
		{
			startActivity(new Intent(OL_SponsorsOptions.this, LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		else
		{
			startActivity(new Intent(OL_SponsorsOptions.this, HomeScreen.class));
		}
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	
	
	

	/**
	 * A fixed two-item adapter. getItem and getItemId both return the position itself.
	 */
	public class Viewadapter extends BaseAdapter
	{
		/**
		 * Holds whichever row getView bound last. It is reassigned on every call, so it carries no
		 * state from one row to another.
		 */
		ViewHolder holder;
		String[] profileItems = { "Sponsors", "Strategic Partners" };

		private LayoutInflater mInflater;

		public Viewadapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return profileItems.length;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Only new rows are inflated and styled. Recycled rows reuse the holder stored in
			// their tag, so the bold typeface and hidden icon set here remain in effect.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.listrow, null);
				holder = new ViewHolder();

				holder.text = (TextView) convertView.findViewById(R.id.listname);
				holder.icon = (ImageView) convertView.findViewById(R.id.listicon);
				holder.text.setTypeface(StaticData.typeface_bold);
				holder.icon.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			try
			{
				holder.text.setText(profileItems[position]);

				// The click listener is set on every bind, not only on inflation, because a
				// recycled view may now show a different position.
				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Position 0 sets the type to an empty string and position 1 sets it to
						// the row's own label. This must happen before startActivity, so the value
						// is already in place when OL_Sponsers opens.
						if(position == 0)
						{
							OL_Sponsers.type = "";
						}
						else if(position == 1)
						{
							OL_Sponsers.type = "Strategic Partners";
						}
						startActivity(new Intent(getBaseContext(), OL_Sponsers.class));
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder
		{
			TextView number;
			TextView text;
			ImageView icon;

		}

	}
}
