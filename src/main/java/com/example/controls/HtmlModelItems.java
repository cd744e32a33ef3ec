/*
 * Plain holder of three public strings: type id, name and code.
 */
package com.example.controls;

public class HtmlModelItems {
	public String TypeID;
	public String TypeName;
	public String TypeCode;
}
