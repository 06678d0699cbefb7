/*
 * Shows a grid of home services loaded from the server and switches between loading, error and
 * content layouts depending on the result. onCreate binds the views and calls startHttpService.
 * That method registers this activity in the application's map under its class name, builds a
 * request with a header and a ServeModel of type "rs", and passes an HttpBean to the HttpServer
 * service in an intent extra. update handles the returned HttpBean by copying its "serves" array
 * into the list the grid adapter reads, then notifying the adapter. The retry button and the
 * detail screen's result codes re-run the request, and onDestroy and onLowMemory remove the map
 * entry.
 */
package com.qualaren.jiferdj.shop.activity.servicehome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.qualaren.jiferdj.base.entity.ServerRs;
import com.qualaren.jiferdj.base.model.ServeModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstHeader;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewHolder","InflateParams"})
public class HomeServiceActivity extends BaseActivity {
	// Backing data for the grid adapter; it is cleared and refilled in place on every successful
	// response, so the adapter always reads this same object.
	List<ServerRs> list= new ArrayList<ServerRs>();
	// Only one of the loading, error and content layouts is made visible by each branch of update.
	LinearLayout ivback,loadingLayout,errorLayout;//返回按钮 
	RelativeLayout contentLayout;
	GridView  gridView;
	Button btn;
	// Reassigned on every grid item click before the detail screen starts.
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeservice);
		ivback=(LinearLayout) findViewById(R.id.imageViewBack);		
		loadingLayout=(LinearLayout) findViewById(R.id.l1);
		errorLayout=(LinearLayout) findViewById(R.id.l2);
		contentLayout=(RelativeLayout) findViewById(R.id.l3);
		btn=(Button) findViewById(R.id.btn);
		ivback.setOnClickListener(onClickListener);
		
		gridView=(GridView) findViewById(R.id.gridView);
		// The adapter is a field initializer, so it already exists when onCreate runs.
		gridView.setAdapter(adapter);
		btn.setOnClickListener(ol);
		startHttpService();
	}

	@Override
	public void update(Object javabean) {
		Log.v("this", "StoreDetailsActivity update");
		// When the device is offline the response is not parsed at all, and only the error layout
		// and toast are shown.
		if(JiferHomeApplication.isNetworkAvailable(HomeServiceActivity.this)){//网络连接
			try {
				// Only HttpBean results are handled; any other type leaves the layouts as they
				// were. A null javabean throws here and ends in the catch block.
				if(javabean.getClass()!=null&&javabean.getClass()==HttpBean.class){
					HttpBean httpBean=(HttpBean) javabean;
					// The code is compared as the string "200"; any other value, including null,
					// goes to the server-busy branch.
					if("200".equals(httpBean.getCode())){
						String json=httpBean.getJson();
						Resps<ServerRs[]> resps=Resps.json2Resps(json, ServerRs[].class);
						String ret=resps.getHeader().getRet();
						// If "serves" is missing, this is null and the loop below throws, which
						// lands in the outer catch, showing the error layout and a failure toast.
						ServerRs[] serverRs=resps.getData().get("serves");
						// The content is shown first and then overridden below when ret is "F"; a
						// null ret throws and ends in the catch block.
						loadingLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
						if(ret.equals("F")){//操作失败
							loadingLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
							
							// The failure toast is delayed by one second on a background thread
							// and then posted back to the UI thread, so update returns without
							// waiting.
							Thread thread=new Thread(){
								@Override
								public void run() {
									try {
										sleep(1000);
										// Toast must be shown on the UI thread
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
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
						// On "F" the list is still refilled, so the grid holds the new data behind
						// the error layout; an empty array leaves the grid empty.
						list.clear();
						for(int i=0;i<serverRs.length;i++){
							list.add(serverRs[i]);
						}
						Log.v("this", "StoreDetailsActivity list "+list.size()+" json  "+httpBean.getJson());
						// Must follow the list change so the grid asks getCount again and redraws.
						adapter.notifyDataSetChanged();
					}else{
						errorLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						Toast.makeText(HomeServiceActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Log.e("this", "HomeServiceActivity update failed", e);
				errorLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				Toast.makeText(HomeServiceActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}	
		}else{//网络没有连接
			errorLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			Toast.makeText(HomeServiceActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void startHttpService() {
		// The key is the class name, so a later registration from another instance of this class
		// replaces this one.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent=new Intent(this, HttpServer.class);
		ReqstHeader header=new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		header.setApp("jiferdj for android ");
		// If the package lookup fails, versionName stays null and is sent as the header version.
		String versionName=null;
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		header.setVer(versionName);
		Reqst<ServeModel> reqst=new Reqst<ServeModel>();
		ServeModel model=new ServeModel();
		model.setType("rs");
		reqst.setHeader(header);
		reqst.setData(model);
		HttpBean bean=new HttpBean(MyConfig.HOME_SERVICE_LIST, "", header,"id",null);
		bean.setReqst(reqst);
		intent.putExtra("Http_Key", bean);
		// The watcher name is the same key used in the application map above.
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
	
  View.OnClickListener onClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			if(v==ivback){//关闭
				finish();
			}
		}
	};
	 BaseAdapter adapter=new BaseAdapter() {
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Each call inflates a new row and ignores the recycled view, which is why the
			// ViewHolder lint warning is suppressed.
			view = LayoutInflater.from(HomeServiceActivity.this).inflate(R.layout.adapter_gridview_homeservice, null); 					
			final ServerRs serverRs=list.get(position);
			TextView serviceName=(TextView) view.findViewById(R.id.serviceName);//服务名
			ImageView serviceImg=(ImageView) view.findViewById(R.id.serviceImg);//服务图片
			TextView servicePrice=(TextView) view.findViewById(R.id.servicePrice);//服务单价
			TextView serverListPrice=(TextView) view.findViewById(R.id.serverListPrice);
			// Strike-through is added to the existing paint flags, keeping the others intact.
			serverListPrice.setPaintFlags(serverListPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 	
			serverListPrice.setText("￥"+serverRs.getListPrice());
			
			serviceName.setText(serverRs.getName());
			// The image URL is the configured image address followed by the item's img value.
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+serverRs.getImg(), serviceImg);
			// Concatenating with an empty string turns the price into text, so setText never
			// receives a number that it would treat as a resource id.
			servicePrice.setText(serverRs.getPrice()+"");
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {//点击后进入服务详情
					intent=new Intent(HomeServiceActivity.this, ProjectInfoActivityNew.class);
					intent.putExtra("id", serverRs.getId());
					
					// The request code is GOHOME_INFO_RESUTCODE, but onActivityResult checks only
					// the result code.
					startActivityForResult(intent, MyResutCode.GOHOME_INFO_RESUTCODE);
				}
			});
			return view;
		}
		@Override
		public long getItemId(int id) {
			// The item id is simply the position.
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
	 View.OnClickListener ol=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn:
					startHttpService();
					break;

				default:
					break;
				}
			}
		};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 0x000b shows a not-found toast and reloads. A result equal to
		// GOHOME_INFO_RESUTCODE reloads without a toast. Any other result, including a cancel,
		// does nothing.
		if(resultCode==0x000b){
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
		}
		else if(resultCode==MyResutCode.GOHOME_INFO_RESUTCODE){
			startHttpService();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// After low memory the activity stays unregistered until startHttpService runs again and
		// puts it back.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

}
