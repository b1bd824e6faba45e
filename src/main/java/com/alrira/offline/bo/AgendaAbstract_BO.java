/*
 * Holds three strings (an abstract id, a session id and a display date) with plain getters and
 * setters that neither check nor convert them.
 */
package com.alrira.offline.bo;

public class AgendaAbstract_BO
{

	private String abstractId, displayDate, sessionId;

	public String getAbstractId()
	{
		return abstractId;
	}

	public void setAbstractId(String abstractId)
	{
		this.abstractId = abstractId;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public String getDisplayDate()
	{
		return displayDate;
	}

	public void setDisplayDate(String displayDate)
	{
		this.displayDate = displayDate;
	}

}
