package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.OL_AboutThisApp;
import com.alrira.offline.OL_Faqs;
import com.alrira.offline.OL_FloorPlan;
import com.alrira.offline.OL_SociaMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import alrira.com.insideetfs.R;

public class FaqAboutSocialTest extends AppTest {

	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication(), null);

	/** The app's first start, waiting until the whole load chain (ending with the presentations) is done. */
	private LaunchScreen start() throws Exception {
		LaunchScreen.callLoadData = true;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		idleUntil(() -> db.isDataUpdatedByTabName("AgendaPresentations"));
		return launch;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Opens the FAQs tile of the launch screen. */
	private static OL_Faqs faqTile(LaunchScreen launch) {
		launch.findViewById(R.id.faqLayout).performClick();
		return follow(launch, OL_Faqs.class);
	}

	/** Taps the drawer item showing this title. */
	private static <T extends Activity> T drawer(Activity from, String title, Class<T> screen) {
		ListView menu = (ListView) from.findViewById(R.id.left_drawer);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				return follow(from, screen);
			}
		}
		throw new AssertionError("no drawer item " + title);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.jujamatitle)).getText().toString();
	}

	private static View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	// --- one test a job ---

	@Test
	public void faqsTileAndDrawerListTheQuestionsWithTheirAnswers() throws Exception {
		OL_Faqs faqs = faqTile(start());
		assertEquals("FAQs", title(faqs));
		assertEquals(3, ((ListView) faqs.findViewById(android.R.id.list)).getAdapter().getCount());
		View first = row(faqs, 0);
		assertEquals("Where do I collect my badge?", text(first, R.id.question));
		assertEquals("At the registration desk in the Main Hall foyer from 8 AM.", text(first, R.id.answer));

		assertEquals("FAQ's", title(drawer(faqs, "FAQ's", OL_Faqs.class)));
	}

	@Test
	public void footerOpensTheCompanyPageWhenOnline() {
		LaunchScreen.callLoadData = false;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		launch.findViewById(R.id.foolterlay).performClick();
		WebviewWithoutLogin page = follow(launch, WebviewWithoutLogin.class);
		assertEquals("Example Events, Inc.", title(page));
		assertEquals("http://www.eventsapp.example/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsTheAppDescriptionOfTheDataLoad() throws Exception {
		OL_AboutThisApp about = drawer(faqTile(start()), "About", OL_AboutThisApp.class);
		assertEquals("About", title(about));
		String page = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadData().data;
		assertTrue(page, page.contains("<p>This app holds the agenda, speakers, exhibitors and venue guide of the summit."));
		assertEquals(db.getABoutUs(), OL_AboutThisApp.highlightString);
	}

	@Test
	public void socialMediaLinksOpenTheirPages() throws Exception {
		OL_SociaMedia social = drawer(faqTile(start()), "Social Media", OL_SociaMedia.class);
		assertEquals("Social Media", title(social));
		String[] names = { "Facebook", "Twitter", "YouTube", "Linkedin", "Instagram", "#HarbourviewData" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(social, i), R.id.listname));
		}

		row(social, 0).performClick();
		OL_FloorPlan facebook = follow(social, OL_FloorPlan.class);
		assertEquals("Facebook", title(facebook));
		assertEquals("https://www.example.org/social/facebook", shadowOf((WebView) facebook.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(11, OL_FloorPlan.am_count);

		row(social, 2).performClick();
		WebviewFroYouTube youTube = follow(social, WebviewFroYouTube.class);
		assertEquals("YouTube", title(youTube));
		assertEquals("https://www.example.org/social/youtube", shadowOf((WebView) youTube.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// --- the rules the jobs rest on ---

	@Test
	public void faqsSayWhenThereAreNone() throws Exception {
		LaunchScreen launch = start();
		db.deleteAllFaqs();
		OL_Faqs faqs = faqTile(launch);
		assertEquals(View.VISIBLE, faqs.findViewById(R.id.nodataLayout).getVisibility());
		assertEquals("No FAQs found.", ((TextView) faqs.findViewById(R.id.nodataTextView)).getText().toString());
	}

	@Test
	public void footerOfflineGivesTheNetworkAlert() {
		LaunchScreen.callLoadData = false;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		offline();
		launch.findViewById(R.id.foolterlay).performClick();
		assertNull(shadowOf(launch).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launch.getString(R.string.networkOffMessage), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void aboutLinkLoadsInTheWebViewAndBackShowsTheTextAgain() throws Exception {
		OL_AboutThisApp about = drawer(faqTile(start()), "About", OL_AboutThisApp.class);
		WebView webview = (WebView) about.findViewById(R.id.webview);
		assertFalse(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "http://www.example.org/help"));
		assertEquals(View.VISIBLE, about.findViewById(R.id.homeButton).getVisibility());

		about.onBackPressed();
		assertEquals("<html><body>" + OL_AboutThisApp.highlightString + "</body></html>", shadowOf(webview).getLastLoadData().data);
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void socialLinksAreMendedAndHashtagsOpenAsHashtagPages() throws Exception {
		OL_SociaMedia social = drawer(faqTile(start()), "Social Media", OL_SociaMedia.class);
		row(social, 4).performClick();
		follow(social, OL_FloorPlan.class);
		assertEquals("http://www.example.org/social/instagram?tag=summit&lang=en", OL_FloorPlan.pdf);

		row(social, 5).performClick();
		assertEquals("#HarbourviewData", title(follow(social, OL_FloorPlan.class)));
		assertEquals("https://twitter.com/hashtag/HarbourviewData", OL_FloorPlan.pdf);
	}

	@Test
	public void socialRefreshReadsTheLinksAgainAndOfflineGivesTheNetworkMessage() throws Exception {
		LaunchScreen launch = start();
		db.deleteAllSocialUrls();
		OL_SociaMedia social = drawer(faqTile(launch), "Social Media", OL_SociaMedia.class);
		assertEquals(View.VISIBLE, social.findViewById(R.id.nodataLayout).getVisibility());

		social.findViewById(R.id.add_notes).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView) social.findViewById(android.R.id.list);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(View.GONE, social.findViewById(R.id.nodataLayout).getVisibility());

		offline();
		row(social, 0).performClick();
		assertNull(shadowOf(social).getNextStartedActivity());
		assertEquals(social.getString(R.string.networkmessage), ShadowToast.getTextOfLatestToast());
	}
}
