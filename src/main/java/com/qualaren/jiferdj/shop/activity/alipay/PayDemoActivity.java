/*
 * Shows an order's name and price and pays it through the Alipay SDK's PayTask. onCreate fills
 * orderNum, projectName and projectPrice from one of three extra layouts, chosen by serverType,
 * and the pay button builds an order string from them. PayTask.pay blocks, so it runs on a new
 * thread. The result goes to mHandler on the main thread, which shows a toast and finishes.
 */
package com.qualaren.jiferdj.shop.activity.alipay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.qualaren.jiferdj.base.entity.Order;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.base.BaseActivity;

import java.util.Map;

/**
 * 支付宝支付：由订单生成支付信息，交给支付宝的 PayTask，返回时以结果码 4 让支付页重新查询订单
 */
public class PayDemoActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;
	TextView tvProjectName, tvPrice;
	Button pay;
	String orderNum, projectName, projectPrice;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String result = (String) msg.obj;
				// Takes the text between "resultStatus={" (14 characters, hence +14) and "};memo";
				// e.g. "resultStatus={9000};memo={}" gives "9000".
				String status = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("};memo"));
				if ("9000".equals(status)) {
					Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if ("6001".equals(status)) {
					Toast.makeText(PayDemoActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				// Result code 4 is set whatever the outcome, cancel included.
				setResult(4);
				finish();
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		// In this case the three fields arrive directly as string extras.
		if ("4".equals(getIntent().getStringExtra("serverType"))) {
			orderNum = getIntent().getStringExtra("orderNum");
			projectName = getIntent().getStringExtra("projectName");
			projectPrice = getIntent().getStringExtra("projectPrice");
		} else if ("3".equals(getIntent().getStringExtra("serverType"))) {
			// a set meal's Order entity (ActivitySetmealComfirm); it carries no price, so the
			// price comes as its own extra
			Order order = (Order) getIntent().getSerializableExtra("order");
			orderNum = order.getId();
			projectName = "订单" + order.getSn();
			projectPrice = getIntent().getStringExtra("projectPrice");
		} else {
			// Otherwise the order extra is a Map. String.valueOf turns a missing id or price into
			// the text "null" instead of throwing.
			Map<String, Object> order = (Map<String, Object>) getIntent().getSerializableExtra("order");
			orderNum = String.valueOf(order.get("id"));
			projectName = "订单" + order.get("sn");
			projectPrice = String.valueOf(order.get("price"));
		}
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		pay = (Button) findViewById(R.id.pay);
		tvProjectName.setText(projectName);
		tvPrice.setText(projectPrice);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each value is wrapped in double quotes, e.g.
				// out_trade_no="A1"&subject="订单7"&total_fee="9.90".
				final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + projectName
						+ "\"&total_fee=\"" + projectPrice + "\"";
				new Thread() {
					@Override
					public void run() {
						String result = new PayTask(PayDemoActivity.this).pay(orderInfo, true);
						mHandler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
					}
				}.start();
			}
		});
	}

	@Override
	public void startHttpService() {
	}

	@Override
	public void update(Object observable) {
	}
}
