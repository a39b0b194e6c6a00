package stubs.ufs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the school server's login, pay status, activation, QingShu user id, work items,
 * QingShu materials and app version (seed stubs/data/login.json; files served by FileRoutes).
 * Pay info is always unpaid; every activation code and order is refused.
 */
class LoginRoutes {
	static void register(UfsServer s) {
		JsonObject seed = UfsServer.seed("login");
		String files = s.url() + "/Files/";

		s.open("/Account/Login", r -> {
			for (JsonElement e : seed.getAsJsonArray("Students")) {
				JsonObject st = e.getAsJsonObject();
				if (st.get("LoginId").getAsString().equals(r.s("LoginId"))
						&& st.get("Password").getAsString().equals(r.s("Password"))) {
					JsonObject user = st.deepCopy();
					user.remove("Password");
					user.addProperty("SessionKey", s.login(r.s("LoginId")).key);
					user.addProperty("CollegeUrl", "edu.www.tjdx");
					user.addProperty("Photo", files + seed.get("Photo").getAsString());
					return user;
				}
			}
			throw UfsServer.fail("用户名或密码错误");
		});

		s.route("/Pay/GetPayInfo", r -> {
			JsonObject info = new JsonObject();
			info.addProperty("IsPaid", false);
			info.add("PayTypeList", seed.get("PayTypes"));
			JsonArray list = new JsonArray();
			list.add(info);
			return list;
		});

		s.route("/Pay/CheckActivateCode", r -> {
			String code = r.s("ActivateCode");
			JsonObject res = new JsonObject();
			res.addProperty("ActiveResult", false);
			res.addProperty("ErrorMessage", code == null || code.trim().isEmpty() ? "请输入激活码" : "激活码无效");
			return res;
		});

		s.route("/Pay/CheckOrderStatus", r -> {
			JsonObject res = new JsonObject();
			res.addProperty("OrderStatus", 0);
			return res;
		});

		s.route("/QingShu/GetUserId", r -> r.session.qyffId);

		JsonArray work = withFiles(seed.getAsJsonArray("EduWork"), "url", files);
		s.route("/Study/GetEduWork", r -> work);

		JsonObject materials = seed.getAsJsonObject("QsMaterials");
		s.route("/QingShu/GetMaterialList", r -> {
			if (!materials.has(r.s("CategoryId"))) {
				throw UfsServer.fail("没有该类资料");
			}
			return withFiles(materials.getAsJsonArray(r.s("CategoryId")), "Url", files);
		});

		JsonArray update = new JsonArray();
		update.add(seed.get("Update"));
		JsonObject version = withFiles(update, "Url", files).get(0).getAsJsonObject();
		s.open("/App/GetNewVersion", r -> version);
	}

	/** A copy of the items with each one's file field made a full address. */
	private static JsonArray withFiles(JsonArray items, String field, String files) {
		JsonArray out = items.deepCopy();
		for (JsonElement e : out) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty(field, files + o.get(field).getAsString());
		}
		return out;
	}
}
