/*
 * Lists beauty salons in a pull-to-refresh list. onCreate wires up the list and the back and
 * refresh buttons and requests the store list through HttpServer; update then fills imagelist from
 * the response's stores array. Pulling down, pulling up or pressing the refresh button repeats the
 * same full request. Tapping a row opens StoreDetailsActivity for a result with the chosen Store,
 * and a result code of 1 shows a missing-store message and reloads. The flag field records whether
 * any load has succeeded, which decides whether a later failure shows the error hint or leaves the
 * current list in view.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualaren.jiferdj.base.entity.Store;
import com.qualaren.jiferdj.base.model.BaseModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreShowActivity extends BaseActivity {

	PullToRefreshListView listView;// 下拉刷新listview

	Button btRefresh;// 刷新按钮
	/**
	 * Set to true on the first 200 response and never reset, so after that a failure only shows a
	 * toast and the hint stays hidden.
	 */
	Boolean flag = false;// 是否已成功加载过数据的标记

	LinearLayout hint;// 异常提示
	ImageView imageView;// 返回按钮
	/**
	 * Store data for the adapter and for row clicks, cleared and refilled in place on every
	 * successful load.
	 */
	List<Store> imagelist = new ArrayList<Store>();

	/*******************************************************************************
	 * 以下是自定义BaseAdapter点击方法集合
	 *****************************************************************************/

	// 设置适配器
	BaseAdapter adapter = new BaseAdapter() {
		// Inflates a row and caches its views only when convertView is null, otherwise reuses the
		// holder stored in the tag, and then rebinds all fields from imagelist at this position.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(StoreShowActivity.this).inflate(
						R.layout.adapter_listview_storeshow, null);

				TextView storeName = (TextView) convertView
						.findViewById(R.id.storeName);
				ImageView storeImage = (ImageView) convertView
						.findViewById(R.id.storeImage);
				ImageView storeTypeImage = (ImageView) convertView
						.findViewById(R.id.storeTypeImage);

				TextView storeTypeName = (TextView) convertView
						.findViewById(R.id.storeTypeName);
				TextView storePeople = (TextView) convertView
						.findViewById(R.id.storePeople);
				TextView storeDescription = (TextView) convertView
						.findViewById(R.id.storeDescription);

				holder.storeName = storeName;
				holder.storeImage = storeImage;
				holder.storeTypeImage = storeTypeImage;
				holder.storeTypeName = storeTypeName;
				holder.storePeople = storePeople;
				holder.storeDescription = storeDescription;

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Store bean = imagelist.get(position);
			// Pads the name with one space on each side.
			holder.storeName.setText(" " + bean.getName() + " ");
			ImageLoader.getInstance().displayImage(
					"http://mobile.store-app.example:9100/img" + bean.getImg(), holder.storeImage);

			// Type 0 gets the trial-store image and label and type 1 the physical-store ones; any
			// other type sets neither view.
			if (bean.getType().equals("0")) {
				holder.storeTypeImage
						.setImageResource(R.drawable.store_show_tiyandian);
				holder.storeTypeName.setText("（体验店）");
			} else if (bean.getType().equals("1")) {
				holder.storeTypeImage
						.setImageResource(R.drawable.store_show_shitidian);
				holder.storeTypeName.setText("（实体店）");
			}

			// String concatenation turns the count into text; in the same way a null intro below
			// would appear as the word null.
			holder.storePeople.setText("" + bean.getBeauticianCount());

			holder.storeDescription.setText(bean.getIntro() + "");

			return convertView;
		}

		class Holder {
			public TextView storeName;
			public ImageView storeImage;
			public ImageView storeTypeImage;
			public TextView storeTypeName;
			public TextView storePeople;
			public TextView storeDescription;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return imagelist.get(position);
		}

		@Override
		public int getCount() {
			return imagelist.size();
		}
	};

	// 返回按钮
	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StoreShowActivity.this.finish();
		}
	};
	// 每个美容院详情
	AdapterView.OnItemClickListener itemol = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(StoreShowActivity.this,
					StoreDetailsActivity.class);
			// The pull-to-refresh list counts a header row ahead of the data, so one is
			// subtracted: tapping the first store gives position 1 and index 0.
			Store storesBean = imagelist.get(position - 1);
			intent.putExtra("storesBean", storesBean);
			// Only the result code is checked when this returns, not request code 1.
			StoreShowActivity.this.startActivityForResult(intent, 1);

		}
	};
	// 刷新
	PullToRefreshBase.OnRefreshListener2<ListView> orl = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Both pull directions reload the full list; there is no paging.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			startHttpService();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			startHttpService();
		}
	};

	/*******************************************************************************
	 * 以下是系统方法集合
	 *****************************************************************************/

	// oncreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_storeshow);

		hint = (LinearLayout) findViewById(R.id.hint);
		btRefresh = (Button) findViewById(R.id.btRefresh);
		btRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startHttpService();
			}
		});
		imageView = (ImageView) findViewById(R.id.imageView);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(orl);

		listView.setAdapter(adapter);
		imageView.setOnClickListener(ocl);
		listView.setOnItemClickListener(itemol);
		// The request is sent first and the progress dialog opens after it; update closes the
		// dialog.
		startHttpService();
		jiferHomeApplication.openProgress(StoreShowActivity.this, "加载中...");

	}

	// 获取网络
	@Override
	public void startHttpService() {
		// 启动Http服务
		Intent httpService = new Intent(this, HttpServer.class);
		ReqstHeader rh = new ReqstHeader();
		rh.setOs(JiferHomeApplication.getInstance().getVersion());
		// The list request carries only the header model and no id.
		HttpBean bean = new HttpBean("http://mobile.store-app.example:9100/store/list",
				"", rh, "user", null);
		bean.addWatcher(getClass().getName());
		BaseModel m = new BaseModel();
		m.setHeader(JsonUtil.toJson(rh));
		httpService.putExtra("HttpObject", m);
		httpService.putExtra("Http_Key", bean);
		startService(httpService);
	}

	// 刷新数据
	@Override
	public void update(Object value) {
		Log.v("this", "StoreShowActivity update");
		if (JiferHomeApplication.isNetworkAvailable(StoreShowActivity.this)) {
			hint.setVisibility(View.GONE);
			// Only HttpBean results are read; anything else still completes the refresh and closes
			// the dialog.
			if (value.getClass() == HttpBean.class) {
				HttpBean bean = (HttpBean) value;
				// 如果刷新数据成功
				if ("200".equals(bean.getCode())) {
					flag = true;

					// The list is cleared before parsing, so a response without a stores entry
					// leaves it empty, and the null check in the loop covers that case.
					imagelist.clear();
					String json = bean.getJson();
					Log.v("this", "update json == " + json);
					Resps<Store[]> resp = Resps.json2Resps(bean.getJson(),
							Store[].class);
					// The data map holds the array under the key stores.
					Store[] resl = (Store[]) resp.getData().get("stores");
					for (int i = 0; resl != null && i < resl.length; i++) {
						Log.v("this", "StoreShow图片地址:" + resl[i].getImg());
						imagelist.add(resl[i]);
					}

					adapter.notifyDataSetChanged();
				}
				// 出现异常
				else {
					// The hint appears only if nothing has loaded yet, so a failed refresh keeps
					// the stores already shown.
					if (!flag) {
						hint.setVisibility(View.VISIBLE);
					}
					Toast.makeText(StoreShowActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			if (!flag) {
				hint.setVisibility(View.VISIBLE);
			}
			Toast.makeText(StoreShowActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Runs on every path, so the pull indicator resets even after a failure or a value that
		// was ignored.
		listView.onRefreshComplete();
		jiferHomeApplication.closeProgress();
	}

	// 从美容院详情页获取返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 如果美容院不存在，刷新列表
		if (resultCode == 1) {
			// Result code 1 is what StoreDetailsActivity sets when the server answers F for the
			// chosen store; the list is then requested again.
			Toast.makeText(StoreShowActivity.this, "您选择的美容院不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
		}
	}
}
