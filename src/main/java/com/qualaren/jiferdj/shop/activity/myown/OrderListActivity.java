/*
 * Shows the signed-in user's orders in four tabs and lets the user delete an order or open payment
 * for it. Both requests go to the HttpServer service as an HttpBean, with kind 1 for loading the
 * list and kind 2 for deleting. update receives the result and branches on that kind. A list load
 * sorts the orders into waiting-for-payment (stat "20"), cancelled ("80") and everything else, and
 * keeps the full list as well. The field list holds whichever of these the selected tab shows, and
 * adapter draws it. The fields ss and index decide which tab is selected after each load.
 */
package com.qualaren.jiferdj.shop.activity.myown;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.OrderModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshBase;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class OrderListActivity extends BaseActivity {
	/**
	 * Inner list taken from plistView in onCreate; adapter is attached to it rather than to the
	 * pull-to-refresh wrapper.
	 */
	ListView listView;
	PullToRefreshListView plistView;// 刷新

	/**
	 * Selected tab: 1 waiting payment, 2 paid and later states, 3 cancelled, 4 all. A pull-down
	 * reload uses it to restore the same tab.
	 */
	int index = 4;

	/**
	 * Set by a row's delete buttons just before startHttpServiceTwo reads it, so it always holds
	 * the id of the row last clicked.
	 */
	String orderid = "";
	TextView tv1, tv2, tv3, tv4;
	ImageView login_return;

	String ucId = "";

	/**
	 * A successful load replaces this with the server's list object. The three lists below are
	 * filled from it.
	 */
	List orderall = new ArrayList();
	List obligations = new ArrayList();
	List paid = new ArrayList();
	List cancel = new ArrayList();
	/**
	 * Backing list for adapter. It is always cleared and then refilled by addAll from one of the
	 * four lists above, never edited item by item.
	 */
	List list = new ArrayList();

	/**
	 * Decides which tab update selects after a load: "rl1", "rl2", "rl3", "orderly", or
	 * "onPullDown", which reuses index. It starts as the intent extra, and any other value leaves
	 * every tab grey and list empty.
	 */
	String ss = "";

	/**
	 * Builds the list request: it opens the progress dialog, registers this activity in the
	 * application's map under its class name, and sends the user id in the request info. The bean
	 * travels to HttpServer in the "Http_Key" intent extra.
	 */
	@Override
	public void startHttpService() {
		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		ReqstInfo info = new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		Reqst reqst = new Reqst();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setInfo(info);
		HttpBean http = new HttpBean(MyConfig.USER_ORDER_LIST, "",JiferHomeApplication.header, "id", null);
		http.setReqst(reqst);

		// 自己追加一个建值数据
		http.setKind(1);
		intent.putExtra("Http_Key", http);
		http.addWatcher(getClass().getName());
		startService(intent);
	}

	// 二级接口
	public void startHttpServiceTwo() {
		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		OrderModel m = new OrderModel();
		Log.v("thss", "orderid2   " + orderid);
		m.setId(orderid);
		Reqst reqst = new Reqst();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(m);
		HttpBean http = new HttpBean(MyConfig.USER_CAN_ORDER_DELETE, "", JiferHomeApplication.header, "id", null);
		http.setReqst(reqst);

		// 自己追加一个建值数据
		http.setKind(2);
		intent.putExtra("Http_Key", http);
		http.addWatcher(getClass().getName());
		startService(intent);
	}

	/**
	 * Handles the four tabs and the back arrow. Each tab greys all titles, highlights its own,
	 * records index, copies its list into list and redraws.
	 */
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Runs for every click, including the back arrow, before the id is checked.
			list.clear();
			switch (v.getId()) {
			case R.id.login_return:
				finish();
				break;

			case R.id.tv1:
				settv();
				tv1.setTextColor(Color.parseColor("#ff3e80"));
				index = 1;

				list.addAll(obligations);

				adapter.notifyDataSetChanged();
				break;
			case R.id.tv2:
				settv();
				tv2.setTextColor(Color.parseColor("#ff3e80"));
				index = 2;

				list.addAll(paid);

				adapter.notifyDataSetChanged();

				break;
			case R.id.tv3:
				settv();
				tv3.setTextColor(Color.parseColor("#ff3e80"));
				index = 3;

				list.addAll(cancel);

				adapter.notifyDataSetChanged();

				break;
			case R.id.tv4:
				settv();
				tv4.setTextColor(Color.parseColor("#ff3e80"));
				index = 4;

				list.addAll(orderall);

				adapter.notifyDataSetChanged();

				break;

			default:
				break;
			}

		}
	};

	/**
	 * A pull-down reloads with ss set to "onPullDown", so update restores the tab held in index.
	 * Pulling up does nothing.
	 */
	PullToRefreshBase.OnRefreshListener2 ol2 = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			ss = "onPullDown";
			startHttpService();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

	};

	/**
	 * Each row is one order map from list. Its items are shown in a nested ListView inside the
	 * row.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.acitivity_order_list, null);
				holder = new ViewHolder();
				holder.orderlist = (ListView) convertView.findViewById(R.id.orderlist);
				holder.orderlist.setSelector(new ColorDrawable(0)); // 设置成全透明

				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.d1 = (TextView) convertView.findViewById(R.id.d1);
				holder.d3 = (TextView) convertView.findViewById(R.id.d3);
				holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
				holder.comfir1 = (TextView) convertView.findViewById(R.id.comfir1);
				holder.coup = (TextView) convertView.findViewById(R.id.coup);
				holder.exg = (TextView) convertView.findViewById(R.id.exg);
				holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
				holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
				holder.ll3 = (LinearLayout) convertView.findViewById(R.id.ll3);

				holder.l1 = (LinearLayout) convertView.findViewById(R.id.l1);
				holder.l2 = (LinearLayout) convertView.findViewById(R.id.l2);

				holder.sn = (TextView) convertView.findViewById(R.id.sn);
				holder.crtDate = (TextView) convertView.findViewById(R.id.crtDate);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.price2 = (TextView) convertView.findViewById(R.id.price2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each bind creates a fresh GSAdapter over this order's "orderItems". An order with no
			// items hides tv5 and the nested list, and a recycled row shows them again.
			GSAdapter adap = new GSAdapter();
			final Map<String, Object> map = (Map<String, Object>) list.get(position);

			List balist = (List) map.get("orderItems");
			adap.setA(balist);
			holder.orderlist.setAdapter(adap);

			if (balist.size() == 0) {
				holder.tv5.setVisibility(View.GONE);
				holder.orderlist.setVisibility(View.GONE);
			} else {
				holder.tv5.setVisibility(View.VISIBLE);
				holder.orderlist.setVisibility(View.VISIBLE);
			}

			// couport>>>
			if (map.containsKey("ucPrice")) {
				holder.coup.setText("￥" + map.get("ucPrice"));
				holder.l2.setVisibility(View.VISIBLE);
			} else {
				holder.l2.setVisibility(View.GONE);
			}

			// exg>>>>
			if (map.containsKey("exchangeName")) {
				holder.exg.setText((String) map.get("exchangeName"));
				holder.l1.setVisibility(View.VISIBLE);
			} else {
				holder.l1.setVisibility(View.GONE);
			}

			// sn and crtDate are read with toString, so every order map must carry both keys.
			holder.sn.setText(map.get("sn").toString());
			holder.crtDate.setText("(" + map.get("crtDate").toString() + ")");

			// d1 and d3 send the same delete request. Each listener captures this row's map, so
			// the id copied into orderid is the one for the clicked row.
			holder.d1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					orderid = map.get("id").toString();
					// 删除订单
					startHttpServiceTwo();
				}
			});

			holder.d3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					orderid = map.get("id").toString();
					// 删除订单
					startHttpServiceTwo();

				}
			});

			// confir>>>>>>
			holder.comfir1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens payment for this order. "type" is the item's own type when the order
					// has exactly one item, and "0" otherwise; for example, two items give "0".
					Intent i = new Intent(OrderListActivity.this, WXPayEntryActivity.class);
					i.putExtra("orderid", (String) map.get("id"));
					List l = (List) map.get("orderItems");
					if(l.size()==1){
						i.putExtra("type", (String) ((Map)l.get(0)).get("type"));
					}else{
						i.putExtra("type","0");
					}
					// 支付页从"bundle"里取"l"，只转交给支付宝页，不读它
					i.putExtra("bundle", new Bundle());
					startActivity(i);
				}
			});

			// Only "20" shows ll1 and hides ll2. Every other status, including unknown ones, shows
			// ll2, and an unknown status leaves the label blank.
			String str = map.get("stat").toString();
			switch (str) {
			case "20":
				holder.state.setText("等待付款");

				holder.ll1.setVisibility(View.VISIBLE);
				holder.ll2.setVisibility(View.GONE);
				break;
			case "50":
				holder.state.setText("已经付款");

				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.VISIBLE);
				break;

			case "52":
				holder.state.setText("服务开始");

				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.VISIBLE);
				break;

			case "55":
				holder.state.setText("服务完成");

				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.VISIBLE);
				break;

			case "58":
				holder.state.setText("订单完成");

				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.VISIBLE);
				break;

			case "80":
				holder.state.setText("已取消");

				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.VISIBLE);
				break;

			default:
				holder.state.setText("");

				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.VISIBLE);
				break;
			}

			// The price string is parsed to a double and formatted by MyControl.getDoubleString.
			// The same value goes into both price fields.
			holder.price.setText(MyControl.getDoubleString(Double.valueOf(map.get("price").toString())));
			holder.price2.setText(MyControl.getDoubleString(Double.valueOf(map.get("price").toString())));

			return convertView;
		}

		class ViewHolder {
			ListView orderlist;
			TextView state;

			TextView d1, d3, tv5, comfir1, coup, exg;
			LinearLayout ll1, ll2, ll3, l1, l2;

			TextView sn, crtDate; // 订单号
			TextView price, price2; // 价格
		}

	};

	/**
	 * Handles both request kinds when a response arrives. A 200 response is parsed; ret stays "F"
	 * when the header cannot be read, so it counts as a failure. All lists are emptied before the
	 * kind is checked.
	 */
	@Override
	public void update(Object arg) {
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				if (arg.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) arg;
					if ("200".equals(bean.getCode())) {
						String json = bean.getJson();
						Log.v("this", "update json == " + json);
						Resps<Object> resp = Resps.json2Resps(bean.getJson(), Object.class);
						String ret = "F";
						try {
							ret = resp.getHeader().getRet();
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// 订单
						orderall.clear();
						obligations.clear();
						cancel.clear();
						paid.clear();

						list.clear();
						adapter.notifyDataSetChanged();

						if (bean.getKind() == 1) { // 进入后的订单
							if (ret.equals("S")) {
								// Sorted by stat. For example, stats 20, 50, 80 and 58 give one
								// waiting, one cancelled and two paid, with four in all.
								orderall = (List) resp.getData().get("orders");
								if (orderall.size() > 0) {
									for (int i = 0; i < orderall.size(); i++) {
										String stat = ((Map<String, Object>) orderall.get(i)).get("stat").toString();
										switch (stat) {
										case "20":
											obligations.add(orderall.get(i)); // 待付款
											break;
										case "80":
											cancel.add(orderall.get(i)); // 已取消
											break;
										default:
											paid.add(orderall.get(i)); // 已付款，服务开始，服务结束，订单完成
											break;
										}
									}
								}

								// settv greys all tabs first, so exactly one tab ends up
								// highlighted for any ss value the switch handles.
								settv();
								switch (ss) {
								case "rl1":
									tv1.setTextColor(Color.parseColor("#ff3e80"));
									index = 1;
									list.addAll(obligations);
									break;
								case "rl2":
									tv2.setTextColor(Color.parseColor("#ff3e80"));
									index = 2;
									list.addAll(paid);
									break;
								case "rl3":
									tv3.setTextColor(Color.parseColor("#ff3e80"));
									index = 3;
									list.addAll(cancel);
									break;

								case "orderly":
									tv4.setTextColor(Color.parseColor("#ff3e80"));
									index = 4;
									list.addAll(orderall);
									break;
								// Used after a pull-down or a delete: the tab comes from index,
								// which itself does not change.
								case "onPullDown":

									switch (index) {
									case 1:
										tv1.setTextColor(Color.parseColor("#ff3e80"));
										list.addAll(obligations);
										break;
									case 2:
										tv2.setTextColor(Color.parseColor("#ff3e80"));
										list.addAll(paid);
										break;
									case 3:
										tv3.setTextColor(Color.parseColor("#ff3e80"));
										list.addAll(cancel);
										break;
									case 4:
										tv4.setTextColor(Color.parseColor("#ff3e80"));
										list.addAll(orderall);
										break;
									}

									break;
								}

								adapter.notifyDataSetChanged();
							} else {
								// 请求失败 获取失败的原因
								if (resp.getHeader().getMsg() != null) {
									String[] rets = resp.getHeader().getMsg();
									if (jiferHomeApplication.getInstance().message.containsKey(rets[0])) {
										Toast.makeText(OrderListActivity.this,
												jiferHomeApplication.getInstance().message.get(rets[0]), Toast.LENGTH_LONG).show();
									}
									if (jiferHomeApplication.getInstance().validation.containsKey(rets[0])) {
										Toast.makeText(OrderListActivity.this,
												jiferHomeApplication.getInstance().validation.get(rets[0]), Toast.LENGTH_LONG).show();
									}
								} else if (resp.getHeader().getErr() != null) {
									String[] rets = resp.getHeader().getErr();
									if (jiferHomeApplication.getInstance().message.containsKey(rets[0])) {
										Toast.makeText(OrderListActivity.this,
												jiferHomeApplication.getInstance().message.get(rets[0]), Toast.LENGTH_LONG).show();
									}
									if (jiferHomeApplication.getInstance().validation.containsKey(rets[0])) {
										Toast.makeText(OrderListActivity.this,
												jiferHomeApplication.getInstance().validation.get(rets[0]), Toast.LENGTH_LONG).show();
									}
								}
							}

						} else if (bean.getKind() == 2) { // 订单删除
							// Closes the dialog and starts a reload at once. The return skips the
							// shared cleanup at the end, so the reload's own progress dialog stays
							// open until its response arrives.
							if (ret.equals("S")) {
								jiferHomeApplication.closeProgress();
								ss = "onPullDown";
								startHttpService();
								Toast.makeText(OrderListActivity.this, "订单取消成功", Toast.LENGTH_LONG).show();
								return;
							} else {
								// 请求失败 获取失败的原因
								if (resp.getHeader().getMsg() != null) {
									String[] rets = resp.getHeader().getMsg();
									if (jiferHomeApplication.getInstance().message.containsKey(rets[0])) {
										Toast.makeText(OrderListActivity.this,
												jiferHomeApplication.getInstance().message.get(rets[0]), Toast.LENGTH_LONG).show();
									}
									if (jiferHomeApplication.getInstance().validation.containsKey(rets[0])) {
										Toast.makeText(OrderListActivity.this,
												jiferHomeApplication.getInstance().validation.get(rets[0]), Toast.LENGTH_LONG).show();
									}
								} else if (resp.getHeader().getErr() != null) {
									String[] rets = resp.getHeader().getErr();
									if (jiferHomeApplication.getInstance().message.containsKey(rets[0])) {
										Toast.makeText(OrderListActivity.this,
												jiferHomeApplication.getInstance().message.get(rets[0]), Toast.LENGTH_LONG).show();
									}
									if (jiferHomeApplication.getInstance().validation.containsKey(rets[0])) {
										Toast.makeText(OrderListActivity.this,
												jiferHomeApplication.getInstance().validation.get(rets[0]), Toast.LENGTH_LONG).show();
									}
								}
							}
						}

					} else {
						// A missing code shows a busy message; any other non-200 code is only
						// logged.
						if (bean.getCode() == null)
							Toast.makeText(OrderListActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						else
							Log.v("this", "bean.code()  " + bean.getCode());
					}

				}
			} catch (Exception e) {
				// Any exception while handling the response, including malformed data, ends here,
				// and the cleanup below still runs.
				Toast.makeText(OrderListActivity.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(OrderListActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// These run on every path except a successful delete that starts a reload, including no
		// network and caught exceptions, so the refresh spinner and progress dialog are dismissed.
		plistView.onRefreshComplete();
		jiferHomeApplication.closeProgress();
	}

	/**
	 * Greys all four tab titles; callers then highlight the chosen one.
	 */
	public void settv() {
		tv1.setTextColor(Color.parseColor("#4d4d4d"));
		tv2.setTextColor(Color.parseColor("#4d4d4d"));
		tv3.setTextColor(Color.parseColor("#4d4d4d"));
		tv4.setTextColor(Color.parseColor("#4d4d4d"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);

		// The tab to select after the first load comes from the launching intent.
		ss = getIntent().getStringExtra("ss");

		plistView = (PullToRefreshListView) findViewById(R.id.listView);

		// Integer arithmetic: a screen 1920 pixels high gives 1920/11 = 174, then 174*9 = 1566,
		// then 1566-40 = 1526 pixels.
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(metrics.widthPixels,
				metrics.heightPixels / 11 * 9 - 40);
		par.setMargins(0, 20, 0, 0);
		plistView.setLayoutParams(par);

		listView = plistView.getRefreshableView();

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);

		login_return = (ImageView) findViewById(R.id.login_return);

		tv1.setOnClickListener(ol);
		tv2.setOnClickListener(ol);
		tv3.setOnClickListener(ol);
		tv4.setOnClickListener(ol);
		login_return.setOnClickListener(ol);
		plistView.setOnRefreshListener(ol2);

		listView.setSelector(new ColorDrawable(0)); // 设置成全透明
		listView.setAdapter(adapter);

		// The first load; the tab is chosen in update from ss.
		startHttpService(); // 全部订单数据
	}

	/**
	 * Lists the items of one order. setA must be called before the adapter is attached, because
	 * getCount reads balist directly.
	 */
	class GSAdapter extends BaseAdapter {
		List balist;

		public void setA(List balist) {
			this.balist = balist;
		}

		@Override
		public int getCount() {
			return balist.size();
		}

		@Override
		public Object getItem(int position) {
			return balist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.adapter_order_order, null);
				vh = new ViewHolder();

				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.num = (TextView) convertView.findViewById(R.id.num);
				vh.dec = (TextView) convertView.findViewById(R.id.dec);
				vh.price = (TextView) convertView.findViewById(R.id.price);

				vh.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> map = (Map<String, Object>) balist.get(position);

			// Image URL is MyConfig.IMAGE_ADDRESS followed by the item's "img" value, loaded
			// asynchronously by the ImageLoader singleton.
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map.get("img").toString(), vh.img);

			vh.name.setText(map.get("name").toString());
			vh.num.setText(map.get("quantity").toString());

			// 功效以 # 分隔，显示时用顿号连接
			if (map.containsKey("efficacy")) {
				String s = map.get("efficacy").toString();
				if (s == null)
					vh.dec.setText("");
				else {
					// The local array ss hides the field ss inside this block.
					String[] ss = s.split("#");

					// Every piece but the last gets a separator, so "a#b#c" becomes "a、b、c", and a
					// value with no "#" is shown unchanged.
					String ok = "";
					for (int i = 0; i < ss.length; i++) {
						if (i == ss.length - 1)
							ok += ss[i];
						else
							ok += ss[i] + "、";
					}

					vh.dec.setText(ok);
				}
			} else {
				vh.dec.setText("");
			}
			// Formatted the same way as the order total in the outer adapter.
			vh.price.setText(MyControl.getDoubleString(Double.valueOf(map.get("price").toString())));
			return convertView;

		}

		class ViewHolder {
			ImageView img;
			TextView name, num, dec, price;

		}
	}

}
