/*
 * Sends the user's typed feedback to the server and reports the outcome. A click on submit copies
 * the text into fbCont, and startHttpService then opens a progress dialog and stores this activity
 * in the application's map under its class name. It sends a kind-1 HttpBean to FEED_BACK, and that
 * bean watches the same name. The reply comes back through update, which checks the network, the
 * HTTP code and the header's ret before it shows a toast. onDestroy and onLowMemory remove the map
 * entry again.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.FeedbackModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.service.HttpServer;

public class PersonalCenterSuggestActivity extends BaseActivity {
	ImageView back;
	Button submit;
	EditText text;

	@Override
	public void update(Object obj) {
		Log.v("this", "PersonalCenterSuggestActivity update");
		// Connectivity is checked when the reply arrives, not when it is sent. When offline, obj
		// is ignored and only the network toast is shown.
		if (jiferHomeApplication  
				.isNetworkAvailable(PersonalCenterSuggestActivity.this)) {
			try {
				if (obj.getClass() == HttpBean.class) {
					HttpBean httpBean = (HttpBean) obj;
					// Code "200" with ret "S" shows the thank-you toast and finishes. Any other
					// ret also finishes, with a failure toast. A non-null code other than "200"
					// shows nothing and leaves the screen open.
					if ("200".equals(httpBean.getCode())) {
						String json = httpBean.getJson();
						Log.v("this", "update json == " + json);

						Resps<Object> resps = Resps.json2Resps(
								httpBean.getJson(), Object.class);
						if ("S".equals(resps.getHeader().getRet())) {
							Toast.makeText(PersonalCenterSuggestActivity.this,
									"提交成功，感谢您宝贵的意见！", Toast.LENGTH_SHORT).show();
							PersonalCenterSuggestActivity.this.finish();
						} else {
							Toast.makeText(PersonalCenterSuggestActivity.this,
									"提交失败", Toast.LENGTH_SHORT).show();
							PersonalCenterSuggestActivity.this.finish();
						}
					} else if (httpBean.getCode() == null) {
						Toast.makeText(PersonalCenterSuggestActivity.this,
								"服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(PersonalCenterSuggestActivity.this,
						"操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(PersonalCenterSuggestActivity.this,
					"请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Runs on every path, offline and exception included, so the dialog opened in
		// startHttpService closes once update is called.
		jiferHomeApplication.closeProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		back = (ImageView) findViewById(R.id.imageViewBack);
		submit = (Button) findViewById(R.id.submit);
		text = (EditText) findViewById(R.id.text);
		back.setOnClickListener(ocl);
		submit.setOnClickListener(ocl);
	}

	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				PersonalCenterSuggestActivity.this.finish();
			} else if (v == submit) {
				// The text is read at click time. Empty text is still sent, since there is no
				// length check.
				fbCont = text.getText().toString();
				startHttpService();
			}
		}
	};

	String fbCont;

	@Override
	public void startHttpService() {
		Reqst<FeedbackModel> reqst = null;
		jiferHomeApplication.openProgress(this, "加载中...");
		// This is the same class-name key that addWatcher receives below and that onDestroy
		// removes.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(PersonalCenterSuggestActivity.this,
				HttpServer.class);
		FeedbackModel feedback = new FeedbackModel();
		// The user id is sent twice, in the feedback body and in the ReqstInfo.
		feedback.setUserId(JiferHomeApplication.getInstance().id);
		feedback.setCont(fbCont);
		ReqstInfo info = new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		reqst = new Reqst<FeedbackModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(feedback);
		reqst.setInfo(info);
		HttpBean httpBean = new HttpBean(MyConfig.FEED_BACK, "",
				JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(getClass().getName());
		startService(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
