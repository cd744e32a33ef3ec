/*
 * Holder for a type, checked flag and message; starts 0, false, empty.
 */
package com.example.controls;

public class GenerateOrdersItem {
	public int Type;
	public boolean IsChecked;
	public String message;
	
	public GenerateOrdersItem()
	{
		Type=0;
		IsChecked=false;
		message=new String("");
	}
}
