/*
 * Shows the detail of one bought service order, loaded from the server by the "id" extra, and lets
 * the user book it, cancel it or show its verification code as a QR image. onCreate binds the
 * views, shows one of three panels chosen by the application's order field and calls
 * startHttpService. update receives the replies of both request kinds: kind 1, the detail request,
 * fills the screen and the beautician list, and kind 2, the cancel request, closes the screen with
 * a result. The field map holds the latest order data and is read later by the click handlers. The
 * button text that update writes into btntv decides what a tap on btntv does.
 */
package com.qualaren.jiferdj.shop.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.qualaren.jiferdj.base.model.BoughtModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.MyDialogTwo;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.zxing.encoding.EncodingHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItem extends BaseActivity{

    LinearLayout loadingLayout;
    LinearLayout errorLayout;
    ScrollView contentLayout;
    ListView listView;

    /**
     * Containers whose visibility update, Start and onCreate switch depending on the order's stat
     * and the application's order field.
     */
    LinearLayout imageView,ewm,yzmly, megly,ly1,ly2,ly3,lyt,lytl,lybtn;
    TextView storename,servicename,dec,price;
    Button btn;

    /**
     * img1 to img5 form a row of progress images that Start resets and the stat switch in update
     * fills in step by step.
     */
    ImageView img1,img2,img3,img4,img5,tbimg1,img;
    TextView tv,tbtv1,username,userphone,useraddr,usertime,btntv,captcha;

    MyDialogTwo dialog;

    /**
     * Both come from the launching intent; id is the value sent as the order id in both the detail
     * and the cancel request.
     */
    String stat="",id="";

    /**
     * Holds the "userServe" object of the latest successful detail reply. It is replaced on each
     * reload, and the btntv handler reads its keys ("img", "name", "type", "serveId", and others).
     */
    Map<String, Object> map = new HashMap<>();

    /**
     * Backs the adapter; each entry is one non-null map taken from the reply's "usBeauticians"
     * list.
     */
    List list = new ArrayList<Map>();

    /**
     * Copied from map's "id" just before the cancel request is sent.
     */
    String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderitem_gostore);

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        loadingLayout = (LinearLayout) findViewById(R.id.l1);
        errorLayout = (LinearLayout) findViewById(R.id.l2);
        contentLayout = (ScrollView) findViewById(R.id.l3);
        ewm = (LinearLayout) findViewById(R.id.ewm);
        megly = (LinearLayout) findViewById(R.id.megly);
        yzmly = (LinearLayout) findViewById(R.id.yzmly);
        ly1 = (LinearLayout) findViewById(R.id.ly1);
        ly2 = (LinearLayout) findViewById(R.id.ly2);
        ly3 = (LinearLayout) findViewById(R.id.ly3);
        lyt = (LinearLayout) findViewById(R.id.lyt);
        lytl = (LinearLayout) findViewById(R.id.lytl);
        lybtn = (LinearLayout) findViewById(R.id.lybtn);

        tv = (TextView) findViewById(R.id.tv);
        username = (TextView) findViewById(R.id.username);
        userphone = (TextView) findViewById(R.id.userphone);
        useraddr = (TextView) findViewById(R.id.useraddr);
        usertime = (TextView) findViewById(R.id.usertime);
        btntv = (TextView) findViewById(R.id.btntv);
        tbtv1 = (TextView) findViewById(R.id.tbtv1);
        captcha = (TextView) findViewById(R.id.captcha);

        servicename = (TextView) findViewById(R.id.servicename);
        storename = (TextView) findViewById(R.id.storename);
        dec = (TextView) findViewById(R.id.dec);
        price = (TextView) findViewById(R.id.price);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        tbimg1 = (ImageView) findViewById(R.id.tbimg1);
        img = (ImageView) findViewById(R.id.img);

        imageView = (LinearLayout) findViewById(R.id.imageView);
        btn = (Button) findViewById(R.id.btn);

        // Only "id" is used in the requests below; "stat" is read here but the screen state is
        // driven by the stat in the server reply.
        Intent intent =getIntent();
        stat = intent.getStringExtra("stat");
        id = intent.getStringExtra("id");
        // Values 0, 1 and 2 each reveal one of ly1, ly2 or ly3; any other value leaves all three
        // as the layout defines them. Start hides all three again once a reply with a "stat"
        // arrives.
        switch (JiferHomeApplication.getInstance().order){
            case 0:ly1.setVisibility(View.VISIBLE);
                break;
            case 1:ly2.setVisibility(View.VISIBLE);
                break;
            case 2:ly3.setVisibility(View.VISIBLE);
                break;
        }


        btn.setOnClickListener(onClickListener);
        ewm.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);
        btntv.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(onItemClickListener);

        // First load of the order detail; no progress dialog is opened here, but update closes one
        // anyway.
        startHttpService();
    }

    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Opens the history screen for the tapped beautician, passing that entry's "id". The
            // request code is the same constant that onActivityResult compares against the result
            // code.
            Intent intent = new Intent(OrderItem.this, OrderHistory.class);
            intent.putExtra("id",((Map)list.get(position)).get("id").toString());
            startActivityForResult(intent, MyResutCode.INDEX_FMTWO_BOUGHT_RESUTCODE);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // imageView works as a back control: it returns INDEX_FMTWO_ITEM_RESUTCODE to the
                // caller, the same code onKeyDown sets.
                case R.id.imageView:
                    setResult(MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
                    finish();
                    break;
                case R.id.btn:
                    // Sends the detail request again and reuses the same update path.
                    startHttpService();
                    break;
                case R.id.ewm:

                    LayoutInflater inflater = LayoutInflater.from(OrderItem.this);
                    View layout = inflater.inflate(R.layout.licensed_dialog6,
                            null);
                    // This local ewm is the ImageView inside the inflated dialog layout, not the
                    // LinearLayout field of the same name that was tapped.
                    ImageView ewm = (ImageView) layout.findViewById(R.id.ewm);

                    try {
                        // captcha holds the code from the last detail reply, or the layout's own
                        // text if no reply contained "captcha"; the text is encoded as-is into the
                        // QR image.
                        String URL = captcha.getText().toString();
                        if (!URL.equals("")) {
                            int w;
                            // The QR side length depends on screen width: a 1080-pixel-wide screen
                            // gets 480, and a 720-pixel one gets 360, because the test is strictly
                            // greater than 720.
                            if(metrics.widthPixels > 720){
                                w = 480;
                            }else {
                                w = 360;
                            }
                            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(URL, w);
                            ewm.setImageBitmap(qrCodeBitmap);
                        } else {
                            Toast.makeText(OrderItem.this, "验证码为空", Toast.LENGTH_SHORT).show();
                        }
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }

                    // The dialog is shown in every case, so with an empty code or a
                    // WriterException it appears with an empty image next to the toast or stack
                    // trace.
                    dialog = new MyDialogTwo(OrderItem.this, layout);
                    dialog.show();
                    break;
                case R.id.btntv:
                    // The label is set by update: Start writes "取消预约" and stat "20" overwrites it
                    // with "立即预约". Any other text makes the tap do nothing.
                    if(btntv.getText().equals("立即预约")){
                        Intent intent = new Intent(OrderItem.this, OrderAppt.class);
                        Bundle bundle = new Bundle();
                        Map<String, String> servePkgParams = new HashMap<>();
                        // These values are passed on to the booking screen in a Serializable
                        // bundle under "map". The price is turned into a string by concatenation,
                        // so a Double such as 88.0 arrives as "88.0".
                        servePkgParams.put("servePkgImg",(String)map.get("img"));
                        servePkgParams.put("servePkgName",(String)map.get("name"));
                        servePkgParams.put("servePkgEddicacy",(String)map.get("efficacy"));
                        servePkgParams.put("servePkgPrice",map.get("price")+"");

                        // Type "rs" and type "ss" both send servePkgTypeQb "0", and "ss" also
                        // sends the store name. Any other type sends "1" and no servePkgType at
                        // all.
                        if(map.get("type").equals("rs")){
                            servePkgParams.put("servePkgTypeQb","0");
                            servePkgParams.put("servePkgType","rs");
                        }else if(map.get("type").equals("ss")){
                            servePkgParams.put("servePkgTypeQb","0");
                            servePkgParams.put("servePkgType","ss");
                            servePkgParams.put("servePkgStoreName",(String)map.get("storeName"));
                        }else {
                            servePkgParams.put("servePkgTypeQb","1");
                        }

                        servePkgParams.put("servePkgId",(String)map.get("id"));
                        bundle.putSerializable("map", (Serializable) servePkgParams);

                        intent.putExtra("bundle", bundle);
                        intent.putExtra("xq","item");
                        // serveId and storeId are required here, because toString is called on
                        // them directly.
                        intent.putExtra("serverId",map.get("serveId").toString());
                        intent.putExtra("storeId",map.get("storeId").toString());
                        // The same request code as the beautician list: a result of
                        // INDEX_FMTWO_BOUGHT_RESUTCODE from the booking screen triggers a reload
                        // in onActivityResult.
                        startActivityForResult(intent,MyResutCode.INDEX_FMTWO_BOUGHT_RESUTCODE);

                    }else if(btntv.getText().equals("取消预约")){
                        if(map.containsKey("id")){
                            orderid = (String)map.get("id");
                        }
                        // The cancel request opens a progress dialog and on success finishes this
                        // screen through update's kind 2 branch.
                        startHttpServiceTwo();
                    }
                    break;
            }

        }
    };

    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a row is inflated only when there is nothing to reuse. Its
            // child views are cached in a ViewHolder stored as the row's tag, so reused rows skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderItem.this).inflate(R.layout.adapter_orderitem_gostore, null);
                holder = new ViewHolder();
                holder.hxx = (LinearLayout)convertView.findViewById(R.id.hxx);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.img =  (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> maps = (Map<String, String>)list.get(position);


            // A missing "name" shows the fixed placeholder text; a missing "img" shows a local
            // drawable instead of loading from IMAGE_ADDRESS.
            if(maps.containsKey("name")){
                holder.name.setText(maps.get("name"));
            }else {
                holder.name.setText("无名氏");
            }
            if(maps.containsKey("img")){
                ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + maps.get("img"), holder.img);
            }else {
                holder.img.setImageResource(R.mipmap.order_item_img2);
            }

            // hxx separates rows, so it is hidden after the last row: with 3 entries it shows for
            // positions 0 and 1 and is hidden for 2, and with a single entry it never shows.
            if(list.size()==1) {
                holder.hxx.setVisibility(View.GONE);
            }else{
                holder.hxx.setVisibility(View.VISIBLE);
                if(position==list.size()-1){
                    holder.hxx.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        class ViewHolder {
            LinearLayout hxx;
            TextView name;
            ImageView img;
        }
    };

    @Override
    public void startHttpService() {
        // Registers this instance in the application's map under its class name, which is the same
        // key passed to addWatcher on the request below.
        jiferHomeApplication.map.put(getClass().getName(),this);
        Intent mIntent = new Intent(this, HttpServer.class);
        BoughtModel boughtModel = new BoughtModel();
        boughtModel.setId(id);
        Reqst<BoughtModel> reqst = new Reqst<>();
        reqst.setHeader(JiferHomeApplication.header);
        reqst.setData(boughtModel);
        // Kind 1 marks this as the detail request; update uses getKind to pick the branch that
        // fills the screen.
        HttpBean http = new HttpBean(MyConfig.BOUGHT_DETAIL_URL, "",JiferHomeApplication.header, "id", null);
        http.setReqst(reqst);
        http.setKind(1);
        mIntent.putExtra("Http_Key",http);
        http.addWatcher(getClass().getName());
        startService(mIntent);
    }

    public void startHttpServiceTwo() {
        jiferHomeApplication.openProgress(this, "加载中...");
        jiferHomeApplication.map.put(getClass().getName(),this);
        Intent mIntent = new Intent(this, HttpServer.class);
        BoughtModel boughtModel = new BoughtModel();
        // The cancel request carries the activity's id field, the same value sent by the detail
        // request, inside a BoughtModel. Kind 2 routes its reply to the branch that finishes the
        // screen.
        boughtModel.setId(id);
        Reqst<BoughtModel> reqst = new Reqst<>();
        reqst.setHeader(JiferHomeApplication.header);
        reqst.setData(boughtModel);
        HttpBean http = new HttpBean(MyConfig.ORDER_BOUGHT_CANCEL, "",JiferHomeApplication.header, "id", null);
        http.setReqst(reqst);
        http.setKind(2);
        mIntent.putExtra("Http_Key",http);
        http.addWatcher(getClass().getName());
        startService(mIntent);
    }

    @Override
    public void update(Object arg) {
        // Without a network connection the reply is ignored entirely and the error layout is
        // shown; the progress dialog is still closed at the end.
        if(JiferHomeApplication.isNetworkAvailable(this)) {
            try {
                // An argument of any other class leaves the screen untouched, apart from closing
                // the progress dialog.
                if(arg.getClass()==HttpBean.class){
                    HttpBean bean = (HttpBean) arg;
                    // Two levels of success: the HTTP code must be "200", and the response
                    // header's ret must be "S". Anything else goes to one of the error branches.
                    if("200".equals(bean.getCode())){//网络请求成功

                        String json = bean.getJson();
                        Log.v("this", "update json == " + json);
                        Resps<Object> resps = Resps.json2Resps(json, Object.class);
                        String ret = resps.getHeader().getRet();//返回值标识，成功为S
                        if(bean.getKind()==1){
                            if(ret.equals("S")){
                                loadingLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);

                                // The old map is cleared and then replaced by the reply's
                                // "userServe". If that key is absent, map becomes null and the
                                // next call throws, which lands in the catch block showing the
                                // error layout.
                                map.clear();
                                list.clear();
                                map= (Map<String, Object>)resps.getData().get("userServe");
                                if(map.containsKey("usBeauticians")){
                                    List listus = (List) map.get("usBeauticians");

                                    // Null entries in "usBeauticians" are skipped, so the adapter
                                    // never receives a null row.
                                    for (int i=0;i<listus.size();i++) {
                                        if(listus.get(i)!=null){
                                            list.add((Map<String,Object>)listus.get(i));
                                        }

                                    }
                                }

                                storename.setText((String) map.get("storeName"));
                                servicename.setText((String) map.get("name"));
                                // captcha keeps its previous text when the reply has no "captcha",
                                // so the QR dialog can encode an older value.
                                if(map.containsKey("captcha")){
                                    captcha.setText((String) map.get("captcha"));
                                }
                                if(map.containsKey("efficacy")){

                                    String efficacy = (String) map.get("efficacy");
                                    // Efficacy tags arrive joined by "#" and are shown joined by
                                    // "、": "a#b#c" becomes "a、b、c", and a value without "#" is
                                    // shown unchanged.
                                    String[] strings = efficacy.split("#");
                                    String s="";
                                    for(int i=0;i<strings.length;i++){
                                        if(i==strings.length-1){
                                            s+=(strings[i]);
                                        }else {
                                            s+=(strings[i]+"、");
                                        }
                                    }
                                    dec.setText(s);

                                }else {
                                    dec.setText("");
                                }

                                DecimalFormat df = new DecimalFormat("#0.00");
                                // The price is formatted with at least one integer digit and
                                // exactly two decimals: 12.5 becomes "12.50" and 0.5 becomes
                                // "0.50". A missing price becomes the string "null", which fails
                                // to parse and is handled by the catch block.
                                String priceText = df.format(Double.parseDouble(""+ map.get("price")));
                                price.setText(priceText);
                                ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map.get("img"), img);
                                //底部
                                if(map.containsKey("stat")){
                                    // Start resets everything before the switch, so each case only
                                    // lists what differs from the reset state. An unknown stat
                                    // keeps the reset state with the "取消预约" button hidden.
                                    Start();
                                    tv.setText("立即评价");

                                    // Each higher stat fills one more progress image: "30" fills
                                    // img1, "50" fills img1 and img2, "52" fills up to img3, "55"
                                    // up to img4, and "60" also switches img5. The button row
                                    // lybtn is made visible only for "20" and "30", and lytl is
                                    // hidden from "50" upward.
                                    switch ((String)map.get("stat")){
                                        case "20":
                                            btntv.setText("立即预约");
                                            lybtn.setVisibility(View.VISIBLE);
                                            tbimg1.setImageResource(R.mipmap.order_adapter_w);
                                            break;
                                        case "30":
                                            img1.setImageResource(R.mipmap.orderitem_zuo1);
                                            megly.setVisibility(View.VISIBLE);
                                            lybtn.setVisibility(View.VISIBLE);
                                            tbimg1.setImageResource(R.mipmap.order_adapter_s);
                                            break;
                                        case "50":
                                            img1.setImageResource(R.mipmap.orderitem_zuo1);
                                            img2.setImageResource(R.mipmap.orderitem_zhong1);
                                            megly.setVisibility(View.VISIBLE);
                                            yzmly.setVisibility(View.VISIBLE);
                                            lytl.setVisibility(View.GONE);
                                            tbimg1.setImageResource(R.mipmap.order_adapter_s);
                                            break;
                                        case "52":
                                            img1.setImageResource(R.mipmap.orderitem_zuo1);
                                            img2.setImageResource(R.mipmap.orderitem_zhong1);
                                            img3.setImageResource(R.mipmap.orderitem_zhong1);
                                            megly.setVisibility(View.VISIBLE);
                                            yzmly.setVisibility(View.VISIBLE);
                                            lytl.setVisibility(View.GONE);
                                            tbimg1.setImageResource(R.mipmap.order_adapter_s);
                                            break;
                                        case "55":
                                            img1.setImageResource(R.mipmap.orderitem_zuo1);
                                            img2.setImageResource(R.mipmap.orderitem_zhong1);
                                            img3.setImageResource(R.mipmap.orderitem_zhong1);
                                            img4.setImageResource(R.mipmap.orderitem_zhong1);
                                            img5.setImageResource(R.mipmap.orderitem_you2);
                                            megly.setVisibility(View.VISIBLE);
                                            yzmly.setVisibility(View.VISIBLE);
                                            lytl.setVisibility(View.GONE);
                                            tbimg1.setImageResource(R.mipmap.order_adapter_ing);
                                            break;
                                        case "60":
                                            img1.setImageResource(R.mipmap.orderitem_zuo1);
                                            img2.setImageResource(R.mipmap.orderitem_zhong1);
                                            img3.setImageResource(R.mipmap.orderitem_zhong1);
                                            img4.setImageResource(R.mipmap.orderitem_zhong1);
                                            img5.setImageResource(R.mipmap.orderitem_you1);
                                            megly.setVisibility(View.VISIBLE);
                                            yzmly.setVisibility(View.VISIBLE);
                                            lytl.setVisibility(View.GONE);
                                            tbimg1.setImageResource(R.mipmap.order_adapter_ing);
                                            tv.setText("完成评价");
                                            break;
                                    }
                                    // The status label comes from the application's
                                    // "userServeStat" lookup keyed by the raw stat string, for
                                    // every stat including ones the switch does not handle.
                                    tbtv1.setText(JiferHomeApplication.getInstance().item
                                            .get("userServeStat")
                                            .get(map.get("stat")));
                                }else {
                                    // Without a "stat", Start is not called, so the panels chosen
                                    // in onCreate and the layout's progress images stay as they
                                    // were.
                                    lyt.setVisibility(View.GONE);
                                }

                                if(map.containsKey("cust")){
                                    Map<String,String> map2 = (Map<String,String>)map.get("cust");
                                    username.setText(map2.get("name"));
                                    userphone.setText(map2.get("mobile"));
                                    // The address is built by joining city, village and addr with
                                    // no separator, skipping any missing part; with none of them
                                    // present it is empty.
                                    String s="";
                                    if(map2.containsKey("city"))s+=(map2.get("city"));
                                    if(map2.containsKey("village"))s+=(map2.get("village"));
                                    if(map2.containsKey("addr"))s+=(map2.get("addr"));
                                    useraddr.setText(s);

                                    if(map.containsKey("apptTime")){
                                        usertime.setText((String)map.get("apptTime"));
                                    }

                                }

                                // Refreshes the beautician rows after list was rebuilt above.
                                adapter.notifyDataSetChanged();

                            }else {
                                // A reply that is not "S" replaces the content with the error
                                // layout; the toasts below only explain the reason.
                                loadingLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);

                                // Only the first code is looked up, and err is used only when msg
                                // is null. A code found in both the message and the validation
                                // tables produces two toasts.
                                if(resps.getHeader().getMsg()!=null){
                                    String[] msg = resps.getHeader().getMsg();
                                    if(JiferHomeApplication.getInstance().message.containsKey(msg[0])){
                                        Toast.makeText(this,  JiferHomeApplication.getInstance().message.get(msg[0]), Toast.LENGTH_LONG).show();
                                    }
                                    if(JiferHomeApplication.getInstance().validation.containsKey(msg[0])){
                                        Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(msg[0]), Toast.LENGTH_LONG).show();
                                    }
                                }else if(resps.getHeader().getErr()!=null){
                                    String[] err = resps.getHeader().getErr();
                                    if(JiferHomeApplication.getInstance().message.containsKey(err[0])){
                                        Toast.makeText(this,  JiferHomeApplication.getInstance().message.get(err[0]), Toast.LENGTH_LONG).show();
                                    }
                                    if(JiferHomeApplication.getInstance().validation.containsKey(err[0])){
                                        Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(err[0]), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }else if(bean.getKind()==2){
                            // A successful cancel returns INDEX_FMTWO_ITEM_RESUTCODE to the caller
                            // and closes the screen. On failure the screen stays as it was, and
                            // only toasts appear.
                            if(ret.equals("S")){
                                setResult(MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
                                finish();
                            }else {
                                if(resps.getHeader().getMsg()!=null){
                                    String[] msg = resps.getHeader().getMsg();
                                    if(JiferHomeApplication.getInstance().message.containsKey(msg[0])){
                                        Toast.makeText(this,  JiferHomeApplication.getInstance().message.get(msg[0]), Toast.LENGTH_LONG).show();
                                    }
                                    if(JiferHomeApplication.getInstance().validation.containsKey(msg[0])){
                                        Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(msg[0]), Toast.LENGTH_LONG).show();
                                    }
                                }else if(resps.getHeader().getErr()!=null){
                                    String[] err = resps.getHeader().getErr();
                                    if(JiferHomeApplication.getInstance().message.containsKey(err[0])){
                                        Toast.makeText(this,  JiferHomeApplication.getInstance().message.get(err[0]), Toast.LENGTH_LONG).show();
                                    }
                                    if(JiferHomeApplication.getInstance().validation.containsKey(err[0])){
                                        Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(err[0]), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }else {
                        // A non-200 HTTP code shows the error layout with a generic busy message,
                        // whatever the request kind.
                        Log.v("this", "http 返回code值为 " + bean.getCode());
                        Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                        errorLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or filling views, including casts, nulls or number
                // parsing, ends here. It shows the error layout and a toast telling the user to
                // try again later.
                Log.e("this", "update failed", e);
                adapter.notifyDataSetChanged();
                errorLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }else {
            errorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
        }

        // Runs on every path through update, closing the dialog opened by startHttpServiceTwo.
        // After a plain detail request no dialog was opened by this class.
        this.jiferHomeApplication.closeProgress();
    }

    /**
     * Resets the progress bar images, hides the step panels and the button row, shows lyt and lytl and sets
     * the button to "取消预约". It must run before the stat switch, which builds on this state.
     */
    public void Start(){
        img1.setImageResource(R.mipmap.orderitem_zuo2);
        img2.setImageResource(R.mipmap.orderitem_zhong2);
        img3.setImageResource(R.mipmap.orderitem_zhong2);
        img4.setImageResource(R.mipmap.orderitem_zhong2);
        img5.setImageResource(R.mipmap.orderitem_you2);
        megly.setVisibility(View.GONE);
        yzmly.setVisibility(View.GONE);
        ly1.setVisibility(View.GONE);
        ly2.setVisibility(View.GONE);
        ly3.setVisibility(View.GONE);
        btntv.setText("取消预约");
        lytl.setVisibility(View.VISIBLE);
        lybtn.setVisibility(View.GONE);
        lyt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is checked: any child that returns
        // INDEX_FMTWO_BOUGHT_RESUTCODE causes the detail to be reloaded.
        if (resultCode == MyResutCode.INDEX_FMTWO_BOUGHT_RESUTCODE) {
            startHttpService();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result on every key press, not only back, before the default handling, so
        // backing out returns the same code as the imageView control.
        setResult(MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
        return super.onKeyDown(keyCode, event);
    }
}
