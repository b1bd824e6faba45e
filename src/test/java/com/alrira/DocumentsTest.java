/*
 * Drives the document screens end to end. Each test restarts the ConferenceServer and edits its
 * MiscData rows with replaceRows. It then starts the app, whose load stores the entries and
 * downloads their files into floorplan/ under the app's files directory, and follows the intents
 * that tiles, drawer items and rows start. Refreshes are confirmed through the latest alert and
 * then awaited with idleUntil, because the reload goes to the server off the main thread.
 * goOffline and goOnline switch the network to reach the local-copy and "No network" paths.
 * checkActivities(true) makes the shadow application refuse intents that no registered activity
 * resolves, so the no-app paths run.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.LaunchWithKeyName;
import com.alrira.offline.OL_FloorPlan;
import com.alrira.offline.OL_FloorPlanList;
import com.alrira.offline.OL_PresentationsListActivity;
import com.alrira.offline.OL_ProgrameHighlights;
import com.alrira.offline.asynctask.DownLoadService;
import com.alrira.offline.asynctask.GetAgendaPresentationsTask;
import com.alrira.offline.bo.KeyValues;
import com.alrira.pdf.MyPDFViewer;
import com.artifex.mupdfdemo.MuPDFFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import alrira.com.insideetfs.R;

/**
 * Floor plans, HTML pages, PDFs and presentation files, opened from the Floor Plan tile or the
 * drawer against the stand-in server's misc data. PdfRenderer does not run under Robolectric, so
 * no test looks at rendered pages.
 */
public class DocumentsTest extends AppTest {

	/**
	 * An instance field, so each test reads the application Robolectric set up for it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Each test starts from the data file as written. */
	@Before
	public void freshServer() {
		// The new server may bind another port, and startServer rewrites soap.endpoint to match
		// it.
		stopServer();
		startServer();
	}

	@Test
	public void floorPlanOpensOneEntryDirectlySeveralInAListImagesOffline() throws Exception {
		LaunchScreen home = startApp();
		File image = local("floorplan.png");
		idleUntil(image::exists); // stored by GetMISCDataTask
		// With one entry the list screen passes straight on to the viewer, so next is applied a
		// second time to reach it.
		OL_FloorPlan plan = next(tapFloorPlan(home));
		assertEquals("Floor Plan", title(plan));
		// The viewer loads the stored image as a file URI rather than the server URL.
		assertEquals(Uri.fromFile(image).toString(), loaded(plan));
		assertEquals(View.VISIBLE, plan.findViewById(R.id.refreshButton).getVisibility());
		assertEquals(View.GONE, plan.findViewById(R.id.homeButton).getVisibility());

		NetworkInfo network = goOffline();
		// Offline, the same tap still shows the local image.
		assertEquals(Uri.fromFile(image).toString(), loaded(next(tapFloorPlan(home))));
		goOnline(network);

		// the organisers add a second floor plan; the viewer's refresh re-reads the entries
		replaceRows("Floor Plan", entry("Exhibition Hall", "{base}/files/floorplan.png", "URL"),
				entry("Registration Desk", "{base}/files/welcome.html", "URL"));
		plan.findViewById(R.id.refreshButton).performClick();
		confirm();
		DatabaseHandler db = new DatabaseHandler(app, null);
		// The wait needs both the new row count and the second file, which the reload downloads.
		idleUntil(() -> db.getFloorplansList("Floor Plan").size() == 2 && local("welcome.html").exists());

		OL_FloorPlanList list = tapFloorPlan(home);
		// With two entries the list screen stays open instead of passing on.
		assertFalse(list.isFinishing());
		ListView rows = list.findViewById(android.R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 1 is the HTML page; online it opens the server URL in the web viewer, which then
		// shows its home button.
		row(rows, 1).performClick();
		OL_FloorPlan web = next(list);
		assertEquals(server.getBaseUrl() + "/files/welcome.html", loaded(web));
		assertEquals(View.VISIBLE, web.findViewById(R.id.homeButton).getVisibility());

		goOffline();
		row(rows, 1).performClick();
		// Offline, the HTML row shows the "No network" alert and starts nothing.
		assertNetworkAlert();
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void pdfFloorPlanIsDownloadedFirstThenShownAndItsRefreshReopensIt() throws Exception {
		// fetchedThenDeleted removes the copy made by the start-up load, so the list has to
		// download the PDF again.
		replaceRows("Floor Plan", entry("Venue Map", "{base}/files/venue-guide.pdf", "URL"));
		LaunchScreen home = startApp();
		File pdf = local("venue-guide.pdf");
		long size = fetchedThenDeleted("venue-guide.pdf");

		OL_FloorPlanList list = tapFloorPlan(home);
		idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		// The download runs behind this progress dialog, which is dismissed before the viewer
		// starts; the list then finishes, and the new copy has the size measured earlier.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading Please wait....", shadowOf(wait).getMessage());
		assertTrue(shadowOf(wait).hasBeenDismissed());
		assertEquals(size, pdf.length());
		assertTrue(list.isFinishing());

		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(MyPDFViewer.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the local path in PATH and the entry's key in KEYNAME.
		assertEquals(pdf.getPath(), viewer.getStringExtra("PATH"));
		assertEquals("Floor Plan", viewer.getStringExtra("KEYNAME"));
		// MyPDFViewer stops at new PdfRenderer(..): under Robolectric PdfProcessor.create fails in
		// ParcelFileDescriptor.detachFd (NoSuchMethodError FileDescriptor.getOwnerId$, then
		// InaccessibleObjectException), and there is no pdfium; pages, counter, seek bar, buttons stay unset.
		MyPDFViewer pages = Robolectric.buildActivity(MyPDFViewer.class, viewer).setup().get();
		assertEquals("Floor Plan", title(pages));

		// the viewer before Lollipop gets the same extras; it shows the file through MuPDF, and its
		// refresh re-reads the entry and opens it again
		MyMuPDFActivity mupdf = Robolectric.buildActivity(MyMuPDFActivity.class,
				new Intent(viewer).setClass(app, MyMuPDFActivity.class)).setup().get();
		// The intent was copied with only its class changed, so the fragment gets the same PATH in
		// its arguments.
		MuPDFFragment shown = (MuPDFFragment) mupdf.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertEquals(pdf.getPath(), shown.getArguments().getString("PATH"));
		assertEquals(View.VISIBLE, mupdf.findViewById(R.id.backButton).getVisibility());
		assertEquals(View.GONE, mupdf.findViewById(R.id.homeButton).getVisibility());
		mupdf.findViewById(R.id.refreshButton).performClick();
		confirm();
		// After the confirmed refresh, the viewer starts again with the same path and finishes
		// this instance.
		idleUntil(() -> shadowOf(mupdf).peekNextStartedActivity() != null);
		assertEquals(pdf.getPath(), shadowOf(mupdf).getNextStartedActivity().getStringExtra("PATH"));
		assertTrue(mupdf.isFinishing());
	}

	@Test
	public void htmlEntryOpensInHighlightsLinksInsideOnlyOnlineAndRefreshes() throws Exception {
		replaceRows("Floor Plan",
				entry("Hall Guide", "<p>Hall guide</p><a href=\"{base}/files/welcome.html\">Welcome</a>", "HTML"));
		LaunchScreen home = startApp();
		OL_ProgrameHighlights page = next(tapFloorPlan(home));
		assertEquals("Floor Plan", title(page));
		WebView web = page.findViewById(R.id.webview);
		// The entry's value is markup, loaded with loadDataWithBaseURL, so the data itself holds
		// the page.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Hall guide</p>"));

		String link = server.getBaseUrl() + "/files/welcome.html";
		// Online, the client returns false and the WebView follows the link itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		NetworkInfo network = goOffline();
		// Offline, the client takes the link over and shows the network alert instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertNetworkAlert();
		goOnline(network);

		replaceRows("Floor Plan", entry("Hall Guide", "<p>Hall guide, level 2</p>", "HTML"));
		page.findViewById(R.id.refreshButton).performClick();
		confirm();
		// The refresh loads the new markup into the same WebView.
		idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("level 2"));
	}

	@Test
	public void presentationFilesFromTheDrawerOpenDownloadAndRefresh() throws Exception {
		LaunchScreen home = startApp();
		OL_FloorPlan plan = next(tapFloorPlan(home));
		OL_PresentationsListActivity list = fromDrawer(plan, "Presentations");
		assertEquals("Presentations", title(list));
		ListView rows = list.findViewById(android.R.id.list);
		assertEquals(3 + 2, rows.getAdapter().getCount()); // the rows between a header and a footer

		// started as GetProgramHighlightsTask starts it: the list is stored and the files downloaded
		File slides = local("keynote-slides.pdf"), notes = local("workshop-notes.txt");
		assertFalse(slides.exists());
		// Run directly on the list screen; the wait below catches the service the task starts.
		new GetAgendaPresentationsTask(list).execute();
		idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		// handleIntent runs the download on the test thread, so the files exist when it returns.
		Robolectric.buildIntentService(DownLoadService.class, service).create().handleIntent();
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 1111 is expected to read "Download complete".
		assertEquals("Download complete", shadowOf(shadowOf(bar).getNotification(1111)).getContentText());
		assertTrue(slides.exists() && notes.exists() && local("pipelines-slides.pdf").exists());

		// no PDF app on this device: the PDF opens from floorplan/ in the MuPDF viewer
		shadowOf(app).checkActivities(true);
		// The timestamp is checked again after opening, to show the stored copy is used without a
		// fresh download.
		long stored = slides.lastModified();
		row(rows, 1).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(slides.getPath(), opened.getStringExtra("PATH"));
		MyMuPDFActivity mupdf = Robolectric.buildActivity(MyMuPDFActivity.class, opened).setup().get();
		// The title is "Opening " followed by the entry's title.
		assertEquals("Opening Keynote Slides", title(mupdf));
		assertTrue(mupdf.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MuPDFFragment);
		assertEquals(stored, slides.lastModified());

		// other files: online in the web viewer, offline from the local copy in an outside app
		row(rows, 3).performClick();
		assertEquals(OL_FloorPlan.class.getName(), nextStarted(list));
		// OL_FloorPlan.url is static, so the URL to load is read from the class right after the
		// tap: the hosted viewer address with the file's server URL appended.
		assertEquals("http://docs.google.com/gview?embedded=true&url=" + server.getBaseUrl() + "/files/workshop-notes.txt", OL_FloorPlan.url);
		NetworkInfo network = goOffline();
		row(rows, 3).performClick();
		// Offline, with checkActivities on, no app takes the local copy of the text file, so a
		// toast is shown.
		assertEquals("Unable to open this file format.", ShadowToast.getTextOfLatestToast());
		goOnline(network);

		// With no rows given, every Presentation files row is removed.
		replaceRows("Presentation files");
		// On this screen the backButton id asks for a reload; confirmed, the empty reload shows
		// the no-data layout.
		list.findViewById(R.id.backButton).performClick();
		confirm();
		idleUntil(() -> list.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void launchWithKeyNameRoutesByTypeExtensionCopyAndNetwork() throws Exception {
		LaunchScreen home = startApp();
		// Both files come from the start-up load; the routing below depends on the local copies
		// being present.
		idleUntil(() -> local("venue-guide.pdf").exists() && local("welcome.html").exists());

		new LaunchWithKeyName("Program Highlights", "Highlights", home, true, true, false, false);
		assertEquals(OL_ProgrameHighlights.class.getName(), nextStarted(home));
		// The header, home and refresh state reach the started screen through static fields, so
		// they are read right after the call.
		assertTrue(OL_ProgrameHighlights.headerTitle.equals("Highlights") && OL_ProgrameHighlights.showHome && !OL_ProgrameHighlights.isRefresh);

		new LaunchWithKeyName("Venue Guide", "Venue", home, true, false, true, false); // local copy
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(local("venue-guide.pdf").getPath(), viewer.getStringExtra("PATH"));
		// The ISREFRESH extra is expected to be true on this route.
		assertTrue(viewer.getBooleanExtra("ISREFRESH", false));

		new LaunchWithKeyName("Summit Website", "Website", home, true, true, false, false);
		assertEquals(OL_FloorPlan.class.getName(), nextStarted(home));
		// The website entry opens its page URL in OL_FloorPlan.
		assertTrue(OL_FloorPlan.url.endsWith("/files/welcome.html") && OL_FloorPlan.isRefresh && OL_FloorPlan.showHome);

		// openFile keeps isHomeVisible for the files that are not PDFs
		OL_FloorPlan.showHome = false;
		new LaunchWithKeyName().openFile(new DatabaseHandler(app, null).getMiscDataByKey("Summit Website"), home, 0, true, true, false, false);
		assertEquals(OL_FloorPlan.class.getName(), nextStarted(home));
		assertTrue(OL_FloorPlan.showHome && !OL_FloorPlan.isRefresh);

		// a document with no app for it: the hosted viewer online, a toast offline
		shadowOf(app).checkActivities(true);
		KeyValues doc = new KeyValues();
		// A hand-built entry with only a value, pointing at a file that has no local copy yet.
		doc.setValues(server.getBaseUrl() + "/files/workshop-notes.txt");
		new LaunchWithKeyName().openFile(doc, home, 5, true, true, false, false); // downloads it first
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		// Online, with no app for the type, the hosted viewer URL with the document URL appended
		// is opened.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + doc.getValues(), OL_FloorPlan.url);
		// Taken off the queue so the final assertNull sees only intents started after this point.
		shadowOf(home).getNextStartedActivity();

		goOffline();
		new LaunchWithKeyName().openFile(doc, home, 5, true, true, false, false); // local copy
		// Offline, the local copy needs an app and none is found, so this toast appears; its text
		// differs from the presentation list's.
		assertEquals("Unable to open this file.", ShadowToast.getTextOfLatestToast());
		new LaunchWithKeyName("Summit Website", "Website", home, true, true, false, false);
		// The website entry needs the network, so the alert is shown offline.
		assertNetworkAlert();
		assertTrue(local("venue-guide.pdf").delete());
		new LaunchWithKeyName("Venue Guide", "Venue", home, true, false, true, false); // no copy, offline
		// With the PDF copy deleted and no network there is nothing to open: the alert says "No
		// data found." and no screen starts.
		assertEquals("No data found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	private OL_FloorPlanList tapFloorPlan(LaunchScreen home) throws Exception {
		// The declared type is OL_FloorPlanList; callers that expect the viewer apply next to it
		// again.
		home.findViewById(R.id.floorplanLayout).performClick();
		return next(home);
	}

	private static String nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private File local(String name) {
		// Every downloaded document lives in floorplan/ under the app's files directory.
		return new File(app.getFilesDir(), "floorplan/" + name);
	}

	/** The local copy of a stand-in file, once the load has fetched all of it. */
	private File fetched(String name) throws Exception {
		File file = local(name);
		// The expected size comes from the source file under stubs/data/files, resolved against
		// the working directory, so the tests must run from the directory that contains stubs.
		long size = new File("stubs/data/files/" + name).length();
		// Waits for the full length, not for existence, since a file being written already exists
		// while it is partly written.
		idleUntil(() -> file.length() == size);
		return file;
	}

	/** GetMISCDataTask fetches the stand-in file at once; here that copy is gone again. Answers its size. */
	private long fetchedThenDeleted(String name) throws Exception {
		File file = fetched(name);
		long size = file.length();
		assertTrue(file.delete());
		return size;
	}

	/** The misc rows of that key give way to the rows given, each written column, value, column, value... */
	private static void replaceRows(String keyName, String[]... rows) {
		// The rows that setRows returns are taken as the current ones; they are edited here and
		// then set back below.
		List<Map<String, String>> misc = server.setRows("MiscData", new ArrayList<Map<String, String>>());
		// Rows of other keys keep their order, and the new rows go at the end.
		misc.removeIf(row -> keyName.equals(row.get("KeyName")));
		for (String[] cells : rows) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			// Cells are read in pairs while both exist, so an odd last cell is dropped. entry
			// gives 8 cells, which become four columns.
			for (int i = 0; i + 1 < cells.length; i += 2)
				row.put(cells[i], cells[i + 1]);
			misc.add(row);
		}
		server.setRows("MiscData", misc);
	}

	private static String[] entry(String title, String value, String type) {
		// The KeyName is always "Floor Plan", whatever key replaceRows removed.
		return new String[] { "KeyName", "Floor Plan", "Title", title, "Value", value, "Type", type };
	}

	private static View row(ListView list, int position) {
		// A fresh row view from the adapter, so its click runs the listener that getView attached.
		return list.getAdapter().getView(position, null, list);
	}

	private static String loaded(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static void assertNetworkAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// The alert must still be showing, with the title "No network".
		assertEquals("No network", shadowOf(alert).getTitle().toString());
	}

	@Test
	public void floorPlanListEmptiedByARefreshSaysSo() throws Exception {
		replaceRows("Floor Plan", entry("Exhibition Hall", "{base}/files/floorplan.png", "URL"),
				entry("Registration Desk", "{base}/files/welcome.html", "URL"));
		OL_FloorPlanList list = tapFloorPlan(startApp());
		ListView rows = list.findViewById(android.R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		replaceRows("Floor Plan");
		// On this screen the add_notes id is the refresh; confirmed, it reloads the now empty
		// entries.
		list.findViewById(R.id.add_notes).performClick();
		confirm();
		idleUntil(() -> list.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE); // lays the list out
		// No rows are laid out after the reload, so the old entries are gone.
		assertEquals(0, rows.getChildCount());
		assertEquals("Please check back soon for an updated floor plan.", text(list, R.id.nodataTextView));
	}

	@Test
	public void aPdfViewerReturnedToAfterAnotherOneRefreshesItsOwnFile() throws Exception {
		replaceRows("Floor Plan", entry("Venue Map", "{base}/files/venue-guide.pdf", "URL"));
		LaunchScreen home = startApp();
		File pdf = fetched("venue-guide.pdf");
		OL_FloorPlanList list = tapFloorPlan(home);
		idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		// The list's viewer intent is pointed at MyMuPDFActivity, keeping its extras.
		Intent venue = shadowOf(list).getNextStartedActivity().setClass(app, MyMuPDFActivity.class);
		MyMuPDFActivity first = Robolectric.buildActivity(MyMuPDFActivity.class, venue).setup().get();
		// a second viewer opens the keynote slides, then the user is back in the first one
		Robolectric.buildActivity(MyMuPDFActivity.class, new Intent(venue).putExtra("PATH", local("keynote-slides.pdf").getPath())).setup();
		// The first viewer's refresh must reopen its own PATH, not the path of the viewer built
		// after it.
		first.findViewById(R.id.refreshButton).performClick();
		confirm();
		idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		assertEquals(pdf.getPath(), shadowOf(first).getNextStartedActivity().getStringExtra("PATH"));
	}

	@Test
	public void presentationFilesOpenInAnAppForTheirTypeAndAnEmptyRefreshClearsTheRows() throws Exception {
		LaunchScreen home = startApp();
		// Runs the download service the start-up load queued, so the presentation files exist
		// locally; startedService drops any other services on the way.
		Robolectric.buildIntentService(DownLoadService.class, startedService(DownLoadService.class)).create().handleIntent();
		OL_PresentationsListActivity list = fromDrawer(next(tapFloorPlan(home)), "Presentations");
		ListView rows = list.findViewById(android.R.id.list);
		assertTrue(rows.getChildAt(0).getBottom() <= rows.getChildAt(1).getTop()); // the header's gap is above the first row
		row(rows, 1).performClick();
		// Without checkActivities, the shadow accepts any intent, so the PDF row starts an intent
		// typed application/pdf.
		assertEquals("application/pdf", shadowOf(list).getNextStartedActivity().getType());
		NetworkInfo network = goOffline();
		row(rows, 3).performClick(); // the local copy of the text file
		assertEquals("text/plain", shadowOf(list).getNextStartedActivity().getType());
		goOnline(network);

		replaceRows("Presentation files");
		list.findViewById(R.id.backButton).performClick();
		confirm();
		idleUntil(() -> list.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
		assertEquals(2, rows.getChildCount()); // the header and the footer: no old row is left to tap
	}

	@Test
	public void highlightsRefreshedToAFileOpenItInAnAppForItsTypeOrSayThereIsNone() throws Exception {
		replaceRows("Floor Plan", entry("Hall Guide", "<p>Hall guide</p>", "HTML"));
		LaunchScreen home = startApp();
		// Two taps give two highlights screens, each refreshed separately below.
		OL_ProgrameHighlights notes = next(tapFloorPlan(home)), map = next(tapFloorPlan(home));
		replaceRows("Floor Plan", entry("Hall Guide", "{base}/files/workshop-notes.txt", "URL"));
		shadowOf(app).checkActivities(true); // no app for text files
		notes.findViewById(R.id.refreshButton).performClick();
		confirm();
		// No app takes the text file, so the toast shows and the screen stays open.
		idleUntil(() -> "Unable to open this file format.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(notes.isFinishing());
		shadowOf(app).checkActivities(false);
		notes.findViewById(R.id.refreshButton).performClick();
		confirm();
		idleUntil(notes::isFinishing);
		// With resolution checks off, the refresh finishes the screen and starts a text/plain
		// intent.
		assertEquals("text/plain", shadowOf(notes).getNextStartedActivity().getType());

		replaceRows("Floor Plan", entry("Hall Guide", "{base}/files/venue-guide.pdf", "URL"));
		map.findViewById(R.id.refreshButton).performClick();
		confirm();
		idleUntil(map::isFinishing);
		// The other screen, refreshed to the PDF entry, starts an application/pdf intent the same
		// way.
		assertEquals("application/pdf", shadowOf(map).getNextStartedActivity().getType());
	}

	@Test
	public void launchWithKeyNameDownloadsAMissingDocumentAndOpensItForItsType() throws Exception {
		replaceRows("Floor Plan", entry("Hall Notes", "{base}/files/workshop-notes.txt", "URL"));
		LaunchScreen home = startApp();
		File notes = local("workshop-notes.txt");
		// Deleting the start-up copy makes the next open download the file first.
		long size = fetchedThenDeleted("workshop-notes.txt");

		new LaunchWithKeyName("Floor Plan", "Notes", home, true, true, false, false);
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(size, notes.length());
		Intent opened = shadowOf(home).getNextStartedActivity();
		// The file is opened by its local URI, typed by its extension.
		assertEquals(Uri.fromFile(notes), opened.getData());
		assertEquals("text/plain", opened.getType());
		new LaunchWithKeyName("Floor Plan", "Notes", home, true, true, false, false); // local copy
		// The second open uses the local copy at once, so no wait is needed.
		assertEquals("text/plain", shadowOf(home).getNextStartedActivity().getType());
	}
}
