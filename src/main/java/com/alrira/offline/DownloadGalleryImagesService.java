/*
 * Background job that fills the sponsor logo folder on IntentService's worker thread, then clears
 * isSponsorImagesDownloading.
 */
package com.alrira.offline;

import android.app.IntentService;
import android.content.Intent;

import com.alrira.StaticData;

/**
 * Downloads the sponsors' logos into the "sponsors/" folder, where the screens read them.
 */
public class DownloadGalleryImagesService extends IntentService
{

	public DownloadGalleryImagesService()
	{
		super("DownloadGalleryImagesService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		FileDownloader.downloadAll(getApplicationContext(), intent.getStringArrayListExtra("sponsors/"), "sponsors/");
		// Cleared even when no list arrived, since downloadAll then returns at once; this service
		// never sets the flag.
		StaticData.isSponsorImagesDownloading = false;
	}
}
