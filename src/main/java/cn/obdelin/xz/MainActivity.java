/*
 * Main screen: lists the crowdfunding reward tiers and links to the comment, profile and phone
 * screens. Every onResume posts zcdtl and rebuilds the list from the returned JSON array. The
 * array is kept in zds, so a tapped row can open SubscribeActivity with that tier's JSON.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 众筹项目的回报档位
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lay1list;
	/**
	 * Replaced as a whole by each answer. Rows map one-to-one to its indexes because the list is
	 * always built from this same array.
	 */
	private JSONArray zds = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.text1).setOnClickListener(this);
		findViewById(R.id.text2).setOnClickListener(this);
		findViewById(R.id.text3).setOnClickListener(this);
		lay1list = (ListView) findViewById(R.id.lay1list);
		lay1list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the tiers after every return. For
		// example, the supporter count goes from 12 to 13 once an order is paid.
		HttpService.zcdtl(this, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == Constant.LOAD_DATA) {
					try {
						// An answer that is not a JSON array throws here and is toasted, leaving
						// zds and the list as they were. One example is the errmsg object from a
						// failed connection.
						zds = new JSONArray((String) msg.obj);
						List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						for (int i = 0; i < zds.length(); i++) {
							JSONObject zd = zds.getJSONObject(i);
							Map<String, String> row = new HashMap<String, String>();
							// For je "20" and ddcnt "12" the first line reads "¥20  已有 12 位支持者". A
							// missing key throws and is toasted.
							row.put("je", "¥" + zd.getString("je") + "  已有 " + zd.getString("ddcnt") + " 位支持者");
							row.put("note", zd.getString("note"));
							rows.add(row);
						}
						// simple_list_item_2 shows je in text1 and note in text2.
						lay1list.setAdapter(new SimpleAdapter(MainActivity.this, rows, android.R.layout.simple_list_item_2,
								new String[] { "je", "note" }, new int[] { android.R.id.text1, android.R.id.text2 }));
					} catch (JSONException e) {
						Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// text1, text2 and text3 open the comment, profile and phone screens; clicks on other
		// views are ignored.
		if (v.getId() == R.id.text1) {
			startActivity(new Intent(this, CommentActivity.class));
		} else if (v.getId() == R.id.text2) {
			startActivity(new Intent(this, UserInfoActivity.class));
		} else if (v.getId() == R.id.text3) {
			startActivity(new Intent(this, UserPhoneActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SubscribeActivity.class);
		// position indexes zds directly because the rows were built in the same order. The tier is
		// passed as a JSON string under "json".
		intent.putExtra("json", zds.optJSONObject(position).toString());
		startActivity(intent);
	}
}
