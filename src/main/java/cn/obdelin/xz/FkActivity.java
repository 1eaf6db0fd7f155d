/*
 * Shows one order, looked up on the server by the number passed in the launching intent, and lets
 * the user pay for it if it is still unpaid. The order fetch fills the text views and copies the
 * order fields that payment needs into the __ fields. The pay button then forwards those fields to
 * AlipayActivity and closes this screen.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;
import cn.obdelin.xz.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FkActivity extends Activity implements View.OnClickListener {

	TextView ddno;
	TextView note;
	TextView je;
	TextView dt;
	TextView status;
	TextView shname;
	TextView shtel;
	TextView shaddr;
	private Button zfbbtn;
	private Context ctx;
	/**
	 * Starts as the number from the intent and is overwritten with the server's "ddno" once the
	 * order loads.
	 */
	String __ddno;
	String __je;
	String __note;
	String __title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fk);
		ctx = this;

		// This number is sent to the server under the key "ddid".
		__ddno = getIntent().getStringExtra("ddno");

		zfbbtn = (Button) findViewById(R.id.zfbbtn);
		// The activity is its own click listener, and onClick tells buttons apart by comparing
		// views.
		zfbbtn.setOnClickListener(this);

		ddno = (TextView) findViewById(R.id.ddno);
		note = (TextView) findViewById(R.id.note);
		je = (TextView) findViewById(R.id.je);
		dt = (TextView) findViewById(R.id.dt);
		status = (TextView) findViewById(R.id.status);
		shname = (TextView) findViewById(R.id.shname);
		shtel = (TextView) findViewById(R.id.shtel);
		shaddr = (TextView) findViewById(R.id.shaddr);

		Map<String, String> dtl = new HashMap<String, String>();
		dtl.put("ddid", __ddno);
		HttpService.getdd(dtl, ctx, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;

				try {
					if (what == Constant.LOAD_DATA) {
						// The reply is a JSON array and only its first element is shown. An empty
						// array leaves every view unchanged.
						JSONArray list = new JSONArray((String) msg.obj);
						if (list.length() > 0) {
							JSONObject dtl = list.getJSONObject(0);

							ddno.setText("订单号:"
									+ StringUtils.getjv(dtl, "ddno"));
							note.setText("回报内容:"
									+ StringUtils.getjv(dtl, "xxxhname"));
							je.setText("订购金额:￥" + StringUtils.getjv(dtl, "je"));
							dt.setText("订购日期:"
									+ StringUtils.getjv(dtl, "createdt"));

							// Status 0 is unpaid and is the only case that shows the pay button. 1
							// is paid and 2 is shipped. Any other value leaves the status text
							// unset.
							Integer s = (Integer) StringUtils.getjv(dtl, "status");
							if (s.equals(0)) {
								status.setText("未支付");
								zfbbtn.setVisibility(View.VISIBLE);
							} else if (s.equals(1)) {
								status.setText("已支付");
							} else if (s.equals(2)) {
								status.setText("已发货");
							}

							shname.setText("收货人:"
									+ StringUtils.getjv(dtl, "shname"));
							shtel.setText("联系方式:"
									+ StringUtils.getjv(dtl, "shtel"));
							shaddr.setText("送货地址:"
									+ StringUtils.getjv(dtl, "shaddr"));

							// 支付所需的订单信息
							__ddno = "" + StringUtils.getjv(dtl, "ddno");
							// Until this runs, __note, __je and __title are null, and __ddno still
							// holds the intent's value.
							__note = "" + StringUtils.getjv(dtl, "xxxhname");
							__je = "" + StringUtils.getjv(dtl, "je");
							__title = "" + StringUtils.getjv(dtl, "xxname");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fk, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The payment screen gets the order number, title, content and amount. finish then removes
		// this screen, so Back does not return to it.
		if (v.equals(zfbbtn)) {
			Intent intent = new Intent(this, AlipayActivity.class);
			intent.putExtra("ddno", __ddno);
			intent.putExtra("title", __title);
			intent.putExtra("note", __note);
			intent.putExtra("je", __je);
			startActivity(intent);
			finish();
		}
	}

}
