package cn.obdelin.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obdelin.xz.util.HttpUtils_2;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

	@Test
	public void passwordLoginChecksFieldsAndStoresUser() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.loginbtn);
		waitForToast("请输入帐号!");
		type(login, R.id.name, "zhangsan");
		click(login, R.id.loginbtn);
		waitForToast("请输入密码!");
		type(login, R.id.pass, "wrong");
		click(login, R.id.loginbtn);
		waitForToast("帐号或密码错误");
		type(login, R.id.pass, "123456");
		click(login, R.id.loginbtn);
		assertTrue(next(login) instanceof MainActivity);
		Map keys = HttpUtils_2.getUserKey(login);
		assertEquals("张三", keys.get("nickname"));
		assertEquals("0", keys.get("autologin"));
	}
}
