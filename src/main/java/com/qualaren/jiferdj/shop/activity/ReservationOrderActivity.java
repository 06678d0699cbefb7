/*
 * Shows a reservation screen for one service and, when it is opened from an exchange voucher,
 * books that service with the voucher. onCreate binds the views by reflection, reads serverid and
 * the voucher extras, sizes the layout, and calls startHttpService. The kind-1 reply to that call
 * fills in the store, price, coupons and vouchers in update. Contact details, coupon and
 * date-then-time picks come back through onActivityResult, the picker listeners and handler
 * messages 1 to 3. Confirming sends a kind-2 request from startHttpExchangeService, and update
 * handles its reply in a separate branch. The activity registers in the application's map under
 * its class name, and onDestroy and onLowMemory remove it.
 */
package com.qualaren.jiferdj.shop.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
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

import com.qualaren.jiferdj.base.model.OrderSsCfmModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.myown.CouponActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.customview.ExchangeChooseDialog;
import com.qualaren.jiferdj.shop.dialog.MyTimePickerDialog;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationOrderActivity extends BaseActivity {

	TextView textip, money, texttype, textperson, tvadd, coupon, time,
			userphone, userinfo, moneyfact,exchangeCard;
	RelativeLayout inputInfo, inputTime,rlCoupon,rlExchangeCard;
	EditText message;
	ImageButton minus, add, choicecoupon, choice, login_return;
	GridView gridView;

	String name = "", phone = "";
	TextView login_tittle;
	String serverid;
	String ordertime;
	Button storename, firmorder;
	ImageView storeimg, storetype;
	AlertDialog alertDialog;
	String couponPrice = "",exchangeName = "";;
	String userCouponId;
	RelativeLayout rlayout;
	ScrollView scro;
	LinearLayout ll;
	Button btRefresh;
	ImageView imgaddr;

	/**
	 * Replaced by the reply's "exchanges" list and sent to ChooseExchange.
	 */
	List exchangelist = new ArrayList();

	StringBuilder str = null;
	SQLiteDatabase database;

	String price, relPrice;;

	/**
	 * Set only from the "flag" extra when opened from a voucher. When true, the paid price shows
	 * 0.00 and the coupon screen is refused.
	 */
	boolean flag = false;

	/**
	 * Counts from the last load, shown on the labels by handler message 2.
	 */
	int coupNum,exchangeNum;
	
	List<Map<String, Object>> couponsList = new ArrayList<Map<String, Object>>();
	public int year, month, day, hours, minute;;
	/**
	 * Set on each time-field click and cleared in onDateSet, so one click yields at most one time
	 * dialog.
	 */
	boolean Flag;

	@Override
	public void update(Object obj) {
		Log.v("this", "ReservationOrderActivity update");
		if (jiferHomeApplication
				.isNetworkAvailable(ReservationOrderActivity.this)) {
			try {
				if (obj.getClass() == HttpBean.class) {
					HttpBean httpBean = (HttpBean) obj;
					// The kind is tested before the code, so a voucher booking reply never reaches
					// the fill-in branch below.
					if (httpBean.getKind() == 2) {
						// 兑换券预约的回复：成功才关闭界面，失败留在本页
						if ("200".equals(httpBean.getCode()) && "S".equals(Resps.json2Resps(httpBean.getJson(), Object.class).getHeader().getRet())) {
							Toast.makeText(ReservationOrderActivity.this, "使用兑换券成功", Toast.LENGTH_SHORT).show();
							// Returns result code 101 to the activity that started this one.
							ReservationOrderActivity.this.setResult(101);
							ReservationOrderActivity.this.finish();
						} else {
							Toast.makeText(ReservationOrderActivity.this, "预约失败", Toast.LENGTH_SHORT).show();
						}
					} else if ("200".equals(httpBean.getCode())) {
						// Earlier data is cleared first, the scroll view is shown and the error
						// layout with the refresh button is hidden.
						couponsList.clear();
						exchangelist.clear();
						scro.setVisibility(View.VISIBLE);
						ll.setVisibility(View.GONE);
						final String json = httpBean.getJson();
						Log.v("this", "update json == " + json);
						Resps<Object> resps = Resps.json2Resps(
								httpBean.getJson(), Object.class);
						
						// ret "F" only closes progress, and ret "R" with the no-stock message
						// toasts and finishes. In both cases the data below is still read.
						if ("F".equals(resps.getHeader().getRet())){
							
							jiferHomeApplication.closeProgress();
							
						} else if ("R".equals(resps.getHeader().getRet()) && "E.server.nostock".equals(resps.getHeader()
								.getMsg()[0])) {
							
							jiferHomeApplication.closeProgress();
							
							Toast.makeText(ReservationOrderActivity.this,
									"没有库存", Toast.LENGTH_SHORT).show();
							
							finish();
							
						}else if ("S".equals(resps.getHeader().getRet())){
							
						}
						
						// getData is read as a map with the keys "exchanges", "server" and
						// "coupons".
						exchangelist = (List) resps.getData().get("exchanges");
						
						
						Map<String, Object> server = (Map<String, Object>) resps.getData()
								.get("server");
						ImageLoader.getInstance().displayImage(
								MyConfig.IMAGE_ADDRESS
										+ (String) server.get("img"), storeimg);
						@SuppressWarnings("unchecked")
						Map<String, Object> store = (Map<String, Object>) server
								.get("store");
						login_tittle.setText((String) server.get("name"));
						storename.setText((String) store.get("name"));
						String sType = "";
						// Store type "0" selects the first label and icon, and any other value the
						// second. A missing "type" throws and lands in the catch below.
						if (store.get("type").equals("0")) {
							sType = "体验店";
							storetype.setImageResource(R.mipmap.tiyan);
						} else {
							sType = "实体店";
							storetype.setImageResource(R.mipmap.shiti);
						}
						texttype.setText("(" + sType + ")");
						textperson.setText((String) server.get("name"));
						// With server price "88" and time "60", the money label reads "88元/60分钟".
						price = server.get("price") + "";
						
						money.setText( price + "元/" + server.get("time") + "分钟");

						relPrice = price;
						// A voucher covers the whole price, so relPrice becomes "0.00" rather than
						// the list price.
						if (!flag) {
							moneyfact.setText( relPrice+ "元");
						} else {

							moneyfact.setText("0.00元");
							relPrice = "0.00";
						}
						
						couponsList = (List) resps.getData().get("coupons");
						coupNum = couponsList.size();
						// This reads the reply's list again instead of exchangelist, but both come
						// from the same key.
						exchangeNum = ((List) resps.getData().get("exchanges")).size();
						Log.v("this", "coupon数量"+coupNum);
						Log.v("this", "exchangeNum数量"+exchangeNum);
						// Label updates go through the handler's message 2.
						handler.obtainMessage(2).sendToTarget();

					} else {
						scro.setVisibility(View.GONE);
						ll.setVisibility(View.VISIBLE);
						Toast.makeText(ReservationOrderActivity.this, "服务器繁忙，请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// A missing key or a failed cast while parsing switches to the error layout and
				// its refresh button.
				Log.e("this", "ReservationOrderActivity update failed", e);
				scro.setVisibility(View.GONE);
				ll.setVisibility(View.VISIBLE);
				Toast.makeText(ReservationOrderActivity.this, "服务器繁忙，请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			scro.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			Toast.makeText(ReservationOrderActivity.this, "请求数据失败,请检查网络",
					Toast.LENGTH_SHORT).show();
		}
		// Also runs after the kind-2 branch, although startHttpExchangeService opens no progress.
		jiferHomeApplication.closeProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservationorder);

		reflaceView();
		database = jiferHomeApplication.getInstance().database;
		Intent intent = getIntent();
		serverid = intent.getStringExtra("serverid");
		// The starting intent must carry "from", or equals throws on null.
		if (intent.getStringExtra("from").equals("exchange")) {

			exchangeId = intent.getStringExtra("exchangeId");
			exchangeName = intent.getStringExtra("exchangeText");
			// When the "flag" extra is absent, a voucher launch defaults it to true.
			flag = intent.getBooleanExtra("flag", true);
		}
		
		// Stays "" unless a voucher was passed in. In that case handler message 2 later replaces
		// it with the voucher count.
		exchangeCard.setText(exchangeName);
		// Integer division splits the screen height. For a height of 1920, 1920 / 11 = 174, so the
		// scroll view gets 1740 and the bottom bar 174.
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.heightPixels / 11 * 10);
		scro.setLayoutParams(Params);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				metrics.widthPixels, metrics.heightPixels / 11);
		rlayout.setLayoutParams(layoutParams);
		

		login_return.setOnClickListener(ol);
		choice.setOnClickListener(ol);
		btRefresh.setOnClickListener(ol);
		choicecoupon.setOnClickListener(ol);
		firmorder.setOnClickListener(ol);

		textip.setOnClickListener(ol);
		coupon.setOnClickListener(ol);
		rlCoupon.setOnClickListener(ol);
		
		inputTime.setOnClickListener(ol);
		inputInfo.setOnClickListener(ol);
		rlExchangeCard.setOnClickListener(ol);

		startHttpService();
	}

	// Binds every view field whose name matches an R.id entry
	public void reflaceView() {
		// getDeclaredField finds only fields declared in this class, so a field must share its
		// exact name with a layout id, as scro, ll and btRefresh do. Ids with no such field throw
		// and the empty catch skips them. An id missing from this layout sets its field to null.
		Field[] buttons = R.id.class.getFields();
		for (Field filed : buttons) {
			try {
				Field butttonClass = this.getClass().getDeclaredField(
						filed.getName());
				// The ids are static fields, so the R.id instance given to getInt only satisfies
				// the call.
				butttonClass.set(this, this.findViewById(filed.getInt(new R.id())));
			} catch (Exception e) {
			}
		}

	}

	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == login_return) {
				ReservationOrderActivity.this.finish();
			} else if (v == inputInfo) {

				// Index 1 opens the contact manager with request 6 and index 0 opens login. Any
				// other value does nothing.
				if (jiferHomeApplication.getInstance().index == 1) {

					Intent intent = new Intent(ReservationOrderActivity.this,
							AppointmentUserInfoManagerComestore.class);
					startActivityForResult(intent, 6);
				} else if (jiferHomeApplication.getInstance().index == 0) {// 未登录
					Intent intent = new Intent(ReservationOrderActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			} else if (v == inputTime) {// 选择时间

				Flag = true;
				Calendar today = Calendar.getInstance();
				// The date dialog starts on today's date.
				DatePickerDialog dateDialog = new DatePickerDialog(
						ReservationOrderActivity.this, onDateSetListener, today.get(Calendar.YEAR),
						today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
				dateDialog.setTitle("选择日期");
				dateDialog.show();

			} else if (v == rlCoupon || v == coupon) {
				if (!flag) {
					Intent intent = new Intent(ReservationOrderActivity.this,
							CouponActivity.class);
					// The coupon list from the last load goes to CouponActivity, and its pick
					// returns with result code 9.
					intent.putExtra("couponsList", (Serializable)couponsList);
					startActivityForResult(intent, 9);
				} else {
					Toast.makeText(ReservationOrderActivity.this, "已选择兑换卷，无法选择优惠卷", Toast.LENGTH_SHORT).show();
				}
			} else if (v == textip) {

			} else if (v == firmorder) {
				// A contact name must be set, and ordertime must contain a space. The space
				// appears only once onTimeSet has appended the time to the date.
				if (userinfo.getText().toString().equals("") || ordertime == null
						|| !ordertime.contains(" ")) {
					Toast.makeText(ReservationOrderActivity.this, "请填写详细信息", Toast.LENGTH_LONG)
							.show();
				} else {
					
					// Only a launch that carried exchangeId sends anything here. Otherwise the
					// confirm click has no effect.
					if(getIntent().getStringExtra("exchangeId")!=null){
						
						ExchangeChooseDialog exchangeChooseDialog = new ExchangeChooseDialog(ReservationOrderActivity.this, new ExchangeChooseDialog.OnOrderDeleteDialog() {

							@Override
							public void back(String str) {
								// Only the "submit" answer from the dialog sends the booking.
								if(str.equals("submit")){
									// update() tells the reply: success toast and finish(), or 预约失败
									startHttpExchangeService();
								}
							}
						});
						exchangeChooseDialog.show();
						
					}
				}
			}else if(v == rlExchangeCard){
				Log.v("thss", "exchangelist 0  "+exchangelist.size());
				Intent exchangeIntent = new Intent (ReservationOrderActivity.this,ChooseExchange.class);
				Bundle bundle = new Bundle();
				// The reply's list is cast to ArrayList and packed as a parcelable list.
				// ChooseExchange is started without asking for a result.
				bundle.putParcelableArrayList("exchange", (ArrayList) exchangelist);
				exchangeIntent.putExtra("exchange", bundle);
				startActivity(exchangeIntent);
				
				
			}else if (v == btRefresh) {
				startHttpService();
			}
		}

	};

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth) {
			if (Flag) {
				Log.v("this", "onDateSet");
				Flag = false;
				// Months are 0-based, so 1 is added. Month and day are not zero-padded, unlike
				// hour and minute.
				ordertime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				// The time dialog opens at 10:00 in 24-hour mode.
				MyTimePickerDialog timeDialog = new MyTimePickerDialog(
						ReservationOrderActivity.this, onTimeSetListener, 10, 0,
						true);
				timeDialog.show();
			}
		}
	};

	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Log.v("this", "onTimeSet");
			String m = "", h = "";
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
			// Hour 9 and minute 5 append " 09:05" to the date string.
			ordertime += " " + h + ":" + m;
			time.setText(ordertime.toString());

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode. 6 is the contact pick, 9 the coupon pick, and
		// 20 reloads the screen.
		if (resultCode == 6) {
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			address =  data.getStringExtra("address");
			handler.obtainMessage(1).sendToTarget();
		}else if(resultCode == 9){
			userCouponId = data.getStringExtra("userCouponId");
			couponPrice = data.getStringExtra("couponPrice");
			handler.obtainMessage(3).sendToTarget();
		}else if(resultCode == 20){
			
			startHttpService();
			
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				userinfo.setVisibility(View.VISIBLE);
				userphone.setVisibility(View.VISIBLE);
				tvadd.setVisibility(View.GONE);
				imgaddr.setImageResource(R.mipmap.order_my);
				userinfo.setText(name);
				userphone.setText(phone);
			}else if (msg.what == 2) {
				coupon.setText("优惠券数量("+coupNum+")");
				// A voucher name passed in at launch stays on the label instead of the count.
				if(exchangeName.equals("")){
					exchangeCard.setText("兑换券数量("+exchangeNum+")");
				}
				
			}else if (msg.what == 3) {
				// Applies only when the coupon screen returned both the id and the price.
				if (userCouponId != null && couponPrice != null) {
					coupon.setText("使用" + couponPrice + "元优惠券");
					double price2 = Double.valueOf(price);
					double couponPrice2 = Double.valueOf(couponPrice);
					// String.valueOf on a double keeps a decimal. A price of "88" minus a coupon
					// of "10" gives "78.0".
					relPrice = String.valueOf(price2 - couponPrice2);
					moneyfact.setText(relPrice + "元");
				}
			}
			
		};
	};
	
	String exchangeId,address;
	/**
	 * Loads the screen data with only the user id and serverid. Kind 1 sends the reply to update's
	 * fill-in branch.
	 */
	public void startHttpService() {
		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		ReqstInfo info = new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		OrderSsCfmModel model = new OrderSsCfmModel();
		model.setUserId(JiferHomeApplication.getInstance().id);
		model.setServerSsId(serverid);
		Reqst<OrderSsCfmModel> reqst = new Reqst<OrderSsCfmModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setInfo(info);
		reqst.setData(model);
		HttpBean httpBean = new HttpBean(MyConfig.ORDER_OPEN_EXCHANGE_RESERVE, "", JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}
	
	// 使用兑换券预约（选择的时间和客户），回复由update()处理
	public void startHttpExchangeService() {
		// Opens no progress and adds no map entry. The entry put by startHttpService stays until
		// onDestroy or onLowMemory.
		Intent intent = new Intent(this, HttpServer.class);
		ReqstInfo info = new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		HashMap<String, String> model = new HashMap<String, String>();
		model.put("userId", JiferHomeApplication.getInstance().id);
		model.put("exchangeId", exchangeId);
		model.put("serveId", serverid);
		// apptTime is ordertime as built by the pickers, in year-month-day hh:mm form. custAddr
		// stays null until the contact screen returns an address.
		model.put("apptTime", ordertime);
		model.put("custName", name);
		model.put("custMobile", phone);
		model.put("custAddr", address);
		model.put("memo", message.getText().toString());
		Reqst<HashMap<String, String>> reqst = new Reqst<HashMap<String, String>>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setInfo(info);
		reqst.setData(model);
		HttpBean httpBean = new HttpBean(MyConfig.ORDER_EXCHANGE_RESERVE, "", JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		// Kind 2 sends the reply to update's voucher branch, which finishes only on success.
		httpBean.setKind(2);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the class-name entry put by startHttpService.
		jiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		jiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	
}
