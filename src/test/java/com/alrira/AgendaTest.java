/*
 * Drives the agenda screens from the launch tile: the full agenda's date tabs and groupings,
 * per-subconference agendas, tracks, current, upcoming and past lists, advanced search, session
 * details and refresh. Tests that swap a server table through server.setRows restore the returned
 * rows in finally, so later tests see the seeded data again. Expected dates are computed from
 * today because the seed dates move with it. The @Before step resets OL_Agenda's statics, so
 * search terms or a track chosen by an earlier test can't narrow this one's lists.
 */
package com.alrira;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.OL_AbstractDetails;
import com.alrira.offline.OL_Agenda;
import com.alrira.offline.OL_AgendaDetails;
import com.alrira.offline.OL_AgendaOptions;
import com.alrira.offline.OL_AgendaTracks;
import com.alrira.offline.OL_CurrentSessions;
import com.alrira.offline.OL_FloorPlan;
import com.alrira.offline.OL_PeopleDescription;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import alrira.com.insideetfs.R;

public class AgendaTest extends AppTest {

	/**
	 * Seed titles; TODAY is today's three sessions in the order the time-grouped agenda lists
	 * them.
	 */
	private static final String KEYNOTE = "Opening Keynote: Charting the Data Harbour", STREAMING = "Streaming Pipelines in Practice",
			COFFEE = "Morning Coffee Briefing", FORECASTING = "Forecasting with Small Models", PANEL = "Panel: Governance at Scale";
	private static final List<String> TODAY = asList(KEYNOTE, STREAMING, COFFEE);

	@Before
	public void freshStart() {
		// Statics outlive a test in this JVM; a new app process starts with these.
		OL_Agenda.advTitle = OL_Agenda.advLocation = OL_Agenda.advSpeaker = OL_Agenda.advKeyword = "";
		// advSubConf resets to "0", the id the seeded first subconference uses, not to an empty
		// string.
		OL_Agenda.advSubConf = "0";
		OL_Agenda.comingFrom = OL_Agenda.trackName = "";
	}

	@Test
	public void fullAgendaHasATabPerDateTodayChosenGroupedByTimeTrackOrSpeaker() throws Exception {
		Activity agenda = tap(agendaOptions(), 0, OL_Agenda.class);
		TabHost tabs = tabs(agenda);
		// Two date tabs with today's first; the tab subtitle is characters 4 and 5 of "MMM dd,
		// yyyy", the two-digit day of month.
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals(0, tabs.getCurrentTab());
		assertEquals(day(0).substring(4, 6), text(tabs.getTabWidget().getChildAt(0), R.id.tabsubtitle));
		assertEquals(TODAY, titles(agenda));
		tabs.setCurrentTab(1);
		assertEquals(asList(FORECASTING, "Lightning Talks: Data Quality", PANEL), titles(agenda));
		// Tomorrow's three sessions fall under two time headers.
		assertEquals(asList("10 AM", "2 PM"), headers(agenda));
		agenda.findViewById(R.id.bytrack).performClick();
		// By track lists only two of tomorrow's three sessions, and by speaker the same two under
		// one speaker header.
		assertEquals(asList(FORECASTING, PANEL), titles(agenda));
		assertEquals(asList("Analytics & AI", "Data Engineering"), headers(agenda));
		agenda.findViewById(R.id.myschedule).performClick(); // By Speaker
		assertEquals(asList(FORECASTING, PANEL), titles(agenda));
		assertEquals(asList("Tobias Okafor"), headers(agenda));
	}

	@Test
	public void eachSubConferenceHasAnAgendaOfOnlyItsSessions() throws Exception {
		// The swapped table has three subconferences, so the options list shows one agenda row per
		// subconference.
		List<Map<String, String>> before = server.setRows("SubConference", asList(row("Id", "0", "SubConferenceName", "Harbourview Data Summit"),
				row("Id", "51", "SubConferenceName", "Visualisation Workshop Day"),
				row("Id", "52", "SubConferenceName", "Governance Forum")));
		try {
			Activity options = agendaOptions();
			assertEquals(asList("Harbourview Data Summit Agenda", "Visualisation Workshop Day Agenda", "Governance Forum Agenda"),
					texts(options, android.R.id.list, R.id.listname));
			assertEquals(TODAY, titles(tap(options, 0, OL_Agenda.class)));
			Activity workshop = tap(options, 1, OL_Agenda.class);
			TabHost tabs = tabs(workshop);
			assertEquals(2, tabs.getTabWidget().getTabCount());
			assertEquals(0, tabs.getCurrentTab()); // today is none of its dates: the first is chosen
			assertEquals(asList("Workshop: Hands-on Dashboards"), titles(workshop));
			tabs.setCurrentTab(1);
			assertEquals(asList("Workshop Show and Tell"), titles(workshop));
			tabs.setCurrentTab(0);
			workshop.findViewById(R.id.myschedule).performClick(); // By Speaker
			tabs.setCurrentTab(1); // a date without speakers
			assertEquals(0, titles(workshop).size());
			assertEquals(View.VISIBLE, workshop.findViewById(R.id.nodataLayout).getVisibility());
			assertEquals("No sessions found.", text(workshop, R.id.nodataTextView));
			Activity forum = tap(options, 2, OL_Agenda.class);
			// A subconference with no sessions at all uses the second no-data layout and its own
			// message.
			assertEquals(View.VISIBLE, forum.findViewById(R.id.nodataLayout2).getVisibility());
			assertEquals("Please check back soon for sessions.", text(forum, R.id.nodataTextView2));
		} finally {
			server.setRows("SubConference", before);
		}
	}

	@Test
	public void agendaByTrackListsTracksAndOpensATracksSessions() throws Exception {
		Activity tracks = tap(agendaOptions(), 1, OL_AgendaTracks.class);
		assertEquals("Agenda By Track", title(tracks));
		assertEquals(asList("Analytics & AI", "Data Engineering"), texts(tracks, android.R.id.list, R.id.listname));
		Activity agenda = tap(tracks, 1, OL_Agenda.class);
		assertEquals("Data Engineering", title(agenda));
		// The track screen is titled by the track and shows only that track's sessions on each
		// date.
		assertEquals(asList(KEYNOTE, STREAMING), titles(agenda));
		tabs(agenda).setCurrentTab(1);
		assertEquals(asList(PANEL), titles(agenda));
	}

	@Test
	public void currentUpcomingAndPastSessionsOfToday() throws Exception {
		Activity options = agendaOptions();
		// Rows 2 to 4 open the same screen under different titles; the seed has one current, one
		// upcoming and one past session today.
		String[][] expected = { { "Current Sessions", KEYNOTE }, { "Upcoming Sessions", STREAMING }, { "Past Sessions", COFFEE } };
		for (int i = 0; i < 3; i++) {
			Activity sessions = tap(options, 2 + i, OL_CurrentSessions.class);
			assertEquals(expected[i][0], title(sessions));
			assertEquals(asList(expected[i][1]), texts(sessions, android.R.id.list, R.id.agendaname));
		}
	}

	@Test
	public void advancedSearchNarrowsTheAgendaUntilClearedAndFullAgendaIsWhole() throws Exception {
		Activity options = agendaOptions();
		// Row 5 opens the advanced search dialog over the options; search() then fills one field
		// and starts the agenda.
		tapRow(options, android.R.id.list, 5);
		Activity agenda = search(options, OL_Agenda.class, R.id.name, "streaming");
		assertEquals(asList(STREAMING), titles(agenda));
		// Cancel clears every search field, bringing back the whole day.
		clearAll(agenda);
		assertEquals(TODAY, titles(agenda));
		agenda.findViewById(R.id.search).performClick();
		// Searching from the agenda itself filters in place, so no new screen is awaited.
		search(agenda, null, R.id.company, "Room B");
		assertEquals(asList(COFFEE), titles(agenda));
		// Opening the full agenda again from the drawer must show the whole day despite the search
		// left on the other agenda.
		assertEquals(TODAY, titles(tap(fromDrawer(agenda, "Agenda", OL_AgendaOptions.class), 0, OL_Agenda.class)));
		tapRow(options, android.R.id.list, 5);
		// An empty search term shows the whole day.
		assertEquals(TODAY, titles(search(options, OL_Agenda.class, R.id.name, "")));
	}

	@Test
	public void sessionDetailsShowTheSessionAndOpenItsSpeakersAbstractsAndLinks() throws Exception {
		Activity agenda = tap(agendaOptions(), 0, OL_Agenda.class);
		Activity details = tap(agenda, 1, OL_AgendaDetails.class);
		assertEquals(STREAMING, text(details, R.id.to));
		assertEquals("Date: " + day(0), text(details, R.id.subject));
		// Only the shape of the time range is checked, since its hours come from the seed.
		assertTrue(text(details, R.id.time).matches("Time: \\d+:\\d\\d [AP]M - \\d+:\\d\\d [AP]M"));
		assertEquals("Location: Room A", text(details, R.id.location));
		assertEquals("Lessons from running event streams at scale.", text(details, R.id.desc));
		((ViewGroup) details.findViewById(R.id.speakersList)).getChildAt(0).performClick();
		assertEquals("Tobias Okafor", text(next(details, OL_PeopleDescription.class), R.id.viewedname));
		((ViewGroup) details.findViewById(R.id.abstractsList)).getChildAt(0).performClick();
		Activity abstractDetails = next(details, OL_AbstractDetails.class);
		assertEquals("Back-pressure in Event Pipelines", text(abstractDetails, R.id.title));
		assertEquals(STREAMING, text(((ViewGroup) abstractDetails.findViewById(R.id.sessions_list)).getChildAt(0), R.id.agendaname));

		Activity keynote = tap(agenda, 0, OL_AgendaDetails.class);
		TextView desc = (TextView) keynote.findViewById(R.id.desc);
		// The first link in the description is clicked through its URLSpan.
		URLSpan link = ((Spanned) desc.getText()).getSpans(0, desc.length(), URLSpan.class)[0];
		link.onClick(desc);
		next(keynote, OL_FloorPlan.class);
		// Online the link opens in OL_FloorPlan with the server's file URL.
		assertEquals(server.getBaseUrl() + "/files/welcome.html", OL_FloorPlan.url);
		goOffline();
		// Offline the same link starts nothing and shows the network-off alert.
		link.onClick(desc);
		assertNull(shadowOf(keynote).getNextStartedActivity());
		assertEquals(keynote.getString(R.string.networkOffMessage), alertMessage());
	}

	@Test
	public void refreshOnStaleDataAndTheRefreshIconReloadTheMenu() throws Exception {
		LaunchScreen launch = startApp();
		// what CheckDataUpdatesTask stores when the server has a newer agenda
		new DatabaseHandler(launch, null).checkDataUpdates(new ArrayList<>(asList("Agenda")), new ArrayList<>(asList("1800000000000")));
		launch.findViewById(R.id.agendaLayout).performClick();
		Activity options = next(launch, OL_AgendaOptions.class);
		ListView list = (ListView) options.findViewById(android.R.id.list);
		idleUntil(() -> list.getAdapter() != null);
		// The stale agenda is reloaded before the list appears; the seed gives seven option rows.
		assertEquals(7, list.getAdapter().getCount());

		List<Map<String, String>> before = server.setRows("SubConference", asList(row("Id", "51", "SubConferenceName", "Workshop Day")));
		try {
			// The refresh icon asks first; after confirming, the reload with one subconference
			// leaves a single agenda row.
			options.findViewById(R.id.add_notes).performClick();
			confirm();
			idleUntil(() -> list.getAdapter().getCount() == 1);
			assertEquals(asList("Workshop Day Agenda"), texts(options, android.R.id.list, R.id.listname));
		} finally {
			server.setRows("SubConference", before);
		}
	}

	@Test
	public void todayIsChosenWhenNotFirstAndAnEmptyTimeOfDaySaysNoneFound() throws Exception {
		// Dates are relative to today, so today is the middle of three date tabs.
		List<Map<String, String>> before = server.setRows("Session", asList(
				row("SubConfId", "0", "Title", "Eve", "Date", "{today-1}", "StartTime", "10:00 AM"),
				row("SubConfId", "0", "Title", "Late", "Date", "{today}", "StartTime", "11:59 PM"),
				row("SubConfId", "0", "Title", "Morrow", "Date", "{today+1}", "StartTime", "10:00 AM")));
		try {
			Activity options = agendaOptions();
			Activity agenda = tap(options, 0, OL_Agenda.class);
			// Today's tab is picked even though it isn't the first.
			assertEquals(1, tabs(agenda).getCurrentTab());
			assertEquals(asList("Late"), titles(agenda));
			// Row 4 is Past Sessions; the only session today is at 11:59 PM, so nothing has passed
			// and an alert appears instead of a screen.
			tapRow(options, android.R.id.list, 4);
			assertEquals("No past sessions found.", alertMessage());
			assertNull(shadowOf(options).getNextStartedActivity());
		} finally {
			server.setRows("Session", before);
		}
	}

	@Test
	public void searchFiltersByLocationSpeakerAndKeywordAndSaysWhenNothingMatches() throws Exception {
		Activity agenda = tap(agendaOptions(), 0, OL_Agenda.class);
		// Parallel arrays of field, value and expected titles; the last case expects no match at
		// all.
		int[] fields = { R.id.company, R.id.speaker, R.id.keyword, R.id.keyword };
		String[] values = { "main hall", "Okafor", "coffee", "no such talk" };
		String[][] found = { { KEYNOTE }, { STREAMING }, { COFFEE }, {} };
		for (int i = 0; i < fields.length; i++) {
			clearAll(agenda);
			agenda.findViewById(R.id.search).performClick();
			search(agenda, null, fields[i], values[i]);
			// The value is the assertion message, so a failure names its case.
			assertEquals(values[i], asList(found[i]), titles(agenda));
		}
	}

	private static Activity agendaOptions() throws Exception {
		LaunchScreen launch = startApp();
		launch.findViewById(R.id.agendaLayout).performClick();
		return next(launch, OL_AgendaOptions.class);
	}

	/** Taps row i of the screen's list and creates the screen that starts. */
	private static <T extends Activity> T tap(Activity from, int i, Class<T> screen) {
		// OL_Agenda lists its sessions in list_medical; every other screen uses the standard
		// android list.
		tapRow(from, from instanceof OL_Agenda ? R.id.list_medical : android.R.id.list, i);
		return next(from, screen);
	}

	/** Fills a field of the advanced search dialog, presses SEARCH and creates what it starts. */
	private static Activity search(Activity from, Class<? extends Activity> screen, int field, String value) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(value);
		dialog.findViewById(R.id.search).performClick();
		// A null screen means the search stayed on the same screen, which is returned.
		return screen == null ? from : next(from, screen);
	}

	private static void clearAll(Activity agenda) {
		// Opens the dialog and presses cancel, which clears every search field.
		agenda.findViewById(R.id.search).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
	}

	private static List<String> texts(Activity a, int listId, int textId) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), textId));
		}
		return texts;
	}

	private static List<String> titles(Activity agenda) {
		return texts(agenda, R.id.list_medical, R.id.agendaname);
	}

	/** The group headers the agenda shows, in order. */
	private static List<String> headers(Activity agenda) {
		ListView list = (ListView) agenda.findViewById(R.id.list_medical);
		List<String> headers = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.separatorLayout).getVisibility() == View.VISIBLE) {
				headers.add(text(row, R.id.separator));
			}
		}
		return headers;
	}

	private static TabHost tabs(Activity agenda) {
		return (TabHost) agenda.findViewById(android.R.id.tabhost);
	}

	private static String day(int plus) {
		// US locale so month names match the app's "MMM dd, yyyy" text whatever the machine's
		// locale.
		return LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
	}

	private static Map<String, String> row(String... columnsAndValues) {
		Map<String, String> row = new LinkedHashMap<>();
		// Pairs arguments as column then value, keeping their order; an odd count throws on the
		// last column.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return row;
	}
}
