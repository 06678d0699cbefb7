/*
 * Shows the signed-in user's coupons in a pull-to-refresh list and returns the one the user picks,
 * as an id and a price, through the activity result. The list comes either from a bundle in the
 * starting intent, when the "ordercf" extra equals "ordercomfir", or from a request that
 * startHttpService hands to HttpServer, whose reply arrives in update(). The adapter inflates each
 * row and stores a CouponBean for its position in couponBeanByPosition. The item click listener
 * reads those beans to repaint every row and to fill userChooseCouponBean. selectedPosition is -1
 * while nothing is chosen, and the confirm button checks it before returning a result.
 */
package com.qualaren.jiferdj.shop.activity.myown;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.CouponBean;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.bean.UserChooseCouponBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshBase;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券
 */
@SuppressLint({ "UseSparseArrays", "ViewHolder", "InflateParams" }) public class CouponActivity extends BaseActivity {

	// Replaced in getView for every row built, so it only holds the row drawn most recently.
	CouponBean couponBean = new CouponBean();
	UserChooseCouponBean userChooseCouponBean = new UserChooseCouponBean();
	// Maps an adapter index to a drawable resource id, so the selected highlight is painted again
	// whenever getView rebuilds that row.
	Map<Integer, Integer> backgroundByPosition = new HashMap<Integer, Integer>();
	List<Map<String, Object>> couponsList = new ArrayList<Map<String, Object>>();
	// Filled only as getView builds rows, keyed by adapter index, and read by the item click
	// listener.
	Map<Integer, CouponBean> couponBeanByPosition = new HashMap<Integer, CouponBean>();

	// onCreate overwrites this with the "ordercf" extra, which may be null, hence the null check
	// in the click listener.
	String ordercomfir = "noordercomfir";// 从订单确认页进入时为 ordercomfir


	PullToRefreshListView plistview;
	ListView listview;
	ImageButton login_return;

	LinearLayout fail;


	Button button;
	/**	优惠券列表adapter	*/
	BaseAdapter adapter = new BaseAdapter() {
		// A new row is inflated on every call and the recycled view is never reused, so each
		// redraw makes fresh layouts and replaces the stored CouponBean for that position.
		public View getView(int position, View arg1, ViewGroup arg2) {
			Map<String, Object> userCoupon = couponsList.get(position);

			// Each entry holds a nested "coupon" map, and its own "id" is the user-coupon id that
			// is returned to the caller.
			@SuppressWarnings("unchecked") Map<String, Object> coupon = (Map<String, Object>) userCoupon.get("coupon");
			String userCouponsId = (String) userCoupon.get("id");

			View layout = LayoutInflater.from(CouponActivity.this)
					.inflate(R.layout.adapter_listview_coupontwo2, null);

			viewHolder holder = new viewHolder();
			holder.layout = (LinearLayout) layout.findViewById(R.id.layout);
			holder.money = (TextView) layout.findViewById(R.id.money);
			holder.description = (TextView) layout.findViewById(R.id.content);
			holder.time = (TextView) layout.findViewById(R.id.time);
			layout.setTag(holder);


			// Restores the highlight after notifyDataSetChanged, but the expired or used
			// backgrounds below override it.
			if (backgroundByPosition.containsKey(position)) {
				holder.layout.setBackgroundResource(backgroundByPosition.get(position));
			}


			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels * 129 / 340);
			if (coupon.containsKey("price")) {
				// The price is parsed as a Double before display, so a price of "10" shows as
				// "10.0".
				Double ss = Double.valueOf(coupon.get("price").toString());
				holder.money.setText("" + ss);
			}
			if (coupon.containsKey("name"))
				holder.description.setText((coupon.get("name").toString()));
			if (coupon.containsKey("expireDate")) holder.time.setText("有效期至" + coupon.get("expireDate"));


			// Both "used" and "expired" must be present as Booleans, because unboxing a missing
			// value throws.
			boolean isUesd = (Boolean) userCoupon.get("used");


			boolean expired = (Boolean) coupon.get("expired");
			Log.v("thss", "expired  " + expired + "  isUesd  " + isUesd);
			// Expired takes precedence over used: an expired coupon gets coupon_used even if it
			// was also used, and a used one gets coupon_deach.
			if (expired) {
				layout.setClickable(false);
				holder.layout.setBackgroundResource(R.mipmap.coupon_used);
			} else {
				if (isUesd) {
					layout.setClickable(false);
					holder.layout.setBackgroundResource(R.mipmap.coupon_deach);
				}
			}


			// Keeps the row layout with its flags so the click listener can repaint rows without
			// going through the adapter.
			couponBean = new CouponBean(holder.layout, expired);
			couponBean.setUserCoupondId(userCouponsId);
			couponBean.setCoupondPrice("" + coupon.get("price"));
			couponBean.setUsed(isUesd);
			couponBeanByPosition.put(position, couponBean);

			return layout;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return couponsList.get(position);
		}

		public int getCount() {
			return couponsList.size();
		}

		class viewHolder {
			LinearLayout layout;
			TextView money, description, time;
		}
	};


	// Reply callback for the coupon request. Whatever branch runs, the refresh spinner and the
	// progress dialog are closed at the end.
	@Override public void update(Object object) {
		Log.v("this", "HomeServiceReservationOrder update");
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				// Exact class comparison, so a subclass of HttpBean is ignored.
				if (object.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) object;
					// Clears the list, the selection, the highlights and the chosen coupon before
					// parsing, so a stale choice cannot survive a refresh.
					if ("200".equals(bean.getCode())) {
						couponsList.clear();
						selectedPosition = -1;
						backgroundByPosition.clear();
						userChooseCouponBean = new UserChooseCouponBean();
						String json = bean.getJson();
						Log.v("this", "update json == " + json);
						Resps<Object> resps = Resps.json2Resps(bean.getJson(), Object.class);

						// A ret of "F" waits 2 seconds on a background thread, then closes the
						// dialog, shows a toast and closes the screen on the UI thread; meanwhile
						// the list is already empty.
						if ("F".equals(resps.getHeader().getRet())) {
							Thread thread = new Thread() {
								public void run() {
									try {
										sleep(2000);
										// Toast 与 finish 需在主线程执行
										runOnUiThread(new Runnable() {
											public void run() {
												jiferHomeApplication.closeProgress();
												Toast.makeText(CouponActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
												finish();
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
						} else {
							couponsList = (List<Map<String, Object>>) resps.getData().get("userCoupons");
							// A missing "userCoupons" entry is treated as an empty list, so the
							// empty-state view is shown.
							if (couponsList == null) {
								couponsList = new ArrayList<Map<String, Object>>();
							}

							if (couponsList.size()>0) {
								listview.setVisibility(View.VISIBLE);
								fail.setVisibility(View.GONE);
							}else {
								fail.setVisibility(View.VISIBLE);
							}
						}
						adapter.notifyDataSetChanged();

					} else {
						// Only a null code produces a message; any other non-200 code changes
						// nothing on screen.
						if (bean.getCode() == null) {
							Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				Log.e("this", "update failed", e);
				Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		plistview.onRefreshComplete();
		this.jiferHomeApplication.closeProgress();

	}


	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == login_return) {
				finish();
			} else if (v == button) {
				// Returns nothing until a usable coupon has been picked; the back button closes
				// the screen without setting a result.
				if (selectedPosition == -1) {
					Toast.makeText(CouponActivity.this, "请选择优惠券，或者点击返回按钮返回上一页面", Toast.LENGTH_SHORT).show();
				} else {
					Intent data = new Intent();
					data.putExtra("userCouponId", userChooseCouponBean.getUserCoupondId());
					data.putExtra("couponPrice", userChooseCouponBean.getCoupondPrice());
					setResult(MyResutCode.INDEX_FMFOUR_COUPON_RESUTCODE, data);
					finish();
				}
			}
		}
	};


	// Adapter index of the chosen coupon, or -1 for none.
	int selectedPosition = -1;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The clicked position is treated as one past the adapter index, so tapping position 1
			// selects coupon 0.
			backgroundByPosition.clear();

			// Resets every built row to its base background: coupon_used for expired, coupon_deach
			// for used, coupon_choice_p_no otherwise.
			for (int i = 0; i < couponBeanByPosition.size(); i++) {
				CouponBean couponBean = couponBeanByPosition.get(i);
				if (couponBean.isExpired()) {
					couponBean.getLl().setBackgroundResource(R.mipmap.coupon_used);
				} else if (couponBean.isUsed()) {
					couponBean.getLl().setBackgroundResource(R.mipmap.coupon_deach);
				} else {
					couponBean.getLl().setBackgroundResource(R.mipmap.coupon_choice_p_no);
				}

			}

			if (Boolean.valueOf(couponBeanByPosition.get(position - 1).isExpired())
					|| Boolean.valueOf(couponBeanByPosition.get(position - 1).isUsed())) {
				// Choosing an expired or used coupon also clears any earlier selection, so the
				// confirm button refuses until a valid one is picked.
				selectedPosition = -1;
				Toast.makeText(CouponActivity.this, "请选择未使用或未过期优惠券，或者点击返回按钮返回上一页面", Toast.LENGTH_SHORT).show();
			} else {
				selectedPosition = position - 1;
				if (selectedPosition >= 0) {
					couponBeanByPosition.get(selectedPosition).getLl()
							.setBackgroundResource(R.mipmap.coupon_choice_p);

					userChooseCouponBean.setCoupondPrice(couponBeanByPosition.get(selectedPosition).getCoupondPrice());
					userChooseCouponBean.setUserCoupondId(couponBeanByPosition.get(selectedPosition).getUserCoupondId());

					// Recorded under the adapter index so the redraw triggered below keeps the
					// highlight.
					backgroundByPosition.put(position - 1, R.mipmap.coupon_choice_p);
					Log.v("this", "优惠券价格" + position);
				}


				// When opened from order confirmation, a valid tap returns the result at once
				// without the confirm button.
				if (ordercomfir != null) {
					if (ordercomfir.equals("ordercomfir")) {
						Intent data = new Intent();
						data.putExtra("userCouponId", userChooseCouponBean.getUserCoupondId());
						data.putExtra("couponPrice", userChooseCouponBean.getCoupondPrice());
						setResult(MyResutCode.INDEX_FMFOUR_COUPON_RESUTCODE, data);
						finish();
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};


	PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		// Only pulling down reloads; pulling up does nothing.
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			startHttpService();
		}

		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}
	};


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);

		Intent intent = getIntent();
		ordercomfir = intent.getStringExtra("ordercf");

		plistview = (PullToRefreshListView) findViewById(R.id.listView);
		// Integer division runs first: with a height of 1920, 1920/11 = 174, times 10 is 1740,
		// minus 40 is 1700 pixels.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels / 11 * 10 - 40);
		plistview.setLayoutParams(linearParams);
		plistview.setOnRefreshListener(refreshListener);
		listview = plistview.getRefreshableView();

		login_return = (ImageButton) findViewById(R.id.login_return);
		button = (Button) findViewById(R.id.button);
		fail = (LinearLayout) findViewById(R.id.fail);


		// A transparent selector keeps the press highlight from covering the custom row
		// backgrounds.
		listview.setSelector(new ColorDrawable(0));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemClickListener);


		login_return.setOnClickListener(clickListener);
		button.setOnClickListener(clickListener);


		couponsList.clear();
		// The order-confirmation path expects the coupons in the "bundle" extra under
		// "userCoupons" and makes no network request.
		if ("ordercomfir".equals(ordercomfir)) {
			Bundle bundle = intent.getBundleExtra("bundle");
			couponsList = (List<Map<String, Object>>) bundle.getSerializable("userCoupons");
			if (couponsList.size()>0) {
				listview.setVisibility(View.VISIBLE);
			}else {
				fail.setVisibility(View.VISIBLE);
			}
		} else {
			startHttpService();
		}

	}

	// Opens a progress dialog and registers this activity in the application map under its class
	// name, the same name added to the bean as its watcher. It then sends HttpServer a request to
	// MyConfig.USER_COUPON carrying the shared header and the current user id.
	public void startHttpService() {


		jiferHomeApplication.openProgress(this, "加载中...");

		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);

		ReqstInfo requstInfo = new ReqstInfo();
		requstInfo.setUserId(JiferHomeApplication.getInstance().id);
		Reqst<Object> reqst = new Reqst<Object>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setInfo(requstInfo);


		HttpBean bean = new HttpBean(MyConfig.USER_COUPON, "", JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);

		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(this.getClass().getName());
		this.startService(intent);
	}


	// Drops the registration made in startHttpService.
	@Override protected void onDestroy() {
		super.onDestroy();
		JiferHomeApplication.getInstance().map.remove(CouponActivity.this.getClass().getName());
	}

	// Also drops the registration; it is added again only when startHttpService runs next.
	@Override public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(CouponActivity.this.getClass().getName());
	}

}
