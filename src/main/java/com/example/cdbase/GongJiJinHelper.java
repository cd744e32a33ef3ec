/*
 * Searches SystemCache.GetScript().GongJiJinData in order and returns the first item whose
 * gongjijinType equals the argument, or a new item with null type and zero values when none
 * matches.
 */
package com.example.cdbase;

/**
 * 公积金帮助类
 *
 */
public class GongJiJinHelper {
	
	/**
	 * 查找对应公积金类型的缴纳基数
	 */
	public static GongJiJinItemClass FindSelectItem(String gongjijintype)
	{
		GongJiJinItemClass returnitem = new GongJiJinItemClass();
		
		for(int i=0;i<SystemCache.GetScript().GongJiJinData.size();i++)
		{
			GongJiJinItemClass item = SystemCache.GetScript().GongJiJinData.get(i);
			if(item.gongjijinType.equals(gongjijintype)){
				returnitem = item;
				break;
			}
		}
		
		return returnitem;
	}
	
	
}
