/*
 * Shows the details of one promotional service item loaded from the server, and lets the user book
 * it or log in first. onCreate binds the views, attaches three single-column string adapters and
 * starts the request. startHttpService hands an IdModel and an HttpBean to the HttpServer service.
 * update receives the HttpBean, parses the JSON into a ServerRs, fills the three backing lists and
 * posts the item to the handler. The handler then fills the views and refreshes the adapters. The
 * booking button reads the id that update stores from the response.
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
import com.qualaren.jiferdj.base.entity.ServerRs;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.HomeServiceReservationOrder;
import com.qualaren.jiferdj.shop.activity.LoginActivity;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityServiceProjectInfoActivity extends BaseActivity {

	int type;
	
	public TextView tvDes;
	public ImageView imageView; // 服务图片
	public TextView tvTitle; // 服务名称
	public TextView tvProjectName; // 项目名称
	public TextView tvPrice; // 项目价格
	public TextView tvParts; // 项目部件
	public TextView tvSymptoms; // 项目症状
	public TextView tvServerTime; // 项目时间
	public ListView listViewService; // 服务内容
	public ListView listViewReadme; // 注意事项
	public ListView listViewStop;

	public ImageView ivback;
	public Button button;
	public Intent intent;
	public String id;

	List<String> listService = new ArrayList<String>();
	List<String> listReadme = new ArrayList<String>();
	List<String> listStop = new ArrayList<String>();

	/**
	 * Created as a field, so it is bound to the thread that builds the activity; update posts here
	 * so that every view change happens on that thread. The message's what value is never checked.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ServerRs server = (ServerRs) msg.obj;
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(server.getImg(), imageView);

			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(server.getName());
			tvProjectName.setText(server.getName());
			// Price is shown with a yuan sign in front, e.g. 58 becomes ￥58.
			tvPrice.setText("￥" + server.getPrice());
			tvParts.setText(server.getParts());
			tvSymptoms.setText(server.getSymptoms());
			// Duration is shown as a number of minutes.
			tvServerTime.setText(server.getTime() + "分钟");

			// The lists were filled in update before this message was sent, so the adapters only
			// need to redraw.
			adapterService.notifyDataSetChanged();
			adapteReadme.notifyDataSetChanged();
			adapterStop.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info_homeservice);
		ivback = (ImageView) findViewById(R.id.imageViewBack);
		button = (Button) findViewById(R.id.button);

		this.ivback.setOnClickListener(onClickListener);
		this.button.setOnClickListener(onClickListener);

		tvDes = (TextView) findViewById(R.id.tvDes);
		imageView = (ImageView) findViewById(R.id.imageView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvParts = (TextView) findViewById(R.id.tvParts);
		tvSymptoms = (TextView) findViewById(R.id.tvSymptoms);
		tvServerTime = (TextView) findViewById(R.id.tvServerTime);
		listViewService = (ListView) findViewById(R.id.listViewService);
		listViewReadme = (ListView) findViewById(R.id.listViewReadme);
		listViewStop = (ListView) findViewById(R.id.listViewStop);
		// ll and btRefresh are declared further down; update swaps them when loading fails.
		ll = (LinearLayout) findViewById(R.id.ll);
		btRefresh = (Button) findViewById(R.id.btRefresh);
		// Each list drops its focus and divider so its rows render as plain stacked text.
		listViewService.setFocusable(false);
		listViewService.setDivider(null);
		listViewReadme.setFocusable(false);
		listViewReadme.setDivider(null);
		listViewStop.setFocusable(false);
		listViewStop.setDivider(null);
		listViewService.setAdapter(adapterService);
		listViewReadme.setAdapter(adapteReadme);
		listViewStop.setAdapter(adapterStop);
		// Loading starts at once, with whatever value id holds at this point.
		startHttpService();
	}

	//开始加载数据
	public void startHttpService() {
		// The progress dialog is closed at the end of update, on every path.
		JiferHomeApplication.getInstance().openProgress(this, "加载中...");
		Intent httpIntent = new Intent(this, HttpServer.class);

		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean httpBean = new HttpBean("http://api.homeservice.example:9100/server/detail-act", null,
				header, null, null);
		// The watcher key is this class's name, so the result is matched back to this screen.
		httpBean.addWatcher(this.getClass().getName());
		IdModel model = new IdModel();
		model.setHeader(JsonUtil.toJson(header)); 
		model.setId(id);

		httpIntent.putExtra("HttpObject", model); // 放入数据
		httpIntent.putExtra("Http_Key", httpBean); // 放入任务
		startService(httpIntent); // 开始任务
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ivback) {
				finish();
			} else if (v == button) {
				// An index of 0 sends the user to login, and any other value opens the reservation
				// order. The id passed there is the one update stored from a successful response.
				if (JiferHomeApplication.getInstance().index == 0) {
					intent = new Intent(ActivityServiceProjectInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(ActivityServiceProjectInfoActivity.this,
							HomeServiceReservationOrder.class);
					intent.putExtra("serverid", id);
					startActivity(intent);
				}
			}

		}
	};

	/**
	 * All three adapters share one row layout and one grey 14sp style, and differ only in their
	 * backing list. Each successful update appends one string per list, so after the first load
	 * each list holds one row.
	 */
	MyBaseAdapter<String> adapterService = new MyBaseAdapter<String>(
			listService) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ActivityServiceProjectInfoActivity.this).inflate(
						R.layout.adapter_project_info_text, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(listService.get(position));
			// 0x77 in each channel gives a medium grey.
			text.setTextColor(Color.rgb(0x77, 0x77, 0x77)); // 显示颜色
			text.setTextSize(14);
			return convertView;
		}
	};

	MyBaseAdapter<String> adapteReadme = new MyBaseAdapter<String>(listReadme) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ActivityServiceProjectInfoActivity.this).inflate(
						R.layout.adapter_project_info_text, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(listReadme.get(position));
			text.setTextColor(Color.rgb(0x77, 0x77, 0x77)); // 显示颜色
			text.setTextSize(14);
			return convertView;
		}
	};
	MyBaseAdapter<String> adapterStop = new MyBaseAdapter<String>(listStop) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ActivityServiceProjectInfoActivity.this).inflate(
						R.layout.adapter_project_info_text, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(listStop.get(position));
			text.setTextColor(Color.rgb(0x77, 0x77, 0x77)); // 显示颜色
			text.setTextSize(14);
			return convertView;
		}
	};
	LinearLayout ll;
	Button btRefresh;
	/**
	 * Called with the finished request. A lost network connection is checked first: the content
	 * layout is hidden and the retry button is shown, whatever the response was.
	 */
	public void update(Object observable) {
		Log.v("this", "ProjectInfoActivity update");
		if(!JiferHomeApplication.isNetworkAvailable(this))
		{
			ll.setVisibility(View.GONE);
			btRefresh.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}else{
		// Only HttpBean results are handled; any other object is ignored, apart from closing the
		// progress dialog.
		if (observable.getClass() == HttpBean.class) {
			HttpBean httpBean = (HttpBean) observable;
			// The literal comes first, so a null code does not throw and falls to the else branch.
			if ("200".equals(httpBean.getCode())) {
				String json = httpBean.getJson();
				Log.v("this", "update json == " + json);

				Resps<ServerRs> resps = Resps.json2Resps(json, ServerRs.class);
				String ret = resps.getHeader().getRet();
				
				// The item sits under the "server" key of the response's data map.
				ServerRs server = resps.getData().get("server"); // 解析返回数据
				
				// A ret of "F" closes the dialog, shows the sale-ended message and finishes the
				// screen.
				if(ret.equals("F"))
				{
					jiferHomeApplication.closeProgress();
					Toast.makeText(this, "抢购已经结束，请明天再接再厉！", Toast.LENGTH_SHORT).show();
					finish();
				}else if(ret.equals("S"))
				{
					// The returned image is a path, so the server's image base is put in front of
					// it before display.
					String string = "http://api.homeservice.example:9100/img" + server.getImg();
					// Stored here for the booking button, which passes it on as serverid.
					id = server.getId();
					Log.v("this", "imageUrl  " + string);
					Log.v("this", "id  " + id);
					server.setImg(string);
				}
				// 获取列表数据
				listService.add(server.getConts());
				listReadme.add(server.getApptNotes());
				listStop.add(server.getTabooNotes());
				
				// The item is handed to the handler so that the views are filled outside this
				// callback.
				handler.obtainMessage(1, server).sendToTarget();
			} else {
				// A null code (no response came back) and any other non-200 code show the retry button.
				ll.setVisibility(View.GONE);
				btRefresh.setVisibility(View.VISIBLE);
				Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
		}
		// Runs after every branch, so the dialog never stays open once a result arrives.
		jiferHomeApplication.closeProgress();
	}
}
