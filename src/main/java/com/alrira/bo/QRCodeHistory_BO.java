/*
 * Holds one stored QR code record: its id, apiId, title, the QR code's value, a personId and a
 * note. Every field is a String that stays null until its setter runs, and no setter checks or
 * trims what it is given.
 */
package com.alrira.bo;

public class QRCodeHistory_BO
{

	private String id;
	private String apiId;
	private String title;
	private String qrCodeValue;
	private String personId;
	private String note;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getApiId()
	{
		return apiId;
	}

	public void setApiId(String apiId)
	{
		this.apiId = apiId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getQrCodeValue()
	{
		return qrCodeValue;
	}

	public void setQrCodeValue(String qrCodeValue)
	{
		this.qrCodeValue = qrCodeValue;
	}

	public String getPersonId()
	{
		return personId;
	}

	public void setPersonId(String personId)
	{
		this.personId = personId;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

}
