/*
 * Holds one note: a numeric id, its text, a personId, createdAt, type and name, stored without
 * checks.
 */
package com.alrira.offline.bo;

public class OL_Note_BO
{

	private int id;
	private String note;
	private String personId;
	/**
	 * createdAt stays text in whatever format the setter received; nothing here parses it or
	 * orders notes by it.
	 */
	private String createdAt;
	private String type;
	private String name;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getPersonId()
	{
		return personId;
	}

	public void setPersonId(String personId)
	{
		this.personId = personId;
	}

	public String getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(String createdAt)
	{
		this.createdAt = createdAt;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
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
