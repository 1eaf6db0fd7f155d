/*
 * Stand-in for the app's server (not the real one): a small working replacement that serves the
 * form-post/JSON contract the app's callers imply, from its own state, loaded from seed.json.
 * Sessions are carried in the URL as ";jsessionid=...". The SMS gateway is a stand-in too:
 * it prints the message instead of sending it.
 * Alone: mvn -q test-compile exec:java -Dexec.args=PORT
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	private static final String[] USER_KEYS = { "name", "nickname", "qq", "mp" };
	private static final String[] ADDR_KEYS = { "addrid", "shname", "shtel", "shaddr", "ischk" };
	private static final String[] DD_KEYS = { "ddno", "xxname", "xxxhname", "je", "createdt", "status", "shname", "shtel", "shaddr" };

	private final HttpServer http;
	/** The published apk record: apkid, apkversion, note and the file served as its apkurl. */
	public JSONObject apk;
	private JSONObject zc;
	private JSONArray zds, users, addrs, dds, comments;
	private Map<String, JSONObject> sessions;
	private int seq;

	public StubServer(int port) throws Exception {
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(Integer.parseInt(args[0]));
		System.out.println("server stand-in on http://127.0.0.1:" + server.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** (Re)starts from the seed: the project, its tiers, the accounts and the apk record. */
	public synchronized void load() throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		zc = seed.getJSONObject("zc");
		zds = seed.getJSONArray("zds");
		users = seed.getJSONArray("users");
		apk = seed.getJSONObject("apk");
		addrs = new JSONArray();
		dds = new JSONArray();
		comments = new JSONArray();
		sessions = new HashMap<String, JSONObject>();
		seq = 1000;
	}

	public void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getRawPath().split(";jsessionid=");
		byte[] out;
		int code = 200;
		try {
			if (path[0].startsWith("/apk/")) {
				out = Files.readAllBytes(Paths.get(apk.getString("file")));
			} else {
				Map<String, String> p = new HashMap<String, String>();
				for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] a = kv.split("=", 2);
					if (a.length == 2) {
						p.put(URLDecoder.decode(a[0], "UTF-8"), URLDecoder.decode(a[1], "UTF-8"));
					}
				}
				synchronized (this) {
					out = ("" + answer(path[0], p, path.length > 1 ? sessions.get(path[1]) : null)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			code = 500;
			out = ("" + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object answer(String action, Map<String, String> p, JSONObject u) throws JSONException {
		String qq = p.get("qq_openid");
		switch (action) {
		case "/sp_sys_apk_android.do":
			JSONArray apks = new JSONArray();
			if (apk.getString("apkid").equals(p.get("apkid"))) {
				apks.put(new JSONObject(apk, new String[] { "apkversion", "note" })
						.put("apkurl", "http://127.0.0.1:" + port() + "/apk/" + apk.getString("apkid") + ".apk"));
			}
			return apks;
		case "/login.do":
			JSONObject user = qq != null ? find(users, "qq", qq) : find(users, "name", p.get("username"));
			if (user == null || qq == null && !user.optString("password").equals(p.get("cnfmpassword"))) {
				return err(qq != null ? "该QQ尚未绑定帐号" : "帐号或密码错误");
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, user);
			return new JSONObject(user, new String[] { "nickname" }).put("msg", "登录成功").put("logonid", user.get("id"))
					.put("username", user.get("name")).put("JSESSIONID", sid);
		case "/bindqq.do":
			if (qq == null || find(users, "qq", qq) != null) {
				return err("该QQ已绑定帐号");
			}
			if (!p.containsKey("username")) {
				if (find(users, "name", qq) != null) {
					return err("帐号已存在");
				}
				users.put(new JSONObject().put("id", ++seq).put("name", qq).put("qq", qq).put("nickname", "QQ用户"));
				return msg("帐号已创建");
			}
			user = find(users, "name", p.get("username"));
			if (user == null || !user.optString("password").equals(p.get("cnfmpassword"))) {
				return err("帐号或密码错误");
			}
			user.put("qq", qq);
			return msg("绑定成功");
		case "/zcdtl.do":
			JSONArray tiers = new JSONArray();
			for (int i = 0; i < zds.length(); i++) {
				tiers.put(new JSONObject(zds.getJSONObject(i).toString()).put("zcid", zc.get("zcid")));
			}
			return tiers;
		case "/commentlist.do":
			JSONArray list = new JSONArray();
			for (int i = comments.length() - 1; i >= 0; i--) {
				JSONObject c = comments.getJSONObject(i);
				JSONObject writer = find(users, "id", c.get("userid"));
				list.put(new JSONObject(c, new String[] { "createdt", "note" }).put("createusername", writer.opt("nickname")));
			}
			return new JSONObject().put("list", list);
		}
		if (u == null) {
			return err("请先登录");
		}
		switch (action) {
		case "/myinfo.do":
			return new JSONArray().put(new JSONObject(u, USER_KEYS));
		case "/myinfoset.do":
			switch ("" + p.get("otype")) {
			case "2":
				JSONObject other = find(users, "name", p.get("username"));
				if (!u.getString("name").equals(u.optString("qq"))) {
					return err("登录名不能修改");
				}
				if (other != null && other != u) {
					return err("登录名已被使用");
				}
				u.put("name", p.get("username"));
			case "3":
				u.put("password", p.get("cnfmpassword"));
			case "1":
				u.put("nickname", p.get("nickname"));
				break;
			case "4":
				u.put("mp", p.get("mp"));
				break;
			case "5":
				u.remove("mp");
				break;
			default:
				return err("未知操作");
			}
			return msg("保存成功");
		case "/loadaddr.do":
			JSONArray own = new JSONArray();
			for (int i = 0; i < addrs.length(); i++) {
				if (mine(addrs.getJSONObject(i), u)) {
					own.put(new JSONObject(addrs.getJSONObject(i), ADDR_KEYS));
				}
			}
			return own;
		case "/saveaddr.do":
			JSONObject addr = find(addrs, "addrid", p.get("addrid"));
			if (p.containsKey("addrid") && !mine(addr, u)) {
				return err("收货信息不存在");
			}
			if (addr == null) {
				addr = new JSONObject().put("addrid", ++seq).put("userid", u.get("id"));
				addrs.put(addr);
			}
			boolean ischk = "1".equals(p.get("ischk"));
			for (int i = 0; i < addrs.length() && ischk; i++) {
				if (mine(addrs.getJSONObject(i), u)) {
					addrs.getJSONObject(i).put("ischk", 0);
				}
			}
			addr.put("shname", p.get("shname")).put("shtel", p.get("shtel")).put("shaddr", p.get("shaddr")).put("ischk", ischk ? 1 : 0);
			return msg("保存成功").put("addrid", addr.get("addrid"));
		case "/subscribe.do":
			JSONObject zd = find(zds, "zdid", p.get("xxxh"));
			addr = find(addrs, "addrid", p.get("addrid"));
			if (zd == null || !mine(addr, u)) {
				return err("回报或收货信息不存在");
			}
			zd.put("ddcnt", zd.getInt("ddcnt") + 1);
			JSONObject dd = new JSONObject(addr, new String[] { "shname", "shtel", "shaddr" })
					.put("ddno", new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++seq)).put("userid", u.get("id"))
					.put("xxname", zc.get("name")).put("xxxhname", zd.get("note")).put("je", zd.get("je"))
					.put("createdt", now()).put("status", 0);
			dds.put(dd);
			return msg("订购成功").put("ddno", dd.get("ddno"));
		case "/getdd.do":
			dd = find(dds, "ddno", p.get("ddid"));
			return mine(dd, u) ? new JSONArray().put(new JSONObject(dd, DD_KEYS)) : new JSONArray();
		case "/comment.do":
			comments.put(new JSONObject().put("userid", u.get("id")).put("note", p.get("note")).put("createdt", now()));
			return msg("留言成功");
		case "/sendmsg.do":
			if (!("" + p.get("mp")).matches("1\\d{10}")) {
				return "0";
			}
			System.out.println("[SMS gateway stand-in] to " + p.get("mp") + ": " + p.get("content"));
			return "1";
		}
		return err("未知请求");
	}

	private static JSONObject find(JSONArray rows, String key, Object value) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).has(key) && ("" + rows.getJSONObject(i).get(key)).equals("" + value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean mine(JSONObject row, JSONObject u) throws JSONException {
		return row != null && ("" + row.get("userid")).equals("" + u.get("id"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JSONObject msg(String msg) throws JSONException {
		return new JSONObject().put("msg", msg);
	}

	private static JSONObject err(String errmsg) throws JSONException {
		return new JSONObject().put("errmsg", errmsg);
	}
}
