package com.alrira.bo;

public class AppSettings_Bo
{

	private boolean notesEnabled;

	public boolean isNotesEnabled()
	{
		return notesEnabled;
	}

	public void setNotesEnabled(boolean notesEnabled)
	{
		this.notesEnabled = notesEnabled;
	}

}
