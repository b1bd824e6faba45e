package com.alrira.model;

import com.alrira.bo.LoginUserValues;

/**
 * Holds the signed-in user's values while the app runs; null when nobody is signed in.
 */
public class UservaluesModel
{

	private static LoginUserValues loginUserValues;

	public static LoginUserValues getLoginUserValues()
	{
		return loginUserValues;
	}

	public static void setLoginUserValues(LoginUserValues userValues)
	{
		loginUserValues = userValues;
	}
}
