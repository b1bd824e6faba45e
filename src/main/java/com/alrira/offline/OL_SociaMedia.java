/*
 * Shows a list of social media links read from locally stored miscellaneous data, and opens a
 * tapped link in an in-app web screen. On create, the screen either reads the local table at once
 * or first runs a background fetch whose completion callback calls loadData. loadData rebuilds the
 * shared socialmedia_BOs list, and the inner adapter reads that list by position for each row's
 * count, label, icon and click target. A click passes the chosen URL and title to the next screen
 * through static fields that are set before startActivity is called.
 */
package com.alrira.offline;

import android.annotation.SuppressLint;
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
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.TrackDetails;
import com.alrira.WebviewFroYouTube;
import com.alrira.bo.Socialmedia_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.GetMISCDataTask;
import com.alrira.offline.bo.KeyValues;
import com.alrira.utils.Utils;

import java.util.ArrayList;

import alrira.com.insideetfs.R;

public class OL_SociaMedia extends BaseActivity{
	
	private ListView lv;
	/**
	 * Shared between loadData, which clears and refills it, and the adapter, which reads it by
	 * position without keeping its own copy.
	 */
	private ArrayList<Socialmedia_BO> socialmedia_BOs = new ArrayList<Socialmedia_BO>();
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		new MenudrawerSupport().intializeMenudrawer(this,R.layout.profiles);
		
		((TextView)findViewById(R.id.jujamatitle)).setText(TrackDetails.tabName);
		
		ImageView refresh = (ImageView)findViewById(R.id.add_notes);
		refresh.setBackgroundResource(R.drawable.refresh);
		refresh.setVisibility(View.VISIBLE);
		// The confirmation dialog appears only when the network check passes. Choosing Yes runs
		// the same fetch as callIMiscData and reloads the list when it completes.
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(NetworkCheck.CheckNetwork(OL_SociaMedia.this)){
					AlertDialog.Builder builder = new AlertDialog.Builder(OL_SociaMedia.this);
					builder.setMessage("Do you want to refresh the "+TrackDetails.tabName+"?");
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new GetMISCDataTask(OL_SociaMedia.this, TrackDetails.tabName, new AsyncDoneListener() {
								@Override
								public void onComplete(String string) {
									loadData();
								}
							}).execute();
						}
					});

					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}else{
					Utils.showToast(OL_SociaMedia.this, R.string.networkmessage);
				}
			}
		});
		
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		lv = (ListView) findViewById(android.R.id.list);
		
		
		// Stored rows are shown directly when the MiscData tab is already marked updated or when
		// there is no network. Otherwise the data is fetched first and loadData runs from the
		// completion callback.
		if(new DatabaseHandler(this,null).isDataUpdatedByTabName("MiscData") || !NetworkCheck.CheckNetwork(getApplicationContext())){
			loadData();
		}else{
			callIMiscData();
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	
	private void callIMiscData() {
		new GetMISCDataTask(OL_SociaMedia.this, TrackDetails.tabName, new AsyncDoneListener() {
			@Override
			public void onComplete(String string) {
				loadData();
			}
		}).execute();
	}
	
	/**
	 * Back always returns to LaunchScreen with CLEAR_TOP and finishes this screen, instead of
	 * going to whichever screen was open before.
	 */
	public void onBackPressed() {
		startActivity(new Intent(OL_SociaMedia.this,LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
	
	/**
	 * Clears the list before refilling it, so repeated calls after a refresh don't duplicate rows.
	 * Keys are matched case-insensitively. TwitterFeed, Tumbler and GooglePlus are renamed to the
	 * labels the adapter expects, eight other keys keep their stored spelling, and any other key
	 * is dropped.
	 */
	void loadData(){
		socialmedia_BOs.clear();
		DatabaseHandler db = new DatabaseHandler(this,null);
		ArrayList<KeyValues> allData = db.getAllMiscData();

		for(int i = 0; i < allData.size(); i++) {
			
			Socialmedia_BO link = new Socialmedia_BO();
			String keyName = allData.get(i).getKey();
			
			if(keyName.equalsIgnoreCase("TwitterFeed")){
				link.setKeyName("Twitter");
				link.setValue(allData.get(i).getValues());
				socialmedia_BOs.add(link);
				
			}else if(keyName.equalsIgnoreCase("Tumbler")){
				link.setKeyName("Tumblr");
				link.setValue(allData.get(i).getValues());
				socialmedia_BOs.add(link);
				
			}else if(keyName.equalsIgnoreCase("GooglePlus")){
				link.setKeyName("Google+");
				link.setValue(allData.get(i).getValues());
				socialmedia_BOs.add(link);
				
			}else if(keyName.equalsIgnoreCase("Facebook") || keyName.equalsIgnoreCase("Blog") ||
					keyName.equalsIgnoreCase("Flickr") || keyName.equalsIgnoreCase("YouTube") || 
					keyName.equalsIgnoreCase("Pinterest") || keyName.equalsIgnoreCase("Linkedin") ||
					keyName.equalsIgnoreCase("Instagram") || keyName.equalsIgnoreCase("Hashtag")){
				// The stored spelling becomes the label, so "facebook" shows as typed. It still
				// gets the Facebook icon because the adapter also compares names
				// case-insensitively.
				link.setKeyName(keyName);
				link.setValue(allData.get(i).getValues());
				socialmedia_BOs.add(link);
			}
		}
		
		// When no key matched, only the no-data layout is made visible and no new adapter is set.
		if(socialmedia_BOs.size()==0){
			findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.nodataLayout).setVisibility(View.GONE);
		lv.setAdapter(new SocialMediaAdapter(getApplicationContext()));
		}
	}
	
	public class SocialMediaAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public SocialMediaAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return socialmedia_BOs.size();
		}

		/**
		 * Returns the position itself, not the Socialmedia_BO at that position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is shared by every call and is reassigned on each getView, so it only
		 * refers to the row currently being bound.
		 */
		ViewHolder holder;
		public View getView(final int position, View convertView, ViewGroup parent) {
			try{
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.listrow, null);
					holder = new ViewHolder();
					holder.text = (TextView) convertView.findViewById(R.id.listname);
					holder.number = (TextView) convertView.findViewById(R.id.listcount);
					// The count view is hidden on every row because this list has no counts.
					holder.number.setVisibility(View.GONE);
					holder.icon = (ImageView) convertView.findViewById(R.id.listicon);
					holder.text.setTypeface(StaticData.typeface_bold);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				
				final String KeyName = socialmedia_BOs.get(position).getKeyName();
				
				if(KeyName.equalsIgnoreCase("Hashtag")){
					// For a hashtag URL, show only the tag after the last slash
					if(socialmedia_BOs.get(position).getValue().contains("twitter.com/hashtag/")){
						holder.text.setText("#"+socialmedia_BOs.get(position).getValue().trim().substring(socialmedia_BOs.get(position).getValue().trim().lastIndexOf("/") + 1));
						
					}else{
						holder.text.setText("#"+socialmedia_BOs.get(position).getValue());
					}
				}else{
					holder.text.setText(KeyName);
				}
				// The icon is chosen from the display label. Setting resource 0 in the last branch
				// clears any icon left on a recycled row.
				if(KeyName.equalsIgnoreCase("Facebook")){
					holder.icon.setImageResource(R.drawable.strip_fb);
					
				}else if(KeyName.equalsIgnoreCase("Blog")){
					holder.icon.setImageResource(R.drawable.strip_blog);
					
				}else if(KeyName.equalsIgnoreCase("Flickr")){
					holder.icon.setImageResource(R.drawable.strip_flickr);
					
				}else if(KeyName.equalsIgnoreCase("YouTube")){
					holder.icon.setImageResource(R.drawable.strip_youtube);
					
				}else if(KeyName.equalsIgnoreCase("Pinterest")){
					holder.icon.setImageResource(R.drawable.strip_pinterest);
					
				}else if(KeyName.equalsIgnoreCase("Linkedin")){
					holder.icon.setImageResource(R.drawable.strip_linkedin);
					
				}else if(KeyName.equalsIgnoreCase("Instagram")){
					holder.icon.setImageResource(R.drawable.strip_instagram);
					
				}else if(KeyName.equalsIgnoreCase("Twitter")){
					holder.icon.setImageResource(R.drawable.strip_twitter);
					
				}else if(KeyName.equalsIgnoreCase("Tumblr")){
					holder.icon.setImageResource(R.drawable.strip_tumblr);
					
				}else if(KeyName.equalsIgnoreCase("Google+")){
					holder.icon.setImageResource(R.drawable.strip_googleplus);
					
				}else if(KeyName.equalsIgnoreCase("Hashtag")){
					holder.icon.setImageResource(R.drawable.strip_hash);
					
				}
				else{
					holder.icon.setImageResource(0);
				}
	
				// The listener is replaced on every bind so that a recycled row opens the link for
				// its current position, not for the row it showed before.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String url = socialmedia_BOs.get(position).getValue().trim();
						// A trimmed value of zero or one character is treated as missing and only
						// shows a toast, even when the device is offline.
						if(url.length()>1){
							if(NetworkCheck.CheckNetwork(OL_SociaMedia.this)){
								// Stored values may hold the HTML entity "&amp;", which is turned
								// back into "&" before the URL is used.
								if(url.contains("&amp;")){
									url = url.replaceAll("&amp;", "&");
								}
								if(socialmedia_BOs.get(position).getKeyName().equalsIgnoreCase("YouTube")){
									if(url.contains("http://") || url.contains("https://")){
										WebviewFroYouTube.url = url;
									}else{
										WebviewFroYouTube.url = "http://"+url;
									}
									WebviewFroYouTube.header = socialmedia_BOs.get(position).getKeyName();
									startActivity(new Intent(OL_SociaMedia.this,WebviewFroYouTube.class));
								}else{
									
									if(socialmedia_BOs.get(position).getKeyName().equalsIgnoreCase("Hashtag")){
										
										if(socialmedia_BOs.get(position).getValue().contains("twitter.com/hashtag/")){
											if(url.contains("http://") || url.contains("https://")){
												OL_FloorPlan.url = url;
											}else{
												OL_FloorPlan.url = "http://"+url;
											}
											OL_FloorPlan.sptitle = "#"+socialmedia_BOs.get(position).getValue().trim().substring(socialmedia_BOs.get(position).getValue().trim().lastIndexOf("/") + 1);
										}else{
											OL_FloorPlan.url = "https://twitter.com/hashtag/"+socialmedia_BOs.get(position).getValue();
											OL_FloorPlan.sptitle = "#"+socialmedia_BOs.get(position).getValue();
										}
									}else{
										if(url.contains("http://") || url.contains("https://")){
											OL_FloorPlan.url = url;
										}else{
											OL_FloorPlan.url = "http://"+url;
										}
										OL_FloorPlan.sptitle = socialmedia_BOs.get(position).getKeyName();
									}
									
									// These static fields are all assigned before each launch, so
									// values left by an earlier visit to OL_FloorPlan don't carry
									// over. floorplan and keyName are cleared to null.
									OL_FloorPlan.am_count = 11;
									OL_FloorPlan.floorplan = null;
									OL_FloorPlan.keyName = null;
									OL_FloorPlan.showHome = true;
									startActivity(new Intent(OL_SociaMedia.this,OL_FloorPlan.class));
								}
							}else{
								Utils.showToast(OL_SociaMedia.this, R.string.networkmessage);
							}
						}else{
							
							Utils.showToast(OL_SociaMedia.this, socialmedia_BOs.get(position).getKeyName()+"url not found.");
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
	
		/**
		 * Only text, number and icon are assigned in getView.
		 */
		class ViewHolder {
			TextView dashtext;
			TextView number;
			TextView text;
			TextView date;
			ImageView icon;
		}
	}
}
