/*
 * Holds one agenda type's id, colorCode, imageURL and name, all as strings stored as given.
 */
package com.alrira.offline.bo;

public class AgendaType_BO
{

	private String pkNewsAndEventsId;
	private String colorCode;
	private String imageURL;
	private String name;

	/**
	 * The accessors spell the id PKNewsAndEventsId with capitals while the field starts in lower
	 * case; use the accessor names as written.
	 */
	public String getPKNewsAndEventsId()
	{
		return pkNewsAndEventsId;
	}

	public void setPKNewsAndEventsId(String pkNewsAndEventsId)
	{
		this.pkNewsAndEventsId = pkNewsAndEventsId;
	}

	public String getColorCode()
	{
		return colorCode;
	}

	public void setColorCode(String colorCode)
	{
		this.colorCode = colorCode;
	}

	public String getImageURL()
	{
		return imageURL;
	}

	public void setImageURL(String imageURL)
	{
		this.imageURL = imageURL;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
