// Replacement for the app's backend server (the real one can't be had here).
// A small JDK HttpServer on 127.0.0.1 that answers the requests the app makes (see README.md),
// computing every answer from the JSON files in the data folder and from what the app sent before (kept in memory
// and written to the state folder, by default target/afvalserver-state, or -Dafvalserver.state=<dir>).
// Paths: /api?method=... (Api.java), /test, /icons/<file>.png, /shop/<lang>/<postcode>/<nr>[/<letter>]/bestellen|diftar,
// /admin/push, /admin/bump, /admin/confirm, /admin/state.
package afvalserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a local HTTP server whose single context handler parses each request into a Req: raw path,
 * query and body parameters, and at most one uploaded file. It then routes the request by path to
 * a fixed reply, a generated icon, an admin operation or the Api object. handle writes each Resp
 * out and turns any thrown error into a 500 text reply. All remembered data sits in one JsonObject
 * shared by the request threads; the admin paths lock on the server while using it, and save
 * writes it whole to state.json. Images are drawn on demand from "png:" specs, as PNG bytes or as
 * cached data URIs placed inside JSON.
 */
public class ReplacementServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	final HttpServer http;
	final ExecutorService pool = Executors.newCachedThreadPool();
	final File dataDir, stateDir;
	public final int port;
	/**
	 * st and stList add each sub-object or array to this object under its key the first time that
	 * key is asked for.
	 */
	final JsonObject state = new JsonObject();
	final Api api;

	public static void main(String[] a) throws IOException {
		// With no arguments the server uses port 8642 and the data folder stubs/server/data,
		// relative to the working directory.
		int port = a.length > 0 ? Integer.parseInt(a[0]) : 8642;
		File dir = new File(a.length > 1 ? a[1] : "stubs/server/data");
		ReplacementServer s = start(port, dir);
		System.out.println("Replacement server on http://127.0.0.1:" + s.port + "/ (data " + dir + ", state " + s.stateDir + ")");
	}

	public static ReplacementServer start(int port, File dataDir) throws IOException {
		// Set before any AWT class is touched, so png() can draw images on a machine without a
		// display.
		System.setProperty("java.awt.headless", "true");
		return new ReplacementServer(port, dataDir);
	}

	ReplacementServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.stateDir = new File(System.getProperty("afvalserver.state", "target/afvalserver-state"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Read back from the bound socket, so a requested port of 0 yields the free port the JDK
		// picked.
		this.port = http.getAddress().getPort();
		api = new Api(this);
		// A single context at "/" receives every path; route does the real dispatching.
		http.createContext("/", this::handle);
		// A cached pool gives each concurrent request its own thread.
		http.setExecutor(pool);
		http.start();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** One request: path, decoded parameters (query + form or multipart body), an uploaded file if any. */
	static class Req {
		String path;
		final Map<String, String> q = new LinkedHashMap<String, String>();
		String fileName;
		byte[] file;

		/** Parameter value; the text "null" and missing values both give "". */
		String p(String k) {
			String v = q.get(k);
			// Example: "?postcode=null" and no postcode both give "", and " 1234AB " gives
			// "1234AB".
			return v == null || v.equals("null") ? "" : v.trim();
		}
	}

	static class Resp {
		int code = 200;
		String type;
		byte[] body;

		Resp(String type, byte[] body) { this.type = type; this.body = body; }
	}

	static Resp json(JsonElement e) { return new Resp("application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8)); }
	static Resp text(String s) { return new Resp("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
	static Resp html(String s) { return new Resp("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
	static Resp status(int code, String s) { Resp r = text(s); r.code = code; return r; }

	void handle(HttpExchange ex) {
		Resp out;
		try {
			Req r = parse(ex);
			out = route(r);
		} catch (Throwable t) {
			t.printStackTrace();
			out = status(500, "ERROR " + t);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", out.type);
			// A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of
			// unknown length.
			ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
			if (out.body.length > 0) ex.getResponseBody().write(out.body);
		} catch (IOException ignored) {
		} finally {
			ex.close();
		}
	}

	Resp route(Req r) throws IOException {
		String p = r.path;
		if (p.equals("/test")) return text("YES");
		// substring(7) strips "/icons/"; "/admin/" below is also seven characters long.
		if (p.startsWith("/icons/")) return icon(p.substring(7));
		if (p.startsWith("/shop/")) return api.shop(r);
		if (p.startsWith("/admin/")) return admin(p.substring(7), r);
		// A request without a method parameter arrives here as "".
		if (p.equals("/api") || p.equals("/api/")) return api.call(r.p("method"), r);
		return status(404, "Not found: " + p);
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		// The raw path keeps percent escapes undecoded, so prefixes are matched on the text as
		// sent.
		r.path = ex.getRequestURI().getRawPath();
		// The query is always decoded as UTF-8. Body parameters go into the same map afterwards,
		// so they override query values with the same key.
		form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, r.q);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && ct != null && ct.toLowerCase().startsWith("multipart/")) {
			// The boundary may be quoted; the match stops at a quote or semicolon.
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (m.find()) multipart(body, m.group(1), r);
		} else if (body.length > 0) {
			Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(ct == null ? "" : ct);
			Charset cs = m.find() ? Charset.forName(m.group(1)) : StandardCharsets.ISO_8859_1;
			// Reading the bytes as ISO-8859-1 maps each byte to one char, so percent escapes
			// survive unchanged. The real charset is applied in dec; it defaults to ISO-8859-1
			// when Content-Type names none.
			form(new String(body, StandardCharsets.ISO_8859_1), cs, r.q);
		}
		return r;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** key=value&... ; values are decoded when they are valid URL encoding, else taken as they are. */
	static void form(String s, Charset cs, Map<String, String> into) {
		if (s == null) return;
		for (String part : s.split("&")) {
			if (part.isEmpty()) continue;
			int i = part.indexOf('=');
			// "a=1=2" gives key "a" with value "1=2"; a bare "flag" gives the value "".
			String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
			into.put(dec(k, cs), dec(v, cs));
		}
	}

	static String dec(String s, Charset cs) {
		// URLDecoder turns '+' into a space. A malformed escape such as "%zz" throws, so the raw
		// text is kept instead.
		try { return URLDecoder.decode(s, cs.name()); } catch (Exception e) { return s; }
	}

	static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			// "--boundary--" is the closing delimiter and ends the walk.
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			// Skips the CRLF that follows each delimiter.
			start += 2;
			int next = indexOf(body, delim, start);
			int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			// The walk stops if there is no later delimiter or if this part's header block runs
			// past it.
			if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
			String hdr = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			// next - 2 drops the CRLF before the next delimiter; the max keeps the range from
			// going negative for an empty part.
			byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
			String name = attr(hdr, "name"), fn = attr(hdr, "filename");
			// A file part becomes the request's single file, so a later file part replaces an
			// earlier one. Its field name maps to the file name.
			if (fn != null) { r.fileName = fn; r.file = content; r.q.put(name, fn); }
			else if (name != null) r.q.put(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	static String attr(String hdr, String a) {
		// The name must follow the header start, ';' or whitespace, so asking for "name" never
		// matches inside filename="...".
		Matcher m = Pattern.compile("(?:^|[;\\s])" + a + "=\"([^\"]*)\"").matcher(hdr);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] h, byte[] n, int from) {
		outer:
		for (int i = Math.max(0, from); i <= h.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------- data files, state ----------

	JsonObject load(String name) throws IOException {
		Reader rd = new InputStreamReader(new FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8);
		// The file is re-read on every call, so edits to the data folder apply without a restart.
		// A missing file or a non-object top level throws.
		try { return new JsonParser().parse(rd).getAsJsonObject(); } finally { rd.close(); }
	}

	/** A sub-object of the state, created on first use. */
	JsonObject st(String k) {
		if (!state.has(k)) state.add(k, new JsonObject());
		return state.getAsJsonObject(k);
	}

	JsonArray stList(String k) {
		if (!state.has(k)) state.add(k, new JsonArray());
		return state.getAsJsonArray(k);
	}

	void save() {
		try {
			stateDir.mkdirs();
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(stateDir, "state.json")), StandardCharsets.UTF_8);
			// The whole state is rewritten each time; a write failure is only logged, so the
			// request still succeeds.
			try { new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(state, w); } finally { w.close(); }
		} catch (IOException e) {
			System.err.println("state not written: " + e);
		}
	}

	long bump(String k) {
		JsonElement e = st("bumps").get(k);
		// A key that was never bumped reports version 0.
		return e == null ? 0 : e.getAsLong();
	}

	/** Sets a version bump to now (or one more than before, so two bumps in a second still differ). */
	long setBump(String k) {
		// Example: the first bump in second T stores T, and a second bump in that same second
		// stores T+1.
		long v = Math.max(System.currentTimeMillis() / 1000, bump(k) + 1);
		st("bumps").addProperty(k, v);
		return v;
	}

	// ---------- admin ----------

	Resp admin(String what, Req r) throws IOException {
		synchronized (this) {
			if (what.equals("state")) return json(state);
			if (what.equals("bump")) {
				String w = r.p("what");
				// An empty "what" bumps all three keys. An unknown value bumps none but still
				// saves and returns the versions.
				for (String k : new String[]{"afvaldata", "content", "icons"}) if (w.isEmpty() || w.equals(k)) setBump(k);
				save();
				return json(api.versions(null));
			}
			if (what.equals("confirm")) return json(api.confirm(r.p("token")));
			if (what.equals("push")) return json(api.push(r));
		}
		return status(404, "unknown admin path");
	}

	// ---------- images ----------

	static final Map<String, String> URI_CACHE = new HashMap<String, String>();

	/** Spec "png:RRGGBB:WxH:Label" -> data URI of a solid placeholder PNG with the label. */
	static synchronized String dataUri(String spec) {
		String u = URI_CACHE.get(spec);
		if (u == null) {
			// The cache is keyed by the full spec and keeps one entry per distinct spec.
			u = "data:image/png;base64," + Base64.getEncoder().encodeToString(png(spec));
			URI_CACHE.put(spec, u);
		}
		return u;
	}

	/** Spec "png:RRGGBB:WxH:Label" -> a solid placeholder PNG with the label. */
	static byte[] png(String spec) {
		// With a limit of 4 the label may contain colons: "png:ff0000:32x16:A:B" gives colour
		// ff0000, 32x16 and label "A:B". Without a size the image is 64x64.
		String[] p = spec.split(":", 4);
		String[] wh = p.length > 2 ? p[2].split("x") : new String[]{"64", "64"};
		return png(p[1], Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), p.length > 3 ? p[3] : "", false);
	}

	/** Replaces every "png:..." string value inside objects by its data URI. */
	static JsonElement images(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				// Entries are replaced in place, so the argument itself is changed. Only object
				// values are checked, so a "png:" string held directly in an array stays as it is.
				if (v.isJsonPrimitive() && v.getAsString().startsWith("png:")) en.setValue(new JsonPrimitive(dataUri(v.getAsString())));
				else images(v);
			}
		} else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) images(x);
		return e;
	}

	static byte[] png(String hex, int w, int h, String label, boolean round) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		Color c = new Color(Integer.parseInt(hex, 16));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(c);
		if (round) g.fillOval(0, 0, w, h); else g.fillRect(0, 0, w, h);
		try {
			if (!label.isEmpty()) {
				// Weighted brightness out of 255000: ffffff gives 255000 and black text; 000080
				// gives 14592 and white text.
				boolean light = c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 140000;
				g.setColor(light ? Color.BLACK : Color.WHITE);
				// The font size is a third of the height, smaller for long labels, and at least 8.
				// For 60x60 "GFT": min(20, 32) = 20.
				int size = Math.max(8, Math.min(h / 3, (int) (1.6 * w / Math.max(3, label.length()))));
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
				FontMetrics fm = g.getFontMetrics();
				// x centres the text; y is the top of a vertically centred line plus the ascent,
				// which gives the baseline.
				g.drawString(label, (w - fm.stringWidth(label)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
			}
		} catch (Throwable ignored) { // no fonts on this machine: the plain shape is enough
		}
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// An encoding failure is ignored, so the method may return an empty array.
		try { ImageIO.write(im, "png", b); } catch (IOException ignored) { }
		return b.toByteArray();
	}

	/** /icons/gft_60.png: a round icon in the waste type's colour (from gemeente.json), size from the name;
	 *  /icons/<gemeenteName>.png: the municipality's banner. */
	Resp icon(String file) throws IOException {
		JsonObject g = load("gemeente.json");
		if (file.equals(g.get("gemeenteName").getAsString() + ".png"))
			return new Resp("image/png", png(g.get("banner").getAsString()));
		Matcher m = Pattern.compile("([A-Za-z0-9_-]+?)(?:_(\\d+))?(@2x)?\\.png").matcher(file);
		if (!m.matches()) return status(404, "no icon " + file);
		String type = m.group(1).toLowerCase();
		int size = m.group(2) == null ? 60 : Integer.parseInt(m.group(2)) * (m.group(3) == null ? 1 : 2);
		// The requested size is clamped to 8..512 pixels.
		size = Math.max(8, Math.min(size, 512));
		JsonElement col = g.getAsJsonObject("wasteTypes").get(type);
		// A type missing from gemeente.json gets a colour from its hash. Masking with 0x7f7f7f
		// keeps each channel at 127 or below, so the colour is dark and the label white.
		String hex = col != null ? col.getAsString() : String.format("%06x", type.hashCode() & 0x7f7f7f);
		return new Resp("image/png", png(hex, size, size, type.substring(0, Math.min(3, type.length())).toUpperCase(), true));
	}

	/**
	 * Uses local time. A new formatter per call keeps request threads from sharing a
	 * SimpleDateFormat, which is not thread-safe.
	 */
	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
