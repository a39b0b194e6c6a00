/*
 * Indexes the seed's courses by CourseId when routes are registered. Study records live in a map
 * keyed "loginId/courseId", and each list starts as a deep copy of the course's Records the first
 * time it is used. Uploads append to that list, and later downloads and the studyPercent callback
 * see those additions. The course list works on a copy with Lectures and Records removed, and adds
 * a ConfigUrl only where Lectures existed. Progress counts recorded ResourceIds that match item
 * ids "course_chapter_item" (numbered from 1), so 3 of 4 items gives 75.0. A course with no items
 * falls back to StudyPercent, or to 0.
 */
package stubs.ufs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the school server's course routes (seed stubs/data/course.json): the student's
 * course tree, the study progress of the course score (from the study records), study-record
 * upload/download, the course's e-books, and the files under /CourseFile/&lt;course&gt;/: each
 * course's Course.xml package and placeholder media and book files.
 */
class CourseRoutes {
	static void register(UfsServer s) {
		JsonObject seed = UfsServer.seed("course");
		Map<String, JsonObject> courses = new LinkedHashMap<>();
		for (JsonElement se : seed.getAsJsonArray("Semesters")) {
			for (JsonElement c : se.getAsJsonObject().getAsJsonArray("Courses")) {
				courses.put(c.getAsJsonObject().get("CourseId").getAsString(), c.getAsJsonObject());
			}
		}
		// study records per login id and course, starting from the seed's
		Map<String, JsonArray> records = new HashMap<>();

		s.route("/Course/GetCourseList", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement se : seed.getAsJsonArray("Semesters")) {
				JsonObject semester = se.getAsJsonObject().deepCopy();
				for (JsonElement c : semester.getAsJsonArray("Courses")) {
					JsonObject o = c.getAsJsonObject();
					if (o.remove("Lectures") != null) {
						o.addProperty("ConfigUrl", "/CourseFile/" + o.get("CourseId").getAsString() + "/Course.xml");
					}
					o.remove("Records");
				}
				out.add(semester);
			}
			return out;
		});
		// study progress for the course score (QuizRoutes' /Course/GetCourseDetail): items studied of all items
		s.studyPercent = (loginId, id) -> {
			JsonObject c = courses.get(id);
			Set<String> items = itemIds(c), studied = new HashSet<>();
			for (JsonElement e : records(records, c, loginId)) {
				studied.add(e.getAsJsonObject().get("ResourceId").getAsString());
			}
			studied.retainAll(items);
			return items.isEmpty() ? (c.has("StudyPercent") ? c.get("StudyPercent").getAsDouble() : 0) : 100.0 * studied.size() / items.size();
		};
		s.route("/Study/UploadStudyRecords", r -> {
			JsonArray list = records(records, course(courses, r), r.session.loginId);
			if (!r.body.has("Records") || !r.body.get("Records").isJsonArray()) {
				throw UfsServer.fail("没有学习记录");
			}
			for (JsonElement e : r.body.getAsJsonArray("Records")) {
				JsonObject o = e.getAsJsonObject();
				if (!o.has("ResourceId")) {
					throw UfsServer.fail("学习记录无效");
				}
				o.addProperty("CourseId", r.s("CourseId"));
				list.add(o);
			}
			return null;
		});
		s.route("/Study/GetStudyRecords", r -> records(records, course(courses, r), r.session.loginId));
		s.route("/Course/GetEBookList", r -> {
			course(courses, r);
			JsonElement books = seed.getAsJsonObject("EBooks").get(r.s("CourseId"));
			return books == null ? new JsonArray() : books;
		});
		s.raw("/CourseFile/", ex -> {
			String[] p = ex.getRequestURI().getPath().split("/");
			JsonObject c = p.length == 4 ? courses.get(p[2]) : null;
			byte[] out = null;
			if (c != null && p[3].equals("Course.xml") && c.has("Lectures")) {
				out = packageXml(c).getBytes(StandardCharsets.UTF_8);
			} else if (c != null && p[3].endsWith(".m3u8")) {
				String base = p[3].substring(0, p[3].length() - 5);
				out = ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + base + "-0.ts\n#EXTINF:10,\n" + base
						+ "-1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
			} else if (c != null && p[3].matches("[\\w-]+\\.(mp4|ts|pdz|epub)")) {
				// placeholder content, no real media or book
				out = new byte[16 * 1024];
				Arrays.fill(out, (byte) p[3].charAt(0));
			}
			FileRoutes.send(ex, out);
		});
	}

	private static JsonObject course(Map<String, JsonObject> courses, UfsServer.Req r) {
		JsonObject c = courses.get(r.s("CourseId"));
		if (c == null) {
			throw UfsServer.fail("课程不存在");
		}
		return c;
	}

	private static JsonArray records(Map<String, JsonArray> records, JsonObject c, String loginId) {
		return records.computeIfAbsent(loginId + "/" + c.get("CourseId").getAsString(),
				k -> c.has("Records") ? c.getAsJsonArray("Records").deepCopy() : new JsonArray());
	}

	/** The ids of the course's lecture items (course_chapter_item, from 1). */
	private static Set<String> itemIds(JsonObject c) {
		Set<String> ids = new HashSet<>();
		JsonArray chapters = c.has("Lectures") ? c.getAsJsonArray("Lectures") : new JsonArray();
		for (int i = 0; i < chapters.size(); i++) {
			int n = chapters.get(i).getAsJsonObject().getAsJsonArray("Items").size();
			for (int j = 0; j < n; j++) {
				ids.add(c.get("CourseId").getAsString() + "_" + (i + 1) + "_" + (j + 1));
			}
		}
		return ids;
	}

	/** The course's package: its lectures as the "kcjs" resource, chapters holding video items. */
	private static String packageXml(JsonObject c) {
		String id = c.get("CourseId").getAsString();
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Course id=\"" + id
				+ "\" title=\"" + c.get("CourseName").getAsString() + "\">\n<Resource category=\"kcjs\" title=\"课程讲授\">\n");
		JsonArray chapters = c.getAsJsonArray("Lectures");
		for (int i = 0; i < chapters.size(); i++) {
			JsonObject ch = chapters.get(i).getAsJsonObject();
			x.append("<Resource id=\"").append(id).append('_').append(i + 1).append("\" title=\"")
					.append(ch.get("Title").getAsString()).append("\" type=\"chapter\">\n");
			JsonArray items = ch.getAsJsonArray("Items");
			for (int j = 0; j < items.size(); j++) {
				JsonObject it = items.get(j).getAsJsonObject();
				x.append("<Resource id=\"").append(id).append('_').append(i + 1).append('_').append(j + 1)
						.append("\" title=\"").append(it.get("Title").getAsString()).append("\" type=\"video\" url=\"/CourseFile/")
						.append(id).append('/').append(it.get("File").getAsString()).append("\"/>\n");
			}
			x.append("</Resource>\n");
		}
		return x.append("</Resource>\n</Course>\n").toString();
	}
}
