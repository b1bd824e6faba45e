/*
 * Holds one chat contact as strings (id, display name, image URL and status), each null until its
 * setter runs.
 */
package com.alrira.bo;

public class ChatPeopleBO
{

	private String personId;
	private String personName;
	private String imgUrl;
	private String status;

	public String getPersonId()
	{
		return personId;
	}

	public void setPersonId(String personId)
	{
		this.personId = personId;
	}

	public String getPersonName()
	{
		return personName;
	}

	public void setPersonName(String personName)
	{
		this.personName = personName;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

}
