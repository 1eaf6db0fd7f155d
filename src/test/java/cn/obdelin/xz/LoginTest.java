/*
 * Covers the ways of signing in from LoginActivity: a typed password, a remembered password with
 * auto login, and QQ sign-in with a new or bound account. It also checks what each path leaves in
 * the local userkey store.
 */
package cn.obdelin.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.obdelin.xz.util.HttpUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

	@Test
	public void passwordLoginChecksFieldsAndStoresUser() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Refusals come in order: empty name, then empty password, then the server's refusal of a
		// wrong password.
		clickForToast(login, R.id.loginbtn, "请输入帐号!");
		type(login, R.id.name, "zhangsan");
		clickForToast(login, R.id.loginbtn, "请输入密码!");
		type(login, R.id.pass, "wrong");
		clickForToast(login, R.id.loginbtn, "帐号或密码错误");
		type(login, R.id.pass, "123456");
		click(login, R.id.loginbtn);
		assertTrue(next(login) instanceof MainActivity);
		Map keys = HttpUtils.getUserKey(login);
		assertEquals("张三", keys.get("nickname"));
		// With neither rempass nor autologin ticked, autologin is stored as "0" and the password
		// as empty text.
		assertEquals("0", keys.get("autologin"));
		assertEquals("", keys.get("password"));
	}

	@Test
	public void typedAccountWinsOverQqIdSetEarlier() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		clickForToast(login, R.id.qqloginbtn, "该QQ尚未绑定帐号");
		// The bind screen is opened and then abandoned; the typed account must still sign in.
		next(login);
		type(login, R.id.name, "zhangsan");
		type(login, R.id.pass, "123456");
		click(login, R.id.loginbtn);
		assertTrue(next(login) instanceof MainActivity);
	}

	@Test
	public void rememberedPasswordRefillsAndAutoLoginLogsInAtNextStart() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.name, "zhangsan");
		type(login, R.id.pass, "123456");
		// Ticking rempass stores the password, which the next LoginActivity puts back into the
		// pass field.
		click(login, R.id.rempass);
		click(login, R.id.loginbtn);
		next(login);
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("123456", text(again, R.id.pass));
		click(again, R.id.autologin);
		click(again, R.id.loginbtn);
		next(again);
		// With autologin stored as ticked, a fresh LoginActivity starts MainActivity without any
		// click.
		assertTrue(next(Robolectric.setupActivity(LoginActivity.class)) instanceof MainActivity);
	}

	@Test
	public void qqLoginMakesNewAccountAndLogsInByStoredOpenidAtNextStart() throws Exception {
		qqNewAccount();
		// The openid stored by QQ sign-in alone is enough for the next start to open MainActivity.
		assertTrue(next(Robolectric.setupActivity(LoginActivity.class)) instanceof MainActivity);
	}

	@Test
	public void autoLoginWithStoredQqIdLogsInOnce() throws Exception {
		qqNewAccount();
		HttpUtils.setUserKey(RuntimeEnvironment.getApplication(), "username", "zhangsan");
		HttpUtils.setUserKey(RuntimeEnvironment.getApplication(), "password", "123456");
		HttpUtils.setUserKey(RuntimeEnvironment.getApplication(), "autologin", "1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// A stored openid and stored credentials with autologin are both present, yet there must
		// be exactly one start. settle waits about a second so that a late second start would be
		// seen.
		next(login);
		settle();
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void qqBindsToExistingAccountOnlyWithItsPassword() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.qqloginbtn);
		BindQQActivity bind = next(login);
		clickForToast(bind, R.id.qqadd2, "请输入帐号!");
		type(bind, R.id.username, "zhangsan");
		clickForToast(bind, R.id.qqadd2, "请输入密码!");
		type(bind, R.id.cnfmpass, "wrong");
		// A wrong password for an existing account is refused by the server, and the bind screen
		// stays open.
		clickForToast(bind, R.id.qqadd2, "帐号或密码错误");
		type(bind, R.id.cnfmpass, "123456");
		click(bind, R.id.qqadd2);
		returnTo(login, bind);
		next(login);
		// After binding, the stored nickname is that of the bound account, 张三.
		assertEquals("张三", HttpUtils.getUserKey(login).get("nickname"));
	}
}
