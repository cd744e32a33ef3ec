/*
 * Person record that ListViewAdapter shows and matches by UserId; its strings start empty rather
 * than null.
 */
package com.example.controls;

public class ProtectedPersonItemModel {
	public String UserId = new String("");
	public String Name = new String("");
	public String Telphone = new String("");
	public String Sex = new String("");
	public String Number = new String("");
	public String Company = new String("");
	public boolean search=false;
}
