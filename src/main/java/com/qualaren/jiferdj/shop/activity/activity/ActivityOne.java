/*
 * ActivityOne takes a card number and password from a logged-in user and submits them through the
 * HttpServer service. The click listener opens LoginActivity when the application holds no user
 * id. Otherwise it shows a progress dialog and calls startHttpService, which sends a CardModel
 * with an HttpBean that names this class as its watcher. The reply comes back through update,
 * which parses the response header. It moves on to ExchangeCardActivity only on full success, and
 * otherwise shows the header's translated messages.
 */
package com.qualaren.jiferdj.shop.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.miritix.afound.base.util.PropUtil;
import com.qualaren.jiferdj.base.model.CardModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ExchangeCardActivity;
import com.qualaren.jiferdj.shop.activity.LoginActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.lang.reflect.Field;

public class ActivityOne extends BaseActivity
{
	EditText idcard ;
	EditText idpassword;
	ImageButton activity_return;
	Button finish ;
	@Override
	public void update(Object t) {
		// Only HttpBean results are handled; any other object falls through to the closeProgress
		// call at the end, so the dialog opened on submit is closed for every callback.
		if(t.getClass()!=null&&t.getClass()==HttpBean.class)
		{
			HttpBean bean=(HttpBean)t;
			Log.v("this","bean.getCode() updata "+bean.getCode());
			Log.v("this", "bean.getJson updata "+bean.getJson());
			// A null code is treated as no reply from the server, so the response is not parsed at
			// all.
			if(bean.getCode()!=null)
			{
				Resps<Object> resps = Resps.json2Resps(bean.getJson(),Object.class);
				String ret = resps.getHeader().getRet();
				String[] msg = resps.getHeader().getMsg();
				String[] err = resps.getHeader().getErr();
				// Success needs both ret "S" and code "200"; "S" with any other code shows the
				// translated msg and err arrays instead.
				if(ret.equals("S"))
				{
				if(bean.getCode().equals("200"))
				{
					Intent i = new  Intent(ActivityOne.this,ExchangeCardActivity.class);
					startActivity(i);
				}
				else
				{
					if(msg!=null)
					{
						 Toast.makeText(this,addString(msg), Toast.LENGTH_SHORT).show();
					}
					if(err!=null)
					{
						Toast.makeText(this, addString(err), Toast.LENGTH_SHORT).show();
					}
				}
				}
				
				else
				{
					if(msg!=null){
					 Toast.makeText(this,addString(msg), Toast.LENGTH_SHORT).show();
					}
					// On failure the err keys themselves are not shown; a fixed card-or-password
					// message replaces them, while msg is still translated.
					if(err!=null)
					{
						Toast.makeText(this, "卡号或密码不正确", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			else{
				Toast.makeText(ActivityOne.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
			}
		}
		JiferHomeApplication.getInstance().closeProgress();
	}
	/**
	 * Each key is looked up in the zh_CN message properties file and the results are joined with
	 * no separator, so keys {"a","b"} give a's text followed by b's; an empty array gives "".
	 */
	public static String addString(String[] msg)
	{
		StringBuffer sb = new StringBuffer();
		for(String a:msg)
		{
			String r =PropUtil.getProperty("message_" + "zh" + "_"+"CN"+".properties", a);
			Log.v("this", "r  "+r);
			sb.append(r);
		}
		return sb.toString();
	}	

	View.OnClickListener ol = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==activity_return)
			{
				ActivityOne.this.finish();
			}else if(v ==finish)
			{
				if(JiferHomeApplication.getInstance().id!=null){
				JiferHomeApplication.getInstance().openProgress(ActivityOne.this, "请稍候...");
				startHttpService();
				}
				else {
					Intent intent = new Intent(ActivityOne.this,LoginActivity.class);
					startActivity(intent);
				}

			}
			
		}
	};
	@Override
	public void startHttpService() {
		Intent intent = new Intent(ActivityOne.this, HttpServer.class);
		
		ReqstHeader h = new ReqstHeader();
		h.setOs(JiferHomeApplication.getInstance().getVersion());
		// Registering this class name as watcher lets the service route its result back to update.
		HttpBean httpBean = new HttpBean("http://server.example:9100/sys/card-t","", h, "id", null);

		CardModel model =new CardModel();
		model.setHeader(JsonUtil.toJson(h));
		model.setUserId(JiferHomeApplication.getInstance().id);
		model.setNum(idcard.getText().toString());
		model.setPwd(idpassword.getText().toString());
		intent.putExtra("HttpObject", model);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(this.getClass().getName());
		startService(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.adapter_item_one);
		// This must run before the listeners are attached, because the view fields stay null until
		// it binds them.
		reflaceView();
		activity_return.setOnClickListener(ol);
		finish.setOnClickListener(ol);
		
	}
	// 按字段名把R.id中同名的控件绑定到本类字段
	public void reflaceView()
	{
		// Every public R.id field is matched by name to a field declared in this class and filled
		// with findViewById of that id. Ids with no matching field throw and are skipped by the
		// empty catch, so renaming a field or an id leaves that field null.
		Field[] fs = R.id.class.getFields();
		for(Field f:fs)
		{
			try{
			Field cf=getClass().getDeclaredField(f.getName());
			cf.set(this, findViewById(f.getInt(new R.id())));
			}catch(Exception a){
			}
		}
		
	}

}
