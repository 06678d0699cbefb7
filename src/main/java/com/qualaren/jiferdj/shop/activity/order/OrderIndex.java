/*
 * Shows an order's per-item ratings as swipeable pages, each with a row of dot indicators, and
 * sends the user on to rate an item or view its details. onCreate reads the "code" and "orderId"
 * extras and calls startHttpService. That method starts HttpServer with a request, using one URL
 * when code is 55 and another otherwise. The bean is tagged kind 1 or kind 2 to match. update()
 * receives the HttpBean, clears all page state, then rebuilds pages with initViews (kind 1) or
 * initViewsT (kind 2). The l1/l2/l3 panels swap visibility: l3 on success, l2 on any failure, l1
 * while a reload is pending after a child screen returns.
 */
package com.qualaren.jiferdj.shop.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.adapter.MyPagerAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.FlowLayout;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderIndex extends BaseActivity implements OnClickListener,
		OnPageChangeListener {
	LinearLayout login_return;
	ViewPager vp;
	RadioGroup radioGroup;
	LinearLayout l1, l2, l3;
	Button btn;
	/**
	 * Page views handed to pagerAdapter at construction; the code adds to and clears this same
	 * list, then calls notifyDataSetChanged.
	 */
	List<View> views = new ArrayList<View>();
	/**
	 * One indicator per page, in page order, so a pager position indexes straight into this list.
	 */
	List<RadioButton> radioButtonList = new ArrayList<RadioButton>();

	/**
	 * Raw list of item maps taken from the last successful response; initViews and initViewsT read
	 * it, and the click handlers read it later.
	 */
	List list = new ArrayList();
	/**
	 * For kind 1, holds the response's "userServe" map; its "price" and "id" are read when pages
	 * are built and clicked.
	 */
	Map map = new HashMap();

	MyPagerAdapter<View> pagerAdapter = new MyPagerAdapter<View>(views);
	/**
	 * Id sent as userServeId in every request; read once from the launching intent.
	 */
	String orderId;
	/**
	 * Launch code from the intent; 55 selects the LOADCOMMENT request (kind 1), any other value
	 * the COMMENTCALLBACK request (kind 2).
	 */
	int code;

	@Override
	public void startHttpService() {
		// Registers this activity under its class name, the same name the bean records as its
		// watcher, so the response can reach update().
		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);

		IdModel model = new IdModel();
		model.setUserServeId(orderId);
		Reqst<IdModel> reqst = new Reqst<IdModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(model);

		// Both branches build the same request body; only the URL and the kind tag differ, and
		// update() branches on that kind.
		if (code == 55) {
			HttpBean httpBean = new HttpBean(MyConfig.LOADCOMMENT_URL, "",
					JiferHomeApplication.header, "id", null);
			httpBean.setReqst(reqst);
			httpBean.setKind(1);
			intent.putExtra("Http_Key", httpBean);
			httpBean.addWatcher(getClass().getName());

		} else {
			HttpBean httpBean = new HttpBean(MyConfig.COMMENTCALLBACK_URL, "",
					JiferHomeApplication.header, "id", null);
			httpBean.setReqst(reqst);
			httpBean.setKind(2);
			intent.putExtra("Http_Key", httpBean);
			httpBean.addWatcher(getClass().getName());
		}

		// Called again on btn clicks and after a rating screen returns, so each call reloads the
		// whole page set.
		startService(intent);
	}

	/**
	 * Builds one page and one indicator per item in list for the kind 1 response. Each item must
	 * carry "stat", "store", "name", "count", "starGrade", "startTime" and "endTime"; a missing
	 * key throws, and the exception is caught in update().
	 */
	private void initViews() {
		for (int i = 0; i < list.size(); i++) {
			final Map<String, Object> item = (Map<String, Object>) list.get(i);
			Map<String, String> storeMap = (Map<String, String>) item
					.get("store");

			View view = getLayoutInflater().inflate(
					R.layout.activity_order_rated_one, null);
			LinearLayout ratedLy = (LinearLayout) view.findViewById(R.id.ratedLy);
			LinearLayout orderly = (LinearLayout) view.findViewById(R.id.orderly);
			LinearLayout ly1 = (LinearLayout) view.findViewById(R.id.ly1);
			FlowLayout ly2 = (FlowLayout) view.findViewById(R.id.ly2);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView store = (TextView) view.findViewById(R.id.store);
			TextView nums = (TextView) view.findViewById(R.id.nums);
			TextView price = (TextView) view.findViewById(R.id.price);
			TextView tv = (TextView) view.findViewById(R.id.tv);

			RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
			RatingBar ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);

			// Only items whose stat is 55 react to a tap; others ignore it.
			ratedLy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(Integer.valueOf(item.get("stat").toString())== 55){
						Intent tointent = new Intent(OrderIndex.this,OrderRated.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("map", (Serializable) item);
						tointent.putExtra("bundle", bundle);	
						// The order id comes from the shared map, not the item, so map must still
						// hold this response when the tap happens.
						tointent.putExtra("orderId",map.get("id").toString());
						List rated = new ArrayList();
						// Counts the items still at stat 55. If this tapped item is the only one,
						// "last" is sent as 1; for example, with stats [55, 10, 10] the count is
						// 1, giving last=1.
						for(int i = 0;i<list.size();i++){
							Map<String, Object> item = (Map<String, Object>) list.get(i);
							if(Integer.valueOf(item.get("stat").toString())== 55){
								rated.add(i);
							}
						}
						if(rated.size()==1){
							tointent.putExtra("last",1);//最后一次评价
						}else{
							tointent.putExtra("last",0);
						}
						startActivityForResult(tointent, MyResutCode.RATED_ONE);
						
					}
					
				}
			});
			
			orderly.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(OrderIndex.this,OrderRatedItem.class);
					// Price is taken from the order-level map, while the times come from this
					// item.
					intent.putExtra("money",map.get("price").toString());
					intent.putExtra("startTime",item.get("startTime").toString());
					intent.putExtra("allTime",item.get("endTime").toString());
					startActivity(intent);
				}
			});
			
			// The stat 55 branch zeroes the item's own rating and hides ly1. Every other stat
			// needs a nested "comment" map with "star" and may carry "tag".
			if(Integer.valueOf(item.get("stat").toString())== 55){
				rating.setRating(0);
				tv1.setText("完成匿名评价，获得积分");
				ly1.setVisibility(View.GONE);
			}else{
				tv1.setText("您的评价，让我们做的更好！");
				ly1.setVisibility(View.VISIBLE);
				Map comment = (Map)item.get("comment");
				rating.setRating(Integer.valueOf(comment.get("star").toString()));
				if(comment.containsKey("tag")){
					addTag(comment.get("tag").toString(),ly2);
				}
			}
			
			

			price.setText(map.get("price").toString());
			name.setText(item.get("name").toString()); 
			store.setText(storeMap.get("name"));
			nums.setText( item.get("count").toString()+"单");
			// starGrade is parsed as a float for the bar but shown as the raw string, so the text
			// keeps the server's formatting.
			ratingbar.setRating(Float.valueOf(item.get("starGrade").toString()));
			tv.setText(item.get("starGrade").toString());

			views.add(view);

			RadioButton radioButton = new RadioButton(this);

			radioButton
					.setButtonDrawable(R.drawable.selector_radiobutton_cowdfunding);
			// The id equals the page position; the buttons can't be clicked, so they only follow
			// the pager.
			radioButton.setId(i);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					this, null);
			// Screens wider than 720 pixels get 45-pixel dots; a 1080-wide screen gets 45, a
			// 720-wide one gets 30.
			if (metrics.widthPixels > 720) {
				layoutParams.width = 45;
				layoutParams.height = 45;
			} else {
				layoutParams.width = 30;
				layoutParams.height = 30;
			}
			radioButton.setLayoutParams(layoutParams);
			radioButton.setClickable(false);
			radioButtonList.add(radioButton);
			radioGroup.addView(radioButton);

		}

		// Checks buttons 0 through index in turn, so the one at the previously selected page is
		// checked last. index survives the rebuild, while the lists are cleared.
		if (radioButtonList.size() > 0) {
			for (int i = 0; i <= index; i++) {

				radioButtonList.get(i).setChecked(true);
			}

		}

	}

	/**
	 * Same page building as initViews, for the kind 2 response. Here each item nests "userServe"
	 * (price and times) and "beautician" (stat, name, count, starGrade, store), while "star" and
	 * "tag" sit on the item itself.
	 */
	private void initViewsT() {
		for (int i = 0; i < list.size(); i++) {
			
			// Each item is wrapped on its own, so a malformed item is skipped and the loop goes on
			// to the next one.
			try{
				final Map<String, Object> item = (Map<String, Object>) list.get(i);
				final Map<String, Object> userServe = (Map<String, Object>) item.get("userServe");
				Map<String, Object> ser = (Map<String, Object>) item.get("beautician");
				final Map<String, Object> storeMap = (Map<String, Object>) ser.get("store");
				
				View view = getLayoutInflater().inflate(
						R.layout.activity_order_rated_one, null);
				LinearLayout orderly = (LinearLayout) view.findViewById(R.id.orderly);
				LinearLayout ly1 = (LinearLayout) view.findViewById(R.id.ly1);
				FlowLayout ly2 = (FlowLayout) view.findViewById(R.id.ly2);
				TextView tv1 = (TextView) view.findViewById(R.id.tv1);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView store = (TextView) view.findViewById(R.id.store);
				TextView nums = (TextView) view.findViewById(R.id.nums);
				TextView price = (TextView) view.findViewById(R.id.price);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				
				RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
				RatingBar ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
				
				orderly.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(OrderIndex.this,OrderRatedItem.class);
						intent.putExtra("money",userServe.get("price").toString());
						intent.putExtra("startTime",userServe.get("startTime").toString());
						intent.putExtra("allTime",userServe.get("endTime").toString());
						startActivity(intent);
					}
				});
				
				if(Integer.valueOf(ser.get("stat").toString())== 55){
					rating.setRating(0);
					tv1.setText("完成匿名评价，获得积分");
					ly1.setVisibility(View.GONE);
				}else{
					tv1.setText("您的评价，让我们做的更好！");
					ly1.setVisibility(View.VISIBLE);
					rating.setRating(Integer.valueOf(item.get("star").toString()));
					if(item.containsKey("tag")){
						addTag(item.get("tag").toString(),ly2);
					}
				}
				
				
				
				price.setText(userServe.get("price").toString());
				name.setText(ser.get("name").toString()); 
				store.setText(storeMap.get("name").toString());
				// count is joined to the text directly rather than through toString, so a missing
				// count reads as "null" and doesn't throw.
				nums.setText( ser.get("count")+"单");
				ratingbar.setRating(Float.valueOf(ser.get("starGrade").toString()));
				tv.setText(ser.get("starGrade").toString());
				
				views.add(view);
				 
				RadioButton radioButton = new RadioButton(this);
				
				radioButton
						.setButtonDrawable(R.drawable.selector_radiobutton_cowdfunding);
				radioButton.setId(i);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
						this, null);
				if (metrics.widthPixels > 720) {
					layoutParams.width = 45;
					layoutParams.height = 45;
				} else {
					layoutParams.width = 30;
					layoutParams.height = 30;
				}
				radioButton.setLayoutParams(layoutParams);
				radioButton.setClickable(false);
				radioButtonList.add(radioButton);
				radioGroup.addView(radioButton);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		if (radioButtonList.size() > 0) {
			for (int i = 0; i <= index; i++) {
				radioButtonList.get(i).setChecked(true);
			}
	
			
		}

	}

	/**
	 * Turns a '#'-separated string of numeric tag ids into styled labels in ly2. Each id is looked
	 * up in the application's "commentTag" table; an id not in that table gives a null label.
	 */
	public void addTag(String string,FlowLayout ly2){
		String[] tag = string.split("#");
		
		String[] thss = new String[tag.length];
		for(int i=0;i<tag.length;i++){
			thss[i] = jiferHomeApplication.item.get("commentTag").get(tag[i]);
		}
		for(int i=0;i<thss.length;i++){
			TextView tv = new TextView(this);
			tv.setText(thss[i]);
			tv.setBackgroundResource(R.drawable.bg_999999);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// Ids of 50 and above get the praise icon, lower ids get praise2. For "12#57", tag 12
			// shows praise2 and tag 57 shows praise. A non-numeric or empty id makes
			// Integer.valueOf throw.
			if(Integer.valueOf(tag[i])>=50){
				Drawable drawable= getResources().getDrawable(R.mipmap.praise);  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
				tv.setCompoundDrawables(null, null, drawable, null); 
			}else{
				Drawable drawable= getResources().getDrawable(R.mipmap.praise2);  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
				tv.setCompoundDrawables(null, null, drawable, null);  	
			}
			tv.setCompoundDrawablePadding(10);
			tv.setPadding(24, 15, 12, 15);
			tv.setTextColor(this.getResources().getColor(R.color.text_color5));
			tv.setTextSize(12);
				
			Log.v("thss", "i%2    " + i%2);
			// Only odd positions (second, fourth, ...) get a 40-pixel left margin; even ones keep
			// the FlowLayout default.
			if(i%2==1){
				LinearLayout.LayoutParams eaches_lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
				eaches_lp.setMargins(40, 0, 0, 0);
				tv.setLayoutParams(eaches_lp);
			}
			ly2.addView(tv);
			
		}
		
	}

	@Override
	public void update(Object watchedObject) {
		if (JiferHomeApplication.isNetworkAvailable(OrderIndex.this)) {
			try {
				// Only HttpBean results are handled; any other object is ignored with no change to
				// the UI.
				if (watchedObject.getClass() == HttpBean.class) {
					HttpBean http = (HttpBean) watchedObject;
					if ("200".equals(http.getCode())) {
						String json = http.getJson();
						Log.v("this", "update json == " + json);
						Resps<Object> resps = Resps.json2Resps(json,
								Object.class);
						String ret = resps.getHeader().getRet();
						// Every 200 response first wipes the items, indicators, page views and
						// order map and refreshes the adapter. This runs before ret is checked, so
						// a failed reply also leaves the pager empty.
						list.clear();
						radioButtonList.clear();
						map.clear();
						views.clear();
						radioGroup.removeAllViews();
						pagerAdapter.notifyDataSetChanged();
						if (http.getKind() == 1) {
							if (ret.equals("S")) {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
								l3.setVisibility(View.VISIBLE);
								Map Data = (Map) resps.getData();
								// Reassigning map and list replaces the cleared collections with
								// the parsed ones; the click handlers built in initViews read
								// these fields later.
								map = (Map) Data.get("userServe");
								list = (List) map.get("beautician");
								initViews();
								pagerAdapter.notifyDataSetChanged();
							} else {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.VISIBLE);
								l3.setVisibility(View.GONE);
								// On failure, the first code of msg, or of err when msg is null,
								// is looked up in both the message and validation tables. Each
								// table that holds the code shows a toast, so a single reply can
								// show two.
								if (resps.getHeader().getMsg() != null) {
									String[] str = resps.getHeader().getMsg();
									if (JiferHomeApplication.getInstance().message
											.containsKey(str[0])) {
										Toast.makeText(
												this,
												JiferHomeApplication
														.getInstance().message
														.get(str[0]),
												Toast.LENGTH_LONG).show();
									}
									if (JiferHomeApplication.getInstance().validation
											.containsKey(str[0])) {
										Toast.makeText(
												this,
												JiferHomeApplication
														.getInstance().validation
														.get(str[0]),
												Toast.LENGTH_LONG).show();
									}
								} else if (resps.getHeader().getErr() != null) {
									String[] str = resps.getHeader().getErr();
									if (JiferHomeApplication.getInstance().message
											.containsKey(str[0])) {
										Toast.makeText(
												this,
												JiferHomeApplication
														.getInstance().message
														.get(str[0]),
												Toast.LENGTH_LONG).show();
									}
									if (JiferHomeApplication.getInstance().validation
											.containsKey(str[0])) {
										Toast.makeText(
												this,
												JiferHomeApplication
														.getInstance().validation
														.get(str[0]),
												Toast.LENGTH_LONG).show();
									}
								}
							}
						}else if(http.getKind() == 2){
							// The visibility is set both before and inside the try, so l3 stays
							// shown even when parsing commentCallback throws.
							if (ret.equals("S")) {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
								l3.setVisibility(View.VISIBLE);
								
								try{
									l1.setVisibility(View.GONE);
									l2.setVisibility(View.GONE);
									l3.setVisibility(View.VISIBLE);
									Map Data = (Map) resps.getData();
									list = (List) Data.get("commentCallback");
									
									initViewsT();
									pagerAdapter.notifyDataSetChanged();
								}catch (Exception e) {
									
									e.printStackTrace();
									pagerAdapter.notifyDataSetChanged();
								}
							} else {
								// Unlike kind 1, a kind 2 failure leaves the panels as they were
								// and only shows toasts.
								if (resps.getHeader().getMsg() != null) {
									String[] str = resps.getHeader().getMsg();
									if (JiferHomeApplication.getInstance().message
											.containsKey(str[0])) {
										Toast.makeText(
												this,
												JiferHomeApplication
														.getInstance().message
														.get(str[0]),
												Toast.LENGTH_LONG).show();
									}

									if (JiferHomeApplication.getInstance().validation
											.containsKey(str[0])) {
										Toast.makeText(
												this,
												JiferHomeApplication
														.getInstance().validation
														.get(str[0]),
												Toast.LENGTH_LONG).show();
									}
								} else if (resps.getHeader().getErr() != null) {
									String[] str = resps.getHeader().getErr();
									if (JiferHomeApplication.getInstance().message
											.containsKey(str[0])) {
										Toast.makeText(
												this,
												JiferHomeApplication
														.getInstance().message
														.get(str[0]),
												Toast.LENGTH_LONG).show();
									}
									if (JiferHomeApplication.getInstance().validation
											.containsKey(str[0])) {
										Toast.makeText(
												this,
												JiferHomeApplication
														.getInstance().validation
														.get(str[0]),
												Toast.LENGTH_LONG).show();
									}
								}
							} 
						}
					} else {
						Log.v("this", "http 返回code值为 " + http.getCode());
						Toast.makeText(this, "服务器繁忙，请稍候再试",
								Toast.LENGTH_SHORT).show();
						l2.setVisibility(View.VISIBLE);
						l1.setVisibility(View.GONE);
						l3.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				pagerAdapter.notifyDataSetChanged();
				l2.setVisibility(View.VISIBLE);
				l1.setVisibility(View.GONE);
				l3.setVisibility(View.GONE);
				Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			l2.setVisibility(View.VISIBLE);
			l1.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_return:
			// Sends the same result code as the back key in onKeyDown, so the caller sees both
			// exits the same way.
			setResult(MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
			finish();
			break;
		case R.id.btn:
			// btn retries the request for the current code and orderId.
			startHttpService();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_index);
		login_return = (LinearLayout) findViewById(R.id.login_return);
		vp = (ViewPager) findViewById(R.id.viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		l3 = (LinearLayout) findViewById(R.id.l3);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);

		// The adapter is attached while views is still empty; pages appear once update() fills the
		// list.
		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(this);
		login_return.setOnClickListener(this);
		btn.setOnClickListener(this);

		Intent intent = getIntent();
		// A missing "code" extra defaults to 0, which takes the COMMENTCALLBACK branch.
		code = intent.getIntExtra("code", 0);
		orderId = intent.getStringExtra("orderId");
		startHttpService();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// l1 is shown for every returning activity. A reload is started only for the RATED_ONE or
		// RATED_TWO result codes, so any other result leaves l1 showing.
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);
		if (resultCode == MyResutCode.RATED_ONE) {
			startHttpService();
		}else if (resultCode == MyResutCode.RATED_TWO) {
			startHttpService();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Last selected page, set in onPageSelected and read by the page builders to restore the
	 * checked dot after a rebuild.
	 */
	public int index = 0;

	@Override
	public void onPageSelected(int arg0) {
		// Assumes radioButtonList has an entry for every pager position, which holds when each
		// page added to views also added a button.
		index = arg0;
		radioButtonList.get(arg0).setChecked(true);
		vp.setCurrentItem(arg0);

	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before finish so the caller receives it; super.onKeyDown still runs
		// for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

}
