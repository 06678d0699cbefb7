/*
 * Settings screen that checks for an app update, opens the info and suggestion screens, dials a
 * phone number and asks for location permissions. A click on the version row calls
 * startHttpService. That method registers this activity in the application map and sends a
 * version-check request through HttpServer. The reply comes back into update, which picks an
 * update dialog from the response's ret code. A static handler shares static fields with the
 * dialogs: it drives the download progress dialog and refreshes the version label.
 */
package com.qualaren.jiferdj.shop.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.AppVer;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.appinfo.AboutUsActivity;
import com.qualaren.jiferdj.shop.activity.appinfo.ServerProtocolActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.customview.DownloadProgressDialog;
import com.qualaren.jiferdj.shop.customview.UpdateChooseDialog;
import com.qualaren.jiferdj.shop.service.DownLoadInstall;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.util.ArrayList;

/**
 * 设置
 */

public class ConfigActivity extends BaseActivity {
	/**
	 * The rows are kept as fields so that the shared click listener can tell which view was tapped
	 * by comparing references.
	 */
	RelativeLayout rlCheckVersion, rlAboutUs, rlServerProtocol,suggest,Positioning;
	LinearLayout back,persimmion;
	static TextView checkVersion;
	TextView callPhone;
	Intent intent;
	String ver,URL;
	String versionName = "";
	/**
	 * Static so the static handler can reach it; it is assigned only when the user confirms a
	 * download in an update dialog.
	 */
	public static DownloadProgressDialog progressDialog = null;
	/**
	 * Totals read by the handler: allSize must be set by a what-1 message before any what-2
	 * message divides by it.
	 */
	static Long allSize,nowSize;
	static String versionStatu;
	/**
	 * Message codes: 1 carries the total size as a Long, 2 carries the bytes done so far as a
	 * Long, and 3 copies versionStatu into the label.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				allSize = (Long) msg.obj;
				progressDialog.setAllSize(allSize);
			} else if (msg.what == 2){
				nowSize = (Long) msg.obj;
				// Percent is bytes done times 100 divided by the total, e.g. 250 of 1000 gives
				// 25000 / 1000 = 25.
				progressDialog.setProgress((int)((nowSize * 100) / allSize));
				progressDialog.setNowSize(nowSize);
				// Integer division yields 1 only once nowSize reaches allSize (1000 / 1000), so
				// the dialog closes when the count reaches the total.
				if ((int) (nowSize / allSize) == 1) {
					progressDialog.dismiss();
				}
			} else if (msg.what == 3){
				checkVersion.setText(versionStatu);
			}

		}
	};
	/**
	 * One listener serves every clickable row and dispatches on which view fired.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == rlCheckVersion) {
				// The progress indicator opened here is closed at the end of update, whatever the
				// outcome.
				jiferHomeApplication.openProgress(ConfigActivity.this, "检查更新...");
				startHttpService();
			} else if (v == rlAboutUs) {
				intent = new Intent(ConfigActivity.this, AboutUsActivity.class);
				startActivity(intent);
			} else if (v == rlServerProtocol) {
				intent = new Intent(ConfigActivity.this, ServerProtocolActivity.class);
				startActivity(intent);
			} else if (v == callPhone) {
				// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else if(v == suggest){
				intent = new Intent(ConfigActivity.this, PersonalCenterSuggestActivity.class);
				startActivity(intent);
			}else if(v == Positioning){
				getPersimmions();
			}

		}
	};

	@Override
	public void update(Object o) {
		Log.v("this", "StoreDetailsActivity update");
		if (JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				// Only HttpBean replies are handled; any other object just closes the progress
				// indicator.
				if (o.getClass() != null && o.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) o;
					// A null code shows a toast; codes other than 200 end silently.
					if ("200".equals(bean.getCode())) {
						String json = bean.getJson();
						Log.v("this", "Json  " + json);
						final Resps<AppVer> resps=Resps.json2Resps(json, AppVer.class);
						String ret = resps.getHeader().getRet();
						// ver stays unchanged when the response has no appVer entry, so the dialog
						// text may show an earlier value.
						if (resps.getData().get("appVer") != null) {
							ver = resps.getData().get("appVer").getVer();
						}
						versionStatu="v" + versionName;
						checkVersion.setText(versionStatu);
						// ret R means a required update: the dialog hides its cancel button and
						// cannot be dismissed, so the only way out is the download.
						if (ret.equals("R")) {// 更新
							final UpdateChooseDialog updateChooseDialog = new UpdateChooseDialog(this, new UpdateChooseDialog.OnUpdateClick() {
								@Override
								public void click(String status) {
									if ("submit".equals(status)) {
										// The download path is read from the captured response
										// when the button is pressed, not when the dialog is
										// built.
										URL = MyConfig.DOWNLOAD_ADDRESS + resps.getData().get("appVer").getPath();
										DownLoadInstall downLoadInstall = new DownLoadInstall(ConfigActivity.this, URL,"config");
										downLoadInstall.downloadAPK();
										progressDialog = new DownloadProgressDialog(ConfigActivity.this);
										progressDialog.show();
									}
								}
							});
							updateChooseDialog.create();
							updateChooseDialog.setMessage("当前版本 v" + versionName + ",版本过低\r\n有最新版 v" + ver + " 请更新");
							updateChooseDialog.hindCancel();
							updateChooseDialog.setCancelable(false);
							updateChooseDialog.show();
						} else if (ret.equals("S")) {
							if (resps.getData().size() != 0) {
								final UpdateChooseDialog updateChooseDialog = new UpdateChooseDialog(this, new UpdateChooseDialog.OnUpdateClick() {
									@Override
									public void click(String status) {
										if ("submit".equals(status)) {
											URL = MyConfig.DOWNLOAD_ADDRESS + resps.getData().get("appVer").getPath();
											DownLoadInstall downLoadInstall = new DownLoadInstall(ConfigActivity.this, URL,"config");
											downLoadInstall.downloadAPK();
											progressDialog = new DownloadProgressDialog(ConfigActivity.this);
											progressDialog.show();
										}
									}
								});
								updateChooseDialog.create();
								updateChooseDialog.setMessage("当前版本 v" + versionName + "\r\n有最新版 v" + ver + " 是否更新");
								updateChooseDialog.setCancelable(false);
								updateChooseDialog.show();

							} else {
								// Empty callback: the single confirm button only closes the
								// dialog.
								UpdateChooseDialog updateChooseDialog = new UpdateChooseDialog(this, new UpdateChooseDialog.OnUpdateClick() {
									@Override
									public void click(String status) {
									}
								});
								updateChooseDialog.create();
								updateChooseDialog.setMessage("当前版本 v" + versionName + "\r\n已是最新版本");
								updateChooseDialog.setCancelable(false);
								updateChooseDialog.hindCancel();
								updateChooseDialog.setSubmitText("确定");
								updateChooseDialog.show();
							}
						}
						// For any ret value, including ones not matched above, the label is set
						// again through the handler.
						handler.obtainMessage(3).sendToTarget();
					} else if (bean.getCode() == null) {
						Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Log.e("this", "version check response handling failed", e);
				Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		this.jiferHomeApplication.closeProgress();
	}
	@TargetApi(23)
	private void VisiblePersimmions() {
		// Below API 23 the permission row keeps the visibility set in the layout.
		if (Build.VERSION.SDK_INT >= 23) {
			persimmion.setVisibility(View.VISIBLE);
		}
	}
	@TargetApi(23)
	private void getPersimmions() {
		// Only permissions not yet granted are requested, under request code 127; if both are
		// granted the user just gets a toast. Below API 23 nothing happens.
		if (Build.VERSION.SDK_INT >= 23) {
			ArrayList<String> permissions = new ArrayList<>();
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			Log.v("tag", "permissions.size()   " + permissions.size());
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), 127);
			}else{
				Toast.makeText(ConfigActivity.this,"权限已经开启",Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		back = (LinearLayout) findViewById(R.id.login_return);
		rlCheckVersion = (RelativeLayout) findViewById(R.id.rlCheckVersion);
		checkVersion = (TextView) findViewById(R.id.checkVersion);
		rlAboutUs = (RelativeLayout) findViewById(R.id.rlAboutUs);
		rlServerProtocol = (RelativeLayout) findViewById(R.id.rlServerProtocol);
		suggest=(RelativeLayout)findViewById(R.id.suggest);
		Positioning=(RelativeLayout)findViewById(R.id.Positioning);
		callPhone = (TextView) findViewById(R.id.callPhone);
		persimmion=(LinearLayout)findViewById(R.id.persimmion);
		
		back.setOnClickListener(ocl);
		rlCheckVersion.setOnClickListener(ocl);
		rlAboutUs.setOnClickListener(ocl);
		rlServerProtocol.setOnClickListener(ocl);
		callPhone.setOnClickListener(ocl);
		suggest.setOnClickListener(ocl);
		Positioning.setOnClickListener(ocl);

		try {
			// If the package lookup fails, versionName stays empty and the label shows just "v".
			PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		checkVersion.setText("v" + versionName);
		VisiblePersimmions();
	}

	@Override
	public void startHttpService() {
		// The map key is the same class name added as a watcher on the bean below, which ties the
		// reply to this activity.
		this.jiferHomeApplication.map.put(getClass().getName(), this);
		Intent i = new Intent(this, HttpServer.class);
		Reqst reqst = new Reqst();
		reqst.setHeader(jiferHomeApplication.header);
		HttpBean bean = new HttpBean(MyConfig.VERSION_CHECK, "", jiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		bean.setKind(1);
		i.putExtra("Http_Key", bean);
		bean.addWatcher(this.getClass().getName());
		startService(i);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The entry is removed so the application map no longer holds this finished activity.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
		// checkVersion is static, so it is cleared only when it belongs to this instance, which
		// leaves a newer screen's label alone. Pending what-3 messages are removed first so the
		// handler does not write to a nulled label.
		if (checkVersion != null && checkVersion.getContext() == this) {
			handler.removeMessages(3);
			checkVersion = null;
		}
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Low memory drops the map entry just as onDestroy does, but leaves the static label in
		// place.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
