/*
 * Drives the offline FAQs, About and Social Media screens through Robolectric, on top of the
 * conference data that AppTest's startApp loads. Most tests reach a screen by clicking the launch
 * screen's FAQs tile and then a drawer entry. List rows are read by asking the adapter for a fresh
 * view, not by looking for laid-out children. The shared DatabaseHandler empties tables behind the
 * app's back, so a delete must happen before the screen that shows that table is created. Static
 * fields of the screens (url, highlightString, am_count) are read directly once a screen has
 * opened.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.OL_AboutThisApp;
import com.alrira.offline.OL_Faqs;
import com.alrira.offline.OL_FloorPlan;
import com.alrira.offline.OL_SociaMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import alrira.com.insideetfs.R;

public class FaqAboutSocialTest extends AppTest {

	/**
	 * Opens the application's database so tests can compare screen content with it, or empty a
	 * table before the screen that reads it is built.
	 */
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication(), null);

	/** Opens the FAQs tile of the launch screen. */
	private static OL_Faqs faqTile(LaunchScreen launch) {
		// The click only starts the activity; next(launch, OL_Faqs.class) hands back the OL_Faqs
		// it started, so its views can be read.
		launch.findViewById(R.id.faqLayout).performClick();
		return next(launch, OL_Faqs.class);
	}

	/**
	 * Builds the row at a position straight from the list's adapter with no recycled view, so it
	 * works even though the ListView has laid out no children; clicks on the returned view run the
	 * listeners the adapter attached.
	 */
	private static View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void faqsTileAndDrawerListTheQuestionsWithTheirAnswers() throws Exception {
		OL_Faqs faqs = faqTile(startApp());
		assertEquals("FAQs", title(faqs));
		// Three rows, matching the three FAQs that LaunchScreenTest counts in the loaded data.
		assertEquals(3, ((ListView) faqs.findViewById(android.R.id.list)).getAdapter().getCount());
		View first = row(faqs, 0);
		assertEquals("Where do I collect my badge?", text(first, R.id.question));
		assertEquals("At the registration desk in the Main Hall foyer from 8 AM.", text(first, R.id.answer));

		// The drawer entry reads "FAQ's" while the tile's screen title is "FAQs"; both open
		// OL_Faqs.
		assertEquals("FAQ's", title(fromDrawer(faqs, "FAQ's", OL_Faqs.class)));
	}

	@Test
	public void footerOpensTheCompanyPageWhenOnline() {
		// Clearing the flag before building LaunchScreen keeps it from loading data on creation,
		// which this footer check does not need.
		LaunchScreen.callLoadData = false;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		launch.findViewById(R.id.foolterlay).performClick();
		WebviewWithoutLogin page = next(launch, WebviewWithoutLogin.class);
		assertEquals("Example Events, Inc.", title(page));
		assertEquals("http://www.eventsapp.example/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsTheAppDescriptionOfTheDataLoad() throws Exception {
		OL_AboutThisApp about = fromDrawer(faqTile(startApp()), "About", OL_AboutThisApp.class);
		assertEquals("About", title(about));
		String page = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<p>This app holds the agenda, speakers, exhibitors and venue guide of the summit."));
		// The static highlightString must hold exactly the text that db.getABoutUs() returns.
		assertEquals(db.getABoutUs(), OL_AboutThisApp.highlightString);
	}

	@Test
	public void socialMediaLinksOpenTheirPages() throws Exception {
		OL_SociaMedia social = fromDrawer(faqTile(startApp()), "Social Media", OL_SociaMedia.class);
		assertEquals("Social Media", title(social));
		String[] names = { "Facebook", "Twitter", "YouTube", "Linkedin", "Instagram", "#HarbourviewData" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(social, i), R.id.listname));
		}

		// Row 0 is Facebook and opens in OL_FloorPlan, while YouTube, at row 2, has its own
		// WebviewFroYouTube screen.
		row(social, 0).performClick();
		OL_FloorPlan facebook = next(social, OL_FloorPlan.class);
		assertEquals("Facebook", title(facebook));
		assertEquals("https://www.example.org/social/facebook", shadowOf((WebView) facebook.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(11, OL_FloorPlan.am_count);

		row(social, 2).performClick();
		WebviewFroYouTube youTube = next(social, WebviewFroYouTube.class);
		assertEquals("YouTube", title(youTube));
		assertEquals("https://www.example.org/social/youtube", shadowOf((WebView) youTube.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void faqsSayWhenThereAreNone() throws Exception {
		LaunchScreen launch = startApp();
		// Emptied after the data load but before the tile click, so OL_Faqs finds no rows when it
		// is created and shows its no-data layout.
		db.deleteAllFaqs();
		OL_Faqs faqs = faqTile(launch);
		assertEquals(View.VISIBLE, faqs.findViewById(R.id.nodataLayout).getVisibility());
		assertEquals("No FAQs found.", text(faqs, R.id.nodataTextView));
	}

	@Test
	public void footerOfflineGivesTheNetworkAlert() {
		LaunchScreen.callLoadData = false;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		goOffline();
		launch.findViewById(R.id.foolterlay).performClick();
		// Offline, no activity starts; the alert carries networkOffMessage instead.
		assertNull(shadowOf(launch).getNextStartedActivity());
		assertEquals(launch.getString(R.string.networkOffMessage), alertMessage());
	}

	@Test
	public void aboutLinkLoadsInTheWebViewAndBackShowsTheTextAgain() throws Exception {
		OL_AboutThisApp about = fromDrawer(faqTile(startApp()), "About", OL_AboutThisApp.class);
		WebView webview = (WebView) about.findViewById(R.id.webview);
		// Returning false means the WebViewClient lets the WebView load the link itself, and
		// following a link brings the home button into view.
		assertFalse(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "http://www.example.org/help"));
		assertEquals(View.VISIBLE, about.findViewById(R.id.homeButton).getVisibility());

		// Back after a link reloads the about text wrapped in a minimal HTML page, rather than
		// leaving the screen.
		about.onBackPressed();
		assertEquals("<html><body>" + OL_AboutThisApp.highlightString + "</body></html>", shadowOf(webview).getLastLoadDataWithBaseURL().data);
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void socialLinksAreMendedAndHashtagsOpenAsHashtagPages() throws Exception {
		OL_SociaMedia social = fromDrawer(faqTile(startApp()), "Social Media", OL_SociaMedia.class);
		// Row 4 is Instagram; OL_FloorPlan.url is static, so it is read once the started page has
		// been built.
		row(social, 4).performClick();
		next(social, OL_FloorPlan.class);
		assertEquals("http://www.example.org/social/instagram?tag=summit&lang=en", OL_FloorPlan.url);

		// Row 5 is the hashtag entry: its title keeps the '#', while the opened link carries the
		// tag without it in a Twitter hashtag URL.
		row(social, 5).performClick();
		assertEquals("#HarbourviewData", title(next(social, OL_FloorPlan.class)));
		assertEquals("https://twitter.com/hashtag/HarbourviewData", OL_FloorPlan.url);
	}

	@Test
	public void socialRefreshReadsTheLinksAgainAndOfflineGivesTheNetworkMessage() throws Exception {
		LaunchScreen launch = startApp();
		// Removing the links after the load leaves OL_SociaMedia with an empty list, so it opens
		// on its no-data layout.
		db.deleteAllSocialUrls();
		OL_SociaMedia social = fromDrawer(faqTile(launch), "Social Media", OL_SociaMedia.class);
		assertEquals(View.VISIBLE, social.findViewById(R.id.nodataLayout).getVisibility());

		// On this screen add_notes is the refresh control; after confirm() the reload finishes in
		// the background, hence the wait for an adapter.
		social.findViewById(R.id.add_notes).performClick();
		confirm();
		final ListView list = (ListView) social.findViewById(android.R.id.list);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(View.GONE, social.findViewById(R.id.nodataLayout).getVisibility());

		// Going offline after the reload, a row click starts nothing and only shows the
		// networkmessage toast.
		goOffline();
		row(social, 0).performClick();
		assertNull(shadowOf(social).getNextStartedActivity());
		assertEquals(social.getString(R.string.networkmessage), ShadowToast.getTextOfLatestToast());
	}
}
