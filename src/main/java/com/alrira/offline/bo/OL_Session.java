/*
 * Holds one session's values as plain fields, each read and written only through its own getter
 * and setter, with no checks and no derived values. Strings start as null and id and timeinSec as
 * zero until set.
 */
package com.alrira.offline.bo;

public class OL_Session
{

	/**
	 * id is an int, while eventId and subConfId are kept as strings, so comparing them with
	 * numeric ids needs a conversion by the caller.
	 */
	private int id;
	private String eventId;
	private String title;
	private String summary;
	/**
	 * time and date are free text; nothing here parses them or keeps them in step with timeinSec,
	 * so a caller that changes one must set the others itself.
	 */
	private String time;
	private String location;
	private String date;
	private String colorCode;
	private String trackname;
	private String trackImage;
	private String subConfId;
	private String speakerName;
	/**
	 * A long, so it can hold values past the int range; nothing here checks its sign or range.
	 */
	private long timeinSec;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getColorCode()
	{
		return colorCode;
	}

	public void setColorCode(String colorCode)
	{
		this.colorCode = colorCode;
	}

	public String getTrackname()
	{
		return trackname;
	}

	public void setTrackname(String trackname)
	{
		this.trackname = trackname;
	}

	public String getTrackImage()
	{
		return trackImage;
	}

	public void setTrackImage(String trackImage)
	{
		this.trackImage = trackImage;
	}

	public String getSubConfId()
	{
		return subConfId;
	}

	public void setSubConfId(String subConfId)
	{
		this.subConfId = subConfId;
	}

	public String getSpeakerName()
	{
		return speakerName;
	}

	public void setSpeakerName(String speakerName)
	{
		this.speakerName = speakerName;
	}

	public long getTimeinSec()
	{
		return timeinSec;
	}

	public void setTimeinSec(long timeinSec)
	{
		this.timeinSec = timeinSec;
	}

}
