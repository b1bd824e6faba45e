/*
 * Holds one abstract's details as plain text, with a getter and setter for each field and no
 * validation or parsing. Every field starts null until its setter runs.
 */
package com.alrira.bo;

public class Abstract_BO
{

	private String id;
	private String abstractType;
	private String title;
	private String author;
	/**
	 * The abstract, presentation and poster board numbers are strings, so leading zeros or labels
	 * that are not digits pass through unchanged.
	 */
	private String abstractNumber;
	private String presentationNumber;
	private String posterBoardNumber;
	private String keywords;
	/**
	 * Holds the full text of the abstract; nothing here limits its length or trims it.
	 */
	private String abstractText;
	private String groupName;
	private String trackName;
	/**
	 * Kept as the text the setter was given; no date parsing happens here, so its format is
	 * whatever the source used.
	 */
	private String creationMoment;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getAbstractType()
	{
		return abstractType;
	}

	public void setAbstractType(String abstractType)
	{
		this.abstractType = abstractType;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getAbstractNumber()
	{
		return abstractNumber;
	}

	public void setAbstractNumber(String abstractNumber)
	{
		this.abstractNumber = abstractNumber;
	}

	public String getPresentationNumber()
	{
		return presentationNumber;
	}

	public void setPresentationNumber(String presentationNumber)
	{
		this.presentationNumber = presentationNumber;
	}

	public String getPosterBoardNumber()
	{
		return posterBoardNumber;
	}

	public void setPosterBoardNumber(String posterBoardNumber)
	{
		this.posterBoardNumber = posterBoardNumber;
	}

	public String getKeywords()
	{
		return keywords;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	public String getAbstractText()
	{
		return abstractText;
	}

	public void setAbstractText(String abstractText)
	{
		this.abstractText = abstractText;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getTrackName()
	{
		return trackName;
	}

	public void setTrackName(String trackName)
	{
		this.trackName = trackName;
	}

	public String getCreationMoment()
	{
		return creationMoment;
	}

	public void setCreationMoment(String creationMoment)
	{
		this.creationMoment = creationMoment;
	}

}
