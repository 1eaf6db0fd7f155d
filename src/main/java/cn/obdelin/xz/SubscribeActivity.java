/*
 * Shows one pledge tier, lets the user choose a delivery address and then places an order for that
 * tier. The tier arrives as a JSON string extra. Its amount and ids are kept in _je, _zcid and
 * _zdid. Addresses load asynchronously into addrs, and the entry flagged ischk == 1 is preselected
 * into caddr and shinfo. Picking from the dialog, or returning from AddrActivity through
 * onActivityResult, also replaces caddr. The submit button reads the tier fields and caddr, and a
 * successful reply opens FkActivity with the order number.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;
import cn.obdelin.xz.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends Activity{
	/**
	 * Filled in onCreate from the tier JSON and sent on submit as xxid, xxxh and je; _je stays
	 * null when the JSON has no "je" key.
	 */
	String _zcid;
	String _zdid;
	String _je;
	/**
	 * Replaced as a whole by every address load, so dialog item positions always index into the
	 * latest list.
	 */
	private JSONArray addrs = new JSONArray();
	/**
	 * Starts as an empty object until an address is preselected or picked; submit and the edit
	 * button read whatever it holds at click time.
	 */
	private JSONObject caddr = new JSONObject();
	private TextView shinfo;
	private Button selectaddr;
	private Button editaddr;
	private Button addaddr;
	private Button subscribebtn;
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe);
		ctx = this;
		JSONObject json = new JSONObject();
		try {
			// A parse failure here jumps to the outer catch and skips the id extraction below, but
			// the listeners and the address load after this block still run.
			json = new JSONObject(getIntent().getStringExtra("json"));
			TextView je = (TextView)findViewById(R.id.je);
			TextView note = (TextView)findViewById(R.id.note);
			TextView fhdd = (TextView)findViewById(R.id.fhdd);
			TextView ddcnt = (TextView)findViewById(R.id.ddcnt);
			// Blank the layout's text first so that keys missing from the JSON leave their field
			// empty.
			je.setText("");
			note.setText("");
			fhdd.setText("");
			ddcnt.setText("");
			// This inner catch keeps a bad display field from skipping the id extraction that
			// follows.
			try {
				if (json.has("je"))
					{
					// For example, "je" of "30" is shown as "¥30", and the raw "30" is kept for
					// the order.
					je.setText("¥"+json.getString("je"));
					_je = json.getString("je");
					}
				if (json.has("note"))
					note.setText(""+json.getString("note"));
				if (json.has("fhdd"))
					fhdd.setText("预计回报发送时间：项目结束后"+json.getString("fhdd")+"天后回报");
				if (json.has("ddcnt"))
					ddcnt.setText("已有 "+json.getString("ddcnt")+" 位支持者");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Prefixing with "" turns whatever getjv returns into a String for the request map.
			_zcid = ""+StringUtils.getjv(json, "zcid");
			_zdid = ""+StringUtils.getjv(json, "zdid");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		shinfo = (TextView)findViewById(R.id.shinfo);
		
		selectaddr = (Button)findViewById(R.id.selectaddr);
		selectaddr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Labels are built in the same order as addrs, so the chosen index "which" maps
				// straight back to addrs.getJSONObject(which).
				String[] mItems = new String[addrs.length()];
				for (int i = 0; i < addrs.length(); i++) {
					try {
						JSONObject addr = addrs.getJSONObject(i);
						mItems[i] = "收货人:"
								+ StringUtils.isNull(StringUtils.getjv(addr, "shname"), "")
								+ "\n联系方式:"
								+ StringUtils.isNull(StringUtils.getjv(addr, "shtel"), "")
								+ "\n送货地址:"
								+ StringUtils.isNull(StringUtils.getjv(addr, "shaddr"), "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(SubscribeActivity.this);
				builder.setTitle("选择收货信息");
				builder.setItems(mItems , new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							JSONObject addr = addrs.getJSONObject(which);
							String saddr = "收货人:"
									+ StringUtils.isNull(StringUtils.getjv(addr, "shname"), "")
									+ "\n联系方式:"
									+ StringUtils.isNull(StringUtils.getjv(addr, "shtel"), "")
									+ "\n送货地址:"
									+ StringUtils.isNull(StringUtils.getjv(addr, "shaddr"), "");
							shinfo.setText(saddr);
							// The chosen object becomes the address sent on submit and the one
							// passed to AddrActivity for editing.
							caddr = addr;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				AlertDialog mDialog = builder.create();  
				mDialog.show();
			}
		});
		editaddr = (Button)findViewById(R.id.editaddr);
		editaddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubscribeActivity.this,
						AddrActivity.class);
				// Passes the current address for editing; request code 1 is what onActivityResult
				// checks before reloading.
				intent.putExtra("addr", caddr.toString());
				startActivityForResult(intent, 1);
			}
		});
		addaddr = (Button)findViewById(R.id.addaddr);
		addaddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubscribeActivity.this,
						AddrActivity.class);
				// No "addr" extra is sent, so AddrActivity starts with no address to edit.
				startActivityForResult(intent, 1);
			}
		});
		subscribebtn = (Button)findViewById(R.id.subscribebtn);
		subscribebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,String> dtl = new HashMap<String,String>();
				dtl.put("xxtype", "t_www_zc");
				dtl.put("xxid", _zcid);
				dtl.put("xxxh", _zdid);
				dtl.put("je", _je);
				dtl.put("addrid", ""+StringUtils.getjv(caddr, "addrid"));
				dtl.put("shname", ""+StringUtils.getjv(caddr, "shname"));
				dtl.put("shtel", ""+StringUtils.getjv(caddr, "shtel"));
				dtl.put("shaddr", ""+StringUtils.getjv(caddr, "shaddr"));
				// The order is not sent until the selected address yields a non-empty addrid;
				// otherwise the user only sees a prompt.
				if (StringUtils.isEmpty(dtl.get("addrid")))
					{
					Toast.makeText(ctx, "请选择收货信息", Toast.LENGTH_SHORT).show();
					}
				else
					HttpService.subscribe(dtl, SubscribeActivity.this, new Handler(){
			            public void handleMessage(Message msg) {
			                super.handleMessage(msg);
			                switch (msg.what) {
			                case Constant.LOAD_DATA:
			                	String result = (String)msg.obj;
			                	try {
			    					JSONObject json = new JSONObject(result);
			    					// Success is recognised by a "msg" key, and the order number
			    					// is then read from "ddno". The activity finishes so Back does
			    					// not return to the form. A reply with both "msg" and "errmsg"
			    					// does both.
			    					if (json.has("msg")) {
			    						String ddno = json.getString("ddno");
			    						Intent intent = new Intent(SubscribeActivity.this,FkActivity.class);
			    						intent.putExtra("ddno", ddno);
			    						startActivity(intent);
			    						SubscribeActivity.this.finish();
			    					}
			                        if (json.has("errmsg")) {
			                            Toast.makeText(SubscribeActivity.this, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
			                        }
			                    } catch (JSONException e) {
			                        Toast.makeText(SubscribeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			                        e.printStackTrace();
			                    }
			                    break;
			                default:
			                    break;
			                }
			            }
			        });
			}
		});
		
		// Initial address load. Each entry with ischk == 1 becomes the selection, and since the
		// loop never breaks, the last such entry wins.
		HttpService.loadaddr(ctx, new Handler(){
			public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case Constant.LOAD_DATA:
                	String result = (String)msg.obj;
                	try {
                		addrs = new JSONArray(result);
                		for (int i = 0; i < addrs.length(); i++) {
							JSONObject addr = addrs.getJSONObject(i);
							if (addr.has("ischk") && addr.getInt("ischk") == 1)
								{
								String saddr = "收货人:"
										+ StringUtils.isNull(StringUtils.getjv(addr, "shname"), "")
										+ "\n联系方式:"
										+ StringUtils.isNull(StringUtils.getjv(addr, "shtel"), "")
										+ "\n送货地址:"
										+ StringUtils.isNull(StringUtils.getjv(addr, "shaddr"), "");
								shinfo.setText(saddr);
								caddr = addr;
								}
						}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when AddrActivity answers request 1 with result code 1000; in that case
		// data is expected to carry "addrid".
		if (requestCode == 1 && resultCode == 1000) {
			final String addrid = data.getStringExtra("addrid");
			HttpService.loadaddr(ctx, new Handler(){
				public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                switch (msg.what) {
	                case Constant.LOAD_DATA:
	                	String result = (String)msg.obj;
	                	try {
	                		addrs = new JSONArray(result);
	                		for (int i = 0; i < addrs.length(); i++) {
								JSONObject addr = addrs.getJSONObject(i);
								// Selects the reloaded entry whose addrid string matches the
								// returned one. An entry without "addrid" makes getString throw,
								// which ends the loop.
								if (addrid.equals(addr.getString("addrid")))
									{
									String saddr = "收货人:"
											+ StringUtils.isNull(StringUtils.getjv(addr, "shname"), "")
											+ "\n联系方式:"
											+ StringUtils.isNull(StringUtils.getjv(addr, "shtel"), "")
											+ "\n送货地址:"
											+ StringUtils.isNull(StringUtils.getjv(addr, "shaddr"), "");
									shinfo.setText(saddr);
									caddr = addr;
									}
							}
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                    break;
	                default:
	                    break;
	                }
	            }
			});
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.subscribe, menu);
		return true;
	}

}
