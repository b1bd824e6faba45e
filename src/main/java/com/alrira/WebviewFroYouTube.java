/*
 * Copies its own url and header into the parent's static path and headerString before
 * super.onCreate, which reads them, so they also replace the parent's values.
 */
package com.alrira;

import android.os.Bundle;

/**
 * Shows the YouTube page at url under the title header, as WebviewWithoutLogin shows its
 * page.
 */
public class WebviewFroYouTube extends WebviewWithoutLogin {
	public static String url;
	public static String header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		headerString = header;
		path = url;
		super.onCreate(savedInstanceState);
	}
}
