/*
 * Row data for ZhengCeListViewAdapter: Id, title, time and value strings, each starting empty.
 */
package com.example.controls;

public class ZhengCeItemClass
{
	public String Id = new String("");
	public String title = new String("");
	public String time = new String("");
	public String value = new String("");
}
