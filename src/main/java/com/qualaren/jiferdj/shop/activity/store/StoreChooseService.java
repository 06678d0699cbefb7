/*
 * Shows a grid of services loaded from MyConfig.HOME_SERVICE_LIST and opens StoreInfo for a tapped
 * service. startHttpService registers the activity in the application's map and sends a Reqst
 * carrying a ServeModel to HttpServer. update reads the HttpBean reply, replaces serveslist,
 * refreshes the adapter and switches among the loading, error and content layouts. onDestroy and
 * onLowMemory remove the registration, and a result code of 11 from a returning activity starts a
 * new load.
 */
package com.qualaren.jiferdj.shop.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.ServeModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ViewHolder", "InflateParams" }) public class StoreChooseService extends BaseActivity{
	LinearLayout ivback,loadingLayout,errorLayout;
	RelativeLayout contentLayout;
	Button btn;
	GridView gridView;
	// Holds the last StoreInfo intent built by a row click; startHttpService declares its own
	// local intent and does not use this field.
	Intent intent;
	@SuppressWarnings("unchecked")
	@Override
	public void update(Object arg1) {
		Log.v("this", "StoreDetailsActivity update");
		if(JiferHomeApplication.isNetworkAvailable(this)){
			try {
				// Only HttpBean replies are handled; any other object leaves the layouts
				// unchanged.
				if(arg1.getClass()!=null&&arg1.getClass() == HttpBean.class){
					HttpBean bean = (HttpBean) arg1;
					if ("200".equals(bean.getCode())) {
						String json = bean.getJson();
						// The old list is emptied first and then the field is replaced by the
						// reply's "serves" list, so the adapter reads the new object from here on.
						serveslist.clear();
						@SuppressWarnings("rawtypes")
						Resps resps = Resps.json2Resps(json, Object.class);
						String ret = resps.getHeader().getRet();
						Map<String,Object> data = (Map<String, Object>) resps.getData();
						serveslist = (List<Map<String, Object>>) data.get("serves");
						loadingLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.VISIBLE);
						// Header ret "F" hides the grid and switches to the error layout after the
						// content was already made visible; the reply has no list, so an empty one
						// stands in until a retry loads it.
						if(ret.equals("F")){
							gridView.setVisibility(View.GONE);
							serveslist = new ArrayList<Map<String, Object>>();
							loadingLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
							// The failure toast is delayed by one second on a separate thread; if
							// the sleep is interrupted, the exception is printed and no toast
							// appears.
							Thread thread = new Thread() {
								public void run() {
									try {
										sleep(1000);
										// Toast must be shown on the UI thread
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(StoreChooseService.this, "请求数据失败", Toast.LENGTH_SHORT).show();
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
						}
						// Runs for both outcomes, so the grid shows either the new list or the
						// empty one set for "F".
						adapter.notifyDataSetChanged();
					}
					else{
						// A code other than "200" keeps the previous serveslist but hides it
						// behind the error layout.
						errorLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parsing failures, such as a missing header, data that is not a map or a bad
				// cast, end here with a message different from the one on the non-200 path.
				errorLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}else{
			errorLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn:
				startHttpService();
				break;
			case R.id.imageViewBack:
				finish();
				break;
			default:
				break;
			}
		}

	};
	List<Map<String, Object>> serveslist = new ArrayList<Map<String, Object>>();

	BaseAdapter adapter = new BaseAdapter() {
		class viewHolder{
			TextView serviceName,servicePrice,serverListPrice;
			ImageView serviceImg;
		}
		@Override
		public View getView(final int i, View arg1, ViewGroup arg2) {
			viewHolder holder;
			// A null convertView means a new cell is inflated and its holder stored as the tag;
			// recycled cells reuse the holder from their tag.
			if(arg1==null){
				arg1 = LayoutInflater.from(StoreChooseService.this).inflate(
						R.layout.adapter_gridview_homeservice, null);
				holder = new viewHolder();
				holder.serviceName = (TextView)arg1.findViewById(R.id.serviceName);
				holder.serviceImg = (ImageView)arg1.findViewById(R.id.serviceImg);
				holder.servicePrice = (TextView)arg1.findViewById(R.id.servicePrice);
				holder.serverListPrice = (TextView)arg1.findViewById(R.id.serverListPrice);
					arg1.setTag(holder);
			}
			else{
				holder = (viewHolder) arg1.getTag();
			}
			// Strike-through is added to the paint's flags, and it is reapplied on each bind
			// because rows are recycled.
			holder.serverListPrice.setPaintFlags(holder.serverListPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			// Both prices arrive as objects and pass through toString and Double.valueOf before
			// MyControl.getDoubleString formats them. Only the list price gets the "￥" prefix, and
			// a missing listPrice, price or name throws while binding.
			holder.serverListPrice.setText("￥"+MyControl.getDoubleString(Double.valueOf(serveslist.get(i).get("listPrice").toString())));
			holder.serviceName.setText(serveslist.get(i).get("name").toString());
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+serveslist.get(i).get("img"), holder.serviceImg);
			holder.servicePrice.setText(MyControl.getDoubleString(Double.valueOf(serveslist.get(i).get("price").toString())));
			
			// The listener captures position i and reads the id from the current serveslist when
			// the cell is tapped.
			arg1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					intent = new Intent(StoreChooseService.this,StoreInfo.class);
					intent.putExtra("id", serveslist.get(i).get("id").toString());
					startActivity(intent);
				} 
			});
			return arg1;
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storechooseservice);
		ivback = (LinearLayout) findViewById(R.id.imageViewBack);
		loadingLayout = (LinearLayout) findViewById(R.id.l1);
		errorLayout = (LinearLayout) findViewById(R.id.l2);
		contentLayout = (RelativeLayout) findViewById(R.id.l3);
		btn = (Button) findViewById(R.id.btn);
		gridView = (GridView) findViewById(R.id.gridView);
		
		// The adapter is attached before the first request, so the empty list is already bound
		// when update notifies it.
		gridView.setAdapter(adapter);
		ivback.setOnClickListener(onClickListener);
		btn.setOnClickListener(onClickListener);
		startHttpService();
	}
	
	@Override
	public void startHttpService() {
		// The activity is registered under its class name, which is also added as the bean's
		// watcher; onDestroy and onLowMemory remove this entry again.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		Reqst<ServeModel> reqst = new Reqst<ServeModel>();
		reqst.setHeader(JiferHomeApplication.header);
		ServeModel serveModel = new ServeModel();
		// The ServeModel with type "ss" goes out as the request's data, not as info.
		serveModel.setType("ss");
		reqst.setData(serveModel);
    	HttpBean bean = new HttpBean(MyConfig.HOME_SERVICE_LIST,
    			"",JiferHomeApplication.header, "id", null);
    	bean.setReqst(reqst);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only the result code is checked: 11 shows a not-found toast and reloads the grid, and
		// the request code and returned data are ignored.
		if(arg1==11){
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the entry drops the application's reference to this activity.
		JiferHomeApplication jiferHomeApplication = JiferHomeApplication
		.getInstance();
		jiferHomeApplication.map.remove(getClass().getName());// 反注册相应的activity
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The registration is dropped here even while the activity is still alive; a retry through
		// btn or a result code of 11 registers it again through startHttpService.
		JiferHomeApplication jiferHomeApplication = JiferHomeApplication
		.getInstance();
		jiferHomeApplication.map.remove(getClass().getName());// 反注册相应的activity
	}
}
