/*
 * Shows a selectable list screen split into sections and keeps a running total, money, of price
 * times quantity for the rows whose section box is ticked. The fixed sections have one, three and
 * zero rows, and onCreateView adds three more two-row store sections in code. Each section's
 * ticked state and edit state live as 0/1 tags on its box ImageView and its edit TextView. Click
 * handlers flip those tags, add or subtract the section's stored [price, quantity] pairs and post
 * to handler, which writes the total into two labels; adapters write the pairs while binding rows
 * and read the tags to draw marks and swap the rl1/rl2 panels. onCreateView must call reflaceView
 * right after inflating, and startHttpService sends a kind-1 request whose reply arrives in
 * update.
 */
package com.qualaren.jiferdj.shop.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * HandlerLeak is suppressed because handler is an anonymous inner Handler that holds the fragment;
 * InflateParams is suppressed because every inflate here passes a null root.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class FindFragment extends BaseFragment {
	// Root of fragment_find; reflaceView searches inside it, so it must be assigned before that
	// call.
	View view;
	// Both labels receive the same String.valueOf(money) text from handler, so a total of 13 shows
	// as "13.0".
	TextView allprice,bothprice;
	// all is the global box and the other three belong to the 到店, 菜品 and 套餐 sections; a tag of 1
	// means ticked and any other value means unticked.
	ImageView all,gohome,product,setmeal;

	// 到店、套餐、菜品
	TextView producted,setmealed,gohomeed;

	// 各种店list
	ListView productlist,setmeallist,gohomelist;
	// Filled by reflaceView from ids of the same name; ly1, ly2, ly3 and lyall are click targets
	// routed to ol, and each store section is appended to lly.
	LinearLayout ly1,ly2,ly3,lyall,lly;
	// Maps store index 0..2 to that store's GoStoreBa, so one store can be refreshed, or all of
	// them can be walked in lyall.
	Map<Integer, BaseAdapter> map = new HashMap<Integer, BaseAdapter>();

	/**
	 * 按店全选框
	 */
	Map<Integer, ImageView> map2 = new HashMap<Integer, ImageView>();
	// Maps store index to that store's edit TextView; GoStoreBa reads its tag through cnum to
	// choose the row panels.
	Map<Integer, TextView> map3 = new HashMap<Integer, TextView>();
	/**
	 * 按店商品的单价与数量
	 */
	Map<Integer, Map<Integer, double[]>> map4 = new HashMap<Integer, Map<Integer, double[]>>();

	// Index of the store whose box GoStoreBa rows consult when they bind; map2 has no key -1, so
	// while num is -1 the rows leave their mark unchanged.
	int num = -1;
	// Index of the store whose edit tag GoStoreBa rows consult; -1, the start value and the value
	// lyall sets, matches no key in map3.
	int cnum = -1;
	// Changed step by step by each toggle and rebuilt from zero by lyall.
	double money = 0;
	boolean first = true;

	// Takes the result of the request posted by startHttpService. Without network it only toasts.
	// With code "200" and kind 1 it parses the JSON and logs the header's ret. A null code toasts
	// a busy message and any other code is logged. Any exception, a null obj included, ends in the
	// "too frequent" toast instead of propagating.
	@Override
	public void update(Object obj) {
		if (JiferHomeApplication.isNetworkAvailable(getActivity())) {
			try {
				if (obj.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) obj;

					// The literal is compared first, so a null code cannot throw here; the null
					// case is handled in the else branch.
					if ("200".equals(bean.getCode())) {
						// Kind 1 is the value startHttpService sets, so only that request's reply
						// is parsed.
						if (bean.getKind() == 1) {
							String json = bean.getJson();
							Log.v("this", "update json == " + json);
							Resps<Object> resps = Resps.json2Resps(json,
									Object.class);
							String ret = resps.getHeader().getRet();

							// Both outcomes only log ret; no view is filled from the response.
							if (ret.equals("S")) {

								Log.v("this", "接收数据错误，接口返回的数据, Ret = "
										+ ret);
							} else {
								Log.v("this", "接收数据错误，接口返回的数据, Ret = "
										+ ret);
							}
						}
					} else {
						
						if (bean.getCode() == null) {
							Toast.makeText(getActivity(), "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT)
							.show();
						}else
						Log.v("this", "http 返回code值为 " + bean.code);
					}
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}

		}else {
			Toast.makeText(getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 到店、套餐、按店list的单价与数量
	 */
	Map<Integer, double[]> map5 = new HashMap<Integer, double[]>();
	// Maps setmeal row position to [price, quantity], written by setmealba.getView; only positions
	// already bound are present.
	Map<Integer, double[]> map6 = new HashMap<Integer, double[]>();
	// Receives the same pairs that GoStoreBa writes into map4, but keyed only by row position, so
	// all three store adapters write to the same keys.
	Map<Integer, double[]> map7 = new HashMap<Integer, double[]>();

	// The three store inner maps must be created here, before the first layout pass, because
	// GoStoreBa.getView puts into map4.get(storeIndex) without a null check.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_find, null);
		// Must follow the inflate: it calls view.findViewById, and lly, the lists and the boxes
		// used below stay null until it has run.
		reflaceView();
		// Builds three store sections, indices 0..2; each gets its own inflated block, adapter and
		// inner price map, all keyed by i.
		for (int i = 0; i < 3; i++) {
			// The listeners capture this copy because the loop variable i cannot be used inside
			// the anonymous classes.
			final int index = i;
			// num equals i here, which is the key map4.put uses at the end of the loop.
			num = i;
			final ListView gostorelist;
			final LinearLayout baly;
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_find_store_adapter, null);
			gostorelist = (ListView) v.findViewById(R.id.gostorelist);
			baly = (LinearLayout) v.findViewById(R.id.baly);
			final ImageView gostore = (ImageView) v.findViewById(R.id.gostore);
			// Both tags start at 0, unticked and out of edit mode; the click handlers compare them
			// with 1.
			gostore.setTag(0);
			
			final TextView gostoreed =(TextView) v.findViewById(R.id.gostoreed);
			gostoreed.setTag(0);
			gostoreed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Entering edit mode unticks a ticked store and removes its rows from money,
					// so a store being edited is never counted; leaving edit mode leaves money
					// alone.
					if ((Integer)gostoreed.getTag()!=1) {
						gostoreed.setTag(1);
						gostoreed.setText("完成");
						if ((Integer)gostore.getTag()==1) {
							gostore.setTag(0);
							gostore.setImageResource(R.mipmap.find_quan_no);
							// Walks keys 0..size-1, matching getView's keying by row position; for
							// two bound rows priced 5 and 3 with quantities 2 and 1, money drops
							// by 13.
							for (int i = 0; i < map4.get(index).size(); i++) {
								money = money - map4.get(index).get(i)[0]*map4.get(index).get(i)[1];
							}
							handler.obtainMessage().sendToTarget();
						}
					}else {
						gostoreed.setTag(0);
						gostoreed.setText("编辑");
					}
					// Points the rows' edit and mark lookups at this store before its adapter
					// redraws.
					cnum = index;
					num = cnum;
					first = false;
					map.get(index).notifyDataSetChanged();
				}
			});
			map2.put(i, gostore);
			map3.put(i, gostoreed);

			baly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("thss", "index    " + index);
					// Ticking adds price × quantity for each bound row of this store and unticking
					// subtracts the same products, so a tick then untick leaves money unchanged
					// unless the rows were rebound in between.
					if ((Integer) gostore.getTag() != 1) {
						gostore.setTag(1);
						gostore.setImageResource(R.mipmap.find_quan_yes);

						for (int i = 0; i < map4.get(index).size(); i++) {
							money = money
									+ (map4.get(index).get(i)[0] * map4.get(
											index).get(i)[1]);
							Log.v("thss",
									"=====" + index
											+ "  "
											+ map4.get(index).get(i)[0]
											+ "   "
											+ map4.get(index).get(i)[1]);
						}
					} else {
						gostore.setTag(0);
						gostore.setImageResource(R.mipmap.find_quan_no);
						for (int i = 0; i < map4.get(index).size(); i++) {
							money = money
									- (map4.get(index).get(i)[0] * map4.get(
											index).get(i)[1]);
						}
					}

					// Set before notifyDataSetChanged so the redrawn rows read this store's box
					// and edit state.
					num = index;
					cnum = num;
					first = false;
					map.get(index).notifyDataSetChanged();
					handler.obtainMessage().sendToTarget();

				}
			});

			// A transparent selector removes the pressed highlight from rows.
			gostorelist.setSelector(new ColorDrawable(Color.TRANSPARENT));
			GoStoreBa gostoreba = new GoStoreBa();
			// Fixes which inner map of map4 this adapter writes into.
			gostoreba.storeIndex = i;
			map.put(i, gostoreba);
			gostorelist.setAdapter(gostoreba);
			Map<Integer, double[]> map9 = new HashMap<Integer, double[]>();
			// The inner map must exist before the adapter binds, since getView puts into it
			// directly.
			map4.put(num, map9);

			lly.addView(v);
			Log.v("thss", "index=========    ");

		}
		/**
		 * 首次编辑文字显示为编辑
		 */
		setmealed.setTag(0);

		// productba reports zero rows, so this list stays empty.
		productlist.setAdapter(productba);
		setmeallist.setAdapter(setmealba);

		gohomelist.setAdapter(gohomeba);
		/**
		 * 去掉adapter里面item的背景
		 */
		productlist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		setmeallist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gohomelist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		/**
		 * 点击事件
		 */
		ly1.setOnClickListener(ol);
		ly2.setOnClickListener(ol);
		ly3.setOnClickListener(ol);
		lyall.setOnClickListener(ol);
		producted.setOnClickListener(ol);
		setmealed.setOnClickListener(ol);
		gohomeed.setOnClickListener(ol);

		return view;
	}

	// Shows a progress dialog, registers this fragment in the application's map under its class
	// name and starts HttpServer with an HttpBean for MyConfig.FIND_LIST that carries the user id
	// and the shared header. Kind 1 is what update checks, and the watcher name is the same class
	// name used as the map key.
	@Override
	public void startHttpService() {
		jiferHomeApplication.openProgress(getActivity(), "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(getActivity(), HttpServer.class);
		ReqstInfo info = new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		Reqst<ReqstInfo> reqst = new Reqst<ReqstInfo>();
		reqst.setInfo(info);
		reqst.setHeader(JiferHomeApplication.header);

		HttpBean bean = new HttpBean(MyConfig.FIND_LIST, "",
				JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);

		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		getActivity().startService(intent);
	}

	/**
	 * 按店list
	 */
	class GoStoreBa extends BaseAdapter {
		// Store section this adapter belongs to, the same key used in map and map4.
		int storeIndex;

		/**
		 * Two rows, so getView takes the count-2 branch: row 0 shows tb and row 1 shows th.
		 */
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * height is the row position. On first use it creates the holder and quantity buttons; on
		 * every bind it records [price, quantity] parsed from the row's text, then sets the mark,
		 * the edit panels and the th/tb dividers. Non-numeric price or quantity text makes
		 * parseDouble throw.
		 */
		@Override
		public View getView(final int height, View view, ViewGroup arg2) {
			final ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_find_adapter, null);
				holder = new ViewHolder();
				holder.th = (TextView) view.findViewById(R.id.th);
				holder.tb = (TextView) view.findViewById(R.id.tb);
				holder.price = (TextView) view.findViewById(R.id.price);
				holder.num = (TextView) view.findViewById(R.id.num);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.remove = (ImageView) view.findViewById(R.id.remove);
				holder.add = (ImageView) view.findViewById(R.id.add);
				holder.quan = (ImageView) view.findViewById(R.id.quan);
				holder.rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
				holder.rl2 = (RelativeLayout) view.findViewById(R.id.rl2);

				holder.add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clamps quantity to 1..100. The change stays in the TextView until the
						// row is rebound, when getView parses it into the maps again.
						if (Integer.valueOf((String) holder.text.getText()) >= 100) {
							holder.text.setText(String.valueOf(100));
						} else
							holder.text.setText(String
									.valueOf(Integer.valueOf((String) holder.text
											.getText()) + 1));
					}
				});

				holder.remove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Integer.valueOf((String) holder.text.getText()) <= 1) {
							holder.text.setText(String.valueOf(1));
						} else
							holder.text.setText(String
									.valueOf(Integer.valueOf((String) holder.text
											.getText()) - 1));
					}
				});

				// Recycled rows return this holder, so the listeners are attached once per view.
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.num.setText(holder.text.getText());

			// Index 0 is the unit price and index 1 the quantity; the click handlers multiply
			// them.
			double gsmoner[] = { 0, 1 };
			gsmoner[0] = Double.parseDouble((String) holder.price.getText());
			gsmoner[1] = Double.parseDouble((String) holder.text.getText());
			map7.put(height, gsmoner);
			// Rebinding a position replaces its pair, so later toggles use the quantity last
			// bound.
			map4.get(storeIndex).put(height, gsmoner);
			// Reads the map of the store this adapter belongs to.
			Log.v("thss", storeIndex + "  " + map4.get(storeIndex).get(height)[0] + "   "
					+ map4.get(storeIndex).get(height)[1]);
			// Uses num, not storeIndex, so the mark follows the box of the store whose index num
			// holds.
			if (map2.containsKey(num)) {
				if ((Integer) map2.get(num).getTag() == 1) {
					holder.quan.setImageResource(R.mipmap.find_quan_yes);
				} else {
					holder.quan.setImageResource(R.mipmap.find_quan_no);
				}
			}

			// A tag of 1 on the edit TextView hides rl1 and shows rl2; any other tag does the
			// reverse.
			if (map3.containsKey(cnum)) {
				if ((Integer) map3.get(cnum).getTag() == 1) {
					holder.rl1.setVisibility(View.GONE);
					holder.rl2.setVisibility(View.VISIBLE);
				} else {
					holder.rl1.setVisibility(View.VISIBLE);
					holder.rl2.setVisibility(View.GONE);
				}
			}
			// One row hides both dividers; otherwise the first row shows only tb, the last shows
			// only th and middle rows show both, so with three rows row 1 shows th and tb.
			switch (getCount()) {
			case 1:
				holder.th.setVisibility(View.GONE);
				holder.tb.setVisibility(View.GONE);
				break;
			case 2:
				switch (height) {
				case 0:
					holder.th.setVisibility(View.GONE);
					holder.tb.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder.th.setVisibility(View.VISIBLE);
					holder.tb.setVisibility(View.GONE);
					break;
				}
				break;
			default:
				if (height == 0) {
					holder.th.setVisibility(View.GONE);
					holder.tb.setVisibility(View.VISIBLE);
				} else if (height == getCount() - 1) {
					holder.th.setVisibility(View.VISIBLE);
					holder.tb.setVisibility(View.GONE);
				} else {
					holder.tb.setVisibility(View.VISIBLE);
					holder.th.setVisibility(View.VISIBLE);
				}
				break;
			}
			return view;
		}

		class ViewHolder {
			TextView th, tb;
			TextView price, num;
			ImageView remove, add, quan;
			TextView text;
			RelativeLayout rl1, rl2;

		}
	}

	/**
	 * 套餐list
	 */
	BaseAdapter setmealba = new BaseAdapter() {

		// Three rows, so the default branch applies: row 0 shows tb, row 2 shows th and row 1
		// shows both.
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// Binds rows the same way as GoStoreBa, but edit state comes from setmealed, the mark from
		// setmeal, and the pairs go to map6.
		@Override
		public View getView(final int height, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_find_adapter, null);
				holder = new ViewHolder();
				holder.th = (TextView) view.findViewById(R.id.th);
				holder.tb = (TextView) view.findViewById(R.id.tb);
				holder.quan = (ImageView) view.findViewById(R.id.quan);
				holder.price = (TextView) view.findViewById(R.id.price);
				holder.num = (TextView) view.findViewById(R.id.num);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.remove = (ImageView) view.findViewById(R.id.remove);
				holder.add = (ImageView) view.findViewById(R.id.add);
				holder.rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
				holder.rl2 = (RelativeLayout) view.findViewById(R.id.rl2);

				holder.add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Integer.valueOf((String) holder.text.getText()) >= 100) {
							holder.text.setText(String.valueOf(100));
						} else
							holder.text.setText(String
									.valueOf(Integer.valueOf((String) holder.text
											.getText()) + 1));
					}
				});

				holder.remove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Integer.valueOf((String) holder.text.getText()) <= 1) {
							holder.text.setText(String.valueOf(1));
						} else
							holder.text.setText(String
									.valueOf(Integer.valueOf((String) holder.text
											.getText()) - 1));
					}
				});

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.num.setText(holder.text.getText());
			// onCreateView sets setmealed's tag to 0 before this list gets its adapter, so this
			// cast finds an Integer on the first bind.
			if ((Integer) setmealed.getTag() == 1) {
				holder.rl1.setVisibility(View.GONE);
				holder.rl2.setVisibility(View.VISIBLE);
			} else {
				holder.rl1.setVisibility(View.VISIBLE);
				holder.rl2.setVisibility(View.GONE);
			}

			double smmoner[] = { 0, 1 };
			smmoner[0] = Double.parseDouble((String) holder.price.getText());
			smmoner[1] = Double.parseDouble((String) holder.text.getText());
			map6.put(height, smmoner);

			switch (getCount()) {
			case 1:
				holder.th.setVisibility(View.GONE);
				holder.tb.setVisibility(View.GONE);
				break;
			case 2:
				switch (height) {
				case 0:
					holder.th.setVisibility(View.GONE);
					holder.tb.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder.th.setVisibility(View.VISIBLE);
					holder.tb.setVisibility(View.GONE);
					break;
				}
				break;
			default:
				if (height == 0) {
					holder.th.setVisibility(View.GONE);
					holder.tb.setVisibility(View.VISIBLE);
				} else if (height == getCount() - 1) {
					holder.th.setVisibility(View.VISIBLE);
					holder.tb.setVisibility(View.GONE);
				} else {
					holder.tb.setVisibility(View.VISIBLE);
					holder.th.setVisibility(View.VISIBLE);
				}
				break;
			}
			if ((Integer) setmeal.getTag() == 1) {
				holder.quan.setImageResource(R.mipmap.find_quan_yes);
			} else {
				holder.quan.setImageResource(R.mipmap.find_quan_no);
			}
			return view;
		}

		class ViewHolder {
			TextView th, tb;
			TextView price, num;
			ImageView remove, add, quan;
			TextView text;
			RelativeLayout rl1, rl2;

		}

	};
	/**
	 * 到店list
	 */
	BaseAdapter gohomeba = new BaseAdapter() {

		// One row, so both th and tb are hidden.
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int height, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_find_adapter, null);
				holder = new ViewHolder();
				holder.th = (TextView) view.findViewById(R.id.th);
				holder.tb = (TextView) view.findViewById(R.id.tb);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.remove = (ImageView) view.findViewById(R.id.remove);
				holder.add = (ImageView) view.findViewById(R.id.add);
				holder.quan = (ImageView) view.findViewById(R.id.quan);
				holder.price = (TextView) view.findViewById(R.id.price);
				holder.num = (TextView) view.findViewById(R.id.num);
				holder.rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
				holder.rl2 = (RelativeLayout) view.findViewById(R.id.rl2);

				holder.add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Integer.valueOf((String) holder.text.getText()) >= 100) {
							holder.text.setText(String.valueOf(100));
						} else
							holder.text.setText(String
									.valueOf(Integer.valueOf((String) holder.text
											.getText()) + 1));
					}
				});

				holder.remove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Integer.valueOf((String) holder.text.getText()) <= 1) {
							holder.text.setText(String.valueOf(1));
						} else
							holder.text.setText(String
									.valueOf(Integer.valueOf((String) holder.text
											.getText()) - 1));
					}
				});

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.num.setText(holder.text.getText());

			double ghmoner[] = { 0, 1 };
			ghmoner[0] = Double.parseDouble((String) holder.price.getText());
			// Quantity is read from num, which was just copied from text, so it equals the
			// quantity text.
			ghmoner[1] = Double.parseDouble((String) holder.num.getText());
			map5.put(height, ghmoner);

			if ((Integer) gohome.getTag() == 1) {
				holder.quan.setImageResource(R.mipmap.find_quan_yes);
			} else {
				holder.quan.setImageResource(R.mipmap.find_quan_no);
			}

			if ((Integer) gohomeed.getTag() == 1) {
				holder.rl1.setVisibility(View.GONE);
				holder.rl2.setVisibility(View.VISIBLE);
			} else {
				holder.rl1.setVisibility(View.VISIBLE);
				holder.rl2.setVisibility(View.GONE);
			}

			switch (getCount()) {
			case 1:
				holder.th.setVisibility(View.GONE);
				holder.tb.setVisibility(View.GONE);
				break;
			case 2:
				switch (height) {
				case 0:
					holder.th.setVisibility(View.GONE);
					holder.tb.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder.th.setVisibility(View.VISIBLE);
					holder.tb.setVisibility(View.GONE);
					break;
				}
				break;
			default:
				if (height == 0) {
					holder.th.setVisibility(View.GONE);
					holder.tb.setVisibility(View.VISIBLE);
				} else if (height == getCount() - 1) {
					holder.th.setVisibility(View.VISIBLE);
					holder.tb.setVisibility(View.GONE);
				} else {
					holder.tb.setVisibility(View.VISIBLE);
					holder.th.setVisibility(View.VISIBLE);
				}
				break;
			}
			return view;
		}

		class ViewHolder {
			TextView th, tb;
			TextView price, num;
			ImageView remove, add, quan;
			TextView text;
			RelativeLayout rl1, rl2;

		}

	};

	/**
	 * 菜品list
	 */
	BaseAdapter productba = new BaseAdapter() {

		// Zero rows, so the list never calls getView and its null return is never reached.
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int height, View view, ViewGroup parent) {
			return null;
		}
	};

	/**
	 * 点击事件
	 */
	View.OnClickListener ol = new View.OnClickListener() {

		// Routes clicks by view id. Section boxes add or subtract that section's pairs. Edit
		// toggles switch between 编辑 and 完成 and, when entering edit mode on a ticked section,
		// untick it and subtract its pairs. lyall sets every section at once.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ly1:
				// Reads the tag through toString, so it parses whether the tag is an Integer or a
				// String.
				if (Integer.valueOf(gohome.getTag().toString()) != 1) {
					gohome.setTag(1);
					gohome.setImageResource(R.mipmap.find_quan_yes);
					// With one bound gohome row priced 8 at quantity 2, ticking adds 16 and
					// unticking removes 16.
					for (int i = 0; i < map5.size(); i++) {
						money += map5.get(i)[0] * map5.get(i)[1];
					}
				} else {
					gohome.setTag(0);
					gohome.setImageResource(R.mipmap.find_quan_no);
					for (int i = 0; i < map5.size(); i++) {
						money -= map5.get(i)[0] * map5.get(i)[1];
					}
				}
				gohomeba.notifyDataSetChanged();
				handler.obtainMessage().sendToTarget();
				break;
			case R.id.ly2:
				// The 菜品 section stores no pairs, so ticking it leaves money unchanged.
				if ((Integer) product.getTag() != 1) {
					product.setTag(1);
					product.setImageResource(R.mipmap.find_quan_yes);
				} else {
					product.setTag(0);
					product.setImageResource(R.mipmap.find_quan_no);
				}
				productba.notifyDataSetChanged();
				break;
			case R.id.ly3:
				if ((Integer) setmeal.getTag() != 1) {
					setmeal.setTag(1);
					setmeal.setImageResource(R.mipmap.find_quan_yes);
					for (int i = 0; i < map6.size(); i++) {
						money += map6.get(i)[0] * map6.get(i)[1];
					}
				} else {
					setmeal.setTag(0);
					setmeal.setImageResource(R.mipmap.find_quan_no);
					for (int i = 0; i < map6.size(); i++) {
						money -= map6.get(i)[0] * map6.get(i)[1];
					}
				}
				setmealba.notifyDataSetChanged();
				handler.obtainMessage().sendToTarget();
				break;
			case R.id.gohomeed:
				if ((Integer)gohomeed.getTag()!=1) {
					gohomeed.setTag(1);
					gohomeed.setText("完成");
					if ((Integer)gohome.getTag()==1) {
						gohome.setTag(0);
						gohome.setImageResource(R.mipmap.find_quan_no);
						for (int i = 0; i < map5.size(); i++) {
							money -= map5.get(i)[0] * map5.get(i)[1];
						}
						handler.obtainMessage().sendToTarget();
					}
				}else {
					gohomeed.setTag(0);
					gohomeed.setText("编辑");
				}
				gohomeba.notifyDataSetChanged();
				break;
			case R.id.producted:
				// Only the label and tag change, since productba has no rows to draw differently.
				if ((Integer)producted.getTag()!=1) {
					producted.setTag(1);
					producted.setText("完成");
					
				}else {
					producted.setTag(0);
					producted.setText("编辑");
				}
				productba.notifyDataSetChanged();
				
				break;
			case R.id.setmealed:
				if ((Integer)setmealed.getTag()!=1) {
					setmealed.setTag(1);
					setmealed.setText("完成");
					if ((Integer)setmeal.getTag()==1) {
						setmeal.setTag(0);
						setmeal.setImageResource(R.mipmap.find_quan_no);
						for (int i = 0; i < map6.size(); i++) {
							money -= map6.get(i)[0] * map6.get(i)[1];
						}
						handler.obtainMessage().sendToTarget();
					}
				}else {
					setmealed.setTag(0);
					setmealed.setText("编辑");
				}
				setmealba.notifyDataSetChanged();
				
				break;

			case R.id.lyall:
				// -1 matches no store; the loops below then move num through every store index.
				num = -1;
				cnum = -1;
				if ((Integer) all.getTag() != 1) {

					all.setTag(1);
					product.setTag(1);
					gohome.setTag(1);
					setmeal.setTag(1);
					// The total is rebuilt from zero rather than adjusted, so sections ticked
					// before lyall are not counted twice: with gohome's 16 already in money and
					// setmeal worth 30, the result is 46, not 62.
					money = 0;
					setmeal.setImageResource(R.mipmap.find_quan_yes);
					gohome.setImageResource(R.mipmap.find_quan_yes);
					product.setImageResource(R.mipmap.find_quan_yes);
					all.setImageResource(R.mipmap.find_quan_yes);

					for (int i = 0; i < map.size(); i++) {
						num = i;
						map2.get(i).setTag(1);
						map2.get(i).setImageResource(R.mipmap.find_quan_yes);
						map.get(i).notifyDataSetChanged();
					}

					for (int i = 0; i < map6.size(); i++) {
						money += map6.get(i)[0] * map6.get(i)[1];
					}
					for (int i = 0; i < map5.size(); i++) {
						money += map5.get(i)[0] * map5.get(i)[1];
					}
					// Outer keys 0..2 are the store indices put in onCreateView.
					for (int i = 0; i < map4.size(); i++) {
						for (int j = 0; j < map4.get(i).size(); j++) {
							money += map4.get(i).get(j)[0]
									* map4.get(i).get(j)[1];
						}
					}

				} else {
					all.setTag(0);
					gohome.setTag(0);
					product.setTag(0);
					setmeal.setTag(0);
					// Unticking everything sets money to 0 directly instead of subtracting each
					// pair.
					money = 0;
					setmeal.setImageResource(R.mipmap.find_quan_no);
					product.setImageResource(R.mipmap.find_quan_no);
					gohome.setImageResource(R.mipmap.find_quan_no);
					all.setImageResource(R.mipmap.find_quan_no);
					for (int i = 0; i < map.size(); i++) {
						num = i;

						map2.get(i).setTag(0);
						map2.get(i).setImageResource(R.mipmap.find_quan_no);
						map.get(i).notifyDataSetChanged();

					}
				}

				handler.obtainMessage().sendToTarget();
				gohomeba.notifyDataSetChanged();
				productba.notifyDataSetChanged();
				setmealba.notifyDataSetChanged();
			// The lyall case falls through to default, which only breaks.
			default:
				break;
			}

		}
	};

	// Built with the no-argument constructor, so it runs on the looper of the thread that
	// constructs the fragment; every money change posts an empty message here, and the only work
	// done is copying money into both labels.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			allprice.setText(String.valueOf(money));
			bothprice.setText(String.valueOf(money));
		};
	};

	// Binds views by name: for each public field of R.id it looks for a field of the same name
	// declared in this class and assigns it view.findViewById of that id. getDeclaredField only
	// sees this class's own fields. A missing field or a view of the wrong type ends in the empty
	// catch, and an id that is not in the view tree leaves the field null.
	public void reflaceView() {
		Field filed[] = R.id.class.getFields();
		for (Field field : filed) { // 遍历所有的控件

			try {
				Field mF = getClass().getDeclaredField(field.getName()); // 通过反射找到与控件id同名的字段

				// The object passed to getInt is used only when the field is an instance field.
				mF.set(this, view.findViewById(field.getInt(new R.id()))); // 通过反射把对应控件赋给该字段
			} catch (Exception e) {

			}
		}
	}
}
