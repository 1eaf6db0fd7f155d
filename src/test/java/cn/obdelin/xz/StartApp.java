/*
 * Launches the manifest's launcher activity against StubServer and prints what the screen shows.
 * print walks the window's view tree depth-first, one line per visible text view.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obdelin.xz.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * Starts the app as the system would (mvn -q test -Dtest=StartApp): the server stand-in on
 * 127.0.0.1, the constants pointed at it, the manifest's launcher activity under Robolectric;
 * then prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(0);
		Constant.SERVERURL = Constant.UPDATEURL = "http://127.0.0.1:" + server.port();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher is found through the package manager rather than by a named class, so the
		// run follows whatever the manifest declares.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + launcher.getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	static void print(View view) {
		// An invisible view hides its whole subtree, so none of its children are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too. An empty one prints its hint in brackets, as in
		// "EditText: [hint]".
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
