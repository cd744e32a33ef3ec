package com.example.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 桩服务：资讯栏目（data/categories.txt）、文章（data/articles.txt）和网页（data/pages/）。
 * 文章的 value 是 GET /pages/article-<Id>.html 的地址；有 page 的栏目返回 /pages/<page> 的地址。
 */
class Content {

	private final StubServer s;
	private final List<Map<String, String>> types;
	private final List<Map<String, String>> articles;

	Content(StubServer s) throws IOException {
		this.s = s;
		types = s.table("categories.txt");
		articles = s.table("articles.txt");
		s.route("SearchProtectedDataList", p -> StubServer.json(types));
		for (String m : new String[] { "WaiBao", "DaiLi", "PeiXun", "ZhaoPin", "ZhengCe" })
			s.route("SearchProtected" + m, p -> list(p.get("TypeID")));
		for (String m : new String[] { "RenCai", "JianDuo", "XieYi" })
			s.route("SearchProtected" + m, p -> page(p.get("TypeID")));
		s.files("pages", this::html);
	}

	private String list(String type) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : articles)
			if (a.get("TypeID").equals(type))
				r.add(StubServer.record("Id", a.get("Id"), "title", a.get("title"), "time", a.get("time"),
						"value", s.url("/pages/article-" + a.get("Id") + ".html")));
		return StubServer.json(r);
	}

	private String page(String type) {
		Map<String, String> t = StubServer.find(types, "TypeID", type);
		return t != null && !t.get("page").isEmpty() ? s.url("/pages/" + t.get("page")) : "栏目不存在!";
	}

	private byte[] html(String name) throws IOException {
		Map<String, String> a = StubServer.find(articles, "Id", name.replaceAll("^article-(.*)\\.html$", "$1"));
		if (name.startsWith("article-"))
			return a == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + a.get("title")
					+ "</title></head><body><h3>" + a.get("title") + "</h3><p>" + a.get("time") + "</p><p>"
					+ a.get("text") + "</p></body></html>").getBytes(StubServer.UTF8);
		File f = new File(s.data, "pages/" + name);
		return name.matches("[\\w.-]+") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}
}
