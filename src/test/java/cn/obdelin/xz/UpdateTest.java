/*
 * Checks the update offer that LoginActivity makes at start, driven by the apkversion that
 * StubServer reports.
 */
package cn.obdelin.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class UpdateTest extends AppTest {

	@Test
	public void newerVersionDownloadsWithProgressAndRefusesUnsignedApk() throws Exception {
		// 1.1 counts as newer than the installed version, so the offer dialog appears.
		server.apk.put("apkversion", "1.1");
		Robolectric.setupActivity(LoginActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(offer).getTitle());
		assertEquals("修复了一些问题", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != offer);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// The progress text is "下载中...大小:" + downloaded + "/" + total. The assert needs the
		// downloaded part to equal the total, meaning the download completed.
		String[] sizes = ("" + ((TextView) ReflectionHelpers.getField(progress, "mMessageView")).getText()).split("/");
		assertEquals("下载中...大小:" + sizes[1], sizes[0]);
		// The unsigned apk is neither kept as sw.apk nor handed to an installer activity.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "sw.apk").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		Robolectric.setupActivity(LoginActivity.class);
		// settle gives the version check about a second; no dialog means an equal version offers
		// nothing.
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
