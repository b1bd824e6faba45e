/*
 * Background job that marks the speaker photo download as running, fetches the photos on
 * IntentService's worker thread, then clears both status flags.
 */
package com.alrira.offline;

import android.app.IntentService;
import android.content.Intent;

import com.alrira.StaticData;

/**
 * Downloads the speakers' photos into the "speakers/" folder, where the screens read them.
 */
public class DownloadImagesService extends IntentService
{

	public DownloadImagesService()
	{
		super("DownloadImagesService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		StaticData.isImagesDownloading = true;
		FileDownloader.downloadAll(getApplicationContext(), intent.getStringArrayListExtra("IMAGESLIST"), "speakers/");
		StaticData.isImagesDownloading = false;
		// isServiceCalling is also cleared here, so that flag drops only after the downloads
		// return.
		StaticData.isServiceCalling = false;
	}
}
