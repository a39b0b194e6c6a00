/*
 * Loads courses from the course seed, each with its semester's name, and exercises from the quiz
 * seed, then registers routes that list, open and answer exercises and that report a course's
 * scores. Saving replaces the login's sheet for that exercise, scores it with right(), where only
 * types 1, 2 and 5 can earn points, and keeps the best score. A course's exercise score is its
 * best scores over its total points, scaled to 100, or the seed value when that total is zero. The
 * course total weighs exam 60%, exercise 20% and studyPercent 20%: exam 80, exercise 50 and study
 * 100 give 48 + 10 + 20 = 78.
 */
package stubs.ufs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the school server's online homework (在线作业) and course score: exercises per course
 * (seed stubs/data/quiz.json), the student's last answer sheet, scores computed from the answers.
 */
class QuizRoutes {
	/** The courses of stubs/data/course.json by id, each with its "SemesterName". */
	private static Map<String, JsonObject> courses = new HashMap<>();

	static String courseName(String id) {
		JsonObject c = courses.get(id);
		return c == null ? "" : c.get("CourseName").getAsString();
	}

	/** One student's sheet of one exercise. */
	static class Sheet {
		Map<Integer, String> answers = new HashMap<>();
		int score, best;
		String submitTime;
	}

	static void register(UfsServer s) {
		for (JsonElement se : UfsServer.seed("course").getAsJsonArray("Semesters")) {
			for (JsonElement c : se.getAsJsonObject().getAsJsonArray("Courses")) {
				JsonObject o = c.getAsJsonObject().deepCopy();
				o.add("SemesterName", se.getAsJsonObject().get("SemesterName"));
				courses.put(o.get("CourseId").getAsString(), o);
			}
		}
		JsonArray exercises = UfsServer.seed("quiz").getAsJsonArray("Exercises");
		Map<String, Sheet> sheets = new HashMap<>();

		s.route("/Exercise/GetExerciseList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement e : exercises) {
				JsonObject x = e.getAsJsonObject();
				if (x.get("CourseId").getAsString().equals(r.s("CourseId"))) {
					Sheet sh = sheets.get(r.session.loginId + "/" + x.get("ExerciseId").getAsString());
					Map<String, Object> m = new LinkedHashMap<>();
					for (String k : new String[]{"ExerciseId", "ExerciseName", "CourseId", "StartTime", "EndTime"}) {
						m.put(k, x.get(k).getAsString());
					}
					m.put("CourseName", courseName(r.s("CourseId")));
					m.put("TotalScore", total(x));
					m.put("TestSum", questions(x).size());
					m.put("StudentScore", sh == null ? 0 : sh.score);
					m.put("DStudentScore", sh == null ? 0 : sh.best);
					m.put("Status", sh == null ? 0 : 1);
					m.put("SubmitTime", sh == null ? "" : sh.submitTime);
					rows.add(m);
				}
			}
			return rows;
		});

		s.route("/Exercise/ExerciseDetail", r -> {
			JsonObject x = open(exercises, r);
			Sheet sh = sheets.get(r.session.loginId + "/" + x.get("ExerciseId").getAsString());
			JsonObject d = new JsonObject();
			JsonArray groups = x.getAsJsonArray("QuestionGroups").deepCopy();
			for (JsonObject q : questions(groups)) {
				String a = sh == null ? null : sh.answers.get(q.get("Sequence").getAsInt());
				q.addProperty("StudentAnswer", a == null ? "" : a);
			}
			d.addProperty("ExerciseId", x.get("ExerciseId").getAsString());
			d.add("QuestionGroups", groups);
			return d;
		});

		s.route("/Exercise/SaveExerciseAnswers", r -> {
			JsonObject x = open(exercises, r);
			Map<Integer, String> answers = new HashMap<>();
			JsonArray sent = r.body.has("Questions") ? r.body.getAsJsonArray("Questions") : new JsonArray();
			for (JsonElement e : sent) {
				JsonObject a = e.getAsJsonObject();
				JsonElement v = a.get("StudentAnswer");
				answers.put(a.get("SubSequence").getAsInt(), v == null || v.isJsonNull() ? "" : v.getAsString());
			}
			int score = 0;
			for (JsonObject q : questions(x)) {
				String a = answers.get(q.get("Sequence").getAsInt());
				if (a != null && right(q.get("Type").getAsInt(), q.get("Answer").getAsString(), a)) {
					score += q.get("Score").getAsInt();
				}
			}
			Sheet sh = sheets.computeIfAbsent(r.session.loginId + "/" + x.get("ExerciseId").getAsString(), k -> new Sheet());
			sh.answers = answers;
			sh.score = score;
			sh.best = Math.max(sh.best, score);
			sh.submitTime = QaRoutes.now();
			return null;
		});

		s.route("/Course/GetCourseDetail", r -> {
			String id = r.s("CourseId");
			JsonObject c = courses.get(id);
			if (c == null) {
				throw UfsServer.fail("课程不存在");
			}
			List<Map<String, Object>> infos = new ArrayList<>();
			double got = 0, all = 0;
			for (JsonElement e : exercises) {
				JsonObject x = e.getAsJsonObject();
				if (x.get("CourseId").getAsString().equals(id)) {
					Sheet sh = sheets.get(r.session.loginId + "/" + x.get("ExerciseId").getAsString());
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("Id", x.get("ExerciseId").getAsString());
					m.put("Name", x.get("ExerciseName").getAsString());
					m.put("Score", total(x));
					m.put("StudentScore", sh == null ? 0 : sh.best);
					infos.add(m);
					all += total(x);
					got += sh == null ? 0 : sh.best;
				}
			}
			// a course without homework here keeps the exercise score of the seed
			double exercise = all == 0 ? c.get("OnlineExerciseScore").getAsDouble() : round(got * 100 / all);
			double study = round(Math.min(100, s.studyPercent.apply(r.session.loginId, id)));
			double exam = c.get("ExamScore").getAsDouble();
			double totalScore = round(exam * 0.6 + exercise * 0.2 + study * 0.2);
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("Semester", c.get("SemesterName").getAsString());
			info.put("StudyScore", c.get("StudyScore").getAsDouble());
			info.put("ExamScore", exam);
			info.put("ExamPercent", "60%");
			info.put("OnlineExerciseScore", exercise);
			info.put("OnlineExercisePercent", "20%");
			info.put("StudyProgressScore", study);
			info.put("StudyProgressPercent", "20%");
			info.put("TotalScore", totalScore);
			info.put("Status", totalScore >= 60 ? "结业" : "在读");
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("CourseId", id);
			d.put("CourseName", c.get("CourseName").getAsString());
			d.put("StudyPercent", String.format(Locale.ROOT, "%.1f%%", study));
			d.put("ScoreInfo", info);
			d.put("ExerciseInfo", infos);
			return d;
		});
	}

	private static double round(double v) {
		return Math.round(v * 10) / 10.0;
	}

	/** The exercise of the request, if it is open now; otherwise a Remark saying why not. */
	private static JsonObject open(JsonArray exercises, UfsServer.Req r) {
		for (JsonElement e : exercises) {
			JsonObject x = e.getAsJsonObject();
			if (x.get("ExerciseId").getAsString().equals(r.s("ExerciseId")) && x.get("CourseId").getAsString().equals(r.s("CourseId"))) {
				String now = QaRoutes.now();
				if (now.compareTo(x.get("StartTime").getAsString()) < 0) {
					throw UfsServer.fail("作业尚未开始，开始时间 " + x.get("StartTime").getAsString());
				}
				if (now.compareTo(x.get("EndTime").getAsString()) > 0) {
					throw UfsServer.fail("作业已截止，不能再作答");
				}
				return x;
			}
		}
		throw UfsServer.fail("作业不存在");
	}

	static List<JsonObject> questions(JsonObject x) {
		return questions(x.getAsJsonArray("QuestionGroups"));
	}

	private static List<JsonObject> questions(JsonArray groups) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement g : groups) {
			for (JsonElement q : g.getAsJsonObject().getAsJsonArray("Questions")) {
				l.add(q.getAsJsonObject());
			}
		}
		return l;
	}

	private static int total(JsonObject x) {
		int t = 0;
		for (JsonObject q : questions(x)) {
			t += q.get("Score").getAsInt();
		}
		return t;
	}

	/** Single, multi (any order) and completion (blank by blank) are marked here; Q&A and comprehension by the teacher. */
	private static boolean right(int type, String answer, String a) {
		switch (type) {
			case 1:
				return answer.trim().equals(a.trim());
			case 2:
				char[] x = answer.trim().toCharArray(), y = a.trim().toCharArray();
				Arrays.sort(x);
				Arrays.sort(y);
				return Arrays.equals(x, y);
			case 5:
				String[] p = answer.split("\u001f,", -1), q = a.split("\u001f,", -1);
				if (p.length != q.length) {
					return false;
				}
				for (int i = 0; i < p.length; i++) {
					if (!p[i].trim().equals(q[i].trim())) {
						return false;
					}
				}
				return true;
			default:
				return false;
		}
	}
}
