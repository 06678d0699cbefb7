/*
 * Shows the detail page for one service item whose id arrives as the "serverid" intent extra.
 * onCreate binds the views and the three adapters, then startHttpService hands an id request to
 * HttpServer with this class named as watcher. The answer comes back through update, which parses
 * it, fills the three single-entry text lists and posts the parsed item to the handler that writes
 * every label. A server answer of "F" closes the page with result 2 after one second, while
 * network or HTTP failures hide the content and show a refresh button that sends the request
 * again. The book button opens login when the application index is 0, and otherwise the
 * reservation screen with request code 3.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.entity.ServerSs;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoActivity extends BaseActivity{


	ListView listViewService;
	ListView listViewReadme;
	ListView listViewStop;
	
	/**
	 * These lists back the adapters below, which read them by position; each successful load
	 * clears them and adds exactly one string to each, so each ListView shows a single row.
	 */
	List<String> listService = new ArrayList<String>();//服务内容
	List<String> listReadme = new ArrayList<String>();//预约须知
	List<String> listStop = new ArrayList<String>();//禁忌说明

	public ImageView imageView,ivback;
	public Button button;
	public TextView  tvTitle,tvProjectName,tvPrice,
	tvParts,tvSymptoms,tvServerTime,tvServerName,tvRealPrice;
	
	public Intent intent;
	public String serverid;
	String price;
	int type;
	Button btRefresh;
	LinearLayout ll;
	
	/**
	 * Built when the activity is constructed, so it uses that thread's looper and all view writes
	 * happen there; msg.obj must be the ServerSs posted by update, whose image field already holds
	 * the full URL, and msg.what is not checked.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			ServerSs serverSs = (ServerSs) msg.obj;
			ImageLoader.getInstance().displayImage(serverSs.getImg(), imageView);
			imageView.setVisibility(View.VISIBLE);
			
			tvTitle.setText(serverSs.getName());
			tvProjectName.setText(serverSs.getName());
			tvPrice.setText("￥"+serverSs.getPrice());
			price =  serverSs.getPrice()+"";
			tvParts.setText(serverSs.getParts());
			tvSymptoms.setText(serverSs.getSymptoms());
			tvServerTime.setText(serverSs.getTime()+"分钟");
			// getStore() must return non-null here, or this line throws before the remaining
			// labels and lists are updated.
			tvServerName.setText("("+serverSs.getStore().getName()+")");
			// tvRealPrice shows the list price and carries the strike-through flag set in
			// onCreate, next to the price in tvPrice.
			tvRealPrice.setText("￥"+serverSs.getListPrice());
			
			// update refilled the lists before posting this message, so these notifications make
			// the rows show the new strings.
			adapterService.notifyDataSetChanged();
			adapteReadme.notifyDataSetChanged();
			adapterStop.notifyDataSetChanged();
		};
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		

		@Override
		public void onClick(View v) {
			if (v == ivback) {
				finish();
			}else if (v == button) {
				// An index of 0 opens LoginActivity without expecting a result; any other value
				// opens ReservationOrderActivity with the service id and from="project" under
				// request code 3, whose answer onActivityResult reads.
				if(JiferHomeApplication.getInstance().index==0){
					intent = new Intent(ProjectInfoActivity.this, LoginActivity.class);
					startActivity(intent);
				}else {
					intent = new Intent(ProjectInfoActivity.this, ReservationOrderActivity.class);
					intent.putExtra("serverid", serverid);
					intent.putExtra("from", "project");
					startActivityForResult(intent, 3);
				}

			}else if (v == btRefresh) {
				startHttpService();
				
			}
		}
	};

	/**
	 * The three adapters share one row layout and differ only in the list they read; each reuses a
	 * convertView when one is given and restyles its TextView to grey 119,119,119 at size 14 on
	 * every call.
	 */
	MyBaseAdapter<String> adapterService = new MyBaseAdapter<String>(listService) {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(ProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);
				
			}
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			tv.setText(listService.get(position));
			tv.setTextColor(Color.rgb(119, 119, 119));
			tv.setTextSize(14);
			return convertView;
		}
		
		
	};
	
	MyBaseAdapter<String> adapteReadme = new MyBaseAdapter<String>(listReadme) {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(ProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);
				
			}
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			tv.setText(listReadme.get(position));
			tv.setTextColor(Color.rgb(119, 119, 119));
			tv.setTextSize(14);
			return convertView;
		}
		
		
	};
	
	MyBaseAdapter<String> adapterStop = new MyBaseAdapter<String>(listStop) {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(ProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);
				
			}
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			tv.setText(listStop.get(position));
			tv.setTextColor(Color.rgb(119, 119, 119));
			tv.setTextSize(14);
			return convertView;
		}
		
		
	};
	
	/**
	 * Handles the HttpBean result of the request from startHttpService; an object of any other
	 * class falls through to the final closeProgress with no other change. With the network up and
	 * code "200", the content is shown and the refresh button hidden before parsing; any other
	 * code, or no network, does the reverse and shows a toast.
	 */
	public void update(Object o) {
		Log.v("this", "ProjectInfoActivity update");
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			if (o.getClass() == HttpBean.class) {
				HttpBean bean = (HttpBean) o;
				if ("200".equals(bean.getCode())) {
					ll.setVisibility(View.VISIBLE);
					btRefresh.setVisibility(View.GONE);
					String json = bean.getJson();
					Log.v("this", "update json == "+ json);
					Resps<ServerSs> resps = Resps.json2Resps(json, ServerSs.class);
					// resps and its header must be non-null here; ret is checked for "F" before
					// any data is read.
					String ret = resps.getHeader().getRet();//服务器返回的状态F 
					 
						// On "F" the content stays hidden, a progress dialog opens, and a
						// background thread waits 1000 ms, closes it, sets result 2 and finishes;
						// the early return skips the closeProgress at the end so the dialog stays
						// up for that second.
						if (ret.equals("F")) {
							ll.setVisibility(View.GONE);
							jiferHomeApplication.openProgress(this, "加载中...");
							Thread thread = new Thread(){
								public void run() {
									try {
										sleep(1000);
										jiferHomeApplication.closeProgress();
										setResult(2);
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
							return;
						}
					
					 // The "server" entry must be present; its relative image path is prefixed
					 // with the host, so a path "/a.jpg" becomes the host's img base followed by
					 // "/a.jpg".
					 ServerSs serverSs = resps.getData().get("server");
					 String imageUrl = "http://api.shop.example:9100/img"+serverSs.getImg();
					 serverSs.setImg(imageUrl);
					// Clearing before adding keeps each list at one entry across reloads,
					// including the one started from onActivityResult.
					listService.clear();
					listReadme.clear();
					listStop.clear();
					listService.add(serverSs.getConts());//服务内容
					listReadme.add(serverSs.getApptNotes());//预约须知
					listStop.add(serverSs.getTabooNotes());//禁忌说明
					
					handler.obtainMessage(1,serverSs).sendToTarget();
				}else{
					ll.setVisibility(View.GONE);
					btRefresh.setVisibility(View.VISIBLE);
					Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}else {
			ll.setVisibility(View.GONE);
			btRefresh.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
			// Reached on every path except the "F" one, closing the dialog opened in onCreate.
			jiferHomeApplication.closeProgress();
	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info);
		ll = (LinearLayout) findViewById(R.id.ll);
		
		ivback = (ImageView) findViewById(R.id.imageViewBack);
		button = (Button) findViewById(R.id.button);
		
		ivback.setOnClickListener(onClickListener);
		button.setOnClickListener(onClickListener);
		
		tvRealPrice = (TextView) findViewById(R.id.tvRealPrice);
		// ORs the strike-through bit into the current paint flags so flags already set stay on.
		tvRealPrice.getPaint().setFlags(tvRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		imageView = (ImageView) findViewById(R.id.imageView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvParts = (TextView) findViewById(R.id.tvParts);
		tvSymptoms = (TextView) findViewById(R.id.tvSymptoms);
		tvServerTime = (TextView) findViewById(R.id.tvServerTime);
		tvServerName = (TextView) findViewById(R.id.tvServerName);
		
		listViewService = (ListView) findViewById(R.id.listViewService);
		listViewReadme = (ListView) findViewById(R.id.listViewReadme);
		listViewStop = (ListView) findViewById(R.id.listViewStop);
		
		listViewService.setDivider(null);
		listViewReadme.setDivider(null);
		listViewStop.setDivider(null);
		
		btRefresh = (Button) findViewById(R.id.btRefresh);
		btRefresh.setOnClickListener(onClickListener);
		
		//服务内容
		listViewService.setAdapter(adapterService);
		//预约须知
		listViewReadme.setAdapter(adapteReadme);
		//禁忌说明
		listViewStop.setAdapter(adapterStop);
		
		// May be null if the caller gave no extra; it is passed unchanged into both the HttpBean
		// and the IdModel.
		serverid = getIntent().getStringExtra("serverid");
		
		startHttpService();
		jiferHomeApplication.openProgress(this,"加载中...");	
	}
	
	/**
	 * The HttpBean carries the endpoint, id and header and names this class as watcher, while the
	 * IdModel carries the JSON header and the id as the payload under "HttpObject".
	 */
	@Override
	public void startHttpService() {
		// 开启服务，执行http操作
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean bean = new HttpBean(
				"http://api.shop.example:9100/server/detail-ss", serverid , header, "id", null);
		bean.addWatcher(getClass().getName());
		IdModel model = new IdModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setId(serverid);
		intent.putExtra("HttpObject", (IdModel) model);
		intent.putExtra("Http_Key", bean);
		startService(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 3 is handled, whatever the request code: it reports that the chosen
		// service no longer exists and loads the details again.
		if (resultCode == 3) {
			
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
			
		}
	}
	
}
