/*
 * Lists the current user's service-address contacts from the server and lets them be viewed,
 * picked, added, edited or deleted. startHttpService (kind 1) and startDeleteHttpService (kind 2)
 * register this activity in the application map under its class name and pass an HttpBean to
 * HttpServer. update() handles the HttpBean results, tells the two requests apart by kind, then
 * refills or prunes the shared list and redraws the adapter. getView draws each Cust and records
 * the text it showed in map and userlist, and item clicks read those records to decide whether a
 * pick may be returned. Coming back from the add or edit screens triggers a fresh fetch.
 */
package com.qualaren.jiferdj.shop.activity.myown;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.bean.UserInfoBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.CustDeleteAlertDialog;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上门服务地址信息管理页面
 * 上门服务获取地址信息和 从个人中心进行地址信息管理页面都使用同一个Activity<br>
 * 传递过来的Intent里面name为“from”的value为“personcenter”时，<br>
 * 点击列表项查看详细信息<br>
 * 否则点击列表项选中该地址信息，并返回给上一个Activity<br>
 */
@SuppressLint("InflateParams")
public class AppointmentUserInfoManager extends BaseActivity{

	LinearLayout ivback;//返回按钮
	ListView listView;//显示资料列表框
	Button btAddAddress;//添加上门详细资料信息
	TextView tvName;//显示用户名
	TextView tvPhonenum;//显示电话号码
	TextView tvSex;//显示性别
	TextView tvAddress;//显示完整地址
	Intent intent;//跳转到其他Activity
	/**
	 * Keyed by list position and filled by getView with the name, phone, sex label and address
	 * text actually displayed; cleared only when a fetch succeeds.
	 */
	Map<Integer, UserInfoBean> map = new HashMap<Integer, UserInfoBean>();
	/**
	 * getView appends to this each time a row is drawn, and it is cleared together with map.
	 */
	List<UserInfoBean> userlist = new ArrayList<UserInfoBean>();
	/** @Description 此变量保存联系人信息
	 */
	List<Cust>list = new ArrayList<Cust>();
	
	/**
	 * @Description 自定义适配器，用于将服务器获取到的地址信息显示到布局中
	 */
	MyBaseAdapter<Cust> adapter = new MyBaseAdapter<Cust>(list) {
		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and the tv fields are overwritten each time, so
			// they hold only the most recently drawn row.
			final View contentview = LayoutInflater.from(AppointmentUserInfoManager.this).inflate(R.layout.adapter_appointmentuserinfomanager, null);
			tvName = (TextView)contentview.findViewById(R.id.tvName);//显示用户姓名
			tvPhonenum = (TextView)contentview.findViewById(R.id.tvPhonenum);//显示电话号码
			tvAddress = (TextView)contentview.findViewById(R.id.tvAddress);//显示完整上门地址信息
			tvSex = (TextView)contentview.findViewById(R.id.tvSex);//显示用户性别
			Cust custinfo = list.get(position);
			tvName.setText(custinfo.getName());
			tvPhonenum.setText(custinfo.getMobile()+"");
			// When the sex is neither "0" nor "1", the label keeps the layout's own text, and that
			// text is what map stores.
			if(custinfo.getSex().equals("0")){
				tvSex.setText("男");
			}else if(custinfo.getSex().equals("1")){
				tvSex.setText("女");
			}
			// The address shows only when city, district and address are non-null, city is
			// non-empty, and district and address are not both empty. For example, city "A",
			// district "" and address "X" gives "[A]X", while city "A" with both other parts empty
			// gives the warning.
			if(custinfo.getCity()!=null&&custinfo.getVillage()!=null&&custinfo.getAddr()!=null&&!custinfo.getCity().equals("")){
				if(custinfo.getAddr().equals("")&&custinfo.getVillage().equals("")){
					tvAddress.setText("地址信息不全，请补全！");
				}else{
					tvAddress.setText("["+custinfo.getCity()+"]"+custinfo.getVillage()+custinfo.getAddr());
				}
			}else{
				tvAddress.setText("地址信息不全，请补全！");
			}
			// The bean copies the displayed text, so a row showing the warning has that warning
			// string as its address, and oicl matches on it.
			UserInfoBean userinfo = new UserInfoBean();
			userinfo.setId(list.get(position).getId());
			userinfo.setName(tvName.getText().toString());
			userinfo.setPhone(tvPhonenum.getText().toString());
			userinfo.setAddress(tvAddress.getText().toString());
			userinfo.setSex(tvSex.getText().toString());
			map.put(position, userinfo);
			userlist.add(userinfo);
			LinearLayout ll = (LinearLayout)contentview.findViewById(R.id.ll);
			//点击事件
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(AppointmentUserInfoManager.this,AppointmentUserInfoUpdate.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("username", list.get(position).getName());						
					intent.putExtra("phone", list.get(position).getMobile());
					intent.putExtra("usersex",list.get(position).getSex()+"");
					intent.putExtra("servercity", list.get(position).getCity());
					intent.putExtra("servervillage", list.get(position).getVillage());
					intent.putExtra("serveraddress", list.get(position).getAddr());
					// onActivityResult checks only resultCode, so the edit screen must finish with
					// CUST_UPD_RESUTCODE for the list to reload.
					startActivityForResult(intent, MyResutCode.CUST_UPD_RESUTCODE);//跳转到AppointmentUserInfoUpdate界面
				}
			});
			return contentview;
		}
	};
	
	/**
	 * @Description 点击事件，点击是选中
	 * @see android.widget.AdapterView.OnItemClickListener
	 */
	OnItemClickListener oicl = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The constant comes first, so a missing "from" extra counts as not coming from the
			// personal center.
			if("personcenter".equals(getIntent().getStringExtra("from"))){//如果是从个人中心进入到上门地址管理页面，则点击事件查看详细信息
				
				Intent intent = new Intent(AppointmentUserInfoManager.this,AppointmentUserInfoDetail.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("username", list.get(position).getName());
				intent.putExtra("phone", list.get(position).getMobile());
				intent.putExtra("usersex",list.get(position).getSex()+"");
				intent.putExtra("servercity", list.get(position).getCity());
				intent.putExtra("servervillage", list.get(position).getVillage());
				intent.putExtra("serveraddress", list.get(position).getAddr());
				startActivity(intent);
				
			}else{//否则可以进行选中
				
				UserInfoBean userinfobean = userlist.get(position);
				// The checks run in order: a warning address is refused, a 男 row is refused, and
				// only a 女 row is returned. A row with any other label does nothing.
				if(map.get(position).getAddress().equals("地址信息不全，请补全！")){
					Toast.makeText(AppointmentUserInfoManager.this, "地址信息不全，请补全！", Toast.LENGTH_SHORT).show();
				}else if(map.get(position).getSex().equals("男")){
					Toast.makeText(AppointmentUserInfoManager.this, "抱歉上门服务仅至此和女性顾客", Toast.LENGTH_SHORT).show();
				}else if(map.get(position).getSex().equals("女")){
					Intent data = new Intent();
					data.putExtra("sex",map.get(position).getSex());
					data.putExtra("name",map.get(position).getName());
					data.putExtra("phone",map.get(position).getPhone());
					data.putExtra("address",map.get(position).getAddress());
					data.putExtra("custId",map.get(position).getId());
					// The caller gets the displayed address text, not the separate city, district
					// and address values.
					setResult(MyResutCode.CUST_RESUTCODE,data);
					finish();
				}
				
			}
		}
	};
	
	/**
	 * 删除信息事件
	 */
	OnItemLongClickListener oilcl = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int position, long arg3) {
			CustDeleteAlertDialog delete = new CustDeleteAlertDialog(AppointmentUserInfoManager.this, new CustDeleteAlertDialog.OnCustomAlertListener() {
				@Override
				public void back(String result) {
					// Only the "delete" result acts; any other string closes the dialog without a
					// request.
					if ("delete".equals(result)){
						// The id is kept so the row can be removed once the server confirms the
						// delete; the list is redrawn when update() runs.
						cusId = list.get(position).getId();
						startDeleteHttpService();
					}
				}
			}, list.get(position).getName(), list.get(position).getMobile());
			delete.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			// The dialog cannot be cancelled with the back key, so one of its own answers must
			// close it.
			delete.setCancelable(false);
			delete.show();
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}
	};
	
	/**
	 * 点击事件
	 * @see android.view.View.OnClickListener
	 */
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==btAddAddress){//如果是添加按钮
				
				intent = new Intent(AppointmentUserInfoManager.this,AppointmentUserInfoManagerInsertGohome.class);
				startActivityForResult(intent, MyResutCode.CUST_ADD_RESUTCODE);//跳转的新的Activity界面（AppointmentUserInfoManagerInsertGohome）
				
			}else if(v==ivback){//如果是返回按钮
				
				finish();
				
			}
		}
	};
	
	@Override
	public void update(Object object) {
		try {
			// Runs before any parsing, so the list is redrawn whatever the response holds.
			adapter.notifyDataSetChanged();
			Log.v("this", "update AppointmentUserInfoManager");
			if (object.getClass() != null) {
				// Objects other than an HttpBean skip straight to closing the progress dialog.
				if (object.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) object;
					// "200" is the transport result; the header's ret value then gives "S" or "F"
					// for the call itself.
					if ("200".equals(bean.getCode())) {//加载成功
						Resps resp = JsonUtil.toObject(bean.getJson(),Resps.class);
						String code = resp.getHeader().getRet();
		    			if (bean.getKind() == 1){//获取服务地址信息
		    				if (code.equals("S")){
								// All three collections are cleared so no stale position survives;
								// map and userlist refill as rows are redrawn.
								map.clear();
								list.clear();
								userlist.clear();
								Resps<Cust[]> resps = Resps.json2Resps(bean.getJson(), Cust[].class);
								Cust[] custs = resps.getData().get("custs");
								for (Cust custinfo : custs){
									list.add(custinfo);
								}
								adapter.notifyDataSetChanged();
							} else if (code.equals("F")){
								jiferHomeApplication.openProgress(this, "加载中...");
								Thread thread = new Thread(){
									@Override
									public void run() {
										try {
											Thread.sleep(2000);
											// Toast和进度框需要在主线程中操作
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(AppointmentUserInfoManager.this, "获取数据失败", Toast.LENGTH_SHORT).show();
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
						} else if (bean.getKind() == 2){//删除服务地址信息
							if (code.equals("S")){
								// Only the first entry with the kept id is removed. If cusId is
								// null, nothing is removed but the success toast still shows.
								for (int i = 0; i < list.size(); i++){
									if (cusId != null && cusId.equals(list.get(i).getId())){
										list.remove(i);
										break;
									}
								}
								adapter.notifyDataSetChanged();
								Toast.makeText(this, "成功删除信息", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(this, "删除信息失败", Toast.LENGTH_SHORT).show();
							}
						}
					} else {//连接失败
						Toast.makeText(this, "服务器连接异常", Toast.LENGTH_SHORT).show();
					}
				}
				// This close runs on every path that gets past the class check.
				JiferHomeApplication.getInstance().closeProgress();
	    	}
		} catch (Exception e) {
			// Any exception from parsing or from reading a missing header part ends up here.
			JiferHomeApplication.getInstance().closeProgress();
			Toast.makeText(this, "服务器数据异常", Toast.LENGTH_SHORT).show();
		} 
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentuserinfomanager);
		ivback = (LinearLayout)findViewById(R.id.imageView);
		listView = (ListView)findViewById(R.id.listView);
		btAddAddress = (Button)findViewById(R.id.btAddAddress);
		btAddAddress.setOnClickListener(ocl);//添加点击事件
		ivback.setOnClickListener(ocl);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(oicl);//点击事件
		listView.setOnItemLongClickListener(oilcl);
		// The first fetch runs as soon as the views and listeners are in place.
		startHttpService();
	}

	/**
	 * 用于获取上一个Activity发送过来的数据
	 * 如果获取到“CUST_ADD_RESUTCODE”，
	 * 则需要从服务地址信息表中重新获取数据，并显示到当前布局
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked. Add and edit results both reload the list, and any other
		// result, such as a cancel, leaves it as it is.
		if(resultCode==MyResutCode.CUST_ADD_RESUTCODE){
			startHttpService();
		}else if(resultCode==MyResutCode.CUST_UPD_RESUTCODE){
			startHttpService();
		}
	}
	
	/** 同步服务器用户信息 */
	@Override
	public void startHttpService(){
		jiferHomeApplication.openProgress(this, "加载中...");
		// The same class-name key is given to addWatcher and later removed in onDestroy and
		// onLowMemory.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent httpIntent = new Intent(this, HttpServer.class);
    	ReqstInfo reqstInfo = new ReqstInfo();
    	// The fetch carries only the user id from the application singleton, plus the shared
    	// header.
    	reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
    	Reqst<ReqstInfo> reqst = new Reqst<ReqstInfo>();
		reqst.setHeader(JiferHomeApplication.header);
    	reqst.setInfo(reqstInfo);
		HttpBean httpbean = new HttpBean(MyConfig.WATCH_USER_INFO, "", JiferHomeApplication.header, "id", null);
		httpbean.setReqst(reqst);
		// Kind 1 sends update() into the fetch branch.
		httpbean.setKind(1);
		httpIntent.putExtra("Http_Key", httpbean);
		httpbean.addWatcher(getClass().getName());
		startService(httpIntent);
	}
	
	/**
	 * Set by the long-press dialog before the delete request and read again in update() to find
	 * the row. A second delete started before the first reply overwrites it.
	 */
	String cusId;//待删除的联系人id
	/** 删除服务地址信息 */
	public void startDeleteHttpService(){
		jiferHomeApplication.openProgress(this, "加载中...");
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent httpIntent = new Intent(this, HttpServer.class);
    	CustModel cm=new CustModel();
		// The delete request carries only the contact id in its data; kind 2 sends update() into
		// the delete branch.
		cm.setId(cusId);
    	Reqst<CustModel> req = new Reqst<CustModel>();
		req.setData(cm);
    	req.setHeader(JiferHomeApplication.header);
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
		// Drops the entry that both request methods put into the application map.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The next request adds the entry back, because both request methods put it in again.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	
}
