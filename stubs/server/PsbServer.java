package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for psb's own server. Answers POST /psb/&lt;endpoint&gt; with the JSON envelope
 * {result, msg, data, total}, keeps every change in memory, starts from the seed catalog
 * /server/seed.json, and serves the images, audio, lyrics and pages it links to under /files/.
 */
public class PsbServer {

	static class User {
		String userId, loginId, password, thirdType, nickName = "", email = "", sex = "", birth = "",
				address = "", mobile = "", photo, typeId = "0", member = "发烧友", channelId = "";
		int money;
		double lon, lat;
		boolean located;
		long seen;
	}

	static class Artist {
		String id, name, news, content;
	}

	static class Album {
		String id, singId, name, desc, date;
		List<Track> tracks = new ArrayList<>();
		int plays;
	}

	static class Track {
		String id, name, lrc;
		Album album;
		int plays;
	}

	static class Colloc {
		String albumId, name, type, content;
		int width, height;
		List<Product> products = new ArrayList<>();
	}

	static class Product {
		String id, price, brand;
		int slot, clicks;
	}

	static class Songshan {
		String id, userId, name, release = "0";
		List<String> tracks = new ArrayList<>();
		long seq;
	}

	static class Cmt {
		String id, type, target, userId, content, date, parentId = "", toUserId = "", toNickName = "0";
		long seq;
	}

	static class Chat {
		String from, to, content, date;
		boolean delivered;
		long seq;
	}

	// 评论回复通知（消息列表里的类型2）
	static class Notice {
		String userId, fromUserId, trackId, content;
		boolean read;
		long seq;
	}

	static final Object LOCK = new Object();
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	// 3 秒静音：44.1kHz 16 位立体声，比播放器先缓存的 128KB 大得多
	static final int AUDIO_SECONDS = 3;
	static final String TRACK_TIMES = "00:00:04";
	static final String[][] VIP = { { "1", "300", "收藏家" }, { "2", "500", "唱片行老板" } };

	static HttpServer server;
	static ExecutorService pool;
	static int port;
	static byte[] wav;

	static Map<String, Artist> artists = new LinkedHashMap<>();
	static Map<String, Album> albums = new LinkedHashMap<>();
	static Map<String, Track> tracks = new LinkedHashMap<>();
	static Map<String, Colloc> collocs = new LinkedHashMap<>();
	static List<String[]> banners = new ArrayList<>();
	static List<String[]> userTypes = new ArrayList<>();

	static Map<String, User> users = new LinkedHashMap<>();
	static Map<String, Songshan> songshans = new LinkedHashMap<>();
	static List<Cmt> comments = new ArrayList<>();
	static List<Chat> chats = new ArrayList<>();
	static List<Notice> notices = new ArrayList<>();
	static List<String[]> follows = new ArrayList<>();
	static Map<String, LinkedHashSet<String>> songCol = new HashMap<>();
	static Map<String, LinkedHashSet<String>> albumCol = new HashMap<>();
	static Map<String, LinkedHashSet<String>> prodCol = new HashMap<>();
	static Map<String, String[]> styles = new HashMap<>();
	static Map<String, Map<String, String>> tests = new HashMap<>();
	static Map<String, String[]> devices = new HashMap<>();
	static List<String[]> feedback = new ArrayList<>();
	static Map<String, byte[]> uploads = new HashMap<>();
	static long seq;
	static int userSeq, listSeq, cmtSeq, photoSeq;

	public static int start(int p) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), p), 0);
		server.createContext("/psb/", PsbServer::api);
		server.createContext("/files/", PsbServer::file);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "psb-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
		port = server.getAddress().getPort();
		return port;
	}

	public static void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public static void reset() {
		synchronized (LOCK) {
			artists.clear(); albums.clear(); tracks.clear(); collocs.clear(); banners.clear(); userTypes.clear();
			users.clear(); songshans.clear(); comments.clear(); chats.clear(); notices.clear(); follows.clear();
			songCol.clear(); albumCol.clear(); prodCol.clear(); styles.clear(); tests.clear(); devices.clear();
			feedback.clear(); uploads.clear();
			seq = 0; userSeq = 0; listSeq = 0; cmtSeq = 0; photoSeq = 0;
			loadSeed();
		}
	}

	/** 给用户加拍币（仅测试调用） */
	public static void credit(String userId, int coins) {
		synchronized (LOCK) {
			User u = users.get(userId);
			if (u == null) {
				throw new IllegalArgumentException("no user " + userId);
			}
			u.money += coins;
		}
	}

	public static void main(String[] args) throws IOException {
		int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("http://127.0.0.1:" + p + "/psb/");
	}

	// ---------------- seed ----------------

	static void loadSeed() {
		JsonObject s;
		try (InputStream in = PsbServer.class.getResourceAsStream("/server/seed.json")) {
			s = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (JsonElement e : s.getAsJsonArray("userTypes")) {
			userTypes.add(new String[] { str(e, "id"), str(e, "name") });
		}
		for (JsonElement e : s.getAsJsonArray("artists")) {
			Artist a = new Artist();
			a.id = str(e, "id"); a.name = str(e, "name"); a.news = str(e, "news"); a.content = str(e, "content");
			artists.put(a.id, a);
		}
		for (JsonElement e : s.getAsJsonArray("albums")) {
			Album a = new Album();
			a.id = str(e, "id"); a.singId = str(e, "singId"); a.name = str(e, "name"); a.desc = str(e, "desc");
			a.date = str(e, "date");
			for (JsonElement te : e.getAsJsonObject().getAsJsonArray("tracks")) {
				Track t = new Track();
				t.id = str(te, "id"); t.name = str(te, "name"); t.lrc = str(te, "lrc"); t.album = a;
				a.tracks.add(t);
				tracks.put(t.id, t);
			}
			albums.put(a.id, a);
		}
		for (JsonElement e : s.getAsJsonArray("banners")) {
			banners.add(new String[] { str(e, "id"), str(e, "name") });
		}
		for (JsonElement e : s.getAsJsonArray("collocations")) {
			Colloc c = new Colloc();
			c.albumId = str(e, "albumId"); c.name = str(e, "name"); c.type = str(e, "type"); c.content = str(e, "content");
			c.width = e.getAsJsonObject().get("width").getAsInt();
			c.height = e.getAsJsonObject().get("height").getAsInt();
			for (JsonElement pe : e.getAsJsonObject().getAsJsonArray("products")) {
				Product p = new Product();
				p.id = str(pe, "id"); p.price = str(pe, "price"); p.brand = str(pe, "brand");
				p.slot = pe.getAsJsonObject().get("slot").getAsInt();
				c.products.add(p);
			}
			collocs.put(c.albumId, c);
		}
		for (JsonElement e : s.getAsJsonArray("users")) {
			User u = new User();
			u.userId = str(e, "userId"); u.loginId = str(e, "loginId"); u.password = str(e, "password");
			u.nickName = str(e, "nickName"); u.sex = str(e, "sex"); u.address = str(e, "address");
			u.email = u.loginId;
			u.lon = e.getAsJsonObject().get("lon").getAsDouble();
			u.lat = e.getAsJsonObject().get("lat").getAsDouble();
			u.located = true;
			u.seen = ++seq;
			users.put(u.userId, u);
			userSeq = Math.max(userSeq, Integer.parseInt(u.userId));
		}
		for (JsonElement e : s.getAsJsonArray("follows")) {
			follows.add(new String[] { e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString() });
		}
		for (JsonElement e : s.getAsJsonArray("songshans")) {
			Songshan l = newSongshan(str(e, "userId"), str(e, "name"));
			l.release = str(e, "release");
			for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tracks")) {
				l.tracks.add(t.getAsString());
			}
		}
		pairs(s.getAsJsonArray("songCollects"), songCol);
		pairs(s.getAsJsonArray("albumCollects"), albumCol);
		pairs(s.getAsJsonArray("productCollects"), prodCol);
		List<Cmt> made = new ArrayList<>();
		for (JsonElement e : s.getAsJsonArray("comments")) {
			JsonObject o = e.getAsJsonObject();
			Cmt to = o.has("reply") ? made.get(o.get("reply").getAsInt()) : null;
			made.add(addComment(str(e, "type"), str(e, "target"), str(e, "userId"), str(e, "content"),
					to == null ? null : to.userId, to == null ? null : users.get(to.userId).nickName, to));
		}
		for (JsonElement e : s.getAsJsonArray("chats")) {
			Chat c = addChat(str(e, "from"), str(e, "to"), str(e, "content"));
			c.delivered = e.getAsJsonObject().get("delivered").getAsBoolean();
		}
	}

	static String str(JsonElement e, String k) {
		JsonElement v = e.getAsJsonObject().get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	static void pairs(JsonArray a, Map<String, LinkedHashSet<String>> into) {
		for (JsonElement e : a) {
			set(into, e.getAsJsonArray().get(0).getAsString()).add(e.getAsJsonArray().get(1).getAsString());
		}
	}

	// ---------------- http ----------------

	static void api(HttpExchange ex) throws IOException {
		Map<String, Object> env;
		try {
			String raw = ex.getRequestURI().getRawPath();
			String seg = decode(raw.substring(raw.lastIndexOf('/') + 1));
			Map<String, String> q = new HashMap<>();
			int amp = seg.indexOf('&');
			String ep = amp < 0 ? seg : seg.substring(0, amp);
			if (amp >= 0) {
				parse(seg.substring(amp + 1), q);
			}
			parse(ex.getRequestURI().getRawQuery(), q);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
			synchronized (LOCK) {
				env = call(ep, q);
			}
		} catch (RuntimeException e) {
			env = fail("服务器错误：" + e);
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	static void parse(String s, Map<String, String> q) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String v = decode(kv.substring(eq + 1));
			if (!v.isEmpty() && !v.equals("null")) {
				q.put(decode(kv.substring(0, eq)), v);
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static void file(HttpExchange ex) throws IOException {
		String rest = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] body = null;
		String type = "application/octet-stream";
		synchronized (LOCK) {
			if (rest.startsWith("img/")) {
				body = image(rest.substring(4));
				type = rest.endsWith(".jpg") ? "image/jpeg" : "image/png";
			} else if (rest.startsWith("user/")) {
				body = uploads.get(rest.substring(5));
				type = "image/jpeg";
			} else if (rest.startsWith("audio/") && tracks.containsKey(base(rest.substring(6)))) {
				body = wav();
				type = "audio/wav";
			} else if (rest.startsWith("lrc/") && tracks.containsKey(base(rest.substring(4)))) {
				body = tracks.get(base(rest.substring(4))).lrc.getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else if (rest.startsWith("page/")) {
				body = page(base(rest.substring(5))).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
		}
		if (body == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] r = range.substring(6).split("-", -1);
			int from = r[0].isEmpty() ? body.length - Integer.parseInt(r[1]) : Integer.parseInt(r[0]);
			int to = r[0].isEmpty() || r[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(r[1]), body.length - 1);
			if (from < 0 || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(body, from, part, 0, part.length);
			send(ex, 206, type, part);
			return;
		}
		send(ex, 200, type, body);
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	static String base(String file) {
		int dot = file.lastIndexOf('.');
		return dot < 0 ? file : file.substring(0, dot);
	}

	/** 纯色占位图，颜色由文件名决定 */
	static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f).getRGB();
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, name.endsWith(".jpg") ? "jpg" : "png", out);
		return out.toByteArray();
	}

	/** 静音 WAV */
	static byte[] wav() {
		if (wav == null) {
			int rate = 44100, channels = 2, bytes = 2;
			int data = rate * channels * bytes * AUDIO_SECONDS;
			byte[] w = new byte[44 + data];
			java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(w).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVE".getBytes(StandardCharsets.US_ASCII));
			b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) channels)
					.putInt(rate).putInt(rate * channels * bytes).putShort((short) (channels * bytes)).putShort((short) (bytes * 8));
			b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
			wav = w;
		}
		return wav;
	}

	static String page(String name) {
		String title = name;
		String[] p = name.split("_", 2);
		if (p.length == 2) {
			if (p[0].equals("banner")) {
				for (String[] b : banners) {
					if (b[0].equals(p[1])) {
						title = b[1];
					}
				}
			} else if (p[0].equals("product")) {
				for (Colloc c : collocs.values()) {
					for (Product pr : c.products) {
						if (pr.id.equals(p[1])) {
							title = pr.brand + " ¥" + pr.price;
						}
					}
				}
			} else if (p[0].equals("songshan") && songshans.containsKey(p[1])) {
				title = songshans.get(p[1]).name;
			} else if (p[0].equals("track") && tracks.containsKey(p[1])) {
				title = tracks.get(p[1]).name;
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1></body></html>";
	}

	// ---------------- envelope and urls ----------------

	static Map<String, Object> ok(String msg, Object data, String total) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", "1");
		m.put("msg", msg);
		m.put("data", data);
		m.put("total", total);
		return m;
	}

	static Map<String, Object> ok(Object data) {
		return ok("成功", data, null);
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> m = ok(msg, null, null);
		m.put("result", "0");
		return m;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String url(String path) {
		return "http://127.0.0.1:" + port + "/files/" + path;
	}

	static String img(String name) {
		return url("img/" + name);
	}

	static String photo(User u) {
		return u.photo != null ? url("user/" + u.photo) : img("user_" + u.userId + ".png");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static LinkedHashSet<String> set(Map<String, LinkedHashSet<String>> m, String userId) {
		return m.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	static List<String> newest(Map<String, LinkedHashSet<String>> m, String userId) {
		List<String> l = new ArrayList<>(set(m, userId));
		Collections.reverse(l);
		return l;
	}

	static int holders(Map<String, LinkedHashSet<String>> m, String id) {
		int n = 0;
		for (LinkedHashSet<String> s : m.values()) {
			n += s.contains(id) ? 1 : 0;
		}
		return n;
	}

	static boolean isFollowing(String from, String to) {
		for (String[] f : follows) {
			if (f[0].equals(from) && f[1].equals(to)) {
				return true;
			}
		}
		return false;
	}

	static String sex(String s) {
		if (s == null) {
			return "";
		}
		return s.startsWith("m") || s.equals("1") || s.equals("男") ? "男" : s.startsWith("f") || s.equals("2") || s.equals("女") ? "女" : "";
	}

	static void locate(User u, String lon, String lat) {
		double x = lon == null ? 0 : Double.parseDouble(lon), y = lat == null ? 0 : Double.parseDouble(lat);
		if (x != 0 || y != 0) {
			u.lon = x;
			u.lat = y;
			u.located = true;
		}
	}

	/** base64 图片存成文件，返回文件名 */
	static String upload(String userId, String b64) {
		int i = b64.indexOf("base64,");
		String clean = (i >= 0 ? b64.substring(i + 7) : b64).replace(' ', '+').replaceAll("\\s", "");
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(clean);
		} catch (IllegalArgumentException e) {
			bytes = Base64.getUrlDecoder().decode(clean);
		}
		String name = "u" + userId + "_" + (++photoSeq) + ".jpg";
		uploads.put(name, bytes);
		return name;
	}

	// ---------------- rows ----------------

	static Map<String, Object> userInfo(User u, String viewer) {
		int unread = 0, got = 0, fans = 0;
		for (Chat c : chats) {
			if (c.to.equals(u.userId)) {
				got++;
				unread += c.delivered ? 0 : 1;
			}
		}
		for (String[] f : follows) {
			fans += f[1].equals(u.userId) ? 1 : 0;
		}
		return m("userId", u.userId, "nickName", u.nickName, "userSex", u.sex, "userPhoto", photo(u),
				"userAddress", u.address, "userBirth", u.birth, "userIsMember", u.member, "userMoney", "" + u.money,
				"userDynamic", "", "dynamicId", "", "chatCount", "" + got, "dynamicCount", "0", "magazineCount", "0",
				"fansCount", "" + fans, "isAttent", isFollowing(viewer, u.userId) ? "1" : "2", "userTypeId", u.typeId,
				"userMobile", u.mobile, "messageCount", "" + unread, "singCollectCount", "" + set(songCol, u.userId).size(),
				"productCollectCount", "" + set(prodCol, u.userId).size());
	}

	static Map<String, Object> loginInfo(User u) {
		Map<String, Object> m = userInfo(u, u.userId);
		m.put("loginId", u.loginId);
		m.put("userEmail", u.email);
		return m;
	}

	static String singName(Album a) {
		return artists.containsKey(a.singId) ? artists.get(a.singId).name : "";
	}

	static Map<String, Object> albumItem(Album a) {
		return m("AlbumId", a.id, "AlbumName", a.name, "AlbumPhoto", img("album_" + a.id + ".jpg"), "SingName", singName(a),
				"SingId", a.singId, "SingPhoto", img("artist_" + a.singId + ".jpg"), "AlbumDesc", a.desc,
				"Album_middle_url", img("album_" + a.id + "_m.jpg"), "Album_Large_url", img("album_" + a.id + "_l.jpg"),
				"background", "#333333", "word_color", "#ffffff");
	}

	static int commentCount(String type, String target) {
		int n = 0;
		for (Cmt c : comments) {
			n += c.type.equals(type) && c.target.equals(target) ? 1 : 0;
		}
		return n;
	}

	static Map<String, Object> track(Track t, String userId) {
		Album a = t.album;
		return m("TracksId", t.id, "TracksName", t.name, "TracksLyrics", t.lrc.isEmpty() ? "" : url("lrc/" + t.id + ".lrc"),
				"TracksUrl", url("audio/" + t.id + ".wav"), "SingName", singName(a), "AlbumId", a.id,
				"AlbumPhoto", img("album_" + a.id + ".jpg"), "Album_middle_url", img("album_" + a.id + "_m.jpg"),
				"Album_Large_url", img("album_" + a.id + "_l.jpg"), "TracksPhoto", img("album_" + a.id + ".jpg"),
				"TracksBigPhoto", img("album_" + a.id + "_l.jpg"), "TracksLength", String.format("%.1fM", wav().length / 1048576.0),
				"TracksTimes", TRACK_TIMES, "trackListentCount", "" + t.plays, "trackCommentCount", "" + commentCount("song", t.id),
				"isCollect", userId != null && set(songCol, userId).contains(t.id) ? "1" : "2",
				"TracksWapUrl", url("page/track_" + t.id + ".html"));
	}

	static List<Object> tracksOf(List<String> ids, String userId) {
		List<Object> l = new ArrayList<>();
		for (String id : ids) {
			if (tracks.containsKey(id)) {
				l.add(track(tracks.get(id), userId));
			}
		}
		return l;
	}

	static Map<String, Object> songshan(Songshan l) {
		Track first = l.tracks.isEmpty() ? null : tracks.get(l.tracks.get(0));
		return m("songshanId", l.id, "songshanName", l.name, "nickName", users.containsKey(l.userId) ? users.get(l.userId).nickName : "",
				"albumPhoto", first != null ? img("album_" + first.album.id + ".jpg") : img("songshan.png"),
				"singCount", "" + l.tracks.size(), "commCount", "" + commentCount("songshan", l.id), "isRelease", l.release,
				"songshanWapUrl", url("page/songshan_" + l.id + ".html"));
	}

	static Map<String, Object> comment(Cmt c) {
		User u = users.get(c.userId);
		return m("songshanCommentId", c.id, "commentId", c.parentId, "userId", c.userId, "nickName", u.nickName,
				"userPhoto", photo(u), "songshanContent", c.content, "createDate", c.date, "toNickName", c.toNickName,
				"toUserId", c.toUserId, "dataTwo", new ArrayList<>());
	}

	static Map<String, Object> feedRow(String type, Album a, String name, String image, String userId) {
		boolean album = type.equals("1");
		return m("publicId", a.id, "publicimageUrl", image, "publicName", name, "publicArtistName", singName(a), "publicType", type,
				"publicIssite", set(album ? albumCol : prodCol, userId).contains(a.id) ? "1" : "2", "publicNumber", "" + a.plays,
				"publicNum", "" + holders(album ? albumCol : prodCol, a.id));
	}

	static Map<String, Object> searchRow(String type, Map<String, Object> base) {
		Map<String, Object> m = m("Type", type);
		m.putAll(base);
		return m;
	}

	static Map<String, Object> artistRow(Artist a) {
		return m("Type", "1", "SingId", a.id, "SingName", a.name, "SingPhoto", img("artist_" + a.id + ".jpg"));
	}

	static List<Album> newestAlbums() {
		List<Album> l = new ArrayList<>(albums.values());
		l.sort(Comparator.comparing((Album a) -> a.date).thenComparing(a -> Integer.parseInt(a.id)).reversed());
		return l;
	}

	// ---------------- state changes ----------------

	static Songshan newSongshan(String userId, String name) {
		Songshan l = new Songshan();
		l.id = "" + (++listSeq);
		l.userId = userId;
		l.name = name;
		l.seq = ++seq;
		songshans.put(l.id, l);
		return l;
	}

	static Cmt addComment(String type, String target, String userId, String content, String toUserId, String toUserName, Cmt to) {
		Cmt c = new Cmt();
		c.id = "" + (++cmtSeq);
		c.type = type;
		c.target = target;
		c.userId = userId;
		c.content = content;
		c.seq = ++seq;
		c.date = now();
		if (to != null) {
			c.parentId = to.parentId.isEmpty() ? to.id : to.parentId;
			c.toUserId = toUserId != null ? toUserId : to.userId;
			c.toNickName = toUserName != null ? toUserName : users.get(to.userId).nickName;
			if (type.equals("song") && !c.toUserId.equals(userId) && users.containsKey(c.toUserId)) {
				Notice n = new Notice();
				n.userId = c.toUserId; n.fromUserId = userId; n.trackId = target; n.content = content; n.seq = c.seq;
				notices.add(n);
			}
		}
		comments.add(c);
		return c;
	}

	static Chat addChat(String from, String to, String content) {
		Chat c = new Chat();
		c.from = from; c.to = to; c.content = content; c.date = now(); c.seq = ++seq;
		chats.add(c);
		return c;
	}

	// ---------------- endpoints ----------------

	static Map<String, Object> call(String ep, Map<String, String> q) {
		String uid = q.get("userId");
		User me = uid == null ? null : users.get(uid);
		switch (ep) {
		// ----- 账号 -----
		case "UserRegister": {
			String login = q.get("loginId"), pwd = q.get("userPassword");
			if (login == null || pwd == null) {
				return fail("请输入账号和密码");
			}
			for (User u : users.values()) {
				if (u.thirdType == null && u.loginId.equals(login)) {
					return fail("该账号已注册");
				}
			}
			User u = new User();
			u.userId = "" + (++userSeq);
			u.loginId = login; u.password = pwd; u.email = login; u.seen = ++seq;
			u.nickName = q.getOrDefault("nickName", "");
			u.sex = sex(q.get("sex"));
			u.typeId = q.getOrDefault("userTypeId", "0");
			if (q.get("userPhoto") != null && !q.get("userPhoto").isEmpty()) {
				u.photo = upload(u.userId, q.get("userPhoto"));
			}
			users.put(u.userId, u);
			return ok("注册成功", null, null);
		}
		case "DoLogin": {
			for (User u : users.values()) {
				if (u.thirdType == null && u.loginId.equals(q.get("loginId")) && u.password.equals(q.get("userPassword"))) {
					locate(u, q.get("longitude"), q.get("latitude"));
					u.seen = ++seq;
					return ok("登录成功", List.of(loginInfo(u)), null);
				}
			}
			return fail("账号或密码错误");
		}
		case "ThirdDoLogin": {
			String login = q.get("loginId"), type = q.get("thirdType");
			if (login == null || type == null) {
				return fail("第三方账号无效");
			}
			User u = null;
			for (User x : users.values()) {
				if (type.equals(x.thirdType) && login.equals(x.loginId)) {
					u = x;
				}
			}
			if (u == null) {
				u = new User();
				u.userId = "" + (++userSeq);
				u.loginId = login; u.thirdType = type; u.password = "";
				u.nickName = q.getOrDefault("nickName", "");
				u.sex = sex(q.get("sex"));
				users.put(u.userId, u);
			}
			if (q.get("userPhoto") != null && !q.get("userPhoto").isEmpty()) {
				u.photo = upload(u.userId, q.get("userPhoto"));
			}
			locate(u, q.get("longitude"), q.get("latitude"));
			u.channelId = q.getOrDefault("channelId", u.channelId);
			u.seen = ++seq;
			return ok("登录成功", List.of(loginInfo(u)), null);
		}
		case "getTaobaoPhoto":
			if (q.get("loginId") == null) {
				return fail("账号无效");
			}
			return ok(m("user_pic_url", img("taobao_" + Math.abs(q.get("loginId").hashCode()) + ".jpg")));
		case "ForgotPassword":
			for (User u : users.values()) {
				if (u.thirdType == null && u.loginId.equals(q.get("loginId"))) {
					return ok("密码已发送至您的邮箱", null, null);
				}
			}
			return fail("该账号不存在");
		case "UpdatePassword":
			if (me == null) {
				return fail("用户不存在");
			}
			if (!me.password.equals(q.get("oldPassword"))) {
				return fail("原密码错误");
			}
			if (q.get("newPassword") == null) {
				return fail("请输入新密码");
			}
			me.password = q.get("newPassword");
			return ok("密码修改成功", null, null);
		// ----- 资料 -----
		case "GetUserById": {
			String other = q.get("otherUserId");
			User u = users.get(other == null || other.equals("0") ? uid : other);
			return u == null ? fail("用户不存在") : ok(List.of(userInfo(u, uid)));
		}
		case "ChangeUserInfo":
			if (me == null) {
				return fail("请先登录");
			}
			me.nickName = q.getOrDefault("nickName", me.nickName);
			me.birth = q.getOrDefault("userBirth", me.birth);
			me.address = q.getOrDefault("userAddress", me.address);
			me.mobile = q.getOrDefault("userMobile", me.mobile);
			if (q.get("sex") != null) {
				me.sex = sex(q.get("sex"));
			}
			if (q.get("userTypeId") != null && !q.get("userTypeId").equals("0")) {
				me.typeId = q.get("userTypeId");
			}
			if (q.get("userPhoto") != null && !q.get("userPhoto").isEmpty()) {
				me.photo = upload(me.userId, q.get("userPhoto"));
			}
			return ok("修改成功", null, null);
		case "GetUserType": {
			List<Object> l = new ArrayList<>();
			for (String[] t : userTypes) {
				l.add(m("userTypeId", t[0], "userTypeName", t[1], "type_img", img("type_" + t[0] + ".png"),
						"type_img_two", img("type_" + t[0] + "_on.png")));
			}
			return ok(l);
		}
		case "SetUsertype":
			if (me == null) {
				return fail("请先登录");
			}
			if (q.get("userTypeId") == null) {
				return fail("请选择类型");
			}
			me.typeId = q.get("userTypeId");
			return ok("设置成功", null, null);
		case "GetMusicStyleInfo": {
			String[] v = styles.getOrDefault(uid == null ? "0" : uid, new String[] { "0", "0", "0", "0" });
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < 4; i++) {
				l.add(m("musicStyleName", "" + (i + 1), "musicStyleVideo", v[i]));
			}
			return ok(l);
		}
		case "ChangeMusicStyle": {
			String[] names = q.getOrDefault("musicStyleName", "").split(","), vals = q.getOrDefault("musicStyleVideo", "").split(",");
			String[] v = styles.getOrDefault(uid == null ? "0" : uid, new String[] { "0", "0", "0", "0" }).clone();
			for (int i = 0; i < names.length && i < vals.length; i++) {
				int k = names[i].trim().isEmpty() ? 0 : Integer.parseInt(names[i].trim());
				if (k < 1 || k > 4) {
					return fail("风格参数错误");
				}
				Float.parseFloat(vals[i].trim());
				v[k - 1] = vals[i].trim();
			}
			styles.put(uid == null ? "0" : uid, v);
			return ok("风格设置成功", null, null);
		}
		case "UpdateUserTestResult": {
			Map<String, String> r = new HashMap<>();
			for (String k : new String[] { "sex", "year", "genre", "color", "style" }) {
				r.put(k, q.getOrDefault(k, ""));
			}
			tests.put(uid != null && !uid.equals("0") ? uid : "c:" + q.getOrDefault("channelId", ""), r);
			return ok("提交成功", null, null);
		}
		// ----- 曲库 -----
		case "slide_list": {
			List<Object> l = new ArrayList<>();
			for (String[] b : banners) {
				l.add(m("imgUrl", img("banner_" + b[0] + ".jpg"), "wapUrl", url("page/banner_" + b[0] + ".html")));
			}
			return ok(l);
		}
		case "new_album": {
			int p = Integer.parseInt(q.getOrDefault("key", q.getOrDefault("page", "1")));
			List<Object> l = new ArrayList<>();
			for (Album a : page(newestAlbums(), p, 20)) {
				l.add(albumItem(a));
			}
			return ok("成功", l, "" + albums.size());
		}
		case "GetAlbumInfoById": {
			Album a = albums.get(q.get("albumId"));
			if (a == null) {
				return fail("专辑不存在");
			}
			Map<String, Object> d = albumItem(a);
			d.remove("AlbumId");
			List<String> ids = new ArrayList<>();
			for (Track t : a.tracks) {
				ids.add(t.id);
			}
			d.put("TracksBigPhoto", img("album_" + a.id + "_l.jpg"));
			d.put("isCollect", uid != null && set(albumCol, uid).contains(a.id) ? "1" : "2");
			d.put("isProduct", collocs.containsKey(a.id) ? "1" : "0");
			d.put("productId", collocs.containsKey(a.id) ? a.id : "");
			d.put("albumSongListenCount", "" + a.plays);
			d.put("albumCommentCount", "" + commentCount("album", a.id));
			d.put("dataTrack", tracksOf(ids, uid));
			return ok(d);
		}
		case "artist_introduction": {
			Artist a = artists.get(q.get("singId"));
			return a == null ? fail("歌手不存在")
					: ok(m("SingId", a.id, "SingPhoto", img("artist_" + a.id + ".jpg"), "LatestNews", a.news, "SingContent", a.content));
		}
		case "artist_other_album": {
			List<Object> l = new ArrayList<>();
			for (Album a : newestAlbums()) {
				if (a.singId.equals(q.get("singId"))) {
					l.add(albumItem(a));
				}
			}
			return ok(l);
		}
		case "get_artist_album_track": {
			List<Object> l = new ArrayList<>();
			String k = q.getOrDefault("keyword", "").toLowerCase();
			if (!k.isEmpty()) {
				for (Artist a : artists.values()) {
					if (a.name.toLowerCase().contains(k)) {
						l.add(m("Type", "1", "SingName", a.name, "AlbumName", "", "TracksName", ""));
					}
				}
				for (Album a : albums.values()) {
					if (a.name.toLowerCase().contains(k)) {
						l.add(m("Type", "2", "SingName", singName(a), "AlbumName", a.name, "TracksName", ""));
					}
				}
				for (Track t : tracks.values()) {
					if (t.name.toLowerCase().contains(k)) {
						l.add(m("Type", "3", "SingName", singName(t.album), "AlbumName", t.album.name, "TracksName", t.name));
					}
				}
			}
			return ok(page(l, 1, 10));
		}
		case "artist_album_track":
			return ok(search(q));
		case "UpdatetrackBroadcast":
		case "GetAlbumListInfo": {
			Track t = tracks.get(q.get("trackId"));
			Album a = t != null ? t.album : albums.get(q.get("albumId"));
			if (t != null) {
				t.plays++;
			}
			if (a != null) {
				a.plays++;
			}
			return ok("成功", null, null);
		}
		// ----- 歌单 -----
		case "GetMySongsShanInfo": {
			String other = q.get("otherUserId");
			String owner = other == null || other.equals("0") ? uid : other;
			List<Object> l = new ArrayList<>();
			List<Songshan> all = new ArrayList<>(songshans.values());
			Collections.reverse(all);
			for (Songshan s : all) {
				if (s.userId.equals(owner)) {
					l.add(songshan(s));
				}
			}
			return ok(l);
		}
		case "CreateSongshan": {
			if (me == null) {
				return fail("请先登录");
			}
			if (q.get("songshanName") == null) {
				return fail("请输入歌单名");
			}
			String t = q.get("trackId");
			if (t != null && !tracks.containsKey(t)) {
				return fail("歌曲不存在");
			}
			Songshan s = newSongshan(uid, q.get("songshanName"));
			if (t != null) {
				s.tracks.add(t);
			}
			return ok("歌单创建成功", null, null);
		}
		case "InsertSingList": {
			Songshan s = songshans.get(q.get("songshanId"));
			if (s == null) {
				return fail("歌单不存在");
			}
			if (!s.userId.equals(uid)) {
				return fail("只能添加到自己的歌单");
			}
			if (!tracks.containsKey(q.get("trackId"))) {
				return fail("歌曲不存在");
			}
			if (!s.tracks.contains(q.get("trackId"))) {
				s.tracks.add(q.get("trackId"));
			}
			return ok("已添加到歌单", null, null);
		}
		case "GetSingList": {
			Songshan s = songshans.get(q.get("songshanId"));
			if (s == null) {
				return fail("歌单不存在");
			}
			int p = Integer.parseInt(q.getOrDefault("page", "1"));
			return ok("成功", tracksOf(page(s.tracks, p, 10), uid), "" + s.tracks.size());
		}
		case "GetSongshanBroadcast": {
			Songshan s = songshans.get(q.get("songshanId"));
			return s == null ? fail("歌单不存在") : ok(tracksOf(s.tracks, uid));
		}
		case "DeleteSongshan": {
			Songshan s = songshans.remove(q.get("songshanId"));
			if (s == null) {
				return fail("歌单不存在");
			}
			comments.removeIf(c -> c.type.equals("songshan") && c.target.equals(s.id));
			return ok("歌单已删除", null, null);
		}
		case "DeleteSongshanAllSing":
		case "DeleteSongshanListSing": {
			Songshan s = songshans.get(q.get("songshanId"));
			if (s == null) {
				return fail("歌单不存在");
			}
			if (ep.equals("DeleteSongshanAllSing")) {
				s.tracks.clear();
			} else {
				s.tracks.remove(q.get("trackId"));
			}
			return ok("删除成功", null, null);
		}
		case "UpdateSongshan": {
			Songshan s = songshans.get(q.get("songshanId"));
			if (s == null) {
				return fail("歌单不存在");
			}
			if (q.get("songshanName") == null) {
				return fail("请输入歌单名");
			}
			s.name = q.get("songshanName");
			return ok("修改成功", null, null);
		}
		case "InsertReleaseSongshan": {
			Songshan s = songshans.get(q.get("songshanId"));
			if (s != null) {
				s.release = "1";
			}
			return ok("成功", null, null);
		}
		// ----- 收藏 -----
		case "InsertSingCollect":
		case "DeleteSingCollect":
			return collect(me, songCol, q.get("trackId"), tracks.containsKey(q.get("trackId")), ep.startsWith("Insert"), "歌曲");
		case "InsertAlbumTrack":
		case "DeleteAlbum":
			return collect(me, albumCol, q.get("albumId"), albums.containsKey(q.get("albumId")), ep.startsWith("Insert"), "专辑");
		case "Add_UserCollocation_of": {
			String id = q.getOrDefault("collocationId", q.get("id"));
			Map<String, Object> r = collect(me, prodCol, id, collocs.containsKey(id), true, "商品");
			if (r.get("result").equals("1")) {
				r.put("data", m("Collocation_of_id", id));
			}
			return r;
		}
		case "Del_UserCollocation_of": {
			String id = q.getOrDefault("collocationOfId", q.getOrDefault("collocationId", q.get("id")));
			return collect(me, prodCol, id, true, false, "商品");
		}
		case "GetCollectSing": {
			int p = Integer.parseInt(q.getOrDefault("page", "1"));
			List<String> ids = uid == null ? new ArrayList<>() : newest(songCol, uid);
			return ok("成功", tracksOf(page(ids, p, 10), uid), "" + ids.size());
		}
		case "GetUserCollocation_of": {
			int p = Integer.parseInt(q.getOrDefault("page", "1"));
			List<String> ids = uid == null ? new ArrayList<>() : newest(prodCol, uid);
			List<Object> l = new ArrayList<>();
			for (String id : page(ids, p, 10)) {
				Colloc c = collocs.get(id);
				l.add(m("Collocation_of_id", id, "AlbumID", id, "Collocation_Name", c.name, "Collocation_ImgUrl", img("colloc_" + id + ".jpg")));
			}
			return ok("成功", l, "" + ids.size());
		}
		// ----- 评论 -----
		case "GetSongshanCommentInfo":
			return comments("songshan", q.get("songshanId"), q);
		case "GetAlbumCommentInfo":
			return comments("album", q.get("albumId"), q);
		case "GetSongComment":
			for (Notice n : notices) {
				if (n.userId.equals(uid) && n.trackId.equals(q.get("trackId"))) {
					n.read = true;
				}
			}
			return comments("song", q.get("trackId"), q);
		case "GetTopSongComment":
			return comments("song", q.get("trackId"), q);
		case "GetMagazineCommentInfo":
			return comments("magazine", q.get("magazineId"), q);
		case "InsertSongshanComment":
			return insertComment("songshan", q.get("songshanId"), songshans.containsKey(q.get("songshanId")), me, q);
		case "InsertAlbumComment":
			return insertComment("album", q.get("albumId"), albums.containsKey(q.get("albumId")), me, q);
		case "InsertSongComment":
			return insertComment("song", q.get("trackId"), tracks.containsKey(q.get("trackId")), me, q);
		case "InsertComment":
			return insertComment("magazine", q.get("magazineId"), q.get("magazineId") != null, me, q);
		// ----- 关注、附近、消息 -----
		case "GetAttentInfo": {
			String other = q.get("otherUserId");
			String who = other == null || other.equals("0") ? uid : other;
			List<Object> l = new ArrayList<>();
			for (int i = follows.size() - 1; i >= 0; i--) {
				User u = users.get(follows.get(i)[1]);
				if (follows.get(i)[0].equals(who) && u != null) {
					l.add(m("toUserId", u.userId, "nickName", u.nickName, "userPhoto", photo(u), "userSex", u.sex,
							"userAddress", u.address, "isAttent", "1"));
				}
			}
			return ok("成功", l, "" + l.size());
		}
		case "GetFansInfo": {
			List<User> fans = new ArrayList<>();
			for (int i = follows.size() - 1; i >= 0; i--) {
				if (follows.get(i)[1].equals(uid) && users.containsKey(follows.get(i)[0])) {
					fans.add(users.get(follows.get(i)[0]));
				}
			}
			String n = "" + fans.size();
			List<Object> l = new ArrayList<>();
			for (User u : fans) {
				l.add(m("nickName", u.nickName, "userPhoto", photo(u), "fromUserId", u.userId, "userSex", u.sex, "isState", "0",
						"isAttent", isFollowing(uid, u.userId) ? "1" : "2", "fansTotal", n, "userAddress", u.address));
			}
			Map<String, Object> r = ok("成功", l, n);
			r.put("fansTotal", n);
			return r;
		}
		case "InsertAttent":
		case "DeleteAttent": {
			String to = q.get("toUserId");
			if (me == null) {
				return fail("请先登录");
			}
			if (!users.containsKey(to)) {
				return fail("用户不存在");
			}
			if (ep.equals("DeleteAttent")) {
				follows.removeIf(f -> f[0].equals(uid) && f[1].equals(to));
				return ok("已取消关注", null, null);
			}
			if (to.equals(uid)) {
				return fail("不能关注自己");
			}
			if (!isFollowing(uid, to)) {
				follows.add(new String[] { uid, to });
			}
			return ok("关注成功", null, null);
		}
		case "GetNearbyUserList":
			return nearby(me, uid, q);
		case "GetMessageList":
			return ok(messageList(uid));
		case "GetChatMessageInfo": {
			String from = q.get("fromUserId"), to = q.get("toUserId");
			List<Object> l = new ArrayList<>();
			for (Chat c : chats) {
				if (!c.delivered && c.from.equals(from) && c.to.equals(to)) {
					c.delivered = true;
					User u = users.get(c.from);
					l.add(m("nickName", u.nickName, "fromUserId", c.from, "userPhoto", photo(u), "chatMessageContent", c.content,
							"createDate", c.date, "IsAttent", isFollowing(to, from) ? "1" : "2"));
				}
			}
			return ok(l);
		}
		case "InsertChatMessage": {
			String from = q.get("fromUserId"), to = q.get("toUserId");
			if (!users.containsKey(from)) {
				return fail("请先登录");
			}
			if (!users.containsKey(to)) {
				return fail("用户不存在");
			}
			if (q.get("chatMessageContent") == null) {
				return fail("请输入内容");
			}
			addChat(from, to, q.get("chatMessageContent"));
			return ok("发送成功", new ArrayList<>(), null);
		}
		// ----- 商城 -----
		case "GetCollocation": {
			String type = q.getOrDefault("type", "0");
			List<Object> l = new ArrayList<>();
			for (Colloc c : collocs.values()) {
				if (type.equals("0") || type.equals(c.type)) {
					l.add(m("Collocation_id", c.albumId, "AlbumID", c.albumId, "Collocation_Name", c.name,
							"Collocation_ImgUrl", img("colloc_" + c.albumId + ".jpg"), "Collocation_Count", "" + holders(prodCol, c.albumId)));
				}
			}
			int p = Integer.parseInt(q.getOrDefault("page", "1"));
			return ok("成功", page(l, p, 10), "" + l.size());
		}
		case "GetProductInfo": {
			Colloc c = collocs.get(q.get("albumId"));
			List<Object> l = new ArrayList<>();
			if (c != null) {
				List<Object> ps = new ArrayList<>();
				for (Product p : c.products) {
					ps.add(m("productId", p.id, "productShop", p.slot, "prodductPrice", p.price, "prodductBrand", p.brand,
							"productUrl", url("page/product_" + p.id + ".html"), "iosUrl", url("page/product_" + p.id + ".html")));
				}
				l.add(m("productPhoto", img("product_" + c.albumId + ".jpg"), "productWidth", c.width, "productHeight", c.height,
						"productContent", c.content, "Collocation_id", c.albumId, "Collocation_of_id", c.albumId,
						"isCollect", uid != null && set(prodCol, uid).contains(c.albumId) ? "1" : "2", "dataProduct", ps));
			}
			return ok(l);
		}
		case "UserProductCount":
			for (Colloc c : collocs.values()) {
				for (Product p : c.products) {
					if (p.id.equals(q.get("productId"))) {
						p.clicks++;
					}
				}
			}
			return ok("成功", null, null);
		// ----- 首页 -----
		case "get_user_push": {
			List<Object> feed = new ArrayList<>();
			List<Colloc> cl = new ArrayList<>(collocs.values());
			List<Album> al = newestAlbums();
			int ci = 0;
			for (int i = 0; i < al.size(); i++) {
				Album a = al.get(i);
				feed.add(feedRow("1", a, a.name, img("album_" + a.id + ".jpg"), uid));
				if (i % 2 == 1 && ci < cl.size()) {
					Colloc c = cl.get(ci++);
					feed.add(feedRow("2", albums.get(c.albumId), c.name, img("colloc_" + c.albumId + ".jpg"), uid));
				}
			}
			for (; ci < cl.size(); ci++) {
				feed.add(feedRow("2", albums.get(cl.get(ci).albumId), cl.get(ci).name, img("colloc_" + cl.get(ci).albumId + ".jpg"), uid));
			}
			int p = Integer.parseInt(q.getOrDefault("page", "1"));
			return ok("成功", page(feed, p, 20), "" + feed.size());
		}
		case "AndroidUpdateDevNum": {
			String key = uid != null && !uid.equals("0") ? uid : "c:" + q.getOrDefault("channelId", "");
			if (q.get("channelId") == null && q.get("baiduUserId") == null) {
				devices.remove(key);
			} else {
				devices.put(key, new String[] { q.getOrDefault("baiduAppId", ""), q.getOrDefault("baiduUserId", ""), q.getOrDefault("channelId", "") });
			}
			if (me != null) {
				me.channelId = q.getOrDefault("channelId", "");
			}
			return ok("成功", null, null);
		}
		// ----- VIP、拍币 -----
		case "Buycurrencyracket":
			if (me == null) {
				return fail("请先登录");
			}
			for (String[] v : VIP) {
				if (v[0].equals(q.get("type"))) {
					int price = Integer.parseInt(v[1]);
					if (me.money < price) {
						return fail("拍币不足");
					}
					me.money -= price;
					me.member = v[2];
					return ok("已升级为" + v[2], null, null);
				}
			}
			return fail("会员类型错误");
		case "ShareSongshan": {
			String amount = q.getOrDefault("money", q.get("amount"));
			if (me != null && amount != null && amount.matches("\\d{1,6}")) {
				me.money += Integer.parseInt(amount);
			}
			return ok("成功", null, null);
		}
		case "InsertFeedBack":
			if (q.get("content") == null) {
				return fail("请输入反馈内容");
			}
			feedback.add(new String[] { uid == null ? "0" : uid, q.get("content"), now() });
			return ok("感谢您的反馈", null, null);
		case "GetVersionUpdate":
			return ok("已是最新版本", new ArrayList<>(), null);
		default:
			return fail("未知接口：" + ep);
		}
	}

	static Map<String, Object> collect(User me, Map<String, LinkedHashSet<String>> col, String id, boolean exists, boolean add, String what) {
		if (me == null) {
			return fail("请先登录");
		}
		if (!add) {
			set(col, me.userId).remove(id);
			return ok("已取消收藏", null, null);
		}
		if (!exists) {
			return fail(what + "不存在");
		}
		set(col, me.userId).add(id);
		return ok("收藏成功", null, null);
	}

	static Map<String, Object> comments(String type, String target, Map<String, String> q) {
		List<Cmt> tops = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Cmt c = comments.get(i);
			if (c.type.equals(type) && c.target.equals(target) && c.parentId.isEmpty()) {
				tops.add(c);
			}
		}
		List<Object> l = new ArrayList<>();
		for (Cmt c : page(tops, Integer.parseInt(q.getOrDefault("page", "1")), 10)) {
			Map<String, Object> row = comment(c);
			List<Object> two = new ArrayList<>();
			for (Cmt r : comments) {
				if (r.parentId.equals(c.id)) {
					two.add(comment(r));
				}
			}
			row.put("dataTwo", two);
			l.add(row);
		}
		return ok("成功", l, "" + tops.size());
	}

	static Map<String, Object> insertComment(String type, String target, boolean exists, User me, Map<String, String> q) {
		if (me == null) {
			return fail("请先登录");
		}
		if (!exists) {
			return fail("评论对象不存在");
		}
		if (q.get("content") == null) {
			return fail("请输入评论内容");
		}
		String cid = q.get("commentId");
		Cmt to = null;
		if (cid != null && !cid.equals("0")) {
			for (Cmt c : comments) {
				if (c.id.equals(cid)) {
					to = c;
				}
			}
			if (to == null) {
				return fail("评论不存在");
			}
		}
		String toUser = q.get("toUserId");
		addComment(type, target, me.userId, q.get("content"), toUser == null || toUser.equals("0") ? null : toUser,
				q.get("toUserName") == null || q.get("toUserName").equals("0") ? null : q.get("toUserName"), to);
		return ok("评论成功", null, null);
	}

	static List<Object> search(Map<String, String> q) {
		String type = q.getOrDefault("type", "0"), k = q.getOrDefault("keyword", "").toLowerCase();
		String art = q.getOrDefault("art", ""), alb = q.getOrDefault("alb", ""), tra = q.getOrDefault("tra", "");
		List<Object> rows = new ArrayList<>();
		if (type.equals("1")) {
			String name = art.isEmpty() ? k : art;
			for (Artist a : artists.values()) {
				if (a.name.equalsIgnoreCase(name)) {
					rows.add(artistRow(a));
					for (Album al : newestAlbums()) {
						if (al.singId.equals(a.id)) {
							rows.add(searchRow("2", albumItem(al)));
						}
					}
					for (Track t : tracks.values()) {
						if (t.album.singId.equals(a.id)) {
							rows.add(trackRow(t));
						}
					}
				}
			}
		} else if (type.equals("2")) {
			for (Album al : albums.values()) {
				if (al.name.equalsIgnoreCase(alb.isEmpty() ? k : alb) && (art.isEmpty() || singName(al).equalsIgnoreCase(art))) {
					rows.add(searchRow("2", albumItem(al)));
					for (Track t : al.tracks) {
						rows.add(trackRow(t));
					}
				}
			}
		} else if (type.equals("3")) {
			for (Track t : tracks.values()) {
				if (t.name.equalsIgnoreCase(tra.isEmpty() ? k : tra) && (art.isEmpty() || singName(t.album).equalsIgnoreCase(art))) {
					rows.add(trackRow(t));
				}
			}
		} else if (!k.isEmpty()) {
			for (Artist a : artists.values()) {
				if (a.name.toLowerCase().contains(k)) {
					rows.add(artistRow(a));
				}
			}
			for (Album al : albums.values()) {
				if (al.name.toLowerCase().contains(k)) {
					rows.add(searchRow("2", albumItem(al)));
				}
			}
			for (Track t : tracks.values()) {
				if (t.name.toLowerCase().contains(k)) {
					rows.add(trackRow(t));
				}
			}
		}
		return page(rows, Integer.parseInt(q.getOrDefault("rowIndex", "1")), Integer.parseInt(q.getOrDefault("rowCount", "20")));
	}

	static Map<String, Object> trackRow(Track t) {
		Map<String, Object> m = searchRow("3", track(t, null));
		m.put("AlbumName", t.album.name);
		m.put("SingId", t.album.singId);
		m.put("SingPhoto", img("artist_" + t.album.singId + ".jpg"));
		return m;
	}

	static Map<String, Object> nearby(User me, String uid, Map<String, String> q) {
		String k = q.get("keyword");
		List<User> l = new ArrayList<>();
		for (User u : users.values()) {
			if (!u.userId.equals(uid) && (k == null || u.nickName.toLowerCase().contains(k.toLowerCase()))) {
				l.add(u);
			}
		}
		if (k == null) {
			double x = q.get("longitude") == null ? 0 : Double.parseDouble(q.get("longitude"));
			double y = q.get("latitude") == null ? 0 : Double.parseDouble(q.get("latitude"));
			if (me != null) {
				locate(me, q.get("longitude"), q.get("latitude"));
			}
			if (x == 0 && y == 0 && me != null && me.located) {
				x = me.lon;
				y = me.lat;
			}
			if (x != 0 || y != 0) {
				final double lon = x, lat = y;
				l.sort(Comparator.comparingDouble(u -> u.located ? km(lon, lat, u.lon, u.lat) : Double.MAX_VALUE));
			} else {
				l.sort(Comparator.comparingLong((User u) -> u.seen).reversed());
			}
		}
		List<Object> rows = new ArrayList<>();
		for (User u : page(l, 1, 20)) {
			rows.add(userInfo(u, uid));
		}
		return ok(rows);
	}

	static double km(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static List<Object> messageList(String uid) {
		Map<String, Chat> last = new LinkedHashMap<>();
		Map<String, Integer> unread = new HashMap<>();
		for (Chat c : chats) {
			if (c.to.equals(uid) || c.from.equals(uid)) {
				String other = c.to.equals(uid) ? c.from : c.to;
				last.put(other, c);
				if (c.to.equals(uid) && !c.delivered) {
					unread.merge(other, 1, Integer::sum);
				}
			}
		}
		List<Object[]> rows = new ArrayList<>();
		for (Map.Entry<String, Chat> e : last.entrySet()) {
			User u = users.get(e.getKey());
			rows.add(new Object[] { e.getValue().seq, m("type", "1", "fromUserId", u.userId, "nickName", u.nickName, "userPhoto", photo(u),
					"chatMessageContent", e.getValue().content, "isState", "" + unread.getOrDefault(u.userId, 0), "messageId", "",
					"messageName", "") });
		}
		for (Notice n : notices) {
			User u = users.get(n.fromUserId);
			if (n.userId.equals(uid) && u != null && tracks.containsKey(n.trackId)) {
				rows.add(new Object[] { n.seq, m("type", "2", "fromUserId", u.userId, "nickName", u.nickName, "userPhoto", photo(u),
						"chatMessageContent", n.content, "isState", n.read ? "0" : "1", "messageId", n.trackId,
						"messageName", tracks.get(n.trackId).name) });
			}
		}
		rows.sort(Comparator.comparingLong((Object[] r) -> (Long) r[0]).reversed());
		List<Object> l = new ArrayList<>();
		for (Object[] r : rows) {
			l.add(r[1]);
		}
		return l;
	}
}
