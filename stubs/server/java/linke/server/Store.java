/*
 * In-memory data of the backend replacement (LinKeServer): the seed read from seed.json (cities and areas,
 * developers, property types and features, properties with house types, parameters and pictures, the home
 * carousel, the current version, the web pages) and everything the app's own calls make (users, customers,
 * logs, reminders, commission and wallet records, cards, feedback, uploaded files). One per server.
 */
package linke.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// ---- seed (shapes of seed.json)
	static class Named {
		int id;
		String name;
	}

	static class City extends Named {
		List<Named> areas;
	}

	static class House {
		String type;
		int area, price;
	}

	static class Prop extends Named {
		int area, developer, money, money_p, junction, pics, zhanshi = 1;
		int[] types, features;
		String address;
		Map<String, String> params;
		List<House> houses;
	}

	static class Seed {
		List<City> cities;
		List<Named> developers, types, features;
		List<Prop> properties;
		String validFrom, validTo, definition, rule;
		List<String> carousel;
		Map<String, String> version;
		Map<String, List<String>> pages;
	}

	// ---- made by the app's calls
	static class User {
		int id, kind, isAudit;
		String phone, pwd, invite, invitedBy = "", cid = "", aliName = "", aliAccount = "";
		final Map<String, String> profile = new LinkedHashMap<>();

		String name() {
			String n = profile.getOrDefault("realName", "");
			return n.isEmpty() ? phone : n;
		}
	}

	static class Card {
		int id, user;
		String accountname, bankname, cardnum, bankbranch;
	}

	/** One customer reported to one property: its stages, proofs and close reasons. */
	static class Cust {
		int id, poster, grabber, property, state, sex, keyCus, minMoney, maxMoney, minArea, maxArea;
		String name, phone1, phone2, layout, remarks, areas, status = "2", created, dealt = "";
		final List<String[]> history = new ArrayList<>(); // {date, state}, newest first
		final Map<String, String> proofs = new LinkedHashMap<>();
	}

	/** A follow-up log or a reminder of a customer. */
	static class Note {
		int id, customer, user;
		String content, date, created, customerName;
	}

	/** The commission one deal gives one of its two advisors (people_status 0: grabbed, 1: posted). */
	static class Commission {
		int id, user, customer, property, peopleStatus, money;
		String date;
	}

	static class WalletRec {
		int user, money;
		String date;
	}

	final Seed seed;
	final Map<Integer, Prop> props = new LinkedHashMap<>();
	final Map<String, Integer> pictures = new LinkedHashMap<>(); // seeded picture name -> colour
	final List<User> users = new ArrayList<>();
	final List<Cust> custs = new ArrayList<>();
	final List<Note> logs = new ArrayList<>(), reminds = new ArrayList<>();
	final List<Commission> commissions = new ArrayList<>();
	final List<WalletRec> wallet = new ArrayList<>();
	final List<Card> cards = new ArrayList<>();
	final List<String[]> feedback = new ArrayList<>();
	final List<Map<String, String>> closeReasons = new ArrayList<>();
	final Map<String, byte[]> uploads = new LinkedHashMap<>();
	int nextId = 1;

	Store() {
		seed = new Gson().fromJson(readSeed(), Seed.class);
		int[] colours = { 0x4A90D9, 0xE8A33D, 0x5CB85C, 0xD9534F, 0x8E6CC0, 0x3DB8B0 };
		for (String c : seed.carousel) pictures.put(c, colours[pictures.size() % colours.length]);
		for (Prop p : seed.properties) {
			props.put(p.id, p);
			pictures.put(pic(p, 0), colours[p.id % colours.length]);
			for (int k = 1; k <= p.pics; k++) pictures.put(pic(p, k), colours[(p.id + k) % colours.length]);
			for (int k = 1; k <= p.houses.size(); k++) pictures.put("p" + p.id + "_h" + k + ".png", colours[(p.id + k + 2) % colours.length]);
		}
	}

	private static String readSeed() {
		try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not found on the class path nor in stubs/server", e);
		}
	}

	/** Picture k of a property (0: its main picture). */
	static String pic(Prop p, int k) {
		return k == 0 ? "p" + p.id + ".png" : "p" + p.id + "_" + k + ".png";
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	int id() {
		return nextId++;
	}

	User user(String id) {
		for (User u : users)
			if (String.valueOf(u.id).equals(id)) return u;
		return null;
	}

	User byPhone(String phone) {
		for (User u : users)
			if (u.phone.equals(phone)) return u;
		return null;
	}

	Cust cust(String id) {
		for (Cust c : custs)
			if (String.valueOf(c.id).equals(id)) return c;
		return null;
	}

	Named named(List<? extends Named> list, int id) {
		for (Named n : list)
			if (n.id == id) return n;
		return null;
	}

	City cityOfArea(int area) {
		for (City c : seed.cities)
			if (named(c.areas, area) != null) return c;
		return null;
	}

	/**
	 * Area ids a region token stands for: an area or city id, or an area or city name (with or without 市).
	 * The app sends all four forms as region_id, cityname and areasIds.
	 */
	List<Integer> areas(String token) {
		List<Integer> out = new ArrayList<>();
		String t = token.trim();
		for (City c : seed.cities) {
			boolean city = t.equals(String.valueOf(c.id)) || t.equals(c.name) || t.equals(c.name + "市");
			for (Named a : c.areas)
				if (city || t.equals(String.valueOf(a.id)) || t.equals(a.name)) out.add(a.id);
		}
		return out;
	}

	int balance(int user) {
		int sum = 0;
		for (WalletRec w : wallet)
			if (w.user == user) sum += w.money;
		return sum;
	}
}
