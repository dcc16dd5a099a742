// Stand-in for the app's backend (for tests and local runs): the in-memory state, its seed data and the eliveapi answers.
package stub.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {
	static final String HOST = "http://www.app-server.example";
	static final String APK = "/download/ceblife.apk";
	static final String EXPIRED = "用户信息已失效，请重新登录";
	static final String BAD_PWD = "登录密码只能是6-20位数字、字母或是二者的组合，请您重新输入.";

	static final class User { String id, mobile, pwd, custName = ""; final List<Room> rooms = new ArrayList<Room>(); final List<Card> cards = new ArrayList<Card>(); }
	static final class Room { String id, communityId = "", userName = "", building = "", unit = "", house = "", ident = "0"; boolean isDefault; }
	static final class Card { String id, no, typeId, userName, phone; boolean isDefault; }
	static final class Building { String no; String[] units, houses; }
	static final class Community { String id, name, position, manage; final List<Building> buildings = new ArrayList<Building>(); final List<String> notices = new ArrayList<String>(); }

	final Map<String, String> codes = new LinkedHashMap<String, String>();
	final List<User> users = new ArrayList<User>();
	final List<Community> communities = new ArrayList<Community>();
	final List<String[]> cardTypes = new ArrayList<String[]>();		// id, name, bank, image
	final Map<String, List<String[]>> ads = new LinkedHashMap<String, List<String[]>>();	// position -> id, image, adUrl
	final List<String[]> cities = new ArrayList<String[]>();		// id, name, lat, lng, first character, hot
	final List<String[]> branches = new ArrayList<String[]>();		// id, name, address, lat, lng, phone
	final List<String[]> payments = new ArrayList<String[]>();
	/** Placeholder pictures to make at start: path -> RGB colour. */
	final Map<String, Integer> images = new LinkedHashMap<String, Integer>();
	private final Random random = new Random();
	private int nextUser = 10001, nextRoom = 1, nextCard = 1, nextUpload = 1;

	Store() {
		community("C001", "阳光花园", "北京市朝阳区阳光路1号", "阳光物业管理有限公司",
				"1", "1,2", "101,102,201,202", "2", "1", "101,102,301,302");
		community("C002", "翠湖家园", "北京市海淀区翠湖南路8号", "翠湖物业服务有限公司",
				"A", "1,2,3", "0101,0102,0201", "B", "1", "0101,0201");
		community("C003", "滨江小区", "上海市浦东新区滨江大道66号", "滨江物业管理有限公司",
				"3", "1", "101,201,301");
		int[] colours = { 0xD9534F, 0xF0AD4E, 0x5CB85C, 0x5BC0DE, 0x337AB7, 0x8E44AD, 0xE91E63, 0x795548, 0x607D8B, 0x009688, 0xCDDC39, 0xFF5722, 0x3F51B5 };
		int c = 0, id = 1;
		String[][] banners = { { "1", "3" }, { "2", "2" }, { "3", "2" }, { "4", "2" }, { "7", "2" } };
		for (String[] b : banners) {
			List<String[]> list = new ArrayList<String[]>();
			for (int i = 0; i < Integer.parseInt(b[1]); i++, id++) {
				String path = "/img/ad" + id + ".png";
				images.put(path, colours[c++]);
				list.add(new String[] { String.valueOf(id), HOST + path, HOST + "/elive-h5/ad_detail.html?adId=" + id });
			}
			ads.put(b[0], list);
		}
		String[][] types = { { "1", "储蓄卡" }, { "2", "信用卡" } };
		for (String[] t : types) {
			String path = "/img/card" + t[0] + ".png";
			images.put(path, colours[c++]);
			cardTypes.add(new String[] { t[0], t[1], "社区银行", HOST + path });
		}
		city("1", "北京", "39.904", "116.407", "B", true);
		city("2", "上海", "31.230", "121.473", "S", true);
		city("3", "广州", "23.129", "113.264", "G", true);
		city("4", "深圳", "22.543", "114.057", "S", true);
		city("5", "杭州", "30.274", "120.155", "H", false);
		city("6", "成都", "30.572", "104.066", "C", false);
		city("7", "南京", "32.060", "118.796", "N", false);
		city("8", "天津", "39.084", "117.200", "T", false);
		city("9", "武汉", "30.593", "114.305", "W", false);
		city("10", "西安", "34.341", "108.940", "X", false);
		branches.add(new String[] { "1", "朝阳支行", "北京市朝阳区建国路88号", "39.9087", "116.4605", "010-65001234;010-65005678" });
		branches.add(new String[] { "2", "海淀支行", "北京市海淀区中关村大街27号", "39.9836", "116.3160", "010-62501234" });
		branches.add(new String[] { "3", "西城支行", "北京市西城区金融大街9号", "39.9165", "116.3580", "010-66001234" });
		branches.add(new String[] { "4", "东城支行", "北京市东城区东直门南大街5号", "39.9390", "116.4340", "010-64001234" });
		branches.add(new String[] { "5", "丰台支行", "北京市丰台区丰台北路18号", "39.8640", "116.2870", "010-63801234" });
	}

	/** Buildings come as triples: building number, its units and its rooms (comma lists). */
	private void community(String id, String name, String position, String manage, String... buildings) {
		Community c = new Community();
		c.id = id; c.name = name; c.position = position; c.manage = manage;
		for (int i = 0; i < buildings.length; i += 3) {
			Building b = new Building();
			b.no = buildings[i]; b.units = buildings[i + 1].split(","); b.houses = buildings[i + 2].split(",");
			c.buildings.add(b);
		}
		c.notices.add(name + "：本周六9:00-12:00停水检修，请提前储水");
		c.notices.add(name + "：本季度物业费缴纳通知");
		c.notices.add(name + "：社区消防演练将于下周三举行");
		communities.add(c);
	}

	private void city(String id, String name, String lat, String lng, String first, boolean hot) {
		cities.add(new String[] { id, name, lat, lng, first, String.valueOf(hot) });
	}

	synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** The answer of one eliveapi call (name like "user/login"), or null for an unknown one. */
	synchronized Map<String, Object> api(String name, Map<String, String> p) {
		switch (name) {
		case "user/sendVerifyCode": return sendCode(p);
		case "user/validateVerifyCode": return codeOk(p, "verifyCode") ? ok("验证码正确") : no("验证码错误，请重新输入");
		case "user/register": return register(p);
		case "user/login": return login(p);
		case "user/changePwd": return changePwd(p);
		case "user/forgetPwd": return forgetPwd(p);
		case "user/queryUserInfo": {
			User u = user(p.get("userId"));
			return u == null ? no(EXPIRED) : withUser(ok("查询成功"), u);
		}
		case "user/getCommunityInfo": return findCommunities(p);
		case "user/queryCommunityInfo": return communityInfo(p);
		case "user/editUserInfo": return saveRoom(p, false);
		case "user/addUserCommunity": return saveRoom(p, true);
		case "user/deleteUserCommunity": return deleteRoom(p);
		case "user/defaultUserCommunity": return defaultRoom(p);
		case "card/queryCardType": {
			List<Object> list = new ArrayList<Object>();
			for (String[] t : cardTypes)
				list.add(map("cardTypeId", t[0], "cardTypeName", t[1]));
			return put(ok("查询成功"), "cardTypeList", list);
		}
		case "card/bindingCard": return bindCard(p);
		case "card/queryBindCard": return cards(p);
		case "card/removeBindCard": return removeCard(p);
		case "card/modifyDefaultCard": return defaultCard(p);
		case "ad/adList": return adList(p);
		case "community/getNoticeList": return notices(p);
		case "version/getVersion": {
			boolean up = Backend.newer(Backend.currentVersion, p.get("versionNo"));
			return put(put(ok("查询成功"), "forceUpgrade", up ? (Backend.forceUpgrade ? "1" : "3") : "0"), "upgradeUrl", HOST + APK);
		}
		case "city/cityList": return cityList();
		case "website/getWebSite": return webSites(p);
		case "file/uploadImage": return upload(p);
		case "payment/addmanagePayment": {
			String[] f = { v(p, "manageLinkMan"), v(p, "linkPhone"), v(p, "workStie") };
			if (f[0].isEmpty() || f[1].isEmpty() || f[2].isEmpty())
				return no("请填写完整的联系人、联系电话和地址");
			payments.add(f);
			return ok("受理成功，待物业同意后开通");
		}
		default: return null;
		}
	}

	// ---- users and codes ----

	private Map<String, Object> sendCode(Map<String, String> p) {
		String mobile = v(p, "mobile");
		if (!mobile.matches("1\\d{10}"))
			return no("手机号错误，请核对后重新输入.");
		boolean known = byMobile(mobile) != null;
		if ("1".equals(p.get("sendType"))) {
			if (!known)
				return no("该手机号尚未注册");
		} else if (known) {
			return no("该手机号已注册，请直接登录");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		Backend.log("SMS to " + mobile + ": 您的验证码是" + code);
		return ok("验证码已发送至" + mobile + "，请注意查收");
	}

	private boolean codeOk(Map<String, String> p, String key) {
		String code = codes.get(v(p, "mobile"));
		return code != null && code.equals(p.get(key));
	}

	private Map<String, Object> register(Map<String, String> p) {
		String mobile = v(p, "mobile"), pwd = v(p, "pwd");
		if (byMobile(mobile) != null)
			return no("该手机号已注册，请直接登录");
		if (!codeOk(p, "verifyCode"))
			return no("验证码错误，请重新获取");
		if (!pwd.equals(p.get("confirmPwd")))
			return no("您两次输入的登录密码不一致，请您重新输入.");
		if (!pwd.matches("[0-9A-Za-z]{6,20}"))
			return no(BAD_PWD);
		codes.remove(mobile);
		User u = new User();
		u.id = String.valueOf(nextUser++); u.mobile = mobile; u.pwd = pwd;
		Room r = new Room();
		r.id = String.valueOf(nextRoom++); r.isDefault = true;
		u.rooms.add(r);
		users.add(u);
		return withUser(ok("注册成功"), u);
	}

	private Map<String, Object> login(Map<String, String> p) {
		User u = byMobile(v(p, "mobile"));
		if (u == null)
			return no("该手机号尚未注册");
		if (!u.pwd.equals(p.get("pwd")))
			return no("登录密码错误，请重新输入");
		return withUser(ok("登录成功"), u);
	}

	private Map<String, Object> changePwd(Map<String, String> p) {
		User u = user(p.get("userId"));
		if (u == null)
			return no(EXPIRED);
		if (!u.pwd.equals(p.get("oldPwd")))
			return no("原登录密码错误，请重新输入");
		if (!v(p, "newPwd").matches("[0-9A-Za-z]{6,20}"))
			return no(BAD_PWD);
		u.pwd = p.get("newPwd");
		return ok("密码修改成功");
	}

	private Map<String, Object> forgetPwd(Map<String, String> p) {
		User u = byMobile(v(p, "mobile"));
		String pwd = v(p, "newPwd");
		if (u == null)
			return no("该手机号尚未注册");
		if (!codeOk(p, "verifyCode"))
			return no("验证码错误，请重新获取");
		if (!pwd.equals(p.get("confirmPwd")))
			return no("您两次输入的登录密码不一致，请您重新输入.");
		if (!pwd.matches("[0-9A-Za-z]{6,20}"))
			return no(BAD_PWD);
		codes.remove(u.mobile);
		u.pwd = pwd;
		return ok("密码重置成功");
	}

	private User byMobile(String mobile) {
		for (User u : users)
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	private User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	/** userModel: the user and the user's communities, the default one first. */
	private Map<String, Object> withUser(Map<String, Object> answer, User u) {
		List<Object> list = new ArrayList<Object>();
		for (Room r : u.rooms)
			if (r.isDefault)
				list.add(0, room(u, r));
			else
				list.add(room(u, r));
		return put(answer, "userModel", map("userId", u.id, "mobile", u.mobile, "custName", u.custName, "userCommunityList", list));
	}

	private Map<String, Object> room(User u, Room r) {
		Community c = community(r.communityId);
		String address = c == null ? "" : c.position + (r.building.isEmpty() ? "" : r.building + "号楼" + r.unit + "单元" + r.house + "室");
		Map<String, Object> m = map("userCommunityId", r.id, "communityId", r.communityId, "communityName", c == null ? "" : c.name,
				"manageName", c == null ? "" : c.manage, "communityAddress", address, "communityUserName", r.userName, "custName", r.userName,
				"mobile", u.mobile, "communityIdent", r.ident, "communityBuildingNo", r.building, "communityUnitNo", r.unit);
		m.put("communityHouseNo", r.house);
		m.put("userCommunityStatus", r.isDefault ? 1 : 0);
		return m;
	}

	// ---- communities ----

	private Community community(String id) {
		for (Community c : communities)
			if (c.id.equals(id))
				return c;
		return null;
	}

	private Map<String, Object> findCommunities(Map<String, String> p) {
		String kw = v(p, "keyWord").trim();
		if (kw.isEmpty())
			return no("搜索关键词不能为空，请您输入.");
		List<Object> list = new ArrayList<Object>();
		for (Community c : communities)
			if (c.name.contains(kw) || c.position.contains(kw))
				list.add(map("communityId", c.id, "communityName", c.name, "position", c.position));
		return put(ok("查询成功"), "communityList", list);
	}

	private Map<String, Object> communityInfo(Map<String, String> p) {
		Community c = community(v(p, "communityId"));
		for (int i = 0; c == null && i < communities.size(); i++)
			if (communities.get(i).name.equals(p.get("communityName")))
				c = communities.get(i);
		if (c == null)
			return no("未找到该小区");
		List<Object> list = new ArrayList<Object>();
		for (Building b : c.buildings)
			list.add(map("buildingNo", b.no, "unitNoList", b.units, "houseNoList", b.houses));
		Map<String, Object> m = put(ok("查询成功"), "communityName", c.name);
		m.put("manageName", c.manage);
		m.put("address", c.position);
		return put(m, "buidingNoList", list);
	}

	/** editUserInfo (add false) or addUserCommunity (add true). */
	private Map<String, Object> saveRoom(Map<String, String> p, boolean add) {
		User u = user(p.get("userBasicId"));
		if (u == null)
			return no(EXPIRED);
		Room r = null;
		if (!add) {
			for (Room x : u.rooms)
				if (x.id.equals(p.get("userCommunityId")))
					r = x;
			if (r == null)
				return no("未找到该小区信息");
		} else if (u.rooms.size() >= 10) {
			return no("您最多能添加10个小区地址！");
		}
		Community c = community(v(p, "communityId"));
		if (c == null)
			return no("请选择小区.");
		if (v(p, "custName").trim().isEmpty())
			return no("姓名不能为空，请您输入.");
		for (Room x : u.rooms)
			if (x != r && x.communityId.equals(c.id) && x.building.equals(v(p, "communityBuildingNo"))
					&& x.unit.equals(v(p, "communityUnitNo")) && x.house.equals(v(p, "communityHouseNo")))
				return no("该房屋已在您的小区列表中");
		if (add) {
			r = new Room();
			r.id = String.valueOf(nextRoom++);
			u.rooms.add(r);
		}
		r.communityId = c.id;
		r.userName = p.get("custName").trim();
		r.building = v(p, "communityBuildingNo");
		r.unit = v(p, "communityUnitNo");
		r.house = v(p, "communityHouseNo");
		r.ident = v(p, "communityIdent").isEmpty() ? "1" : p.get("communityIdent");
		u.custName = r.userName;
		return withUser(ok(add ? "新增小区成功" : "个人信息修改成功"), u);
	}

	/** The owner of a user-community record, with the record at index 1. */
	private Object[] owner(String roomId) {
		for (User u : users)
			for (Room r : u.rooms)
				if (r.id.equals(roomId))
					return new Object[] { u, r };
		return null;
	}

	private Map<String, Object> deleteRoom(Map<String, String> p) {
		Object[] o = owner(p.get("userCommunityId"));
		if (o == null)
			return no("未找到该小区信息");
		User u = (User) o[0];
		Room r = (Room) o[1];
		if (u.rooms.size() == 1)
			return no("至少需要保留一个小区");
		u.rooms.remove(r);
		if (r.isDefault)
			u.rooms.get(0).isDefault = true;
		return withUser(ok("删除成功"), u);
	}

	private Map<String, Object> defaultRoom(Map<String, String> p) {
		Object[] o = owner(p.get("userCommunityId"));
		if (o == null)
			return no("未找到该小区信息");
		for (Room r : ((User) o[0]).rooms)
			r.isDefault = r == o[1];
		return ok("设置默认小区成功");
	}

	private Map<String, Object> notices(Map<String, String> p) {
		Community c = community(v(p, "communityId"));
		List<String> all = c == null ? new ArrayList<String>() : c.notices;
		int size = number(p.get("pageSize"), 10), from = Math.max(0, (number(p.get("page"), 1) - 1) * size);
		List<Object> list = new ArrayList<Object>();
		for (int i = from; i < all.size() && i < from + size; i++)
			list.add(map("communityNoticeId", c.id + "-" + (i + 1), "communityId", c.id, "noticeTitle", all.get(i), "noticeType", "1", "noticeStatus", "1"));
		return put(ok("查询成功"), "noticeList", list);
	}

	// ---- cards ----

	private String[] cardType(String id) {
		for (String[] t : cardTypes)
			if (t[0].equals(id))
				return t;
		return null;
	}

	private Map<String, Object> bindCard(Map<String, String> p) {
		User u = user(p.get("userBasicId"));
		if (u == null)
			return no(EXPIRED);
		String no = v(p, "cardNo"), name = v(p, "userName").trim();
		if (cardType(p.get("cardTypeId")) == null)
			return no("请选择卡片类型.");
		if (!no.matches("\\d{16,19}"))
			return no("卡号不正确，请您重新输入.");
		if (name.isEmpty())
			return no("姓名不能为空，请您输入.");
		if (!v(p, "userPhone").matches("1\\d{10}"))
			return no("手机号错误，请核对后重新输入.");
		for (Card c : u.cards)
			if (c.no.equals(no))
				return no("该银行卡已绑定");
		if (u.cards.size() >= 5)
			return no("您最多能添加5张银行卡！");
		Card c = new Card();
		c.id = String.valueOf(nextCard++); c.no = no; c.typeId = p.get("cardTypeId"); c.userName = name; c.phone = p.get("userPhone");
		c.isDefault = u.cards.isEmpty();
		u.cards.add(c);
		return ok("添加银行卡成功");
	}

	private Map<String, Object> cards(Map<String, String> p) {
		User u = user(p.get("userBasicId"));
		if (u == null)
			return no(EXPIRED);
		List<Object> list = new ArrayList<Object>();
		for (Card c : u.cards) {
			String[] t = cardType(c.typeId);
			Map<String, Object> m = map("bindCardId", c.id, "bindCardNo", c.no.substring(0, 4) + " **** **** " + c.no.substring(c.no.length() - 4),
					"bindCardStatus", c.isDefault ? "0" : "1", "bankName", t[2], "cardTypeId", t[0], "cardTypeName", t[1]);
			m.put("cardImg", t[3]);
			list.add(m);
		}
		return put(ok("查询成功"), "bindCardList", list);
	}

	private Card card(User u, String id) {
		for (Card c : u.cards)
			if (c.id.equals(id))
				return c;
		return null;
	}

	private Map<String, Object> removeCard(Map<String, String> p) {
		User u = user(p.get("userBasicId"));
		if (u == null)
			return no(EXPIRED);
		Card c = card(u, p.get("bindCardId"));
		if (c == null)
			return no("未找到该银行卡");
		u.cards.remove(c);
		if (c.isDefault && !u.cards.isEmpty())
			u.cards.get(0).isDefault = true;
		return ok("解除绑定银行卡成功");
	}

	private Map<String, Object> defaultCard(Map<String, String> p) {
		User u = user(p.get("userBasicId"));
		if (u == null)
			return no(EXPIRED);
		Card c = card(u, p.get("bindCardId"));
		if (c == null)
			return no("未找到该银行卡");
		for (Card x : u.cards)
			x.isDefault = x == c;
		return ok("设置默认卡成功");
	}

	// ---- ads, cities, branches, uploads ----

	private Map<String, Object> adList(Map<String, String> p) {
		List<String[]> list = ads.get(v(p, "position"));
		if (list == null)
			return no("没有该广告位");
		List<Object> out = new ArrayList<Object>();
		for (String[] a : list)
			out.add(map("id", a[0], "image", a[1], "adUrl", a[2], "showType", "1"));
		return put(ok("查询成功"), "ads", out);
	}

	private Map<String, Object> cityList() {
		List<Object> all = new ArrayList<Object>(), hot = new ArrayList<Object>();
		List<String[]> sorted = new ArrayList<String[]>(cities);
		sorted.sort((a, b) -> a[4].compareTo(b[4]));
		for (String[] c : sorted) {
			Map<String, Object> m = map("cityId", c[0], "cityName", c[1], "cityLat", c[2], "cityLng", c[3], "firstCharacter", c[4]);
			all.add(m);
			if (Boolean.parseBoolean(c[5]))
				hot.add(m);
		}
		return put(put(ok("查询成功"), "cityBeans", all), "hotCityBeans", hot);
	}

	private Map<String, Object> webSites(Map<String, String> p) {
		String kw = v(p, "keyWord").trim();
		List<Object> found = new ArrayList<Object>(), all = new ArrayList<Object>();
		for (String[] b : branches) {
			Map<String, Object> m = map("webSitId", b[0], "webSiteName", b[1], "webSiteAddress", b[2], "webSiteLatitude", b[3], "webSiteLongitude", b[4], "webSitePhone", b[5]);
			all.add(m);
			if (b[1].contains(kw) || b[2].contains(kw))
				found.add(m);
		}
		if (found.isEmpty())
			return put(no("没有找到与“" + kw + "”相关的网点"), "webSitList", all);
		return put(ok("查询成功"), "webSitList", found);
	}

	private Map<String, Object> upload(Map<String, String> p) {
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(v(p, "imageFile"));
		} catch (IllegalArgumentException e) {
			return no("图片格式不正确");
		}
		if (data.length == 0)
			return no("请选择要上传的图片");
		boolean jpeg = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
		String path = "/upload/" + (nextUpload++) + (jpeg ? ".jpg" : ".png");
		Backend.files.put(path, data);
		return put(ok("上传成功"), "url", HOST + path);
	}

	// ---- helpers ----

	static String v(Map<String, String> p, String key) {
		String s = p.get(key);
		return s == null ? "" : s;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> put(Map<String, Object> m, String key, Object value) {
		m.put(key, value);
		return m;
	}

	/** Success: respCode "0000" at the top level and in a status object (the framework's beans read that one). */
	static Map<String, Object> ok(String msg) {
		return map("respCode", "0000", "respMsg", msg, "status", map("respCode", "0000", "respMsg", msg));
	}

	static Map<String, Object> no(String msg) {
		return map("respCode", "9000", "respMsg", msg, "status", map("respCode", "9000", "respMsg", msg));
	}
}
