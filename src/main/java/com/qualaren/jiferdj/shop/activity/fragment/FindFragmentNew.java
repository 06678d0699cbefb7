/*
 * Shows the user's cart in four sections built from one server list: services with at least one
 * store, other services, products, and packages. The section adapters draw rows and record each
 * row's price, quantity and ids in map4, map5 and map6, which the shared click listener reads to
 * keep a running total in money, to track selections in gc, hc and sc, and to build update
 * requests. Requests go to the HttpServer service as HttpBean kinds 1 (list), 2 (update) and 3
 * (delete), and their replies come back through update, which reloads the list after kinds 2 and
 * 3. The handler repaints the totals, starts a delete on message 1 and starts a silent reload on
 * message 50.
 */
package com.qualaren.jiferdj.shop.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.CartModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.shopping.OrderComfir;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.MyDialogOne;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshBase;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshScrollView;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The click listener, the handler and the adapters all share state through this class's fields.
 * Those containers are created in init, so init has to run before any adapter draws a row or any
 * reply reaches update.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class FindFragmentNew extends BaseFragment{

	/** 列表*/
	ListView productlist,setmeallist,gohomelist,gostorelist;
	/** 列表总的数据*/
	List list,gostorel,gohomel,setmeall,productl;
	
	// cartModelList holds the quantity changes sent by the update request when an edit mode is
	// closed. carall is refilled on each checkout tap with the selected rows, in section order.
	List<CartModel> cartModelList,carall;
	/** 暂时删除数据ID*/
	String delteid="";
	/** 删除数据对话框*/
	MyDialogOne dialogOne;
	/** 合计价格*/
	TextView allprice,bothprice;
	// These map an adapter position to the CartModel built when that row was selected: gc for
	// store rows, hc for home rows and sc for package rows. Checkout reads positions 0 up to the
	// matching map4, map5 or map6 size.
	Map<Integer,CartModel> gc,hc,sc;
	
	// Per-row data that getView writes for each position it renders. Loops over map4.size(),
	// map5.size() and map6.size() walk keys 0..size-1, so they rely on rendered positions being
	// filled without gaps. map4 holds 0 price, 1 quantity, 2 cart id, 3 quantity to submit, 4
	// type, 5 itemId, 6 first store id, 7 cart id. map5 has the same layout up to index 5, and
	// index 6 is the cart id. map6 holds 0 price, 1 quantity, 2 id, 3 type, 4 itemId, 5 id, 6
	// quantity to submit.
	Map<Integer,Object[]> map4,map5,map6;
	// These hold the quantity text the + and − steppers last produced, by position. getView copies
	// it into the submit slot of the row array. update clears them on every 200 reply.
	Map<Integer,String> mmstore,mmhome,mmsetmeal;
	// These hold a selection flag per store or home row: 1 means selected and 0 means not. Package
	// rows have no such map; their selection is all or nothing through the setmeal tag.
	Map<Integer,Integer> mnstore,mnhome;
	
	// These are the section headers that toggle edit mode. Tag 1 means editing, with the label
	// "完成"; tag 0 means normal, with the label "编辑". The adapters read the tag to choose between
	// the rl1 and rl2 row layouts.
	TextView producted,setmealed,gohomeed,gostoreed;
	// This is the root view inflated in onCreateView. reflaceView looks its children up in it, so
	// it must be assigned first.
	View view;
	// These are the section check marks plus the select-all mark. Tag 1 means checked, and the
	// rows of the store and home sections only draw as checked while their section tag is 1.
	ImageView product,setmeal,gohome,gostore,all;
	
	/** 刷新利器*/
	PullToRefreshScrollView scrollView;

	// l1 to l4 wrap the store, home, product and package sections and are hidden while their list
	// is empty. boss is given a size from the screen metrics.
	LinearLayout l1,l2,l3,l4,boss;
	// Tapping ly1 to ly4 toggles the selection of one whole section; tapping lyall toggles every
	// section.
	LinearLayout ly1,ly2,ly3,ly4,lyall;
	
	// The select-all and reset paths walk this by index 0..size-1, refreshing each adapter after
	// setting the check image with the same key in map2.
	Map<Integer,BaseAdapter> map;
	
	Map<Integer,ImageView> map2;
	
	// Both are reset to -1 by init and by the select-all toggle. num then takes the index of the
	// map loop.
	int num,cnum;
	
	// This is the total of the selected rows, changed by adding or subtracting price × quantity.
	// The handler shows a negative value as 0.00 but leaves the field itself as it is.
	double money;
	
	// This is the checkout button. Its background switches to the "no" artwork whenever the
	// displayed total is 0.00.
	Button aa;
	
	// Receives each HttpBean reply. All parsing runs inside one try, so any exception, including a
	// missing key or a failed cast, ends in the "too frequent" toast. Whatever the outcome, the
	// pull-to-refresh spinner and the progress dialog are closed at the end.
	@Override
	public void update(Object data) {
		// The network check comes before any parsing. When offline, only the toast and the final
		// cleanup run.
		if (JiferHomeApplication.isNetworkAvailable(getActivity())) {
				try {
					// Data of any other class skips straight to the final cleanup.
					if (data.getClass() == HttpBean.class) {
						HttpBean httpBean = (HttpBean) data;
						if ("200".equals(httpBean.getCode())) {
							// Every 200 reply clears the row arrays and the stepper edits,
							// whatever its kind. Kinds 2 and 3 follow up with a fresh list
							// request, and the adapters refill these maps as they redraw.
							map4.clear();
							map5.clear();
							map6.clear();
							mmstore.clear();
							mmhome.clear();
							mmsetmeal.clear();
							// 查询列表
							if (httpBean.getKind() == 1) {
								JiferHomeApplication.getInstance().closeProgress();
								String strJson = httpBean.getJson();
								Log.v("this", "update json == "+strJson);
								Resps<Object> resps = Resps
										.json2Resps(strJson, Object.class);
								String ret = resps.getHeader().getRet();
								// The section lists are cleared and refilled in place because each
								// adapter reads these same list objects. list itself is replaced
								// just below by the reply's "carts".
								if (list!=null) {
									list.clear();
								}
								if (gostorel!=null) {
									gostorel.clear();
								}
								if (gohomel!=null) {
									gohomel.clear();
								}
								if (setmeall!=null) {
									setmeall.clear();
								}
								if (productl!=null) {
									productl.clear();
								}
								if (cartModelList!=null) {
									cartModelList.clear();
								}
								// "carts" must exist in the reply data. If it is missing, size()
								// throws and the catch shows its toast.
								list=(List) resps.getData().get("carts");
								for(int i=0;i<list.size();i++){
									Map<String, Object> allmap=(Map<String, Object>) list.get(i);
									// Each entry is routed by its keys. A "serve" entry with a
									// non-empty "stores" list goes to the store section, and one
									// with an empty list or no "stores" goes to the home section.
									// A "product" entry goes to products and a "pkg" entry to
									// packages; anything else is dropped. For example, serve with
									// stores of size 2 goes to gostorel, and serve with stores of
									// size 0 goes to gohomel.
									if (allmap.containsKey("serve")) {
										Map<String, Object> m1=(Map<String, Object>) allmap.get("serve");
										if (m1.containsKey("stores")) {
											// This local list shadows the field and holds only the
											// entry's stores.
											List list=(List) m1.get("stores");
											if (list.size()>0) {
												gostorel.add(allmap);
											}else {
												gohomel.add(allmap);
											}
										}else {
											gohomel.add(allmap);
										}
									}else if(allmap.containsKey("product")){
										productl.add(allmap);
									}else if(allmap.containsKey("pkg")){
										setmeall.add(allmap);
									}
								}
								// The sections are split before ret is checked. On a non-"S" reply
								// the lists already hold the new entries, but the adapters are not
								// notified and the visibility is not updated.
								if (ret.equals("S")) {
									// A successful list resets every selection and the total,
									// since positions may now refer to different rows.
									all.setTag(0);
									gohome.setTag(0);product.setTag(0);
									setmeal.setTag(0);gostore.setTag(0);
									money=0;setmeal.setImageResource(R.mipmap.find_quan_no);
									product.setImageResource(R.mipmap.find_quan_no);
									gohome.setImageResource(R.mipmap.find_quan_no);
									gostore.setImageResource(R.mipmap.find_quan_no);
									all.setImageResource(R.mipmap.find_quan_no);
									
									gc.clear();
									hc.clear();
									sc.clear();
									for(int i=0;i<map4.size();i++){
										mnstore.put(i, 0);
									}
									for(int i=0;i<map5.size();i++){
										mnhome.put(i,0);
									}
									for (int i = 0; i < map.size(); i++) {
										num=i;
										map2.get(i).setTag(0);
										map2.get(i).setImageResource(R.mipmap.find_quan_no);
										map.get(i).notifyDataSetChanged();
									}
									// A message with what 0 reaches the handler's default branch,
									// which repaints the totals as 0.00 and shows the checkout
									// button's "no" state.
									handler.obtainMessage().sendToTarget();
									// Each section is shown only if its list has rows.
									if (gostorel.size()==0) {
										l1.setVisibility(View.GONE);
									}else {
										l1.setVisibility(View.VISIBLE);
									}
									if (gohomel.size()==0) {
										l2.setVisibility(View.GONE);
									}else {
										l2.setVisibility(View.VISIBLE);
									}
									if (productl.size()==0) {
										l3.setVisibility(View.GONE);
									}else {
										l3.setVisibility(View.VISIBLE);
									}
									if (setmeall.size()==0) {
										l4.setVisibility(View.GONE);
									}else {
										l4.setVisibility(View.VISIBLE);
									}
									// Redrawing makes getView write new row arrays into map4, map5
									// and map6 for every position it draws.
									gostoreba.notifyDataSetChanged();
									gohomeba.notifyDataSetChanged();
									productba.notifyDataSetChanged();
									setmealba.notifyDataSetChanged();
								} else {
									Log.v("this", "接收数据错误，接口返回的数据, Ret = "
											+ ret);
								}
							}else if (httpBean.getKind() == 2) {
								String strJson = httpBean.getJson();
								Resps<Object> resps = Resps.json2Resps(strJson, Object.class);
								String ret=resps.getHeader().getRet();
								if (ret.equals("S")) {
									JiferHomeApplication.getInstance().closeProgress();
									startHttpService();
								}
							}else if (httpBean.getKind() == 3) {
								String strJson = httpBean.getJson();
								Log.v("this", "update json == "+strJson);
								Resps<Object> resps = Resps.json2Resps(strJson, Object.class);
								String ret=resps.getHeader().getRet();
								if (ret.equals("S")) {
									JiferHomeApplication.getInstance().closeProgress();
									startHttpService();
								}
							}
						} else if (httpBean.getCode() == null) {
							Toast.makeText(getActivity(), "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						} else {
							Log.v("this", "http 返回code值为 " + httpBean.code);
						}
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
				}
		}else{
			Toast.makeText(getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// This runs on every path, offline included, so the spinner and the dialog never stay
		// open.
		scrollView.onRefreshComplete();
		JiferHomeApplication.getInstance().closeProgress();
	}

	// Builds the screen, wires the listeners, loads the cart if allowed and registers the refresh
	// receiver.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root layout params are replaced by the
		// explicit sizes set below.
		view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find, null);
		// reflaceView needs view to be set and has to fill the widget fields before anything below
		// touches them.
		reflaceView();
		// init creates the containers before the adapters are attached and could ask for data.
		init();
		
		
		// The package adapter reads setmealed's tag as an integer every time it draws a row, so
		// the tag is given a starting value here.
		setmealed.setTag(0);
		// The height uses integer division. For example, heightPixels 1920 gives 1920/11 = 174,
		// times 9 = 1566, minus 37 = 1529.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/11*9-37);
		boss.setLayoutParams(params);
		

		productlist.setAdapter(productba);
		setmeallist.setAdapter(setmealba);
		gohomelist.setAdapter(gohomeba);
		gostorelist.setAdapter(gostoreba);

		// A transparent selector removes the row press highlight.
		productlist.setSelector(new ColorDrawable(0));
		setmeallist.setSelector(new ColorDrawable(0));
		gohomelist.setSelector(new ColorDrawable(0));
		gostorelist.setSelector(new ColorDrawable(0));
		// With the same 1920 example, this gives 174 × 8 − 60 = 1332 pixels.
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/11*8-60);
		scrollView.setLayoutParams(params1);
		

		// The sections stay hidden until a list reply fills them.
		l1.setVisibility(View.GONE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);
		l4.setVisibility(View.GONE);

		// One listener serves every clickable header and the checkout button, and it tells them
		// apart by view id.
		ly1.setOnClickListener(ol);
		ly2.setOnClickListener(ol);
		ly3.setOnClickListener(ol);
		ly4.setOnClickListener(ol);
		
		lyall.setOnClickListener(ol);
		
		
		producted.setOnClickListener(ol);
		setmealed.setOnClickListener(ol);
		gohomeed.setOnClickListener(ol);
		gostoreed.setOnClickListener(ol);
		
		aa.setOnClickListener(ol);
		
		scrollView.setOnRefreshListener(ol2);
		
		
		
		// Selections and row arrays start empty, so the first list reply begins from a clean
		// state.
		hc.clear();gc.clear();sc.clear();
		map4.clear();map5.clear();map6.clear();
		// The list is loaded only when the application's index is 1. The broadcast receiver uses
		// the same condition.
		if (jiferHomeApplication.index==1) {
			startHttpService();
		}
		
		
		// The receiver is registered here and unregistered in onDestroyView, so its lifetime
		// matches the view's.
		final IntentFilter intentFilter=new IntentFilter("com.qualaren.jiferdj.shop.find");
		getActivity().registerReceiver(receiver, intentFilter);
		return view;
	}
	
	// Creates a fresh set of containers and resets the counters and the total. It runs once per
	// onCreateView, so a rebuilt view starts with no selections.
	public void init(){
		map=new HashMap<Integer, BaseAdapter>();
		map2=new HashMap<Integer,ImageView>();
		
		num=-1;cnum=-1;
		money=0;
		cartModelList=new ArrayList<CartModel>();
		carall=new ArrayList<CartModel>();

		gc=new HashMap<Integer,CartModel>();
		hc=new HashMap<Integer,CartModel>();
		sc=new HashMap<Integer,CartModel>();
		
		map4=new HashMap<Integer,Object[]>();
		map5=new HashMap<Integer,Object[]>();
		map6=new HashMap<Integer,Object[]>();
		
		list=new ArrayList();
		gostorel=new ArrayList();
		gohomel=new ArrayList();
		setmeall=new ArrayList();
		productl=new ArrayList();
		
		mmstore=new HashMap<Integer,String>();
		mmhome=new HashMap<Integer, String>();
		mmsetmeal=new HashMap<Integer, String>();
		mnstore=new HashMap<Integer, Integer>();
		mnhome=new HashMap<Integer, Integer>();
		
	}
	
	// The handler is created with the no-argument constructor, so it delivers on the looper of the
	// thread that builds the fragment. The pull-to-refresh thread relies on it to get back onto
	// that thread.
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 starts the delete request for delteid, which a row's delete icon stores
			// just before showing the dialog that receives this handler.
			case 1:
				startHttpServicethree();
				break;
			case 50:
				// The screen may have been left during the wait.
				if (isAdded()) {
					startHttpServiceFour();
				}
				break;
			// For example, money 12.5 shows as "12.50" in both total fields, and any negative
			// value shows as "0.00".
			default:
				DecimalFormat df=new DecimalFormat("#0.00"); 
				if (money>=0) {
					allprice.setText(df.format(money));
					bothprice.setText(df.format(money));
				}else{
					allprice.setText("0.00");
					bothprice.setText("0.00");
				}
				Log.v("thss", "money "+" "+money);
				// The button state is chosen from the formatted text, so a small positive total
				// such as 0.004, which formats as "0.00", also gets the "no" look.
				if (allprice.getText().toString().equals("0.00")) {
					aa.setBackgroundResource(R.mipmap.find_goprice_no);
				}else {
					aa.setBackgroundResource(R.mipmap.find_goprice);
				}
				break;
			}
		}
	};
	
	// Handles every section, edit and checkout tap, keeping money, the selection maps and the
	// check images in step, then posts an empty message so the handler repaints the totals.
	View.OnClickListener ol=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Selecting the store section adds price × quantity for every store row array. For
			// example, rows of 30.0 × 2 and 15.5 × 1 add 75.5. It also flags each row and builds
			// its CartModel into gc. Deselecting subtracts only the rows flagged 1 in mnstore.
			case R.id.ly1:
				if (Integer.valueOf(gostore.getTag().toString())!=1) {
					gostore.setTag(1);
					gostore.setImageResource(R.mipmap.find_quan_yes);
					for (int i = 0; i < map4.size(); i++) {
						// The price is parsed through its string form, so any numeric object
						// works. The quantity is cast to int, which requires the stored object to
						// be an Integer.
						money=money+Double.valueOf(String.valueOf(map4.get(i)[0]))*(int)map4.get(i)[1];
						mnstore.put(i, 1);
						CartModel c=new CartModel();
						// CartModel takes itemId from slot 5, the quantity from slot 1, the type
						// from slot 4, the store id from slot 6 and the cart id from slot 7.
						c.setItemId((String) map4.get(i)[5]);
						c.setQuantity(String.valueOf(map4.get(i)[1]));
						c.setType((String) map4.get(i)[4]);
						c.setStoreId((String) map4.get(i)[6]);
						c.setId((String) map4.get(i)[7]);
						gc.put(i, c);
					}
				}else{
					gostore.setTag(0);
					gostore.setImageResource(R.mipmap.find_quan_no);
					for (int i = 0; i < map4.size(); i++) {
						if (mnstore.containsKey(i)&&mnstore.get(i)==1) {
							money=money-Double.valueOf(String.valueOf(map4.get(i)[0]))*(int)map4.get(i)[1];
							mnstore.put(i, 0);
							gc.remove(i);
						}
					}
				}
				// Redrawing makes each row's check image follow the section tag and its flag.
				gostoreba.notifyDataSetChanged();
				handler.obtainMessage().sendToTarget();
				break;
			// Home rows work the same way as store rows, but their CartModel carries no store id
			// and takes its id from slot 6.
			case R.id.ly2:
				if (Integer.valueOf(gohome.getTag().toString())!=1) {
					gohome.setTag(1);
					gohome.setImageResource(R.mipmap.find_quan_yes);
					for (int i = 0; i < map5.size(); i++) {
						money=money+Double.valueOf(String.valueOf(map5.get(i)[0]))*(int)map5.get(i)[1];
						mnhome.put(i, 1);
						CartModel c=new CartModel();
						c.setItemId((String) map5.get(i)[5]);
						c.setQuantity(String.valueOf(map5.get(i)[1]));
						c.setType((String) map5.get(i)[4]);
						c.setId((String) map5.get(i)[6]);
						hc.put(i, c);
					}
				}else{
					gohome.setTag(0);
					gohome.setImageResource(R.mipmap.find_quan_no);
					for (int i = 0; i < map5.size(); i++) {
						if (mnhome.containsKey(i)&&mnhome.get(i)==1) {
							money=money-Double.valueOf(String.valueOf(map5.get(i)[0]))*(int)map5.get(i)[1];
							mnhome.put(i, 0);
							hc.remove(i);
						}
					}
				}
				gohomeba.notifyDataSetChanged();
				handler.obtainMessage().sendToTarget();
				break;
			// The product section only flips its own tag and image; money and the selection maps
			// are left unchanged.
			case R.id.ly3: 
				if (Integer.valueOf(product.getTag().toString())!=1) {
					product.setTag(1);
					product.setImageResource(R.mipmap.find_quan_yes);
				}else{
					product.setTag(0);
					product.setImageResource(R.mipmap.find_quan_no);
				}
				productba.notifyDataSetChanged();
				break;
			// Packages keep no per-row flags, so deselecting subtracts and removes every package
			// row.
			case R.id.ly4:
				if (Integer.valueOf(setmeal.getTag().toString())!=1) {
					setmeal.setTag(1);
					setmeal.setImageResource(R.mipmap.find_quan_yes);
					for (int i = 0; i < map6.size(); i++) {
						money=money+Double.valueOf(String.valueOf(map6.get(i)[0]))*(int)map6.get(i)[1];
						CartModel c=new CartModel();
						c.setItemId((String) map6.get(i)[4]);
						c.setQuantity(String.valueOf(map6.get(i)[1]));
						c.setType((String) map6.get(i)[3]);
						c.setId((String) map6.get(i)[5]);
						sc.put(i, c);
					}
				}else{
					setmeal.setTag(0);
					setmeal.setImageResource(R.mipmap.find_quan_no);
					for (int i = 0; i < map6.size(); i++) {
						money=money-Double.valueOf(String.valueOf(map6.get(i)[0]))*(int)map6.get(i)[1];
						sc.remove(i);
					}
				}
				setmealba.notifyDataSetChanged();
				handler.obtainMessage().sendToTarget();
				break;
			// Entering store edit mode unchecks the section and subtracts the flagged rows from
			// money. The mnstore flags and the gc entries are left in place.
			case R.id.gostoreed:
				if (Integer.valueOf(gostoreed.getTag().toString())!=1) {
					gostoreed.setTag(1);
					gostoreed.setText("完成");
					if (Integer.valueOf(gostore.getTag().toString())==1) {
						gostore.setTag(0);
						gostore.setImageResource(R.mipmap.find_quan_no);
						for(int i=0;i<map4.size();i++){
							if (mnstore.containsKey(i)&&mnstore.get(i)==1) {
								money=money-Double.valueOf(String.valueOf(map4.get(i)[0]))*(int)map4.get(i)[1];
							}
						}
						handler.obtainMessage().sendToTarget();
					}
				}else{
					// Leaving edit mode repeats the uncheck, then gathers the rows whose submit
					// quantity changed.
					gostoreed.setTag(0);
					gostoreed.setText("编辑");
					cartModelList.clear();
					if (Integer.valueOf(gostore.getTag().toString())==1) {
						gostore.setTag(0);
						gostore.setImageResource(R.mipmap.find_quan_no);
						for(int i=0;i<map4.size();i++){
							if (mnstore.containsKey(i)&&mnstore.get(i)==1) {
								money=money-Double.valueOf(String.valueOf(map4.get(i)[0]))*(int)map4.get(i)[1];
							}
						}
						handler.obtainMessage().sendToTarget();
					}
					
					for(int i=0;i<map4.size();i++){
						// This is a reference check. Slot 3 starts as the very object held in slot
						// 1 and is replaced only when mmstore has an edit for that position.
						if (map4.get(i)[1]!=map4.get(i)[3]) {
							CartModel c=new CartModel();
							// Update entries carry only the cart id from slot 2 and the new
							// quantity from slot 3.
							c.setId((String) map4.get(i)[2]);
							c.setQuantity(""+map4.get(i)[3]);
							Log.v("thss", map4.get(i)[3]+"   "+map4.get(i)[1]);
							cartModelList.add(c);
						}
					}
					Log.v("thss", "cartModelList.size()  s  "+cartModelList.size());
					// The update request goes out only when at least one row changed. Its reply
					// triggers a full reload.
					if (cartModelList.size()>0) {
						startHttpServicetwo();
					}
				}
				// Redrawing switches the rows between the normal rl1 layout and the stepper rl2
				// layout.
				gostoreba.notifyDataSetChanged();
				break;

			// Home edit mode mirrors store edit mode, using map5, mnhome and slots 2 and 3.
			case R.id.gohomeed:
				if (Integer.valueOf(gohomeed.getTag().toString())!=1) {
					gohomeed.setTag(1);
					gohomeed.setText("完成");
					if (Integer.valueOf(gohome.getTag().toString())==1) {
						gohome.setTag(0);
						gohome.setImageResource(R.mipmap.find_quan_no);
						for(int i=0;i<map5.size();i++){
							if (mnhome.containsKey(i)&&mnhome.get(i)==1) {
								money=money-Double.valueOf(String.valueOf(map5.get(i)[0]))*(int)map5.get(i)[1];
							}
						}
						handler.obtainMessage().sendToTarget();
					}
				}else{
					gohomeed.setTag(0);
					gohomeed.setText("编辑");
					cartModelList.clear();

					if (Integer.valueOf(gohome.getTag().toString())==1) {
						gohome.setTag(0);
						gohome.setImageResource(R.mipmap.find_quan_no);
						for(int i=0;i<map5.size();i++){
							if (mnhome.containsKey(i)&&mnhome.get(i)==1) {
								money=money-Double.valueOf(String.valueOf(map5.get(i)[0]))*(int)map5.get(i)[1];
							}
						}
						handler.obtainMessage().sendToTarget();
					}

					for(int i=0;i<map5.size();i++){
						if (map5.get(i)[1]!=map5.get(i)[3]) {
							CartModel c=new CartModel();
							c.setId((String) map5.get(i)[2]);
							c.setQuantity(""+map5.get(i)[3]);
							Log.v("thss", map5.get(i)[3]+"   "+map5.get(i)[1]);
							cartModelList.add(c);
						}
					}
					Log.v("thss", "cartModelList.size()  h  "+cartModelList.size());
					if (cartModelList.size()>0) {
						startHttpServicetwo();
					}
				}
				gohomeba.notifyDataSetChanged();
				break;

			// Leaving product edit mode sends an update at once, with whatever cartModelList
			// currently holds, because this branch does not rebuild the list.
			case R.id.producted:
				if (Integer.valueOf(producted.getTag().toString())!=1) {
					producted.setTag(1);
					producted.setText("完成");
				}else{
					producted.setTag(0);
					producted.setText("编辑");
					startHttpServicetwo();
				}
				productba.notifyDataSetChanged();
				break;

			// Entering package edit mode unchecks the packages and subtracts every package row,
			// since packages have no per-row flags.
			case R.id.setmealed:
				if (Integer.valueOf(setmealed.getTag().toString())!=1) {
					setmealed.setTag(1);
					setmealed.setText("完成");
					if (Integer.valueOf(setmeal.getTag().toString())==1){
						setmeal.setTag(0);
						setmeal.setImageResource(R.mipmap.find_quan_no);
						for(int i=0;i<map6.size();i++){
							money=money-Double.valueOf(String.valueOf(map6.get(i)[0]))*(int)map6.get(i)[1];
						}
						handler.obtainMessage().sendToTarget();
					}
				}else{
					setmealed.setTag(0);
					setmealed.setText("编辑");
					cartModelList.clear();
					for(int i=0;i<map6.size();i++){
						// Same identity comparison as for the store rows. [6] differs only when
						// mmsetmeal supplied an edited quantity for this position.
						if (map6.get(i)[1]!=map6.get(i)[6]) {
							CartModel c=new CartModel();
							c.setId((String) map6.get(i)[2]);
							c.setQuantity(""+map6.get(i)[6]);
							cartModelList.add(c);
						}
					}
					if (cartModelList.size()>0) {
						startHttpServicetwo();
					}
				}
				setmealba.notifyDataSetChanged();
				break;

			// When turning everything on, money is reset to 0 and then rebuilt from every package,
			// home and store row. For example, one package at 99.0 × 1 plus one store row at 20.0
			// × 3 gives 159.0. Product rows are never counted.
			case R.id.lyall:
				num=-1;cnum=-1;
				if (Integer.valueOf(all.getTag().toString())!=1) {
					all.setTag(1);product.setTag(1);
					gohome.setTag(1);setmeal.setTag(1);
					gostore.setTag(1);money=0;
					setmeal.setImageResource(R.mipmap.find_quan_yes);
					gohome.setImageResource(R.mipmap.find_quan_yes);
					product.setImageResource(R.mipmap.find_quan_yes);
					gostore.setImageResource(R.mipmap.find_quan_yes);
					all.setImageResource(R.mipmap.find_quan_yes);
					for (int i = 0; i < map.size(); i++) {
						num=i;
						map2.get(i).setTag(1);
						map2.get(i).setImageResource(R.mipmap.find_quan_yes);
						map.get(i).notifyDataSetChanged();
					}
					for(int i=0;i<map6.size();i++){
						money=money+Double.valueOf(String.valueOf(map6.get(i)[0]))*(int)map6.get(i)[1];
						CartModel c=new CartModel();
						c.setItemId((String) map6.get(i)[4]);
						c.setQuantity(String.valueOf(map6.get(i)[1]));
						c.setType((String) map6.get(i)[3]);
						c.setId((String) map6.get(i)[5]);
						sc.put(i, c);
					}
					for(int i=0;i<map5.size();i++){
						money=money+Double.valueOf(String.valueOf(map5.get(i)[0]))*(int)map5.get(i)[1];
						mnhome.put(i, 1);
						CartModel c=new CartModel();
						c.setItemId((String) map5.get(i)[5]);
						c.setQuantity(String.valueOf(map5.get(i)[1]));
						c.setType((String) map5.get(i)[4]);
						c.setId((String) map5.get(i)[6]);
						hc.put(i, c);
					}
					for(int i=0;i<map4.size();i++){
						money=money+Double.valueOf(String.valueOf(map4.get(i)[0]))*(int)map4.get(i)[1];
						mnstore.put(i, 1);
						CartModel c=new CartModel();
						c.setItemId((String) map4.get(i)[5]);
						c.setQuantity(String.valueOf(map4.get(i)[1]));
						c.setType((String) map4.get(i)[4]);
						c.setStoreId((String) map4.get(i)[6]);
						c.setId((String) map4.get(i)[7]);
						gc.put(i, c);
					}
				}else{
					all.setTag(0);
					gohome.setTag(0);product.setTag(0);
					setmeal.setTag(0);
					gostore.setTag(0);money=0;
					setmeal.setImageResource(R.mipmap.find_quan_no);
					product.setImageResource(R.mipmap.find_quan_no);
					gohome.setImageResource(R.mipmap.find_quan_no);
					gostore.setImageResource(R.mipmap.find_quan_no);
					all.setImageResource(R.mipmap.find_quan_no);
					gc.clear();
					hc.clear();
					sc.clear();
					for(int i=0;i<map4.size();i++){
						mnstore.put(i, 0);
					}
					for(int i=0;i<map5.size();i++){
						mnhome.put(i,0);
					}
					for (int i = 0; i < map.size(); i++) {
						num=i;
						map2.get(i).setTag(0);
						map2.get(i).setImageResource(R.mipmap.find_quan_no);
						map.get(i).notifyDataSetChanged();
					}
				}
				// The totals are repainted and all four sections redrawn, so the row images follow
				// the new tags.
				handler.obtainMessage().sendToTarget();
				gostoreba.notifyDataSetChanged();
				gohomeba.notifyDataSetChanged();
				productba.notifyDataSetChanged();
				setmealba.notifyDataSetChanged();
				break;

			// Checkout gathers the selected CartModels in the order store, home, package, walking
			// positions 0 up to each row map's size. The order screen opens only if at least one
			// row was gathered.
			case R.id.aa:
				carall.clear();
				for(int i=0;i<map4.size();i++){
					if (gc.containsKey(i)) {
						carall.add(gc.get(i));
					}
				}
				for(int i=0;i<map5.size();i++){
					if (hc.containsKey(i)) {
						carall.add(hc.get(i));
					}
				}
				for(int i=0;i<map6.size();i++){
					if (sc.containsKey(i)) {
						carall.add(sc.get(i));
					}
				}
				if (carall.size()>0) {
					Intent intent=new Intent(getActivity(), OrderComfir.class);
					Bundle bundle=new Bundle();
					// The list travels as a Serializable ArrayList under "bundle" inside the "key"
					// extra. The total is passed as text with two decimals, such as "159.00".
					bundle.putSerializable("bundle", (ArrayList)carall);
					intent.putExtra("key", bundle);
					DecimalFormat df=new DecimalFormat("#0.00"); 
					intent.putExtra("money", df.format(money));
					intent.putExtra("requestCode", MyResutCode.INDEX_FMTHREE_RESUTCODE);
					// The result comes back to onActivityResult, which reloads the cart.
					startActivityForResult(intent,MyResutCode.INDEX_FMTHREE_RESUTCODE);
				}
				Log.v("thss", gc.size()+" "+hc.size()+" "+sc.size()+" "+carall.size());
				break;

			default:
				break;
			}
		}
	};
	// Requests the cart list for the current user id with the progress dialog showing. The
	// fragment is stored in the application map under its class name, which is also the watcher
	// name on the request, and the reply comes back as kind 1.
	@Override
	public void startHttpService() {
		/** 查询购物车列表*/
		jiferHomeApplication.openProgress(getActivity(), "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(getActivity(), HttpServer.class);
		ReqstInfo requestInfo=new ReqstInfo();
		requestInfo.setUserId(JiferHomeApplication.getInstance().id);
		Reqst reqst=new Reqst<>();
		reqst.setInfo(requestInfo);
		reqst.setHeader(JiferHomeApplication.header);
		HttpBean httpBean = new HttpBean(MyConfig.FIND_LIST, "",JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		getActivity().startService(intent);
	}
	
	// Sends cartModelList as an array of CartModel, in list order, to the update endpoint as kind
	// 2. A successful reply makes update reload the list.
	public void startHttpServicetwo() {
		/** 更新购物车接口*/
		jiferHomeApplication.openProgress(getActivity(), "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(getActivity(), HttpServer.class);
		CartModel[] cs=new CartModel[cartModelList.size()];
		for (int j = 0; j < cartModelList.size(); j++) {
			cs[j]=cartModelList.get(j);
		}
		Reqst reqst=new Reqst<>();
		reqst.setData(cs);
		reqst.setHeader(JiferHomeApplication.header);
		HttpBean httpBean = new HttpBean(MyConfig.FIND_XGLIST,"",JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(2);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		getActivity().startService(intent);
	}
	
	// Sends one CartModel carrying only delteid to the delete endpoint as kind 3. A successful
	// reply makes update reload the list.
	public void startHttpServicethree(){
		/** 删除购物车中的商品*/
		jiferHomeApplication.openProgress(getActivity(), "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(getActivity(), HttpServer.class);
		CartModel c=new CartModel();
		c.setId(delteid);
		CartModel[] cs=new CartModel[]{c};
		Reqst reqst=new Reqst<>();
		reqst.setData(cs);
		reqst.setHeader(JiferHomeApplication.header);
		HttpBean httpBean = new HttpBean(MyConfig.FIND_DELIST,"",JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(3);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		getActivity().startService(intent);
	}

	// An external broadcast with the action registered in onCreateView reloads the cart, but only
	// while the application's index is 1.
	BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("thss", "find 刷新");
			if (jiferHomeApplication.index==1) {
				startHttpService();
			}
		}
	};
	
	// Pulling down waits 1.5 seconds on a new thread, then posts message 50 so the reload starts
	// on the handler's thread. Pulling up does nothing.
	PullToRefreshBase.OnRefreshListener2 ol2=new PullToRefreshBase.OnRefreshListener2() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			Thread thread=new Thread(){
				public void run(){
					try {
						sleep(1500);
						handler.obtainMessage(50).sendToTarget();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			
		}
	};
	// Works like startHttpService but skips the progress dialog and the application map entry, so
	// a pull-to-refresh reload shows only the list's own spinner.
	public void startHttpServiceFour() {
		/** 下拉刷新时查询购物车列表，不显示加载框*/
		Intent intent = new Intent(getActivity(), HttpServer.class);
		ReqstInfo requestInfo=new ReqstInfo();
		requestInfo.setUserId(JiferHomeApplication.getInstance().id);
		Reqst reqst=new Reqst<>();
		reqst.setInfo(requestInfo);
		reqst.setHeader(JiferHomeApplication.header);
		HttpBean httpBean = new HttpBean(MyConfig.FIND_LIST, "",JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		getActivity().startService(intent);
	}
	
	// Draws the store-service rows from gostorel and records each drawn row's array in map4 under
	// its position.
	BaseAdapter gostoreba=new BaseAdapter() {

		@Override
		public int getCount() {
			return gostorel.size();
		}

		@Override
		public Object getItem(int position) {
			return gostorel.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			// Holder pattern: the delete and stepper listeners are attached once per inflated view
			// and read their position from the view's tag, which is reset on every bind. A
			// recycled view therefore acts on its current row.
			ViewHolder viewHolder=null;
			if (convertView==null) {
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_adapter, null);
				viewHolder=new ViewHolder();
				viewHolder.th=(TextView)	convertView.findViewById(R.id.th);
				viewHolder.tb=(TextView)	convertView.findViewById(R.id.tb);
				viewHolder.text=(TextView) convertView.findViewById(R.id.text);
				viewHolder.remove=(ImageView) convertView.findViewById(R.id.remove);
				viewHolder.add=(ImageView) convertView.findViewById(R.id.add);
				viewHolder.quan=(ImageView) convertView.findViewById(R.id.quan);
				viewHolder.delte=(ImageView) convertView.findViewById(R.id.delte);
				viewHolder.img=(ImageView) convertView.findViewById(R.id.img);
				viewHolder.name=(TextView) convertView.findViewById(R.id.name);
				viewHolder.dec=(TextView) convertView.findViewById(R.id.dec);
				viewHolder.price=(TextView) convertView.findViewById(R.id.price);
				viewHolder.num=(TextView) convertView.findViewById(R.id.num);
				viewHolder.l1=(LinearLayout) convertView.findViewById(R.id.l1);
				
				viewHolder.rl1=(RelativeLayout) convertView.findViewById(R.id.rl1);
				viewHolder.rl2=(RelativeLayout) convertView.findViewById(R.id.rl2);
				
				viewHolder.delte.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						// This saves the cart id of the tapped row, then shows the dialog. The
						// actual delete waits for message 1 on the handler.
						Map<String , Object> dmp=(Map<String, Object>) gostorel.get((Integer) v.getTag());
						delteid=(String) dmp.get("id");
						dialogOne= new MyDialogOne(getActivity(), handler);
						dialogOne.show();
					}
				});
				final ViewHolder holder=viewHolder;
				viewHolder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The step goes up by one, but any value above 97 jumps straight to 99
						// with the limit toast. So 97 becomes 98, and 98 becomes 99 with the toast
						// and the "down" add icon.
						if (Integer.valueOf(""+holder.text.getText())>97) {
							holder.text.setText(String.valueOf(99));
							mmstore.put((Integer) v.getTag(), ""+holder.text.getText());
							holder.add.setImageResource(R.mipmap.fragment_find_adapter_adddown);
							Toast.makeText(getActivity(), "购买数量最大为99", Toast.LENGTH_SHORT).show();
						}else{
							holder.text.setText(String.valueOf(Integer.valueOf(""+holder.text.getText())+1));
							mmstore.put((Integer) v.getTag(), ""+holder.text.getText());
							holder.add.setImageResource(R.mipmap.fragment_find_adapter_add);
							Log.v("thsss", "viewHolder.text.getText() "+holder.text.getText());
						}
						holder.remove.setImageResource(R.mipmap.fragment_find_adapter_removeup);
					}
				});
				viewHolder.remove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any value below 3 drops to 1 with the limit toast. So 2 becomes 1, and 1
						// stays 1.
						if (Integer.valueOf(""+holder.text.getText())<3) {
							holder.text.setText(String.valueOf(1));
							mmstore.put((Integer) v.getTag(), ""+holder.text.getText());
							holder.remove.setImageResource(R.mipmap.fragment_find_adapter_remove);
							Toast.makeText(getActivity(), "购买数量最小为1", Toast.LENGTH_SHORT).show();
						}else{
							holder.text.setText(String.valueOf(Integer.valueOf(""+holder.text.getText())-1));
							mmstore.put((Integer) v.getTag(), ""+holder.text.getText());
							holder.remove.setImageResource(R.mipmap.fragment_find_adapter_removeup);
						}
						holder.add.setImageResource(R.mipmap.fragment_find_adapter_add);
					}
				});
				convertView.setTag(viewHolder);
			} else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// These tags are refreshed on every bind so the shared listeners know which position
			// they serve.
			viewHolder.delte.setTag(i);
			viewHolder.add.setTag(i);
			viewHolder.remove.setTag(i);
			final ViewHolder holder=viewHolder;
			// The row-tap listener is rebuilt on every bind so it captures this bind's position
			// and holder.
			viewHolder.l1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag in mnstore overrides the image's own tag, because a recycled view
					// may still hold the tag from another position. getView always leaves an entry
					// for i, so the tag is set before it is read.
					if (mnstore.containsKey(i)) {
						if (mnstore.get(i)==1) {
							holder.quan.setTag(1);
						}else {
							holder.quan.setTag(0);
						}
					}
					if (Integer.valueOf(""+holder.quan.getTag()).intValue()==0) {
						holder.quan.setImageResource(R.mipmap.find_quan_yes);
						holder.quan.setTag(1);

						CartModel c=new CartModel();
						// The selected row's CartModel is built from the same map4 slots that the
						// section toggle uses.
						c.setStoreId((String) map4.get(i)[6]);
						c.setItemId((String) map4.get(i)[5]);
						c.setQuantity(String.valueOf(map4.get(i)[1]));
						c.setType(String.valueOf(map4.get(i)[4]));
						c.setId(String.valueOf(map4.get(i)[7]));
						Log.v("thss", "i  "+i);
						gc.put(i, c);

						mnstore.put(i, 1);
						// Selecting any single row also checks the section, which getView needs
						// before it will draw rows as checked.
						if (Integer.valueOf(""+gostore.getTag()).intValue()==0) {
							gostore.setTag(1);
							gostore.setImageResource(R.mipmap.find_quan_yes);
						}
						// The amount comes from the displayed price and quantity text, not from
						// map4. For example, "30.0" × "2" adds 60.0.
						money=money+Double.parseDouble(""+holder.price.getText())*Integer.valueOf(""+holder.num.getText());
					}else {
						holder.quan.setImageResource(R.mipmap.find_quan_no);
						holder.quan.setTag(0);

						gc.remove(i);
						// Unselecting clears the section check only when no other position in
						// 0..mnstore.size()-1 is still flagged 1.
						if (Integer.valueOf(""+gostore.getTag()).intValue()==1) {
							boolean b=true;
							for (int j = 0; j < mnstore.size(); j++) {
								if (j!=i) {
									if (mnstore.containsKey(j)&&mnstore.get(j)==1) {
										b=false;
										break;
									}
								}
							}
							if (b) {
								gostore.setTag(0);
								gostore.setImageResource(R.mipmap.find_quan_no);
							}
						}
						mnstore.put(i, 0);
						money=money-Double.parseDouble(""+holder.price.getText())*Integer.valueOf(""+holder.num.getText());
					}
					handler.obtainMessage().sendToTarget();
				}
			});
			@SuppressWarnings("unchecked")
			Map<String, Object> mp1=(Map<String, Object>) gostorel.get(i);
			Map<String, Object> mp2=(Map<String, Object>) mp1.get("serve");
			// Both the read-only quantity and the stepper text start from the server quantity on
			// every bind.
			viewHolder.num.setText(mp1.get("quantity").toString());
			viewHolder.text.setText(mp1.get("quantity").toString());
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+mp2.get("img"), viewHolder.img);
			viewHolder.price.setText(mp2.get("price").toString());
			viewHolder.name.setText((String) mp2.get("name"));
			if (mp2.get("efficacy")!=null) {
				// Efficacy parts separated by "#" are joined with "、", so "a#b#c" shows as
				// "a、b、c".
				String[] ss=((String)mp2.get("efficacy")).split("#");
				String s="";
				for(int j=0;j<ss.length;j++){
					if (j==ss.length-1) {
						s=s+ss[j];
					} else {
						s=s+ss[j]+"、";
					}
				}
				viewHolder.dec.setText(s);
			}
			//存放店商品信息； 0:价格，1:購買的數量,2:id,3:提交到服务器的购物数量
			Object[] ghmoner={0.0,1,"id",mp1.get("quantity"),"","","",""};
			ghmoner[0]=mp2.get("price");
			ghmoner[1]=mp1.get("quantity");
			ghmoner[2]=mp1.get("id");
			ghmoner[4]=mp1.get("type");
			ghmoner[5]=mp1.get("itemId");
			// The update step only files entries with a non-empty stores list here, so get(0) has
			// an element.
			ghmoner[6]=((Map)((List)mp2.get("stores")).get(0)).get("id");
			ghmoner[7]=mp1.get("id");
			// A stepper edit for this position becomes the submit quantity in slot 3.
			if (mmstore.containsKey(i)) {
				ghmoner[3]=Integer.valueOf(mmstore.get(i));
			}
			map4.put(i, ghmoner);

			// A row draws as checked only while both the section tag and its own flag are 1.
			// Otherwise its flag is forced to 0, and this is how the store maps get an entry for
			// every drawn row. The flag must already exist whenever the section tag is 1.
			if (Integer.valueOf(gostore.getTag().toString())==1&&mnstore.get(i)==1) {
				viewHolder.quan.setImageResource(R.mipmap.find_quan_yes);
			}else {
				mnstore.put(i, 0);
				viewHolder.quan.setImageResource(R.mipmap.find_quan_no);
			}

			// In edit mode the stepper layout is shown, and the icons mark the limits: at "1" the
			// remove icon shows its minimum state, and at "99" the add icon shows its maximum
			// state.
			if (Integer.valueOf(gostoreed.getTag().toString())==1) {
				viewHolder.rl1.setVisibility(View.GONE);
				viewHolder.rl2.setVisibility(View.VISIBLE);
				switch (viewHolder.text.getText().toString()) {
				case "1":
					viewHolder.remove.setImageResource(R.mipmap.fragment_find_adapter_remove);
					viewHolder.add.setImageResource(R.mipmap.fragment_find_adapter_add);
					break;

				case "99":
					viewHolder.remove.setImageResource(R.mipmap.fragment_find_adapter_removeup);
					viewHolder.add.setImageResource(R.mipmap.fragment_find_adapter_adddown);
					break;
				default:
					viewHolder.remove.setImageResource(R.mipmap.fragment_find_adapter_removeup);
					viewHolder.add.setImageResource(R.mipmap.fragment_find_adapter_add);
					break;
				}
			}else{
				viewHolder.rl1.setVisibility(View.VISIBLE);
				viewHolder.rl2.setVisibility(View.GONE);
			}
			// The divider views depend on position. A single row hides both. With three rows,
			// position 0 shows only tb, position 1 shows both, and position 2 shows only th.
			switch (getCount()) {
			case 1:
				viewHolder.th.setVisibility(View.GONE);
				viewHolder.tb.setVisibility(View.GONE);
				break;
			case 2:
				switch (i) {
				case 0:viewHolder.th.setVisibility(View.GONE);
				viewHolder.tb.setVisibility(View.VISIBLE);
				break;
				case 1:viewHolder.th.setVisibility(View.VISIBLE);
				viewHolder.tb.setVisibility(View.GONE);
				break;
				}
				break;
			default:
				if (i==0) {
					viewHolder.th.setVisibility(View.GONE);
					viewHolder.tb.setVisibility(View.VISIBLE);
				}else if(i==getCount()-1){
					viewHolder.th.setVisibility(View.VISIBLE);
					viewHolder.tb.setVisibility(View.GONE);
				}else{
					viewHolder.tb.setVisibility(View.VISIBLE);
					viewHolder.th.setVisibility(View.VISIBLE);
				}
				break;
			}
			return convertView;
		}

		class ViewHolder{
			TextView th,tb,text,dec,name,price,num;
			ImageView delte,remove,add,quan,img;
			LinearLayout l1;

			RelativeLayout rl1,rl2;
		}
	};

	// Draws the home-service rows from gohomel into map5. Its listeners, step limits and selection
	// logic match the store adapter, except for the CartModel fields.
	BaseAdapter gohomeba=new BaseAdapter() {

		@Override
		public int getCount() {
			return gohomel.size();
		}

		@Override
		public Object getItem(int position) {
			return gohomel.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if (convertView==null) {
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_adapter, null);
				viewHolder=new ViewHolder();
				viewHolder.th=(TextView)	convertView.findViewById(R.id.th);
				viewHolder.tb=(TextView)	convertView.findViewById(R.id.tb);
				viewHolder.text=(TextView) convertView.findViewById(R.id.text);
				viewHolder.delte=(ImageView) convertView.findViewById(R.id.delte);
				viewHolder.remove=(ImageView) convertView.findViewById(R.id.remove);
				viewHolder.add=(ImageView) convertView.findViewById(R.id.add);
				viewHolder.img=(ImageView) convertView.findViewById(R.id.img);
				viewHolder.name=(TextView) convertView.findViewById(R.id.name);
				viewHolder.dec=(TextView) convertView.findViewById(R.id.dec);
				viewHolder.quan=(ImageView) convertView.findViewById(R.id.quan);
				viewHolder.price=(TextView) convertView.findViewById(R.id.price);
				viewHolder.num=(TextView) convertView.findViewById(R.id.num);
				viewHolder.l1=(LinearLayout) convertView.findViewById(R.id.l1);
				viewHolder.rl1=(RelativeLayout) convertView.findViewById(R.id.rl1);
				viewHolder.rl2=(RelativeLayout) convertView.findViewById(R.id.rl2);
				viewHolder.delte.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						// This saves the row's cart id for the delete that message 1 later starts.
						Map<String , Object> dmp=(Map<String, Object>) gohomel.get((Integer) v.getTag());
						delteid=(String) dmp.get("id");
						dialogOne = new MyDialogOne(getActivity(), handler);
						dialogOne.show();
					}
				});
				final ViewHolder holder=viewHolder;
				viewHolder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This uses the same jump to 99 above 97 as the store rows, with the edit
						// recorded in mmhome.
						if (Integer.valueOf(""+holder.text.getText())>97) {
							Toast.makeText(getActivity(), "购买数量最大为99", Toast.LENGTH_SHORT).show();
							holder.text.setText(String.valueOf(99));
							holder.add.setImageResource(R.mipmap.fragment_find_adapter_adddown);
							mmhome.put((Integer) v.getTag(), ""+holder.text.getText());
						}else{
							holder.add.setImageResource(R.mipmap.fragment_find_adapter_add);
							holder.text.setText(String.valueOf(Integer.valueOf(""+holder.text.getText())+1));
							mmhome.put((Integer) v.getTag(), ""+holder.text.getText());
						}
						holder.remove.setImageResource(R.mipmap.fragment_find_adapter_removeup);
					}
				});
				viewHolder.remove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Values below 3 drop to 1, as in the store rows.
						if (Integer.valueOf(""+holder.text.getText())<3) {
							holder.text.setText(String.valueOf(1));
							mmhome.put((Integer) v.getTag(), ""+holder.text.getText());
							holder.remove.setImageResource(R.mipmap.fragment_find_adapter_remove);
							Toast.makeText(getActivity(), "购买数量最小为1", Toast.LENGTH_SHORT).show();
						}else{
							holder.remove.setImageResource(R.mipmap.fragment_find_adapter_removeup);
							holder.text.setText(String.valueOf(Integer.valueOf(""+holder.text.getText())-1));
							mmhome.put((Integer) v.getTag(), ""+holder.text.getText());
						}
						holder.add.setImageResource(R.mipmap.fragment_find_adapter_add);
					}
				});
				convertView.setTag(viewHolder);
			} else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.delte.setTag(i);
			viewHolder.add.setTag(i);
			viewHolder.remove.setTag(i);
			final ViewHolder holder=viewHolder;
			viewHolder.l1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mnhome overrides the recycled image tag, just as mnstore does for store
					// rows.
					if (mnhome.containsKey(i)) {
						if (mnhome.get(i)==1) {
							holder.quan.setTag(1);
						}else {
							holder.quan.setTag(0);
						}
					}
					if (Integer.valueOf(""+holder.quan.getTag()).intValue()==0) {
						holder.quan.setImageResource(R.mipmap.find_quan_yes);
						holder.quan.setTag(1);

						CartModel c=new CartModel();
						c.setItemId((String) map5.get(i)[5]);
						c.setQuantity(String.valueOf(map5.get(i)[1]));
						c.setType(String.valueOf(map5.get(i)[4]));
						c.setId(String.valueOf(map5.get(i)[6]));
						hc.put(i, c);

						mnhome.put(i,1);
						if (Integer.valueOf(""+gohome.getTag()).intValue()==0) {
							gohome.setTag(1);
							gohome.setImageResource(R.mipmap.find_quan_yes);
						}
						// The amount is price text times quantity text, as for store rows.
						money=money+Double.parseDouble(""+holder.price.getText())*Integer.valueOf(""+holder.num.getText());
					}else {
						holder.quan.setImageResource(R.mipmap.find_quan_no);
						holder.quan.setTag(0);

						hc.remove(i);
						// The home section check clears only when no other home row is still
						// flagged.
						if (Integer.valueOf(""+gohome.getTag()).intValue()==1) {
							boolean b=true;
							for (int j = 0; j < mnhome.size(); j++) {
								if (j!=i) {
									if (mnhome.containsKey(j)&&mnhome.get(j)==1) {
										b=false;
										break;
									}
								}
							}
							if (b) {
								gohome.setTag(0);
								gohome.setImageResource(R.mipmap.find_quan_no);
							}
						}
						mnhome.put(i, 0);
						money=money-Double.parseDouble(""+holder.price.getText())*Integer.valueOf(""+holder.num.getText());
					}
					handler.obtainMessage().sendToTarget();
				}
			});
			@SuppressWarnings("unchecked")
			Map<String, Object> mp1=(Map<String, Object>) gohomel.get(i);
			Map<String, Object> mp2=(Map<String, Object>) mp1.get("serve");
			viewHolder.num.setText(mp1.get("quantity").toString());
			viewHolder.text.setText(mp1.get("quantity").toString());
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+mp2.get("img"), viewHolder.img);
			viewHolder.price.setText(mp2.get("price").toString());
			viewHolder.name.setText((String) mp2.get("name"));
			String s="";
			if (mp2.get("efficacy")!=null) {
				String[] ss=((String)mp2.get("efficacy")).split("#");
				for(int j=0;j<ss.length;j++){
					if (j==ss.length-1) {
						s=s+ss[j];
					} else {
						s=s+ss[j]+"、";
					}
				}
				viewHolder.dec.setText(s);
			}
			//存放店商品信息； 0:价格，1:購買的數量,2:id,3:提交到服务器的购物数量
			Object[] gsmoner={0.0,1,"id",mp1.get("quantity"),"","",""};
			gsmoner[0]=mp2.get("price");
			gsmoner[1]=mp1.get("quantity");
			gsmoner[2]=mp1.get("id");
			gsmoner[4]=mp1.get("type");
			gsmoner[5]=mp1.get("itemId");
			gsmoner[6]=mp1.get("id");
			if (mmhome.containsKey(i)) {
				gsmoner[3]=Integer.valueOf(mmhome.get(i));
			}
			map5.put(i, gsmoner);
			// The check image and flag follow the same rule as the store rows, using gohome and
			// mnhome.
			if (Integer.valueOf(gohome.getTag().toString())==1&&
					mnhome.get(i)==1) {
				viewHolder.quan.setImageResource(R.mipmap.find_quan_yes);
			}else {
				mnhome.put(i, 0);
				viewHolder.quan.setImageResource(R.mipmap.find_quan_no);
			}

			// The edit-mode layout and the limit icons are chosen as in the store adapter, from
			// gohomeed's tag.
			if (Integer.valueOf(gohomeed.getTag().toString())==1) {
				viewHolder.rl1.setVisibility(View.GONE);
				viewHolder.rl2.setVisibility(View.VISIBLE);
				switch (viewHolder.text.getText().toString()) {
				case "1":
					viewHolder.remove.setImageResource(R.mipmap.fragment_find_adapter_remove);
					viewHolder.add.setImageResource(R.mipmap.fragment_find_adapter_add);
					break;

				case "99":
					viewHolder.remove.setImageResource(R.mipmap.fragment_find_adapter_removeup);
					viewHolder.add.setImageResource(R.mipmap.fragment_find_adapter_adddown);
					break;
				default:
					viewHolder.remove.setImageResource(R.mipmap.fragment_find_adapter_removeup);
					viewHolder.add.setImageResource(R.mipmap.fragment_find_adapter_add);
					break;
				}
			}else{
				viewHolder.rl1.setVisibility(View.VISIBLE);
				viewHolder.rl2.setVisibility(View.GONE);
			}
			// The divider visibility follows the same position rule as the store rows.
			switch (getCount()) {
			case 1:
				viewHolder.th.setVisibility(View.GONE);
				viewHolder.tb.setVisibility(View.GONE);
				break;
			case 2:
				switch (i) {
				case 0:viewHolder.th.setVisibility(View.GONE);
				viewHolder.tb.setVisibility(View.VISIBLE);
				break;
				case 1:viewHolder.th.setVisibility(View.VISIBLE);
				viewHolder.tb.setVisibility(View.GONE);
				break;
				}
				break;
			default:
				if (i==0) {
					viewHolder.th.setVisibility(View.GONE);
					viewHolder.tb.setVisibility(View.VISIBLE);
				}else if(i==getCount()-1){
					viewHolder.th.setVisibility(View.VISIBLE);
					viewHolder.tb.setVisibility(View.GONE);
				}else{
					viewHolder.tb.setVisibility(View.VISIBLE);
					viewHolder.th.setVisibility(View.VISIBLE);
				}
				break;
			}
			return convertView;
		}

		class ViewHolder{
			TextView th,tb,name,dec,price,num,text;
			ImageView delte,remove,add,quan,img;
			LinearLayout l1;

			RelativeLayout rl1,rl2;

		}
	};

	// Draws the package rows from setmeall into map6. There is no delete or per-row tap; each
	// row's check image simply follows the package section tag.
	BaseAdapter setmealba=new BaseAdapter() {

		@Override
		public int getCount() {
			return setmeall.size();
		}

		@Override
		public Object getItem(int position) {
			return setmeall.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if (convertView==null) {
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_adapter, null);
				viewHolder=new ViewHolder();
				viewHolder.th=(TextView)	convertView.findViewById(R.id.th);
				viewHolder.tb=(TextView)	convertView.findViewById(R.id.tb);
				viewHolder.quan=(ImageView) convertView.findViewById(R.id.quan);
				viewHolder.price=(TextView) convertView.findViewById(R.id.price);
				viewHolder.num=(TextView) convertView.findViewById(R.id.num);

				viewHolder.text=(TextView) convertView.findViewById(R.id.text);
				viewHolder.remove=(ImageView) convertView.findViewById(R.id.remove);
				viewHolder.add=(ImageView) convertView.findViewById(R.id.add);
				viewHolder.rl1=(RelativeLayout) convertView.findViewById(R.id.rl1);
				viewHolder.rl2=(RelativeLayout) convertView.findViewById(R.id.rl2);
				final ViewHolder holder=viewHolder;
				viewHolder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Package rows clamp at exactly 99 and 1.
						if (Integer.valueOf(""+holder.text.getText())>=99) {
							holder.text.setText(String.valueOf(99));
							Toast.makeText(getActivity(), "购买数量最大为99", Toast.LENGTH_SHORT).show();
						}else{
							holder.text.setText(String.valueOf(Integer.valueOf(""+holder.text.getText())+1));
						}
						// Each step, including a clamped one, records the row's text in mmsetmeal
						// for the submit slot.
						mmsetmeal.put((Integer) v.getTag(), ""+holder.text.getText());
					}
				});
				viewHolder.remove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Integer.valueOf(""+holder.text.getText())<=1) {
							holder.text.setText(String.valueOf(1));
							Toast.makeText(getActivity(), "购买数量最小为1", Toast.LENGTH_SHORT).show();
						}else{
							holder.text.setText(String.valueOf(Integer.valueOf(""+holder.text.getText())-1));
						}
						mmsetmeal.put((Integer) v.getTag(), ""+holder.text.getText());
					}
				});
				convertView.setTag(viewHolder);
			} else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Tags are refreshed on each bind so the shared stepper listeners use the current
			// position.
			viewHolder.add.setTag(i);
			viewHolder.remove.setTag(i);
			// The edit state is read from setmealed's tag, which onCreateView sets to 0 before any
			// row is drawn.
			if (Integer.valueOf(setmealed.getTag().toString())==1) {
				viewHolder.rl1.setVisibility(View.GONE);
				viewHolder.rl2.setVisibility(View.VISIBLE);
			}else{
				viewHolder.rl1.setVisibility(View.VISIBLE);
				viewHolder.rl2.setVisibility(View.GONE);
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> mp1=(Map<String, Object>) setmeall.get(i);
			Map<String, Object> mp2=(Map<String, Object>) mp1.get("pkg");
			viewHolder.text.setText(mp1.get("quantity").toString());
			// The read-only count copies the stepper text, which was just set to the server
			// quantity.
			viewHolder.num.setText(viewHolder.text.getText());
			viewHolder.price.setText(mp2.get("price").toString());
			//存放店商品信息；0:价格，1:購買的數量,2:id,6:提交到服务器的购物数量
			Object[] smmoner={0.0,1,"","","","",mp1.get("quantity")};
			smmoner[0]=mp2.get("price");
			smmoner[1]=mp1.get("quantity");
			smmoner[2]=mp1.get("id");
			smmoner[3]=mp1.get("type");
			smmoner[4]=mp1.get("itemId");
			smmoner[5]=mp1.get("id");
			if (mmsetmeal.containsKey(i)) {
				smmoner[6]=Integer.valueOf(mmsetmeal.get(i));
			}
			map6.put(i, smmoner);
			// The check image follows only the section tag, since packages are selected all at
			// once.
			if (Integer.valueOf(setmeal.getTag().toString())==1) {
				viewHolder.quan.setImageResource(R.mipmap.find_quan_yes);
			}else {
				viewHolder.quan.setImageResource(R.mipmap.find_quan_no);
			}
			// The divider visibility follows the same position rule as the other sections.
			switch (getCount()) {
			case 1:
				viewHolder.th.setVisibility(View.GONE);
				viewHolder.tb.setVisibility(View.GONE);
				break;
			case 2:
				switch (i) {
				case 0:viewHolder.th.setVisibility(View.GONE);
				viewHolder.tb.setVisibility(View.VISIBLE);
				break;
				case 1:viewHolder.th.setVisibility(View.VISIBLE);
				viewHolder.tb.setVisibility(View.GONE);
				break;
				}
				break;
			default:
				if (i==0) {
					viewHolder.th.setVisibility(View.GONE);
					viewHolder.tb.setVisibility(View.VISIBLE);
				}else if(i==getCount()-1){
					viewHolder.th.setVisibility(View.VISIBLE);
					viewHolder.tb.setVisibility(View.GONE);
				}else{
					viewHolder.tb.setVisibility(View.VISIBLE);
					viewHolder.th.setVisibility(View.VISIBLE);
				}
				break;
			}
			return convertView;
		}

		class ViewHolder{
			TextView th,tb,price,num,text;
			ImageView quan,remove,add;
			RelativeLayout rl1,rl2;
		}
	};

	// Backs the product list with productl. The product header and edit toggles only tell it to
	// redraw.
	BaseAdapter productba=new BaseAdapter() {

		@Override
		public int getCount() {
			return productl.size();
		}

		@Override
		public Object getItem(int position) {
			return productl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			return null;
		}

	};

	// Fills the widget fields by reflection. For every public id in R.id, it looks for a field of
	// the same name declared on this object's runtime class and assigns view.findViewById for that
	// id. Ids with no matching field, or whose view type does not fit the field, throw, and the
	// empty catch skips them. A field renamed away from its id therefore stays null with no error.
	// For example, the id allprice fills the field allprice.
	public void reflaceView() {

		Class<R.id> R_id_class = R.id.class;
		Field[] buttons = R_id_class.getFields();
		for (Field filed : buttons) {
			try {
				@SuppressWarnings("rawtypes")
				Class mclass = this.getClass();
				Field field = mclass.getDeclaredField(filed.getName());
				// The id fields are static, so the R.id instance passed to getInt is ignored.
				field.set(this, view.findViewById(filed.getInt(new R.id())));
			} catch (Exception e) {
			}
		}
	}


	// Unregisters the receiver registered in onCreateView, so broadcasts no longer reach a
	// fragment whose view is gone.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}

	// Any return from the order screen opened by checkout reloads the cart, whatever the
	// resultCode.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==MyResutCode.INDEX_FMTHREE_RESUTCODE) {
			startHttpService();
		}
	}
}
