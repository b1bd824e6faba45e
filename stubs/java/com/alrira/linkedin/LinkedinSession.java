/*
 * Stand-in for the app's LinkedIn session (LinkedIn sign-in can't be had): no access token is
 * ever held.
 */
package com.alrira.linkedin;

import android.app.Activity;

public class LinkedinSession {

	public LinkedinSession(Activity activity) {
	}

	public String getAccessToken() {
		return null;
	}
}
