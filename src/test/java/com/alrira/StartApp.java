/*
 * Opens the app's launcher activity under Robolectric and waits until the database handler reports
 * the MiscData tab as updated. It then prints the visible text of the home screen and counts of
 * what the local database and the menu hold.
 */
package com.alrira;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrira.db.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the README runs it (not part of the test suite): the stand-in server runs, the
 * launcher activity opens as Android opens it, the first-start load finishes, and what the home screen
 * shows and what was loaded are printed.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// The activity class comes from the manifest's launcher intent instead of being named, so
		// the run opens whichever activity Android would open first.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Robolectric's setup() drives the activity through create, start, postCreate, resume and
		// visible, as a real launch does.
		Activity home = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		final DatabaseHandler db = new DatabaseHandler(home, null);
		// The counts below are read only after the handler reports MiscData as updated.
		idleUntil(() -> db.isDataUpdatedByTabName("MiscData"));

		System.out.println("\n" + home.getClass().getSimpleName() + " shows:");
		print(home.getWindow().getDecorView());
		System.out.println("\nLoaded from " + server.getBaseUrl() + ":");
		System.out.println("  menu items: " + MenudrawerSupport.getMenuItems(home).size());
		System.out.println("  speakers: " + db.getAllSpeakers("speaker", "", "").size()
				+ ", attendees: " + db.getAllSpeakers("Attendee", "", "").size());
		System.out.println("  agenda dates: " + db.getAllAgendaDates("0"));
		System.out.println("  FAQs: " + db.getAllFaqs().size() + ", exhibitors: "
				+ db.getAllExhibitorsByName("", "companyName", "").size() + ", abstracts: "
				+ db.getAllAbstracts("").size() + ", misc entries: " + db.getAllMiscData().size());
	}

	private static void print(View view) {
		// isShown() is false when this view or any ancestor is not visible, so hidden and empty
		// texts are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		// Depth-first in child index order, so texts print in layout order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
