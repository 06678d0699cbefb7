/*
 * Shows the community names stored for the city passed in the "city" extra and lets the user
 * narrow them by typing. AddressDB.selectAddress fills the list, first with an empty filter and
 * then with the search text after every edit. The adapter reads whatever list the field currently
 * holds. Tapping a row returns its name under "addressName" with
 * MyResutCode.CUST_ADD_CITY_RESUTCODE and closes the screen.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.sqlite.AddressDB;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends BaseActivity{

	EditText editText;
	ImageView back;
	ListView listView;
	AddressDB addressDB = new AddressDB();
	String city;
	List<String> list = new ArrayList<String>();
	@Override
	public void update(Object obj) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);
		city = getIntent().getStringExtra("city");
		// The first query passes an empty filter string; later queries pass the text typed so far.
		list = addressDB.selectAddress(JiferHomeApplication.getInstance().database, city, "");
		Log.v("this", "小区数量:" + list.size());
		editText = (EditText) findViewById(R.id.editText);
		back = (ImageView) findViewById(R.id.imageView);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(oicl);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editText.addTextChangedListener(watcher);
	}

	@Override
	public void startHttpService() {
	}
	
	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call without reusing convertView, and shows the
			// name at position i.
			View view = LayoutInflater.from(ChooseAddressActivity.this).inflate(R.layout.adapter_text, null);
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(list.get(i));
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
	};
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The field is replaced by a new query result rather than refilled. Because getCount,
			// getItem and getView all read the field, notifyDataSetChanged makes the view show the
			// new result.
			list.clear();
			list =addressDB.selectAddress(JiferHomeApplication.getInstance().database, city, editText.getText().toString());
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			// The name goes back under "addressName", the key AppointmentUserInfoUpdateComestore
			// reads into village.
			data.putExtra("addressName", list.get(position));
			ChooseAddressActivity.this.setResult(MyResutCode.CUST_ADD_CITY_RESUTCODE, data);
			ChooseAddressActivity.this.finish();
		}
	};
}
