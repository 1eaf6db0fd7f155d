/*
 * Walks an order from a reward tier through payment, plus the address screens used along the way.
 * The helpers log in and open the first tier. They add addresses through AddrActivity and pass its
 * result back, so SubscribeActivity shows the new address.
 */
package cn.obdelin.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SubscribeTest extends AppTest {

	static SubscribeActivity openFirstTier() throws Exception {
		MainActivity main = login();
		ListView tiers = (ListView) main.findViewById(R.id.lay1list);
		// The seed has two tiers; waiting for both ensures the click lands on a loaded row.
		waitFor(() -> tiers.getAdapter() != null && tiers.getAdapter().getCount() == 2);
		shadowOf(tiers).performItemClick(0);
		return next(main);
	}

	static void addAddress(SubscribeActivity sub, String shname, boolean ischk) throws Exception {
		click(sub, R.id.addaddr);
		AddrActivity addr = next(sub);
		type(addr, R.id.shname, shname);
		type(addr, R.id.shtel, "13800138000");
		type(addr, R.id.shaddr, "北京市朝阳区1号");
		if (ischk) {
			click(addr, R.id.ischk);
		}
		click(addr, R.id.savebtn);
		returnTo(sub, addr);
		// The name appearing in shinfo shows that the returned addrid was applied on the order
		// screen.
		waitFor(() -> text(sub, R.id.shinfo).contains(shname));
	}

	@Test
	public void subscribeWithChosenAddressMakesUnpaidOrderAndPays() throws Exception {
		SubscribeActivity sub = openFirstTier();
		assertEquals("¥20", text(sub, R.id.je));
		assertEquals("已有 12 位支持者", text(sub, R.id.ddcnt));
		// Subscribing with no address chosen is refused before any order is made.
		clickForToast(sub, R.id.subscribebtn, "请选择收货信息");
		addAddress(sub, "李四", true);
		addAddress(sub, "王五", false);
		click(sub, R.id.selectaddr);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Both added addresses appear in the choice dialog, and item 0 is 李四.
		assertEquals(2, choice.getListView().getCount());
		shadowOf(choice).clickOnItem(0);
		assertTrue(text(sub, R.id.shinfo).contains("李四"));
		click(sub, R.id.subscribebtn);

		FkActivity fk = next(sub);
		waitFor(() -> shown(fk, R.id.zfbbtn));
		assertEquals("未支付", text(fk, R.id.status));
		assertEquals("回报内容:明信片一套(8张)", text(fk, R.id.note));
		assertEquals("订购金额:￥20", text(fk, R.id.je));
		assertEquals("收货人:李四", text(fk, R.id.shname));
		click(fk, R.id.zfbbtn);

		AlipayActivity pay = next(fk);
		assertEquals("原创手绘明信片众筹", text(pay, R.id.product_subject));
		// PayTask answers unpaid by default, so the first attempt fails and a reopened FkActivity
		// still shows 未支付.
		clickForToast(pay, R.id.pay, "支付失败");
		FkActivity again = Robolectric.buildActivity(FkActivity.class, fk.getIntent()).setup().get();
		waitFor(() -> "未支付".equals(text(again, R.id.status)));
		try {
			// answerPaidForTest is static, so the finally block restores the unpaid answer for
			// later tests even if an assert fails.
			PayTask.answerPaidForTest(true);
			click(pay, R.id.pay);
			waitForToast("支付成功");
			assertTrue(pay.isFinishing());
		} finally {
			PayTask.answerPaidForTest(false);
		}
		ListView tiers = (ListView) login().findViewById(R.id.lay1list);
		// After a new login the tier shows 13 supporters where it showed 12, so the paid order is
		// counted.
		waitFor(() -> tiers.getAdapter() != null && ("" + tiers.getAdapter().getItem(0)).contains("已有 13 位"));
	}

	@Test
	public void addressIsAddedThenEditedInPlace() throws Exception {
		SubscribeActivity sub = openFirstTier();
		click(sub, R.id.addaddr);
		AddrActivity empty = next(sub);
		// An empty form is refused at its first field, the receiver name.
		clickForToast(empty, R.id.savebtn, "请输入收货人");
		addAddress(sub, "李四", true);
		click(sub, R.id.editaddr);
		AddrActivity edit = next(sub);
		assertEquals("李四", text(edit, R.id.shname));
		assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.ischk)).isChecked());
		type(edit, R.id.shaddr, "上海市徐汇区2号");
		click(edit, R.id.savebtn);
		returnTo(sub, edit);
		waitFor(() -> text(sub, R.id.shinfo).contains("上海市徐汇区2号"));
		click(sub, R.id.selectaddr);
		// Editing changed the same address rather than adding another, so the dialog still lists
		// only one.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}
}
