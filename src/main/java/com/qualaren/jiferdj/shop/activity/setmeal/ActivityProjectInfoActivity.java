/*
 * Shows the detail page of one package, fetched by the id passed in as "storeid", and lets the
 * user open a listed serve or go on to order the package. onCreate binds the views and adapters,
 * then calls cleal and startHttpService, which sends a kind-1 HttpBean to HttpServer and registers
 * this activity in the application map under its class name. update receives the result, copies
 * the "pkg" map and its serves, products and coupons lists into fields, sizes mImageViews, and
 * calls updata to fill the views before both adapters are notified. bapro lists serves through
 * mapnum, and the ViewPager pages through mImageViews.
 */
package com.qualaren.jiferdj.shop.activity.setmeal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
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
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.activities.ScreenUtil;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.shopping.OrderComfir;
import com.qualaren.jiferdj.shop.activity.store.ProjectInfoActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.MyDialogFour;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class ActivityProjectInfoActivity extends BaseActivity {
	LinearLayout backly,l1,l2,adlly,gongxiaoll;
	FrameLayout fl;
	ImageView imageView;
	TextView tvProjectName, money, lastmoney, xiangxi, sale, des, buyNotes;
	ListView listpro;
	Button btn,button;
	String storeid;
	MyDialogFour tdialog;
	ViewPager viewpager;
	LinearLayout container;
	List servesList = new ArrayList();
	List productsList = new ArrayList();
	List couponsList = new ArrayList();
	Map<String, Object> map = new HashMap<String, Object>();
	// Serve entries with a non-null "serve" map, keyed 0, 1, 2… in the order updata meets them;
	// bapro reads its rows from here.
	Map<Integer, Map<String, Object>> mapnum = new HashMap<Integer, Map<String, Object>>();
	// Row holders cached by bapro.getView under the row position.
	Map<Integer, Object> mapitem = new HashMap<Integer, Object>();
	// Next free key in mapnum; cleal resets it so each load starts again from key 0.
	int num = 0;
	Map<String, String> coupon = new HashMap<String, String>();
	Map<String, String> serverRs = new HashMap<String, String>();
	Map<String, String> serverSs = new HashMap<String, String>();
	List<CartModel> carall = new ArrayList<CartModel>();
	
	// Used as the ViewPager's offscreen page limit.
	static int TOTAL_COUNT = 5;
	// One inflated guide_item view per product entry that has a "product" map; update allocates it
	// with length size, updata fills it, and the pager adapter reads from it.
	private View[] mImageViews;
	
	// Resets counters and collections before a load, so keys in mapnum and the pager count start
	// from zero; without it a reload would add serves after the previous ones.
	public void cleal(){
		num=0;size=0;
		map.clear();
		servesList.clear();
		productsList.clear();
		couponsList.clear();
		mapnum.clear();
		mapitem.clear();
	}
	// Copies the fields of map and the three lists into the views. Any exception, such as a
	// missing key, is only logged and skips the rest of the steps.
	public void updata() {
		try {
			// The banner keeps a 36:19 ratio using integer division, e.g. a width of 1080 gives
			// 1080/36 = 30, then 30*19 = 570 pixels high.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					metrics.widthPixels,metrics.widthPixels/36*19);
			imageView.setLayoutParams(layoutParams);
			ImageLoader.getInstance().displayImage(
					MyConfig.IMAGE_ADDRESS + map.get("img"), imageView);

			tvProjectName.setText((String) map.get("name"));

			// The price may arrive as any type, so it goes through toString and Double.valueOf
			// before MyControl.getDoubleString formats it.
			String price = MyControl.getDoubleString(Double.valueOf(map.get("price").toString()));
			money.setText(price);
			String lPrice = "(原价："+ MyControl.getDoubleString(Double.valueOf(map.get("listPrice").toString())) + ")";
			lastmoney.setText(lPrice);
			// setFlags replaces the paint's flags, so anti-aliasing is set again together with the
			// strike-through.
			lastmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			// Joins entries as name×quantity with "+" between them; the "+" is left off only after
			// the last entry when no later list has items, e.g. serves [A×2] and coupons [C×1]
			// give "A×2+C×1".
			String text = "";
			for (int i = 0; i < servesList.size(); i++) {
				Map<String, Object> map1 = (Map<String, Object>) servesList
						.get(i);
				Map<String, String> map2 = (Map<String, String>) map1
						.get("serve");
				if (map2 != null) {
					if (i == servesList.size() - 1 && productsList.size() == 0
							&& couponsList.size() == 0) {
						text = text + map2.get("name") + "×"
								+ map1.get("quantity");
					} else {
						text = text + map2.get("name") + "×"
								+ map1.get("quantity") + "+";
					}
					// Only serves with a "serve" map are stored, so mapnum keys stay contiguous
					// even when entries are skipped, which bapro.getView needs for mapnum.get(i).
					mapnum.put(num, map1);
					num++;
				}
			}
			if (productsList.size() > 0) {
				adlly.setVisibility(View.VISIBLE);
				int pIndex = 0;
				for (int i = 0; i < productsList.size(); i++) {
					Map<String, Object> map1 = (Map<String, Object>) productsList.get(i);
					Map<String, String> map2 = (Map<String, String>) map1.get("product");
					if (map2 != null) {
						if (i == productsList.size() - 1 && couponsList.size() == 0) {
							text = text + map2.get("name") + "×"+ map1.get("quantity").toString();
						} else {
							text = text + map2.get("name") + "×"+ map1.get("quantity").toString() + "+";
						}
						
						// A new view is inflated for each product, and its label shows i+1, the
						// entry's position in productsList.
						View view = LayoutInflater.from(this).inflate(R.layout.guide_item,null);
						TextView num = (TextView) view.findViewById(R.id.num);
						TextView cpnum = (TextView) view.findViewById(R.id.cpnum);
						ImageView img1 = (ImageView) view.findViewById(R.id.img1);
						num.setText(""+(i + 1));
						cpnum.setText(map2.get("name") + "×"+ map1.get("quantity").toString());
						ImageLoader.getInstance().displayImage(
								MyConfig.IMAGE_ADDRESS + map2.get("img"),img1);
						// pIndex counts only entries with a "product" map, matching how mImageViews
						// was sized.
						mImageViews[pIndex++]=view;
					}
				}
			}else{
				adlly.setVisibility(View.GONE);
			}
			for (int i = 0; i < couponsList.size(); i++) {
				Map<String, Object> map1 = (Map<String, Object>) couponsList.get(i);
				Map<String, String> map2 = (Map<String, String>) map1.get("coupon");
				if (map2 != null) {
					if (i == couponsList.size() - 1) {
						text = text + map2.get("name") + "×"+ map1.get("quantity");
					} else {
						text = text + map2.get("name") + "×"+ map1.get("quantity") + "+";
					}
				}
			}

			// A missing "desIntro" throws here and ends the method through the catch; an empty one
			// hides the text.
			if(map.get("desIntro").equals("")){
				xiangxi.setVisibility(View.GONE);
			}else{
				xiangxi.setVisibility(View.VISIBLE);
				xiangxi.setText((CharSequence) map.get("desIntro"));
			}
			sale.setText((String) map.get("sale"));
			des.setText((String) map.get("des"));
			buyNotes.setText((String) map.get("buyNotes"));

			// Efficacy tags arrive as one string split on "#"; each part becomes a white 12sp
			// label with a 20px right margin.
			String result = (String) map.get("efficacy");
			// Cleared first so a reload does not add a second set of tags.
			gongxiaoll.removeAllViews();
			if (result!=null&&!result.equals("")){
				gongxiaoll.setVisibility(View.VISIBLE);
					String [] ss = result.split("#");
				int index=0;
				for(String s : ss) {
					TextView textView = new TextView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0,0,20,0);
					textView.setLayoutParams(lp);
					textView.setText(s);
					textView.setTextColor(Color.parseColor("#ffffff"));
					textView.setTextSize(12);
					// Backgrounds cycle through BgID, so tags 0, 1, 2, 3 get backgrounds 1, 2, 3
					// and then 1 again.
					textView.setBackgroundResource(BgID[index % BgID.length]);
					textView.setGravity(Gravity.CENTER);
					index++;
					gongxiaoll.addView(textView);
				}
		
			}else{
				gongxiaoll.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.v("thss","====////===="+e);
		}

	}
	
	// Receives HttpServer results. The network check comes first, then HTTP code "200", then the
	// bean kind. Any failure leaves l2 visible and fl hidden, and closeProgress runs after every
	// branch.
	@Override
	public void update(Object data) {
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				if (data.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) data;
					if ("200".equals(bean.getCode())) {
						if (bean.getKind() == 1) {
							// Clears the old state before the response's lists replace the field
							// references.
							cleal();
							String json = bean.getJson();
							Log.v("this", "update json == " + json);
							Resps<Object> resps = Resps.json2Resps(json, Object.class);
							// The lists are read from the "pkg" entry of the data before the
							// header's ret is checked.
							map=(Map<String, Object>) resps.getData().get("pkg");
							servesList = (List) map.get("serves");
							productsList = (List) map.get("products");
							couponsList = (List) map.get("coupons");
							
							// Counts products that have a "product" map; this count is both the
							// pager's page count and the length of mImageViews. With no products,
							// size stays 0 and the pager shows no pages.
							if(productsList.size()>0){
								for (int i = 0; i < productsList.size(); i++) {
									Map<String, String> map2 = (Map<String, String>) ((Map<String, Object>) productsList.get(i)).get("product");
									if (map2 != null) {
										size++;
									}
								}
								mImageViews = new View[size];
							}
							
							String ret = resps.getHeader().getRet();
							// "S" is the success value; only then does updata run and fl replace
							// l1.
							if (ret.equals("S")) {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
								fl.setVisibility(View.VISIBLE);
								updata();
								// Adapters are notified after updata has filled mapnum and
								// mImageViews, so both read the new data.
								bapro.notifyDataSetChanged();
								adapter.notifyDataSetChanged();
							} else {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.VISIBLE);
								fl.setVisibility(View.GONE);
								Log.v("this","接收数据错误，接口返回的数据, Ret = "+ ret);
							}
						} else if (bean.getKind() == 2) {
							String json = bean.getJson();
							Log.v("this", "update json == " + json);
							Resps<Object> resps = Resps.json2Resps(json, Object.class);
							String ret = resps.getHeader().getRet();
							if (ret.equals("S")) {
								Intent intent = new Intent(this,ActivitySetmealComfirm.class);
								startActivity(intent);
							} else {
								Log.v("this","接收数据错误，接口返回的数据, Ret = "+ ret);
							}
						}
					} else {
						// A null code gets a "server busy" toast, while any other non-200 code is
						// only logged.
						if (bean.getCode() == null) {
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.VISIBLE);
							fl.setVisibility(View.GONE);
							Toast.makeText(this, "服务器繁忙，请稍候再试",Toast.LENGTH_SHORT).show();
						} else {
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.VISIBLE);
							fl.setVisibility(View.GONE);
							Log.v("this", "http 返回code值为 " + bean.getCode());
						}
					}
				}
			} catch (Exception e) {
				l1.setVisibility(View.GONE);
				l2.setVisibility(View.VISIBLE);
				fl.setVisibility(View.GONE);
				Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			fl.setVisibility(View.GONE);
			Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		jiferHomeApplication.closeProgress();
	}

	// The class name is both the key in the application map and the watcher added to the bean;
	// onDestroy and onLowMemory remove that key again.
	@Override
	public void startHttpService() {
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		IdModel idModel = new IdModel();
		idModel.setId(storeid);
		Reqst reqst = new Reqst<IdModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(idModel);
		HttpBean bean = new HttpBean(MyConfig.SETMEAL_URL_XQ, "",
				JiferHomeApplication.header, "user", null);
		bean.setReqst(reqst);
		// Kind 1 sends the response into update's detail branch.
		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
	
	public void startHttpServiceTwo(){
	}

	// Lists serves from mapnum, one row per key, in key order.
	BaseAdapter bapro = new BaseAdapter() {
		class viewHolder {
			ImageView img;
			TextView name, price;
			LinearLayout lly;
		}

		@Override
		public int getCount() {
			return mapnum.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mapnum.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup arg2) {
			viewHolder holder;
			// A fresh row is inflated whenever mapitem holds no more entries than mapnum;
			// otherwise the holder cached for this position is reused with the passed-in view.
			if (mapnum.size() >= mapitem.size()) {
				view = LayoutInflater.from(ActivityProjectInfoActivity.this).inflate(R.layout.adapter_bapro, null);
				holder = new viewHolder();
				holder.img = (ImageView) view.findViewById(R.id.img);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.price = (TextView) view.findViewById(R.id.price);
				holder.lly = (LinearLayout) view.findViewById(R.id.lly);
				holder.lly.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ActivityProjectInfoActivity.this,ProjectInfoActivity.class);
						//传递serverId
						intent.putExtra("servesid",mapnum.get(i).get("serveId").toString());
						intent.putExtra("name","taocan");
						startActivityForResult(intent, 102);
					}
				});
				mapitem.put(i, holder);
			} else {
				holder = (viewHolder) mapitem.get(i);
			}
			// Each row shows name×quantity and the list price formatted as 原价X元.
			Map<String, Object> m = (Map<String, Object>) mapnum.get(i).get("serve");
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + m.get("img").toString(), holder.img);
			holder.name.setText(m.get("name") + "×"+ mapnum.get(i).get("quantity").toString());
			String price = "原价" + MyControl.getDoubleString(Double.valueOf(m.get("listPrice").toString())) + "元";
			holder.price.setText(price);
			return view;
		}
	};
	String rep = "";
	int size=0;
	// For what 1, the message text is kept in rep and must be exactly four characters, or else a
	// toast asks for it. For what 2, the confirm screen opens with the last stored rep.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				rep = (String) msg.obj;
				if(rep.length()==4){
					Intent intent = new Intent(ActivityProjectInfoActivity.this,ActivitySetmealComfirm.class);
					Log.v("thss", "0    "+ map.get("price").toString());
					intent.putExtra("price", map.get("price").toString());
					intent.putExtra("rep", rep);
					intent.putExtra("PkgId", (String) map.get("id"));
					startActivity(intent);
				}else{
					Toast.makeText(ActivityProjectInfoActivity.this, "推荐人信息为四位", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==2){
				Intent intent = new Intent(ActivityProjectInfoActivity.this,ActivitySetmealComfirm.class);
				Log.v("thss", "0    "+ (String) map.get("price"));
				intent.putExtra("price", (String) map.get("price"));
				intent.putExtra("rep", rep);
				intent.putExtra("PkgId", (String) map.get("id"));
				startActivity(intent);
			}
		};
	};
	
	// Tag backgrounds, chosen by tag index modulo three.
	int[] BgID = new int[] { R.mipmap.setmeal_adapter_textc1,R.mipmap.setmeal_adapter_textc2,R.mipmap.setmeal_adapter_textc3};

	// One listener for three views, matched by identity: backly closes the page, btn re-sends the
	// detail request, and button starts the purchase.
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backly) {
				ActivityProjectInfoActivity.this.finish();
			} else if (v == btn) {
				startHttpService();
			} else if (v == button) {
				// An index of 0 sends the user to login first, using SETMEAL_INFO_RESUTCODE so
				// that onActivityResult reloads the page afterwards.
				if (JiferHomeApplication.getInstance().index == 0) {
					Intent intent = new Intent(ActivityProjectInfoActivity.this,LoginActivity.class);
					intent.putExtra("requestCode",MyResutCode.SETMEAL_INFO_RESUTCODE);
					startActivityForResult(intent,MyResutCode.SETMEAL_INFO_RESUTCODE);
				} else {
					// Cleared so that repeated taps send a cart with just this package, quantity
					// "1" and type "2", to OrderComfir.
					carall.clear();
					CartModel cartModel = new CartModel();
					cartModel.setItemId(map.get("id").toString());
					cartModel.setQuantity("1");
					cartModel.setType("2");
					cartModel.setStoreId(storeid);
					carall.add(cartModel);
					Intent intent = new Intent(ActivityProjectInfoActivity.this,OrderComfir.class);
					intent.putExtra("money", MyControl.getDoubleString
							(Double.parseDouble(map.get("price").toString())));
					Bundle bundle = new Bundle();
					bundle.putSerializable("bundle",(ArrayList<CartModel>) carall);
					intent.putExtra("key", bundle);
					intent.putExtra("requestCode",MyResutCode.SETMEAL_INFO_RESUTCODE);
					startActivityForResult(intent,MyResutCode.SETMEAL_INFO_RESUTCODE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info_activity_setmeal);
		listpro = (ListView) findViewById(R.id.listpro);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		container = (LinearLayout) findViewById(R.id.container);
		backly = (LinearLayout) findViewById(R.id.backly);
		imageView = (ImageView) findViewById(R.id.imageView);
		
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		money = (TextView) findViewById(R.id.money);
		lastmoney = (TextView) findViewById(R.id.lastmoney);
		xiangxi = (TextView) findViewById(R.id.xiangxi);
		sale = (TextView) findViewById(R.id.sale);
		des = (TextView) findViewById(R.id.des);
		buyNotes = (TextView) findViewById(R.id.buyNotes);
		gongxiaoll = (LinearLayout) findViewById(R.id.gongxiaoll);
		fl = (FrameLayout) findViewById(R.id.fl);
		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		btn = (Button) findViewById(R.id.btn);
		adlly = (LinearLayout) findViewById(R.id.adlly);
		button = (Button) findViewById(R.id.button);
		// l1 and l2 take the full width and ten elevenths of the height, e.g. 1920/11 = 174, times
		// 10 = 1740 pixels.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/11*10);
		l1.setLayoutParams(param);
		l2.setLayoutParams(param);
		// l1 shows until the first response, and any response hides it.
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.GONE);
		fl.setVisibility(View.GONE);
		btn.setOnClickListener(ol);
		button.setOnClickListener(ol);

		storeid = getIntent().getStringExtra("storeid");

		listpro.setSelector(new ColorDrawable(0));
		listpro.setAdapter(bapro);

		backly.setOnClickListener(ol);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		container = (LinearLayout) findViewById(R.id.container);
		
		// viewpager
		viewpager.setPageMargin(20);
		int screenWidth = ScreenUtil.getScreenWidth(this);
		int left = container.getLeft();
		int itemWidth = (screenWidth - viewpager.getPageMargin() * 3 - left * 2) / 3;

		// The pager is a quarter of the width by a sixth of it, e.g. 270 by 180 pixels on a
		// 1080-pixel screen.
		LinearLayout.LayoutParams viewPagerPara = new LinearLayout.LayoutParams(metrics.widthPixels/4,
				metrics.widthPixels/6);
		viewpager.setLayoutParams(viewPagerPara);
		viewpager.setAdapter(adapter);
		viewpager.setOffscreenPageLimit(TOTAL_COUNT);
		viewpager.setOnPageChangeListener(changeListener);
		
		// Touches on container are forwarded to the pager, so swipes anywhere in container move
		// its pages.
		container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewpager.dispatchTouchEvent(event);
			}
		});
		
		// Clears state before the first request, as update does before each parse.
		cleal();
		startHttpService();
	}

	// Redraws container on each scroll step; selection and state changes do nothing.
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (container != null) {
				container.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	// Pages the product views. getCount returns size, the same value as the array length, so the
	// modulo in instantiateItem leaves position unchanged, e.g. position 2 of 3 gives index 2.
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inserted at child index 0, and destroyItem removes that same view when
			// the page leaves the offscreen range.
			container.addView(mImageViews[position % mImageViews.length], 0);
			return mImageViews[position % mImageViews.length];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	// Behaves the same as changeListener: it only redraws container while scrolling.
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (container != null) {
				container.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	// Same paging as adapter, but its count is the "quantity" of the serve stored under key 1 in
	// mapnum, parsed as an Integer.
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.valueOf((String) mapnum.get(1).get("quantity"));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageViews[position % mImageViews.length], 0);
			return mImageViews[position % mImageViews.length];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}


	// Uses reflection to match each R.id constant to a field of this class with the same name,
	// assigning findViewById's result to it; ids with no matching field throw and are skipped by
	// the empty catch.
	public void reflaceView() {
		Field[] buttons = R.id.class.getFields();
		for (Field filed : buttons) {
			try {
				Field buttonClass = getClass().getDeclaredField(filed.getName());
				buttonClass.set(this, findViewById(filed.getInt(new R.id())));
			} catch (Exception e) {
			}
		}
	}
	
	// The page branches on resultCode, not requestCode. A result of 102 shows a "serve not found"
	// toast and reloads, and SETMEAL_INFO_RESUTCODE, such as after login or ordering, just
	// reloads.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 102){
			Toast.makeText(this, "您选择的服务不存在",Toast.LENGTH_SHORT).show();
			startHttpService();
		}else if(resultCode ==MyResutCode.SETMEAL_INFO_RESUTCODE){
			Log.v("thss", "3141");
			startHttpService();
		}
	}
	// Removes this activity's entry from the application map so that it is no longer held there
	// after destruction.
	@Override
	protected void onDestroy() {

		super.onDestroy();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	// Removes the same entry under memory pressure, leaving the activity without its map entry
	// until startHttpService adds it back.
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
