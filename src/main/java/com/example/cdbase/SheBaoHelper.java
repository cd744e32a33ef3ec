/*
 * Static helpers for building and reading order data: turning type codes into labels, finding
 * YangLaoData entries by two keys, joining image and extra fields into "$"-separated strings, and
 * scanning orders to zero an amount.
 */
package com.example.cdbase;

import com.example.controls.DingDanItemModel;
import com.example.controls.SheBaoListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 社保帮助类
 *
 */
public class SheBaoHelper {
	
	/**
	 * 获取对应的社保类型
	 */
	public static String GetSheBaoType(int num)
	{
		// Codes without a case, such as 0 or 4, get the same label as code 5.
		String returnmessage="五险";
		
		switch(num)
		{
		case 1:
			returnmessage="一险";
			break;
		case 2:
			returnmessage="二险";
			break;
		case 3:
			returnmessage="三险(农综险)";
			break;
		case 5:
			returnmessage="五险";
			break;
		case 6:
			returnmessage="积分入户五险";
			break;
		case 7:
			returnmessage="上学五险";
			break;
		case 8:
			returnmessage="上学农综险";
			break;
		}
		
		
		return returnmessage;
	}
	
	/**
	 * 查找对应户籍的起缴类型
	 */
	public static YangLaoItemClass FindSelectItem(String hujiType,String shebaotype)
	{
		// Returned as is, with null keys and default values, when no entry matches both keys.
		YangLaoItemClass returnitem = new YangLaoItemClass();
		
		for(int i=0;i<SystemCache.GetScript().YangLaoData.size();i++)
		{
			YangLaoItemClass item = SystemCache.GetScript().YangLaoData.get(i);
			if(item.hujiType.equals(hujiType)&&item.shebaoType.equals(shebaotype))
			{
				returnitem = item;
				break;
			}
		}
		
		return returnitem;
	}
	
	/**
	 * 图片信息生成方法 根据社保险类型，获取图片的加装信息
	 */
	public static String GetImageMessage(String shebaotype,String image1,String image2,String image3,String image4)
	{
		String imagemessage = "";
		// Compared against the exact label from case 3 of GetSheBaoType; that type joins four
		// images ("a$b$c$d"), all others only two ("a$b").
		if(shebaotype.equals("三险(农综险)"))
		{
			imagemessage = image1 + "$" + image2 + "$" + image3 + "$" + image4;
		}
		else
		{
			imagemessage = image1 + "$" + image2;
		}
		
		return imagemessage;
	}
	
	
	/**
	 * 图片信息重载方法
	 */
	public static String GetImageMessage(String image1,String image2)
	{
		String imagemessage = "";
		
		imagemessage = image1 + "$" + image2;
		
		return imagemessage;
	}
	
	/**
	 * 其他信息生成方法
	 * @param type
	 * @param lData
	 * @param BeiZhuEditText
	 */
	public static String GetOtherMessage(String type, ArrayList<SheBaoListItem> lData, String BeiZhuEditText)
	{
		String othermessage = "";
		
		// Type "T", one row with texts x, y, z and remark "r" gives "T$x y z$备注:r".
		othermessage = type + "$";
		
		for(int i=0;i<lData.size();i++)
		{
			SheBaoListItem item = lData.get(i);
			String thismessage = item.tv_text1 + " " + item.tv_text2 + " " + item.tv_text3;
			othermessage = othermessage + thismessage + "$";
		}
		othermessage = othermessage + "备注:" + BeiZhuEditText;
		
		return othermessage;
	}
	
	
	/**
	 * 查找大额医疗对应的金额
	 * @param CanBaoMessage
	 */
	public static double FindDaEYiLiao(String CanBaoMessage,List<DingDanItemModel> DingDanList,double daeyiliao,int year,int month)
	{
		////查找医疗支出
		if(CanBaoMessage.length()>0)
		{
			// The fifth "$"-separated field is the card compared with InsuredPersonInfo[4], so the
			// message needs at least five fields.
			String card = CanBaoMessage.split("[$]")[4];
			for(int i=0;i<DingDanList.size();i++)
			{
					DingDanItemModel item = DingDanList.get(i);
					//判断当前处理中的单为本次参保的卡时，继续判断是否为医疗
					if(item.InsuredPersonInfo[4].equals(card)&&item.status==1)
					{
						//获取起始年月，截至年月
						int startyear = Integer.parseInt(item.MixInfo[1].substring( 0,4));
						// Takes the characters after the 4-digit year and separator, dropping the
						// last character, so a value whose month part is "3" gives 3.
						int startmonth = Integer.parseInt(item.MixInfo[1].substring( 5,item.MixInfo[1].length()-1 ));
						int endyear = startyear;
						// MixInfo[2] is the month count; start 11 with count 4 gives 14, which
						// wraps to month 2 of the next year.
						int endmonth = Integer.parseInt(item.MixInfo[2]) - 1;
						endmonth += startmonth;
						if(endmonth>12){
							endyear++;
							endmonth -= 12;
						}
						
						
						
						//判断当前年份是否在其中，如果是则直接返回0
						if(endyear == year){
							// Coverage ending in the requested year returns 0 and stops the scan;
							// with no match, or an empty message, the passed-in amount comes back
							// unchanged.
							daeyiliao = 0;
							break;
						}
					}
				}
		}
		return daeyiliao;
	}
	
}
