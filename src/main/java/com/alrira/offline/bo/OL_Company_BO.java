/*
 * Holds one company's record for the offline screens: a numeric id and the text id cId, then name,
 * logo, address, website, booth number, phone, email, description, three social links and a
 * classification. It only stores values; nothing here checks or formats them.
 */
package com.alrira.offline.bo;

public class OL_Company_BO
{

	/**
	 * An int that starts at 0, unlike cId, which stays null until set; nothing keeps the two ids
	 * related.
	 */
	private int id;
	private String cId;
	private String cName;
	private String cLogo;
	private String cAddress;
	private String cWebsite;
	/**
	 * Booth number, phone and email are plain text, so values such as "A-12" or a leading "+" are
	 * kept exactly as given.
	 */
	private String cBoothNo;
	private String phoneNumber;
	private String email;
	private String description;
	private String fbUrl;
	private String twitterUrl;
	private String linkedinUrl;
	private String classification;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Accessors keep the field's lower-case c after get (getcId, getcName), so callers must use
	 * these exact names.
	 */
	public String getcId()
	{
		return cId;
	}

	public void setcId(String cId)
	{
		this.cId = cId;
	}

	public String getcName()
	{
		return cName;
	}

	public void setcName(String cName)
	{
		this.cName = cName;
	}

	public String getcLogo()
	{
		return cLogo;
	}

	public void setcLogo(String cLogo)
	{
		this.cLogo = cLogo;
	}

	public String getcAddress()
	{
		return cAddress;
	}

	public void setcAddress(String cAddress)
	{
		this.cAddress = cAddress;
	}

	public String getcWebsite()
	{
		return cWebsite;
	}

	public void setcWebsite(String cWebsite)
	{
		this.cWebsite = cWebsite;
	}

	public String getcBoothNo()
	{
		return cBoothNo;
	}

	public void setcBoothNo(String cBoothNo)
	{
		this.cBoothNo = cBoothNo;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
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

	public String getClassification()
	{
		return classification;
	}

	public void setClassification(String classification)
	{
		this.classification = classification;
	}

}
