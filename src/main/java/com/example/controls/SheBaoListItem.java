/*
 * Holds three display strings, set through the constructor in the order given.
 */
package com.example.controls;

public class SheBaoListItem
{
	public String tv_text1 ;
	public String tv_text2 ;
	public String tv_text3 ;
	
	public SheBaoListItem(String t1,String t2,String t3)
	{
		this.tv_text1=t1;
		this.tv_text2=t2;
		this.tv_text3=t3;
	}
}
