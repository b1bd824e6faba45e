/*
 * Holds a beacon record as four strings. Beacon id and dwell time have setters only; track and
 * person ids can be both set and read.
 */
package com.alrira.bo;

public class Beacon_BO
{

	private String beaconId;
	private String trackId;
	private String personId;
	private String dwellTime;

	public void setBeaconId(String beaconId)
	{
		this.beaconId = beaconId;
	}

	public String getTrackId()
	{
		return trackId;
	}

	public void setTrackId(String trackId)
	{
		this.trackId = trackId;
	}

	public String getPersonId()
	{
		return personId;
	}

	public void setPersonId(String personId)
	{
		this.personId = personId;
	}

	public void setDwellTime(String dwellTime)
	{
		this.dwellTime = dwellTime;
	}
}
