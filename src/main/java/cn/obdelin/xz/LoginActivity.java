/*
 * Logs the user in either with a typed account and password or with a QQ openid, and then opens
 * MainActivity. The qq_openid field chooses the mode: when it is set, login sends only the openid.
 * The login button clears it, and a QQ login result or a stored value sets it. On startup, values
 * saved by HttpUtils fill the form and can start a login at once. A failed QQ-mode login opens
 * BindQQActivity, and login is retried when that screen returns result 1. On success, the session
 * details and checkbox choices are saved for the next launch.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;
import cn.obdelin.xz.util.HttpUtils;
import cn.obdelin.xz.util.MD5;
import cn.obdelin.xz.util.QQLogin;
import cn.obdelin.xz.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText name;
	private EditText pass;
	private Button loginbtn;
	private CheckBox autologin;
	private CheckBox rempass;
	private Button qqloginbtn;
	private Context ctx;
	/**
	 * When non-empty, this takes priority over the typed name and password in login.
	 */
	private String qq_openid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		//检查应用是否有更新
		UpdataApp updataapp = new UpdataApp(this);
		updataapp.checkUpdata();
		
		// Kept final so the anonymous listeners and handlers can pass this activity to login.
		final Activity activity = this;
		ctx=this;
		
		autologin = (CheckBox) findViewById(R.id.autologin);
		rempass = (CheckBox) findViewById(R.id.rempass);
		name = (EditText) findViewById(R.id.name);
		pass = (EditText) findViewById(R.id.pass);
		
		loginbtn = (Button) findViewById(R.id.loginbtn);
		loginbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the field makes login use the typed credentials even after an earlier
				// QQ login.
				qq_openid=null;//点登录按钮时用输入的帐号密码登录
				login(activity);
			}
		});
		qqloginbtn = (Button) findViewById(R.id.qqloginbtn);
		qqloginbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				Handler back=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// A what of 0 carries a JSONObject, and its "openid" gets the prefix
						// "qq_", e.g. "ABC" becomes "qq_ABC". It is saved so the next launch can
						// log in through QQ.
						if(msg.what==0){
							JSONObject json = (JSONObject) msg.obj;
							qq_openid="qq_"+StringUtils.getjv(json, "openid");
							HttpUtils.setUserKey(activity,"qq_openid",""+qq_openid);
							login(activity);
						}
					}
				};
				// The QQLogin object is not kept, and its outcome arrives only through back.
				new QQLogin(LoginActivity.this,back);
			}
		});
		
		// Holds the values saved by earlier logins, and null means nothing has been saved yet.
		Map userInfo = HttpUtils.getUserKey(this);
		
		if(userInfo!=null){
			if(userInfo.get("username")!=null){
				name.setText(""+userInfo.get("username"));
			}
			// With auto-login saved as "1", the stored password is filled in and a password login
			// starts, unless an openid is stored. In that case, the QQ branch below starts the
			// login instead.
			if(userInfo.get("autologin")!=null && userInfo.get("autologin").equals("1")){
				autologin.setChecked(true);
				if(userInfo.get("password")!=null){
					pass.setText(""+userInfo.get("password"));
				}
				if(userInfo.get("qq_openid")==null){//存有QQ号时由下面的QQ登陆登录
					login(this);
				}
			}
			// Remembering the password only fills the field and starts no login.
			if(userInfo.get("rempass")!=null && userInfo.get("rempass").equals("1")){
				rempass.setChecked(true);
				if(userInfo.get("password")!=null){
					pass.setText(""+userInfo.get("password"));
				}
			}
			
			//QQ登陆
			if(userInfo.get("qq_openid")!=null){
				qq_openid = (String)userInfo.get("qq_openid");
				login(this);
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	public void login(final Context context){
		
		String _name = "" +name.getText();
		String _pass = "" +pass.getText();
		
		Map<String, String> dtl = new HashMap<String,String>();
		
		// The order of checks sets priority: openid first, then the empty-account check, then the
		// empty-password check. Each empty-field check shows a toast and sends nothing.
		if(StringUtils.isNotEmpty(qq_openid)){
			dtl.put("qq_openid", qq_openid);
		}else if(_name.equals("")){
			Toast.makeText(context, "请输入帐号!", Toast.LENGTH_SHORT).show();
			return;
		}else if(_pass.equals("")){
			Toast.makeText(context, "请输入密码!", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// Only the MD5 of the password is sent, under the key "cnfmpassword".
			_pass=MD5.encrypt(_pass);
			dtl.put("username",_name);
			dtl.put("cnfmpassword",_pass);
		}
		
		HttpService.login(dtl,context,new Handler(){
			
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==Constant.LOAD_DATA){
					// Unlike the other screens, this reply is read from the message Bundle under
					// "result", not from msg.obj.
					Bundle data = msg.getData();
					String result=data.getString("result");
					try {
						JSONObject json = new JSONObject(result);
						// A "msg" key means success. The saved nickname falls back to the username
						// when the reply has no nickname.
						if(json.has("msg")){
							HttpUtils.setUserKey(context,"userid",""+StringUtils.getjv(json, "logonid"));
							HttpUtils.setUserKey(context,"username",""+name.getText());
							HttpUtils.setUserKey(context,"nickname",""+StringUtils.isNull(StringUtils.getjv(json, "nickname"),
									StringUtils.getjv(json, "username")));
							// The typed password, not its hash, is saved only when either box is
							// ticked, and an empty string is saved otherwise.
							HttpUtils.setUserKey(context,"password",autologin.isChecked()||rempass.isChecked()?""+pass.getText():"");

							HttpUtils.setUserKey(context,"JSESSIONID",""+StringUtils.getjv(json, "JSESSIONID"));
							
							HttpUtils.setUserKey(context,"autologin",autologin.isChecked()?"1":"0");
							HttpUtils.setUserKey(context,"rempass",rempass.isChecked()?"1":"0");
	
							Intent intent = new Intent(context,MainActivity.class);
							startActivity(intent);
							// Finishing means Back from MainActivity does not return to the login
							// form.
							LoginActivity.this.finish();
						}else if(json.has("errmsg")){
							Toast.makeText(context, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
							// A failed QQ-mode login asks the user to bind the openid, using
							// request code 1.
							if(StringUtils.isNotEmpty(qq_openid)){
								Intent intent = new Intent(LoginActivity.this,BindQQActivity.class);
								intent.putExtra("qq_openid", qq_openid);
								startActivityForResult(intent,1);
							}
						}
					} catch (JSONException e) {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// qq_openid is still set here, so the retry logs in with the openid again.
		if(requestCode==1 && resultCode==1){
			login(ctx);
		}
	}
}
