/*
 * Keeps every server endpoint as a static string derived from URL. The static block runs invit()
 * at class load, so each endpoint already points at the default server before anything else runs.
 * Changing servers takes two steps in order: setURL, then invit(), because the setters only store
 * a value and invit() rebuilds the endpoints from URL at that moment. invit() does not touch
 * IMAGE_ADDRESS, WEB_URL or GEOCODER_URL; these change only through their own setters. For
 * example, after setURL("X") and invit(), USER_LOGIN is "X/user/login".
 */
package com.qualaren.jiferdj.shop.config;

/**
 * 服务器接口地址。
 * 每个接口地址都是URL加上接口路径，由invit()重新生成；JiferHomeApplication.setProps从conf.properties读出
 * URL、IMAGE_ADDRESS、WEB_URL、GEOCODER_URL后调用invit()。URL的默认值指向本机的服务器，所以这些地址都不会为null。
 */
public class MyConfig {
	//服务器地址
	public static String URL = "http://127.0.0.1:18080";
	//图片地址，后面接服务器返回的img（以/开头）
	public static String IMAGE_ADDRESS = URL + "/img";
	//网页地址
	public static String WEB_URL = URL;
	//地址解析（城市名 -> 经纬度），IndexActivity.getLatitude使用
	public static String GEOCODER_URL = "http://api.map.baidu.com/geocoder";
	//APK下载地址，后面接版本信息里的path
	public static String DOWNLOAD_ADDRESS;

	/** 系统 */
	//系统字典（message、validation、area、item）
	public static String SYS_URL;
	//版本检查
	public static String VERSION_CHECK;
	//首页广告和活动
	public static String IMAGE_INDEX_ADDRESS;

	/** 用户 */
	//登录
	public static String USER_LOGIN;
	//注册
	public static String USER_REG;
	//发送短信验证码
	public static String USER_REG_SMS;
	//忘记密码
	public static String USER_REPWD;
	//修改用户信息（昵称）
	public static String UPDATE_USER_INFO;
	//极光推送注册id
	public static String JPUSH_USER_URL;
	//意见反馈
	public static String FEED_BACK;
	//我的优惠券
	public static String USER_COUPON;
	//我的兑换券
	public static String USER_EXCHANGE;

	/** 客户信息 */
	//客户列表
	public static String WATCH_USER_INFO;
	//新增客户
	public static String ADD_USER_INFO;
	//修改客户
	public static String UPDATE_CUST_INFO;
	//删除客户
	public static String DELETE_USER_INFO;

	/** 门店和服务 */
	//到店首页
	public static String IMAGE_STORE_SHOW_INDEX;
	//门店列表
	public static String IMAGE_STORE_SHOW_ADDRESS;
	//门店详情
	public static String IMAGE_STORE_SHOW_DETAIL_ADDRESS;
	//服务列表
	public static String HOME_SERVICE_LIST;
	//服务详情
	public static String HOME_SERVICE_DETAIL;

	/** 购物车 */
	public static String FIND_LIST;
	/**
	 * Cart add, update and delete, built by invit() as URL plus /cart/add, /cart/upd and
	 * /cart/del.
	 */
	public static String FIND_ADDLIST;
	public static String FIND_XGLIST;
	public static String FIND_DELIST;

	/** 订单和支付 */
	//确认订单
	public static String ORDER_CON_ORDER;
	//下单
	public static String ORDER_ORDER;
	//待支付订单
	public static String ORDER_PAY_ORDER;
	//微信统一下单
	public static String WX_URL;
	//微信支付结果
	public static String WX_NOTIFY_URL;
	//我的订单
	public static String USER_ORDER_LIST;
	//取消订单
	public static String USER_CAN_ORDER_DELETE;
	//兑换券预约：服务、门店和可用的兑换券、优惠券
	public static String ORDER_OPEN_EXCHANGE_RESERVE;
	//兑换券预约：使用兑换券
	public static String ORDER_EXCHANGE_RESERVE;

	/** 已购服务和评价 */
	public static String BOUGHT_URL;
	/**
	 * Bought-service detail, reserve, store list and cancel, then comment history, load, callback
	 * and add; invit() maps each to its /bought or /comment path.
	 */
	public static String BOUGHT_DETAIL_URL;
	public static String ORDER_BOUGHT_RESERVE;
	public static String ORDER_OPEN_BOUGHT_RESERVE;
	public static String ORDER_BOUGHT_CANCEL;
	public static String HISTORY_URL;
	public static String LOADCOMMENT_URL;
	public static String COMMENTCALLBACK_URL;
	public static String ADDCOMMENT_URL;

	/** 套餐 */
	//套餐列表
	public static String SETMEAL_URL_TY;
	//套餐门店
	public static String SETMEAL_URL_XD;
	//套餐详情
	public static String SETMEAL_URL_XQ;
	//我的套餐
	public static String SETMEAL_MY_ORDER;

	/** 周年庆活动 */
	public static String ANNIVERSARY_LIST;
	/**
	 * Anniversary combo order confirm and order list, under /combo.
	 */
	public static String ANNIVERSARY_ORDER_COMFIR;
	public static String ANNIVERSARY_ORDER_LIST;

	/** 众筹 */
	public static String CROWD_INDEX;
	/**
	 * Crowdfunding detail, month, day and history, each under /crowd.
	 */
	public static String CROWD_DETAIL;
	public static String CROWD_DETAIL_MONTH;
	public static String CROWD_DETAIL_DAY;
	public static String CROWD_HISTORY;

	static {
		// Runs once at class load, using the default URL, so none of the derived endpoints is
		// null.
		invit();
	}

	/**
	 * Changes only URL; the derived endpoints keep their old values until invit() runs.
	 */
	public static void setURL(String uRL) {
		URL = uRL;
	}

	/**
	 * IMAGE_ADDRESS was computed once from the default URL; setURL alone leaves it unchanged, so
	 * it must be set here separately.
	 */
	public static void setIMAGE_ADDRESS(String iMAGE_ADDRESS) {
		IMAGE_ADDRESS = iMAGE_ADDRESS;
	}

	public static void setWEB_URL(String wEB_URL) {
		WEB_URL = wEB_URL;
	}

	public static void setGEOCODER_URL(String gEOCODER_URL) {
		GEOCODER_URL = gEOCODER_URL;
	}

	/**
	 * 根据URL重新生成所有接口地址
	 */
	public static void invit() {
		// Each line concatenates the current URL with a fixed path, so calling invit() again after
		// a new URL overwrites every endpoint listed.
		DOWNLOAD_ADDRESS = URL + "/download";

		SYS_URL = URL + "/sys/init";
		VERSION_CHECK = URL + "/sys/ver";
		IMAGE_INDEX_ADDRESS = URL + "/sys/index";

		USER_LOGIN = URL + "/user/login";
		USER_REG = URL + "/user/reg";
		USER_REG_SMS = URL + "/user/sms";
		USER_REPWD = URL + "/user/pwd-forget";
		UPDATE_USER_INFO = URL + "/user/info-chg";
		JPUSH_USER_URL = URL + "/user/regid";
		FEED_BACK = URL + "/user/feedback";
		USER_COUPON = URL + "/user/coupons";
		USER_EXCHANGE = URL + "/user/exchanges";

		WATCH_USER_INFO = URL + "/cust/list";
		ADD_USER_INFO = URL + "/cust/add";
		UPDATE_CUST_INFO = URL + "/cust/upd";
		DELETE_USER_INFO = URL + "/cust/del";

		IMAGE_STORE_SHOW_INDEX = URL + "/store/index";
		IMAGE_STORE_SHOW_ADDRESS = URL + "/store/list";
		IMAGE_STORE_SHOW_DETAIL_ADDRESS = URL + "/store/detail";
		HOME_SERVICE_LIST = URL + "/server/list";
		HOME_SERVICE_DETAIL = URL + "/server/detail";

		FIND_LIST = URL + "/cart/list";
		FIND_ADDLIST = URL + "/cart/add";
		FIND_XGLIST = URL + "/cart/upd";
		FIND_DELIST = URL + "/cart/del";

		ORDER_CON_ORDER = URL + "/order/confirm";
		ORDER_ORDER = URL + "/order/order";
		ORDER_PAY_ORDER = URL + "/pay/cfm";
		WX_URL = URL + "/pay/wx/unifiedorder";
		WX_NOTIFY_URL = URL + "/pay/wx/notify";
		USER_ORDER_LIST = URL + "/order/list";
		USER_CAN_ORDER_DELETE = URL + "/order/cancel";
		ORDER_OPEN_EXCHANGE_RESERVE = URL + "/exchange/open";
		ORDER_EXCHANGE_RESERVE = URL + "/exchange/reserve";

		BOUGHT_URL = URL + "/bought/list";
		BOUGHT_DETAIL_URL = URL + "/bought/detail";
		ORDER_BOUGHT_RESERVE = URL + "/bought/reserve";
		ORDER_OPEN_BOUGHT_RESERVE = URL + "/bought/stores";
		ORDER_BOUGHT_CANCEL = URL + "/bought/cancel";
		HISTORY_URL = URL + "/comment/history";
		LOADCOMMENT_URL = URL + "/comment/load";
		COMMENTCALLBACK_URL = URL + "/comment/callback";
		ADDCOMMENT_URL = URL + "/comment/add";

		SETMEAL_URL_TY = URL + "/pkg/list";
		SETMEAL_URL_XD = URL + "/pkg/stores";
		SETMEAL_URL_XQ = URL + "/pkg/detail";
		SETMEAL_MY_ORDER = URL + "/pkg/mine";

		ANNIVERSARY_LIST = URL + "/combo/detail";
		ANNIVERSARY_ORDER_COMFIR = URL + "/combo/order";
		ANNIVERSARY_ORDER_LIST = URL + "/combo/orders";

		CROWD_INDEX = URL + "/crowd/index";
		CROWD_DETAIL = URL + "/crowd/day-ie";
		CROWD_DETAIL_MONTH = URL + "/crowd/month";
		CROWD_DETAIL_DAY = URL + "/crowd/day";
		CROWD_HISTORY = URL + "/crowd/history";
	}
}
