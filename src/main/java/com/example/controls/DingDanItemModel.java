/*
 * Serializable order record: payment state, fee, trade number and string-array details that
 * DingDanListViewAdapter reads at fixed indexes.
 */
package com.example.controls;

import java.io.Serializable;

public class DingDanItemModel implements Serializable{
	private static final long serialVersionUID = 1L;
	//0表示未支付，1表示支付成功
	public int status;
	/**
	 * The list adapter divides this by 100 before display.
	 */
	public double total_fee;
	public String out_trade_no;
	public int  IsDel;
	//这个订单属于谁
	public String UserID;
	//投保人
	public String[]InsuredPersonInfo;
	//公积金或者是社保的的信息
	public String[]MixInfo;
	//支付方式
	public String PayType;
	public String[]image;
	public String PayCode;
}
