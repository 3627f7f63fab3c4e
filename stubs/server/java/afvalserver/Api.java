// Replacement for the app's backend server (the real one can't be had here): the /api methods and the /shop pages.
// Answers are built per request from the data files (gemeente.json, addresses.json, <lang>.json, versions.json)
// and from the server's state (devices, reminders, pickups, pushes, tips, reports, orders).
package afvalserver;

import afvalserver.ReplacementServer.Req;
import afvalserver.ReplacementServer.Resp;
import com.google.gson.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.*;

import static afvalserver.ReplacementServer.*;

/**
 * Answers the app's /api methods by name and renders the /shop pages as HTML, building replies
 * with Gson from the data files that s.load reads and from the shared state kept in s. Requests
 * through call run one at a time under a lock on s. Handlers that change the state call s.save()
 * afterwards. Changes to one address's pickups or pushes also go through setBump on that address's
 * content key, which versions() folds in through bump. Addresses are matched by postcode, house
 * number and letter, and key() names them in the state.
 */
class Api {
	final ReplacementServer s;
	static final DateTimeFormatter NL = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	static final String[] KINDS = {"afvaldata", "content", "icons"};

	Api(ReplacementServer s) { this.s = s; }

	/**
	 * Maps a method name to its handler; replies are JSON objects except the plain OK/NOK texts
	 * and the status reply for a missing regId, and an unknown name gives a NOK object naming it.
	 */
	Resp call(String m, Req r) throws IOException {
		// All handlers read and change the same state objects in s, so they run one at a time
		// under this lock.
		synchronized (s) {
			switch (m) {
				case "postcodecheck": return json(images(postcodecheck(r)));
				case "streetList": return json(streetList(r));
				case "getVersionV2": return json(versions(addr(r)));
				case "createIconsJson": return json(icons(r));
				case "registerDevice": return device(r, true);
				case "updateDevicePush": return device(r, false);
				case "unRegisterDevice": {
					// Drops the device together with its reminder and stook entries; the answer is
					// OK only when the device was registered.
					String id = r.p("regId");
					boolean had = s.st("devices").remove(id) != null;
					s.st("notifications").remove(id);
					s.st("stook").remove(id);
					s.save();
					return text(had ? "OK" : "NOK");
				}
				case "registerlanguage": {
					// The language is stored on the device record itself, so it needs a registered
					// device and a non-empty code.
					JsonElement d = s.st("devices").get(r.p("regId"));
					if (d == null || r.p("lang").isEmpty()) return text("NOK");
					d.getAsJsonObject().addProperty("lang", r.p("lang"));
					s.save();
					return text("OK");
				}
				case "saveNotificationsSettings": return text(notifications(r));
				case "languagesList": return json(languages(r));
				case "stookgetlevel": return json(stook(r.p("customerID"), lang(r)));
				case "stookpushnotifications": {
					// Accepted only for a device id and a customer_id that gemeente.json lists
					// under stook; the record replaces any earlier one for that device.
					if (r.p("regid").isEmpty() || !o(G(), "stook").has(r.p("customer_id"))) return text("NOK");
					s.st("stook").add(r.p("regid"), record(r));
					s.save();
					return text("OK");
				}
				case "sendStuureentip": s.stList("tips").add(record(r)); s.save(); return text("OK");
				case "uploadPicture": return text(upload(r));
				case "requestpickup": return json(pickup(r, false));
				case "cancelrequestpickup": return json(pickup(r, true));
				case "diftarlogin": return json(login(r));
				case "diftarrequestaccesscode": return json(requestCode(r));
				case "diftargettransactions": return json(transactions(r));
				case "balancesgettransactions": return json(balances(r));
				case "registerContainerEvents": {
					JsonObject L = lang(r);
					if (r.p("regId").isEmpty()) return json(nok(msg(L, "noDevice")));
					// Only the value 1 turns events on; anything else, a missing value included,
					// turns them off.
					boolean on = r.p("containerEvents").equals("1");
					s.st("containerEvents").addProperty(r.p("regId"), on);
					s.save();
					return json(obj("response", "OK", "message", msg(L, on ? "eventsOn" : "eventsOff")));
				}
				default: return json(nok("Unknown method: " + m));
			}
		}
	}

	// ---------- helpers ----------

	JsonObject G() throws IOException { return s.load("gemeente.json"); }

	/**
	 * Never returns null: a missing key, a null object or JSON null gives "", a primitive its
	 * text, and an object or array its JSON text.
	 */
	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/**
	 * A present object is returned itself, so additions to it show up in the parent; a missing or
	 * non-object value gives a new empty object not attached to o.
	 */
	static JsonObject o(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/**
	 * As o: the present array itself, else a new detached empty array.
	 */
	static JsonArray arr(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/**
	 * Takes keys and values in pairs, so kv needs an even length with a String at each even index;
	 * JSON values go in as they are, numbers and booleans as primitives, null as JSON null,
	 * anything else as its String.valueOf text. For example obj("n", 2, "t", null) gives
	 * {"n":2,"t":null}.
	 */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else o.add(k, v == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(v)));
		}
		return o;
	}

	static JsonObject ob(JsonElement e) { return e.getAsJsonObject(); }

	/**
	 * The same text goes under both message and error.
	 */
	static JsonObject nok(String msg) { return obj("response", "NOK", "message", msg, "error", msg); }

	static JsonArray jarr(Collection<? extends JsonElement> l) {
		JsonArray a = new JsonArray();
		for (JsonElement e : l) a.add(e);
		return a;
	}

	/** All request parameters plus the time received, as kept in the state. */
	static JsonObject record(Req r) {
		JsonObject o = new JsonObject();
		// Every query parameter but the method name is kept, so stored records show what the app
		// sent.
		for (Map.Entry<String, String> e : r.q.entrySet()) if (!e.getKey().equals("method")) o.addProperty(e.getKey(), e.getValue());
		o.addProperty("received", now());
		return o;
	}

	/**
	 * Removes spaces and plus signs and uppercases, so "1234 ab" and "1234+AB" both become
	 * "1234AB".
	 */
	static String norm(String pc) { return pc.replace(" ", "").replace("+", "").toUpperCase(); }

	JsonObject find(String pc, String nr, String letter) throws IOException { return find(pc, "", nr, letter); }

	/** The address; an empty street matches any. */
	JsonObject find(String pc, String street, String nr, String letter) throws IOException {
		for (JsonElement e : arr(s.load("addresses.json"), "addresses")) {
			JsonObject a = ob(e);
			// The first address in file order wins; house number and letter are trimmed and
			// compared ignoring case, and the street is compared against the street field, not
			// straat.
			if (norm(str(a, "postcode")).equals(norm(pc)) && str(a, "huisnummer").equalsIgnoreCase(nr.trim())
					&& str(a, "letter").equalsIgnoreCase(letter.trim()) && (street.isEmpty() || str(a, "street").equalsIgnoreCase(street))) return a;
		}
		// Callers check for null; versions() takes it as no address.
		return null;
	}

	JsonObject addr(Req r) throws IOException { return find(r.p("postcode"), r.p("huisnummer"), r.p("toevoeging")); }

	/**
	 * Identifies an address in the state: postcode "1234 ab", number 5 and letter A give
	 * "1234AB|5|a".
	 */
	static String key(JsonObject a) { return norm(str(a, "postcode")) + "|" + str(a, "huisnummer") + "|" + str(a, "letter").toLowerCase(); }

	String addressLine(JsonObject a, JsonObject g) {
		// Built from straat, not street, with the municipality's plaats.
		return str(a, "straat") + " " + str(a, "huisnummer") + str(a, "letter") + ", " + str(a, "postcode") + " " + str(g, "plaats");
	}

	/** Texts of one language: nl.json with <lang>.json laid over it. */
	JsonObject lang(String code) throws IOException {
		JsonObject L = s.load("nl.json");
		// Only a code of two lowercase letters other than nl with an existing file is overlaid;
		// any other code gets nl.json alone.
		if (code.matches("[a-z]{2}") && !code.equals("nl") && new File(s.dataDir, code + ".json").exists()) {
			for (Map.Entry<String, JsonElement> e : s.load(code + ".json").entrySet()) {
				// These three sections are merged key by key, so texts missing from the
				// translation stay Dutch; nl.json must have each of them as an object. Every other
				// top-level key is replaced whole.
				if (Arrays.asList("translations", "msg", "scheidingsinfo").contains(e.getKey()))
					for (Map.Entry<String, JsonElement> x : ob(e.getValue()).entrySet()) L.getAsJsonObject(e.getKey()).add(x.getKey(), x.getValue());
				else L.add(e.getKey(), e.getValue());
			}
		}
		return L;
	}

	/**
	 * langs, when sent, wins over lang; the code is lowercased before lookup.
	 */
	JsonObject lang(Req r) throws IOException { return lang((r.p("langs").isEmpty() ? r.p("lang") : r.p("langs")).toLowerCase()); }

	/**
	 * A missing key formats the empty string and so gives "".
	 */
	static String msg(JsonObject L, String k, Object... args) { return String.format(str(o(L, "msg"), k), args); }

	/**
	 * Falls back to the key itself, so an untranslated text shows as its key.
	 */
	static String tr(JsonObject L, String k) {
		String t = str(o(L, "translations"), k);
		return t.isEmpty() ? k : t;
	}

	// ---------- collection days ----------

	static List<LocalDate> dates(JsonObject rule, int year) {
		// Lists a rule's collection days in one year: each given weekday whose whole-week distance
		// from the anchor is a multiple of everyWeeks (default 1), limited to the listed months,
		// if any. A null rule or one without weekday gives an empty list; a rule with weekday also
		// needs an anchor date.
		List<LocalDate> out = new ArrayList<LocalDate>();
		if (rule == null || !rule.has("weekday")) return out;
		DayOfWeek wd = DayOfWeek.valueOf(str(rule, "weekday").toUpperCase());
		int every = rule.has("everyWeeks") ? rule.get("everyWeeks").getAsInt() : 1;
		// The anchor is moved forward to the rule's weekday so week counts from it are whole.
		LocalDate anchor = LocalDate.parse(str(rule, "anchor")).with(TemporalAdjusters.nextOrSame(wd));
		Set<Integer> months = new HashSet<Integer>();
		for (JsonElement m : arr(rule, "months")) months.add(m.getAsInt());
		// Steps week by week from the year's first such weekday. floorMod keeps dates before the
		// anchor in step: with everyWeeks 2, one week before the anchor gives floorMod(-1, 2) = 1
		// and is left out, two weeks before gives 0 and is kept.
		for (LocalDate d = LocalDate.of(year, 1, 1).with(TemporalAdjusters.nextOrSame(wd)); d.getYear() == year; d = d.plusWeeks(1))
			if (Math.floorMod(ChronoUnit.WEEKS.between(anchor, d), every) == 0 && (months.isEmpty() || months.contains(d.getMonthValue()))) out.add(d);
		return out;
	}

	/**
	 * The address's route names an entry under gemeente's routes whose keys are waste types and
	 * whose values are date rules; an unknown route gives an empty object.
	 */
	static JsonObject route(JsonObject a, JsonObject g) { return o(o(g, "routes"), str(a, "route")); }

	static Set<String> types(JsonObject a, JsonObject g) { return keys(route(a, g)); }

	static Set<String> keys(JsonObject o) {
		Set<String> k = new LinkedHashSet<String>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) k.add(e.getKey());
		return k;
	}

	JsonObject days(JsonObject a, JsonObject g, int year) {
		// Keyed by ISO date text plus type, so the list comes out in date order and, within one
		// date, by type name: a date plus "gft" sorts before the same date plus "rest".
		TreeMap<String, JsonObject> sorted = new TreeMap<String, JsonObject>();
		for (Map.Entry<String, JsonElement> e : route(a, g).entrySet())
			for (LocalDate d : dates(e.getValue().getAsJsonObject(), year))
				sorted.put(d + e.getKey(), obj("date", d.toString(), "type", e.getKey(), "nameType", cap(e.getKey())));
		return obj("response", "OK", "data", jarr(sorted.values()));
	}

	/**
	 * Uppercases only the first letter, so "gft" becomes "Gft"; empty stays empty.
	 */
	static String cap(String t) { return t.isEmpty() ? t : t.substring(0, 1).toUpperCase() + t.substring(1); }

	// ---------- A/B/C: postcodecheck, streets, versions, icons ----------

	JsonObject postcodecheck(Req r) throws IOException {
		// The street parameter narrows the match when sent.
		JsonObject a = find(r.p("postcode"), r.p("street"), r.p("huisnummer"), r.p("toevoeging")), L = lang(r), g = G();
		// An unknown address answers NOK before anything else is built.
		if (a == null) return nok(msg(L, "unknownAddress"));
		int year = LocalDate.now().getYear();
		// Next year's days are only built when gemeente.json sets nextYear true, and the key must
		// be there; otherwise an empty NOK list is sent.
		JsonObject next = g.get("nextYear").getAsBoolean() ? days(a, g, year + 1) : obj("response", "NOK", "data", new JsonArray());
		// afvaldata=1 without content=1 asks only for the collection days, so the rest of the
		// reply is skipped.
		if (r.p("afvaldata").equals("1") && !r.p("content").equals("1")) return obj("ophaaldagen", days(a, g, year), "ophaaldagenNext", next);
		Set<String> types = types(a, g);
		JsonObject d = new JsonObject();
		d.addProperty("gemeente", str(g, "gemeente"));
		d.add("info", info(a, g, L));
		JsonObject opt = o(g, "options");
		// Adds to gemeente's options object itself when it exists; nextYear here copies only the
		// OK/NOK of next year's days.
		opt.add("nextYear", obj("response", next.get("response")));
		if (L.has("reportGarbageList")) opt.add("reportGarbageList", obj("data", L.get("reportGarbageList")));
		d.add("options", opt);
		d.add("langs", obj("response", "OK", "data", o(L, "translations")));
		d.add("ophaaldagen", days(a, g, year));
		d.add("ophaaldagenNext", next);
		JsonArray si = new JsonArray();
		for (String t : types) {
			JsonObject x = o(o(L, "scheidingsinfo"), t);
			// The waste-type name comes from the translation key TYPE_L, e.g. GFT_L for gft, while
			// title and text come from the language's scheidingsinfo for that type.
			si.add(obj("afvalName", tr(L, t.toUpperCase() + "_L"), "afvalTitle", str(x, "title"), "iconName", t, "text", str(x, "text")));
		}
		d.add("scheidingsinfo", obj("response", "OK", "data", si));
		JsonArray news = new JsonArray(), tips = new JsonArray();
		// News dates are computed from today through dated and expires, and the same date goes out
		// as date and start_date.
		for (JsonElement e : arr(L, "news")) {
			JsonObject n = e.getAsJsonObject();
			String date = dated(n);
			news.add(obj("date", date, "title", str(n, "title"), "text", str(n, "text"), "description", str(n, "description"),
					"start_date", date, "expiration_date", expires(n), "topImage", str(n, "image")));
		}
		for (JsonElement e : arr(L, "tips")) {
			JsonObject t = e.getAsJsonObject();
			tips.add(obj("title", str(t, "title"), "content", str(t, "content"), "start_date", dated(t), "expiration_date", expires(t), "icon", str(t, "icon")));
		}
		d.add("mededelingen", obj("response", "OK", "data", news));
		d.add("tips", obj("response", tips.size() > 0 ? "OK" : "NOK", "data", tips));
		JsonArray gem = arr(L, "uwgemeente");
		d.add("uwgemeente", obj("response", gem.size() > 0 ? "OK" : "NOK", "data", gem));
		JsonArray cont = new JsonArray();
		for (JsonElement e : arr(a, "containers")) {
			JsonObject c = e.getAsJsonObject();
			// Containers missing a postcode or city get the address's postcode and the
			// municipality's plaats, set on the loaded objects themselves.
			if (!c.has("postcode")) c.addProperty("postcode", str(a, "postcode"));
			if (!c.has("city")) c.addProperty("city", str(g, "plaats"));
			cont.add(c);
		}
		d.add("postcodeContainers", obj("response", cont.size() > 0 ? "OK" : "NOK", "data", cont));
		for (String k : new String[]{"meerweten", "overafval", "diftartext", "balancestext"}) d.add(k, obj("data", str(o(L, "html"), k)));
		d.add("gemeenteImages", obj("response", "OK", "data", obj("gemeenteLogo", str(g, "logo"), "gemeenteBanner", str(g, "banner"))));
		d.add("pushData", obj("response", "OK", "error", "", "data", pushes(a)));
		JsonObject abc = new JsonObject();
		// Keeps, for each A-Z entry, only the waste types this address's route has, and drops
		// entries left with none.
		for (Map.Entry<String, JsonElement> e : o(L, "afvalABC").entrySet()) {
			JsonArray hit = new JsonArray();
			for (JsonElement t : e.getValue().getAsJsonArray()) if (types.contains(t.getAsString())) hit.add(t);
			if (hit.size() > 0) abc.add(e.getKey(), hit);
		}
		d.add("afvalABC", abc);
		return obj("response", "OK", "data", d);
	}

	/**
	 * Today minus daysAgo, or today when it is absent, as yyyy-MM-dd.
	 */
	static String dated(JsonObject n) { return LocalDate.now().minusDays(n.has("daysAgo") ? n.get("daysAgo").getAsInt() : 0).toString(); }

	/**
	 * Today plus expiresInDays; without it the fixed text 0000-00-00 is sent.
	 */
	static String expires(JsonObject n) { return n.has("expiresInDays") ? LocalDate.now().plusDays(n.get("expiresInDays").getAsInt()).toString() : "0000-00-00"; }

	JsonObject info(JsonObject a, JsonObject g, JsonObject L) throws IOException {
		// Starts from gemeente's info object itself and overwrites the address fields; version
		// repeats the content version.
		JsonObject i = o(g, "info"), v = versions(a);
		for (String k : new String[]{"postcode", "street", "straat", "huisnummer", "letter", "latitude", "longitude"}) i.addProperty(k, str(a, k));
		i.addProperty("plaats", str(g, "plaats"));
		i.addProperty("gemeenteName", str(g, "gemeenteName"));
		i.addProperty("iconsVersion", str(v, "icons"));
		i.addProperty("afvaldataVersion", str(v, "afvaldata"));
		i.addProperty("contentVersion", str(v, "content"));
		i.addProperty("version", str(v, "content"));
		i.addProperty("customerID", str(g, "customerID"));
		i.addProperty("afvalDataId", str(g, "afvalDataId"));
		i.add("stook_info", stook(str(g, "customerID"), L));
		i.add("registrationPickupData", registration(a, g));
		String reg = "";
		// Keeps the last matching device in state order, so with several devices at one address
		// only one id is reported; "" when none.
		for (Map.Entry<String, JsonElement> e : s.st("devices").entrySet()) if (deviceAt(ob(e.getValue()), a)) reg = e.getKey();
		i.addProperty("pushNotificationID", reg);
		return i;
	}

	boolean deviceAt(JsonObject dev, JsonObject a) throws IOException {
		// Both addresses go through find and key, so a device saved with a spaced or lowercase
		// postcode still matches; a device whose address no longer resolves never does.
		JsonObject b = find(str(dev, "postcode"), str(dev, "huisnummer"), str(dev, "toevoeging"));
		return b != null && key(b).equals(key(a));
	}

	JsonArray pushes(JsonObject a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		// Combines pushes saved for this address with the address's own pushData, whose times are
		// hoursAgo before now.
		for (JsonElement e : arr(s.state.getAsJsonObject("pushes"), key(a))) l.add(e.getAsJsonObject());
		for (JsonElement e : arr(a, "pushData")) {
			JsonObject p = e.getAsJsonObject();
			l.add(obj("date", LocalDateTime.now().minusHours(p.get("hoursAgo").getAsInt()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "message", str(p, "message")));
		}
		// Reverse text order of date, which for the yyyy-MM-dd HH:mm:ss layout puts the newest
		// first.
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) { return str(y, "date").compareTo(str(x, "date")); }
		});
		return jarr(l);
	}

	JsonObject streetList(Req r) throws IOException {
		Map<String, JsonObject> streets = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : arr(s.load("addresses.json"), "addresses")) {
			JsonObject a = ob(e);
			// One entry per distinct street value in first-seen order; a later address on the same
			// street replaces the value with its own straat.
			if (norm(str(a, "postcode")).equals(norm(r.p("postcode")))) streets.put(str(a, "street"), obj("street", str(a, "street"), "straat", str(a, "straat")));
		}
		return obj("response", streets.isEmpty() ? "NOK" : "OK", "data", jarr(streets.values()));
	}

	/** Versions from versions.json, raised by /admin/bump and, per address, by admin pushes and pickup requests, cancels and confirms. */
	JsonObject versions(JsonObject a) throws IOException {
		JsonObject f = s.load("versions.json"), out = new JsonObject();
		for (String k : KINDS) {
			// Each kind is the highest of versions.json, the global bump for the kind and, with an
			// address, that address's bump: 3, 5 and 7 give "7". versions.json must hold a number
			// for each kind.
			long v = Math.max(Long.parseLong(str(f, k)), s.bump(k));
			if (a != null) v = Math.max(v, s.bump(key(a) + "|" + k));
			out.addProperty(k, String.valueOf(v));
		}
		return out;
	}

	JsonObject icons(Req r) throws IOException {
		// jsonData carries the app's address info and the icon files it already has; the address
		// may be null, and then only the file and global versions count.
		JsonObject j = new JsonParser().parse(r.p("jsonData")).getAsJsonObject(), in = o(j, "info"), g = G();
		JsonObject a = find(str(in, "postcode"), str(in, "huisnummer"), str(in, "toevoeging"));
		long ver = Long.parseLong(str(versions(a), "icons"));
		Set<String> known = keys(o(g, "wasteTypes"));
		Map<String, Long> have = new HashMap<String, Long>();
		for (JsonElement e : arr(o(j, "customIcons"), "fileInfo")) have.put(str(ob(e), "filename"), num(str(ob(e), "filenameDate")));
		JsonArray custom = new JsonArray(), def = new JsonArray();
		// Each waste type in gemeente's wasteTypes needs a _60 and a _42 custom icon; one is
		// listed when the app lacks it or its date is below the icons version. A missing or
		// non-numeric date counts as 0.
		for (String t : known)
			for (String fn : new String[]{t + "_60.png", t + "_42.png"})
				if (!have.containsKey(fn) || have.get(fn) < ver) custom.add(iconEntry(fn, t));
		String banner = str(g, "gemeenteName") + ".png"; // TabMain's banner
		if (!have.containsKey(banner) || have.get(banner) < ver) custom.add(iconEntry(banner, ""));
		for (JsonElement e : arr(o(j, "defaultIcons"), "fileInfo")) {
			String fn = str(ob(e), "filename"), t = fn.replaceAll("_\\d+(@2x)?\\.png$", "");
			if (known.contains(t) && num(str(ob(e), "filenameDate")) < ver) def.add(iconEntry(fn, t));
		}
		return obj("response", "OK", "data", obj(
				"customIcons", obj("response", custom.size() > 0 ? "OK" : "NOK", "data", custom),
				"defaultIcons", obj("response", def.size() > 0 ? "OK" : "NOK", "data", def)));
	}

	/**
	 * The link points at this server on the loopback address and its own port.
	 */
	JsonObject iconEntry(String fn, String type) { return obj("fileName", fn, "wasteType", type, "link", "http://127.0.0.1:" + s.port + "/icons/" + fn); }

	static long num(String v) {
		// Anything not a whole number after trimming gives 0.
		try { return Long.parseLong(v.trim()); } catch (Exception e) { return 0; }
	}

	// ---------- D/E: devices, reminders, languages ----------

	Resp device(Req r, boolean register) {
		String id = r.p("regId");
		// regId is required for both calls; without it the reply is HTTP 400, not NOK.
		if (id.isEmpty()) return status(400, "regId missing");
		JsonObject devs = s.st("devices");
		if (!register && !devs.has(id)) return text("NOK");
		// Registering stores a fresh record of all parameters, replacing any earlier one; an
		// update keeps the record and overwrites only the four address fields, with "" for any not
		// sent.
		JsonObject d = register ? record(r) : devs.getAsJsonObject(id);
		if (!register) for (String k : new String[]{"postcode", "street", "huisnummer", "toevoeging"}) d.addProperty(k, r.p(k));
		String old = r.p("oldRegId");
		// A changed id moves the reminder settings to the new id and drops the old device record.
		if (register && !old.isEmpty() && !old.equals(id)) {
			devs.remove(old);
			JsonElement n = s.st("notifications").remove(old);
			if (n != null) s.st("notifications").add(id, n);
		}
		devs.add(id, d);
		s.save();
		return text("OK");
	}

	String notifications(Req r) throws IOException {
		JsonObject n;
		// Input that is not a JSON object answers NOK; every check below returns before anything
		// is stored.
		try { n = new JsonParser().parse(r.p("jsonNotif")).getAsJsonObject(); } catch (Exception e) { return "NOK"; }
		String id = str(n, "deviceid");
		if (id.isEmpty() || id.equals("null")) return "NOK";
		JsonObject g = G(), opt = o(g, "options"), pd = o(n, "postcodeData");
		JsonObject a = find(str(pd, "postcode"), str(pd, "huisnummer"), str(pd, "toevoeging"));
		// Without a known address every waste type of the municipality is allowed.
		Set<String> types = a != null ? types(a, g) : keys(o(g, "wasteTypes"));
		JsonArray win = arr(o(opt, "notificationsTimer"), "data");
		// excludedList is comma-separated text; types named there skip the time check.
		List<String> excluded = Arrays.asList(str(opt, "excludedList").toLowerCase().split("\\s*,\\s*"));
		for (JsonElement e : arr(n, "settings")) {
			JsonObject x = ob(e);
			String t = str(x, "waste_type").toLowerCase();
			if (!types.contains(t)) return "NOK";
			// A time outside the two-entry notificationsTimer window rejects the whole request;
			// with fewer than two entries no time is checked.
			if (!excluded.contains(t) && win.size() >= 2 && !inWindow(str(x, "time"), win.get(0).getAsString(), win.get(1).getAsString())) return "NOK";
		}
		String grip = str(n, "gripLocation");
		// gripLocation, when sent, must be a digits-only index into gripLocations: with three
		// locations "2" passes, "3" and "-1" fail.
		if (!grip.isEmpty() && (num(grip) < 0 || num(grip) >= arr(opt, "gripLocations").size() || !grip.matches("\\d+"))) return "NOK";
		// Settings saved under a previous device id are dropped before the new ones are stored.
		if (!str(n, "deviceidOld").isEmpty()) s.st("notifications").remove(str(n, "deviceidOld"));
		s.st("notifications").add(id, n);
		s.save();
		return "OK";
	}

	/**
	 * "7:30" gives 450 and "7" gives 420; a part that is not a number throws.
	 */
	static int minutes(String hm) {
		String[] p = hm.trim().split(":");
		return Integer.parseInt(p[0].trim()) * 60 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
	}

	/** The app's picker ends the window on a full hour, so any minute of the end hour is still inside. */
	static boolean inWindow(String t, String start, String end) {
		try {
			// The end is pushed to minute 59 of its hour. A start after the end wraps past
			// midnight: 18:00-07:00 gives a=1080, b=479, so 23:15 (1395) and 07:45 (465) are
			// inside and 12:00 (720) is not. Unparsable times count as outside.
			int m = minutes(t), a = minutes(start), b = minutes(end) / 60 * 60 + 59;
			return a <= b ? m >= a && m <= b : m >= a || m <= b;
		} catch (Exception e) {
			return false;
		}
	}

	JsonObject languages(Req r) throws IOException {
		boolean known = false;
		// The language list is only given for a postcode that some address has.
		for (JsonElement e : arr(s.load("addresses.json"), "addresses")) known |= norm(str(ob(e), "postcode")).equals(norm(r.p("postcode")));
		JsonArray l = new JsonArray();
		TreeSet<String> codes = new TreeSet<String>(Comparator.comparing((String c) -> !c.equals("nl")).thenComparing(c -> c)); // default language (nl) first
		for (String f : s.dataDir.list()) if (f.matches("[a-z]{2}\\.json")) codes.add(f.substring(0, 2));
		// Codes come from two-letter file names in the data folder; each file supplies its own
		// name and flag.
		if (known) for (String c : codes) {
			JsonObject L = s.load(c + ".json");
			l.add(obj("name", str(L, "name"), "lang", c, "icon", dataUri(str(L, "flag"))));
		}
		return obj("response", known ? "OK" : "NOK", "data", l);
	}

	// ---------- F: stook ----------

	JsonObject stook(String customer, JsonObject L) throws IOException {
		// Unknown customers, or ones without levels, answer NOK with the stookUnknown text.
		JsonObject c = o(o(G(), "stook"), customer);
		JsonArray levels = arr(c, "levels");
		if (levels.size() == 0) return obj("response", "NOK", "error", msg(L, "stookUnknown", customer));
		long day = ChronoUnit.DAYS.between(LocalDate.parse(str(c, "start")), LocalDate.now());
		// Levels cycle one per day from the start date: with three levels and a start ten days
		// ago, floorMod(10, 3) = 1 picks the second. floorMod also covers a start date in the
		// future.
		int level = levels.get((int) Math.floorMod(day, (long) levels.size())).getAsInt();
		JsonObject band = null;
		// The first band in list order whose max is at least the level is used; with none, title,
		// subtitle and description are "".
		for (JsonElement e : arr(L, "stook")) if (band == null && level <= ob(e).get("max").getAsInt()) band = ob(e);
		return obj("response", "OK", "error", "", "data", obj("level", String.valueOf(level), "title", str(band, "title"),
				"subtitle", str(band, "subtitle"), "description", str(band, "description"),
				"level_dt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:00"))));
	}

	// ---------- G: report ----------

	String upload(Req r) throws IOException {
		// The report is kept even without a photo; a photo is written under uploads in the state
		// folder and its path stored with the record.
		JsonObject rec = record(r);
		if (r.file != null && r.file.length > 0) {
			File dir = new File(s.stateDir, "uploads");
			dir.mkdirs();
			// Files are numbered by the count of reports so far plus one; the sent name loses
			// everything up to its last slash or backslash, and other characters than letters,
			// digits, underscore, dot and dash become underscores: "dir/my photo.jpg" as the third
			// report gives "3_my_photo.jpg".
			File f = new File(dir, (s.stList("reports").size() + 1) + "_" + r.fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.-]", "_"));
			FileOutputStream out = new FileOutputStream(f);
			try { out.write(r.file); } finally { out.close(); }
			rec.addProperty("photo", f.getPath());
		}
		s.stList("reports").add(rec);
		s.save();
		return "OK";
	}

	// ---------- H: pickup registration ----------

	JsonObject registration(JsonObject a, JsonObject g) {
		// The municipality's registration settings, with the address's registration2FA overriding
		// enable_registration_2FA and its saved pickups as available_registration_days, both added
		// to the loaded object itself.
		JsonObject reg = o(g, "registration");
		if (a.has("registration2FA")) reg.add("enable_registration_2FA", a.get("registration2FA"));
		reg.add("available_registration_days", s.st("pickups").has(key(a)) ? s.st("pickups").get(key(a)) : new JsonObject());
		return reg;
	}

	JsonObject pickup(Req r, boolean cancel) throws IOException {
		JsonObject a = addr(r), L = lang(r), g = G();
		if (a == null) return obj("response", "NOK", "data", msg(L, "unknownAddress"));
		// The waste type is compared in lowercase, and label is its translated name in lowercase
		// for the messages.
		String wt = r.p("wastetype").toLowerCase(), date = r.p("date"), label = tr(L, wt.toUpperCase()).toLowerCase();
		JsonObject mine = s.st("pickups").has(key(a)) ? s.st("pickups").getAsJsonObject(key(a)) : new JsonObject();
		String found = null;
		// found is the id of this address's request for the same date and type, if any.
		for (Map.Entry<String, JsonElement> e : mine.entrySet())
			if (str(ob(e.getValue()), "pickup_date").equals(date) && str(ob(e.getValue()), "wastetype_name").equalsIgnoreCase(wt)) found = e.getKey();
		// cancelOk stays the answer only for a cancel removed at once; every other success path
		// sets its own text.
		String err = null, text = msg(L, "cancelOk", date);
		JsonObject reg = registration(a, g), wtRule = o(o(reg, "available_registration_wastetypes"), wt);
		// 2FA is on only when enable_registration_2FA reads "1".
		boolean twoFa = str(reg, "enable_registration_2FA").equals("1");
		if (cancel) {
			if (found == null) err = msg(L, "cancelNone", date);
			else if (twoFa && r.p("email").isEmpty()) err = msg(L, "pickupEmail");
			else if (twoFa) { // with 2FA the request stays until the cancel is confirmed by the e-mail's link (/admin/confirm)
				// The request is kept and tagged with a cancel token, and the e-mail is noted
				// under its id; confirm() removes it when that token comes back.
				String token = UUID.randomUUID().toString().substring(0, 8);
				ob(mine.get(found)).addProperty("cancel_token", token);
				s.st("pickupMails").addProperty(found, r.p("email"));
				text = msg(L, "cancelPending", r.p("email"));
			} else mine.remove(found);
		} else {
			LocalDate d = null;
			try { d = LocalDate.parse(date); } catch (Exception ignored) { }
			// Without registration_per_day the limit is 999.
			int perDay = wtRule.has("registration_per_day") ? wtRule.get("registration_per_day").getAsInt() : 999;
			int taken = 0;
			// Counts requests for this date and type over all addresses, so the daily limit is
			// shared by every address.
			for (Map.Entry<String, JsonElement> e : s.st("pickups").entrySet())
				for (Map.Entry<String, JsonElement> x : ob(e.getValue()).entrySet())
					if (str(ob(x.getValue()), "pickup_date").equals(date) && str(ob(x.getValue()), "wastetype_name").equals(wt)) taken++;
			// Checks run in order and the first failure answers: registration on and the type
			// allowed, the date a collection day of that type here, enough days ahead, no
			// duplicate, room that day, an e-mail under 2FA. With registration_days_in_advance 2,
			// two days ahead passes and one day ahead is too late.
			if (!str(reg, "enable_registration_pickup").equals("true") || wtRule.entrySet().isEmpty()) err = msg(L, "pickupNotAllowed", label);
			else if (d == null || !dates(o(route(a, g), wt), d.getYear()).contains(d)) err = msg(L, "pickupNoDay", date, label);
			else if (ChronoUnit.DAYS.between(LocalDate.now(), d) < num(str(wtRule, "registration_days_in_advance")))
				err = msg(L, "pickupLate", (int) num(str(wtRule, "registration_days_in_advance")));
			else if (found != null) err = msg(L, "pickupTwice");
			else if (taken >= perDay) err = msg(L, "pickupFull");
			else if (twoFa && r.p("email").isEmpty()) err = msg(L, "pickupEmail");
			else {
				// Request ids come from one counter in the state, starting at 1 and shared by all
				// addresses.
				int id = s.state.has("nextId") ? s.state.get("nextId").getAsInt() : 1;
				s.state.addProperty("nextId", id + 1);
				// Under 2FA confirmed_at stays null until confirm() sets it; otherwise it is now
				// in epoch seconds. token is what confirm() looks for.
				mine.add(String.valueOf(id), obj("confirmed_at", twoFa ? null : (Object) (System.currentTimeMillis() / 1000),
						"wastetype_name", wt, "pickup_date", date, "token", UUID.randomUUID().toString().substring(0, 8)));
				// Put back under the address key, as mine is a new object when the address had no
				// requests yet.
				s.st("pickups").add(key(a), mine);
				if (twoFa) s.st("pickupMails").addProperty(String.valueOf(id), r.p("email"));
				text = twoFa ? msg(L, "pickupPending", r.p("email")) : msg(L, "pickupOk", label, date);
			}
		}
		// On any error nothing is saved or bumped.
		if (err != null) return obj("response", "NOK", "data", err);
		// Makes versions() report a new content version for this address after any successful
		// change.
		s.setBump(key(a) + "|content");
		s.save();
		return obj("response", "OK", "data", text, "registrationpickupdata", registration(a, g));
	}

	/** /admin/confirm?token=..: the user clicked the link in the 2FA e-mail. */
	JsonObject confirm(String token) {
		// Searches every address's requests; a cancel token is checked before a confirmation
		// token, and an empty token matches nothing.
		for (Map.Entry<String, JsonElement> e : s.st("pickups").entrySet())
			for (Map.Entry<String, JsonElement> x : ob(e.getValue()).entrySet()) {
				JsonObject day = ob(x.getValue());
				if (!token.isEmpty() && str(day, "cancel_token").equals(token)) {
					// The method returns right after removing, as the loops are walking this same
					// map.
					ob(e.getValue()).remove(x.getKey());
					s.setBump(e.getKey() + "|content");
					s.save();
					return obj("response", "OK", "data", "cancelled");
				}
				if (!token.isEmpty() && str(day, "token").equals(token)) {
					day.addProperty("confirmed_at", System.currentTimeMillis() / 1000);
					s.setBump(e.getKey() + "|content");
					s.save();
					return obj("response", "OK", "data", day);
				}
			}
		return nok("unknown token");
	}

	/** /admin/push?regId=..|postcode=..&huisnummer=..&toevoeging=..&message=..&title=..: records a push message. */
	JsonObject push(Req r) throws IOException {
		// The address comes from the postcode parameters, but a known regId's stored address
		// replaces it.
		JsonObject a = addr(r);
		JsonElement dev = s.st("devices").get(r.p("regId"));
		if (dev != null) a = find(str(ob(dev), "postcode"), str(ob(dev), "huisnummer"), str(ob(dev), "toevoeging"));
		if (a == null || r.p("message").isEmpty()) return nok("unknown address/device or empty message");
		JsonObject p = obj("date", now(), "message", r.p("message"));
		// Pushes are kept per address key, newest last, and reach the app through postcodecheck's
		// pushData.
		if (!s.st("pushes").has(key(a))) s.st("pushes").add(key(a), new JsonArray());
		s.st("pushes").getAsJsonArray(key(a)).add(p);
		s.setBump(key(a) + "|content");
		JsonArray regs = new JsonArray();
		// regIds lists every device whose stored address resolves to this one.
		for (Map.Entry<String, JsonElement> e : s.st("devices").entrySet()) if (deviceAt(ob(e.getValue()), a)) regs.add(new JsonPrimitive(e.getKey()));
		s.save();
		return obj("response", "OK", "contentTitle", r.p("title").isEmpty() ? str(G(), "gemeente") : r.p("title"), "message", r.p("message"), "date", str(p, "date"), "regIds", regs);
	}

	// ---------- I: diftar, balances ----------

	JsonObject account(JsonObject a, boolean balances) {
		// The address's diftar or balances account, null when the address or the account is
		// missing.
		JsonElement e = a == null ? null : a.get(balances ? "balances" : "diftar");
		return e == null ? null : e.getAsJsonObject();
	}

	JsonObject login(Req r) throws IOException {
		JsonObject a = addr(r), L = lang(r), g = G();
		boolean bal = r.p("is_balances").equals("1");
		JsonObject acc = account(a, bal);
		// A missing account and a customerID other than gemeente's both answer noAccount; the
		// access code is compared ignoring case.
		if (acc == null || !r.p("customerID").equals(str(g, "customerID"))) return obj("response", "NOK", "message", msg(L, "noAccount"), "login", "false");
		if (!str(acc, "access_code").equalsIgnoreCase(r.p("access_code"))) return obj("response", "NOK", "message", msg(L, "loginWrong"), "login", "false");
		StringBuilder years = new StringBuilder();
		int y = LocalDate.now().getYear();
		// year_list holds this year and then last year, comma-separated, each only when it has
		// restafval emptyings.
		for (int i = y; i >= y - 1; i--) if (!emptyings(a, g, acc, "restafval", i + "-01-01", i + "-12-31").isEmpty()) years.append(years.length() > 0 ? "," : "").append(i);
		return obj("response", "OK", "message", "", "login", "true", "subjectnummer", str(acc, "subjectnummer"),
				"diftar_overview_type", str(acc, "overview"), "year_list", years.toString());
	}

	JsonObject requestCode(Req r) throws IOException {
		JsonObject a = addr(r), L = lang(r), g = G();
		// Any non-empty is_balances, or an address without a diftar account, selects the balances
		// account.
		boolean bal = !r.p("is_balances").isEmpty() || account(a, false) == null;
		if (account(a, bal) == null) return obj("response", "NOK", "message", msg(L, "noAccount"));
		String type = r.p("request_type");
		s.stList("codeRequests").add(record(r));
		s.save();
		return obj("response", "OK", "message", type.equals("reset") ? msg(L, "codeReset", addressLine(a, g))
				: type.equals("sending_letter_message") ? msg(L, "codeLetter") : msg(L, "codeRequest", addressLine(a, g)));
	}

	/** Checked account of the request's address, or null. */
	JsonObject checked(Req r, JsonObject a, boolean balances) {
		JsonObject acc = account(a, balances);
		// The access code must match ignoring case; subjectnummer is only compared when the
		// request sends one.
		if (acc == null || !str(acc, "access_code").equalsIgnoreCase(r.p("access_code"))) return null;
		return r.p("subjectnummer").isEmpty() || str(acc, "subjectnummer").equals(r.p("subjectnummer")) ? acc : null;
	}

	/**
	 * Weighed emptyings of one account, computed from the address's collection days up to today: not every
	 * pickup day is used, the weight and time follow from the date. Newest first; from/to are yyyy-MM-dd and
	 * compared as text (so an end date like 2025-02-31 works as the app sends it).
	 */
	List<JsonObject> emptyings(JsonObject a, JsonObject g, JsonObject acc, String onlyType, String from, String to) {
		// Types come from the account's types list, or just onlyType; weights start from baseKg, 8
		// when absent.
		List<JsonObject> l = new ArrayList<JsonObject>();
		LocalDate today = LocalDate.now();
		List<String> types = new ArrayList<String>();
		for (JsonElement t : arr(acc, "types")) types.add(t.getAsString());
		if (onlyType != null) types = Collections.singletonList(onlyType);
		double base = acc.has("baseKg") ? acc.get("baseKg").getAsDouble() : 8;
		for (int ti = 0; ti < types.size(); ti++)
			for (int y = today.getYear() - 1; y <= today.getYear(); y++)
				for (LocalDate d : dates(o(route(a, g), types.get(ti)), y)) {
					int doy = d.getDayOfYear();
					// Skips future days, days where day-of-year plus type index is a multiple of
					// 4, and days outside from..to compared as text.
					if (d.isAfter(today) || (doy + ti) % 4 == 0 || d.toString().compareTo(from) < 0 || d.toString().compareTo(to) > 0) continue;
					// For day-of-year 10, type index 0 and base 8: 10*37 % 80 = 50, so 8 + 0 + 5.0
					// = 13.0 kg at 09:10 (7 + 10 % 4 = 9, 10*13 % 60 = 10); each later type adds 3
					// kg.
					l.add(obj("d", d.toString(), "type", types.get(ti), "kg", base + ti * 3 + (doy * 37 % 80) / 10.0,
							"time", String.format("%02d:%02d", 7 + doy % 4, doy * 13 % 60)));
				}
		// Date plus time text in reverse, so newest first.
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) { return (str(y, "d") + str(y, "time")).compareTo(str(x, "d") + str(x, "time")); }
		});
		return l;
	}

	/**
	 * One decimal with a dot whatever the default locale, so 13.0 gives "13.0".
	 */
	static String kg(double v) { return String.format(Locale.US, "%.1f", v); }

	JsonObject transactions(Req r) throws IOException {
		JsonObject a = addr(r), L = lang(r), g = G(), acc = checked(r, a, false);
		// A missing address or diftar account answers noAccount; an account with a wrong code or
		// subjectnummer answers loginWrong.
		if (acc == null) return obj("response", "NOK", "message", msg(L, a == null || account(a, false) == null ? "noAccount" : "loginWrong"), "login", "false");
		JsonArray rows = new JsonArray();
		TreeMap<String, Double> months = new TreeMap<String, Double>();
		for (JsonObject e : emptyings(a, g, acc, null, r.p("startDate"), r.p("endDate"))) {
			String t = str(e, "type");
			double w = e.get("kg").getAsDouble();
			rows.add(obj("waste_type", tr(L, t.toUpperCase()), "weight_KG", kg(w), "emptying_time", str(e, "time"), "wastetype_icon", t,
					"emptying_date", LocalDate.parse(str(e, "d")).format(NL)));
			// Month totals use the yyyy-MM start of the ISO date, while rows show the date as
			// dd-MM-yyyy.
			String m = str(e, "d").substring(0, 7);
			months.put(m, (months.containsKey(m) ? months.get(m) : 0) + w);
		}
		JsonArray sum = new JsonArray();
		// Totals come out in month order, rounded to whole kg: 12.3 + 13.0 = 25.3 gives 25.
		for (Map.Entry<String, Double> m : months.entrySet()) sum.add(obj("date", m.getKey(), "total_kg", (int) Math.round(m.getValue())));
		return obj("response", "OK", "message", "", "login", "true", "subjectnummer", str(acc, "subjectnummer"),
				"diftar_overview_type", str(acc, "overview"), "data", rows, "data_summary", sum);
	}

	JsonObject balances(Req r) throws IOException {
		JsonObject a = addr(r), L = lang(r), g = G(), acc = checked(r, a, true);
		if (acc == null) return obj("response", "NOK", "message", msg(L, a == null || account(a, true) == null ? "noAccount" : "loginWrong"));
		// Any balancesYear that is not four digits falls back to the current year.
		String year = r.p("balancesYear").matches("\\d{4}") ? r.p("balancesYear") : String.valueOf(LocalDate.now().getYear());
		List<JsonObject> rest = new ArrayList<JsonObject>(), milieu = new ArrayList<JsonObject>();
		// Each restafval emptying of that year costs 0.25 per kg, so 13.0 kg gives 3.25.
		for (JsonObject e : emptyings(a, g, acc, "restafval", year + "-01-01", year + "-12-31"))
			rest.add(balanceRow("restafval", LocalDate.parse(str(e, "d")), str(e, "time"), e.get("kg").getAsDouble(), e.get("kg").getAsDouble() * 0.25));
		for (JsonElement e : arr(acc, "milieustraatDaysAgo")) {
			LocalDate d = LocalDate.now().minusDays(e.getAsInt());
			// For 10 days ago: 40 + 10*53 % 200 = 40 + 130 = 170 kg at 0.15 per kg, 25.50, at
			// 12:10 (9 + 10 % 7, 10*7 % 60); only visits in the chosen year are kept.
			double w = 40 + e.getAsInt() * 53 % 200;
			if (String.valueOf(d.getYear()).equals(year)) milieu.add(balanceRow("milieustraat", d, String.format("%02d:%02d", 9 + e.getAsInt() % 7, e.getAsInt() * 7 % 60), w, w * 0.15));
		}
		// INDIVIDUAL lists every row; any other view_type gets one summary row per type.
		boolean individual = str(acc, "view_type").equalsIgnoreCase("INDIVIDUAL");
		return obj("response", "OK", "message", "", "data", obj("view_type", str(acc, "view_type"), "info", obj(
				"milieustraat", individual ? jarr(milieu) : summary("milieustraat", milieu),
				"restafval", individual ? jarr(rest) : summary("restafval", rest))));
	}

	static JsonObject balanceRow(String type, LocalDate d, String time, double kg, double euro) {
		return obj("wastetype_icon", type, "emptying_datetime", d + " " + time, "emptying_date", d.format(NL), "emptying_time", time,
				"totalsum", euro(euro), "visits", "1", "weight_KG", kg(kg), "euro", euro);
	}

	/**
	 * Euro sign, two decimals and a decimal comma: 25.5 gives "€ 25,50".
	 */
	static String euro(double v) { return "\u20ac " + String.format(Locale.US, "%.2f", v).replace('.', ','); }

	static JsonArray summary(String type, List<JsonObject> rows) {
		double kg = 0, euro = 0;
		// weight_KG is stored as text and read back here as a number; visits counts the rows, and
		// an empty list gives an empty array.
		for (JsonObject x : rows) { kg += x.get("weight_KG").getAsDouble(); euro += x.get("euro").getAsDouble(); }
		JsonArray out = new JsonArray();
		if (!rows.isEmpty()) out.add(obj("wastetype_icon", type, "emptying_datetime", "", "emptying_date", "", "emptying_time", "",
				"totalsum", euro(euro), "visits", String.valueOf(rows.size()), "weight_KG", kg(kg)));
		return out;
	}

	// ---------- /shop pages ----------

	Resp shop(Req r) throws IOException {
		// The path after "/shop/" is split into lang/postcode/number[/letter]/page, each part
		// decoded as UTF-8.
		String[] seg = r.path.substring(6).split("/");
		for (int i = 0; i < seg.length; i++) seg[i] = dec(seg[i], java.nio.charset.StandardCharsets.UTF_8);
		if (seg.length < 4) return status(404, "no such page");
		String page = seg[seg.length - 1];
		// A letter is read only with five or more parts: lang/postcode/5/bestellen has none,
		// lang/postcode/5/a/bestellen has "a".
		JsonObject a = find(seg[1], seg[2], seg.length >= 5 ? seg[3] : ""), L = lang(seg[0].toLowerCase()), g = G();
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(tr(L, "AFVALSHOP_TITLE")).append("</title></head><body><h1>").append(str(g, "gemeente")).append("</h1>");
		// An unknown address still gets an HTML page, with status 404.
		if (a == null) { Resp x = html(h + "<p>" + msg(L, "unknownAddress") + "</p></body></html>"); x.code = 404; return x; }
		h.append("<p>").append(addressLine(a, g)).append("</p>");
		JsonArray items = arr(L, "shop");
		if (page.equals("bestellen")) {
			h.append("<h2>").append(tr(L, "AFVALSHOP_TITLE")).append("</h2>");
			// item is an index into the language's shop list; anything else only shows the list.
			int pick = r.p("item").matches("\\d+") ? Integer.parseInt(r.p("item")) : -1;
			if (pick >= 0 && pick < items.size()) {
				JsonObject rec = record(r);
				rec.addProperty("address", key(a));
				// Shop items are "name|price" texts; the order stores the name part.
				rec.addProperty("product", items.get(pick).getAsString().split("\\|")[0]);
				s.stList("orders").add(rec);
				s.save();
				h.append("<p id=\"ordered\"><b>&#10003; ").append(str(rec, "product")).append("</b></p>");
			}
			h.append("<ul>");
			for (int i = 0; i < items.size(); i++) {
				String[] it = items.get(i).getAsString().split("\\|");
				h.append("<li><a href=\"?isApp=1&amp;item=").append(i).append("\">").append(it[0]).append("</a> &euro; ").append(it.length > 1 ? it[1] : "").append("</li>");
			}
			return html(h.append("</ul></body></html>").toString());
		}
		if (page.equals("diftar")) {
			JsonObject acc = account(a, false);
			// Without a code, or with one not matching this address's diftar account, the form is
			// shown; the refused note appears only when a code was sent.
			if (r.p("accesscode").isEmpty() || acc == null || !str(acc, "access_code").equalsIgnoreCase(r.p("accesscode"))) {
				if (!r.p("accesscode").isEmpty()) h.append("<p id=\"refused\">").append(msg(L, acc == null ? "noAccount" : "loginWrong")).append("</p>");
				return html(h.append(str(o(L, "html"), "diftartext")).append("<form><input type=\"hidden\" name=\"isApp\" value=\"1\"><input name=\"accesscode\">"
						+ " <input type=\"date\" name=\"from\"> <input type=\"date\" name=\"to\"> <input type=\"submit\" value=\"").append(tr(L, "DIFTAR")).append("\"></form></body></html>").toString());
			}
			// Missing dates become 0000 and 9999, which as text bound every yyyy-MM-dd date, so
			// all emptyings are listed.
			String from = r.p("from").isEmpty() ? "0000" : r.p("from"), to = r.p("to").isEmpty() ? "9999" : r.p("to");
			h.append("<h2>").append(tr(L, "DIFTAR")).append(" ").append(r.p("from")).append(" - ").append(r.p("to")).append("</h2><table border=\"1\">");
			double total = 0;
			for (JsonObject e : emptyings(a, g, acc, null, from, to)) {
				total += e.get("kg").getAsDouble();
				h.append("<tr><td>").append(LocalDate.parse(str(e, "d")).format(NL)).append("</td><td>").append(tr(L, str(e, "type").toUpperCase()))
						.append("</td><td>").append(kg(e.get("kg").getAsDouble())).append(" kg</td></tr>");
			}
			return html(h.append("<tr><th colspan=\"2\">Totaal</th><th>").append(kg(total)).append(" kg</th></tr></table></body></html>").toString());
		}
		return status(404, "no such page");
	}
}
