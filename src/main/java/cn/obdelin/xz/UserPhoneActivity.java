/*
 * Lets the user bind a mobile number to their profile after SMS-code verification, or cancel the
 * binding. onCreate loads the profile through HttpService.myinfo and shows the l2 layout with the
 * stored number, or the l1 layout when there is none. The send button makes a six-digit code with
 * rand(), keeps it in auth_key and texts it to the typed number. The save button checks the typed
 * code against auth_key and then posts otype "4" with the number, while cancel posts otype "5".
 * Each reply is handled in a Handler and acted on only when its what is Constant.LOAD_DATA.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpService;
import cn.obdelin.xz.util.StringUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPhoneActivity extends Activity implements View.OnClickListener {
    /**
     * Filled from the profile in onCreate and overwritten on each send click, so save posts the
     * number the latest code was sent to.
     */
    private String auth_mp;//正在认证的手机号
    /**
     * Stays null until a send click, so any typed code fails the equality check in the save branch
     * before a code exists.
     */
    private String auth_key;//已发送认证码
    private Button sendbtn,savebtn,cancelbtn;
    private EditText mp,rand,s_mp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_phone);
        sendbtn=(Button)this.findViewById(R.id.sendbtn);
        savebtn=(Button)this.findViewById(R.id.savebtn);
        cancelbtn=(Button)this.findViewById(R.id.cancelbtn);
        mp=(EditText)this.findViewById(R.id.mp);
        s_mp=(EditText)this.findViewById(R.id.s_mp);
        rand=(EditText)this.findViewById(R.id.rand);
        sendbtn.setOnClickListener(this);
        savebtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
        // The Handler is created in onCreate on the main thread, so handleMessage runs there and
        // may change view visibility directly.
        HttpService.myinfo(this, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==Constant.LOAD_DATA){
                    final String result = (String) msg.obj;
                    JSONObject json=null;
                    try {
                        // The reply must be a JSON array whose first element is the user record;
                        // on a parse error only the stack trace is printed and neither l1 nor l2
                        // is made visible here.
                        json=new JSONArray(result).getJSONObject(0);
                        auth_mp=(String) StringUtils.getjv(json,"mp");
                        if(StringUtils.isNotEmpty(auth_mp)){
                            findViewById(R.id.l2).setVisibility(View.VISIBLE);
                            s_mp.setText(auth_mp);
                        }else{
                            findViewById(R.id.l1).setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_phone, menu);
        return true;
    }
    /**
     * Builds the code as a string of six random digits from 0 to 9, so leading zeros are kept and
     * the length is always 6, e.g. 0, 4, 7, 3, 9, 1 gives "047391".
     */
    public String rand(){
        Random random = new SecureRandom();
        String rand="",srand="";
        for(int i=0;i<6;i++){
            rand=String.valueOf(random.nextInt(10));
            srand=srand+rand;
        }
        return srand;
    }
    @Override
    public void onClick(View v) {
        // The three button checks are separate ifs, but a view equals at most one of the buttons,
        // so only one branch runs per click.
        if(v.equals(sendbtn)){
            // Concatenating with "" turns the Editable into a String, so an empty field gives ""
            // and is caught by isEmpty.
            auth_mp=""+mp.getText();
            if(StringUtils.isEmpty(auth_mp)){
                Toast.makeText(this,"手机号码不能为空!",Toast.LENGTH_SHORT).show();
                return;
            }
            // Each send makes a new code and replaces the previous one, so only the latest texted
            // code is accepted.
            auth_key=rand();
            HttpService.sendmsg(auth_mp, "手机认证短信验证码"+auth_key+",验证码只能使用一次。",this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what==Constant.LOAD_DATA){
                        final String result = (String) msg.obj;
                        // Only the exact reply "1" counts as sent, and anything else shows the
                        // failure toast and leaves the send button available.
                        if(result.equals("1")){
                            Toast.makeText(UserPhoneActivity.this,"短信验证码发送成功!",Toast.LENGTH_SHORT).show();
                            findViewById(R.id.lay1).setVisibility(View.VISIBLE);
                            savebtn.setVisibility(View.VISIBLE);
                            sendbtn.setVisibility(View.GONE);
                            // Locking the number field keeps the displayed number equal to
                            // auth_mp, the number the code was sent to.
                            mp.setCursorVisible(false);
                            mp.setFocusable(false);
                            mp.setFocusableInTouchMode(false);
                        }else{
                            Toast.makeText(UserPhoneActivity.this,"短信验证码发送失败!",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }
        if(v.equals(savebtn)){
            String t_rand=""+rand.getText();
            if(StringUtils.isEmpty(t_rand)){
                Toast.makeText(this,"短信验证码不能为空!",Toast.LENGTH_SHORT).show();
                return;
            }else if(!t_rand.equals(auth_key)){
                Toast.makeText(this,"短信验证码不正确!",Toast.LENGTH_SHORT).show();
                return;
            }
            Map dtl=new HashMap();
            dtl.put("otype","4");
            dtl.put("mp",auth_mp);
            HttpService.myinfoset(dtl, this, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what==Constant.LOAD_DATA){
                        final String result = (String) msg.obj;
                        JSONObject json=null;
                        try {
                            json=new JSONObject(result);
                            // "msg" and "errmsg" are checked independently, so a reply with both
                            // closes the activity and still shows the error toast.
                            if(json.has("msg")){
                                Toast.makeText(UserPhoneActivity.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            if(json.has("errmsg")){
                                Toast.makeText(UserPhoneActivity.this,json.getString("errmsg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not a JSON object shows the parser's message and
                            // leaves the activity open.
                            Toast.makeText(UserPhoneActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        if(v.equals(cancelbtn)){
            Map dtl=new HashMap();
            // Unlike the save request, no number is sent here.
            dtl.put("otype","5");
            HttpService.myinfoset(dtl, this, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what==Constant.LOAD_DATA){
                        final String result = (String) msg.obj;
                        JSONObject json=null;
                        try {
                            json=new JSONObject(result);
                            if(json.has("msg")){
                                Toast.makeText(UserPhoneActivity.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            if(json.has("errmsg")){
                                Toast.makeText(UserPhoneActivity.this,json.getString("errmsg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(UserPhoneActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
