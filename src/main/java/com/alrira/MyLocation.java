/*
 * Asks the system location service for one fix and delivers it to a LocationResult. getLocation
 * registers locationListener on each enabled provider and schedules getLastLocation after the
 * wait; whichever fires first calls finish, which cancels the other path and calls back. The done
 * flag is never reset, so each object serves one request.
 */
package com.alrira;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets the device's location once through LocationManager. It listens to the GPS and network
 * providers that are on and hands the first fix to the LocationResult; when none comes within
 * WAIT_MILLIS, it hands over the newest last known fix of those providers, or null. Everything
 * runs on the main thread, so gotLocation may work with the screen.
 */
public class MyLocation {
	private static final long WAIT_MILLIS = 20000;

	private LocationManager locationManager;
	private LocationResult locationResult;
	/**
	 * Bound to the main looper, so the timeout runs on the same thread as the location callbacks.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean gpsEnabled;
	private boolean networkEnabled;
	private boolean done;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/**
	 * Starts listening and returns true. Returns false, and never calls back, when both providers
	 * are off.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled)
			return false;

		if (gpsEnabled)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
		if (networkEnabled)
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
		handler.postDelayed(getLastLocation, WAIT_MILLIS);
		return true;
	}

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			finish(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/** No fix came in time: the newer of the providers' last known fixes, or null. */
	private final Runnable getLastLocation = new Runnable() {
		@Override
		public void run() {
			// Only enabled providers are asked, so a disabled one counts as having no fix.
			Location gpsLocation = gpsEnabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			Location networkLocation = networkEnabled ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
			// Ties go to GPS; a GPS fix timed 1000 and a network fix timed 2000 hand over the
			// network fix.
			if (gpsLocation != null && (networkLocation == null || gpsLocation.getTime() >= networkLocation.getTime()))
				finish(gpsLocation);
			else
				finish(networkLocation);
		}
	};

	/** Stops listening and calls back once; a later fix or the timeout does nothing. */
	private void finish(Location location) {
		if (done)
			return;
		done = true;
		// Both are removed before calling back, so nothing of this request stays registered with
		// the system.
		handler.removeCallbacks(getLastLocation);
		locationManager.removeUpdates(locationListener);
		locationResult.gotLocation(location);
	}
}
