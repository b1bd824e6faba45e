/*
 * Holds one menu entry's title, dpName, display order and icon URL as plain fields set one at a
 * time; dpOrder starts at 0 and the strings stay null until set.
 */
package com.alrira.bo;

public class Menu_BO
{

	private String title;
	private String dpName;
	private int dpOrder;
	private String iconURL;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDpName()
	{
		return dpName;
	}

	public void setDpName(String dpName)
	{
		this.dpName = dpName;
	}

	public int getDpOrder()
	{
		return dpOrder;
	}

	public void setDpOrder(int dpOrder)
	{
		this.dpOrder = dpOrder;
	}

	public void setIconURL(String iconURL)
	{
		this.iconURL = iconURL;
	}
}
