/*
 * Static helpers shared by the app's pages. They cover a connectivity check, conversions between
 * the server's placeholder strings and empty text, sex codes, rounding, and month arithmetic for
 * the payment slider. They also build comma lists from the plan data cached in SystemCache, the
 * "&"-joined order message passed to the order page, and avatar bitmaps. The list helpers read
 * whatever SystemCache holds at the moment, so they return empty text until the plan lists are
 * loaded.
 */
package com.example.cdbase;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 通用帮助类
 */
public class BaseHelper {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 数据中的空字段"@null"转为空字符串
	 */
	public static String getnullmessage(String message)
	{
		// Null and the placeholder both become "", so reading back a value written by
		// gethefamessage gives empty text.
		return message == null || message.equals("@null") ? "" : message;
	}

	/**
	 * 空字符串转为"@null"
	 */
	public static String gethefamessage(String message)
	{
		return message == null || message.length() == 0 ? "@null" : message;
	}

	/**
	 * 微信返回的空值转为空字符串
	 */
	public static String getNullWXMessage(String message)
	{
		return message == null || message.equals("null") ? "" : message;
	}

	/**
	 * 微信性别：1男，2女
	 */
	public static String getWXSex(String sex)
	{
		if("1".equals(sex))
		{
			return "男";
		}
		if("2".equals(sex))
		{
			return "女";
		}
		return "";
	}

	/**
	 * 性别转数字：男1，女0
	 */
	public static int getSex(String sex)
	{
		// Any value other than 男, including null, returns 0.
		return "男".equals(sex) ? 1 : 0;
	}

	/**
	 * 保留两位小数
	 */
	public static double doubletoDecimal(double value)
	{
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入取整
	 */
	public static int doubleToInt(double value)
	{
		// Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2. The
		// long result is then narrowed to int.
		return (int) Math.round(value);
	}

	/**
	 * 滑块序号转年月，序号start对应当前年月
	 */
	public static String ChangedYearMonthToString(int index, int Year, int Month, int start)
	{
		// Counts months from year zero, shifts by index - start, and splits the count back into
		// year and month. Example with Year 2024, Month 5, start 3: index 0 gives all = 24288 + 4
		// - 3 = 24289, which is 2024年2月; index 3 gives 2024年5月.
		int all = Year * 12 + Month - 1 + index - start;
		return String.valueOf(all / 12) + "年" + String.valueOf(all % 12 + 1) + "月";
	}

	/**
	 * 滑块序号对应的年份
	 */
	public static int ChangedYear(int index, int Year, int Month, int start)
	{
		// Uses the same month count as ChangedYearMonthToString, so both agree on which year an
		// index falls in.
		return (Year * 12 + Month - 1 + index - start) / 12;
	}

	/**
	 * 选择范围内当前月之前（补缴）的月数
	 */
	public static int ChangedBuJiao(int begin, int end, int start)
	{
		// Returns how much of [begin, end] lies before start. With begin 0, end 5 and start 3 the
		// result is min(5, 2) - 0 + 1 = 3; with begin 4 it is max(0, -1) = 0.
		return Math.max(0, Math.min(end, start - 1) - begin + 1);
	}

	/**
	 * 每月滞纳金：最低基数时为滞纳参数（元），按基数与最低基数之比增加
	 */
	public static int ChangedZhiNa(int parameter, int min, double zhinaParameter)
	{
		// Scales linearly with the base. zhinaParameter 2.5, parameter 6000 and min 3000 give 5.0,
		// which rounds to 5.
		return doubleToInt(zhinaParameter * parameter / min);
	}

	/**
	 * 户籍类型下的社保类型，逗号分隔
	 */
	public static String ReturnBaoXianList(String hujiType)
	{
		StringBuilder list = new StringBuilder();
		for(YangLaoItemClass item : SystemCache.GetScript().YangLaoData)
		{
			if(item.hujiType.equals(hujiType))
			{
				// The comma is added only after the first match, so there is never a leading
				// comma. The result is empty when no plan matches.
				list.append(list.length() > 0 ? "," : "").append(item.shebaoType);
			}
		}
		return list.toString();
	}

	/**
	 * 公积金类型，逗号分隔
	 */
	public static String ReturnGongJiJinList()
	{
		StringBuilder list = new StringBuilder();
		for(GongJiJinItemClass item : SystemCache.GetScript().GongJiJinData)
		{
			list.append(list.length() > 0 ? "," : "").append(item.gongjijinType);
		}
		return list.toString();
	}

	/**
	 * 订单信息，"&"分隔：参保人&图片&地区&起始年月&月数&户籍类型&社保类型&金额&其他信息&基数
	 */
	public static String getBuyMessage(String CanBaoMessage, String imagemessage, String place, String StartMessage,
			int allMonth, String hujiType, String shebaoType, double allmoney, String othermessage, String parameter)
	{
		// No field may contain "&", because the order page splits this text on "&" and reads the
		// fields by position. allmoney is appended in Double's text form, e.g. 1234.5.
		return CanBaoMessage + "&" + imagemessage + "&" + place + "&" + StartMessage + "&" + allMonth + "&"
				+ hujiType + "&" + shebaoType + "&" + allmoney + "&" + othermessage + "&" + parameter;
	}

	/**
	 * 公积金订单信息，户籍类型为"公积金"
	 */
	public static String getBuyMessage(String CanBaoMessage, String imagemessage, String place, String StartMessage,
			int allMonth, String gongjijinType, double allmoney, String othermessage, String parameter)
	{
		// Puts 公积金 in the household-type slot; the order pages test that slot to tell housing-fund
		// orders from social-insurance ones.
		return getBuyMessage(CanBaoMessage, imagemessage, place, StartMessage, allMonth, "公积金", gongjijinType,
				allmoney, othermessage, parameter);
	}

	/**
	 * 参保人头像：姓名首字
	 */
	public static Bitmap getpersonBitmap(String name)
	{
		Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x3F, 0x7F, 0xBF));
		// A radius-48 circle centred in the 96-pixel square fills the bitmap edge to edge.
		canvas.drawCircle(48, 48, 48, paint);
		if(name != null && name.length() > 0)
		{
			paint.setColor(Color.WHITE);
			paint.setTextSize(48);
			paint.setTextAlign(Paint.Align.CENTER);
			// With text size 48, baseline y 64 puts the glyph near the vertical centre. Only the
			// first UTF-16 char of the name is drawn.
			canvas.drawText(name.substring(0, 1), 48, 64, paint);
		}
		return bitmap;
	}

	/**
	 * 图片转字节（分享缩略图）
	 */
	public static byte[] bitmap2byteArray(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
