/*
 * Shows one beauty salon's detail page. onCreate reads the Store passed under "storesBean", builds
 * a header view for the grid and sends a detail request for that store's id through HttpServer.
 * The response arrives in update, which fills the header (type, staff count, address, logo,
 * description) and replaces the service list that the grid adapter draws from. Tapping a service
 * opens ProjectInfoActivity for a result, and a result code of 2 from it reloads the page. When
 * the response header reports F, the page returns result code 1 to its caller and closes after two
 * seconds.
 */
package com.qualaren.jiferdj.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.entity.ServerSs;
import com.qualaren.jiferdj.base.entity.Store;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.custormview.MyStoreDetailsGridview;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//美容院详细信息
public class StoreDetailsActivity extends BaseActivity {
	TextView personnum;// 美容院人数
	TextView address;// 美容院地址
	TextView textperson;// "个美容师"文本
	TextView content;// 美容院描述
	ImageView storeimg;// 美容院头像
	Button storename;// 美容院名称
	ImageView storetype;// 美容院类型图片
	TextView texttype;// 美容院类型文本
	/**
	 * Read from the passed Store in onCreate and sent as the id of every detail request, including
	 * retries and reloads.
	 */
	String storeid;// 美容院店ID
	String name = "";
	TextView title;
	/**
	 * Id of the last tapped service, copied into the intent for ProjectInfoActivity.
	 */
	String serverid;
	/**
	 * Grid header inflated in onCreate before the first request is sent; update finds the header's
	 * child views through this reference.
	 */
	View view;
	/**
	 * Backing data for both the adapter and the item click listener; update clears and refills
	 * this same list object, so both always read the current services.
	 */
	List<ServerSs> list = new ArrayList<ServerSs>();

	Button btRefresh;
	MyStoreDetailsGridview gv;
	ImageButton store_return;

	// gridview的数据适配器
	BaseAdapter adapter = new BaseAdapter() {

		// Reuses rows through a tag holder: a row is inflated and its child views cached only when
		// convertView is null, otherwise the holder is read back from the tag, and then every
		// field is rebound from list at this position.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			viewHoder hoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(StoreDetailsActivity.this)
						.inflate(R.layout.adapter_gridview_storedetaills, null);

				ImageView icon = (ImageView) convertView
						.findViewById(R.id.icon);

				TextView pro = (TextView) convertView.findViewById(R.id.pro);

				TextView money = (TextView) convertView
						.findViewById(R.id.serverPrice);

				TextView listMoney = (TextView) convertView
						.findViewById(R.id.serverListPrice);
				// The strike-through flag is OR-ed into the paint flags once, at inflation;
				// recycled rows keep it, so the list price always appears crossed out.
				listMoney.setPaintFlags(listMoney.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				TextView num = (TextView) convertView.findViewById(R.id.num);

				TextView time = (TextView) convertView.findViewById(R.id.time);

				hoder = new viewHoder();
				hoder.icon = icon;
				hoder.pro = pro;
				hoder.listMoney = listMoney;
				hoder.money = money;
				hoder.num = num;
				hoder.time = time;
				convertView.setTag(hoder);

			} else {
				hoder = (viewHoder) convertView.getTag();
			}

			// The service's image path is appended to the server's image base path to form the URL
			// to load.
			ImageLoader.getInstance().displayImage(
					"http://mobile.store-app.example:9100/img" + list.get(position).getImg(),
					hoder.icon);

			ServerSs sb = list.get(position);
			hoder.pro.setText(sb.getName());
			hoder.listMoney.setText("￥" + sb.getListPrice());
			hoder.money.setText(sb.getPrice() + "");
			// A null order count shows as zero orders; otherwise the count is inserted, e.g. 12
			// gives the text for 12 orders taken.
			if(sb.getCount() ==null){
				hoder.num.setText("接单0次");
			}else{
				hoder.num.setText("接单" + sb.getCount() + "次");
			}
			
			hoder.time.setText(sb.getTime() + "分钟");

			return convertView;
		}

		class viewHoder {
			TextView pro;// 名称
			TextView money;// 价格
			TextView listMoney;// 定价
			TextView num;// 接单次数
			TextView time;// 服务时间
			ImageView icon;// 服务图片
		}

		@Override
		public long getItemId(int position) {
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

	// 服务点击响应
	AdapterView.OnItemClickListener itemol = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the service id is passed on; on return, onActivityResult checks the result
			// code, not this request code.
			Intent intent = new Intent(StoreDetailsActivity.this,
					ProjectInfoActivity.class);
			ServerSs servserb = list.get(position);
			serverid = servserb.getId();
			intent.putExtra("serverid", serverid);
			startActivityForResult(intent, 2);
		}

	};

	// 控件点击监听
	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In the shown code this listener is set only on the back button, so a tap on it
			// closes the page.
			if (v == store_return) {
				StoreDetailsActivity.this.finish();
			}
		}
	};

	// 数据刷新响应
	Button.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retries the detail request without reopening the progress dialog.
			startHttpService();
		}
	};

	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_storedetails);
		btRefresh = (Button) findViewById(R.id.btRefresh);
		btRefresh.setOnClickListener(ocl);
		gv = (MyStoreDetailsGridview) this.findViewById(R.id.gridview);
		// A transparent selector removes the tap highlight on grid cells.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		store_return = (ImageButton) findViewById(R.id.login_return);
		store_return.setOnClickListener(ol);
		// Negative spacing pulls neighbouring cells 10 px closer horizontally and 5 px vertically.
		gv.setHorizontalSpacing(-10);
		gv.setVerticalSpacing(-5);

		// The caller must put a Store under this key, because its id and name are read right away.
		Store storesBean = (Store) this.getIntent().getSerializableExtra(
				"storesBean");

		storeid = storesBean.getId();

		view = (LayoutInflater.from(this)).inflate(
				R.layout.storedetails_gridview_header, null);

		storetype = (ImageView) view.findViewById(R.id.storetype);

		LinearLayout llLayout = (LinearLayout) view.findViewById(R.id.llayout);

		LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);

		// Both blocks take the full screen width; the bar is one eleventh of the screen height and
		// the outer block one third of the width, so a 1080 x 1920 screen gives 174 px and 360 px
		// after integer division.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.heightPixels / 11);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.widthPixels / 3);
		llLayout.setLayoutParams(ll);
		linearlayout.setLayoutParams(lp);
		content = (TextView) view.findViewById(R.id.content);
		storename = (Button) view.findViewById(R.id.storename);
		storename.setText(storesBean.getName());
		name = storesBean.getName();
		texttype = (TextView) view.findViewById(R.id.texttype);

		gv.addHeaderView(view);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(itemol);
		Log.v("this", "list.size()   " + list.size());

		
		storeid = storesBean.getId();

		// The request is sent first and the progress dialog opens after it; update closes the
		// dialog once it has handled the response.
		startHttpService();

		jiferHomeApplication.openProgress(StoreDetailsActivity.this, "加载中...");

	}

	@Override
	public void startHttpService() {
		// 启动Http服务
		Intent httpService = new Intent(this, HttpServer.class);
		ReqstHeader rh = new ReqstHeader();
		// The app version goes into the header's os field, and the same header is serialized to
		// JSON into the model together with the store id.
		rh.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean bean = new HttpBean("http://mobile.store-app.example:9100/store/detail", "", rh, "id",
				null);
		IdModel m = new IdModel();
		m.setHeader(JsonUtil.toJson(rh));
		m.setId(storeid);
		httpService.putExtra("HttpObject", m);
		httpService.putExtra("Http_Key", bean);
		// Registers this class name as a watcher on the bean before the service is started.
		bean.addWatcher(getClass().getName());

		startService(httpService);

	}

	@Override
	public void update(Object value) {
		Log.v("this", "StoreDetailsActivity update");
		if (JiferHomeApplication.isNetworkAvailable(StoreDetailsActivity.this)) {
			// Values that are not HttpBean objects are ignored, but the progress dialog is still
			// closed at the end.
			if (value.getClass() != null && value.getClass() == HttpBean.class) {
				HttpBean bean = (HttpBean) value;

				// 判定刷新网络是否成功
				if ("200".equals(bean.getCode())) {

					String json = bean.getJson();
					Log.v("this", "Json  " + json);
					// The response data is a map with the store under the key store; that store's
					// servers array feeds the grid below.
					Resps<Store> resp = Resps.json2Resps(json, Store.class);

					final Store store = (Store) resp.getData().get("store");

					ServerSs[] servers = store.getServers();

					// A ret of F is treated as a missing store: the grid is hidden, and a
					// background thread waits two seconds, closes the dialog, sets result 1 (which
					// StoreShowActivity reports as a missing store) and finishes. The rest of this
					// method still runs during that wait, so the page is filled from the same
					// response.
					if (resp.getHeader().getRet().equals("F")) {
						btRefresh.setVisibility(View.VISIBLE);
						gv.setVisibility(View.GONE);
						jiferHomeApplication.openProgress(StoreDetailsActivity.this, "加载中...");
						Thread th = new Thread() {
							@Override
							public void run() {
								try {
									sleep(2000);
									jiferHomeApplication.closeProgress();
									StoreDetailsActivity.this.setResult(1);
									StoreDetailsActivity.this.finish();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						th.start();

					}
					// 美容院类型
					if (store.getType().equals("0")) {

						texttype.setText("体验店");
						storetype.setImageResource(R.drawable.store_show_tiyandian);
					} else if (store.getType().equals("1")) {
						texttype.setText("实体店");
						storetype.setImageResource(R.drawable.store_show_shitidian);
					}
					// The title belongs to the activity layout and the remaining views to the grid
					// header, so they are found through different roots.
					title = (TextView) findViewById(R.id.login_tittle);
					personnum = (TextView) view.findViewById(R.id.personnum);
					personnum.setText(store.getBeauticianCount()+"人");
					address = (TextView) view.findViewById(R.id.address);
					address.setText("地址："+store.getAddr());

					textperson = (TextView) view.findViewById(R.id.textperson);
					storeimg = (ImageView) view.findViewById(R.id.storeimg);

					title.setText(store.getName());

					ImageLoader.getInstance().displayImage(
							"http://mobile.store-app.example:9100/img" + store.getImg(), storeimg);
					Log.v("this", "imageurl  http://mobile.store-app.example:9100/img" + store.getImg());

					// The four leading spaces leave room for the icon: the span replaces
					// characters 0 and 1 with the bitmap and keeps two spaces as a gap, so a
					// description Hi becomes the icon, two spaces, then Hi.
					Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.store_header_content);
					ImageSpan imgSpan = new ImageSpan(view.getContext(), bitmap);
					SpannableString spanString = new SpannableString("    "+ store.getDes());
					spanString.setSpan(imgSpan, 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					content.setText(spanString);

					gv.setVisibility(View.VISIBLE);
					btRefresh.setVisibility(View.GONE);

					// 刷新服务详情
					Log.v("this",
							"StoreDetailsActivity list" + list.size() + " json  "
									+ bean.getJson());
					// Cleared and refilled in place before notifying, so the adapter and the click
					// listener see the new services at the same positions.
					list.clear();
					for (int j = 0; j < servers.length; j++) {
						list.add(servers[j]);
					}
					adapter.notifyDataSetChanged();
				}
				// 如果出现错误
				else {
					// Any code other than 200 hides the grid and offers the refresh button
					// instead.
					gv.setVisibility(View.GONE);
					btRefresh.setVisibility(View.VISIBLE);
					Toast.makeText(StoreDetailsActivity.this, "服务器繁忙，请稍候再试",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Without a network the value is not read at all.
			gv.setVisibility(View.GONE);
			btRefresh.setVisibility(View.VISIBLE);
			Toast.makeText(StoreDetailsActivity.this, "请求数据失败,请检查网络",
					Toast.LENGTH_SHORT).show();
		}

		// Runs on every path, closing the dialog opened in onCreate or in the F branch.
		jiferHomeApplication.closeProgress();
	}

	// 从服务详情页获取返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 如果服务不存在，返回刷新列表
		if (resultCode == 2) {
			// Result code 2 from the service page is treated as a missing service, and the store's
			// services are requested again.
			Toast.makeText(StoreDetailsActivity.this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
		}
	}
}
