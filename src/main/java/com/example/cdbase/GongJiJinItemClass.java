/*
 * One type with its minimum and maximum base and its rate.
 */
package com.example.cdbase;

public class GongJiJinItemClass {
	
	public String gongjijinType;
	//最小缴纳参基数
	public double minValue;
	//最大缴纳基数
	public double maxValue;
	//缴纳比例
	public double rate;
}
