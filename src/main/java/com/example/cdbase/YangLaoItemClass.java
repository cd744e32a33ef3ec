/*
 * One plan for a household type and insurance type. ServerHelper.fill sets its public fields from
 * server JSON keys of the same name, so the names must match those keys.
 */
package com.example.cdbase;

/**
 * 社保缴纳方案：户籍类型、社保类型及各险种比例
 */
public class YangLaoItemClass {

	public String hujiType = "";
	public String shebaoType = "";
	//险种数，见SheBaoHelper.GetSheBaoType
	public int num;
	//缴纳比例
	public double yanglao;
	public double yiliao;
	public double shengyu;
	public double gongshang;
	public double shiye;
	//最小缴纳基数（包月方案为每月金额）
	public double minValue;
	//最大缴纳基数
	public double maxValue;
	//补缴每月滞纳参数
	public double itembujiaoParameter;
	//补缴跨年参数
	public double yearbujiaoParameter;
	//大额医疗
	public double daeyiliao;
	//服务费
	public double fuwu;
}
