/*
 * Shows a timed group-buy package screen: it loads the package details, runs a countdown, lets the
 * user pick a quantity and then places an order that opens a payment screen. onCreate binds the
 * views by reflection and sends a kind-1 request through the HttpServer service. update() receives
 * the HttpBean reply and branches on its kind: kind 1 fills the shared map, checks the package
 * state and starts a TimeThread on a one-thread pool that talks to the handler; kind 2 opens
 * WXPayEntryActivity. The layouts l1, l2 and l3 are switched so that only one shows at a time, and
 * the countdown flag is cleared on every way out.
 */
package com.qualaren.jiferdj.shop.activity.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.OrderDemo;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.ProgressAnniversary;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.thread.TimeThread;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnniversaryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 图片、加、减号按钮
	 **/
	ImageView img, add, remove;
	/**
	 * 返回按钮及各状态布局（名称需与布局id一致）
	 **/
	LinearLayout back, l1, l2, l3;
	/**
	 * 确定购买、重新加载按钮
	 **/
	Button comfir, btn;
	/**
	 * 标题、内容、价格、原价、优惠钱、购买个数、活动时间
	 **/
	TextView comboName, dec, price, lastprice, money, text, num, time;
	/**
	 * 天、时、分、秒
	 **/
	int days, hours, minutes, seconds;
	/**
	 * 子线程检查时间
	 **/
	TimeThread thread;

	/**
	 * Created with one worker in invt and shut down in onDestroy, so a TimeThread submitted while
	 * another is still running waits until that one returns.
	 */
	ExecutorService pool;
	/**
	 * 传入参数
	 **/
	String idmodel;
	/**
	 * Set to true in invt and handed to each TimeThread constructor; the thread's own flag is then
	 * set through setFlag.
	 */
	boolean flag;
	int timeA;
	/**
	 * 用来保存数据
	 **/
	Map<String, Object> map;
	/**
	 * 购买进度
	 **/
	ProgressAnniversary progress;

	@Override
	public void startHttpService() {
		// The activity is stored under its class name, and the same name is passed to addWatcher
		// below, so the two keys must stay the same.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(AnniversaryActivity.this, HttpServer.class);
		IdModel idModel = new IdModel();
		idModel.setId(idmodel);
		Reqst reqst = new Reqst();
		reqst.setData(idModel);
		reqst.setHeader(JiferHomeApplication.header);
		HttpBean bean = new HttpBean(MyConfig.ANNIVERSARY_LIST, "",
				JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		// update() routes the reply by this kind; 1 is the package-detail branch.
		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
	/**
	 * 确定购买
	 **/
	public void startHttpServiceTwo() {
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(AnniversaryActivity.this, HttpServer.class);
		OrderDemo orderDemo = new OrderDemo();
		orderDemo.setUserId(jiferHomeApplication.id);
		// Needs a successful kind-1 reply first: before that, map is empty, get returns null and
		// toString throws a NullPointerException.
		orderDemo.setComboId(map.get("comboId").toString());
		// The quantity is read back from the text view, so that view must always hold a plain
		// integer.
		orderDemo.setQuaSntity(Integer.valueOf(text.getText().toString()));
		Reqst reqst = new Reqst();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(orderDemo);

		HttpBean bean = new HttpBean(MyConfig.ANNIVERSARY_ORDER_COMFIR, "",
				JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		// Kind 2 sends the reply to the order branch of update().
		bean.setKind(2);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}

	/**
	 * 子线程回调
	 * **/
	Handler handler = new Handler() {

		// This handler is given to each TimeThread. Code 1 carries the remaining seconds in obj, 2
		// ends the screen, and 100 and 101 are posted by onClick to change the quantity.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Example: obj 93784 gives days 1, hours (93784-86400)/3600 = 2, minutes
				// (7384-7200)/60 = 3, seconds (93784-7200-180)%60 = 4. The days term can be left
				// out of the seconds line because 86400 is a multiple of 60.
				days = (Integer) msg.obj / 86400;
				hours = ((Integer) msg.obj - days * 3600 * 24) / (3600);
				minutes = ((Integer) msg.obj - days * 3600 * 24 - hours * 3600) / 60;
				seconds = ((Integer) msg.obj - hours * 3600 - minutes * 60) % 60;
				String time2 = "";
				// Each unit under 10 gets a leading zero, so 93784 shows as 1天02时03分04秒. When days
				// are positive, hours, minutes and seconds are always shown.
				if (days > 0) {
					if (hours >= 10) {
						if (minutes >= 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  " + days + "天" + hours
										+ "时" + minutes + "分" + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  " + days + "天" + hours
										+ "时" + minutes + "分0" + seconds + "秒";
							}
						} else if (minutes < 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  " + days + "天" + hours
										+ "时0" + minutes + "分" + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  " + days + "天" + hours
										+ "时0" + minutes + "分0" + seconds + "秒";
							}
						}
					} else if (hours < 10) {
						if (minutes >= 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  " + days + "天0" + hours
										+ "时" + minutes + "分" + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  " + days + "天0" + hours
										+ "时" + minutes + "分0" + seconds + "秒";
							}
						} else if (minutes < 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  " + days + "天0" + hours
										+ "时0" + minutes + "分" + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  " + days + "天0" + hours
										+ "时0" + minutes + "分0" + seconds + "秒";
							}
						}
					}
				} else {
					// With no days left, leading zero units are dropped: 3605 shows 01时00分05秒, and
					// 59 shows only 59秒.
					if (hours >= 10) {
						if (minutes >= 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  " + hours + "时"
										+ minutes + "分" + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  " + hours + "时"
										+ minutes + "分0" + seconds + "秒";
							}
						} else if (minutes < 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  " + hours + "时0"
										+ minutes + "分" + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  " + hours + "时0"
										+ minutes + "分0" + seconds + "秒";
							}
						}
					} else if (hours > 0 && hours < 10) {
						if (minutes >= 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  0" + hours + "时"
										+ minutes + "分" + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  0" + hours + "时"
										+ minutes + "分0" + seconds + "秒";
							}
						} else if (minutes < 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  0" + hours + "时0"
										+ minutes + "分" + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  0" + hours + "时0"
										+ minutes + "分0" + seconds + "秒";
							}
						}
					} else {
						if (minutes >= 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  " + minutes + "分" + seconds
										+ "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  " + minutes + "分0"
										+ seconds + "秒";
							}
						} else if (minutes > 0 && minutes < 10) {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  0" + minutes + "分" + seconds
										+ "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  0" + minutes + "分0"
										+ seconds + "秒";
							}
						} else {
							if (seconds >= 10) {
								time2 = "距离活动结束还有\t  " + seconds + "秒";
							} else if (seconds < 10) {
								time2 = "距离活动结束还有\t  0" + seconds + "秒";
							}
						}
					}
				}
				time.setText(time2);
				break;

			// The end of the activity closes the screen after the toast.
			case 2:
				Toast.makeText(AnniversaryActivity.this, "活动已经结束，下次请赶早哦！",
						Toast.LENGTH_SHORT).show();
				finish();
				break;

			case 100:
				// The quantity has no upper limit here. Money is the quantity times comboSub as a
				// double; for example, 3 × 490 shows as "1470.0".
				text.setText(Integer.valueOf(text.getText().toString()) + 1 + "");
				money.setText(Integer.valueOf(text.getText().toString())
						* Double.valueOf(map.get("comboSub").toString()) + "");
				break;
			case 101:
				// Two is the floor: at 2 the value stays and a toast explains it, otherwise it
				// drops by one. Money is recomputed on both paths.
				if (Integer.valueOf(text.getText().toString()) == 2) {
					text.setText("2");
					Toast.makeText(AnniversaryActivity.this, "最少购买2个",
							Toast.LENGTH_SHORT).show();
				} else {
					text.setText(Integer.valueOf(text.getText().toString()) - 1
							+ "");
				}
				money.setText(Integer.valueOf(text.getText().toString())
						* Double.valueOf(map.get("comboSub").toString()) + "");
				break;
			}
		}
	};

	@Override
	public void update(Object o) {
		if (JiferHomeApplication.isNetworkAvailable(AnniversaryActivity.this)) {

			try {
				// A null o throws inside the try and is handled by the catch below. Objects that
				// are not an HttpBean are ignored.
				if (o.getClass() != null && o.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) o;
					if ("200".equals(bean.getCode())) {
						if (bean.getKind() == 1) {
							String json = bean.getJson();
							Log.v("this", "Json  " + json);
							Resps<Object> resps = Resps.json2Resps(json,
									Object.class);
							String ret = resps.getHeader().getRet();
							// The old data is cleared only when the reply is "S". If ret is not
							// "S", the previous map is kept.
							if (map != null && ret.equals("S")) {
								map.clear();
							}
							if (ret.equals("S")) {
								// The map is replaced by the reply's "combo" object. Every later
								// read of a package field goes through it.
								map = (Map<String, Object>) resps.getData()
										.get("combo");
								// comboState 2 or 3 means ended and 0 means not started; each
								// closes the screen. Any other value starts the countdown and
								// shows the content layout l3.
								if (Integer.valueOf(map.get("comboState")
										.toString()) == 3
										|| Integer.valueOf(map
												.get("comboState").toString()) == 2) {
									finish();
									Toast.makeText(AnniversaryActivity.this,
											"活动已经结束", Toast.LENGTH_SHORT).show();
								} else {
									if (Integer.valueOf(map.get("comboState")
											.toString()) == 0) {
										finish();
										Toast.makeText(
												AnniversaryActivity.this,
												"活动未开始", Toast.LENGTH_SHORT)
												.show();
									} else {
										try {
											// A missing or non-numeric comboTimeDp, or a negative
											// one that leaves thread null, throws. The catch then
											// builds the thread from MyControl.getTime() instead.
											if (Integer.valueOf(map.get(
													"comboTimeDp").toString()) >= 0) {
												thread = new TimeThread(handler,
														Integer.valueOf(map.get("comboTimeDp").toString()), flag);
											}
											thread.setFlag(true);
											pool.execute(thread);
										} catch (Exception e) {
											thread = new TimeThread(handler,
													(int) MyControl.getTime(), flag);
											thread.setFlag(true);
											pool.execute(thread);
											e.printStackTrace();
										}
										l1.setVisibility(View.GONE);
										l2.setVisibility(View.GONE);
										l3.setVisibility(View.VISIBLE);
										// Fills the views from the map that was just replaced.
										updata();
									}
								}
							}
						} else if (bean.getKind() == 2) {
							String json = bean.getJson();
							Log.v("this", "update json == " + json);
							Resps<Object> resps = Resps.json2Resps(json,
									Object.class);
							if (resps.getHeader().getRet()
									.equals("S")) {
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
								l3.setVisibility(View.VISIBLE);
								// Only the first order in orderDemoAlls is read. An empty list or
								// a missing key throws, and the outer catch shows the retry
								// layout.
								Map<String, Object> m = (Map<String, Object>) ((List<Object>) resps
										.getData().get("orderDemoAlls")).get(0);
								Map<String, Object> m1 = (Map<String, Object>) m
										.get("combo");
								Intent intent = new Intent(
										AnniversaryActivity.this,
										WXPayEntryActivity.class);
								intent.putExtra("anniversary", "yes");
								intent.putExtra("comboId", m1.get("comboId")
										.toString());
								intent.putExtra("quaSntity", m.get("quaSntity")
										.toString());
								intent.putExtra("lastPrice",
										m1.get("comboCostPrice").toString());
								// The amount sent on is the value shown on screen, not a value
								// from the server.
								intent.putExtra("money", money.getText()
										.toString());
								intent.putExtra("name", m1.get("comboName")
										.toString());
								intent.putExtra("orderId", m.get("orderId")
										.toString());
								intent.putExtra("type", "3");
								// The countdown is stopped before leaving. A result code of 619 on
								// return reloads the details in onActivityResult.
								intent.putExtra("requestCode", 619);
								if (thread != null) {
									thread.setFlag(false);
								}
								startActivityForResult(intent, 619);
								}
						}
					} else {
						// A null code and any other non-200 code show the retry layout l2.
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.VISIBLE);
						l3.setVisibility(View.GONE);
						Toast.makeText(AnniversaryActivity.this, "服务器繁忙，请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any exception in the reply handling, such as a parse failure, a bad cast or a
				// missing key, shows the retry layout l2.
				l1.setVisibility(View.GONE);
				l2.setVisibility(View.VISIBLE);
				l3.setVisibility(View.GONE);
				Toast.makeText(AnniversaryActivity.this, "操作过于频繁，请稍后再试",
						Toast.LENGTH_SHORT).show();
				}
		} else {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			l3.setVisibility(View.GONE);
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		this.jiferHomeApplication.closeProgress();
		}

	/**
	 * Needs map to hold a kind-1 package; every key read here throws if it is absent.
	 */
	public void updata() {
		comboName.setText(map.get("comboName").toString());
		dec.setText(map.get("comboDes").toString());
		// A comboCount of 2000 or more switches the price shown from comboPrice to comboPriceT.
		if (Integer.valueOf(map.get("comboCount").toString()) >= 2000) {
			price.setText("￥" + map.get("comboPriceT").toString() + "元");
		} else {
			price.setText("￥" + map.get("comboPrice").toString() + "元");
		}
		lastprice.setText("￥" + map.get("comboCostPrice").toString() + "元");
		// The starting money is twice comboSub, which matches the two-item minimum in the handler.
		money.setText(Double.valueOf(map.get("comboSub").toString())*2 + "");
		// The count is halved by integer division, so 2001 shows as 1000. The same value drives
		// the progress bar, scaled to the screen width.
		num.setText((Integer.valueOf(map.get("comboCount").toString()) / 2)
				+ "");
		Log.v("thss", "progess   "
				+ Integer.valueOf(map.get("comboCount").toString()) / 2);
		progress.setProgress(
				Integer.valueOf(map.get("comboCount").toString()) / 2,
				metrics.widthPixels);
		ImageLoader.getInstance().displayImage(
				MyConfig.IMAGE_ADDRESS + map.get("comboImgSrc").toString(), img);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_anniversary);
		// Must run before any view field is used, because until then all the view fields are null.
		reflaceView();
		// Read here because startHttpService sends this id as the request data.
		idmodel = getIntent().getStringExtra("idmodel");
		invt();
		// Integer division comes first: a width of 1080 gives 1080/36 = 30, and 30 × 19 = 570
		// pixels of height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels,
				metrics.widthPixels / 36 * 19);
		img.setLayoutParams(params);
		String s = "1、团购人数在2000人以下，美容\\美发礼包价980元；\r\n"
				+ "2、团购人数在2000人以下，美容\\美发礼包价980元；\r\n" + "3、相同礼包2套起购，上不封顶；\r\n"
				+ "4、活动购买人数限定在3000人以内，先买先得，非VIP一律不予参加，超额将自动截至本次活动。\r\n" + "5、尾款在活动"
				+ "结束后两天内支付，工作人员会按时提醒您支付尾款。";
		// This fixed text is shown until updata replaces it with comboDes.
		dec.setText(s);
		lastprice.setPaintFlags(lastprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		comfir.setOnClickListener(this);
		back.setOnClickListener(this);
		btn.setOnClickListener(this);
		add.setOnClickListener(this);
		remove.setOnClickListener(this);
		startHttpService();

	}

	/**
	 * Creates the map and the pool. It must run before any reply arrives, because update and
	 * onDestroy use both.
	 */
	public void invt() {
		map = new HashMap<String, Object>();
		pool = Executors.newFixedThreadPool(1);
		flag = true;
		timeA = 86400;
	}

	/**
	 * 按字段名与R.id名匹配，反射绑定控件
	 **/
	public void reflaceView() {
		// For each id in R.id, a field of the same name declared in this class gets the matching
		// view. Names with no field, or a view of the wrong type, throw and are skipped, so a
		// renamed field silently stays null.
		Field[] fileds = R.id.class.getFields();
		for (Field filed : fileds) {
			try {
				Field field = this.getClass().getDeclaredField(filed.getName());
				field.set(this, this.findViewById(filed.getInt(new R.id())));
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. Only 619 reloads the package.
		switch (resultCode) {
		case 619:
			startHttpService();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// back stops the countdown and closes the screen, and btn retries the detail request.
		switch (v.getId()) {
		case R.id.back:
			if (thread != null) {
				thread.setFlag(false);
			}
			finish();
			break;
		case R.id.btn:
			startHttpService();
			break;
		case R.id.remove:
			handler.obtainMessage(101).sendToTarget();
			break;
		case R.id.add:
			handler.obtainMessage(100).sendToTarget();
			break;
		case R.id.comfir:
				// index 0 opens login and index 1 places the order. Any other value does nothing.
				if (JiferHomeApplication.getInstance().index == 0) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else if (JiferHomeApplication.getInstance().index == 1) {
					startHttpServiceTwo();
				}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The countdown is stopped before finishing, and the key is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (thread != null) {
				thread.setFlag(false);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// shutdown takes no new tasks but does not interrupt a running one, so the flag must be
		// cleared for the countdown loop to end.
		if (thread != null) {
			thread.setFlag(false);
		}
		pool.shutdown();
		super.onDestroy();
	}
}
