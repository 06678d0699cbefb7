/*
 * Builds and submits an order from cart items passed in the launching intent. onCreate binds views
 * by reflection, reads the cart list and the total, and calls startHttpService, which sends the
 * cart through the HttpServer service as a kind 1 request. update receives each HttpBean result
 * and does two jobs. For kind 1 it sorts the returned cart entries into store, home, package and
 * product lists, builds the order items and refreshes the adapters and the coupon and exchange
 * counts. For kind 2 it opens WXPayEntryActivity with the new order id. Coupon and exchange picks
 * come back through onActivityResult and change the shown price; the confirm dialog's handler
 * message then triggers startHttpServiceTwo.
 */
package com.qualaren.jiferdj.shop.activity.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.CartModel;
import com.qualaren.jiferdj.base.model.OrderItemModel;
import com.qualaren.jiferdj.base.model.OrderModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.myown.CouponActivity;
import com.qualaren.jiferdj.shop.activity.myown.ExchangeCardActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.MyDialogFour;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Panels ll1, ll2 and ll3 are switched together: every outcome in update shows exactly one of
 * them, with ll3 holding the content and ll2 shown for any failure.
 */
@SuppressLint({ "InflateParams", "ViewHolder" }) public class OrderComfir extends BaseActivity{
	Button confirm;
	Button btn;
	LinearLayout back;
	// carall is the cart list read from the launching intent and sent in the first request; carts
	// is replaced by the server's list, whose entries update reads as Map even though the list is
	// typed CartModel.
	List<CartModel> carts;
	List<CartModel> carall;
	// Raw lists taken from the kind 1 response; their sizes label the two pickers, and they are
	// handed whole to the picker activities.
	List userCoupons;
	List exchanges;
	TextView exs;
	TextView cps;
	TextView price;
	TextView allprice;
	TextView message;
	ListView gohomelist;
	ListView gostorelist;
	ListView setmeallist;
	LinearLayout l1;
	LinearLayout l2;
	LinearLayout l4;
	LinearLayout ll1;
	LinearLayout ll2;
	ScrollView ll3;
	LinearLayout ly1;
	LinearLayout ly2;
	List<OrderItemModel> orderItemModels;
	// Store entries (a serve with a non-empty stores list), home entries (a serve without stores),
	// package entries and product entries, each filled by update from the same response.
	List gostorel;
	List gohomel;
	List setmeall;
	List productl;
	// One value per serve entry: its storeId, or "s" when the entry has none. It goes to the
	// payment screen in a bundle under "l".
	List<String> storeIds;
	// An empty string means nothing has been picked; startHttpServiceTwo tests for empty rather
	// than null, so these must never be set to null.
	String userCouponId;
	String couponPrice;
	String exchangeId;
	String productId;
	String type;
	String rep;
	// Undiscounted total from the intent, kept as a string and parsed again for each discount.
	String money;
	// Holds "2" only when the order has exactly one item whose type is "2"; otherwise it holds
	// "0". It is sent to the payment screen as the "type" extra.
	String typecomfir;
	// Read from the launching intent (default 0); the back button and back key use it to choose
	// which result code to return.
	int requestCode;
	MyDialogFour tdialog;
	// Starts the string fields at "" so the equals("") checks need no null guard; carts, exchanges
	// and userCoupons are created in onCreate instead.
	public OrderComfir(){
		carall=new ArrayList<CartModel>();
		orderItemModels=new ArrayList<OrderItemModel>();
		gostorel=new ArrayList();
		gohomel=new ArrayList();
		setmeall=new ArrayList();
		productl=new ArrayList();
		storeIds=new ArrayList<String>();
		userCouponId="";couponPrice="";exchangeId="";productId="";type="";
		rep="";
		typecomfir="";
	}
	// Receives messages from MyDialogFour. For what 1 the referrer string must be exactly four
	// characters before the order is sent: "1234" submits, while "123" only shows a toast. For
	// what 2 the order is submitted without a new referrer.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 得到推荐人
				rep = (String) msg.obj;
				if(rep.length()==4){
					startHttpServiceTwo();
				}else{
					Toast.makeText(OrderComfir.this, "推荐人信息为四位", Toast.LENGTH_SHORT).show();
				}				
			}else if (msg.what== 2){
				startHttpServiceTwo();
			}
		}
	};
	
	@Override
	public void startHttpService() {
		// Opens the progress dialog that update closes at its end, on every path it takes.
		jiferHomeApplication.openProgress(OrderComfir.this, "加载中...");
		// Registers this instance under its class name; the same name is added as a watcher on the
		// bean below, which is how the result is linked back here.
		jiferHomeApplication.map.put(getClass().getName(), OrderComfir.this);
		Intent intent = new Intent(OrderComfir.this, HttpServer.class);
		ReqstInfo reqstInfo = new ReqstInfo();
		reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
		
		// The payload is typed CartModel[], so the list is copied into an array.
		CartModel[] cartModels = new CartModel[this.carall.size()];
		for (int i = 0; i < this.carall.size(); i++) {
			cartModels[i] = this.carall.get(i);
		}
		
		Reqst<CartModel[]> reqst = new Reqst<CartModel[]>();
		reqst.setHeader(jiferHomeApplication.header);
		reqst.setInfo(reqstInfo);
		reqst.setData(cartModels);
		
		HttpBean httpBean = new HttpBean(MyConfig.ORDER_CON_ORDER, "",
				jiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		// Kind 1 sends the result into update's cart-parsing branch.
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}
	public void startHttpServiceTwo() {
		jiferHomeApplication.map.put(getClass().getName(), OrderComfir.this);
		Intent intent = new Intent(OrderComfir.this, HttpServer.class);
		
		OrderItemModel[] orderItemArray = new OrderItemModel[this.orderItemModels.size()];
		for (int i = 0; i < this.orderItemModels.size(); i++) {
			orderItemArray[i] = this.orderItemModels.get(i);
		}
		// Needs at least one entry in orderItemModels, which only a successful kind 1 response
		// fills; get(0) throws on an empty list.
		Log.v("thss", "WX type0 "+orderItemModels.get(0).getType());
		// For example, one item of type "2" gives "2"; two items that are both type "2" give "0".
		if(orderItemModels.size()==1 && orderItemModels.get(0).getType().equals("2")){
			typecomfir=orderItemModels.get(0).getType();
		}else{
			typecomfir="0";
		}
		OrderModel orderModel=new OrderModel();
		orderModel.setItems(orderItemArray);
		orderModel.setUserId(JiferHomeApplication.getInstance().id);
		// Sends the total as it is displayed, so any coupon or exchange discount set in
		// onActivityResult is included.
		orderModel.setPrice(allprice.getText().toString());
		// The coupon is attached only when both its id and its price are set.
		if(!userCouponId.equals("")&&!couponPrice.equals("")){
			orderModel.setUcId(userCouponId);
			orderModel.setShowPrice(couponPrice);
		}
		// The exchange is attached only when all three of its values are set.
		if(!exchangeId.equals("")&&!productId.equals("")&&!type.equals("")){
			orderModel.setExchangeId(exchangeId);
			orderModel.setProductId(productId);
			orderModel.setType(type);
		}
		// rep is non-empty after any what 1 message reaches the handler.
		if(!rep.equals(""))
			orderModel.setRep(rep);
		Log.v("thss", userCouponId+"  "+couponPrice);
		orderModel.setMemo(message.getText().toString());
		
		ReqstInfo reqstInfo = new ReqstInfo();
		reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
		
		Reqst<OrderModel> reqst = new Reqst<OrderModel>();
		reqst.setHeader(jiferHomeApplication.header);
		reqst.setData(orderModel);
		reqst.setInfo(reqstInfo);
		
		HttpBean httpBean = new HttpBean(MyConfig.ORDER_ORDER, "",
				jiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		// Kind 2 sends the result into update's order-created branch.
		httpBean.setKind(2);
		intent.putExtra("Http_Key", httpBean);
		
		httpBean.addWatcher(getClass().getName());
		startService(intent);
	}

	@Override
	public void update(Object o) {
		// When there is no network, nothing is parsed; the error panel and a toast are shown.
		if (jiferHomeApplication.isNetworkAvailable(OrderComfir.this)) {
			try {
				// Objects other than HttpBean are ignored, apart from the progress dialog being
				// closed.
				if (o.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) o;

					if ("200".equals(bean.getCode())) {
						if (bean.getKind() == 1) {
							String json = bean.getJson();
							Log.v("this", "update json == " + json);
							// Every list is emptied before parsing, so a reload from the btn
							// button or result 35 rebuilds the screen from scratch instead of
							// adding duplicates.
							carts.clear();
							exchanges.clear();
							userCoupons.clear();
							gostorel.clear();
							gohomel.clear();
							setmeall.clear();
							productl.clear();
							orderItemModels.clear();
							storeIds.clear();
							// Parsing with Object.class leaves the data as generic maps and lists,
							// which is why the code below casts every value to Map or List.
							Resps<Object> resps = Resps.json2Resps(json,
									Object.class);
							
							String ret = resps.getHeader().getRet();
							if (ret.equals("S")) {
								ll1.setVisibility(View.GONE);
								ll2.setVisibility(View.GONE);
								ll3.setVisibility(View.VISIBLE);
								carts =(List<CartModel>) resps.getData().get("carts");
								exchanges=(List) resps.getData().get("exchanges");
								userCoupons=(List) resps.getData().get("userCoupons");
								// Entries are sorted by key, in this order: serve first, then
								// product, then pkg. An entry with none of these keys is skipped
								// and gets no order item. Every entry that is sorted adds one
								// OrderItemModel holding its quantity, its itemId as commId, its
								// type and its id as cartId.
								for (int i = 0; i < carts.size(); i++) {
									Map allmap=(Map) carts.get(i);
									// Only serve entries add to storeIds, so its positions do not
									// line up with orderItemModels once product or package entries
									// are present.
									if(allmap.containsKey("serve")){
										//检测有无门店
										if(allmap.containsKey("storeId")){
											storeIds.add(allmap.get("storeId").toString());
										}else{
											storeIds.add("s");
										}
										Map map=(Map) allmap.get("serve");
										if(map.containsKey("stores")){
											List lists=(List) map.get("stores");
											if(lists.size()>0){
												gostorel.add(allmap);
												OrderItemModel model=new OrderItemModel();
												model.setQuantity(allmap.get("quantity").toString());
												// Only the first store in the list is used for the
												// item's store id and name.
												Map smap=(Map) lists.get(0);
												model.setStoreId((String) smap.get("id"));
												model.setStoreName((String) smap.get("name"));
												model.setCommId((String) allmap.get("itemId"));
												model.setType((String) allmap.get("type"));
												model.setCartId((String) allmap.get("id"));
												orderItemModels.add(model);
											}else{
												gohomel.add(allmap);
												OrderItemModel model=new OrderItemModel();
												model.setQuantity(allmap.get("quantity").toString());
												model.setCommId((String) allmap.get("itemId"));
												model.setType((String) allmap.get("type"));
												model.setCartId((String) allmap.get("id"));
												orderItemModels.add(model);
											}
										}else{
											gohomel.add(allmap);
											OrderItemModel model=new OrderItemModel();
											model.setQuantity(allmap.get("quantity").toString());
											model.setCommId((String) allmap.get("itemId"));
											model.setType((String) allmap.get("type"));
											model.setCartId((String) allmap.get("id"));
											orderItemModels.add(model);
										}
									}else if(allmap.containsKey("product")){
										productl.add(allmap);
										OrderItemModel model=new OrderItemModel();
										model.setQuantity(allmap.get("quantity").toString());
										model.setCommId((String) allmap.get("itemId"));
										model.setType((String) allmap.get("type"));
										model.setCartId((String) allmap.get("id"));
										orderItemModels.add(model);
									}else if(allmap.containsKey("pkg")){
										setmeall.add(allmap);
										OrderItemModel model=new OrderItemModel();
										model.setQuantity(allmap.get("quantity").toString());
										model.setCommId((String) allmap.get("itemId"));
										model.setType((String) allmap.get("type"));
										model.setCartId((String) allmap.get("id"));
										orderItemModels.add(model);
									}
								}
								// Each section is hidden when its list is empty; product entries
								// have no section of their own here.
								if(gostorel.size()==0){
									l1.setVisibility(View.GONE);
								}else{
									l1.setVisibility(View.VISIBLE);
								}
								if(gohomel.size()==0){
									l2.setVisibility(View.GONE);
								}else{
									l2.setVisibility(View.VISIBLE);
								}
								if(setmeall.size()==0){
									l4.setVisibility(View.GONE);
								}else{
									l4.setVisibility(View.VISIBLE);
								}
								
								// The lists the adapters read have just been refilled, so each
								// adapter is told to redraw.
								gostoreba.notifyDataSetChanged();
								gohomeba.notifyDataSetChanged();
								setmealba.notifyDataSetChanged();
								exs.setText("选择兑换券（"+exchanges.size()+"）");
								cps.setText("选择优惠券（"+userCoupons.size()+"）");
								// Both totals show the undiscounted money from the intent.
								price.setText(money);
								allprice.setText(money);
							} else {
								ll1.setVisibility(View.GONE);
								ll2.setVisibility(View.VISIBLE);
								ll3.setVisibility(View.GONE);
								Log.v("this", "接收数据错误，接口返回的数据, Ret = "
										+ ret);
							}
						} else if (bean.getKind() == 2) {
							String json = bean.getJson();
							Log.v("this", "update json == " + json);
							Resps<Object> resps = Resps.json2Resps(json,
									Object.class);
							// On success, the new order's id, typecomfir and storeIds go to the
							// payment activity. Its result returns to onActivityResult under
							// INDEX_CONORDER_RESUTCODE.
							if (resps.getHeader().getRet().equals("S")) {
								Map map=(Map) resps.getData().get("order");
								Intent intent=new Intent(OrderComfir.this,WXPayEntryActivity.class);
								intent.putExtra("orderid", (String) map.get("id"));
								intent.putExtra("type", typecomfir);
								intent.putExtra("requestCode", MyResutCode.INDEX_CONORDER_RESUTCODE);
								Bundle bundle=new Bundle();
								bundle.putSerializable("l", (Serializable)storeIds);
								intent.putExtra("bundle", bundle);
								startActivityForResult(intent, MyResutCode.INDEX_CONORDER_RESUTCODE);
							} else if(resps.getHeader().getMsg()!=null){
								String msgs[]=resps.getHeader().getMsg();
								if(jiferHomeApplication.getInstance().message.containsKey(msgs[0])){
									Toast.makeText(OrderComfir.this, jiferHomeApplication.getInstance().message.get(msgs[0]), Toast.LENGTH_LONG).show();
								}
								if(jiferHomeApplication.getInstance().validation.containsKey(msgs[0])){
									Toast.makeText(OrderComfir.this, jiferHomeApplication.getInstance().validation.get(msgs[0]), Toast.LENGTH_LONG).show();
								}
							}else if(resps.getHeader().getErr()!=null){
								String msgs[]=resps.getHeader().getErr();
								if(jiferHomeApplication.getInstance().message.containsKey(msgs[0])){
									Toast.makeText(OrderComfir.this, jiferHomeApplication.getInstance().message.get(msgs[0]), Toast.LENGTH_LONG).show();
								}
								if(jiferHomeApplication.getInstance().validation.containsKey(msgs[0])){
									Toast.makeText(OrderComfir.this, jiferHomeApplication.getInstance().validation.get(msgs[0]), Toast.LENGTH_LONG).show();
								}
							}
						}

					} else {
						// A null code means no HTTP result; it and any other non-200 code show the
						// error panel.
						if (bean.getCode() == null) {
							ll2.setVisibility(View.VISIBLE);
							ll1.setVisibility(View.GONE);
							ll3.setVisibility(View.GONE);
							Toast toast=Toast.makeText(OrderComfir.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT);
							toast.show();
						} else {
							ll2.setVisibility(View.VISIBLE);
							ll1.setVisibility(View.GONE);
							ll3.setVisibility(View.GONE);
							Log.v("this", "http 返回code值为 " + bean.getCode());
						}
					}
				}
			} catch (Exception e) {
				ll2.setVisibility(View.VISIBLE);
				ll1.setVisibility(View.GONE);
				ll3.setVisibility(View.GONE);
				Toast toast=Toast.makeText(OrderComfir.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT);
				toast.show();
			}

		} else {
			ll2.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			Toast toast=Toast.makeText(OrderComfir.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
			toast.show();
		}
		// Runs after every branch above, including the offline and exception paths.
		JiferHomeApplication.getInstance().closeProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercomfir);
		// Must follow setContentView, because the binding relies on findViewById.
		reflaceView();
		Intent intent=getIntent();
		// The cart list arrives under "bundle" inside the bundle extra "key"; if that bundle is
		// missing, bundle.get throws.
		Bundle bundle=intent.getBundleExtra("key");
		requestCode=intent.getIntExtra("requestCode", 0);
		carall=(List<CartModel>) bundle.get("bundle");
		money=intent.getStringExtra("money");
		// These lists are created before any response, so update's clear calls and the pickers'
		// size checks do not hit null.
		carts=new ArrayList<CartModel>();
		exchanges=new ArrayList();
		userCoupons=new ArrayList();
		
		confirm.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		ly1.setOnClickListener(clickListener);
		ly2.setOnClickListener(clickListener);
		btn.setOnClickListener(clickListener);
		// The adapters are field initializers, so they already exist when onCreate runs.
		setmeallist.setAdapter(setmealba);
		gohomelist.setAdapter(gohomeba);
		gostorelist.setAdapter(gostoreba);
		setmeallist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gohomelist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gostorelist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		startHttpService();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Reloads the cart confirmation data with a new kind 1 request.
			case R.id.btn:
				startHttpService();
				break;
			case R.id.back:
				// The back button returns the result code matching one of three request codes; any
				// other code finishes without setting a result.
				if(requestCode==MyResutCode.GOHOME_INFO_RESUTCODE){
					setResult(MyResutCode.GOHOME_INFO_RESUTCODE);
				}else if(requestCode==MyResutCode.INDEX_FMTHREE_RESUTCODE){
					setResult(MyResutCode.INDEX_FMTHREE_RESUTCODE);
				}else if(requestCode==MyResutCode.SETMEAL_INFO_RESUTCODE){
					setResult(MyResutCode.SETMEAL_INFO_RESUTCODE);
				}
				finish();
				break;
			case R.id.ly1:
				// Each picker opens only when the matching list has entries.
				if(userCoupons.size()>0){
					Intent intent=new Intent(OrderComfir.this,CouponActivity.class);
					intent.putExtra("ordercf", "ordercomfir");
					Bundle bundle=new Bundle();
					bundle.putSerializable("userCoupons", (ArrayList)userCoupons);
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_COUPON_RESUTCODE);
				}
				break;
			case R.id.ly2:
				if(exchanges.size()>0){
					Intent intent=new Intent(OrderComfir.this,ExchangeCardActivity.class);
					intent.putExtra("ordercf", "ordercomfir");
					Bundle bundle=new Bundle();
					bundle.putSerializable("exchanges", (ArrayList)exchanges);
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_EXCHANGE_RESUTCODE);
				}
				break;
			case R.id.confirm:
				// The dialog is given the handler; the order is submitted only when a message with
				// what 1 or 2 reaches it.
				tdialog = new MyDialogFour(OrderComfir.this, handler);
				tdialog.show();
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode.
		switch (resultCode) {
		case 343:
			userCouponId=data.getStringExtra("userCouponId");
			couponPrice=data.getStringExtra("couponPrice");
			DecimalFormat df=new DecimalFormat("#0.00");
			// With money "100", couponPrice "30" shows "70.00"; with couponPrice "120" the
			// difference is negative, so "0.00" is shown.
			if(Double.parseDouble(money)-Double.parseDouble(couponPrice)>=0){
				price.setText(df.format(Double.parseDouble(money)-Double.parseDouble(couponPrice)));
				allprice.setText(df.format(Double.parseDouble(money)-Double.parseDouble(couponPrice)));
			}else{
				price.setText("0.00");
				allprice.setText("0.00");
			}
			
			break;
		case 344:
			// All three searches below run. Each stops at its first id match, so a match in a
			// later list overwrites the label and price set by an earlier one. With money "100"
			// and a matched price "25", "75.00" is shown. This branch does not clamp at zero, so
			// money "20" with price "25" shows "-5.00".
			productId=data.getStringExtra("productId");
			type=data.getStringExtra("type");
			exchangeId=data.getStringExtra("exchangeId");
			DecimalFormat df1=new DecimalFormat("#0.00");
			for (int i=0;i<gostorel.size();i++) {
				Map map1=(Map) ((Map) this.gostorel.get(i)).get("serve");
				String id=(String) map1.get("id");
				if(productId.equals(id)){
					exs.setText(map1.get("name")+"兑换劵");
					price.setText(df1.format(Double.parseDouble(money)-Double.parseDouble((String) map1.get("price"))));
					allprice.setText(df1.format(Double.parseDouble(money)-Double.parseDouble((String) map1.get("price"))));
					break;
				}
			}
			for (int i=0;i<gohomel.size();i++) {
				Map map1=(Map) ((Map)this.gohomel.get(i)).get("serve");
				String id=(String) map1.get("id");
				if(productId.equals(id)){
					exs.setText(map1.get("name")+"兑换劵");
					price.setText(df1.format(Double.parseDouble(money)-Double.parseDouble((String) map1.get("price"))));
					allprice.setText(df1.format(Double.parseDouble(money)-Double.parseDouble((String) map1.get("price"))));
					break;
				}
			}
			for (int i=0;i<setmeall.size();i++) {
				Map map1=(Map) ((Map)this.setmeall.get(i)).get("pkg");
				String id=(String) map1.get("id");
				if(productId.equals(id)){
					exs.setText(map1.get("name")+"兑换劵");
					price.setText(df1.format(Double.parseDouble(money)-Double.parseDouble((String) map1.get("price"))));
					allprice.setText(df1.format(Double.parseDouble(money)-Double.parseDouble((String) map1.get("price"))));
					break;
				}
			}
			break;

		// Reloads the confirmation data.
		case 35:
			startHttpService();
			break;
		}
	}
	// Draws package entries from their pkg map. Efficacy text is split on '#' and joined with "、",
	// so "a#b#c" becomes "a、b、c" and text without '#' is shown as it is.
	BaseAdapter setmealba=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.adapter_order_comfir, null);
				holder=new ViewHolder();
				convertView.setTag(holder);
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.dec=(TextView) convertView.findViewById(R.id.dec);
				holder.price=(TextView) convertView.findViewById(R.id.price);
				holder.num=(TextView) convertView.findViewById(R.id.num);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			Map map=(Map) setmeall.get(position);
			Map pkgmap=(Map) map.get("pkg");
			// The count is set only when quantity is present; otherwise a recycled row keeps its
			// earlier text.
			if(map.containsKey("quantity")){
				holder.num.setText(map.get("quantity").toString());
			}
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+pkgmap.get("img").toString(), holder.img);
			// The price string is parsed as a double and formatted by MyControl.getDoubleString.
			holder.price.setText(MyControl.getDoubleString(Double.valueOf(pkgmap.get("price").toString())));
			holder.name.setText(pkgmap.get("name").toString());
			String text="";
			if(pkgmap.containsKey("efficacy")){
				String[] power=pkgmap.get("efficacy").toString().split("#");
				for (int i = 0; i < power.length; i++) {
					if(i==power.length-1){
						text=text+power[i];
					}else{
						text=text+power[i]+"、";
					}
				}
			}
			holder.dec.setText(text);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return setmeall.get(position);
		}
		
		@Override
		public int getCount() {
			return setmeall.size();
		}
		class ViewHolder{
			ImageView img;
			TextView name;
			TextView dec;
			TextView price;
			TextView num;
		}
	};
	// Same layout and efficacy joining as the package adapter, but reads the serve map of home
	// entries. Here img is concatenated without toString, so a missing img yields an address
	// ending in "null" instead of throwing.
	BaseAdapter gohomeba=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.adapter_order_comfir, null);
				holder=new ViewHolder();
				convertView.setTag(holder);
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.dec=(TextView) convertView.findViewById(R.id.dec);
				holder.price=(TextView) convertView.findViewById(R.id.price);
				holder.num=(TextView) convertView.findViewById(R.id.num);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			Map map=(Map) gohomel.get(position);
			Map servemap=(Map) map.get("serve");
			if(map.containsKey("quantity")){
				holder.num.setText(map.get("quantity").toString());
			}
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+servemap.get("img"), holder.img);
			holder.price.setText(MyControl.getDoubleString(Double.valueOf(servemap.get("price").toString())));
			holder.name.setText((String) servemap.get("name"));
			String text="";
			if(servemap.containsKey("efficacy")){
				String[] power=((String) servemap.get("efficacy")).split("#");
				for (int i = 0; i < power.length; i++) {
					if(i==power.length-1){
						text=text+power[i];
					}else{
						text=text+power[i]+"、";
					}
				}
			}
			holder.dec.setText(text);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return gohomel.get(position);
		}
		
		@Override
		public int getCount() {
			return gohomel.size();
		}
		class ViewHolder{
			ImageView img;
			TextView name;
			TextView dec;
			TextView price;
			TextView num;
		}
	};
	// Same as the home adapter, reading the serve map of store entries.
	BaseAdapter gostoreba=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.adapter_order_comfir, null);
				holder=new ViewHolder();
				convertView.setTag(holder);
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.dec=(TextView) convertView.findViewById(R.id.dec);
				holder.price=(TextView) convertView.findViewById(R.id.price);
				holder.num=(TextView) convertView.findViewById(R.id.num);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			Map map=(Map) gostorel.get(position);
			Map servemap=(Map) map.get("serve");
			if(map.containsKey("quantity")){
				holder.num.setText(map.get("quantity").toString());
			}
			ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+servemap.get("img"), holder.img);
			holder.price.setText(MyControl.getDoubleString(Double.valueOf(servemap.get("price").toString())));
			holder.name.setText((String) servemap.get("name"));
			String text="";
			if(servemap.containsKey("efficacy")){
				String[] power=((String) servemap.get("efficacy")).split("#");
				for (int i = 0; i < power.length; i++) {
					if(i==power.length-1){
						text=text+power[i];
					}else{
						text=text+power[i]+"、";
					}
				}
			}
			holder.dec.setText(text);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return gostorel.get(position);
		}
		
		@Override
		public int getCount() {
			return gostorel.size();
		}
		class ViewHolder{
			ImageView img;
			TextView name;
			TextView dec;
			TextView price;
			TextView num;
		}
	};
	// Binds every field whose name matches an R.id entry to the view with that id
	public void reflaceView() {
		Class<R.id> idClass = R.id.class;
		Field[] idFields = idClass.getFields();
		for (Field field1 : idFields) {
			try {
				Class clazz = getClass();
				Field field2 = clazz.getDeclaredField(field1.getName());
				field2.set(this, findViewById(field1.getInt(new R.id())));
			} catch (Exception e) {
			}
		}

	}
	// The back key with GOHOME sets the result and finishes. With INDEX_FMTHREE or SETMEAL it only
	// sets the result and leaves closing to super.onKeyDown. With any other request code it
	// finishes without a result.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&requestCode==MyResutCode.GOHOME_INFO_RESUTCODE) {
        	setResult(MyResutCode.GOHOME_INFO_RESUTCODE);
        	finish();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK)&&requestCode==MyResutCode.INDEX_FMTHREE_RESUTCODE) {
        	setResult(MyResutCode.INDEX_FMTHREE_RESUTCODE);
	    } else if ((keyCode == KeyEvent.KEYCODE_BACK)&&requestCode==MyResutCode.SETMEAL_INFO_RESUTCODE) {
        	setResult(MyResutCode.SETMEAL_INFO_RESUTCODE);
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
