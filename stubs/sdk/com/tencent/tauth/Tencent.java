/*
 * Stand-in for the Tencent open SDK's Tencent class (QQ sign-in), a sign-in service that is not
 * rebuilt here: just the members the app calls. login() signs in one stand-in QQ user at once
 * and answers its openid to the listener, as the real SDK does after the QQ app has signed in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** The openid of the one stand-in QQ user. */
	public static final String STAND_IN_OPENID = "5D2C8AC1E3B94F07A6D0B1C9E8F7A612";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Ignores activity and scope, which the real SDK uses to open QQ and ask for those
	 * permissions.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		try {
			JSONObject resp = new JSONObject();
			resp.put("ret", 0);
			resp.put("openid", STAND_IN_OPENID);
			resp.put("access_token", "stand-in-token-" + appId);
			resp.put("expires_in", 7776000);
			listener.onComplete(resp);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
		return 0;
	}
}
