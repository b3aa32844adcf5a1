package freshfruit.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import freshfruit.server.FruitServer.Call;
import freshfruit.server.FruitServer.Fail;

/**
 * Endpoints of the Buy jobs (shared/api): cart, pre-order and freight, orders and their states,
 * payment, refund, reviews, address book. Own tables (all values strings):
 * - cart: id (= cartId), userId, goodsId, num.
 * - orders: one row per shop order; id (= shopSn), userId, shopId, shopName, type ("1" mail, "2" DIY
 *   pickup/delivery), orderState ("1" unpaid, "2" paid, "3" sent, "4" received, "5" refunding,
 *   "6" refunded, "7" cancelled), goodsList [{id (goodsId), picPath, title, unitName, salePrice, num,
 *   setmeal, isRate ("" / "false" rateable after receipt / "true" rated)}], goodsPrice, sendPrice
 *   (freight), sumPrice (goods + freight), freightSubId, freightSubName, message, receiverName,
 *   receiverPhone, receiveAddress, createDate, payDate, addOrderDate (time of the latest state
 *   change), payType ("1" Alipay, "2" WeChat), paySn (payment waiting for NOTIFY_SUCCESS),
 *   advance ("1" presale), duePrice (presale deposit), advanceType ("1" balance paid),
 *   advancesEndDate, balanceEndDate, expressNo, expressName, deliveryName, deliveryPhone,
 *   deliveryImg, refundReason, userDeleted / sellerDeleted ("1" hidden from that side's lists).
 * - addresses: id, userId, divisionCode, addressName (region names), address, postCode, receiveName,
 *   mobilePhone, isDefault ("1"/"0").
 * Payment: an order asks the gateway for out_trade_no = paySn; the gateway's notification
 * NOTIFY_SUCCESS (out_trade_no) marks it paid (deposit or full price: 1 -> 2; balance: advanceType 1).
 * A presale deposit is DEPOSIT_RATE of the goods price; freight is the goods' courier fee, once per
 * shop order (see freights). Reviews go into Browse's "evaluations" with its field names.
 * Other groups changing an order's state use ApiBuy.state(order, state) (it stamps addOrderDate).
 */
class ApiBuy {
	/** Share of a presale price paid as deposit. */
	static final BigDecimal DEPOSIT_RATE = new BigDecimal("0.3");

	static void register(FruitServer s) {
		Store db = s.store;

		// ---- cart
		s.route("fruitCart/fruitCartInfo", c -> {
			JSONObject user = c.user();
			Map<String, JSONArray> byShop = new LinkedHashMap<>();
			for (JSONObject line : db.where("cart", "userId", user.getString("id"))) {
				JSONObject g = db.byId("goods", line.getString("goodsId"));
				if (g == null) {
					continue; // removed by its seller
				}
				JSONObject row = new JSONObject(true);
				row.put("id", g.getString("id"));
				row.put("cartId", line.getString("id"));
				row.put("picPath", pic(g));
				row.put("title", g.getString("title"));
				row.put("unitName", g.getString("unitName"));
				row.put("salePrice", unitPrice(g, line.getIntValue("num")).toPlainString());
				row.put("stock", g.getString("stock"));
				row.put("num", line.getString("num"));
				byShop.computeIfAbsent(shopId(g), k -> new JSONArray()).add(row);
			}
			JSONArray shops = new JSONArray();
			for (Map.Entry<String, JSONArray> e : byShop.entrySet()) {
				JSONObject shop = new JSONObject(true);
				shop.put("shopId", e.getKey());
				shop.put("shopName", shopName(db, e.getKey()));
				shop.put("goods", e.getValue());
				shops.add(shop);
			}
			JSONObject obj = new JSONObject();
			obj.put("shops", shops);
			return obj;
		});
		s.route("fruitCart/fruitCartAppend", c -> {
			JSONObject user = c.user();
			JSONObject g = goods(db, c.param("id"));
			int num = positive(c.param("number"));
			if (!ApiBrowse.onSale(g) || !"1".equals(g.getString("groundType"))) {
				throw new Fail("该商品不能加入购物车");
			}
			JSONObject line = cartLine(db, user, "goodsId", g.getString("id"));
			int total = num + (line == null ? 0 : line.getIntValue("num"));
			if (total > g.getIntValue("stock")) {
				throw new Fail("库存不足");
			}
			if (line == null) {
				line = new JSONObject(true);
				line.put("userId", user.getString("id"));
				line.put("goodsId", g.getString("id"));
				db.insert("cart", line);
			}
			line.put("num", String.valueOf(total));
			return "";
		});
		s.route("fruitCart/cartGoodsNum", c -> {
			JSONObject obj = new JSONObject();
			obj.put("cartNum", String.valueOf(db.where("cart", "userId", c.user().getString("id")).size()));
			return obj;
		});
		s.route("booking/update_fruit_number", c -> {
			JSONObject line = cartLine(db, c.user(), "id", c.param("id"));
			if (line == null) {
				throw new Fail("购物车中没有该商品");
			}
			// clamped to the stock
			int num = Math.min(positive(c.param("number")), goods(db, line.getString("goodsId")).getIntValue("stock"));
			line.put("num", String.valueOf(Math.max(num, 1)));
			return line.getString("num");
		});
		s.route("fruitCart/goodsCartDelete", c -> {
			JSONObject user = c.user();
			for (String id : c.param("ids").split(",")) {
				JSONObject line = cartLine(db, user, "id", id.trim());
				if (line != null) {
					db.table("cart").remove(line);
				}
			}
			return "";
		});

		// ---- checkout: per shop, then per freight group (buyer-paid goods of one courier, or seller-paid)
		s.route("customerOrder/userSettlement", c -> {
			JSONObject user = c.user();
			Map<String, Map<String, List<JSONObject>>> shops = new LinkedHashMap<>();
			for (String id : c.need("carIds", "请选择商品").split(",")) {
				JSONObject line = cartLine(db, user, "id", id.trim());
				if (line != null) {
					JSONObject g = goods(db, line.getString("goodsId"));
					shops.computeIfAbsent(shopId(g), k -> new LinkedHashMap<>())
							.computeIfAbsent(freightGroup(g), k -> new ArrayList<>()).add(line);
				}
			}
			if (shops.isEmpty()) {
				throw new Fail("购物车中没有这些商品");
			}
			JSONArray obj = new JSONArray();
			for (Map.Entry<String, Map<String, List<JSONObject>>> shop : shops.entrySet()) {
				JSONArray groups = new JSONArray();
				for (List<JSONObject> lines : shop.getValue().values()) {
					groups.add(preOrderGroup(db, shop.getKey(), lines));
				}
				obj.add(groups);
			}
			return obj;
		});
		s.route("fruitCart/buyNow", c -> {
			c.user();
			JSONObject g = goods(db, c.param("goodsId"));
			int num = positive(c.param("num"));
			checkBuyNow(g, num);
			BigDecimal total = unitPrice(g, num).multiply(BigDecimal.valueOf(num));
			JSONObject shop = new JSONObject(true);
			shop.put("shopId", shopId(g));
			shop.put("shopName", shopName(db, shopId(g)));
			shop.put("freightType", freightType(g));
			shop.put("sumPrice", money(total));
			shop.put("duePrice", money(isPresale(g) ? deposit(total) : total));
			shop.put("advancesEndDate", str(g, "advancesEndDate"));
			shop.put("balanceEndDate", str(g, "balanceEndDate"));
			JSONObject d = new JSONObject(true);
			d.put("goodsId", g.getString("id"));
			d.put("price", money(unitPrice(g, num)));
			d.put("num", String.valueOf(num));
			d.put("cartId", "");
			d.put("smallPicId", pic(g));
			d.put("title", g.getString("title"));
			d.put("unitName", g.getString("unitName"));
			shop.put("details", new JSONArray(Collections.singletonList(d)));
			JSONArray freights = new JSONArray();
			for (JSONObject f : freights(db, g)) {
				f.put("price", f.remove("addPrice"));
				freights.add(f);
			}
			shop.put("freights", freights);
			return new JSONArray(Collections.singletonList(shop));
		});
		// goodsSelected: [{shopId, buyerMessage, freightSubId, freightSubName, cartIds}]
		s.route("fruitCart/customerOrder", c -> {
			JSONObject user = c.user();
			JSONObject address = address(db, user, c.param("addressId"));
			JSONArray selected = selected(c);
			List<JSONObject> orders = new ArrayList<>();
			List<JSONObject> used = new ArrayList<>();
			for (int i = 0; i < selected.size(); i++) {
				JSONObject sel = selected.getJSONObject(i);
				List<JSONObject> lines = new ArrayList<>();
				for (String id : String.valueOf(sel.getString("cartIds")).split(",")) {
					JSONObject line = cartLine(db, user, "id", id.trim());
					if (line != null) {
						lines.add(line);
					}
				}
				if (lines.isEmpty()) {
					throw new Fail("购物车中没有这些商品");
				}
				List<JSONObject> goods = new ArrayList<>();
				List<Integer> nums = new ArrayList<>();
				for (JSONObject line : lines) {
					goods.add(goods(db, line.getString("goodsId")));
					nums.add(line.getIntValue("num"));
				}
				orders.add(newOrder(db, user, address, goods, nums, sel.getString("freightSubId"), sel.getString("buyerMessage")));
				used.addAll(lines);
			}
			db.table("cart").removeAll(used);
			return pay(db, c, orders, false);
		});
		// goodsSelected: [{shopId, buyerMessage, freightId, freightType, goods:[{goodsId, num}]}]
		s.route("fruitCart/confirmPreDeal", c -> {
			JSONObject user = c.user();
			JSONObject address = address(db, user, c.param("addressId"));
			JSONArray selected = selected(c);
			List<JSONObject> orders = new ArrayList<>();
			for (int i = 0; i < selected.size(); i++) {
				JSONObject sel = selected.getJSONObject(i);
				JSONArray items = sel.getJSONArray("goods");
				List<JSONObject> goods = new ArrayList<>();
				List<Integer> nums = new ArrayList<>();
				for (int k = 0; items != null && k < items.size(); k++) {
					JSONObject g = goods(db, items.getJSONObject(k).getString("goodsId"));
					int num = positive(items.getJSONObject(k).getString("num"));
					checkBuyNow(g, num);
					goods.add(g);
					nums.add(num);
				}
				if (goods.isEmpty()) {
					throw new Fail("请选择商品");
				}
				orders.add(newOrder(db, user, address, goods, nums, sel.getString("freightId"), sel.getString("buyerMessage")));
			}
			return pay(db, c, orders, false);
		});

		// ---- payment
		s.route("customerOrder/continuPay", c -> {
			JSONObject order = myOrder(db, c);
			if (!"1".equals(order.getString("orderState"))) {
				throw new Fail("订单不是待付款状态");
			}
			if ("1".equals(order.getString("advance")) && !open(order.getString("advancesEndDate"))) {
				throw new Fail("预付款支付时间已结束");
			}
			return pay(db, c, Collections.singletonList(order), false);
		});
		s.route("customerOrder/pay_balance", c -> {
			JSONObject order = myOrder(db, c);
			if (!"2".equals(order.getString("orderState")) || !"1".equals(order.getString("advance"))
					|| "1".equals(order.getString("advanceType"))) {
				throw new Fail("该订单没有待付的尾款");
			}
			if (!open(order.getString("balanceEndDate"))) {
				throw new Fail("尾款支付时间已结束");
			}
			return pay(db, c, Collections.singletonList(order), true);
		});
		// the payment gateway's notification: out_trade_no = the paySn given in payInfo / prepayId
		s.route("customerOrder/updatePayState", c -> {
			List<JSONObject> orders = db.where("orders", "paySn", c.need("out_trade_no", "缺少支付单号"));
			if (orders.isEmpty()) {
				throw new Fail("没有该支付单");
			}
			for (JSONObject o : orders) {
				o.remove("paySn");
				if ("1".equals(o.getString("orderState"))) {
					o.put("payDate", now());
					state(o, "2");
				} else if ("2".equals(o.getString("orderState"))) {
					o.put("advanceType", "1");
				}
			}
			return "";
		});

		// ---- orders
		s.route("customerOrder/getOrderList", c -> {
			String userId = c.user().getString("id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : db.where("orders", "userId", userId)) {
				if (!"1".equals(o.getString("userDeleted"))) {
					rows.add(o);
				}
			}
			return orderList(rows, c);
		});
		registerSellerList(s, db, "farmerOrder/getFammerPayOrderList", "farmerInfoDTO", "farmerId");
		registerSellerList(s, db, "retailerOrder/getPayOrderList", "retailerInfoDTO", "retailerId");
		registerSellerList(s, db, "diyOrder/getDiyOrderList", "diyInfoDTO", "diyId");
		s.route("customerOrder/getOrderDetail", c -> {
			JSONObject user = c.user();
			JSONObject o = db.byId("orders", c.need("shopSn", "缺少订单号"));
			if (o == null || !(isBuyer(user, o) || isSeller(user, o))) {
				throw new Fail("订单不存在");
			}
			JSONObject obj = (JSONObject) o.clone();
			obj.put("shopSn", o.getString("id"));
			obj.put("preFeeIsFinish", open(o.getString("advancesEndDate")) ? "1" : "0");
			obj.put("lastFeeIsFinish", open(o.getString("balanceEndDate")) ? "1" : "0");
			return obj;
		});
		s.route("customerOrder/getOrderNum", c -> {
			int[] n = new int[8];
			int notRate = 0;
			for (JSONObject o : db.where("orders", "userId", c.user().getString("id"))) {
				if (!"1".equals(o.getString("userDeleted"))) {
					n[o.getIntValue("orderState")]++;
					notRate += unrated(o).size();
				}
			}
			JSONObject obj = new JSONObject(true);
			obj.put("notPay", n[1]);
			obj.put("notSendNum", n[2]);
			obj.put("notReceiveNum", n[3]);
			obj.put("refundingOrderNum", n[5]);
			obj.put("notRate", notRate);
			return obj;
		});
		s.route("fruitShopOrder/cancelOrder", c -> {
			JSONObject o = myOrder(db, c);
			move(o, "1", "7");
			for (int i = 0; i < o.getJSONArray("goodsList").size(); i++) {
				JSONObject item = o.getJSONArray("goodsList").getJSONObject(i);
				JSONObject g = db.byId("goods", item.getString("id"));
				if (g != null) {
					g.put("stock", String.valueOf(g.getIntValue("stock") + item.getIntValue("num")));
				}
			}
			return "";
		});
		s.route("fruitShopOrder/comfireOrder", c -> {
			JSONObject o = myOrder(db, c);
			move(o, "3", "4");
			for (int i = 0; i < o.getJSONArray("goodsList").size(); i++) {
				o.getJSONArray("goodsList").getJSONObject(i).put("isRate", "false");
			}
			return "";
		});
		FruitServer.Endpoint refund = c -> {
			JSONObject o = myOrder(db, c);
			move(o, "2", "5");
			o.put("refundReason", c.param("remark"));
			return "";
		};
		s.route("fruitShopOrder/refundOrder", refund);
		s.route("customerOrder/applyBackOrder", c -> {
			c.need("remark", "请填写退款原因");
			return refund.call(c);
		});
		// buyers delete finished orders from their list; sellers (FARMER/DIY/RETAILER_DELETE_ORDER) from theirs
		s.route("fruitShopOrder/deleteOrder", c -> {
			JSONObject user = c.user();
			JSONObject o = db.byId("orders", c.need("shopSn", "缺少订单号"));
			if (o == null || !(isBuyer(user, o) || isSeller(user, o))) {
				throw new Fail("订单不存在");
			}
			if (!"467".contains(o.getString("orderState"))) {
				throw new Fail("该订单不能删除");
			}
			o.put(isBuyer(user, o) ? "userDeleted" : "sellerDeleted", "1");
			return "";
		});

		// ---- reviews
		s.route("customerRate/customerRateList", c -> {
			JSONArray rows = new JSONArray();
			for (JSONObject o : db.where("orders", "userId", c.user().getString("id"))) {
				if (!"1".equals(o.getString("userDeleted"))) {
					for (JSONObject item : unrated(o)) {
						JSONObject row = new JSONObject(true);
						row.put("id", o.getString("id") + "-" + item.getString("id"));
						row.put("picpath", item.getString("picPath"));
						row.put("shopSn", o.getString("id"));
						row.put("goodsId", item.getString("id"));
						row.put("goodsName", item.getString("title"));
						rows.add(row);
					}
				}
			}
			return Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", 20));
		});
		s.route("customerRate/cusutomerPubRate/", c -> {
			JSONObject user = c.user();
			JSONObject o = db.byId("orders", c.need("orderInfoId", "缺少订单号"));
			JSONObject item = null;
			for (JSONObject i : o == null || !isBuyer(user, o) ? new ArrayList<JSONObject>() : unrated(o)) {
				if (i.getString("id").equals(c.param("goodsId"))) {
					item = i;
				}
			}
			if (item == null) {
				throw new Fail("该商品不能评价");
			}
			String content = c.need("rateContent", "请填写评价内容");
			JSONObject rate = new JSONObject(true);
			rate.put("goodsId", item.getString("id"));
			rate.put("sellerId", o.getString("shopId"));
			rate.put("buyerId", user.getString("id"));
			rate.put("shopOrderInfoId", o.getString("id"));
			rate.put("rateLevel", c.param("reteLevel"));
			rate.put("fresh", c.param("fresh"));
			rate.put("enough", c.param("enough"));
			rate.put("goodsDes", c.param("goodsDes"));
			rate.put("attitude", c.param("attitude"));
			rate.put("logistics", c.param("logistics"));
			rate.put("showPicIds", c.param("showPicIds"));
			rate.put("rateContent", content);
			rate.put("appendTime", String.valueOf(System.currentTimeMillis()));
			db.insert("evaluations", rate);
			item.put("isRate", "true");
			c.msg = "评价成功";
			return "";
		});

		// ---- address book
		s.route("buyerAddress/display", c -> {
			JSONArray rows = new JSONArray();
			for (JSONObject a : db.where("addresses", "userId", c.user().getString("id"))) {
				rows.add(addressOut(a));
			}
			return rows;
		});
		s.route("buyerAddress/getDefault", c -> {
			for (JSONObject a : db.where("addresses", "userId", c.user().getString("id"))) {
				if ("1".equals(a.getString("isDefault"))) {
					return addressOut(a);
				}
			}
			return null;
		});
		s.route("buyerAddress/insert", c -> {
			JSONObject user = c.user();
			JSONObject a = new JSONObject(true);
			a.put("userId", user.getString("id"));
			saveAddress(db, c, a);
			db.insert("addresses", a);
			c.msg = "添加成功";
			return "";
		});
		s.route("buyerAddress/update", c -> {
			saveAddress(db, c, address(db, c.user(), c.param("id")));
			c.msg = "修改成功";
			return "";
		});
		s.route("buyerAddress/delete", c -> {
			db.table("addresses").remove(address(db, c.user(), c.param("id")));
			return "";
		});
	}

	// ---------------------------------------------------------------- orders

	private static void registerSellerList(FruitServer s, Store db, String path, String dto, String idKey) {
		s.route(path, c -> {
			JSONObject info = c.user().getJSONObject(dto);
			String shopId = info == null ? null : info.getString(idKey);
			if (shopId == null) {
				throw new Fail("您还没有店铺");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : db.where("orders", "shopId", shopId)) {
				if (!"7".equals(o.getString("orderState")) && !"1".equals(o.getString("sellerDeleted"))) {
					rows.add(o);
				}
			}
			return orderList(rows, c);
		});
	}

	/** One page of OrderList rows, newest first, filtered by orderState (8 = all). */
	private static JSONArray orderList(List<JSONObject> orders, Call c) {
		String state = c.param("orderState");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			if ("8".equals(state) || state.isEmpty() || state.equals(o.getString("orderState"))) {
				JSONObject row = new JSONObject(true);
				row.put("shopSn", o.getString("id"));
				row.put("shopOrderState", o.getString("orderState"));
				row.put("type", o.getString("type"));
				row.put("sumPrice", o.getString("sumPrice"));
				JSONArray goods = new JSONArray();
				for (int k = 0; k < o.getJSONArray("goodsList").size(); k++) {
					JSONObject item = o.getJSONArray("goodsList").getJSONObject(k);
					JSONObject g = new JSONObject(true);
					g.put("id", item.getString("id"));
					g.put("picPath", item.getString("picPath"));
					g.put("title", item.getString("title"));
					goods.add(g);
				}
				row.put("goodsList", goods);
				rows.add(row);
			}
		}
		return Store.page(rows, c.intParam("pageNo", 1), c.intParam("pageSize", 5));
	}

	/** A shop order of goods (all of one shop) with the chosen freight; takes the stock. */
	private static JSONObject newOrder(Store db, JSONObject user, JSONObject address, List<JSONObject> goods,
			List<Integer> nums, String freightSubId, String message) {
		JSONObject first = goods.get(0);
		JSONArray list = new JSONArray();
		BigDecimal goodsPrice = BigDecimal.ZERO;
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.get(i);
			int num = nums.get(i);
			if (!shopId(g).equals(shopId(first))) {
				throw new Fail("一个订单只能包含一个店铺的商品");
			}
			if (!ApiBrowse.onSale(g)) {
				throw new Fail(g.getString("title") + "已下架");
			}
			if (num > g.getIntValue("stock")) {
				throw new Fail(g.getString("title") + "库存不足");
			}
			JSONObject item = new JSONObject(true);
			item.put("id", g.getString("id"));
			item.put("picPath", pic(g));
			item.put("title", g.getString("title"));
			item.put("unitName", g.getString("unitName"));
			item.put("salePrice", money(unitPrice(g, num)));
			item.put("num", String.valueOf(num));
			item.put("setmeal", str(g, "setmeal"));
			item.put("isRate", "");
			list.add(item);
			goodsPrice = goodsPrice.add(unitPrice(g, num).multiply(BigDecimal.valueOf(num)));
		}
		JSONObject freight = null;
		if ("1".equals(freightType(first))) {
			for (JSONObject f : freights(db, first)) {
				freight = f.getString("id").equals(freightSubId) ? f : freight;
			}
			if (freight == null) {
				throw new Fail("请选择运费方式");
			}
		}
		for (int i = 0; i < goods.size(); i++) {
			goods.get(i).put("stock", String.valueOf(goods.get(i).getIntValue("stock") - nums.get(i)));
		}
		BigDecimal sendPrice = freight == null ? BigDecimal.ZERO : freight.getBigDecimal("totalPrice");
		JSONObject shop = db.byId("shops", shopId(first));
		JSONObject o = new JSONObject(true);
		o.put("id", db.newId());
		o.put("userId", user.getString("id"));
		o.put("shopId", shopId(first));
		o.put("shopName", shopName(db, shopId(first)));
		o.put("type", shop != null && "2".equals(shop.getString("type")) ? "2" : "1");
		o.put("goodsList", list);
		o.put("goodsPrice", money(goodsPrice));
		o.put("sendPrice", money(sendPrice));
		o.put("sumPrice", money(goodsPrice.add(sendPrice)));
		o.put("freightSubId", freight == null ? "" : freight.getString("id"));
		o.put("freightSubName", freight == null ? "" : freight.getString("name"));
		o.put("message", message == null ? "" : message);
		o.put("receiverName", address.getString("receiveName"));
		o.put("receiverPhone", address.getString("mobilePhone"));
		o.put("receiveAddress", address.getString("addressName") + address.getString("address"));
		o.put("createDate", now());
		o.put("advance", isPresale(first) ? "1" : "0");
		o.put("duePrice", isPresale(first) ? money(deposit(goodsPrice)) : "0");
		o.put("advanceType", "0");
		o.put("advancesEndDate", isPresale(first) ? str(first, "advancesEndDate") : "");
		o.put("balanceEndDate", isPresale(first) ? str(first, "balanceEndDate") : "");
		for (String k : new String[] {"expressNo", "expressName", "deliveryName", "deliveryPhone", "deliveryImg"}) {
			o.put(k, "");
		}
		state(o, "1");
		db.insert("orders", o);
		return o;
	}

	/**
	 * A payment of the orders with a new paySn: the deposit of a presale order in state 1, its
	 * balance when balance is true, else the whole sum. Answers Alipay's payInfo or WeChat's prepay.
	 */
	private static JSONObject pay(Store db, Call c, List<JSONObject> orders, boolean balance) {
		String paySn = "P" + db.newId();
		BigDecimal amount = BigDecimal.ZERO;
		for (JSONObject o : orders) {
			BigDecimal sum = o.getBigDecimal("sumPrice");
			BigDecimal due = o.getBigDecimal("duePrice");
			amount = amount.add(!"1".equals(o.getString("advance")) ? sum : balance ? sum.subtract(due) : due);
			o.put("paySn", paySn);
			o.put("payType", c.param("type"));
		}
		JSONObject obj = new JSONObject(true);
		if ("2".equals(c.param("type"))) {
			obj.put("prepayId", paySn);
			obj.put("nonceStr", Long.toHexString(System.nanoTime()));
			obj.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			obj.put("sign", Integer.toHexString((paySn + amount).hashCode()));
		} else {
			obj.put("payInfo", "out_trade_no=\"" + paySn + "\"&subject=\"" + c.param("subject") + "\"&body=\""
					+ c.param("decription") + "\"&total_fee=\"" + money(amount) + "\"");
		}
		return obj;
	}

	private static JSONObject myOrder(Store db, Call c) {
		JSONObject user = c.user();
		JSONObject o = db.byId("orders", c.need("shopSn", "缺少订单号"));
		if (o == null || !isBuyer(user, o)) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	/** from -> to, refused in any other state. */
	private static void move(JSONObject o, String from, String to) {
		if (!from.equals(o.getString("orderState"))) {
			throw new Fail("订单状态已改变，不能执行此操作");
		}
		state(o, to);
	}

	static void state(JSONObject o, String state) {
		o.put("orderState", state);
		o.put("addOrderDate", now());
	}

	private static List<JSONObject> unrated(JSONObject o) {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < o.getJSONArray("goodsList").size(); i++) {
			if ("false".equals(o.getJSONArray("goodsList").getJSONObject(i).getString("isRate"))) {
				items.add(o.getJSONArray("goodsList").getJSONObject(i));
			}
		}
		return items;
	}

	private static boolean isBuyer(JSONObject user, JSONObject o) {
		return user.getString("id").equals(o.getString("userId"));
	}

	private static boolean isSeller(JSONObject user, JSONObject o) {
		String shop = o.getString("shopId");
		return shop.equals(dtoId(user, "farmerInfoDTO", "farmerId")) || shop.equals(dtoId(user, "diyInfoDTO", "diyId"))
				|| shop.equals(dtoId(user, "retailerInfoDTO", "retailerId"));
	}

	private static String dtoId(JSONObject user, String dto, String key) {
		return user.getJSONObject(dto) == null ? null : user.getJSONObject(dto).getString(key);
	}

	private static JSONArray selected(Call c) {
		try {
			JSONArray a = JSON.parseArray(c.need("goodsSelected", "请选择商品"));
			if (a != null && !a.isEmpty()) {
				return a;
			}
		} catch (RuntimeException e) {
			// answered below
		}
		throw new Fail("请选择商品");
	}

	// ---------------------------------------------------------------- goods, price and freight

	private static JSONObject goods(Store db, String id) {
		return ApiBrowse.goods(db, id);
	}

	private static void checkBuyNow(JSONObject g, int num) {
		if (!ApiBrowse.onSale(g)) {
			throw new Fail("商品已下架");
		}
		if (isPresale(g) ? !open(str(g, "advancesEndDate")) : !"2".equals(g.getString("groundType"))) {
			throw new Fail(isPresale(g) ? "预售已结束" : "该商品不能立即购买");
		}
		if (num > g.getIntValue("stock")) {
			throw new Fail("库存不足");
		}
	}

	private static boolean isPresale(JSONObject g) {
		return "0".equals(g.getString("groundType"));
	}

	private static String shopId(JSONObject g) {
		return g.getString("shopId");
	}

	private static String shopName(Store db, String shopId) {
		JSONObject shop = db.byId("shops", shopId);
		return shop == null ? "" : shop.getString("shopName");
	}

	private static String pic(JSONObject g) {
		return ApiBrowse.firstPic(g);
	}

	/** "1" buyer pays the freight, "2" the seller does. */
	private static String freightType(JSONObject g) {
		return "1".equals(g.getString("freightType")) ? "1" : "2";
	}

	private static String freightGroup(JSONObject g) {
		return "1".equals(freightType(g)) ? "1:" + str(g, "freightId") : "2";
	}

	/** The price per unit for num units (the tier holding num), as the goods page shows it. */
	static BigDecimal unitPrice(JSONObject g, int num) {
		return new BigDecimal(ApiBrowse.price(g, num));
	}

	/**
	 * The freight options as the goods page shows them: none when the seller pays, else the courier
	 * bound to the goods (Farmer's "couriers": id, shopId, name = 1 汽运 / 2 空运 / 3 物流, freightFee),
	 * whose freightFee is charged once per shop order whatever the quantity.
	 */
	static List<JSONObject> freights(Store db, JSONObject g) {
		List<JSONObject> out = new ArrayList<>();
		JSONObject courier = db.byId("couriers", str(g, "freightId"));
		if ("1".equals(freightType(g)) && courier != null) {
			BigDecimal fee = courier.getBigDecimal("freightFee");
			JSONObject f = new JSONObject(true);
			f.put("id", courier.getString("id"));
			f.put("freightId", courier.getString("id"));
			f.put("name", courier.getString("name"));
			f.put("startNum", 0);
			f.put("startPrice", fee);
			f.put("addNum", 0);
			f.put("addPrice", 0);
			f.put("starts", 1);
			f.put("totalPrice", fee);
			out.add(f);
		}
		return out;
	}

	/** A GET_PRE_ORDER_INFO group: the cart lines of one shop and freight group. */
	private static JSONObject preOrderGroup(Store db, String shopId, List<JSONObject> lines) {
		JSONArray details = new JSONArray();
		BigDecimal sum = BigDecimal.ZERO;
		JSONObject first = null;
		for (JSONObject line : lines) {
			JSONObject g = goods(db, line.getString("goodsId"));
			first = first == null ? g : first;
			int num = line.getIntValue("num");
			BigDecimal total = unitPrice(g, num).multiply(BigDecimal.valueOf(num));
			JSONObject d = new JSONObject(true);
			d.put("goodsId", g.getString("id"));
			d.put("cartId", line.getString("id"));
			d.put("smallPicId", pic(g));
			d.put("price", unitPrice(g, num));
			d.put("num", num);
			d.put("title", g.getString("title"));
			d.put("unitName", g.getString("unitName"));
			d.put("freightType", Integer.parseInt(freightType(g)));
			d.put("totalPrice", total);
			details.add(d);
			sum = sum.add(total);
		}
		JSONObject group = new JSONObject(true);
		group.put("shopId", shopId);
		group.put("shopName", shopName(db, shopId));
		group.put("sumPrice", sum);
		group.put("duePrice", sum);
		group.put("details", details);
		group.put("freights", freights(db, first));
		return group;
	}

	// ---------------------------------------------------------------- addresses

	private static JSONObject address(Store db, JSONObject user, String id) {
		JSONObject a = db.byId("addresses", id);
		if (a == null || !user.getString("id").equals(a.getString("userId"))) {
			throw new Fail("请选择收货地址");
		}
		return a;
	}

	/** Fills a from the INSERT/UPDATE_ADDRESS params; an empty divisionCode keeps the old region. */
	private static void saveAddress(Store db, Call c, JSONObject a) {
		String code = c.param("divisionCode");
		if (code.isEmpty() && a.getString("divisionCode") == null) {
			throw new Fail("请选择所在地区");
		}
		String phone = c.need("mobilePhone", "请填写手机号码");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("手机号码格式不正确");
		}
		if (!c.param("postCode").matches("\\d{6}")) {
			throw new Fail("邮政编码为6位数字");
		}
		if (!code.isEmpty()) {
			a.put("divisionCode", code);
			a.put("addressName", regionName(db, code));
		}
		a.put("address", c.need("address", "请填写详细地址"));
		a.put("postCode", c.param("postCode"));
		a.put("receiveName", c.need("receiveName", "请填写收货人"));
		a.put("mobilePhone", phone);
		List<JSONObject> mine = db.where("addresses", "userId", a.getString("userId"));
		// the first address becomes the default
		boolean isDefault = "1".equals(c.param("isDefault")) || mine.isEmpty();
		if (isDefault) {
			for (JSONObject other : mine) {
				other.put("isDefault", "0");
			}
		}
		a.put("isDefault", isDefault ? "1" : "0");
	}

	/** Names of the region code's levels (2, 4, 6, 9 digits) joined, from the provinces/cities tables. */
	private static String regionName(Store db, String code) {
		StringBuilder name = new StringBuilder();
		for (int len : new int[] {2, 4, 6, 9}) {
			if (code.length() >= len) {
				JSONObject row = db.find(len == 2 ? "provinces" : "cities", "code", code.substring(0, len));
				name.append(row == null ? "" : row.getString("name"));
			}
		}
		return name.toString();
	}

	private static JSONObject addressOut(JSONObject a) {
		JSONObject out = new JSONObject(true);
		out.put("id", a.getString("id"));
		out.put("addressName", a.getString("addressName"));
		out.put("address", a.getString("address"));
		out.put("receiveName", a.getString("receiveName"));
		out.put("mobilePhoned", a.getString("mobilePhone"));
		out.put("postCode", a.getString("postCode"));
		out.put("divisionCode", a.getString("divisionCode"));
		out.put("isDefault", a.getString("isDefault"));
		return out;
	}

	// ---------------------------------------------------------------- values

	private static JSONObject cartLine(Store db, JSONObject user, String field, String value) {
		for (JSONObject line : db.where("cart", field, value)) {
			if (user.getString("id").equals(line.getString("userId"))) {
				return line;
			}
		}
		return null;
	}

	private static int positive(String num) {
		try {
			int n = Integer.parseInt(num.trim());
			if (n > 0) {
				return n;
			}
		} catch (RuntimeException e) {
			// answered below
		}
		throw new Fail("购买数量不正确");
	}

	private static BigDecimal deposit(BigDecimal total) {
		return total.multiply(DEPOSIT_RATE).setScale(2, RoundingMode.HALF_UP);
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String str(JSONObject row, String key) {
		String v = row.getString(key);
		return v == null ? "" : v;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Whether a deadline ("Y-M-D H:m:s", unpadded allowed) is still ahead; no deadline = open. */
	static boolean open(String deadline) {
		if (deadline == null || deadline.trim().isEmpty()) {
			return true;
		}
		try {
			return new SimpleDateFormat("yyyy-M-d H:m:s").parse(deadline.trim().replace('/', '-')).after(new Date());
		} catch (java.text.ParseException e) {
			return true;
		}
	}
}
