package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchScreenTest extends AppTest {

	@Test
	public void firstStartLoadsTheConferenceFromTheServer() throws Exception {
		LaunchScreen.callLoadData = true; // as when the program starts
		Robolectric.buildActivity(LaunchScreen.class).setup();
		final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication(), null);
		idleUntil(() -> db.isDataUpdatedByTabName("MiscData"));

		assertEquals(13, db.getAllMenuItems().size());
		assertEquals(2, db.getAllSpeakers("speaker", "", "").size());
		assertEquals(2, db.getAllSpeakers("Attendee", "", "").size());
		assertEquals(2, db.getAllAgendaDates("0").size());
		assertEquals(3, db.getAllFaqs().size());
		assertEquals(2, db.getAllExhibitorsByName("", "companyName", "").size());
		assertEquals(5, db.getAllAbstracts("").size());
		assertEquals(1, db.getFloorplansList("Floor Plan").size());
		assertTrue(db.isDataExixts());
	}
}
