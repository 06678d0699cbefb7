/*
 * Shows one order passed in under the "order" extra. The order's type, "0" or "1", picks both the
 * detail and cancel endpoints and the response class (`OrderRs` or `OrderSs`) used to fill the
 * views. `onCreate` stores the order and its type, hides the cancel and pay buttons unless the
 * status is "20", then requests the detail right away. `update()` parses the reply using the
 * stored type. Cancelling asks for confirmation, fires the cancel request, sets result 70 and
 * closes. Paying opens a confirm screen, and a result of 60 from it closes this screen as well.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.entity.Order;
import com.qualaren.jiferdj.base.entity.OrderRs;
import com.qualaren.jiferdj.base.entity.OrderSs;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.custormview.CancelOrderDialog;
import com.qualaren.jiferdj.shop.service.HttpServer;

public class OrderDetailInfoActivity extends BaseActivity {
	
	ImageButton back;
	TextView custName;
	TextView custPhone;
	TextView serverName;
	TextView serverNum;
	ImageView serverStatuImage;
	TextView serverStatuWord;
	TextView serverTime;
	TextView price;
	TextView coupPrice;
	TextView realPrice;
	TextView captcha;
	Button cancel;
	Button submit;
	/**
	 * Ret value of the last detail response. Both parse branches set it, and the failure check
	 * after them reads it.
	 */
	String ret;
	/**
	 * Order from the intent. Its type and id drive every request this screen sends.
	 */
	Order order;
	/**
	 * Copied from the order in `onCreate`; `update()` uses it to choose the response class.
	 */
	String type;
	
	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			if(v == back){
				finish();
			} else if(v == cancel){
				CancelOrderDialog deleteOrderDialog = new CancelOrderDialog(OrderDetailInfoActivity.this , new CancelOrderDialog.OnOrderDeleteDialog() {

					@Override
					public void back(String string) {
						// Only the "delete" answer acts. The screen sets result 70 and finishes
						// right after starting the cancel request, without waiting for its
						// response.
						if(string.equals("delete")){
							startCancelOrderHttpService();
							setResult(70);
							finish();
						}
					}
				});
				deleteOrderDialog.show();
			} else if(v == submit){
				Intent intent = null;
				// Type "0" opens `HomeServiceComfirmOrder` and type "1" opens
				// `ComfirmOrderActivity`. Each gets `from`="fromOrder" and the order id, and is
				// started with request code 60.
				if(order.getType().equals("0")){
					intent = new Intent(OrderDetailInfoActivity.this, HomeServiceComfirmOrder.class);
				} else if(order.getType().equals("1")){
					intent = new Intent(OrderDetailInfoActivity.this,ComfirmOrderActivity.class);
				}
				intent.putExtra("from", "fromOrder");
			 	intent.putExtra("id", order.getId());
				startActivityForResult(intent, 60);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adctivity_order_detail_info);
		
		custName = (TextView) findViewById(R.id.custName);
		custPhone = (TextView) findViewById(R.id.custPhone);
		serverName = (TextView) findViewById(R.id.serverName);
		serverNum = (TextView) findViewById(R.id.serverNum);
		serverStatuImage = (ImageView) findViewById(R.id.serverStatuImage);
		serverStatuWord = (TextView) findViewById(R.id.serverStatuWord);
		serverTime = (TextView) findViewById(R.id.serverTime);
		price = (TextView) findViewById(R.id.price);
		coupPrice = (TextView) findViewById(R.id.coupPrice);
		realPrice = (TextView) findViewById(R.id.realPrice);
		captcha = (TextView) findViewById(R.id.captcha);
		cancel = (Button) findViewById(R.id.btCancel);
		submit = (Button) findViewById(R.id.btSubmit);
		
		
		Intent intent = getIntent();
		 // The "order" extra is required; its type and status are read immediately.
		 order = (Order) intent.getExtras().get("order");
		type = order.getType();
		// only unpaid orders can be cancelled or paid
		if(!"20".equals(order.getStat())){
			cancel.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
		}
		back = (ImageButton) findViewById(R.id.login_return);
		back.setOnClickListener(ocl);
		cancel.setOnClickListener(ocl);
		submit.setOnClickListener(ocl);
		// Starts the detail request as soon as the views are wired, so `type` and `order` must
		// already be set.
		startHttpService();
		
	}

	@Override
	public void update(Object object) {

		Log.v("this", "OrderDetailInfoActivity update");
		// Without a network connection it shows a toast instead of parsing. The progress dialog is
		// closed at the end on every path.
		if(JiferHomeApplication.isNetworkAvailable(OrderDetailInfoActivity.this)){
			if(object.getClass() == HttpBean.class){
				HttpBean bean = (HttpBean) object;
				if( "200".equals(bean.getCode())){
					String json = bean.getJson();
					Log.v("this", "update json == " + json);
					
					// Both branches fill the same views through the same getters; they differ only
					// in the response class.
					if(type.equals("0")){
						Resps<OrderRs> resps = Resps.json2Resps(json, OrderRs.class);
						ret = resps.getHeader().getRet();
						// Any ret other than "F", including null, fills the views.
						if(!"F".equals(ret)){
						OrderRs order = (OrderRs) resps.getData().get("order");
						custName.setText(order.getCustName());
						custPhone.setText(order.getCustMobile());
						serverName.setText(order.getSnap().getServerName());
						serverNum.setText(" x" + order.getQuantity() + " ");
						// Statuses 20, 50 and 52 use the in-progress image; 55 and 58 use the
						// finished image; 80 uses the cancelled image. Any other code leaves the
						// image and text unchanged.
						if(order.getStat().equals("20")){
							serverStatuImage.setImageResource(R.drawable.order_image_going);
							serverStatuWord.setText("未支付");
						}else if(order.getStat().equals("50")){
							serverStatuImage.setImageResource(R.drawable.order_image_going);
							serverStatuWord.setText("已付款");
						} else if(order.getStat().equals("52")){
							serverStatuImage.setImageResource(R.drawable.order_image_going);
							serverStatuWord.setText("服务开始");
						} else if(order.getStat().equals("55")){
							serverStatuImage.setImageResource(R.drawable.order_image_finish);
							serverStatuWord.setText("服务完成");
						} else if(order.getStat().equals("58")){
							serverStatuImage.setImageResource(R.drawable.order_image_finish);
							serverStatuWord.setText("订单完成");
						} else if(order.getStat().equals("80")){
							serverStatuImage.setImageResource(R.drawable.order_image_cancel);
							serverStatuWord.setText("已取消");
						}
						serverTime.setText(order.getSnap().getServerTime());
						price.setText("￥" + order.getSnap().getServerPrice());
						captcha.setText(order.getCaptcha());
						// The coupon cell shows `getUcId()` with a ￥ prefix, and is blank when
						// that value is null.
						if(order.getUcId() == null){
							coupPrice.setText("");
						}else{
							coupPrice.setText("￥" + order.getUcId());
						}
						realPrice.setText("￥" + order.getPrice());
						}
					} else if(type.equals("1")){
						Resps<OrderSs> resps = Resps.json2Resps(json, OrderSs.class);
						ret = resps.getHeader().getRet();
						if(!"F".equals(ret)){
						OrderSs order = (OrderSs) resps.getData().get("order");
						custName.setText(order.getCustName());
						custPhone.setText(order.getCustMobile());
						serverName.setText(order.getSnap().getServerName());
						serverNum.setText(" x" + order.getQuantity() + " ");
						if(order.getStat().equals("20")){
							serverStatuImage.setImageResource(R.drawable.order_image_going);
							serverStatuWord.setText("未支付");
						}else if(order.getStat().equals("50")){
							serverStatuImage.setImageResource(R.drawable.order_image_going);
							serverStatuWord.setText("已付款");
						} else if(order.getStat().equals("52")){
							serverStatuImage.setImageResource(R.drawable.order_image_going);
							serverStatuWord.setText("服务开始");
						} else if(order.getStat().equals("55")){
							serverStatuImage.setImageResource(R.drawable.order_image_finish);
							serverStatuWord.setText("服务完成");
						} else if(order.getStat().equals("58")){
							serverStatuImage.setImageResource(R.drawable.order_image_finish);
							serverStatuWord.setText("订单完成");
						} else if(order.getStat().equals("80")){
							serverStatuImage.setImageResource(R.drawable.order_image_cancel);
							serverStatuWord.setText("已取消");
						}
						serverTime.setText(order.getSnap().getServerTime());
						price.setText("￥" + order.getSnap().getServerPrice());
						captcha.setText(order.getCaptcha());
						if(order.getUcId() == null){
							coupPrice.setText("");
						}else{
							coupPrice.setText("￥" + order.getUcId());
						}
						realPrice.setText("￥" + order.getPrice());
						}
					}
					
					// Checked after either branch. A failed reply shows a toast and closes the
					// screen.
					if(ret.equals("F")){
						Toast.makeText(OrderDetailInfoActivity.this, "请求数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
						finish();
					}
					
				} else if(bean.getCode() == null){
					Toast.makeText(OrderDetailInfoActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(OrderDetailInfoActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		
		jiferHomeApplication.closeProgress();
	}

	@Override
	public void startHttpService() {
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		
		 HttpBean bean = null ;
		 // The detail endpoint is chosen by the order type, matching the parse choice in
		 // `update()`.
		 if(order.getType().equals("0")){
			 bean = new HttpBean("http://mobile.homeshop.example:9100/order/detail-rs", "", header, "user",
					 null);
		 } else if(order.getType().equals("1")){
			 bean = new HttpBean("http://mobile.homeshop.example:9100/order/detail-ss", "", header, "user",
					 null);
		 }
		 intent.putExtra("Http_Key", bean);
		 
		 IdModel model = new IdModel();
		 model.setHeader(JsonUtil.toJson(header));
		 model.setId(order.getId());
		 intent.putExtra("HttpObject", model);
		 
		 bean.addWatcher(this.getClass().getName());
		 startService(intent);
		
	}
	
	public void startCancelOrderHttpService(){
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		
		 HttpBean bean = null ;
		 String orderType = order.getType();
		 if(orderType.equals("0")){
			 bean = new HttpBean("http://mobile.homeshop.example:9100/order/cancel-rs", "", header, "user",
					 null);
		 } else if(orderType.equals("1")){
			 bean = new HttpBean("http://mobile.homeshop.example:9100/order/cancel-ss", "", header, "user",
					 null);
		 }
		 // The cancel bean gets kind 1; the detail bean leaves kind unset.
		 bean.setKind(1);
		 intent.putExtra("Http_Key", bean);
		 
		 IdModel model = new IdModel();
		 model.setHeader(JsonUtil.toJson(header));
		 model.setId(order.getId());
		 intent.putExtra("HttpObject", model);
		 
		 bean.addWatcher(this.getClass().getName());
		 startService(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 60 from the confirm screen started by the pay button closes this screen too.
		if(resultCode == 60){
			finish();
		}
	}
}
