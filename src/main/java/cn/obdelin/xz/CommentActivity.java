/*
 * Shows the comment list loaded from the server and lets the user post a new comment. Both the
 * initial load and each successful post call loadcomment, which passes the response JSON to the
 * shared adapter; the adapter swaps in the new "list" array and redraws. Posting and loading go
 * through HttpService, and the results come back to Handlers created on the UI thread, so views
 * are updated there.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;
import cn.obdelin.xz.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言
 *
 */
public class CommentActivity extends Activity {
	private EditText note;
	private Button sendbtn;
	private Context ctx;
	private ListView commentlist;
	/**
	 * Created when the field is set, before onCreate runs, so it is already attached to the list
	 * by the time loadcomment first delivers data.
	 */
	private CommentBaseAdapter adapter = new CommentBaseAdapter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		ctx=this;
		
		note = (EditText) findViewById(R.id.note);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		sendbtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Concatenating with "" turns the Editable into a plain String before the
				// emptiness check.
				String n = ("" + note.getText());
				if (StringUtils.isEmpty(n)) {
					Toast.makeText(ctx, "请输入内容!",	Toast.LENGTH_SHORT).show();
				} else {
					HttpService.comment(n, ctx, new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// Only LOAD_DATA messages are handled, and any other message code is
							// ignored.
							if (msg.what == Constant.LOAD_DATA) {
								String result = (String) msg.obj;
								try {
									JSONObject json = new JSONObject(result);
									// A "msg" key means the post succeeded: the input is cleared
									// and the list is fetched again. The "errmsg" check is
									// separate, so a reply with both keys shows both toasts.
									if (json.has("msg")) {
										Toast.makeText(ctx, json.getString("msg"),	Toast.LENGTH_SHORT).show();
										note.setText("");
										loadcomment();
									}
									if (json.has("errmsg")) {
										Toast.makeText(ctx, json.getString("errmsg"),Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									Toast.makeText(ctx, e.getMessage(),Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}

						}
					});
				}
			}
			
		});
		
		commentlist  = (ListView) findViewById(R.id.commentlist);
		commentlist.setAdapter(adapter);
		
		// Runs only after the adapter is attached, so the first result has somewhere to show.
		loadcomment();
	}
	
	/**
	 * Rows are backed by a JSONArray that starts empty, so getCount is 0 until setResult succeeds.
	 */
	class CommentBaseAdapter extends BaseAdapter {
		
		private JSONArray list=new JSONArray();
		
		public int getCount() {
			return list.length();
		}
		
		/**
		 * Replaces the whole list with the reply's "list" array. If parsing fails, the previous
		 * rows stay as they were.
		 */
		public void setResult(String obj){
			try {
				
				JSONObject json = new JSONObject(obj);
				list = json.getJSONArray("list");
				notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the position has no JSONObject, because the exception is only
			// printed.
			JSONObject jsonObject=null;
			try {
				jsonObject = list.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		
		@Override
		public long getItemId(int position) {
			// Every row gets id 0.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject dtl = (JSONObject) getItem(position);

			// A recycled row is reused as is, and a new one is inflated only when none is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.commentrows, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView note = (TextView) convertView.findViewById(R.id.note);
			// Joins the author and time with one space, e.g. "Tom" and "10:30" give "Tom 10:30".
			title.setText(""
					+ StringUtils.getjv(dtl, "createusername")
					+" "+ StringUtils.getjv(dtl, "createdt"));
			note.setText("" + StringUtils.getjv(dtl, "note"));
			
			// The row's JSON object is kept on the view as its tag.
			convertView.setTag(dtl);

			return convertView;
		}
	}
	
	/**
	 * Fetches the comments again and hands the raw reply to the adapter, which redraws when
	 * parsing succeeds.
	 */
	public void loadcomment(){
		HttpService.commentlist(ctx, new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == Constant.LOAD_DATA) {
					adapter.setResult((String) msg.obj);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comment, menu);
		return true;
	}

}
