/*
 * Sorts the seed notices newest first by their CreateTime strings, so lists follow that order.
 * Type "0" lists every type, and PageIndex counts from 0, so size 10 and page 1 give rows 10–19. A
 * notice with a Page field gets Content /News/Page/<id>, which serves that HTML.
 */
package stubs.ufs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school server's notices (通知公告): types, lists paged by type, details with HTML
 * or a page URL and attachment files (seed stubs/data/news.json, files under stubs/data/files).
 */
class NewsRoutes {
	static void register(UfsServer s) {
		JsonObject seed = UfsServer.seed("news");
		List<JsonObject> news = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("News")) {
			news.add(e.getAsJsonObject());
		}
		news.sort((a, b) -> b.get("CreateTime").getAsString().compareTo(a.get("CreateTime").getAsString()));

		s.route("/News/GetType", r -> seed.get("Types"));

		s.route("/News/GetList", r -> {
			String type = r.s("TypeId");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonObject n : news) {
				if ("0".equals(type) || n.get("TypeId").getAsString().equals(type)) {
					Map<String, Object> m = new LinkedHashMap<>();
					for (String k : new String[]{"Id", "Title", "CreateTime"}) {
						m.put(k, n.get(k).getAsString());
					}
					rows.add(m);
				}
			}
			int size = Math.max(1, r.i("PageSize", 10)), page = Math.max(0, r.i("PageIndex", 0));
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("TotalCount", rows.size());
			d.put("MessageList", rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size)));
			return d;
		});

		s.route("/News/GetDetail", r -> {
			JsonObject n = find(news, r.s("NewsId"));
			Map<String, Object> d = new LinkedHashMap<>();
			for (String k : new String[]{"Id", "Title", "CreateTime"}) {
				d.put(k, n.get(k).getAsString());
			}
			boolean url = n.has("Page");
			d.put("IsUrl", url);
			d.put("Content", url ? "/News/Page/" + n.get("Id").getAsString() : n.get("Html").getAsString());
			d.put("CollegeHost", s.url());
			List<Map<String, String>> acc = new ArrayList<>();
			if (n.has("Attachments")) {
				int i = 0;
				for (JsonElement a : n.getAsJsonArray("Attachments")) {
					Map<String, String> m = new LinkedHashMap<>();
					m.put("Id", n.get("Id").getAsString() + "_" + i++);
					m.put("Path", s.url() + "/Files/" + a.getAsString());
					acc.add(m);
				}
			}
			d.put("AccessoryList", acc);
			return d;
		});

		s.raw("/News/Page/", ex -> {
			byte[] b;
			try {
				b = find(news, ex.getRequestURI().getPath().substring("/News/Page/".length())).get("Page").getAsString().getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				b = null;
			}
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			FileRoutes.send(ex, b);
		});
	}

	private static JsonObject find(List<JsonObject> news, String id) {
		for (JsonObject n : news) {
			if (n.get("Id").getAsString().equals(id)) {
				return n;
			}
		}
		throw UfsServer.fail("通知不存在");
	}
}
