/*
 * Shows the user's orders in three tabs (running, finished, cancelled) and fetches them through
 * the HttpServer service. startHttpService sends a list request. The reply comes back in update,
 * which refills orderList, and sendOrderList splits it by status code into the three tab lists,
 * then copies the running orders into list, the one list the adapter draws. Tab clicks replace the
 * contents of list with one tab's group. A cancel, started from a row or from a screen opened for
 * a result, sends a request marked with kind 1, and a successful reply to it triggers a fresh list
 * request.
 */
package com.qualaren.jiferdj.shop.activity.fragment;

import android.app.Activity;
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
import com.qualaren.jiferdj.shop.activity.ComfirmOrderActivity;
import com.qualaren.jiferdj.shop.activity.HomeServiceComfirmOrder;
import com.qualaren.jiferdj.shop.activity.OrderDetailInfoActivity;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.custormview.CancelOrderDialog;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {
	TextView serverName;	//服务名称
	Button serverNum; 		//服务数量
	ImageView serverStatuImage; //订单状态图片
	TextView serverStatuWord; //订单状态文字
	ImageView serverIcon; //服务图片
	TextView serverTime;	//服务时长
	TextView serverRelPrice;	//支付金额
	TextView serverDate;	//服务时间
	Button btCancel;			//取消订单
	Button btSubmit;			//提交订单
	/**
	 * orderList holds every order from the last successful list reply, and the three lists below
	 * split it by status. list backs the adapter, so it is changed in place with clear and addAll
	 * and never reassigned.
	 */
	List<Order> orderList = new ArrayList<Order>();
	List<Order> listrunning = new ArrayList<Order>();
	List<Order> listfinish = new ArrayList<Order>();
	List<Order> listcancel = new ArrayList<Order>();
	List<Order> list = new ArrayList<Order>();
	/**
	 * Set to the row index of the most recent cancel request in startCancelOrderHttpService.
	 */
	int delNum = -1;
	
	ListView listView;
	ImageView iv1;
	ImageView iv2 ;
	ImageView iv3 ;
	
	LinearLayout ll1;
	LinearLayout ll2;
	LinearLayout ll3;
	
	/**
	 * Host activity passed to the first constructor; cancel requests start the service through it,
	 * while list requests use getActivity().
	 */
	Activity activity;
	public OrderFragment(Activity activity) {
		this.activity = activity;
	}
	
	public OrderFragment() {
	}
	
	@Override
	public void update(Object bean){
		Log.v("this", "OrderFragment update");
		if (JiferHomeApplication.isNetworkAvailable(getActivity())) {
			if(bean.getClass() !=  null && bean.getClass() ==  HttpBean.class){
				
				HttpBean hbean = (HttpBean) bean;
				if("200".equals(hbean.getCode())){

					// The reply JSON is parsed with its data holding an Order array under the key
					// "orders".
					Resps<Order[]> orderResps =  Resps.json2Resps(hbean.getJson(), Order[].class);
					String ret = orderResps.getHeader().getRet();
					if (hbean.getKind() == 1) {
						if(ret.equals("S")){
							Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
							startHttpService();
						} else if(ret.equals("F")){
							Toast.makeText(getActivity(), "取消订单失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						if(ret.equals("S")){
							// All four lists are emptied before the refill so that repeated
							// replies do not duplicate orders; list itself was already cleared in
							// startHttpService.
							listrunning.clear();
							listfinish.clear();
							listcancel.clear();
							orderList.clear();
							Order[] orders = orderResps.getData().get("orders");
							for(int i = 0; i < orders.length; i++){
								orderList.add(orders[i]);
							}
							sendOrderList();
						}else if(ret.equals("F")){
							// On a failed list reply a progress dialog is shown and then closed
							// from a background thread after about one second.
							jiferHomeApplication.openProgress(getActivity(), "加载中...");
							Thread thread = new Thread(){
								public void run() {
									try {
										sleep(1000);
										jiferHomeApplication.closeProgress();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
						}
					}

				}else if(hbean.getCode() == null){
					// Reached only when the code is null; any other code that is not "200" is
					// passed over with no message.
					Toast.makeText(getActivity(), "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(getActivity(), "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Runs on every call, including offline and error cases, so the list view always redraws
		// from list.
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order, null);
		ll1 = (LinearLayout) view.findViewById(R.id.ll1);
		ll2 = (LinearLayout) view.findViewById(R.id.ll2);
		ll3 = (LinearLayout) view.findViewById(R.id.ll3);
		iv1 = (ImageView) view.findViewById(R.id.iv1);
		iv2 = (ImageView) view.findViewById(R.id.iv2);
		iv3 = (ImageView) view.findViewById(R.id.iv3);
		listView = (ListView) view.findViewById(R.id.listView);
		
		// The adapter is bound once here and keeps reading list from then on.
		listView.setAdapter(adapter);	//绑定适配器
		
		ll1.setOnClickListener(ocl);
		ll2.setOnClickListener(ocl);
		ll3.setOnClickListener(ocl);
		// Both receivers only reload the order list. Each registration here is matched by an
		// unregister in onDestroyView, so the two methods must change together.
		IntentFilter intFil = new IntentFilter("com.qualaren.jiferdj.shop.order");
		getActivity().registerReceiver(receiver, intFil);
		
		IntentFilter intFil1 = new IntentFilter("order.list");;
		getActivity().registerReceiver(receiver1, intFil1);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(receiver1);
		super.onDestroyView();
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent arg1) {
			startHttpService();
		}
	};
	
	BroadcastReceiver receiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent arg1) {
			startHttpService();
		}
	};
	
	/**
	 * Shows the clicked tab's indicator and swaps the contents of list for that tab's group; a
	 * click from any other view leaves list empty.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideAllLine();
			list.clear();
			
			if(v== ll1 ) {
				iv1.setVisibility(View.VISIBLE);
				list.addAll(listrunning);
				
			}  else if (v== ll2) {
				iv2.setVisibility(View.VISIBLE);
				list.addAll(listfinish);
				
			} else if (v== ll3) {
					iv3.setVisibility(View.VISIBLE);
					list.addAll(listcancel);
				
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	

	/**
	 * Each row shows one order and sets up its pay, cancel and detail actions.
	 */
	MyBaseAdapter<Order> adapter = new MyBaseAdapter<Order>(list) {

		class Handler {
			public TextView serverName;		//服务名称
			public Button serverNum;			//服务数量
			public ImageView serverStatuImage;	//订单状态图片
			public TextView serverStatuWord;	//订单状态文字
			public ImageView serverIcon;		//服务图片
			public TextView serverTime;		//服务时长
			public TextView serverRelPrice;		//金额
			public Button submit;					//提交
			public Button cancel;					//取消
		}

		@Override
		public View getView(final int i, View v, ViewGroup arg2) {
			final Order order = list.get(i);
			
			Handler holder = null;
			// A new row looks up its views once and caches them in a Handler tag, and a recycled
			// row reuses that tag. The same views are also stored in the fragment fields, which
			// end up pointing to the last row inflated.
			if (v == null) {
				v = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_order_list, null);
				serverName = (TextView) v.findViewById(R.id.serverName);
				serverNum = (Button) v.findViewById(R.id.serverNum);
				serverStatuImage = (ImageView) v.findViewById(R.id.serverStatuImage);
				serverStatuWord = (TextView) v.findViewById(R.id.serverStatuWord);
				serverIcon = (ImageView) v.findViewById(R.id.serverIcon);
				serverTime = (TextView) v.findViewById(R.id.serverTime);
				serverRelPrice = (TextView) v.findViewById(R.id.serverRelPrice);
				btSubmit = (Button) v.findViewById(R.id.btSubmit);
				btCancel = (Button) v.findViewById(R.id.btCancel);
				
				holder = new Handler();
				holder.serverName = serverName;
				holder.serverNum = serverNum;
				holder.serverStatuImage = serverStatuImage;
				holder.serverStatuWord = serverStatuWord;
				holder.serverIcon = serverIcon;
				holder.serverTime = serverTime;
				holder.serverRelPrice = serverRelPrice;
				holder.cancel = btCancel;
				holder.submit = btSubmit;
				
				v.setTag(holder);
			} else {
				holder = (Handler) v.getTag();
			}
			
			// set on every bind so a recycled row acts on its current position
			holder.submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = null;
					// Type "0" opens HomeServiceComfirmOrder and type "1" opens
					// ComfirmOrderActivity, passing "from" as "fromOrder" and the order id, with
					// request code 60.
					if (list.get(i).getType().equals("0")) {
						intent = new Intent(getActivity(), HomeServiceComfirmOrder.class);
					} else if (list.get(i).getType().equals("1")) {
						intent = new Intent(getActivity(), ComfirmOrderActivity.class);
					}
					intent.putExtra("from", "fromOrder");
					intent.putExtra("id", list.get(i).getId());
					startActivityForResult(intent, 60);
				}
			});
			
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CancelOrderDialog deleteOrderDialog = new CancelOrderDialog(getActivity(),
							new CancelOrderDialog.OnOrderDeleteDialog() {
								@Override
								public void back(String result) {
									if (result.equals("delete")) {
										// The dialog passes back "delete" when the user confirms,
										// and only then is the cancel request sent for this
										// position.
										startCancelOrderHttpService(i);
									}
								}
							});
					deleteOrderDialog.show();
				}
			});
			
				Log.v("this", ">>>>>>>>>>>>>>" + order.getSnap().getServerName());
				holder.serverName.setText(order.getSnap().getServerName());
				holder.serverNum.setText(" x" + order.getQuantity() + " ");//服务数量
				
				
				//订单状态的简单进行描述
				switch (order.getStat()) {
				case "20":	// (未支付)
					holder.serverStatuImage.setImageResource(R.drawable.order_image_going);
					holder.serverStatuWord.setText("未支付");
					holder.cancel.setVisibility(View.VISIBLE);
					holder.submit.setVisibility(View.VISIBLE);
					break;
				case "50":	//已支付(相当于服务进行中：待服务)
					holder.serverStatuImage.setImageResource(R.drawable.order_image_going);
					holder.serverStatuWord.setText("已付款");
					holder.cancel.setVisibility(View.GONE);
					holder.submit.setVisibility(View.GONE);
					break;
				case "52":	//服务开始(服务进行中：待服务)
					holder.serverStatuImage.setImageResource(R.drawable.order_image_going);
					holder.serverStatuWord.setText("服务开始");
					holder.cancel.setVisibility(View.GONE);
					holder.submit.setVisibility(View.GONE);
					break;
				case "55":	//服务完成
					holder.serverStatuImage.setImageResource(R.drawable.order_image_finish);
					holder.serverStatuWord.setText("服务完成");
					holder.cancel.setVisibility(View.GONE);
					holder.submit.setVisibility(View.GONE);
					break;
				case "58":	//订单完成
					holder.serverStatuImage.setImageResource(R.drawable.order_image_finish);
					holder.serverStatuWord.setText("订单完成");
					holder.cancel.setVisibility(View.GONE);
					holder.submit.setVisibility(View.GONE);
					break;
				case "80":	//取消订单
					holder.serverStatuImage.setImageResource(R.drawable.order_image_cancel);
					holder.serverStatuWord.setText("已取消");
					holder.cancel.setVisibility(View.GONE);
					holder.submit.setVisibility(View.GONE);
				break;

				}
				
				holder.serverTime.setText(order.getSnap().getServerTime() + "分钟");
				holder.serverRelPrice.setText("￥" +order.getPrice().toString());
				
				
			
			
			// Tapping the row opens the details screen with the order as a Serializable extra,
			// using request code 70.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//to订单详情
						Intent intent = new Intent(getActivity(), OrderDetailInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", list.get(i));
						intent.putExtras(bundle);
						startActivityForResult(intent, 70);
						
				}
			});
				
			return v;
		}

	
	};
	
	//放到相应的list
	public void sendOrderList(){
		Log.v("this", "orderList " + orderList);
		// For example, statuses 20, 55, 80 and 58 give running [20], finished [55, 58] and
		// cancelled [80], and only [20] is copied into list. This matches the first tab, which
		// startHttpService has already selected. Codes outside these six go to no list.
		for (Order bean : orderList) {
			String stat = bean.getStat();
			switch (stat) {
			case "20":	//待付款
			case "50":	//已付款
			case "52":	//服务中
				listrunning.add(bean);
				break;
			case "55":	//服务完成
			case "58":	//交易完成
				listfinish.add(bean);
				break;
			default:
				// In the default branch only "80" is kept, as a cancelled order.
				if (stat.equals("80")) {
					listcancel.add(bean);
				}
				break;
			} 
		}
		list.addAll(listrunning);
	}
	
	public void hideAllLine(){
		iv1.setVisibility(View.INVISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void startHttpService() {
		// Empties the view and selects the first tab before the request, because the reply fills
		// list with the running orders.
		list.clear();
		adapter.notifyDataSetChanged();
		
		hideAllLine();
		iv1.setVisibility(View.VISIBLE);
		Intent intent = new Intent(getActivity(),HttpServer.class);
		/*** http方式上传内容对象 ****/
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		// The request carries the header and, through IdModel, the stored user id, with the header
		// also copied in as JSON.
		HttpBean httpBean = new HttpBean("http://mobile.example:9100/order/list", "", header, "user", null);
		intent.putExtra("Http_Key", httpBean);
		
		IdModel model = new IdModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setId(JiferHomeApplication.getInstance().id);
		intent.putExtra("HttpObject", model);
		// Adding this class name as a watcher routes the reply back to update.
		httpBean.addWatcher(getClass().getName());
		getActivity().startService(intent);
	}
	
	/**
	 * 取消订单
	 * @param index
	 */
	public void startCancelOrderHttpService(int index){
		Intent intent = new Intent(getActivity(),HttpServer.class);
		/*** http方式上传内容对象 ****/
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean httpBean = null;
		// The endpoint depends on the order type: "0" uses cancel-rs and "1" uses cancel-ss.
		String type = list.get(index).getType();
		if (type.equals("0")) {	//RS
			httpBean = new HttpBean("http://mobile.example:9100/order/cancel-rs", "", header, "user", null);
		} else if (type.equals("1")){	//SS
			httpBean = new HttpBean("http://mobile.example:9100/order/cancel-ss", "", header, "user", null);
		}
		// Kind 1 makes update treat the reply as a cancel result and reload the list when it
		// succeeds.
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		
		IdModel model = new IdModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setId(list.get(index).getId());
		intent.putExtra("HttpObject", model);
		httpBean.addWatcher(getClass().getName());
		
		
		delNum = index;
		
		activity.startService(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests resultCode, not requestCode. A result of 60 asks for a cancel using the "type" and
		// "id" extras, and a result of 70 only reloads the list.
		if (resultCode == 60) {	//服务订单界面取消订单返回
			Intent intent = new Intent(getActivity(),HttpServer.class);
			ReqstHeader header = new ReqstHeader();
			header.setOs(JiferHomeApplication.getInstance().getVersion());
			HttpBean httpBean = null;
			String type = data.getStringExtra("type");
			if (type.equals("0")) {	//RS
				httpBean = new HttpBean("http://mobile.example:9100/order/cancel-rs", "", header, "user", null);
			} else if (type.equals("1")){	//SS
				httpBean = new HttpBean("http://mobile.example:9100/order/cancel-ss", "", header, "user", null);
			}
			httpBean.setKind(1);
			intent.putExtra("Http_Key", httpBean);
			
			IdModel model = new IdModel();
			model.setHeader(JsonUtil.toJson(header));
			model.setId(data.getStringExtra("id"));
			intent.putExtra("HttpObject", model);
			httpBean.addWatcher(getClass().getName());
			activity.startService(intent);
		} else if (resultCode == 70) {	//订单详情界面取消订单返回
			startHttpService();
		}
		
	}
}
