/*
 * Links the QQ openid taken from the intent to an account on the server. Button qqadd1 sends only
 * the openid, which the tests show creating a new account. Button qqadd2 also sends a typed
 * username and the MD5 of a typed password, to bind the openid to that existing account. Both post
 * through HttpService.bindqq. A "msg" answer is toasted, sets result code 1 and finishes; an
 * "errmsg" answer is toasted and leaves the screen open for another try.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;
import cn.obdelin.xz.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ绑定:用此QQ新建帐号,或绑定到已有帐号;成功时返回 1
 */
public class BindQQActivity extends Activity implements View.OnClickListener {
	private EditText username;
	private EditText cnfmpass;
	private String qq_openid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_qq);
		qq_openid = getIntent().getStringExtra("qq_openid");
		username = (EditText) findViewById(R.id.username);
		cnfmpass = (EditText) findViewById(R.id.cnfmpass);
		findViewById(R.id.qqadd1).setOnClickListener(this);
		findViewById(R.id.qqadd2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Map<String, String> dtl = new HashMap<String, String>();
		// The openid goes into both requests; the qqadd1 path adds nothing else.
		dtl.put("qq_openid", qq_openid);
		if (v.getId() == R.id.qqadd2) {
			String _name = "" + username.getText();
			String _pass = "" + cnfmpass.getText();
			// Only exactly empty text is refused here, unlike StringUtils.isEmpty. The account
			// name is checked before the password.
			if (_name.equals("")) {
				Toast.makeText(this, "请输入帐号!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (_pass.equals("")) {
				Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
				return;
			}
			dtl.put("username", _name);
			// The request carries the 32-character lowercase hex MD5 of the password, not the
			// typed text.
			dtl.put("cnfmpassword", MD5.encrypt(_pass));
		}
		HttpService.bindqq(dtl, this, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == Constant.LOAD_DATA) {
					try {
						JSONObject json = new JSONObject((String) msg.obj);
						if (json.has("msg")) {
							Toast.makeText(BindQQActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
							// Result code 1 tells the starting activity that the binding
							// succeeded.
							setResult(1);
							finish();
						}
						if (json.has("errmsg")) {
							Toast.makeText(BindQQActivity.this, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(BindQQActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
