/*
 * Shows a list of stores and opens a store's details screen when a row is tapped. update parses a
 * Store array from a reply and refills both imagelist and the index-keyed maps; the adapter reads
 * its rows from maps. flag records that at least one load succeeded, so the hint panel with its
 * refresh button appears only while nothing has been shown yet. A details screen that finishes
 * with result 1 triggers a toast and another startHttpService call.
 */
package com.qualaren.jiferdj.shop.activity.store;

import android.annotation.SuppressLint;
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

import com.qualaren.jiferdj.base.entity.Store;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class StoreShowActivity extends BaseActivity {

	ImageView imageView;
	ListView listView;
	LinearLayout hint;
	Button btRefresh;
	/**
	 * Becomes true after the first successful parse and is never reset. Later failures therefore
	 * keep the old list visible and only show a toast.
	 */
	Boolean flag=false;
	
	List<Store> imagelist = new ArrayList<>();
	/**
	 * Rows are keyed 0..n-1 in reply order. getCount uses this map's size, so the keys must stay
	 * contiguous, which the clear-then-fill loop in update ensures.
	 */
	Map<Integer, Store> maps = new HashMap<>();

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			Holder holder;
			if (v == null) {
				holder = new Holder();
				v = LayoutInflater.from(StoreShowActivity.this).inflate(R.layout.adapter_listview_storeshow, null);
				TextView storeName = (TextView) v.findViewById(R.id.km);
				ImageView storeImage = (ImageView) v.findViewById(R.id.storeImage);
				ImageView storeTypeImage = (ImageView) v.findViewById(R.id.storeTypeImage);
				TextView mapjl = (TextView) v.findViewById(R.id.mapjl);
				TextView storePhone = (TextView) v.findViewById(R.id.storePhone);
				TextView storeAdd = (TextView) v.findViewById(R.id.add);
				holder.storePhone = storePhone;
				holder.storeAdd = storeAdd;
				holder.storeName = storeName;
				holder.storeImage = storeImage;
				holder.storeTypeImage = storeTypeImage;
				holder.mapjl = mapjl;
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}
			// The position indexes maps directly. Because keys run contiguously from 0, any
			// position below getCount finds a store.
			Store bean = maps.get(position);
			holder.storeName.setText(bean.getName());
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + bean.getImg(), holder.storeImage);
			// Types "0" and "1" select the two badge icons, and any other value sets no image
			// here. A null type throws.
			if (bean.getType().equals("0")) {
				holder.storeTypeImage.setImageResource(R.mipmap.tiyan);
			} else if (bean.getType().equals("1")) {
				holder.storeTypeImage.setImageResource(R.mipmap.shiti);
			}
			holder.storePhone.setText(bean.getTel());
			holder.storeAdd.setText(bean.getAddr());
			return v;
		}

		class Holder {
			public TextView storeName, storePhone, mapjl, storeAdd;
			public ImageView storeImage, storeTypeImage;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return maps.get(arg0);
		}

		@Override
		public int getCount() {
			return maps.size();
		}

	};

	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	AdapterView.OnItemClickListener itemol = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(StoreShowActivity.this, StoreDetailsActivity.class);
			// The tapped Store itself is passed under "storesBean". Request code 1 makes
			// onActivityResult below receive the details screen's result.
			intent.putExtra("storesBean", maps.get(position));
			startActivityForResult(intent,1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storeshow);
		hint=(LinearLayout) findViewById(R.id.hint); 
		btRefresh=(Button) findViewById(R.id.btRefresh); 
		btRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startHttpService();
			}
		});
		imageView = (ImageView) findViewById(R.id.imageView);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		imageView.setOnClickListener(ocl);
		listView.setOnItemClickListener(itemol);
		startHttpService();
		// The progress is opened here, and update closes it.
		jiferHomeApplication.openProgress(this, "加载中...");
	}

	@Override
	public void startHttpService() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());

	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Object arg1) {
		Log.v("this", "StoreShowActivity update");
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				// The hint is hidden before parsing. The error branches show it again only while
				// flag is still false.
				hint.setVisibility(View.GONE);
				if (arg1.getClass() == HttpBean.class) {
					HttpBean mBean = (HttpBean) arg1;
					if ("200".equals(mBean.getCode())) {
						String json = mBean.getJson();
						Log.v("this", "update json == " + json);

						Resps<Store[]> response = Resps.json2Resps(mBean.getJson(), Store[].class);
						Store[] storeall = response.getData().get("stores");
						// An empty array still clears the old rows and sets flag, so an empty
						// reply shows an empty list without the hint. A missing "stores" entry
						// throws into the catch.
						int count = storeall.length;
						flag=true;
						imagelist.clear();
						maps.clear();
						for (int i = 0; i < count; i++) {
							Log.v("this", "StoreShow图片地址:" + storeall[i].getImg());
							imagelist.add(storeall[i]);
							maps.put(i, storeall[i]);
						}

						adapter.notifyDataSetChanged();
					} else {
						if (!flag) {
							hint.setVisibility(View.VISIBLE);
						}
						Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				if (!flag) {
					hint.setVisibility(View.VISIBLE);
				}
				Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (!flag) {
				hint.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Closes the progress opened in onCreate, whatever the outcome.
		jiferHomeApplication.closeProgress();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result 1 is what StoreDetailsActivity sets when its reply header ret is "F"; the list is
		// then requested again.
		case 1://代表没有这个美容院了
			Toast.makeText(this, "您选择的美容院不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
			break;

		default:
			break;
		}
	}
}
