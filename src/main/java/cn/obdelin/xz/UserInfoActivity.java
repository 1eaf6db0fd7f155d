/*
 * Loads the user's profile, lets them change the nickname and optionally set a login password, and
 * sets a login name too when the account name equals its qq value. myinfo fills the fields and
 * sets iseditusername. The save click then builds a request map whose otype tells the server which
 * fields are included, and sends it through myinfoset. A "msg" reply closes the screen, and an
 * "errmsg" reply keeps it open.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;
import cn.obdelin.xz.util.MD5;
import cn.obdelin.xz.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity implements View.OnClickListener{
	private EditText username;
	private EditText password;
	private EditText cnfmpassword;
	private EditText nickname;
	private Button savebtn;
	private CheckBox ischk;
	private String t_qq;
	private String t_username;
	/**
	 * True only when qq is non-empty and equal to the account name; otherwise the username field
	 * is made non-focusable.
	 */
	private boolean iseditusername = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		username = (EditText)findViewById(R.id.username);
		password = (EditText)findViewById(R.id.password);
		cnfmpassword = (EditText)findViewById(R.id.cnfmpassword);
		nickname = (EditText)findViewById(R.id.nickname);
		savebtn = (Button)findViewById(R.id.savebtn);
		savebtn.setOnClickListener(this);
		ischk = (CheckBox)findViewById(R.id.ischk);
		ischk.setOnClickListener(this);
		HttpService.myinfo(this, new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case Constant.LOAD_DATA:
                	String result = (String)msg.obj;
                	try {
                		// The profile is the first element of the returned JSON array.
                		JSONObject json = new JSONArray(result).getJSONObject(0);
                		t_username = (String) StringUtils.getjv(json, "name");
                		t_qq = (String) StringUtils.getjv(json, "qq");
                		username.setText(t_username+"");
                		nickname.setText(""+StringUtils.getjv(json, "nickname"));
                        if (StringUtils.isNotEmpty(t_qq)&&t_qq.equals(t_username))
                        	{
                        	iseditusername = true;
                        	}
                        else
                        	{
                        	username.setCursorVisible(false);
                        	username.setFocusable(false);
                        	username.setFocusableInTouchMode(false);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_info, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The checkbox toggles the lay1 section; its checked state also decides which otype save
		// sends.
		if (v.equals(ischk))
			{
			if (ischk.isChecked())
				findViewById(R.id.lay1).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.lay1).setVisibility(View.GONE);
			}
		if (v.equals(savebtn))
			{
			Map<String,String> dtl = new HashMap<String,String>();
			dtl.put("nickname", ""+nickname.getText());
			// ""+getText() gives "" for an empty field, which isEmpty catches before any request
			// is made.
			if (StringUtils.isEmpty(dtl.get("nickname")))
				{
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
				}
			else
				{
				// otype 1 sends only the nickname, otype 2 adds the username and password, and
				// otype 3 adds only the password. For example, a checked box on an account whose
				// name equals its qq value sends otype 2.
				if (ischk.isChecked())
					{
					if (iseditusername)
						{
						dtl.put("otype", "2");
						dtl.put("username", ""+username.getText());
						if (StringUtils.isEmpty(dtl.get("username")))
							{
							Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
							return;
							}
						}
					else
						{
						dtl.put("otype", "3");
						}
					String tpass = ""+password.getText();
					String tcnfmpass = ""+cnfmpassword.getText();
					if (StringUtils.isEmpty(tpass))
						{
						Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
						return;
						}
					if (StringUtils.isEmpty(tcnfmpass))
						{
						Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
						return;
						}
					if (!tpass.equals(tcnfmpass))
						{
						Toast.makeText(this, "登录密码2次输入不一致", Toast.LENGTH_SHORT).show();
						return;
						}
					// Both entries are compared as plain text, and then only the confirmation's
					// MD5.encrypt result is put in the request.
					dtl.put("cnfmpassword", MD5.encrypt(tcnfmpass));
					}
				else
					{
					dtl.put("otype", "1");
					}
				HttpService.myinfoset(dtl, this, new Handler(){
		            public void handleMessage(Message msg) {
		                super.handleMessage(msg);
		                switch (msg.what) {
		                case Constant.LOAD_DATA:
		                	String result = (String)msg.obj;
		                	try {
		    					JSONObject json = new JSONObject(result);
		    					// Success is recognised by a "msg" key, which is shown before the
		    					// activity finishes; an "errmsg" is only shown, so the user can
		    					// retry.
		    					if (json.has("msg")) {
		    						Toast.makeText(UserInfoActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
		    						UserInfoActivity.this.finish();
		    					}
		                        if (json.has("errmsg")) {
		                            Toast.makeText(UserInfoActivity.this, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
		                        }
		                    } catch (JSONException e) {
		                        Toast.makeText(UserInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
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
	}

}
