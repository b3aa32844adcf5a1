package freshfruit.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import freshfruit.server.FruitServer.Fail;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Endpoints of the Health jobs (J30-J36, shared/api): chat sender lookup, health centre, BMI and
 * TCM constitution tests with their recommended goods (Browse's "goods"), three meals and set
 * meals (Seller's "foods" and "setmeals", their fields), the fruit knowledge library, dietitians
 * (the dieticianInfoDTO of approved "users") and their pages. Own tables:
 * workTypes, diseases, bmiLevels, tcmTypes, knowledge, mealFoods (mealCursor is kept at run time).
 */
class ApiHealth {
	static void register(FruitServer s) {
		Store db = s.store;

		// J30: name (phone) and head picture of a chat sender
		s.route("user/getUserNameAndHeadPic", c -> {
			JSONObject user = db.byId("users", c.need("userId", "用户不存在"));
			if (user == null) {
				throw new Fail("用户不存在");
			}
			JSONObject obj = new JSONObject(true);
			obj.put("phone", user.getString("mobilePhone"));
			obj.put("headPic", text(user.getJSONObject("userInfoDTO"), "photoPath"));
			return obj;
		});

		// J31 health centre: the latest TCM and BMI results of the user
		s.route("user/recommend/getLatestInfo", c -> {
			JSONObject info = c.user().getJSONObject("userInfoDTO");
			JSONObject obj = new JSONObject(true);
			for (String key : new String[] {"constiyName", "constiyAddDate", "bmiName", "bmiValue", "bmiAddDate"}) {
				obj.put(key, text(info, key));
			}
			return obj;
		});

		// J32 BMI test: birthday/sex, work types, diseases, the test and its fruit
		s.route("user/updateUserInfo", c -> {
			JSONObject tokenInfo = c.user().getJSONObject("tokenInfo");
			if (!c.param("sex").isEmpty()) {
				if (!c.param("sex").matches("[12]")) {
					throw new Fail("性别错误");
				}
				tokenInfo.put("sex", c.param("sex"));
			}
			if (!c.param("birthday").isEmpty()) {
				if (!c.param("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
					throw new Fail("出生日期格式错误");
				}
				tokenInfo.put("birthday", c.param("birthday"));
			}
			return "";
		});
		s.route("direcitory/activityLevel", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : rows(db, "workTypes")) {
				out.add(obj("id", t.getString("id"), "activityName", t.getString("name"), "activityDesc", t.getString("description")));
			}
			return out;
		});
		s.route("direcitory/fruitDisease", c -> db.table("diseases"));
		s.route("direcitory/getBmi", c -> {
			JSONObject user = c.user();
			double stature = number(c.param("stature"));
			double weight = number(c.param("weight"));
			if (stature <= 0 || weight <= 0) {
				throw new Fail("请先填写身高和体重");
			}
			double bmi = Math.round(weight / Math.pow(stature / 100, 2) * 10) / 10.0;
			String name = "";
			for (JSONObject level : rows(db, "bmiLevels")) {
				if (name.isEmpty() && bmi < level.getDoubleValue("below")) {
					name = level.getString("name");
				}
			}
			JSONObject info = user.getJSONObject("userInfoDTO");
			info.put("bmiValue", String.valueOf(bmi));
			info.put("bmiName", name);
			info.put("bmiAddDate", LocalDate.now().toString());
			return obj("bmiValue", String.valueOf(bmi), "bmiName", name, "addDate", info.getString("bmiAddDate"));
		});
		s.route("user/recommend/myBMI", c -> {
			JSONObject info = c.user().getJSONObject("userInfoDTO");
			if (text(info, "bmiName").isEmpty()) {
				throw new Fail("请先进行身体健康测试");
			}
			return recommend(db, db.find("bmiLevels", "name", info.getString("bmiName")));
		});

		// J33 TCM test: answers 1..5, two per biased type in tcmTypes order; the balanced type
		// (no questions) when no biased type reaches 40 of 100
		s.route("direcitory/gethabitusType", c -> {
			JSONObject user = c.user();
			if (!c.param("sex").matches("[12]")) {
				throw new Fail("请先选择您的性别");
			}
			List<JSONObject> types = rows(db, "tcmTypes");
			String[] answers = c.param("answers").split(",");
			int asked = 0;
			for (JSONObject t : types) {
				asked += t.getIntValue("questions");
			}
			if (answers.length != asked || !c.param("answers").matches("([1-5],)*[1-5],?")) {
				throw new Fail("请回答全部问题");
			}
			String result = "";
			double best = -1;
			int i = 0;
			for (JSONObject t : types) {
				int n = t.getIntValue("questions");
				int sum = 0;
				for (int k = 0; k < n; k++) {
					sum += Integer.parseInt(answers[i++]);
				}
				double score = n == 0 ? 0 : (sum - n) * 100.0 / (4 * n);
				if (n > 0 && score > best) {
					best = score;
					result = t.getString("name");
				}
			}
			if (best < 40) {
				result = balanced(types);
			}
			JSONObject info = user.getJSONObject("userInfoDTO");
			info.put("constiyName", result);
			info.put("constiyAddDate", LocalDate.now().toString());
			return obj("constiyName", result, "addDate", info.getString("constiyAddDate"));
		});
		s.route("user/recommend/nutritionProblem", c -> {
			JSONObject info = c.user().getJSONObject("userInfoDTO");
			if (text(info, "constiyName").isEmpty()) {
				throw new Fail("请先进行中医体质测试");
			}
			return recommend(db, db.find("tcmTypes", "name", info.getString("constiyName")));
		});

		// J34 three meals (one food per meal, cycled by the swap) and random set meals
		s.route("user/recommend/threeMeals", c -> {
			JSONObject obj = new JSONObject(true);
			for (int type = 1; type <= 3; type++) {
				obj.put(MEALS[type - 1], meal(db, type, 0));
			}
			return obj;
		});
		s.route("user/recommend/oneOfThreeMeals", c -> {
			int type = c.intParam("foodType", 0);
			if (type < 1 || type > 3) {
				throw new Fail("餐次错误");
			}
			JSONObject obj = new JSONObject(true);
			obj.put(MEALS[type - 1], meal(db, type, 1));
			return obj;
		});
		s.route("user/recommend/randomSetmeal", c -> {
			List<JSONObject> meals = new ArrayList<>(rows(db, "setmeals"));
			Collections.shuffle(meals);
			JSONArray out = new JSONArray();
			for (JSONObject m : meals) {
				out.add(obj("id", m.getString("id"), "setmealName", m.getString("setmealName"), "pic", text(m, "pic"),
						"reason", text(m, "description")));
			}
			return out;
		});
		s.route("fruitJsp/setmealDetail", c -> {
			JSONObject m = db.byId("setmeals", c.param("id"));
			return m == null ? html("套餐不存在", "") : html(m.getString("setmealName"), "<p>" + text(m, "foods")
					+ "</p><p>" + text(m, "description") + "</p><p>价格：" + text(m, "price") + "元</p>");
		});

		// J35 fruit library: children of a knowledge node, fruits of a taste (number=1) or nature (0)
		s.route("knowledge/gardening_fruit", c -> nodes(db, "parentId", c.need("id", "缺少分类")));
		s.route("knowledge/flavor_fruit", c -> nodes(db, "1".equals(c.param("number")) ? "taste" : "nature",
				c.need("id", "缺少性味")));
		for (JSONObject node : rows(db, "knowledge")) {
			s.route("fruitJsp/app_details_" + node.getString("id") + ".html",
					c -> html(node.getString("gardeningName"), "<p>" + text(node, "content") + "</p>"));
		}

		// J36 dietitians: the approved ones, and a dietitian's page
		s.route("dietician/dieticianInfo", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject user : rows(db, "users")) {
				JSONObject dto = dietitian(user);
				if (dto != null) {
					JSONObject row = new JSONObject(true);
					for (String key : new String[] {"id", "zsUserName", "workUnit", "workYear", "perHeadId", "sex", "linLeval", "gongLeval"}) {
						row.put(key, text(dto, key));
					}
					out.add(row);
				}
			}
			return out;
		});
		s.route("fruitJsp/dieticianInfoForPage", c -> {
			for (JSONObject user : rows(db, "users")) {
				JSONObject dto = dietitian(user);
				if (dto != null && dto.getString("id").equals(c.param("dieticianId"))) {
					return html(text(dto, "zsUserName"), "<p>单位：" + text(dto, "workUnit") + "</p><p>从业年限："
							+ text(dto, "workYear") + "年</p><p>毕业院校：" + text(dto, "graduateSchool") + "</p>");
				}
			}
			return html("营养师不存在", "");
		});
		s.route("static/BMI.html", c -> {
			StringBuilder body = new StringBuilder("<p>BMI = 体重(kg) ÷ 身高(m)²</p>");
			List<JSONObject> levels = rows(db, "bmiLevels");
			for (int i = 0; i < levels.size(); i++) {
				String from = i == 0 ? "" : levels.get(i - 1).getString("below") + " ≤ ";
				String to = i == levels.size() - 1 ? "" : " &lt; " + levels.get(i).getString("below");
				body.append("<p>").append(levels.get(i).getString("name")).append("：").append(from).append("BMI").append(to).append("</p>");
			}
			return html("什么是BMI", body.toString());
		});
	}

	private static final String[] MEALS = {"breakfast", "lunch", "supper"};

	/**
	 * The food of meal type (1..3) at the meal's cursor, moved on by step first (0 = the current
	 * one, 1 = swap to the next), with the set meals made with it (their foodIds hold it).
	 */
	private static JSONObject meal(Store db, int type, int step) {
		List<JSONObject> foods = db.where("mealFoods", "mealType", String.valueOf(type));
		if (foods.isEmpty()) {
			throw new Fail("暂无推荐");
		}
		if (db.table("mealCursor").isEmpty()) {
			db.table("mealCursor").add(new JSONObject());
		}
		JSONObject cursor = db.table("mealCursor").getJSONObject(0);
		int at = (cursor.getIntValue(MEALS[type - 1]) + step) % foods.size();
		cursor.put(MEALS[type - 1], at);
		JSONObject meal = foods.get(at);
		String foodId = meal.getString("foodId");
		JSONArray setmeals = new JSONArray();
		for (JSONObject m : rows(db, "setmeals")) {
			if (("," + text(m, "foodIds").replace(" ", "")).contains("," + foodId + ",")) {
				setmeals.add(obj("id", m.getString("id"), "setmealName", m.getString("setmealName"), "setmealForm",
						text(m, "foods"), "foodReason", text(m, "description"), "middlePic", text(m, "pic"),
						"url", "fruitJsp/setmealDetail?id=" + m.getString("id")));
			}
		}
		JSONObject out = obj("id", foodId, "foodName", text(db.byId("foods", foodId), "foodName"), "middlePic", text(meal, "middlePic"));
		out.put("setmealList", setmeals);
		return out;
	}

	/** The goods on sale whose fruitId is among the rule's fruitIds, as BMI_RECOMMEND_FRUIT items. */
	private static JSONArray recommend(Store db, JSONObject rule) {
		JSONArray out = new JSONArray();
		if (rule == null) {
			return out;
		}
		List<Object> fruitIds = rule.getJSONArray("fruitIds");
		for (JSONObject g : ApiBrowse.onSale(db)) {
			if (!fruitIds.contains(g.getString("fruitId"))) {
				continue;
			}
			JSONObject item = obj("id", g.getString("id"), "unit", text(g, "unitName"), "name", g.getString("title"),
					"shopId", g.getString("shopId"));
			item.put("startStep", String.valueOf(g.getBooleanValue("startStep")));
			item.put("salePrice", ApiBrowse.lowestPrice(g));
			item.put("salesVolume", text(g, "salesVolume"));
			JSONArray pics = new JSONArray();
			for (JSONObject p : typed(g.getJSONArray("fruitGoodsPic"))) {
				JSONObject pic = obj("id", g.getString("id") + "-" + pics.size(), "bigFileId", text(p, "bigFileId"),
						"midFileId", text(p, "midFileId"), "smallFileId", text(p, "smallFileId"));
				pic.put("goodsId", g.getString("id"));
				pics.add(pic);
			}
			if (!pics.isEmpty()) {
				item.put("pic", pics);
				out.add(item);
			}
		}
		return out;
	}

	private static String balanced(List<JSONObject> types) {
		for (JSONObject t : types) {
			if (t.getIntValue("questions") == 0) {
				return t.getString("name");
			}
		}
		return "";
	}

	private static JSONArray nodes(Store db, String field, String value) {
		JSONArray out = new JSONArray();
		for (JSONObject n : db.where("knowledge", field, value)) {
			out.add(obj("id", n.getString("id"), "gardeningName", n.getString("gardeningName"), "statusFlag", text(n, "statusFlag")));
		}
		return out;
	}

	/** The dieticianInfoDTO of an approved dietitian, else null. */
	private static JSONObject dietitian(JSONObject user) {
		JSONObject info = user.getJSONObject("userInfoDTO");
		JSONObject dto = user.getJSONObject("dieticianInfoDTO");
		return info != null && dto != null && "1".equals(info.getString("dieticianVerifyId")) ? dto : null;
	}

	private static double number(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JSONObject> rows(Store db, String table) {
		return typed(db.table(table));
	}

	private static List<JSONObject> typed(JSONArray array) {
		List<JSONObject> out = new ArrayList<>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				out.add(array.getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject obj(String... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String text(JSONObject row, String key) {
		String v = row == null ? null : row.getString(key);
		return v == null ? "" : v;
	}

	private static FruitServer.Raw html(String title, String body) {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
		return new FruitServer.Raw(page.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
	}
}
