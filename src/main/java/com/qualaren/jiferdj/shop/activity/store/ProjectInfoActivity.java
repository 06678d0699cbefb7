/*
 * Shows the detail page of one store service: onCreate reads the service and store ids from the
 * intent, binds the views and sends a detail request through HttpServer. update() then receives
 * each HttpBean reply and parses a kind 1 reply into the map, productsList and store fields, which
 * updata() pushes into the views and the product pager. The l1, l2 and fl layouts act as the
 * initial, error and content states, and update() switches between them. Order and cart actions
 * build a one-item CartModel from servesid and storeid. When the application's index is 0 the
 * login screen opens first, and its result code drives either a reload or a kind 2 add-to-cart
 * request, whose success re-requests the detail.
 */
package com.qualaren.jiferdj.shop.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.qualaren.jiferdj.shop.customview.MyDialogFive;
import com.qualaren.jiferdj.shop.customview.MyDialogFour;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目详情页
 * */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ProjectInfoActivity extends BaseActivity {
	
	// Passed to setOffscreenPageLimit, so up to five product pages on each side of the current one
	// stay attached to the pager.
	private static int TOTAL_COUNT = 5;//viewpager缓存页数
	//3.项目列表
	ListView listpro;
	ViewPager viewpager;
	LinearLayout container;
	// Rebuilt as a single CartModel (type "0", quantity "1") before each order screen opens, and
	// sent as a Serializable ArrayList inside the "key" bundle.
	List<CartModel> carall = new ArrayList<CartModel>();//储存添加服务项目的购车集合
	
	String servesid;
	String storeid;
	
	private View[] mImageViews = new View[0];
	// Filled by updata() with one inflated product view per unit of each product's quantity; the
	// PagerAdapter pages over this list by index.
	List<View> mImageList = new ArrayList<View>();//储存需要展示的控件集合（产品图片）
	LinearLayout backly;
	
	//1.	顶部
	ImageView imageView,bg;
	TextView tvProjectName;
	TextView tvProjectTime;
	TextView tvTitle;
	
	//2.	套餐价格，库存，功效详细
	TextView money,lastmoney;
	TextView xiangxi;
	TextView sale;
	TextView des;
	TextView buyNotes;
	LinearLayout gongxiaoll;
	TextView usePerpon;
	
	//破损布局
	FrameLayout fl;
	LinearLayout l1,l2;
	Button btn;
	Button btnnum;
	//3.1	内容模块
	LinearLayout adlly;//父布局（判断是否显示）
	
	//4.	选择项目
	TextView zcstore;
	TextView phonenum;
	TextView addr;
	LinearLayout lly;
	MyDialogFive dialogFive;
	MyDialogFour tdialog;
	
	//5.	底部按钮
	Button button,button2;
	
	//接收到的数据
	Map<String,Object> map = new HashMap<String, Object>();//服务详情数据
	// Read by bapro: each value is expected to hold a "serve" map and a "quantity", and its size
	// is the list's item count.
	Map<Integer,Map<String,Object>> mapnum = new HashMap<Integer, Map<String,Object>>();
	// bapro's row-holder cache, keyed by list position.
	Map<Integer, Object> mapitem = new HashMap<Integer, Object>();
	int num = 0;
	
	List productsList = new ArrayList();
	// Replaced by the "store" map of the detail reply; its name, tel and addr are displayed, and
	// tel is used for the phone dialog and the call.
	Map<String,String> store = new HashMap<String, String>();


	//清除缓存数据
	public void cleal(){
		//清除数据
		num = 0;
		// Runs in onCreate and before every detail parse, so pages and rows from an earlier reply
		// are not kept alongside the new ones.
		map.clear();
		if (productsList != null) {
			productsList.clear();
		}
		mapnum.clear();
		mapitem.clear();
		store.clear();
		mImageList.clear();
	}
	//数据更新至UI
	public void updata() {
		//判断数据是否为空
		if (map.get("stock") == null || map.get("stock").equals("0")) {
			// finish() only schedules the close, so the rest of this method still fills the views.
			this.finish();
		}
		try {
			//3.项目列表
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					metrics.widthPixels, metrics.widthPixels/36*19);
			// The header image takes the full screen width with a 36:19 ratio, dividing first in
			// integers: a 1080-pixel width gives 1080/36 = 30, times 19 = 570 pixels high.
			imageView.setLayoutParams(layoutParams);
			ImageLoader.getInstance().displayImage(
					MyConfig.IMAGE_ADDRESS + map.get("img"), imageView);
			
			tvProjectName.setText((String) map.get("name"));
			tvTitle.setText((String) map.get("name"));
			tvProjectTime.setText(map.get("time")+"分钟");
			// A null price throws here; the catch at the end of this method only logs it, so the
			// fields after this line stay unset.
			String s1 = MyControl.getDoubleString(Double.valueOf(map.get("price").toString()))+"元";
			money.setText(s1);
			
			zcstore.setText(store.get("name"));
			phonenum.setText(store.get("tel"));
			addr.setText("地址："+store.get("addr"));
			// When listPrice exists it is shown struck through as the original price; otherwise
			// the view is hidden.
			if (map.get("listPrice") != null) {
				String s2 = "(原价："+MyControl.getDoubleString(Double.valueOf(map.get("listPrice").toString()))+")";
				lastmoney.setText(s2);
				lastmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);	
			}else {
				lastmoney.setVisibility(View.GONE);
			}
			// efficacy holds '#'-separated items that are joined with '、' after a prefix: "a#b#c"
			// becomes "功效：a、b、c".
			if (map.get("efficacy") != null && !map.get("efficacy").equals("")) {
				xiangxi.setVisibility(View.VISIBLE);
				String s = (String) map.get("efficacy");
				String[] sa = s.split("#");
				String text = "功效：";
				for (int i = 0; i < sa.length; i++) {
					text = text +sa[i];
					if (i != sa.length-1) {
						text = text +"、";
					}
				}
				xiangxi.setText(text);
			}else {
				xiangxi.setVisibility(View.GONE);
			}
			sale.setText((String) map.get("des"));
			if (map.get("process") != null && !map.get("process").equals("")) {
				des.setText((String) map.get("process"));
			}else {
				des.setText("");
			}
			usePerpon.setText((String) map.get("crowd"));
			buyNotes.setText((String) map.get("taboo"));
			
			
				
				//启用adlly  advertisement  广告集合
				int all = 0;
				// An entry is skipped unless it has a "product" map and a positive
				// productQuantity. all is a running total, so the inner loop runs exactly quantity
				// times: quantities 2 then 3 give j = 0..1, then j = 2..4, five pager views in
				// all.
				if (productsList.size()>0){
					adlly.setVisibility(View.VISIBLE);
					for (int i = 0; i < productsList.size(); i++) {
						Map<String,Object> map1 = (Map<String, Object>) productsList.get(i);
						Map<String, String> map2 = (Map<String, String>) map1.get("product");
						if (map2 == null || map1.get("productQuantity") == null || Integer.valueOf(map1.get("productQuantity").toString()) <= 0) {
						}else {
							all = all + Integer.valueOf(map1.get("productQuantity").toString());
							for (int j = all - Integer.valueOf(map1.get("productQuantity").toString()); j < all; j++) {
								View view = LayoutInflater.from(this).inflate(R.layout.activity_info_adapter, null);
								ImageView img1 = (ImageView) view.findViewById(R.id.img1);
								TextView name = (TextView) view.findViewById(R.id.name);
								TextView efficacy = (TextView) view.findViewById(R.id.efficacy);
								TextView brand = (TextView) view.findViewById(R.id.brand);
								TextView area = (TextView) view.findViewById(R.id.area);
								name.setText(map2.get("name"));
								if (map2.get("efficacy") != null && !map2.get("efficacy").equals("")) {
									efficacy.setVisibility(View.VISIBLE);
									String s = map2.get("efficacy");
									String [] sa = s.split("#");
									String text = "功效：";
									for (int k = 0; k < sa.length; k++) {
										text = text + sa[k];
										if (k != sa.length-1) {
											text = text + "、";
										}
									}
									efficacy.setText(text);
								}else {
									efficacy.setVisibility(View.GONE);
								}
								brand.setText("品牌："+map2.get("brand"));
								area.setText("产地："+map2.get("area"));
								ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map2.get("img"), img1);
								
								// The same product is inflated once per unit, so a quantity above
								// one produces repeated pages.
								mImageList.add(view);
							}
						}
						
					}
					Log.v("thss", "mImageList.s         "+mImageList.size());
					
				}else {
					adlly.setVisibility(View.GONE);
				}
			
		} catch (Exception e) {
			// Failures while filling the views are only logged here, so update() does not switch
			// to the error layout because of them.
			Log.v("thss", "====////====" + e);
		}
	}

	@Override
	public void update(final Object o) {
		// Without a network connection the error layout is shown and nothing is read from o.
		boolean state = JiferHomeApplication.isNetworkAvailable(this);
		if (state) {
			try {
				// Only HttpBean replies are handled. Code "200" then branches on kind, which the
				// request methods set: 1 for the detail, 2 for the add to cart.
				if (o.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) o;
					if ("200".equals(bean.getCode())) {
						
						if (bean.getKind() == 1) {
							// Clears the previous data before this reply replaces it.
							cleal();
							// 找到ss服务详情
							String json = bean.getJson();
							Log.v("this", "update json == " + json);

							Resps<Object> resps = Resps.json2Resps(json, Object.class);
							String ret = resps.getHeader().getRet();
							// A header message "E.server.noserver" closes the page with a toast;
							// the parsing below still continues.
							if (resps.getHeader().getMsg() != null) {
								String[] msgs = resps.getHeader().getMsg();
								for (String s : msgs) {
									if (s.equals("E.server.noserver")) {
										this.finish();
										Toast.makeText(this, "此服务已下架",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
							if (ret.equals("S")) {
								// On ret "S" the content layout replaces the initial and error
								// layouts.
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
								fl.setVisibility(View.VISIBLE);
								// 接收数据
								map = (Map<String, Object>) resps.getData().get("serve");
								// A missing serveProducts or store falls back to an empty
								// collection, so updata() can read both without null checks.
								if (map.containsKey("serveProducts")) {
									productsList = (List) map.get("serveProducts");
								}else {
									productsList = new ArrayList();
								}
								if (map.containsKey("store")) {
									store = (Map<String, String>) map.get("store");
								}else {
									store = new HashMap<String, String>();
								}
								updata();
								// var is shown as a count on btnnum and hidden when it is absent
								// or "0".
								if (resps.getVar() != null) {
									if (resps.getVar().equals("0")) {
										btnnum.setVisibility(View.GONE);
									}else {
										btnnum.setVisibility(View.VISIBLE);
										btnnum.setText(resps.getVar());
									}
								}else {
									btnnum.setVisibility(View.GONE);
								}
								// Both adapters re-read mapnum and mImageList after updata() has
								// refilled them.
								bapro.notifyDataSetChanged();
								adapter.notifyDataSetChanged();
							} else {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.VISIBLE);
								fl.setVisibility(View.GONE);
								
								Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);
							}
						}else if (bean.getKind() == 2) {
								
								//服务加入购物车的结果
								
								String json = bean.getJson();

								Log.v("this", "update json == " + json);

								Resps<Object> resps = Resps.json2Resps(json, Object.class);
								String ret = resps.getHeader().getRet();
								// A successful add shows a toast and re-requests the detail
								// through startHttpService().
								if (ret.equals("S")) {
									this.jiferHomeApplication.closeProgress();
									Toast.makeText(this, "成功加入购物车",Toast.LENGTH_SHORT).show();
									startHttpService();
								} else {
									Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);
								}
							
						}
					} else if (bean.getCode() == null) {
						// A null code is treated as the server being busy; any other non-200 code
						// only shows the error layout and logs the code.
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.VISIBLE);
						fl.setVisibility(View.GONE);
						Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					} else {
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.VISIBLE);
						fl.setVisibility(View.GONE);
						Log.v("this", "http 返回code值为 " + bean.getCode());
					}

				}
			} catch (Exception e) {
				// A parse or cast failure anywhere above shows the error layout and a busy toast.
				l1.setVisibility(View.GONE);
				l2.setVisibility(View.VISIBLE);
				fl.setVisibility(View.GONE);
				Log.v("this", "update error " + e);
				Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			fl.setVisibility(View.GONE);
			Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Runs on every path, closing the progress dialog opened by the request methods.
		this.jiferHomeApplication.closeProgress();
	}
	//套餐详情请求
	@Override
	public void startHttpService() {
		
		jiferHomeApplication.openProgress(this,"加载中...");
		// Registers this activity in the application map under its class name, and the same name
		// is added as the bean's watcher; onDestroy and onLowMemory remove this entry.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		ServeModel serveModel = new ServeModel();
		serveModel.setServeId(servesid);
		serveModel.setStoreId(storeid);
		serveModel.setType("ss");
		ReqstInfo reqstInfo = new ReqstInfo();
		reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
		Log.v("thss", "info id  "+JiferHomeApplication.getInstance().id);
		Reqst<ServeModel> reqst = new Reqst<ServeModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(serveModel);
		reqst.setInfo(reqstInfo);
		
		HttpBean bean = new HttpBean(MyConfig.HOME_SERVICE_DETAIL, "", JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		// kind 1 routes the reply to the detail branch of update().
		bean.setKind(1);

		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);

	}
	//服务项目进入购物车，的按钮的 功能
	public void startHttpServiceTwo() {
		jiferHomeApplication.openProgress(this,"加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		CartModel cartModel = new CartModel();
		cartModel.setType("0");
		// One unit of this service at this store, with the same type "0" used for the direct
		// order.
		cartModel.setQuantity("1");
		cartModel.setItemId(servesid);
		cartModel.setStoreId(storeid);
		
		ReqstInfo reqstInfo = new ReqstInfo();
		reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
		Reqst<CartModel> reqst = new Reqst<CartModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(cartModel);
		reqst.setInfo(reqstInfo);
		
		HttpBean bean = new HttpBean(MyConfig.FIND_ADDLIST, "", JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		// kind 2 routes the reply to the cart branch of update().
		bean.setKind(2);

		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);

	}
	
	

	private void initView() {
		//1.
		imageView = (ImageView) findViewById(R.id.imageView);
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		tvProjectTime = (TextView) findViewById(R.id.tvProjectTime);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		//2.
		money = (TextView) findViewById(R.id.money);
		lastmoney = (TextView) findViewById(R.id.lastmoney);
		xiangxi = (TextView) findViewById(R.id.xiangxi);
    	sale = (TextView) findViewById(R.id.sale);
    	des = (TextView) findViewById(R.id.des);
    	buyNotes = (TextView) findViewById(R.id.buyNotes);
    	gongxiaoll = (LinearLayout) findViewById(R.id.gongxiaoll);
        usePerpon = (TextView) findViewById(R.id.usePerpon);
		//破损布局
    	fl = (FrameLayout) findViewById(R.id.fl);
		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		btn = (Button) findViewById(R.id.btn);
		btnnum = (Button) findViewById(R.id.btnnum);
		//3,
		backly = (LinearLayout) findViewById(R.id.backly);
		listpro = (ListView) findViewById(R.id.listpro);
		adlly = (LinearLayout) findViewById(R.id.adlly);
		//4
		zcstore = (TextView) findViewById(R.id.zcstore);
		phonenum = (TextView) findViewById(R.id.phonenum);
		addr = (TextView) findViewById(R.id.addr);
		lly = (LinearLayout) findViewById(R.id.lly);
		//5
		button = (Button) findViewById(R.id.button);
		button2 = (Button) findViewById(R.id.button2);
		//bg.imageview
		bg = (ImageView) findViewById(R.id.bg);
		
		// l1 and l2 take the full width and ten elevenths of the screen height, dividing first in
		// integers: 1920 pixels gives 1920/11 = 174, times 10 = 1740.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/11*10);
		l1.setLayoutParams(param);
		l2.setLayoutParams(param);
		
		// Starts in the initial state, with the error and content layouts hidden until update()
		// runs.
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.GONE);
		fl.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info_activity);
	
		// 接受项目id
		Intent getIntents = getIntent();
		// Both ids come from the launching intent and feed every request; a missing extra leaves
		// them null.
		servesid = getIntents.getStringExtra("servesid");
		storeid = getIntents.getStringExtra("storeid");
		
		//自定义方法，初始化view(findViewById)
		initView();
		
		//监听事件
		btn.setOnClickListener(ol);
		// The single listener ol handles every click by comparing the clicked view.
		button.setOnClickListener(ol);
		button2.setOnClickListener(ol);
		lly.setOnClickListener(ol);
		bg.setOnClickListener(ol);
		
		listpro.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listpro.setAdapter(bapro);
		
		backly.setOnClickListener(ol);
		
		//控件viewpager对象初始化
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		container = (LinearLayout) findViewById(R.id.container);
		
		viewpager.setPageMargin(10);
		int sw = ScreenUtil.getScreenWidth(this);
		int cl = container.getLeft();
		int eleWidth = (sw - viewpager.getPageMargin() * 3 - cl * 2) / 3;
		
		LinearLayout.LayoutParams viewPagerPara = new LinearLayout.LayoutParams(
				metrics.widthPixels/2,
				metrics.widthPixels/5*2
				);
		// The pager is half the screen wide and two fifths of it high: a 1080-pixel width gives
		// 540 by 432.
		viewpager.setLayoutParams(viewPagerPara);
		
		viewpager.setAdapter(adapter);
		viewpager.setOffscreenPageLimit(TOTAL_COUNT);
		viewpager.setOnPageChangeListener(changeListener);
		// Touches on the surrounding container are forwarded to the pager, so swipes outside the
		// narrower pager still turn pages.
		container.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewpager.dispatchTouchEvent(event);
			}
		});
		
		//清除缓存数据
		cleal();
		//http请求 - 服务内容列表
		startHttpService();
	}

	// For each constant in R.id, looks up a field of this class with the same name and assigns
	// findViewById of that id to it; constants with no matching field throw, and the exception is
	// ignored.
	public void reflaceView() {
		Class<R.id> RClass = R.id.class;
		Field[] buttons = RClass.getFields();
		for (Field filed : buttons) {
			try {
				Class<?> AClass = getClass();
				Field buttonClass = AClass.getDeclaredField(filed.getName());
				buttonClass.set(this, this.findViewById(filed.getInt(new R.id())));
				
			} catch (Exception e) {
				
			}
		}
	}
	 //返回结果处理
	 @Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("thss", "3112");
		// 102 shows a toast and reloads the detail. The login result code runs the add-to-cart
		// request, whichever of button, button2 or bg opened the login screen.
		if (resultCode == 102) {
			Toast.makeText(this, "您选择的服务不存在", Toast.LENGTH_SHORT).show();
			this.startHttpService();
		}else if (resultCode == MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE) {
			this.startHttpServiceTwo();
		}
	}

	// 按钮的监听事件
	View.OnClickListener ol = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// 返回事件
			if (v == backly) {
				ProjectInfoActivity.this.finish();
			}else if (v == btn) {
				startHttpService();
			}
			
			//未登录时跳转到登录界面
			else if (v == button) {
				//直接下单
				if (JiferHomeApplication.getInstance().index == 0) {
					// When index is 0, all three guarded buttons open LoginActivity with the same
					// request code, which onActivityResult handles.
					Intent intent = new Intent(ProjectInfoActivity.this, LoginActivity.class);
					intent.putExtra("requestCode", MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE);
					startActivityForResult(intent, MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE);
				}else{
					// Direct order: a fresh one-item cart and the formatted price go to
					// OrderComfir without a server request.
					carall.clear();
					CartModel cartModel = new CartModel();
					cartModel.setItemId(servesid);
					cartModel.setQuantity("1");
					cartModel.setType("0");
					cartModel.setStoreId(storeid);
					carall.add(cartModel);
						Intent intent2 = new Intent(ProjectInfoActivity.this,OrderComfir.class);
						intent2.putExtra("money",
								MyControl.getDoubleString(Double.parseDouble(map.get("price").toString())));
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", (ArrayList) carall);
						intent2.putExtra("key", bundle);
						startActivity(intent2);
				}
			}else if (v == button2) {
				if (JiferHomeApplication.getInstance().index == 0) {
					Intent intent = new Intent(ProjectInfoActivity.this, LoginActivity.class);
					intent.putExtra("requestCode", MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE);
					startActivityForResult(intent, MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE);
				}else{
					// When index is not 0, the service is added to the cart at once.
					startHttpServiceTwo();
				}
				
			}else if (v == lly) {
				//提示电话dialog
				dialogFive = new MyDialogFive(ProjectInfoActivity.this,handler,store.get("tel"));
				dialogFive.setCancelable(false);
				dialogFive.show();
			}else if (v == bg) {
				if (JiferHomeApplication.getInstance().index == 0) {
					Intent intent = new Intent(ProjectInfoActivity.this, LoginActivity.class);
					intent.putExtra("requestCode", MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE);
					startActivityForResult(intent, MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE);
				}else{
				Intent intent = new Intent(ProjectInfoActivity.this,
						IndexActivity.class);
				intent.putExtra("info", "info");
				startActivity(intent);
				}
			}
		}
	};
	// Every message first rebuilds carall as the one-item cart for this service, whatever its what
	// value.
	Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			carall.clear();
			@SuppressWarnings("unused")
			DecimalFormat df=new DecimalFormat("#0.00");
			CartModel cartModel = new CartModel();
			cartModel.setItemId(servesid);
			cartModel.setQuantity("1");
			cartModel.setType("0");
			cartModel.setStoreId(storeid);
			carall.add(cartModel);
				// For what 1, obj carries a code. Four characters open the order screen with it as
				// "rep", anything else shows a toast, and in both cases the add-to-cart request is
				// sent afterwards.
				if (msg.what == 1) {
					rep = (String) msg.obj;
						if(rep.length()==4){
							Intent intent2 = new Intent(ProjectInfoActivity.this,OrderComfir.class);
							intent2.putExtra("money", MyControl.getDoubleString(Double.parseDouble(map.get("price").toString())));
							intent2.putExtra("rep", rep);
								
							Bundle bundle = new Bundle();
							bundle.putSerializable("bundle", (ArrayList) carall);
							intent2.putExtra("key", bundle);
							startActivity(intent2);										
						}else{
							Toast.makeText(ProjectInfoActivity.this, "推荐人信息为四位", Toast.LENGTH_SHORT).show();
						}
					startHttpServiceTwo();
				}else if (msg.what==2) {
							// For what 2, the order screen opens with the last stored rep, which
							// stays empty until a what 1 message sets it.
							Intent intent2 = new Intent(ProjectInfoActivity.this,OrderComfir.class);
							intent2.putExtra("money", MyControl.getDoubleString(Double.parseDouble(map.get("price").toString())));
							intent2.putExtra("rep", rep);
							Bundle bundle = new Bundle();
							bundle.putSerializable("bundle", (ArrayList) carall);
							intent2.putExtra("key", bundle);
							startActivity(intent2);		
				}else if (msg.what == 3) {		
						// For what 3, the store number is dialed with ACTION_CALL, which needs the
						// CALL_PHONE permission.
						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+store.get("tel")));
						startActivity(intent);
				}	
		}		
	};
	// Code kept from the last what 1 message and passed to OrderComfir as "rep".
	String rep = "";
	int[] BgID = {R.mipmap.setmeal_adapter_textc1,R.mipmap.setmeal_adapter_textc2,R.mipmap.setmeal_adapter_textc3};
	BaseAdapter bapro = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder hold;
			// A new row is inflated and its holder stored under position while mapnum has at least
			// as many entries as mapitem. Otherwise the holder cached for that position is reused
			// and the incoming convertView is returned.
			if (mapnum.size() >= mapitem.size()) {
				convertView = LayoutInflater.from(ProjectInfoActivity.this).inflate(R.layout.adapter_bapro, null);
				hold = new viewHolder();
				hold.img = (ImageView) convertView.findViewById(R.id.img);
				hold.name = (TextView) convertView.findViewById(R.id.name);
				hold.price = (TextView) convertView.findViewById(R.id.price);
				hold.lly = (LinearLayout) convertView.findViewById(R.id.lly);
				
				hold.lly.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				mapitem.put(position, hold);
			} else {
				hold = (viewHolder) mapitem.get(position);
			}
			// Each entry's "serve" map supplies the image, name and listPrice, and the row text
			// reads name×quantity, for example "X×2".
			Map<String, String> m = (Map<String, String>) mapnum.get(position).get("serve");
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + m.get("img"), hold.img);
			
			hold.name.setText(m.get("name")+"×"+mapnum.get(position).get("quantity"));
			//套餐原价
			hold.price.setText("原价"+m.get("listPrice")+"元");

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mapnum.get(position);
		}

		@Override
		public int getCount() {
			int i = mapnum.size();
			return i;
		}

		class viewHolder {
			ImageView img;
			TextView name;
			TextView price;
			LinearLayout lly;
		}

	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the registration made by the request methods.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops the same registration when memory runs low.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	//产品展示页滑动监听
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (container != null) {
				// Redraws the container on every scroll step.
				container.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself, so an identity check matches it.
			return view == obj;
		}

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.v("thss", "Object   " + mImageList.get(position % mImageList.size()));
			// position is always below getCount(), so the modulo leaves it unchanged; the view is
			// inserted as child 0.
			container.addView(mImageList.get(position % mImageList.size()), 0);
			return mImageList.get(position % mImageList.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Only detaches the page; the view stays in mImageList and is added again when the
			// page returns.
			container.removeView((View) obj);
		}
	};
}
