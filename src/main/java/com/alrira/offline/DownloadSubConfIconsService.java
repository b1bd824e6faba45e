/*
 * Background job that saves sub-conference logos on IntentService's worker thread, then clears
 * isSubConfsDownloaading, a flag this service never sets.
 */
package com.alrira.offline;

import android.app.IntentService;
import android.content.Intent;

import com.alrira.StaticData;

/**
 * Downloads the sub-conferences' logos into the "subconfs/" folder, where the screens read them.
 */
public class DownloadSubConfIconsService extends IntentService
{

	public DownloadSubConfIconsService()
	{
		super("DownloadSubConfIconsService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		FileDownloader.downloadAll(getApplicationContext(), intent.getStringArrayListExtra("IMAGESLIST"), "subconfs/");
		StaticData.isSubConfsDownloaading = false;
	}
}
