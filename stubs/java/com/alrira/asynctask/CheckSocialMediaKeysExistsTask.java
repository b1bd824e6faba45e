/*
 * Stand-in for the task that fetches the app's social-network keys and then signs the user in to
 * share (the keys service and the sign-in can't be had): no keys exist, so no sign-in starts and
 * the user is told so.
 */
package com.alrira.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

public class CheckSocialMediaKeysExistsTask extends AsyncTask<Void, Void, Void> {
	private final Activity activity;
	private final int socialMediaId;

	/** socialMediaId: 2 LinkedIn, 3 Facebook (OL_AgendaDetails); bundle or message is the post. */
	public CheckSocialMediaKeysExistsTask(Activity activity, int socialMediaId, Bundle bundle, String message) {
		this.activity = activity;
		this.socialMediaId = socialMediaId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		String network = socialMediaId == 2 ? "LinkedIn" : socialMediaId == 3 ? "Facebook" : "Social";
		Toast.makeText(activity, network + " sign-in is not available.", Toast.LENGTH_SHORT).show();
	}
}
