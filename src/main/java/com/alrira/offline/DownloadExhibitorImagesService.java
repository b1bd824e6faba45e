/*
 * Background job that fills the exhibitor logo folder on IntentService's worker thread, one intent
 * at a time, then clears its in-progress flag.
 */
package com.alrira.offline;

import android.app.IntentService;
import android.content.Intent;

import com.alrira.StaticData;

/**
 * Downloads the exhibitors' logos into the "companies/" folder, where the screens read them.
 */
public class DownloadExhibitorImagesService extends IntentService
{

	public DownloadExhibitorImagesService()
	{
		super("DownloadExhibitorImagesService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		FileDownloader.downloadAll(getApplicationContext(), intent.getStringArrayListExtra("IMAGESLIST"), "companies/");
		// Cleared even when no list arrived; this service only ever clears the flag.
		StaticData.isExhibitorImagesDownloading = false;
	}
}
