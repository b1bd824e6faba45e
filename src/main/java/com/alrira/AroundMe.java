/*
 * Offers a fixed list of place categories with icons, plus a free-text keyword search, for finding
 * places near the user. Picking a row or submitting a keyword stores the term in selCat, requests
 * location permission on Marshmallow and later, then asks MyLocation for the current position.
 * With a position it writes query parts, the category and the coordinates into static fields of
 * AroundMeOptionsList and opens that screen. If no location can be requested, it offers the
 * location settings, and isWentForLocEnabled makes onResume retry the lookup once the user
 * returns. Back goes to LaunchScreen or HomeScreen depending on whether login values exist.
 */
package com.alrira;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.model.UservaluesModel;
import com.alrira.offline.LaunchScreen;
import com.alrira.utils.Utils;

import alrira.com.insideetfs.R;

public class AroundMe extends BaseActivity {
	private ListView lv;
	private EditText searchkey;
	private ImageView search_close;
	/**
	 * Holds the category or keyword awaiting a location; it is set before the permission request,
	 * so it is still available when the asynchronous permission result arrives.
	 */
	private String selCat;

	/**
	 * Parallel to category_images by index, both with 26 entries; a new category needs its image
	 * at the same index, or getView will index past the end of category_images.
	 */
	String[] categories = { "Airport", "ATM", "Bank", "Bar", "Beauty Salon", "Bus Station", "Cafe", "Department Store", "Doctor", "Fire Station",
			"Gas Station", "Hospital", "Hotels", "Museum", "Movie Theaters", "Park", "Parking", "Pharmacy", "Police", "Shopping Malls", "Stadium",
			"Taxi Stand", "Train Station", "Travel Agency", "University", "Zoo" };

	Integer[] category_images = { R.drawable.airport, R.drawable.atm, R.drawable.bank, R.drawable.bar, R.drawable.saloon, R.drawable.busbay,
			R.drawable.cafe, R.drawable.departmentstore, R.drawable.doctor, R.drawable.firestation, R.drawable.gas, R.drawable.hospital, R.drawable.hotel,
			R.drawable.museum, R.drawable.movietheater, R.drawable.park, R.drawable.parking, R.drawable.pharmacy, R.drawable.police,
			R.drawable.shopingmall, R.drawable.stadium, R.drawable.taxi, R.drawable.rail, R.drawable.travelagency, R.drawable.university, R.drawable.zoo };
	private Viewadapter viewadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Cleared so that a fresh creation never triggers the lookup that onResume performs
			// when the flag is set.
			isWentForLocEnabled = false;
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.profilesdisplay);
			((TextView) findViewById(R.id.jujamatitle)).setText("Near By List");

			new TrackDetails(this, "Around Me");

			ImageView back = (ImageView) findViewById(R.id.backButton);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			findViewById(R.id.homeButton).setVisibility(View.GONE);
			final ImageView help_view = (ImageView) findViewById(R.id.helpicon);
			help_view.setVisibility(View.VISIBLE);
			help_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), AlriraHelpAlert.class));
				}
			});

			findViewById(R.id.searchlayout).setVisibility(View.VISIBLE);
			searchkey = (EditText) findViewById(R.id.searchkeyword);
			// Gives the keyboard a search key, whose action id onEditorAction checks.
			searchkey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchkey.setHint("Enter keyword");
			searchkey.setSingleLine(true);
			searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The keyboard is hidden for any editor action, before the action id is
					// checked.
					InputMethodManager imm_search = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm_search.hideSoftInputFromWindow(searchkey.getWindowToken(), 0);
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// Blank input shows a toast and returns false; otherwise the trimmed text
						// is used, so "  cafe " searches for "cafe".
						if (!searchkey.getText().toString().trim().equals("")) {
							selCat = searchkey.getText().toString().trim();
							if (Utils.hasMarshmallow()) {
								try {
									checkMapsPermissionenabled();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else
								gotoOptionsListScreen();

							// Returning true consumes the search action once the lookup has
							// started.
							return true;
						} else
							Utils.showToast(AroundMe.this, "Enter keyword to search");
					}
					return false;
				}

			});
			searchkey.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Show the clear button only while there is text
					if (s.toString().trim().length() > 0) {
						// The trailing search icon is removed while text is present, because the
						// close button takes its place.
						searchkey.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						search_close.setVisibility(View.VISIBLE);
					} else {
						searchkey.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.whoview, 0);
						search_close.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Assigned after the TextWatcher is registered; the watcher fires only on later edits,
			// by which time this field is set.
			search_close = (ImageView) findViewById(R.id.searchclose);
			search_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchkey.getWindowToken(), 0);
					searchkey.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.whoview, 0);
					search_close.setVisibility(View.GONE);
					// Clearing the text also fires onTextChanged, which repeats the icon and
					// visibility reset done just above.
					searchkey.setText("");
				}
			});
			findViewById(R.id.search).setVisibility(View.GONE);
			lv = (ListView) findViewById(android.R.id.list);
			lv.setBackgroundColor(getResources().getColor(R.color.gray));
			lv.setSelector(android.R.color.transparent);

			viewadapter = new Viewadapter(this);
			lv.setAdapter(viewadapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes categories directly, because the adapter shows the rows
					// in array order.
					selCat = categories[position];
					if (Utils.hasMarshmallow()) {
						try {
							checkMapsPermissionenabled();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						gotoOptionsListScreen();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class Viewadapter extends BaseAdapter {
		Context context;
		ViewHolder holder;
		LayoutInflater mInflater;

		public Viewadapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return categories.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = mInflater.inflate(R.layout.listrow, null);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.listname);
				holder.icon = (ImageView) view.findViewById(R.id.listicon);
				holder.text.setTypeface(StaticData.typeface_bold);
				// Hidden only at inflation; recycled rows keep it hidden.
				view.findViewById(R.id.divider).setVisibility(View.GONE);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			holder.text.setText(categories[position]);
			holder.icon.setImageResource(category_images[position]);

			return view;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
			ImageView arrow;
		}
	}

	private final int MY_PERMISSIONS_REQUEST_MAPS = 1212;
	private final int ENABLE_LOC_REQUEST = 1111;
	/**
	 * Set when the user is sent to the location settings, and consumed once by onResume.
	 */
	private boolean isWentForLocEnabled = false;

	void checkMapsPermissionenabled() {
		try {
			// Only fine location is checked, although both fine and coarse are requested; if fine
			// location is already granted, the lookup starts at once.
			if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
						MY_PERMISSIONS_REQUEST_MAPS);
			else
				gotoOptionsListScreen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_MAPS:
				// Only the first result, for fine location, decides; on denial nothing further
				// happens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					gotoOptionsListScreen();

				break;
		}
	}

	void gotoOptionsListScreen() {
		// The dialog blocks input until the location callback fires or getLocation reports that it
		// could not start.
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();
		new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				// The dialog is closed on every callback, whether or not a location came back.
				dlg.cancel();
				if (location != null) {
					// Build the type and name parts of the places query
					AroundMeOptionsList.httpLink2 = "&type=";
					// Typed keywords pass through here too, matched ignoring case: "Airport" or
					// "airport" gives "&name=airport", "Hotels" gives "&name=hotel", and any other
					// term, such as "ATM", leaves the name part empty.
					if (selCat.equalsIgnoreCase("airport")) {
						AroundMeOptionsList.httpLink4 = "&name=airport";
					} else if (selCat.equalsIgnoreCase("hotels")) {
						AroundMeOptionsList.httpLink4 = "&name=hotel";
					} else {
						AroundMeOptionsList.httpLink4 = "";
					}
					AroundMeOptionsList.selectedCategory = selCat;
					// The coordinates reach the next screen through static fields, not Intent
					// extras, so they must be set before startActivity.
					AroundMeOptionsList.latitude = location.getLatitude();
					AroundMeOptionsList.longitude = location.getLongitude();
					startActivity(new Intent(AroundMe.this, AroundMeOptionsList.class));
				} else {
					Utils.showToast(AroundMe.this, "Could not get location details, please try again !");
				}
			}
		};

		MyLocation myLocation = new MyLocation();
		// A false result is treated as location being switched off, and the progress dialog is
		// closed here instead of in the callback.
		if (!myLocation.getLocation(this, locationResult)) {
			dlg.cancel();
			AlertDialog.Builder builder = new AlertDialog.Builder(AroundMe.this);
			builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							// Lets onResume rerun the lookup with the same selCat once the user
							// comes back from the settings.
							isWentForLocEnabled = true;
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			new CustomFont().overrideFonts(alert.findViewById(android.R.id.content));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isWentForLocEnabled) {
			// The flag is cleared before the retry, so only one retry follows each trip to the
			// settings; if location is still off, the dialog is offered again.
			isWentForLocEnabled = false;
			gotoOptionsListScreen();
		}
	}

	@Override
	public void onBackPressed() {
		// Missing login values send the user to LaunchScreen instead of HomeScreen; this screen is
		// finished in either case.
		if (UservaluesModel.getLoginUserValues() == null) {
			finish();
			startActivity(new Intent(AroundMe.this, LaunchScreen.class));
		} else {
			finish();
			startActivity(new Intent(AroundMe.this, HomeScreen.class));
		}
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
