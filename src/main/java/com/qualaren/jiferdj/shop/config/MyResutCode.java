package com.qualaren.jiferdj.shop.config;

/**
 * startActivityForResult的请求码和setResult的结果码。
 * 各值互不相同，且不与onActivityResult里直接比较的数字（4、9、11、20、28、30、90、91、101、102、619）相同；
 * 3开头的是首页各栏目（32订单、33购物车、34我的、35确认订单）。
 */
public class MyResutCode {
	//首页订单栏目登录
	public static final int INDEX_FMTWO_RESUTCODE = 32;
	//订单项变动，刷新列表
	public static final int INDEX_FMTWO_ITEM_RESUTCODE = 321;
	//已购服务预约完成
	public static final int INDEX_FMTWO_BOUGHT_RESUTCODE = 322;
	//首页购物车栏目登录
	public static final int INDEX_FMTHREE_RESUTCODE = 33;
	//首页我的栏目登录，刷新用户信息
	public static final int INDEX_FMFOUR_RESUTCODE = 34;
	//我的栏目登录或修改资料
	public static final int INDEX_FMFOUR_INFOCHG_RESUTCODE = 341;
	//修改资料后退出登录
	public static final int INDEX_FMFOUR_INFOCHG_QUIT_RESUTCODE = 342;
	//选择优惠券（OrderComfir中case 343）
	public static final int INDEX_FMFOUR_COUPON_RESUTCODE = 343;
	//选择兑换券（OrderComfir中case 344）
	public static final int INDEX_FMFOUR_EXCHANGE_RESUTCODE = 344;
	//确认订单去支付，返回时重新加载（OrderComfir中case 35）
	public static final int INDEX_CONORDER_RESUTCODE = 35;
	//上门服务详情
	public static final int GOHOME_INFO_RESUTCODE = 51;
	//门店页
	public static final int GOSTORE_INDEX_STORE_INFO_RESUTCODE = 61;
	//门店服务详情
	public static final int GOSTORE_INDEX_SERVICE_INFO_RESUTCODE = 62;
	//套餐详情
	public static final int SETMEAL_INFO_RESUTCODE = 71;
	//注册
	public static final int REG_RESUTCODE = 25;
	//找回密码
	public static final int REPASSWORD_RESUTCODE = 27;
	//选择联系人
	public static final int CUST_RESUTCODE = 6;
	//新增联系人
	public static final int CUST_ADD_RESUTCODE = 40;
	//修改联系人
	public static final int CUST_UPD_RESUTCODE = 47;
	//选择城市地址
	public static final int CUST_ADD_CITY_RESUTCODE = 31;
	//评价提交
	public static final int RATED_ONE = 81;
	//评价取消
	public static final int RATED_TWO = 82;
	//支付宝支付
	public static final int PAY = 110;
}
