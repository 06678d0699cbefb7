/*
 * Lists the current user's saved customer contacts and lets the user add one, edit one, or
 * long-press a row to delete it. A tapped row either opens the contact's detail page or is handed
 * back to the caller. Requests go to HttpServer as an HttpBean extra. Before the list request, the
 * activity registers itself in the application map under its class name, which is also the name
 * added as the bean's watcher. Answers arrive in update(), which treats kind 2 as a delete and
 * everything else as a load. The Cust list backs the adapter, and each drawn row also records a
 * UserInfoBean that the item click reads.
 */
package com.qualaren.jiferdj.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.Cust;
import com.qualaren.jiferdj.base.model.CustModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.base.util.JsonUtil;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.myown.AppointmentUserInfoDetail;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.bean.UserInfoBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.customview.CustDeleteAlertDialog;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class AppointmentUserInfoManagerComestore extends BaseActivity 
	{
	LinearLayout ivback;
	ListView listView;
	Button btAddAddress;
	// Reassigned by getView for every row drawn, so after drawing they point at the views of the
	// last row inflated.
	TextView tvName,tvPhonenum,tvSex;
	Intent intent;
	
	String sex;
	
	// Id of the contact being deleted; the long-press dialog sets it before startDeleteHttpService
	// reads it.
	String cusId;
	// Keyed by list position and filled by getView, so an entry holds the values of the row as
	// last drawn at that position; onItemClick reads name, sex and phone from it.
	Map<Integer, UserInfoBean> map = new HashMap<Integer, UserInfoBean>();
	// Gets one bean appended per getView call and is emptied only in onCreate.
	List<UserInfoBean> userlist = new ArrayList<UserInfoBean>();
	
	// Code "200" with header ret "S" appends every customer under "custs" to list and redraws. Ret
	// "F" shows a progress dialog for two seconds, then a failure toast. Any other code shows a
	// connection error toast.
	@Override
	public void update(Object obj) {
		try{
			adapter.notifyDataSetChanged();
			 
			Log.v("this", "update AppointmentUserInfoManager");
		   if (obj.getClass() != null && obj.getClass() == HttpBean.class) {
		    HttpBean httpBean = (HttpBean)obj;
		    // A delete that the server does not confirm puts the row back: the list is loaded again.
		    if (httpBean.getKind() == 2) {
		    	// Failure is either a non-200 code or a header ret other than "S". On success
		    	// nothing more is needed, because the row left the list before the request was
		    	// sent.
		    	if (!"200".equals(httpBean.getCode()) || !"S".equals(JsonUtil.toObject(httpBean.getJson(), Resps.class).getHeader().getRet())) {
		    		Toast.makeText(AppointmentUserInfoManagerComestore.this, "删除信息失败", Toast.LENGTH_SHORT).show();
		    		startHttpService();
		    	}
		    	return;
		    }
		    if ("200".equals(httpBean.getCode())) {
		     Resps resps = JsonUtil.toObject(httpBean.getJson(), Resps.class);
		     String ret = resps.getHeader().getRet();
		     if(ret.equals("S")){
		    	  // Rows are appended, not replaced; startHttpService has already emptied list
		    	  // before this load was sent.
		    	  map.clear();
		    	   Resps<Cust[]> res = Resps.json2Resps(httpBean.getJson(),Cust[].class);
		    	   Cust[] cus=res.getData().get("custs");
		    	   // An empty "custs" array leaves the list empty and the screen blank.
		    	   for(int i=0;i<cus.length;i++){
		    		   list.add(cus[i]);
		    	   }
			    adapter.notifyDataSetChanged();
		     }else if(ret.equals("F")){
		    	 jiferHomeApplication.openProgress(AppointmentUserInfoManagerComestore.this, "加载中...");
					// The thread only waits 2000 ms, then posts the failure toast and the closing
					// of the progress dialog.
					Thread thread = new Thread(){
						@Override
						public void run() {
							try {
								sleep(2000);
								// Toast and progress dialog must be touched on the UI thread
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(AppointmentUserInfoManagerComestore.this, "获取数据失败", Toast.LENGTH_SHORT).show();
										jiferHomeApplication.closeProgress();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					};
					thread.start();
		    	
		     }
		    }else{
		     Toast.makeText(AppointmentUserInfoManagerComestore.this, "服务器连接异常", Toast.LENGTH_SHORT).show();
		    }
		   }
		}catch (Exception e) {
			// Every exception thrown above, including a parse failure, is logged and ends in this same toast.
			Log.e("this", "update AppointmentUserInfoManager failed", e);
			Toast.makeText(AppointmentUserInfoManagerComestore.this, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	// Wires views and listeners, attaches the adapter and starts the first load; list and userlist
	// are emptied first so the first answer fills a clean list.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentuserinfomanager);
		ivback=(LinearLayout) findViewById(R.id.imageView);
		listView=(ListView) findViewById(R.id.listView);
		btAddAddress=(Button) findViewById(R.id.btAddAddress);
		btAddAddress.setOnClickListener(ocl);
		ivback.setOnClickListener(ocl);
		 listView.setAdapter(adapter);
		 list.clear();
		 userlist.clear();
		startHttpService();
		listView.setOnItemClickListener(oicl);
		listView.setOnItemLongClickListener(oilcl);

	}
	
	// Backing list of the adapter: the long-press delete removes rows from it directly, and
	// update() appends to it.
	List<Cust> list=new ArrayList<Cust>();
	MyBaseAdapter<Cust> adapter = new MyBaseAdapter<Cust>(list){
		// Inflates a fresh row for every position without reusing convertView, fills name, phone
		// and sex, and records the row's values as a UserInfoBean. Sex "0" shows 男 and "1" shows
		// 女; any other value leaves the layout's own text, which is then copied into the bean.
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(AppointmentUserInfoManagerComestore.this).inflate(R.layout.adapter_appointmentuserinfomanagercomestore, null);
			tvName=(TextView) view.findViewById(R.id.tvName);
			tvPhonenum=(TextView) view.findViewById(R.id.tvPhonenum);
			tvSex=(TextView) view.findViewById(R.id.tvSex);
			   final Cust ca=(Cust) list.get(position);
			   tvName.setText(ca.getName());
			   tvPhonenum.setText(ca.getMobile()+"");
				if (list.get(position).getSex().equals("0")) {
					tvSex.setText("男");
				} else if (list.get(position).getSex().equals("1")) {
					tvSex.setText("女");
				}
				UserInfoBean ub = new UserInfoBean();
				ub.setId(list.get(position).getId());
				ub.setName(tvName.getText().toString());
				ub.setPhone(tvPhonenum.getText().toString());
				ub.setSex(tvSex.getText().toString());
				
				map.put(position, ub);
				userlist.add(ub);	
			
			LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
			
			// Tapping the inner layout opens the edit screen with request code 47, passing every
			// field of the contact as extras; the reload happens in onActivityResult.
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent=new Intent(AppointmentUserInfoManagerComestore.this,AppointmentUserInfoUpdateComestore.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("username", list.get(position).getName());
					intent.putExtra("phone", list.get(position).getMobile());
					intent.putExtra("usersex", list.get(position).getSex()+"");
					intent.putExtra("servercity", list.get(position).getCity());
					intent.putExtra("servervillage", list.get(position).getVillage());
					intent.putExtra("serveraddress", list.get(position).getAddr());
					startActivityForResult(intent, 47);
				}
			});
			
			return view;
		}
	};
	// Behaviour depends on the caller's "from" extra. With "personcenter" the detail screen opens
	// with the contact's fields. Otherwise the contact goes back to the caller with result code 6
	// and this screen closes.
	AdapterView.OnItemClickListener oicl=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			String orderkey=AppointmentUserInfoManagerComestore.this.getIntent().getStringExtra("from");//判断是个人中心的进入
			if("personcenter".equals(orderkey)){
				Intent intent =new Intent(AppointmentUserInfoManagerComestore.this,AppointmentUserInfoDetail.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("username", list.get(position).getName());
				intent.putExtra("phone", list.get(position).getMobile());
				intent.putExtra("usersex", list.get(position).getSex()+"");
				intent.putExtra("servercity", list.get(position).getCity());
				intent.putExtra("servervillage", list.get(position).getVillage());
				intent.putExtra("serveraddress", list.get(position).getAddr());
				startActivity(intent);
			}else{
				UserInfoBean ub = userlist.get(position);
				   
				
				 Intent data = new Intent();
				 // Name, sex and phone come from the row's bean in map, so sex is the displayed
				 // word (男 or 女) rather than the stored code; the address comes straight from
				 // list.
				 data.putExtra("sex", map.get(position).getSex());
				 data.putExtra("name", map.get(position).getName());
				 data.putExtra("phone",map.get(position).getPhone());
				 data.putExtra("address",list.get(position).getAddr());
				 
				 setResult(6, data);
				 finish();
			}
		}
	};
	// Result code 40 is what the insert screen sets after a successful add; either 40 or 47
	// triggers a full reload, any other code leaves the list as it is.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  if(resultCode==40){
			startHttpService();
		  }else if(resultCode==47){
			startHttpService(); 
		  }
	}
	AdapterView.OnItemLongClickListener oilcl=new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			  // Nothing is deleted unless the dialog answers "delete". The id goes into cusId
			  // before the row is removed from list, because startDeleteHttpService reads it from
			  // that field.
			  CustDeleteAlertDialog custDeleteAlertDialog = new CustDeleteAlertDialog(AppointmentUserInfoManagerComestore.this, new CustDeleteAlertDialog.OnCustomAlertListener() {
				
				@Override
				public void back(String result) {
					if("delete".equals(result)){
						cusId=list.get(position).getId();
						list.remove(list.get(position));
						startDeleteHttpService();
					}
				}
			}, list.get(position).getName(), list.get(position).getMobile());
			    // The no-title feature is requested before show(); with cancelable off, back and
			    // outside touches do not close the dialog, so only its own buttons do.
			    custDeleteAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    custDeleteAlertDialog.setCancelable(false);
			    custDeleteAlertDialog.show();
			    // Returning true consumes the long press, so the item click does not also fire for
			    // the same touch.
			    return true;
		}
		
	};
	// The add button opens the insert screen with request code 40, matching the result code
	// onActivityResult reloads on; the back layout just finishes.
	View.OnClickListener ocl=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==btAddAddress){
				intent =new Intent(AppointmentUserInfoManagerComestore.this,AppointmentUserInfoManagerInsert.class);
				startActivityForResult(intent,40);
			}else if(v==ivback){
				finish();
			}
		}
	};
	@Override
	public void startHttpService(){
		// update() adds the customers to the list, so a reload after an add or edit starts empty
		list.clear();
		adapter.notifyDataSetChanged();
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent httpIntent = new Intent(this, HttpServer.class);
		ReqstInfo reqstInfo = new ReqstInfo();
		reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
		Reqst<ReqstInfo> reqst = new Reqst<ReqstInfo>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setInfo(reqstInfo);
		// Kind 1 marks a load, so update() takes the list branch rather than the delete branch.
		HttpBean httpbean = new HttpBean(MyConfig.WATCH_USER_INFO, "", JiferHomeApplication.header, "id", null);
		httpbean.setReqst(reqst);
		httpbean.setKind(1);
		httpIntent.putExtra("Http_Key", httpbean);
		httpbean.addWatcher(getClass().getName());
		startService(httpIntent);
	}
	public void startDeleteHttpService(){
		// The row is already out of the list; update() puts it back when the server does not
		// confirm the delete.
		adapter.notifyDataSetChanged();
		Intent httpIntent = new Intent(this, HttpServer.class);
		CustModel cm=new CustModel();
		cm.setId(cusId);
		Reqst<CustModel> req = new Reqst<CustModel>();
		req.setData(cm);
		req.setHeader(JiferHomeApplication.header);
		// Only the contact id is sent in the data part; kind 2 routes the answer to the delete
		// branch of update().
		HttpBean httpbean = new HttpBean(MyConfig.DELETE_USER_INFO, "", JiferHomeApplication.header, "id", null);
		httpbean.setReqst(req);
		httpbean.setKind(2);
		httpIntent.putExtra("Http_Key", httpbean);
		httpbean.addWatcher(getClass().getName());
		startService(httpIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the registration made in startHttpService so no further answers reach this
		// activity.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Same removal as in onDestroy.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
