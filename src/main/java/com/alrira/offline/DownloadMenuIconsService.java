/*
 * Background job that saves menu icons through FileDownloader on IntentService's worker thread;
 * unlike the other image services, it changes no StaticData flag.
 */
package com.alrira.offline;

import android.app.IntentService;
import android.content.Intent;

/**
 * Downloads the menu items' icons into the "menuicons/" folder.
 */
public class DownloadMenuIconsService extends IntentService
{

	public DownloadMenuIconsService()
	{
		super("DownloadMenuIconsService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		FileDownloader.downloadAll(getApplicationContext(), intent.getStringArrayListExtra("IMAGESLIST"), "menuicons/");
	}
}
