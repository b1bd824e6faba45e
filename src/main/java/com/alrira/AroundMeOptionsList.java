/*
 * Looks up nearby places for the category or keyword chosen on the AroundMe screen and shows them
 * in a list. The caller sets the static location, category and URL pieces before starting the
 * screen; onCreate wraps the layout in the side menu and starts GetPlacesTask when a network is
 * up. The task builds the query with getPlacesUrl, reads the JSON reply, measures each result's
 * distance from the static location, sorts by it and swaps the result into places, which
 * Viewadapter draws after onPostExecute. When nothing was read or found, the no-data text names
 * the category.
 */
package com.alrira;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import alrira.com.insideetfs.R;

/**
 * Lists the places near the location AroundMe found, for the category or keyword chosen there:
 * name, address and distance, nearest first. They come from the nearby-places web service, whose
 * query is httpLink1 + latitude,longitude + httpLink2 (type) + the category's place type +
 * httpLink3 (radius) + httpLink4 (name) + a keyword part, for a typed keyword that is no
 * category. When the system property places.endpoint is set (e.g. http://127.0.0.1:8089), the
 * query goes to that address, keeping its path and query.
 */
public class AroundMeOptionsList extends BaseActivity {
	/**
	 * Static so the caller can set them before this screen starts; both onCreate and the
	 * background task read them.
	 */
	public static String httpLink1 = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=";
	public static String httpLink2;
	public static String httpLink3 = "&radius=5000";
	public static String httpLink4;
	public static String selectedCategory;
	public static double latitude;
	public static double longitude;

	/** Each of AroundMe's categories with the service's place type for it. */
	private static final String[][] PLACE_TYPES = { { "Airport", "airport" }, { "ATM", "atm" }, { "Bank", "bank" }, { "Bar", "bar" },
			{ "Beauty Salon", "beauty_salon" }, { "Bus Station", "bus_station" }, { "Cafe", "cafe" }, { "Department Store", "department_store" },
			{ "Doctor", "doctor" }, { "Fire Station", "fire_station" }, { "Gas Station", "gas_station" }, { "Hospital", "hospital" },
			{ "Hotels", "lodging" }, { "Museum", "museum" }, { "Movie Theaters", "movie_theater" }, { "Park", "park" }, { "Parking", "parking" },
			{ "Pharmacy", "pharmacy" }, { "Police", "police" }, { "Shopping Malls", "shopping_mall" }, { "Stadium", "stadium" },
			{ "Taxi Stand", "taxi_stand" }, { "Train Station", "train_station" }, { "Travel Agency", "travel_agency" },
			{ "University", "university" }, { "Zoo", "zoo" } };

	private ListView lv;
	/**
	 * Replaced whole by the task only after a successful read; until then it is empty.
	 */
	private ArrayList<Place> places = new ArrayList<Place>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The layout becomes the drawer's content here, so the views below can be found only
			// after this call.
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.profiles);
			((TextView) findViewById(R.id.jujamatitle)).setText(selectedCategory);
			ImageView back = (ImageView) findViewById(R.id.backButton);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			lv = (ListView) findViewById(android.R.id.list);

			// Without a network no task runs, so neither the list nor the no-data text appears.
			if (NetworkCheck.CheckNetwork(this))
				new GetPlacesTask().execute();
			else
				Utils.showNetworkOfFAlert(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The query for the chosen category or keyword, sent to places.endpoint when that is set. */
	String getPlacesUrl() throws Exception {
		String type = "";
		String keyword = "";
		// Matching ignores case: a selectedCategory of "hotels" gives the type lodging.
		for (String[] placeType : PLACE_TYPES) {
			if (placeType[0].equalsIgnoreCase(selectedCategory))
				type = placeType[1];
		}
		// No category matched, so the text is searched as a keyword with an empty type: "coffee
		// shop" becomes &keyword=coffee+shop.
		if (type.length() == 0)
			keyword = "&keyword=" + URLEncoder.encode(selectedCategory, "UTF-8");
		String url = httpLink1 + latitude + "," + longitude + httpLink2 + type + httpLink3 + httpLink4 + keyword + "&key="
				+ getString(R.string.places_api_key);
		String endpoint = System.getProperty("places.endpoint");
		if (endpoint != null && endpoint.length() > 0)
			url = endpoint + new URL(url).getFile();
		return url;
	}

	/** A place of the reply, with its distance in metres from the location searched around. */
	private static class Place {
		String name;
		String address;
		float distance;
	}

	private class GetPlacesTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog dlg;

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(AroundMeOptionsList.this);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		}

		/** False when the service could not be read. */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(getPlacesUrl()).openConnection();
				// Connecting and reading may each take up to 20 seconds before the catch below
				// reports the service as unread.
				connection.setConnectTimeout(20000);
				connection.setReadTimeout(20000);
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the body, which stops the copy.
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				in.close();
				connection.disconnect();

				// Any status but OK (ZERO_RESULTS among them) comes with no results.
				JSONArray results = new JSONObject(body.toString("UTF-8")).optJSONArray("results");
				ArrayList<Place> found = new ArrayList<Place>();
				// A missing results array leaves found empty, which still counts as a successful
				// read.
				for (int i = 0; results != null && i < results.length(); i++) {
					JSONObject result = results.getJSONObject(i);
					JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
					float[] distance = new float[1];
					// distanceBetween writes the distance in metres into distance[0].
					Location.distanceBetween(latitude, longitude, location.getDouble("lat"), location.getDouble("lng"), distance);
					Place place = new Place();
					place.name = result.optString("name");
					place.address = result.optString("vicinity");
					place.distance = distance[0];
					found.add(place);
				}
				// Ascending by distance: a place 1500 m away sorts before one 3200 m away.
				Collections.sort(found, new Comparator<Place>() {
					@Override
					public int compare(Place lhs, Place rhs) {
						return Float.compare(lhs.distance, rhs.distance);
					}
				});
				// Set on the background thread and read on the main thread only once onPostExecute
				// runs.
				places = found;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean read) {
			dlg.dismiss();
			// A failed read shows the toast and then, with places still empty, the no-data text as
			// well.
			if (!read)
				Utils.showToast(AroundMeOptionsList.this, R.string.networkSlowMessage);
			if (places.size() == 0) {
				((TextView) findViewById(R.id.nodataTextView)).setText(getString(R.string.aroundme_no_places, selectedCategory));
				findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			} else
				lv.setAdapter(new Viewadapter());
		}
	}

	private class Viewadapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(AroundMeOptionsList.this);

		@Override
		public int getCount() {
			return places.size();
		}

		@Override
		public Object getItem(int position) {
			return places.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows scrolled away are reused; every field is set again below, so no old text stays.
			if (view == null)
				view = mInflater.inflate(R.layout.aroundme_row, null);
			Place place = places.get(position);
			TextView name = (TextView) view.findViewById(R.id.placename);
			name.setTypeface(StaticData.typeface_bold);
			name.setText(place.name);
			((TextView) view.findViewById(R.id.placeaddress)).setText(place.address);
			((TextView) view.findViewById(R.id.placedistance)).setText(String.format(Locale.US, "%.1f km", place.distance / 1000));
			return view;
		}
	}
}
