/*
 * Input checks run before data is sent: Chinese text, mobile numbers, characters that would break
 * the separated server fields, lengths, ID numbers with their check digit, and an age test on a
 * "$"-joined person record. Every check returns false for null input.
 */
package com.example.cdbase;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validator {

	private static final int[] CARD_WEIGHT = {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
	private static final String CARD_CHECK = "10X98765432";

	/**
	 * 是否包含中文
	 */
	public static boolean isContainChinese(String str)
	{
		return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	/**
	 * 手机号码
	 */
	public static boolean IsMobile(String str)
	{
		// Requires 11 digits, starting with 1, with a second digit from 3 to 9.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 不含数据分隔符等非法字符
	 */
	public static boolean IsNormalChar(String str)
	{
		return str != null && !Pattern.compile("[$,;@'\"<>\\\\&%]").matcher(str).find();
	}

	/**
	 * 长度是否在begin~end之间
	 */
	public static boolean IsLengthStr(String str, int begin, int end)
	{
		return str != null && str.length() >= begin && str.length() <= end;
	}

	/**
	 * 身份证号码（15位或18位，18位校验最后一位）
	 */
	public static boolean isCardId(String num)
	{
		if(num == null)
		{
			return false;
		}
		if(num.matches("^\\d{15}$"))
		{
			return true;
		}
		// The last char may be a digit or X in either case.
		if(!num.matches("^\\d{17}[\\dXx]$"))
		{
			return false;
		}
		int sum = 0;
		for(int i=0;i<17;i++)
		{
			// The weighted sum of the first 17 digits, taken mod 11, picks the expected last char
			// from CARD_CHECK; for example, remainder 2 expects 'X'.
			sum += (num.charAt(i) - '0') * CARD_WEIGHT[i];
		}
		return CARD_CHECK.charAt(sum % 11) == Character.toUpperCase(num.charAt(17));
	}

	/**
	 * 参保人(id$name$sex$tel$num$company)在thistime(yyyy-M-d)时是否已满16岁
	 */
	public static boolean PanDingYear(String CanBaoMessage, String thistime)
	{
		try
		{
			String card = CanBaoMessage.split("[$]")[4];
			// A 15-digit number holds a two-digit year at positions 6-11 and gets "19" prefixed.
			// An 18-digit number holds yyyyMMdd at positions 6-13.
			String birth = card.length() == 15 ? "19" + card.substring(6, 12) : card.substring(6, 14);
			String[] now = thistime.split("-");
			int age = Integer.parseInt(now[0]) - Integer.parseInt(birth.substring(0, 4));
			// Month and day are packed as MMdd. Example: birth 20080615 and thistime "2024-6-14"
			// give age 16, but 614 < 615, so age drops to 15 and the result is false.
			int nowday = Integer.parseInt(now[1]) * 100 + Integer.parseInt(now[2]);
			if(nowday < Integer.parseInt(birth.substring(4, 8)))
			{
				age--;
			}
			return age >= 16;
		}
		catch(RuntimeException e)
		{
			// Missing fields, short numbers and non-numeric parts all end up here as false.
			return false;
		}
	}
}
