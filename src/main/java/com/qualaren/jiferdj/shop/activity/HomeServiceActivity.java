/*
 * Shows the home-service catalogue as a pull-to-refresh grid, with two tabs that switch between
 * the grid and a text panel. startHttpService puts the list URL and a BaseModel holding only the
 * request header into an Intent for HttpServer. The reply comes back as an HttpBean through
 * update, which refills the shared list and notifies the adapter. The adapter reads that same list
 * for every row. Pull gestures, and a result code of 11 from the detail screen, re-send the same
 * request.
 */
package com.qualaren.jiferdj.shop.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.qualaren.jiferdj.base.entity.ServerRs;
import com.qualaren.jiferdj.base.model.BaseModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceActivity extends BaseActivity {

	/* 返回,上门服务,技师指约 */
	ImageView ivback;
	/**
	 * The two tab areas; onClickListener compares the clicked view against these and against view
	 * to decide which tab to activate.
	 */
	LinearLayout left, right;
	TextView jishizhiyue;
	ImageView ivright,ivleft,ivlineleft,ivlineright;
	PullToRefreshGridView gridView;
	Button btRefresh;
	Intent intent;
	
	/* 项目列表 */
	List<ServerRs> list = new ArrayList<ServerRs>();
	
	/**
	 * Handles a reply. Offline, the grid is hidden and the refresh button shown, whatever o holds;
	 * a non-HttpBean object changes nothing but the refresh indicator.
	 */
	@Override
	public void update(Object o) {
		Log.v("this", "StoreDetailsActivity update");
		if(JiferHomeApplication.isNetworkAvailable(this)) {
			btRefresh.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			if(o.getClass() != null && o.getClass() == HttpBean.class) {
				HttpBean bean = (HttpBean)o;
				if("200".equals(bean.getCode())) {
					String json = bean.getJson();
					Resps<ServerRs[]> server = Resps.json2Resps(json, ServerRs[].class);
					String ret = server.getHeader().getRet();
					ServerRs[] project = server.getData().get("servers");
					if(ret.equals("F")) {
						gridView.setVisibility(View.GONE);
						jiferHomeApplication.openProgress(this, "加载中...");
						Thread thread = new Thread(){
							@Override
							public void run() {
								try {
									sleep(1000);
									// 界面操作须回到主线程
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											jiferHomeApplication.closeProgress();
											Toast.makeText(HomeServiceActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();
					}
					// Clearing before refilling replaces the list rather than appending to it, so
					// a pull-up refresh reloads the whole catalogue instead of adding a page.
					list.clear();
					// on "F" the reply holds no servers
					for(int i=0 ; project != null && i<project.length ; i++) {
						list.add(project[i]);
					}
					Log.v("this", "StoreDetailsActivity" + " list " + list.size() + " json  " + bean.getJson());
					adapter.notifyDataSetChanged();
				} else {
					// Any code other than "200" is treated as a busy server: grid hidden, refresh
					// button shown, list left as it was.
					gridView.setVisibility(View.GONE);
					btRefresh.setVisibility(View.VISIBLE);
					Toast.makeText(HomeServiceActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT)
						.show();
				}
			}
		} else { 
			gridView.setVisibility(View.GONE);
			btRefresh.setVisibility(View.VISIBLE);
			Toast.makeText(HomeServiceActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Runs on every path, so the pull-to-refresh indicator is reset after each reply,
		// including failures.
		gridView.onRefreshComplete();
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Re-tapping the tab that is already active is ignored. The left tab shows the grid;
			// the right tab shows the jishizhiyue text instead.
			if(v == left && view != left) {
				clickLeft();
				gridView.setVisibility(View.VISIBLE);
				jishizhiyue.setVisibility(View.GONE);
			}else if(v == right && view != right) {
				clickRight();
				gridView.setVisibility(View.GONE);
				jishizhiyue.setVisibility(View.VISIBLE);
			}else if(v == ivback) {
				finish();
			}
		}
	};
	

	/**
	 * Active tab, always either left or right; set to left in onCreate and swapped only by
	 * clickLeft and clickRight.
	 */
	View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeservice);
		left = (LinearLayout)findViewById(R.id.leftArea);
		right = (LinearLayout)findViewById(R.id.rightArea);
		ivleft = (ImageView)findViewById(R.id.ivleft);
		ivright = (ImageView)findViewById(R.id.ivright);
		ivlineleft = (ImageView)findViewById(R.id.ivlineleft);
		ivlineright = (ImageView)findViewById(R.id.ivlineright);
		// Starts on the left tab to match the grid being the visible content.
		view = left;
		ivback = (ImageView)findViewById(R.id.imageViewBack);
		jishizhiyue = (TextView)findViewById(R.id.jishizhiyue);
		btRefresh = (Button)findViewById(R.id.btRefresh);
		
		left.setOnClickListener(onClickListener);
		right.setOnClickListener(onClickListener);
		ivback.setOnClickListener(onClickListener);
		
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(orl);
		// Sent last, after gridView and btRefresh are assigned, because update uses both.
		startHttpService();
	}
	
	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so each row gets
			// its own click listener bound to that position's ServerRs.
			View view = LayoutInflater.from(HomeServiceActivity.this).inflate(R.layout.adapter_gridview_homeservice, null);
			// 项目
			final ServerRs serverRs = list.get(position);
			/*
			 *  服务名字
			 *  服务图片
			 *  价格
			 *  原价格
			 */
			TextView serviceName = (TextView)view.findViewById(R.id.serviceName);
			ImageView serviceImg = (ImageView)view.findViewById(R.id.serviceImg);
			TextView servicePrice = (TextView)view.findViewById(R.id.servicePrice);
			TextView serverListPrice = (TextView)view.findViewById(R.id.serverListPrice);
			// ORs the strike-through flag into the existing paint flags so other flags stay set;
			// the list price is shown crossed out beside the real price.
			serverListPrice.setPaintFlags(serverListPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			serverListPrice.setText("￥" + serverRs.getListPrice());
			
			serviceName.setText(serverRs.getName());
			// The server's image path is appended directly after the fixed image base, with no
			// separator added.
			ImageLoader.getInstance().displayImage("http://mobile.shop.example:9100/img" + serverRs.getImg(), serviceImg);
			// Concatenating with "" makes a String, so the CharSequence overload of setText is
			// used.
			servicePrice.setText(serverRs.getPrice() + "");
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(HomeServiceActivity.this, HomeServiceProjectInfoActivity.class);
					intent.putExtra("id", serverRs.getId());
					// the detail screen answers 11 when the project no longer exists
					startActivityForResult(intent, 11);
				}
			});
			
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; the position serves as the id.
			return position;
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
	
	@Override
	public void startHttpService() {
		Intent intent = new Intent(this, HttpServer.class);

		/* 请求头信息 */
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());  // OS
		String baseUrl = "http://mobile.shop.example:9100/server/list-rs";
		HttpBean bean = new HttpBean(baseUrl, "", header, "id", null);
		BaseModel model = new BaseModel();
		model.setHeader(JsonUtil.toJson(header));
		
		intent.putExtra("HttpObject", model);
		intent.putExtra("Http_Key", bean);
		// The bean is tagged with this class's name before the service starts.
		bean.addWatcher(this.getClass().getName());
		startService(intent);
	}
	
	/**
	 * Both pull directions re-send the same full-list request; there is no paging.
	 */
	PullToRefreshBase.OnRefreshListener2<GridView> orl = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<GridView> refreshView) {
			startHttpService();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			startHttpService();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 若结果码为11则项目不存在,重新刷新列表
		if(resultCode == 11) {
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
		}
	}
	
	// 点击左边的布局,显示服务项目
	public void clickLeft() {
		ivleft.setImageResource(R.drawable.homeservice_project_on);
		ivright.setImageResource(R.drawable.homeservice_service_off);
		ivlineleft.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the underline's space, so the tab row does not shift
		// when the tabs swap.
		ivlineright.setVisibility(View.INVISIBLE);
		view = left;
	}
	
	// 点击右边的布局
	public void clickRight() {
		ivleft.setImageResource(R.drawable.homeservice_project_off);
		ivright.setImageResource(R.drawable.homeservice_service_on);
		ivlineleft.setVisibility(View.INVISIBLE);
		ivlineright.setVisibility(View.VISIBLE);
		view = right;
	}
}
