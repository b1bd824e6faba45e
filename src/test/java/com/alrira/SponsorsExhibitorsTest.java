/*
 * Robolectric tests for the sponsor and exhibitor screens. They cover the grouped sponsor list and
 * its logo download, the Strategic Partners list reached through the drawer, sponsor descriptions
 * and websites, and the exhibitor list with its search, letter index, company profile and refresh.
 * The shared handler lets tests delete stored rows directly, so that a refresh has something to
 * reload. row() idles the main looper before it reads, so the list is laid out. rows() counts only
 * data rows, because the exhibitor list puts a header at position 0 and its data rows start at 1.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.DownloadGalleryImagesService;
import com.alrira.offline.OL_CompnayProfile;
import com.alrira.offline.OL_ExhibitorsActivity;
import com.alrira.offline.OL_FloorPlan;
import com.alrira.offline.OL_SponsorDescription;
import com.alrira.offline.OL_Sponsers;
import com.alrira.offline.OL_SponsorsOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import alrira.com.insideetfs.R;

public class SponsorsExhibitorsTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Works on the same application's database as the screens, so deletions are seen by them.
	 */
	private final DatabaseHandler db = new DatabaseHandler(app, null);

	/** The list's row views as laid out (OL_ExhibitorsActivity's row 0 is its header). */
	private static View row(Activity screen, int index) {
		// Idling first lets pending list updates lay out the rows before a child is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) screen.findViewById(android.R.id.list)).getChildAt(index);
	}

	private static int rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Example: three sponsors and no header give 3, and two exhibitors plus one header give 3
		// - 1 = 2.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static boolean shown(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int imageWidth(View row, int id) {
		// The bitmap width tells the placeholder (48) from a downloaded logo (32).
		return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void sponsorsAreGroupedByTypeWithTheirLogosAndStrategicPartnersApart() throws Exception {
		OL_Sponsers sponsors = tile(R.id.sponsorLayout);
		assertEquals("Sponsors", title(sponsors));
		assertEquals(3, rows(sponsors));
		View gold = row(sponsors, 0);
		assertEquals("Northwind Analytics", text(gold, R.id.viewedname));
		assertEquals("12 Quay Street, Portsmouth", text(gold, R.id.viewednameandstate));
		// Only the first row of each sponsor type shows its separator, so row 1, of the same type,
		// hides it.
		assertEquals("Gold Sponsors", text(gold, R.id.separator));
		assertFalse(shown(row(sponsors, 1), R.id.separator));
		assertEquals("Silver Sponsors", text(row(sponsors, 2), R.id.separator));
		// the placeholder and a spinner until the logo is downloaded
		assertEquals(48, imageWidth(gold, R.id.viewedimage));
		assertTrue(shown(gold, R.id.progressBar1));

		// handleIntent() runs the download synchronously, so the file exists as soon as it
		// returns.
		Robolectric.buildIntentService(DownloadGalleryImagesService.class, startedService(DownloadGalleryImagesService.class)).handleIntent();
		assertTrue(new File(app.getFilesDir(), "sponsors/northwind.png").isFile());
		idleUntil(() -> { // the list redraws every 2 s; Picasso delivers after a 200 ms batch delay
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return imageWidth(row(sponsors, 0), R.id.viewedimage) == 32;
		});
		// The spinner goes away once the real logo is shown.
		assertFalse(shown(row(sponsors, 0), R.id.progressBar1));

		OL_SponsorsOptions options = fromDrawer(sponsors, "Sponsors");
		assertEquals("Sponsors", title(options));
		// Row 1 of the drawer's sponsor options opens the Strategic Partners, shown with no type
		// separator.
		assertEquals("Strategic Partners", text(row(options, 1), R.id.listname));
		row(options, 1).performClick();
		OL_Sponsers partners = next(options);
		assertEquals("Strategic Partners", title(partners));
		assertEquals(1, rows(partners));
		assertEquals("Harbour Cloud Services", text(row(partners, 0), R.id.viewedname));
		assertFalse(shown(row(partners, 0), R.id.separator));

		// Row 0 opens the full list of three sponsors again.
		row(options, 0).performClick();
		assertEquals(3, rows(next(options)));
	}

	@Test
	public void aSponsorShowsItsDescriptionAndOpensItsWebsite() throws Exception {
		OL_Sponsers sponsors = tile(R.id.sponsorLayout);
		// The logo is downloaded before the description opens, so the description shows the real
		// image.
		Robolectric.buildIntentService(DownloadGalleryImagesService.class, startedService(DownloadGalleryImagesService.class)).handleIntent();
		row(sponsors, 0).performClick();
		OL_SponsorDescription sponsor = next(sponsors);
		View page = sponsor.getWindow().getDecorView();
		assertEquals("Northwind Analytics", title(sponsor));
		assertEquals("Gold sponsor of the summit.", text(page, R.id.desc));
		assertEquals(32, imageWidth(page, R.id.logo));
		page.findViewById(R.id.website).performClick();
		OL_FloorPlan website = next(sponsor);
		// The website link loads in the in-app WebView.
		assertEquals("https://www.example.org/northwind", shadowOf((WebView) website.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("Northwind Analytics", title(website));

		goOffline();
		page.findViewById(R.id.website).performClick();
		// Without network an alert appears and nothing opens.
		assertEquals(sponsor.getString(R.string.networkmessage), alertMessage());
		assertNull(shadowOf(sponsor).getNextStartedActivity());
	}

	@Test
	public void aSponsorWithoutDescriptionOrATappedLogoOpensTheWebsite() throws Exception {
		OL_Sponsers sponsors = tile(R.id.sponsorLayout);
		View silver = row(sponsors, 2);
		// This row has no description, so tapping it goes straight to the website.
		assertTrue(shown(silver, R.id.arrowicon));
		assertFalse(shown(silver, R.id.progressBar1));
		silver.performClick();
		next(sponsors);
		// The link is used as stored, here with http.
		assertEquals("http://www.example.org/tidewater", OL_FloorPlan.url);
		// Tapping the logo opens the website even for a sponsor that has a description.
		row(sponsors, 0).findViewById(R.id.viewedimage).performClick();
		next(sponsors);
		assertEquals("https://www.example.org/northwind", OL_FloorPlan.url);

		goOffline();
		row(sponsors, 2).performClick();
		assertEquals(sponsors.getString(R.string.networkmessage), alertMessage());
		assertNull(shadowOf(sponsors).getNextStartedActivity());
	}

	@Test
	public void refreshReloadsTheSponsorsFromTheServer() throws Exception {
		OL_Sponsers sponsors = tile(R.id.sponsorLayout);
		db.deleteAllSponsors();
		// On this screen the filter id is the refresh icon, which asks for confirmation first.
		sponsors.findViewById(R.id.filter).performClick();
		assertEquals("Do you want to refresh the Sponsors?", alertMessage());
		confirm();
		// Waits until both the database and the list hold all three sponsors.
		idleUntil(() -> db.getAllSponsors("").size() == 3 && rows(sponsors) == 3);
	}

	@Test
	public void exhibitorsAreSearchedByNameOrBoothAndIndexedByLetter() throws Exception {
		OL_ExhibitorsActivity exhibitors = tile(R.id.exhibitorLayout);
		assertEquals("Exhibitors", title(exhibitors));
		assertEquals(2, rows(exhibitors));
		// Position 0 is the header, so the first exhibitor is at 1, with its initial as separator
		// and its booth label.
		View first = row(exhibitors, 1);
		assertEquals("Bluefin Labs", text(first, R.id.viewedname));
		assertEquals("B", text(first, R.id.separator));
		assertEquals("Booth No: 7", text(first, R.id.viewednext));
		assertEquals("N", text(row(exhibitors, 2), R.id.separator));

		TextView search = (TextView) exhibitors.findViewById(R.id.searchkeyword);
		// A name fragment in another case matches, and so does a booth number.
		search.setText("north");
		assertEquals(1, rows(exhibitors));
		assertEquals("Northwind Analytics", text(row(exhibitors, 1), R.id.viewedname));
		search.setText("7");
		assertEquals("Bluefin Labs", text(row(exhibitors, 1), R.id.viewedname));
		assertEquals(1, rows(exhibitors));
		search.setText("");
		ViewGroup index = (ViewGroup) exhibitors.findViewById(R.id.indexLayout);
		// "All" plus 26 letters make 27 children; "All" is at 0, so the 14th letter, N, sits at
		// index 14.
		assertEquals(27, index.getChildCount());
		index.getChildAt(14).performClick(); // "N"
		assertEquals(1, rows(exhibitors));
		assertEquals("Northwind Analytics", text(row(exhibitors, 1), R.id.viewedname));
		index.getChildAt(0).performClick(); // "All"
		assertEquals(2, rows(exhibitors));
	}

	@Test
	public void aCompanyProfileShowsItsBoothAndOpensItsLinks() throws Exception {
		OL_ExhibitorsActivity exhibitors = tile(R.id.exhibitorLayout);
		row(exhibitors, 1).performClick();
		OL_CompnayProfile bluefin = next(exhibitors);
		// The first profile's web link opens a page titled with the company name; the test then
		// returns to the list for the second profile.
		bluefin.findViewById(R.id.webImage).performClick();
		assertEquals("Bluefin Labs", title(next(bluefin)));
		row(exhibitors, 2).performClick();
		OL_CompnayProfile profile = next(exhibitors);
		View page = profile.getWindow().getDecorView();
		assertEquals("Northwind Analytics", text(page, R.id.viewedname));
		// The booth line carries its hall in parentheses and ends with a space.
		assertEquals("Booth No: 12 ( Hall A ) ", text(page, R.id.boothNo));
		// Each classification is a line "name: values", with the values joined by a comma and a
		// space.
		assertEquals("Industry: Software, Cloud\nRegion: Europe", text(page, R.id.classificationValue).trim());
		assertEquals("Data platforms for mid-sized firms.", text(page, R.id.desc).trim());

		page.findViewById(R.id.phoneNo).performClick();
		Intent dial = shadowOf(profile).getNextStartedActivity();
		// The phone link opens the dialer with the number, spaces kept, as a tel: URI.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+44 20 7946 0101", dial.getData().toString());

		// No Facebook link is stored, so its icon is hidden.
		assertFalse(shown(page, R.id.fbImage));
		page.findViewById(R.id.twitterImage).performClick();
		OL_FloorPlan twitter = next(profile);
		assertEquals("https://www.example.org/northwind/twitter", OL_FloorPlan.url);
		assertEquals("Northwind Analytics", title(twitter));
		page.findViewById(R.id.webImage).performClick();
		assertEquals("https://www.example.org/northwind", shadowOf((WebView) next(profile).findViewById(R.id.webview)).getLastLoadedUrl());

		page.findViewById(R.id.speaker).performClick();
		// As with speakers, the tap records the service intent and the test starts the service by
		// hand.
		ServiceController<Speaker> speaker = Robolectric.buildService(Speaker.class, startedService(Speaker.class)).create().startCommand(0, 1);
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow engine never initializes on its own, so the test reports success.
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
		assertEquals("Data platforms for mid-sized firms.", shadowOf(engine).getLastSpokenText());
		speaker.destroy();

		goOffline();
		page.findViewById(R.id.webImage).performClick();
		// On the profile, no network gives a toast rather than an alert.
		assertEquals(profile.getString(R.string.networkmessage), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void refreshReloadsTheExhibitorsAndClearsTheSearch() throws Exception {
		OL_ExhibitorsActivity exhibitors = tile(R.id.exhibitorLayout);
		TextView search = (TextView) exhibitors.findViewById(R.id.searchkeyword);
		search.setText("north");
		// Deleting the rows first shows that the refresh reloads them from the server.
		db.deleteAllExhibitors();
		// On this screen the back-button id is the refresh icon.
		exhibitors.findViewById(R.id.backButton).performClick();
		assertEquals("Do you want to refresh the Exhibitors?", alertMessage());
		confirm();
		idleUntil(() -> rows(exhibitors) == 2);
		// The refresh also clears the search box, so both exhibitors come back.
		assertEquals("", search.getText().toString());
	}

	@Test
	public void anEmptyResultSaysSo() throws Exception {
		OL_ExhibitorsActivity exhibitors = tile(R.id.exhibitorLayout);
		((TextView) exhibitors.findViewById(R.id.searchkeyword)).setText("zzz");
		View page = exhibitors.getWindow().getDecorView();
		// A search with no match shows the message while the letter index stays visible.
		assertTrue(shown(page, R.id.nodataLayout));
		assertEquals("No data found.", text(page, R.id.nodataTextView));
		assertTrue(shown(page, R.id.indexLayout));

		// With no sponsors stored, the partner list shows its own empty message.
		db.deleteAllSponsors(); // as when the server lists none
		OL_SponsorsOptions options = fromDrawer(exhibitors, "Sponsors");
		row(options, 1).performClick();
		OL_Sponsers partners = next(options);
		assertTrue(shown(partners.getWindow().getDecorView(), R.id.nodataLayout));
		assertEquals("Please check back soon for information about our Strategic Partners.",
				text(partners.getWindow().getDecorView(), R.id.nodataTextView));
	}

	@Test
	public void aClassificationWithoutValuesShowsItsNameAndTheRestOfTheProfile() throws Exception {
		// setRows() returns the rows it replaces, which are kept for restoring.
		List<Map<String, String>> before = server.setRows("Company", new ArrayList<Map<String, String>>());
		List<Map<String, String>> companies = new ArrayList<Map<String, String>>();
		for (Map<String, String> company : before)
			companies.add(new LinkedHashMap<String, String>(company));
		// "^" separates a name from its values and "$" separates classifications, so this shows as
		// "Industry: Research" and a bare "Region:".
		companies.get(1).put("CompanyClassifications", "Industry^Research$Region");
		server.setRows("Company", companies);
		try {
			OL_ExhibitorsActivity exhibitors = tile(R.id.exhibitorLayout);
			row(exhibitors, 1).performClick();
			OL_CompnayProfile bluefin = next(exhibitors);
			View page = bluefin.getWindow().getDecorView();
			assertEquals("Industry: Research\nRegion:", text(page, R.id.classificationValue).trim());
			page.findViewById(R.id.homeButton).performClick();
			// The home button finishes the profile.
			assertTrue(bluefin.isFinishing());
		} finally {
			// Restores the rows even when an assertion fails.
			server.setRows("Company", before);
		}
	}
}
