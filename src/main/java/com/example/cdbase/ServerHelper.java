/*
 * Client for the app's server. Each call builds a UTF-8 form from alternating name/value
 * arguments, POSTs it to BaseUrl()/method, and returns the reply text, or ERROR when the
 * connection fails. List calls parse the reply as a JSON array and copy each object's keys into
 * same-named public fields of the model class by reflection. The login call copies the account
 * object into the SystemCache singleton the same way, and the page lookups store returned
 * addresses there. Every call blocks on network I/O.
 */
package com.example.cdbase;

import com.example.controls.DingDanItemModel;
import com.example.controls.HtmlModelItems;
import com.example.controls.ProtectedImageItemModel;
import com.example.controls.ProtectedPersonItemModel;
import com.example.controls.ZhengCeItemClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务器接口：每个请求POST到 服务器地址/方法名，参数为UTF-8表单，返回UTF-8文本。
 * 服务器地址取系统属性 cdnx.server。方法都是阻塞的，须在工作线程中调用。
 * 文本返回值不为null：连接失败返回中文错误信息，"true"表示修改成功；列表失败时返回空列表。
 */
public class ServerHelper {

	/**
	 * request returns this on any IOException. GenerateOrdersAddActivity treats Chinese text in a
	 * reply as an error, so this message has to stay Chinese.
	 */
	public static final String ERROR = "连接服务器失败!";

	public static String BaseUrl()
	{
		// The property is read on every call, so changing it affects later requests without a
		// restart.
		return System.getProperty("cdnx.server", "http://127.0.0.1:8080");
	}

	static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are in milliseconds: 10 s to connect and 30 s to read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		return conn;
	}

	//读取返回内容，HTTP错误抛出IOException
	static String read(HttpURLConnection conn) throws IOException
	{
		// getInputStream throws for HTTP error statuses, and request turns that into ERROR.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		// The whole body is buffered before decoding, so a multi-byte UTF-8 character split across
		// two reads still decodes correctly.
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[8192];
		// The loop stops when read returns 0 or -1.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
	}

	//kv为参数名、参数值交替排列
	private static String request(String method, String... kv)
	{
		try {
			StringBuilder sb = new StringBuilder();
			// Stepping by two while i + 1 < length drops a trailing name that has no value. Null
			// values are sent as empty. Names are written as they are; only values are
			// URL-encoded.
			for (int i = 0; i + 1 < kv.length; i += 2)
			{
				// Example: request("X", "UserID", "7", "Value", "a b") posts UserID=7&Value=a+b.
				sb.append(i > 0 ? "&" : "").append(kv[i]).append('=')
						.append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = open(BaseUrl() + "/" + method);
			// With doOutput set, HttpURLConnection sends the request as a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			// Closing the stream ends the body before read collects the reply.
			out.close();
			return read(conn);
		} catch (IOException e) {
			return ERROR;
		}
	}

	//按公有字段名填充对象；String[]字段在服务器端是以$连接的文本
	private static <T> T fill(T item, JSONObject o) throws IllegalAccessException
	{
		// getFields covers public fields only, inherited ones included. Keys that the JSON object
		// lacks leave the field's current value in place.
		for (Field f : item.getClass().getFields())
		{
			String name = f.getName();
			Class<?> t = f.getType();
			if (!o.has(name))
				continue;
			// Only String, double, int and String[] fields are set. Fields of other types, such as
			// boolean flags, are skipped.
			if (t == String.class)
				f.set(item, o.optString(name));
			else if (t == double.class)
				f.setDouble(item, o.optDouble(name, 0));
			else if (t == int.class)
				f.setInt(item, o.optInt(name));
			else if (t == String[].class)
				f.set(item, o.optString(name).split("[$]", -1));
		}
		return item;
	}

	private static <T> List<T> list(Class<T> cls, String method, String... kv)
	{
		List<T> list = new ArrayList<T>();
		try {
			// A reply that is not an array, such as the ERROR text, throws here.
			JSONArray all = new JSONArray(request(method, kv));
			for (int i = 0; i < all.length(); i++)
				list.add(fill(cls.newInstance(), all.getJSONObject(i)));
		} catch (Exception e) {
			// Any failure, even after some items were added, gives an empty list instead of a
			// partial one.
			list.clear();
		}
		return list;
	}

	// ---------- 账户 ----------

	/** 用手机号或用户名登录，返回账户JSON，拒绝时返回 "null"（带引号） */
	public static String ServerLogin(String user, String pwd)
	{
		return request("ServerLogin", "UserName", user, "Password", pwd);
	}

	/** 微信unionid登录（新用户自动注册），返回同ServerLogin */
	public static String ServerWeiChatLogin(String unionid)
	{
		return request("ServerWeiChatLogin", "WeiChatID", unionid);
	}

	/** 解析登录返回的账户JSON写入SystemCache */
	public static boolean onPostExecute(String json)
	{
		try {
			// The rejection reply "null" is not a JSON object, so it throws and the method returns
			// false.
			JSONObject o = new JSONObject(json);
			// Without a UserId key the reply is not treated as an account, and the cache is left
			// unchanged.
			if (!o.has("UserId"))
				return false;
			// Matching keys overwrite same-named SystemCache fields, so renaming a SystemCache
			// field stops it from being filled.
			fill(SystemCache.GetScript(), o);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 注册前向该手机号发送验证码短信，成功返回"true"，已注册返回错误信息；验证码只由服务器核对 */
	public static String YanZhengRegistered(String phone)
	{
		return request("YanZhengRegistered", "Telphone", phone);
	}

	/** 找回密码发送验证码短信，成功返回"true"，未注册返回错误信息 */
	public static String YanZhengFind(String phone)
	{
		return request("YanZhengFind", "Telphone", phone);
	}

	/** 更换手机号向新号码发送验证码短信，成功返回"true"，新号码已使用返回错误信息 */
	public static String YanZhengChanged(String phone)
	{
		return request("YanZhengChanged", "Telphone", phone);
	}

	/** 凭发到该手机号的验证码重置密码 */
	public static String YanZhengPassword(String phone, String newpwd, String code)
	{
		return request("YanZhengPassword", "Telphone", phone, "Password", newpwd, "YanZhengMa", code);
	}

	/** 凭发到该手机号的验证码注册，成功返回"true" */
	public static String ServerRegistered(String phone, String pwd, String tuiguang, String code)
	{
		return request("ServerRegistered", "Telphone", phone, "Password", pwd, "SpreadID", tuiguang, "YanZhengMa", code);
	}

	/** 服务器时间 yyyy-MM-dd HH:mm:ss */
	public static String ServerTime()
	{
		return request("ServerTime");
	}

	private static String changed(String what, String userId, String value)
	{
		// Each simple profile change posts UserID and Value to ChangedProtectedPerson plus the
		// field name, e.g. ChangedProtectedPersonSex.
		return request("ChangedProtectedPerson" + what, "UserID", userId, "Value", value);
	}

	public static String ChangedProtectedPersonUserName(String userId, String value)
	{
		return changed("UserName", userId, value);
	}

	/** 服务器核对旧密码（原密码为空的微信账户不核对） */
	public static String ChangedProtectedPersonPassword(String userId, String oldValue, String value)
	{
		// OldPassword is sent with the new value so the server can check it.
		return request("ChangedProtectedPersonPassword", "UserID", userId, "Value", value, "OldPassword", oldValue);
	}

	public static String ChangedProtectedPersonSpreadID(String userId, String value)
	{
		return changed("SpreadID", userId, value);
	}

	/** 凭发到新号码的验证码更换手机号 */
	public static String ChangedProtectedPersonTelphone(String userId, String value, String code)
	{
		return request("ChangedProtectedPersonTelphone", "UserID", userId, "Value", value, "YanZhengMa", code);
	}

	public static String ChangedProtectedPersonSex(String userId, String value)
	{
		return changed("Sex", userId, value);
	}

	public static String ChangedProtectedPersonName(String userId, String value)
	{
		return changed("Name", userId, value);
	}

	public static String ChangedProtectedPersonBirthday(String userId, String value)
	{
		return changed("Birthday", userId, value);
	}

	public static String ChangedProtectedPersonWeiChatID(String userId, String value)
	{
		return changed("WeiChatID", userId, value);
	}

	public static String ChangedProtectedPersonWeiXinId(String userId, String value)
	{
		return changed("WeiXinId", userId, value);
	}

	// ---------- 参保人 ----------

	public static List<ProtectedPersonItemModel> SearchProtectedPerson(String userId)
	{
		return list(ProtectedPersonItemModel.class, "SearchProtectedPerson", "UserID", userId);
	}

	/** 添加参保人，sex: 1男 0女（BaseHelper.getSex）；成功返回新参保人的Id */
	public static String AddProtectedPerson(String userId, String tel, int sex, String num, String company, String name)
	{
		// sex is sent as the text "1" or "0".
		return request("AddProtectedPerson", "UserID", userId, "Telphone", tel, "Sex", String.valueOf(sex),
				"Number", num, "Company", company, "Name", name);
	}

	/** 保存参保人修改，sex同AddProtectedPerson；成功返回"true" */
	public static String ChangedProtectedPersonMessage(String userId, String id, String tel, int sex, String num, String company, String name)
	{
		return request("ChangedProtectedPersonMessage", "UserID", userId, "Id", id, "Telphone", tel,
				"Sex", String.valueOf(sex), "Number", num, "Company", company, "Name", name);
	}

	public static String DeleteProtectedPerson(String userId, String id)
	{
		return request("DeleteProtectedPerson", "UserID", userId, "Id", id);
	}

	// ---------- 图片 ----------

	public static List<ProtectedImageItemModel> SearchProtectedImage(String userId)
	{
		return list(ProtectedImageItemModel.class, "SearchProtectedImage", "UserID", userId);
	}

	/** 上传图片(multipart/form-data)，成功返回图片的AttachmentID，失败返回含error的文本 */
	public static String post(Map<String, String> params, Map<String, File> files)
	{
		// The boundary is built from the current time. Each part starts with "--" plus the
		// boundary, and the body ends with the boundary followed by "--".
		String b = "----cdnx" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(BaseUrl() + "/UploadImage");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> e : params.entrySet())
			{
				// Each text parameter is one part: its headers, a blank line, then the raw value.
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet())
			{
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ e.getValue().getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(e.getValue());
				// File bytes are streamed through the 8 KB buffer instead of being loaded whole.
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			// The "error:" prefix marks failure. FindImageUrl also rejects this text, because ":"
			// and Chinese characters do not match [\w-]+.
			return "error:" + ERROR;
		}
	}

	/** 由上传返回的AttachmentID得到图片地址 */
	public static String FindImageUrl(String reply)
	{
		// Only ASCII letters, digits, underscore and hyphen pass, so error text, null or an empty
		// reply gives "".
		if (reply == null || !reply.matches("[\\w-]+"))
			return "";
		// Example: the reply "a1-b2" gives BaseUrl()/images/a1-b2.png.
		return BaseUrl() + "/images/" + reply + ".png";
	}

	// ---------- 订单 ----------

	/** 从offset起最多10条订单，新订单在前 */
	public static List<DingDanItemModel> SearchDingDanPerson(String userId, int offset)
	{
		// offset is sent as decimal text; adding 10 asks for the next batch.
		return list(DingDanItemModel.class, "SearchDingDanPerson", "UserID", userId, "Offset", String.valueOf(offset));
	}

	/**
	 * 保存订单，返回订单号out_trade_no，失败返回中文信息。新订单status为0（未支付）。
	 * 各参数为$连接的文本，查询时按$拆成DingDanItemModel的数组。由BaseHelper.getBuyMessage的
	 * 结果 f = mes.split("&")（去掉开头的"4"）得到：
	 * personInfo = f[0] 参保人 id$姓名$性别$电话$身份证号$单位$序号（[1]显示姓名，[4]供FindDaEYiLiao比对）；
	 * image = f[1] 图片AttachmentID以$连接，图片地址用FindImageUrl(id)；
	 * mixInfo = f[2]$f[3]$f[4]$f[6]$f[5]$f[8]$f[9]，即
	 *   [0]城市$[1]起始年月(如"2024年5月")$[2]月数$[3]险种(五险/公积金A)$[4]户籍类型(城镇/农业，公积金订单为"公积金")
	 *   $[5]起为GetOtherMessage：订单类型("社保"/"公积金")$费用明细...$备注:...，最后为缴费基数；
	 *   列表按[4]=="公积金"、[5]=="社保"显示订单类型。
	 * payType: 0微信 1支付宝 2银行卡；totalFee = f[7]（元）×100，单位分。
	 */
	public static String AddDingDan(String userId, String personInfo, String mixInfo, String image, String payType, String totalFee)
	{
		// payType and totalFee travel as text; GenerateOrdersAddActivity.Pay shows how both are
		// built.
		return request("AddDingDan", "UserID", userId, "InsuredPersonInfo", personInfo, "MixInfo", mixInfo,
				"image", image, "PayType", payType, "total_fee", totalFee);
	}

	/** 标记订单已支付(status=1)，成功返回"true" */
	public static String PayDingDan(String userId, String outTradeNo, String payType)
	{
		return request("PayDingDan", "UserID", userId, "out_trade_no", outTradeNo, "PayType", payType);
	}

	/** 删除订单(IsDel=1，不再查询到)，成功返回"true" */
	public static String DeleteDingDan(String userId, String outTradeNo)
	{
		return request("DeleteDingDan", "UserID", userId, "out_trade_no", outTradeNo);
	}

	// ---------- 缴纳方案 ----------

	public static List<YangLaoItemClass> SearchProtectedYangLao()
	{
		return list(YangLaoItemClass.class, "SearchProtectedYangLao");
	}

	public static List<GongJiJinItemClass> SearchProtectedGongJiJin()
	{
		return list(GongJiJinItemClass.class, "SearchProtectedGongJiJin");
	}

	// ---------- 资讯 ----------

	public static List<HtmlModelItems> SearchProtectedDataList()
	{
		return list(HtmlModelItems.class, "SearchProtectedDataList");
	}

	//文章列表，value为文章网页地址
	private static List<ZhengCeItemClass> articles(String method, String typeId)
	{
		// The article list calls differ only in method name, and each posts only TypeID.
		return list(ZhengCeItemClass.class, method, "TypeID", typeId);
	}

	public static List<ZhengCeItemClass> SearchProtectedWaiBao(String typeId)
	{
		return articles("SearchProtectedWaiBao", typeId);
	}

	public static List<ZhengCeItemClass> SearchProtectedDaiLi(String typeId)
	{
		return articles("SearchProtectedDaiLi", typeId);
	}

	public static List<ZhengCeItemClass> SearchProtectedPeiXun(String typeId)
	{
		return articles("SearchProtectedPeiXun", typeId);
	}

	public static List<ZhengCeItemClass> SearchProtectedZhaoPin(String typeId)
	{
		return articles("SearchProtectedZhaoPin", typeId);
	}

	public static List<ZhengCeItemClass> SearchProtectedZhengCe(String typeId)
	{
		return articles("SearchProtectedZhengCe", typeId);
	}

	//栏目网页地址，失败返回""
	private static String page(String method, String typeId)
	{
		String url = request(method, "TypeID", typeId);
		// ERROR and any other reply that is not an address become "", so a failure clears the
		// cached address.
		return url.startsWith("http") ? url : "";
	}

	public static void SearchProtectedRenCai(String typeId)
	{
		// Runs on the calling thread and writes the shared SystemCache field directly.
		SystemCache.GetScript().RenCaiYinJin = page("SearchProtectedRenCai", typeId);
	}

	public static void SearchProtectedJianDuo(String typeId)
	{
		SystemCache.GetScript().JianDuoShiGuang = page("SearchProtectedJianDuo", typeId);
	}

	public static void SearchProtectedXieYi(String typeId)
	{
		SystemCache.GetScript().YongHuXieYiUrl = page("SearchProtectedXieYi", typeId);
	}
}
