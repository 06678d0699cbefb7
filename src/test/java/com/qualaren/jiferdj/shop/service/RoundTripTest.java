package com.qualaren.jiferdj.shop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qualaren.jiferdj.base.entity.AppVer;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstHeader;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.Host;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.interfaces.IWatcher;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SysArea;

/** A request makes the round trip: HttpServer, the stand-in, the handler, the watcher. */
public class RoundTripTest extends Host {

	private final List<HttpBean> got = new ArrayList<HttpBean>();

	private HttpBean send(String url, ReqstHeader header) throws Exception {
		app.map.put("watcher", new IWatcher() {
			@Override
			public void update(Object obj) {
				got.add((HttpBean) obj);
			}
		});
		Reqst<Object> reqst = new Reqst<Object>();
		reqst.setHeader(header);
		HttpBean hb = new HttpBean(url, "", header, "id", null);
		hb.setReqst(reqst);
		hb.addWatcher("watcher");
		app.startService(new Intent(app, HttpServer.class).putExtra("Http_Key", hb));
		settle();
		assertEquals(1, got.size());
		return got.remove(0);
	}

	private static ReqstHeader header(String ver) {
		ReqstHeader h = new ReqstHeader();
		h.setApp("jiferdj-shop-android");
		h.setOs("android 35");
		h.setVer(ver);
		return h;
	}

	@Test
	public void sysRequestReachesItsWatcher() throws Exception {
		HttpBean bean = send(MyConfig.SYS_URL, JiferHomeApplication.header);
		assertEquals("200", bean.code);
		Resps<Object> resps = Resps.json2Resps(bean.getJson(), Object.class);
		assertEquals("S", resps.getHeader().getRet());
		assertTrue(((String) resps.getData().get("message")).contains("E.user.pwd"));
	}

	@Test
	public void versionCheckAnswersForcedOptionalOrNothing() throws Exception {
		server.area(SysArea.class).setVersions("jiferdj-shop-android", "1.1", "1.2");
		Resps<AppVer> forced = Resps.json2Resps(send(MyConfig.VERSION_CHECK, header("1.0")).getJson(), AppVer.class);
		assertEquals("R", forced.getHeader().getRet());
		assertEquals("1.2", forced.getData().get("appVer").getVer());
		Resps<AppVer> optional = Resps.json2Resps(send(MyConfig.VERSION_CHECK, header("1.1")).getJson(), AppVer.class);
		assertEquals("S", optional.getHeader().getRet());
		assertNotNull(optional.getData().get("appVer").getPath());
		Resps<AppVer> current = Resps.json2Resps(send(MyConfig.VERSION_CHECK, header("1.2")).getJson(), AppVer.class);
		assertEquals("S", current.getHeader().getRet());
		assertNull(current.getData().get("appVer"));
	}

	@Test
	public void serverDownLeavesCodeNull() throws Exception {
		String url = MyConfig.SYS_URL;
		server.stop();
		HttpBean bean = send(url, JiferHomeApplication.header);
		assertNull(bean.code);
	}
}
