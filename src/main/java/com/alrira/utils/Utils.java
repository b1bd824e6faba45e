package com.alrira.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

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
}
