package com.alrira.offline.bo;

public class AgendaAbstract_BO
{

	private String AbstractId, DisplayDate, SessionId;

	public String getAbstractId()
	{
		return AbstractId;
	}

	public void setAbstractId(String abstractId)
	{
		AbstractId = abstractId;
	}

	public String getSessionId()
	{
		return SessionId;
	}

	public void setSessionId(String sessionId)
	{
		SessionId = sessionId;
	}

	public String getDisplayDate()
	{
		return DisplayDate;
	}

	public void setDisplayDate(String displayDate)
	{
		DisplayDate = displayDate;
	}

}
