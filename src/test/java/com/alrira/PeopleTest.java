/*
 * Robolectric tests that walk the offline people screens from the launch tiles or the drawer. They
 * check the speaker and attendee lists, the index, the search box, the floating header, the
 * details screen, reading aloud, refreshing and behaviour without network. Each test starts from
 * startApp() and moves between screens through next() and fromDrawer(). The private helpers at the
 * end read the list through list(), which populates the rows first. Photos show the placeholder
 * until downloadPhotos() runs the service the load asked for, so tests that check a real photo
 * call it before opening a row.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.DownloadImagesService;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.OL_AgendaDetails;
import com.alrira.offline.OL_AgendaOptions;
import com.alrira.offline.OL_FloorPlan;
import com.alrira.offline.OL_People;
import com.alrira.offline.OL_PeopleCoverFlow;
import com.alrira.offline.OL_PeopleDescription;
import com.alrira.offline.cover.containers.FeatureCoverFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import alrira.com.insideetfs.R;

public class PeopleTest extends AppTest {

	/**
	 * Expected on the details screen and as the spoken text; both checks trim, so only the words
	 * have to match.
	 */
	private static final String MARA_BIO = "Mara leads the data platform team at Northwind Analytics.";

	@Test
	public void speakersTileListsSpeakersWithHeadersIndexSearchAndPhotos() throws Exception {
		OL_People people = speakers();
		assertEquals("Speakers", title(people));
		// Rows come sorted, and names() reads each populated row's name, so this also checks the
		// order.
		assertEquals("[Mara Lindqvist, Tobias Okafor]", names(people).toString());
		// headers() keeps only visible separators, so two rows in different groups give exactly
		// two entries.
		assertEquals("[L, O]", headers(people).toString());
		// no photo downloaded yet: the placeholder
		assertEquals(R.drawable.nophoto, shadowOf(icon(people, 0).getDrawable()).getCreatedFromResId());

		// An index entry narrows the list to its group; "All" brings every row back before the
		// search is tried.
		indexEntry(people, "O").performClick();
		assertEquals("[Tobias Okafor]", names(people).toString());
		indexEntry(people, "All").performClick();

		EditText search = people.findViewById(R.id.searchkeyword);
		// Setting the text filters at once, and a lowercase fragment matches inside the name, so
		// matching ignores case.
		search.setText("lind");
		assertEquals("[Mara Lindqvist]", names(people).toString());
		View close = people.findViewById(R.id.searchclose);
		assertEquals(View.VISIBLE, close.getVisibility());
		// Closing the search clears the text and hides the button itself, and the full list of two
		// returns.
		close.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, close.getVisibility());
		assertEquals(2, names(people).size());

		downloadPhotos();
		// Setting the empty text again makes the rows bind again, now with the downloaded file.
		search.setText(""); // rebinds the rows
		idleUntil(() -> {
			// Each round moves the main looper on by 250 ms so a pending batch is delivered; the
			// loop ends once the drawable no longer comes from the placeholder resource.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso hands its images over in batches
			return shadowOf(icon(people, 0).getDrawable()).getCreatedFromResId() != R.drawable.nophoto;
		});
	}

	@Test
	public void coverFlowFromTheDrawerShowsTheSpeakersAndOpensOne() throws Exception {
		LaunchScreen launch = startApp();
		launch.findViewById(R.id.agendaLayout).performClick();
		OL_People people = fromDrawer(next(launch, OL_AgendaOptions.class), "Speakers", OL_People.class);
		// On this screen the back-button id belongs to the cover-flow icon.
		people.findViewById(R.id.backButton).performClick(); // the cover-flow icon
		OL_PeopleCoverFlow flow = next(people, OL_PeopleCoverFlow.class);
		FeatureCoverFlow cover = flow.findViewById(R.id.coverflow);
		assertEquals(2, cover.getAdapter().getCount());
		// Position 1 builds the second card, matching the second row of the sorted list.
		assertEquals("Tobias Okafor", text(cover.getAdapter().getView(1, null, cover), R.id.label));

		// No view is passed, and the details still show the second person, so the selection goes
		// by position.
		cover.performItemClick(null, 1, 1);
		assertEquals("Tobias Okafor", text(next(flow, OL_PeopleDescription.class), R.id.viewedname));
	}

	@Test
	public void detailsShowThePersonTheirSessionsAndPages() throws Exception {
		OL_People people = speakers();
		downloadPhotos();
		// After list() has populated the rows, child 0 is the first person in the sorted list.
		list(people).getChildAt(0).performClick();
		OL_PeopleDescription details = next(people, OL_PeopleDescription.class);
		assertEquals("Speaker Details", title(details));
		assertEquals("Mara Lindqvist", text(details, R.id.viewedname));
		assertEquals("Northwind Analytics", text(details, R.id.viewednameandstate));
		assertEquals("Chief Data Officer", text(details, R.id.jobtitle));
		// Street and city are joined by a comma with no space, and the country follows on a new
		// line.
		assertEquals("12 Quay Street,Portsmouth, Hampshire\nUnited Kingdom", text(details, R.id.location));
		assertEquals(MARA_BIO, text(details, R.id.desc).trim());
		ImageView photo = details.findViewById(R.id.viewedimage);
		// A width of 32 belongs to the downloaded file and shows that the placeholder was
		// replaced.
		assertEquals(32, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()); // speaker-101.png

		LinearLayout sessions = details.findViewById(R.id.speakerAgendasList);
		// One row per session of this speaker; tapping the first opens its agenda details, whose
		// title field is R.id.to.
		assertEquals(3, sessions.getChildCount());
		sessions.getChildAt(0).performClick();
		assertEquals("Opening Keynote: Charting the Data Harbour", text(next(details, OL_AgendaDetails.class), R.id.to));

		assertEquals(View.GONE, details.findViewById(R.id.twitterImage).getVisibility());
		details.findViewById(R.id.linkedinImage).performClick();
		OL_FloorPlan page = next(details, OL_FloorPlan.class);
		// OL_FloorPlan.url is static, so it still holds the link of the last page that was opened.
		assertEquals("https://www.example.org/in/mara", OL_FloorPlan.url);
		assertEquals("Mara Lindqvist", title(page));

		goOffline();
		details.findViewById(R.id.linkedinImage).performClick();
		// Without network no page opens; an alert with the network message appears instead.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		assertEquals(details.getString(R.string.networkmessage), alertMessage());
	}

	@Test
	@Config(shadows = BusyTextToSpeech.class)
	public void speakerIconReadsTheBioAloudUntilTappedAgainOrLeft() throws Exception {
		OL_People people = speakers();
		list(people).getChildAt(0).performClick();
		OL_PeopleDescription details = next(people, OL_PeopleDescription.class);
		View speakerIcon = details.findViewById(R.id.speaker);

		speakerIcon.performClick();
		// The tap only records the service intent; the test builds the service from that intent
		// and starts it by hand.
		ServiceController<Speaker> service = Robolectric.buildService(Speaker.class, startedService(Speaker.class))
				.create().startCommand(0, 1);
		try {
			ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
			// The shadow never initializes on its own, so the test reports success to the
			// listener.
			tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
			assertEquals(MARA_BIO, tts.getLastSpokenText().trim());

			// Taps alternate between stop and read again; leaving by back or home stops the
			// reading too.
			speakerIcon.performClick();
			assertTrue(tts.isStopped());
			speakerIcon.performClick();
			assertFalse(tts.isStopped());
			details.onBackPressed();
			assertTrue(tts.isStopped());
			speakerIcon.performClick();
			details.findViewById(R.id.homeButton).performClick();
			assertTrue(tts.isStopped());
			// Home opens the launch screen.
			assertEquals(LaunchScreen.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Destroying the service in finally keeps its engine out of the following tests.
			service.destroy();
		}
	}

	@Test
	public void refreshReloadsTheSpeakersAndSaysSoWithoutNetwork() throws Exception {
		LaunchScreen launch = startApp();
		// With no speakers stored, opening the screen shows the empty-list message.
		new DatabaseHandler(launch, null).deleteAllSPeakers("speaker");
		launch.findViewById(R.id.speakerLayout).performClick();
		OL_People people = next(launch, OL_People.class);
		assertEquals("Please check back soon for an updated list of speakers.", text(people, R.id.nodataTextView));

		// On this screen the search id is the refresh icon.
		people.findViewById(R.id.search).performClick(); // the refresh icon
		// confirm() answers the refresh question; the reload then runs in the background, hence
		// the wait.
		confirm();
		idleUntil(() -> names(people).size() == 2);
		assertEquals(View.GONE, people.findViewById(R.id.nodataLayout).getVisibility());

		goOffline();
		people.findViewById(R.id.search).performClick();
		// Without network, refresh shows a toast here, while the details screen shows an alert.
		assertEquals(people.getString(R.string.networkmessage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchAndIndexCombineAndNoMatchSaysSo() throws Exception {
		OL_People people = speakers();
		indexEntry(people, "L").performClick();
		// The chosen index entry turns blue.
		assertEquals(people.getColor(R.color.blue), indexEntry(people, "L").getCurrentTextColor());
		((EditText) people.findViewById(R.id.searchkeyword)).setText("tob");
		// The search text and the chosen letter both apply, so a name outside the group gives the
		// no-data view.
		assertEquals(View.VISIBLE, people.findViewById(R.id.nodataLayout).getVisibility());
		indexEntry(people, "O").performClick();
		assertEquals("[Tobias Okafor]", names(people).toString());
		assertEquals(View.GONE, people.findViewById(R.id.nodataLayout).getVisibility());
		((EditText) people.findViewById(R.id.searchkeyword)).setText("zz");
		assertEquals(View.VISIBLE, people.findViewById(R.id.nodataLayout).getVisibility());
		// With a search that matches nothing and "All" chosen, the message differs from the one
		// for an empty database.
		indexEntry(people, "All").performClick();
		assertEquals("No speakers found.", text(people, R.id.nodataTextView));

		// the floating header names the group of the first visible row
		((EditText) people.findViewById(R.id.searchkeyword)).setText("");
		AbsListView.OnScrollListener scroll = shadowOf(list(people)).getOnScrollListener();
		// The arguments are first visible row, visible count and total: with row 1 at the top, the
		// header shows that row's group.
		scroll.onScroll(list(people), 1, 1, 2);
		assertEquals("O", floatingHeader(people).getText().toString());
		// With row 0 at the top and both rows visible, the floating header is hidden.
		scroll.onScroll(list(people), 0, 2, 2);
		assertEquals(View.GONE, floatingHeader(people).getVisibility());
	}

	@Test
	public void profilesListAttendeesByCompanyWithoutPhotosCoverFlowOrSessions() throws Exception {
		// The attendee list is the same screen class, reached through the drawer.
		OL_People people = fromDrawer(speakers(), "Attendees", OL_People.class); // the drawer shows Profiles as Attendees
		assertEquals("Attendees", title(people));
		// Attendees have no cover-flow icon, group by company rather than by letter, and show no
		// photos.
		assertEquals(View.GONE, people.findViewById(R.id.backButton).getVisibility());
		assertEquals("[Coastline Bank, Tidewater Logistics]", headers(people).toString());
		assertEquals(View.GONE, icon(people, 0).getVisibility());
		// Scrolling to row 1 shows that row's company in the floating header.
		shadowOf(list(people)).getOnScrollListener().onScroll(list(people), 1, 1, 2);
		assertEquals("Tidewater Logistics", floatingHeader(people).getText().toString());

		list(people).getChildAt(0).performClick();
		OL_PeopleDescription details = next(people, OL_PeopleDescription.class);
		assertEquals("Person Details", title(details));
		assertEquals("Priya Raman", text(details, R.id.viewedname));
		assertEquals(View.GONE, details.findViewById(R.id.viewedimage).getVisibility());
		// Attendees have no photo and no sessions section.
		assertEquals(View.GONE, details.findViewById(R.id.sessionsLayout).getVisibility());
	}

	/** The engine of a device reads for a while: it speaks from speak() until stop(). */
	@Implements(TextToSpeech.class)
	public static class BusyTextToSpeech extends ShadowTextToSpeech {
		@Implementation
		protected boolean isSpeaking() {
			// False before the first speak() and after stop(), so the screen sees the engine as
			// busy only while it reads.
			return getLastSpokenText() != null && !isStopped();
		}
	}

	@Test
	public void staleSpeakersOnAServerThatDoesNotAnswerStillListTheStoredOnes() throws Exception {
		LaunchScreen launch = startApp();
		// what CheckDataUpdatesTask stores when the server has newer people
		new DatabaseHandler(launch, null).checkDataUpdates(new ArrayList<>(List.of("Attendees")), new ArrayList<>(List.of("1800000000000")));
		serverDoesNotAnswer();
		launch.findViewById(R.id.speakerLayout).performClick();
		OL_People people = next(launch, OL_People.class);
		String slow = people.getString(R.string.networkSlowMessage);
		// Both must hold: the slow-network toast has appeared and the list has an adapter of
		// stored rows.
		idleUntil(() -> slow.equals(ShadowToast.getTextOfLatestToast())
				&& ((ListView) people.findViewById(android.R.id.list)).getAdapter() != null);
		assertEquals("[Mara Lindqvist, Tobias Okafor]", names(people).toString());
	}

	/**
	 * Each call starts a fresh app and opens the speakers tile.
	 */
	private OL_People speakers() throws Exception {
		LaunchScreen launch = startApp();
		launch.findViewById(R.id.speakerLayout).performClick();
		return next(launch, OL_People.class);
	}

	/** Runs the photo download the speakers' load asked for. */
	private void downloadPhotos() throws Exception {
		// startedService() returns the intent the load asked for; the service is built from it and
		// one command is run.
		Robolectric.buildService(DownloadImagesService.class, startedService(DownloadImagesService.class)).create()
				.startCommand(0, 1);
		// The root path is joined by plain concatenation, so it must end with a separator for this
		// file to be found.
		File photo = new File(NetworkCheck.getRootDirectory(RuntimeEnvironment.getApplication()) + "speakers/speaker-101.png");
		idleUntil(() -> photo.exists());
	}

	private static ListView list(Activity people) {
		ListView list = people.findViewById(android.R.id.list);
		// populateItems() makes the ListView create child views for its adapter, so getChildAt()
		// works without a layout pass.
		shadowOf(list).populateItems();
		return list;
	}

	private static List<String> names(Activity people) {
		List<String> names = new ArrayList<String>();
		ListView list = list(people);
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(text(list.getChildAt(i), R.id.viewedname));
		return names;
	}

	private static List<String> headers(Activity people) {
		List<String> headers = new ArrayList<String>();
		ListView list = list(people);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView separator = list.getChildAt(i).findViewById(R.id.separator);
			// Rows inside a group hide their separator, so only the first row of each group
			// counts.
			if (separator.getVisibility() == View.VISIBLE)
				headers.add(separator.getText().toString());
		}
		return headers;
	}

	/** The header over the list (the rows have headers of the same id). */
	private static TextView floatingHeader(Activity people) {
		// The rows carry separators with the same id, so the search covers only the direct
		// children of the frame two levels above the list.
		ViewGroup frame = (ViewGroup) list(people).getParent().getParent();
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i).getId() == R.id.separator)
				return (TextView) frame.getChildAt(i);
		throw new AssertionError("no floating header");
	}

	private static ImageView icon(Activity people, int row) {
		return list(people).getChildAt(row).findViewById(R.id.viewedimage);
	}

	private static TextView indexEntry(Activity people, String letter) {
		LinearLayout index = people.findViewById(R.id.indexLayout);
		for (int i = 0; i < index.getChildCount(); i++)
			if (((TextView) index.getChildAt(i)).getText().toString().equals(letter))
				return (TextView) index.getChildAt(i);
		throw new AssertionError("no index entry " + letter);
	}

	@Test
	public void aSearchWithoutMatchEmptiesTheShownList() throws Exception {
		OL_People people = speakers();
		// Reads the list directly and lets the looper lay it out, so the count is what is actually
		// shown after filtering.
		ListView list = people.findViewById(android.R.id.list);
		((EditText) people.findViewById(R.id.searchkeyword)).setText("zz");
		shadowOf(Looper.getMainLooper()).idle(); // lays the list out
		assertEquals(0, list.getChildCount());
	}
}
