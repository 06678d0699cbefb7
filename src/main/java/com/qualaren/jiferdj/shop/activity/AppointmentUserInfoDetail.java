/*
 * Shows the details of one contact, read entirely from the launching Intent's extras rather than
 * fetched from the network. onCreate binds the views and copies the id, name, phone, sex code,
 * city, village and address extras into fields. It then turns the sex code into a label and fills
 * the views. Only the back image has a click handler, and it closes the screen; startHttpService
 * and update do nothing.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;

public class AppointmentUserInfoDetail extends BaseActivity {
    EditText username;
    EditText phonenum;
    ImageButton choice1;
    ImageButton choice2;
    TextView userCity;
    TextView userVillage;
    EditText userAddress;
    TextView usersex;
    JiferHomeApplication application;
    SQLiteDatabase database;
    TextView title;
    ImageView ivback;
    /**
     * These empty defaults are overwritten in onCreate by getStringExtra, which yields null for
     * any key the caller did not put.
     */
    String Iid = "";
    String Iusername = "";
    String Iphone = "";
    String Iusersex = "";
    String Iservercity = "";
    String Iservervillage = "";
    String Iserveraddress = "";
    Intent intent;
    String sql;
    int sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointmentuserinfomanager_detail);
        database = JiferHomeApplication.getInstance().database;
        title = (TextView) this.findViewById(R.id.title);
        title.setText("详细信息");

        ivback = (ImageView) this.findViewById(R.id.imageView);
        username = (EditText) this.findViewById(R.id.etUsername);
        phonenum = (EditText) this.findViewById(R.id.etPhonenum);
        usersex = (TextView) this.findViewById(R.id.tvSex);
        userCity = (TextView) this.findViewById(R.id.city);
        userVillage = (TextView) this.findViewById(R.id.village);
        userAddress = (EditText) this.findViewById(R.id.address);
        choice1 = (ImageButton) this.findViewById(R.id.choice1);
        choice2 = (ImageButton) this.findViewById(R.id.choice2);

        intent = getIntent();
        // These keys match the ones AppointmentUserInfoManager puts when it opens this screen from
        // a person-center list tap.
        Iid = intent.getStringExtra("id");
        Iusername = intent.getStringExtra("username");
        Iphone = intent.getStringExtra("phone");
        Iusersex = intent.getStringExtra("usersex");
        // The sex extra must be present, because equals is called on it. "0" becomes 男, "1"
        // becomes 女, and any other code, such as "2", leaves the label empty.
        if (Iusersex.equals("0")) {
            Iusersex = "男";
        } else if (Iusersex.equals("1")) {
            Iusersex = "女";
        } else {
            Iusersex = "";
        }
        Iservercity = intent.getStringExtra("servercity");
        Iservervillage = intent.getStringExtra("servervillage");
        Iserveraddress = intent.getStringExtra("serveraddress");

        username.setText(Iusername);
        phonenum.setText(Iphone);
        usersex.setText(Iusersex);
        userCity.setText(Iservercity);
        userVillage.setText(Iservervillage);
        userAddress.setText(Iserveraddress);

        // Only the back image is wired; the edit fields and the two choice buttons get no
        // listeners here.
        ivback.setOnClickListener(ocl);

    }

    @Override
    public void startHttpService() {

    }

    View.OnClickListener ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == ivback) {
                finish();
            }
        }
    };

    @Override
    public void update(Object data) {

    }
}
