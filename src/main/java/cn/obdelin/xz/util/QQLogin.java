/*
 * Signs in with QQ as soon as it is constructed. The Tencent SDK login runs with scope "all", and
 * its listener reduces the response to a new JSONObject holding only openid, which it sends to
 * handler as what 0.
 */
package cn.obdelin.xz.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录:成功时发 what=0,obj 为含 "openid" 的JSONObject
 */
public class QQLogin {
	public static final String APP_ID = "YOUR_QQ_APP_ID";

	public QQLogin(final Activity activity, final Handler handler) {
		Tencent tencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
		tencent.login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				try {
					JSONObject resp = (JSONObject) response;
					JSONObject json = new JSONObject();
					json.put("openid", resp.getString("openid"));
					handler.obtainMessage(0, json).sendToTarget();
				} catch (JSONException e) {
					// A response without openid is routed to onError, so the user sees a toast and
					// handler receives nothing.
					onError(new UiError(-1, e.getMessage(), null));
				}
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(activity, "QQ登录失败:" + e.errorMessage, Toast.LENGTH_SHORT).show();
			}

			// Cancelling sends nothing to handler and shows nothing.
			@Override
			public void onCancel() {
			}
		});
	}
}
