/*
 * Stand-in for the app's Twitter posting (Twitter sign-in can't be had): no token is held, so
 * nothing is posted and the user is told so.
 */
package com.alrira;

import android.app.Activity;
import android.widget.Toast;

public class TwitterPost {

	public void Post(Activity activity, String message, String imagePath) {
		Toast.makeText(activity, "Twitter sign-in is not available.", Toast.LENGTH_SHORT).show();
	}
}
