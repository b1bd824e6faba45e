package com.alrira;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrira.standin.ConferenceServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the stand-in conference server, started in-process on a free
 * port that soap.endpoint points the app's SOAP calls at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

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
}
