/*
 * Confirms a home-service order and hands it to payment. onCreate picks a request by the "from"
 * extra. "fromOrder" fetches an existing order by id, and "fromNormal" submits the customer,
 * service, coupon and exchange fields read from the Intent. Any other value sends nothing. Both
 * replies arrive in update, which either finishes with a result code for the caller or fills the
 * summary views. It also stores orderRs, which the pay button later hands to PayDemoActivity.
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
import com.qualaren.jiferdj.base.entity.OrderRs;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.base.model.OrderRsModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.alipay.PayDemoActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.service.HttpServer;

public class HomeServiceComfirmOrder extends BaseActivity {

	ImageView ivBack;
	Button button;
	RadioButton alipayRadioButton;
	RadioGroup radioGroup;
	Intent intent;
	/**
	 * Copied from the launching Intent only in the "fromNormal" branch, then sent unchanged by
	 * startHttpService.
	 */
	String clientName,clientMobile,address,serverId,serverPrice,memo,userCouponId,couponPrice,storeId;
	/**
	 * Null until a reply has been parsed in update; the pay button serializes whatever it holds at
	 * click time.
	 */
	OrderRs orderRs;
	/**
	 * Order id from the "fromOrder" branch, used only by startOrderHttpService.
	 */
	String id;
	String exchangeId;
	
	TextView cusName,cusPhone,storeName,cusAddress,price,realPrice,coupPrice;
	
	@Override
	public void update(Object o) {
		Log.v("this", "ComfirmOrderActivity update");
		if(JiferHomeApplication.isNetworkAvailable(this)) {
			// A non-HttpBean object skips straight to closing the progress dialog.
			if(o.getClass() == HttpBean.class) {
				HttpBean bean = (HttpBean)o;
				if("200".equals(bean.getCode())) {
					String json = bean.getJson();
					Log.v("this", "update json == " + json);
					Resps<OrderRs> orderRsResps = Resps.json2Resps(bean.getJson(), OrderRs.class);
					orderRs = orderRsResps.getData().get("order");
					
					// The early returns skip the closeProgress call at the end, so each of these
					// branches closes the dialog itself. "R" (price or coupon changed) returns
					// code 28 to the caller; "F" (bad order data) returns 20.
					if("R".equals(orderRsResps.getHeader().getRet())) {
						jiferHomeApplication.closeProgress();
						Toast.makeText(this, "您选择的产品价格或优惠券已发生变化,是否继续下单?", Toast.LENGTH_LONG).show();
						setResult(28);
						finish();
						return;
					} else if("F".equals(orderRsResps.getHeader().getRet())) {
						Toast.makeText(this, "订单数据异常", Toast.LENGTH_SHORT).show();
						setResult(20);
						finish();
						jiferHomeApplication.closeProgress();
						return;
					}
					
					orderRs = orderRsResps.getData().get("order");
					
					/* 用户名 */
					cusName.setText(orderRs.getCustName());
					/* 电话 */
					cusPhone.setText(orderRs.getCustMobile());
					/* 门店名称 */
					storeName.setText(orderRs.getSnap().getStoreName());
					/* 地址 */
					cusAddress.setText(orderRs.getCustAddr());
					/* 服务价格 */
					price.setText("￥"+orderRs.getSnap().getServerPrice());
					/* 优惠金额 */
					coupPrice.setText("");
					/* 实际价格 */
					realPrice.setText("￥"+orderRs.getPrice());

					/* 订单是否有效 */
					String var = orderRsResps.getVar();
					// Any var other than "0" is parsed as an integer. For example, "-2" or
					// "0"-less values at or below zero mark the order as expired: the caller gets
					// result 60 with the order id and server type. "5" and "0" both leave the
					// screen open.
					if(!"0".equals(var)) {
						if(Integer.valueOf(var) <= 0) {
							Intent data = new Intent();
							data.putExtra("id", orderRs.getId());
							data.putExtra("type", orderRs.getSnap().getServerType());
							setResult(60, data);
							finish();
							Toast.makeText(HomeServiceComfirmOrder.this, "订单已经超过有效期", Toast.LENGTH_SHORT).show();
						}
					}
				} else if(bean.getCode() == null) {
					Toast.makeText(HomeServiceComfirmOrder.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT)
						.show();
					finish();
				}
			}
		} else { 
			Toast.makeText(HomeServiceComfirmOrder.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			finish();
		}
		// Covers every path that did not return early above.
		jiferHomeApplication.closeProgress();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeservice_comfirmorder);
		
		ivBack = (ImageView)findViewById(R.id.imageView);
		button = (Button)findViewById(R.id.button);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		alipayRadioButton = (RadioButton)findViewById(R.id.zhifubao);
		
		/* 订单详情,订单确认 */
		cusName = (TextView)findViewById(R.id.cusName);
		cusPhone = (TextView)findViewById(R.id.cusPhone);
		storeName = (TextView)findViewById(R.id.storeName);
		cusAddress = (TextView)findViewById(R.id.address);
		price = (TextView)findViewById(R.id.price);
		realPrice = (TextView)findViewById(R.id.realPrice);
		coupPrice = (TextView)findViewById(R.id.coupPrice);

		ivBack.setOnClickListener(onClickListener);
		button.setOnClickListener(onClickListener);
		
		intent = getIntent();
		
		/* 从已有订单进入,确认该订单 */
		if("fromOrder".equals(intent.getStringExtra("from"))) {
			id = intent.getStringExtra("id");
			startOrderHttpService();
		} else if("fromNormal".equals(intent.getStringExtra("from"))) {
			/* 正常下单 */
			clientName = intent.getStringExtra("custName");
			clientMobile = intent.getStringExtra("custMobile");
			address = intent.getStringExtra("custAddress");
			serverId = intent.getStringExtra("serverSsId");
			serverPrice = intent.getStringExtra("price");
			memo = intent.getStringExtra("memo");
			userCouponId = intent.getStringExtra("ucId");
			couponPrice = intent.getStringExtra("couponPrice");
			exchangeId = intent.getStringExtra("exchangeId");
			startHttpService();
		}

	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == ivBack) {
				finish();
			} else if(v == button) {
				// Payment proceeds only when the Alipay radio button is checked; any other choice
				// only shows a toast.
				if(radioGroup.getCheckedRadioButtonId() == alipayRadioButton.getId())  {
					intent = new Intent(HomeServiceComfirmOrder.this, PayDemoActivity.class);
					// The payment screen receives serverType "0" and the whole order as a
					// Serializable bundle extra.
					intent.putExtra("serverType", "0");
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", orderRs);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(HomeServiceComfirmOrder.this, "目前只支持支付宝支付", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	public void startHttpService() {
		Intent intent = new Intent(this, HttpServer.class);

		/* 请求头信息 */
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());  // OS
		String baseUrl = "http://mobile.shop.example:9100/order/order-rs";
		// Same request shape as startOrderHttpService; only the URL and the model differ.
		HttpBean bean = new HttpBean(baseUrl, "", header, "id", null);
		OrderRsModel model = new OrderRsModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setCustName(clientName);
		model.setCustMobile(clientMobile);
		model.setCustAddr(address);
		model.setServerRsId(serverId);
		model.setPrice(serverPrice);
		model.setMemo(memo);
		model.setUcId(userCouponId);
		model.setCouponPrice(couponPrice);
		// The user id comes from the application object, not from the launching Intent.
		model.setUserId(JiferHomeApplication.getInstance().id);
		model.setExchangeId(exchangeId);
		Log.v("this", "phone" + clientMobile);
		Log.v("this", "name" + clientName);
		Log.v("this", "address" + address);
		Log.v("this", "couponPrice" + couponPrice);
		Log.v("this", "message" + memo);
		Log.v("this", "serverid" + serverId);
		Log.v("this", "price" + serverPrice);
		Log.v("this", "storeid" + storeId);
		Log.v("this", "userCouponId" + userCouponId);
		
		intent.putExtra("HttpObject", model);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(this.getClass().getName());
		startService(intent);
	}
	
	/**
	 * Re-requests an existing order for confirmation. It sends only the header and id, and the
	 * reply goes through the same update handling as a new order.
	 */
	public void startOrderHttpService() {
		Intent intent = new Intent(this, HttpServer.class);
		
		/* 请求头信息 */
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());  // OS
		String baseUrl = "http://mobile.shop.example:9100/pay/cfm-rs";
		HttpBean bean = new HttpBean(baseUrl, "", header, "id", null);
		IdModel model = new IdModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setId(id);
		
		intent.putExtra("HttpObject", model);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(this.getClass().getName());
		startService(intent);
	}
}
