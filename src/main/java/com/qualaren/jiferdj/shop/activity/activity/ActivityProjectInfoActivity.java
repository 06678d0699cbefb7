/*
 * ActivityProjectInfoActivity shows the details of one service item, identified by the "serverid"
 * intent extra. onCreate binds the views, attaches three list adapters, starts the detail request
 * and opens a progress dialog. update parses the reply, refills the three backing lists and posts
 * the ServerSs to handler, which fills the text views and refreshes the adapters. On failure the
 * content area is hidden and a refresh button re-sends the request. The booking button opens login
 * when index is 0; otherwise it opens ReservationOrderActivity for a result, and result code 3
 * triggers a notice and a reload.
 */
package com.qualaren.jiferdj.shop.activity.activity;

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

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.entity.ServerSs;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.LoginActivity;
import com.qualaren.jiferdj.shop.activity.ReservationOrderActivity;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//服务项目页面头部


public class ActivityProjectInfoActivity extends BaseActivity {
	public ImageView ivback;
	public ImageView imageView;
	public Button button;
	public TextView tvTitle;
	public TextView tvProjectName;
	public TextView tvPrice;
	public TextView tvParts;
	public TextView tvSymptoms;
	public TextView tvServerTime;
	public TextView tvServerName;

	public ListView listViewService;
	public ListView listViewReadme;
	public ListView listViewStop;

	/**
	 * Read once in onCreate; it is sent both as the HttpBean parameter and as the IdModel id, and
	 * it is forwarded to the reservation page.
	 */
	public String serverid;
	LinearLayout ll;
	int type;
	String price;
	/**
	 * These lists back the three adapters; after a successful reply each holds exactly one string,
	 * because update clears each list before adding to it.
	 */
	List<String> listService = new ArrayList<String>();
	List<String> listReadme = new ArrayList<String>();
	List<String> listStop = new ArrayList<String>();

	Button btRefresh;

	// 在主线程中把服务数据填入界面
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a ServerSs; update is the only sender shown, and the handler ignores
			// the message's what value.
			ServerSs project = (ServerSs) msg.obj;
			ImageLoader.getInstance().displayImage(project.getImg(), imageView);
			imageView.setVisibility(View.VISIBLE);
			tvTitle.setText(project.getName());
			tvProjectName.setText(project.getName());
			tvPrice.setText("￥" + project.getPrice());
			price = project.getPrice() + "";
			tvParts.setText(project.getParts());

			tvSymptoms.setText(project.getSymptoms());
			tvServerTime.setText(project.getTime() + "分钟");
			// getStore must return non-null here, or the handler throws while filling the view.
			tvServerName.setText("(" + project.getStore().getName() + ")");

			// The lists were already refilled in update before the message was posted, so getView
			// reads the new items on this refresh.
			adapterService.notifyDataSetChanged();
			adapteReadme.notifyDataSetChanged();
			adapterStop.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info_activity);

		ll = (LinearLayout) this.findViewById(R.id.ll);

		ivback = (ImageView) this.findViewById(R.id.imageViewBack);// 返回
		button = (Button) this.findViewById(R.id.button);
		ivback.setOnClickListener(onClickListener);
		button.setOnClickListener(onClickListener);

		imageView = (ImageView) this.findViewById(R.id.imageView);// 服务图片
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);// 服务名称
		tvProjectName = (TextView) this.findViewById(R.id.tvProjectName);// 服务项目
		// 名称
		tvPrice = (TextView) this.findViewById(R.id.tvPrice);// 服务价格
		tvParts = (TextView) this.findViewById(R.id.tvParts);// 适用的部件
		tvSymptoms = (TextView) this.findViewById(R.id.tvSymptoms);// 服用范围
		// （
		// 适用症状）
		tvServerTime = (TextView) this.findViewById(R.id.tvServerTime);// 服务时
		// 间
		tvServerName = (TextView) this.findViewById(R.id.tvServerName);// 服务点名称

		listViewService = (ListView) this.findViewById(R.id.listViewService);// 服务内容
		listViewReadme = (ListView) this.findViewById(R.id.listViewReadme);// 预约须知
		listViewStop = (ListView) this.findViewById(R.id.listViewStop);// 服务禁忌

		// 取消分割线
		listViewService.setDivider(null);
		listViewReadme.setDivider(null);
		listViewStop.setDivider(null);

		btRefresh = (Button) this.findViewById(R.id.btRefresh);
		btRefresh.setOnClickListener(onClickListener);

		// 设置数据适配器
		listViewService.setAdapter(adapterService);
		listViewReadme.setAdapter(adapteReadme);
		listViewStop.setAdapter(adapterStop);

		serverid = getIntent().getStringExtra("serverid");

		// 加载网络请求
		startHttpService();
		// The dialog opened here is closed at the end of update on every path, including the
		// offline path.
		jiferHomeApplication.openProgress(this, "加载中...");
	}

	// 服务项目适配器
	MyBaseAdapter<String> adapterService = new MyBaseAdapter<String>(
			listService) {

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused as is; a new row is inflated only when none is passed in.
			if (view == null) {
				view = LayoutInflater.from(ActivityProjectInfoActivity.this)
						.inflate(R.layout.adapter_project_info_text, null);
			}
			TextView t = (TextView) view.findViewById(R.id.text);
			t.setText(listService.get(position));
			// The gray colour and 14sp size are reapplied on every bind, so a reused row never
			// keeps other styling.
			t.setTextColor(Color.rgb(119, 119, 119));
			t.setTextSize(14f);
			return view;
		}

	};

	// 预约须知适配器
	MyBaseAdapter<String> adapteReadme = new MyBaseAdapter<String>(listReadme) {

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(ActivityProjectInfoActivity.this)
						.inflate(R.layout.adapter_project_info_text, null);
			}
			TextView t = (TextView) view.findViewById(R.id.text);
			t.setText(listReadme.get(position));
			t.setTextColor(Color.rgb(119, 119, 119));
			t.setTextSize(14f);
			return view;
		}

	};

	// 服务禁忌适配器
	MyBaseAdapter<String> adapterStop = new MyBaseAdapter<String>(listStop) {

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(ActivityProjectInfoActivity.this)
						.inflate(R.layout.adapter_project_info_text, null);
			}
			TextView t = (TextView) view.findViewById(R.id.text);
			t.setText(listStop.get(position));
			t.setTextColor(Color.rgb(119, 119, 119));
			t.setTextSize(14f);
			return view;
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ivback) {
				finish();
			} else if (v == button) {
				// An index of 0 sends the user to log in instead of booking.
				if (JiferHomeApplication.getInstance().index == 0) {
					intent = new Intent(ActivityProjectInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(ActivityProjectInfoActivity.this,
							ReservationOrderActivity.class);
					intent.putExtra("serverid", serverid);
					intent.putExtra("from","project");
					// onActivityResult checks only the result code, so request code 3 itself is
					// never compared.
					startActivityForResult(intent, 3);
				}
			}
			else if(v==btRefresh)
			{
				startHttpService();
			}
		}

	};
  /**
   * This field is shared by the click listener, while startHttpService builds its own local
   * intent.
   */
  public Intent intent;
	@Override
	public void startHttpService() {
		Intent intent = new Intent(ActivityProjectInfoActivity.this, HttpServer.class);
		ReqstHeader h = new ReqstHeader();
		h.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean httpBean = new HttpBean(
				"http://server.example:9100/server/detail-ss", serverid, h,
				"id", null);
		// The class name is registered as watcher so that the service's reply returns through
		// update.
		httpBean.addWatcher(this.getClass().getName());
		IdModel personModel = new IdModel();
		personModel.setHeader(JsonUtil.toJson(h));
		personModel.setId(serverid);
		intent.putExtra("HttpObject", personModel);
		intent.putExtra("Http_Key", httpBean);
		startService(intent);
	}

	@Override
	public void update(Object t) {
		Log.v("this", "ProjectInfoActivity update");
		// Connectivity is checked first; when offline, no response is parsed and the refresh
		// button is shown instead.
		if(JiferHomeApplication.isNetworkAvailable(this))
		{
		
		if(t.getClass()==HttpBean.class)
		{
			HttpBean httpBean = (HttpBean)t;
			//获取相应Code
			String code = httpBean.getCode();
			// Only code "200" is parsed; any other code, including null, hides the content and
			// offers refresh.
			if("200".equals(code))
			{
				ll.setVisibility(View.VISIBLE);
				btRefresh.setVisibility(View.GONE);
				String json = httpBean.getJson();
				Log.v("this", "update json == "+json);
				Resps<ServerSs> resps = Resps.json2Resps(json,ServerSs.class);
				final String ret = resps.getHeader().getRet();
				ServerSs project =resps.getData().get("server");
				// The image path from the server is prefixed with the server's image base URL
				// before ImageLoader displays it.
				String url= "http://server.example:9100/img"+project.getImg();
				project.setImg(url);
				// ret为F时一秒后关闭页面并返回结果码2
				if(ret.equals("F"))
				{
					ll.setVisibility(View.GONE);
					jiferHomeApplication.openProgress(ActivityProjectInfoActivity.this, "加载中...");
					// The background thread waits one second, then closes the dialog, sets result
					// 2 and finishes. Meanwhile the code below still fills the lists and posts the
					// project.
					Thread thread = new Thread(){
						public void run() {
							try {
								sleep(1000);
								jiferHomeApplication.closeProgress();
								setResult(2);
								ActivityProjectInfoActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					};
					thread.start();
				}
				listService.clear();
				listReadme.clear();
				listStop.clear();
				listService.add(project.getConts());
				listReadme.add(project.getApptNotes());
				listStop.add(project.getTabooNotes());
				// Posting through handler moves the view updates onto the main thread's looper.
				handler.obtainMessage(1, project).sendToTarget();
			}
			else
			{
				ll.setVisibility(View.GONE);
				btRefresh.setVisibility(View.VISIBLE);
				Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
		}
		else{
			ll.setVisibility(View.GONE);
			btRefresh.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		jiferHomeApplication.closeProgress();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 from any child shows the not-found notice and re-requests this page's
		// data.
		super.onActivityResult(requestCode, resultCode, data);
		// 预约页返回3时提示服务不存在并重新加载
		if(resultCode==3)
		{
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
		}
	}

}
