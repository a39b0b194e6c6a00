/*
 * Lists seed materials that match both CourseId and MaterialType, turning each File path into a
 * /Files/ address, a file name and an extension.
 */
package stubs.ufs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school server's course materials (课程资料): per course and type 1 学习资料,
 * 2 复习资料, 3 统考辅导资料 (seed stubs/data/materials.json, files under stubs/data/files).
 */
class MaterialRoutes {
	static void register(UfsServer s) {
		JsonObject seed = UfsServer.seed("materials");
		s.route("/Study/DownloadMaterials", r -> {
			String course = r.s("CourseId"), type = r.s("MaterialType");
			List<Map<String, String>> rows = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("Materials")) {
				JsonObject m = e.getAsJsonObject();
				if (m.get("CourseId").getAsString().equals(course) && m.get("MaterialType").getAsString().equals(type)) {
					String file = m.get("File").getAsString(), name = file.substring(file.lastIndexOf('/') + 1);
					Map<String, String> row = new LinkedHashMap<>();
					row.put("Id", m.get("Id").getAsString());
					row.put("CourseId", course);
					row.put("CourseName", QuizRoutes.courseName(course));
					row.put("Name", m.get("Name").getAsString());
					row.put("FilePath", s.url() + "/Files/" + file);
					row.put("FileName", name);
					row.put("FileType", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
					rows.add(row);
				}
			}
			return rows;
		});
	}
}
