/*
 * Lists the current user's service packages in a ListView under a header row. startHttpService
 * registers the activity in the application map and sends HttpServer a bean with kind 1, carrying
 * the shared header and the user id. update parses the response's "servePkgs" value as a list of
 * string maps, replaces the list field with it, and shows the list when ret is "S". Other outcomes
 * show the error layout. The retry button resends the request, the back row finishes the activity,
 * and onDestroy and onLowMemory remove the map entry.
 */
package com.qualaren.jiferdj.shop.activity.setmeal;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 套餐包
 */
@SuppressLint("InflateParams")
public class ActivityMySetmeal extends BaseActivity {
	
	LinearLayout backly,loadingLayout,errorLayout;
	Button btn;
	ListView listView;
	/**
	 * A raw list, because update replaces it with whatever object the parser returns for
	 * "servePkgs". The adapter reads this field on every call, so it sees the replacement.
	 */
	List list=new ArrayList<>();
	
	@Override
	public void update(Object javabean) {
		if(JiferHomeApplication.isNetworkAvailable(this)){//网络连接
			try {
				// Only HttpBean results are handled; a null javabean throws and shows the error
				// layout through the catch block.
				if(javabean.getClass()==HttpBean.class){
					HttpBean httpBean=(HttpBean) javabean;
					if("200".equals(httpBean.getCode())){
						list.clear();
						String json=httpBean.getJson();
						Log.v("this", "update json == "+json);
						// Parsing with Object.class leaves the data values as generic structures,
						// which the adapter later casts to maps.
						Resps<Object> resps=Resps.json2Resps(json, Object.class);
						list=(List) resps.getData().get("servePkgs");
						// A missing "servePkgs" becomes an empty list, so getCount never sees
						// null.
						if(list==null){
							list=new ArrayList<>();
						}
						String ret=resps.getHeader().getRet();
						// Only "S" shows the list. Any other ret shows the error layout without a
						// toast, and a null ret throws into the catch block.
						if(ret.equals("S")){//操作成功
							loadingLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}else{//没有数据显示，请重试
							loadingLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							Log.v("this", "接收数据错误，接口返回的数据, Ret = "+ret);
						}
					}else if(httpBean.getCode()==null){
						errorLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						Toast.makeText(ActivityMySetmeal.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}else{
						errorLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						Log.v("this", "http 返回code值为 "+httpBean.code);
					}
				}
				
			} catch (Exception e) {
				errorLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				Toast.makeText(ActivityMySetmeal.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}	
		
		}else{//网络没有连接
			errorLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			Toast.makeText(ActivityMySetmeal.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	@Override
	public void startHttpService() {
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent=new Intent(this, HttpServer.class);
		ReqstInfo info=new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		Reqst<ReqstInfo> reqst=new Reqst<ReqstInfo>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setInfo(info);
		HttpBean bean=new HttpBean(MyConfig.SETMEAL_MY_ORDER, "",JiferHomeApplication.header,"id",null);
		bean.setReqst(reqst);
		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetmeal);
		
		listView=(ListView) findViewById(R.id.lv);
		loadingLayout=(LinearLayout) findViewById(R.id.l1);
		errorLayout=(LinearLayout) findViewById(R.id.l2);
		btn=(Button) findViewById(R.id.btn);
		
		View view = LayoutInflater.from(this).inflate(R.layout.hearder_setneal, null); 
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		listView.addHeaderView(view);
		// A fully transparent selector hides the press highlight on rows.
		listView.setSelector(new ColorDrawable(0x00000000));
		backly=(LinearLayout) findViewById(R.id.backly);
		listView.setAdapter(adapter);
		backly.setOnClickListener(btnClickListener);
		btn.setOnClickListener(btnClickListener);
		startHttpService();
	}
	
	View.OnClickListener btnClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn://重试
				startHttpService();
				break;
			case R.id.backly://关闭
				finish();
				break;
			default:
				break;
			}
		}
	};
	BaseAdapter adapter=new BaseAdapter() {
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if(view==null){
				view = LayoutInflater.from(ActivityMySetmeal.this).inflate(R.layout.adapter_mysetmeal, null); 					
				holder=new ViewHolder();
				holder.img=(ImageView) view.findViewById(R.id.img);//套餐包img
				holder.name=(TextView) view.findViewById(R.id.name);//套餐包名称
				holder.info=(TextView) view.findViewById(R.id.info);//描述
				holder.days=(TextView) view.findViewById(R.id.days);//有效天数 服务次数
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			// Each element is assumed to be a map of string values; any other element type throws
			// a ClassCastException here.
			Map<String, String> map=(Map<String, String>) list.get(position);
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+map.get("img"), holder.img);
			holder.name.setText(map.get("name"));
			// A key that is present with a null value still makes the view visible; the
			// description then shows empty and the date line shows the text "null".
			if(map.containsKey("desIntro")){
				holder.info.setVisibility(View.VISIBLE);
				holder.info.setText(map.get("desIntro"));
			}else{
				holder.info.setVisibility(View.GONE);
			}
			if(map.containsKey("expireDate")){
				holder.days.setVisibility(View.VISIBLE);
				holder.days.setText("有效截止日期："+map.get("expireDate"));
			}else{
				holder.days.setVisibility(View.GONE);
			}
			return view;
		}
		class ViewHolder{
			ImageView img;
			TextView name;
			TextView info;
			TextView days;
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public int getCount() {
			return list.size();
		}
	};
	
}
