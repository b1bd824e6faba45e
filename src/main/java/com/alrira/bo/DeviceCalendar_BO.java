/*
 * Ties an event, by id and type, to a calendar entry and a conference as plain strings. Only the
 * event id and type can be read back here.
 */
package com.alrira.bo;

public class DeviceCalendar_BO
{

	private String calendarId;
	private String calendarType;
	private String eventId;
	private String eventType;
	private String conferencId;

	public void setCalendarId(String calendarId)
	{
		this.calendarId = calendarId;
	}

	public void setCalendarType(String calendarType)
	{
		this.calendarType = calendarType;
	}

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public String getEventType()
	{
		return eventType;
	}

	public void setEventType(String eventType)
	{
		this.eventType = eventType;
	}

	public void setConferencId(String conferencId)
	{
		this.conferencId = conferencId;
	}
}
