package freshfruit.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import freshfruit.server.FruitServer.Call;
import freshfruit.server.FruitServer.Fail;

/**
 * Endpoints of the Browse jobs (J04-J11, shared/api): divisions and city code, home page and news,
 * search, presale list, shop page, goods evaluations, service promises, delivery areas of a goods
 * and the goods web pages. Own tables, field names as in the api docs' JSON:
 * - provinces: code ("33"), name
 * - cities: code, name, parentCode (every level below a province: "3301" city, "330106" district,
 *   "330106001" street)
 * - shops: id (= the owner's farmerId/diyId/retailerId), userId, type ("1" farmer, "2" DIY,
 *   "3" retailer), shopName, logoId, intro, address, setupDate, openTime, shopPhone, rateLevel {m, f, w}
 * - goods: id, shopId, fruitId (Farmer's fruitClasses), title, instruction, unitName, stock,
 *   startStep (JSON boolean: tiered), salePrice, bidPrice, fruitGoodsPrice [{startNum, endNum, price}],
 *   goodsWeight, groundType ("0" presale, "1" in stock (basket), "2" buy now), verifyStatus ("1" ok,
 *   "2" waiting, "0" rejected), shelvesBj ("1" on shelf, "0" off), preFeeIsFinish, advancesEndDate,
 *   balanceEndDate, sendDate, salesVolume, clickCount, placeOfOrigin, safe ("13"), idealFruit,
 *   eatWeight, disease, eatTime, formatValue (SelectSpec JSON text), promiseIds ("1,2," of Farmer's
 *   promises), fruitGoodsPic [{bigFileId, midFileId, smallFileId}], packageIds, details (HTML shown by
 *   GOODS_DATA), freightType ("1" buyer pays, "2" free), freightId, publishDate
 * - evaluations: id, goodsId, sellerId (shop id), buyerId (user id), shopOrderInfoId, rateLevel, fresh,
 *   enough, rateContent, appendTime (ms as text), showPicIds ("a,b"), goodsDes, attitude, logistics
 * - homeSlots: list ("List1".."List15"), id, picAddress, linkUrl, desciption, imgType, belong, shopId, fruitId
 * - news: id, title, appendTime; phoneVersions: the params of SAVE_PHONE_VERSION
 * Helpers for the other groups: onSale(goods), firstPic(goods), price(goods, num), lowestPrice(goods).
 * GET_FRUIT_DETAIL_DATA is served by the Farmer group (ApiFarmer.detail) from these tables.
 */
class ApiBrowse {
	static void register(FruitServer s) {
		Store db = s.store;

		// J05 divisions; the token is ignored: the pickers run logged out too
		s.route("buyerAddress/getAllProvince", c -> db.table("provinces"));
		s.route("buyerAddress/getAllCity", c -> rows(db.where("cities", "parentCode", c.need("code", "请选择上级地区"))));
		s.route("sysDivision/queryCityCodeByName", c -> {
			String name = c.need("cityName", "城市名不能为空");
			for (Object o : db.table("cities")) {
				JSONObject city = (JSONObject) o;
				if (city.getString("code").length() == 4 && city.getString("name").startsWith(name)) {
					return city.getString("code");
				}
			}
			c.msg = "暂不支持该城市";
			return "";
		});
		s.route("phoneVersion/savePhoneVersion", c -> {
			JSONObject row = new JSONObject(true);
			row.putAll(c.params);
			row.remove("timestamp");
			db.insert("phoneVersions", row);
			return "";
		});

		// J04 home page: the slots of the 15 lists, the recommended goods, the news ticker
		s.route("user/mobile_homePage_init", c -> {
			JSONObject obj = new JSONObject(true);
			for (int i = 1; i <= 15; i++) {
				JSONArray list = new JSONArray();
				for (JSONObject slot : db.where("homeSlots", "list", "List" + i)) {
					JSONObject item = (JSONObject) slot.clone();
					item.remove("list");
					list.add(item);
				}
				obj.put("List" + i, list);
			}
			return obj;
		});
		s.route("user/recommend/indexPageGoods", c -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : onSale(db)) {
				JSONObject row = tile(g, "id", "title", "groundType", "instruction", "safe");
				row.put("fruitShopId", g.getString("shopId"));
				row.put("unit", g.getString("unitName"));
				out.add(row);
			}
			return page(c, out, 20);
		});
		s.route("platform/news/index", c -> {
			List<JSONObject> news = typed(db.table("news"));
			news.sort(Comparator.comparing((JSONObject n) -> Long.parseLong(n.getString("appendTime"))).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject n : news) {
				JSONObject row = new JSONObject(true);
				row.put("id", n.getString("id"));
				row.put("title", n.getString("title"));
				out.add(row);
			}
			return page(c, out, 5);
		});

		// J08 presale goods
		s.route("booking/index", c -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : onSale(db)) {
				if ("0".equals(g.getString("groundType"))) {
					JSONObject row = tile(g, "id", "shopId", "title", "unitName", "groundType", "safe", "salesVolume");
					row.put("isStep", String.valueOf(g.getBooleanValue("startStep")));
					out.add(row);
				}
			}
			return page(c, out, 20);
		});

		// J06 search: goods by title, shop or fruit name; shops by name
		s.route("search/goods", c -> {
			String q = c.param("q");
			String sort = c.param("s");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject g : onSale(db)) {
				JSONObject shop = db.byId("shops", g.getString("shopId"));
				JSONObject fruit = db.byId("fruitClasses", g.getString("fruitId"));
				String text = g.getString("title") + (shop == null ? "" : shop.getString("shopName"))
						+ (fruit == null ? "" : fruit.getString("fruitName") + fruit.getString("gardeningName"));
				if (text.contains(q)) {
					JSONObject row = new JSONObject(true);
					row.put("docId", g.getString("id"));
					row.put("id", g.getString("id"));
					row.put("goodsType", g.getString("groundType"));
					row.put("goodsTitle", g.getString("title"));
					row.put("goodsPrice", lowestPrice(g));
					row.put("goodsPic", firstPic(g));
					row.put("goodsSalesVolume", text(g, "salesVolume"));
					row.put("goodsCollectionVolume", String.valueOf(db.where("goodsCollections", "goodsId", g.getString("id")).size()));
					row.put("goodsUrl", "");
					row.put("shopId", g.getString("shopId"));
					row.put("shopTitle", shop == null ? "" : shop.getString("shopName"));
					row.put("shopType", shop == null ? "" : shop.getString("type"));
					row.put("shopUrl", "");
					found.add(row);
				}
			}
			if (!sort.isEmpty()) {
				// "goodsSalesVolume_l-desc", "goodsPrice_d-asc": field, then the direction after '-'
				String field = sort.substring(0, sort.indexOf('_'));
				Comparator<JSONObject> by = Comparator.comparing(r -> Double.parseDouble(r.getString(field).isEmpty() ? "0" : r.getString(field)));
				found.sort(sort.endsWith("-desc") ? by.reversed() : by);
			}
			JSONObject obj = new JSONObject(true);
			obj.put("q", q);
			obj.put("s", sort);
			obj.put("f", c.param("f"));
			obj.put("ft", c.param("ft"));
			obj.put("data", page(c, found, 10));
			return obj;
		});
		s.route("search/shop", c -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject shop : typed(db.table("shops"))) {
				if (shop.getString("shopName").contains(c.param("q"))) {
					JSONObject row = new JSONObject(true);
					row.put("shopId", shop.getString("id"));
					row.put("shopType", shop.getString("type"));
					row.put("shopTitle", shop.getString("shopName"));
					row.put("dataAddress", text(shop, "address"));
					row.put("shopLogo", text(shop, "logoId"));
					found.add(row);
				}
			}
			return page(c, found, 10);
		});

		// J11 shop page: profile and one page of its goods on sale (all of them without pageNo: the
		// DIY's published set meals, goods rows that Seller's DIY_RELEASE_TODAY_PACKAGE adds)
		s.route("fruitShop/getShopInfo", c -> {
			JSONObject shop = db.byId("shops", c.need("shopId", "店铺不存在"));
			if (shop == null) {
				throw new Fail("店铺不存在");
			}
			JSONObject obj = new JSONObject(true);
			obj.put("shopName", shop.getString("shopName"));
			obj.put("logo", text(shop, "logoId"));
			obj.put("address", text(shop, "address"));
			obj.put("setupDate", text(shop, "setupDate"));
			obj.put("openTime", text(shop, "openTime"));
			obj.put("shopPhone", text(shop, "shopPhone"));
			obj.put("collected", String.valueOf(ApiAccount.isShopCollected(db, c.optUser(), shop.getString("id"))));
			long sales = 0;
			List<JSONObject> goods = new ArrayList<>();
			for (JSONObject g : db.where("goods", "shopId", shop.getString("id"))) {
				sales += Long.parseLong(text(g, "salesVolume").isEmpty() ? "0" : g.getString("salesVolume"));
				if (onSale(g)) {
					JSONObject row = tile(g, "id", "title", "unitName", "stock", "salesVolume", "safe", "applyIntended", "ageGroup");
					row.put("intruduce", text(g, "instruction"));
					row.put("instroduce", text(g, "instruction"));
					row.put("num", text(g, "stock"));
					row.put("isStep", String.valueOf(g.getBooleanValue("startStep")));
					row.put("preSale", g.getString("groundType"));
					row.put("publishDate", text(g, "publishDate"));
					goods.add(row);
				}
			}
			obj.put("saleVolumn", String.valueOf(sales));
			obj.put("goods", c.param("pageNo").isEmpty() ? rows(goods) : page(c, goods, 10));
			return obj;
		});

		// J10 evaluations of a goods, or (no goodsId: the seller dashboards) of the user's shops
		s.route("customerRate/getGoodsRate", c -> {
			List<JSONObject> rates;
			if (!c.param("goodsId").isEmpty()) {
				rates = db.where("evaluations", "goodsId", c.param("goodsId"));
			} else {
				rates = new ArrayList<>();
				for (JSONObject shop : db.where("shops", "userId", c.user().getString("id"))) {
					rates.addAll(db.where("evaluations", "sellerId", shop.getString("id")));
				}
			}
			rates.sort(Comparator.comparing((JSONObject r) -> Long.parseLong(r.getString("appendTime"))).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject r : rates) {
				JSONObject row = (JSONObject) r.clone();
				JSONObject buyer = db.byId("users", r.getString("buyerId"));
				row.put("rateUserId", r.getString("buyerId"));
				row.put("effectiveTime", "");
				row.put("userName", buyer == null ? "" : buyer.getJSONObject("tokenInfo").getString("userName"));
				row.put("headPic", buyer == null ? "" : text(buyer.getJSONObject("userInfoDTO"), "photoPath"));
				out.add(row);
			}
			return page(c, out, 20);
		});

		// J09 service promises: the catalogue (release), or those of a goods (detail)
		s.route("goodsInfo/goods_promise", c -> {
			List<String> ids = null;
			if (!c.param("goodsId").isEmpty()) {
				JSONObject g = goods(db, c.param("goodsId"));
				ids = ApiFarmer.ids(text(g, "promiseIds"));
			}
			JSONArray out = new JSONArray();
			for (JSONObject p : typed(db.table("promises"))) {
				if (ids == null || ids.contains(p.getString("id"))) {
					JSONObject row = (JSONObject) p.clone();
					row.put("isState", ids != null);
					out.add(row);
				}
			}
			return out;
		});

		// delivery areas of a goods: the market areas of its shop (Farmer's marketAreas), no surcharge
		s.route("seller/grower/logistics/queryPlace", c -> {
			JSONObject g = goods(db, c.need("goodsId", "商品不存在"));
			TreeSet<String> codes = new TreeSet<>();
			for (JSONObject area : db.where("marketAreas", "shopId", g.getString("shopId"))) {
				codes.addAll(ApiFarmer.ids(area.getString("divisionCodes")));
			}
			JSONArray out = new JSONArray();
			for (String code : codes) {
				JSONObject div = code.length() == 2 ? db.find("provinces", "code", code) : db.find("cities", "code", code);
				if (div != null) {
					JSONObject row = new JSONObject(true);
					row.put("divisionCode", code);
					row.put("name", div.getString("name"));
					row.put("price", code.length() == 2 ? "" : "0.00");
					out.add(row);
				}
			}
			return out;
		});

		// web pages: group buying (tiered goods on sale) and a goods' rich-text detail
		s.route("fruitJsp/group", c -> {
			StringBuilder body = new StringBuilder("<ul>");
			for (JSONObject g : onSale(db)) {
				if (g.getBooleanValue("startStep")) {
					body.append("<li>").append(g.getString("title")).append(" 低至￥").append(lowestPrice(g))
							.append("/").append(g.getString("unitName")).append("</li>");
				}
			}
			return html("拼果果", body.append("</ul>").toString());
		});
		s.route("fruitJsp/goodsData", c -> {
			JSONObject g = db.byId("goods", c.param("goodsId"));
			return g == null ? html("商品不存在", "") : html(g.getString("title"), text(g, "details"));
		});
	}

	/** The goods of this id, or a Fail "商品不存在". */
	static JSONObject goods(Store db, String id) {
		JSONObject g = db.byId("goods", id);
		if (g == null) {
			throw new Fail("商品不存在");
		}
		return g;
	}

	/** Approved and on the shelf: what buyers may see and buy. */
	static boolean onSale(JSONObject goods) {
		return "1".equals(goods.getString("verifyStatus")) && "1".equals(goods.getString("shelvesBj"));
	}

	/** The goods on sale, newest first. */
	static List<JSONObject> onSale(Store db) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : typed(db.table("goods"))) {
			if (onSale(g)) {
				out.add(0, g);
			}
		}
		return out;
	}

	/** The goods' first picture (its midFileId), "" when it has none. */
	static String firstPic(JSONObject goods) {
		JSONArray pics = goods.getJSONArray("fruitGoodsPic");
		return pics == null || pics.isEmpty() ? "" : text(pics.getJSONObject(0), "midFileId");
	}

	/** The unit price for num units: the tier containing num (tiered goods), else salePrice. */
	static String price(JSONObject goods, int num) {
		if (goods.getBooleanValue("startStep")) {
			for (JSONObject tier : typed(goods.getJSONArray("fruitGoodsPrice"))) {
				if (num >= tier.getIntValue("startNum") && num <= tier.getIntValue("endNum")) {
					return tier.getString("price");
				}
			}
			return lowestPrice(goods);
		}
		return text(goods, "salePrice");
	}

	/** salePrice, or the lowest tier price of tiered goods ("低至"). */
	static String lowestPrice(JSONObject goods) {
		String low = text(goods, "salePrice");
		if (goods.getBooleanValue("startStep")) {
			for (JSONObject tier : typed(goods.getJSONArray("fruitGoodsPrice"))) {
				if (low.isEmpty() || Double.parseDouble(tier.getString("price")) < Double.parseDouble(low)) {
					low = tier.getString("price");
				}
			}
		}
		return low;
	}

	/** The list tile of a goods: the given fields plus picPath and salePrice. */
	private static JSONObject tile(JSONObject g, String... fields) {
		JSONObject row = new JSONObject(true);
		for (String f : fields) {
			row.put(f, text(g, f));
		}
		row.put("picPath", firstPic(g));
		row.put("salePrice", lowestPrice(g));
		return row;
	}

	private static JSONArray page(Call c, List<JSONObject> rows, int size) {
		return Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", size));
	}

	private static JSONArray rows(List<JSONObject> rows) {
		return new JSONArray(new ArrayList<Object>(rows));
	}

	private static List<JSONObject> typed(JSONArray array) {
		List<JSONObject> out = new ArrayList<>();
		if (array != null) {
			for (Object o : array) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	private static String text(JSONObject row, String key) {
		String v = row.getString(key);
		return v == null ? "" : v;
	}

	private static FruitServer.Raw html(String title, String body) {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
		return new FruitServer.Raw(page.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
	}
}
