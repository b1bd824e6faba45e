/*
 * Shows the helpalert layout and closes itself when helpok is tapped; finishing returns to the
 * screen underneath, and nothing is passed back.
 */
package com.alrira;

import android.os.Bundle;
import android.view.View;

import alrira.com.insideetfs.R;

/**
 * Help for the Around Me screen, shown over it as a dialog; OK closes it.
 */
public class AlriraHelpAlert extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpalert);
		findViewById(R.id.helpok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
