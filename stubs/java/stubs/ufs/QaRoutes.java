/*
 * Keeps questions in one list, which starts from the seed and grows through CourseAddQuestion with
 * ids counting up from 1000. Saved question ids are kept as a set per login, and photos are keyed
 * by question id. The course list walks the question list from the end, so new questions come
 * first, and pages count from 1: 25 rows at size 10 give TotalPage 3, and page 3 holds rows 20–24.
 * Editing needs the caller to be the stored AuthorId and the status to be 1. A new photo replaces
 * the old one, and the attachment route finds it by the part of the file name before the first
 * "_".
 */
package stubs.ufs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the school server's course Q&A (答疑): questions per course (seed stubs/data/qa.json),
 * paged lists, saved questions per user, asking and editing with one photo.
 */
class QaRoutes {
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void register(UfsServer s) {
		List<JsonObject> qas = new ArrayList<>();
		for (JsonElement e : UfsServer.seed("qa").getAsJsonArray("Questions")) {
			qas.add(e.getAsJsonObject());
		}
		Map<String, Set<String>> saved = new HashMap<>();
		Map<String, byte[]> photos = new HashMap<>();
		int[] nextId = {1000};
		Map<String, String> names = new HashMap<>();
		for (JsonElement e : UfsServer.seed("login").getAsJsonArray("Students")) {
			names.put(e.getAsJsonObject().get("LoginId").getAsString(), e.getAsJsonObject().get("Name").getAsString());
		}

		s.route("/Course/CourseQAList", r -> {
			String course = r.s("CourseId");
			Set<String> mine = saved.getOrDefault(r.session.loginId, new HashSet<>());
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int i = qas.size() - 1; i >= 0; i--) {
				JsonObject q = qas.get(i);
				if (q.get("CourseId").getAsString().equals(course)) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("Id", q.get("Id").getAsString());
					m.put("Question", q.get("Title").getAsString());
					m.put("Publisher", q.get("Author").getAsString());
					m.put("PublishTime", q.get("PublishTime").getAsString());
					m.put("ReplyCount", q.has("ReplyContent") ? 1 : 0);
					m.put("IsSave", mine.contains(q.get("Id").getAsString()) ? "1" : "0");
					status(q, m);
					rows.add(m);
				}
			}
			int size = Math.max(1, r.i("PageSize", 10));
			int page = Math.max(1, r.i("PageIndex", 1));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("Total", rows.size());
			data.put("CourseId", course);
			data.put("PageNo", page + "");
			data.put("PageSize", size + "");
			data.put("TotalPage", (rows.size() + size - 1) / size + "");
			data.put("QAList", rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
			return data;
		});

		s.route("/Course/CourseQADetail", r -> {
			JsonObject q = find(qas, r.s("QAId"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("QAId", q.get("Id").getAsString());
			m.put("CourseId", q.get("CourseId").getAsString());
			m.put("CourseName", QuizRoutes.courseName(q.get("CourseId").getAsString()));
			m.put("Title", q.get("Title").getAsString());
			m.put("Author", q.get("Author").getAsString());
			m.put("Role", "受训者");
			m.put("PublishTime", q.get("PublishTime").getAsString());
			m.put("Content", q.get("Content").getAsString());
			m.put("QAttachment", q.has("QAttachment") ? q.get("QAttachment").getAsString() : "");
			for (String k : new String[]{"Replyer", "ReplyTime", "ReplyContent", "ReplayAttachment"}) {
				m.put(k, q.has(k) ? q.get(k).getAsString() : "");
			}
			m.put("Answers", m.get("ReplyContent"));
			status(q, m);
			return m;
		});

		s.route("/Course/CourseSaveQAList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (String id : saved.getOrDefault(r.session.loginId, new HashSet<>())) {
				JsonObject q = find(qas, id);
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("QAId", id);
				m.put("Title", q.get("Title").getAsString());
				m.put("Author", q.get("Author").getAsString());
				m.put("PublishTime", q.get("PublishTime").getAsString());
				m.put("Replyer", q.has("Replyer") ? q.get("Replyer").getAsString() : "");
				m.put("ReplyTime", q.has("ReplyTime") ? q.get("ReplyTime").getAsString() : "");
				status(q, m);
				rows.add(m);
			}
			rows.sort((a, b) -> ((String) b.get("PublishTime")).compareTo((String) a.get("PublishTime")));
			return rows;
		});

		s.route("/Course/CourseSaveQA", r -> {
			find(qas, r.s("QAId"));
			if (!saved.computeIfAbsent(r.session.loginId, k -> new HashSet<>()).add(r.s("QAId"))) {
				throw UfsServer.fail("已收藏该问题");
			}
			return null;
		});

		s.route("/Course/CourseCancelQA", r -> {
			if (!saved.getOrDefault(r.session.loginId, new HashSet<>()).remove(r.s("QAId"))) {
				throw UfsServer.fail("未收藏该问题");
			}
			return null;
		});

		s.route("/Course/CourseAddQuestion", r -> {
			String title = r.s("Title"), body = r.s("Body"), id = r.s("QAId");
			if (title == null || title.trim().isEmpty() || body == null || body.trim().isEmpty()) {
				throw UfsServer.fail("标题和内容不能为空");
			}
			JsonObject q;
			if (id == null || id.isEmpty()) {
				if (r.s("CourseId") == null) {
					throw UfsServer.fail("课程不存在");
				}
				q = new JsonObject();
				q.addProperty("Id", id = String.valueOf(nextId[0]++));
				q.addProperty("CourseId", r.s("CourseId"));
				q.addProperty("AuthorId", r.session.loginId);
				q.addProperty("Author", names.getOrDefault(r.session.loginId, r.session.loginId));
				q.addProperty("PublishTime", now());
				q.addProperty("QAStatusId", "1");
				q.addProperty("QALevelId", "1");
				qas.add(q);
			} else {
				q = find(qas, id);
				if (!r.session.loginId.equals(q.has("AuthorId") ? q.get("AuthorId").getAsString() : null)
						|| !"1".equals(q.get("QAStatusId").getAsString())) {
					throw UfsServer.fail("只能编辑自己未解决的问题");
				}
			}
			q.addProperty("Title", title.trim());
			q.addProperty("Content", body);
			String att = r.s("Attachment");
			if (att != null && !att.isEmpty()) {
				photos.put(id, Base64.getMimeDecoder().decode(att));
				q.addProperty("QAttachment", s.url() + "/QA/Attachment/" + id + "_" + System.nanoTime() + ".jpg");
			}
			return null;
		});

		s.raw("/QA/Attachment/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/QA/Attachment/".length());
			byte[] b;
			synchronized (s) {
				b = photos.get(name.split("_")[0]);
			}
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			FileRoutes.send(ex, b);
		});
	}

	private static JsonObject find(List<JsonObject> qas, String id) {
		for (JsonObject q : qas) {
			if (q.get("Id").getAsString().equals(id)) {
				return q;
			}
		}
		throw UfsServer.fail("问题不存在");
	}

	/** Status 1 未解决 / 2 已解决; level 1 普通, 2 精华. */
	private static void status(JsonObject q, Map<String, Object> m) {
		String st = q.get("QAStatusId").getAsString(), lv = q.get("QALevelId").getAsString();
		m.put("QAStatusId", st);
		m.put("QAStatusName", "1".equals(st) ? "未解决" : "已解决");
		m.put("QALevelId", lv);
		m.put("QALevelName", "2".equals(lv) ? "精华" : "普通");
	}
}
