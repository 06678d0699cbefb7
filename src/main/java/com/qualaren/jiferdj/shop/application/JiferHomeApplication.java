/*
 * Application subclass that sets up process-wide services and holds state that activities share.
 * The system constructs it before any activity, and the constructor publishes the instance as a
 * static singleton. onCreate then opens the local SQLite database, seeds the address table on
 * first launch from the two built-in string arrays, and configures the image loader, the server
 * addresses from conf.properties, the static request header, push messaging, location and the map
 * SDK. Afterwards activities reach this object through getInstance() and use its public maps and
 * fields, the progress dialog helpers, the shared database and the message handler.
 */
package com.qualaren.jiferdj.shop.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.qualaren.jiferdj.base.net.protocol.ReqstHeader;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.LocationService;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.Area.AreaBean;
import com.qualaren.jiferdj.shop.bean.Area.AreaInfoBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.LoadingDialog;
import com.qualaren.jiferdj.shop.interfaces.IWatcherd;
import com.qualaren.jiferdj.shop.receiver.BadgeUtil;
import com.qualaren.jiferdj.shop.sqlite.AddressDB;
import com.qualaren.jiferdj.shop.sqlite.JiferHomeSQLite;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class JiferHomeApplication extends Application {

	/**
	 * Filled in onCreate from getApplicationContext(), so getContext() returns null until onCreate
	 * reaches that assignment.
	 */
	private static Context context;
	// 已打开的Activity
	public List<BaseActivity> list = new ArrayList<BaseActivity>();
	// Activity传递存储
	public Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * These public maps are plain HashMaps with no locking, so they are meant to be read and
	 * written from the main thread.
	 */
	public Map<String, String> message = new HashMap<String, String>();
	// 验证参数
	public Map<String, String> validation = new HashMap<String, String>();
	public Map<String, Map<String, String>> item = new HashMap<String, Map<String, String>>();
	/**
	 * Area beans keyed by string, kept separately from the raw item maps above.
	 */
	public Map<String, AreaInfoBean> area = new HashMap<String, AreaInfoBean>();

	public Map<String, AreaBean> areabean = new HashMap<String, AreaBean>();
	// 用户信息表示
	public String phone;
	/**
	 * Credentials are kept as plain public fields for the life of the process and are never
	 * cleared here.
	 */
	public String password;
	public String yzm;
	// JPush用于极光推送标示
	public String regid = "";
	// 首页回首页
	public boolean gohomeF = true;
	// 当前城市
	public String city;
	// 附近区域定位暂用数据
	public String[] addrs = { "成都市", "六盘水市", "遵义市", "贵阳市", "重庆市", "凯里市",
			"都匀市" };
	// 定位经纬度
	public double latitude;
	public double longitude;
	// 历史区域id、名字
	public String id = "";
	/**
	 * The history fields default to empty strings rather than null, so callers can test length
	 * without a null check.
	 */
	public String name = "";
	public int order = 0;
	// 0 表示无这个活动 ，活动是否开启
	public int cowdfunding = 0;
	//百度定位
	public LocationService locationService;
	//区域列表下标
	public int index=0;
	DisplayMetrics metrics=new DisplayMetrics();
	/**
	 * An untyped shared integer whose meaning is not set anywhere in this class.
	 */
	public int code = 0;
	//小圆点
	public BadgeUtil badge= new BadgeUtil();
	/**
	 * Assigning the singleton here, rather than in onCreate, makes getInstance() non-null as soon
	 * as the system has built the object. Fields such as database are still unset until onCreate
	 * runs.
	 */
	public JiferHomeApplication() {
		if (myApplication == null)
			myApplication = this;
	}

	/**
	 * Only the first instance constructed is kept, because the constructor assigns it only while
	 * it is still null.
	 */
	public static JiferHomeApplication myApplication = null;

	public static JiferHomeApplication getInstance() {
		return myApplication;
	}

	/**
	 * Builds the OS label for the request header from androidVersion; for example SDK_INT 23 gives
	 * "android 23". Before onCreate sets androidVersion the result is "android 0".
	 */
	public String getVersion() {
		String android = "android " + androidVersion;
		return android;
	}

	// ============================================配置信息
	public static ReqstHeader header = new ReqstHeader();
	public int androidVersion;

	/**
	 * Reports true only when the connectivity service exists, an active network is present, that
	 * network reports isConnected(), and its state is exactly CONNECTED; every other path falls
	 * through to false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no network.
		if (cm == null) {
		} else {
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isConnected()) {
				if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}

			}
		}

		return false;
	}

	// ==============================================================

	public SQLiteDatabase database;
	public JiferHomeSQLite mySQL;

	@Override
	public void onCreate() {
		super.onCreate();
		// =============================================
		androidVersion = Build.VERSION.SDK_INT;
		// Opens the app's SQLite helper at schema version 1; the helper class decides table
		// creation and upgrades.
		mySQL = new JiferHomeSQLite(JiferHomeApplication.this, "aa", null, 1);
		// A writable handle is tried first; if opening fails, the read-only handle is used so that
		// startup can still run the query below.
		try {
			database = mySQL.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			database = mySQL.getReadableDatabase();
		}
		// The address table is queried on every launch, but it is seeded only while the table is
		// empty, so seeding effectively runs once.
		Cursor cursor = database.rawQuery("select * from address", null);
		if (cursor.getCount() <= 0) {
			// 数据库生成动作
			AddressDB addressDB = new AddressDB();
			// Each call stores one built-in list of place names under the given city name; these
			// two cities are the only ones seeded here.
			addressDB.createAddressTable(database, addressCD, "成都市");
			addressDB.createAddressTable(database, addressZY, "遵义市");
		}
		// The image loader must be initialised before any activity asks ImageLoader.getInstance()
		// to display an image.
		initImageLoader();
		// Loads the server addresses into MyConfig; anything reading MyConfig before this point
		// sees whatever defaults it holds.
		setProps();

		header.setApp("jiferdj-shop-android");
		header.setOs(getVersion());

		// The version code comes from MyControl; the app id and OS label above complete the
		// header.
		header.setVer(MyControl.getVersionCode(this));

		// =======================================
		cursor.close();
		city = this.getString(R.string.indexfragment_location);
		context = getApplicationContext();

		// JPush is put into debug mode and then initialised; the registration id field regid
		// starts as an empty string.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// 定位
		locationService = new LocationService(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
		
	}

	/**
	 * Holds the single dialog opened by openProgress, so closeProgress can dismiss it from any
	 * caller.
	 */
	LoadingDialog dialog;

	// App默认的弹出效果图
	public void openProgress(Context partent_context, String msg) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// =============== 默认的效果图
			dialog = new LoadingDialog(partent_context, null);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取上下文
	 * @return
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Does nothing when no dialog has been opened or it is already hidden, so extra calls are
	 * harmless.
	 */
	public void closeProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 配置文件的信息可以在本地修改 conf.properties
	 */
	public void setProps() {
		Properties props = new Properties();
		try {
			// The file is read from the classpath through the thread's context class loader, not
			// from app storage or assets.
			InputStream in = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("conf.properties");
			try {
				props.load(in);
			} finally {
				// The stream is closed in finally, so it is released even when load throws.
				if (in != null)
					in.close();
			}
			// These setters run only after a successful load. If the resource is missing or cannot
			// be read, the exception is printed and MyConfig is left unchanged. A key absent from
			// the file passes null to its setter.
			MyConfig.setIMAGE_ADDRESS((String) props.get("IMAGE_ADDRESS"));
			MyConfig.setURL((String) props.get("URL"));
			MyConfig.setWEB_URL((String) props.get("WEB_URL"));
			MyConfig.setGEOCODER_URL((String) props.get("GEOCODER_URL"));
			// invit() is called after all four values are set, so it sees the newly loaded
			// addresses.
			MyConfig.invit();
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Configures the Universal Image Loader once for the whole process. RGB_565 uses 2 bytes per
	 * pixel instead of 4, so a 480x800 bitmap takes 768,000 bytes rather than 1,536,000.
	 * IN_SAMPLE_INT lets the decoder scale large images down by an integer factor.
	 */
	@SuppressLint("SdCardPath")
	public void initImageLoader() {
		// 图片加载器配置项
		// 缓存sdcard和内存
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.mipmap.empty_photo) // 加载期
				.showImageForEmptyUri(R.mipmap.img_hanging_hd) // 空地址时显示
				.cacheInMemory(true).cacheOnDisc(true).build();
		// ===============================================
		// The builder ignores discCacheSize/discCacheFileCount once a disc cache is given, so the
		// cache carries its limits itself.
		File discCacheDir = new File("/mnt/sdcard/image");
		DiskCache discCache;
		try {
			// LRU disc cache capped at 50 * 1024 * 1024 = 52,428,800 bytes or 1000 files,
			// whichever limit is reached first, with file names made from hash codes.
			discCache = new LruDiscCache(discCacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 1000);
		} catch (IOException e) {
			// If the LRU cache cannot be created, images are cached in the same directory without
			// any size or count limit.
			discCache = new UnlimitedDiscCache(discCacheDir);
		}

		// Memory cache entries are decoded to at most 480x800. A WeakMemoryCache lets the garbage
		// collector reclaim bitmaps, and the memory budget is 2 * 1024 * 1024 = 2,097,152 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				JiferHomeApplication.this)
				.memoryCacheExtraOptions(480, 800)
						// maxwidth, max
						// height，即保存的每个缓存文件的最大长宽
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024) // 可视内存大小
				.discCache(discCache)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)// 缓存到文件的最多文件数
				.defaultDisplayImageOptions(options).build();
		// The configuration takes effect only through this call on the shared ImageLoader
		// instance.
		ImageLoader.getInstance().init(config);
	};

	/**
	 * Resets the city label to its placeholder, reports a process kill to the analytics agent for
	 * every registered activity, and finishes each of them. The list itself is not cleared here.
	 */
	public void quitApp() {
		city = "定位中...";
		for (BaseActivity activity : list) {
			MobclickAgent.onKillProcess(activity);
			activity.finish();
		}
	}

	/**
	 * Reopens the database lazily if the field is null, with the same writable-then-readable
	 * fallback as onCreate. Normally it returns the handle opened at startup.
	 */
	public SQLiteDatabase getDatabase() {
		if (database == null) {
			try {
				database = mySQL.getWritableDatabase();
			} catch (Exception e) {
				database = mySQL.getReadableDatabase();
			}
		}
		return database;
	}

	/**
	 * The Handler is created while the application object is built, so it binds to the looper of
	 * that thread. Posting a message here therefore runs the watcher notification on that thread,
	 * whichever thread sent it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message is logged with its what and obj values before it is dispatched.
			Log.v("this", "MyApplication handler getMessage  " + msg.what
					+ "   " + msg.obj);
			switch (msg.what) {
			case 1:
				// For what == 1, obj must implement IWatcherd; the handler casts it and tells all
				// of its watchers to update.
				IWatcherd iWatched = (IWatcherd) msg.obj;
				iWatched.notifyAllWatcher();
				break;

			// All other message codes are only logged.
			default:
				break;
			}
		}
	};

	// ========================
	String[] addressCD = new String[] { "\u897f\u6620\u91d1\u6c99", "\u4fdd\u5229\u91d1\u9999\u69df", "\u84dd\u5149coco\u91d1\u6c99",
			"\u767e\u4ec1\u7247\u533a\u5b89\u7f6e\u623f", "\u91d1\u6c99\u6d77\u68e0", "\u91d1\u6c99\u67cf\u6797\u90e1",
			"\u5370\u8c61\u91d1\u6c99", "\u660e\u4fe1\u4e16\u7eaa\u91d1\u6c99", "\u91d1\u6c99\u9e6d\u5c9b\u4e8c\u671f",
			"\u91d1\u6c99\u4e5d\u7ec4\u5c0f\u533a", "\u9752\u6c5f\u5c0f\u533a", "\u91d1\u6c99\u897f\u56ed4\u671f",
			"\u4e2d\u5927\u541b\u60a6\u91d1\u6c99", "\u63fd\u80dc\u91d1\u6c99", "\u534e\u5e9c\u91d1\u6c99",
			"\u542c\u57ce", "\u91d1\u6c99\u987a\u9662", "\u7965\u57df", "\u91d1\u6c99\u660e\u5ead",
			"\u9999\u683c\u91cc\u62c9\u82b1\u56ed", "\u4fdd\u5229\u8d1d\u68ee\u516c\u9986",
			"\u5927\u9646\u7d2b\u4e91\u91d1\u6c99", "\u65b0\u9633\u5149\u5065\u5eb7\u5bb6\u56ed", "\u53cc\u73ba",
			"\u4e50\u6469\u7b51", "\u957f\u987a\u82d1\u5317\u82d1", "\u745e\u901a\u51ef\u57df",
			"\u7f8e\u4e3d\u670b\u57ce", "\u4e0a\u57ce\u751f\u6d3b\u9986", "\u8d1d\u68ee\u56ed", "\u897f\u53cc\u82d1",
			"\u9752\u68ee\u5c0f\u533a", "\u94f8\u65b0\u5883\u754c", "\u84dd\u5149coco\u871c\u57ce",
			"\u534e\u660e\u5c45", "\u7687\u51a0\u82b1\u56ed", "\u827a\u6c34\u82b3\u4e61",
			"\u4e8c\u5341\u4e00\u4e16\u7eaa\u82b1\u56ed\u4e16\u7eaa\u57ce", "\u8d1d\u68ee\u5174\u82d1\u4e00\u671f",
			"\u6d77\u5b81\u897f\u82d1", "\u5929\u5408\u51ef\u65cb\u57ce", "\u8d1d\u68ee\u5b9c\u82d1",
			"\u535a\u745e\u90fd\u5e02\u82b1\u56ed", "\u6c34\u5cb8\u683c\u6797", "\u745e\u8054\u8def89\u53f7",
			"\u897f\u9526\u6e21", "\u5149\u534e\u91cc", "\u4e2d\u94c1\u897f\u5b50\u9999\u8377",
			"\u65f6\u4ee3\u5c0a\u57ce", "\u51ef\u65cb\u5929\u9645\u6e7e", "\u6c5f\u90ca\u5ead\u9662",
			"\u5929\u9e45\u6e56\u9ad8\u5c14\u592b\u4ff1\u4e50\u90e8", "\u78a7\u534e\u90bb",
			"\u7f6e\u4fe1\u4e3d\u90fd\u7389\u56ed\u5929\u4fca", "\u5149\u534e\u5c81\u6708\u5357\u533a",
			"\u745e\u666f\u5149\u534e", "\u6717\u57fa\u9f99\u5802", "\u6a59\u82b1\u98ce\u666f",
			"\u9f50\u529b\u5149\u534e\u5c81\u6708", "\u7f6e\u4fe1\u4e3d\u90fd\u7389\u56ed\u9886\u90b8",
			"\u9890\u548c\u4eac\u90fd", "\u9526\u7ee3\u5149\u534e", "\u4e2d\u575d\u5c0f\u533a",
			"\u4e2d\u9e4f\u82b1\u56ed", "\u4e2d\u9e4f\u6cb3\u666f\u82b1\u56ed", "\u5174\u57ce\u4f73\u57df",
			"\u822a\u5929\u4f73\u56ed", "\u91d1\u6c9910\u5e74", "\u82f1\u4f26\u91d1\u6c99",
			"\u4e1c\u7acb\u6e05\u6c34\u6cb3\u7554", "\u4e2d\u94c1\u53cc\u9f99\u6e7e", "\u7c73\u5170\u9999\u6d32",
			"\u91d1\u798f\u82d1", "\u9f99\u6e56\u7fe0\u5fae\u6e05\u6ce2" };
	/**
	 * Built-in place-name lists that onCreate writes to the address table when the table is empty:
	 * addressCD under the first city name and addressZY under the second. Changing these arrays
	 * affects only fresh installs or an emptied table, because existing rows stop the seeding.
	 */
	String[] addressZY = new String[] { "\u804c\u9ad8\u5bb6\u5c5e\u697c", "\u5174\u9686\u82b1\u56ed\u5e73\u5b89\u5c0f\u533a",
			"\u9752\u6760\u56ed\u793e\u533a", "\u9526\u7ee3\u82b1\u56ed",
			"\u540d\u9152\u82d1\u5b89\u5168\u6587\u660e\u5c0f\u533a", "\u91d1\u5ead\u6c34\u5cb8", "\u91d1\u6c47\u82d1",
			"\u5916\u8d38\u5c0f\u533a", "\u4f73\u5c45\u57ce", "\u4f9b\u9500\u793e\u5c0f\u533a\u6587\u5316\u5927\u9662",
			"\u57ce\u5317\u793e\u533a", "\u5ba1\u8ba1\u5c40\u5bb6\u5c5e\u697c",
			"\u81ea\u6765\u6c34\u516c\u53f8\u4f4f\u5b85\u5e73\u5b89\u5c0f\u533a", "\u4e1c\u95e8\u793e\u533a",
			"\u91d1\u7a57\u82d1", "\u73af\u57ce\u4e2d\u8def\u5e73\u5b89\u5c0f\u533a", "\u9e7f\u9e23\u82d1",
			"\u5229\u8c6a\u5927\u53a6", "\u5174\u76db\u82b1\u56ed", "\u8461\u8404\u4e95\u793e\u533a",
			"\u8001\u8f66\u7ad9\u5e73\u5b89\u5c0f\u533a", "\u53cc\u98de\u697c",
			"\u4f9b\u7535\u5c40\u4e00\u53f7\u5bb6\u5c5e\u533a", "\u6797\u56ed", "\u6d77\u5c14\u5c0f\u533a",
			"\u7c73\u5170\u516c\u5bd3", "\u5fb7\u5b9d\u82b1\u56ed", "\u5b8f\u4e1a\u5bb6\u82d1",
			"\u540c\u5fc3\u82b1\u82d1", "\u4e30\u4e50\u5b66\u5e9c", "\u4e07\u8c6a\u56fd\u9645",
			"\u73e0\u6d77\u8def\u8fd8\u623f\u5c0f\u533a", "\u4e16\u7eaa\u94ed\u90fd", "\u660e\u73e0\u82b1\u56ed",
			"\u4e1c\u65b9\u6e58\u6c5f\u6e7e", "\u946b\u661f\u6cd3\u7fb2\u6e90", "\u68ee\u6797\u82d1",
			"\u5929\u8d50\u82b1\u56ed", "\u660e\u65e5\u65b0\u82d1", "\u5929\u5b89\u661f\u56ed\u4e00\u671f",
			"\u4f53\u80b2\u9986\u8fd8\u623f\u5c0f\u533a\u8c22\u5bb6\u5be8\u5c0f\u533a", "\u6cc9\u56ed\u5c0f\u533a",
			"\u9526\u90fd\u8c6a\u82d1", "\u76c8\u4e4b\u5b9d\u5bb6\u56ed", "\u56fd\u5b89\u82b1\u56ed",
			"\u6c38\u6cfd\u82d1", "\u7535\u529b\u82b1\u56ed", "\u6851\u63d0\u4e9a\u7eb3", "\u6caa\u8def1\u53f7",
			"\u7199\u56ed", "\u661f\u957f\u5f81\u5c0a\u57ce", "\u91d1\u798f\u5c71\u5e84", "\u548c\u76db\u9e23\u82d1",
			"\u57ce\u4e0a\u57ce", "\u65b0\u6865\u6751\u65b0\u5e84\u7ec4", "\u9075\u94f6\u5927\u53a6",
			"\u5929\u5b89\u661f\u56ed", "\u9633\u5149\u82b1\u56ed", "\u690d\u7269\u90bb\u90fd",
			"\u6c11\u548c\u82d1\u5c0f\u533a", "\u4e4c\u6c5f\u606c\u82d1", "\u5929\u5b89\u5e78\u798f\u91cc\u4e8c\u671f",
			"\u5929\u6210\u5e1d\u90fdA\u5ea7", "\u4eac\u8679\u5e7f\u573a ", "\u4f17\u946b\u51ef\u65cb\u57ce",
			"\u5fa1\u666f\u57ce", "\u9633\u5149e\u7248", "\u4e3d\u7965\u82b1\u56ed", "\u6d77\u73e0\u5e7f\u573a",
			"\u66fc\u54c8\u987f\u65f6\u4ee3\u5927\u53a6", "\u9633\u5149\u7eff\u5c9b\u82b1\u56ed",
			"\u6d77\u5929\u82d1\u5c0f\u533a", "\u57ce\u4e0a\u57ce\u4fe1\u5408\u5927\u53a6",
			"\u9633\u946b\u9633\u5149\u6c34\u5cb8", "\u5fb7\u5b9d\u8d35\u5fa1\u56fd\u9645", "\u58f9\u53f7\u57ce",
			"\u4e5d\u7532\u4e2d\u592e\u516c\u5bd3", "\u5b89\u53a6\u58f9\u53f7\u9f99\u817e", "\u7ea2\u5c97\u5c0f\u533a",
			"\u822a\u5b87\u793e\u533a", "\u661f\u91d1\u99a8\u82d1",
			"\u5b81\u6cd5\u8def\u793e\u533a\u80b2\u65b0\u98ce\u5c0f\u533a", "\u8054\u4e30\u5c0f\u533a",
			"\u822a\u4e2d\u5bb6\u5c5e\u533a", "\u677e\u5e84\u793e\u533a",
			"\u8d35\u5dde\u822a\u5929\u533b\u9662\u57f9\u751f\u516c\u5bd3", "\u822a\u5929\u516d\u533a",
			"\u822a\u533b\u793e\u533a", "\u91d1\u57ce\u516c\u5bd3", "\u822a\u5929\u4e09\u533a\u65b0\u529b\u5c0f\u533a",
			"\u745e\u6e2f\u4e16\u7eaa\u57ce", "\u5b9d\u5229\u697c", "\u7ef4\u4e5f\u7eb3\u6625\u5929",
			"\u7535\u529b\u516c\u5bd3\u4e8c\u53f7\u697c", "\u805a\u5b9d\u697c", "\u4e2d\u817e\u5927\u53a6",
			"\u6d69\u946b\u5927\u53a6", "\u827a\u6797\u5927\u53a6", "\u9999\u6a1f\u5370\u8c61",
			"\u9999\u6a1f\u5370\u8c61\u5317\u533a", "\u6c47\u5ddd\u533a\u7ba1\u59d4\u4f1a\u5c0f\u533a",
			"\u91d1\u5c71\u5c0f\u533a", "\u53cc\u8857\u82b1\u56ed", "\u5174\u6d77\u82b1\u56ed", "\u9ad8\u5c1a\u82d1",
			"\u65b9\u6b63\u82d1", "\u6dfb\u79c0\u5bb6\u56ed", "\u5317\u5927\u516c\u5bd3",
			"\u65e5\u6708\u661f\u5927\u53a6", "\u4ec1\u548c\u82d1", "\u5927\u6210\u5e1d\u666f",
			"\u4e1c\u65b9\u661f\u56ed", "\u67ab\u6865\u97f5\u6cca", "\u822a\u5929\u5927\u53a6",
			"\u957f\u65b0\u519b\u6e2f", "\u822a\u5929\u661f\u5149", "\u6d77\u9e3f\u5c0f\u533a",
			"\u8fde\u5409\u7b2c\u4f4f\u5b85\u5c0f\u533a", "\u5c11\u6821\u82b1\u56ed", "\u4eac\u6d77\u5927\u53a6",
			"\u6c47\u666f\u53f0", "\u56db\u53d1\u5546\u697c", "\u6e56\u6ee8\u4e8c\u8def\u5c0f\u533a",
			"\u5929\u6da6\u5c0f\u533a", "\u516d\u4e94\u4e09\u5c0f\u533a", "\u8def\u5c9b\u540e\u697c", "\u8def\u5c9b",
			"\u76db\u90a6\u5e1d\u6807\u5546\u52a1\u4e2d\u5fc3", "\u8377\u82b1\u6c60\u793e\u533a",
			"\u540c\u76db\u534e\u5ead", "\u6fb3\u95e8\u8def\u5bb6\u5c45\u5c0f\u533a", "\u5b8f\u8fbe\u82b1\u56ed",
			"\u5b8f\u4e1a\u5927\u53a6", "\u57ce\u5e02\u6770\u5ea7", "\u9e3f\u946b\u5927\u53a6",
			"\u534e\u6d77\u5546\u4f4f\u697c", "\u5149\u8fbe\u9e23\u82d1",
			"\u5929\u5b89\u7f57\u5e84\u5546\u4f4f\u5c0f\u533a", "\u6885\u5cad\u5c0f\u533a",
			"\u8f83\u573a\u575d\u793e\u533a", "\u91d1\u72ee\u5c71\u793e\u533a",
			"\u8d64\u5929\u5316\u5bb6\u5c5e\u5c0f\u533a", "\u677e\u6843\u8def\u793e\u533a", "\u7235\u4ed5\u84dd\u5c9b",
			"\u73cd\u73e0\u5c0f\u533a", "\u73cd\u73e0\u82d1", "\u5357\u65b9\u516c\u5bd3",
			"\u4e2d\u73af\u82b1\u56edC\u533a", "\u91d1\u72ee\u5c71\u6587\u660e\u5c0f\u533a", "\u4e2d\u65b0\u65b9\u573a",
			"\u5929\u5b89\u82b1\u56ed", "\u592a\u9633\u56ed\u5546\u8d38\u5c0f\u533a", "\u534e\u5357\u5c0f\u533a",
			"\u957f\u5f81\u9547\u6cb3\u5317\u4e95\u793e\u533a", "\u6c99\u6cb3\u5c0f\u533a", "\u6d63\u6c99\u82d1",
			"\u68a8\u82d1\u5546\u4f4f\u5c0f\u533a", "\u8d22\u5bcc\u5e7f\u573a", "\u745e\u57ce\u5546\u53a6",
			"\u6c5f\u5357\u68a6\u7af9\u516c\u5bd3", "\u5929\u5229\u4e0a\u57ce", "\u63d2\u65d7\u5c71\u793e\u533a",
			"\u9075\u4e49\u76d1\u72f1\u5317\u4eac\u8def\u5bb6\u5c5e\u9662", "\u5927\u8fde\u82b1\u666f\u5927\u53a6",
			"\u9633\u5149\u4e16\u754c", "\u9ad8\u539f\u5c0f\u533a", "\u6052\u7199\u5927\u53a6",
			"\u4e1c\u827a\u5c0f\u697c", "\u552f\u4e00\u56fd\u9645", "\u73af\u57ce\u8def\u793e\u533a",
			"\u9075\u8bae\u65f6\u4ee3\u5929\u8857", "\u533b\u65b0\u5c0f\u533a", "\u5927\u5c71\u793e\u533a",
			"\u7ecf\u7eac\u56ed", "\u576a\u5c71\u793e\u533a", "\u65b0\u7199\u56ed", "\u98ce\u5c1a\u8857\u533aC\u533a",
			"\u9075\u4e49\u6c7d\u8f66\u57ce\u98ce\u5c1a\u8857B\u533a", "\u666f\u79c0\u56ed",
			"\u822a\u5929\u661f\u57ce\u5c0f\u533a", "\u5b8f\u56ed\u5c0f\u533a", "\u5fa1\u57ce\u9f99\u5ead",
			"\u5c71\u5c45\u5341\u4e8c", "\u9075\u4e49\u5e02\u94f6\u6749\u6865\u7efc\u5408\u5927\u697c",
			"\u94f6\u6749\u534e\u5ead", "\u666f\u80dc\u82d1", "\u91d1\u6850\u58f9\u53f7", "\u4e1c\u57ce\u5929\u9645",
			"\u5cf0\u666f\u53f0", "\u4e1c\u8054\u661f\u57ce", "\u6cd3\u5bcc\u82b1\u82d1", "\u576a\u4e30\u5c0f\u533a",
			"\u946b\u6d9b\u4e1c\u57ce\u7f8e\u90b8", "\u57ce\u5e02\u9886\u5730", "\u745e\u5b89\u4e16\u7eaa\u65b0\u57ce",
			"\u53e0\u7fe0\u5c45", "\u987a\u8fbe\u4e1c\u57ce\u56fd\u9645", "\u592a\u9633\u8f69\u5546\u8d38\u5c0f\u533a",
			"\u5c0f\u6cb3\u5c0f\u533a", "\u957f\u5f81\u9547\u6cb3\u5317\u4e95\u793e\u533a", "\u534e\u5357\u5c0f\u533a",
			"\u6d63\u6c99\u82d1", "\u68a8\u82d1\u5546\u4f4f\u697c", "\u7235\u4ed5\u84dd\u5c9b",
			"\u73cd\u73e0\u5c0f\u533a", "\u4e2d\u73af\u82b1\u56ed", "\u5149\u8fbe\u9e23\u82d1",
			"\u6e2f\u6fb3\u5e7f\u573a", "\u5149\u8fbe\u82b1\u56ed", "\u91d1\u72ee\u5c71\u793e\u533a",
			"\u8d64\u5929\u5316\u5bb6\u5c5e\u9662\u5c0f\u533a", "\u91d1\u72ee\u5c71\u6587\u660e\u5c0f\u533a",
			"\u6da6\u4e30\u4e09\u5c0f\u533a", "\u4e2d\u65b0\u5e7f\u573a", "\u91d1\u94f6\u65b0\u6751",
			"\u683c\u5170\u9633\u5149", "\u4e16\u8d38\u534e\u5ef6", "\u9e3f\u82d1\u9075\u90b8",
			"\u7965\u5408\u5546\u4f4f\u697c", "\u6c38\u751f\u5546\u4f4f\u697c", "\u4e1c\u57ce\u767e\u5408\u516c\u5bd3",
			"\u6d1b\u6c5f\u516c\u5bd3", "\u65b0\u578b\u6d17\u82b1\u4e95\u793e\u533a",
			"\u4e2d\u5929\u4e07\u91cc\u6e58\u6c5f", "\u4e07\u91cc\u8def\u4e30\u4e50\u793e\u533a",
			"\u679c\u6797\u5df7\u5c0f\u533a", "\u4e2d\u5929\u4e07\u91cc\u6e58\u6c5f\u8363\u57df",
			"\u9ed4\u5b87\u65f6\u4ee3\u5929\u9a84", "\u767e\u827a\u82d1", "\u767d\u6768\u5bb6\u56ed",
			"\u9526\u79c0\u56ed", "\u5ca9\u53e3\u793e\u533a", "\u6e58\u5c71\u516c\u5bd3", "\u78a7\u4e3d\u697c",
			"\u8c46\u82bd\u6e7e\u793e\u533a", "\u9075\u4e49\u56db\u4e2d\u99a8\u82d1", "\u7eaa\u5ff5\u9986\u793e\u533a",
			"\u5723\u9f99\u4e00\u54c1", "\u9f99\u534e\u99a8\u56ed", "\u5bcc\u6e90\u697c", "\u9e3f\u82d1\u9075\u90b8",
			"\u5929\u5229\u82b1\u56ed", "\u5e02\u59d4\u4e09\u9662", "\u957f\u57ce\u5c0f\u533a",
			"\u5b98\u4e95\u793e\u533a", "\u4efb\u5bb6\u6e7e\u5c0f\u533a" };

}
