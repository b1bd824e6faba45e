/*
 * Drives the abstracts screens under Robolectric, from the menu tile through the drawer to the
 * list, its search and refresh, the detail screen, its attachments and links, and back from the
 * session screen. Expected rows are fixed titles from the seeded data. Staleness is faked through
 * the DatabaseHandler field, which writes the same update records the app reads. Loads that finish
 * after the triggering call are awaited with idleUntil. The helpers rows, rowWith and holds build
 * adapter views directly, so checks don't depend on which rows the ListView has laid out.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.OL_AbstractDetails;
import com.alrira.offline.OL_Abstracts;
import com.alrira.offline.OL_AgendaDetails;
import com.alrira.offline.OL_FloorPlan;
import com.alrira.pdf.MyPDFViewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import alrira.com.insideetfs.R;

public class AbstractsTest extends AppTest {

	/**
	 * A handle on the app's database, used to mark tables stale and to empty the abstracts table
	 * between steps.
	 */
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication(), null);

	@Test
	public void listShowsGroupsSearchesOnEachKeystrokeAndRefreshes() throws Exception {
		Activity abstracts = fromDrawer(tile(R.id.agendaLayout), "Abstracts");
		assertTrue(abstracts instanceof OL_Abstracts);
		assertEquals("Abstracts", title(abstracts));
		ListView list = (ListView) abstracts.findViewById(android.R.id.list);
		// Five abstracts in two groups; the group header shows only on the first row of each
		// group, so [Analytics] covers two rows and [Engineering] three.
		assertEquals(Arrays.asList("[Analytics] Seasonal Forecasts on a Budget", "An Open Catalogue of Port Data",
				"[Engineering] Back-pressure in Event Pipelines", "Wayfinding Data for Large Venues",
				"Lessons from a Stalled Migration"), rows(list));

		EditText search = (EditText) abstracts.findViewById(R.id.searchkeyword);
		// append fires the search on each keystroke: "p" already narrows the list to three rows,
		// and "port" to one.
		search.append("p");
		assertEquals(3, list.getAdapter().getCount());
		search.append("ort");
		// The lone match shows its group header again, being the first row of its group.
		assertEquals(Arrays.asList("[Analytics] An Open Catalogue of Port Data"), rows(list));
		View close = abstracts.findViewById(R.id.searchclose);
		assertEquals(View.VISIBLE, close.getVisibility());
		// Closing the search must empty the field, hide the close button and bring back all five
		// rows.
		close.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, close.getVisibility());
		assertEquals(5, list.getAdapter().getCount());

		// A search with no match empties the list and shows the no-data layout with its message.
		search.setText("zzz");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, abstracts.findViewById(R.id.nodataLayout).getVisibility());
		assertEquals("Please check back soon for Abstracts.", text(abstracts, R.id.nodataTextView));

		abstracts.findViewById(R.id.filter).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to refresh the Abstracts?", shadowOf(ask).getMessage().toString());
		// With the local abstracts gone, five rows after confirming can only have come from the
		// server.
		db.deleteAllAbstacts(); // the reload must come from the server
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals(View.GONE, abstracts.findViewById(R.id.nodataLayout).getVisibility());
	}

	@Test
	public void openingRefreshesStaleAbstractsFirst() throws Exception {
		Activity menu = tile(R.id.agendaLayout);
		// Three tables marked stale; one opening refreshes Abstracts and AgendaAbstracts and
		// leaves Agenda for a later opening.
		stale("Abstracts", "AgendaAbstracts", "Agenda");
		db.deleteAllAbstacts();
		ListView list = (ListView) fromDrawer(menu, "Abstracts").findViewById(android.R.id.list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertTrue(db.isDataUpdatedByTabName("Abstracts"));
		assertTrue(db.isDataUpdatedByTabName("AgendaAbstracts"));
		assertFalse("one step per opening", db.isDataUpdatedByTabName("Agenda"));
	}

	@Test
	public void openingRefreshesStaleAgendaAbstractsThenAgenda() throws Exception {
		Activity menu = tile(R.id.agendaLayout);
		// With only AgendaAbstracts and Agenda stale, one opening reaches the Agenda refresh and
		// then shows the list.
		stale("AgendaAbstracts", "Agenda");
		Activity abstracts = fromDrawer(menu, "Abstracts");
		idleUntil(() -> db.isDataUpdatedByTabName("Agenda") && ((ListView) abstracts.findViewById(android.R.id.list)).getAdapter() != null);
		assertTrue(db.isDataUpdatedByTabName("AgendaAbstracts"));

		// A second opening with only Agenda stale still ends with the full list of five.
		stale("Agenda");
		ListView list = (ListView) fromDrawer(abstracts, "Abstracts").findViewById(android.R.id.list);
		idleUntil(() -> db.isDataUpdatedByTabName("Agenda") && list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void detailsShowTheAbstractAndItsSessions() throws Exception {
		Activity details = openAbstract(fromDrawer(tile(R.id.agendaLayout), "Abstracts"), "Back-pressure in Event Pipelines");
		assertEquals("Abstract Details", title(details));
		assertEquals("Back-pressure in Event Pipelines", text(details, R.id.title));
		assertEquals("Tobias Okafor", text(details, R.id.author));
		assertEquals(View.VISIBLE, details.findViewById(R.id.author_label).getVisibility());
		assertEquals("Track: Data Engineering", text(details, R.id.trackname));
		assertEquals("Abstract Group: Engineering", text(details, R.id.groupname));
		assertEquals("Abstract Number: A-01", text(details, R.id.abstractNumber));
		assertEquals("Presentation Number: P-11", text(details, R.id.presentationNumber));
		assertEquals(View.GONE, details.findViewById(R.id.posterBoardNumber).getVisibility());
		assertEquals("Keywords: streaming, queues", text(details, R.id.keyword));
		WebView web = (WebView) details.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("We measure how <b>back-pressure</b>"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.details_layout).getVisibility());

		// Robolectric's TabHost keeps the tab specs only (no tab views, no content switching).
		TabHost tabs = (TabHost) details.findViewById(android.R.id.tabhost);
		// The details tab is the one shown first.
		assertEquals(details.findViewById(R.id.details_layout), tabs.getCurrentView());
		tabs.setCurrentTab(1);
		assertEquals("Sessions", tabs.getCurrentTabTag());
		assertEquals(details.findViewById(R.id.sessions_layout), tabs.getCurrentView());
		LinearLayout sessions = (LinearLayout) details.findViewById(R.id.sessions_list);
		DateTimeFormatter date = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
		// Each session carries the date it falls on in US "MMM dd, yyyy" form, computed from today
		// because the seed dates move with it.
		assertEquals("[" + LocalDate.now().format(date) + "] Streaming Pipelines in Practice", session(sessions.getChildAt(0)));
		assertEquals("[" + LocalDate.now().plusDays(1).format(date) + "] Panel: Governance at Scale", session(sessions.getChildAt(1)));

		sessions.getChildAt(1).performClick();
		Activity agendaDetails = next(details);
		assertTrue(agendaDetails instanceof OL_AgendaDetails);
		assertEquals("Panel: Governance at Scale", text(agendaDetails, R.id.to));
		// Back on the session screen finishes only that screen; nothing new starts and the
		// abstract stays open.
		agendaDetails.onBackPressed();
		assertTrue(agendaDetails.isFinishing());
		assertNull(shadowOf(agendaDetails).getNextStartedActivity());
		assertFalse(details.isFinishing());
	}

	@Test
	public void detailsOpenAttachmentsAndLinksAndTellOfNoText() throws Exception {
		Activity abstracts = fromDrawer(tile(R.id.agendaLayout), "Abstracts");
		Activity details = openAbstract(abstracts, "Wayfinding Data for Large Venues");
		assertEquals("View Document", text(details, R.id.text));
		details.findViewById(R.id.docrow).performClick();
		assertTrue(next(details) instanceof OL_FloorPlan);
		// Online, an attachment opens in OL_FloorPlan through the Google Docs viewer wrapping the
		// file's http URL; the server host varies, so only the prefix and suffix are checked.
		assertTrue(OL_FloorPlan.url.startsWith("https://docs.google.com/gview?embedded=true&url=http"));
		assertTrue(OL_FloorPlan.url.endsWith("/files/venue-guide.pdf"));
		assertTrue(details.isFinishing());

		details = openAbstract(abstracts, "An Open Catalogue of Port Data");
		details.findViewById(R.id.text).performClick();
		assertTrue(next(details) instanceof OL_FloorPlan);
		// A link opens in OL_FloorPlan as it is, without the viewer wrapper.
		assertEquals("https://www.example.org/port-catalogue", OL_FloorPlan.url);

		details = openAbstract(abstracts, "Lessons from a Stalled Migration");
		// An abstract without text shows the no-data layout instead of the WebView.
		assertEquals(View.VISIBLE, details.findViewById(R.id.nodataLayout).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.webview).getVisibility());

		// Offline the attachment opens from the copy the start downloaded; a link cannot open.
		File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "floorplan/venue-guide.pdf");
		// Waits for the download the start made, so the offline open below finds the file.
		idleUntil(() -> copy.length() > 0);
		goOffline();
		details = openAbstract(abstracts, "Wayfinding Data for Large Venues");
		details.findViewById(R.id.docrow).performClick();
		Intent viewer = shadowOf(details).getNextStartedActivity();
		// Offline, the attachment goes to MyPDFViewer with the local copy's path in the PATH
		// extra.
		assertEquals(MyPDFViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(copy.getAbsolutePath(), viewer.getStringExtra("PATH"));

		details = openAbstract(abstracts, "An Open Catalogue of Port Data");
		details.findViewById(R.id.text).performClick();
		// An offline link starts nothing and shows the network-off alert instead.
		assertNull(shadowOf(details).getNextStartedActivity());
		assertEquals(details.getString(R.string.networkOffMessage), alertMessage());
	}

	@Test
	public void sessionDetailsOpenTheAbstract() throws Exception {
		// The agenda's own day screen (OL_Agenda) stops in onResume under Robolectric (its TabWidget
		// holds no tab views), so the session is reached from its speaker.
		Activity speakers = tile(R.id.speakerLayout);
		rowWith((ListView) speakers.findViewById(android.R.id.list), "Tobias Okafor").performClick();
		Activity speaker = next(speakers);
		LinearLayout agendas = (LinearLayout) speaker.findViewById(R.id.speakerAgendasList);
		for (int i = 0; i < agendas.getChildCount(); i++) {
			if (holds(agendas.getChildAt(i), "Streaming Pipelines in Practice")) {
				agendas.getChildAt(i).performClick();
			}
		}
		Activity session = next(speaker);
		assertTrue(session instanceof OL_AgendaDetails);
		LinearLayout list = (LinearLayout) session.findViewById(R.id.abstractsList);
		assertEquals("Back-pressure in Event Pipelines", text(list.getChildAt(0), R.id.listname));
		list.getChildAt(0).performClick();
		Activity details = next(session);
		assertTrue(details instanceof OL_AbstractDetails);
		assertEquals("Back-pressure in Event Pipelines", text(details, R.id.title));
		assertEquals("Keywords: streaming, queues", text(details, R.id.keyword));
	}

	private static Activity openAbstract(Activity abstracts, String title) throws Exception {
		rowWith((ListView) abstracts.findViewById(android.R.id.list), title).performClick();
		return next(abstracts);
	}

	/** Marks tables stale, as CheckDataUpdates does when the server has newer data. */
	private void stale(String... tables) {
		ArrayList<String> times = new ArrayList<String>();
		for (String table : tables) {
			times.add(String.valueOf(System.currentTimeMillis()));
		}
		db.checkDataUpdates(new ArrayList<String>(Arrays.asList(tables)), times);
	}

	/** Each row as "[header] title", the header only where the row shows one. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no view to reuse builds each row afresh, so rows off screen are read
			// too.
			View row = list.getAdapter().getView(i, null, list);
			View header = row.findViewById(R.id.separator);
			// A first-in-group row gives "[Engineering] Back-pressure in Event Pipelines"; the
			// other rows give the title alone.
			rows.add((header.getVisibility() == View.VISIBLE ? "[" + text(row, R.id.separator) + "] " : "") + text(row, R.id.listname));
		}
		return rows;
	}

	private static String session(View row) {
		return "[" + text(row, R.id.separator) + "] " + text(row, R.id.agendaname);
	}

	private static View rowWith(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (holds(row, title)) {
				return row;
			}
		}
		// Fails the test, naming the missing title, instead of returning null for a click to fail
		// on later.
		throw new AssertionError("no row " + title);
	}

	/**
	 * Depth-first search of the view tree for a TextView whose whole text equals the string;
	 * partial matches don't count.
	 */
	private static boolean holds(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aSearchWithoutMatchEmptiesTheShownList() throws Exception {
		Activity abstracts = fromDrawer(tile(R.id.agendaLayout), "Abstracts");
		ListView list = (ListView) abstracts.findViewById(android.R.id.list);
		((EditText) abstracts.findViewById(R.id.searchkeyword)).setText("zzz");
		// getChildCount counts laid-out rows, so the looper must run first; this checks the
		// visible list, not just the adapter.
		shadowOf(Looper.getMainLooper()).idle(); // lays the list out
		assertEquals(0, list.getChildCount());
	}
}
