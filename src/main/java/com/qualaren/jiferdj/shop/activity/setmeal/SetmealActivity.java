/*
 * Shows a list of package offers fetched from the server and opens a detail screen for the tapped
 * one. onCreate sets the loading state, wires the listeners and the adapter, and sends the first
 * request through startHttpServiceOne. The retry button sends the same request through
 * startHttpService, which also opens a progress dialog. The request goes to the HttpServer
 * service, and the result is handled in update, which either fills map with one row map per
 * position and refreshes the adapter or switches to the error layout. The adapter, the item
 * listener and update all share map, keyed by list position from 0.
 */
package com.qualaren.jiferdj.shop.activity.setmeal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐
 */
public class SetmealActivity extends BaseActivity{
	
	Button btn;
	LinearLayout loadingLayout;//正在加载
	LinearLayout errorLayout;//网络错误
	LinearLayout back;
	ListView lv;
	
	/**
	 * Row data for each list position, rebuilt from the "pkgs" list in update. The adapter and the
	 * item click both read it by position, so the keys must run from 0 to n-1 without gaps.
	 */
	Map<Integer, Map<String, Object>> map=new ArrayMap<Integer, Map<String,Object>>();
	/**
	 * Row holders stored by position in getView; update clears this together with map.
	 */
	Map<Integer, Object> mapnum=new HashMap<Integer, Object>();
	
	
	/**
	 * Raw "pkgs" list from the last successful response; each element is cast to
	 * Map<String,Object> when copied into map.
	 */
	List adList=new ArrayList();
	
	/**
	 * Eight backgrounds for img2, picked by position modulo 8, so position 8 reuses the first one.
	 */
	int[] ImgID = { R.mipmap.setmeal_adapter_img_bg1,R.mipmap.setmeal_adapter_img_bg2,
			R.mipmap.setmeal_adapter_img_bg3,R.mipmap.setmeal_adapter_img_bg4,R.mipmap.setmeal_adapter_img_bg5,
			R.mipmap.setmeal_adapter_img_bg6,R.mipmap.setmeal_adapter_img_bg7,R.mipmap.setmeal_adapter_img_bg8};
	
	
	/**
	 * Three chip backgrounds for the efficacy labels, picked by the label's index within its row
	 * modulo 3: labels 0, 1, 2 and 3 get backgrounds 1, 2, 3 and 1.
	 */
	int[] BgID = { R.mipmap.setmeal_adapter_textc1,R.mipmap.setmeal_adapter_textc2,
			R.mipmap.setmeal_adapter_textc3};
	
	
	
	//点击事件
	OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				SetmealActivity.this.finish();
				break;
			// Retry sends the same request as onCreate but shows the progress dialog.
			case R.id.btn:
				startHttpService();
				break;

			default:
				break;
			}
		}
	};
	
	//列表项点击事件
	OnItemClickListener occl=new OnItemClickListener() {

		
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v("thss", "occl    "+position);
			// The row's "id" value becomes the "storeid" extra; toString throws if the row has no
			// "id".
			Intent it=new Intent(SetmealActivity.this, ActivityProjectInfoActivity.class);
			it.putExtra("storeid", map.get(position).get("id").toString());
			startActivity(it);
		}
	};
	
	
	BaseAdapter adapter=new BaseAdapter() {
		
		private class viewHolder{
			ImageView img1,img2;//图片
			TextView name;//名字
			TextView nums;//简介
			TextView money;//多少钱
			TextView buy;//已有多少人购买
			TextView zhendui;//针对部位
			TextView fanjuan;//返代金券
			TextView lastmoney;//原价
			
			LinearLayout gongxiaoll;
		}
		
		@Override
		@SuppressLint({"ViewHolder", "InflateParams"})
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			viewHolder vh=null;
			
			// A cached holder is used only when mapnum has more entries than map; otherwise each
			// call inflates a new row, fills its holder and saves it under this position.
			if (mapnum.size()>map.size()) {
				vh=(viewHolder) mapnum.get(position);
			}else {
				convertView=LayoutInflater.from(SetmealActivity.this).inflate(R.layout.activity_setmeal_adapterr, null);
				vh=new viewHolder();
				vh.img1=(ImageView) convertView.findViewById(R.id.img1);
				vh.img2=(ImageView) convertView.findViewById(R.id.img2);
				vh.name=(TextView) convertView.findViewById(R.id.name);
				vh.nums=(TextView) convertView.findViewById(R.id.nums);
				vh.money=(TextView) convertView.findViewById(R.id.money);
				vh.buy=(TextView) convertView.findViewById(R.id.buy);
				vh.zhendui=(TextView) convertView.findViewById(R.id.zhendui);
				vh.fanjuan=(TextView) convertView.findViewById(R.id.fanjuan);
				vh.lastmoney=(TextView) convertView.findViewById(R.id.lastmoney);
				
				vh.gongxiaoll=(LinearLayout) convertView.findViewById(R.id.gongxiaoll);
				
				/**初始化功效*/
				vh.img2.setImageResource(ImgID[position%ImgID.length]);
				// A null or empty "parts" hides the whole effects strip, so neither the parts text
				// nor the efficacy labels show.
				if (map.get(position).get("parts")==null|| map.get(position).get("parts").equals("")) {
					vh.gongxiaoll.setVisibility(View.GONE);
				}else {
					vh.gongxiaoll.setVisibility(View.VISIBLE);
				
				// Any exception here, such as a missing "efficacy" value, is swallowed, so the
				// parts text may already be set while the labels stay empty.
				try {
					String res=map.get(position).get("parts").toString();
					String[] sres=res.split("#");
					String ress="针对部位：";
					for (String sre : sres) {
						// The prefix is five characters long, so a length of 5 means nothing has
						// been appended yet: "a#b" gives the prefix plus a、b. An empty first
						// segment, as in "#b", leaves the length at 5, so b is appended without a
						// separator.
						if (ress.length()==5) {
							ress+=sre;
						}else {
							ress+="、"+sre;
						}
					}
					vh.zhendui.setText(ress);
					
					int index=0;
					
					String result=map.get(position).get("efficacy").toString();
					String[] ss=result.split("#");
					// Each "#"-separated efficacy segment becomes its own white 12sp label with a
					// 20px right margin, added to the strip in order.
					for (String s : ss) {
						TextView txt=new TextView(SetmealActivity.this);
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT, 
								LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, 20, 0);
						txt.setLayoutParams(params);
						txt.setText(s);
						txt.setTextColor(Color.parseColor("#ffffff"));
						txt.setTextSize(12);
						txt.setBackgroundResource(BgID[index%BgID.length]);
						txt.setGravity(Gravity.CENTER);
						vh.gongxiaoll.addView(txt);
						index++;
					}
				} catch (Exception e) {
				}
				}
				
				
				/**存储view*/
				mapnum.put(position, vh);
			}
			
			// The banner spans the full width of the inherited metrics with a 19:36 height.
			// Integer division runs first, so 1080 px gives 1080/36*19 = 570, and 1000 px gives
			// 27*19 = 513 rather than 527.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(metrics.widthPixels,metrics.widthPixels/36*19);
			vh.img1.setLayoutParams(layoutParams);
			
			// The "img" value is appended to the configured image base address.
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+map.get(position).get("img"),vh.img1);
			vh.name.setText(map.get(position).get("name").toString());
			
			/**如果没有数据，隐藏不显示*/
			if (map.get(position).get("desIntro")==null || map.get(position).get("desIntro").equals("")) {
				vh.nums.setVisibility(View.GONE);
			}else {
				vh.nums.setText(map.get(position).get("desIntro").toString());
			}
			
			// "price" and "listPrice" must be present and must parse as doubles; otherwise
			// Double.valueOf throws, and getView does not catch it.
			String price="￥"+MyControl.getDoubleString(Double.valueOf(map.get(position).get("price").toString()));
			vh.money.setText(price);
			
			/**如果没有数据，隐藏不显示*/
			if (map.get(position).get("saleIntro")==null || map.get(position).get("saleIntro").equals("")) {
				vh.fanjuan.setVisibility(View.GONE);
			}else {
				vh.fanjuan.setText(map.get(position).get("saleIntro").toString());
			}
			String lPrice="(原价："+MyControl.getDoubleString(Double.valueOf(map.get(position).get("listPrice").toString()))+"元)";
			vh.lastmoney.setText(lPrice);
			// setFlags replaces the whole flag set, so anti-aliasing is passed along with
			// strike-through to keep it.
			vh.lastmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中间横线
			
			/**如果没有数据，显示0人购买*/
			if (map.get(position).get("sellCount")==null || map.get(position).get("sellCount").equals("")) {
				// A null or empty sellCount shows zero buyers instead of the raw value.
				vh.buy.setText("已有"+0+"人购买");
			}else {
				vh.buy.setText("已有"+map.get(position).get("sellCount")+"人购买");
			}
			
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the row's data map, or null for a position that is not in map.
			return map.get(position);
		}
		
		@Override
		public int getCount() {
			return map.size();
		}
	};
	
	@Override
	public void update(Object arg) {
		// Connectivity is checked when the result is handled, not when the request was sent.
		if (JiferHomeApplication.isNetworkAvailable(SetmealActivity.this)) {

			try {
				// Only an exact HttpBean is handled; any other argument falls through to closing
				// the progress dialog.
				if (arg.getClass() == HttpBean.class) {
					// 对网络请求进行赋值
					HttpBean httpBean = (HttpBean) arg;

					if ("200".equals(httpBean.getCode())) {
						// Both caches are cleared before parsing, so a later exception leaves the
						// list empty.
						map.clear();
						mapnum.clear();
						String json = httpBean.getJson();
						Log.v("this", "update json == "+json);
						Resps<List> resps = Resps.json2Resps(json, List.class);
						
						// "pkgs" is read before ret is checked, so a missing data section throws
						// and lands in the catch.
						adList= (List) resps.getData().get("pkgs");

						String ret = resps.getHeader().getRet();
						if (ret.equals("S")) {
								loadingLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.GONE);
								lv.setVisibility(View.VISIBLE);
								// Each package is stored under its list index, which getCount,
								// getItem and the item click depend on.
								for (int i=0;i<adList.size();i++) {
									Map<String, Object> map2=(Map<String, Object>) adList.get(i);
									map.put(i, map2);
								}
								adapter.notifyDataSetChanged();
						} else {
							loadingLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
							Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);
						}
					} else if (httpBean.getCode() == null) {
						// A null code shows a server-busy toast, while any other non-200 code only
						// logs.
						loadingLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						Toast.makeText(SetmealActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					} else {
						loadingLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						Log.v("this", "http 返回code值为 " + httpBean.code);
					}
				}
			} catch (Exception e) {
				// Every exception in this block shows this one message and the error layout.
				adapter.notifyDataSetChanged();
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				Toast.makeText(SetmealActivity.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			Toast.makeText(SetmealActivity.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Runs after every branch, including the offline one, so the dialog opened by
		// startHttpService is closed whatever the outcome.
		jiferHomeApplication.closeProgress();
	}

	@Override
	public void startHttpService() {
		
		jiferHomeApplication.openProgress(this, "加载中...");//加载
		// Registers this activity under its class name, the same name that is added as the watcher
		// below.
		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent intent = null;
		intent = new Intent(this, HttpServer.class);

		Reqst reqst = new Reqst();
		reqst.setHeader(jiferHomeApplication.header);

		HttpBean httpBean = new HttpBean(MyConfig.SETMEAL_URL_TY, "",
				jiferHomeApplication.header, "user", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);

		intent.putExtra("Http_Key", httpBean);

		// 注册通知
		httpBean.addWatcher(this.getClass().getName());

		// 调用网络
		startService(intent);
	}
	
	/**
	 * Sends the same request as startHttpService without opening the progress dialog; onCreate
	 * uses this because the loading layout already marks the wait.
	 */
	public void startHttpServiceOne() {
		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent intent = null;
		intent = new Intent(this, HttpServer.class);

		Reqst reqst = new Reqst();
		reqst.setHeader(jiferHomeApplication.header);

		HttpBean httpBean = new HttpBean(MyConfig.SETMEAL_URL_TY, "",
				jiferHomeApplication.header, "user", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);

		intent.putExtra("Http_Key", httpBean);

		// 注册通知
		httpBean.addWatcher(this.getClass().getName());

		// 调用网络
		startService(intent);
	}
	
	
	/**-------------------------------系统-------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ty);
		
		loadingLayout=(LinearLayout) findViewById(R.id.l1);
		errorLayout=(LinearLayout) findViewById(R.id.l2);
		back=(LinearLayout) findViewById(R.id.back);
		btn=(Button) findViewById(R.id.btn);
		lv=(ListView) findViewById(R.id.lv);
		// The transparent selector removes the pressed-row highlight.
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// The loading layout stays visible until update switches to either the list or the error
		// layout.
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		
		btn.setOnClickListener(onClickListener);
		back.setOnClickListener(onClickListener);
		
		
		
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(occl);
		
		
		
		startHttpServiceOne();
	}
	
	
	
}
