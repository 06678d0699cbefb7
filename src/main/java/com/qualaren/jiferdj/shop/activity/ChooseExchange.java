/*
 * Lists the user's exchange vouchers passed in a bundle, lets the user pick one that is neither
 * expired nor used, and then opens ReservationOrderActivity with it. getView draws each row and
 * records in map3, keyed by position, a bean holding the row's layout and state. A tap in itemol
 * repaints every recorded row according to its state, highlights the chosen row and stores it in
 * userChooseExchangeBean. It also remembers the highlight in map2 so redraws keep it. The confirm
 * button proceeds only when a choice is recorded.
 */
package com.qualaren.jiferdj.shop.activity;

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
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.ExchangBean;
import com.qualaren.jiferdj.shop.bean.UserChooseExchangeBean;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"ViewHolder", "UseSparseArrays", "InflateParams"})
public class ChooseExchange extends BaseActivity{

	ImageButton back;
	ListView listView;
	Button button;
	LinearLayout fail;
	List<ExchangBean> list = new ArrayList<ExchangBean>();
	List<Exchange> exchangesList = new ArrayList<Exchange>();
	Map<Integer, Integer> map2 = new HashMap<Integer, Integer>();
	Map<Integer, ExchangBean> map3 = new HashMap<Integer, ExchangBean>();
	ExchangBean exchangBean ;
	UserChooseExchangeBean userChooseExchangeBean = new UserChooseExchangeBean();
	@Override
	public void update(Object obj) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_card);
		Bundle bundle = getIntent().getBundleExtra("exchange");
		exchangesList.addAll(bundle.getParcelableArrayList("exchange"));
		back = (ImageButton) findViewById(R.id.login_return);
		listView = ((PullToRefreshListView) findViewById(R.id.listView)).getRefreshableView();
		// A selector of colour 0 is fully transparent, so taps show no press highlight and the
		// background images alone mark selection.
		listView.setSelector(new ColorDrawable(0));
		button = (Button) findViewById(R.id.button);
		fail = (LinearLayout) findViewById(R.id.fail);
		// With no vouchers, only the fail layout is made visible; otherwise the list and the
		// confirm button are.
		if(exchangesList.size()==0)
		{
			fail.setVisibility(View.VISIBLE);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}
		Log.v("thss", "exchangelist 1  " + exchangesList.size());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemol);
		back.setOnClickListener(ocl);
		button.setOnClickListener(ocl);
	}

	@Override
	public void startHttpService() {
	}

	BaseAdapter adapter = new BaseAdapter() {
		class viewHolder
		{
			LinearLayout layout;
			LinearLayout linear1;
			LinearLayout linear2;
			TextView money;
			TextView description;
			TextView time;
		}
		@SuppressLint("InflateParams") @Override
		public View getView(int i, View view, ViewGroup parent) {
			Log.v("thss", "exchangelist 2  " + exchangesList.size());
			View view1 = LayoutInflater.from(ChooseExchange.this).inflate(R.layout.adapter_listview_coupon, null);
			viewHolder holder = new viewHolder();
			holder.layout = (LinearLayout)view1.findViewById(R.id.layout);
			holder.linear1 = (LinearLayout)view1.findViewById(R.id.linear1);
			holder.linear2 = (LinearLayout)view1.findViewById(R.id.linear2);
			holder.money = (TextView)view1.findViewById(R.id.money);
			holder.description = (TextView)view1.findViewById(R.id.content);
			holder.time = (TextView)view1.findViewById(R.id.time);
			// Each voucher is read as a map: top-level keys "used", "expired", "expireDate" and
			// "id", plus a nested "product" map with "id" and "name".
			Map<String, Object> m = (Map<String, Object>) exchangesList.get(i);
			Map<String, String> m2 = (Map<String, String>) m.get("product");
			boolean isUesd = false;
			// Only the string "0" means unused; any other value, including a missing one, counts
			// as used. The same rule applies to "expired" below.
			if("0".equals(m.get("used"))){
			}
			else{
				isUesd = true;
			}
			view1.setTag(holder);
			// The card is the screen width less 20 px wide, with its height kept at 129/340 of
			// that. On a 1080-px-wide screen this gives 1060 by 1060*129/340, which is 402 after
			// integer division.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((metrics.widthPixels - 20), ((metrics.widthPixels - 20)* 129/340));
			holder.layout.setLayoutParams(params);
			holder.layout.setGravity(Gravity.BOTTOM);
			holder.money.setText("");
			holder.description.setText(m2.get("name") + "兑换券");
			holder.time.setText("有效期至" + m.get("expireDate"));
			// The remembered highlight from map2 is applied first, so the expired or used
			// backgrounds below override it for such rows; expired wins over used.
			if(map2.containsKey(i))
			{
				holder.layout.setBackgroundResource(map2.get(i));
			}
			boolean expired = false;
			if("0".equals(m.get("expired"))){
			}
			else{
				expired = true;
			}
			if (expired) {
				view1.setClickable(false);
				holder.layout.setBackgroundResource(R.mipmap.coupon_used_new);
			}
			else {
				if(isUesd)
				{
					view1.setClickable(false);
					holder.layout.setBackgroundResource(R.mipmap.coupon_deach_new);
				}
			}
			// map3 is overwritten for position i each time that row is drawn, so it holds the
			// layout of the latest view drawn there.
			exchangBean = new ExchangBean(holder.layout, expired);
			exchangBean.setUserCoupondId((String)m.get("id"));
			exchangBean.setProductId(m2.get("id"));
			exchangBean.setCoupondPrice(m2.get("name"));
			exchangBean.setUsed(isUesd);
			map3.put(i, exchangBean);
			return view1;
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
	};
	
	// Index of the selected voucher, or -1 when none; the click loop below declares its own i,
	// which hides this field inside the loop.
	int i = -1;
	AdapterView.OnItemClickListener itemol = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表的第一行是下拉刷新的头部
			position = position - listView.getHeaderViewsCount();
			// Every recorded row is first reset to the image for its state: expired, used, or the
			// unselected choice image.
			for(int i = 0; i<map3.size(); i++)
			{
				ExchangBean exchangBean = map3.get(i);
				if(Boolean.valueOf(exchangBean.isExpired()))
				{
					exchangBean.getLl().setBackgroundResource(R.mipmap.coupon_used_new);
				}
				else 
				{
					if(Boolean.valueOf(exchangBean.isUsed()))
					{
						exchangBean.getLl().setBackgroundResource(R.mipmap.coupon_deach_new);
					}
					else
					{
						exchangBean.getLl().setBackgroundResource(R.mipmap.coupon_choice_p_no_new);
					}
				}
			}
			// Tapping an expired or used voucher clears the index and returns after the reset,
			// leaving userChooseExchangeBean as it was.
			if(Boolean.valueOf(map3.get(position).isExpired()) || Boolean.valueOf(map3.get(position).isUsed()))
			{
				i = -1;
				return;
			}
			else
			{
				i = position;
			}
			if(i >= 0)
			{
				// The chosen row is highlighted, and its name, voucher id and product id are
				// copied into userChooseExchangeBean. map2 is then cleared and given only this
				// position, so just this row keeps the highlight on redraw.
				map3.get(i).getLl().setBackgroundResource(R.mipmap.coupon_choice_p_new);
				userChooseExchangeBean.setExchangeName(map3.get(position).getCoupondPrice());
				userChooseExchangeBean.setExchangeId(map3.get(position).getUserCoupondId());
				userChooseExchangeBean.setProductId(map3.get(position).getProductId());
				userChooseExchangeBean.setIschoose(true);
				map2.clear();
				map2.put(position, R.mipmap.coupon_choice_p_new);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == back)
			{
				ChooseExchange.this.finish();
			}
			else if(v == button)
			{
				// Ischoose is set only after a valid pick in itemol, so confirming without one
				// shows the toast instead.
				if (userChooseExchangeBean.isIschoose()){
					Intent intent = new Intent(ChooseExchange.this, ReservationOrderActivity.class);
					intent.putExtra("serverid", userChooseExchangeBean.getProductId());//商品ID
					intent.putExtra("from", "exchange");
					intent.putExtra("exchangeId", userChooseExchangeBean.getExchangeId());//用户优惠券id
					intent.putExtra("exchangeText", userChooseExchangeBean.getExchangeName() + " 兑换券");
					intent.putExtra("flag", true);
					// The intent carries the product id, the voucher id, a label made of the
					// product name plus 兑换券, "from" set to "exchange" and flag true; request code
					// 101.
					startActivityForResult(intent, 101);
				}
				else {
					Toast.makeText(ChooseExchange.this, "请选择兑换劵或返回上一个页面", Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

}
