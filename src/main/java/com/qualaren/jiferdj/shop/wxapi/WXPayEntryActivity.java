/*
 * Shows an order confirmation screen, starts payment for it through WeChat Pay or an Alipay
 * screen, and receives the WeChat payment result through the IWXAPIEventHandler callbacks.
 * onCreate picks one of two layouts: with an "anniversary" extra it fills the screen from intent
 * extras, otherwise it loads the order by id through startHttpService. Each request is packed in
 * an HttpBean with a kind number and handed to HttpServer, and update dispatches the reply on that
 * kind. Kind 1 fills the order view and starts a countdown, and kind 2 turns the unified-order
 * reply into a PayReq sent to WeChat. View fields are bound by name in reflaceView, so it must run
 * right after setContentView and before any view field is used.
 */
package com.qualaren.jiferdj.shop.wxapi;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.OrderItem;
import com.qualaren.jiferdj.base.model.OrderModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.base.pay.wxpay.model.UnifiedOrderModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.activity.alipay.PayDemoActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.thread.TimeThread;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * WeChat SDK handle, created at the end of onCreate; the WeChat click handlers register the
     * app on it before checking that WeChat is installed and supports payment.
     */
    private IWXAPI api;
    
    /**
     * These view fields, and the others named after layout ids, are filled by reflaceView, which
     * matches each field name to an R.id name; renaming one of them leaves it null without any
     * error.
     */
    RadioButton weixin;
    RadioButton zhifubao;
    RadioGroup radioGroup;
    Button btn;
    Button button;
    TextView price;
    ListView listView;
    ImageView chooseimg;
    TextView exg;
    LinearLayout choosely;
    LinearLayout ly1;
    LinearLayout ly2;
    LinearLayout l1;
    LinearLayout l2;
    ScrollView l3;
    RelativeLayout rl;
   	TextView t1;
   	TextView t2;
    
    String name;
    String quaSntity;
    String serviceName;
    /**
     * Full item list from the loaded order; listfirst holds what the ListView shows, either only
     * the first item or all of them, as toggled by choosely.
     */
    List list;
    List listfirst;
    List<String> selectedItems;
    String orderid;
    ExecutorService pool;
    boolean flag;
    /**
     * Countdown start in seconds, used when the server's var cannot be read as an integer; invt
     * sets it to 24*60*60 = 86400, one day.
     */
    int time;
    TextView text;
    LinearLayout back;
    TimeThread thread;
    
    Map<String, Object> orderMap;
    String type;
    TextView sn;
    String lastPrice;
    TextView tv;
    StringBuffer prepayLog;
    
    TextView anniSn;
    /**
     * True when the anniversary intent had no money2; it selects the s0 trade-number prefix, and
     * false selects s1, for both WeChat and Alipay.
     */
    boolean anniFlag;
    String anniOrderId;
    // 纪念日
    LinearLayout Aback;
    TextView AserviceName;
    TextView AservicePrice;
    LinearLayout Awei;
    LinearLayout Azhi;
    TextView Amoney; // 金额
    /**
     * Amount paid on the anniversary path, as a decimal string in yuan; when money2 is given,
     * onCreate overwrites it with money2.
     */
    String money; 
    String money2;
    TextView Amoney2;  // 原价金额
    TextView coup;
    
    // 剩余时间
    TextView tvTitle;
    TextView tvRemaningTime;
    /**
     * Parts of the last countdown value split by handler from a total number of seconds.
     */
    int hours;
    int minutes;
    int seconds;
    
    Intent intent;
    /**
     * Request code passed in by the caller; 619 makes the back paths return result 619.
     */
    int requestCode;
    
	/**
	 * Loads the order with id orderid from ORDER_PAY_ORDER as kind 1, so update treats the reply
	 * as order details. The activity is put in the application map under its class name, the same
	 * name given to addWatcher, before the service starts.
	 */
	@Override
	public void startHttpService(){
				jiferHomeApplication.openProgress(this, "加载中...");
				jiferHomeApplication.map.put(this.getClass().getName(), this); 
				Intent intent = new Intent(this, HttpServer.class);
				OrderModel order= new OrderModel();
				order.setId(orderid);
				Reqst<OrderModel> reqst = new Reqst<OrderModel>();
		    		reqst.setHeader(JiferHomeApplication.header);
		    		reqst.setData(order);
		    	
				HttpBean bean = new HttpBean(MyConfig.ORDER_PAY_ORDER, "", JiferHomeApplication.header,
						"id",null);
				bean.setReqst(reqst);
				bean.setKind(1);
				intent.putExtra("Http_Key", bean);
				bean.addWatcher(this.getClass().getName());
				startService(intent);
	}
	
 	 /**
 	  * Asks the server for a WeChat unified order as kind 2, using orderMap and list filled by the
 	  * kind 1 reply, so that reply must have arrived first.
 	  */
 	 public void startWXService(){   // 微信统一下单服务
 		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(this.getClass().getName(), this); 
		Intent intent = new Intent(this, HttpServer.class);
  		UnifiedOrderModel order= new UnifiedOrderModel();
  		// The body names the first item, and with more than one item it adds a suffix meaning "and
  		// other services"; serviceName is appended to, so whatever it already holds stays in
  		// front.
  		Map<String,String>userMap=(Map) list.get(0);
  		if(list.size()==1){
  			serviceName=serviceName+userMap.get("name");
  		}else if(list.size()>1){
  			serviceName=serviceName+userMap.get("name")+"等服务";
  		}
  		order.setBody(serviceName);
		order.setOut_trade_no((String) orderMap.get("id"));
		String IP=MyControl.getIP(WXPayEntryActivity.this);
		order.setSpbill_create_ip(IP);
	    // 金额以分进行微信支付
		double d=(Double.parseDouble(orderMap.get("price")+""))*100;   
		DecimalFormat df = new DecimalFormat("#0");
		order.setTotal_fee(df.format(d));
	    Reqst<UnifiedOrderModel> reqst = new Reqst<UnifiedOrderModel>();
    		reqst.setHeader(JiferHomeApplication.header);
    		reqst.setData(order);
    	
		HttpBean bean = new HttpBean(MyConfig.WX_URL, "", JiferHomeApplication.header,
				"id",null);
		bean.setReqst(reqst);
		bean.setKind(2);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(this.getClass().getName());
		startService(intent);
	}
 	 
 	 // 微信支付
 	 public void startAnniWXService(){   // 微信统一下单服务
 		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(this.getClass().getName(), this); 
		Intent intent = new Intent(this, HttpServer.class);
  		UnifiedOrderModel order= new UnifiedOrderModel();
  		order.setBody(name);
		String IP=MyControl.getIP(WXPayEntryActivity.this);
		order.setSpbill_create_ip(IP);
	    // 金额以分进行微信支付
		double d=(Double.parseDouble(money))*100;
		DecimalFormat df = new DecimalFormat("#0");
		order.setTotal_fee(df.format(d));
		if(anniFlag){
			order.setOut_trade_no("s0"+anniOrderId);
		}else{
			order.setOut_trade_no("s1"+anniOrderId);
		}
	    Reqst<UnifiedOrderModel> reqst = new Reqst<UnifiedOrderModel>();
    		reqst.setHeader(JiferHomeApplication.header);
    		reqst.setData(order);
    	
		HttpBean bean = new HttpBean(MyConfig.WX_URL, "", JiferHomeApplication.header,
				"id",null);
		bean.setReqst(reqst);
		bean.setKind(2);  
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(this.getClass().getName());
		startService(intent);
	}
 	 

	/**
	 * Sends a kind 3 request to WX_NOTIFY_URL with only the header and no data; update logs the
	 * reply and takes no action on it.
	 */
	public void startHttpServiceTwo(){
			jiferHomeApplication.openProgress(this, "加载中...");
			jiferHomeApplication.map.put(this.getClass().getName(), this); 
			Intent intent = new Intent(this, HttpServer.class);  // 微信同步服务
			Reqst<OrderModel> reqst = new Reqst<OrderModel>();
		    reqst.setHeader(JiferHomeApplication.header);
		    HttpBean bean = new HttpBean(MyConfig.WX_NOTIFY_URL, "", JiferHomeApplication.header,
					"id",null);
			bean.setReqst(reqst);
			bean.setKind(3);
			intent.putExtra("Http_Key", bean);
			bean.addWatcher(this.getClass().getName());
			startService(intent);
	}
	
	/**
	 * Called with the finished HttpBean; it branches first on the code, then on the kind set by
	 * the request method. With no network, a null or non-200 code, or an unknown kind, it shows l2
	 * and hides l1 and l3. Every path ends by closing the progress dialog.
	 */
	@Override
	public void update(Object arg){  
		if(jiferHomeApplication.isNetworkAvailable(this)){
			if(arg.getClass() == HttpBean.class){
				HttpBean back = (HttpBean)arg;
				if("200".equals(back.getCode())){
					if(back.getKind() == 1){
						String json = back.getJson();
						Log.v("this", "update json == "+json);
						Resps<Object> resps = Resps.json2Resps(json,Object.class);
						// On success the old order, items and shown items are cleared before the
						// new order is read, so a reload through btn or result code 4 replaces
						// them rather than appending.
						if(resps.getHeader().getRet().equals("S")){
							orderMap.clear();
							list.clear();
							listfirst.clear();
							orderMap=(Map<String, Object>) resps.getData().get("order");
							try {
								// var carries the remaining seconds; if it is null or not an
								// integer, valueOf throws and the catch starts the countdown from
								// time instead.
								thread=new TimeThread(handler,Integer.valueOf(resps.getVar()),flag);
								thread.setFlag(true);
								pool.execute(thread);
							} catch (Exception e) {
								thread=new TimeThread(handler,time,flag);
								thread.setFlag(true);
								pool.execute(thread);
								e.printStackTrace();
							}
							l1.setVisibility(View.GONE);
							l2.setVisibility(View.GONE);
							l3.setVisibility(View.VISIBLE);
							sn.setText((String) orderMap.get("sn"));
							price.setText("￥"+MyControl.getDoubleString(Double.valueOf(orderMap.get("price").toString())));
							list=(List<OrderItem>) orderMap.get("orderItems");
							// t1 and t2 are hidden first and shown if either key is present; the
							// exchangeName check runs second, so with ucPrice present and no
							// exchangeName, t2 ends hidden while t1 stays visible.
							t1.setVisibility(View.GONE);
					    	t2.setVisibility(View.GONE);
							if(orderMap.containsKey("ucPrice")){
								coup.setText("￥"+MyControl.getDoubleString(Double.valueOf(orderMap.get("ucPrice").toString())));
								t1.setVisibility(View.VISIBLE);
						    	t2.setVisibility(View.VISIBLE);
								ly2.setVisibility(View.VISIBLE);
							}else{
								ly2.setVisibility(View.GONE);
								t2.setVisibility(View.GONE);
							}
							if(orderMap.containsKey("exchangeName")){
								exg.setText((String) orderMap.get("exchangeName"));
								ly1.setVisibility(View.VISIBLE);
								t1.setVisibility(View.VISIBLE);
						    	t2.setVisibility(View.VISIBLE);
							}else{
								ly1.setVisibility(View.GONE);
								t2.setVisibility(View.GONE);
							}
							// Starts collapsed with only the first item, matching choosely's tag-0
							// state; an order with no items leaves the list empty.
							if(list.size()>0){
								listfirst.add(list.get(0));
							}
							listAdapter.notifyDataSetChanged();
						}else{// 分支：服务器返回失败
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.VISIBLE);
								l3.setVisibility(View.GONE);
								// Error keys are looked up by their first code in both the message
								// and validation maps; a key in both maps shows two toasts, and a
								// key in neither shows none.
								if (resps.getHeader().getMsg() != null) {
									String[] msg = resps.getHeader().getMsg();
									if (jiferHomeApplication.getInstance().message.containsKey(msg[0])) {
										Toast.makeText(this, jiferHomeApplication.getInstance().message.get(msg[0]),
												Toast.LENGTH_LONG).show();
									}
									if (jiferHomeApplication.getInstance().validation.containsKey(msg[0])) {
										Toast.makeText(this, jiferHomeApplication.getInstance().validation.get(msg[0]),
												Toast.LENGTH_LONG).show();
									}
								} else if (resps.getHeader().getErr() != null) {
									String[] err = resps.getHeader().getErr();
									if (jiferHomeApplication.getInstance().message.containsKey(err[0])) {
										Toast.makeText(this, jiferHomeApplication.getInstance().message.get(err[0]),
												Toast.LENGTH_LONG).show();
									}
									if (jiferHomeApplication.getInstance().validation.containsKey(err[0])) {
										Toast.makeText(this, jiferHomeApplication.getInstance().validation.get(err[0]),
												Toast.LENGTH_LONG).show();
									}
								} 

						}
					}else if(back.getKind() == 2){
						String json = back.getJson();
						Log.v("this", "update json == "+json);
						Resps<Object> resps = Resps.json2Resps(json,Object.class);
			        	if(resps.getHeader().getRet().equals("S")){
							// The server returns the fields already signed; only packageValue is
							// fixed to the Sign=WXPay constant that WeChat app payments use. The
							// payment result arrives later through onResp, not here.
							Map<String,String>unifiedOrder=(Map<String, String>) resps.getData().get("unifiedOrder");
							PayReq req = new PayReq();
							
							req.appId			= unifiedOrder.get("appid");
							req.partnerId		= unifiedOrder.get("partnerid");
							req.prepayId		= unifiedOrder.get("prepayid");
							// prepayLog must already have been created by a WeChat click handler
							// before this reply arrives.
							prepayLog.append("prepay_id\n" + req.prepayId + "\n\n");
							req.packageValue	= "Sign=WXPay";
							req.nonceStr		= unifiedOrder.get("noncestr");
							req.timeStamp		= unifiedOrder.get("timestamp");
							req.sign			= unifiedOrder.get("sign");
							api.sendReq(req);
							jiferHomeApplication.closeProgress();
							
			        	}else{ // 分支：服务器返回失败
							if (resps.getHeader().getMsg() != null) {
								String[] msg = resps.getHeader().getMsg();
								if (jiferHomeApplication.getInstance().message.containsKey(msg[0])) {
									Toast.makeText(this, jiferHomeApplication.getInstance().message.get(msg[0]),
											Toast.LENGTH_LONG).show();
								}
								if (jiferHomeApplication.getInstance().validation.containsKey(msg[0])) {
									Toast.makeText(this, jiferHomeApplication.getInstance().validation.get(msg[0]),
											Toast.LENGTH_LONG).show();
								}
							} else if (resps.getHeader().getErr() != null) {
								String[] err = resps.getHeader().getErr();
								if (jiferHomeApplication.getInstance().message.containsKey(err[0])) {
									Toast.makeText(this, jiferHomeApplication.getInstance().message.get(err[0]),
											Toast.LENGTH_LONG).show();
								}
								if (jiferHomeApplication.getInstance().validation.containsKey(err[0])) {
									Toast.makeText(this, jiferHomeApplication.getInstance().validation.get(err[0]),
											Toast.LENGTH_LONG).show();
								}
							} 

			        	}
					}else if(back.getKind() == 3){
						String json = back.getJson();
						Log.v("this", "update json == "+json);
						Resps<Object> resps = Resps.json2Resps(json,Object.class);
			        	if(resps.getHeader().getRet().equals("S")){
			        	}
					}else if(back.getKind() == 4){
						String json = back.getJson();
						Log.v("this", "update json 4== "+json);
						Resps<Object> resps = Resps.json2Resps(json,Object.class);
			        	// Whatever the ret value, kind 4 ends the screen: a caller with request
			        	// code 619 gets result 619, and any other caller is replaced by
			        	// IndexActivity with the extra my.
			        	resps.getHeader().getRet();
			        	
			        	if(requestCode==619){
			        		setResult(619);
			        	}else{
			        		Intent intent=new Intent(this,IndexActivity.class);
			        		intent.putExtra("my", "my");
			        		startActivity(intent);
			        	}
			        	finish();
					}
					else{
						l2.setVisibility(View.VISIBLE);
						l1.setVisibility(View.GONE);
						l3.setVisibility(View.GONE);
						Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
					}
				}else{
					// A null code gets a busy-server toast; any other non-200 code is only logged.
					if(back.getCode() == null){
						l2.setVisibility(View.VISIBLE);
						l1.setVisibility(View.GONE);
						l3.setVisibility(View.GONE);
						Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}else{
						l2.setVisibility(View.VISIBLE);
						l1.setVisibility(View.GONE);
						l3.setVisibility(View.GONE);
						Log.v("this", "http 返回code值为 "+back.code);
					}
				}
			}
		}else{
			l2.setVisibility(View.VISIBLE);
			l1.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		jiferHomeApplication.getInstance().closeProgress();
	}
	
	/**
	 * Picks the layout before binding views, because reflaceView looks views up in the layout just
	 * set. The anniversary path does not call invt, so only the A-prefixed controls and btn are
	 * wired there and no order is loaded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		if(intent.hasExtra("anniversary")){
			setContentView(R.layout.anniversary_comfir);
			reflaceView();
			intent=getIntent();
			quaSntity=intent.getStringExtra("quaSntity");
			lastPrice=intent.getStringExtra("lastPrice");
		    money=intent.getStringExtra("money");
			name=intent.getStringExtra("name");
			anniOrderId=intent.getStringExtra("orderId");
			type = intent.getStringExtra("type");
			requestCode=intent.getIntExtra("requestCode", 0); 
			Log.v("thss", "WX type1  " + type);
			// With money2, money2 is the amount charged and the original money is shown in Amoney2
			// beside it; money is then set to money2, so both payment paths charge it.
			if(intent.hasExtra("money2")){
				money2=intent.getStringExtra("money2");
				Amoney.setText(money2);
				rl.setVisibility(View.VISIBLE);
				Amoney2.setText(money);
				tv.setText(intent.getStringExtra("comfir"));
				money=money2;
				anniFlag=false;
			}else{
				Amoney.setText(money);
				anniFlag=true;
			}
			AserviceName.setText(name);
			AservicePrice.setText("￥"+lastPrice);
			text.setText(quaSntity);
			anniSn.setText(anniOrderId);
			Azhi.setOnClickListener(clickListener);
			Awei.setOnClickListener(clickListener);
			Aback.setOnClickListener(clickListener);
			btn.setOnClickListener(clickListener);
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.VISIBLE);
		}else{
			setContentView(R.layout.activity_comfirm);
			reflaceView();
			invt();
			orderid = intent.getStringExtra("orderid");
			requestCode=intent.getIntExtra("requestCode", 0); 
			type = intent.getStringExtra("type");
			//取出bundle
			Bundle bundle = intent.getBundleExtra("bundle");
			//取出bundle中的数据
			selectedItems=(List<String>) bundle.get("l");
			Log.v("thss", "WX type1  " + type);
			choosely.setOnClickListener(clickListener);
			back.setOnClickListener(clickListener);
			button.setOnClickListener(clickListener);
			btn.setOnClickListener(clickListener);
			// A transparent selector removes the pressed highlight on rows. The adapter is set
			// before startHttpService, so the kind 1 reply can refresh it.
			listView.setSelector(new ColorDrawable(0));
			listView.setAdapter(listAdapter);
			startHttpService();
		}
    	// The SDK handle is created after either layout path, and handleIntent is given the launch
    	// intent, so a launch that carries a WeChat result reaches onResp.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}
	
	// 按R.id中的名称反射绑定同名字段
	public void reflaceView() {  
	        // For each public field of R.id, a field of the same name declared on the runtime
	        // class gets findViewById of that id; getDeclaredField sees only the concrete class,
	        // not BaseActivity. Names with no field or a mismatched type throw and are skipped in
	        // the catch.
	        Class<R.id> RClass = R.id.class;  
	        Field[] buttons = RClass.getFields();
	        for (Field filed : buttons) {
	            try {
	                Class<?> activityClass = getClass();
	                 Field buttonClass = activityClass.getDeclaredField(filed.getName());
	                buttonClass.set(this, findViewById(filed.getInt(new R.id())));  
	            }  catch (Exception e) {
	                // 没有同名字段或类型不符时跳过
	            }
	        }
	}  
	
	/**
	 * Creates the state the normal order path needs: the item lists, the order map and a pool of
	 * one thread, so a second countdown queued by a reload waits until the running one ends.
	 */
	public void invt(){
		list=new ArrayList<OrderItem>();
		listfirst=new ArrayList<OrderItem>();
		orderMap=new HashMap<String, Object>();
		pool= Executors.newFixedThreadPool(1);
		flag=true;
		time=24*60*60;
		serviceName="";
		requestCode=0;
	}
	
	/**
	 * One listener serves both layouts and branches on the view id.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			   case R.id.button:
			    // button pays by the checked radio. Alipay hands orderMap and selectedItems to
			    // PayDemoActivity for a result and stops the countdown. WeChat checks installation
			    // and API support before ordering. With neither checked it only shows a toast.
			    if(radioGroup.getCheckedRadioButtonId() == zhifubao.getId() ){
			   		intent=new Intent(WXPayEntryActivity.this,PayDemoActivity.class);
			   		intent.putExtra("serverType", "0");
		    		
		    		Bundle bundle = new Bundle();
		    		bundle.putSerializable("order", (Serializable)orderMap);
		    		bundle.putSerializable("l", (Serializable) selectedItems);
		    		intent.putExtras(bundle);
		    		startActivityForResult(intent, MyResutCode.PAY);
		    		thread.setFlag(false);
			   }else if(radioGroup.getCheckedRadioButtonId() == weixin.getId()){
				    api.registerApp("YOUR_WX_APP_ID");
						 	//检测微信版本
				    if(api.isWXAppInstalled()==false){
							Toast.makeText(WXPayEntryActivity.this, "没有安装微信", Toast.LENGTH_LONG).show();
					
				    }
				    else if(api.isWXAppSupportAPI()==false){
							Toast.makeText(WXPayEntryActivity.this, "当前微信版本不支持支付功能", Toast.LENGTH_LONG).show();
					 
				    }
						 else{
				    prepayLog = new StringBuffer();
					 startWXService();
						}	 
				}else{
					Log.v("this", "button  "+radioGroup.getCheckedRadioButtonId()+"   "+zhifubao.getId()+"  "+weixin.getId());
					Toast.makeText(WXPayEntryActivity.this, "请找他人代付", Toast.LENGTH_SHORT).show();
				}
			    break;
			case R.id.back:
				setResult(MyResutCode.INDEX_CONORDER_RESUTCODE);
				if (thread!=null) {
					thread.setFlag(false);
				}
				finish();
				break;
			case R.id.choosely:
				listfirst.clear();
			    // choosely's tag holds 0 for collapsed and 1 for expanded and must parse as an
			    // integer; each click flips it, swaps the icon and refills listfirst from list.
			    if(Integer.valueOf(choosely.getTag().toString())==0){
			    	choosely.setTag(1);
			    	chooseimg.setImageResource(R.mipmap.comfirm_sin_choose);
			    	if(list.size()>0){
			    		listfirst.addAll(list);
			    	}
			    }else{
			    	choosely.setTag(0);
			    	chooseimg.setImageResource(R.mipmap.comfirm_sin_nochoose);
			    	if(list.size()>0){
			    		listfirst.add(list.get(0));
			    	}
			    }
			    listAdapter.notifyDataSetChanged();
				break;
			case R.id.btn:
				startHttpService();
				break;
				
			// Alipay for the anniversary path: serverType 4, the same s0 or s1 trade number used
			// for WeChat, and money as the price; it is started without waiting for a result.
			case R.id.Azhi:  //  支付宝响应事件
				intent=new Intent(WXPayEntryActivity.this,PayDemoActivity.class);
		   		intent.putExtra("serverType", "4");
		   		if(anniFlag){
        			intent.putExtra("orderNum", "s0"+anniOrderId);
        		}else{
        			intent.putExtra("orderNum", "s1"+anniOrderId);
        		}
		   		intent.putExtra("projectName", name);
        		intent.putExtra("projectPrice", money);
        		startActivity(intent);
				break;
			case R.id.Awei:  // 微信响应事件
				api.registerApp("YOUR_WX_APP_ID");
						 	//检测微信版本
				   if(api.isWXAppInstalled()==false){
							Toast.makeText(WXPayEntryActivity.this, "没有安装微信", Toast.LENGTH_LONG).show();
					
				   }
				   else if(api.isWXAppSupportAPI()==false){
							Toast.makeText(WXPayEntryActivity.this, "当前微信版本不支持支付功能", Toast.LENGTH_LONG).show();
				   }
						 else{
				   prepayLog = new StringBuffer();
				   startAnniWXService(); // 微信服务
					}	 
				break;
			case R.id.Aback:  // 返回键
				if(requestCode==619){
	        		setResult(619);
	        	}
				finish();
				break;
			}
		}
	};

	/**
	 * Result code 4 from the pay screen reloads the order; the request code is not checked, so any
	 * child activity returning 4 causes a reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		case 4:
			startHttpService();
			break;
		}
	}
	
	/**
	 * WeChat delivers the payment result to this running activity as a new intent; setIntent keeps
	 * getIntent current, and handleIntent passes the intent to onResp.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Clears the countdown flag and calls shutdownNow, which interrupts the pool's running task,
	 * before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (thread!=null) {
			thread.setFlag(false);
		}
		if (pool!=null) {
			pool.shutdownNow();
		}
		super.onDestroy();
	}

	/**
	 * Requests sent from WeChat are ignored; this screen handles only responses.
	 */
	@Override
	public void onReq(BaseReq req) {
	}
	
	/**
	 * Back sets the result that matches the caller's request code (INDEX_CONORDER_RESUTCODE or
	 * 619, otherwise none), stops the countdown and finishes, then falls through to the default
	 * key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	if(requestCode==MyResutCode.INDEX_CONORDER_RESUTCODE){
	    		setResult(MyResutCode.INDEX_CONORDER_RESUTCODE);
	    	}else if(requestCode==619){
	    		setResult(619);
	    	}
			if (thread!=null) {
				thread.setFlag(false);
			}
			finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * For the payment type, errCode 0 shows success and stops the countdown, -1 shows failure and
	 * -2 shows cancel; any other code shows nothing, and the order is not reloaded here.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.v("thss", "onPayFinish, errCode = " + resp.errCode);
		
		      // 5：微信支付的回调类型
		      if(resp.getType() == 5)
		       {
		    	  Log.v("thss", "onResp  " + String.valueOf(resp.errCode));
		        if(String.valueOf(resp.errCode).equals(String.valueOf("0"))){
		        	Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		        	if(thread!=null){
		        		thread.setFlag(false);
		        	}
		        }else if(String.valueOf(resp.errCode).equals(String.valueOf("-1"))){
		        	Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		        }else if(String.valueOf(resp.errCode).equals(String.valueOf("-2"))){
		        	Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
		        }
		      }
	}
	
	/**
	 * Created with the activity on the main thread, so it updates views there. what 1 carries the
	 * remaining seconds as an Integer in obj and redraws tvRemaningTime as hh:mm:ss: 3725 gives
	 * hours 1, minutes 2 and seconds 5, shown as 01:02:05. what 2 closes the screen.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
		        hours = ((Integer) msg.obj)/3600; // 取出时
		        minutes = (((Integer) msg.obj)-hours*3600)/60;  // 取出分
		        seconds = (((Integer) msg.obj)-hours*3600-minutes*60)%60; // 秒
				// The eight branches cover each mix of the three parts being below 10 or not, and
				// pad only those below 10 with a zero; hours of 100 or more print in full.
				if(hours<10&&minutes<10&&seconds<10){
					String ss="0"+hours+":0"+minutes+":0"+seconds;
					tvRemaningTime.setText(ss); // 显示结果
				}else if(hours<10&&minutes>=10&&seconds<10){
					String ss="0"+hours+":"+minutes+":0"+seconds;
					tvRemaningTime.setText(ss); // 显示结果
				}else if(hours<10&&minutes>=10&&seconds>=10){
					String ss="0"+hours+":"+minutes+":"+seconds;
					tvRemaningTime.setText(ss); // 显示结果
				}else if(hours<10&&minutes<10&&seconds>=10){
					String ss="0"+hours+":0"+minutes+":"+seconds;
					tvRemaningTime.setText(ss); // 显示结果
				}else if(hours>=10&&minutes<10&&seconds<10){
					String ss=hours+":0"+minutes+":0"+seconds;
					tvRemaningTime.setText(ss); // 显示结果
				}else if(hours>=10&&minutes>=10&&seconds<10){
					String ss=hours+":"+minutes+":0"+seconds;
					tvRemaningTime.setText(ss); // 显示结果
				}else if(hours>=10&&minutes>=10&&seconds>=10){
					String ss=hours+":"+minutes+":"+seconds;
					tvRemaningTime.setText(ss); // 显示结果
				}else if(hours>=10&&minutes<10&&seconds>=10){
					String ss=hours+":0"+minutes+":"+seconds;
					tvRemaningTime.setText(ss); // 显示结果
				}
			}else if(msg.what==2){
				finish();
			}
		};
	};  
	
	/**
	 * Backs listView with listfirst, not list, so the row count follows the collapsed or expanded
	 * state.
	 */
	BaseAdapter listAdapter=new BaseAdapter() {
		
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated only when none is passed in, and its three
			// TextViews are cached in a ViewHolder stored as the tag.
			if(arg1==null){
				arg1=getLayoutInflater().inflate(R.layout.adapter_comfirm, null);
				viewHolder=new ViewHolder();
				viewHolder.name=(TextView) arg1.findViewById(R.id.name);
				viewHolder.money=(TextView) arg1.findViewById(R.id.money);
				viewHolder.num=(TextView) arg1.findViewById(R.id.num);
				arg1.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) arg1.getTag();
			}
			Map<String,Object>map=(Map) listfirst.get(arg0);
			viewHolder.name.setText(map.get("name").toString());
			viewHolder.num.setText(map.get("quantity").toString());
			// The row amount is unit price times quantity: price 9.9 and quantity 2 give 19.8
			// before getDoubleString formats it.
			viewHolder.money.setText("￥"+MyControl.getDoubleString(Double.parseDouble(map.get("price").toString())*Double.parseDouble(map.get("quantity").toString())));
			return arg1;
		}
		
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public Object getItem(int arg0) {
			return listfirst.get(arg0);
		}
		
		@Override
		public int getCount() {
			return listfirst.size();
		}
		
		class ViewHolder{
			TextView name;
			TextView money;
			TextView num;
		}
	};
}
