/*
 * Tests the Around Me screen. Each test opens it from the agenda screen's drawer, grants or
 * withholds location permission through the shadow application, and picks a category or types a
 * keyword. It then feeds a GPS location at fixed venue coordinates and reads the places list the
 * screen starts. Place searches go to the same ConferenceServer through places.endpoint, which is
 * set for the whole class. locate and listOf wait until the list has an adapter or shows its
 * no-data layout, and places joins the rows into one string so a whole result is compared at once.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.offline.LaunchScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import alrira.com.insideetfs.R;

public class AroundMeTest extends AppTest {

	/**
	 * Passed both to grantPermissions and as the permissions array of onRequestPermissionsResult.
	 */
	private static final String[] LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	@BeforeClass
	public static void pointPlacesAtTheServer() {
		// Runs after AppTest.startServer, because JUnit runs a superclass's @BeforeClass first, so
		// server is already set.
		System.setProperty("places.endpoint", server.getBaseUrl());
	}

	@AfterClass
	public static void clearPlaces() {
		// Cleared so later test classes do not send place searches to a stopped server.
		System.clearProperty("places.endpoint");
	}

	@Test
	public void categoryAsksForThePermissionThenListsThePlacesNearestFirst() throws Exception {
		AroundMe aroundMe = openAroundMe().get();
		tap(aroundMe, "Cafe");
		// Without the permission the tap only asks for it, and the request code is expected to be
		// 1212.
		assertEquals(1212, shadowOf(aroundMe).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		// Robolectric does not answer a permission request by itself, so the callback is called
		// directly after granting, reporting both permissions granted.
		aroundMe.onRequestPermissionsResult(1212, LOCATION, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// Wharf Street Cafe lies outside the radius.
		assertEquals("Harbour Bean Cafe, 3 Quay Street, 0.1 km; Dockside Roasters, 40 Wharf Road, 1.0 km; ", places(locate(aroundMe)));
	}

	@Test
	public void typedKeywordListsThePlacesThatMatchIt() throws Exception {
		AroundMe aroundMe = openAroundMe().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		EditText search = (EditText) aroundMe.findViewById(R.id.searchkeyword);
		search.setText("roasters");
		// Simulates the keyboard's search key; the typed keyword then becomes the list's title.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AroundMeOptionsList list = locate(aroundMe);
		assertEquals("roasters", title(list));
		assertEquals("Dockside Roasters, 40 Wharf Road, 1.0 km; ", places(list));
	}

	@Test
	public void noPlaceNearSaysSoAndHotelsAreTheLodgingsNamedHotel() throws Exception {
		AroundMe aroundMe = openAroundMe().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		tap(aroundMe, "Airport");
		AroundMeOptionsList list = locate(aroundMe);
		// No airport is near the venue, so the list shows its no-data layout with a message naming
		// the category.
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodataLayout).getVisibility());
		assertTrue(shows(list, "No Airport found near you."));

		// A second search from the same screen; locate takes the next started intent, because the
		// first list's intent was already taken.
		tap(aroundMe, "Hotels");
		assertEquals("Seafront Hotel, 1 Esplanade, 0.4 km; ", places(locate(aroundMe)));
	}

	@Test
	public void noLocationSaysSoAndALastKnownOneIsUsedAfterTheWait() throws Exception {
		AroundMe aroundMe = openAroundMe().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		tap(aroundMe, "Bar");
		// No location was fed, so 20 seconds of main-looper time outlasts the screen's wait; it
		// shows a toast and starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("Could not get location details, please try again !", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(aroundMe).getNextStartedActivity());

		// With a last known GPS location, the same wait ends in the list. listOf is used instead
		// of locate because no new location is fed.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, venue(LocationManager.GPS_PROVIDER));
		tap(aroundMe, "Bar");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("The Anchor Bar, 18 Dock Lane, 0.4 km; ", places(listOf(aroundMe)));
	}

	@Test
	public void locationOffOffersTheSettingsAndTriesAgainOnReturn() throws Exception {
		ActivityController<AroundMe> controller = openAroundMe();
		AroundMe aroundMe = controller.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		ShadowLocationManager locations = shadowOf(locationManager());
		// With both providers off, the screen shows the GPS alert instead of waiting for a
		// location.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		tap(aroundMe, "Cafe");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the button's click handler run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(aroundMe).getNextStartedActivity().getAction());

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Pausing and resuming is what returning from the settings screen does; with GPS now on,
		// the screen tries again and the fed location gives the list.
		controller.pause().resume();
		assertTrue(places(locate(aroundMe)).startsWith("Harbour Bean Cafe"));
	}

	@Test
	public void helpIconOpensTheHelpForThisScreen() throws Exception {
		AroundMe aroundMe = openAroundMe().get();
		aroundMe.findViewById(R.id.helpicon).performClick();
		// Builds the help screen from the intent the icon started; its OK button finishes it.
		AlriraHelpAlert help = next(aroundMe);
		assertTrue(shows(help, "Tap a category to list the places of that kind near you"));
		help.findViewById(R.id.helpok).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void backGoesToTheLaunchScreenLoggedOutAndHomeLoggedIn() throws Exception {
		AroundMe aroundMe = openAroundMe().get();
		aroundMe.findViewById(R.id.backButton).performClick();
		assertTrue(aroundMe.isFinishing());
		// Logged out, back finishes Around Me and starts LaunchScreen.
		assertEquals(LaunchScreen.class.getName(), shadowOf(aroundMe).getNextStartedActivity().getComponent().getClassName());

		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		// A fresh launch screen; signing in from it leads to HomeScreen, whose drawer opens Around
		// Me in the logged-in state.
		HomeScreen home = signInFrom(launch, "priya.raman@example.com", "harbour123");
		aroundMe = fromDrawer(home, "Around Me");
		// The system back is used this time; when logged in it starts HomeScreen.
		aroundMe.onBackPressed();
		assertEquals(HomeScreen.class.getName(), shadowOf(aroundMe).getNextStartedActivity().getComponent().getClassName());
	}

	/** The app started, Around Me opened from the drawer of the agenda screen. */
	private static ActivityController<AroundMe> openAroundMe() throws Exception {
		Activity agenda = tile(R.id.agendaLayout);
		tapDrawer(agenda, "Around Me");
		Intent intent = shadowOf(agenda).getNextStartedActivity();
		assertEquals(AroundMe.class.getName(), intent.getComponent().getClassName());
		// The controller is returned rather than the activity, so a test can drive pause and
		// resume.
		return Robolectric.buildActivity(AroundMe.class, intent).setup();
	}

	private static void tap(AroundMe aroundMe, String category) {
		ListView categories = (ListView) aroundMe.findViewById(android.R.id.list);
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			// Each row is built from the adapter and matched by the text in its listname view,
			// then clicked with its position as id.
			TextView name = (TextView) categories.getAdapter().getView(i, null, categories).findViewById(R.id.listname);
			if (name.getText().toString().equals(category))
				categories.performItemClick(null, i, i);
		}
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location venue(String provider) {
		Location location = new Location(provider);
		// The expected distances in the tests are measured from these coordinates. The same
		// location serves both as a fed update and as the last known location.
		location.setLatitude(50.7990);
		location.setLongitude(-1.1060);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The device finds itself at the venue; the places list that opens, once loaded. */
	private static AroundMeOptionsList locate(AroundMe aroundMe) throws Exception {
		// simulateLocation delivers the location to the listeners registered with the shadow
		// LocationManager.
		shadowOf(locationManager()).simulateLocation(venue(LocationManager.GPS_PROVIDER));
		// Runs those callbacks on the main looper, so the screen has started the list before
		// listOf reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return listOf(aroundMe);
	}

	private static AroundMeOptionsList listOf(AroundMe aroundMe) throws Exception {
		AroundMeOptionsList list = next(aroundMe);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The list loads from the server in the background, so the wait ends when an adapter is
		// set or when the no-data layout shows.
		idleUntil(() -> rows.getAdapter() != null || list.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
		return list;
	}

	/** Each row as "name, address, distance; ". */
	private static String places(AroundMeOptionsList list) {
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		StringBuilder text = new StringBuilder();
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			// The row "Dockside Roasters", "40 Wharf Road", "1.0 km" gives "Dockside Roasters, 40
			// Wharf Road, 1.0 km; ": the distance closes each row with "; " and the other fields
			// add ", ". With no adapter the result is "".
			for (int id : new int[] { R.id.placename, R.id.placeaddress, R.id.placedistance })
				text.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.placedistance ? "; " : ", ");
		}
		return text.toString();
	}
}
