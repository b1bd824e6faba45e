/*
 * Checks LaunchScreen end to end against ConferenceServer: the first-start load into the database,
 * the tiles and drawer, the footer link, the refresh button and the login path. It also covers how
 * a load reacts to a method with no rows and to a server that never answers. Tests that need the
 * launch screen without data set LaunchScreen.callLoadData to false before building it; the others
 * use startApp. The shared DatabaseHandler reads the tables that the load fills, and the private
 * refresh helper starts every reload.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.OL_AgendaOptions;
import com.alrira.offline.OL_People;
import com.alrira.standin.ConferenceServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import alrira.com.insideetfs.R;

public class LaunchScreenTest extends AppTest {

	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication(), null);

	@Test
	public void firstStartLoadsTheConferenceFromTheServer() throws Exception {
		startApp();

		// Row counts per table from the server's data set; speakers and attendees both come from
		// getAllSpeakers and are picked by its type argument.
		assertEquals(13, db.getAllMenuItems().size());
		assertEquals(2, db.getAllSpeakers("speaker", "", "").size());
		assertEquals(2, db.getAllSpeakers("Attendee", "", "").size());
		assertEquals(2, db.getAllAgendaDates("0").size());
		assertEquals(3, db.getAllFaqs().size());
		assertEquals(2, db.getAllExhibitorsByName("", "companyName", "").size());
		assertEquals(5, db.getAllAbstracts("").size());
		assertEquals(1, db.getFloorplansList("Floor Plan").size());
	}

	@Test
	public void eachTileOpensItsScreenWithTheLoadedData() throws Exception {
		LaunchScreen launch = startApp();
		// Each pair is a view id name on the launch screen and a text that the screen it opens
		// must show; id() turns the name into a resource id.
		String[][] tiles = { { "agendaLayout", "Full Agenda" }, { "speakerLayout", "Lindqvist" },
				{ "sponsorLayout", "Northwind Analytics" }, { "exhibitorLayout", "Bluefin Labs" },
				{ "faqLayout", "Is there Wi-Fi?" } };
		for (String[] tile : tiles) {
			launch.findViewById(id(tile[0])).performClick();
			// The tile name is the assertion message, so a failure names the tile that broke.
			assertTrue(tile[0], shows(next(launch), tile[1]));
		}
		launch.findViewById(R.id.floorplanLayout).performClick();
		// The one floor plan entry opens directly in the viewer.
		assertTrue(shows(next(next(launch)), "Floor Plan"));
	}

	@Test
	public void footerOpensTheWebPageOnlineAndAlertsOffline() {
		LaunchScreen.callLoadData = false;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		launch.findViewById(R.id.foolterlay).performClick();
		Intent web = shadowOf(launch).getNextStartedActivity();
		assertEquals(WebviewWithoutLogin.class.getName(), web.getComponent().getClassName());

		// The second click, made offline, must not start an activity; a dialog is shown instead.
		goOffline();
		launch.findViewById(R.id.foolterlay).performClick();
		assertNull(shadowOf(launch).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void refreshButtonReloadsTheData() throws Exception {
		LaunchScreen.callLoadData = false;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		// With callLoadData false nothing has been stored yet, so this refresh is the first load.
		assertFalse(db.isDataExixts());
		refresh(launch);
		// The reload runs in the background; the wait ends once the MiscData tab is marked
		// updated, and only then are FAQs and floor plans checked.
		idleUntil(() -> db.isDataUpdatedByTabName("MiscData"));
		assertEquals(3, db.getAllFaqs().size());
		assertEquals(1, db.getFloorplansList("Floor Plan").size());
	}

	@Test
	public void methodWithNoRowsEmptiesItsTableAndTheChainGoesOn() throws Exception {
		LaunchScreen launch = startApp();
		// Starts a second ConferenceServer on the sparse resource set and redirects soap.endpoint
		// to it, so the refresh reads data in which some methods return no rows.
		System.setProperty("standin.data", "src/test/resources/sparse");
		ConferenceServer sparse = ConferenceServer.start(0);
		System.setProperty("soap.endpoint", sparse.getBaseUrl());
		try {
			refresh(launch);
			// The changed floor plan title shows that the chain ran on to the end; the empty FAQs
			// table shows that a method with no rows clears its table instead of keeping the old
			// rows.
			idleUntil(() -> db.getFloorplansList("Floor Plan").get(0).getTitle().equals("Hall B"));
			assertEquals(0, db.getAllFaqs().size());
		} finally {
			// Stopping the server and clearing the data property in finally keeps the sparse set
			// from reaching later tests, even when an assertion fails.
			sparse.stop();
			System.clearProperty("standin.data");
		}
	}

	@Test
	public void serverThatDoesNotAnswerGivesTheNetworkSlowMessageAndStops() throws Exception {
		LaunchScreen.callLoadData = false;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		// With the server silent, the load ends on the networkSlowMessage toast and stores
		// nothing.
		serverDoesNotAnswer();
		refresh(launch);
		String slow = launch.getString(R.string.networkSlowMessage);
		idleUntil(() -> slow.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(db.isDataExixts());
		assertEquals(0, db.getAllFaqs().size());
	}

	@Test
	public void loginWithTheRightPasswordOpensHomeAndAWrongOneIsRefused() throws Exception {
		LaunchScreen launch = startApp();
		launch.findViewById(R.id.homeloginbutton).performClick();
		AlriraMain login = next(launch);
		signIn(login, "priya.raman@example.com", "wrong");
		idleUntil(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		signIn(login, "priya.raman@example.com", "harbour123");
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeScreen home = next(login);
		assertTrue(shows(home, "Welcome, Priya"));
		assertTrue(shows(home, "Scan QR/Bar Code"));
		// The signed-in user is also written to the database, with user id 103.
		assertEquals("103", db.getLoginUserValues().getUserId());
	}

	@Test
	public void drawerItemOpensItsScreen() throws Exception {
		OL_AgendaOptions agenda = tile(R.id.agendaLayout);
		ListView drawer = (ListView) agenda.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 1, 0); // "Speakers", second in display order
		Intent people = shadowOf(agenda).getNextStartedActivity();
		assertEquals(OL_People.class.getName(), people.getComponent().getClassName());
		assertEquals("speaker", OL_People.people_type);
	}

	/**
	 * getIdentifier returns 0 for an unknown name, so a misspelt tile name fails at the click
	 * rather than here.
	 */
	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Shared by both refresh tests, so a reload is always started the same way: the refresh_view
	 * click, then confirm().
	 */
	private static void refresh(LaunchScreen launch) {
		launch.findViewById(R.id.refresh_view).performClick();
		confirm();
	}
}
