/*
 * Downloads every presentation file listed in the database into the floorplan folder under the
 * app's root directory, reporting progress in one notification. IntentService runs onHandleIntent
 * on a worker thread and queues intents, so each intent's downloads finish before the next intent
 * starts. Files that already exist and are non-empty are skipped, so a later run resumes after a
 * partial one. If a connection is present when the loop ends, StaticData.isServiceCalling is
 * cleared and the notification shows completion.
 */
package com.alrira.offline.asynctask;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.bo.KeyValues;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

public class DownLoadService extends IntentService
{
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * The notification id is fixed, so every notify call updates the same notification.
	 */
	int id = 1111;
	private ArrayList<KeyValues> presentationsList;
	/**
	 * Expected size of the current file, taken from its Content-Length header.
	 */
	int fsize;
	public DownLoadService() 
	{
		super("Download Presentations");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}



	@Override
	protected void onHandleIntent(Intent intent)
	{
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(DownLoadService.this);
		mBuilder.setContentTitle("Presentations Download").setContentText("Download in progress").setSmallIcon(R.drawable.appicon);
		// Cancels any earlier matching pending intent before a fresh one is set as the
		// notification's tap action.
		getNotificationPendingIntent().cancel();
		mBuilder.setContentIntent(getNotificationPendingIntent());
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext(), null);

		// Each entry's value is used as a download URL.
		presentationsList = db.getFloorplansList("Presentation files");

		if (presentationsList.size() > 0)
		{
			File presentationPath = new File(NetworkCheck.getRootDirectory(getApplicationContext()) + "floorplan/");

			if (!presentationPath.exists())
			{
				presentationPath.mkdirs();
			}

			for (int i = 0; i < presentationsList.size(); i++)
			{
				// Shows how many files have been started. With five files it goes from 0/5 to 4/5,
				// and then the completion message replaces it.
				mBuilder.setProgress(presentationsList.size(), i, false);
				mNotifyManager.notify(id, mBuilder.build());
				
				// The local name is the URL's last path segment, so two URLs ending in the same
				// name share one file.
				File filesFile = new File(presentationPath, presentationsList.get(i).getValues().substring(presentationsList.get(i).getValues().lastIndexOf("/") + 1));
				
				if(filesFile.exists() && filesFile.length() == 0)
					filesFile.delete();
					
				if(!filesFile.exists())
				{
					try
					{
						if(NetworkCheck.CheckNetwork(getApplicationContext()))
						{
							URL ur;
							ur = new URL(presentationsList.get(i).getValues());
							URLConnection uc = ur.openConnection();
							// The size comes from a first connection, and the bytes come from a
							// second one opened by openStream.
							fsize = uc.getContentLength();
							byte[] buffer = new byte[2048];
							try (DataInputStream dis = new DataInputStream(ur.openStream());
									DataOutputStream fos = new DataOutputStream(new FileOutputStream(filesFile)))
							{
						
								int length;
								while ((length = dis.read(buffer)) > 0)
								{
									fos.write(buffer, 0, length);
								}
								fos.flush();
							}
								
							// A file shorter than expected is deleted so the next run downloads it
							// again. When the length is unknown, getContentLength returns -1 and
							// the file is kept.
							if (filesFile.length() < fsize && filesFile.exists())
							{
								filesFile.delete();
							}
						}
						else
						{
							// Without a connection this file is skipped and the notification says
							// so, but the loop goes on to the next file.
							mBuilder.setContentText("Device data connection lost.Check your data connection.Please try again.").setProgress(0, 0, false);
		        			mNotifyManager.notify(id, mBuilder.build());
						}
					}
					catch (Exception e)
					{
						if (filesFile.length() < fsize && filesFile.exists())
						{
							filesFile.delete();
						}
						
						e.printStackTrace();
					}
				}
			}
			
			try
			{
				// Completion is posted, and the flag cleared, only when a connection is present at
				// the end.
				if(NetworkCheck.CheckNetwork(getApplicationContext()))
				{
					StaticData.isServiceCalling = false;
					mBuilder.setAutoCancel(true);
					mBuilder.setContentText("Download complete").setProgress(0, 0, false);
					mNotifyManager.notify(id, mBuilder.build());
				}
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	private PendingIntent getNotificationPendingIntent()
	{
		Intent resultIntent = new Intent(this, LaunchScreen.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(LaunchScreen.class);
		stackBuilder.addNextIntent(resultIntent);
		return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
