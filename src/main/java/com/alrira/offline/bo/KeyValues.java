/*
 * Holds one misc-data entry: key, title, values and type. OL_FloorPlan treats values as HTML when
 * type equals "html" in any case, and as a URL otherwise.
 */
package com.alrira.offline.bo;

public class KeyValues
{

	private String key;
	private String title;
	private String values;
	private String type;

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getValues()
	{
		return values;
	}

	public void setValues(String values)
	{
		this.values = values;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

}
