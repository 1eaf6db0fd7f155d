/*
 * Each public method names one server action and supplies its form fields. All of them go through
 * post, which reads the stored JSESSIONID on the calling thread, builds the URL, and submits the
 * form on a new thread. Each call produces exactly one LOAD_DATA message, carrying either the
 * response body or a fixed errmsg JSON. Because of this, every screen parses the same msg/errmsg
 * shape.
 */
package cn.obdelin.xz.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 服务器接口:每个请求在后台线程提交,应答以 Constant.LOAD_DATA 交给handler,
 * 内容在 msg.obj 和 msg.getData() 的 "result" 中。登录后的请求带上 JSESSIONID。
 */
public class HttpService {

	private static void post(String action, final Map<String, String> dtl, Context ctx, final Handler handler) {
		// getUserKey returns an empty map before any session is stored or after a read failure.
		// sid is then null and the URL carries no session.
		Object sid = HttpUtils.getUserKey(ctx).get("JSESSIONID");
		// For example, action "saveaddr" with sid "S1" posts to
		// SERVERURL/saveaddr.do;jsessionid=S1. Without a sid, the URL ends at saveaddr.do.
		final String url = Constant.SERVERURL + "/" + action + ".do" + (sid == null ? "" : ";jsessionid=" + sid);
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					LinkedList params = new LinkedList();
					for (Map.Entry<String, String> e : dtl.entrySet()) {
						params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
					}
					result = HttpUtils.httpPost(url, params);
				} catch (Exception e) {
					// Any failure becomes an errmsg object, including a bad URL or an unreachable
					// server. Callers therefore always get a message and never an exception.
					result = "{\"errmsg\":\"网络连接失败\"}";
				}
				// obtainMessage ties the message to handler, whose own thread runs handleMessage.
				// The body is also copied into the data bundle under "result".
				Message msg = handler.obtainMessage(Constant.LOAD_DATA, result);
				msg.getData().putString("result", result);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Takes alternating keys and values, so the count must be even. dtl("mp", "138", "content",
	 * "hi") gives {mp=138, content=hi}, and dtl() gives an empty form. A repeated key keeps its
	 * last value.
	 */
	private static Map<String, String> dtl(String... kv) {
		Map<String, String> dtl = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			dtl.put(kv[i], kv[i + 1]);
		}
		return dtl;
	}

	public static void login(Map<String, String> dtl, Context ctx, Handler handler) {
		post("login", dtl, ctx, handler);
	}

	//QQ新建帐号或绑定已有帐号
	public static void bindqq(Map<String, String> dtl, Context ctx, Handler handler) {
		post("bindqq", dtl, ctx, handler);
	}

	//众筹项目的回报档位
	public static void zcdtl(Context ctx, Handler handler) {
		// zcdtl, loadaddr, commentlist and myinfo send no fields; only the session in the URL
		// identifies the user.
		post("zcdtl", dtl(), ctx, handler);
	}

	public static void subscribe(Map<String, String> dtl, Context ctx, Handler handler) {
		post("subscribe", dtl, ctx, handler);
	}

	public static void getdd(Map<String, String> dtl, Context ctx, Handler handler) {
		post("getdd", dtl, ctx, handler);
	}

	public static void loadaddr(Context ctx, Handler handler) {
		post("loadaddr", dtl(), ctx, handler);
	}

	public static void saveaddr(Map<String, String> dtl, Context ctx, Handler handler) {
		post("saveaddr", dtl, ctx, handler);
	}

	public static void comment(String note, Context ctx, Handler handler) {
		post("comment", dtl("note", note), ctx, handler);
	}

	public static void commentlist(Context ctx, Handler handler) {
		post("commentlist", dtl(), ctx, handler);
	}

	public static void myinfo(Context ctx, Handler handler) {
		post("myinfo", dtl(), ctx, handler);
	}

	public static void myinfoset(Map<String, String> dtl, Context ctx, Handler handler) {
		post("myinfoset", dtl, ctx, handler);
	}

	public static void sendmsg(String mp, String content, Context ctx, Handler handler) {
		post("sendmsg", dtl("mp", mp, "content", content), ctx, handler);
	}
}
