/*
 * Shows a list of stores ordered by their distance from the position the application holds.
 * onCreate binds the views and the adapter, then calls startHttpService. That method registers the
 * activity in the application's map, names it as a watcher on an HttpBean and starts HttpServer.
 * update then reads the HttpBean reply, rebuilds storeslist in ascending distance order and
 * refreshes the adapter. loadingLayout, errorLayout and contentLayout act as screen states, and
 * each handled reply path shows one of them and hides the other two.
 */
package com.qualaren.jiferdj.shop.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreChooseList extends BaseActivity{
	LinearLayout login_return;
	ListView listView;
	LinearLayout loadingLayout,errorLayout,contentLayout;
	Button btn;
	/**
	 * Rows backing the adapter, one map per store, read in getView by the keys addr, lat, lng,
	 * name, img, tel and id; update clears and refills it in distance order.
	 */
	List<Map<String, String>> storeslist = new ArrayList<Map<String, String>>();
View.OnClickListener onClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// The back area closes the screen, while the button on the error layout retries by sending
		// the same request again.
		switch (v.getId()) {
		case R.id.login_return:
			finish();
			break;
		case R.id.btn:
			startHttpService();
			break;
		default:
			break;
		}
	}
	
};

	@Override
	public void startHttpService() {
		// The progress opened here is closed in update on the 200, non-200, exception and
		// no-network paths.
		jiferHomeApplication.openProgress(this, "加载中...");
		// The activity is registered under its class name, and the same string is added as the
		// bean's watcher before the service starts.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		Reqst<ReqstInfo> reqst = new Reqst<ReqstInfo>();
		reqst.setHeader(JiferHomeApplication.header);
		ReqstInfo reqstInfo = new ReqstInfo();
		// The GPS area is the id of the area entry for the current city when the application's
		// area map has one; otherwise the field is set to "".
		if(JiferHomeApplication.getInstance().area.containsKey(
				JiferHomeApplication.getInstance().city)){
			 reqstInfo.setGpsArea(JiferHomeApplication.getInstance().area.get(
					 JiferHomeApplication.getInstance().city).getId());
		 } else {
			 reqstInfo.setGpsArea("");
		 }
		reqst.setInfo(reqstInfo);
    	HttpBean bean = new HttpBean(MyConfig.IMAGE_STORE_SHOW_ADDRESS,
    			"",JiferHomeApplication.header, "id", null);
    	
    	bean.setReqst(reqst);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
BaseAdapter adapter = new BaseAdapter() {
	// Caches a row's child views so that a recycled row skips the findViewById lookups.
	class viewHolder{
		TextView name,addr,km,storePhone;
		ImageView img;
	}
	@Override
	public View getView(final int i, View arg1, ViewGroup arg2) {
		viewHolder holder;
		// A null convertView means a new row is inflated and its holder stored as the tag; a
		// recycled row reuses the holder from its tag.
		if(arg1==null){
			arg1 = LayoutInflater.from(StoreChooseList.this).inflate(
					R.layout.store_choose_adapter, null);
			holder = new viewHolder();
			holder.name = (TextView)arg1.findViewById(R.id.name);
			holder.img = (ImageView)arg1.findViewById(R.id.img);
			holder.storePhone = (TextView)arg1.findViewById(R.id.storePhone);
			holder.addr = (TextView)arg1.findViewById(R.id.addr);
			holder.km = (TextView)arg1.findViewById(R.id.km);
			arg1.setTag(holder);
		}
		else{
			holder = (viewHolder) arg1.getTag();
		}
		holder.addr.setText("地址："+storeslist.get(i).get("addr"));
		// When city holds this fixed text, the distance column shows the same text instead of a
		// number.
		if(jiferHomeApplication.city.equals("定位失败")){
			holder.km.setText("定位失败");
		}else{
			double latitude;
			double longitude;
			// Coordinates arrive as strings and are parsed here, so a missing or non-numeric lat
			// or lng throws during binding.
			latitude = Double.parseDouble(storeslist.get(i).get("lat").toString());
			longitude = Double.parseDouble(storeslist.get(i).get("lng").toString());
			 double n =  (MyControl.getDistanceFromXtoY(
					 jiferHomeApplication.latitude, jiferHomeApplication.longitude, latitude, longitude));
			// Display rounding keeps one decimal: 3.14159 becomes Math.round(31.4159) = 31, then
			// 3.1, shown as "3.1km".
			double m = Math.round(n*10)/10.0;
			holder.km.setText(m+"km");
		}
		holder.name.setText(storeslist.get(i).get("name"));
		ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+storeslist.get(i).get("img"), holder.img);
		holder.storePhone.setText(storeslist.get(i).get("tel"));
		// The listener captures position i, so each bind replaces it with one that opens
		// StoreDetailsActivity for the store now shown in that row, passing its id and name.
		arg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(StoreChooseList.this,StoreDetailsActivity.class);
				intent.putExtra("id", storeslist.get(i).get("id"));
				intent.putExtra("name", storeslist.get(i).get("name"));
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
		return storeslist.get(position);
	}
	
	@Override
	public int getCount() {
		return storeslist.size();
	}
};  
	@SuppressWarnings("unchecked")
	@Override
	public void update(Object arg1) {
		// Network availability is checked before arg1 is looked at, so with no network the error
		// layout shows whatever the reply was.
		if(JiferHomeApplication.isNetworkAvailable(this)){
			try {
				// Only HttpBean replies are handled; any other object leaves the layouts and the
				// progress as they are.
				if(arg1.getClass()!=null&&arg1.getClass() == HttpBean.class){
					HttpBean bean = (HttpBean) arg1;
					if ("200".equals(bean.getCode())) {
						loadingLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
						String json = bean.getJson();
						// The list is cleared before parsing, so a failure further down leaves it
						// empty, and the catch block publishes that empty list.
						storeslist.clear();
						@SuppressWarnings("rawtypes")
						Resps resps = Resps.json2Resps(json, Object.class);
						String ret = resps.getHeader().getRet();
						Map<String,Object> data = (Map<String, Object>) resps.getData();
						List<Map<String, String>> storesl = (List<Map<String, String>>) data.get("stores");
						// hm groups stores by distance rounded to three decimals, and a holds one
						// distance per store, so two stores at the same rounded distance appear
						// twice in a and share one bucket in hm.
						Map<Double,List<Map<String, String>>> hm = new HashMap<Double,List<Map<String, String>>>();
						double[] a = new double[storesl.size()];
						double latitude;
						double longitude;
						for (int i = 0; i < storesl.size(); i++) {
							latitude = Double.parseDouble(storesl.get(i).get("lat").toString());
							longitude = Double.parseDouble(storesl.get(i).get("lng").toString());
							double n =  (MyControl.getDistanceFromXtoY(
									 jiferHomeApplication.latitude, jiferHomeApplication.longitude, latitude, longitude));
							// Example: 1.23456 becomes Math.round(1234.56) = 1235, then 1.235.
							double m = Math.round(n*1000)/1000.0;
							a[i] = m;
							if(!hm.containsKey(m)){
								hm.put(m, new ArrayList<Map<String, String>>());
							}
							hm.get(m).add(storesl.get(i));
						}
						// After a is sorted, each slot takes the first remaining store from the
						// bucket for that distance. For example, A 2.5, B 0.8 and C 2.5 give a =
						// [0.8, 2.5, 2.5] and hm {0.8:[B], 2.5:[A, C]}, so storeslist becomes B,
						// A, C, and stores at equal distance keep their reply order.
						bubble(a);
						for (int i = 0; i < a.length; i++) {
							storeslist.add(hm.get(Double.valueOf(a[i])).remove(0));
						}
						
						// A header ret of "F" switches to the error layout after the list has been
						// filled, and the adapter is still notified below.
						if(ret.equals("F")){
							loadingLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
					else{
						errorLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
					jiferHomeApplication.closeProgress();
				}
			} catch (Exception e) {
				// Any failure while parsing, such as a missing header, a stores entry that is not
				// a list or a bad coordinate, ends here with the error layout and the progress
				// closed.
				Log.e("StoreChooseList", "update failed", e);
				adapter.notifyDataSetChanged();
				errorLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				jiferHomeApplication.closeProgress();
				Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		}else{
			errorLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			jiferHomeApplication.closeProgress();
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sorts in place, ascending, by swapping neighbours; pass i carries the largest remaining
	 * value to index length-1-i, so each pass scans one slot fewer. Empty and one-element arrays
	 * come back unchanged.
	 */
	public void bubble(double[] a){
		double temp=0;
		for(int i=0;i<a.length;i++){  //控制比较的轮数，比如，6个数，比5轮
			for(int j=0;j<a.length-1-i;j++){ //每轮中两两比较的次数
				if(a[j]>a[j+1]){
					temp=a[j];
					a[j]=a[j+1];
					a[j+1]=temp;
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storechoose);
		login_return =(LinearLayout) findViewById(R.id.login_return);
		listView = (ListView) findViewById(R.id.listView);
		loadingLayout = (LinearLayout) findViewById(R.id.l1);
		errorLayout = (LinearLayout) findViewById(R.id.l2);
		contentLayout = (LinearLayout) findViewById(R.id.l3);
		btn = (Button) findViewById(R.id.btn);

		// A transparent selector stops the list from drawing its own pressed highlight over the
		// rows.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setAdapter(adapter);
		login_return.setOnClickListener(onClickListener);
		btn.setOnClickListener(onClickListener);
		// The first request is sent only after the layouts and listeners are bound, since update
		// writes to those fields.
		startHttpService();
	}
}
