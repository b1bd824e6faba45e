/*
 * Process-wide holder for the signed-in user's values, reached only through static methods, so no
 * instance is ever needed.
 */
package com.alrira.model;

import android.content.Context;

import com.alrira.bo.LoginUserValues;
import com.alrira.db.DatabaseHandler;

/**
 * Holds the signed-in user's values while the app runs; null when nobody is signed in.
 */
public class UservaluesModel
{

	/**
	 * Static, so one value is shared by every screen in the process and is gone once the process
	 * ends.
	 */
	private static LoginUserValues loginUserValues;

	public static LoginUserValues getLoginUserValues()
	{
		return loginUserValues;
	}

	public static void setLoginUserValues(LoginUserValues userValues)
	{
		loginUserValues = userValues;
	}

	/**
	 * Forgets the signed-in user: the values held here and the stored login.
	 */
	public static void clearLoginvalues(Context context)
	{
		loginUserValues = null;
		// Memory is cleared first, so the held values are already gone even if the database delete
		// throws.
		new DatabaseHandler(context, null).deleteLoginUserData();
	}
}
