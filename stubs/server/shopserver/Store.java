// Replacement for the shop backend (and the SMS service), not the real one: the in-memory data seeded from seed.json
// and the Memberlogin, MemberCenter, Nearby and MemberSearch endpoints. Orders and comments are in Orders.java.
package shopserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
	static final String PHONE = "1[35847]\\d{9}";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final JSONArray brands, standards, districts, stations, items, adverts, gifts, users, addresses, coupons, messages;
	final JSONArray signs = new JSONArray(), points = new JSONArray(), banks = new JSONArray();
	final JSONArray feedbacks = new JSONArray(), giftOrders = new JSONArray(), orderList = new JSONArray();
	final JSONArray comments = new JSONArray();
	final JSONObject articles, customer;
	/** getCode codes by "type:phone"; the last code per phone for code(); SMS stand-in codes; orders billing has paid. */
	final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(), smsCodes = new HashMap<>();
	final Set<String> paid = new HashSet<>();
	final Orders orders = new Orders(this);
	final Random random = new Random();
	/** "http://host:port" of the current request, for image URLs. */
	String base = "";

	Store(JSONObject seed) throws JSONException {
		brands = seed.getJSONArray("brands");
		standards = seed.getJSONArray("standards");
		districts = seed.getJSONArray("districts");
		stations = seed.getJSONArray("stations");
		items = seed.getJSONArray("items");
		adverts = seed.getJSONArray("adverts");
		gifts = seed.getJSONArray("gifts");
		users = seed.getJSONArray("users");
		addresses = seed.getJSONArray("addresses");
		coupons = seed.getJSONArray("coupons");
		messages = seed.getJSONArray("messages");
		articles = seed.getJSONObject("articles");
		customer = seed.getJSONObject("customer");
		for (JSONObject m : list(messages)) {
			m.put("time", daysAgo(m.optString("days_ago")));
		}
		for (JSONObject pt : list(seed.getJSONArray("points"))) {
			addPoint(pt.optString("user_id"), daysAgo(pt.optString("days_ago")), pt.optString("point"),
					pt.optString("operate"), pt.optString("rulename"));
		}
		for (JSONObject s : list(seed.getJSONArray("signs"))) {
			sign(s.optString("user_id"), daysAgo(s.optString("days_ago")));
		}
	}

	// ---- helpers ----

	static JSONObject ok(String message) throws JSONException {
		return new JSONObject().put("flag", "success").put("message", message);
	}

	static JSONObject err(String message) throws JSONException {
		return new JSONObject().put("flag", "error").put("message", message);
	}

	static List<JSONObject> list(JSONArray array) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			l.add(array.optJSONObject(i));
		}
		return l;
	}

	static List<JSONObject> all(JSONArray array, String key, String value) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : list(array)) {
			if (o.optString(key).equals(value)) {
				l.add(o);
			}
		}
		return l;
	}

	static JSONObject find(JSONArray array, String key, String value) {
		List<JSONObject> l = all(array, key, value);
		return l.isEmpty() || value.isEmpty() ? null : l.get(0);
	}

	static void remove(JSONArray array, JSONObject o) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i) == o) {
				array.remove(i);
				return;
			}
		}
	}

	static String nextId(JSONArray array, String key) {
		int max = 0;
		for (JSONObject o : list(array)) {
			max = Math.max(max, Integer.parseInt(o.optString(key)));
		}
		return String.valueOf(max + 1);
	}

	/** A copy of the named fields of o (missing ones as ""). */
	static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			r.put(k, o.optString(k));
		}
		return r;
	}

	static String p(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String daysAgo(String days) {
		return LocalDate.now().minusDays(Long.parseLong(days)).atTime(9, 0).format(TIME);
	}

	/** One decimal, as the app parses ratings: "0.8", "1.0". */
	static String oneDecimal(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	String img(String name) {
		return base + "/img/" + name + ".png";
	}

	JSONObject user(Map<String, String> p, String key) {
		return find(users, "user_id", p(p, key));
	}

	JSONObject brand(String id) {
		return find(brands, "brand_id", id);
	}

	String districtName(String id) {
		JSONObject d = find(districts, "district_id", id);
		return d == null ? "" : d.optString("district_name");
	}

	String standardVolume(String id) {
		JSONObject s = find(standards, "standard_id", id);
		return s == null ? "" : s.optString("standard_volume");
	}

	/** A water item as the app reads it (water_info, water_list). */
	JSONObject itemView(JSONObject item) throws JSONException {
		JSONObject b = brand(item.optString("brand_id"));
		return pick(item, "item_id", "brand_id", "type_name", "item_price", "deposit")
				.put("brand_name", b.optString("brand_name"))
				.put("brand_logo", img(b.optString("brand_logo")))
				.put("standard_volume", standardVolume(item.optString("standard_id")));
	}

	/** The app's location, or null when it sent none ("", "0.0" or not a number). */
	static double[] location(Map<String, String> p) {
		try {
			double lat = Double.parseDouble(p(p, "lat")), lng = Double.parseDouble(p(p, "lng"));
			return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Metres from loc to the station (haversine), or -1 without a location. */
	static long distance(double[] loc, JSONObject station) {
		if (loc == null) {
			return -1;
		}
		double lat1 = Math.toRadians(loc[0]), lat2 = Math.toRadians(Double.parseDouble(station.optString("company_lat")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(station.optString("company_lng")) - loc[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** The stations, nearest first when there is a location (seed order otherwise). */
	static List<JSONObject> nearest(List<JSONObject> l, double[] loc) {
		List<JSONObject> sorted = new ArrayList<>(l);
		sorted.sort(Comparator.comparingLong(s -> distance(loc, s)));
		return sorted;
	}

	/** The station fields the station lists read, with its distance in metres ("0" without a location). */
	JSONObject shopRow(JSONObject s, double[] loc) throws JSONException {
		return pick(s, "company_id", "company_title", "company_cellphone", "company_address", "district_id",
				"company_lat", "company_lng", "company_idimg_check", "company_bizlicimg_check",
				"company_foodlicimg_check", "company_status", "company_switch", "compa_star", "join_status")
				.put("district_name", districtName(s.optString("district_id")))
				.put("distance", String.valueOf(Math.max(0, distance(loc, s))));
	}

	/** Brand ids the station sells, in item order. */
	List<String> brandsOf(JSONObject station) {
		List<String> ids = new ArrayList<>();
		for (JSONObject item : all(items, "company_id", station.optString("company_id"))) {
			if (!ids.contains(item.optString("brand_id"))) {
				ids.add(item.optString("brand_id"));
			}
		}
		return ids;
	}

	static boolean has(JSONObject o, String key, String value) {
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	void addPoint(String userId, String time, String point, String operate, String rulename) throws JSONException {
		points.put(new JSONObject().put("user_id", userId).put("time", time).put("point", point)
				.put("operate", operate).put("rulename", rulename));
	}

	int balance(String userId) {
		int sum = 0;
		for (JSONObject pt : all(points, "user_id", userId)) {
			int v = Integer.parseInt(pt.optString("point"));
			sum += "2".equals(pt.optString("operate")) ? -v : v;
		}
		return sum;
	}

	void sign(String userId, String time) throws JSONException {
		signs.put(new JSONObject().put("user_id", userId).put("sign_time", time));
		addPoint(userId, time, "1", "1", "签到");
	}

	/** Newest first by time (entries of the same time: the later added first). */
	static List<JSONObject> newestFirst(List<JSONObject> l, String timeKey) {
		List<JSONObject> r = new ArrayList<>(l);
		Collections.reverse(r);
		r.sort(Comparator.comparing((JSONObject o) -> o.optString(timeKey)).reversed());
		return r;
	}

	/** The address text with its district in front, as the app's pickers join them. */
	String fullDetail(JSONObject a) {
		return districtName(a.optString("district_id")) + a.optString("address_detail");
	}

	JSONObject addressRow(JSONObject a) throws JSONException {
		return pick(a, "address_id", "address_name", "address_phone", "address_detail", "district_id", "default_address")
				.put("district_name", districtName(a.optString("district_id")));
	}

	/** The user's addresses, the default first. */
	List<JSONObject> addressesOf(String userId) {
		List<JSONObject> l = new ArrayList<>(all(addresses, "user_id", userId));
		l.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.optString("default_address"))));
		return l;
	}

	// ---- routing ----

	/** The answer for "Controller/action", or null for a path the backend does not have. */
	Object handle(String route, Map<String, String> p) throws JSONException {
		switch (route) {
		case "Memberlogin/getCode": return getCode(p);
		case "Memberlogin/reg": return reg(p);
		case "Memberlogin/login": return login(p);
		case "Memberlogin/reset": return reset(p);
		case "MemberCenter/userPassword": return userPassword(p);
		case "MemberCenter/article": return article(p);
		case "MemberCenter/Customer": return new JSONObject(customer.toString()).put("flag", "success");
		case "MemberCenter/feedback": return feedback(p);
		case "MemberCenter/newsList": return newsList(p);
		case "MemberCenter/news": return news(p);
		case "MemberCenter/bankCard": return bankCard(p);
		case "MemberCenter/bankList": return bankList(p);
		case "MemberCenter/delbank": return delbank(p);
		case "MemberCenter/selectAddress": return selectAddress(p);
		case "MemberCenter/addAddress": return addAddress(p);
		case "MemberCenter/delAddress": return delAddress(p);
		case "MemberCenter/selectDistrict": return ok("").put("responseList", districts);
		case "MemberCenter/rewardList": return rewardList(p);
		case "MemberCenter/pointUser": return pointUser(p);
		case "MemberCenter/giftList": return giftList();
		case "MemberCenter/makeGift": return makeGift(p);
		case "MemberCenter/mygiftList": return mygiftList(p);
		case "MemberCenter/sign": return signToday(p);
		case "MemberCenter/signList": return signList(p);
		case "MemberCenter/CalendarList": return calendarList(p);
		case "MemberCenter/backQuery": return backQuery();
		case "MemberCenter/backQuerySel": return backQuerySel(p);
		case "Nearby/waterList": return waterList(p);
		case "Nearby/brandList": return brandList(p);
		case "Nearby/companyList": return companyList(p);
		case "Nearby/editAddress": return commonAddresses(p);
		case "MemberSearch/searchList": return searchList(p);
		default: return orders.handle(route, p);
		}
	}

	// ---- Memberlogin ----

	private JSONObject getCode(Map<String, String> p) throws JSONException {
		String phone = p(p, "user_cellphone"), type = p(p, "type");
		if (!phone.matches(PHONE)) {
			return err("手机号码格式不正确");
		}
		JSONObject u = find(users, "user_cellphone", phone);
		if ("1".equals(type) && u != null) {
			return err("该手机号已注册");
		} else if ("2".equals(type) && u == null) {
			return err("该手机号未注册");
		} else if (!"1".equals(type) && !"2".equals(type)) {
			return err("验证码类型有误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(type + ":" + phone, code);
		lastCodes.put(phone, code);
		// Unlike a real SMS gateway, nothing is sent to the phone: the code is only printed to
		// standard output and kept in codes and lastCodes.
		System.out.println("[sms] " + phone + " code " + code);
		return ok("验证码已发送");
	}

	/** True and the code used up when it is the code sent to that phone for that purpose. */
	private boolean useCode(String type, String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(type + ":" + phone))) {
			return false;
		}
		codes.remove(type + ":" + phone);
		return true;
	}

	private JSONObject reg(Map<String, String> p) throws JSONException {
		String phone = p(p, "user_cellphone"), password = p(p, "password");
		if (!phone.matches(PHONE)) {
			return err("手机号码格式不正确");
		} else if (find(users, "user_cellphone", phone) != null) {
			return err("该手机号已注册");
		} else if (password.isEmpty()) {
			return err("请输入密码");
		} else if (!useCode("1", phone, p(p, "code"))) {
			return err("验证码错误");
		}
		String id = nextId(users, "user_id");
		users.put(new JSONObject().put("user_id", id).put("user_cellphone", phone).put("password", password)
				.put("headpic", "head_" + id).put("invitecode", p(p, "invitecode")));
		return ok("注册成功").put("data", new JSONObject().put("user_id", id));
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject u = find(users, "user_cellphone", p(p, "user_cellphone"));
		if (u == null) {
			return err("该手机号未注册");
		} else if (!u.optString("password").equals(p(p, "password"))) {
			return err("密码错误");
		}
		return ok("登录成功").put("user_id", u.optString("user_id"));
	}

	private JSONObject reset(Map<String, String> p) throws JSONException {
		String phone = p(p, "user_cellphone"), password = p(p, "password");
		JSONObject u = find(users, "user_cellphone", phone);
		if (u == null) {
			return err("该手机号未注册");
		} else if (password.isEmpty()) {
			return err("请输入新密码");
		} else if (!useCode("2", phone, p(p, "code"))) {
			return err("验证码错误");
		}
		u.put("password", password);
		return ok("密码重置成功");
	}

	private JSONObject userPassword(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "userId");
		if (u == null) {
			return err("请先登录");
		} else if (!u.optString("password").equals(p(p, "oldpassword"))) {
			return err("原密码错误");
		} else if (p(p, "newpassword").isEmpty()) {
			return err("请输入新密码");
		}
		u.put("password", p(p, "newpassword"));
		return ok("密码修改成功");
	}

	// ---- MemberCenter ----

	private JSONObject article(Map<String, String> p) throws JSONException {
		String content = articles.optString(p(p, "type"));
		return (content.isEmpty() ? err("没有这篇文章") : ok("")).put("content", content);
	}

	private JSONObject feedback(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "company_id");
		if (u == null) {
			return err("请先登录");
		} else if (p(p, "content").isEmpty()) {
			return err("反馈内容不能为空");
		}
		feedbacks.put(new JSONObject().put("id", String.valueOf(feedbacks.length() + 1))
				.put("user_id", u.optString("user_id")).put("content", p(p, "content")).put("time", now()));
		return ok("提交成功");
	}

	private JSONObject newsList(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		JSONArray data = new JSONArray();
		for (JSONObject m : newestFirst(all(messages, "user_id", u.optString("user_id")), "time")) {
			data.put(pick(m, "id", "title", "content", "time", "status"));
		}
		return ok("").put("data", data);
	}

	private JSONObject news(Map<String, String> p) throws JSONException {
		JSONObject m = find(messages, "id", p(p, "id"));
		if (m == null) {
			return err("消息不存在");
		}
		m.put("status", "1");
		return ok("").put("data", pick(m, "id", "title", "time", "content", "status"));
	}

	private JSONObject bankCard(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		} else if (p(p, "name").isEmpty()) {
			return err("请输入姓名");
		} else if (p(p, "number").isEmpty()) {
			return err("请输入银行卡号");
		}
		String id = nextId(banks, "id");
		banks.put(new JSONObject().put("id", id).put("user_id", u.optString("user_id")).put("name", p(p, "name"))
				.put("number", p(p, "number")).put("bank_pic", "bank_" + id));
		return ok("添加成功");
	}

	private JSONObject bankList(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		JSONArray data = new JSONArray();
		for (JSONObject b : all(banks, "user_id", u.optString("user_id"))) {
			data.put(pick(b, "id", "name", "number").put("bank_pic", img(b.optString("bank_pic"))));
		}
		return ok("").put("data", data);
	}

	private JSONObject delbank(Map<String, String> p) throws JSONException {
		JSONObject b = find(banks, "id", p(p, "bank_id"));
		if (b == null || !b.optString("user_id").equals(p(p, "user_id"))) {
			return err("银行卡不存在");
		}
		remove(banks, b);
		return ok("删除成功");
	}

	private JSONObject selectAddress(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : addressesOf(u.optString("user_id"))) {
			list.put(addressRow(a));
		}
		return ok("").put("responseList", list);
	}

	private JSONObject addAddress(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		String status = p(p, "status");
		JSONObject a;
		if (u == null) {
			return err("请先登录");
		} else if (find(districts, "district_id", p(p, "district_id")) == null) {
			return err("请选择区域");
		} else if (p(p, "address_name").isEmpty() || p(p, "address_phone").isEmpty() || p(p, "address_detail").isEmpty()) {
			return err("收水信息不完整");
		} else if ("1".equals(status)) {
			a = new JSONObject().put("address_id", nextId(addresses, "address_id")).put("user_id", u.optString("user_id"));
			addresses.put(a);
		} else if ("2".equals(status)) {
			a = find(addresses, "address_id", p(p, "address_id"));
			if (a == null || !a.optString("user_id").equals(u.optString("user_id"))) {
				return err("地址不存在");
			}
		} else {
			return err("操作类型有误");
		}
		String isDefault = "1".equals(p(p, "default_address")) ? "1" : "0";
		if (isDefault.equals("1")) {
			for (JSONObject other : all(addresses, "user_id", u.optString("user_id"))) {
				other.put("default_address", "0");
			}
		}
		a.put("address_name", p(p, "address_name")).put("address_phone", p(p, "address_phone"))
				.put("district_id", p(p, "district_id")).put("address_detail", p(p, "address_detail"))
				.put("default_address", isDefault);
		return ok("1".equals(status) ? "添加成功" : "修改成功");
	}

	private JSONObject delAddress(Map<String, String> p) throws JSONException {
		JSONObject a = find(addresses, "address_id", p(p, "address_id"));
		if (a == null || !a.optString("user_id").equals(p(p, "user_id"))) {
			return err("地址不存在");
		}
		remove(addresses, a);
		return ok("删除成功");
	}

	private JSONObject rewardList(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		String type = p(p, "type");
		if (u == null) {
			return err("请先登录");
		} else if (!"1".equals(type) && !"2".equals(type)) {
			return err("类型有误");
		}
		JSONArray data = new JSONArray();
		for (JSONObject c : all(coupons, "user_id", u.optString("user_id"))) {
			// type 1: unused (status 0), type 2: used
			if ("1".equals(type) == "0".equals(c.optString("status"))) {
				data.put(pick(c, "id", "coupon", "routes", "endtime", "status"));
			}
		}
		return ok("").put("data", data);
	}

	private JSONObject pointUser(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		String id = u.optString("user_id");
		JSONArray history = new JSONArray();
		for (JSONObject pt : newestFirst(all(points, "user_id", id), "time")) {
			history.put(pick(pt, "time", "point", "operate", "rulename"));
		}
		return ok("").put("responseList",
				new JSONObject().put("userPoint", String.valueOf(balance(id))).put("responseList", history));
	}

	private JSONObject giftList() throws JSONException {
		if (gifts.length() == 0) {
			return err("暂无可兑换的礼品");
		}
		JSONArray list = new JSONArray();
		for (JSONObject g : list(gifts)) {
			list.put(pick(g, "gift_id", "gift_content", "gift_number", "gift_price").put("gift_pic", img(g.optString("gift_pic"))));
		}
		return ok("").put("responseList", list);
	}

	private JSONObject makeGift(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id"), g = find(gifts, "gift_id", p(p, "gift_id"));
		if (u == null) {
			return err("请先登录");
		} else if (g == null) {
			return err("礼品不存在");
		} else if (p(p, "giftdeal_consignee").isEmpty() || p(p, "giftdeal_phone").isEmpty() || p(p, "giftdeal_address").isEmpty()) {
			return err("默认收水地址为空，先去设置默认地址吧！");
		} else if (Integer.parseInt(g.optString("gift_number")) < 1) {
			return err("该礼品库存不足");
		}
		String id = u.optString("user_id");
		int price = Integer.parseInt(g.optString("gift_price"));
		if (balance(id) < price) {
			return err("积分不足，无法兑换");
		}
		String time = now();
		addPoint(id, time, String.valueOf(price), "2", "换礼");
		g.put("gift_number", String.valueOf(Integer.parseInt(g.optString("gift_number")) - 1));
		giftOrders.put(new JSONObject().put("user_id", id).put("gift_id", g.optString("gift_id"))
				.put("gift_name", g.optString("gift_content")).put("gift_price", g.optString("gift_price"))
				.put("gift_pic", g.optString("gift_pic")).put("number", "1").put("time", time)
				.put("giftdeal_consignee", p(p, "giftdeal_consignee")).put("giftdeal_phone", p(p, "giftdeal_phone"))
				.put("giftdeal_address", p(p, "giftdeal_address")));
		return ok("兑换成功");
	}

	private JSONObject mygiftList(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "id");
		if (u == null) {
			return err("请先登录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : newestFirst(all(giftOrders, "user_id", u.optString("user_id")), "time")) {
			list.put(pick(o, "gift_name", "gift_price", "time", "number").put("gift_pic", img(o.optString("gift_pic"))));
		}
		return ok("").put("responseList", list);
	}

	private JSONObject signToday(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		String today = LocalDate.now().toString();
		for (JSONObject s : all(signs, "user_id", u.optString("user_id"))) {
			if (s.optString("sign_time").startsWith(today)) {
				return err("今天已经签到过了，明天再来吧");
			}
		}
		sign(u.optString("user_id"), now());
		return ok("签到成功，积分+1");
	}

	private JSONObject signList(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		JSONArray data = new JSONArray();
		for (JSONObject s : newestFirst(all(signs, "user_id", u.optString("user_id")), "sign_time")) {
			data.put(pick(s, "sign_time"));
		}
		return ok("").put("data", data);
	}

	/** The current run of consecutive signed days (ending today, or yesterday when not signed yet today). */
	private JSONObject calendarList(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		Map<String, JSONObject> byDay = new HashMap<>();
		for (JSONObject s : all(signs, "user_id", u.optString("user_id"))) {
			byDay.put(s.optString("sign_time").substring(0, 10), s);
		}
		LocalDate day = LocalDate.now();
		if (!byDay.containsKey(day.toString())) {
			day = day.minusDays(1);
		}
		List<JSONObject> run = new ArrayList<>();
		for (; byDay.containsKey(day.toString()); day = day.minusDays(1)) {
			run.add(0, pick(byDay.get(day.toString()), "sign_time"));
		}
		return ok("").put("data", new JSONArray(run));
	}

	private JSONObject backQuery() throws JSONException {
		JSONArray brandList = new JSONArray();
		for (JSONObject b : list(brands)) {
			brandList.put(pick(b, "brand_id", "brand_name"));
		}
		return ok("").put("data", new JSONObject().put("brand", brandList).put("standard", standards).put("district", districts));
	}

	/** Stations in the district that take back empty buckets of that brand and standard (a missing choice: any). */
	private JSONObject backQuerySel(Map<String, String> p) throws JSONException {
		String brand = p(p, "p_id"), standard = p(p, "g_id"), district = p(p, "district_id");
		JSONArray data = new JSONArray();
		for (JSONObject s : list(stations)) {
			if ((district.isEmpty() || district.equals(s.optString("district_id")))
					&& (brand.isEmpty() || has(s, "back_brands", brand))
					&& (standard.isEmpty() || has(s, "back_standards", standard))) {
				data.put(shopRow(s, location(p)));
			}
		}
		return (data.length() == 0 ? err("该区域没有收桶商家！") : ok("")).put("data", data);
	}

	// ---- Nearby ----

	/** type 1: brands sold by stations within 10 km; type 2: those stations, nearest first. */
	private JSONObject waterList(Map<String, String> p) throws JSONException {
		String type = p(p, "type");
		double[] loc = location(p);
		List<JSONObject> near = new ArrayList<>();
		for (JSONObject s : nearest(list(stations), loc)) {
			if (distance(loc, s) <= 10000) {
				near.add(s);
			}
		}
		JSONArray data = new JSONArray();
		if ("1".equals(type)) {
			Map<String, JSONObject> seen = new LinkedHashMap<>();
			for (JSONObject s : near) {
				for (String id : brandsOf(s)) {
					JSONObject b = brand(id);
					seen.putIfAbsent(id, pick(b, "brand_id", "brand_name").put("brand_logo", img(b.optString("brand_logo"))));
				}
			}
			seen.values().forEach(data::put);
		} else if ("2".equals(type)) {
			for (JSONObject s : near) {
				data.put(shopRow(s, loc));
			}
		} else {
			return err("类型有误");
		}
		return ok("").put("data", data);
	}

	private JSONObject brandList(Map<String, String> p) throws JSONException {
		JSONObject b = brand(p(p, "brand_id"));
		if (b == null) {
			return err("品牌不存在");
		}
		double[] loc = location(p);
		JSONArray data = new JSONArray();
		for (JSONObject s : nearest(list(stations), loc)) {
			if (brandsOf(s).contains(b.optString("brand_id"))) {
				data.put(shopRow(s, loc));
			}
		}
		if (data.length() == 0) {
			return err("暂无销售" + b.optString("brand_name") + "的水站");
		}
		return ok("共有" + data.length() + "家水站销售" + b.optString("brand_name")).put("data", data);
	}

	private JSONObject companyList(Map<String, String> p) throws JSONException {
		JSONObject s = find(stations, "company_id", p(p, "company_id"));
		if (s == null) {
			return err("水站不存在");
		}
		String distance = p(p, "distance").isEmpty() ? "0" : p(p, "distance");
		JSONArray water = new JSONArray();
		for (JSONObject item : all(items, "company_id", s.optString("company_id"))) {
			water.put(itemView(item));
		}
		JSONObject data = pick(s, "company_idimg_check", "company_bizlicimg_check", "company_foodlicimg_check")
				.put("company_list", pick(s, "company_id", "company_title", "compa_star", "company_cellphone", "company_address")
						.put("distance", distance))
				.put("water_list", water);
		return ok("").put("data", data);
	}

	/** The user's addresses as full text ("天津市" + district + detail) for the location picker's geocoder. */
	private JSONObject commonAddresses(Map<String, String> p) throws JSONException {
		JSONObject u = user(p, "user_id");
		if (u == null) {
			return err("请先登录");
		}
		JSONArray data = new JSONArray();
		for (JSONObject a : addressesOf(u.optString("user_id"))) {
			data.put(new JSONObject().put("address_id", a.optString("address_id")).put("address_detail", "天津市" + fullDetail(a)));
		}
		return ok("").put("data", data);
	}

	// ---- MemberSearch ----

	/**
	 * The adverts, and, nearest first, the stations whose title or a sold brand's name contains the keyword,
	 * each with the matching brand (or its first one). No station found: `company` is left out, which the brand
	 * search answers with its "未搜索到品牌信息！".
	 */
	private JSONObject searchList(Map<String, String> p) throws JSONException {
		String keyword = p(p, "keywords");
		double[] loc = location(p);
		JSONArray advert = new JSONArray();
		for (JSONObject a : list(adverts)) {
			advert.put(pick(a, "ads_link").put("ads_img", img(a.optString("ads_img"))));
		}
		JSONArray company = new JSONArray();
		for (JSONObject s : nearest(list(stations), loc)) {
			List<String> sold = brandsOf(s);
			String match = null;
			for (String id : sold) {
				if (match == null && brand(id).optString("brand_name").contains(keyword)) {
					match = id;
				}
			}
			if (match == null && s.optString("company_title").contains(keyword) && !sold.isEmpty()) {
				match = sold.get(0);
			}
			if (match != null) {
				JSONObject b = brand(match);
				company.put(shopRow(s, loc).put("brand_id", match).put("brand_name", b.optString("brand_name"))
						.put("brand_logo", img(b.optString("brand_logo"))));
			}
		}
		JSONObject data = new JSONObject().put("advert", advert);
		if (company.length() > 0) {
			data.put("company", company);
		}
		return ok("").put("data", data);
	}

	// ---- SMS stand-in ----

	JSONObject sendSms(Map<String, String> p) throws JSONException {
		String mobile = p(p, "mobile");
		if (mobile.isEmpty()) {
			return new JSONObject().put("flag", "error").put("msg", "请输入手机号码");
		} else if (!mobile.matches(PHONE)) {
			return new JSONObject().put("flag", "error").put("msg", "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		// As in getCode, no text message goes out: the code is only printed and kept in smsCodes
		// for ShopServer.smsCode.
		System.out.println("[sms] " + mobile + " code " + code);
		return new JSONObject().put("flag", "success").put("msg", "验证码已发送");
	}
}
