package com.example.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 桩服务：参保人和上传的证件图片。图片字节存在内存中，GET /images/<AttachmentID>.png 取回。
 */
class Persons {

	private final StubServer s;
	private final List<Map<String, String>> persons = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> images = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> bytes = new HashMap<String, byte[]>();

	Persons(StubServer s) {
		this.s = s;
		s.route("SearchProtectedPerson", p -> StubServer.json(mine(persons, p)));
		s.route("AddProtectedPerson", this::add);
		s.route("ChangedProtectedPersonMessage", this::change);
		s.route("DeleteProtectedPerson", p -> persons.remove(find(p)) ? "true" : "参保人不存在!");
		s.route("SearchProtectedImage", p -> StubServer.json(mine(images, p)));
		s.route("UploadImage", this::upload);
		s.files("images", name -> bytes.get(name.replace(".png", "")));
	}

	private static List<Map<String, String>> mine(List<Map<String, String>> l, Map<String, String> p) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : l)
			if (m.get("Owner").equals(p.get("UserID")))
				r.add(m);
		return r;
	}

	private Map<String, String> find(Map<String, String> p) {
		return StubServer.find(mine(persons, p), "UserId", p.get("Id"));
	}

	/** 性别 1 男，0 或 2 女 */
	private static String sex(String v) {
		return "1".equals(v) ? "男" : "0".equals(v) || "2".equals(v) ? "女" : "";
	}

	/** 记录的 UserId 是参保人自己的 Id，Owner 是所属账户 */
	private String add(Map<String, String> p) {
		String owner = p.get("UserID"), num = p.get("Number");
		if (owner == null || owner.isEmpty())
			return "请先登录!";
		if (StubServer.find(mine(persons, p), "Number", num) != null)
			return "该参保人已存在!";
		String id = StubServer.guid();
		persons.add(StubServer.record("UserId", id, "Name", p.get("Name"), "Sex", sex(p.get("Sex")),
				"Telphone", p.get("Telphone"), "Number", num, "Company", p.get("Company"), "Owner", owner));
		return id;
	}

	private String change(Map<String, String> p) {
		Map<String, String> m = find(p);
		if (m == null)
			return "参保人不存在!";
		Map<String, String> same = StubServer.find(mine(persons, p), "Number", p.get("Number"));
		if (same != null && same != m)
			return "该参保人已存在!";
		m.putAll(StubServer.record("Name", p.get("Name"), "Sex", sex(p.get("Sex")), "Telphone", p.get("Telphone"),
				"Number", p.get("Number"), "Company", p.get("Company")));
		return "true";
	}

	/** 返回 AttachmentID；失败时返回含 error 的文本 */
	private String upload(Map<String, String> p) {
		String file = p.get("file"), owner = p.get("UserID");
		if (file == null || file.isEmpty() || owner == null || owner.isEmpty())
			return "error: 缺少用户或图片";
		String id = StubServer.guid();
		bytes.put(id, file.getBytes(StubServer.RAW));
		images.add(StubServer.record("URL", s.url("/images/" + id + ".png"), "VirtualName", p.get("VirtualName"),
				"AttachmentID", id, "Owner", owner));
		return id;
	}
}
