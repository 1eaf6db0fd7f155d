/*
 * Edits one delivery address or creates a new one, and reports the saved id to the caller.
 * onCreate parses the optional "addr" extra into the name, phone and address fields and the
 * checkbox, and keeps its addrid. onClick checks the three texts and posts them through
 * HttpService.saveaddr. When the answer carries "msg", it returns result code 1000 with the
 * server's addrid and finishes.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;
import cn.obdelin.xz.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货信息:有 "addr" 时修改它,否则新增;保存后返回 1000 和 "addrid"
 */
public class AddrActivity extends Activity implements View.OnClickListener {
	private EditText shname;
	private EditText shtel;
	private EditText shaddr;
	private CheckBox ischk;
	/**
	 * Raw addrid value from the "addr" extra, or null when the extra or the key is missing. It is
	 * sent only when non-null, so a new address goes to the server without one.
	 */
	private Object addrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr);
		shname = (EditText) findViewById(R.id.shname);
		shtel = (EditText) findViewById(R.id.shtel);
		shaddr = (EditText) findViewById(R.id.shaddr);
		ischk = (CheckBox) findViewById(R.id.ischk);
		findViewById(R.id.savebtn).setOnClickListener(this);
		try {
			// A missing extra falls back to "{}", so every field starts blank and addrid stays
			// null.
			JSONObject addr = new JSONObject("" + StringUtils.isNull(getIntent().getStringExtra("addr"), "{}"));
			addrid = StringUtils.getjv(addr, "addrid");
			// isNull turns a missing key or JSON null into "", so the field never shows the text
			// "null".
			shname.setText("" + StringUtils.isNull(StringUtils.getjv(addr, "shname"), ""));
			shtel.setText("" + StringUtils.isNull(StringUtils.getjv(addr, "shtel"), ""));
			shaddr.setText("" + StringUtils.isNull(StringUtils.getjv(addr, "shaddr"), ""));
			// optInt gives 0 when ischk is absent, which leaves the box unchecked; only 1 checks
			// it.
			ischk.setChecked(addr.optInt("ischk") == 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Map<String, String> dtl = new HashMap<String, String>();
		if (addrid != null) {
			dtl.put("addrid", "" + addrid);
		}
		// Concatenating with "" turns the Editable into a plain String for the form.
		dtl.put("shname", "" + shname.getText());
		dtl.put("shtel", "" + shtel.getText());
		dtl.put("shaddr", "" + shaddr.getText());
		dtl.put("ischk", ischk.isChecked() ? "1" : "0");
		// Checks run in field order and only the first empty field is reported. isEmpty also
		// treats the typed text "null" as empty.
		if (StringUtils.isEmpty(dtl.get("shname"))) {
			Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(dtl.get("shtel"))) {
			Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(dtl.get("shaddr"))) {
			Toast.makeText(this, "请输入送货地址", Toast.LENGTH_SHORT).show();
		} else {
			// The Handler is made on the main thread, so the answer is handled there and may touch
			// views and finish the activity.
			HttpService.saveaddr(dtl, this, new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == Constant.LOAD_DATA) {
						try {
							JSONObject json = new JSONObject((String) msg.obj);
							// The answer counts as saved only when it carries "msg". Its addrid
							// becomes the result extra, so a new address reports its fresh id.
							if (json.has("msg")) {
								Intent data = new Intent();
								data.putExtra("addrid", json.getString("addrid"));
								setResult(1000, data);
								finish();
							}
							// errmsg covers refusals from the server and the fixed network-failure
							// text that HttpService substitutes.
							if (json.has("errmsg")) {
								Toast.makeText(AddrActivity.this, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Reached when the body is not a JSON object, or when it has "msg" but
							// no addrid.
							Toast.makeText(AddrActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}
}
