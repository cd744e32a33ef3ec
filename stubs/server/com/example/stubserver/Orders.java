package com.example.stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 桩服务：订单（保存、分页查询、支付、删除）和社保、公积金缴纳方案表（data/yanglao.txt、data/gongjijin.txt）。
 */
class Orders {

	private final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private int seq;

	Orders(StubServer s) throws IOException {
		String yanglao = StubServer.json(s.table("yanglao.txt"));
		String gongjijin = StubServer.json(s.table("gongjijin.txt"));
		s.route("SearchProtectedYangLao", p -> yanglao);
		s.route("SearchProtectedGongJiJin", p -> gongjijin);
		s.route("AddDingDan", this::add);
		s.route("SearchDingDanPerson", this::search);
		s.route("PayDingDan", p -> set(p, "status", "1"));
		s.route("DeleteDingDan", p -> set(p, "IsDel", "1"));
	}

	/** 新订单排在最前；各数组字段保持客户端传来的 $ 连接文本 */
	private String add(Map<String, String> p) {
		String user = p.get("UserID"), person = p.get("InsuredPersonInfo"), mix = p.get("MixInfo");
		if (user == null || user.isEmpty() || person == null || person.isEmpty() || mix == null || mix.isEmpty())
			return "订单信息不完整!";
		double fee;
		try {
			fee = Double.parseDouble(p.get("total_fee"));
		} catch (RuntimeException e) {
			return "订单金额错误!";
		}
		String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
		list.add(0, StubServer.record("out_trade_no", no, "UserID", user, "status", "0", "IsDel", "0",
				"total_fee", String.valueOf(fee), "InsuredPersonInfo", person, "MixInfo", mix,
				"image", p.get("image"), "PayType", p.get("PayType"), "PayCode", ""));
		return no;
	}

	private List<Map<String, String>> mine(String user) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : list)
			if (m.get("UserID").equals(user) && m.get("IsDel").equals("0"))
				r.add(m);
		return r;
	}

	/** 从 Offset 起最多 10 条 */
	private String search(Map<String, String> p) {
		List<Map<String, String>> r = mine(p.get("UserID"));
		int from = Math.min(Math.max(0, Integer.parseInt(p.get("Offset"))), r.size());
		return StubServer.json(r.subList(from, Math.min(from + 10, r.size())));
	}

	private String set(Map<String, String> p, String key, String value) {
		Map<String, String> m = StubServer.find(mine(p.get("UserID")), "out_trade_no", p.get("out_trade_no"));
		if (m == null)
			return "订单不存在!";
		m.put(key, value);
		if (p.containsKey("PayType"))
			m.put("PayType", p.get("PayType"));
		return "true";
	}
}
