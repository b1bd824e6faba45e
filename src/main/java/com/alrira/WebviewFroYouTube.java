package com.alrira;

import android.os.Bundle;

/**
 * Shows a YouTube page (the URL in pdf) under the title header, as WebviewWithoutLogin shows its
 * page.
 */
public class WebviewFroYouTube extends WebviewWithoutLogin {
	public static String pdf;
	public static String header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		headerString = header;
		path = pdf;
		super.onCreate(savedInstanceState);
	}
}
