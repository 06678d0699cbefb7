/*
 * Shows a store page: a horizontal pager of service cards above a list of stores ordered by
 * distance from the user's position. onCreate builds the list header holding the pager and two
 * switch buttons, wires the adapters and listeners, then calls startHttpService, which registers
 * the activity under its class name and starts HttpServer with a kind-1 request carrying the area
 * id that matches the current city. update handles a returned HttpBean: it sorts the stores by
 * distance, replaces serveslist, has updata inflate one page per serve into mImageList, and
 * notifies both adapters. Each outcome of update sets the loading, error and content layouts so
 * only one is visible.
 */
package com.qualaren.jiferdj.shop.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.Area.AreaInfoBean;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The header, the pager pages and the list rows are all inflated with a null parent, which this
 * annotation keeps lint from flagging.
 */
@SuppressLint("InflateParams")
public class StoreShowIndex extends BaseActivity{

	/**
	 * Every branch of update sets all three, leaving exactly one visible.
	 */
	LinearLayout loadingLayout,errorLayout,contentLayout;
	LinearLayout login_return;//返回
	LinearLayout storely,servicely;
	
	LinearLayout container;
	ListView listView;
	/**
	 * Reassigned for each page in updata, so after a load it refers to the last page's view.
	 */
	TextView lastprice;
	Button btn;
	
	/**
	 * Replaced outright by the response's list in update; each map is read for name, price,
	 * listPrice, img and id.
	 */
	List<Map<String, Object>> serveslist=new ArrayList<Map<String,Object>>();//横图
	/**
	 * Kept in ascending distance order; its indexes match list rows shifted by one for the header.
	 */
	List<Map<String, String>> storeslist=new ArrayList<Map<String,String>>();//门店数据
	
	/**
	 * Used as the pager's offscreen page limit.
	 */
	static int TOTAL_COUNT = 5;
	ViewPager viewPager;
	/**
	 * Pages are appended by updata; the pager's page count is this list's size.
	 */
	List<View> mImageList = new ArrayList<View>();
	
	@Override
	public void startHttpService() {
		// The same class-name key is given to addWatcher below.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(StoreShowIndex.this,HttpServer.class);
		Reqst reqst = new Reqst();
		reqst.setHeader(JiferHomeApplication.header);
		ReqstInfo info = new ReqstInfo();
		info.setGpsArea("");
		// The first area whose name equals the current city supplies its id; if none matches, the
		// area stays an empty string.
		for (Entry<String,AreaInfoBean> area : JiferHomeApplication.getInstance().area.entrySet()) {
			if(JiferHomeApplication.getInstance().area.get(area.getKey()).getName().equals(JiferHomeApplication.getInstance().city)){
				info.setGpsArea(JiferHomeApplication.getInstance().area.get(area.getKey()).getId());
				break;
			}else{
				info.setGpsArea("");
			}
		}
		reqst.setInfo(info);
		HttpBean httpBean = new HttpBean(MyConfig.IMAGE_STORE_SHOW_INDEX, "", JiferHomeApplication.header,"id",null);
		httpBean.setReqst(reqst);
		// update only processes responses whose kind is 1.
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}

	/**
	 * Runs inside update's try block, so a missing or non-numeric price, listPrice or id ends in
	 * the error layout instead of a crash.
	 */
	public void updata(){
		for (int i = 0; i < serveslist.size(); i++) {
			final Map<String, Object> map=serveslist.get(i);
			View vw=LayoutInflater.from(StoreShowIndex.this).inflate(R.layout.store_index_header_viewpaper, null);
			lastprice = (TextView) vw.findViewById(R.id.lastprice);
			ImageView img1=(ImageView) vw.findViewById(R.id.img1);
			TextView name = (TextView) vw.findViewById(R.id.name);
			TextView price = (TextView) vw.findViewById(R.id.price);
			LinearLayout ll=(LinearLayout) vw.findViewById(R.id.ll);
			name.setText(map.get("name").toString());
			price.setText(MyControl.getDoubleString(Double.valueOf(map.get("price").toString())));
			lastprice.setText(MyControl.getDoubleString(Double.valueOf(map.get("listPrice").toString())));
			// setFlags replaces every paint flag with just strike-through and anti-alias.
			lastprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map.get("img"), img1);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(StoreShowIndex.this, StoreInfo.class);
					// map is final per iteration, so each page opens the detail screen for its own
					// serve id.
					intent.putExtra("id", map.get("id").toString());
					startActivity(intent);
				}
			});
			mImageList.add(vw);
		}
	}
	
	@Override
	public void update(Object hb0) {
		JiferHomeApplication application = jiferHomeApplication;
		// When offline, the response is not read at all; the error layout and a toast are shown.
		if(JiferHomeApplication.isNetworkAvailable(StoreShowIndex.this)){
			try {
				// An exact class match, so subclasses of HttpBean are ignored.
				if(hb0.getClass() == HttpBean.class){
					final HttpBean hb = (HttpBean) hb0;
					if ("200".equals(hb.getCode())) {
							if(hb.getKind() == 1){
								// Both lists are emptied first so a retry through the button does
								// not append duplicates to storeslist.
								if(serveslist.size()>0){
									serveslist.clear();
								}
								if(storeslist.size()>0){
									storeslist.clear();
								}
								String json = hb.getJson();
								Log.v("this", "update json == " + json);
								Resps<Object> resps = Resps.json2Resps(json, Object.class);
								// Unchecked cast; each store entry needs parseable lat and lng
								// strings or the catch below takes over.
								List<Map<String, String>> list=(List<Map<String, String>>) resps.getData().get("stores");
								// map2 groups stores by rounded distance, while da holds one
								// distance per store, duplicates included.
								Map<Double,List<Map<String, String>>> map2=new HashMap<Double,List<Map<String, String>>>();
								double da[]=new double[list.size()];
								for (int i = 0; i < list.size(); i++) {
									double kmDis;
									double doulat = Double.parseDouble(list.get(i).get("lat"));
									double douLng = Double.parseDouble(list.get(i).get("lng"));
									double distance = MyControl.getDistanceFromXtoY(jiferHomeApplication.latitude, jiferHomeApplication.longitude, doulat, douLng);
									// Rounds to three decimals, e.g. 2.34567 gives 2345.67,
									// rounded to 2346, divided back to 2.346.
									double round = Math.round(distance*1000)/1000.0;
									kmDis = round;
									da[i]=kmDis;
									if(!map2.containsKey(kmDis)){
										map2.put(kmDis, new ArrayList<Map<String, String>>());
									}
									map2.get(kmDis).add(list.get(i));
								}
								bubble(da);
								// Each sorted distance takes the first remaining store from its
								// bucket; two stores both at 1.5 put 1.5 in da twice, so both come
								// out, in their response order, and storeslist ends the same size
								// as list.
								for (int i = 0; i < da.length; i++) {
									storeslist.add(map2.get(da[i]).remove(0));
								}
								
								serveslist=(List<Map<String, Object>>) resps.getData().get("serves");
								String ret = resps.getHeader().getRet();
								// storeslist is already filled at this point, but the adapters are
								// only notified when ret is "S".
								if(ret.equals("S")){
									loadingLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.GONE);
									contentLayout.setVisibility(View.VISIBLE);
									// updata must run before the pager is notified so getCount
									// already includes the new pages.
									updata();
									//重新加载数据
									listAdapter.notifyDataSetChanged();
									adapter.notifyDataSetChanged();
								} else {
									loadingLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									contentLayout.setVisibility(View.GONE);
									Log.v("this","接收数据错误，接口返回的数据, Ret = " + ret);
								}
							}
						} else {
							// Any non-"200" code shows the error layout with a busy-server toast.
							errorLayout.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.GONE);
							contentLayout.setVisibility(View.GONE);
							Log.v("this","http 返回code值为 " + hb.code);
							Toast.makeText(StoreShowIndex.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						}
				}
			} catch (Exception e) {
				// Also catches failures from distance parsing, the casts and updata.
				errorLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				Log.v("this", "update exception", e);
				Toast.makeText(StoreShowIndex.this, "数据加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}else{
			errorLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			Toast.makeText(StoreShowIndex.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sorts in place into ascending order; after pass i the last i+1 values are final, e.g. [3.0,
	 * 1.2, 2.5] becomes [1.2, 2.5, 3.0] in the first pass. Empty or single-element arrays are left
	 * unchanged.
	 */
	public void bubble(double[] r){
		for (int i = 0; i < r.length; i++) {
			for (int j = 0; j <r.length-1-i; j++) {
				if(r[j]>r[j+1]){
					double z = r[j];
					r[j] = r[j+1];
					r[j+1] = z;
				}	
			}	
		}
	}
	
	OnItemClickListener itemClickListener=new  OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			if (position < 1) {
				return;
			}
			Intent intent = new Intent(StoreShowIndex.this, StoreDetailsActivity.class);
			// The header takes row 0, so list position p maps to storeslist index p-1.
			intent.putExtra("id", storeslist.get(position-1).get("id"));
			intent.putExtra("name", storeslist.get(position-1).get("name"));
			startActivity(intent);
		}
	};
	
	OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_return://返回
				finish();
				break;
			// The retry button repeats the whole request; update then rebuilds the lists.
			case R.id.btn://重新试一次
				startHttpService();
				break;
	
			case R.id.servicely://切换服务
				Intent intent =new  Intent(StoreShowIndex.this, StoreChooseService.class);
				startActivity(intent);
				break;
			case R.id.storely://切换门店
				Intent intent2 = new Intent(StoreShowIndex.this, StoreChooseList.class);
				startActivity(intent2);
				break;
			}
		}
	};
	
	BaseAdapter listAdapter=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			// Recycled rows reuse the holder stored in the tag instead of looking the views up
			// again.
			if (convertView==null) {
				convertView=LayoutInflater.from(StoreShowIndex.this).inflate(R.layout.store_index_adapter, null);
				holder = new viewHolder();
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.km=(TextView) convertView.findViewById(R.id.km);
				holder.storePhone=(TextView) convertView.findViewById(R.id.storePhone);
				holder.addr=(TextView) convertView.findViewById(R.id.addr);
				convertView.setTag(holder);
			}else {
				holder = (viewHolder) convertView.getTag();
			}
			
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+storeslist.get(position).get("img"), holder.img);
			holder.name.setText(storeslist.get(position).get("name"));
			// When the city holds the failure text or the location placeholder string, no distance
			// is computed from the stored coordinates.
			if(jiferHomeApplication.city.equals("定位失败") || jiferHomeApplication.city.equals(getString(R.string.indexfragment_location))){
				holder.km.setText("定位失败");
			}else{
				double doulat = Double.parseDouble(storeslist.get(position).get("lat"));
				double douLng = Double.parseDouble(storeslist.get(position).get("lng"));
				double distance = MyControl.getDistanceFromXtoY(jiferHomeApplication.latitude, jiferHomeApplication.longitude, doulat, douLng);
				// Rounds to one decimal for display, e.g. 2.346 gives 23.46, rounded to 23, shown
				// as 2.3km; sorting used three decimals.
				double round = Math.round(distance * 10) / 10.0;
				holder.km.setText(round + "km");
			}
			holder.name.setText(storeslist.get(position).get("name"));
			holder.storePhone.setText(storeslist.get(position).get("tel"));
			holder.addr.setText("地址："+storeslist.get(position).get("addr"));
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return storeslist.get(position);
		}
		
		@Override
		public int getCount() {
			return storeslist.size();
		}
		
		class viewHolder{
			ImageView img;
			TextView name;
			TextView km;
			TextView storePhone;
			TextView addr;
			
		}
	};
	
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getCount(){
			return mImageList.size();
		}
		// Since getCount equals the list size, the modulo leaves position unchanged; with an empty
		// list the pager never calls this.
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			Log.v("thss","Object   "+String.valueOf(mImageList.get(position % mImageList.size()) ));
			// The view itself is returned as the page key, matched by identity in
			// isViewFromObject.
			container.addView(mImageList.get(position % mImageList.size()), 0);
			return mImageList.get(position % mImageList.size());
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView((View)object);
			
		}
	};
	
	OnPageChangeListener changeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position){}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
			// container is the header layout around the narrow pager; it is redrawn on every
			// scroll step.
			if (container != null) {
				container.invalidate();
			}
		}
		@Override
		public void onPageScrollStateChanged(int state){}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_store);
		login_return=(LinearLayout) findViewById(R.id.login_return);
		listView=(ListView) findViewById(R.id.listView);
		// The header has no parent until addHeaderView below, so it scrolls with the store rows.
		View v = LayoutInflater.from(this).inflate(R.layout.activity_index_store_header, null);
		container=(LinearLayout) v.findViewById(R.id.container);
		servicely=(LinearLayout) v.findViewById(R.id.servicely);
		storely=(LinearLayout) v.findViewById(R.id.storely);
		
		// Loading, error and content layouts, toggled by update.
		loadingLayout = (LinearLayout) findViewById(R.id.l1);
		errorLayout = (LinearLayout) findViewById(R.id.l2);
		contentLayout = (LinearLayout) findViewById(R.id.l3);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(clickListener);
		
		viewPager = (ViewPager) v.findViewById(R.id.viewpager);
		viewPager.setPageMargin(5);
		//动态改变viewpager的长宽
		LayoutParams viewPagerPara  = new LayoutParams(metrics.widthPixels/25*9, metrics.widthPixels/25*9/25*31);
		viewPager.setLayoutParams(viewPagerPara);
		//设置适配器
		viewPager.setAdapter(adapter);
		//设置预加载的个数
		viewPager.setOffscreenPageLimit(TOTAL_COUNT);
		//设置页面切换的监听器
		viewPager.setOnPageChangeListener(changeListener);
		// Touches anywhere on the header container are forwarded to the pager, so swipes beside
		// the pages still scroll it.
		container.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
		listView.setDivider(null);
		listView.addHeaderView(v);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
		// A transparent selector removes the pressed-row highlight.
		listView.setSelector(new ColorDrawable(0)); 
		
		login_return.setOnClickListener(clickListener);
		storely.setOnClickListener(clickListener);
		servicely.setOnClickListener(clickListener);
		// The request goes out last, after every view and adapter that update uses has been
		// assigned.
		startHttpService();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
