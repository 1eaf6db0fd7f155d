/*
 * Null-tolerant helpers that the screens use to read JSON values and form text.
 */
package cn.obdelin.xz.util;

import org.json.JSONObject;

public class StringUtils {

	//null、""和"null"都算空
	public static boolean isEmpty(String s) {
		return s == null || s.equals("") || s.equals("null");
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	//取json的值,没有时为null
	public static Object getjv(JSONObject json, String key) {
		Object v = json == null ? null : json.opt(key);
		return v == JSONObject.NULL ? null : v;
	}

	//a为空时取b
	public static Object isNull(Object a, Object b) {
		// "" + a turns null into "null", so null, "" and "null" all pick b. For example,
		// isNull(null, "{}") gives "{}".
		return isEmpty("" + a) ? b : a;
	}
}
