package freshfruit.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import freshfruit.server.FruitServer.Call;
import freshfruit.server.FruitServer.Fail;
import freshfruit.server.FruitServer.Raw;

/**
 * Endpoints of the Seller jobs J50-J60 (shared/api): shipping of the Buy group's "orders" rows
 * (their fields), buyer comments and seller replies, wallet, settlement bills and withdrawal
 * computed from the shop's orders, bank cards, freight templates, DIY daily packages (published
 * as rows of Browse's "goods"), dietitian articles and set meals. Own tables:
 * bankBranches, bankCards, expresses, solarTerms, fruitEffects, foods, freights, freightDetails
 * (also read by Buy), dailyPackages, articles, setmeals, balances, sellerRates.
 */
class ApiSeller {
	/** Share of a set meal's price that goes to its dietitian. */
	static final BigDecimal COMMISSION = new BigDecimal("0.1");

	static void register(FruitServer s) {
		Store db = s.store;

		// ---- J50 shipping
		s.route("customerOrder/expressList", c -> {
			c.user();
			return db.table("expresses");
		});
		s.route("customerOrder/getExpressByShopsn", c -> {
			JSONObject o = sellerOrder(db, c);
			JSONObject e = db.byId("expresses", o.getString("expressId"));
			return e == null ? "" : e;
		});
		s.route("farmerOrder/sendGoods", c -> {
			JSONObject o = sellerOrder(db, c);
			if (!"2".equals(o.getString("orderState"))) {
				throw new Fail("订单状态已改变，不能发货");
			}
			if ("1".equals(o.getString("advance")) && !"1".equals(o.getString("advanceType"))) {
				throw new Fail("买家尚未支付尾款，不能发货");
			}
			JSONObject e = db.byId("expresses", c.param("expressId"));
			if (e == null) {
				throw new Fail("请选择快递名称");
			}
			o.put("expressId", e.getString("id"));
			o.put("expressName", e.getString("name"));
			o.put("expressNo", c.need("expressNo", "快递单号不能为空"));
			o.put("sendDate", ApiBuy.now());
			ApiBuy.state(o, "3");
			return "";
		});
		s.route("retailerOrder/getOrderNum", c -> {
			List<JSONObject> orders = shopOrders(db, shop(db, c, "3"));
			JSONObject obj = new JSONObject(true);
			obj.put("notSendOrderNum", count(orders, "2"));
			obj.put("refundingOrderNum", count(orders, "5"));
			return obj;
		});
		s.route("diyOrder/getOrderNum", c -> {
			List<JSONObject> orders = shopOrders(db, shop(db, c, "2"));
			JSONObject obj = new JSONObject(true);
			obj.put("waitOwnerNum", count(orders, "2"));
			obj.put("deliveringNum", count(orders, "3"));
			return obj;
		});
		s.route("seller/getFruitPlace", c -> {
			JSONObject f = db.byId("freights", c.param("freightId"));
			// goods of a farmer ship by a courier of the Farmer group's "couriers"
			JSONObject courier = db.byId("couriers", c.param("freightId"));
			if (f == null && courier != null) {
				JSONObject e = courier.getJSONObject("express");
				return page(e.getString("expressName"), "<p>发货地：" + text(e, "detailAddress") + "</p><p>配送区域："
						+ text(e, "areas") + "</p><p>运费：￥" + text(courier, "freightFee") + "</p>");
			}
			if (f == null) {
				return page("运费详情", "<p>没有该运费模板</p>");
			}
			StringBuilder body = new StringBuilder("<p>发货地：" + f.getString("fruitAddress") + "</p><p>发货时间："
					+ SEND_DATES[Integer.parseInt(f.getString("sendDate")) - 1] + "</p>");
			for (JSONObject d : db.where("freightDetails", "freightId", f.getString("id"))) {
				body.append("<p>").append(d.getString("name")).append("：首重").append(d.getString("startNum"))
						.append("kg ￥").append(d.getString("startPrice")).append("，续重").append(d.getString("addNum"))
						.append("kg ￥").append(d.getString("price")).append("</p>");
			}
			return page(f.getString("name"), body.toString());
		});

		// ---- J51 buyer comments and seller replies
		s.route("sellerRate/sellerRateGoodsList", c -> {
			JSONArray rows = new JSONArray();
			for (JSONObject r : unreplied(db, c.user())) {
				JSONObject g = db.byId("goods", r.getString("goodsId"));
				JSONObject row = new JSONObject(true);
				row.put("id", r.getString("id"));
				row.put("picpath", g == null ? "" : ApiBrowse.firstPic(g));
				row.put("shopSn", r.getString("id")); // the comment's own id: the key sellerSub matches
				row.put("goodsId", r.getString("goodsId"));
				row.put("goodsName", g == null ? "" : g.getString("title"));
				rows.add(row);
			}
			return Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", 20));
		});
		s.route("customerRate/getCustomerById", c -> {
			JSONObject r = db.byId("evaluations", c.param("id"));
			if (r == null) {
				throw new Fail("评价不存在");
			}
			JSONObject obj = new JSONObject(true);
			obj.put("id", r.getString("id"));
			obj.put("fresh", level(r.getString("fresh"), 2));
			obj.put("enough", level(r.getString("enough"), 1));
			obj.put("rateLevel", level(r.getString("rateLevel"), 1));
			obj.put("rateContent", text(r, "rateContent"));
			obj.put("showPicIds", text(r, "showPicIds"));
			return obj;
		});
		s.route("sellerRate/sellerSub", c -> {
			JSONObject user = c.user();
			String key = c.need("shopOrderInfoId", "订单不存在");
			JSONObject rate = null;
			for (JSONObject r : unreplied(db, user)) {
				rate = rate == null && key.equals(r.getString("id")) ? r : rate;
			}
			if (rate == null) {
				throw new Fail("该订单没有待回复的评价");
			}
			if (!"1".equals(c.param("rateClass")) && !"0".equals(c.param("rateClass")) && !"-1".equals(c.param("rateClass"))) {
				throw new Fail("请选择好中差评");
			}
			JSONObject reply = new JSONObject(true);
			reply.put("rateId", rate.getString("id"));
			reply.put("shopSn", orderOf(rate));
			reply.put("sellerUserId", user.getString("id"));
			reply.put("rateClass", c.param("rateClass"));
			reply.put("rateContent", c.need("rateContent", "评论内容不能为空"));
			reply.put("appendTime", String.valueOf(System.currentTimeMillis()));
			db.insert("sellerRates", reply);
			return "";
		});

		// ---- J52 wallet, settlements, withdrawal
		s.route("user/dietitian/index_pruse", c -> {
			JSONObject shop = shop(db, c, c.param("roleType").isEmpty() ? "1" : c.param("roleType"));
			BigDecimal refunded = BigDecimal.ZERO;
			BigDecimal total = BigDecimal.ZERO;
			List<JSONObject> paid = new ArrayList<>();
			List<String> settled = settled(db, "1");
			for (JSONObject o : shopOrders(db, shop)) {
				String state = o.getString("orderState");
				if ("6".equals(state)) {
					refunded = refunded.add(o.getBigDecimal("sumPrice"));
				}
				if ("23456".contains(state)) {
					paid.add(0, o);
				}
				if ("234".contains(state) && !settled.contains(o.getString("id"))) {
					total = total.add(o.getBigDecimal("sumPrice"));
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject o : paid) {
				JSONObject row = new JSONObject(true);
				row.put("orderSn", o.getString("id"));
				row.put("addDate", text(o, "createDate"));
				row.put("payDate", text(o, "payDate"));
				row.put("buyerName", buyerName(db, o));
				row.put("sumPrice", o.getString("sumPrice"));
				list.add(row);
			}
			JSONObject obj = new JSONObject(true);
			obj.put("chargebackMoney", ApiBuy.money(refunded));
			obj.put("reflectMoney", ApiBuy.money(sum(unsettled(db, shop))));
			obj.put("totalMoney", ApiBuy.money(total));
			obj.put("orderList", Store.page(list, c.intParam("pageNo", 1), c.intParam("pageSize", 10)));
			return obj;
		});
		s.route("dietitian/index_pruse", c -> {
			String dietitianId = dietitian(c).getString("id");
			JSONArray list = new JSONArray();
			BigDecimal money = BigDecimal.ZERO;
			for (JSONObject row : commissions(db, dietitianId)) {
				list.add(row);
				money = money.add(new BigDecimal(row.getString("percentage")));
			}
			JSONObject obj = new JSONObject(true);
			obj.put("money", ApiBuy.money(money));
			obj.put("setmealList", Store.page(list, c.intParam("pageNo", 1), c.intParam("pageSize", 10)));
			return obj;
		});
		s.route("user/dietitian/calculate_balance", c -> {
			JSONObject user = c.user();
			JSONObject balance = new JSONObject(true);
			List<JSONObject> orders;
			if ("2".equals(c.param("balanceType"))) {
				JSONObject d = dietitian(c);
				orders = new ArrayList<>();
				BigDecimal money = BigDecimal.ZERO;
				for (JSONObject row : commissions(db, d.getString("id"))) {
					orders.add(db.byId("orders", row.getString("orderSn")));
					money = money.add(new BigDecimal(row.getString("percentage")));
				}
				balance.put("orderMoney", ApiBuy.money(money));
				balance.put("shopId", d.getString("id"));
				balance.put("shopName", text(d, "zsUserName"));
			} else {
				JSONObject shop = shop(db, c, null);
				orders = unsettled(db, shop);
				balance.put("orderMoney", ApiBuy.money(sum(orders)));
				balance.put("shopId", shop.getString("id"));
				balance.put("shopName", shop.getString("shopName"));
			}
			if (orders.isEmpty()) {
				throw new Fail("暂无可结算的订单");
			}
			List<String> ids = new ArrayList<>();
			List<String> dates = new ArrayList<>();
			for (JSONObject o : orders) {
				ids.add(o.getString("id"));
				dates.add(text(o, "addOrderDate").split(" ")[0]);
			}
			Collections.sort(dates);
			balance.put("id", "JS" + db.newId());
			balance.put("startDate", dates.get(0));
			balance.put("endDate", dates.get(dates.size() - 1));
			balance.put("status", "0");
			balance.put("balanceType", "2".equals(c.param("balanceType")) ? "2" : "1");
			balance.put("orderIds", String.join(",", ids));
			balance.put("userId", user.getString("id"));
			JSONObject obj = new JSONObject();
			obj.put("balance", balance);
			return obj;
		});
		s.route("user/dietitian/save_balance", c -> {
			c.params.put("token", c.param("Token"));
			JSONObject user = c.user();
			JSONObject card = db.byId("bankCards", c.param("bankId"));
			if (card == null || !user.getString("id").equals(card.getString("userId"))) {
				throw new Fail("请选择银行卡");
			}
			String id = c.need("Id", "请先获取结算单");
			if (db.byId("balances", id) != null) {
				throw new Fail("该结算单已提交");
			}
			String type = "2".equals(c.param("balanceType")) ? "2" : "1";
			List<String> ids = new ArrayList<>();
			BigDecimal money = BigDecimal.ZERO;
			if ("2".equals(type)) {
				for (JSONObject row : commissions(db, dietitian(c).getString("id"))) {
					ids.add(row.getString("orderSn"));
					money = money.add(new BigDecimal(row.getString("percentage")));
				}
			} else {
				for (JSONObject o : unsettled(db, shop(db, c, null))) {
					ids.add(o.getString("id"));
					money = money.add(o.getBigDecimal("sumPrice"));
				}
			}
			// the bill covers exactly the orders SETTLE listed, all still unsettled
			List<String> sent = java.util.Arrays.asList(c.need("orderIds", "结算单没有订单").split(","));
			if (!new java.util.HashSet<>(ids).equals(new java.util.HashSet<>(sent))) {
				throw new Fail("结算单已失效，请重新获取");
			}
			JSONObject bill = new JSONObject(true);
			bill.put("id", id);
			bill.put("userId", user.getString("id"));
			for (String k : new String[] {"shopId", "shopName", "startDate", "endDate", "orderIds"}) {
				bill.put(k, c.param(k));
			}
			bill.put("balanceType", type);
			bill.put("orderMoney", ApiBuy.money(money));
			bill.put("status", "0");
			bill.put("confirmDate", "");
			bill.put("balanceDate", "");
			bill.put("bankCardId", card.getString("id"));
			db.insert("balances", bill);
			c.msg = "结算单已提交";
			return "";
		});
		s.route("dietician/balance", c -> {
			String userId = c.user().getString("id");
			JSONArray rows = new JSONArray();
			for (JSONObject b : db.where("balances", "userId", userId)) {
				JSONObject row = bill(db, b);
				row.put("statusFlag", "1");
				row.put("shopId", b.getString("shopId"));
				row.put("balanceType", b.getString("status"));
				rows.add(0, row);
			}
			return Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", 10));
		});
		s.route("dietician/veiw_balance", c -> {
			JSONObject b = db.byId("balances", c.need("balanceId", "结算单不存在"));
			if (b == null || !c.user().getString("id").equals(b.getString("userId"))) {
				throw new Fail("结算单不存在");
			}
			JSONObject balance = bill(db, b);
			balance.put("moneyCh", chinese(b.getBigDecimal("orderMoney")));
			balance.put("balanceDate", text(b, "balanceDate"));
			JSONArray list = new JSONArray();
			for (String id : b.getString("orderIds").split(",")) {
				JSONObject o = db.byId("orders", id);
				JSONObject row = new JSONObject(true);
				row.put("orderSn", id);
				row.put("addDate", text(o, "createDate"));
				row.put("receiverDate", text(o, "addOrderDate"));
				row.put("buyerName", buyerName(db, o));
				row.put("sumPrice", text(o, "sumPrice"));
				list.add(row);
			}
			JSONObject obj = new JSONObject(true);
			obj.put("balance", balance);
			obj.put("orderInfoList", Store.page(list, c.intParam("pageNo", 1), c.intParam("pageSize", 10)));
			return obj;
		});

		// ---- J53 bank cards
		s.route("bank/findBankCard", c -> {
			c.user();
			return db.table("bankBranches");
		});
		s.route("bank/myBanks", c -> new JSONArray(new ArrayList<Object>(db.where("bankCards", "userId", c.user().getString("id")))));
		s.route("bank/saveBankCard", c -> {
			JSONObject user = c.user();
			String userId = user.getString("id");
			JSONObject card;
			if (c.param("myBankId").isEmpty()) {
				card = new JSONObject(true);
				card.put("userId", userId);
				card.put("statusFlag", "1");
			} else {
				card = db.byId("bankCards", c.param("myBankId"));
				if (card == null || !userId.equals(card.getString("userId"))) {
					throw new Fail("银行卡不存在");
				}
			}
			if (!c.param("cardNo").matches("\\d{12,19}")) {
				throw new Fail("银行卡号格式不正确");
			}
			if (!c.param("phone").matches("1\\d{10}")) {
				throw new Fail("手机号格式不正确");
			}
			JSONObject branch = db.byId("bankBranches", c.param("bankId"));
			if (branch == null) {
				throw new Fail("请选择开户行");
			}
			List<JSONObject> mine = db.where("bankCards", "userId", userId);
			boolean def = "1".equals(c.param("def")) || mine.isEmpty() || mine.size() == 1 && mine.get(0) == card;
			for (JSONObject other : def ? mine : Collections.<JSONObject>emptyList()) {
				other.put("def", "0");
			}
			card.put("cardNo", c.param("cardNo"));
			card.put("phone", c.param("phone"));
			card.put("bankId", branch.getString("id"));
			card.put("bankName", branch.getString("bankName"));
			card.put("bankBranch", branch.getString("branchName"));
			card.put("cardName", branch.getString("bankName") + "借记卡");
			card.put("cardType", "储蓄卡");
			card.put("def", def ? "1" : "0");
			if (card.getString("id") == null) {
				db.insert("bankCards", card);
			}
			c.msg = "保存成功";
			return "";
		});
		s.route("bank/delBankCard", c -> {
			String userId = c.user().getString("id");
			JSONObject card = db.byId("bankCards", c.param("myBankId"));
			if (card == null || !userId.equals(card.getString("userId"))) {
				throw new Fail("银行卡不存在");
			}
			db.table("bankCards").remove(card);
			List<JSONObject> rest = db.where("bankCards", "userId", userId);
			if ("1".equals(card.getString("def")) && !rest.isEmpty()) {
				rest.get(0).put("def", "1");
			}
			return "";
		});

		// ---- J55/J56 freight templates (Buy reads freightDetails by the goods' freightId)
		s.route("seller/getFruitFreight", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject f : db.where("freights", "userId", c.user().getString("id"))) {
				JSONObject row = (JSONObject) f.clone();
				row.put("details", new JSONArray(new ArrayList<Object>(db.where("freightDetails", "freightId", f.getString("id")))));
				out.add(row);
			}
			return out;
		});
		s.route("seller/saveOrUpdateFreightModel", c -> {
			JSONObject shop = shop(db, c, null);
			JSONObject f = c.param("freightId").isEmpty() ? new JSONObject(true) : ownFreight(db, c);
			String name = c.need("name", "运费模板名称不能为空");
			String address = c.need("fruitAddress", "商品地址不能为空");
			if (!c.param("sendDate").matches("[1-5]")) {
				throw new Fail("请选择发货时间");
			}
			JSONArray rows;
			try {
				rows = JSON.parseArray(c.need("freightJson", "配送方式不能为空"));
			} catch (RuntimeException e) {
				throw new Fail("配送方式格式不正确");
			}
			if (rows == null || rows.isEmpty()) {
				throw new Fail("配送方式不能为空");
			}
			for (int i = 0; i < rows.size(); i++) {
				for (String k : new String[] {"startNum", "startPrice", "addNum", "price"}) {
					if (!String.valueOf(rows.getJSONObject(i).getString(k)).matches("\\d+(\\.\\d+)?")) {
						throw new Fail("运费的重量和价钱必须是数字");
					}
				}
			}
			f.put("userId", c.user().getString("id"));
			f.put("shopId", shop.getString("id"));
			f.put("name", name);
			f.put("fruitAddress", address);
			f.put("sendDate", c.param("sendDate"));
			if (f.getString("id") == null) {
				db.insert("freights", f);
			}
			db.remove("freightDetails", "freightId", f.getString("id"));
			for (int i = 0; i < rows.size(); i++) {
				JSONObject in = rows.getJSONObject(i);
				JSONObject express = db.byId("expresses", in.getString("name"));
				JSONObject d = new JSONObject(true);
				d.put("freightId", f.getString("id"));
				d.put("name", express == null ? text(in, "name") : express.getString("name"));
				for (String k : new String[] {"startNum", "startPrice", "addNum", "price"}) {
					d.put(k, in.getString(k));
				}
				d.put("starts", "1");
				db.insert("freightDetails", d);
			}
			return "";
		});
		s.route("seller/deleteFreight", c -> {
			JSONObject f = ownFreight(db, c);
			db.table("freights").remove(f);
			db.remove("freightDetails", "freightId", f.getString("id"));
			return "";
		});

		// ---- J57 DIY daily package
		s.route("setmeal/getSetmealDiyInfo", c -> {
			JSONObject shop = shop(db, c, "2");
			List<JSONObject> packages = db.where("dailyPackages", "shopId", shop.getString("id"));
			if (packages.isEmpty()) {
				throw new Fail("今日暂无可发布的套餐");
			}
			JSONObject p = packages.get(packages.size() - 1);
			JSONObject obj = new JSONObject(true);
			obj.put("id", p.getString("id"));
			obj.put("setMealpic", p.getString("setMealpic"));
			obj.put("recPrice", p.getString("recPrice"));
			return obj;
		});
		s.route("setmeal/publicDiySetmeal", c -> {
			JSONObject shop = shop(db, c, "2");
			JSONObject p = db.byId("dailyPackages", c.param("setmealId"));
			if (p == null || !shop.getString("id").equals(p.getString("shopId"))) {
				throw new Fail("套餐不存在");
			}
			if (!c.param("publicPrice").matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(c.param("publicPrice")).signum() <= 0) {
				throw new Fail("套餐价格格式不正确");
			}
			String today = ApiBuy.now().split(" ")[0];
			for (JSONObject g : db.where("goods", "setmealId", p.getString("id"))) {
				if (today.equals(g.getString("publishDate"))) {
					c.msg = "2";
					return "";
				}
			}
			JSONObject g = new JSONObject(true);
			g.put("shopId", shop.getString("id"));
			g.put("setmealId", p.getString("id"));
			g.put("setmeal", p.getString("setmeal"));
			g.put("title", p.getString("setmealName"));
			g.put("instruction", p.getString("instruction"));
			g.put("applyIntended", p.getString("applyIntended"));
			g.put("ageGroup", p.getString("ageGroup"));
			g.put("unitName", "份");
			g.put("stock", "100");
			g.put("startStep", false);
			g.put("salePrice", ApiBuy.money(new BigDecimal(c.param("publicPrice"))));
			g.put("fruitGoodsPrice", new JSONArray());
			g.put("groundType", "1");
			g.put("verifyStatus", "1");
			g.put("shelvesBj", "1");
			g.put("salesVolume", "0");
			g.put("clickCount", "0");
			JSONObject pic = new JSONObject(true);
			for (String k : new String[] {"bigFileId", "midFileId", "smallFileId"}) {
				pic.put(k, p.getString("setMealpic"));
			}
			g.put("fruitGoodsPic", new JSONArray(Collections.singletonList(pic)));
			g.put("freightType", "2");
			g.put("freightId", "");
			g.put("publishDate", today);
			db.insert("goods", g);
			c.msg = "1";
			return "";
		});

		// ---- J59 articles
		s.route("dietician/dieticianNews", c -> {
			JSONArray rows = new JSONArray();
			for (JSONObject a : db.where("articles", "dieticianId", c.param("id"))) {
				JSONObject row = new JSONObject(true);
				for (String k : new String[] {"id", "title", "author", "publishedDate", "clickCount", "replyCount"}) {
					row.put(k, a.getString(k));
				}
				rows.add(0, row);
			}
			return Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", 10));
		});
		s.route("dietician/saveSetmealNews", c -> {
			JSONObject d = dietitian(c);
			JSONObject a = new JSONObject(true);
			a.put("dieticianId", d.getString("id"));
			a.put("title", c.need("title", "请输入文章标题"));
			a.put("content", c.need("news_content", "请输入文章内容"));
			a.put("author", text(d, "zsUserName"));
			a.put("publishedDate", ApiBuy.now().split(" ")[0]);
			a.put("clickCount", "0");
			a.put("replyCount", "0");
			// the app links its pictures under the file host's preview path
			Matcher m = Pattern.compile("file/image/preview/([0-9a-zA-Z]+)").matcher(a.getString("content"));
			while (m.find()) {
				if (db.files.get(m.group(1)) == null) {
					throw new Fail("图片不存在，请重新上传");
				}
				db.files.put(m.group(), db.files.get(m.group(1)));
			}
			db.insert("articles", a);
			c.msg = "发布成功";
			return "";
		});
		s.route("fruitJsp/dieticianNewsDetail", c -> {
			JSONObject a = db.byId("articles", c.param("id"));
			if (a == null) {
				return page("文章", "<p>文章不存在</p>");
			}
			a.put("clickCount", String.valueOf(Integer.parseInt(a.getString("clickCount")) + 1));
			return page(a.getString("title"), "<p>" + a.getString("author") + " " + a.getString("publishedDate") + "</p>"
					+ a.getString("content"));
		});

		// ---- J60 set meals and their pickers
		s.route("fruitEffect/display", c -> db.table("fruitEffects"));
		s.route("solarTerm/solarTermList", c -> db.table("solarTerms"));
		s.route("dietician/queryByCode", c -> c.param("code").isEmpty() ? db.table("foods")
				: new JSONArray(new ArrayList<Object>(db.where("foods", "provinceCode", c.param("code")))));
		s.route("dietician/fruitSetMeal", c -> {
			JSONArray rows = new JSONArray();
			for (JSONObject m : db.where("setmeals", "dieticianId", c.param("id"))) {
				JSONObject row = new JSONObject(true);
				row.put("id", m.getString("id"));
				row.put("setmealName", m.getString("setmealName"));
				row.put("pic", text(m, "pic"));
				rows.add(0, row);
			}
			return rows;
		});
		s.route("dietician/saveSetmeal", c -> {
			JSONObject d = dietitian(c);
			JSONObject m = new JSONObject(true);
			m.put("dieticianId", d.getString("id"));
			m.put("setmealName", c.need("setmealName", "请输入套餐名称"));
			List<String> foods = new ArrayList<>();
			for (String id : c.need("foodIds", "请选择美食").split(",")) {
				JSONObject food = db.byId("foods", id.trim());
				if (food == null) {
					throw new Fail("美食不存在");
				}
				foods.add(food.getString("foodName"));
			}
			if (!c.param("price").matches("\\d+(\\.\\d{1,2})?")) {
				throw new Fail("价格格式不正确");
			}
			m.put("price", c.param("price"));
			m.put("description", c.param("description"));
			m.put("foodIds", c.param("foodIds"));
			m.put("foods", String.join(",", foods));
			m.put("effectIds", c.param("effectIds"));
			m.put("solartermIds", c.param("solartermIds"));
			m.put("divisionCodes", c.param("divisionCodes"));
			m.put("pic", "");
			m.put("addDate", ApiBuy.now());
			db.insert("setmeals", m);
			return "";
		});
	}

	static final String[] SEND_DATES = {"一天内", "一到三天", "三到五天", "五到七天", "七天以上"};

	/** The user's shop of this type ("1" farmer, "2" DIY, "3" retailer; null = any), or a Fail. */
	private static JSONObject shop(Store db, Call c, String type) {
		for (JSONObject shop : db.where("shops", "userId", c.user().getString("id"))) {
			if (type == null || type.equals(shop.getString("type"))) {
				return shop;
			}
		}
		throw new Fail("您还没有店铺");
	}

	/** The dietitian block of the token's user, or a Fail. */
	private static JSONObject dietitian(Call c) {
		JSONObject user = c.user();
		JSONObject d = user.getJSONObject("dieticianInfoDTO");
		if (d == null || !"1".equals(user.getJSONObject("userInfoDTO").getString("dieticianVerifyId"))) {
			throw new Fail("您还不是营养师");
		}
		return d;
	}

	/** The order shopSn of one of the user's shops. */
	private static JSONObject sellerOrder(Store db, Call c) {
		JSONObject o = db.byId("orders", c.need("shopSn", "订单编号数据异常"));
		if (o != null) {
			for (JSONObject shop : db.where("shops", "userId", c.user().getString("id"))) {
				if (shop.getString("id").equals(o.getString("shopId"))) {
					return o;
				}
			}
		}
		throw new Fail("订单不存在");
	}

	private static List<JSONObject> shopOrders(Store db, JSONObject shop) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : db.where("orders", "shopId", shop.getString("id"))) {
			if (!"1".equals(o.getString("sellerDeleted"))) {
				out.add(o);
			}
		}
		return out;
	}

	private static int count(List<JSONObject> orders, String state) {
		int n = 0;
		for (JSONObject o : orders) {
			n += state.equals(o.getString("orderState")) ? 1 : 0;
		}
		return n;
	}

	/** Ids of the orders already in a settlement bill of this balanceType ("1" shop, "2" dietitian). */
	private static List<String> settled(Store db, String type) {
		List<String> ids = new ArrayList<>();
		for (JSONObject b : db.where("balances", "balanceType", type)) {
			Collections.addAll(ids, b.getString("orderIds").split(","));
		}
		return ids;
	}

	/** The shop's finished (received) orders in no bill yet: what can be withdrawn. */
	private static List<JSONObject> unsettled(Store db, JSONObject shop) {
		List<String> settled = settled(db, "1");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : db.where("orders", "shopId", shop.getString("id"))) {
			if ("4".equals(o.getString("orderState")) && !settled.contains(o.getString("id"))) {
				out.add(o);
			}
		}
		return out;
	}

	private static BigDecimal sum(List<JSONObject> orders) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject o : orders) {
			sum = sum.add(o.getBigDecimal("sumPrice"));
		}
		return sum;
	}

	/** The dietitian's unsettled commissions: one row per received goods line of one of their set meals. */
	private static List<JSONObject> commissions(Store db, String dietitianId) {
		List<String> settled = settled(db, "2");
		List<JSONObject> rows = new ArrayList<>();
		for (Object x : db.table("orders")) {
			JSONObject o = (JSONObject) x;
			for (int i = 0; "4".equals(o.getString("orderState")) && !settled.contains(o.getString("id"))
					&& i < o.getJSONArray("goodsList").size(); i++) {
				JSONObject item = o.getJSONArray("goodsList").getJSONObject(i);
				JSONObject meal = db.byId("setmeals", item.getString("setmeal"));
				if (meal != null && dietitianId.equals(meal.getString("dieticianId"))) {
					JSONObject row = new JSONObject(true);
					row.put("functionType", names(db, "fruitEffects", meal.getString("effectIds"), "effectName"));
					row.put("foodType", meal.getString("foods"));
					row.put("percentage", ApiBuy.money(new BigDecimal(item.getString("salePrice"))
							.multiply(new BigDecimal(item.getString("num"))).multiply(COMMISSION)));
					row.put("receiverDate", text(o, "addOrderDate"));
					row.put("addUserId", o.getString("userId"));
					row.put("orderSn", o.getString("id"));
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private static String names(Store db, String table, String ids, String field) {
		List<String> out = new ArrayList<>();
		for (String id : String.valueOf(ids).split(",")) {
			JSONObject row = db.byId(table, id.trim());
			if (row != null) {
				out.add(row.getString(field));
			}
		}
		return String.join(",", out);
	}

	/** A bill row of ACCOUNT_ORDER_LIST / ACCOUNT_FINISH_ORDER_LIST with its bank card. */
	private static JSONObject bill(Store db, JSONObject b) {
		JSONObject card = db.byId("bankCards", b.getString("bankCardId"));
		JSONObject row = new JSONObject(true);
		for (String k : new String[] {"id", "startDate", "endDate", "orderMoney", "status", "confirmDate", "shopName"}) {
			row.put(k, text(b, k));
		}
		for (String k : new String[] {"cardNo", "phone", "bankName", "bankBranch"}) {
			row.put(k, card == null ? "" : text(card, k));
		}
		row.put("realName", text(db.byId("users", b.getString("userId")).getJSONObject("tokenInfo"), "userName"));
		return row;
	}

	/** The user's shops' buyer comments on an order without a seller reply, oldest first. */
	private static List<JSONObject> unreplied(Store db, JSONObject user) {
		List<String> shops = new ArrayList<>();
		for (JSONObject shop : db.where("shops", "userId", user.getString("id"))) {
			shops.add(shop.getString("id"));
		}
		List<JSONObject> out = new ArrayList<>();
		for (Object x : db.table("evaluations")) {
			JSONObject r = (JSONObject) x;
			String shop = r.getString("shopId") != null ? r.getString("shopId") : r.getString("sellerId");
			if (shops.contains(shop) && !orderOf(r).isEmpty() && db.find("sellerRates", "rateId", r.getString("id")) == null) {
				out.add(r);
			}
		}
		return out;
	}

	/** The order a comment belongs to (Buy writes shopSn, older rows shopOrderInfoId). */
	private static String orderOf(JSONObject rate) {
		return rate.getString("shopSn") != null ? rate.getString("shopSn") : text(rate, "shopOrderInfoId");
	}

	private static int level(String v, int def) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String buyerName(Store db, JSONObject o) {
		JSONObject buyer = o == null ? null : db.byId("users", o.getString("userId"));
		return buyer == null ? "" : text(buyer.getJSONObject("tokenInfo"), "userName");
	}

	private static String text(JSONObject row, String key) {
		String v = row == null ? null : row.getString(key);
		return v == null ? "" : v;
	}

	private static JSONObject ownFreight(Store db, Call c) {
		JSONObject f = db.byId("freights", c.param("freightId"));
		if (f == null || !c.user().getString("id").equals(f.getString("userId"))) {
			throw new Fail("运费模板不存在");
		}
		return f;
	}

	private static Raw page(String title, String body) {
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
		return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
	}

	/** The amount in Chinese capitals, e.g. 120.50 -> 壹佰贰拾元伍角. */
	static String chinese(BigDecimal amount) {
		String[] digits = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
		String[] units = {"", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿"};
		long fen = amount.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValue();
		long yuan = fen / 100;
		StringBuilder out = new StringBuilder();
		String y = String.valueOf(yuan);
		for (int i = 0; i < y.length(); i++) {
			int d = y.charAt(i) - '0';
			int pos = y.length() - 1 - i;
			if (d != 0) {
				out.append(digits[d]).append(units[pos]);
			} else if (pos == 4 || pos == 8) {
				out.append(units[pos]);
			} else if (i + 1 < y.length() && y.charAt(i + 1) != '0') {
				out.append(digits[0]);
			}
		}
		out.append(yuan == 0 ? "零元" : "元");
		long jiao = fen / 10 % 10;
		long f = fen % 10;
		if (jiao == 0 && f == 0) {
			return out.append("整").toString();
		}
		out.append(jiao == 0 ? "零" : digits[(int) jiao] + "角");
		return f == 0 ? out.toString() : out.append(digits[(int) f]).append("分").toString();
	}
}
