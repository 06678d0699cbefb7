/*
 * Rating screen for one service order, opened with a "code" and an "orderId" in its intent.
 * onCreate binds view fields by reflection and calls startHttpService, which sends a request
 * through HttpServer. Code 55 loads the order so it can be rated (kind 1); any other code loads
 * the comment already left (kind 2). The reply comes back through update, which fills the
 * beautician, store, price and star views and shows one of three panels. The fields money,
 * startTime, allTime and map are set there and read later by the taps that open OrderRatedItem or
 * OrderRated, so those screens get nulls until a reply has arrived.
 */
package com.qualaren.jiferdj.shop.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.FlowLayout;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

public class OrderRatedIndex extends BaseActivity implements View.OnClickListener{
	
	/**
	 * l1, l2 and l3 are shown one at a time: l3 holds the order details, l2 is shown on any
	 * failure, and onActivityResult shows l1 while it reloads.
	 */
	LinearLayout l1,l2;
	ScrollView l3;
	TextView name,store,nums,tv,price,tv1;
	RatingBar ratingbar,rating;
	LinearLayout ratedLy,orderly,ly1;
	FlowLayout ly2;
	/**
	 * 55 selects rating mode (kind 1 request); any other value, including the 60 set in
	 * onActivityResult, selects comment mode (kind 2).
	 */
	int code;
	/**
	 * Holds the latest order map; in mode 55 it is handed to OrderRated as a Serializable extra.
	 */
	Map map;
	Intent intent;
	String orderId,money,startTime,allTime;
	LinearLayout login_return;
	Button btn;
	
	@Override
	public void startHttpService()
	{
		// Registers this activity under its class name, the same string passed to addWatcher
		// below.
		jiferHomeApplication.map.put(getClass().getName(), OrderRatedIndex.this);
		Intent intent = new Intent(OrderRatedIndex.this, HttpServer.class);
		IdModel m = new IdModel();
		// Both endpoints receive the order id in the userServeId field.
		m.setUserServeId(orderId);
		Reqst<Object> reqst = new Reqst<Object>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(m);
		// The kind set here is read back in update to choose which response layout to parse.
		if (code==55)
		{
			HttpBean bean = new HttpBean(MyConfig.LOADCOMMENT_URL, "", JiferHomeApplication.header, "id", null);
			bean.setReqst(reqst);
			bean.setKind(1);
			intent.putExtra("Http_Key", bean);
			bean.addWatcher(getClass().getName());
		}else
		{
			HttpBean bean = new HttpBean(MyConfig.COMMENTCALLBACK_URL, "", JiferHomeApplication.header, "id", null);
			bean.setReqst(reqst);
			bean.setKind(2);
			intent.putExtra("Http_Key", bean);
			bean.addWatcher(getClass().getName());
		}
		startService(intent);
	}

	@Override
	public void update(Object obj) {
		// Connectivity is checked when the reply arrives, not when the request is sent; when
		// offline the error panel is shown.
		if (JiferHomeApplication.isNetworkAvailable(this))
		{
			try {
				// Objects of any other class are ignored.
				if (obj.getClass() == HttpBean.class)
				{
					HttpBean bean = (HttpBean)obj;
					// The HTTP code is compared as a string; any value other than "200" shows the
					// busy toast and the error panel.
					if ("200".equals(bean.getCode()))
					{
						String json = bean.getJson();
						Log.v("this", "update json == "+json);
						Resps<Object> resps = Resps.json2Resps(json, Object.class);
						String ret = resps.getHeader().getRet();
						if(bean.getKind() == 1)
						{
							if (ret.equals("S"))
							{
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
								l3.setVisibility(View.VISIBLE);
								if (map!=null)
								{
									map.clear();
								}
								// Expected layout: data.userServe holds price and startTime, and
								// its beautician holds name, count, starGrade and store.name. A
								// missing key throws NullPointerException, which the outer catch
								// turns into the error panel and the "too frequent" toast.
								map = (Map)resps.getData().get("userServe");
								price.setText(map.get("price").toString());
								Map mp1 = (Map) map.get("beautician");
								Map mp2 = (Map) mp1.get("store");
								name.setText(mp1.get("name").toString());
								store.setText(mp2.get("name").toString());
								// For example, a count of 12 is shown as "12单".
								nums.setText(mp1.get("count").toString()+"单");
								// starGrade is parsed as a float, so "4.5" gives four and a half
								// stars, and the same text is shown beside the bar.
								ratingbar.setRating(Float.valueOf(mp1.get("starGrade").toString()));
								tv.setText(mp1.get("starGrade").toString());
								money = map.get("price").toString();
								startTime = map.get("startTime").toString();
								// The total duration comes from the response's var, not from the
								// data map.
								allTime = resps.getVar();
							}else {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.VISIBLE);
								l3.setVisibility(View.GONE);
								// Only the first code of msg is looked up, or of err when msg is
								// null. A code found in both the message and the validation tables
								// produces two toasts.
								if (resps.getHeader().getMsg()!=null)
								{
									String strs[] = resps.getHeader().getMsg();
									if (JiferHomeApplication.getInstance().message.containsKey(strs[0]))
										Toast.makeText(this, JiferHomeApplication.getInstance().message.get(strs[0]), Toast.LENGTH_LONG).show();
									if (JiferHomeApplication.getInstance().validation.containsKey(strs[0]))
										Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(strs[0]), Toast.LENGTH_LONG).show();
									
								}else if (resps.getHeader().getErr()!=null)
								{
									String strs[] = resps.getHeader().getErr();
									if (JiferHomeApplication.getInstance().message.containsKey(strs[0]))
										Toast.makeText(this, JiferHomeApplication.getInstance().message.get(strs[0]), Toast.LENGTH_LONG).show();
									if (JiferHomeApplication.getInstance().validation.containsKey(strs[0]))
										Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(strs[0]), Toast.LENGTH_LONG).show();
								}
							}
						}else if (bean.getKind() == 2)
						{
							if (ret.equals("S"))
							{
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
								l3.setVisibility(View.VISIBLE);
								try {
									// Kind 2 layout: data.commentCallback holds star and tag, with
									// userServe (price, startTime) and beautician (name, count,
									// starGrade, store.name) beside them. Errors here are only
									// logged, so l3 stays visible and partly filled.
									map = (Map)resps.getData().get("commentCallback");
									Map mp1 = (Map) map.get("userServe");
									Map mp2 = (Map) map.get("beautician");
									Map mp3 = (Map) mp2.get("store");
									price.setText(mp1.get("price").toString());
									name.setText(mp2.get("name").toString());
									store.setText(mp3.get("name").toString());
									nums.setText(mp2.get("count").toString()+"单");
									ratingbar.setRating(Float.valueOf(mp2.get("starGrade").toString()));
									tv.setText(mp2.get("starGrade").toString());
									rating.setRating(Float.valueOf(map.get("star").toString()));
									// tag is a "#"-separated list of tag codes.
									addView(map.get("tag").toString());
									money = mp1.get("price").toString();
									startTime = mp1.get("startTime").toString();
									allTime = resps.getVar();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else
							{
								// Unlike kind 1, a failed kind 2 reply leaves the panels as they
								// were and only shows toasts.
								if (resps.getHeader().getMsg()!=null) {
									String strs[] = resps.getHeader().getMsg();
									if (JiferHomeApplication.getInstance().message.containsKey(strs[0]))
										Toast.makeText(this, JiferHomeApplication.getInstance().message.get(strs[0]), Toast.LENGTH_LONG).show();
									if (JiferHomeApplication.getInstance().validation.containsKey(strs[0]))
										Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(strs[0]), Toast.LENGTH_LONG).show();
									
								}else if (resps.getHeader().getErr()!=null)
								{
									String strs[] = resps.getHeader().getErr();
									if (JiferHomeApplication.getInstance().message.containsKey(strs[0]))
										Toast.makeText(this, JiferHomeApplication.getInstance().message.get(strs[0]), Toast.LENGTH_LONG).show();
									if (JiferHomeApplication.getInstance().validation.containsKey(strs[0]))
										Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(strs[0]), Toast.LENGTH_LONG).show();
								}
							}
						}
					}else 
					{
						Log.v("this", "http 返回code值为 "+bean.getCode());
						Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						l2.setVisibility(View.VISIBLE);
						l1.setVisibility(View.GONE);
						l3.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				l2.setVisibility(View.VISIBLE);
				l1.setVisibility(View.GONE);
				l3.setVisibility(View.GONE);
				Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}else 
		{
			l2.setVisibility(View.VISIBLE);
			l1.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each "#"-separated code is mapped to a label through the application's "commentTag" table,
	 * and one styled TextView per tag is appended to ly2. ly2 is not cleared, so repeated calls
	 * add more views. Every code must parse as an integer, or Integer.valueOf throws.
	 */
	public void addView(String strs)
	{
		String str1[] = strs.split("#");
		String str[] = new String[str1.length];
		for (int i = 0; i < str1.length; i++) {
			str[i] = jiferHomeApplication.item.get("commentTag").get(str1[i]);
		}
		for (int i = 0; i < str.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(str[i]);
			tv.setBackgroundResource(R.drawable.bg_999999);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// For example, "12#55" gives a praise2 icon for 12 and a praise icon for 55, since 50
			// is the threshold.
			if (Integer.valueOf(str1[i])>=50) {
				Drawable drawable= getResources().getDrawable(R.mipmap.praise);
				// / 这一步必须要做,否则不会显示.  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv.setCompoundDrawables(null, null, drawable, null);
			}else
			{
				Drawable drawable= getResources().getDrawable(R.mipmap.praise2);
				// / 这一步必须要做,否则不会显示.  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv.setCompoundDrawables(null, null, drawable, null);
			}
			tv.setCompoundDrawablePadding(10);
			// Padding is in pixels; setTextSize(12) uses sp.
			tv.setPadding(24, 15, 12, 15);
			tv.setTextColor(getResources().getColor(R.color.text_color5));
			tv.setTextSize(12);
			Log.v("thss", "i%2    "+i%2);
			// Tags at odd indexes get a 40-pixel left margin, which sets them apart from the tag
			// before them.
			if (i%2==1)
			{
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(40, 0, 0, 0);
				tv.setLayoutParams(lp);
			}
			ly2.addView(tv);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before reflaceView, which finds views in the inflated layout.
		setContentView(R.layout.activity_order_rated_one);
		reflaceView();
		Intent intent = getIntent();
		// With no "code" extra the value is 0, so comment mode is used.
		code = intent.getIntExtra("code", 0);
		orderId = intent.getStringExtra("orderId");
		if (code == 55)
		{
			rating.setRating(0);
			tv1.setText("完成匿名评价，获得积分");
			ly1.setVisibility(View.GONE);
		}else
		{
			tv1.setText("您的评价，让我们做的更好！");
			ly1.setVisibility(View.VISIBLE);
		}
		ratedLy.setOnClickListener(this);
		orderly.setOnClickListener(this);
		login_return.setOnClickListener(this);
		btn.setOnClickListener(this);
		startHttpService();
	}
	
	// Binds every declared field whose name matches an R.id entry to the view with that id
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void reflaceView()
	{
		// Only fields declared by this class itself are bound; an R.id name with no matching field
		// throws NoSuchFieldException, which the empty catch ignores. A field whose id is missing
		// from this layout gets null from findViewById.
		Field[] fields = R.id.class.getFields();
		
		for (Field field : fields)
		{
			try {
				
				Field f = this.getClass().getDeclaredField(field.getName());
				// The R.id fields are static, so the instance passed to getInt is ignored.
				int i = field.getInt(new R.id());
				f.set(this, findViewById(i));
			}catch (Exception e) {}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_return:
			setResult(MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
			finish();
			break;
		// Resends the request for the current mode.
		case R.id.btn:
			startHttpService();
			break;
		case R.id.orderly:
			intent = new Intent(this, OrderRatedItem.class);
			intent.putExtra("money", money);
			intent.putExtra("startTime", startTime);
			intent.putExtra("allTime", allTime);
			startActivity(intent);
			break;
		// In comment mode this tap does nothing.
		case R.id.ratedLy:
			if (code == 55)
			{
				intent = new Intent(OrderRatedIndex.this, OrderRated.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", (Serializable)map);
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, MyResutCode.RATED_ONE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// l1 is shown for every result, but only RATED_ONE and RATED_TWO start a reload.
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);
		// RATED_ONE switches to rating mode 55 and RATED_TWO switches to comment mode 60, each
		// followed by a fresh request.
		if (resultCode == MyResutCode.RATED_ONE)
		{
			code = 55;
			rating.setRating(0);
			tv1.setText("完成匿名评价，获得积分");
			ly1.setVisibility(View.GONE);
			startHttpService();
		}else if (resultCode == MyResutCode.RATED_TWO)
		{
			code = 60;
			tv1.setText("您的评价，让我们做的更好！");
			ly1.setVisibility(View.VISIBLE);
			startHttpService();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result as login_return; the event is still passed on to super afterwards.
		if (keyCode==event.KEYCODE_BACK)
		{
			setResult(MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
