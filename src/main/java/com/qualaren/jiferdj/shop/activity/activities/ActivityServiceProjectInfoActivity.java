/*
 * Shows the details of one home service item. update takes an HTTP result, parses its "server"
 * record and fills three text lists, then posts the record to a Handler that writes it into the
 * views and refreshes the three list adapters. onCreate must run first, because update and the
 * handler use the views and adapters it binds. Without a network, or on a non-200 code, the
 * content layout is hidden and the refresh button is shown. The button opens login when the
 * application index is 0; otherwise it opens the order screen with the stored id.
 */
package com.qualaren.jiferdj.shop.activity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.qualaren.jiferdj.base.entity.ServerRs;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.HomeServiceReservationOrder;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ActivityServiceProjectInfoActivity extends BaseActivity{
	LinearLayout ll;
	public Button button;
	public ImageView ivback;
	public TextView tvDes,tvTitle,tvProjectName,tvPrice,tvParts,tvSymptoms,tvServerTime;
	public ImageView imageView;
	public ListView listViewService,listViewReadme,listViewStop;
	/**
	 * Backing lists for the adapters below. They are declared before the adapter fields because
	 * field initializers run in order and each adapter is built from its list. Each update appends
	 * one entry and nothing here clears them, so a second update shows two rows per list.
	 */
	List<String> listService=new ArrayList<String>();
	List<String> listReadme=new ArrayList<String>();
	List<String> listStop=new ArrayList<String>();
	/**
	 * Set only when the header is "S". If the button is pressed before such a response, the
	 * "serverid" extra is null.
	 */
	public String id;
	public Intent intent;
	int type;
	Button btRefresh;

	@Override
	public void update(Object obj) {
		Log.v("this", "ProjectInfoActivity update");
		// Without a network the response is ignored and the failure layout is shown.
		if (JiferHomeApplication.isNetworkAvailable(ActivityServiceProjectInfoActivity.this)) {
			try {
			// This is an exact class match, so a subclass or any other object skips everything and
			// only reaches closeProgress below.
			if (obj.getClass() == HttpBean.class) {
				HttpBean bean = (HttpBean) obj;
				if ("200".equals(bean.getCode())) {
						String json = bean.getJson();
						Log.v("this", "update json == " + json);
						// A parse failure, or a null body once its fields are read, ends in the
						// catch block with its toast.
						Resps<ServerRs> jsonRs = Resps.json2Resps(json, ServerRs.class);
						String ret = jsonRs.getHeader().getRet();
						ServerRs body = jsonRs.getData().get("server");
						// "F" shows the sale-ended toast and finishes the screen.
						if (ret.equals("F")){  		
							jiferHomeApplication.closeProgress();
				            Toast.makeText(ActivityServiceProjectInfoActivity.this, "抢购已经结束，请明天再接再厉！", Toast.LENGTH_SHORT).show();
				            this.finish();
			            } else if(ret.equals("S")) {
			            // The image path is prefixed with the configured address to build the URL
			            // that the handler passes to ImageLoader.
			            String imageUrl = MyConfig.IMAGE_ADDRESS + body.getImg();
			            id =body.getId();
			            Log.v("this",  "imageUrl  "+imageUrl);
			            Log.v("this",  "id  "+id);
			            body.setImg(imageUrl);
							}
						// These appends and the post run for every header value, not only "S".
						listService.add(body.getConts());
						listReadme.add(body.getApptNotes());
						listStop.add(body.getTabooNotes());
						// Views are updated in the handler, not here, by posting message 1 to the
						// thread that owns the Handler.
						handler.obtainMessage(1,body).sendToTarget();
						
		}else {
			ll.setVisibility(View.GONE); //此处是加载失败显示的界面
			btRefresh.setVisibility(View.VISIBLE);
			Toast.makeText(ActivityServiceProjectInfoActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}		
		}catch (Exception e) {
			Toast.makeText(ActivityServiceProjectInfoActivity.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}else {
		ll.setVisibility(View.GONE); //此处是加载失败显示的界面
		btRefresh.setVisibility(View.VISIBLE);
		Toast.makeText(ActivityServiceProjectInfoActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
	}
		// Reached on every path that does not throw, so the progress indicator closes after
		// failures too.
		jiferHomeApplication.closeProgress();

	}
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, and
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is not checked, so every message is taken to carry a ServerRs.
			ServerRs body=(ServerRs) msg.obj;
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(body.getImg(), imageView);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(body.getName());
			tvProjectName.setText(body.getName());
			// For example, price 88 and time 60 show as "￥88" and "60分钟".
			tvPrice.setText("￥"+body.getPrice());
			tvParts.setText(body.getParts());
			tvSymptoms.setText(body.getSymptoms());
			tvServerTime.setText(body.getTime() + "分钟");		
			adapterService.notifyDataSetChanged();
			adapteReadme.notifyDataSetChanged();
			adapterStop.notifyDataSetChanged();
		}
	};
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==ivback){
ActivityServiceProjectInfoActivity.this.finish();
			}
			else if(v==button){
				// An index of 0 sends the user to login instead of the order screen.
				if(JiferHomeApplication.getInstance().index==0){
					intent=new Intent(ActivityServiceProjectInfoActivity.this,LoginActivity.class);
					startActivity(intent);	
				}else {
				intent=new Intent(ActivityServiceProjectInfoActivity.this,HomeServiceReservationOrder.class);
				intent.putExtra("serverid", id);
				startActivity(intent);}
		}
			}
	};
	@SuppressLint("InflateParams")
	MyBaseAdapter<String> adapterService=new MyBaseAdapter<String>(listService) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(ActivityServiceProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);
			}
			TextView tv=(TextView) convertView.findViewById(R.id.text);
			tv.setText(listService.get(position));
			// Rows use gray text, RGB 119,119,119, at size 14 in scaled pixels.
			tv.setTextColor(Color.rgb(119, 119, 119));
			tv.setTextSize(14);
			return convertView;
		}

	};
	MyBaseAdapter<String> adapteReadme=new MyBaseAdapter<String>(listReadme) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(ActivityServiceProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);

			}
			TextView tv=(TextView) convertView.findViewById(R.id.text);
			tv.setText(listReadme.get(position));
			tv.setTextColor(Color.rgb(119, 119, 119));
			tv.setTextSize(14);
			return convertView;

		}
	};
	MyBaseAdapter<String> adapterStop=new MyBaseAdapter<String>(listStop) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(ActivityServiceProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);
			}
			TextView tv=(TextView) convertView.findViewById(R.id.text);
			tv.setText(listStop.get(position));
			tv.setTextColor(Color.rgb(119, 119, 119));
			tv.setTextSize(14);
			return convertView;	}
	};


	@Override
	public void startHttpService() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info_homeservice);
		ivback=(ImageView) findViewById(R.id.imageViewBack);
		button=(Button) findViewById(R.id.button);
		ivback.setOnClickListener(onClickListener);
		button.setOnClickListener(onClickListener);
		tvDes=(TextView) findViewById(R.id.tvDes);
		imageView=(ImageView) findViewById(R.id.imageView);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvProjectName=(TextView) findViewById(R.id.tvProjectName);
		tvPrice=(TextView) findViewById(R.id.tvPrice);
		tvParts=(TextView) findViewById(R.id.tvParts);
		tvSymptoms=(TextView) findViewById(R.id.tvSymptoms);
		tvServerTime=(TextView) findViewById(R.id.tvServerTime);
		listViewService=(ListView) findViewById(R.id.listViewService);
		listViewReadme=(ListView) findViewById(R.id.listViewReadme);
		listViewStop=(ListView) findViewById(R.id.listViewStop);
		ll=(LinearLayout) findViewById(R.id.ll);
		btRefresh=(Button) findViewById(R.id.btRefresh);
		listViewService.setFocusable(false);
		listViewService.setDivider(null);
		listViewReadme.setFocusable(false);
		listViewReadme.setDivider(null);
		listViewStop.setFocusable(false);
		listViewStop.setDivider(null);
		// The adapters are attached here so that notifyDataSetChanged in the handler refreshes
		// lists that are already bound.
		listViewService.setAdapter(adapterService);
		listViewReadme.setAdapter(adapteReadme);
		listViewStop.setAdapter(adapterStop);
		startHttpService();

	}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Removes this activity's entry from the application map, keyed by its class name.
			JiferHomeApplication.getInstance().map.remove(getClass().getName());
		}
		@Override
		public void onLowMemory() {
			super.onLowMemory();
			// The same entry is dropped on low memory, even while the activity may still be
			// showing.
			JiferHomeApplication.getInstance().map.remove(getClass().getName());
		}
		

		

}
