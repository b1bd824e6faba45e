/*
 * Holds one social-media setting as the strings keyName, value, type and displayTitle. Nothing
 * ties type to the form of value, so a reader must check type itself before deciding how to use
 * value.
 */
package com.alrira.bo;

public class Socialmedia_BO
{

	private String keyName;
	private String value;
	private String type;
	private String displayTitle;

	public String getKeyName()
	{
		return keyName;
	}

	public void setKeyName(String keyName)
	{
		this.keyName = keyName;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getDisplayTitle()
	{
		return displayTitle;
	}

	public void setDisplayTitle(String displayTitle)
	{
		this.displayTitle = displayTitle;
	}

}
