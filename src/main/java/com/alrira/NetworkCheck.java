/*
 * Two static helpers: one reports whether a network connection is up before a screen starts a web
 * call, the other gives the base folder for local files.
 */
package com.alrira;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck
{

	/**
	 * True when the device has a connected network.
	 */
	public static boolean CheckNetwork(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as offline rather than failing.
		if (connectivityManager == null)
		{
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * The app's own files folder, ending in "/": the database and every downloaded file live under it.
	 */
	public static String getRootDirectory(Context context)
	{
		return context.getFilesDir().getAbsolutePath() + "/";
	}
}
