/*
 * Constructing a TrackDetails is the whole page-view call: it writes one info line tagged
 * TrackDetails, and tabName starts empty.
 */
package com.alrira;

import android.content.Context;
import android.util.Log;

/**
 * Page-view tracking. tabName holds the name of the menu tab the user opened last; screens use it
 * as their title. No analytics service exists here, so a page view is written to the log.
 */
public class TrackDetails {
	public static String tabName = "";

	public TrackDetails(Context context, String pageName) {
		Log.i("TrackDetails", "page view: " + pageName);
	}
}
