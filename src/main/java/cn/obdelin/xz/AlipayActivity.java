/*
 * Shows an order's subject, body and amount from intent extras and pays for it with the Alipay
 * SDK. Clicking pay builds the order string from those extras and runs PayTask.pay on a new
 * thread. The returned text is posted to handler, which reads its resultStatus and shows a toast;
 * the activity finishes only on 9000.
 */
package cn.obdelin.xz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class AlipayActivity extends Activity implements View.OnClickListener {
	//商户PID和收款帐号
	public static final String PARTNER = "YOUR_PARTNER_ID";
	public static final String SELLER = "YOUR_SELLER_ID";
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Order number, subject, body and amount. All are read from intent extras in onCreate and used
	 * unchanged in the order string.
	 */
	private String ddno, title, note, je;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay);
		ddno = getIntent().getStringExtra("ddno");
		title = getIntent().getStringExtra("title");
		note = getIntent().getStringExtra("note");
		je = getIntent().getStringExtra("je");
		((TextView) findViewById(R.id.product_subject)).setText(title);
		((TextView) findViewById(R.id.product_body)).setText(note);
		((TextView) findViewById(R.id.product_price)).setText(je + "元");
		findViewById(R.id.pay).setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String result = (String) msg.obj;
				// The status is the text between "resultStatus={" (14 characters, hence the +14)
				// and "};memo". For "resultStatus={9000};memo={}" this yields "9000".
				String status = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("};memo"));
				// 9000 toasts 支付成功 and finishes. 8000 toasts 支付结果确认中 and stays open. Any other
				// status toasts 支付失败 and stays, so pay can be tapped again.
				if (status.equals("9000")) {
					Toast.makeText(AlipayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (status.equals("8000")) {
					Toast.makeText(AlipayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AlipayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each value is quoted and the pairs are joined with &. For example, ddno "D1" and je "20"
		// give ...&out_trade_no="D1"&...&total_fee="20".
		final String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + ddno
				+ "\"&subject=\"" + title + "\"&body=\"" + note + "\"&total_fee=\"" + je + "\"";
		// pay hands its result back as a return value, so it is called on a new thread. The result
		// reaches the main thread as an SDK_PAY_FLAG message to handler.
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(AlipayActivity.this).pay(orderInfo);
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}.start();
	}
}
