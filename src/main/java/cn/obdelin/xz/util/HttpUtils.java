/*
 * Sends form posts and keeps a small key/value store for the signed-in user. httpPost encodes the
 * parameters as UTF-8 form data and returns the body as text. getUserKey and setUserKey read and
 * write the userkey table in xz.db, creating it on first use. Both swallow their own failures, so
 * callers see an empty map or an unchanged store.
 */
package cn.obdelin.xz.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	//表单提交,返回应答内容
	public static String httpPost(String url, List params) throws Exception {
		HttpPost post = new HttpPost(url);
		// UTF-8 is used in both directions so Chinese field values and answers keep their text.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(post);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	//用户信息存在本地数据库
	private static DBUtil userdb(Context context) throws Exception {
		DBUtil db = new DBUtil("xz.db", context);
		SQLiteDatabase conn = db.open();
		// Every access runs this create-if-missing statement first, so no separate setup step is
		// needed before the first read or write.
		db.exec(conn, "create table if not exists userkey(k text primary key, v text)", null);
		db.close(conn);
		return db;
	}

	public static Map getUserKey(Context context) {
		Map keys = new HashMap();
		try {
			// Each row maps to a one-entry map keyed by k. Since k is the primary key, merging
			// these maps cannot drop a row.
			List rows = userdb(context).query("select k,v from userkey", null, new RowMapper() {
				public Map mapRow(Cursor rs) {
					Map m = new HashMap();
					m.put(rs.getString(0), rs.getString(1));
					return m;
				}
			});
			for (Object row : rows) {
				keys.putAll((Map) row);
			}
		} catch (Exception e) {
			// The map collected so far is still returned, so a read failure looks the same as
			// having no stored keys.
			Log.e("getUserKey", "" + e.getMessage());
		}
		return keys;
	}

	public static void setUserKey(Context context, String key, String value) {
		try {
			DBUtil db = userdb(context);
			SQLiteDatabase conn = db.open();
			// insert or replace makes a second write of the same key overwrite the first. For
			// example, setting autologin to "1" replaces "0".
			db.exec(conn, "insert or replace into userkey(k,v) values(?,?)", new Object[] { key, value });
			db.close(conn);
		} catch (Exception e) {
			Log.e("setUserKey", "" + e.getMessage());
		}
	}
}
