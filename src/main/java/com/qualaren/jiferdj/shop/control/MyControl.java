package com.qualaren.jiferdj.shop.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qualaren.jiferdj.shop.activity.login.RegActivity;
import com.qualaren.jiferdj.shop.bean.Area.AreaBean;
import com.qualaren.jiferdj.shop.bean.Area.AreaInfoBean;
import com.qualaren.jiferdj.shop.bean.Area.CityBean;
import com.qualaren.jiferdj.shop.bean.Area.ProvinceBean;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Static helpers shared by the screens: formatting, validation, distances, WeChat pay signing and
 * the parsers of the system dictionaries (JSON messages, area XML, item XML).
 */
public class MyControl {
	// 微信支付商户API密钥, 与 YOUR_WX_APP_ID 一样需替换
	private static final String API_KEY = "YOUR_WX_API_KEY";
	// 地球平均半径(千米)
	private static final double EARTH_RADIUS = 6371.0;

	/**
	 * Returns the versionName of the app (not the versionCode), or "" when the package is not
	 * found.
	 */
	public static String getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	// 手机号码判断，与注册页同一规则
	public static boolean isMobileNO(String mobiles) {
		return RegActivity.isMobileNO(mobiles);
	}

	/**
	 * Money text with two decimals and no grouping or currency sign, for example 1234.5 gives
	 * "1234.50". Callers parse it back with Double.parseDouble, so the separator is always '.'.
	 */
	public static String getDoubleString(double d) {
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(d);
	}

	/**
	 * A fraction as a percentage with two decimals, for example 0.25 gives "25.00%".
	 */
	public static String getPercentString(double d) {
		DecimalFormat df = new DecimalFormat("#0.00%", new DecimalFormatSymbols(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(d);
	}

	/**
	 * Great-circle distance in km between (lat1, lng1) and (lat2, lng2), in degrees.
	 */
	public static double getDistanceFromXtoY(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * The current month as "yyyy-MM".
	 */
	public static String getNowMonth() {
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Seconds left until the end of today (the next midnight), used as the fallback countdown
	 * when the server gives none.
	 */
	public static long getTime() {
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		end.add(Calendar.DAY_OF_MONTH, 1);
		return (end.getTimeInMillis() - System.currentTimeMillis()) / 1000;
	}

	/**
	 * The device's IPv4 address: the Wi-Fi address when connected, otherwise the first
	 * non-loopback interface address, otherwise "127.0.0.1".
	 */
	public static String getIP(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
			if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
				int ip = wifiInfo.getIpAddress();
				// The int holds the address in little-endian order.
				return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
			}
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/**
	 * Epoch seconds, as WeChat pay's timeStamp.
	 */
	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * WeChat app pay sign: the upper-case MD5 of "k1=v1&k2=v2&...&key=API_KEY", with params in
	 * the given order. The signed text is also appended to sb.
	 */
	public static String genAppSign(StringBuffer sb, List<NameValuePair> params) {
		StringBuilder s = new StringBuilder();
		for (NameValuePair param : params) {
			s.append(param.getName());
			s.append('=');
			s.append(param.getValue());
			s.append('&');
		}
		s.append("key=");
		s.append(API_KEY);
		sb.append("sign str\n" + s.toString() + "\n\n");
		String appSign = "";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			appSign = hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appSign;
	}

	/**
	 * The message dictionary, a JSON object such as {"E.user.pwd":"密码不正确",...}, as key to
	 * text.
	 */
	public static Map<String, String> getMap(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The validation dictionary, a JSON object such as {"Pattern.sms":"...",...}, in the same
	 * form as the messages.
	 */
	public static Map<String, String> getVMap(String json) {
		return getMap(json);
	}

	/**
	 * Every city element of the area XML, keyed by its name, with its id.
	 */
	public static Map<String, AreaInfoBean> parseADDRXML(String xml) {
		Map<String, AreaInfoBean> map = new HashMap<String, AreaInfoBean>();
		try {
			NodeList cities = parseXML(xml).getElementsByTagName("city");
			for (int i = 0; i < cities.getLength(); i++) {
				Element city = (Element) cities.item(i);
				map.put(city.getAttribute("name"), new AreaInfoBean(city.getAttribute("id"), city.getAttribute("name")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The item XML as item id to (option value to label), options in XML order, for example
	 * get("sex").get("0") is "男".
	 */
	public static Map<String, Map<String, String>> parseDBXML(String xml) {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		try {
			NodeList items = parseXML(xml).getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				Map<String, String> options = new LinkedHashMap<String, String>();
				NodeList list = item.getElementsByTagName("option");
				for (int j = 0; j < list.getLength(); j++) {
					Element option = (Element) list.item(j);
					options.put(option.getAttribute("value"), option.getTextContent().trim());
				}
				map.put(item.getAttribute("id"), options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The area XML as a tree of provinces and cities, keyed by the id of the root area element
	 * (for example "86").
	 */
	public static Map<String, AreaBean> getAreaBean(String xml) {
		Map<String, AreaBean> map = new HashMap<String, AreaBean>();
		try {
			Element root = parseXML(xml).getDocumentElement();
			AreaBean areaBean = new AreaBean();
			NodeList provinces = root.getElementsByTagName("province");
			for (int i = 0; i < provinces.getLength(); i++) {
				Element province = (Element) provinces.item(i);
				ProvinceBean provinceBean = new ProvinceBean(province.getAttribute("name"));
				NodeList cities = province.getElementsByTagName("city");
				for (int j = 0; j < cities.getLength(); j++) {
					Element city = (Element) cities.item(j);
					provinceBean.getCityBean().add(new CityBean(city.getAttribute("name")));
				}
				areaBean.getProvinceBean().add(provinceBean);
			}
			map.put(root.getAttribute("id"), areaBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private static Document parseXML(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}
}
