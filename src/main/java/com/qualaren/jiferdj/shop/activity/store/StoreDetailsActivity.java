/*
 * Loads one store's details by sending its id to the HttpServer service, then shows the reply as a
 * header plus a grid of the store's services. onCreate reads the "id" and "name" extras, attaches
 * the header and adapter, shows the l1 panel and calls startHttpService, which registers this
 * activity in the application map under its class name. update then swaps in the parsed store map
 * and serveslist, which the adapter, the call handler and the phone dialog all read. onDestroy and
 * onLowMemory remove the registration. A reply whose header ret is "F" ends the screen with result
 * 1.
 */
package com.qualaren.jiferdj.shop.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.MyDialogFive;
import com.qualaren.jiferdj.shop.customview.MyStoreDetailsGridview;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class StoreDetailsActivity extends BaseActivity{
	MyStoreDetailsGridview gv;
	ImageButton store_return;
	View view;
	LinearLayout l1,l2;
	Button storename,btRefresh;
	TextView phonenum,title,km,address;
	ImageView storeimg;
	String storeid;
	LinearLayout gvphone;
	String serverid;//服务id
	MyDialogFive dialogFive;
	// Holds the parsed "store" object from the last successful reply. It starts empty, so reading
	// "tel" before a load yields null.
	Map<String, Object> map=new HashMap<>();
	// Service maps the adapter indexes by position. update replaces this reference instead of
	// filling the list, which works because every adapter method reads the field again.
	List<Map<String, Object>> serveslist=new ArrayList<>();
	BaseAdapter adapter =new BaseAdapter() {

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			viewHolder viewHolder = null;
			if (v == null) {
				v = LayoutInflater.from(StoreDetailsActivity.this).inflate(R.layout.adapter_gridview_homeservice, null);
				viewHolder = new viewHolder();
				viewHolder.serviceName = (TextView) v.findViewById(R.id.serviceName);
				viewHolder.serviceImg = (ImageView) v.findViewById(R.id.serviceImg);
				viewHolder.servicePrice = (TextView) v.findViewById(R.id.servicePrice);
				viewHolder.serverListPrice=(TextView) v.findViewById(R.id.serverListPrice);
				v.setTag(viewHolder);
			} else {
				viewHolder = (viewHolder) v.getTag();
			}
			// Strikes through the list price. The flag is OR-ed onto the current flags on each
			// bind, so binding a recycled view again leaves it unchanged.
			viewHolder.serverListPrice.setPaintFlags(viewHolder.serverListPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Each service map must hold listPrice and price as numeric text, or this line throws.
			// MyControl.getDoubleString formats the parsed double, and only the list price gets
			// the ￥ prefix.
			String st="￥"+MyControl.getDoubleString(Double.valueOf(serveslist.get(position).get("listPrice").toString()));
			viewHolder.serverListPrice.setText(st);
			viewHolder.serviceName.setText(serveslist.get(position).get("name").toString());
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + serveslist.get(position).get("img"),viewHolder.serviceImg);
			viewHolder.servicePrice.setText(MyControl.getDoubleString(Double.valueOf(serveslist.get(position).get("price").toString())));
			// A new listener is set on every bind and replaces the one left on a recycled view.
			// The tap then opens this position's service together with the current store id.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(StoreDetailsActivity.this,ProjectInfoActivity.class);
					intent.putExtra("servesid", serveslist.get(position).get("id").toString());
					intent.putExtra("storeid", storeid);
					startActivity(intent);
				}
			});
			return v;
		}
		
		class viewHolder {
			TextView serviceName,servicePrice,serverListPrice;
			ImageView serviceImg;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return serveslist.get(position);
		}

		@Override
		public int getCount() {
			return serveslist.size();
		}
	};
	// This handler is given to MyDialogFive in the phone click listener. A message whose what is 3
	// starts a call intent to the tel in the current store map; other codes are ignored.
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==3){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:"+map.get("tel")));
				startActivity(intent);
			}
			};
	};
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storedetails);
		l1=(LinearLayout) findViewById(R.id.l1);
		l2=(LinearLayout) findViewById(R.id.l2);
		btRefresh=(Button) findViewById(R.id.btRefresh);
		btRefresh.setOnClickListener(ocl);
		gv=(MyStoreDetailsGridview) findViewById(R.id.gridview);;
		store_return=(ImageButton) findViewById(R.id.login_return); 
		store_return.setOnClickListener(ol);
		Intent i =getIntent();
		storeid = i.getStringExtra("id");
		view =LayoutInflater.from(this).inflate(R.layout.storedetails_gridview_header, null);
		
		LinearLayout llayout= (LinearLayout) view.findViewById(R.id.llayout);
		LinearLayout linearlayout= (LinearLayout) view.findViewById(R.id.linearlayout);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/11);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels/3-20);
		storename=(Button) view.findViewById(R.id.storename);
		gvphone=(LinearLayout) view.findViewById(R.id.gvphone);
		gvphone.setOnClickListener(ol);
		storename.setText(i.getStringExtra("name"));
		// The header is kept in the view field because update looks up the address, image, phone
		// and distance views inside it, not in the activity layout.
		gv.addHeaderView(view);
		gv.setAdapter(adapter);
		// Starting state: l1 is visible, while the l2 panel and the grid stay hidden until update
		// decides the outcome.
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.GONE);
		gv.setVisibility(View.GONE);
		startHttpService();
	}
	@Override
	public void startHttpService() {
		//*****************服务器连接************************
		jiferHomeApplication.openProgress(this, "加载中...");
		// The same class-name key is given to addWatcher below and removed in onDestroy and
		// onLowMemory.
		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		IdModel idModel = new IdModel();
		idModel.setId(storeid);
		Reqst<IdModel> reqst = new Reqst<>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(idModel);
		// The request body is the store id wrapped in IdModel plus the shared header. Kind 1 is
		// set on the bean before the bean is put into the intent extra.
		HttpBean mHttpBean = new HttpBean(MyConfig.IMAGE_STORE_SHOW_DETAIL_ADDRESS, "",
				JiferHomeApplication.header, "id",null);
		mHttpBean.setReqst(reqst);
		mHttpBean.setKind(1);
		
		intent.putExtra("Http_Key", mHttpBean);
		mHttpBean.addWatcher(this.getClass().getName());
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Undoes the registration made in startHttpService, so the application map stops holding
		// this activity.
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());

	}
	@SuppressWarnings("unchecked")
	@Override
	public void update(Object arg1) {
			Log.v("this", "StoreDetailsActivity update");
		// The network is checked only when a reply arrives. When offline, the l2 panel and a toast
		// are shown instead of parsing.
		if(JiferHomeApplication.isNetworkAvailable(this)){
			try {
				if(arg1.getClass() != null){
					if (arg1.getClass() == HttpBean.class ) {
				HttpBean mBean = (HttpBean) arg1;
				if ("200".equals(mBean.getCode())) {
					String json=mBean.getJson();
					Log.v("this", "Json  "+json);
						Resps<Object> response = Resps.json2Resps(json, Object.class);
						
						// Any cast failure or missing key while parsing drops into the catch
						// below, which shows the l2 panel and a toast.
						map =  (Map<String, Object>) response.getData().get("store");
						serveslist=(List<Map<String, Object>>) map.get("serves");
						String ret = response.getHeader().getRet();
						// The grid is shown by default; the "F" branch below then switches to the
						// error panel.
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.GONE);
						gv.setVisibility(View.VISIBLE);
						// On "F" the screen shows the retry panel. A background thread sleeps 2 s,
						// closes the progress, sets result 1 and finishes. Execution still
						// continues below and fills the header from the same map.
						if(ret.equals("F")){
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.VISIBLE);gv.setVisibility(View.GONE);
							btRefresh.setVisibility(View.VISIBLE);
							gv.setVisibility(View.GONE);
							Thread thread = new Thread() {
								public void run() {
									try {
										sleep(2000);
										jiferHomeApplication.closeProgress();
										setResult(1);
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							};
							thread.start();
							
						}
						title=(TextView) findViewById(R.id.login_tittle);
						address=(TextView) view.findViewById(R.id.address);
						address.setText("地址："+map.get("addr"));
						storeimg=(ImageView) view.findViewById(R.id.storeimg);
						phonenum=(TextView) view.findViewById(R.id.phonenum);
						km=(TextView) view.findViewById(R.id.km);
						// Distance is computed only when the application city is not the failure
						// text, and lat and lng must be strings. Example: a distance of 3.456
						// gives round(34.56) = 35, divided by 10.0, so "3.5km" is shown.
						if(jiferHomeApplication.city.equals("定位失败")){
							km.setText("定位失败");
						}else{
							double JingDot = Double.parseDouble((String) map.get("lat"));
							double WeiDot = Double.parseDouble((String) map.get("lng"));
							double juli=MyControl.getDistanceFromXtoY(jiferHomeApplication.latitude, jiferHomeApplication.longitude, JingDot, WeiDot);
							juli=Math.round(juli*10)/10.0;
							km.setText(juli+"km");
						}
						
						phonenum.setText((String) map.get("tel"));
						title.setText((String) map.get("name"));
						ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map.get("img"),storeimg);
						gv.setVisibility(View.VISIBLE);
						btRefresh.setVisibility(View.GONE);
						// Needed because serveslist was replaced; the grid reads the count and
						// rows again from the new list.
						adapter.notifyDataSetChanged();
				
				}else{
					l1.setVisibility(View.GONE);
					l2.setVisibility(View.VISIBLE);gv.setVisibility(View.GONE);
					Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}}} catch (Exception e) {
				l1.setVisibility(View.GONE);
				l2.setVisibility(View.VISIBLE);gv.setVisibility(View.GONE);
				Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}else{
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);gv.setVisibility(View.GONE);
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// The progress opened in startHttpService is closed whether the reply succeeded or not.
		jiferHomeApplication.closeProgress();
	}
	// The retry button repeats the whole request, which reopens the progress.
	View.OnClickListener ocl =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startHttpService();
		}
	};
	View.OnClickListener ol =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == store_return) {
				finish();
			} else if (v == gvphone) {
				// The dialog receives the handler and the current tel. setCancelable(false) keeps
				// the back key from dismissing it.
				dialogFive = new MyDialogFive(StoreDetailsActivity.this,handler,(String)map.get("tel"));
				dialogFive.setCancelable(false);
				dialogFive.show();
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 gets a "service does not exist" toast and a fresh reload of the store.
		switch (resultCode) {
		case 2:
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
			break;

		default:
			break;
		}
	}
}
