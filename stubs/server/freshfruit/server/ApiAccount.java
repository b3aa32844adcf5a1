/*
 * Registers path-keyed handlers on the given FruitServer that read call parameters and act
 * directly on rows of its Store, refusing bad input by throwing Fail with a message. A
 * verification code is stored per phone and business class; checkCode compares against the first
 * stored row and its expiry, and the register, password and phone routes delete that phone and
 * class's codes once they succeed. Collection and footprint rows link a user id to a goods or shop
 * id; lists reverse stored order to show newest first, skip rows whose goods or shop is gone, then
 * page. The share pages return escaped HTML.
 */
package freshfruit.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import freshfruit.server.FruitServer.Fail;

/**
 * Endpoints of the Account jobs (shared/api): SMS codes, register, password and phone, profile,
 * verify states, collections of goods and shops, footprints, fruit coins and the share pages.
 * Own tables: verifyCodes, goodsCollections, shopCollections, footprints, coins; rows of "users"
 * are added on register and their DTO blocks changed in place.
 */
class ApiAccount {
	/** How long an SMS code stays valid. */
	static final long CODE_LIFE_MS = 10 * 60 * 1000;
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(FruitServer s) {
		Store db = s.store;

		// businessClass 1 register, 3 the current phone, 5 the new phone of a phone change
		s.route("api/user/mobileVerifyCode", c -> {
			String phone = c.need("mobilePhone", "手机号不能为空");
			String cls = c.need("businessClass", "业务类型不能为空");
			JSONObject user = db.find("users", "mobilePhone", phone);
			if ("1".equals(cls) && user != null) {
				throw new Fail("该手机号已注册");
			} else if ("3".equals(cls) && user == null) {
				throw new Fail("该手机号未注册");
			} else if ("5".equals(cls) && user != null) {
				throw new Fail("该手机号已被使用");
			}
			db.table("verifyCodes").removeAll(codesOf(db, phone, cls));
			JSONObject row = new JSONObject(true);
			row.put("mobilePhone", phone);
			row.put("businessClass", cls);
			row.put("code", String.format("%05d", RANDOM.nextInt(100000)));
			row.put("expires", System.currentTimeMillis() + CODE_LIFE_MS);
			db.insert("verifyCodes", row);
			c.msg = "验证码已发送";
			return "";
		});
		// checks without using the code up: register and password change send it again
		s.route("api/user/validVerifyCode", c -> {
			checkCode(db, c.need("mobilePhone", "手机号不能为空"), c.param("businessClass"),
					c.need("verifyCode", "验证码不能为空"));
			c.msg = "验证成功";
			return "";
		});
		s.route("user/register", c -> {
			String phone = c.need("mobilePhone", "手机号不能为空");
			String pwd = checkPwd(c.param("userPassword"));
			checkCode(db, phone, "1", c.need("verfiyCode", "验证码不能为空"));
			if (db.find("users", "mobilePhone", phone) != null) {
				throw new Fail("该手机号已注册");
			}
			db.insert("users", newUser(phone, pwd));
			db.table("verifyCodes").removeAll(codesOf(db, phone, "1"));
			c.msg = "注册成功";
			return "";
		});
		s.route("user/updatePassword", c -> {
			String phone = c.need("phone", "手机号不能为空");
			String code = c.need("verifyCode", "验证码不能为空");
			String pwd = checkPwd(c.param("newPassword"));
			checkCode(db, phone, "3", code);
			JSONObject user = db.find("users", "mobilePhone", phone);
			if (user == null) {
				throw new Fail("该手机号未注册");
			}
			user.put("userPassword", pwd);
			db.table("verifyCodes").removeAll(codesOf(db, phone, "3"));
			return "";
		});
		s.route("user/updateMobilePhone", c -> {
			JSONObject user = c.user();
			String phone = c.need("mobilePhone", "手机号不能为空");
			checkCode(db, phone, "5", c.need("verifyCode", "验证码不能为空"));
			if (db.find("users", "mobilePhone", phone) != null) {
				throw new Fail("该手机号已被使用");
			}
			user.put("mobilePhone", phone);
			user.getJSONObject("tokenInfo").put("loginName", phone);
			db.table("verifyCodes").removeAll(codesOf(db, phone, "5"));
			return "";
		});
		s.route("user/updateUserName", c -> {
			JSONObject user = c.user();
			String name = c.need("userName", "昵称不能为空");
			if (name.length() > 10) {
				throw new Fail("昵称限10个字符内");
			}
			user.getJSONObject("tokenInfo").put("userName", name);
			return "";
		});
		s.route("user/updateUserHeadPic", c -> {
			JSONObject user = c.user();
			user.getJSONObject("userInfoDTO").put("photoPath", c.need("photoPath", "头像不能为空"));
			return "";
		});
		// one field per call: stature, weight, diseaseIds or activityId
		s.route("user/updateUserMore", c -> {
			JSONObject user = c.user();
			JSONObject info = user.getJSONObject("userInfoDTO");
			if (!c.param("stature").isEmpty()) {
				info.put("stature", inRange(c.param("stature"), 300, "身高不能大于300cm"));
			}
			if (!c.param("weight").isEmpty()) {
				info.put("weight", inRange(c.param("weight"), 500, "体重不能大于500kg"));
			}
			if (c.params.containsKey("diseaseIds")) {
				info.put("diseaseIds", c.param("diseaseIds"));
			}
			if (!c.param("activityId").isEmpty()) {
				JSONObject type = db.byId("workTypes", c.param("activityId"));
				if (type == null) {
					throw new Fail("工作类型不存在");
				}
				user.getJSONObject("tokenInfo").put("activityId", type.getString("id"));
				user.getJSONObject("tokenInfo").put("activityName", type.getString("name"));
			}
			return "";
		});
		s.route("user/getVerifyStatus", c -> {
			JSONObject info = c.user().getJSONObject("userInfoDTO");
			JSONObject obj = new JSONObject(true);
			for (String role : new String[] {"realName", "farmer", "dietician", "diy", "retailer", "courier"}) {
				String state = info.getString(role + "VerifyId");
				obj.put(role + "VerifyStatus", state == null || state.isEmpty() ? "-1" : state);
			}
			return obj;
		});

		// collections of goods
		s.route("goodsCollection/goodsCollectionAppend", c -> {
			JSONObject user = c.user();
			JSONObject goods = db.byId("goods", c.need("goodsId", "商品不存在"));
			if (goods == null) {
				throw new Fail("商品不存在");
			}
			if (!isGoodsCollected(db, user, goods.getString("id"))) {
				db.insert("goodsCollections", link(user, "goodsId", goods.getString("id")));
			}
			return "";
		});
		s.route("goodsCollection/goodsCollectionCancel", c -> {
			JSONObject user = c.user();
			db.table("goodsCollections").removeAll(own(db, "goodsCollections", user, "goodsId", c.param("goodsId")));
			return "";
		});
		s.route("goodsCollection/goodsCollectionRemove", c -> removeOwn(db, "goodsCollections", c.user(), c.param("collId")));
		s.route("goodsCollection/myCollection", c -> {
			JSONObject user = c.user();
			JSONArray out = new JSONArray();
			for (JSONObject coll : newestFirst(db.where("goodsCollections", "userId", user.getString("id")))) {
				JSONObject goods = db.byId("goods", coll.getString("goodsId"));
				if (goods == null) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("id", goods.getString("id"));
				row.put("collId", coll.getString("id"));
				row.put("picPath", ApiBrowse.firstPic(goods));
				row.put("title", text(goods, "title"));
				row.put("unitName", text(goods, "unitName"));
				row.put("salePrice", ApiBrowse.lowestPrice(goods));
				row.put("isStep", String.valueOf(goods.getBooleanValue("startStep")));
				JSONObject shopInfo = new JSONObject();
				shopInfo.put("id", text(goods, "shopId"));
				row.put("shopInfo", shopInfo);
				out.add(row);
			}
			return Store.page(out, c.intParam("pageNo", 1), c.intParam("pageSize", 10));
		});

		// collections of shops
		s.route("shopConnection/shopCollectionAppend", c -> {
			JSONObject user = c.user();
			JSONObject shop = db.byId("shops", c.need("shopId", "店铺不存在"));
			if (shop == null) {
				throw new Fail("店铺不存在");
			}
			if (!isShopCollected(db, user, shop.getString("id"))) {
				db.insert("shopCollections", link(user, "shopId", shop.getString("id")));
			}
			return "";
		});
		s.route("shopConnection/shopCollectionCancel", c -> {
			JSONObject user = c.user();
			db.table("shopCollections").removeAll(own(db, "shopCollections", user, "shopId", c.param("shopId")));
			return "";
		});
		s.route("shopConnection/shopCollectionRemove", c -> removeOwn(db, "shopCollections", c.user(), c.param("id")));
		s.route("shopConnection/myCollection", c -> {
			JSONObject user = c.user();
			JSONArray out = new JSONArray();
			for (JSONObject coll : newestFirst(db.where("shopCollections", "userId", user.getString("id")))) {
				JSONObject shop = db.byId("shops", coll.getString("shopId"));
				if (shop == null) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("id", coll.getString("id"));
				row.put("shopId", shop.getString("id"));
				row.put("shopName", text(shop, "shopName"));
				row.put("logoId", text(shop, "logoId"));
				out.add(row);
			}
			return Store.page(out, c.intParam("pageNo", 1), c.intParam("pageSize", 10));
		});

		// footprints: recorded by goods detail through recordFootprint
		s.route("footPrint/getFootPrint", c -> {
			JSONObject user = c.user();
			JSONArray out = new JSONArray();
			for (JSONObject print : newestFirst(db.where("footprints", "userId", user.getString("id")))) {
				JSONObject goods = db.byId("goods", print.getString("goodsId"));
				if (goods == null) {
					continue;
				}
				JSONObject g = new JSONObject(true);
				g.put("shopId", text(goods, "shopId"));
				g.put("picPath", ApiBrowse.firstPic(goods));
				g.put("title", text(goods, "title"));
				g.put("unitName", text(goods, "unitName"));
				g.put("salePrice", ApiBrowse.lowestPrice(goods));
				g.put("stock", text(goods, "stock"));
				g.put("num", text(goods, "stock"));
				g.put("step", goods.getBooleanValue("startStep"));
				JSONObject row = new JSONObject(true);
				row.put("id", print.getString("id"));
				row.put("goodsId", print.getString("goodsId"));
				row.put("browseDate", print.getString("browseDate"));
				row.put("browseTime", print.getString("browseTime"));
				row.put("goods", g);
				out.add(row);
			}
			return Store.page(out, c.intParam("pageNo", 1), c.intParam("pageSize", 10));
		});
		s.route("footPrint/FootPrintRemove", c -> removeOwn(db, "footprints", c.user(), c.param("id")));

		s.route("coins/myCoins", c -> {
			JSONObject user = c.user();
			long sum = 0;
			for (JSONObject coin : db.where("coins", "userId", user.getString("id"))) {
				sum += coin.getLongValue("num");
			}
			return String.valueOf(sum);
		});

		// public pages that shared links open in a browser
		s.route("goodsPay/goToIndexPay", c -> {
			String id = c.param("id").isEmpty() ? c.param("goodsId") : c.param("id");
			JSONObject goods = db.byId("goods", id);
			if (goods == null) {
				return page("商品不存在", "");
			}
			return page(text(goods, "title"), "￥" + ApiBrowse.lowestPrice(goods) + "/" + text(goods, "unitName"));
		});
		s.route("fruitJsp/getShopInfo.html", c -> {
			JSONObject shop = db.byId("shops", c.param("shopId"));
			return shop == null ? page("店铺不存在", "") : page(text(shop, "shopName"), text(shop, "intro"));
		});
	}

	/**
	 * Records that user viewed goods (a row of Browse's "goods"): one footprint per goods, moved to
	 * the front on each view. For whoever serves goods detail (GET_FRUIT_DETAIL_DATA).
	 */
	public static void recordFootprint(Store db, JSONObject user, JSONObject goods) {
		if (user == null || goods == null) {
			return;
		}
		db.table("footprints").removeAll(own(db, "footprints", user, "goodsId", goods.getString("id")));
		JSONObject row = link(user, "goodsId", goods.getString("id"));
		Date now = new Date();
		row.put("browseDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
		row.put("browseTime", new SimpleDateFormat("HH:mm:ss").format(now));
		db.insert("footprints", row);
	}

	/** Whether user (null: a guest) collected the goods; for goods detail's "collected". */
	public static boolean isGoodsCollected(Store db, JSONObject user, String goodsId) {
		return user != null && !own(db, "goodsCollections", user, "goodsId", goodsId).isEmpty();
	}

	/** Whether user (null: a guest) collected the shop; for shop detail's "collected". */
	public static boolean isShopCollected(Store db, JSONObject user, String shopId) {
		return user != null && !own(db, "shopCollections", user, "shopId", shopId).isEmpty();
	}

	/** How many users collected the shop; for shop detail's collectionVolume. */
	public static int shopCollectCount(Store db, String shopId) {
		return db.where("shopCollections", "shopId", shopId).size();
	}

	private static void checkCode(Store db, String phone, String cls, String code) {
		List<JSONObject> rows = codesOf(db, phone, cls);
		if (rows.isEmpty() || !rows.get(0).getString("code").equals(code)) {
			throw new Fail("验证码错误");
		}
		if (rows.get(0).getLongValue("expires") < System.currentTimeMillis()) {
			throw new Fail("验证码已过期，请重新获取");
		}
	}

	private static List<JSONObject> codesOf(Store db, String phone, String cls) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : db.where("verifyCodes", "mobilePhone", phone)) {
			if (row.getString("businessClass").equals(cls)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The password rule of the app's StringUtil.isPwd. */
	private static String checkPwd(String pwd) {
		if (pwd.isEmpty()) {
			throw new Fail("密码不能为空");
		}
		if (!pwd.matches("(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{8,30}")) {
			throw new Fail("请输入8-30位密码,字母和数字组合");
		}
		return pwd;
	}

	private static String inRange(String value, int max, String msg) {
		try {
			int n = Integer.parseInt(value);
			if (n > 0 && n <= max) {
				return value;
			}
		} catch (NumberFormatException e) {
			// falls through to the refusal
		}
		throw new Fail(msg);
	}

	/** A new "users" row: the LOGIN_NEW blocks of a consumer without any role. */
	private static JSONObject newUser(String phone, String pwd) {
		JSONObject user = new JSONObject(true);
		user.put("mobilePhone", phone);
		user.put("userPassword", pwd);
		JSONObject tokenInfo = new JSONObject(true);
		tokenInfo.put("loginName", phone);
		tokenInfo.put("userName", phone);
		for (String key : new String[] {"sex", "birthday", "activityId", "activityName"}) {
			tokenInfo.put(key, "");
		}
		user.put("tokenInfo", tokenInfo);
		JSONObject info = new JSONObject(true);
		for (String key : new String[] {"photoPath", "zsUserName", "idCard", "diseaseIds", "bmiValue", "bmiName",
				"bmiAddDate", "stature", "weight", "constiyName", "constiyAddDate"}) {
			info.put(key, "");
		}
		for (String role : new String[] {"realName", "farmer", "dietician", "diy", "retailer", "courier"}) {
			info.put(role + "VerifyId", "-1");
		}
		user.put("userInfoDTO", info);
		return user;
	}

	private static JSONObject link(JSONObject user, String field, String value) {
		JSONObject row = new JSONObject(true);
		row.put("userId", user.getString("id"));
		row.put(field, value);
		return row;
	}

	/** The user's rows of table whose field is value. */
	private static List<JSONObject> own(Store db, String table, JSONObject user, String field, String value) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : db.where(table, field, value)) {
			if (user.getString("id").equals(row.getString("userId"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Removes the row with this id when it is the user's. */
	private static Object removeOwn(Store db, String table, JSONObject user, String id) {
		JSONObject row = db.byId(table, id);
		if (row == null || !user.getString("id").equals(row.getString("userId"))) {
			throw new Fail("记录不存在");
		}
		db.table(table).remove(row);
		return "";
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<>(rows);
		java.util.Collections.reverse(out);
		return out;
	}

	private static String text(JSONObject row, String key) {
		String v = row.getString(key);
		return v == null ? "" : v;
	}

	private static FruitServer.Raw page(String title, String body) {
		title = escape(title);
		body = escape(body);
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + body + "</p></body></html>";
		return new FruitServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
