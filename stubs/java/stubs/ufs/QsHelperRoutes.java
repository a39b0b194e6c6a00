/*
 * Registers session-bound routes that list a category's papers, return a paper (after upload, a
 * copy with each StudentAnswer filled in), mark uploaded answers and keep the caller's error
 * groups. Only TypeTemplate 11 questions are marked, against the AnswerId inside each question's
 * ContentJson. Sheets are keyed by login id plus exam id and also hold their submit time, so the
 * finished count is their size minus one. A group, keyed "E" plus the exam id, loses each question
 * once it is answered right and is removed when empty. All of this state lives only in the maps
 * that register creates.
 */
package stubs.ufs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the QingShu exam helper's server (青书统考助手): simulation papers per category
 * (0 English, 1 computer; seed stubs/data/qingshu.json), marking of uploaded single-choice answers
 * and the student's error groups built from the wrong ones. The caller is known by its UserId.
 */
class QsHelperRoutes {
	/** A user's error group: the wrong questions of one paper, until answered right. */
	static class ErrGroup {
		String id, title, category, submitTime;
		List<JsonObject> questions = new ArrayList<>();
	}

	static void register(UfsServer s) {
		JsonObject papers = UfsServer.seed("qingshu").getAsJsonObject("Papers");
		Map<String, Map<String, String>> sheets = new HashMap<>();
		Map<String, Map<String, ErrGroup>> errors = new HashMap<>();

		s.route("/QingShu/GetExamList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement e : category(papers, r.s("CategoryId"))) {
				JsonObject p = e.getAsJsonObject();
				Map<String, String> sheet = sheets.get(r.session.loginId + "/" + p.get("ExamId").getAsString());
				int obj = 0, subj = 0, objScore = 0, got = 0;
				for (JsonObject q : QuizRoutes.questions(p)) {
					if (q.get("TypeTemplate").getAsInt() == 11) {
						obj++;
						objScore += q.get("Score").getAsInt();
						got += sheet != null && answer(q).equals(sheet.get(q.get("Id").getAsString())) ? q.get("Score").getAsInt() : 0;
					} else {
						subj++;
					}
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("ExamId", p.get("ExamId").getAsString());
				m.put("Title", p.get("Title").getAsString());
				m.put("ObjectiveQuestionNum", obj);
				m.put("SubjectiveQuestionNum", subj);
				m.put("FinishedSubjectiveQuestionNum", sheet == null ? 0 : sheet.size() - 1);
				m.put("SubjectiveScore", objScore);
				m.put("TakenSubjectiveScore", got);
				m.put("SubmitState", sheet == null ? 0 : 1);
				m.put("SubmitTime", sheet == null ? "" : sheet.get(""));
				rows.add(m);
			}
			return rows;
		});

		s.route("/QingShu/GetExamDetail", r -> paper(papers, r.s("ExamId"), null));

		s.route("/QingShu/GetExamAnswer", r -> {
			Map<String, String> sheet = sheets.get(r.session.loginId + "/" + r.s("ExamId"));
			if (sheet == null) {
				throw UfsServer.fail("请先完成并提交试卷，再查看答案");
			}
			return paper(papers, r.s("ExamId"), sheet);
		});

		s.route("/QingShu/UploadExamAnswers", r -> {
			String examId = r.s("ExamId");
			JsonObject p = paper(papers, examId, null);
			Map<String, String> sheet = sent(r);
			sheet.put("", QaRoutes.now());
			sheets.put(r.session.loginId + "/" + examId, sheet);
			ErrGroup g = groups(errors, r).computeIfAbsent("E" + examId, k -> new ErrGroup());
			g.id = "E" + examId;
			g.title = p.get("Title").getAsString() + " 错题";
			g.category = p.get("Category").getAsString();
			g.submitTime = sheet.get("");
			int right = 0, wrong = 0;
			for (JsonObject q : QuizRoutes.questions(p)) {
				String a = sheet.get(q.get("Id").getAsString());
				if (a == null || q.get("TypeTemplate").getAsInt() != 11) {
					continue;
				}
				if (a.equals(answer(q))) {
					right++;
				} else {
					wrong++;
					if (!g.questions.contains(q)) {
						g.questions.add(q);
					}
				}
			}
			if (g.questions.isEmpty()) {
				groups(errors, r).remove(g.id);
			}
			return result(right, "答对 " + right + " 题，答错 " + wrong + " 题" + (wrong > 0 ? "，错题已加入错题集" : ""));
		});

		s.route("/QingShu/GetErrorGroupList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (ErrGroup g : groups(errors, r).values()) {
				if (g.category.equals(r.s("CategoryId"))) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("ErrorQuestionGroupId", g.id);
					m.put("Title", g.title);
					m.put("QuestionNum", g.questions.size());
					m.put("SubmitTime", g.submitTime);
					rows.add(m);
				}
			}
			return rows;
		});

		s.route("/QingShu/GetErrorGroupDetail", r -> {
			ErrGroup g = group(errors, r, r.s("ErrorQuestionGroupId"));
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("ErrorQuestionGroupId", g.id);
			d.put("Name", g.title);
			d.put("SubmitTime", g.submitTime);
			d.put("QuestionNum", g.questions.size());
			d.put("Questions", g.questions);
			return d;
		});

		s.route("/QingShu/UploadErrorGroupAnswers", r -> {
			ErrGroup g = group(errors, r, r.s("QuestionGroupId"));
			Map<String, String> sheet = sent(r);
			int right = 0;
			for (JsonObject q : new ArrayList<>(g.questions)) {
				if (answer(q).equals(sheet.get(q.get("Id").getAsString()))) {
					right++;
					g.questions.remove(q);
				}
			}
			g.submitTime = QaRoutes.now();
			if (g.questions.isEmpty()) {
				groups(errors, r).remove(g.id);
			}
			return result(right, right == 0 ? "没有答对的题目，再试一次吧" : "答对 " + right + " 题，已移出错题集，还剩 " + g.questions.size() + " 题");
		});
	}

	private static Map<String, Object> result(int right, String comment) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("RightAnswerNum", right);
		d.put("Comment", comment);
		return d;
	}

	private static JsonArray category(JsonObject papers, String id) {
		JsonArray a = new JsonArray();
		for (JsonElement e : papers.getAsJsonArray("List")) {
			if (e.getAsJsonObject().get("Category").getAsString().equals(id)) {
				a.add(e);
			}
		}
		return a;
	}

	/** The paper (with StudentAnswer {Value} from the sheet, when given) as its Data object. */
	private static JsonObject paper(JsonObject papers, String id, Map<String, String> sheet) {
		for (JsonElement e : papers.getAsJsonArray("List")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("ExamId").getAsString().equals(id)) {
				if (sheet == null) {
					return p;
				}
				JsonObject c = p.deepCopy();
				for (JsonObject q : QuizRoutes.questions(c)) {
					String a = sheet.get(q.get("Id").getAsString());
					if (a != null) {
						JsonObject v = new JsonObject();
						v.addProperty("Value", a);
						q.add("StudentAnswer", v);
					}
				}
				return c;
			}
		}
		throw UfsServer.fail("试卷不存在");
	}

	private static String answer(JsonObject q) {
		JsonObject c = JsonParser.parseString(q.get("ContentJson").getAsString()).getAsJsonObject();
		return c.has("AnswerId") ? c.get("AnswerId").getAsString() : "";
	}

	/** The uploaded answers: question Id -> option Id. */
	private static Map<String, String> sent(UfsServer.Req r) {
		Map<String, String> m = new HashMap<>();
		if (r.body.has("Questions")) {
			for (JsonElement e : r.body.getAsJsonArray("Questions")) {
				JsonObject a = e.getAsJsonObject();
				if (a.has("Id") && a.has("StudentAnswer") && !a.get("StudentAnswer").isJsonNull()) {
					m.put(a.get("Id").getAsString(), a.get("StudentAnswer").getAsString());
				}
			}
		}
		return m;
	}

	private static Map<String, ErrGroup> groups(Map<String, Map<String, ErrGroup>> errors, UfsServer.Req r) {
		return errors.computeIfAbsent(r.session.loginId, k -> new LinkedHashMap<>());
	}

	private static ErrGroup group(Map<String, Map<String, ErrGroup>> errors, UfsServer.Req r, String id) {
		ErrGroup g = groups(errors, r).get(id);
		if (g == null) {
			throw UfsServer.fail("错题集不存在");
		}
		return g;
	}
}
