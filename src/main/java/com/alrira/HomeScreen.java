/*
 * Builds the home screen inside the side menu, titles it with the signed-in user's name, and fills
 * its list from the same sorted menu items and row adapter the drawer uses. A tap hands the item
 * at that position to MenudrawerSupport.openMenuItem.
 */
package com.alrira;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.bo.LoginUserValues;
import com.alrira.bo.Menu_BO;
import com.alrira.model.UservaluesModel;

import java.util.ArrayList;

import alrira.com.insideetfs.R;

/**
 * The home screen after sign-in: greets the signed-in user and lists the menu items; a tap opens
 * the item's screen through MenudrawerSupport.
 */
public class HomeScreen extends BaseActivity {
	/**
	 * Kept so a tap's position maps back to the item shown in that row.
	 */
	private ArrayList<Menu_BO> menus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.homescreen);

			TextView title = (TextView) findViewById(R.id.jujamatitle);
			LoginUserValues user = UservaluesModel.getLoginUserValues();
			// A missing user or a blank first name falls back to the plain title.
			if (user != null && user.getName() != null && user.getName().trim().length() > 0) {
				title.setText(getString(R.string.home_welcome, user.getName().trim()));
			} else {
				title.setText(R.string.home_title);
			}

			menus = MenudrawerSupport.getMenuItems(this);
			ListView list = (ListView) findViewById(android.R.id.list);
			list.setAdapter(MenudrawerSupport.getMenuAdapter(this, menus));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MenudrawerSupport.openMenuItem(HomeScreen.this, menus.get(position));
				}
			});
			if (menus.size() == 0) {
				findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any failure while building the screen is only printed; the screen stays as far as it
			// got.
			e.printStackTrace();
		}
	}
}
