/*
 * Lets a logged-in user change their nickname or log out. The save button sends the new alias to
 * HttpServer in an HttpBean and registers this activity in the application map under its class
 * name. The reply arrives in update(), which on an "S" result writes the alias to the local
 * user_info table and the application singleton. Logging out resets the stored login state, signs
 * off the analytics profile and returns the same result code as a successful rename.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.UserModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心-资料编辑
 * 
 */
public class PersonalCenterEditActivity extends BaseActivity {
	ImageView back;
	Button button, quit;
	EditText name;
	TextView phoneNum;

	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == button) {
				// An empty nickname stops the request before any progress dialog or registration.
				if ("".equals(name.getText().toString())) {
					Toast.makeText(PersonalCenterEditActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
				} else {
					startHttpService();
				}
			} else if (v == quit) {
				// Marks the stored user as logged out by setting type '0' and cowdfunding 0 in row
				// id 1.
				String sql = "UPDATE user_info SET type = '0' ,cowdfunding= 0 "
						+ "WHERE id = 1";
				jiferHomeApplication.database.execSQL(sql);
				// index 0 is the logged-out state checked by other screens before they open login.
				JiferHomeApplication.getInstance().index = 0;
				JiferHomeApplication.getInstance().phone = "你还没有取名字哦！";
				JiferHomeApplication.getInstance().name = "账号";
				JiferHomeApplication.getInstance().id = "";
				JiferHomeApplication.getInstance().cowdfunding = 0;
				MobclickAgent.onProfileSignOff();
				// The successful rename sets the same code, so the caller gets one code for both
				// outcomes.
				setResult(MyResutCode.INDEX_FMFOUR_INFOCHG_QUIT_RESUTCODE);
				finish();
				Toast.makeText(PersonalCenterEditActivity.this, "退出账户成功", Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	public void update(Object o) {
		Log.v("this", "ComfirmOrderActivity update");
		if (jiferHomeApplication.isNetworkAvailable(this)) {
			try {
				if (o.getClass() == HttpBean.class) {
					// 将Object数据转换成HttpBean对象
					HttpBean bean = (HttpBean) o;

					// The HTTP-level code is checked first, then the header's ret flag, where "S"
					// is success.
					if ("200".equals(bean.getCode())) {
						// 服务器型号正常
						String json = bean.getJson();
						Log.v("this", "update json == " + json);
						Resps<Object> resps = Resps.json2Resps(bean.getJson(),
								Object.class);
						if ("S".equals(resps.getHeader().getRet())) {
							// 接收数据成功
							String sql1 = "UPDATE user_info SET alias = ?";
							// The UPDATE has no WHERE clause, so every user_info row gets the
							// alias; the value is bound as a parameter.
							jiferHomeApplication.database.execSQL(sql1, new Object[] { name.getText().toString() });
							JiferHomeApplication.getInstance().name = name.getText().toString();
							Toast.makeText(PersonalCenterEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							setResult(MyResutCode.INDEX_FMFOUR_INFOCHG_QUIT_RESUTCODE);
							finish();
						}else{
							Toast.makeText(PersonalCenterEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							// On failure the field goes back to the name held in the singleton.
							name.setText(JiferHomeApplication.getInstance().name);
						}
					} else if (bean.getCode() == null) {
						// 服务器接收请求异常
						Toast.makeText(PersonalCenterEditActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						// Reached only when the code is null; any other non-200 code shows nothing
						// and leaves the screen open.
						finish();
					}
				}
			} catch (Exception e) {
				Log.e("this", "update failed", e);
				Toast.makeText(PersonalCenterEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(PersonalCenterEditActivity.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			finish();
		}
		// Runs on every path and closes the dialog opened in startHttpService.
		jiferHomeApplication.closeProgress();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_edit);
		back = (ImageView) findViewById(R.id.imageViewBack);
		phoneNum = (TextView) findViewById(R.id.phonenum);
		name = (EditText) findViewById(R.id.name);
		button = (Button) findViewById(R.id.button);
		quit = (Button) findViewById(R.id.quit);
		// Both fields are filled from the singleton, not from the database.
		phoneNum.setText(JiferHomeApplication.getInstance().phone);
		name.setText(JiferHomeApplication.getInstance().name);
		back.setOnClickListener(ocl);
		button.setOnClickListener(ocl);
		quit.setOnClickListener(ocl);

	}

	/**
	 * 提交昵称修改请求
	 */
	@Override
	public void startHttpService() {
		// The progress opened here is closed at the end of update.
		JiferHomeApplication.getInstance().openProgress(this, "加载中...");
		// Registered under the class name, the same key later given to addWatcher and removed in
		// onDestroy and onLowMemory.
		JiferHomeApplication.getInstance().map.put(getClass().getName(), this);
		Intent intent = new Intent(PersonalCenterEditActivity.this,
				HttpServer.class);
		UserModel usersModel = new UserModel();
		usersModel.setId(jiferHomeApplication.getInstance().id);
		// Sends the current text of the field as the alias; update reads the field again on
		// success.
		usersModel.setAlias(name.getText().toString());
		Reqst<UserModel> reqst = new Reqst<UserModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(usersModel);
		HttpBean bean = new HttpBean(MyConfig.UPDATE_USER_INFO, "", JiferHomeApplication.header,
				"id", null);
		bean.setReqst(reqst);
		bean.setKind(1);
		// The bean goes to HttpServer under the key "Http_Key".
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in startHttpService.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
