/*
 * Drives the order screen for one home service. Views are bound by name through reflection, clicks
 * go through one shared listener, and a server reply arriving in update() fills the title, price
 * and the coupon and exchange lists. Screen changes are posted as handler messages 1 to 3. The
 * date picker feeds the time picker, which builds ordertime in two steps. Results from the
 * user-info and coupon screens come back through onActivityResult, which posts to the handler. The
 * class-name entry in the application map is removed on destroy and on low memory.
 */
package com.qualaren.jiferdj.shop.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.myown.AppointmentUserInfoManager;
import com.qualaren.jiferdj.shop.activity.myown.CouponActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.dialog.MyTimePickerDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 上门服务预约下单
 */
public class HomeServiceReservationOrder extends BaseActivity {
	/**
	 * Set when the date dialog opens and cleared in onDateSet, so a repeated onDateSet for the
	 * same dialog opens only one time picker.
	 */
	boolean Flag;
	ImageButton login_return, choicecoupon, add, minus, choice;
	Button btRefresh,storename, firmorder;
	TextView login_tittle, userinfo, tvadd, coupon, textip, money, moneyfact,
			userinfoadd, exchangeCard;
	EditText message;
	TextView textperson, texttype, time;
	SQLiteDatabase database;
	ImageView storeimg, imgaddr;
	ScrollView scro;
	GridView gridView;
	RelativeLayout rlayout, inputInfo, rlCoupon, inputTime, rlExchangeCard;
	AlertDialog alertDialog;
	LinearLayout ll;
	/**
	 * name, phone and sex start as empty strings, but address and serverid stay null until set.
	 */
	String name = "", phone = "", sex = "", address, serverid;
	/**
	 * userCouponId stays null until a coupon result arrives, and handler message 3 checks it
	 * before computing a price.
	 */
	String userCouponId,couponPrice  = "";
	String ordertime, sjprice, price;
	StringBuilder str = null;
	String exchangeId;
	int coupNum,  exchangeNum;
	/**
	 * Replaced by the server's exchanges list in update and sent to ChooseExchange as a parcelable
	 * ArrayList.
	 */
	List exchangelist = new ArrayList<>();
	List<Map<String, Object>> couponsList = new ArrayList<>();
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == login_return) {
				finish();
			} else if (v == inputInfo) {
				// index 1 means logged in and 0 means logged out; any other value does nothing.
				if (jiferHomeApplication.getInstance().index == 1) {
					// 已登录跳入用户信息列表界面
					Intent intent = new Intent(HomeServiceReservationOrder.this,
							AppointmentUserInfoManager.class);
					// onActivityResult switches on the result code, not this request code, so the
					// user-info screen must return result code 6.
					startActivityForResult(intent, 6);
				} else if (jiferHomeApplication.getInstance().index == 0) {
					// 未登录，跳转登陆界面
					Intent intent = new Intent(HomeServiceReservationOrder.this,
							LoginActivity.class);
					startActivity(intent);
				}
			} else if (v == inputTime) {
				Flag = true;
				Calendar today = Calendar.getInstance();
				// Opens on today's date; Calendar.MONTH is zero-based, the same as
				// DatePickerDialog expects.
				DatePickerDialog dialog = new DatePickerDialog(
						HomeServiceReservationOrder.this, onDateSetListener, today.get(Calendar.YEAR),
						today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
				dialog.setTitle("选择日期");
				dialog.show();

			} else if (v == rlCoupon || v == coupon) {
				Intent coupons = new Intent(HomeServiceReservationOrder.this,
						CouponActivity.class);
				// The cast needs the list to be serializable, whether it is the initial ArrayList
				// or the one taken from the server.
				coupons.putExtra("couponsList", (Serializable) couponsList);
				// The coupon screen must return result code 9 for the chosen coupon to be applied.
				startActivityForResult(coupons, 9);
			} else if (v == textip) {
			} else if (v == firmorder) {
				if (userinfo.getText().toString().equals("")) {
					Toast.makeText(HomeServiceReservationOrder.this, "请填写详细信息", Toast.LENGTH_LONG)
							.show();
				} 
			} else if (v == rlExchangeCard) {
				Intent intent = new Intent(HomeServiceReservationOrder.this,
					ChooseExchange.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("exchange",(ArrayList) exchangelist);
				intent.putExtra("exchange", bundle);
				// Started without a result request, so the chosen exchange does not come back
				// through onActivityResult.
				startActivity(intent);
			}else if (v == btRefresh) {
				startHttpService();
			}
		}
	};
	public int year;
	public int month;
	public int day;
	public int hours;
	public int minute;

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (Flag) {
				Log.v("this", "onDateSet");
				Flag = false;
				// monthOfYear is zero-based, hence the +1; the day is not padded, so monthOfYear 2
				// and day 5 give "year-3-5".
				ordertime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				// The time dialog opens at 10:00 in 24-hour mode.
				MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(
						HomeServiceReservationOrder.this, onTimeSetListener, 10, 0, true);
				timePickerDialog.show();
			}
		}
	};
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Log.v("this", "onTimeSet");
			String m, h;
			// Pads both parts to two digits, so 9 h 5 min appends " 09:05" to the date set in
			// onDateSet.
			if (minute < 10) {
				m = "0" + minute;
			} else {
				m = String.valueOf(minute);
			}
			if (hourOfDay < 10) {
				h = "0" + hourOfDay;
			} else {
				h = String.valueOf(hourOfDay);
			}
			ordertime += " " + h + ":" + m;
			time.setText(ordertime.toString());
		}
	};

	/**
	 * 请求成功后返回数据处理方法
	 * 
	 * @param o
	 */
	@Override
	public void update(Object o) {
		Log.v("this", "HomeServiceReservationOrder update");
		if (jiferHomeApplication.isNetworkAvailable(this)) {
			try {
				// Only HttpBean results are handled; any other object skips straight to closing
				// the progress.
				if (o.getClass() == HttpBean.class) {
					// 将Object数据转换成HttpBean对象
					HttpBean bean = (HttpBean) o;

					// "200" is checked first, and only then is the header's ret flag read from the
					// parsed body.
					if ("200".equals(bean.getCode())) {
						// Cleared before re-parsing so a refresh does not keep the previous
						// reply's entries.
						couponsList.clear();
						exchangelist.clear();
						// 服务器型号正常
						scro.setVisibility(View.VISIBLE);
						ll.setVisibility(View.GONE);
						String json = bean.getJson();
						Log.v("this", "update json == " + json);
						Resps<Object> resps = Resps.json2Resps(bean.getJson(),
								Object.class);
						if ("F".equals(resps.getHeader().getRet())) {
							// The failure path waits 2000 ms on its own thread, then closes the
							// progress, shows the toast and finishes on the main thread.
							Thread thread = new Thread(){
								public void run(){
									try {
										sleep(2000);
										runOnUiThread(new Runnable() {
											public void run() {
												jiferHomeApplication.closeProgress();
												Toast.makeText(HomeServiceReservationOrder.this, "获取数据失败", Toast.LENGTH_SHORT).show();
												finish();
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
							};
							// Parsing below continues while this delayed thread is still waiting.
							thread.start();
							
						} else if ("R".equals(resps.getHeader().getRet())) {
							 // Only the first message entry is compared; any other "R" message
							 // falls through to normal parsing.
							 if ("E.server.nostock".equals(resps.getHeader().getMsg()[0])) {
								jiferHomeApplication.closeProgress();
								 Toast.makeText(HomeServiceReservationOrder.this, "没有库存", Toast.LENGTH_SHORT).show();
								 finish();
						   }
						}
						// Data is read as a map holding "exchanges", "server" and "coupons".
						exchangelist = (List) resps.getData().get("exchanges");
						Map<String, Object> serverRs = (Map<String, Object>) resps.getData().get("server");
						login_tittle.setText(String.valueOf(serverRs.get("name")));
						price = String.valueOf(serverRs.get("price"));
						// For example, price 120 and time 60 show "120元/60分钟".
						money.setText(price+"元/"+ serverRs.get("time")+ "分钟");
						moneyfact.setText(price + "元");
						/**
						 * 所有支持的优惠券列表
						 */
						couponsList = (List) resps.getData().get("coupons");
						coupNum = couponsList.size();
						exchangeNum = ((List) resps.getData().get("exchanges")).size();
						Log.v("this", "coupon数量" + coupNum);
						// Posts message 2 so the coupon and exchange counts are written to their
						// labels.
						handler.obtainMessage(2).sendToTarget();
					} else {
						scro.setVisibility(View.GONE);
						ll.setVisibility(View.VISIBLE);
						// 服务器接收请求异常
						Toast.makeText(HomeServiceReservationOrder.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any exception while parsing, such as a missing key or a failed cast, hides the
				// form and shows the refresh layout.
				scro.setVisibility(View.GONE);
				ll.setVisibility(View.VISIBLE);
				Toast.makeText(HomeServiceReservationOrder.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}

		} else {
			scro.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			// 网络获取访问失败
			Toast.makeText(HomeServiceReservationOrder.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// 关闭网络请求进度条
		jiferHomeApplication.closeProgress();
	}

	/**
	 * Every view change after a reply or result goes through here. what 1 shows the chosen user, 2
	 * the counts, 3 the coupon price and 4 clears the user text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				userinfo.setVisibility(View.VISIBLE);
				userinfoadd.setVisibility(View.VISIBLE);
				tvadd.setVisibility(View.GONE);
				imgaddr.setImageResource(R.mipmap.order_my);
				userinfo.setText(name + "  " + phone);
				userinfoadd.setText(address);
			} else if (msg.what == 2) {				
				coupon.setText("选择优惠券(" + coupNum + ")");
				exchangeCard.setText("兑换券数量(" + exchangeNum+ ")");
			} else if (msg.what == 3) {
				if (userCouponId != null && couponPrice!= null) {
					coupon.setText("使用" + couponPrice+ "元优惠券");
					// Computes price minus coupon; for example, price "100" and coupon "30" give
					// 70.0.
					sjprice = "" + (Double.valueOf(price) - Double.valueOf(couponPrice));
					// A coupon worth more than the price, such as 100 minus 120, shows "0元"
					// instead of a negative amount.
					if (Double.valueOf(sjprice) <= 0) {
						moneyfact.setText("0元");
					} else {
						// Double concatenation keeps the decimal, so 100 minus 30 shows "70.0元".
						moneyfact.setText(Double.valueOf(price) - Double.valueOf(couponPrice) + "元");
					}
				}
			} else if (msg.what == 4) {
				userinfo.setText("");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeservice_reservationorder);
		// Must run before any field access below, since every view field is assigned here.
		reflaceView();
		database = jiferHomeApplication.getInstance().database;
		serverid = getIntent().getStringExtra("serverid");
		// Integer division splits the height: 1920 px gives 1920/11 = 174, so the scroll area gets
		// 1740 and the header 174.
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.heightPixels / 11 * 10);
		scro.setLayoutParams(Params);
		// 界面尺寸适配代码
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.heightPixels / 11);
		rlayout.setLayoutParams(layoutParams);

		login_return.setOnClickListener(ol);
		choice.setOnClickListener(ol);
		choicecoupon.setOnClickListener(ol);
		firmorder.setOnClickListener(ol);
		textip.setOnClickListener(ol);
		coupon.setOnClickListener(ol);
		rlCoupon.setOnClickListener(ol);
		inputTime.setOnClickListener(ol);
		inputInfo.setOnClickListener(ol);
		rlExchangeCard.setOnClickListener(ol);
		btRefresh.setOnClickListener(ol);
		// Called after all listeners are attached.
		startHttpService();
	}

	/**
	 * 按R.id中的名称通过反射为同名字段绑定控件
	 */
	public void reflaceView() {
		Class<R.id> idClass = R.id.class;
		// getFields returns the public static ids, and each is matched to a field of the same name
		// declared in this class.
		Field[] buttons = idClass.getFields();
		for (Field filed : buttons) {
			try {
				Class<?> clz = getClass();
				Field buttonClass = clz.getDeclaredField(filed.getName());
				// getInt reads a static field, so the R.id instance is ignored. Any id without a
				// matching field, or with a mismatched type, throws and is skipped, leaving that
				// field null.
				buttonClass.set(HomeServiceReservationOrder.this,
						findViewById(filed.getInt(new R.id())));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * startActivityForResult的返回值处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on the result code the child sets: 6 for user info, 9 for a coupon and 28 to
		// reload.
		if (resultCode == 6) {
			sex = data.getStringExtra("sex");
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			address = data.getStringExtra("address");
			handler.obtainMessage(1).sendToTarget();
		} else if (resultCode == 9) {
			userCouponId = data.getStringExtra("userCouponId");
			couponPrice = data.getStringExtra("couponPrice");
			handler.obtainMessage(3).sendToTarget();
		} else if (resultCode == 28) {
			startHttpService();
		}
	}

	@Override
	public void startHttpService() {
	}

	@Override
	protected void onDestroy() {
		// Removes the application-map entry keyed by this class name, which every instance of this
		// class shares.
		super.onDestroy();
		// 删除观察者
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// 删除观察者
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
