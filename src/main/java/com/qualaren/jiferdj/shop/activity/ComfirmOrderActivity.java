/*
 * Shows an order for confirmation and passes it on to Alipay payment. onCreate reads the "from"
 * extra: "fromOrder" fetches an existing order by id through startOrderHttpService, and
 * "fromNormal" creates one from service, price and coupon extras through startHttpService. The
 * reply comes back to update. There it either fills the customer, store and price labels from the
 * returned OrderSs, or closes the screen with result 20 on an "R" or "F" ret, or with 60 when the
 * order has expired. The pay button then hands the stored orderSs to PayDemoActivity, so it relies
 * on update having run first.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.entity.OrderSs;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.base.model.OrderSsModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.alipay.PayDemoActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.service.HttpServer;

public class ComfirmOrderActivity extends BaseActivity {
	ImageView ivBack;

	Button button;
	RadioGroup radioGroup;
	RadioButton alipayRadioButton;

	TextView cusName, cusPhone, storeName, address, price, realPrice, coupPrice;
	Intent intent;

	/**
	 * Set only by update from a successful reply; it stays null until then.
	 */
	OrderSs orderSs;
	String id;

	/**
	 * Extras for the fromNormal path, copied unchanged into OrderSsModel by startHttpService.
	 */
	String clientMobile, clientName, couponPrice, memo, serverId, serverPrice, userCouponId, exchangeId;
	@Override
	public void update(Object arg) {
		Log.v("this", "ComfirmOrderActivity update");
		// Connectivity is checked when the reply arrives; with no network the screen closes
		// whatever arg is.
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			if (arg.getClass() == HttpBean.class) {
				HttpBean httpBean = (HttpBean) arg;
				// A null code is treated as a busy server and closes the screen; a non-null code
				// other than "200" only ends in the closeProgress call at the bottom.
				if (httpBean.getCode() != null) {
					if ("200".equals(httpBean.getCode())) {
						String json = httpBean.getJson();
						Log.v("this", "update json == " + json);
						Resps<OrderSs> resps = Resps.json2Resps(httpBean.getJson(), OrderSs.class);
						// Both "R" and "F" close the screen with result 20 and return early, so
						// each closes the progress indicator itself, because the return skips the
						// final closeProgress.
						if ("R".equals(resps.getHeader().getRet())) {
							jiferHomeApplication.closeProgress();
							Toast.makeText(this, "您选择的产品价格或优惠券已发生变化,是否继续下单?", Toast.LENGTH_LONG).show();
							setResult(20);
							finish();
							return;
						} else if ("F".equals(resps.getHeader().getRet())) {
							jiferHomeApplication.closeProgress();
							Toast.makeText(this, "下单失败", Toast.LENGTH_LONG).show();
							setResult(20);
							finish();
							return;
						}

						// The order is read from the reply's data map under the key "order".
						orderSs = resps.getData().get("order");

						cusName.setText(orderSs.getCustName());
						cusPhone.setText(orderSs.getCustMobile());
						storeName.setText(orderSs.getSnap().getStoreName());
						address.setText(orderSs.getSnap().getStoreAddr());
						// The list price comes from the order's snapshot and the charged price
						// from the order itself; the coupon label is left blank.
						price.setText("￥" + orderSs.getSnap().getServerPrice());
						coupPrice.setText("");
						realPrice.setText("￥" + orderSs.getPrice());

						// var is read as a number once "0" has been excluded: a negative value
						// such as "-5" sends result 60 with the order id and snapshot server type,
						// then closes the screen, while a positive value keeps it open.
						if (!"0".equals(resps.getVar()) && Integer.valueOf(resps.getVar()) <= 0) {
							Intent intent = new Intent();
							intent.putExtra("id", orderSs.getId());
							intent.putExtra("type", orderSs.getSnap().getServerType());
							setResult(60, intent);
							finish();
							Toast.makeText(this, "订单已经超过有效期", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} else {
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			finish();
		}
		// Reached on every path except the "R" and "F" early returns.
		jiferHomeApplication.closeProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comfirmorder);

		ivBack = (ImageView) findViewById(R.id.imageView);
		button = (Button) findViewById(R.id.button);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		alipayRadioButton = (RadioButton) findViewById(R.id.zhifubao);
		cusName = (TextView) findViewById(R.id.cusName);
		cusPhone = (TextView) findViewById(R.id.cusPhone);
		storeName = (TextView) findViewById(R.id.storeName);
		address = (TextView) findViewById(R.id.address);
		price = (TextView) findViewById(R.id.price);
		realPrice = (TextView) findViewById(R.id.realPrice);
		coupPrice = (TextView) findViewById(R.id.coupPrice);

		ivBack.setOnClickListener(onClickListener);
		button.setOnClickListener(onClickListener);

		intent = getIntent();

		// Any other "from" value, or none, sends no request, so the labels stay empty.
		if ("fromOrder".equals(intent.getStringExtra("from"))) {
			id = intent.getStringExtra("id");
			startOrderHttpService();
		} else if ("fromNormal".equals(intent.getStringExtra("from"))) {
			clientMobile = intent.getStringExtra("custMobile");
			clientName = intent.getStringExtra("custName");
			couponPrice = intent.getStringExtra("couponPrice");
			memo = intent.getStringExtra("memo");
			serverId = intent.getStringExtra("serverSsId");
			serverPrice = intent.getStringExtra("price");
			userCouponId = intent.getStringExtra("ucId");
			exchangeId = intent.getStringExtra("exchangeId");
			startHttpService();
		}

	}

	@Override
	public void startHttpService() {
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		// Creates the order at order-ss from the fromNormal extras.
		HttpBean httpBean = new HttpBean("http://mobile.shop.example:9100/order/order-ss", "", header, "id", null);
		OrderSsModel model = new OrderSsModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setCustMobile(clientMobile);
		model.setCustName(clientName);
		model.setCouponPrice(couponPrice);
		model.setMemo(memo);
		model.setServerSsId(serverId);
		model.setPrice(serverPrice);
		model.setUcId(userCouponId);
		// The user id comes from the application singleton, not from the intent.
		model.setUserId(JiferHomeApplication.getInstance().id);
		model.setExchangeId(exchangeId);

		Log.v("this", "phone              >>>>>>>" + clientMobile);
		Log.v("this", "name               >>>>>>>" + clientName);
		Log.v("this", "couponPrice        >>>>>>>" + couponPrice);
		Log.v("this", "message            >>>>>>>" + memo);
		Log.v("this", "serverid           >>>>>>>" + serverId);
		Log.v("this", "price              >>>>>>>" + serverPrice);
		Log.v("this", "userCouponId       >>>>>>>" + userCouponId);
		Log.v("this", "JiferHomeApplication.getInstance().id " + JiferHomeApplication.getInstance().id);
		intent.putExtra("HttpObject", model);
		intent.putExtra("Http_Key", httpBean);
		// Names this class as the request's watcher; the reply is handled in update.
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}

	public void startOrderHttpService() {
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		// Looks up an already placed order by id; update parses this reply the same way as a newly
		// created order.
		HttpBean httpBean = new HttpBean("http://mobile.shop.example:9100/pay/cfm-ss", "", header, "id", null);
		IdModel model = new IdModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setId(id);
		intent.putExtra("HttpObject", model);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ivBack)
				finish();
			else if (v == button) {
				// Only the Alipay radio button leads anywhere; any other choice, or no choice,
				// just shows a toast.
				if (radioGroup.getCheckedRadioButtonId() == alipayRadioButton.getId()) {
					intent = new Intent(ComfirmOrderActivity.this, PayDemoActivity.class);
					// serverType is fixed to "1" here, and the order is passed as a Serializable
					// under the key "order".
					intent.putExtra("serverType", "1");
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", orderSs);
					intent.putExtras(bundle);
					startActivity(intent);
				} else
					Toast.makeText(ComfirmOrderActivity.this, "目前只支持支付宝支付", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
