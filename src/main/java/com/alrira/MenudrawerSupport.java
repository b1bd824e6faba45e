/*
 * Builds the app's side menu and routes menu taps to screens. Screens call intializeMenudrawer
 * instead of setContentView; it reads the menu items through getMenuItems, which also refreshes
 * the static menuItems, and shows them with getMenuAdapter. A tap in the drawer, or in
 * HomeScreen's list, goes to openMenuItem, which sets the static fields the target screen reads
 * and then starts it.
 */
package com.alrira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrira.bo.Menu_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.OL_AboutThisApp;
import com.alrira.offline.OL_Abstracts;
import com.alrira.offline.OL_AgendaOptions;
import com.alrira.offline.OL_BarCodeScanner;
import com.alrira.offline.OL_ExhibitorsActivity;
import com.alrira.offline.OL_Faqs;
import com.alrira.offline.OL_FloorPlanList;
import com.alrira.offline.OL_People;
import com.alrira.offline.OL_PresentationsListActivity;
import com.alrira.offline.OL_SociaMedia;
import com.alrira.offline.OL_SponsorsOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import alrira.com.insideetfs.R;

/**
 * The side menu. intializeMenudrawer makes a screen's layout the content of a drawer whose list
 * holds the menu items stored by GetMobileAppSettings, in display order and with their display
 * titles. openMenuItem is the one table from a menu item's title to its screen; HomeScreen uses it
 * too.
 */
public class MenudrawerSupport {
	/** The menu items read last, in display order (Utils looks display titles up here). */
	public static ArrayList<Menu_BO> menuItems = new ArrayList<Menu_BO>();

	/**
	 * Sets the activity's content to the given layout inside the drawer. Views of the layout are
	 * found with the activity's findViewById right after this call.
	 */
	public void intializeMenudrawer(final Activity activity, int layout) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated without a parent, since it becomes the activity's whole content view.
		final DrawerLayout drawerLayout = (DrawerLayout) inflater.inflate(R.layout.menudrawer, null);
		// Attaching the screen's layout into content_frame puts its views in the drawer's tree,
		// which is why the activity's findViewById finds them once the content is set.
		inflater.inflate(layout, (ViewGroup) drawerLayout.findViewById(R.id.content_frame), true);

		// Each drawer keeps its own list, so a tap's position maps to the items read when this
		// screen was built.
		final ArrayList<Menu_BO> menus = getMenuItems(activity);
		ListView menuList = (ListView) drawerLayout.findViewById(R.id.left_drawer);
		menuList.setAdapter(getMenuAdapter(activity, menus));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed before opening the item, so the drawer is shut when the user comes back.
				drawerLayout.closeDrawers();
				openMenuItem(activity, menus.get(position));
			}
		});
		activity.setContentView(drawerLayout);
	}

	/** The stored menu items sorted by their display order; they also become menuItems. */
	public static ArrayList<Menu_BO> getMenuItems(Context context) {
		ArrayList<Menu_BO> menus = new DatabaseHandler(context, null).getAllMenuItems();
		Collections.sort(menus, new Comparator<Menu_BO>() {
			@Override
			public int compare(Menu_BO lhs, Menu_BO rhs) {
				// Ascending display order: items with orders 3, 1, 2 come out 1, 2, 3;
				// Collections.sort is stable, so equal orders keep the database's order.
				return lhs.getDpOrder() - rhs.getDpOrder();
			}
		});
		// Every call replaces the shared list, so it holds the latest read.
		menuItems = menus;
		return menus;
	}

	/** One row per menu item showing its display title. */
	public static ArrayAdapter<String> getMenuAdapter(Context context, ArrayList<Menu_BO> menus) {
		ArrayList<String> titles = new ArrayList<String>();
		for (Menu_BO menu : menus) {
			titles.add(getDisplayTitle(menu));
		}
		// Each title fills the menu_title view of a menudrawer_row.
		return new ArrayAdapter<String>(context, R.layout.menudrawer_row, R.id.menu_title, titles);
	}

	/** The display title, or the title when the item has none. */
	public static String getDisplayTitle(Menu_BO menu) {
		// A display title of spaces alone counts as missing; a real one is returned trimmed.
		if (menu.getDpName() != null && menu.getDpName().trim().length() > 0) {
			return menu.getDpName().trim();
		}
		return menu.getTitle();
	}

	/**
	 * Opens the screen of a menu item, first setting TrackDetails.tabName (the item's display
	 * title) and the static fields that screen reads, as LaunchScreen's tiles do. Returns false,
	 * and opens nothing, for a title that has no screen yet.
	 */
	public static boolean openMenuItem(Activity activity, Menu_BO menu) {
		String title = menu.getTitle();
		Class<?> screen;
		// Matching uses the stored title, ignoring case, not the display title, so changing an
		// item's display title keeps its screen.
		if (title.equalsIgnoreCase("Agenda")) {
			screen = OL_AgendaOptions.class;
		} else if (title.equalsIgnoreCase("Speakers")) {
			// Speakers and Profiles share one screen, told apart by the people_type set before it
			// starts.
			OL_People.people_type = "speaker";
			screen = OL_People.class;
		} else if (title.equalsIgnoreCase("Profiles")) {
			OL_People.people_type = "Attendee";
			screen = OL_People.class;
		} else if (title.equalsIgnoreCase("Sponsors")) {
			screen = OL_SponsorsOptions.class;
		} else if (title.equalsIgnoreCase("Exhibitors")) {
			OL_ExhibitorsActivity.searchValue = "";
			screen = OL_ExhibitorsActivity.class;
		} else if (title.equalsIgnoreCase("FAQ's")) {
			screen = OL_Faqs.class;
		} else if (title.equalsIgnoreCase("Floor Plan")) {
			OL_FloorPlanList.keyname = "Floor Plan";
			screen = OL_FloorPlanList.class;
		} else if (title.equalsIgnoreCase("Social Media")) {
			screen = OL_SociaMedia.class;
		} else if (title.equalsIgnoreCase("About")) {
			OL_AboutThisApp.highlightString = new DatabaseHandler(activity, null).getABoutUs();
			screen = OL_AboutThisApp.class;
		} else if (title.equalsIgnoreCase("Presentation files")) {
			screen = OL_PresentationsListActivity.class;
		} else if (title.equalsIgnoreCase("Around Me")) {
			screen = AroundMe.class;
		} else if (title.equalsIgnoreCase("Scan QR/Bar Code")) {
			// A signed-in user gets the online scanner; without one, the offline scanner opens.
			screen = UservaluesModel.getLoginUserValues() != null ? BarCodeScanner.class : OL_BarCodeScanner.class;
		} else if (title.equalsIgnoreCase("Abstracts")) {
			screen = OL_Abstracts.class;
		} else {
			return false;
		}
		// Set before startActivity so the new screen finds its title in onCreate.
		TrackDetails.tabName = getDisplayTitle(menu);
		activity.startActivity(new Intent(activity, screen));
		return true;
	}
}
