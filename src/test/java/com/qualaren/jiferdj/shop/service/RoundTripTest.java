/*
 * Sends one HttpBean through the HttpServer service and collects what comes back through an
 * IWatcher registered in app.map. send registers the watcher under the key the bean names, starts
 * the service with the bean as its "Http_Key" extra, settles, and asserts that exactly one
 * callback arrived. A live server gives code "200" and a header ret of S; a stopped server leaves
 * code null.
 */
package com.qualaren.jiferdj.shop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

/** A request makes the round trip: HttpServer, the stand-in, the handler, the watcher. */
public class RoundTripTest extends Host {

	/**
	 * Holds the beans delivered to the watcher. send removes the one it returns, so the list is
	 * empty again between sends.
	 */
	private final List<HttpBean> got = new ArrayList<HttpBean>();

	private HttpBean send(String url, ReqstHeader header) throws Exception {
		// The bean names its watcher only by this map key, added below with addWatcher("watcher").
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
		// More or fewer than one delivery fails the round trip.
		assertEquals(1, got.size());
		return got.remove(0);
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
	public void serverDownLeavesCodeNull() throws Exception {
		String url = MyConfig.SYS_URL;
		server.stop();
		HttpBean bean = send(url, JiferHomeApplication.header);
		// With no server answering, the bean gets no status and code stays null.
		assertNull(bean.code);
	}
}
