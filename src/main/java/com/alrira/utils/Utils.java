/*
 * Static helpers shared by the screens: short toasts, OK-only alert dialogs, API level checks,
 * conversion of server text to styled HTML, a title lookup in the menu list and plain tab
 * indicator views. None keeps state of its own; the lookup reads MenudrawerSupport.menuItems as it
 * stands at the call, so it sees whatever menu was last stored there.
 */
package com.alrira.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.MenudrawerSupport;
import com.alrira.bo.Menu_BO;

import alrira.com.insideetfs.R;

public class Utils
{

	public static void showToast(Context context, int resId)
	{
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tells the user that no network is connected.
	 */
	public static void showNetworkOfFAlert(Context context)
	{
		new AlertDialog.Builder(context)
				.setTitle(R.string.networkOffTitle)
				.setMessage(R.string.networkOffMessage)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void showAlertDialog(Context context, String message)
	{
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void showAlertDialog(Context context, int resId)
	{
		// The string is resolved first so both overloads build the same dialog; an unknown id
		// throws from getString before any dialog exists.
		showAlertDialog(context, context.getString(resId));
	}

	public static boolean hasLollipop()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasMarshmallow()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * A description as the server stores it, HTML or plain text with line breaks.
	 */
	public static CharSequence convertHTMLDescriptions(String description)
	{
		// null gives an empty string, so callers can pass the result to setText without a check.
		if (description == null)
			return "";
		// Html.fromHtml ignores raw line breaks, so they become <br/>; \r\n is replaced before \n,
		// otherwise each Windows line end would leave a stray \r before its <br/>.
		return Html.fromHtml(description.replace("\r\n", "<br/>").replace("\n", "<br/>"));
	}

	/**
	 * Text with HTML tags (bold, font colours); line breaks are kept.
	 */
	public static CharSequence convertHTMLTEXT(String text)
	{
		if (text == null)
			return "";
		// Unlike convertHTMLDescriptions, only \n is replaced and any \r stays in the text.
		return Html.fromHtml(text.replace("\n", "<br/>"));
	}

	/**
	 * The display title the stored menu gives the item with this title; null when the menu has no such item.
	 */
	public static String getTabDPNameByTitle(String title)
	{
		for (Menu_BO menu : MenudrawerSupport.menuItems)
		{
			// The first item with an equal title wins when titles repeat; an item whose own title
			// is null throws here, while a null argument simply matches nothing.
			if (menu.getTitle().equals(title))
				return menu.getDpName();
		}
		return null;
	}

	/**
	 * The indicator of a tab: its title.
	 */
	public static View gettab(String title, int index, Context context)
	{
		TextView tab = new TextView(context);
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		// Padding is in raw pixels, 20 above and 20 below, and is not scaled for screen density.
		tab.setPadding(0, 20, 0, 20);
		return tab;
	}
}
