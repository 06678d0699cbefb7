/*
 * Shows the details of one service. onCreate reads the service id, binds the views and sends a
 * detail request through HttpServer. The reply comes back to update() as an HttpBean, and its kind
 * separates detail loads (1) from add-to-cart replies (2). A successful detail load replaces the
 * shared map and productsList, hides the loading and error panels, fills the text views in
 * updata(), builds one pager page per product unit and refreshes both adapters. Before each
 * request the activity puts itself into the application's map under its class name, and onDestroy
 * and onLowMemory remove that entry.
 */
package com.qualaren.jiferdj.shop.activity.servicehome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.CartModel;
import com.qualaren.jiferdj.base.model.ServeModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.activity.activities.ScreenUtil;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.shopping.OrderComfir;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams", "ViewHolder" })

public class ProjectInfoActivityNew extends BaseActivity{

	// List view driven by bapro, whose rows come from mapnum.
	ListView listpro;
	// Badge on the cart icon. update() shows the response's var text here and hides the badge when
	// var is null or "0".
	Button btnnum;
	/**
	 * ViewPager预加载的页数
	 */
	static int TOTAL_COUNT;

	static {
		TOTAL_COUNT = 5;
	}
	// Product pages shown by the pager adapter. updata() appends one view per unit of each
	// product, and cleal() empties the list.
	List<View> mImageList = new ArrayList<View>();
	// l1 is the loading panel shown first, l2 the error panel and fl the content. Each path that
	// changes them leaves exactly one visible.
	LinearLayout l1,l2,adlly,gongxiaoll;
	FrameLayout fl;
	ViewPager viewpager;
	LinearLayout container;
	Button btn,button,button2;
	TextView tvTitle,tvProjectName,tvProjectTime,money,lastmoney,xiangxi,sale,des,buyNotes,usePerpon;
	// Holds the single cart entry passed to OrderComfir for buy-now. It is cleared before each
	// use.
	List<CartModel> carall = new ArrayList<CartModel>();

	ImageView imageView,bg;
	LinearLayout backly;
	String id,storeid;//通过上个activity的item传过来的详细id
	// Raw list from the serve map's "serveProducts" entry. Each element is read as a map with
	// "product" and "productQuantity".
	List productsList = new ArrayList();
	String typeK;
	// Parsed "serve" object of the last detail response. update() replaces it, and updata() and
	// the buy-now price read from it.
	Map<String, Object> map = new HashMap<String, Object>();

	
	// This resets the counter, the detail map, the product list, both adapter maps and the product
	// pages before a fresh load.
	public void cleal(){
		num = 0;
		map.clear();
		if(productsList!=null){
			productsList.clear();
		}
		mapnum.clear();
		mapitem.clear();
		mImageList.clear();
	}


	/**
	 * 数据源
	 */
	
	Map<Integer, Map<String, Object>> mapnum = new HashMap<Integer, Map<String, Object>>();
	// Holder cache for bapro, keyed by row position.
	Map<Integer, Object> mapitem = new HashMap<Integer, Object>();
	int num = 0;
	String rep = "";



	BaseAdapter bapro = new BaseAdapter() {

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View v = arg1;

			viewHolder holder;
			// A row is inflated and its holder cached under its position while mapnum has at least
			// as many entries as mapitem. Otherwise the holder cached for that position is reused.
			if(mapnum.size()>=mapitem.size()){
				v = LayoutInflater.from(ProjectInfoActivityNew.this).inflate(R.layout.adapter_bapro, null);
				holder = new viewHolder();
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.name = (TextView) v.findViewById(R.id.name);
				holder.price = (TextView) v.findViewById(R.id.price);
				holder.lly = (LinearLayout) v.findViewById(R.id.lly);
				holder.lly.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
				mapitem.put(position, holder);
			}else{
				holder = (viewHolder) mapitem.get(position);
			}

			// Each mapnum entry is a map whose "serve" value is a string map and whose "quantity"
			// is appended after "×". For example, name "A" with quantity 2 shows "A×2".
			Map<String, String> m = (Map<String, String>) mapnum.get(position).get("serve");
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + m.get("img"), holder.img);
			holder.name.setText((String)m.get("name")+"×"+mapnum.get(position).get("quantity"));
			holder.price.setText("原价"+(String)m.get("listPrice")+"元");
			return v;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return mapnum.get(arg0);
		}

		@Override
		public int getCount() {
			// The row count follows mapnum, which cleal() empties before each detail load.
			return mapnum.size();
		}
		class viewHolder {
			ImageView img;
			TextView name,price;
			LinearLayout lly;
		}
	};

	// Fills the detail views from map and appends product pages to mImageList. The caller sets map
	// and productsList first and notifies the adapters afterwards, as update() does.
	public void updata(){
		// A missing or "0" stock closes the screen. finish() only schedules that, so the rest of
		// the method still runs.
		if(map.get("stock") == null ||map.get("stock").equals("0")){
			finish();
		}
		try {
			// Banner height is width/36*19 in integer math. A 1080 px width gives 1080/36 = 30,
			// times 19 = 570 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels, (metrics.widthPixels/36)*19);
			imageView.setLayoutParams(layoutParams);
			
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+map.get("img"), imageView);
			
			tvTitle.setText((String)map.get("name"));
			tvProjectName.setText((String)map.get("name"));
			tvProjectTime.setText(map.get("time")+"分钟");
			String s1 = map.get("price")+"元";
			money.setText(s1);
			// Without a listPrice the original-price view is hidden. With one, the price is
			// formatted by MyControl.getDoubleString and drawn struck through and anti-aliased.
			if(map.get("listPrice")!=null){
				String s2 = "(原价："+MyControl.getDoubleString(Double.valueOf(map.get("listPrice").toString()))+")";
				lastmoney.setText(s2);
				lastmoney.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			}else{
				lastmoney.setVisibility(View.GONE);
			}
			//效用
			if(map.get("efficacy")!=null && !map.get("efficacy").equals("")){
				xiangxi.setVisibility(View.VISIBLE);
				String s = (String)map.get("efficacy");
				// Efficacy items are separated by '#' and rejoined with '、' after the "功效："
				// prefix, so "a#b#c" becomes "功效：a、b、c".
				String a[] = s.split("#");
				String ss = "功效：";
				for(int i=0;i<a.length;i++){
					if(i==a.length-1){
						ss += a[i];
					}else{
						ss += a[i]+"、";
					}
				}
				xiangxi.setText(ss);
			}else{
				xiangxi.setVisibility(View.GONE);
			}

			//集团卖点
			sale.setText((String)map.get("des"));
			//服务流程
			if(map.get("process")!=null && !map.get("process").equals("")){
				des.setText((String)map.get("process"));
			}else{
				des.setText("");
			}
			//适用人群
			usePerpon.setText((String)map.get("crowd"));
			//购买须知
			buyNotes.setText((String)map.get("taboo"));


			// all is the running page total across products, so each product's inner loop covers
			// indices from all minus its quantity up to all.
			int all=0;
			if(productsList!=null && productsList.size()>0){
				//每件产品按数量生成一页
				adlly.setVisibility(View.VISIBLE);
				for (int i = 0; i < productsList.size(); i++) {
					Map<String, Object> map1 = (Map<String, Object>) productsList.get(i);
					Map<String, String> map2 = (Map<String, String>) map1.get("product");
					// Products with no "product" map, no quantity, or a quantity of 0 or less add
					// no pages. A non-numeric quantity throws and ends the method through the
					// catch below.
					if(map2!=null&&map1.get("productQuantity")!=null && Integer.valueOf(map1.get("productQuantity").toString())>0){
						all = all +Integer.valueOf(map1.get("productQuantity").toString());

						// The body runs quantity times and builds identical pages. Quantities 2
						// and 3 give indices 0–1, then 2–4: five pages in all.
						for(int ii = all - Integer.valueOf(map1.get("productQuantity").toString()) ;ii<all;ii++){
						View v = LayoutInflater.from(this).inflate(R.layout.activity_info_adapter, null);
						ImageView img1 = (ImageView) v.findViewById(R.id.img1);
						TextView name = (TextView) v.findViewById(R.id.name);
						TextView efficacy = (TextView) v.findViewById(R.id.efficacy);
						TextView brand = (TextView) v.findViewById(R.id.brand);
						TextView area = (TextView) v.findViewById(R.id.area);
						name.setText(map2.get("name"));
						// Same '#' to '、' formatting as the service efficacy, applied to each
						// product.
						if(map2.get("efficacy")!=null && !map2.get("efficacy").equals("")){
							efficacy.setVisibility(View.VISIBLE);
							String s = map2.get("efficacy");
							String a[] = s.split("#");
							String ss = "功效：";
							for(int a1=0;a1<a.length;a1++){
								if(a1==a.length-1){
									ss += a[a1];
								}else{
									ss +=a[a1]+ "、";
								}
							}
							efficacy.setText(ss);
						}else{
							efficacy.setVisibility(View.GONE);
						}

						brand.setText("品牌："+map2.get("brand"));
						area.setText("产地："+map2.get("area"));
						ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map2.get("img"), img1);
						mImageList.add(v);
						}
					}
				}
				Log.v("thss","mImageList.s         "+mImageList.size());
			}else{
				adlly.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.v("thss","====////===="+e);
		}
	}



	// The network check runs first, so with no network the error panel and a toast appear whatever
	// data holds. Only objects whose class is exactly HttpBean are handled, and the progress
	// dialog is closed at the end whichever branch ran.
	@Override
	public void update(Object data) {
		Log.v("thss", "update   ///////"+JiferHomeApplication.isNetworkAvailable(this));
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				if (data.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) data;
					// Only code "200" is parsed. A null code is shown as server busy, and any
					// other code shows the error panel with only a log line.
					if ("200".equals(bean.getCode())) {
						switch (bean.getKind()) {
						case 1:// 服务详情
							// Old data is cleared and both adapters are notified before parsing,
							// so a failed parse leaves the list and pager empty rather than stale.
							cleal();
							bapro.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
							String json = bean.getJson();
							Log.v("this", "update json == " + json);
							Resps<Object> tempResps = Resps.json2Resps(json,Object.class);
							// The response data must hold a "serve" map. map is replaced, not
							// filled, and productsList then points at that map's "serveProducts"
							// value, which may be null.
							map =(Map<String, Object>) tempResps.getData().get("serve");
							productsList = (List) map.get("serveProducts");
							String result = tempResps.getHeader().getRet();
							if (result.equals("S")) {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
								fl.setVisibility(View.VISIBLE);
								updata();
								Log.v("thss","Var  "+tempResps.getVar());
								// var carries the badge text: null or "0" hides btnnum, and any
								// other value is shown as is.
								if(tempResps.getVar()!=null){
									if(tempResps.getVar().equals("0")){
										btnnum.setVisibility(View.GONE);
									}else{
										btnnum.setVisibility(View.VISIBLE);
										btnnum.setText(tempResps.getVar());
									}
								}else{
									btnnum.setVisibility(View.GONE);
								}
								// This second notify makes the pager pick up the pages updata()
								// just built.
								bapro.notifyDataSetChanged();
								adapter.notifyDataSetChanged();
							} else {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.VISIBLE);
								fl.setVisibility(View.GONE);
								Log.v("this","接收数据错误，接口返回的数据, Ret = "+ result);
							}
							break;
						// Add-to-cart reply. Success closes the progress dialog, shows a toast and
						// reloads the details, which also refreshes the badge from the new var. A
						// non-"S" result is only logged.
						case 2:

							String json1 = bean.getJson();
							Log.v("this", "update json == " + json1);
							Resps<Object> tempResps1 = Resps.json2Resps(json1,Object.class);
							String result1 = tempResps1.getHeader().getRet();
							if (result1.equals("S")) {
								jiferHomeApplication.closeProgress();
								Toast.makeText(ProjectInfoActivityNew.this,"成功加入购物车", Toast.LENGTH_SHORT).show();
								startHttpService();
								
							} else {
								Log.v("this","接收数据错误，接口返回的数据, Ret = "+ result1);
							}
							break;
						default:
							break;
						}
					} else if (bean.getCode() == null){
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.VISIBLE);
						fl.setVisibility(View.GONE);
						Toast.makeText(this, "服务器繁忙，请稍候再试",	Toast.LENGTH_SHORT).show();
					}else {
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.VISIBLE);
						fl.setVisibility(View.GONE);
						Log.v("this", "http 返回code值为 " + bean.getCode());
					}
				}
			} catch (Exception e) {
				// For a failed detail load the error panel replaces the content. For other kinds
				// only the toast appears.
				Log.v("this", "update exception " + e);
				if (data instanceof HttpBean && ((HttpBean) data).getKind() == 1) {
					l1.setVisibility(View.GONE);
					l2.setVisibility(View.VISIBLE);
					fl.setVisibility(View.GONE);
				}
				Toast.makeText(this, "服务器繁忙，请稍候再试",	Toast.LENGTH_SHORT).show();
			}
		} else {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			fl.setVisibility(View.GONE);
			Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		jiferHomeApplication.closeProgress();
	}

	
	// Requests the detail of the service whose id came in the intent, as kind 1 with type "rs" and
	// the current user id. The activity's class name is both its key in the application's map and
	// the bean's watcher.
	@Override
	public void startHttpService() {
		jiferHomeApplication.map.put(getClass().getName(),this);
		Intent intent = new Intent(this, HttpServer.class);
		ServeModel model = new ServeModel();
		model.setServeId(id);
		model.setType("rs");
		ReqstInfo reqstInfo = new ReqstInfo();
		reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
		Reqst<ServeModel> reqst = new Reqst<ServeModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(model);
		reqst.setInfo(reqstInfo);
		HttpBean httpBean = new HttpBean(MyConfig.HOME_SERVICE_DETAIL, "",
				JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(this.getClass().getName());
		startService(intent);
	}

	/**
	 * 往购物车里添加商品
	 */
	public void startHttpServiceTwo() {
		// Opens a progress dialog that update() closes, then sends one unit of this service with
		// type "0" to the cart endpoint as kind 2.
		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(getClass().getName(),this);
		Intent intent = new Intent(this, HttpServer.class);
		CartModel cartmodel = new CartModel();
		cartmodel.setItemId(id);
		cartmodel.setQuantity("1");
		cartmodel.setType("0");

		ReqstInfo reqstInfo = new ReqstInfo();
		reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
		Reqst<CartModel> reqst = new Reqst<CartModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(cartmodel);
		reqst.setInfo(reqstInfo);
		HttpBean httpBean = new HttpBean(MyConfig.FIND_ADDLIST, "",
				JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(2);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(this.getClass().getName());
		startService(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the id and storeid extras, binds views, shows only the loading panel and wires the
		// clicks and pager. It then clears state and sends the first detail request.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_project_info_activitytwo);

		id = getIntent().getStringExtra("id");//详细信息的id
		listpro = (ListView) findViewById(R.id.listpro);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		container = (LinearLayout) findViewById(R.id.container);

		backly = (LinearLayout) findViewById(R.id.backly);
		imageView = (ImageView) findViewById(R.id.imageView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		tvProjectTime = (TextView) findViewById(R.id.tvProjectTime);
		money = (TextView) findViewById(R.id.money);//现价
		lastmoney = (TextView) findViewById(R.id.lastmoney);//原价
		xiangxi = (TextView) findViewById(R.id.xiangxi);//功效
		sale = (TextView) findViewById(R.id.sale);
		des = (TextView) findViewById(R.id.des);
		buyNotes = (TextView) findViewById(R.id.buyNotes);
		gongxiaoll =(LinearLayout) findViewById(R.id.gongxiaoll);
		usePerpon = (TextView) findViewById(R.id.usePerpon);
		fl = (FrameLayout) findViewById(R.id.fl);
		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		btn = (Button) findViewById(R.id.btn);
		btnnum = (Button)findViewById(R.id.btnnum);
		adlly = (LinearLayout) findViewById(R.id.adlly);
		button = (Button) findViewById(R.id.button);
		button2 = (Button) findViewById(R.id.button2);
		bg = (ImageView) findViewById(R.id.bg);
		
		// The loading and error panels take the full width and 10/11 of the height in integer
		// math. For example, 1920/11 = 174, times 10 = 1740 px.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/11*10);
		l1.setLayoutParams(param);
		l2.setLayoutParams(param);
		
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.GONE);
		fl.setVisibility(View.GONE);
		btn.setOnClickListener(ol);
		button.setOnClickListener(ol);
		button2.setOnClickListener(ol);
		bg.setOnClickListener(ol);
		storeid = getIntent().getStringExtra("storeid");
		
		// A transparent selector means tapping a row shows no highlight.
		listpro.setSelector(new ColorDrawable(0));
		listpro.setAdapter(bapro);

		backly.setOnClickListener(ol);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		container = (LinearLayout) findViewById(R.id.container);
		viewpager.setPageMargin(10);// 设置page间间距
		int screenWidth = ScreenUtil.getScreenWidth(this);
		int padding = container.getLeft();

		int Ins =(screenWidth - viewpager.getPageMargin() * 3 - padding * 2) / 3;
		// The pager is 3/5 of the screen width wide and 2/5 of it tall, e.g. 648 × 432 px on a
		// 1080 px wide screen.
		LinearLayout.LayoutParams viewPagerPara = new LinearLayout.LayoutParams(
				metrics.widthPixels/5*3,
				metrics.widthPixels/5*2);
		viewpager.setLayoutParams(viewPagerPara);

		viewpager.setAdapter(adapter);
		viewpager.setOffscreenPageLimit(TOTAL_COUNT);
		viewpager.setOnPageChangeListener(changeListener);    
		// Touches anywhere on the container are forwarded to the pager, so swipes beside the
		// narrower pager still turn pages.
		container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewpager.dispatchTouchEvent(event);
			}
		});

		cleal();
		startHttpService();
	}

	// Shared click handler, told apart by view identity. Back sets the result code and finishes,
	// and btn re-sends the detail request. button (buy now), button2 (add to cart) and bg all send
	// the user to LoginActivity for a result when the application's index is 0.
	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == backly){
				setResult(MyResutCode.GOHOME_INFO_RESUTCODE);
				finish();
			}else if(v == btn){
				startHttpService();
			}else if(v == button){
				if(JiferHomeApplication.getInstance().index == 0){
					Intent intent = new Intent(ProjectInfoActivityNew.this,LoginActivity.class);
					intent.putExtra("requestCode", MyResutCode.GOHOME_INFO_RESUTCODE);
					startActivityForResult(intent, MyResutCode.GOHOME_INFO_RESUTCODE);
				}else{
					carall.clear();
					CartModel model = new CartModel();
					model.setItemId(id);
					model.setQuantity("1");
					model.setType("0");
					carall.add(model);
					Intent intent = new Intent(ProjectInfoActivityNew.this,
							OrderComfir.class);
					// Buy-now passes the service price formatted by MyControl.getDoubleString.
					intent.putExtra("money", MyControl.getDoubleString(Double.parseDouble(map.get("price")
							.toString())));
					Bundle bundle = new Bundle();
					// The one-entry list goes inside a Bundle under "key". The same
					// GOHOME_INFO_RESUTCODE value is sent as the requestCode extra and as the
					// request code.
					bundle.putSerializable("bundle", (ArrayList) carall);
					intent.putExtra("key", bundle);
					intent.putExtra("requestCode", MyResutCode.GOHOME_INFO_RESUTCODE);
					startActivityForResult(intent, MyResutCode.GOHOME_INFO_RESUTCODE);
				}
			}else if(v == button2){
				if(JiferHomeApplication.getInstance().index == 0){
					Intent intent = new Intent(ProjectInfoActivityNew.this,LoginActivity.class);
					intent.putExtra("requestCode", MyResutCode.GOHOME_INFO_RESUTCODE);
					startActivityForResult(intent, MyResutCode.GOHOME_INFO_RESUTCODE);
				}else{
					startHttpServiceTwo();
				}
			}else if(v == bg){
				if(JiferHomeApplication.getInstance().index == 0){
					Intent intent = new Intent(ProjectInfoActivityNew.this,LoginActivity.class);
					intent.putExtra("requestCode", MyResutCode.GOHOME_INFO_RESUTCODE);
					startActivityForResult(intent, MyResutCode.GOHOME_INFO_RESUTCODE);
				}else{
					Intent intent = new Intent(ProjectInfoActivityNew.this,IndexActivity.class);
					intent.putExtra("info","info");
					startActivity(intent);
				}
			}
		}
	};

	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int index, float percent, int Pixles) {
			// Redraws the container on each scroll step so it repaints while pages move.
			if (container != null) {
				container.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	PagerAdapter adapter = new PagerAdapter() {
		// Each page object is the page view itself, hence the identity check.
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pager asks only for positions below getCount(), so the modulo yields the
			// position itself. The view is inserted at child index 0.
			Log.v("thss", "Object   "
					+ mImageList.get(position % mImageList.size()));
			container.addView(mImageList.get(position % mImageList.size()), 0);
			return mImageList.get(position % mImageList.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached and stays in mImageList, so instantiateItem can add the
			// same view again.
			container.removeView((View) object);
		}

	};

	// 按R.id中的名字把同名字段绑定到对应的控件
	public void reflaceView() {
		// Only fields declared in this class are matched, by exact name. A name with no such
		// field, or a field that cannot hold the found view, throws and is skipped silently.
		Field[] field = R.id.class.getFields();
		for (Field filed : field) {
			try {
				Field viewField = getClass().getDeclaredField(filed.getName());
				viewField.set(this, findViewById(filed.getInt(null)));
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back reports the same result code as the back button, then the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(MyResutCode.GOHOME_INFO_RESUTCODE);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//返回刷新购物车图标
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("thss", "3111");
		// Result 102 reports that the chosen service no longer exists and reloads.
		// GOHOME_INFO_RESUTCODE also reloads, so the badge and details are current.
		if(resultCode == 102){
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
		}else if(resultCode == MyResutCode.GOHOME_INFO_RESUTCODE){
			Log.v("thss", "3111 index  "+jiferHomeApplication.index);
			startHttpService();
		}
	}
	
	 @Override
	 protected void onDestroy() {
	     super.onDestroy();
	     // Drops this screen's entry from the application's map, the one put there before each
	     // request.
	     JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	 }
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Same removal on low memory. The next request puts the entry back.
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}
}
