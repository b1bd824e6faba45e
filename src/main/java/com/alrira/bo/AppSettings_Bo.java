/*
 * Holds one notes flag, false by default, with no setter in this class.
 */
package com.alrira.bo;

public class AppSettings_Bo
{

	private boolean notesEnabled;

	public boolean isNotesEnabled()
	{
		return notesEnabled;
	}
}
