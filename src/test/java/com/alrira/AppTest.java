/*
 * Base for the app's Robolectric tests. One ConferenceServer is started for the whole class on a
 * free port, and its base URL goes into the soap.endpoint system property; a test may repoint that
 * property with serverDoesNotAnswer, and serverAnswersAgain restores it after every test. The
 * helpers drive the app as a user would: startApp launches LaunchScreen and polls the database
 * until loading ends, and tile, next and fromDrawer follow the intents each tap starts and build
 * those activities. idleUntil, shows, text and alertMessage read the results, while the network
 * and service helpers act on Robolectric's shadows of the shared Application.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.standin.ConferenceServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import alrira.com.insideetfs.R;

/**
 * Runs the app under Robolectric against the stand-in conference server, started in-process on a free
 * port that soap.endpoint points the app's SOAP calls at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.FrameworkTabHost.class, AppTest.FrameworkTabSpec.class })
public abstract class AppTest {

	/** Robolectric's ShadowTabHost puts no tabs in the TabWidget; these let the real TabHost run. */
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	// An empty shadow, paired with FrameworkTabHost, so Robolectric runs the real TabSpec methods;
	// both are registered in the class's @Config.
	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	// Shared by every test of a subclass. startServer sets it before any test runs, so a
	// subclass's @BeforeClass can already read its base URL.
	protected static ConferenceServer server;

	@BeforeClass
	public static void startServer() {
		// Port 0 lets the server bind any free port, and getBaseUrl then carries the port that was
		// chosen.
		server = ConferenceServer.start(0);
		// Set before any test builds an activity, so the app's first load already goes to this
		// server.
		System.setProperty("soap.endpoint", server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Cleared so a later test class in the same JVM does not inherit an endpoint whose server
		// is stopped.
		System.clearProperty("soap.endpoint");
	}

	/** After each test the app's SOAP calls go to the stand-in server again. */
	@After
	public void serverAnswersAgain() {
		// serverDoesNotAnswer changes the property for one test only; resetting it here keeps the
		// next test from starting against the dead port.
		System.setProperty("soap.endpoint", server.getBaseUrl());
	}

	/** Points the app's SOAP calls at a port where nothing listens: a server that does not answer. */
	protected static void serverDoesNotAnswer() throws IOException {
		// Binding port 0 and closing at once gives a port that was just free and now has no
		// listener.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("soap.endpoint", "http://127.0.0.1:" + closed.getLocalPort());
	}

	/** Runs the main looper, while background tasks work, until the condition holds. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The limit is 30 seconds. Each pass idles the main looper, checks the condition, then
		// sleeps 20 ms so background threads can move on.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs the main-thread work that background tasks posted back while the test slept.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// The check comes after the condition, so a condition met on the last pass still
			// succeeds; past the deadline the test fails with "timed out waiting".
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts the app as a user does on first start and waits until the conference is loaded. */
	protected static LaunchScreen startApp() throws Exception {
		return startAppController().get();
	}

	/** startApp's launch screen, in a controller that takes it through its life cycle. */
	protected static ActivityController<LaunchScreen> startAppController() throws Exception {
		// A static flag, so it must be set before setup creates the LaunchScreen that reads it.
		LaunchScreen.callLoadData = true;
		// setup takes the activity through create, start, post-create, resume and visible.
		ActivityController<LaunchScreen> launch = Robolectric.buildActivity(LaunchScreen.class).setup();
		// A separate handler on the application context reads the same database the app writes, so
		// the wait can poll it without touching the activity.
		final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication(), null);
		// the chain ends with the agenda presentations, after the misc data and the program highlights
		idleUntil(() -> db.isDataUpdatedByTabName("AgendaPresentations"));
		return launch;
	}

	/** Starts the app, taps the launch screen's tile and opens the screen it starts. */
	protected static <T extends Activity> T tile(int tile) throws Exception {
		LaunchScreen launch = startApp();
		// performClick only records the started intent on the shadow; next builds the activity
		// from that intent.
		launch.findViewById(tile).performClick();
		return next(launch);
	}

	/** Opens the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent is opened once. One must be queued, or classOf fails on the null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// T is only an unchecked cast, since the class comes from the intent. A screen of another
		// type fails with ClassCastException where the caller assigns it.
		return (T) Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// Needs an explicit intent; an implicit one has no component to read a class name
			// from.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Turns a missing class into a test failure, so callers need not declare a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that the given one started last, which must be of that class. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Compares the class names before building, so a wrong screen fails as an assertion that
		// shows both names, not as a cast error.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the drawer item showing this title. */
	protected static void tapDrawer(Activity from, String title) {
		ListView drawer = (ListView) from.findViewById(R.id.left_drawer);
		// Items are matched with equals, so the drawer adapter's items must be the title strings
		// themselves.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (title.equals(drawer.getAdapter().getItem(i))) {
				// A null view and the position as id are enough to run the list's item click
				// listener for that row.
				drawer.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no drawer item " + title);
	}

	/** Taps the drawer item showing this title and opens the screen it starts. */
	protected static <T extends Activity> T fromDrawer(Activity from, String title) {
		tapDrawer(from, title);
		return next(from);
	}

	/** Taps the drawer item showing this title and opens the screen it starts, which must be of that class. */
	protected static <T extends Activity> T fromDrawer(Activity from, String title, Class<T> screen) {
		tapDrawer(from, title);
		return next(from, screen);
	}

	/** Types the email and password into the login screen and taps Sign In. */
	protected static void signIn(AlriraMain login, String email, String password) {
		((EditText) login.findViewById(R.id.loginEmail)).setText(email);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		// The tap only starts the sign-in; signInFrom waits for its outcome.
		login.findViewById(R.id.signinButton).performClick();
	}

	/** Taps the screen's login button, signs in and opens the screen that the login screen starts then. */
	protected static <T extends Activity> T signInFrom(Activity screen, String email, String password) throws Exception {
		screen.findViewById(R.id.homeloginbutton).performClick();
		AlriraMain login = next(screen);
		signIn(login, email, password);
		// peek leaves the intent queued so next(login) can still take it; the wait covers the
		// server's reply to the sign-in.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/** The device loses its network; answers the network it had, for goOnline. */
	protected static NetworkInfo goOffline() {
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		// A null active network is what the app sees as offline. The previous object is returned
		// so goOnline can put the same one back.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		return network;
	}

	protected static void goOnline(NetworkInfo network) {
		// Passing null leaves the device offline.
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The next service started of that class (others started before it are passed over). */
	protected static Intent startedService(Class<?> service) {
		Intent intent;
		do {
			// Each call removes one intent from the application's queue, so services of other
			// classes started before this one are dropped and cannot be read later. A matching
			// intent must be queued, or the loop fails on the null.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(service.getName()));
		return intent;
	}

	/** Taps row i of the list, on the row's own view (the rows carry the click listeners). */
	protected static void tapRow(Activity screen, int listId, int i) {
		ListView list = (ListView) screen.findViewById(listId);
		// A fresh row from getView with no convertView, so the click runs the listener that
		// getView attaches, even when the list has laid out no children.
		list.getAdapter().getView(i, null, list).performClick();
	}

	/** Answers "Yes" (the positive button) to the alert shown last. */
	protected static void confirm() {
		// Only the dialog Robolectric recorded last is answered; earlier alerts stay as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The message of the alert shown last. */
	protected static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static String text(Activity screen, int id) {
		// An id missing from the layout fails here with a NullPointerException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		// The same lookup within one view, such as a list row.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The screen's title bar text. */
	protected static String title(Activity screen) {
		return text(screen, R.id.jujamatitle);
	}

	/** Whether the text shows in the view tree, list rows included. */
	protected static boolean shows(View view, String text) {
		// Matching is by contains, so "Airport" is found in "No Airport found near you.".
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return true;
		if (view instanceof AdapterView) {
			// AdapterViews are searched through their adapter instead of their children, so rows
			// that were never laid out are still found, each built anew.
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (shows(adapter.getView(i, null, (ViewGroup) view), text))
					return true;
			}
		} else if (view instanceof ViewGroup) {
			// Other groups are walked child by child, depth first, and the walk stops at the first
			// match.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	protected static boolean shows(Activity activity, String text) {
		// Starting at the decor view also covers views outside the content layout, such as the
		// title bar.
		return shows(activity.getWindow().getDecorView(), text);
	}
}
