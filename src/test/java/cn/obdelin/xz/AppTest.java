/*
 * Base class for the app's Robolectric tests. HttpService answers arrive as main-looper messages
 * sent from background threads. The helpers therefore sleep and idle the looper in short steps
 * until a condition holds. next and returnTo act as the system does when an activity is started or
 * hands a result back.
 */
package cn.obdelin.xz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.obdelin.xz.util.Constant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Runs the app under Robolectric against the server stand-in on 127.0.0.1, fresh from its seed each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one server serves every test class in the run.
	 */
	static StubServer server;

	@Before
	public void startServer() throws Exception {
		// Only the first test creates the server and points Constant.SERVERURL and UPDATEURL at
		// its port. Later tests reuse it, so the address stays the same for the whole run.
		if (server == null) {
			server = new StubServer(0);
			Constant.SERVERURL = Constant.UPDATEURL = "http://127.0.0.1:" + server.port();
		}
		server.load();
	}

	/** Lets the main looper run the server's answers until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 300 rounds of 10 ms, about 3 s. The final assert fails the test if the condition
		// still does not hold, instead of letting it hang.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(10);
			// Idling runs the queued Handler messages, which is how HttpService answers reach the
			// activities.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/** Lets the main looper run for a second, for answers that must not come. */
	static void settle() throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void clickForToast(Activity a, int id, String toast) throws Exception {
		click(a, id);
		waitForToast(toast);
	}

	/** Opens the activity that the given one started, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// The started intent is popped, so each call consumes one start. A second next on the same
		// activity waits for a new start.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume, so requests made in onResume, such as
		// MainActivity's tier fetch, begin here.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the result of a finished child activity back to the one that started it. */
	static void returnTo(Activity parent, Activity child) throws Exception {
		waitFor(child::isFinishing);
		// receiveResult delivers the child's result code and intent to the parent's
		// onActivityResult, as the system would after finish.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return "" + ((TextView) a.findViewById(id)).getText();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Logs the seeded account in from the launcher activity and opens the main screen. */
	static MainActivity login() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// The seeded account. Tests that change its password log in by hand instead of using this
		// helper.
		type(login, R.id.name, "zhangsan");
		type(login, R.id.pass, "123456");
		click(login, R.id.loginbtn);
		return next(login);
	}

	/** Signs in with QQ from the launcher activity and makes a new account for that QQ. */
	static MainActivity qqNewAccount() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// The seeded server knows no account for this QQ, so it answers with this toast and
		// BindQQActivity opens.
		clickForToast(login, R.id.qqloginbtn, "该QQ尚未绑定帐号");
		BindQQActivity bind = next(login);
		// qqadd1 creates an account for the openid. Passing its result code 1 back makes the login
		// screen start MainActivity.
		click(bind, R.id.qqadd1);
		returnTo(login, bind);
		return next(login);
	}
}
