/*
 * Drives each screen that MainActivity links to. It checks both the refusals shown as toasts and
 * the saved result as seen on a later visit or login.
 */
package cn.obdelin.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's links: comments, profile and phone binding. */
public class UserTest extends AppTest {

	@Test
	public void commentsAreListedNewestFirstAndEmptyOneRefused() throws Exception {
		MainActivity main = login();
		click(main, R.id.text1);
		CommentActivity comments = next(main);
		// An empty note is refused before any request is made.
		clickForToast(comments, R.id.sendbtn, "请输入内容!");
		for (String note : new String[] { "第一条", "第二条" }) {
			type(comments, R.id.note, note);
			click(comments, R.id.sendbtn);
			waitForToast("留言成功");
		}
		ListView list = (ListView) comments.findViewById(R.id.commentlist);
		waitFor(() -> list.getCount() == 2);
		// The list items are the comment JSON objects themselves. Item 0 is the newest, and its
		// createusername holds the author's nickname.
		JSONObject newest = (JSONObject) list.getAdapter().getItem(0);
		assertEquals("第二条", newest.getString("note"));
		assertEquals("张三", newest.getString("createusername"));
	}

	static UserInfoActivity profile(MainActivity main) throws Exception {
		click(main, R.id.text2);
		UserInfoActivity info = next(main);
		// The profile arrives asynchronously; a non-empty nickname shows that it has been applied.
		waitFor(() -> text(info, R.id.nickname).length() > 0);
		return info;
	}

	@Test
	public void profileChangesNicknameAndPassword() throws Exception {
		UserInfoActivity info = profile(login());
		assertEquals("zhangsan", text(info, R.id.username));
		// For a password account the login name is shown but cannot be edited.
		assertFalse(info.findViewById(R.id.username).isFocusable());
		type(info, R.id.nickname, "");
		clickForToast(info, R.id.savebtn, "请输入昵称");
		type(info, R.id.nickname, "老张");
		// Ticking ischk reveals lay1 with the password fields, and both entries must match before
		// saving.
		click(info, R.id.ischk);
		assertTrue(shown(info, R.id.lay1));
		type(info, R.id.password, "654321");
		type(info, R.id.cnfmpassword, "654320");
		clickForToast(info, R.id.savebtn, "登录密码2次输入不一致");
		type(info, R.id.cnfmpassword, "654321");
		clickForToast(info, R.id.savebtn, "保存成功");
		assertTrue(info.isFinishing());

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.name, "zhangsan");
		type(login, R.id.pass, "123456");
		// The old password stops working once the profile save succeeds.
		clickForToast(login, R.id.loginbtn, "帐号或密码错误");
		type(login, R.id.pass, "654321");
		click(login, R.id.loginbtn);
		assertEquals("老张", text(profile(next(login)), R.id.nickname));
	}

	@Test
	public void qqMadeAccountSetsFreeLoginNameAndPassword() throws Exception {
		UserInfoActivity info = profile(qqNewAccount());
		// An account made through QQ can still choose its login name, so the field is editable.
		assertTrue(info.findViewById(R.id.username).isFocusable());
		click(info, R.id.ischk);
		type(info, R.id.password, "abc123");
		type(info, R.id.cnfmpassword, "abc123");
		type(info, R.id.username, "zhangsan");
		// A name already in use, such as the seeded zhangsan, is refused.
		clickForToast(info, R.id.savebtn, "登录名已被使用");
		type(info, R.id.username, "lisi");
		clickForToast(info, R.id.savebtn, "保存成功");

		info.deleteDatabase("xz.db"); // a fresh install, where no QQ sign-in is stored
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.name, "lisi");
		type(login, R.id.pass, "abc123");
		click(login, R.id.loginbtn);
		assertTrue(next(login) instanceof MainActivity);
	}

	@Test
	public void phoneIsBoundWithSmsCodeThenUnbound() throws Exception {
		MainActivity main = login();
		click(main, R.id.text3);
		UserPhoneActivity phone = next(main);
		// l1 is the unbound layout with the number field; it shows once the phone status arrives.
		waitFor(() -> shown(phone, R.id.l1));
		clickForToast(phone, R.id.sendbtn, "手机号码不能为空!");
		type(phone, R.id.mp, "12345");
		// An invalid number such as 12345 gets the send-failure toast.
		clickForToast(phone, R.id.sendbtn, "短信验证码发送失败!");
		type(phone, R.id.mp, "13800138000");
		clickForToast(phone, R.id.sendbtn, "短信验证码发送成功!");
		// A successful send reveals the code field and the save button.
		assertTrue(shown(phone, R.id.lay1) && shown(phone, R.id.savebtn));
		type(phone, R.id.rand, "x");
		clickForToast(phone, R.id.savebtn, "短信验证码不正确!");
		// Typing the activity's auth_key value is accepted as the code.
		type(phone, R.id.rand, ReflectionHelpers.getField(phone, "auth_key"));
		clickForToast(phone, R.id.savebtn, "保存成功");

		click(main, R.id.text3);
		UserPhoneActivity bound = next(main);
		// A bound phone switches the screen to l2, which shows the number in s_mp.
		waitFor(() -> shown(bound, R.id.l2));
		assertEquals("13800138000", text(bound, R.id.s_mp));
		click(bound, R.id.cancelbtn);
		// cancelbtn unbinds the phone and closes the screen; reopening it shows l1 again.
		waitFor(bound::isFinishing);
		click(main, R.id.text3);
		UserPhoneActivity unbound = next(main);
		waitFor(() -> shown(unbound, R.id.l1));
	}
}
