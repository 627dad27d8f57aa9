/*
 * Endpoints of the backend replacement (LinKeServer): a table from endpoint name (the last path segment less
 * ".action") to the function that computes its answer from the Store and the request. Every answer to the
 * app's JSON readers is a JSON object, errors included. Where the app's callers read one endpoint
 * differently, the answer carries each caller's part (e.g. mydatashow gives quser at the top and the flat
 * profile under data; feature/type lists come under feature/type and under record, with integer ids).
 * Stages of a reported customer (the app's codes): 6 posted, not yet grabbed; 0 grabbed (报备); 1 visit
 * booked; 2 registered; 3 visited; 4 deal; 8 commission applied; 5 commission paid; 9 chargeback applied;
 * 10 chargeback accepted; 11 chargeback refused; 12 closed.
 * What only the staff do, the app never asks: a completed profile waits (isAudit 1) and a deal voucher waits
 * (status 0, 正在审核) until the staff endpoint (staff) approves them, as it pays an applied commission (8 to 5,
 * credited to the advisors' wallets then) and decides a chargeback.
 */
package linke.server;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import linke.server.LinKeServer.Raw;
import linke.server.LinKeServer.Req;
import linke.server.Store.Card;
import linke.server.Store.City;
import linke.server.Store.Commission;
import linke.server.Store.Cust;
import linke.server.Store.Named;
import linke.server.Store.Note;
import linke.server.Store.Prop;
import linke.server.Store.User;
import linke.server.Store.WalletRec;

/**
 * Api maps each endpoint name to a handler, and call looks the name up and applies the handler to
 * the parsed request; an unknown name gets a 404 JSON error. Every handler reads and changes the
 * one shared Store (users, customers, commissions, wallet, cards, notes) and builds its answer
 * with m and list, so keys keep the order they were written in. A customer's stage changes only
 * through move, which also prepends a dated history entry that stepDate and history read back. The
 * staff handler runs the steps that deal and pay carry out: deal creates commissions, and pay
 * later credits them to the wallet.
 */
class Api {
	/**
	 * Keys copied into the quser answer, each "" when the profile lacks it; mobile_phone1 is left
	 * out because quser fills it from phone1, and sex is overwritten with a number afterwards.
	 */
	private static final String[] PROFILE = { "realName", "sex", "mobile_phone2", "picture", "id_num", "property_num", "develop",
			"areaid", "cityid", "backPic", "frontPic" };
	/**
	 * The first spelling in each group is the key the profile stores; profileSave takes the first
	 * spelling of a group found in the request, so a request with only "realname" is saved under
	 * "realName".
	 */
	private static final String[][] PROFILE_ALIASES = { { "realName", "realname", "name" }, { "sex" }, { "mobile_phone1", "Mobile_phone1" },
			{ "mobile_phone2", "Mobile_phone2", "mobliephone2" }, { "picture", "Picture", "headpicture" }, { "id_num" },
			{ "property_num", "property_id" }, { "develop", "develop_id" }, { "areaid", "areas_id", "area_id" }, { "cityid", "city_id" },
			{ "backPic" }, { "frontPic" } };

	private final Store st;
	/**
	 * Several names may share one handler, and a later on() for the same name replaces the earlier
	 * entry.
	 */
	private final Map<String, Function<Req, Object>> table = new HashMap<>();

	/**
	 * Registration order matters because a repeated name overwrites: the page names from
	 * seed.pages and the update file name are put last, so they replace any endpoint of the same
	 * name.
	 */
	Api(Store st) {
		this.st = st;
		// account
		on(this::login, "androidQlogin", "qlogin");
		on(this::register, "qregister", "UserRegister");
		on(this::findpw, "findpw");
		on(this::updatepw, "updatepw");
		on(this::profile, "mydatashow");
		on(this::myinfo, "myinfo");
		on(this::profileSave, "mydataupdate", "wrbendan");
		on(this::staff, "staff");
		// properties
		on(this::areas, "findByCityName", "selectArea");
		// Each carousel picture name of the seed becomes one object holding its full image URL,
		// built from the request's base.
		on(r -> m("show_pic", list(st.seed.carousel, n -> m("p_picture", url(r, n)))), "findCarousel");
		on(this::houseCarousel, "findHouseCarousel");
		on(this::houses, "findHouseByRegionIds", "findHouseByPropertyFeatureIds", "findHouseByPropertyTypeIds", "selectByProName", "selectAll");
		on(r -> kinds(r, st.seed.features, p -> p.features, "property_feature_id", "feature"), "findPropertyFeatures");
		on(r -> kinds(r, st.seed.types, p -> p.types, "property_type_id", "type"), "findAllPropertyTypes");
		on(this::houseDetail, "getOneHouses", "houseDetails");
		on(this::houseParams, "findHouseParameter");
		// Each developer is sent with its id and name under two keys each, so both of the app's
		// readers find them.
		on(r -> m("resultcode", 1, "data", list(st.seed.developers, d -> m("develop_id", d.id, "id", d.id, "name", d.name, "developName", d.name))), "selectalldevelop");
		on(this::developerHouses, "selectprobydevelop");
		on(this::reportable, "addpro", "findNewHouse");
		// customers
		on(this::addCustomer, "addcustomer", "reportNewCustomer");
		on(this::postedList, "findByStatuOrName", "findByStatus", "selectcustomer", "selCustomer");
		on(this::postDetail, "findCustomerDetail");
		on(this::grabDetail, "findCustomerDetails");
		on(this::grabHall, "grabOrderList");
		on(this::grab, "addCustomerQuserId");
		on(r -> propertyCustomers(r, null), "findHouseCustomer");
		on(r -> propertyCustomers(r, false), "findHouseNotGrab");
		on(r -> propertyCustomers(r, true), "findHouseByGrab");
		on(this::grabbedList, "findALLSubordinateCustomer", "findALLSubordinateByStatus", "likeFindCustomer");
		on(r -> report(r, false), "reportNewHouse");
		on(r -> report(r, true), "reportNewHouses");
		on(this::appoint, "addAppointTime");
		// A visit proof moves a customer from booked (1) or registered (2) to visited (3).
		on(r -> proof(r, 3, 1, 2), "addVisitProve");
		on(r -> proof(r, 2, 1), "addRegisterProve");
		// A deal voucher is accepted from registered (2) or visited (3); because the target is 4,
		// proof only marks it for review, and the stage changes when the staff voucher step calls
		// deal.
		on(r -> proof(r, 4, 2, 3), "addCardRecord", "addShopRecord");
		on(this::closeReasons, "addCloseOrderCauseRecord");
		on(this::closeOrder, "closeOrder");
		on(r -> addNote(r, st.logs), "addLogRecord");
		on(r -> addNote(r, st.reminds), "addRemindRecord");
		on(r -> notes(r, st.logs), "findAllLogRecord");
		on(r -> notes(r, st.reminds), "findAllRemindRecord");
		on(r -> deleteNote(r, st.logs), "deleteLogRecord");
		on(r -> deleteNote(r, st.reminds), "deleteRemindRecord");
		// money and commission
		on(this::walletBalance, "findMyWallet", "mywallet");
		on(this::walletRecords, "findAccountRecord");
		on(this::withdraw, "cashAdvance");
		on(r -> ranking(r, d -> true), "commissionlist");
		on(r -> ranking(r, d -> d.startsWith(r.s("mon"))), "sellistbymon");
		on(r -> ranking(r, d -> inWeek(d, r.s("week"))), "sellistbyweek");
		on(this::commissionRecords, "commissionrecord", "selbymonth");
		on(this::commissionInfo, "commissioninfo");
		on(this::deals, "transaction");
		// Only a deal (4) may apply for commission (8); this endpoint's answer code goes under
		// resultCode, with a capital C.
		on(r -> apply(r, 8, "customerId", "resultCode", "当前状态不能申请结佣", "申请成功", 4), "updateCuntomerSataus");
		// A chargeback may be applied for from a deal (4), or again after a refused chargeback
		// (11).
		on(r -> apply(r, 9, "customerId", "resultcode", "当前状态不能退单", "退单申请已提交", 4, 11), "returnApplication");
		// Each pass of the enhanced for has its own op variable, so each lambda keeps the
		// operation name it was registered under.
		for (String op : new String[] { "alipay", "alipaysel", "alipaydel" }) on(r -> alipay(r, op), op);
		for (String op : new String[] { "bankcard", "updateCard", "selCard", "delCard" }) on(r -> card(r, op), op);
		// misc
		on(this::upload, "uploadFile");
		on(this::feedback, "yijian");
		// The version number is read each time the endpoint is called, so a later version() call
		// shows here; the download URL is built from the request's base.
		on(r -> m("version", Arrays.asList(m("number", st.seed.version.get("number"), "url", r.base + "/lingke/download/" + st.seed.version.get("file")))),
				"checkVersions");
		for (String page : st.seed.pages.keySet()) on(r -> page(r, page), page);
		// The update package is registered under the file name that seed.version holds at
		// construction time; its body is a short text naming the current version, sent with the
		// APK content type.
		on(r -> new Raw(200, "application/vnd.android.package-archive",
				("LinKe " + st.seed.version.get("number") + " update package").getBytes(StandardCharsets.UTF_8)), st.seed.version.get("file"));
	}

	private void on(Function<Req, Object> f, String... names) {
		for (String n : names) table.put(n, f);
	}

	/**
	 * Only the number changes; the file name the package was registered under stays the same.
	 */
	void version(String number) {
		st.seed.version.put("number", number);
	}

	/**
	 * An unknown name gets status 404, with a JSON body whose resultcode is 0.
	 */
	Object call(String name, Req r) {
		Function<Req, Object> f = table.get(name);
		if (f == null) return new Raw(404, "application/json;charset=UTF-8", ("{\"resultcode\":0,\"msg\":\"没有这个接口\"}").getBytes(StandardCharsets.UTF_8));
		return f.apply(r);
	}

	/**
	 * Uploaded files come first, typed by their name (".png" gives image/png, anything else
	 * image/jpeg). Next, a name in st.pictures gets a generated 160×120 PNG of that colour.
	 * Otherwise the answer is an empty 404.
	 */
	Raw image(String name) {
		byte[] b = st.uploads.get(name);
		if (b != null) return new Raw(200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
		Integer colour = st.pictures.get(name);
		if (colour != null) return new Raw(200, "image/png", LinKeServer.png(160, 120, colour));
		return new Raw(404, "text/plain", new byte[0]);
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> m(Object... kv) {
		// Arguments alternate key, value; each key is cast to String, and an odd count throws when
		// kv[i + 1] is read. A repeated key keeps its first position but takes the later value:
		// m("a", 1, "b", 2, "a", 3) gives {a=3, b=2}.
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
		return out;
	}

	static <T> List<Object> list(Iterable<T> items, Function<T, Object> f) {
		List<Object> out = new ArrayList<>();
		for (T t : items) out.add(f.apply(t));
		return out;
	}

	private static String url(Req r, String picture) {
		return r.base + "/lingke/upload/images/" + picture;
	}

	private static int num(String s) {
		try {
			// Parses as a double, then truncates toward zero: "3.9" gives 3 and "-2.5" gives -2,
			// so ids sent as "5.0" still find 5. Text that is not a number gives 0.
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, Object> fail(String codeKey, String msg) {
		// Failure answers always carry code 0, under whichever key the caller's reader looks for.
		return m(codeKey, 0, "msg", msg);
	}

	private User user(Req r) {
		return st.user(r.s("quser_id"));
	}

	private Prop prop(String id) {
		return st.props.get(num(id));
	}

	private String propName(int id) {
		Prop p = st.props.get(id);
		return p == null ? "" : p.name;
	}

	/** Region names (city or area) of comma-separated tokens. */
	private String regionText(String tokens) {
		// Each trimmed token is matched against every city and every area, by id or by name. The
		// set drops repeats and keeps first-seen order, so tokens "3,3" name city or area 3 only
		// once.
		Set<String> names = new LinkedHashSet<>();
		for (String t : tokens.split(",")) {
			for (City c : st.seed.cities) {
				if (t.trim().equals(String.valueOf(c.id)) || t.trim().equals(c.name)) names.add(c.name);
				for (Named a : c.areas)
					if (t.trim().equals(String.valueOf(a.id)) || t.trim().equals(a.name)) names.add(a.name);
			}
		}
		return String.join(",", names);
	}

	private Map<String, Object> house(Req r, Prop p) {
		// Fields shared by every property row; the list picture is picture 0 of the property,
		// while houseCarousel starts at 1.
		return m("id", p.id, "name", p.name, "begin_date", st.seed.validFrom, "date", st.seed.validTo, "definition", st.seed.definition, "money",
				p.money, "money_p", p.money_p, "junction", p.junction, "p_picture", url(r, Store.pic(p, 0)), "address", p.address);
	}

	/** House item with the counts of advisors (counselor), customers grabbed (grab) and customers not yet grabbed. */
	private Map<String, Object> houseCounts(Req r, Prop p) {
		// counselor counts distinct grabbers, grab counts customers that have any grabber whatever
		// their stage, and notgrab counts open customers only.
		Set<Integer> advisors = new LinkedHashSet<>();
		int grabbed = 0, open = 0;
		for (Cust c : st.custs) {
			if (c.property != p.id) continue;
			if (open(c)) open++;
			if (c.grabber != 0) {
				grabbed++;
				advisors.add(c.grabber);
			}
		}
		Map<String, Object> h = house(r, p);
		h.putAll(m("counselor", advisors.size(), "grab", grabbed, "notgrab", open));
		return h;
	}

	private static boolean open(Cust c) {
		// Open means posted (6) and not yet grabbed by anyone; only such customers appear in the
		// grab hall, and only they can be grabbed.
		return c.grabber == 0 && c.state == 6;
	}

	private static void move(Cust c, int state, String date) {
		c.state = state;
		// The entry is inserted at the front, so history is newest first; stepDate and history
		// depend on this order.
		c.history.add(0, new String[] { date, String.valueOf(state) });
	}

	/** The date of the customer's latest move to the state, or "". */
	private static String stepDate(Cust c, int state) {
		// Because history is newest first, the first match is the latest move to that stage.
		for (String[] h : c.history)
			if (h[1].equals(String.valueOf(state))) return h[0];
		return "";
	}

	private static List<Object> history(Cust c) {
		return list(c.history, h -> m("date", h[0], "state_c", Integer.parseInt(h[1])));
	}

	private static List<String> months() {
		List<String> out = new ArrayList<>();
		// The current month and the four before it, as yyyy-MM, newest first.
		for (int k = 0; k < 5; k++) out.add(LocalDate.now().minusMonths(k).format(DateTimeFormatter.ofPattern("yyyy-MM")));
		return out;
	}

	private static List<String> weeks() {
		List<String> out = new ArrayList<>();
		// The Monday of the current week (today if it is a Monday), then the four Mondays before
		// it, as ISO dates.
		LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		for (int k = 0; k < 5; k++) out.add(monday.minusWeeks(k).toString());
		return out;
	}

	private static boolean inWeek(String dateTime, String monday) {
		try {
			// The first 10 characters of the time stamp are read as an ISO date. The week is the
			// half-open range from the Monday to the next Monday. A short or malformed string
			// raises a runtime exception, which counts as outside the week.
			LocalDate d = LocalDate.parse(dateTime.substring(0, 10)), start = LocalDate.parse(monday.trim());
			return !d.isBefore(start) && d.isBefore(start.plusDays(7));
		} catch (RuntimeException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- account

	private Object login(Req r) {
		User u = st.byPhone(r.s("quserName"));
		if (u == null) return fail("resultcode", "该手机号未注册");
		// The password is compared as plain text; only a non-empty cid replaces the stored one.
		if (!u.pwd.equals(r.s("Password"))) return fail("resultcode", "密码错误");
		if (!r.s("cid").isEmpty()) u.cid = r.s("cid");
		return m("resultcode", 1, "msg", "登录成功", "quser_id", u.id, "invited", u.invite, "isAudit", u.isAudit, "kind", u.kind);
	}

	private Object register(Req r) {
		// Each field is accepted under several names. The result codes are distinct so the app can
		// tell the cases apart: 2 missing input, 3 phone taken, 4 unknown invite code.
		String phone = r.any("quserName", "telphone"), pwd = r.any("Password", "password"), code = r.any("inviteCode", "beInvited", "registercode");
		if (phone.isEmpty() || pwd.isEmpty()) return m("resultcode", 2, "msg", "请输入手机号和密码");
		if (st.byPhone(phone) != null) return m("resultcode", 3, "msg", "该手机号已注册，请直接登录");
		if (!code.isEmpty() && st.users.stream().noneMatch(x -> x.invite.equals(code))) return m("resultcode", 4, "msg", "邀请码不存在");
		User u = new User();
		u.id = st.id();
		u.phone = phone;
		u.pwd = pwd;
		// Kind 2 is kept; any other value, or none, makes the user kind 1.
		u.kind = r.i("kind", 1) == 2 ? 2 : 1;
		// The invite code is derived from the new id: id 7 gives LK1007.
		u.invite = "LK" + (1000 + u.id);
		u.invitedBy = code;
		st.users.add(u);
		return m("resultcode", 1, "msg", "注册成功", "quser_id", u.id);
	}

	private Object findpw(Req r) {
		User u = st.byPhone(r.s("quserName"));
		if (u == null) return fail("resultcode", "该手机号未注册");
		if (r.s("newpw").isEmpty()) return fail("resultcode", "请输入新密码");
		// The password is reset on the phone number alone; no old password is checked here.
		u.pwd = r.s("newpw");
		return m("resultcode", 1, "msg", "密码已重置，请登录");
	}

	private Object updatepw(Req r) {
		User u = user(r);
		if (u == null) return fail("resultcode", "请先登录");
		if (!u.pwd.equals(r.s("oldpw"))) return fail("resultcode", "原密码错误");
		if (r.s("newpw").isEmpty()) return fail("resultcode", "请输入新密码");
		u.pwd = r.s("newpw");
		return m("resultcode", 1, "msg", "密码修改成功");
	}

	/** The phone of the profile, the account's phone until the profile names another. */
	private static String phone1(User u) {
		String p = u.profile.getOrDefault("mobile_phone1", "");
		return p.isEmpty() ? u.phone : p;
	}

	private Map<String, Object> quser(User u) {
		// The id is sent under both id and quser_id for the app's different readers.
		Map<String, Object> q = m("id", u.id, "quser_id", u.id, "quserName", u.phone, "kind", u.kind, "isAudit", u.isAudit, "mobile_phone1", phone1(u),
				"invited", u.invite);
		for (String k : PROFILE) q.put(k, u.profile.getOrDefault(k, ""));
		q.put("sex", num(u.profile.getOrDefault("sex", "0")));
		return q;
	}

	/** The profile: quser at the top, and under data its flat fields (PersonalInformationGetData). */
	private Object profile(Req r) {
		User u = user(r);
		if (u == null) return fail("resultcode", "请先登录");
		Map<String, Object> q = quser(u);
		// The developer comes from the profile's develop id. The area is taken from areaid only if
		// some city contains it, and then that city is used. Otherwise cityid picks the city and
		// the area name stays "".
		Named area = null, developer = st.named(st.seed.developers, num(u.profile.getOrDefault("develop", "")));
		City city = st.cityOfArea(num(u.profile.getOrDefault("areaid", "")));
		if (city != null) area = st.named(city.areas, num(u.profile.getOrDefault("areaid", "")));
		else city = (City) st.named(st.seed.cities, num(u.profile.getOrDefault("cityid", "")));
		return m("resultcode", 1, "quser", q, "areaName", area == null ? "" : area.name, "cityName", city == null ? "" : city.name, "developName",
				developer == null ? "" : developer.name, "house", m("property_name", propName(num(u.profile.getOrDefault("property_num", "")))),
				"data", m("Picture", q.get("picture"), "realName", q.get("realName"), "sex", q.get("sex"), "Mobile_phone1", phone1(u),
						"Mobile_phone2", q.get("mobile_phone2"), "develop", q.get("develop")));
	}

	private Object myinfo(Req r) {
		User u = user(r);
		if (u == null) return fail("resultcode", "请先登录");
		return m("resultcode", 1, "data", m("isAudit", u.isAudit, "realName", u.profile.getOrDefault("realName", ""), "Mobile_phone1", phone1(u), "Picture",
				u.profile.getOrDefault("picture", "")));
	}

	/** Saves the profile fields sent (under any of their spellings); a first profile with a real name waits for the staff's approval. */
	private Object profileSave(Req r) {
		User u = user(r);
		if (u == null) return m("data", 0, "resultcode", 0, "msg", "请先登录");
		// For each group the first spelling present wins. A field sent with an empty value
		// overwrites the stored one with "".
		for (String[] names : PROFILE_ALIASES)
			for (String n : names)
				if (r.p.containsKey(n)) {
					u.profile.put(names[0], r.s(n));
					break;
				}
		// Only a profile never submitted (0) moves to waiting (1), and only once a real name is
		// present; approved profiles (2) stay approved.
		if (u.isAudit == 0 && !u.profile.getOrDefault("realName", "").isEmpty()) u.isAudit = 1;
		return m("data", 1, "resultcode", 1, "isAudit", u.isAudit, "msg", "保存成功");
	}

	// ---------------------------------------------------------------- properties

	/** Areas of the city named (or of the city of the area named, as the app may send an area as cityname); all cities. */
	private Object areas(Req r) {
		// The city is found through the first area id matched. When nothing matches, areas is
		// empty and city_id is 0, but data still lists every city.
		List<Integer> ids = st.areas(r.any("cityname", "city", "city_id", "cityid", "name"));
		City c = ids.isEmpty() ? null : st.cityOfArea(ids.get(0));
		List<Object> areas = c == null ? new ArrayList<>() : list(c.areas, a -> m("city_id", c.id, "areasname", a.name, "areas_id", a.id));
		return m("areas", areas, "city_id", c == null ? 0 : c.id, "cityname", c == null ? "" : c.name, "data",
				list(st.seed.cities, x -> m("city_id", x.id, "cityname", x.name)));
	}

	private Object houseCarousel(Req r) {
		Prop p = prop(r.s("id"));
		List<Object> pics = new ArrayList<>();
		// Pictures 1 to p.pics, with picture 0 left for the list; an unknown id gives an empty
		// list.
		for (int k = 1; p != null && k <= p.pics; k++) pics.add(m("pictrue", url(r, Store.pic(p, k))));
		return m("housecarousel", pics);
	}

	private boolean inRegion(Prop p, String region) {
		return region.isEmpty() || st.areas(region).contains(p.area);
	}

	/**
	 * Every non-empty id in the comma list must be among the property's ids: "2,5" against {2,3}
	 * fails, and a list with no ids passes. A token that is not a number becomes 0.
	 */
	private static boolean hasAll(int[] have, String ids) {
		for (String id : ids.split(","))
			if (!id.trim().isEmpty() && Arrays.stream(have).noneMatch(x -> x == num(id))) return false;
		return true;
	}

	/** Properties filtered by region, feature, type and name, paged by pageNum/pageSize; under wares and data. */
	private Object houses(Req r) {
		List<Object> found = new ArrayList<>();
		for (Prop p : st.props.values())
			if (inRegion(p, r.s("region_id")) && hasAll(p.features, r.s("property_feature_id")) && hasAll(p.types, r.s("property_type_id"))
					&& p.name.contains(r.s("name")))
				found.add(house(r, p));
		// Paging applies only when pageNum is above 0, and pageSize is at least 1. With 15 found
		// and size 10, page 2 gives items 10 to 14 and page 3 an empty list, because both bounds
		// are clamped to the size.
		int page = r.i("pageNum", 0), size = Math.max(1, r.i("pageSize", 10));
		if (page > 0) found = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
		return m("wares", found, "data", found);
	}

	/** Features or types of the properties in the region (all without one), under the key of FgmtTabLuPan and under record. */
	private Object kinds(Req r, List<Named> all, Function<Prop, int[]> of, String idKey, String key) {
		List<Object> out = new ArrayList<>();
		// A feature or type is listed only if some property in the region has it, in the seed's
		// order.
		for (Named n : all)
			if (st.props.values().stream().anyMatch(p -> inRegion(p, r.s("region_id")) && Arrays.stream(of.apply(p)).anyMatch(x -> x == n.id)))
				out.add(m(idKey, n.id, "name", n.name));
		return m(key, out, "record", out);
	}

	private Object houseDetail(Req r) {
		Prop p = prop(r.s("id"));
		if (p == null) return fail("resultcode", "楼盘不存在");
		Map<String, Object> c = houseCounts(r, p);
		c.putAll(m("rule_content", st.seed.rule, "zhanshi", p.zhanshi));
		List<Object> types = new ArrayList<>();
		// Each house type gets id p.id*100+k and the picture p<id>_h<k>.png: property 12's second
		// type is 1202, with p12_h2.png.
		for (int k = 1; k <= p.houses.size(); k++) {
			Store.House h = p.houses.get(k - 1);
			types.add(m("id", p.id * 100 + k, "price", h.price, "area", h.area, "type", h.type, "show_picture", url(r, "p" + p.id + "_h" + k + ".png")));
		}
		return m("customer", c, "housetype", types);
	}

	private Object houseParams(Req r) {
		Prop p = prop(r.s("id"));
		if (p == null) return fail("resultcode", "楼盘不存在");
		City city = st.cityOfArea(p.area);
		List<Object> rows = new ArrayList<>();
		// The fixed rows come first; p.params is added after them, and a params key equal to a
		// fixed one replaces that row's value in place.
		Map<String, String> all = new LinkedHashMap<>();
		all.put("楼盘名称", p.name);
		all.put("开发商", st.named(st.seed.developers, p.developer).name);
		all.put("物业类型", String.join(",", list(Arrays.stream(p.types).boxed()::iterator, t -> st.named(st.seed.types, t).name).toArray(new String[0])));
		all.put("楼盘特色", String.join(",", list(Arrays.stream(p.features).boxed()::iterator, t -> st.named(st.seed.features, t).name).toArray(new String[0])));
		all.put("所在区域", city.name + st.named(city.areas, p.area).name);
		all.put("地址", p.address);
		all.put("均价", p.money_p + "元/m²");
		all.putAll(p.params);
		all.forEach((k, v) -> rows.add(m("name", k, "value", v)));
		return m("resultcode", 1, "data", rows);
	}

	private Object developerHouses(Req r) {
		int d = num(r.any("develop_id", "developId", "develop", "id"));
		List<Object> rows = new ArrayList<>();
		for (Prop p : st.props.values())
			if (p.developer == d) rows.add(m("property_id", p.id, "id", p.id, "property_name", p.name, "name", p.name));
		return m("resultcode", 1, "data", rows);
	}

	/** Properties in the given areas (all without any) to which the customer phone has not been reported yet. */
	private Object reportable(Req r) {
		Set<Integer> areas = new LinkedHashSet<>();
		// city_id is used only when no areasIds were sent and city_id is a non-zero number; each
		// token then expands to its areas through st.areas.
		String tokens = r.s("areasIds").isEmpty() && num(r.s("city_id")) != 0 ? r.s("city_id") : r.s("areasIds");
		for (String t : tokens.split(",")) areas.addAll(st.areas(t));
		List<Object> rows = new ArrayList<>();
		for (Prop p : st.props.values()) {
			// The property is left out if any customer on it already has the customer phone sent;
			// an empty cusphone leaves none out.
			boolean reported = st.custs.stream().anyMatch(c -> c.property == p.id && !r.s("cusphone").isEmpty() && c.phone1.equals(r.s("cusphone")));
			if ((tokens.trim().isEmpty() || areas.contains(p.area)) && !reported)
				rows.add(m("property_id", String.valueOf(p.id), "property_name", p.name, "name", p.name));
		}
		return m("data", rows, "record", rows);
	}

	// ---------------------------------------------------------------- customers

	private Cust newCust(User poster, int property, String state) {
		Cust c = new Cust();
		c.id = st.id();
		c.poster = poster.id;
		c.property = property;
		c.created = Store.now();
		// An all-digit state_c sets the opening stage as sent; anything else gives posted (6). The
		// first history entry is dated at creation.
		move(c, state.matches("\\d+") ? Integer.parseInt(state) : 6, c.created);
		st.custs.add(c);
		return c;
	}

	/** Stores the customer for the reporting user once per chosen property; a property it was reported to before is refused. */
	private Object addCustomer(Req r) {
		User u = user(r);
		if (u == null) return fail("resultcode", "请先登录");
		String name = r.s("k_name"), phone = r.s("k_phone1");
		if (name.isEmpty() || phone.isEmpty()) return m("resultcode", 4, "msg", "请填写客户姓名和电话");
		List<Integer> chosen = new ArrayList<>();
		// Ids naming no property are dropped silently; the answer is 3 only when none remain.
		for (String id : r.s("propertyIds").split(","))
			if (prop(id) != null) chosen.add(num(id));
		if (chosen.isEmpty()) return m("resultcode", 3, "msg", "请选择报备楼盘");
		int made = 0;
		for (int pid : chosen) {
			// A duplicate is the same phone1 on the same property from any poster. Within one
			// request, "5,5" makes one customer, then skips the second 5, so made (1) is below
			// chosen (2) and the partial-success message is sent.
			if (st.custs.stream().anyMatch(c -> c.property == pid && c.phone1.equals(phone))) continue;
			Cust c = newCust(u, pid, r.s("state_c"));
			c.name = name;
			c.phone1 = phone;
			c.phone2 = r.s("k_phone2");
			c.keyCus = num(r.s("key_cus"));
			c.layout = r.s("layout");
			c.areas = r.s("araeids");
			c.remarks = r.s("remarks");
			c.sex = num(r.s("sexy"));
			c.minMoney = num(r.s("min_total_money"));
			c.maxMoney = num(r.s("max_total_money"));
			c.minArea = num(r.s("min_total_area"));
			c.maxArea = num(r.s("max_total_area"));
			made++;
		}
		if (made == 0) return m("resultcode", 2, "msg", "该客户已报备过所选楼盘");
		return m("resultcode", 1, "msg", made < chosen.size() ? "报备成功，已报备过的楼盘未重复报备" : "报备成功");
	}

	private boolean matches(Cust c, Req r) {
		String text = r.any("nameOrphone", "content", "name", "phone");
		// The state must match exactly when one is given; the text may be in the name or in either
		// phone.
		return (r.s("state_c").isEmpty() || String.valueOf(c.state).equals(r.s("state_c")))
				&& (text.isEmpty() || c.name.contains(text) || c.phone1.contains(text) || c.phone2.contains(text));
	}

	private static <T> List<T> page(List<T> rows, Req r) {
		// Defaults to all rows; when paged, pages hold 50 rows unless pageSize says otherwise, and
		// the bounds are clamped as in houses.
		int page = r.i("pageNum", 0), size = Math.max(1, r.i("pageSize", 50));
		return page <= 0 ? rows : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
	}

	/** The customers the user reported (发单), newest first, by state and name or phone text, paged. */
	private Object postedList(Req r) {
		User u = user(r);
		List<Object> rows = new ArrayList<>();
		// st.custs is walked from the end so that the newest come first; with no logged-in user
		// the list is empty.
		for (int k = st.custs.size() - 1; k >= 0; k--) {
			Cust c = st.custs.get(k);
			if (u != null && c.poster == u.id && matches(c, r))
				rows.add(m("state_c", c.state, "customer_id", c.id, "k_name", c.name, "k_phone1", c.phone1, "show_picture", String.valueOf(c.property),
						"propertyName", propName(c.property), "key_cus", c.keyCus));
		}
		return m("record", page(rows, r));
	}

	private Map<String, Object> grabRow(Cust c) {
		return m("status", c.state, "id", c.id, "name", c.name, "phone", c.phone1, "property_id", c.property, "propertyName", propName(c.property),
				"key_cus", c.keyCus, "sex", c.sex);
	}

	/** The customers grabbed by the user, newest first, by state and name or phone text. */
	private Object grabbedList(Req r) {
		User u = user(r);
		List<Object> rows = new ArrayList<>();
		for (int k = st.custs.size() - 1; k >= 0; k--) {
			Cust c = st.custs.get(k);
			if (u != null && c.grabber == u.id && matches(c, r)) rows.add(grabRow(c));
		}
		return m("customer", rows);
	}

	private String recordId(Cust c, int peopleStatus) {
		// The first commission of the customer in the given role: 1 is the poster and 0 the
		// grabber, as deal creates them. Before a deal it is "".
		for (Commission cm : st.commissions)
			if (cm.customer == c.id && cm.peopleStatus == peopleStatus) return String.valueOf(cm.id);
		return "";
	}

	private Object postDetail(Req r) {
		Cust c = st.cust(r.s("customer_id"));
		if (c == null) return fail("resultcode", "客户不存在");
		// An ungrabbed customer has grabber 0, looked up as "0"; grabstatus is 1 only when a user
		// is found.
		User g = st.user(String.valueOf(c.grabber));
		return m("recordId", recordId(c, 1), "customer",
				m("quser_name", g == null ? "" : g.name(), "tel", g == null ? "" : g.phone, "region", regionText(c.areas), "min_total_money", c.minMoney,
						"max_total_money", c.maxMoney, "min_total_area", c.minArea, "max_total_area", c.maxArea, "house_name", propName(c.property),
						"k_phone1", c.phone1, "k_phone2", c.phone2, "layout", c.layout, "k_name", c.name, "remarks", c.remarks, "grabstatus",
						g == null ? 0 : 1, "date", history(c), "createdate", c.created, "state_c", c.state, "sex", c.sex, "key_cus", c.keyCus));
	}

	private Note latest(List<Note> notes, Cust c) {
		Note last = null;
		// The last note for the customer in the list, which is the one added most recently.
		for (Note n : notes)
			if (n.customer == c.id) last = n;
		return last;
	}

	private Object grabDetail(Req r) {
		Cust c = st.cust(r.s("customer_id"));
		if (c == null) return fail("resultcode", "客户不存在");
		User poster = st.user(String.valueOf(c.poster));
		Note log = latest(st.logs, c), remind = latest(st.reminds, c);
		return m("recordId", recordId(c, 0), "customer",
				m("date", history(c), "createdate", c.created, "customer_id", c.id, "name", c.name, "sex", c.sex, "phone1", c.phone1, "phone2", c.phone2,
						"house_name", propName(c.property), "state_c", c.state, "status", c.status, "key_cus", c.keyCus, "layout", c.layout,
						"mix_money", c.minMoney, "max_money", c.maxMoney, "min_area", c.minArea, "max_area", c.maxArea, "region",
						regionText(c.areas), "userName", poster == null ? "" : poster.name(), "tel", poster == null ? "" : poster.phone, "logdate",
						log == null ? "" : log.created, "logname", log == null ? "" : log.content, "reminddate", remind == null ? "" : remind.date,
						"remindname", remind == null ? "" : remind.content));
	}

	/** Properties with customers not yet grabbed, with their counts, and those customers (one array, as the app reads it). */
	private Object grabHall(Req r) {
		List<Object> record = new ArrayList<>(), customers = new ArrayList<>();
		for (Prop p : st.props.values())
			if (st.custs.stream().anyMatch(c -> c.property == p.id && open(c))) record.add(houseCounts(r, p));
		for (Cust c : st.custs)
			if (open(c)) customers.add(m("status", 0, "sex", c.sex, "id", c.id, "name", c.name, "property_id", c.property));
		return m("record", record, "customer", customers);
	}

	private Object grab(Req r) {
		User u = user(r);
		Cust c = st.cust(r.s("customer_id"));
		// The checks run in order: logged in, full-time advisor (kind 1), customer exists,
		// customer still open. Grabbing sets the grabber and moves the customer to 0, dated now.
		if (u == null) return fail("status", "请先登录");
		if (u.kind != 1) return fail("status", "只有全职顾问才可以抢单");
		if (c == null) return fail("status", "客户不存在");
		if (!open(c)) return fail("status", "该客户已被抢单");
		c.grabber = u.id;
		move(c, 0, Store.now());
		return m("status", 1, "msg", "抢单成功");
	}

	/** Customers of one property (all, not grabbed or grabbed), as rows of the more-customers screen. */
	private Object propertyCustomers(Req r, Boolean grabbed) {
		List<Object> rows = new ArrayList<>();
		for (Cust c : st.custs) {
			// Grabbed here means that any grabber is set, whatever the stage; null asks for all
			// the property's customers.
			boolean taken = c.grabber != 0;
			if (c.property != num(r.s("id")) || (grabbed != null && grabbed != taken)) continue;
			rows.add(m("id", c.id, "text", c.name, "name", c.name, "sex", String.valueOf(c.sex), "state", taken ? "1" : "0", "status", taken ? 1 : 0,
					"property_id", c.property, "propertyName", propName(c.property), "date", c.created));
		}
		return m("customer", rows, "record", rows);
	}

	/** reportNewHouse checks (record 1 allowed, 2 own property, 0 reported before); reportNewHouses then reports. */
	private Object report(Req r, boolean make) {
		User u = user(r);
		Cust c = st.cust(r.s("customer_id"));
		Prop p = prop(r.s("property_id"));
		if (u == null || c == null || p == null) return m("record", 3, "msg", "报备失败");
		// The checks run in order: the property in the user's own profile is refused (2), and a
		// customer with the same phone already on the property is refused (0). Only
		// reportNewHouses goes on to create the copy.
		if (u.profile.getOrDefault("property_num", "").equals(String.valueOf(p.id))) return m("record", 2, "msg", "不能报备到自己的楼盘下");
		if (st.custs.stream().anyMatch(x -> x.property == p.id && x.phone1.equals(c.phone1))) return m("record", 0, "msg", "已报备过当前楼盘");
		if (!make) return m("record", 1, "msg", "可以报备");
		// The copy is a new customer posted (6) by the current user, not by the original poster;
		// the grabber and history are not copied.
		Cust n = newCust(u, p.id, "6");
		n.name = c.name;
		n.phone1 = c.phone1;
		n.phone2 = c.phone2;
		n.sex = c.sex;
		n.keyCus = c.keyCus;
		n.layout = c.layout;
		n.areas = c.areas;
		n.remarks = c.remarks;
		n.minMoney = c.minMoney;
		n.maxMoney = c.maxMoney;
		n.minArea = c.minArea;
		n.maxArea = c.maxArea;
		return m("record", 1, "msg", "报备成功");
	}

	private Object appoint(Req r) {
		Cust c = st.cust(r.s("customer_id"));
		if (c == null) return fail("record", "客户不存在");
		// Only a grabbed customer (0) may book a visit.
		if (c.state != 0) return fail("record", "当前状态不能预约");
		String date;
		try {
			// The pattern y-M-d also accepts one-digit months and days and rewrites them as an ISO
			// date; an unreadable date falls back to the current time, and the history is dated
			// with the booked day.
			date = LocalDate.parse(r.s("date"), DateTimeFormatter.ofPattern("y-M-d")).toString();
		} catch (RuntimeException e) {
			date = Store.now();
		}
		move(c, 1, date);
		return m("record", 1, "msg", "预约成功");
	}

	/** A proof (visit, registration) moves the customer from one of the given states to the next stage; a deal voucher waits for review. */
	private Object proof(Req r, int to, int... from) {
		Cust c = st.cust(r.s("customer_id"));
		if (c == null) return m("record", 0, "resultcode", 0, "msg", "客户不存在");
		if (Arrays.stream(from).noneMatch(s -> s == c.state)) return m("record", 0, "resultcode", 0, "msg", "当前状态不能提交此凭证");
		for (String k : new String[] { "picture", "bankname", "orderid" })
			if (!r.s(k).isEmpty()) c.proofs.put(to + "." + k, r.s(k));
		if (to == 4) c.status = "0";
		else move(c, to, Store.now());
		return m("record", 1, "resultcode", 1, "msg", "提交成功");
	}

	/**
	 * The staff's steps: step profile approves a profile waiting (isAudit 1), voucher accepts a deal voucher under
	 * review (pass 0 sends it back), pay pays an applied commission, refund decides a chargeback (pass 0 refuses it);
	 * on the user or customer named by id, or on all that wait for the step.
	 */
	private Object staff(Req r) {
		String step = r.s("step"), id = r.s("id");
		// Any non-zero pass, or no pass at all, approves.
		boolean pass = r.i("pass", 1) != 0;
		List<Integer> done = new ArrayList<>();
		for (User u : st.users)
			if (step.equals("profile") && u.isAudit == 1 && (id.isEmpty() || id.equals(String.valueOf(u.id)))) {
				u.isAudit = 2;
				done.add(u.id);
			}
		for (Cust c : st.custs) {
			// A given id limits the customer loop to that customer; the same id also limits the
			// profile loop, and done holds the user ids and customer ids that were handled.
			if (!id.isEmpty() && !id.equals(String.valueOf(c.id))) continue;
			// Exactly one branch can act on each customer; a customer that matches none reaches
			// continue and is not listed in done.
			if (step.equals("voucher") && "0".equals(c.status) && (c.state == 2 || c.state == 3)) {
				if (pass) deal(c);
				else c.status = "2";
			} else if (step.equals("pay") && c.state == 8) pay(c);
			else if (step.equals("refund") && c.state == 9) move(c, pass ? 10 : 11, Store.now());
			else continue;
			done.add(c.id);
		}
		return done.isEmpty() ? fail("resultcode", "没有等待这一步的记录") : m("resultcode", 1, "msg", "已办理", "id", done);
	}

	/** A deal gives each of its advisors (grabber and poster) the property's commission, credited at payout. */
	private void deal(Cust c) {
		c.dealt = Store.now();
		c.status = "1";
		move(c, 4, c.dealt);
		// The grabber's record gets people_status 0 and the poster's 1; a zero id, such as a
		// posted customer that nobody grabbed, is skipped. Each record gets the property's full
		// money, so with money 5000 and two different advisors, 10000 is owed in all.
		int[][] roles = { { c.grabber, 0 }, { c.poster, 1 } };
		for (int[] role : roles) {
			if (role[0] == 0) continue;
			Commission cm = new Commission();
			cm.id = st.id();
			cm.user = role[0];
			cm.customer = c.id;
			cm.property = c.property;
			cm.peopleStatus = role[1];
			cm.money = st.props.get(c.property).money;
			cm.date = c.dealt;
			st.commissions.add(cm);
		}
	}

	/** The payout of an applied commission credits each of the deal's commissions to its advisor's wallet. */
	private void pay(Cust c) {
		// The move comes first so that stepDate(c, 5) below finds the payout date. Every
		// commission of the customer is credited, both roles included.
		move(c, 5, Store.now());
		for (Commission cm : st.commissions)
			if (cm.customer == c.id) {
				WalletRec w = new WalletRec();
				w.user = cm.user;
				w.money = cm.money;
				w.date = stepDate(c, 5);
				st.wallet.add(w);
			}
	}

	private Object closeReasons(Req r) {
		if (st.cust(r.s("customer_id")) == null) return m("resultcode", 0, "record", 0, "msg", "客户不存在");
		// Every request parameter is kept as sent; the server's time then replaces any date
		// parameter.
		Map<String, String> reasons = new LinkedHashMap<>(r.p);
		reasons.put("date", Store.now());
		st.closeReasons.add(reasons);
		return m("resultcode", 1, "record", 1, "msg", "关闭原因已记录");
	}

	private Object closeOrder(Req r) {
		Cust c = st.cust(r.s("customer_id"));
		if (c == null) return fail("record", "客户不存在");
		// Stages 0 to 3 and posted (6) may close; a deal or any later stage, including closed (12)
		// itself, is refused, so closing twice fails.
		if (c.state >= 4 && c.state != 6) return fail("record", "当前状态不能关闭");
		move(c, 12, Store.now());
		return m("record", 1, "msg", "已关闭");
	}

	private Object addNote(Req r, List<Note> notes) {
		Cust c = st.cust(r.s("customer_id"));
		if (c == null) return fail("record", "客户不存在");
		Note n = new Note();
		n.id = st.id();
		n.customer = c.id;
		User u = user(r);
		// A note added without a logged-in user gets user 0.
		n.user = u == null ? 0 : u.id;
		n.content = r.s("content");
		n.created = Store.now();
		n.date = r.s("date").isEmpty() ? n.created : r.s("date");
		n.customerName = r.s("customer_name").isEmpty() ? c.name : r.s("customer_name");
		notes.add(n);
		return m("record", 1, "msg", "添加成功", "id", n.id);
	}

	/** Logs or reminders of a customer (or of the user without one), newest first, under record and data. */
	private Object notes(Req r, List<Note> notes) {
		List<Object> rows = new ArrayList<>();
		for (int k = notes.size() - 1; k >= 0; k--) {
			Note n = notes.get(k);
			// With a customer_id, the customer's notes are returned; without one, the notes the
			// requesting user wrote, compared as text.
			boolean mine = r.s("customer_id").isEmpty() ? String.valueOf(n.user).equals(r.s("quser_id")) : String.valueOf(n.customer).equals(r.s("customer_id"));
			if (mine) rows.add(m("id", n.id, "customer_id", n.customer, "name", n.customerName, "content", n.content, "date", n.date, "createdate", n.created));
		}
		return m("record", rows, "data", rows);
	}

	private Object deleteNote(Req r, List<Note> notes) {
		// Removes every note with that id from the list given; unknown ids answer 0.
		boolean gone = notes.removeIf(n -> String.valueOf(n.id).equals(r.s("id")));
		return gone ? m("record", 1, "msg", "删除成功") : fail("record", "记录不存在");
	}

	// ---------------------------------------------------------------- money and commission

	private Object walletBalance(Req r) {
		User u = user(r);
		if (u == null) return m("resultcode", 0, "msg", "请先登录", "money", 0);
		return m("resultcode", 1, "money", st.balance(u.id));
	}

	private Object walletRecords(Req r) {
		User u = user(r);
		if (u == null) return fail("resultCode", "请先登录");
		List<Object> rows = new ArrayList<>();
		for (int k = st.wallet.size() - 1; k >= 0; k--)
			if (st.wallet.get(k).user == u.id) rows.add(m("money", st.wallet.get(k).money, "date", st.wallet.get(k).date));
		return m("resultCode", 1, "msg", "", "data", rows);
	}

	private Object withdraw(Req r) {
		User u = user(r);
		if (u == null) return fail("resultcode", "请先登录");
		// The amount must be from 1 up to the current balance. A withdrawal is stored at once as a
		// negative wallet record, dated now.
		int money = r.i("money", 0), balance = st.balance(u.id);
		if (money <= 0) return fail("resultcode", "请输入提现金额");
		if (money > balance) return fail("resultcode", "余额不足，当前余额" + balance + "元");
		WalletRec w = new WalletRec();
		w.user = u.id;
		w.money = -money;
		w.date = Store.now();
		st.wallet.add(w);
		return m("resultcode", 1, "msg", "提现申请已提交");
	}

	/** Advisors ranked by their deals in the period (count, then commission): the live shape and the older one together. */
	private Object ranking(Req r, Predicate<String> inPeriod) {
		// Per user: the count of commissions in the period, their sum, and the property of the
		// last one seen.
		Map<Integer, int[]> by = new LinkedHashMap<>(); // user -> {count, sum, last property}
		for (Commission cm : st.commissions)
			if (inPeriod.test(cm.date)) {
				int[] a = by.computeIfAbsent(cm.user, k -> new int[3]);
				a[0]++;
				a[1] += cm.money;
				a[2] = cm.property;
			}
		List<Integer> order = new ArrayList<>(by.keySet());
		// Higher count first, then higher sum. A has 2 deals worth 8000 and B has 2 worth 9000, so
		// B ranks first. List.sort is stable, so full ties keep first-seen order.
		order.sort((x, y) -> by.get(x)[0] != by.get(y)[0] ? by.get(y)[0] - by.get(x)[0] : by.get(y)[1] - by.get(x)[1]);
		List<Object> rows = new ArrayList<>();
		for (int k = 0; k < order.size(); k++) {
			User u = st.user(String.valueOf(order.get(k)));
			int[] a = by.get(order.get(k));
			rows.add(m("rank", k + 1, "kind", u.kind == 1 ? "全职用户" : "兼职用户", "realName", u.name(), "realname", u.name(), "property_name", propName(a[2]),
					"count", a[0], "commission", a[1], "quser_id", u.id, "picture", u.profile.getOrDefault("picture", "")));
		}
		User me = user(r);
		// The user's rank is position + 1, so 0 means no commission in the period.
		int mine = me == null ? -1 : order.indexOf(me.id);
		return m("success", 1, "msg", "", "myData", m("count", mine < 0 ? 0 : by.get(me.id)[0], "rank", mine + 1), "data", rows, "date",
				LocalDate.now().toString(), "mon", m("monthdata", list(months(), x -> m("month", x))), "week",
				m("weekdata", list(weeks(), x -> m("week", x))));
	}

	/** The user's commission records (by people_status, and by month for selbymonth) with their sum. */
	private Object commissionRecords(Req r) {
		User u = user(r);
		List<Object> rows = new ArrayList<>();
		int sum = 0;
		for (int k = st.commissions.size() - 1; k >= 0; k--) {
			Commission cm = st.commissions.get(k);
			Cust c = st.cust(String.valueOf(cm.customer));
			// mon is a yyyy-MM prefix of the commission date; people_status filters only when
			// sent. sum adds only the rows kept.
			if (u == null || cm.user != u.id || !cm.date.startsWith(r.s("mon"))
					|| (!r.s("people_status").isEmpty() && !String.valueOf(cm.peopleStatus).equals(r.s("people_status"))))
				continue;
			sum += cm.money;
			rows.add(m("property_name", propName(cm.property), "commission", cm.money, "date", cm.date, "record_id", cm.id, "customerName", c.name,
					"customer_id", c.id, "quser_name", u.name(), "people_status", cm.peopleStatus));
		}
		return m("data", rows, "sum", sum, "quser_name", u == null ? "" : u.name(), "mon", m("date", list(months(), x -> m("month", x))));
	}

	private Object commissionInfo(Req r) {
		Commission found = null;
		for (Commission cm : st.commissions)
			if (String.valueOf(cm.id).equals(r.any("record_id", "recordId", "id"))
					|| (r.any("record_id", "recordId", "id").isEmpty() && String.valueOf(cm.customer).equals(r.s("customer_id")))) found = cm;
		if (found == null) return fail("resultcode", "没有佣金记录");
		Cust c = st.cust(String.valueOf(found.customer));
		int owner = found.user;
		// The bank fields come from the commission owner's first card, or are "" if the owner has
		// none.
		Card card = st.cards.stream().filter(x -> x.user == owner).findFirst().orElse(null);
		Map<String, Object> d = m("id", found.id, "record_id", found.id, "date", found.date, "loupan", propName(found.property), "loupanID", found.property,
				"property_name", propName(found.property), "yongJin", String.valueOf(found.money), "commission", found.money, "money", found.money, "tel",
				c.phone1, "customerName", c.name, "people_status", found.peopleStatus, "status", c.state, "issueTime", stepDate(c, 8), "gotTime", stepDate(c, 5),
				"name", card == null ? "" : card.bankname, "k_name", card == null ? "" : card.accountname);
		Map<String, Object> out = m("resultcode", 1, "data", d);
		// The same fields are also copied to the top level for readers that do not look under
		// data.
		out.putAll(d);
		return out;
	}

	/** The user's deals: the fields of the order list and of the deal-management rows together. */
	private Object deals(Req r) {
		User u = user(r);
		List<Object> rows = new ArrayList<>();
		for (int k = st.commissions.size() - 1; k >= 0 && u != null; k--) {
			Commission cm = st.commissions.get(k);
			if (cm.user != u.id) continue;
			Cust c = st.cust(String.valueOf(cm.customer));
			Prop p = st.props.get(cm.property);
			// c.dealt is set by deal, the only place commissions are created, and is read with
			// Store.TIME.
			long days = ChronoUnit.DAYS.between(LocalDateTime.parse(c.dealt, Store.TIME), LocalDateTime.now());
			Map<String, Object> row = house(r, p);
			row.putAll(m("property_name", p.name, "propertyName", p.name, "datetime", cm.date, "date", cm.date, "customerName", c.name, "commission",
					cm.money, "people_status", cm.peopleStatus, "returnState", days >= p.junction ? 2 : 0, "status", c.state, "recordId",
					String.valueOf(cm.id), "customerId", String.valueOf(c.id)));
			rows.add(row);
		}
		return m("resultcode", 1, "data", rows);
	}

	/** Commission application (8) or chargeback (9) of a deal. */
	private Object apply(Req r, int to, String idKey, String codeKey, String refused, String done, int... from) {
		Cust c = st.cust(r.s(idKey));
		if (c == null) return fail(codeKey, "客户不存在");
		if (Arrays.stream(from).noneMatch(s -> s == c.state)) return fail(codeKey, refused);
		// The reason and address are joined with a space and stored under the target stage, such
		// as "9.reason".
		if (!r.s("reason").isEmpty() || !r.s("address").isEmpty()) c.proofs.put(to + ".reason", r.s("reason") + " " + r.s("address"));
		move(c, to, Store.now());
		return m(codeKey, 1, "msg", done);
	}

	/** Alipay account of the user: bind (alipay), show (alipaysel), delete (alipaydel). */
	private Object alipay(Req r, String op) {
		User u = user(r);
		if (u == null) return fail("resultcode", "请先登录");
		if (op.equals("alipay")) {
			String account = r.any("Alipay_account", "alipay_account", "alipayAccount", "account");
			if (account.isEmpty()) return fail("resultcode", "请输入支付宝账号");
			u.aliName = r.any("Alipay_name", "alipay_name", "alipayName", "name", "realname");
			u.aliAccount = account;
			return m("resultcode", 1, "msg", "支付宝账号绑定成功");
		}
		// Showing or deleting with no account bound answers 0 with an empty data object; delete
		// clears both the name and the account.
		if (u.aliAccount.isEmpty()) return m("resultcode", 0, "msg", "未绑定支付宝", "data", m());
		if (op.equals("alipaysel")) return m("resultcode", 1, "data", m("Alipay_name", u.aliName, "Alipay_account", u.aliAccount));
		u.aliAccount = u.aliName = "";
		return m("resultcode", 1, "msg", "支付宝账号已删除");
	}

	/** The card named by id, else by card number, else the user's first card. */
	private Card findCard(User u, Req r) {
		Card first = null;
		for (Card c : st.cards) {
			if (c.user != u.id) continue;
			if (first == null) first = c;
			// A card with a matching id wins. Without an id, the first card with the same number
			// wins, else the user's first card. An id that matches none of the user's cards gives
			// null.
			if (String.valueOf(c.id).equals(r.s("id")) || (r.s("id").isEmpty() && c.cardnum.equals(r.s("cardnum")))) return c;
		}
		return r.s("id").isEmpty() ? first : null;
	}

	/** Bank cards of the user: add (bankcard) and edit (updateCard) answer 2 on success, list (selCard), delete (delCard). */
	private Object card(Req r, String op) {
		User u = user(r);
		if (u == null) return fail("resultcode", "请先登录");
		if (op.equals("selCard")) {
			List<Object> rows = new ArrayList<>();
			for (Card c : st.cards)
				if (c.user == u.id) rows.add(m("id", c.id, "quser_id", u.id, "accountname", c.accountname, "bankname", c.bankname, "Bankname", c.bankname,
						"cardnum", c.cardnum, "Cardnum", c.cardnum, "bankbranch", c.bankbranch));
			return m("resultcode", 1, "data", rows);
		}
		// Only add makes a new card; edit and delete need an existing card, and edit and add both
		// need a card number.
		Card c = op.equals("bankcard") ? new Card() : findCard(u, r);
		if (c == null) return fail("resultcode", "没有这张银行卡");
		if (op.equals("delCard")) {
			st.cards.remove(c);
			return m("resultcode", 1, "msg", "银行卡已删除");
		}
		if (r.s("cardnum").isEmpty()) return fail("resultcode", "请填写银行卡号");
		c.accountname = r.s("accountname");
		c.bankname = r.s("bankname");
		c.cardnum = r.s("cardnum");
		c.bankbranch = r.s("bankbranch");
		if (op.equals("bankcard")) {
			// Only a new card gets an id and an owner, so an edit keeps them.
			c.id = st.id();
			c.user = u.id;
			st.cards.add(c);
		}
		return m("resultcode", 2, "msg", op.equals("bankcard") ? "银行卡添加成功" : "银行卡修改成功");
	}

	/** Stores the first uploaded file under a new name, served under /lingke/upload/images/. */
	private Object upload(Req r) {
		if (r.files.isEmpty()) return fail("resultcode", "没有收到文件");
		Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
		// The name is a timestamp plus a new store id, which keeps names from repeating within the
		// same second. A file whose second byte is 'P', as in the PNG signature, is named .png,
		// and any other file .jpg. Only the first file sent is kept.
		String name = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + st.id()
				+ (f.getValue().length > 1 && f.getValue()[1] == 'P' ? ".png" : ".jpg");
		st.uploads.put(name, f.getValue());
		return m("resultcode", 1, "picture", m("fileName", name), "fileName", name);
	}

	private Object feedback(Req r) {
		if (r.s("text").isEmpty()) return fail("resultcode", "请填写反馈内容");
		st.feedback.add(new String[] { r.s("quser_id"), r.s("text"), Store.now() });
		return m("resultcode", 1, "msg", "感谢您的反馈");
	}

	/** The web pages; service.action posted by the app (getguwen) lists the full-time advisors instead. */
	private Object page(Req r, String page) {
		// Only a POST to service answers JSON; a GET, and every other page, returns the HTML built
		// from the seed's two strings for that page.
		if (page.equals("service") && "POST".equals(r.method)) {
			List<Object> rows = new ArrayList<>();
			for (User u : st.users)
				if (u.kind == 1) rows.add(m("quser_id", u.id, "realName", u.name(), "Mobile_phone1", u.phone));
			return m("resultcode", 1, "data", rows);
		}
		List<String> text = st.seed.pages.get(page);
		return LinKeServer.html(text.get(0), text.get(1));
	}
}
