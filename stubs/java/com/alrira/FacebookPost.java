/*
 * Stand-in for the app's Facebook posting (the Facebook SDK and its sign-in can't be had): no
 * session is ever valid, so nothing is posted.
 */
package com.alrira;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FacebookPost {

	public boolean isFbSessionValid(Activity activity) {
		return false;
	}

	public void Post(Activity activity, Bundle params) {
		Log.i("FacebookPost", "no Facebook session; not posted");
	}
}
