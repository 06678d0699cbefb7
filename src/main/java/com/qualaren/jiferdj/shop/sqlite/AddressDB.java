/*
 * Inserts addresses for a city into an address table and looks them up by city and substring.
 */
package com.qualaren.jiferdj.shop.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AddressDB {

	String sql;
	List<String> list = null;
	
	public void createAddressTable(SQLiteDatabase db, String[] addressResult, String City) {
		// Each address becomes one row of three values, with the first bound as null.
		sql="Insert into address values(?, ? , ? )";
		for (int i = 0; i < addressResult.length; i++) {
			db.execSQL(sql, new String[]{null, City, addressResult[i]});   
		}	
	}
	
	/**
	 * 根据搜索框内容填入模糊查询结果
	 */
	public List<String> selectAddress(SQLiteDatabase db, String city, String content) {
		list = new ArrayList<String>();
		sql = "select * from address where city = ? and address like ?";
		// Content is wrapped in %, so "Road" matches "East Road 5"; a % or _ typed by the user
		// also acts as a wildcard.
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(city), "%" + content + "%"});
		
		while (cursor.moveToNext()) {
			 String address = cursor.getString(cursor.getColumnIndex("address")); 
	         list.add(address);
		}
		cursor.close();
		
		return list;
	}
}
