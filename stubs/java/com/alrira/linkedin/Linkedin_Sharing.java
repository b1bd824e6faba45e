/*
 * Stand-in for the app's LinkedIn sharing (LinkedIn can't be had): without a token nothing is
 * shared.
 */
package com.alrira.linkedin;

import android.app.Activity;
import android.util.Log;

public class Linkedin_Sharing {

	public Linkedin_Sharing(Activity activity) {
	}

	public void shareinLinkedin(String comment, String title, String url, String imageUrl) {
		Log.i("Linkedin_Sharing", "no LinkedIn session; not shared");
	}
}
