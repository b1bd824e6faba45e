/*
 * Holds one person's record: numeric id, personId, name parts, job title, company, address, type,
 * image URL, description, three social links and zip code. Values are only stored, never checked
 * or trimmed.
 */
package com.alrira.offline.bo;

public class OL_People_BO
{

	private int id;
	private String personId;
	/**
	 * name is set apart from firstName and lastName; nothing here builds one from the others or
	 * keeps them in step.
	 */
	private String name;
	private String firstName;
	private String lastName;
	private String jobTitle;
	/**
	 * companyName and companyId have separate setters, so changing one leaves the other as it was.
	 */
	private String companyName;
	private String address;
	private String type;
	/**
	 * imgurl is kept exactly as given, so surrounding spaces are not removed.
	 */
	private String imgurl;
	private String description;
	private String companyId;
	private String fbUrl;
	private String twitterUrl;
	private String linkedinUrl;
	/**
	 * zipCode is text, so leading zeros such as those in "01234" are kept.
	 */
	private String zipCode;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPersonId()
	{
		return personId;
	}

	public void setPersonId(String personId)
	{
		this.personId = personId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getJobTitle()
	{
		return jobTitle;
	}

	public void setJobTitle(String jobTitle)
	{
		this.jobTitle = jobTitle;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getImgurl()
	{
		return imgurl;
	}

	public void setImgurl(String imgurl)
	{
		this.imgurl = imgurl;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(String companyId)
	{
		this.companyId = companyId;
	}

	public String getFbUrl()
	{
		return fbUrl;
	}

	public void setFbUrl(String fbUrl)
	{
		this.fbUrl = fbUrl;
	}

	public String getTwitterUrl()
	{
		return twitterUrl;
	}

	public void setTwitterUrl(String twitterUrl)
	{
		this.twitterUrl = twitterUrl;
	}

	public String getLinkedinUrl()
	{
		return linkedinUrl;
	}

	public void setLinkedinUrl(String linkedinUrl)
	{
		this.linkedinUrl = linkedinUrl;
	}

	public String getZipCode()
	{
		return zipCode;
	}

	public void setZipCode(String zipCode)
	{
		this.zipCode = zipCode;
	}

}
