package com.example.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 桩服务：账户（注册、登录、验证码、修改资料）和微信 OAuth 网页接口。
 * 账户字段名即应用 SystemCache 的字段名。
 */
class Accounts {

	private final StubServer s;
	private final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private final Random random = new Random();
	/** 已发出、尚未用过的短信验证码：手机号 → 验证码 */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	Accounts(StubServer s) {
		this.s = s;
		s.route("ServerLogin", p -> login(p.get("UserName"), p.get("Password")));
		s.route("ServerWeiChatLogin", this::weiChatLogin);
		s.route("ServerRegistered", this::register);
		s.route("YanZhengRegistered", p -> code(p.get("Telphone"), false));
		s.route("YanZhengFind", p -> code(p.get("Telphone"), true));
		s.route("YanZhengChanged", p -> code(p.get("Telphone"), false));
		s.route("YanZhengPassword", this::resetPassword);
		String[] fields = { "UserName", "LoginUserName", "Password", "Password", "SpreadID", "TuiGuang",
				"Telphone", "TelPhone", "Sex", "Sex", "Name", "Name", "Birthday", "Birthday",
				"WeiChatID", "WeiChatID", "WeiXinId", "WeiChatID" };
		for (int i = 0; i < fields.length; i += 2) {
			String key = fields[i + 1];
			s.route("ChangedProtectedPerson" + fields[i], p -> change(p, key));
		}
		s.route("sns/oauth2/access_token", this::token);
		s.route("sns/userinfo", this::userInfo);
	}

	private String reply(Map<String, String> a) {
		Map<String, String> r = StubServer.record("KFTelphone", s.settings.getProperty("KFTelphone", ""));
		r.putAll(a);
		return StubServer.json(r);
	}

	private String login(String user, String pwd) {
		Map<String, String> a = StubServer.find(list, "TelPhone", user);
		if (a == null)
			a = StubServer.find(list, "LoginUserName", user);
		return a != null && a.get("Password").equals(pwd) ? reply(a) : "\"null\"";
	}

	private Map<String, String> add(String tel, String pwd, String spread, String weixin) {
		Map<String, String> a = StubServer.record("UserId", StubServer.guid(), "LoginUserName", "", "Password", pwd,
				"TelPhone", tel, "Name", "", "Sex", "", "Birthday", "", "TuiGuang", spread, "WeiChatID", weixin);
		list.add(a);
		return a;
	}

	private String weiChatLogin(Map<String, String> p) {
		String id = p.get("WeiChatID");
		if (id == null || id.isEmpty())
			return "\"null\"";
		Map<String, String> a = StubServer.find(list, "WeiChatID", id);
		return reply(a != null ? a : add("", "", "", id));
	}

	private String register(Map<String, String> p) {
		String tel = p.get("Telphone"), pwd = p.get("Password");
		if (tel == null || !tel.matches("1\\d{10}"))
			return "手机号格式不正确!";
		if (StubServer.find(list, "TelPhone", tel) != null)
			return "该手机号已注册!";
		if (pwd == null || pwd.length() < 6)
			return "密码不能少于6位!";
		if (!used(tel, p.get("YanZhengMa")))
			return "验证码输入错误";
		add(tel, pwd, p.get("SpreadID"), "");
		return "true";
	}

	/** 短信验证码：随机6位数字，只发到该手机号（桩服务的"短信"打印在控制台），应用只得到 "true" */
	private String code(String tel, boolean registered) {
		if (tel == null || !tel.matches("1\\d{10}"))
			return "手机号格式不正确!";
		if ((StubServer.find(list, "TelPhone", tel) != null) != registered)
			return registered ? "该手机号未注册!" : "该手机号已注册!";
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, code);
		System.out.println("短信 " + tel + ": 验证码 " + code);
		return "true";
	}

	/** 发到 tel 的最新验证码（读短信），没有为 null */
	String sms(String tel) {
		return codes.get(tel);
	}

	/** code 是发到 tel 的验证码时用掉它 */
	private boolean used(String tel, String code) {
		return code != null && code.equals(codes.get(tel)) && codes.remove(tel) != null;
	}

	private String resetPassword(Map<String, String> p) {
		Map<String, String> a = StubServer.find(list, "TelPhone", p.get("Telphone"));
		String pwd = p.get("Password");
		if (a == null)
			return "该手机号未注册!";
		if (pwd == null || pwd.length() < 6)
			return "密码不能少于6位!";
		if (!used(a.get("TelPhone"), p.get("YanZhengMa")))
			return "验证码输入错误";
		a.put("Password", pwd);
		return "true";
	}

	private String change(Map<String, String> p, String key) {
		Map<String, String> a = StubServer.find(list, "UserId", p.get("UserID"));
		String v = p.containsKey("Value") ? p.get("Value") : "";
		if (a == null)
			return "用户不存在!";
		String taken = key.equals("LoginUserName") ? "用户名已存在!" : key.equals("TelPhone") ? "该手机号已注册!"
				: key.equals("WeiChatID") ? "该微信已绑定其他账号!" : null;
		Map<String, String> other = StubServer.find(list, key, v);
		if (taken != null && other != null && other != a)
			return taken;
		if (key.equals("Password") && !a.get("Password").isEmpty() && !a.get("Password").equals(p.get("OldPassword")))
			return "旧密码输入不正确";
		if (key.equals("TelPhone") && !used(v, p.get("YanZhengMa")))
			return "验证码输入错误";
		a.put(key, v);
		return "true";
	}

	/** 微信 code 换 access_token：以 bad 开头或含非字母数字的 code 被拒绝 */
	private String token(Map<String, String> p) {
		String c = p.get("code");
		// Real WeChat checks appid and secret against the registered app and accepts each code it
		// issued only once; here they need only be present, grant_type is ignored, and a code is
		// refused only when it starts with bad or holds a non-word character, so it can be
		// exchanged again.
		if (p.get("appid") == null || p.get("secret") == null || c == null || !c.matches("\\w+") || c.startsWith("bad"))
			return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
		// Real WeChat keeps one openid and unionid per user; here both come from the code, so c1
		// gives union_c1 and each new code is a new user.
		return "{\"access_token\":\"token_" + c + "\",\"expires_in\":7200,\"refresh_token\":\"refresh_" + c
				+ "\",\"openid\":\"openid_" + c + "\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"union_" + c + "\"}";
	}

	/** 用户信息：unionid 为 union_<code>，昵称为 微信用户<code>，性别 1 */
	private String userInfo(Map<String, String> p) {
		String t = p.get("access_token");
		if (t == null || !t.startsWith("token_") || !("openid_" + t.substring(6)).equals(p.get("openid")))
			return "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
		// Real userinfo returns the user's own profile; here the nickname follows the token, sex
		// is always 1 and province and city are fixed.
		String c = t.substring(6);
		return "{\"openid\":\"openid_" + c + "\",\"nickname\":\"微信用户" + c + "\",\"sex\":1,\"province\":\"天津\","
				+ "\"city\":\"天津\",\"country\":\"中国\",\"headimgurl\":\"\",\"privilege\":[],\"unionid\":\"union_" + c + "\"}";
	}
}
