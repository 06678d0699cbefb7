/*
 * Shows the current user's orders in three tabs (running, finished, cancelled), loading them
 * through the HttpServer service and taking each reply in update. startHttpService sends the list
 * request. update parses the reply into orderList, and sendOrderList sorts it by status into the
 * three tab lists, copying the running ones into list, which backs the adapter. The tab listener
 * swaps what list holds. The row buttons open a payment screen or send a cancel request, whose
 * reply update marks by kind 1 and answers with a reload. Broadcasts and results from child
 * screens also trigger reloads.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.entity.Order;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.custormview.CancelOrderDialog;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
	LinearLayout ll1;
	LinearLayout ll2;
	LinearLayout ll3;
	ImageView iv1;
	ImageView iv2;
	ImageView iv3;
	ListView listView;
	/**
	 * orderList holds the orders from the latest reply, the next three lists hold them split by
	 * status, and list holds a copy of whichever tab is shown.
	 */
	List<Order> orderList = new ArrayList<Order>();
	List<Order> listrunning = new ArrayList<Order>();
	List<Order> listfinish = new ArrayList<Order>();
	List<Order> listcancel = new ArrayList<Order>();
	ImageButton back;
	
	/**
	 * getView uses these as scratch slots while inflating a row; each row keeps its own views in a
	 * Handler, so these only point at the last inflated row.
	 */
	TextView serverName;// 服务名字
	Button serverNum;// 数目
	ImageView serverStatuImage;// 服务的状态图标
	TextView serverStatuWord;// 状态文字
	ImageView serverIcon;// 服务的图标
	TextView serverTime;// 服务时间
	TextView serverRelPrice;// 实际收集最终价格
	TextView serverDate;
	Button btSubmit;
	Button btCancel;
	
	
	
	 @Override
	public void update(Object arg1) {
		Log.v("this", "OrderFragment update");
		
		if(JiferHomeApplication.isNetworkAvailable(this)){
			// Arguments that are not an HttpBean get no handling beyond the final
			// notifyDataSetChanged.
			if(arg1.getClass()!=null&&arg1.getClass()==HttpBean.class){
				HttpBean http = (HttpBean)arg1;
				if("200".equals(http.getCode())){
					// A ret of "S" means success and "F" failure; any other value leaves the lists
					// untouched.
					Resps<Order[]> result =  Resps.json2Resps(http.getJson(), Order[].class);
					String ret = result.getHeader().getRet();
					if(http.getKind()==1){
						if(ret.equals("S")){
							// startHttpService sends a fresh list request after this, and that
							// request's reply fills the tabs again; any orders in this cancel
							// reply are sorted in at once.
							listrunning.clear();
							listfinish.clear();
							listcancel.clear();
							orderList.clear();
							Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
							startHttpService();
							Order[] order = (Order[]) result.getData().get("orders");
							// the cancel reply may hold no orders; the reload above brings the list
							for (int i = 0; order != null && i < order.length; i++) {
								orderList.add(order[i]);
							}
							sendOrderList();
						}else if(ret.equals("F")){
							Toast.makeText(this, "取消订单失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(ret.equals("S")){
							listrunning.clear();
							listfinish.clear();
							listcancel.clear();
							orderList.clear();
							// list is cleared too, because sendOrderList appends to it and would
							// otherwise show the running orders twice.
							list.clear();
							Order[] order = (Order[]) result.getData().get("orders");
							// This branch expects the reply's data to hold an "orders" array.
							for (int i = 0; i < order.length; i++) {
								orderList.add(order[i]);
							}
							sendOrderList();
						}else if(ret.equals("F")){
							// On failure a progress spinner is shown and then closed from a
							// background thread after 1000 ms; the list contents stay as they are.
							jiferHomeApplication.openProgress(this, "加载中...");
							Thread thread = new Thread() {
								public void run() {
									try {
										sleep(1000);
										jiferHomeApplication.closeProgress() ;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
							
						}
							
					}
					
				}else if(http.getCode()==null){
					Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();;
				}
			}

		}else{
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();;
		}
		
		// This runs on every path, so the list view redraws from list even when no data changed.
		adapter.notifyDataSetChanged();
	}
	
	 /**
	  * Tab clicks and sendOrderList replace what list holds, and every row position used by the
	  * adapter and the buttons indexes into it.
	  */
	 List<Order> list=new ArrayList<Order>();
	 MyBaseAdapter<Order> adapter=new MyBaseAdapter<Order>(list){
		// A view holder kept as the row view's tag, so a recycled row skips the findViewById
		// calls.
		class Handler{
			public TextView serverName;// 服务名字
			public Button serverNum;// 数目
			public ImageView serverStatuImage;// 服务的状态图标
			public TextView serverStatuWord;// 状态文字
			public ImageView serverIcon;// 服务的图标
			public TextView serverTime;// 服务时间
			public TextView serverRelPrice;// 实际收集最终价格
			
			public Button submit;// 支付
			public Button cancel;// 取消
			
		}
		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			Handler handler;
			Order bean = OrderListActivity.this.list.get(i);
			if(view==null){
				view = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.adapter_order_list, null);
				serverName = (TextView) view.findViewById(R.id.serverName);// 服务名字
				serverNum = (Button) view.findViewById(R.id.serverNum);// 数目
				serverStatuImage = (ImageView) view.findViewById(R.id.serverStatuImage);// 服务的状态图标
				serverStatuWord = (TextView) view.findViewById(R.id.serverStatuWord);// 状态文字
				serverIcon = (ImageView) view.findViewById(R.id.serverIcon);// 服务的图标
				serverTime = (TextView) view.findViewById(R.id.serverTime);// 服务时间
			
				serverRelPrice = (TextView) view.findViewById(R.id.serverRelPrice);// 实际收集最终价格
				
				btSubmit = (Button) view.findViewById(R.id.btSubmit);// 支付
				btCancel = (Button) view.findViewById(R.id.btCancel);// 取消
				
				btSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// the row's current position: a recycled view keeps this listener
						int i = (Integer) arg0.getTag();
						Intent intent = null;
						// Type "0" opens HomeServiceComfirmOrder and type "1" opens
						// ComfirmOrderActivity, both with request code 60 and the order id.
						if(OrderListActivity.this.list.get(i).getType().equals("0")){
							 intent =  new Intent(OrderListActivity.this, HomeServiceComfirmOrder.class);
						}else if(OrderListActivity.this.list.get(i).getType().equals("1")){
							 intent =  new Intent(OrderListActivity.this, ComfirmOrderActivity.class);
						}
						intent.putExtra("from", "fromOrder");
						intent.putExtra("id", OrderListActivity.this.list.get(i).getId());
						startActivityForResult(intent,60);
					}
				});
				
				btCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The position is read when the button is clicked; the cancel request is
						// sent only if the dialog answers "delete".
						final int i = (Integer) arg0.getTag();
						CancelOrderDialog deleteOrderDialog = new CancelOrderDialog(OrderListActivity.this, new CancelOrderDialog.OnOrderDeleteDialog() {
							@Override
							public void back(String str) {
								if(str.equals("delete")){
									startCancelOrderHttpService(i);
								}
							}
						});
						deleteOrderDialog.show();
					}
				});
				
				
				handler=new Handler();
				handler.serverName=serverName;//服务名字
				handler.serverNum=serverNum;//数量
				handler.serverStatuImage=serverStatuImage;//服务的状态图标
				handler.serverStatuWord=serverStatuWord;//状态文字
				handler.serverIcon=serverIcon;//服务的图标
				handler.serverTime=serverTime;//服务时间
			
				handler.serverRelPrice=serverRelPrice;//最终费用
				
				handler.cancel=btCancel;
				handler.submit=btSubmit;
				
				
				view.setTag(handler);
			}else{
				handler=(Handler) view.getTag();
			}
			// Tagging both buttons on every bind keeps their stored position in step with the
			// order the row now shows.
			handler.submit.setTag(i);
			handler.cancel.setTag(i);
			Log.v("this", ">>>>>>>>>>>>>>"+bean.getSnap().getServerName());
			handler.serverName.setText(bean.getSnap().getServerName());
			handler.serverNum.setText(" x"+(bean.getQuantity())+" ");
			
			// Status "20" (unpaid) shows both cancel and pay. "50" and "52" use the running icon
			// and hide both buttons, "55" and "58" use the finished icon, and "80" the cancelled
			// icon. Any other code leaves the icon, text and buttons as the recycled view had
			// them.
			switch (bean.getStat()) {
			case "20":
				handler.serverStatuImage.setImageResource(R.drawable.order_image_going);
				handler.serverStatuWord.setText("未支付");
				handler.cancel.setVisibility(View.VISIBLE);
				handler.submit.setVisibility(View.VISIBLE);
				
				break;
			case "50":
				handler.serverStatuImage.setImageResource(R.drawable.order_image_going);
				handler.serverStatuWord.setText("已付款");
				handler.cancel.setVisibility(View.GONE);
				handler.submit.setVisibility(View.GONE);
				break;
				
			case "52":
				handler.serverStatuImage.setImageResource(R.drawable.order_image_going);
				handler.serverStatuWord.setText("服务开始");
				handler.cancel.setVisibility(View.GONE);
				handler.submit.setVisibility(View.GONE);
				break;
				
			case "55":
				handler.serverStatuImage.setImageResource(R.drawable.order_image_finish);
				handler.serverStatuWord.setText("服务完成");
				handler.cancel.setVisibility(View.GONE);
				handler.submit.setVisibility(View.GONE);
				break;
			case "58":
				handler.serverStatuImage.setImageResource(R.drawable.order_image_finish);
				handler.serverStatuWord.setText("订单完成");
				handler.cancel.setVisibility(View.GONE);
				handler.submit.setVisibility(View.GONE);
				break;
			case "80":
				handler.serverStatuImage.setImageResource(R.drawable.order_image_cancel);
				handler.serverStatuWord.setText("已取消");
				
				handler.cancel.setVisibility(View.GONE);
				handler.submit.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			
			handler.serverTime.setText(bean.getSnap().getServerTime()+"分钟");
			
			handler.serverRelPrice.setText("￥"+bean.getPrice().toString());
			
			// This listener is replaced on every bind, so it captures the current position i; it
			// opens the detail screen with the order serialized under "order", using request code
			// 70.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(OrderListActivity.this, OrderDetailInfoActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("order", OrderListActivity.this.list.get(i));
					intent.putExtras(mBundle);
					startActivityForResult(intent,70);
				}
			});
			return view;
		}
	};
	 
	/**
	 * Each tab click moves the underline to the clicked tab and refills list from that tab's list.
	 * Only ll1, ll2 and ll3 use this listener.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			hideAllLine();
			list.clear();
			if (view == ll1) {
				iv1.setVisibility(View.VISIBLE);
				list.addAll(listrunning);
			} else if (view == ll2) {
				iv2.setVisibility(View.VISIBLE);
				list.addAll(listfinish);
			} else if (view == ll3) {
				iv3.setVisibility(View.VISIBLE);
				list.addAll(listcancel);
			}
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Both receivers only trigger a reload. They are registered in onCreate and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startHttpService();
		}
	};
	BroadcastReceiver listReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startHttpService();
		}
	};
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		listView = (ListView) findViewById(R.id.listView);
		 back=(ImageButton)findViewById(R.id.login_return);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		// The adapter is attached before the first request, so the notifyDataSetChanged in update
		// redraws this list view.
		listView.setAdapter(adapter);
		ll1.setOnClickListener(tabClickListener);
		ll2.setOnClickListener(tabClickListener);
		ll3.setOnClickListener(tabClickListener);
		startHttpService();
		
		// One receiver listens for "com.qualaren.jiferdj.shop.order" and the other for
		// "order.list"; either broadcast reloads the orders.
		IntentFilter saveMoneyFilter = new IntentFilter("com.qualaren.jiferdj.shop.order");
		registerReceiver(receiver, saveMoneyFilter);
		IntentFilter saveorderFilter = new IntentFilter("order.list");
		registerReceiver(listReceiver, saveorderFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(listReceiver);
	}
	
	/**
	 * Stat "20", "50" and "52" go to running, "55" and "58" to finished, "80" to cancelled, and
	 * any other stat is dropped. Only the running orders are then appended to list, matching the
	 * first tab that startHttpService marks. Example: orders with stat 20, 55 and 80 put one order
	 * in each tab list, and list gets the 20 order. The method appends, so callers clear the lists
	 * first.
	 */
	public void sendOrderList(){
		Log.v("this", "orderList " + orderList);
		//转为三个集合
		for (Order bean : orderList) {
			String status = bean.getStat();
			if(status.equals("20")||status.equals("50")||status.equals("52")){
				listrunning.add(bean);
			}else if(status.equals("55")||status.equals("58")){
				listfinish.add(bean);
			}else if(status.equals("80")){
				listcancel.add(bean);
			}
		}
		list.addAll(listrunning);
	}
	
	/**
	 * The branch is chosen by resultCode, not requestCode. Code 60 cancels the order whose id and
	 * type come back in data, using the same endpoints as startCancelOrderHttpService and kind 1,
	 * so update treats the reply as a cancel. Code 70 just reloads.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==60){
			Intent intent = new Intent(this, HttpServer.class);
			ReqstHeader header = new ReqstHeader();
			header.setOs(JiferHomeApplication.getInstance().getVersion());
			HttpBean cancelHttp = null;
			String orderType = data.getStringExtra("type");
			if(orderType.equals("0")){
				cancelHttp = new HttpBean("http://mobile.shop.example:9100/order/cancel-rs", "", header, "user", null);
			}else if(orderType.equals("1")){
				cancelHttp = new HttpBean("http://mobile.shop.example:9100/order/cancel-ss", "", header, "user", null);
			}
			cancelHttp.setKind(1);
			intent.putExtra("Http_Key", cancelHttp);
			IdModel cancelModel = new IdModel();
			cancelModel.setHeader(JsonUtil.toJson(header));
			cancelModel.setId(data.getStringExtra("id"));
			intent.putExtra("HttpObject", cancelModel);
			cancelHttp.addWatcher(getClass().getName());
			startService(intent);
		}else if(resultCode==70){
			startHttpService();
		}
	}
	/**
	 * startOrdersHttpService
	 */
	public void startHttpService(){
		// list is emptied and the first tab's underline shown before the request, since the reply
		// shows the running tab. The request carries the application's user id and is tagged with
		// this activity's class name as watcher.
		list.clear();
		hideAllLine();
		iv1.setVisibility(View.VISIBLE);
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean httpgroup = new HttpBean("http://mobile.shop.example:9100/order/list", "", header, "user", null);
		intent.putExtra("Http_Key", httpgroup);
		IdModel id = new IdModel();
		id.setHeader(JsonUtil.toJson(header));
		id.setId(JiferHomeApplication.getInstance().id);
		intent.putExtra("HttpObject", id);
		httpgroup.addWatcher(getClass().getName());
		startService(intent);
		
	}
	
	/**
	 * Holds the list position of the last order sent for cancelling; it is -1 until the first
	 * cancel.
	 */
	int delNum = -1;
	/**
	 * 取消订单
	 */
	public void startCancelOrderHttpService(int i) {
		// i is a position in list. Type "0" selects the cancel-rs endpoint and type "1" the
		// cancel-ss endpoint, and kind 1 makes update handle the reply as a cancel.
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean deleteOrderHttp = null;
		String type = list.get(i).getType();
		if(type.equals("0")){
			deleteOrderHttp = new HttpBean("http://mobile.shop.example:9100/order/cancel-rs", "", header, "user", null);
		}else if(type.equals("1")){
			deleteOrderHttp = new HttpBean("http://mobile.shop.example:9100/order/cancel-ss", "", header, "user", null);
		}
		deleteOrderHttp.setKind(1);
		intent.putExtra("Http_Key", deleteOrderHttp);
		IdModel cancelOrderModel = new IdModel();
		cancelOrderModel.setHeader(JsonUtil.toJson(header));
		cancelOrderModel.setId(list.get(i).getId());
		intent.putExtra("HttpObject", cancelOrderModel);
		deleteOrderHttp.addWatcher(getClass().getName());
		this.delNum = i;
		startService(intent);
	}
	
	/**
	 * 隐藏所有的线
	 */
	public void hideAllLine() {
		// INVISIBLE rather than GONE keeps each underline's space, so the tab bar does not shift
		// when the marker moves.
		iv1.setVisibility(View.INVISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
	}
	

}
