/*
 * Shows one store's header (image, name, type badge, phone, address, description) above a list of
 * its packages, and opens a detail screen when a package row is tapped. onCreate reads the Store
 * passed as "storesBean", builds the header view and adapter, and calls startHttpService; update()
 * handles an HttpBean result by refilling map, clearing the row cache mapnum, filling the header
 * through updata and refreshing the adapter. Three panels swap visibility: l1 while loading, l2 on
 * failure with a retry button, and the list on success. The adapter keeps one inflated row per
 * position in mapnum instead of recycling convertView.
 */
package com.qualaren.jiferdj.shop.activity.setmeal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.Store;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐列表
 *
 */
@SuppressWarnings("unused")
public class ActivitySetmealList extends BaseActivity {

	LinearLayout backly, l1, l2;// 网络加载线性布局
	Button btn;// 网络加载按钮
	ListView lv;
	Button storename;// 店铺名字
	TextView content, phonenum, address;// 详情内容和电话和地址
	TextView title;
	/**
	 * Keys run 0..n-1 in the order of the response's "pkgs" list, so an adapter position is also
	 * the key.
	 */
	Map<Integer, Map<String, String>> map = new ArrayMap<>();// 列表数据
	/**
	 * Maps an adapter position to the viewHolder built for it; update clears it together with map
	 * so every row is rebuilt for new data.
	 */
	Map<Integer, Object> mapnum = new HashMap<>();// 限定item只加載一次之內容
	/**
	 * The "store" object from the last successful response; it is null until update sets it, so
	 * updata must only run after that.
	 */
	Map<String, Object> list;
	ImageView storetype;// 店铺类型
	ImageView storeimg;// 图片网络头像
	String storeid;// 店铺ID
	String name = "";

	/** 标签背景图片 */
	int[] ImgID = new int[] { R.mipmap.setmeal_adapter_img_bg1,
			R.mipmap.setmeal_adapter_img_bg2, R.mipmap.setmeal_adapter_img_bg3,
			R.mipmap.setmeal_adapter_img_bg4, R.mipmap.setmeal_adapter_img_bg5,
			R.mipmap.setmeal_adapter_img_bg6, R.mipmap.setmeal_adapter_img_bg7,
			R.mipmap.setmeal_adapter_img_bg8 };
	/** 功效标签背景图片 */
	int[] BgID = new int[] { R.mipmap.setmeal_adapter_textc1,
			R.mipmap.setmeal_adapter_textc2, R.mipmap.setmeal_adapter_textc3 };

	/**
	 * Assumes list holds "img", "name", "type", "tel", "addr" and "des"; a missing "type" throws
	 * here, and because update calls this inside its try, that ends in the error panel and a
	 * toast.
	 */
	public void updata() {
		ImageLoader.getInstance().displayImage(
				MyConfig.IMAGE_ADDRESS + list.get("img"), storeimg);
		storename.setText((CharSequence) list.get("name"));
		// A type other than "0" or "1" leaves the badge image unchanged.
		if (list.get("type").equals("0")) {
			storetype.setImageResource(R.mipmap.tiyan);
		} else if (list.get("type").equals("1")) {
			storetype.setImageResource(R.mipmap.shiti);
		}
		phonenum.setText((CharSequence) list.get("tel"));
		address.setText((CharSequence) list.get("addr"));
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.mipmap.store_header_content);
		ImageSpan imgSpan = new ImageSpan(this.view.getContext(), b);
		// The four leading spaces give the span room: the span covers characters 0 to 2, so the
		// first two spaces are drawn as the bitmap and the other two remain as a gap before the
		// description.
		SpannableString spanString = new SpannableString("    " + list.get("des"));
		spanString.setSpan(imgSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setText(spanString);
	}

	/**
	 * One listener serves both the back row and the retry button; the view's identity decides
	 * which action runs.
	 */
	OnClickListener ol = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == backly) {
				finish();
			} else if (v == btn) {
				startHttpService();
			}

		}
	};
	OnItemClickListener occl = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			Log.v("thss", "occl    " + position);
			// 减去列表头部视图的数量得到数据下标
			Map<String, String> item = map.get(position - lv.getHeaderViewsCount());
			if (item == null) {
				return;
			}
			Intent intent = new Intent(ActivitySetmealList.this,ActivityProjectInfoActivity.class);
			// The package's "id" is passed under the key "storeid".
			intent.putExtra("storeid", item.get("id"));
			startActivity(intent);
		}
	};
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			class viewHolder {
				ImageView img1, img2;
				TextView name, nums, money, buy, zhendui, fanjuan, lastmoney;
				LinearLayout gongxiaoll;
				View root;
			}
			viewHolder holder;
			// A row is inflated and filled only the first time its position is seen; later calls
			// return the cached root and ignore convertView, so every row view stays in memory
			// until the data is replaced.
			if (mapnum.size() <= map.size() && !mapnum.containsKey(position)) {
				convertView = LayoutInflater.from(ActivitySetmealList.this)
						.inflate(R.layout.activity_setmeal_adapterr, null);
				holder = new viewHolder();
				holder.root = convertView;
				holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.nums = (TextView) convertView.findViewById(R.id.nums);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.buy = (TextView) convertView.findViewById(R.id.buy);
				holder.zhendui = (TextView) convertView
						.findViewById(R.id.zhendui);
				holder.fanjuan = (TextView) convertView
						.findViewById(R.id.fanjuan);
				holder.lastmoney = (TextView) convertView
						.findViewById(R.id.lastmoney);
				holder.gongxiaoll = (LinearLayout) convertView
						.findViewById(R.id.gongxiaoll);

				holder.img2.setImageResource(ImgID[position % ImgID.length]);

				// Part and efficacy tags are added only here, when the row is first built, so
				// reusing a row never adds them twice.
				if (map.get(position).get("parts") != null
						&& !map.get(position).get("parts").equals("")) {
					holder.gongxiaoll.setVisibility(View.VISIBLE);
					try {
						String res = map.get(position).get("parts");
						String[] sres = res.split("#");
						String text = "针对部位：";
						for (String sre : sres) {
							// The prefix is exactly 5 characters long, so the first part is
							// appended with no separator: "a#b" becomes the prefix followed by
							// "a、b".
							if (text.length() == 5) {
								text += sre;
							} else {
								text += "、" + sre;
							}
						}
						holder.zhendui.setText(text);

						// Each "#" segment of "efficacy" becomes one tag whose background cycles
						// through the three images: tags 0,1,2,3 use images 1,2,3,1. If "efficacy"
						// is missing, split throws, the catch below ends the loop, and the row
						// keeps the part text with whatever tags were added so far.
						int index = 0;
						String result = map.get(position).get("efficacy");
						String[] ss = result.split("#");
						for (String s : ss) {
							TextView textView = new TextView(
									ActivitySetmealList.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, 12, 0);
							textView.setLayoutParams(lp);
							textView.setText(s);
							textView.setTextColor(Color.parseColor("#ffffff"));
							textView.setTextSize(12);
							textView.setBackgroundResource(BgID[index
									% BgID.length]);
							textView.setGravity(Gravity.CENTER);
							index++;
							holder.gongxiaoll.addView(textView);
						}
					} catch (Exception e) {

					}
				} else {
					holder.gongxiaoll.setVisibility(View.GONE);
				}

				// Caches the holder so later calls for this position take the else branch.
				mapnum.put(position, holder);
			} else {
				holder = (viewHolder) mapnum.get(position);
				convertView = holder.root;
			}

			// Height is width/36*19 with integer division, e.g. 1080 px wide gives 1080/36 = 30,
			// times 19 = 570 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					metrics.widthPixels, metrics.widthPixels / 36 * 19);
			holder.img1.setLayoutParams(layoutParams);

			ImageLoader.getInstance().displayImage(
					MyConfig.IMAGE_ADDRESS
							+ map.get(position).get("img"),
					holder.img1);
            
			holder.name.setText(map.get(position).get("name"));
			
			if (map.get(position).get("desIntro") != null
					&& !map.get(position).get("desIntro").equals("")) {
				holder.nums.setText(map.get(position).get("desIntro"));
			} else {
				holder.nums.setVisibility(View.GONE);
			}
			holder.money.setText(map.get(position).get("price"));
				
			if (map.get(position).get("saleIntro") != null
					&& !map.get(position).get("saleIntro").equals("")) {
				holder.fanjuan.setText(map.get(position).get("saleIntro"));
			} else {
				holder.fanjuan.setVisibility(View.GONE);
			}
		
			holder.lastmoney.setText("(原价："
					+ map.get(position).get("listPrice") + "元)");
			if (map.get(position).get("sellCount") != null
					&& !map.get(position).get("sellCount").equals("")) {
				holder.buy.setText("已有"
						+ map.get(position).get("sellCount") + "人购买");
			} else {
				// A missing or empty count is shown as zero buyers.
				holder.buy.setText("已有0人购买");
			}

			return convertView;
		}

		@Override
		public long getItemId(int item) {
			// The row index doubles as the id; click handling reads map by position, not by this
			// id.
			return item;
		}

		@Override
		public Object getItem(int item) {
			return map.get(item);
		}

		@Override
		public int getCount() {
			// Counts only packages; the header added in onCreate is not part of this count.
			return map.size();
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmeal_list);
		lv = (ListView) findViewById(R.id.lv);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		backly = (LinearLayout) findViewById(R.id.backly);
		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		btn = (Button) findViewById(R.id.btn);
		// Integer math: a 1920 px tall screen gives 1920/11 = 174, times 10 = 1740, minus 37 =
		// 1703 px for the loading and error panels.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.heightPixels / 11 * 10 - 37);
		l1.setLayoutParams(param);
		l2.setLayoutParams(param);
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		btn.setOnClickListener(ol);

		// The intent must carry a Store under "storesBean"; without it bean is null and onCreate
		// throws on the next line.
		Store bean = (Store) getIntent().getSerializableExtra("storesBean");
		storeid = bean.getId();
		view = LayoutInflater.from(this).inflate(
				R.layout.storedetails_gridview_header, null);
		storetype = (ImageView) view.findViewById(R.id.storetype);
		LinearLayout layout, layout3;
		layout = (LinearLayout) view.findViewById(R.id.llayout);
		layout3 = (LinearLayout) view.findViewById(R.id.linearlayout);
		// Row height is one eleventh of the screen height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.heightPixels / 11);

		LinearLayout.LayoutParams parsm1 = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.widthPixels / 3 - 20);
		layout3.setLayoutParams(params);
		content = (TextView) view.findViewById(R.id.content);
		storename = (Button) view.findViewById(R.id.storename);
		storename.setText(bean.getName());
		name = bean.getName();
		address = (TextView) view.findViewById(R.id.address);
		storeimg = ((ImageView) view.findViewById(R.id.storeimg));
		phonenum = (TextView) view.findViewById(R.id.phonenum);
		// The header is added before setAdapter, the order older ListView versions require.
		lv.addHeaderView(view);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(occl);
		backly.setOnClickListener(ol);
		// Starts the first load with the loading panel l1 already showing.
		startHttpService();
	}

	/**
	 * The inflated header view; updata also takes its context for the image span.
	 */
	View view;

	@Override
	public void startHttpService() {

	}

	@Override
	@SuppressWarnings({"unchecked" })
	public void update(Object data) {
		// Without a network the data is not read at all and the error panel is shown; a
		// non-HttpBean argument changes no panel, but closeProgress still runs.
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				if (data.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) data;
					if ("200".equals(bean.getCode())) {
						// Both maps are emptied before parsing, so rows from an earlier response
						// are dropped even if parsing later fails.
						map.clear();
						mapnum.clear();
						String json = bean.getJson();
						Log.v("this", "update json == " + json);
						Resps<Object> resps = Resps
								.json2Resps(json, Object.class);
						list = (Map<String, Object>) resps.getData().get(
								"store");
						List<?> adList = (List<?>) list.get("pkgs");
						String ret = resps.getHeader().getRet();
						// A "200" HTTP code with a header ret other than "S" is still treated as a
						// failure.
						if (ret.equals("S")) {
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							for (int i = 0; i < adList.size(); i++) {
								@SuppressWarnings("unchecked")
								Map<String, String> map2 = (Map<String, String>) adList
										.get(i);
								// Index i becomes the key, matching the adapter positions that
								// getView reads.
								map.put(i, map2);
							}
							updata();
							// updata runs before the refresh so the header and rows show the same
							// response.
							adapter.notifyDataSetChanged();
						} else {
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
							Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);

						}
					} else if (bean.getCode() == null) {
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						Toast.makeText(this, "服务器繁忙，请稍候再试",
								Toast.LENGTH_SHORT).show();
					} else {
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						Log.v("this", "http 返回code值为 " + bean.getCode());
					}
				}
			} catch (Exception e) {
				l1.setVisibility(View.GONE);
				l2.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// The progress indicator is closed on every path through this method.
		jiferHomeApplication.closeProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity's entry, keyed by its class name, from the application's map;
		// onLowMemory does the same.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
