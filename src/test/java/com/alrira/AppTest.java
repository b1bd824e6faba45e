package com.alrira;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.standin.ConferenceServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.concurrent.Callable;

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

	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	protected static ConferenceServer server;

	@BeforeClass
	public static void startServer() {
		server = ConferenceServer.start(0);
		System.setProperty("soap.endpoint", server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("soap.endpoint");
	}

	/** Runs the main looper, while background tasks work, until the condition holds. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts the app as a user does on first start and waits until the conference is loaded. */
	protected static LaunchScreen startApp() throws Exception {
		LaunchScreen.callLoadData = true;
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication(), null);
		// the chain ends with the agenda presentations, after the misc data and the program highlights
		idleUntil(() -> db.isDataUpdatedByTabName("AgendaPresentations"));
		return launch;
	}

	/** Opens the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
	}

	private static Class<?> classOf(android.content.Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the text shows in the view tree, list rows included. */
	protected static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return true;
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (shows(adapter.getView(i, null, (ViewGroup) view), text))
					return true;
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	protected static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}
}
