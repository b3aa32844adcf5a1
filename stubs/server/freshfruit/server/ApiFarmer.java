/*
 * Registers the seller-side endpoints on FruitServer, all working on the shared in-memory Store
 * tables and changing their rows in place. Role applications and profile edits write into DTO
 * blocks of the token's "users" row; for the three seller roles, syncShop copies their name, logo,
 * intro, address and phone into a "shops" row. The farmer's chosen fruit classes live in
 * shopFruitClasses, and syncFruitIds mirrors them into farmerInfoDTO.fruitIds, once for every user
 * at registration and again after each add or remove. Most endpoints find the shop through role
 * and shopId, and own checks that a row belongs to that shop before it is edited or deleted. Goods
 * release validates the request before it stores the goods row.
 */
package freshfruit.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import freshfruit.server.FruitServer.Call;
import freshfruit.server.FruitServer.Fail;

import java.util.ArrayList;
import java.util.List;

/**
 * Endpoints of the Farmer jobs (J37-J49, shared/api): role applications and their verify states,
 * shop/profile info of each role (the DTO blocks of "users"), the farmer's fruit classes, goods
 * release and shelf states (rows of Browse's "goods"), delivery areas, growth records and
 * food-safety certificates. Own tables: fruitClasses, fruitUnits, goodsSpecs,
 * couriers, promises, shopFruitClasses, marketAreas, growStages, certificates.
 */
class ApiFarmer {
	/** role of the apply/info endpoints: DTO block, its shop-id key, its verify-state key */
	private static final String[][] ROLES = {
			{"farmer", "farmerInfoDTO", "farmerId", "farmerVerifyId"},
			{"diy", "diyInfoDTO", "diyId", "diyVerifyId"},
			{"retailer", "retailerInfoDTO", "retailerId", "retailerVerifyId"},
			{"dietician", "dieticianInfoDTO", "id", "dieticianVerifyId"}};

	static void register(FruitServer s) {
		Store db = s.store;
		// the farmers' fruit-class sets travel in login's farmerInfoDTO.fruitIds too
		for (Object o : db.table("users")) {
			syncFruitIds(db, (JSONObject) o);
		}

		// J38-J41 applications: stored in the user's DTO block, waiting for review ("2")
		s.route("farmer/farmerVarify", c -> {
			JSONObject dto = new JSONObject(true);
			dto.put("orchardLinkPeople", c.need("orchardLinkPeople", "负责人不能为空"));
			dto.put("linkPeoplePhone", c.need("linkPeoplePhone", "负责人手机号不能为空"));
			dto.put("divisionName", region(db, c) + c.need("addressInfo", "详细地址不能为空"));
			dto.put("orchardIntro", c.param("orchardIntro"));
			dto = apply(db, c, 0).fluentPutAll(dto);
			putIfAbsent(dto, "shopName", "logoId", "fruitIds");
			syncShop(db, c, 0);
			return dto.getString("farmerId");
		});
		s.route("retailer/retailerApply", c -> {
			JSONObject dto = new JSONObject(true);
			dto.put("orchardLinkPeople", c.need("orchardLinkPeople", "负责人不能为空"));
			dto.put("linkPeoplePhone", phone(c));
			dto.put("retailerAddress", region(db, c) + c.need("addressInfo", "详细地址不能为空"));
			dto.put("attachFilesIds", c.need("attachFilesIds", "请上传图片"));
			dto = apply(db, c, 2).fluentPutAll(dto);
			putIfAbsent(dto, "retailerShopName", "logoId");
			syncShop(db, c, 2);
			return dto.getString("retailerId");
		});
		s.route("diy/diyApply", c -> {
			JSONObject dto = new JSONObject(true);
			dto.put("orchardLinkPeople", c.need("orchardLinkPeople", "DIY负责人不能为空"));
			dto.put("linkPeoplePhone", phone(c));
			dto.put("diyAddress", region(db, c) + c.need("addressInfo", "详细地址不能为空"));
			dto.put("hygieneLicense", c.need("hygieneLicense", "卫生许可证不能为空"));
			dto.put("businessLicense", c.need("businessLicense", "营业执照不能为空"));
			dto = apply(db, c, 1).fluentPutAll(dto);
			putIfAbsent(dto, "diyShopName", "logoId");
			syncShop(db, c, 1);
			return dto.getString("diyId");
		});
		s.route("dietician/dieticianApply", c -> {
			JSONObject user = c.user();
			JSONObject dto = apply(db, c, 3);
			for (String key : new String[] {"graduateSchool", "workYear", "workUnit", "perHeadId", "linLeval", "gongLeval",
					"goodDirection", "skillLabel", "dietitianCertificate", "personalProfile", "dietitianFileId"}) {
				dto.put(key, c.param(key));
			}
			dto.put("zsUserName", user.getJSONObject("userInfoDTO").getString("zsUserName"));
			dto.put("sex", user.getJSONObject("tokenInfo").getString("sex"));
			return dto.getString("id");
		});

		// J43 shop / profile info: read and partial update of the DTO blocks
		s.route("farmer/getFarmerInfo", c -> role(c, 0));
		s.route("diy/getDiyInfo", c -> role(c, 1));
		s.route("retailer/getRetailerInfo", c -> role(c, 2));
		s.route("dietician/myDieticianInfo", c -> role(c, 3));
		s.route("farmer/updateFarmerInfo", c -> update(db, c, 0, "divisionName", "address",
				"shopName:15", "orchardIntro:100", "orchardLinkPeople:10", "linkPeoplePhone:11"));
		s.route("diy/updateDiyInfo", c -> update(db, c, 1, "diyAddress", "diyAddress",
				"diyShopName:15", "orchardLinkPeople:10", "linkPeoplePhone:11", "hygieneLicense:20", "businessLicense:20"));
		s.route("retailer/updateRetailerInfo", c -> update(db, c, 2, "retailerAddress", "retailerAddress",
				"retailerShopName:15", "orchardLinkPeople:10", "linkPeoplePhone:11"));
		s.route("dietician/udpateDieticianInfo", c -> {
			JSONObject dto = role(c, 3);
			if (c.params.containsKey("linLeval") || c.params.containsKey("gongLeval")) {
				// the level pair: an empty value keeps the old level
				for (String key : new String[] {"linLeval", "gongLeval"}) {
					if (!c.param(key).isEmpty()) {
						dto.put(key, c.param(key));
					}
				}
				return "";
			}
			return update(db, c, 3, null, null, "graduateSchool:15", "workUnit:15", "workYear:2");
		});

		// J42 dashboard
		s.route("seller/grower/logistics/isHavePlaceAndClasses", c -> {
			String shopId = shopId(c, 0);
			JSONObject obj = new JSONObject(true);
			obj.put("ifHavePalces", !db.where("marketAreas", "shopId", shopId).isEmpty());
			obj.put("ifHaveFruitClass", !db.where("shopFruitClasses", "shopId", shopId).isEmpty());
			return obj;
		});

		s.route("farmerOrder/getOrderNum", c -> {
			int[] n = new int[10];
			for (JSONObject o : db.where("orders", "shopId", shopId(c, 0))) {
				if (!"1".equals(o.getString("sellerDeleted"))) {
					n[Integer.parseInt(o.getString("orderState"))]++;
				}
			}
			JSONObject obj = new JSONObject(true);
			obj.put("notPay", n[1]);
			obj.put("notSendOrderNum", n[2]);
			obj.put("refundingOrderNum", n[5]);
			obj.put("notRate", n[4]);
			return obj;
		});

		// J44 fruit classes of the farmer's shop
		s.route("farmer/displayByCode", c -> {
			String shopId = shopId(c, 0);
			JSONArray out = new JSONArray();
			for (Object o : db.table("fruitClasses")) {
				JSONObject row = (JSONObject) ((JSONObject) o).clone();
				row.put("isSelect", hasClass(db, shopId, row.getString("id")));
				out.add(row);
			}
			return out;
		});
		s.route("seller/grower/shop/insertShopFruitClass", c -> {
			String shopId = ownShop(c, 0);
			String fruitId = c.need("fruitId", "请选择水果种类");
			if (db.byId("fruitClasses", fruitId) == null) {
				throw new Fail("水果种类不存在");
			}
			if (!hasClass(db, shopId, fruitId)) {
				JSONObject row = new JSONObject(true);
				row.put("shopId", shopId);
				row.put("fruitId", fruitId);
				db.insert("shopFruitClasses", row);
				syncFruitIds(db, c.user());
			}
			return "";
		});
		s.route("seller/grower/shop/removeShopFruitClass", c -> {
			String shopId = ownShop(c, 0);
			String fruitId = c.need("fruitId", "请选择水果种类");
			for (JSONObject goods : db.where("goods", "shopId", shopId)) {
				if (fruitId.equals(goods.getString("fruitId")) && "1".equals(goods.getString("shelvesBj"))) {
					throw new Fail("该种类还有在售的商品，不能移除");
				}
			}
			db.table("shopFruitClasses").removeIf(o -> shopId.equals(((JSONObject) o).getString("shopId"))
					&& fruitId.equals(((JSONObject) o).getString("fruitId")));
			syncFruitIds(db, c.user());
			return "";
		});
		s.route("seller/getFruitClass", c -> {
			JSONArray out = new JSONArray();
			// a farmer releases from the classes of his shop, a retailer from every class
			JSONObject farmer = c.user().getJSONObject("farmerInfoDTO");
			String shopId = farmer == null ? null : farmer.getString("farmerId");
			for (Object o : db.table("fruitClasses")) {
				JSONObject fc = (JSONObject) o;
				if (shopId == null || hasClass(db, shopId, fc.getString("id"))) {
					JSONObject row = (JSONObject) fc.clone();
					row.put("fruitId", fc.getString("id"));
					out.add(row);
				}
			}
			return out;
		});
		s.route("seller/getFruitUnit", c -> db.table("fruitUnits"));
		s.route("seller/goodsSpec", c -> {
			c.user();
			return new JSONArray(new ArrayList<Object>(db.where("goodsSpecs", "gardeningId", c.param("gardeningId"))));
		});
		s.route("seller/grower/logistics/findExpress", c -> new JSONArray(new ArrayList<Object>(db.where("couriers", "shopId", shopId(c, 0)))));

		// J47 delivery-area templates
		s.route("seller/grower/logistics/place_index", c -> {
			List<JSONObject> rows = db.where("marketAreas", "shopId", shopId(c, 0));
			JSONArray out = new JSONArray();
			for (Object o : Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", 10))) {
				out.add(areaView(db, (JSONObject) o));
			}
			return out;
		});
		s.route("seller/grower/logistics/savePlace", c -> {
			String shopId = shopId(c, 0);
			String name = c.need("name", "名称不能为空");
			String codes = c.need("divisionCodes", "区域不能为空");
			JSONObject row = c.param("id").isEmpty() ? new JSONObject(true) : own(db, "marketAreas", c.param("id"), shopId);
			row.put("shopId", shopId);
			row.put("name", name);
			row.put("divisionCodes", codes);
			if (row.getString("id") == null) {
				db.insert("marketAreas", row);
			}
			c.msg = "保存成功";
			return "";
		});
		s.route("seller/grower/logistics/deletePlace", c -> {
			db.table("marketAreas").remove(own(db, "marketAreas", c.param("id"), shopId(c, 0)));
			c.msg = "删除成功";
			return "";
		});
		s.route("seller/grower/logistics/getAllPinvicCity", c -> {
			c.user();
			JSONObject obj = new JSONObject(true);
			obj.put("divisionList", divisionTree(db));
			return obj;
		});

		// J48 growth records: one entry per fruit class of the shop, records newest first
		s.route("seller/grower/produce/produceProcess", c -> {
			String shopId = shopId(c, 0);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject sc : db.where("shopFruitClasses", "shopId", shopId)) {
				JSONObject fc = db.byId("fruitClasses", sc.getString("fruitId"));
				JSONObject row = new JSONObject(true);
				row.put("id", fc.getString("id"));
				row.put("fruitId", fc.getString("id"));
				row.put("fruitName", fc.getString("fruitName"));
				row.put("gardeningName", fc.getString("gardeningName"));
				row.put("list", stages(db, shopId, fc.getString("id")));
				out.add(row);
			}
			return Store.page(out, c.intParam("pageNo", 1), c.intParam("pageSize", 10));
		});
		s.route("seller/grower/produce/ajaxProduceProcess", c -> stages(db, shopId(c, 0), c.param("classId")));
		s.route("seller/grower/produce/fruitProduceProcess", c -> {
			JSONObject goods = db.byId("goods", c.need("goodsId", "商品不存在"));
			if (goods == null) {
				throw new Fail("商品不存在");
			}
			return stages(db, goods.getString("shopId"), goods.getString("fruitId"));
		});
		s.route("seller/grower/produce/deleteProduceProcess", c -> {
			db.table("growStages").remove(own(db, "growStages", c.param("id"), shopId(c, 0)));
			return "";
		});
		s.route("seller/grower/produce/saveProduceProcess", c -> {
			String shopId = shopId(c, 0);
			JSONObject row = c.param("id").isEmpty() ? new JSONObject(true) : own(db, "growStages", c.param("id"), shopId);
			String classId = c.param("id").isEmpty() ? c.need("fruitClassId", "请选择水果种类") : row.getString("fruitClassId");
			if (!hasClass(db, shopId, classId)) {
				throw new Fail("水果种类不存在");
			}
			row.put("shopId", shopId);
			row.put("fruitClassId", classId);
			row.put("name", c.need("name", "请填写生长阶段"));
			row.put("creatDate", c.need("creatDate", "请选择日期"));
			row.put("pics", ids(c.param("picIds")));
			if (row.getString("id") == null) {
				db.insert("growStages", row);
			}
			return "";
		});

		// J49 food-safety certificates (safeClass 1 organic, 2 green, 3 pollution-free)
		s.route("seller/grower/shopsafe/index", c -> {
			String shopId = shopId(c, 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject cert : db.where("certificates", "shopId", shopId)) {
				if (cert.getString("safeClass").equals(c.param("type"))) {
					JSONObject row = (JSONObject) cert.clone();
					row.put("fruitNames", fruitNames(db, cert.getString("fruitIds")));
					rows.add(row);
				}
			}
			return Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", 10));
		});
		s.route("seller/grower/shopsafe/delete", c -> {
			db.table("certificates").remove(own(db, "certificates", c.param("id"), shopId(c, 0)));
			return "";
		});
		s.route("seller/grower/shopsafe/save", c -> {
			String shopId = shopId(c, 0);
			JSONObject row = c.param("id").isEmpty() ? new JSONObject(true) : own(db, "certificates", c.param("id"), shopId);
			String safeClass = c.param("safeClass");
			if (!safeClass.matches("[123]")) {
				throw new Fail("证书类型不正确");
			}
			for (String fruitId : ids(c.need("fruitIds", "请选择产品"))) {
				if (!hasClass(db, shopId, fruitId)) {
					throw new Fail("水果种类不存在");
				}
			}
			row.put("shopId", shopId);
			row.put("safeClass", safeClass);
			row.put("safeNo", c.need("safeNo", "请填写证书编号"));
			row.put("startDate", c.need("startDate", "请填写有效期"));
			row.put("endDate", c.need("endDate", "请填写有效期"));
			row.put("fruitIds", c.param("fruitIds"));
			row.put("safeFiles", c.need("safeFiles", "请上传证书图片"));
			if (row.getString("id") == null) {
				db.insert("certificates", row);
			}
			return "";
		});

		goods(s, db);
	}

	/** J45/J46: release and edit goods (rows of Browse's "goods"), their shelf state and lists. */
	private static void goods(FruitServer s, Store db) {
		s.route("seller/saveSellerGoods", c -> {
			int r = "3".equals(c.param("type")) ? 2 : 0;
			String shopId = shopId(c, r);
			JSONObject goods;
			if (c.param("goodsId").isEmpty()) {
				goods = new JSONObject(true);
				goods.put("shopId", shopId);
				// new goods go on sale at once (the platform review is not part of this replacement)
				goods.put("verifyStatus", "1");
				goods.put("shelvesBj", "1");
				goods.put("publishDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
				goods.put("salesVolume", "0");
				goods.put("clickCount", "0");
				goods.put("details", c.param("details"));
				goods.put("bidPrice", "");
				for (String key : new String[] {"idealFruit", "eatWeight", "disease", "eatTime"}) {
					goods.put(key, "");
				}
				JSONObject shop = db.byId("shops", shopId);
				goods.put("placeOfOrigin", shop == null ? "" : shop.getString("address"));
				goods.put("safe", safeClasses(db, shopId));
			} else {
				// changed on a copy, so a refused edit leaves the goods as it was
				goods = (JSONObject) own(db, "goods", c.param("goodsId"), shopId).clone();
			}
			String fruitId = c.need("fruitId", "请选择所属水果");
			if (r == 0 ? !hasClass(db, shopId, fruitId) : db.byId("fruitClasses", fruitId) == null) {
				throw new Fail("水果种类不存在");
			}
			JSONObject unit = db.byId("fruitUnits", c.param("unitId"));
			if (unit == null) {
				throw new Fail("请选择单位");
			}
			if (!c.param("stock").matches("[1-9]\\d*")) {
				throw new Fail("库存必须为大于0的数字");
			}
			if (!c.param("goodsWeight").matches("\\d+(\\.\\d+)?")) {
				throw new Fail("请填写正确的重量");
			}
			goods.put("fruitId", fruitId);
			goods.put("title", c.need("title", "请填写商品名称"));
			goods.put("instruction", c.need("instruction", "请填写商品说明"));
			goods.put("unitName", unit.getString("unitName"));
			goods.put("stock", c.param("stock"));
			goods.put("goodsWeight", c.param("goodsWeight"));
			prices(c, goods);
			if (r == 0) {
				presale(c, goods);
			} else {
				// a retailer's goods: in stock / not in stock / split order, with its selling period
				goods.put("groundType", c.param("groundType").isEmpty() ? "1" : c.param("groundType"));
				goods.put("startDate", c.param("startDate"));
				goods.put("endDate", c.param("endDate"));
				goods.put("bidPrice", c.param("bidPrice"));
			}
			goods.put("fruitGoodsPic", pictures(c.need("picids", "请上传商品图片")));
			goods.put("packageIds", c.param("packageIds"));
			goods.put("formatValue", c.param("formatValue"));
			promises(db, c.param("promiseIds"));
			goods.put("promiseIds", c.param("promiseIds"));
			freight(db, c, goods, r == 0 ? shopId : null);
			if (goods.getString("id") == null) {
				db.insert("goods", goods);
			} else {
				db.byId("goods", goods.getString("id")).putAll(goods);
			}
			return "";
		});
		String[] lists = {"goodsInfo/goodsOnSale", "goodsInfo/goodsOffSale", "goodsInfo/disPlayNoVerifyGoods"};
		for (int i = 0; i < lists.length; i++) {
			final int list = i;
			s.route(lists[i], c -> {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject g : db.where("goods", "shopId", shopId(c, typeRole(c)))) {
					boolean passed = "1".equals(g.getString("verifyStatus"));
					boolean onShelf = "1".equals(g.getString("shelvesBj"));
					if (list == 0 ? passed && onShelf : list == 1 ? passed && !onShelf : !passed) {
						rows.add(0, sellingRow(g));
					}
				}
				return Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", 10));
			});
		}
		s.route("goodsInfo/goodsDetail", c -> detail(db, c));
		s.route("goodsInfo/outOfShelf", c -> {
			ownGoods(db, c, c.param("goodsId")).put("shelvesBj", "0");
			return "";
		});
		s.route("goodsInfo/startSelling", c -> {
			JSONObject g = ownGoods(db, c, c.param("goodsId"));
			if (!"1".equals(g.getString("verifyStatus"))) {
				throw new Fail("商品未通过审核，不能上架");
			}
			g.put("shelvesBj", "1");
			return "";
		});
		s.route("goodsInfo/deleteGoodsByIds", c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (String id : ids(c.need("ids", "请选择商品"))) {
				rows.add(ownGoods(db, c, id));
			}
			db.table("goods").removeAll(rows);
			return "";
		});
	}

	/** GET_FRUIT_DETAIL_DATA: goods + shop + seller + pictures + tiers + promises + freight; guests too. */
	private static JSONObject detail(Store db, Call c) {
		JSONObject g = db.byId("goods", c.need("id", "商品不存在"));
		JSONObject shop = g == null ? null : db.byId("shops", g.getString("shopId"));
		if (shop == null) {
			throw new Fail("商品不存在");
		}
		JSONObject user = c.optUser();
		g.put("clickCount", String.valueOf(num(g.getString("clickCount")) + 1));
		ApiAccount.recordFootprint(db, user, g);
		JSONObject seller = db.byId("users", shop.getString("userId"));
		JSONObject o = new JSONObject(true);
		o.put("goodsId", g.getString("id"));
		o.put("codeId", "");
		o.put("fruitShopId", shop.getString("id"));
		o.put("addUserClass", shop.getString("type"));
		o.put("groundTypeName", g.getString("groundType"));
		o.put("freightTypeName", g.getString("freightType"));
		for (String key : new String[] {"fruitId", "verifyStatus", "shelvesBj", "preFeeIsFinish", "advancesEndDate", "balanceEndDate",
				"sendDate", "title", "instruction", "idealFruit", "eatWeight", "disease", "eatTime", "formatValue", "startStep",
				"salePrice", "fruitGoodsPrice", "bidPrice", "stock", "unitName", "goodsWeight", "salesVolume", "clickCount",
				"placeOfOrigin", "safe", "fruitGoodsPic", "packageIds"}) {
			o.put(key, g.get(key) == null ? "" : g.get(key));
		}
		o.put("shopUserId", shop.getString("userId"));
		o.put("shopUserNickName", seller == null ? "" : seller.getJSONObject("tokenInfo").getString("userName"));
		o.put("shopUserPic", seller == null ? "" : seller.getJSONObject("userInfoDTO").getString("photoPath"));
		o.put("shopName", shop.getString("shopName"));
		o.put("shopImag", shop.getString("logoId"));
		int sales = 0;
		for (JSONObject sg : db.where("goods", "shopId", shop.getString("id"))) {
			sales += num(sg.getString("salesVolume"));
		}
		JSONObject shopObj = new JSONObject(true);
		shopObj.put("collectionVolume", String.valueOf(ApiAccount.shopCollectCount(db, shop.getString("id"))));
		shopObj.put("salesVolume", String.valueOf(sales));
		shopObj.put("rateLevel", shop.getJSONObject("rateLevel"));
		o.put("shopObj", shopObj);
		o.put("promise", promises(db, String.valueOf(g.getString("promiseIds"))));
		o.put("crbCount", String.valueOf(db.where("evaluations", "goodsId", g.getString("id")).size()));
		o.put("collected", ApiAccount.isGoodsCollected(db, user, g.getString("id")));
		JSONArray freights = new JSONArray();
		JSONObject courier = db.byId("couriers", g.getString("freightId"));
		// the buyer's city (sent by the detail page only) gets the courier only within the shop's delivery areas
		boolean within = c.params.get("cityCode") == null;
		for (JSONObject area : db.where("marketAreas", "shopId", shop.getString("id"))) {
			within |= ids(area.getString("divisionCodes")).contains(c.param("cityCode"));
		}
		if ("1".equals(g.getString("freightType")) && courier != null && within) {
			JSONObject f = new JSONObject(true);
			f.put("freightId", courier.getString("id"));
			f.put("freightName", courier.getJSONObject("express").getString("expressName") + " 编号："
					+ courier.getJSONObject("express").getString("expressCode"));
			f.put("name", courier.getString("name"));
			f.put("freightFee", courier.getString("freightFee"));
			freights.add(f);
		}
		o.put("freights", freights);
		return o;
	}

	private static int num(String text) {
		return text == null || text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	/** The certificate classes of the shop as goods' "safe" ("13": organic and pollution-free). */
	private static String safeClasses(Store db, String shopId) {
		StringBuilder safe = new StringBuilder();
		for (String cls : new String[] {"1", "2", "3"}) {
			for (JSONObject cert : db.where("certificates", "shopId", shopId)) {
				if (cls.equals(cert.getString("safeClass")) && safe.indexOf(cls) < 0) {
					safe.append(cls);
				}
			}
		}
		return safe.toString();
	}

	/** The goods list type (1 farmer, 2 DIY, 3 retailer) as a role index. */
	private static int typeRole(Call c) {
		return "2".equals(c.param("type")) ? 1 : "3".equals(c.param("type")) ? 2 : 0;
	}

	/** Goods of one of the user's shops (any seller role). */
	private static JSONObject ownGoods(Store db, Call c, String goodsId) {
		JSONObject user = c.user();
		JSONObject g = db.byId("goods", goodsId);
		for (int r = 0; g != null && r < 3; r++) {
			JSONObject dto = user.getJSONObject(ROLES[r][1]);
			if (dto != null && dto.getString(ROLES[r][2]).equals(g.getString("shopId"))) {
				return g;
			}
		}
		throw new Fail("商品不存在");
	}

	/** A goods row as FarmerSellingBean shows it. */
	private static JSONObject sellingRow(JSONObject g) {
		JSONObject row = new JSONObject(true);
		row.put("id", g.getString("id"));
		JSONArray pics = g.getJSONArray("fruitGoodsPic");
		row.put("picPath", pics == null || pics.isEmpty() ? "" : pics.getJSONObject(0).getString("midFileId"));
		row.put("title", g.getString("title"));
		row.put("unitName", g.getString("unitName"));
		row.put("salePrice", g.getString("salePrice"));
		row.put("stock", g.getString("stock"));
		row.put("intruduce", g.getString("instruction"));
		row.put("addDate", g.getString("publishDate"));
		row.put("salesVolume", g.getString("salesVolume"));
		row.put("isStep", Boolean.TRUE.equals(g.getBoolean("startStep")) ? "1" : "0");
		return row;
	}

	/** salePrice, or 1-3 contiguous tiers of goodsPrice (salePrice is then the first tier's). */
	private static void prices(Call c, JSONObject goods) {
		boolean step = "1".equals(c.param("startStep"));
		JSONArray tiers = new JSONArray();
		String price = c.param("salePrice");
		if (step) {
			try {
				tiers = JSON.parseArray(c.param("goodsPrice"));
			} catch (RuntimeException e) {
				tiers = null;
			}
			if (tiers == null || tiers.isEmpty() || tiers.size() > 3) {
				throw new Fail("请填写价格区间");
			}
			int next = 1;
			for (int i = 0; i < tiers.size(); i++) {
				JSONObject t = tiers.getJSONObject(i);
				int start = Integer.parseInt(t.getString("startNum"));
				int end = Integer.parseInt(t.getString("endNum"));
				if (start < next || (i > 0 && start != next) || end <= start || !t.getString("price").matches("\\d+(\\.\\d{1,2})?")) {
					throw new Fail("价格区间不正确");
				}
				next = end + 1;
			}
			price = tiers.getJSONObject(0).getString("price");
		} else if (!price.matches("\\d+(\\.\\d{1,2})?")) {
			throw new Fail("请填写正确的价格");
		}
		goods.put("startStep", step);
		goods.put("fruitGoodsPrice", tiers);
		goods.put("salePrice", price);
	}

	/** groundType 1 = in stock, 0 = presale with its two end dates and the days to ship. */
	private static void presale(Call c, JSONObject goods) {
		String ground = c.param("groundType").isEmpty() ? "1" : c.param("groundType");
		goods.put("groundType", ground);
		// a new release opens its deposit window: "1" shows 立即购买 on a presale goods
		goods.put("preFeeIsFinish", "1");
		goods.put("advancesEndDate", "0".equals(ground) ? c.need("advancesEndDate", "请输入预付款结束时间") : "");
		goods.put("balanceEndDate", "0".equals(ground) ? c.need("balanceEndDate", "请输入尾款结束时间") : "");
		goods.put("sendDate", "0".equals(ground) ? c.need("sendDate", "请输入发货时间") : "");
	}

	/** picids: "big@mid@small" or a bare upload name, one or a comma list. */
	private static JSONArray pictures(String picids) {
		JSONArray pics = new JSONArray();
		for (String id : ids(picids)) {
			String[] parts = (id + "@" + id + "@" + id).split("@");
			JSONObject pic = new JSONObject(true);
			pic.put("bigFileId", parts[0]);
			pic.put("midFileId", parts[1]);
			pic.put("smallFileId", parts[2]);
			pics.add(pic);
		}
		return pics;
	}

	private static JSONArray promises(Store db, String promiseIds) {
		JSONArray out = new JSONArray();
		for (String id : ids(promiseIds)) {
			JSONObject p = db.byId("promises", id);
			if (p == null) {
				throw new Fail("服务承诺不存在");
			}
			JSONObject row = new JSONObject(true);
			row.put("promiseId", id);
			row.put("name", p.getString("name"));
			out.add(row);
		}
		return out;
	}

	/**
	 * freightType 1 = the buyer pays: by the courier bound to the farmer's shop, or by one of the
	 * retailer's freight templates (Seller's "freights"; shopId null); 2 = the seller pays.
	 */
	private static void freight(Store db, Call c, JSONObject goods, String shopId) {
		String type = "1".equals(c.param("freightType")) ? "1" : "2";
		String freightId = "";
		if ("1".equals(type)) {
			JSONObject f = db.byId(shopId == null ? "freights" : "couriers", c.param("freightId"));
			if (f == null || !(shopId == null ? c.user().getString("id").equals(f.getString("userId")) : shopId.equals(f.getString("shopId")))) {
				throw new Fail(shopId == null ? "请选择运费模版" : "请选择发货快递");
			}
			freightId = f.getString("id");
		}
		goods.put("freightType", type);
		goods.put("freightId", freightId);
	}

	/** The DTO block of role r of the token's user; a Fail when the user has none. */
	static JSONObject role(Call c, int r) {
		JSONObject dto = c.user().getJSONObject(ROLES[r][1]);
		if (dto == null) {
			throw new Fail("请先申请成为" + new String[] {"果农", "DIY", "零售商", "营养师"}[r]);
		}
		return dto;
	}

	/** The shop id of role r (0 farmer, 1 DIY, 2 retailer) of the token's user. */
	static String shopId(Call c, int r) {
		return role(c, r).getString(ROLES[r][2]);
	}

	/** shopId(c, r), checked against the fruitShopId the app sends. */
	private static String ownShop(Call c, int r) {
		String shopId = shopId(c, r);
		if (!shopId.equals(c.param("fruitShopId"))) {
			throw new Fail("店铺不存在");
		}
		return shopId;
	}

	/** The row of table with this id that belongs to the shop; a Fail otherwise. */
	private static JSONObject own(Store db, String table, String id, String shopId) {
		JSONObject row = db.byId(table, id);
		if (row == null || !shopId.equals(row.getString("shopId"))) {
			throw new Fail("记录不存在");
		}
		return row;
	}

	/** A new or renewed application of role r: the DTO block, its state set to waiting ("2"). */
	private static JSONObject apply(Store db, Call c, int r) {
		JSONObject user = c.user();
		JSONObject info = user.getJSONObject("userInfoDTO");
		String state = info.getString(ROLES[r][3]);
		if ("1".equals(state) || "2".equals(state)) {
			throw new Fail("1".equals(state) ? "您已通过认证" : "您的申请正在审核中");
		}
		JSONObject dto = user.getJSONObject(ROLES[r][1]);
		if (dto == null) {
			dto = new JSONObject(true);
			dto.put(ROLES[r][2], db.newId());
			user.put(ROLES[r][1], dto);
		}
		info.put(ROLES[r][3], "2");
		return dto;
	}

	/** Browse's "shops" row of a seller role (created on applying): name, logo, address, phone. */
	private static void syncShop(Store db, Call c, int r) {
		if (r == 3) {
			return;
		}
		JSONObject user = c.user();
		JSONObject dto = user.getJSONObject(ROLES[r][1]);
		JSONObject shop = db.byId("shops", dto.getString(ROLES[r][2]));
		if (shop == null) {
			shop = new JSONObject(true);
			shop.put("id", dto.getString(ROLES[r][2]));
			shop.put("userId", user.getString("id"));
			shop.put("type", String.valueOf(r == 0 ? 1 : r == 1 ? 2 : 3));
			shop.put("setupDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
			shop.put("openTime", "");
			JSONObject rate = new JSONObject(true);
			rate.put("m", "5.0");
			rate.put("f", "5.0");
			rate.put("w", "5.0");
			shop.put("rateLevel", rate);
			for (String key : new String[] {"shopName", "logoId", "intro", "address", "shopPhone"}) {
				shop.put(key, "");
			}
			db.insert("shops", shop);
		}
		String[] from = {new String[] {"shopName", "diyShopName", "retailerShopName"}[r], "logoId", "orchardIntro",
				new String[] {"divisionName", "diyAddress", "retailerAddress"}[r], "linkPeoplePhone"};
		String[] to = {"shopName", "logoId", "intro", "address", "shopPhone"};
		for (int i = 0; i < to.length; i++) {
			if (dto.getString(from[i]) != null && !dto.getString(from[i]).isEmpty()) {
				shop.put(to[i], dto.getString(from[i]));
			}
		}
	}

	private static void putIfAbsent(JSONObject dto, String... keys) {
		for (String key : keys) {
			if (dto.get(key) == null) {
				dto.put(key, "");
			}
		}
	}

	private static String phone(Call c) {
		String phone = c.need("linkPeoplePhone", "负责人手机号不能为空");
		if (!phone.matches("\\d{11}")) {
			throw new Fail("负责人手机号不正确");
		}
		return phone;
	}

	/** The names of the picked region (divisionCode), checked against the division tables. */
	private static String region(Store db, Call c) {
		String name = divisionNames(db, c.need("divisionCode", "所在地区不能为空"));
		if (name == null) {
			throw new Fail("所在地区不存在");
		}
		return name;
	}

	/**
	 * Partial update of role r's block: either the region (divisionCode + addressParam, stored as
	 * names + address under addressKey) or one field of "key:maxLength".
	 */
	private static Object update(Store db, Call c, int r, String addressKey, String addressParam, String... fields) {
		JSONObject dto = role(c, r);
		if (addressKey != null && c.params.containsKey("divisionCode")) {
			dto.put(addressKey, region(db, c) + c.need(addressParam, "详细地址不能为空"));
			syncShop(db, c, r);
			return "";
		}
		for (String field : fields) {
			String key = field.split(":")[0];
			if (c.params.containsKey(key)) {
				String value = c.need(key, "不能为空");
				if (value.length() > Integer.parseInt(field.split(":")[1])) {
					throw new Fail("内容过长");
				}
				dto.put(key, value);
				syncShop(db, c, r);
				return "";
			}
		}
		throw new Fail("没有要修改的内容");
	}

	static boolean hasClass(Store db, String shopId, String fruitId) {
		for (JSONObject row : db.where("shopFruitClasses", "shopId", shopId)) {
			if (row.getString("fruitId").equals(fruitId)) {
				return true;
			}
		}
		return false;
	}

	/** Writes the shop's class set into the user's farmerInfoDTO.fruitIds ("1,2,"). */
	private static void syncFruitIds(Store db, JSONObject user) {
		JSONObject dto = user.getJSONObject("farmerInfoDTO");
		if (dto != null) {
			StringBuilder ids = new StringBuilder();
			for (JSONObject row : db.where("shopFruitClasses", "shopId", dto.getString("farmerId"))) {
				ids.append(row.getString("fruitId")).append(",");
			}
			dto.put("fruitIds", ids.toString());
		}
	}

	private static String fruitNames(Store db, String fruitIds) {
		StringBuilder names = new StringBuilder();
		for (String id : ids(fruitIds)) {
			JSONObject fc = db.byId("fruitClasses", id);
			if (fc != null) {
				names.append(names.length() == 0 ? "" : ",").append(fc.getString("fruitName"));
			}
		}
		return names.toString();
	}

	/** "a,b," to [a, b], empty pieces dropped. */
	static List<String> ids(String joined) {
		List<String> out = new ArrayList<String>();
		for (String id : joined.split(",")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	/** The growth records of one class of the shop, newest first (by date, then by insertion). */
	private static JSONArray stages(Store db, String shopId, String classId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : db.where("growStages", "shopId", shopId)) {
			if (row.getString("fruitClassId").equals(classId)) {
				rows.add(0, row);
			}
		}
		rows.sort((a, b) -> dateKey(b.getString("creatDate")).compareTo(dateKey(a.getString("creatDate"))));
		return new JSONArray(new ArrayList<Object>(rows));
	}

	/** A market area as GET_MARKET_AREA_MODEL shows it: with linkList of the named divisions. */
	private static JSONObject areaView(Store db, JSONObject area) {
		JSONObject row = (JSONObject) area.clone();
		JSONArray links = new JSONArray();
		StringBuilder names = new StringBuilder();
		List<String> codes = ids(area.getString("divisionCodes"));
		for (String code : codes) {
			// a province whose cities are chosen is named by them ("浙江省杭州市"), not again alone
			if (codes.stream().anyMatch(c -> c.length() > code.length() && c.startsWith(code))) {
				continue;
			}
			JSONObject link = new JSONObject(true);
			link.put("divisionCode", code);
			link.put("name", String.valueOf(divisionNames(db, code)));
			links.add(link);
			names.append(link.getString("name")).append(",");
		}
		row.put("linkList", links);
		row.put("areaName", names.toString());
		return row;
	}


	/** A division row ("provinces" or "cities" of Browse, found by its code), or null. */
	private static JSONObject division(Store db, String code) {
		JSONObject row = db.find("provinces", "code", code);
		return row != null ? row : db.find("cities", "code", code);
	}

	/** The names of a division and its parents joined ("浙江省杭州市西湖区"), or null for an unknown code. */
	static String divisionNames(Store db, String code) {
		if (division(db, code) == null) {
			return null;
		}
		StringBuilder names = new StringBuilder();
		for (int len : new int[] {2, 4, 6, 9}) {
			JSONObject row = code.length() >= len ? division(db, code.substring(0, len)) : null;
			if (row != null) {
				names.append(row.getString("name"));
			}
		}
		return names.toString();
	}

	/** Provinces with their cities (2- and 4-character codes) for the delivery-area picker. */
	private static JSONArray divisionTree(Store db) {
		JSONArray out = new JSONArray();
		for (Object p : db.table("provinces")) {
			String code = ((JSONObject) p).getString("code");
			JSONArray children = new JSONArray();
			for (Object o : db.table("cities")) {
				JSONObject city = (JSONObject) o;
				if (city.getString("code").length() == 4 && city.getString("code").startsWith(code)) {
					children.add(node(city));
				}
			}
			JSONObject province = node((JSONObject) p);
			province.put("children", children);
			out.add(province);
		}
		return out;
	}

	private static JSONObject node(JSONObject division) {
		JSONObject row = new JSONObject(true);
		row.put("code", division.getString("code"));
		row.put("name", division.getString("name"));
		return row;
	}

	/** "2026-4-9" as "2026-04-09", so record dates sort as text. */
	private static String dateKey(String date) {
		StringBuilder key = new StringBuilder();
		for (String part : date.split("\\D+")) {
			key.append(part.length() < 2 ? "0" + part : part).append('-');
		}
		return key.toString();
	}
}
