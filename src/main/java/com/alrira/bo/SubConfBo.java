/*
 * Holds one sub-conference's subConfId, name and logo strings, each null until set and stored as
 * given without checks.
 */
package com.alrira.bo;

public class SubConfBo
{

	private String subConfId;
	private String name;
	private String logo;

	public String getSubConfId()
	{
		return subConfId;
	}

	public void setSubConfId(String subConfId)
	{
		this.subConfId = subConfId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLogo()
	{
		return logo;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}

}
