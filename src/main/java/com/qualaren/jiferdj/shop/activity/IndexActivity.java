/*
 * Runs the app's main screen, where four bottom radio buttons switch among the home, order, cart
 * and personal-center fragments in one container. The header's title, city label and order-type
 * menu change with the chosen tab. The Baidu location listener fills the city label and shares
 * coordinates through the application object. Tapping the city lists that province's cities, and a
 * chosen city is geocoded on a background thread that reports back through the static handler. A
 * plain launch starts a version check and, for a stored logged-in user, sends the push
 * registration id; server replies return through update(). Back leaves the launch-time cart for
 * home, otherwise two presses within two seconds quit.
 */
package com.qualaren.jiferdj.shop.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.qualaren.jiferdj.base.entity.AppVer;
import com.qualaren.jiferdj.base.entity.User;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.fragment.FindFragmentNew;
import com.qualaren.jiferdj.shop.activity.fragment.IndexFragment;
import com.qualaren.jiferdj.shop.activity.fragment.MyFragmentNew;
import com.qualaren.jiferdj.shop.activity.fragment.OrderFragmentNew;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.bean.Area.CityBean;
import com.qualaren.jiferdj.shop.bean.Area.ProvinceBean;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.bean.baidu.BaiDuBean;
import com.qualaren.jiferdj.shop.bean.baidu.BaiDuLocation;
import com.qualaren.jiferdj.shop.bean.baidu.BaiDuResult;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.DownloadProgressDialog;
import com.qualaren.jiferdj.shop.customview.MyDialogTwo;
import com.qualaren.jiferdj.shop.customview.PopupMenu;
import com.qualaren.jiferdj.shop.customview.UpdateChooseDialog;
import com.qualaren.jiferdj.shop.receiver.ExampleUtil;
import com.qualaren.jiferdj.shop.service.DownLoadInstall;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 首页面
 *
 */
@SuppressLint("HandlerLeak")
public class IndexActivity extends BaseActivity {
	LinearLayout ly1;
	/**
	 * The tab button currently shown; the click handler compares taps against it to ignore
	 * repeats, and init, the back key and the click handler keep it in step.
	 */
	RadioButton rb,rb1,rb2,rb3,rb4;
	FragmentManager manager;
	/**
	 * Shared transaction field: hideAllFragment and showFragment queue into whichever transaction
	 * was begun last and never commit, so callers begin one first and commit after.
	 */
	FragmentTransaction transaction;
	IndexFragment indexFragment;//首页
	public static boolean isForeground = false;//是否前台
	Intent intent;
	ImageView location,imenu;//定位图标
	/**
	 * Static so the static handler can write the geocoding result or failure text into it.
	 */
	static TextView city;//定位城市
	TextView title,tmenu;//标题 菜单
	/**
	 * Set by the location listener and matched against province names when the city label is
	 * tapped; while still empty no province matches and no dialog opens.
	 */
	String province="";//城市所在省的名字
	MyDialogTwo myDialogTwo;//小dialog
	FindFragmentNew findFragment;//购物车
	MyFragmentNew myFragment;//个人中心
	OrderFragmentNew orderFragment;//订单
	LinearLayout lymenu;//选配菜单
	private LocationService locationService;
	BaiduMap baiduMap;
	MapView mapView;
	String ver;
	String versionStatu;
	String versionName="";
	/**
	 * Highlight colour for the selected tab's text; wordcolor is the colour every tab is reset to
	 * first.
	 */
	int color=Color.rgb(255, 44, 116);
	int wordcolor=Color.rgb(171, 171, 171);
	/**
	 * True only when init opened the cart from the "info" extra; the back key then returns to home
	 * instead of asking to exit, and any tab change or activity result clears it.
	 */
	boolean flag=false;
	private PopupMenu popupMenu;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Static, so the two-press exit window is shared by every instance; set by the first back
	 * press and cleared by a timer.
	 */
	private static Boolean isExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push registration id is fetched only while the application holds none, so later
		// pushes and requests reuse the stored one.
		if (JiferHomeApplication.getInstance().regid.equals("")) {
			JiferHomeApplication.getInstance().regid = JPushInterface
					.getRegistrationID(JiferHomeApplication.getContext());
			Log.v("thss", "regid<<>>  "+JiferHomeApplication.getInstance().regid);
		}
		// Index 0 marks the logged-out state, so the user id is cleared before any request can
		// carry an old one.
		if(JiferHomeApplication.getInstance().index==0){
			JiferHomeApplication.getInstance().id="";
		}
		
		setContentView(R.layout.activity_index);
		ly1=(LinearLayout) findViewById(R.id.ly1);
		rb1=(RadioButton) findViewById(R.id.rb1);
		rb2=(RadioButton) findViewById(R.id.rb2);
		rb3=(RadioButton) findViewById(R.id.rb3);
		rb4=(RadioButton) findViewById(R.id.rb4);
		// init checks and colours the four buttons, so it must run after they are looked up.
		init();
		lymenu=(LinearLayout)findViewById(R.id.lymenu);
		tmenu=(TextView) findViewById(R.id.tmenu);
		imenu=(ImageView) findViewById(R.id.imenu);
		popupMenu=new PopupMenu(this);
		lymenu.setOnClickListener(ol);
		rb1.setOnClickListener(onClickListener);
		rb2.setOnClickListener(onClickListener);
		rb3.setOnClickListener(onClickListener);
		rb4.setOnClickListener(onClickListener);
			
		city=(TextView) findViewById(R.id.city);
		city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(city!=null){
					// Taps are ignored while the label still shows the in-progress text, which
					// also blocks a second dialog during a running geocode.
					if(!city.getText().toString().equals("定位中")){
						JiferHomeApplication application=JiferHomeApplication.getInstance();
						// The province list is read from the application's area map under key
						// "86"; the first province whose name equals the located one builds the
						// dialog and break ends the scan, and no match means nothing happens.
						List<ProvinceBean> provinceBeans=application.areabean.get("86").getProvinceBean();
						for (final ProvinceBean provinceBean:provinceBeans) {
							Log.v("thss", province+"    "+provinceBean.getName()+" "+provinceBean.getCityBean().size());
							if(provinceBean.getName().equals(province)){
								final List<CityBean> cityBeans=provinceBean.getCityBean();
								View view=LayoutInflater.from(IndexActivity.this).inflate(R.layout.licensed_dialog1, null);
								ListView listView=(ListView) view.findViewById(R.id.listView);
								listView.setAdapter(new BaseAdapter() {
									
									@Override
									public View getView(final int i, View view, ViewGroup viewGroup) {
										ViewHolder holder;
										if(view==null){
											view=LayoutInflater.from(IndexActivity.this).inflate(R.layout.adapter_texttwo, null);
											holder=new ViewHolder();
											holder.lly=(LinearLayout) view.findViewById(R.id.lly);
											holder.text=(TextView) view.findViewById(R.id.text);
											holder.lly.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// the row's current position: a recycled view keeps this listener
													final int i = (Integer) view.getTag();
													// The label shows the in-progress text until the
													// worker thread posts message 3 or 4, while the
													// application's city name changes at once.
													city.setText("定位中");
													jiferHomeApplication.city=cityBeans.get(i).getName();
													// Geocoding is blocking network I/O, so it runs off
													// the main thread; a failed lookup returns nulls,
													// Double.parseDouble(null) throws, and the catch
													// posts message 3 instead of 4.
													Thread thread=new Thread(){
														@Override
														public void run() {
															String latitudeS[]=getLatitude(cityBeans.get(i).getName());
															try {
																jiferHomeApplication.longitude=Double.parseDouble(latitudeS[1]);
																jiferHomeApplication.latitude=Double.parseDouble(latitudeS[0]);
																handler.obtainMessage(4,cityBeans.get(i).getName()).sendToTarget();
															} catch (Exception e) {
																e.printStackTrace();
																handler.obtainMessage(3).sendToTarget();
															}
														}
													};
													thread.start();
													
													// The dialog closes right away without waiting for
													// the geocoding thread.
													myDialogTwo.dismiss();
												}
											});
											view.setTag(holder);
										}else{
											holder=(ViewHolder) view.getTag();
										}
										holder.text.setText(cityBeans.get(i).getName());
										holder.lly.setTag(i);
										return view;
									}
									class ViewHolder{
										TextView text;
										LinearLayout lly;
									}
									
									@Override
									public long getItemId(int i) {
										// Rows are addressed only by position via the tag, so item
										// and id lookups return fixed values.
										return 0;
									}
									
									@Override
									public Object getItem(int i) {
										return null;
									}
									
									@Override
									public int getCount() {
										return cityBeans.size();
									}
								});
								// Kept in a field so a row's click listener can dismiss it.
								myDialogTwo=new MyDialogTwo(IndexActivity.this, view);
								myDialogTwo.show();
								break;
							}
						}
					}
				}
			}
		});
		
		// The map's lifecycle is forwarded in onResume, onPause and onDestroy.
		mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
		// The location service lives on the application object and is shared, so this listener is
		// unregistered and the service stopped in onDestroy.
		locationService=((JiferHomeApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();// 定位SDK
       
		Intent intent=getIntent();
		// When the activity is reopened on a specific tab through one of these extras, the version
		// check and the login restore are skipped.
		if(!intent.hasExtra("my")&&!intent.hasExtra("comfim")&&!intent.hasExtra("info")){
			startHttpService();
			checkLoginInfo();
		}
		registerMessageReceiver();
		// Shown as the current version in both update dialogs.
		versionName=MyControl.getVersionCode(this);
	}
	/**
	 * Sets gohomeF true at the first entry of addrs equal to city1 and returns; each earlier
	 * non-matching entry sets it false. With addrs [A, B] and city1 B, it becomes false at A, then
	 * true at B. An empty list leaves it unchanged.
	 */
	public  void getGoHF(String city1) {
		for (String city2 : jiferHomeApplication.addrs) {
			if(city1.equals(city2)) {
				jiferHomeApplication.gohomeF=true;
				return;
			}else{
				jiferHomeApplication.gohomeF=false;
			}
		}
	}
	
	public void checkLoginInfo(){
		// Every stored row is read. Each row of type "1" marks the user logged in, copies phone,
		// alias, id and cowdfunding into the application and sends the push registration, so with
		// several such rows the last one's values remain.
		Cursor cursor=jiferHomeApplication.database.rawQuery("SELECT * FROM user_info", null);
		while (cursor.moveToNext()) {
			String type=cursor.getString(cursor.getColumnIndex("type"));
			if("1".equals(type)){
				jiferHomeApplication.index=1;
				jiferHomeApplication.phone=cursor.getString(cursor.getColumnIndex("phone"));
				jiferHomeApplication.name=cursor.getString(cursor.getColumnIndex("alias"));
				// A stored alias equal to the text "null" is turned into an empty name.
				if("null".equals(jiferHomeApplication.name)){
					jiferHomeApplication.name="";
				}
				jiferHomeApplication.id=cursor.getString(cursor.getColumnIndex("userid"));
				jiferHomeApplication.cowdfunding=cursor.getInt(cursor.getColumnIndex("cowdfunding"));
				startHttpServiceTwo();
				Log.v("this", jiferHomeApplication.index+"");
				Log.v("this", jiferHomeApplication.phone+"");
				Log.v("this", jiferHomeApplication.name+"");
				Log.v("this", jiferHomeApplication.id+"");
				Log.v("this", jiferHomeApplication.cowdfunding+"");
			}
		}
		cursor.close();
	}
	/**
	 * 推送用户id
	 */
	public void startHttpServiceTwo(){
		// Registers this activity in the application's name-keyed map and as the bean's watcher,
		// the same pairing startHttpService uses, so the reply comes back through update().
		jiferHomeApplication.map.put(getClass().getName(), this);
		
		Intent intent=new Intent(this, HttpServer.class);
		
		User user=new User();
		user.setId(jiferHomeApplication.id);
		user.setRegId(jiferHomeApplication.regid);
		Reqst<User> reqst=new Reqst<User>();
        reqst.setHeader(JiferHomeApplication.header);
        reqst.setData(user);//将某个数据实体对象传给服务器
		HttpBean httpBean=new HttpBean(MyConfig.JPUSH_USER_URL, "", JiferHomeApplication.header,"id",null);
		httpBean.setReqst(reqst);
		// Kind 2 marks this request; update() opens dialogs only for kind 1, so a kind-2 reply is
		// only logged after parsing.
		httpBean.setKind(2);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		
		// Chooses the launch tab from the intent extras: "my" opens the personal center with ly1
		// hidden, "comfim" opens orders, "info" opens the cart with its title and sets flag, and
		// anything else opens home. Each branch checks one button, records it in rb and colours
		// it.
		Intent intent=getIntent();
		location=(ImageView) findViewById(R.id.location);
		city=(TextView) findViewById(R.id.city);
		title=(TextView) findViewById(R.id.title);
		manager=getSupportFragmentManager();
		// One transaction covers whichever fragment is chosen and is committed once at the end.
		transaction=manager.beginTransaction();		
		ly1.setVisibility(View.VISIBLE);
		flag=false;
		if(intent.hasExtra("my")){
			myFragment=new MyFragmentNew();
			transaction.replace(R.id.ll, myFragment);
			rb4.setChecked(true);
			rb1.setChecked(false);
			rb2.setChecked(false);
			rb3.setChecked(false);
			rb=rb4;
			rb4.setTextColor(Color.rgb(255, 44, 116));
			ly1.setVisibility(View.GONE);
		}else if(intent.hasExtra("comfim")){
			orderFragment=new OrderFragmentNew();
			transaction.replace(R.id.ll, orderFragment);
			rb3.setChecked(false);
			rb1.setChecked(false);
			rb2.setChecked(true);
			rb4.setChecked(false);
			rb=rb2;
			rb2.setTextColor(Color.rgb(255, 44, 116));
		}else if(intent.hasExtra("info")){
			flag=true;
			title.setVisibility(View.VISIBLE);
			title.setText("购物车");
			location.setVisibility(View.GONE);
			city.setVisibility(View.GONE);
			findFragment=new FindFragmentNew();
			// Unlike the other branches, the cart is added rather than replacing what the
			// container holds.
			transaction.add(R.id.ll, findFragment);
			rb1.setChecked(false);
			rb3.setChecked(true);
			rb2.setChecked(false);
			rb4.setChecked(false);
			rb=rb3;
			rb3.setTextColor(Color.rgb(255, 44, 116));			
		}else{//默认
			indexFragment=new IndexFragment();
			transaction.replace(R.id.ll, indexFragment);
			rb3.setChecked(false);
			rb1.setChecked(true);
			rb2.setChecked(false);
			rb4.setChecked(false);
			rb=rb1;
			rb1.setTextColor(Color.rgb(255, 44, 116));
		}
		transaction.commit();
	}
	/**
	 * 加载多个Fragment
	 */
	public void addFragment(List<BaseFragment> list){
		// Each fragment gets its own transaction and commit against a freshly fetched manager.
		for (BaseFragment fragment:list) {
			manager=getSupportFragmentManager();
			transaction=manager.beginTransaction();
			transaction.add(R.id.ll, fragment);
			transaction.commit();
		}
	}
	/**
	 * 按钮点击事件
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// On a new tab, colours are reset, then a transaction is begun before hideAllFragment,
			// because the hides go into that shared transaction.
			if(rb!=v){//避免重复点击
				initTextColor();
				transaction=manager.beginTransaction();
				hideAllFragment();
				if((v instanceof RadioButton))
					((RadioButton)v).setTextColor(color);
				if(v==rb1){//首页
					// Only the home tab restarts location updates; every other tab stops them.
					locationService.start();
					lymenu.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
					title.setText("纪梵到家");
					location.setVisibility(View.VISIBLE);
					city.setVisibility(View.VISIBLE);
					if (indexFragment == null) {
						indexFragment=new IndexFragment();
						transaction.add(R.id.ll, indexFragment);
					}else{
						transaction.show(indexFragment);
					}
				}else if(v==rb2){//订单
					locationService.stop();
					// A logged-out user is sent to login with this tab's request code, and
					// onActivityResult then shows the order fragment.
					if(JiferHomeApplication.getInstance().index==0){//未登录
						Intent intent=new Intent(IndexActivity.this,LoginActivity.class);
						intent.putExtra("requestCode", MyResutCode.INDEX_FMTWO_RESUTCODE);
						startActivityForResult(intent,MyResutCode.INDEX_FMTWO_RESUTCODE);
					}else if(JiferHomeApplication.getInstance().index==1){//已经登录或者从登录界面传值过来
						title.setVisibility(View.GONE);
						lymenu.setVisibility(View.VISIBLE);
						location.setVisibility(View.GONE);
						city.setVisibility(View.GONE);
						if (orderFragment == null) {
							orderFragment=new OrderFragmentNew();
							transaction.add(R.id.ll, orderFragment);							
						}else{
							// The order action is broadcast each time an existing order fragment
							// is re-shown; a newly added one gets no broadcast.
							Intent intent=new Intent();
							intent.setAction("com.qualaren.jiferdj.shop.order");
							sendBroadcast(intent);
							transaction.show(orderFragment);
						}
					}
					// Runs in either login state, so the order fragment exists by the time
					// onActivityResult shows it after login.
					if (orderFragment == null) {
						orderFragment=new OrderFragmentNew();
						transaction.add(R.id.ll, orderFragment);
					}
				}else if(v==rb3){//购物车
					locationService.stop();
					if(JiferHomeApplication.getInstance().index==0){//未登录
						Intent intent=new Intent(IndexActivity.this,LoginActivity.class);
						intent.putExtra("requestCode", MyResutCode.INDEX_FMTHREE_RESUTCODE);
						startActivityForResult(intent,MyResutCode.INDEX_FMTHREE_RESUTCODE);
					}else if(JiferHomeApplication.getInstance().index==1){//已经登录或者从登录界面传值过来
						lymenu.setVisibility(View.GONE);
						title.setVisibility(View.VISIBLE);
						title.setText("购物车");
						location.setVisibility(View.GONE);
						city.setVisibility(View.GONE);
						if (findFragment == null) {
							findFragment=new FindFragmentNew();
							transaction.add(R.id.ll, findFragment);
						}else{
							Intent intent=new Intent();
							intent.setAction("com.qualaren.jiferdj.shop.find");
							sendBroadcast(intent);
							transaction.show(findFragment);
						}
					}
					// Same for the cart: the fragment is created even before login so the result
					// handler has one to show.
					if (findFragment == null) {
						findFragment=new FindFragmentNew();
						transaction.add(R.id.ll, findFragment);
					}
				}else if(v==rb4){//我的
					locationService.stop();
					lymenu.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
					// Only the personal-center tab hides ly1; hideAllFragment re-shows it for
					// every other tab.
					ly1.setVisibility(View.GONE);
					title.setText("个人中心");
					location.setVisibility(View.GONE);
					city.setVisibility(View.GONE);
					if (myFragment == null) {
						myFragment=new MyFragmentNew();
						transaction.add(R.id.ll, myFragment);
					}else{
						Intent intent=new Intent();
						intent.setAction("com.qualaren.jiferdj.shop.personcenter");
						sendBroadcast(intent);
						transaction.show(myFragment);
					}
					if(myFragment.ly1!=null){
						myFragment.ly1.requestFocus();
					}
				}
				transaction.commit();
				// rb is updated even when login was started, so repeated taps on that tab do
				// nothing until another tab is chosen.
				rb=(RadioButton) v;
				flag=false;
			}
		}
	};
	
	//Fragment切换
	protected void showFragment(BaseFragment baseFragment){
		// Queues into the current shared transaction without committing; a null argument adds a
		// new IndexFragment built with this activity.
		if(baseFragment==null){//首页
			baseFragment=new IndexFragment(this);
			transaction.add(R.id.ll, baseFragment);
		}else{
			transaction.show(baseFragment);
		}
	}
	/**
	 * Fragment隐藏
	 */
	public void hideAllFragment(){
		// Only fragments that exist and are visible get a hide queued; nothing is committed here,
		// and ly1 is made visible again, so callers that need it hidden set it afterwards.
		if(indexFragment!=null&&indexFragment.isVisible())
			transaction.hide(indexFragment);
		if(orderFragment!=null&&orderFragment.isVisible())
			transaction.hide(orderFragment);
		if(myFragment!=null&&myFragment.isVisible())
			transaction.hide(myFragment);
		if(findFragment!=null&&findFragment.isVisible())
			transaction.hide(findFragment);
		
		ly1.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * 初始化按钮字的颜色
	 */
	public void initTextColor(){
		rb1.setTextColor(wordcolor);
		rb2.setTextColor(wordcolor);
		rb3.setTextColor(wordcolor);
		rb4.setTextColor(wordcolor);
	}
	View.OnClickListener ol = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {

            if (view == lymenu) {
            	WindowManager.LayoutParams lp = getWindow().getAttributes();
				// The window is dimmed to 70% opacity while the popup is open; the dismiss
				// listener restores full opacity.
				lp.alpha = 0.7f;
				getWindow()
						.setAttributes(lp);
				
                popupMenu.showLocation(R.id.lymenu);
                imenu.setImageResource(R.mipmap.store_sin_choose);
                popupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
                    @Override
                    public void onClick(PopupMenu.MENUITEM menuitem, String str) {
                    	// Maps the menu label to the application's order value 0, 1 or 2; any
                    	// other label leaves the value unchanged.
                    	switch (str) {
    					case "到店服务":
    						JiferHomeApplication.getInstance().order=0;
    						break;

    					case "上门服务":
    						JiferHomeApplication.getInstance().order=1;
    						break;
    					case "套餐":
    						JiferHomeApplication.getInstance().order=2;
    						break;
    					default:
    						break;
    					}
                        // On the first item, the header's previous label goes into that slot, so
                        // the two labels swap places.
                        if (menuitem == PopupMenu.MENUITEM.ITEM1) {

                            popupMenu.setItem1(tmenu.getText().toString());

                        }
                        tmenu.setText(str);
                        imenu.setImageResource(R.mipmap.store_sin_nochoose);
                        // The menu bar is only made visible together with the order fragment,
                        // which exists by then, and CallBack tells it the choice changed.
                        orderFragment.CallBack();
                    }
                });
                popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    	WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow()
								.setAttributes(lp);
                    }
                });
            }
		}
	};
	//重写方法
		@Override
		public void update(Object arg0) {
			// Called with the HttpServer result for requests whose watcher is this activity. Only
			// an HttpBean with code "200" is parsed; the version number is kept when an appVer
			// entry is present.
			Log.v("this", "StoreDetailsActivity update");
			if(JiferHomeApplication.isNetworkAvailable(this)){
				try {
					if(arg0.getClass()!=null&&arg0.getClass()==HttpBean.class){
						HttpBean bean=(HttpBean) arg0;
						if("200".equals(bean.getCode())){
							String json=bean.getJson();
							Log.v("this", "Json  "+json);
							final Resps<AppVer> resps=Resps.json2Resps(json, AppVer.class);
							String ret=resps.getHeader().getRet();//返回代码
							if(resps.getData().get("appVer")!=null){
								ver=resps.getData().get("appVer").getVer();
							}
							
							
							// For the version check, "R" opens an update dialog with no cancel
							// button that cannot be dismissed, and "S" with non-empty data opens
							// one that only blocks cancellation. Any other return code does
							// nothing.
							if(bean.getKind()==1){
								if(ret.equals("R")){
							            UpdateChooseDialog updateChooseDialog=new UpdateChooseDialog(IndexActivity.this,new UpdateChooseDialog.OnUpdateClick() {
											
											@Override
											public void click(String click) {
												if ("submit".equals(click)) {
													// On confirm, the download address is the configured
													// base plus the server's path. The static
													// progressDialog is created here, and the static
													// handler feeds it through messages 1 and 2.
													APKURL= MyConfig.DOWNLOAD_ADDRESS+resps.getData().get("appVer").getPath();
													DownLoadInstall downLoadInstall=new DownLoadInstall(IndexActivity.this,APKURL,"index");
													downLoadInstall.downloadAPK();
													progressDialog = new DownloadProgressDialog(IndexActivity.this);
													progressDialog.show();
												}
												
											}
										});
							            updateChooseDialog.create();
										updateChooseDialog.setMessage("当前版本 v"+versionName+",版本过低\r\n有最新版 v"+ver+" 请更新");
										updateChooseDialog.hindCancel();
										updateChooseDialog.setCancelable(false);
										updateChooseDialog.show();
					            } else if (ret.equals("S") && resps.getData().size()!=0) {
									UpdateChooseDialog updateChooseDialog=new UpdateChooseDialog(IndexActivity.this,new UpdateChooseDialog.OnUpdateClick() {    
										@Override
										public void click(String click) {
											if ("submit".equals(click)) {
												APKURL= MyConfig.DOWNLOAD_ADDRESS+resps.getData().get("appVer").getPath();
												DownLoadInstall downLoadInstall=new DownLoadInstall(IndexActivity.this,APKURL,"index");
												downLoadInstall.downloadAPK();
												progressDialog = new DownloadProgressDialog(IndexActivity.this);
												progressDialog.show();
											}
										}
									});
									updateChooseDialog.create();
									updateChooseDialog.setMessage("当前版本 v"+versionName+"\r\n有最新版 v"+ver+" 是否更新");
									updateChooseDialog.setCancelable(false);
									updateChooseDialog.show();
									
					            }
							}else{
								Log.v("tag", bean.getJson());
							}
						
					}else{
						// A non-200 reply shows the busy message only when its code is null; any
						// exception while parsing or building dialogs shows the too-frequent
						// message.
						if (bean.getCode()==null) {
							Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						}
					}
					}
				} catch (Exception e) {
					Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, including without network, so a progress indicator started
			// elsewhere is always closed.
			jiferHomeApplication.closeProgress();
		}
		String APKURL; 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The personal-center branch matches the result code; the order and cart branches match
		// the request code, so they run whatever result login returned.
		flag=false;
		// 在生命周期中，onActivityResult方法在OnResume方法之前执行，刷新
		if(resultCode==MyResutCode.INDEX_FMFOUR_RESUTCODE){//刷新用户个人信息及账户信息
			hideAllFragment();
			ly1.setVisibility(View.GONE);
			title.setText("个人中心");
			location.setVisibility(View.GONE);
			city.setVisibility(View.GONE);
			transaction=manager.beginTransaction();
			transaction.show(myFragment);
			transaction.commit();
		}else if(requestCode==MyResutCode.INDEX_FMTWO_RESUTCODE){
			hideAllFragment();
			title.setVisibility(View.GONE);
			lymenu.setVisibility(View.VISIBLE);
			location.setVisibility(View.GONE);
			city.setVisibility(View.GONE);
			transaction=manager.beginTransaction();
			transaction.show(orderFragment);
			transaction.commit();
				Intent intent=new Intent();
				intent.setAction("com.qualaren.jiferdj.shop.order");
				sendBroadcast(intent);
		}else if(requestCode==MyResutCode.INDEX_FMTHREE_RESUTCODE){
			hideAllFragment();
			lymenu.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			title.setText("购物车");
			location.setVisibility(View.GONE);
			city.setVisibility(View.GONE);
			transaction=manager.beginTransaction();
			transaction.show(findFragment);
			transaction.commit();
				Intent intent=new Intent();
				intent.setAction("com.qualaren.jiferdj.shop.find");
				sendBroadcast(intent);
		}
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops this activity from the application's name-keyed map, the same map the HTTP
		// requests register it in.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(locationService!=null){
			locationService.unregisterListener(mListener);
			locationService.stop();
		}
		unregisterReceiver(mMessageReceiver);
		baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
		// Removes the entry only if it still points to this instance, so another IndexActivity
		// registered under the same name keeps its entry.
		if (JiferHomeApplication.getInstance().map.get(getClass().getName()) == this) {
			JiferHomeApplication.getInstance().map.remove(getClass().getName());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void startHttpService(){
		// The version check sends an empty request with only the shared header, as kind 1, which
		// update() answers with the update dialogs.
		jiferHomeApplication.map.put(getClass().getName(), this);
		
		Intent intent=new Intent(this, HttpServer.class);
		Reqst<Object> reqst=new Reqst<Object>();
        reqst.setHeader(JiferHomeApplication.header);
		HttpBean httpBean=new HttpBean(MyConfig.VERSION_CHECK, "", JiferHomeApplication.header,"id",null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);
		
	}
	private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and server errors are ignored. When no city is reported, the label
            // shows the failure text and province is set to a fixed default so the city dialog
            // still has a province to match.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				Log.v("tag", "BDLocationListener ");
				JiferHomeApplication jiferHomeApplication=JiferHomeApplication.getInstance();
				if (location.getCity() == null) {
					jiferHomeApplication.city="定位失败";
					province = "四川省";
				}else {
					jiferHomeApplication.city=location.getCity();
					province = location.getProvince();
				}
				city.setText(jiferHomeApplication.city);
				// gohomeF is recomputed for every new fix; coordinates are copied even when the
				// city is missing.
				getGoHF(jiferHomeApplication.city);
				jiferHomeApplication.longitude=location.getLongitude();
				jiferHomeApplication.latitude=location.getLatitude();
				Log.v("thss", "ln:"+jiferHomeApplication.longitude+"  la:"+jiferHomeApplication.latitude );
			}
        }
    };
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Log.v("tag", "requestCode  "+flag);
			// Mirrors the home-tab branch of the click handler, so a cart opened at launch returns
			// to home on back.
			if(flag){
				initTextColor();
				transaction=manager.beginTransaction();
				hideAllFragment();
				rb1.setTextColor(color);
				rb1.setChecked(true);
				rb3.setChecked(false);
				rb2.setChecked(false);
				rb4.setChecked(false);
				locationService.start();
				lymenu.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				title.setText("纪梵到家");
				location.setVisibility(View.VISIBLE);
				city.setVisibility(View.VISIBLE);
				if (indexFragment == null) {
					indexFragment=new IndexFragment();
					transaction.add(R.id.ll, indexFragment);
				}else{
					transaction.show(indexFragment);
				}
				transaction.commit();
				rb=rb1;
				flag=false;
			}else{
				exitBy2Click();
			}
		}
		// Returns false for every key, including back.
		return false;
	}

	private void exitBy2Click() {
		// The first press sets the static flag and shows the hint; a Timer thread clears it after
		// 2000 ms. A second press inside that window stops location, calls quitApp and ends the
		// process with System.exit(0).
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			if(locationService!=null){
				locationService.stop();
			}
			JiferHomeApplication.getInstance().quitApp();
			System.exit(0);
		}
	}
	
	static Long allSize,nowSize;
	public static DownloadProgressDialog progressDialog = null;
	public static Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages 1 and 2 carry Long sizes for the download dialog, 3 shows the location
			// failure text, and 4 shows the city name in obj.
			switch (msg.what) {
			case 1:
				allSize = (Long) msg.obj;
				progressDialog.setAllSize(allSize);
				break;
			case 2:
				nowSize = (Long) msg.obj;
				// Percentage via long arithmetic: allSize 2000 and nowSize 500 give 500*100/2000 =
				// 25. The dialog closes when integer division nowSize/allSize reaches 1, so
				// 2000/2000 = 1 closes it and 1999/2000 = 0 keeps it open.
				progressDialog.setProgress((int)(nowSize*100/allSize));
				progressDialog.setNowSize(nowSize);
				if((int)(nowSize/allSize)==1){
					progressDialog.dismiss();
				}
				break;
			case 3:
				city.setText("定位失败");
				break;
			case 4:
				city.setText((String)msg.obj);
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Blocking HTTP GET, so it must run off the main thread. The address is UTF-8 form-encoded and
	 * sent with output=json and the key, and the whole body is read and parsed with Gson. Index 0
	 * receives the latitude and index 1 the longitude. A non-200 status aborts the request; any
	 * exception is printed. In both cases the two entries stay null.
	 */
	public static String[] getLatitude(String address) {
		String[] lag = new String[2];
		try {
			// 将地址转换成utf-8的16进制
			address = URLEncoder.encode(address, "UTF-8");
			String address1 = address;
			String key = "YOUR_BAIDU_API_KEY";
			// 创建http请求
			HttpGet httpRequst = new HttpGet(new URI(
					MyConfig.GEOCODER_URL + "?address=" + address1
							+ "&output=json&key=" + key));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequst);
			httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				httpResponse.getEntity();
				StringBuilder sb = new StringBuilder();// 用来保存解析好的数据
				BufferedReader bf = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent()));
				String line = bf.readLine();
				while (line != null) {
					sb.append(line);
					line = bf.readLine();
				}
				Gson gson = new Gson();
				BaiDuBean baiDuBean = gson.fromJson(sb.toString(),
						BaiDuBean.class);
				BaiDuResult baiDuResult = baiDuBean.getResult();
				BaiDuLocation baiDuLocation = baiDuResult.getLocation();
				lag[0] = baiDuLocation.getLat();// 纬度
				lag[1] = baiDuLocation.getLng();// 经度
			} else {
				httpRequst.abort();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return lag;
	}
	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.qualaren.jiferdj.shop.MESSAGE_RECEIVED_ACTION";

	
	/**
	 * Registers the receiver at run time with priority 1000 for the custom message action;
	 * registration errors are printed and swallowed, and onDestroy unregisters it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);  
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		try {
			registerReceiver(mMessageReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 收到自定义消息后的监听器
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the message and extras strings under the shared keys and builds one text from
			// them, adding extras only when ExampleUtil reports them non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}
}
