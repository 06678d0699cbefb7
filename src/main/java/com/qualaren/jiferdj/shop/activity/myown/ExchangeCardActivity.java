/*
 * Shows the user's exchange vouchers in a pull-to-refresh list and lets one unused, unexpired
 * voucher be picked. The list comes either from a serialized "exchanges" list handed in by the
 * order-confirmation screen or from a server request started through the HttpServer service, whose
 * result arrives in update. getView builds every row fresh and records an ExchangBean per position
 * in beansByPosition. The item click handler reads those beans to repaint backgrounds, fills
 * userChooseExchangeBean and sets selectedIndex. The chosen voucher is then either returned to the
 * caller as an activity result or passed on to ReservationOrderActivity through the confirm
 * button.
 */
package com.qualaren.jiferdj.shop.activity.myown;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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

import com.qualaren.jiferdj.base.entity.Exchange;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ReservationOrderActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.ExchangBean;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.bean.UserChooseExchangeBean;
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
 * 我选择兑换卡的界面
 * 
 */
@SuppressLint({"ViewHolder", "InflateParams", "UseSparseArrays"})
public class ExchangeCardActivity extends BaseActivity {
	ImageButton back;
	PullToRefreshListView plistview;
	ListView listView;
	Button button;
	LinearLayout fail;
	List<ExchangBean> list = new ArrayList<ExchangBean>();

	/** 兑换卡的列表 */
	List<Exchange> exchangesList = new ArrayList<Exchange>();
	// Maps an adapter row index to the background resource chosen for it. It holds at most the one
	// selected row, so getView can repaint the highlight when rows are rebuilt.
	Map<Integer, Integer> selectedBackgrounds = new HashMap<Integer, Integer>();
	// Maps an adapter row index to the bean built for it in getView, including that row's layout,
	// so the click handler can restyle rows and read the voucher's ids.
	Map<Integer, ExchangBean> beansByPosition = new HashMap<Integer, ExchangBean>();
	/** 兑换卡实体类 */
	ExchangBean exchangBean;

	/***
	 * 用户选中的兑换卡
	 */
	UserChooseExchangeBean userChooseExchangeBean = new UserChooseExchangeBean();

	// Only the exact value "ordercomfir" switches to order-confirm mode; any other non-null
	// "ordercf" extra behaves like the default.
	String ordercomfir = "noordercomfir";// 判断是不是订单确认界面-----是：ordercomfir
											// 不是：noordercomfir

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_card);
		Intent intent = getIntent();
		// A missing extra keeps the default, so the screen loads from the server.
		if (intent.getStringExtra("ordercf") != null)
			ordercomfir = intent.getStringExtra("ordercf");
		back = (ImageButton) findViewById(R.id.login_return);
		plistview = (PullToRefreshListView) findViewById(R.id.listView);
		// List height is ten-elevenths of the screen minus 40 px, with integer division first: a
		// 1920 px screen gives 1920/11=174, times 10 is 1740, minus 40 is 1700.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.widthPixels,
				metrics.heightPixels / 11 * 10 - 40);
		plistview.setLayoutParams(layoutParams);
		listView = plistview.getRefreshableView();
		plistview.setOnRefreshListener(refreshListener);
		// A transparent selector, so only the row backgrounds set in code show the selection
		// state.
		listView.setSelector(new ColorDrawable(0));

		button = (Button) findViewById(R.id.button);
		fail = (LinearLayout) findViewById(R.id.fail);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		back.setOnClickListener(buttonClickListener);
		button.setOnClickListener(buttonClickListener);
		/**
		 * 根据是否从订单确认界面进入本界面做出相应操作
		 */
		exchangesList.clear();
		if (ordercomfir.equals("ordercomfir")) {
			// The caller must supply a bundle under "bundle" holding a serializable list under
			// "exchanges". The cast is unchecked, so the elements may be maps at runtime, which
			// getView handles.
			Bundle bundle = intent.getBundleExtra("bundle");
			exchangesList = (List<Exchange>) bundle.getSerializable("exchanges");
			// No request is started in this mode; only the list or the empty view is shown.
			if (exchangesList.size() > 0)
				listView.setVisibility(View.VISIBLE);
			else
				fail.setVisibility(View.VISIBLE);
		} else {
			/**
			 * 不是从订单确认界面进入时，从服务器加载兑换卡
			 */
			startHttpService();
		}
	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				ExchangeCardActivity.this.finish();
			} else if (v == button) {
				// selectedIndex stays -1 until a valid row is clicked and is reset to -1 when an
				// expired or used one is clicked.
				if (selectedIndex == -1) {
					Toast.makeText(ExchangeCardActivity.this,
							"请选择未使用的兑换卷，或者点击返回按钮返回上一页面", Toast.LENGTH_SHORT).show();
				} else {
					// Hands the chosen voucher's product id, voucher id and display text to
					// ReservationOrderActivity; onActivityResult reloads the list when that screen
					// returns result code 101.
					Intent intent = new Intent(ExchangeCardActivity.this,
							ReservationOrderActivity.class);
					intent.putExtra("serverid",userChooseExchangeBean.getProductId());
					intent.putExtra("from", "exchange");
					intent.putExtra("exchangeId", userChooseExchangeBean.getExchangeId());
					intent.putExtra("exchangeText", userChooseExchangeBean.getExchangeName() + " 兑换券");
					ExchangeCardActivity.this.startActivityForResult(intent, 101);
				}
			}
		}
	};

	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so each call also builds a
			// new ExchangBean that replaces the one stored for this position.
			View itemView = LayoutInflater.from(ExchangeCardActivity.this)
					.inflate(R.layout.adapter_listview_coupon, null);
			viewHolder holder = new viewHolder();
			holder.layout = (LinearLayout) itemView.findViewById(R.id.layout);
			holder.linear1 = (LinearLayout) itemView.findViewById(R.id.linear1);
			holder.linear2 = (LinearLayout) itemView.findViewById(R.id.linear2);
			holder.money = (TextView) itemView.findViewById(R.id.money);
			holder.description = (TextView) itemView.findViewById(R.id.content);
			holder.time = (TextView) itemView.findViewById(R.id.time);
			itemView.setTag(holder);
			// Row height keeps a 340:129 width-to-height ratio of the screen width minus 20 px; a
			// 1080 px screen gives 1060*129/340 = 402 px after integer division.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels - 20, (metrics.widthPixels - 20) * 129 / 340);
			holder.layout.setLayoutParams(params);
			holder.layout.setGravity(Gravity.BOTTOM);
			holder.money.setText("");
			// 该变量用来判断该卡券是否已使用
			boolean isUesd;
			// 该变量用来判断该卡券是否已近过期
			boolean expired;
			/**
			 * 根据是否从订单界面进入显示相应布局
			 */
			if (exchangesList.get(position) instanceof Map) {
				// Elements passed in by the order-confirm screen are read as maps keyed by "used",
				// "expireDate", "expired", "id", "commId" and "type".
				@SuppressWarnings("unchecked")
				Map<String, Object> map = ((Map<String, Object>) exchangesList
						.get(position));
				isUesd = (Boolean) map.get("used");
				holder.time.setText("有效期至" + map.get("expireDate"));
				expired = (Boolean) map.get("expired");
				exchangBean = new ExchangBean(holder.layout, expired);
				exchangBean.setUserCoupondId(map.get("id").toString());
				exchangBean.setProductId(map.get("commId").toString());
				exchangBean.setUsed(isUesd);
				exchangBean.setType(map.get("type").toString());
				// "commName" supplies both the name stored on the bean and the description text.
				exchangBean.setCoupondPrice((String) map.get("commName"));
				holder.description.setText(map.get("commName") + "兑换券");
			} else {
				// Server-loaded entries are Exchange objects and fill the same bean fields as the
				// map branch.
				Exchange exchange = exchangesList.get(position);
				isUesd = exchange.getUsed();
				holder.time.setText("有效期至" + exchange.getExpireDate());
				expired = exchange.getExpired();
				exchangBean = new ExchangBean(holder.layout, expired);
				exchangBean.setUserCoupondId(exchange.getId());
				exchangBean.setProductId(exchange.getCommId());
				exchangBean.setUsed(isUesd);
				exchangBean.setType(exchange.getType());
				exchangBean.setCoupondPrice(exchange.getCommName());
				holder.description.setText(exchange.getCommName() + "兑换券");
			}

			// Restores the highlight of the selected row after notifyDataSetChanged rebuilds it.
			// The expired and used checks below run afterwards, so their backgrounds win.
			if (selectedBackgrounds.containsKey(position))
				holder.layout.setBackgroundResource(selectedBackgrounds
						.get(position));
			if (expired) {
				// Expired takes precedence over used when a voucher is both.
				itemView.setClickable(false);
				holder.layout.setBackgroundResource(R.mipmap.coupon_used_new);
			} else if (isUesd) {
				itemView.setClickable(false);
				holder.layout.setBackgroundResource(R.mipmap.coupon_deach_new);
			}
			// Recorded after every fill, so the click handler finds the current row layout for
			// this position.
			beansByPosition.put(position, exchangBean);
			return itemView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return exchangesList.get(position);
		}

		@Override
		public int getCount() {
			return exchangesList.size();
		}

		class viewHolder {
			LinearLayout layout;
			LinearLayout linear1;
			LinearLayout linear2;
			TextView money;
			TextView description;
			TextView time;
		}
	};

	// Adapter index of the chosen voucher, or -1 when none is chosen; the confirm button checks
	// it.
	int selectedIndex = -1;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// First clears the old highlight and resets every recorded row to its state
			// background: expired, used or unselected.
			selectedBackgrounds.clear();
			// Indexes 0 to size-1 are read, so this relies on the positions stored by getView
			// starting at 0 with no gaps.
			for (int i = 0; i < beansByPosition.size(); i++) {
				ExchangBean exchangBean = beansByPosition.get(i);
				if (exchangBean.isExpired())
					exchangBean.getLl().setBackgroundResource(
							R.mipmap.coupon_used_new);
				else if (exchangBean.isUsed())
					exchangBean.getLl().setBackgroundResource(
							R.mipmap.coupon_deach_new);
				else
					exchangBean.getLl().setBackgroundResource(
							R.mipmap.coupon_choice_p_no_new);
			}
			// The list position is one more than the adapter index, so position - 1 is used
			// throughout: a tap at position 3 reads the bean of row 2.
			if (Boolean.valueOf(beansByPosition.get(position - 1).isExpired())
					|| Boolean.valueOf(beansByPosition.get(position - 1)
							.isUsed())) {
				selectedIndex = -1;
				Toast.makeText(ExchangeCardActivity.this,
						"请选择未使用或未过期兑换券，或者点击返回按钮返回上一页面", Toast.LENGTH_SHORT).show();
			} else {
				selectedIndex = position - 1;
				if (selectedIndex >= 0) {
					beansByPosition.get(selectedIndex).getLl().setBackgroundResource(R.mipmap.coupon_choice_p_new);

					// Copies name, voucher id, product id and type into userChooseExchangeBean,
					// which both the result intent and the confirm button read.
					userChooseExchangeBean.setExchangeName(beansByPosition.get(position - 1).getCoupondPrice());
					userChooseExchangeBean.setExchangeId(beansByPosition.get(position - 1).getUserCoupondId());
					userChooseExchangeBean.setProductId(beansByPosition.get(position - 1).getProductId());
					userChooseExchangeBean.setType(beansByPosition.get(position - 1).getType());
					selectedBackgrounds.clear();
					// Kept so the highlight survives the notifyDataSetChanged call below.
					selectedBackgrounds.put(position-1, R.mipmap.coupon_choice_p_new);
				}
				/**
				 * 从订单确认界面进入时，把选中的兑换券返回上一界面
				 */
				if (ordercomfir != null && ordercomfir.equals("ordercomfir")) {
					// In order-confirm mode a valid tap returns the voucher immediately with
					// MyResutCode.INDEX_FMFOUR_EXCHANGE_RESUTCODE and closes the screen.
					Intent intent = new Intent();
					intent.putExtra("from", "exchange");
					intent.putExtra("productId",userChooseExchangeBean.getProductId());
					intent.putExtra("type", userChooseExchangeBean.getType());
					intent.putExtra("exchangeId",userChooseExchangeBean.getExchangeId());
					setResult(MyResutCode.INDEX_FMFOUR_EXCHANGE_RESUTCODE, intent);
					finish();
				}

				// Rebuilds the rows; getView reapplies selectedBackgrounds and the state
				// backgrounds.
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		
		// Pulling up does nothing; only pull-down reloads.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			startHttpService();
		}
	};

	@Override
	public void update(Object obj) {
		Log.v("this", "ExchangeCardActivity update");
		if (JiferHomeApplication.isNetworkAvailable(ExchangeCardActivity.this)) {
			try {
				if (obj.getClass() != null && obj.getClass() == HttpBean.class) {
					HttpBean httpBean = (HttpBean) obj;
					// Only HTTP code "200" is parsed. Another non-null code leads straight to the
					// closing steps, and a null code shows a busy message.
					if ("200".equals(httpBean.getCode())) {
						Resps<Exchange[]> resps = Resps.json2Resps(httpBean.getJson(), Exchange[].class);
						// Visibility depends only on a non-empty "exchanges" array and is set
						// before the header's ret code is checked.
						if (resps.getData() != null && resps.getData().get("exchanges") != null
								&& resps.getData().get("exchanges").length > 0) {
							plistview.setVisibility(View.VISIBLE);
						} else {
							plistview.setVisibility(View.GONE);
							fail.setVisibility(View.VISIBLE);
						}
						
						String retcode = resps.getHeader().getRet();
						// On "S" the list is replaced with the array contents in order; a null
						// data map or array here throws and is handled by the catch below.
						if (retcode.equals("S")) {
							exchangesList.clear();
							for (int i = 0; i < resps.getData().get("exchanges").length; i++) {
								exchangesList.add(resps.getData().get("exchanges")[i]);
							}
							adapter.notifyDataSetChanged();
						} else if (retcode.equals("F")) {
							// On "F" the list is left unchanged; a progress dialog is opened and a
							// background thread closes it after 1000 ms.
							jiferHomeApplication.openProgress(this, "加载中...");
							Thread t = new Thread() {
								@Override
								public void run() {
									try {
										sleep(1000);
										jiferHomeApplication.closeProgress();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							t.start();
						}
					} else if (httpBean.getCode() == null) {
						Toast.makeText(ExchangeCardActivity.this,"服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				// Any parse or cast failure lands here and only shows a toast; the list keeps its
				// previous contents.
				Log.e("this", "ExchangeCardActivity update failed", e);
				Toast.makeText(ExchangeCardActivity.this,"操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ExchangeCardActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT)
					.show();
		}
		// Runs after every branch, so the pull-down spinner stops even on failure.
		plistview.onRefreshComplete();
		jiferHomeApplication.closeProgress();
	}

	/**
	 * 开启网络连接
	 */
	@Override
	public void startHttpService() {
		jiferHomeApplication.openProgress(this, "加载中...");
		// Registers this instance in the application map under its class name, the same name added
		// as the request's watcher below; onDestroy and onLowMemory remove the entry.
		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent i = new Intent(this, HttpServer.class);
		ReqstInfo reqstInfo = new ReqstInfo();
		// The request carries only the current user id plus the shared header.
		reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
		Reqst reqst = new Reqst<>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setInfo(reqstInfo);
		HttpBean httpBean = new HttpBean(MyConfig.USER_EXCHANGE, "", JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);
		i.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(this.getClass().getName());
		startService(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts to result code 101 whatever the request code, reloading the vouchers from the
		// server.
		if (resultCode == 101) {
			startHttpService();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in startHttpService.
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Also drops the registration when memory is low, while the activity may still be running.
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}
}
