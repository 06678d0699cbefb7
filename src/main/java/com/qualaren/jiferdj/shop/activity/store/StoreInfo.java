/*
 * Shows one service item's details, its products and the stores that offer it, all loaded over
 * HTTP. onCreate picks a layout from the "huodong" extra, wires the views and adapters, clears
 * state and calls startHttpService. That method sends a kind-1 request through the HttpServer
 * service, with this activity registered under its class name. update receives the HttpBean
 * result. For kind 1 it replaces map, productsList and store (sorted by distance), fills the views
 * through updata and refreshes all four adapters; for kind 2 (the add-to-cart call from
 * startHttpServiceTwo) it shows a toast and reloads. Buy actions go to LoginActivity while the
 * application's index is 0, or else open the store picker or pass a one-item CartModel list to
 * OrderComfir.
 */
package com.qualaren.jiferdj.shop.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.qualaren.jiferdj.shop.customview.MyDialogTwo;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目详情页
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class StoreInfo extends BaseActivity {

	// Bound to proAdapter, whose rows come from mapnum.
	ListView listpro;

	// lly's tag records whether the inline store list is expanded ("2") or collapsed ("1"); see
	// clickListener and update.
	LinearLayout backly, btnLy1, btnLy2, ly1, ly2, ly3, gongxiaoll, lly;;
	ListView listView, listView2;
	LinearLayout ll, l1, l2, storechoose, adlly;;
	ImageView bg, imageView, storenumimg;
	TextView tvTitle, tvProjectName, tvProjectTime, money, xiangxi, lastmoney, sale, des, buyNotes, usePerpon, numstore;
	FrameLayout fl;
	Button btn, btnnum, button, button1, button2;;
	ViewPager viewpager;
	LinearLayout container;
	// One-item cart list, cleared and rebuilt before each launch of OrderComfir and passed inside
	// a Bundle under "bundle".
	List<CartModel> carall=new ArrayList<CartModel>();
	// Used as the ViewPager's offscreen page limit, so up to five pages on each side stay
	// attached.
	int TOTAL_COUNT = 5;
	// ViewPager pages built by updata: one inflated view per unit of product quantity.
	List<View> mImageList = new ArrayList<View>();
	// id is the service id from the "id" extra and is sent in both requests; storeid starts from
	// the "storeid" extra and is replaced when a store is picked; typeK "yes" selects the activity
	// layout and flow.
	String id, storeid, typeK;

	// Resets the counter, the detail map, the products, the row caches, the displayed stores and
	// the product pages. store is not touched here.
	public void cleal() {
		num = 0;
		map.clear();
		// productsList can be null here, because update assigns it straight from the response's
		// "serveProducts" value.
		if (productsList != null) {
			productsList.clear();
		}
		mapnum.clear();
		mapitem.clear();
		stores.clear();
		mImageList.clear();
	}

	// Builds the store-picker dialog over the full sorted store list; what a pick does depends on
	// button2's tag (1 orders at once, 0 adds to the cart).
	public void onDialog() {
		View view = getLayoutInflater().inflate(R.layout.popup_store_menu, null);
		ListView listView = (ListView) view.findViewById(R.id.listView2);
		listView.setSelector(new ColorDrawable(0));// 去掉listview选中背景
		listView.setAdapter(storeListAdapter);
		listView.setOnItemClickListener(itemClickListener);
		tdialog = new MyDialogTwo(this, view, R.style.custom_dialog);

		WindowManager.LayoutParams localLayoutParams = tdialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		localLayoutParams.x = metrics.widthPixels;
		localLayoutParams.y = 0;
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The minimum width is the display width minus metrics.widthPixels, so it is 0 when the
		// two are equal.
		view.setMinimumWidth(screenWidth - metrics.widthPixels);
		tdialog.onWindowAttributesChanged(localLayoutParams);
		tdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		tdialog.setCanceledOnTouchOutside(false);
		tdialog.setCancelable(true);
		// This later call overrides the false set two lines up, so a touch outside the dialog
		// dismisses it.
		tdialog.setCanceledOnTouchOutside(true);
		tdialog.setContentView(view);
		tdialog.show();
		Window dialogWindow = tdialog.getWindow();
		// The size is applied after show(): 55% of metrics.heightPixels tall and the full metrics
		// width.
		WindowManager.LayoutParams p = dialogWindow.getAttributes();

		p.height = (int) (metrics.heightPixels * 0.55);
		p.width = metrics.widthPixels;
		dialogWindow.setAttributes(p);
		
	}

	// Fills the header views from map and rebuilds mImageList from productsList; update calls it
	// only after map, store and productsList have been replaced.
	public void updata() {
		// finish() does not return, so the views below are still filled during this call.
		if (map.get("stock") == null || map.get("stock").equals("0")) {
			finish();
		}
		// Any exception inside (a missing price, a null productsList, a bad quantity) jumps to the
		// catch, and the later views keep their previous content.
		try {

			// The image is full width with a 36:19 aspect using integer division, e.g. width 1080
			// gives 1080/36*19 = 570 px tall.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels / 36 * 19);
			imageView.setLayoutParams(layoutParams);

			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map.get("img"), imageView);
			tvTitle.setText((String) map.get("name"));

			tvProjectName.setText((String) map.get("name"));

			tvProjectTime.setText(map.get("time") + "分钟");

			// Double.valueOf on map.get("price").toString() throws when price is absent, ending
			// the method through the catch.
			String priceText = MyControl.getDoubleString(Double.valueOf(map.get("price").toString())) + "元";
			money.setText(priceText);

			// store has already been rebuilt and sorted by update, so this count matches the
			// picker list.
			numstore.setText(store.size() + "个店铺");

			if (map.get("listPrice") != null) {
				String lastPriceText = "(原价：" + MyControl.getDoubleString(Double.valueOf(map.get("listPrice").toString())) + ")";
				lastmoney.setText(lastPriceText);
				// Strike-through marks the list price as the old price next to the current one.
				lastmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				lastmoney.setVisibility(View.GONE);
			}

			if (map.get("efficacy") != null && !map.get("efficacy").equals("")) {
				xiangxi.setVisibility(View.VISIBLE);

				String efficacyRaw = (String) map.get("efficacy");

				Log.v("this", "efficacy     " + efficacyRaw);

				// Efficacy values arrive "#"-separated and are joined with "、" after the prefix,
				// e.g. "a#b#c" becomes prefix + "a、b、c".
				String[] sa = efficacyRaw.split("#");
				String text = "功效：";
				for (int i = 0; i < sa.length; i++) {
					if (i == (sa.length - 1)) {
						text = text + sa[i];
					} else {
						text = text + sa[i] + "、";
					}

				}
				xiangxi.setText(text);
			} else {
				xiangxi.setVisibility(View.GONE);

			}

			sale.setText((String) map.get("des"));

			if (map.get("process") != null && !map.get("process").equals("")) {
				des.setText((String) map.get("process"));
			} else {
				des.setText("");
			}

			usePerpon.setText((String) map.get("crowd"));

			buyNotes.setText((String) map.get("taboo"));
			// Running total of product quantities, used to give each product's loop below its own
			// index range.
			int all = 0;

			if (productsList.size() > 0) {
				adlly.setVisibility(View.VISIBLE);
				for (int i = 0; i < productsList.size(); i++) {

					Map<String, Object> map1 = (Map<String, Object>) productsList.get(i);
					Map<String, String> map2 = (Map<String, String>) map1.get("product");

					// Entries with no "product" map, or with a missing or non-positive
					// "productQuantity", are skipped and add nothing to all.
					if (map2 == null) {
						continue;
					} else {
						if (map1.get("productQuantity") != null) {
							if (Integer.valueOf(map1.get("productQuantity").toString()) > 0) {

								all = all + Integer.valueOf(map1.get("productQuantity").toString());

							} else {
								continue;
							}
						} else {
							continue;
						}
					}

					// Runs exactly productQuantity times. With quantities 2 then 3, j runs 0..1
					// and then 2..4, so the second product contributes three identical pages.
					for (int j = (all - Integer.valueOf(map1.get("productQuantity").toString())); j < all; j++) {

						View view = LayoutInflater.from(this).inflate(R.layout.activity_info_adapter, null);
						ImageView img1 = (ImageView) view.findViewById(R.id.img1);
						TextView name = (TextView) view.findViewById(R.id.name);
						TextView efficacy = (TextView) view.findViewById(R.id.efficacy);
						TextView brand = (TextView) view.findViewById(R.id.brand);
						TextView area = (TextView) view.findViewById(R.id.area);

						name.setText(map2.get("name"));

						if (map2.get("efficacy") != null && !map2.get("efficacy").equals("")) {
							efficacy.setVisibility(View.VISIBLE);

							String efficacyRaw = (String) map2.get("efficacy");

							String[] sa = efficacyRaw.split("#");
							String text = "功效：";
							for (int k = 0; k < sa.length; k++) {
								if (k == (sa.length - 1)) {
									text = text + sa[k];
								} else {
									text = text + sa[k] + "、";
								}
							}
							efficacy.setText(text);
						} else {
							efficacy.setVisibility(View.GONE);
						}

						brand.setText("品牌：" + map2.get("brand"));
						area.setText("产地：" + map2.get("area"));

						ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map2.get("img"), img1);
						mImageList.add(view);
					}

				}
				Log.v("thss", "mImageList.s         " + mImageList.size());

			} else {
				adlly.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Log.v("thss", "====////====" + e);
		}

	}

	// productsList is the last response's "serveProducts"; stores is the subset shown by
	// storeAdapter; store is the full distance-sorted list used by the picker; map is the last
	// response's "serve" object.
	List productsList = new ArrayList();
	List stores = new ArrayList();
	List store = new ArrayList();
	Map<String, Object> map = new HashMap<String, Object>();

	// Renders mapnum entries, each a map with a "serve" map and a "quantity".
	BaseAdapter proAdapter = new BaseAdapter() {

		@Override
		public View getView(final int i, View convertView, ViewGroup arg2) {
			viewHolder holder;
			// A row is inflated and its holder cached in mapitem under position i while mapitem
			// has no more entries than mapnum; otherwise the cached holder for i is reused and the
			// passed convertView is returned.
			if (mapnum.size() >= mapitem.size()) {
				convertView = LayoutInflater.from(StoreInfo.this).inflate(R.layout.adapter_bapro, null);
				holder = new viewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);// img
				holder.name = (TextView) convertView.findViewById(R.id.name);// 名字

				holder.price = (TextView) convertView.findViewById(R.id.price);

				holder.lly = (LinearLayout) convertView.findViewById(R.id.lly);// 按钮们父类
				holder.lly.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

					}
				});

				mapitem.put(i, holder);
			} else {
				holder = (viewHolder) mapitem.get(i);
			}

			Map<String, String> m = (Map<String, String>) mapnum.get(i).get("serve");

			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + (String) m.get("img"), holder.img);
			// Shows name × quantity, e.g. "X×2".
			holder.name.setText((String) m.get("name") + "×" + mapnum.get(i).get("quantity"));

			holder.price.setText("原价" + (String) m.get("listPrice") + "元");

			return convertView;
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
			return mapnum.size();
		}

		class viewHolder {
			ImageView img;
			TextView name, price;
			LinearLayout lly;
		}
	};
	// mapnum, mapitem and num are all reset by cleal.
	Map<Integer, Map<String, Object>> mapnum = new HashMap<Integer, Map<String, Object>>();
	Map<Integer, Object> mapitem = new HashMap<Integer, Object>();
	int num = 0;
	// Passed to OrderComfir and WXPayEntryActivity; only the handler's what == 1 message sets it.
	String rep = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		Intent getIntents = getIntent();
		id = getIntents.getStringExtra("id");
		storeid = getIntents.getStringExtra("storeid");
		typeK = getIntents.getStringExtra("huodong");
		Log.v("thss", "storeid   " + storeid);
		Log.v("thss", "id   " + id);

		// "yes" selects layout four, and the block near the end of onCreate hides the normal
		// sections; any other value or no extra selects layout three.
		if (typeK != null && typeK.equals("yes")) {
			setContentView(R.layout.activity_project_info_activityfour);
		} else {
			setContentView(R.layout.activity_project_info_activitythree);

		}

		listpro = (ListView) findViewById(R.id.listpro);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		container = (LinearLayout) findViewById(R.id.container);

		backly = (LinearLayout) findViewById(R.id.backly);// 返回

		btnLy1 = (LinearLayout) findViewById(R.id.btnLy1);// 活动按钮布局
		btnLy2 = (LinearLayout) findViewById(R.id.btnLy2);// 普通按钮布局

		imageView = (ImageView) findViewById(R.id.imageView);// 项目图片

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvProjectName = (TextView) findViewById(R.id.tvProjectName);

		tvProjectTime = (TextView) findViewById(R.id.tvProjectTime);

		money = (TextView) findViewById(R.id.money);

		lastmoney = (TextView) findViewById(R.id.lastmoney);

		xiangxi = (TextView) findViewById(R.id.xiangxi);

		sale = (TextView) findViewById(R.id.sale);

		des = (TextView) findViewById(R.id.des);

		buyNotes = (TextView) findViewById(R.id.buyNotes);

		gongxiaoll = (LinearLayout) findViewById(R.id.gongxiaoll);

		usePerpon = (TextView) findViewById(R.id.usePerpon);

		numstore = (TextView) findViewById(R.id.numstore);

		lly = (LinearLayout) findViewById(R.id.lly);

		listView = (ListView) findViewById(R.id.listView);

		storenumimg = (ImageView) findViewById(R.id.storenumimg);

		listView2 = (ListView) findViewById(R.id.listView2);

		storechoose = (LinearLayout) findViewById(R.id.storechoose);

		ly1 = (LinearLayout) findViewById(R.id.ly1);
		ly2 = (LinearLayout) findViewById(R.id.ly2);
		ly3 = (LinearLayout) findViewById(R.id.ly3);

		ll = (LinearLayout) findViewById(R.id.ll);// 点击布局

		bg = (ImageView) findViewById(R.id.bg);

		btnnum = (Button) findViewById(R.id.btnnum);

		button1 = (Button) findViewById(R.id.button1);

		listView.setAdapter(storeAdapter);// 适配器

		fl = (FrameLayout) findViewById(R.id.fl);// 整个fl

		l1 = (LinearLayout) findViewById(R.id.l1);// 加载中
		l2 = (LinearLayout) findViewById(R.id.l2);// 空白

		btn = (Button) findViewById(R.id.btn);

		adlly = (LinearLayout) findViewById(R.id.adlly);

		button = (Button) findViewById(R.id.button);

		button2 = (Button) findViewById(R.id.button2);

		// The loading and retry layouts take 10/11 of the height by integer division, e.g. 1920
		// gives 1920/11*10 = 1740 px.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels / 11 * 10);
		l1.setLayoutParams(param);
		l2.setLayoutParams(param);

		// Loading stays visible until update shows either the content or the retry layout.
		l1.setVisibility(View.VISIBLE);// 空白加载
		l2.setVisibility(View.GONE);// 空白隐藏
		fl.setVisibility(View.GONE);// 整个列表隐藏

		btn.setOnClickListener(clickListener);// 空白点击
		button.setOnClickListener(clickListener);// 立即购买
		button1.setOnClickListener(clickListener);
		button2.setOnClickListener(clickListener);// 弹框
		ll.setOnClickListener(clickListener);// 点击
		bg.setOnClickListener(clickListener);// 头部图片
		listpro.setSelector(new ColorDrawable(0));// 去掉listview选中背景
		listView.setSelector(new ColorDrawable(0));// 去掉listview选中背景
		listView2.setSelector(new ColorDrawable(0));// 去掉listview选中背景
		listView2.setAdapter(storeListAdapter);
		listView2.setOnItemClickListener(itemClickListener);
		listpro.setAdapter(proAdapter);// 适配器

		backly.setOnClickListener(clickListener);// 返回点击
		lly.setOnClickListener(clickListener);// 店铺展开/收起

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		container = (LinearLayout) findViewById(R.id.container);
		viewpager.setPageMargin(10);
		final int width = ScreenUtil.getScreenWidth(this);
		
		int left = container.getLeft();
        int i = (width - viewpager.getPageMargin() * 3 - left * 2) / 3;
		// The pager is 3/5 of the width wide and 2/5 tall, e.g. 1080 gives 648 x 432 px.
		LinearLayout.LayoutParams viewPagerPara = new LinearLayout.LayoutParams(metrics.widthPixels / 5 * 3, metrics.widthPixels / 5 * 2);
		viewpager.setLayoutParams(viewPagerPara);
		viewpager.setAdapter(adapter);
		viewpager.setOffscreenPageLimit(TOTAL_COUNT);
		viewpager.setOnPageChangeListener(changeListener);
		// Touches anywhere on the container are forwarded to the pager, so swipes outside the
		// narrower pager still turn pages.
		container.setOnTouchListener(new View.OnTouchListener() {
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewpager.dispatchTouchEvent(event);
            }
        });

		// Clears leftover lists before the first request.
		cleal();// 清空数据
		if (typeK != null && typeK.equals("yes")) {

			ly1.setVisibility(View.GONE);// 隐藏
			ly2.setVisibility(View.GONE);
			ly3.setVisibility(View.GONE);

			adlly.setVisibility(View.GONE);

			btnLy1.setVisibility(View.VISIBLE);
			btnLy2.setVisibility(View.GONE);

			bg.setVisibility(View.GONE);

			btnnum.setVisibility(View.GONE);

		} else {

			btnLy2.setVisibility(View.VISIBLE);
			btnLy1.setVisibility(View.GONE);

		}

		startHttpService();// 通讯
	}

	// Dispatches by comparing the clicked view with the stored fields.
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (arg0 == backly) {

				finish();

			} else if (arg0 == btn) {
				// Retry button on the error layout reloads the details.
				startHttpService();
			} else if (arg0 == button || arg0 == button1) {

				if (typeK != null && typeK.equals("yes")) {
					// Index 0 sends the user to login; the matching result code makes
					// onActivityResult reload the details.
					if (JiferHomeApplication.getInstance().index == 0) {
						Intent intent = new Intent(StoreInfo.this, LoginActivity.class);
						intent.putExtra("requestCode", MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
						startActivityForResult(intent, MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
					} else {
						// The activity flow assigns a fixed store id and skips the store picker.
						storeid="1dfc1acb4f22466ba33d18b30d13bca1";
						carall.clear();
						CartModel cartModel = new CartModel();
						cartModel.setItemId(id);
						cartModel.setQuantity("1");
						cartModel.setType("0");
						cartModel.setStoreId(storeid);
						carall.add(cartModel);
						Intent intent = new Intent(StoreInfo.this, OrderComfir.class);
						// The price is reformatted from map, so this needs a loaded response
						// containing "price".
						intent.putExtra("money", MyControl.getDoubleString(Double.parseDouble(map.get("price").toString())));
						intent.putExtra("rep", rep);
						Bundle b = new Bundle();
						b.putSerializable("bundle", (ArrayList<CartModel>) carall);
						intent.putExtra("key", b);
						startActivity(intent);
					}

				} else {
					if (JiferHomeApplication.getInstance().index == 0) {
						Intent intent = new Intent(StoreInfo.this, LoginActivity.class);
						intent.putExtra("requestCode", MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
						startActivityForResult(intent, MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
					} else {
						// The tag is set after the dialog opens but before any pick can be made,
						// so itemClickListener reads 1 and orders directly.
						onDialog();
						button2.setTag(1);
					}
				}

			} else if (arg0 == button2) {
				// Tag 0 makes a store pick add the item to the cart instead of ordering.
				button2.setTag(0);
				onDialog();
			} else if (arg0 == lly) {
				// "1" switches to showing all stores and "2"; "2" switches back to at most two
				// stores through gerstore and "1".
				if (lly.getTag().equals("1")) {
					stores.clear();
					stores.addAll(store);
					lly.setTag("2");
					storenumimg.setImageResource(R.mipmap.open);
				} else {
					lly.setTag("1");
					gerstore(store);
					storenumimg.setImageResource(R.mipmap.down);
				}
				storeAdapter.notifyDataSetChanged();
			} else if (arg0 == ll) {
				storechoose.setVisibility(View.GONE);
			} else if (arg0 == bg) {
				 // A logged-in tap opens IndexActivity with the extra "info"; otherwise the login
				 // flow runs as for buying.
				 if(JiferHomeApplication.getInstance().index==0){
					Intent intent=new Intent(StoreInfo.this, LoginActivity.class);
			        intent.putExtra("requestCode",MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
			        startActivityForResult(intent,MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
				}else{
					Intent intent=new Intent(StoreInfo.this,IndexActivity.class);
					intent.putExtra("info", "info");
					startActivity(intent);
				}
			}
		}
	};
	// --------------------------------------POP_00

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// Shared by the dialog list and listView2; both use storeListAdapter, so arg2 indexes
		// store.
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
			Map<String, String> mp = (Map<String, String>) store.get(arg2);
			storeid = mp.get("id");

			// button2's tag selects the action: 0 adds to the cart through startHttpServiceTwo,
			// and any other value opens OrderComfir with the picked store.
			if (Integer.valueOf(button2.getTag().toString()) == 0) {
				Log.v("thss", "button2   " + storeid);
				if (JiferHomeApplication.getInstance().index == 0) {
					Intent intent = new Intent(StoreInfo.this, LoginActivity.class);
					intent.putExtra("requestCode", MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
					startActivityForResult(intent, MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
				} else {
					startHttpServiceTwo();
				}
			} else {
				carall.clear();
				CartModel cartModel = new CartModel();
				cartModel.setItemId(id);
				cartModel.setQuantity("1");
				cartModel.setType("0");
				cartModel.setStoreId(storeid);
				carall.add(cartModel);
				Intent intent = new Intent(StoreInfo.this, OrderComfir.class);
				intent.putExtra("money", MyControl.getDoubleString(Double.parseDouble(map.get("price").toString())));
				intent.putExtra("rep", rep);
				Bundle b = new Bundle();
				b.putSerializable("bundle", (ArrayList<CartModel>) carall);
				intent.putExtra("key", b);
				startActivity(intent);
			}

			// The picker dialog closes after either action; the null check covers clicks that come
			// from listView2 when no dialog was opened.
			if (tdialog != null && tdialog.isShowing()) {
				tdialog.dismiss();
			}
		}
	};

	// Lists every store in store with its image, distance, phone and address.
	BaseAdapter storeListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return store.size();
		}

		@Override
		public Object getItem(int position) {
			return store.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(StoreInfo.this).inflate(R.layout.store_index_adapter, null);
				viewHolder = new viewHolder();
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.km = (TextView) convertView.findViewById(R.id.km);
				viewHolder.storePhone = (TextView) convertView.findViewById(R.id.storePhone);
				viewHolder.addr = (TextView) convertView.findViewById(R.id.addr);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (viewHolder) convertView.getTag();
			}

			Map<String, String> map = (Map<String, String>) store.get(position);

			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + (String) map.get("img"), viewHolder.img);
			viewHolder.name.setText(map.get("name"));
			// When the application's city holds the location-failure text, that text is shown
			// instead of a distance.
			if (jiferHomeApplication.city.equals("定位失败")) {
				viewHolder.km.setText("定位失败");
			} else {

				double lat = Double.parseDouble(map.get("lat"));
				double lng = Double.parseDouble(map.get("lng"));
				// Distance is rounded to one decimal: 3.456 km becomes round(34.56) = 35, so 3.5
				// km.
				double distance = Math.round((MyControl.getDistanceFromXtoY(jiferHomeApplication.latitude, jiferHomeApplication.longitude, lat, lng)) * 10) / 10.0;
				viewHolder.km.setText(distance + "km");
			}

			viewHolder.name.setText(map.get("name"));

			viewHolder.storePhone.setText(map.get("tel"));

			viewHolder.addr.setText("地址：" + map.get("addr"));

			return convertView;
		}

		class viewHolder {
			ImageView img;
			TextView name, km, storePhone, addr;
		}
	};

	// Inline store list showing name and address from stores, the one- or two-item or full subset
	// chosen by lly's state.
	BaseAdapter storeAdapter = new BaseAdapter() {

		class ViewHolder {
			TextView name, addr;
		}

		@Override
		public int getCount() {
			return stores.size();
		}

		@Override
		public Object getItem(int i) {
			return stores.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View v, ViewGroup viewGroup) {
			ViewHolder holder;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.adapter_storeinfo, null);
				holder = new ViewHolder();
				holder.name = (TextView) v.findViewById(R.id.name);
				holder.addr = (TextView) v.findViewById(R.id.addr);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			Map<String, String> mp = (Map<String, String>) stores.get(i);
			holder.name.setText(mp.get("name"));
			holder.addr.setText(mp.get("addr"));

			return v;
		}
	};
	// One page per mImageList view. getCount equals the list size, so position % size always
	// equals position, and an empty list asks for no pages.
	PagerAdapter adapter = new PagerAdapter() {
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
			// 对ViewPager页号求模取出View列表中要显示的项
			Log.v("thss", "Object   " + mImageList.get(position % mImageList.size()));
			container.addView(mImageList.get(position % mImageList.size()), 0);
			return mImageList.get(position % mImageList.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view from the pager when it leaves the offscreen limit.
			container.removeView((View) object);
		}
	};
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// 通知viewPager所在的容器进行界面更新，否则页面切换的时候会出现残影
			if (container != null) {
				container.invalidate();
			}
		}

		@Override
		public void onPageSelected(int arg0) {

		}
	};

	// what 1 stores msg.obj as rep and opens WXPayEntryActivity only when it is exactly 4
	// characters, otherwise it shows a toast; what 2 opens it with the current rep.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {

				rep = (String) msg.obj;

				if (rep.length() == 4) {
					Intent intent = new Intent(StoreInfo.this, WXPayEntryActivity.class);
					intent.putExtra("price", (String) map.get("price"));
					intent.putExtra("rep", rep);
					intent.putExtra("PkgId", (String) map.get("id"));
					startActivity(intent);
				} else {
					Toast.makeText(StoreInfo.this, "推荐人信息为四位", Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == 2) {

				Intent intent = new Intent(StoreInfo.this, WXPayEntryActivity.class);
				Log.v("thss", "0    " + map.get("price"));
				intent.putExtra("price", (String) map.get("price"));
				intent.putExtra("rep", rep);
				intent.putExtra("PkgId", (String) map.get("id"));
				startActivity(intent);

			}
		}
	};
	// The current store-picker dialog, replaced on each onDialog call.
	MyDialogTwo tdialog;

	// Fills stores with the first two entries of slist when store has more than two, or else with
	// all of store; callers pass store itself, so the check and the copy read the same list.
	public void gerstore(List slist) {
		stores.clear();
		if (store.size() > 2) {
			for (int i = 0; i < 2; i++) {
				stores.add(slist.get(i));
			}
		} else {
			stores.addAll(store);
		}
	}

	@Override
	public void update(Object arg0) {
		// Without a network, the retry layout is shown and the result is ignored.
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				if (arg0.getClass() == HttpBean.class) {
					HttpBean m = (HttpBean) arg0;
					if ("200".equals(m.getCode())) {
						// Kind 1 is the detail load from startHttpService; kind 2 is the cart
						// request from startHttpServiceTwo.
						if (m.getKind() == 1) {
							String json = m.getJson();
							{
								// Clears the old pages, stores subset and counters before the new
								// response replaces them.
								cleal();
								Log.v("this", "update json == " + json);
								Resps<Object> resps = Resps.json2Resps(json, Object.class);

								map = (Map<String, Object>) resps.getData().get("serve");

								productsList = (List) map.get("serveProducts");

								if (store != null) {
									store.clear();
								} else {
									store = new ArrayList();
								}

								// Sorts the stores by distance. Each rounded distance keys a
								// bucket holding stores in response order, tem is sorted, and then
								// each sorted value takes the first store from its bucket. For
								// distances 2.5, 1.0, 2.5 the order becomes the second, first,
								// then third store.
								if (map.containsKey("stores")) {
									Map<Double, List<Map<String, String>>> map2 = new HashMap<Double, List<Map<String, String>>>();
									List<Map<String, String>> mp = (List<Map<String, String>>) map.get("stores");
									double[] tem = new double[mp.size()];
									for (int i = 0; i < mp.size(); i++) {
										double lat = Double.parseDouble(mp.get(i).get("lat"));
										double lng = Double.parseDouble(mp.get(i).get("lng"));
										// Rounded to three decimals, e.g. 1.23456 becomes 1.235;
										// stores that round to the same value share one bucket.
										double distance = Math.round((MyControl.getDistanceFromXtoY(jiferHomeApplication.latitude, jiferHomeApplication.longitude, lat, lng)) * 1000) / 1000.0;

										tem[i] = distance;
										if (!map2.containsKey(distance)) {
											map2.put(distance, new ArrayList<Map<String, String>>());
										}
										map2.get(distance).add(mp.get(i));

									}
									bubble(tem);
									for (int j = 0; j < tem.length; j++) {
										store.add(map2.get(tem[j]).remove(0));
									}

									if (store != null) {
										// Keeps the current expanded or collapsed state across
										// reloads; stores was emptied by cleal, so it is rebuilt
										// here.
										if ("2".equals(lly.getTag())) {
											stores.addAll(store);
										} else {
											gerstore(store);
										}
									} else {
										store = new ArrayList();
									}
								} else {
									store = new ArrayList();
								}

								String ret = resps.getHeader().getRet();
								// Only ret "S" shows the content; updata runs after store is
								// rebuilt so the store count is current.
								if (ret.equals("S")) {
									l1.setVisibility(View.GONE);
									l2.setVisibility(View.GONE);
									fl.setVisibility(View.VISIBLE);
									updata();
									// var is shown on btnnum unless it is null or "0"; the
									// activity flow always hides it.
									if (resps.getVar() != null) {
										if (resps.getVar().equals("0")) {
											btnnum.setVisibility(View.GONE);
										} else {
											btnnum.setVisibility(View.VISIBLE);
											btnnum.setText(resps.getVar());
										}
									} else {
										btnnum.setVisibility(View.GONE);
									}
									if (typeK != null && typeK.equals("yes")) {
										btnnum.setVisibility(View.GONE);
									}
									proAdapter.notifyDataSetChanged();
									adapter.notifyDataSetChanged();
									storeAdapter.notifyDataSetChanged();
									storeListAdapter.notifyDataSetChanged();
								} else {
									l1.setVisibility(View.GONE);
									l2.setVisibility(View.VISIBLE);
									fl.setVisibility(View.GONE);
									Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);
								}
							}
						} else if (m.getKind() == 2) {
							// A successful add hides storechoose, shows a toast and reloads the
							// details, which opens the progress dialog again.
							String json = m.getJson();
							{

								Log.v("this", "update json == " + json);
								Resps<Object> resps = Resps.json2Resps(json, Object.class);

								String ret = resps.getHeader().getRet();
								if (ret.equals("S")) {

									storechoose.setVisibility(View.GONE);
									jiferHomeApplication.closeProgress();
									Toast.makeText(StoreInfo.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
									startHttpService();
								} else {
									Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);
								}

							}
						}
					} else {
						// Both non-200 cases show the retry layout; only a null code also shows a
						// toast.
						if (m.getCode() == null) {
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.VISIBLE);
							fl.setVisibility(View.GONE);
							Toast.makeText(StoreInfo.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						} else {
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.VISIBLE);
							fl.setVisibility(View.GONE);
							Log.v("this", "http 返回code值为 " + m.code);
						}

					}
				}
			} catch (Exception e) {
				// Any exception while handling the result ends here. If the content is not shown
				// yet, the retry layout is shown. The progress dialog is still closed below.
				Log.v("this", "update exception " + e);
				if (fl.getVisibility() != View.VISIBLE) {
					l1.setVisibility(View.GONE);
					l2.setVisibility(View.VISIBLE);
				}
				Toast.makeText(StoreInfo.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
			}

		} else {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			fl.setVisibility(View.GONE);
			Toast.makeText(StoreInfo.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Runs on every path, including exceptions and the offline case.
		jiferHomeApplication.closeProgress();
	}

	// Sorts ascending in place; each outer pass moves the largest remaining value to the end, e.g.
	// [3, 1, 2] becomes [1, 2, 3] after the first pass.
	public void bubble(double[] tem) {
		for (int i = 0; i < tem.length; i++) {
			for (int j = 0; j < tem.length - 1 - i; j++) {
				if (tem[j] > tem[j + 1]) {
					double temjj = 0;
					temjj = tem[j];
					tem[j] = tem[j + 1];
					tem[j + 1] = temjj;
				}
			}
		}
	}

	// Registers this activity under its class name in the application's map and as the HttpBean's
	// watcher, then asks HttpServer for HOME_SERVICE_DETAIL with serve id id, type "ss" and the
	// current user id.
	@Override
	public void startHttpService() {
		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);

		ServeModel idModel = new ServeModel();
		idModel.setServeId(id);
		idModel.setType("ss");

		ReqstInfo info = new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		Log.v("thss", "info id  " + JiferHomeApplication.getInstance().id);

		Reqst<ServeModel> reqData = new Reqst<ServeModel>();
		reqData.setHeader(JiferHomeApplication.header);
		reqData.setData(idModel);
		reqData.setInfo(info);

		HttpBean httpBean = new HttpBean(MyConfig.HOME_SERVICE_DETAIL, "", JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqData);
		// update branches on this kind to treat the response as a detail load.
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}

	// Adds one unit of item id at storeid (type "0") through FIND_ADDLIST with kind 2; storeid
	// must already hold the picked store.
	public void startHttpServiceTwo() {
		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);

		CartModel idModel = new CartModel();

		idModel.setType("0");
		idModel.setQuantity("1");
		idModel.setItemId(id);
		idModel.setStoreId(storeid);
		ReqstInfo info = new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		Reqst<CartModel> reqData = new Reqst<CartModel>();
		reqData.setHeader(JiferHomeApplication.header);
		reqData.setData(idModel);
		reqData.setInfo(info);

		HttpBean httpBean = new HttpBean(MyConfig.FIND_ADDLIST, "", JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqData);
		httpBean.setKind(2);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}

	/** 发现所有控件，一次获取多个控件 */
	public void reflaceView() {
		// For each R.id constant, looks for a field of this class with the same name and assigns
		// the found view; names with no field, and type mismatches, throw and are skipped
		// silently.
		Field[] buttons = R.id.class.getFields();
		for (Field filed : buttons) {
			try {
				Field buttonClass = this.getClass().getDeclaredField(filed.getName());
				buttonClass.set(this, this.findViewById(filed.getInt(new R.id())));
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is not checked; result 102 shows a toast and reloads, and the login result
		// code just reloads.
		if (resultCode == 102) {
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			startHttpService();
		} else if(resultCode==MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE){
			Log.v("thss", "3113");
			startHttpService();
		}

	}
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the class-name entry that startHttpService puts in the application's map.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Same removal as onDestroy.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
