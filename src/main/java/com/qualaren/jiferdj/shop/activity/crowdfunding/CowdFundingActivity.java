/*
 * Shows the signed-in user's crowdfunding holdings as swipeable pages, one per store, with a row
 * of radio dots marking the current page. onCreate wires the views and, when the application's
 * cowdfunding flag is 1, sends a CROWD_INDEX request to HttpServer with this class named as the
 * bean's watcher. update handles the returned HttpBean: on success it reads the "crowdfunds" list,
 * and initViews builds a page and a dot for each entry; on any failure it switches to the l2
 * panel. The button repeats the request behind a progress dialog, and tapping the phone text opens
 * a dialog whose handler message starts a call.
 */
package com.qualaren.jiferdj.shop.activity.crowdfunding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.CrowdUserModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.adapter.MyPagerAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.MyDialogFive;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CowdFundingActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Alternative panels: update hides l1 and then shows either l3 (data) or l2 (error); onCreate
	 * shows l4 instead when no request is made.
	 */
	LinearLayout l1,l2,l3,l4;
	LinearLayout login_return;
	ViewPager vp;
	RadioGroup radioGroup;
	Button btn;
	TextView tv;
	/**
	 * views and radioButtonList grow in step, one entry per list item, so a page position is also
	 * a dot position.
	 */
	List<View> views = new ArrayList<View>();
	List<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	/**
	 * Raw list holding the maps parsed from the response's "crowdfunds" entry; initViews casts
	 * each element to a Map.
	 */
	List list = new ArrayList();
	public int index = 0;
	/**
	 * Built over the same views list, so pages appended by initViews appear once
	 * notifyDataSetChanged is called.
	 */
	MyPagerAdapter<View> pagerAdapter = new MyPagerAdapter<View>(views);
	MyDialogFive dialogFive;
	/**
	 * Used by the retry button. Unlike startHttpServiceTwo, it opens a progress dialog and stores
	 * this activity in the application's map under its class name before sending the same request.
	 */
	@Override
	public void startHttpService() {
		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		CrowdUserModel crowdUserModel = new CrowdUserModel();
		crowdUserModel.setUserId(jiferHomeApplication.id);
		Reqst reqst = new Reqst();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(crowdUserModel);
		// The user id travels in a CrowdUserModel wrapped in a Reqst with the shared header; kind
		// 1 and the watcher name are set on the bean, and startService hands it to HttpServer.
		HttpBean bean = new HttpBean(MyConfig.CROWD_INDEX, "",
				JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
	/**
	 * Same request as startHttpService, but without the progress dialog or the map entry; onCreate
	 * calls it for the first load.
	 */
	public void startHttpServiceTwo(){
		Intent intent = new Intent(this, HttpServer.class);
		CrowdUserModel crowdUserModel = new CrowdUserModel();
		crowdUserModel.setUserId(jiferHomeApplication.id);
		Reqst reqst = new Reqst();
		reqst.setData(crowdUserModel);
		reqst.setHeader(JiferHomeApplication.header);
		HttpBean bean = new HttpBean(MyConfig.CROWD_INDEX, "",
				JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
	/**
	 * Every path ends in closeProgress, so a dialog opened by startHttpService is dismissed
	 * whether the call succeeded, failed or threw.
	 */
	@Override
	public void update(Object values) {
		if (jiferHomeApplication.isNetworkAvailable(this)) {
			try {
				if (values.getClass() == null) {
				} else if (values.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) values;
					// The data panel needs both code "200" on the bean and ret "S" in the parsed
					// header; a 200 with any other ret shows l2 without a toast.
					if ("200".equals(bean.getCode())) {
						list.clear();
						String strr = bean.getJson();
						Log.v("this", " bean.getJson  " + strr);
						Resps resps = Resps.json2Resps(strr,
								Object.class);
						if (resps.getHeader().getRet().equals("S")) {
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.GONE);
							l3.setVisibility(View.VISIBLE);
							// An empty list shows a toast and closes the screen. A null list goes
							// to initViews, whose size() call throws into the catch below.
							list = (List<Object>) resps.getData().get(
									"crowdfunds");
							if (list != null && list.size() == 0) {
								Toast.makeText(this, "您还没有购买众筹产品", Toast.LENGTH_SHORT)
										.show();
								finish();
							}else{
								initViews();
							}
							pagerAdapter.notifyDataSetChanged();
						} else {
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.VISIBLE);
							l3.setVisibility(View.GONE);
						}
					} else {
						l2.setVisibility(View.VISIBLE);
						l1.setVisibility(View.GONE);
						l3.setVisibility(View.GONE);
						Toast.makeText(this, "服务器繁忙，请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				l2.setVisibility(View.VISIBLE);
				l1.setVisibility(View.GONE);
				l3.setVisibility(View.GONE);
				Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			l2.setVisibility(View.VISIBLE);
			l1.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		jiferHomeApplication.closeProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cowdfunding);
		login_return = (LinearLayout) findViewById(R.id.login_return);
		vp = (ViewPager) findViewById(R.id.viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		l3 = (LinearLayout) findViewById(R.id.l3);
		l4 = (LinearLayout) findViewById(R.id.l4);
		tv = (TextView) findViewById(R.id.tv);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(ol);
		tv.setOnClickListener(ol);
		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(this);
		login_return.setOnClickListener(ol);
		// Only a flag value of 1 triggers the first request; any other value hides l1, shows l4
		// and sends nothing.
		if(jiferHomeApplication.cowdfunding==1){
			startHttpServiceTwo();
		}else{
			l1.setVisibility(View.GONE);
			l4.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Handed to MyDialogFive; a message whose what is 3 dials the number currently shown in tv
	 * through ACTION_CALL.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==3){
				Intent intent=  new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:"+tv.getText().toString()));
                startActivity(intent);
			}
		}
	};
	
	
	/**
	 * Shared by the return layout, the button and the phone text; it dispatches on the clicked
	 * view's id.
	 */
	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_return:
				finish();
				break;
			case R.id.btn:
				startHttpService();
				break;
			case R.id.tv:
				dialogFive = new MyDialogFive(CowdFundingActivity.this,handler,tv.getText().toString());
				// Not cancelable, so the back key cannot dismiss it; it closes only through its
				// own controls.
				dialogFive.setCancelable(false);
				dialogFive.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * For each map in list, inflates view_cowdfunding, fills it in, and appends the page to views
	 * and a matching dot to radioGroup; the first dot is checked at the end. Any missing key read
	 * with toString throws a NullPointerException, which update catches.
	 */
	private void initViews() {
		for (int i = 0; i < list.size(); i++) {
			// Declared final so that this page's click listeners open the detail, month and
			// history screens for this page's own storeId.
			final Map<String,Object> map = (Map<String, Object>) list.get(i);
			final Map<String,String> todaymap = (Map<String, String>) map.get("orderToday");
			final Map<String,String> monthmap = (Map<String, String>) map.get("orderMonth");
			View view= getLayoutInflater().inflate(R.layout.view_cowdfunding, null);
			TextView todayRevenue=(TextView) view.findViewById(R.id.todayRevenue);
			TextView predGain= (TextView) view.findViewById(R.id.predGain);
			TextView avgCost= (TextView) view.findViewById(R.id.avgCost);
			TextView name= (TextView) view.findViewById(R.id.name);
			TextView share= (TextView) view.findViewById(R.id.share);
			TextView regFunds= (TextView) view.findViewById(R.id.regFunds);
			TextView addr= (TextView) view.findViewById(R.id.addr);
			TextView todayOrderCount= (TextView) view.findViewById(R.id.todayOrderCount);
			TextView todayOrderMoney= (TextView) view.findViewById(R.id.todayOrderMoney);
			TextView monthOrderCount= (TextView) view.findViewById(R.id.monthOrderCount);
			TextView monthOrderMoney= (TextView) view.findViewById(R.id.monthOrderMoney);
			ImageView imageView=(ImageView) view.findViewById(R.id.img);
			RelativeLayout todayly= (RelativeLayout) view.findViewById(R.id.todayly);
			RelativeLayout monthly= (RelativeLayout) view.findViewById(R.id.monthly);
			todayly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(CowdFundingActivity.this,MDitemActivity.class);
					intent.putExtra("today", "今日订单");
					intent.putExtra("storeId", map.get("storeId").toString());
					startActivity(intent);
				}
			});
			monthly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(CowdFundingActivity.this,CowdFundingMonthActivity.class);
					intent.putExtra("storeId", map.get("storeId").toString());
					startActivity(intent);
				}
			});
			// Money fields are parsed with Double.valueOf from their string form and formatted by
			// MyControl.getDoubleString; share goes through getPercentString instead.
			todayRevenue.setText(MyControl
					.getDoubleString(Double
							.valueOf(map.get(
									"todayRevenue").toString())));
			predGain
					.setText(MyControl
							.getDoubleString(Double.valueOf(map.get("predGain").toString())));
			avgCost.setText(MyControl
					.getDoubleString(Double.valueOf(map.get("avgCost").toString())));
			name.setText(map.get("name").toString());
			share.setText("股份："
					+ MyControl.getPercentString(Double.valueOf(map.get(
							"share").toString())));
			// Amounts of 10000 or more are divided by 10000 and labelled 万元. Zero or negative
			// amounts are left out, and the separator is added only when m already has text. For
			// example, regFunds 2500000 and purchaseMoney 8000 give "注册资金:250.00万元  /
			// 投入资金:8000.00元".
			double a = Double.valueOf(map.get("regFunds").toString());// 注册资金
			double b = Double.valueOf(map.get("purchaseMoney").toString());// 投入资金
			String m = "";
			DecimalFormat df = new DecimalFormat("#0.00");
			if (a > 0 && a < 10000) {
				m = "注册资金:" + df.format(a) + "元";
			} else if (a >= 10000) {
				m = "注册资金:" + df.format(a / 10000) + "万元";
			}
			if (b > 0 && b < 10000) {
				m = m + (m.length() > 0 ? "  /  " : "") + "投入资金:" + df.format(b) + "元";
			} else if (b >= 10000) {
				m = m + (m.length() > 0 ? "  /  " : "") + "投入资金:" + df.format(b / 10000) + "万元";
			}
			regFunds.setText(m);
			// addr is concatenated without toString, so a missing value appears as the text "null"
			// instead of throwing.
			addr.setText("地址："
					+ map.get("addr"));
			todayOrderCount.setText(todaymap.get("todayOrderCount"));
			todayOrderMoney.setText(todaymap.get("todayOrderMoney"));
			monthOrderCount.setText(monthmap.get("monthOrderCount"));
			monthOrderMoney.setText(monthmap.get("monthOrderMoney"));
			// The image URL is MyConfig.IMAGE_ADDRESS followed by the item's img value.
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+map.get("img"),imageView);
			TextView history = (TextView) view.findViewById(R.id.history);
			history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CowdFundingActivity.this, CowdfundingHistory.class);
					intent.putExtra("id",map.get("storeId").toString());
					intent.putExtra("share", map.get("share").toString());
					startActivity(intent);
				}
			});
			views.add(view);
			RadioButton rb = new RadioButton(this);
			// 设置按钮的样式
			rb.setButtonDrawable(R.drawable.selector_radiobutton_cowdfunding);
			// The id equals the loop index, so dot ids run 0 to n-1 like the page positions.
			rb.setId(i);
			// 设置按钮的大小
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this,
					null);
			// Dots are 45 px on screens wider than 720 px and 30 px otherwise.
			if (metrics.widthPixels > 720) {
				params.width = 45;
				params.height = 45;
			} else {
				params.width = 30;
				params.height = 30;
			}
			rb.setLayoutParams(params);
			// Not clickable, so the dots only mirror paging and never drive it.
			rb.setClickable(false);
			radioButtonList.add(rb);
			radioGroup.addView(rb);
		}
		if (radioButtonList.size() > 0) {
			radioButtonList.get(0).setChecked(true);
		}
	}
	/**
	 * Scroll progress and scroll state are ignored; only the final page selection updates the
	 * dots.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking the dot at the new position makes its RadioGroup uncheck the previous one;
		// setCurrentItem targets the page that is already selected.
		index = position;
		radioButtonList.get(index).setChecked(true);
		vp.setCurrentItem(index);
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
