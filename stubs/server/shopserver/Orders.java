// Replacement for the shop backend's MemberOrder and MemberComment endpoints and for the Unionpay billing service,
// not the real ones. Orders live in Store.orderList; only ShopServer.markPaid lets a payment through.
package shopserver;

import static shopserver.Store.err;
import static shopserver.Store.ok;
import static shopserver.Store.p;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Orders {
	/** Status codes the app sends and the texts it shows; 3 (订单完成) is listed only under "all". */
	static final Map<String, String> STATUS = Map.of("5", "待付款", "1", "送水中", "2", "待评价", "3", "订单完成");

	private final Store store;

	Orders(Store store) {
		this.store = store;
	}

	Object handle(String route, Map<String, String> p) throws JSONException {
		switch (route) {
		case "MemberOrder/deal": return deal(p);
		case "MemberOrder/dealInfo": return dealInfo(p);
		case "MemberOrder/dealMake": return dealMake(p);
		case "MemberOrder/orderWater": return orderWater(p);
		case "MemberOrder/makeDeal": return makeDeal(p);
		case "MemberOrder/couponList": return couponList(p);
		case "MemberOrder/selectBrandname": return selectBrandname(p);
		case "MemberComment/comment": return comment(p);
		case "MemberComment/makeComment": return makeComment(p);
		case "MemberComment/commentList": return commentList(p);
		default: return null;
		}
	}

	/** The order's items as the app reads them (water, station). */
	private JSONArray water(JSONObject order) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject w : Store.list(order.getJSONArray("water"))) {
			a.put(Store.pick(w, "item_id", "brand_name", "type_name", "standard_volume", "item_price", "num")
					.put("brand_logo", store.img(store.brand(w.optString("brand_id")).optString("brand_logo"))));
		}
		return a;
	}

	private String joinStatus(JSONObject order) {
		JSONObject s = Store.find(store.stations, "company_id", order.optString("company_id"));
		return s == null ? "0" : s.optString("join_status");
	}

	private JSONObject row(JSONObject o) throws JSONException {
		return Store.pick(o, "deal_id", "deal_orderid", "company_id", "company_title", "deal_price", "deal_custon", "deal_time")
				.put("deal_status", STATUS.get(o.optString("status")))
				.put("join_status", joinStatus(o))
				.put("water", water(o));
	}

	private static double number(String text, double otherwise) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The user's orders, newest first, by status code and by brand (condition 1) or price range (condition 2). */
	private JSONObject deal(Map<String, String> p) throws JSONException {
		JSONObject u = store.user(p, "user_id");
		String status = p(p, "deal_status"), condition = p(p, "condition"), brand = p(p, "brand_name_type");
		double from = number(p(p, "startprice"), Double.NEGATIVE_INFINITY), to = number(p(p, "endprice"), Double.POSITIVE_INFINITY);
		if (u == null) {
			return err("请先登录");
		} else if (!status.isEmpty() && !Set.of("5", "1", "2").contains(status)) {
			return err("订单状态有误");
		}
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.newestFirst(Store.all(store.orderList, "user_id", u.optString("user_id")), "deal_time")) {
			boolean brandOk = !"1".equals(condition) || brand.isEmpty()
					|| !Store.all(o.getJSONArray("water"), "brand_name", brand).isEmpty();
			double price = Double.parseDouble(o.optString("deal_price"));
			boolean priceOk = !"2".equals(condition) || (price >= from && price <= to);
			if ((status.isEmpty() || status.equals(o.optString("status"))) && brandOk && priceOk) {
				data.put(row(o));
			}
		}
		return ok("").put("data", data);
	}

	private JSONObject dealInfo(Map<String, String> p) throws JSONException {
		JSONObject o = Store.find(store.orderList, "deal_id", p(p, "deal_id"));
		if (o == null) {
			return err("订单不存在");
		}
		return ok("").put("data", Store.pick(o, "deal_consignee", "deal_phone", "deal_address", "deal_orderid", "deal_time",
				"company_id", "company_title", "deal_custon", "deal_price")
				.put("deal_status", STATUS.get(o.optString("status")))
				.put("station", water(o)));
	}

	/** Confirms receipt: 送水中 becomes 待评价. */
	private JSONObject dealMake(Map<String, String> p) throws JSONException {
		JSONObject o = Store.find(store.orderList, "deal_id", p(p, "deal_id"));
		if (o == null) {
			return err("订单不存在");
		} else if (!"1".equals(o.optString("status"))) {
			return err("该订单不在送水中");
		}
		o.put("status", "2");
		return ok("收水成功");
	}

	/** The order form: the user's default address (or the first one, or empty texts) and the item. */
	private JSONObject orderWater(Map<String, String> p) throws JSONException {
		JSONObject u = store.user(p, "user_id"), item = Store.find(store.items, "item_id", p(p, "item_id"));
		if (u == null) {
			return err("请先登录");
		} else if (item == null) {
			return err("该商品不存在");
		}
		List<JSONObject> mine = store.addressesOf(u.optString("user_id"));
		JSONObject address = new JSONObject().put("address_name", "").put("address_phone", "").put("address_detail", "");
		if (!mine.isEmpty()) {
			JSONObject a = mine.get(0);
			address = Store.pick(a, "address_name", "address_phone").put("address_detail", store.fullDetail(a));
		}
		return ok("").put("data", new JSONObject().put("address_info", address).put("water_info", store.itemView(item)));
	}

	/** A new order 待付款 from the JSON texts address_Info and info; the price is computed from the items. */
	private JSONObject makeDeal(Map<String, String> p) throws JSONException {
		JSONObject u = store.user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		JSONObject address, info;
		try {
			address = new JSONArray(p(p, "address_Info")).getJSONObject(0);
			info = new JSONArray(p(p, "info")).getJSONObject(0);
		} catch (JSONException e) {
			return err("订单信息有误");
		}
		if (address.optString("address_name").trim().isEmpty() || address.optString("address_phone").trim().isEmpty()
				|| address.optString("address_detail").trim().isEmpty()) {
			return err("收水信息不完整，还不能订水哦！");
		}
		JSONObject station = Store.find(store.stations, "company_id", info.optString("company_id"));
		if (station == null) {
			return err("水站不存在");
		}
		JSONArray cart = info.optJSONArray("cart");
		if (cart == null || cart.length() == 0) {
			return err("请选择要订的水");
		}
		JSONArray water = new JSONArray();
		double total = 0;
		for (JSONObject c : Store.list(cart)) {
			JSONObject item = Store.find(store.items, "item_id", c.optString("item_id"));
			if (item == null || !item.optString("company_id").equals(station.optString("company_id"))) {
				return err("该水站没有这种水");
			}
			int num;
			try {
				num = Integer.parseInt(c.optString("num"));
			} catch (NumberFormatException e) {
				num = 0;
			}
			if (num < 1) {
				return err("订水数量有误");
			}
			JSONObject view = store.itemView(item);
			total += Double.parseDouble(item.optString("item_price")) * num;
			water.put(Store.pick(view, "item_id", "brand_id", "brand_name", "type_name", "standard_volume", "item_price")
					.put("num", String.valueOf(num)));
		}
		String id = Store.nextId(store.orderList, "deal_id");
		String orderid = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", Integer.parseInt(id));
		store.orderList.put(new JSONObject().put("deal_id", id).put("deal_orderid", orderid)
				.put("user_id", u.optString("user_id")).put("company_id", station.optString("company_id"))
				.put("company_title", station.optString("company_title"))
				.put("deal_consignee", address.optString("address_name").trim())
				.put("deal_phone", address.optString("address_phone").trim())
				.put("deal_address", address.optString("address_detail").trim())
				.put("deal_price", Store.money(total)).put("deal_custon", "0").put("status", "5")
				.put("deal_time", Store.now()).put("water", water));
		return ok("下单成功").put("data", new JSONObject().put("deal_id", id).put("deal_orderid", orderid));
	}

	private JSONObject couponList(Map<String, String> p) throws JSONException {
		JSONObject u = store.user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		JSONArray data = new JSONArray();
		for (JSONObject c : Store.all(store.coupons, "user_id", u.optString("user_id"))) {
			if ("0".equals(c.optString("status"))) {
				data.put(Store.pick(c, "id", "coupon", "routes", "endtime"));
			}
		}
		return ok("").put("data", data);
	}

	/** A top-level array: the brand names in the user's orders. */
	private JSONArray selectBrandname(Map<String, String> p) throws JSONException {
		Set<String> names = new LinkedHashSet<>();
		for (JSONObject o : Store.all(store.orderList, "user_id", p(p, "user_id"))) {
			for (JSONObject w : Store.list(o.getJSONArray("water"))) {
				names.add(w.optString("brand_name"));
			}
		}
		JSONArray a = new JSONArray();
		for (String name : names) {
			a.put(new JSONObject().put("brand_name", name));
		}
		return a;
	}

	/** The user's order with that deal_id, or null. */
	private JSONObject ownOrder(Map<String, String> p) {
		JSONObject o = Store.find(store.orderList, "deal_id", p(p, "deal_id"));
		return o != null && o.optString("user_id").equals(p(p, "user_id")) ? o : null;
	}

	/** The order summary on the rating screen. */
	private JSONObject comment(Map<String, String> p) throws JSONException {
		JSONObject o = ownOrder(p);
		if (o == null) {
			return err("订单不存在");
		}
		return ok("").put("data", Store.pick(o, "company_id", "company_title", "deal_price", "deal_custon")
				.put("join_status", joinStatus(o)).put("station", water(o)));
	}

	/** Rates a 待评价 order: grade = mean of the three scores; the order is done; the station's stars = mean of its grades. */
	private JSONObject makeComment(Map<String, String> p) throws JSONException {
		JSONObject o = ownOrder(p);
		if (o == null) {
			return err("订单不存在");
		} else if (!"2".equals(o.optString("status"))) {
			return err("该订单不能评价");
		} else if (p(p, "remark_content").isEmpty()) {
			return err("评论内容是空的");
		}
		double sum = 0;
		for (String key : new String[] {"remark_call", "remark_speed", "remark_attitude"}) {
			double v = number(p(p, key), -1);
			if (v < 0 || v > 1) {
				return err("评分有误");
			}
			sum += v;
		}
		String companyId = o.optString("company_id");
		store.comments.put(new JSONObject().put("company_id", companyId).put("user_id", o.optString("user_id"))
				.put("deal_id", o.optString("deal_id")).put("remark_call", p(p, "remark_call"))
				.put("remark_speed", p(p, "remark_speed")).put("remark_attitude", p(p, "remark_attitude"))
				.put("remark_content", p(p, "remark_content")).put("remark_grade", Store.oneDecimal(sum / 3))
				.put("remark_time", Store.now()).put("deal_time", o.optString("deal_time")));
		o.put("status", "3");
		double grades = 0;
		List<JSONObject> all = Store.all(store.comments, "company_id", companyId);
		for (JSONObject c : all) {
			grades += Double.parseDouble(c.optString("remark_grade"));
		}
		Store.find(store.stations, "company_id", companyId).put("compa_star", Store.oneDecimal(grades / all.size()));
		return ok("评论成功，谢谢您的评价");
	}

	private JSONObject commentList(Map<String, String> p) throws JSONException {
		if (Store.find(store.stations, "company_id", p(p, "company_id")) == null) {
			return err("水站不存在");
		}
		JSONArray data = new JSONArray();
		for (JSONObject c : Store.newestFirst(Store.all(store.comments, "company_id", p(p, "company_id")), "remark_time")) {
			JSONObject u = Store.find(store.users, "user_id", c.optString("user_id"));
			data.put(Store.pick(c, "remark_time", "remark_content", "remark_grade", "deal_time")
					.put("user_cellphone", u.optString("user_cellphone")).put("headpic", store.img(u.optString("headpic"))));
		}
		return ok("").put("data", data);
	}

	// ---- Unionpay billing stand-in ----

	/** Unpaid unless markPaid(no) was called; then the payment is recorded (待付款 -> 送水中, coupon r_id used). */
	JSONObject pay(Map<String, String> p) throws JSONException {
		String no = p(p, "no"), couponId = p(p, "r_id");
		if (!store.paid.contains(no)) {
			return new JSONObject().put("flag", "error").put("msg", "订单未支付");
		}
		JSONObject o = Store.find(store.orderList, "deal_orderid", no);
		if (o == null) {
			return new JSONObject().put("flag", "error").put("msg", "订单不存在");
		} else if (!"5".equals(o.optString("status"))) {
			return new JSONObject().put("flag", "error").put("msg", "该订单已支付");
		}
		JSONObject coupon = null;
		if (!couponId.isEmpty()) {
			coupon = Store.find(store.coupons, "id", couponId);
			if (coupon == null || !coupon.optString("user_id").equals(o.optString("user_id")) || !"0".equals(coupon.optString("status"))) {
				return new JSONObject().put("flag", "error").put("msg", "优惠券不可用");
			}
			coupon.put("status", "1");
			o.put("deal_custon", coupon.optString("coupon"));
		}
		o.put("status", "1").put("pay_price", p(p, "price")).put("pay_time", Store.now());
		return new JSONObject().put("flag", "success").put("msg", "支付成功");
	}
}
