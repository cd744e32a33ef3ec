/*
 * Plain holder for an attachment's URL, VirtualName and AttachmentID strings, all starting empty.
 */
package com.example.controls;

public class ProtectedImageItemModel {
	public String URL = new String("");
	public String VirtualName=new String("");
	public String AttachmentID=new String("");
}
