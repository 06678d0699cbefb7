/*
 * Drives the store and service screens through the inherited HomeHost helpers against the stub
 * server, and checks the rendered text, started Intents, toasts and dialogs. Each test starts from
 * a home button (funcService or funcOrder) and walks from screen to screen with click and follow;
 * storeIndex, chunxiDetails and huanyanInfo are the shared walks. Some tests change shared state
 * and undo it: the lat/lng system properties are cleared in finally, MyConfig.HOME_SERVICE_LIST is
 * followed by MyConfig.invit(), and a stopped server is replaced. The id constants are the values
 * these screens carry in their "id" extras and order lines.
 */
package com.qualaren.jiferdj.shop.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualaren.jiferdj.base.model.CartModel;
import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.servicehome.ProjectInfoActivityNew;
import com.qualaren.jiferdj.shop.activity.shopping.OrderComfir;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;

import org.junit.Test;

import java.util.concurrent.Callable;

import stubs.server.CartArea;
import stubs.server.CatalogArea;
import stubs.server.StubServer;

/**
 * Home services, the store booking index, switching store or service, store details, in-store
 * service details and service or activity items with a store choice. The device stands at 30.663,104.072
 * (成都); the seeded 成都 stores lie 1.1 (春熙路), 2.7 (青羊宫), 2.9 (武侯祠) and 9.4 km (高新) away.
 */
public class StoreJobsTest extends HomeHost {

	/**
	 * CHUNXI, QINGYANG and GAOXIN are store ids and HUANYAN is the id of the 水润焕颜护理 service; these
	 * are the values the tests find in the "id" extras and in CartModel store or item ids.
	 */
	static final String CHUNXI = "1dfc1acb4f22466ba33d18b30d13bca1", QINGYANG = "98825aacaec44d34af80b1acc97957d3",
			GAOXIN = "44ff950089d84ab9a8cb03f5453d143c", HUANYAN = "e01bf9458bd040629d620fba22301411";

	/**
	 * Opens the store booking index from the home screen's funcOrder button.
	 */
	private Activity storeIndex() throws Exception {
		return homeButton(R.id.funcOrder);
	}

	/**
	 * Position 1, not 0, because the index list's position 0 is the hot-services header; at the
	 * default device position the first store row is 春熙路店 (1.1 km), so this ends on its
	 * StoreDetailsActivity.
	 */
	private Activity chunxiDetails() throws Exception {
		Activity index = storeIndex();
		pick((ListView) find(index, R.id.listView), 1);
		return follow(index);
	}

	/**
	 * The switch-service grid's first cell is 水润焕颜护理 (see switchServiceOpensTheServiceItem), so
	 * this ends on the StoreInfo page for HUANYAN.
	 */
	private Activity huanyanInfo() throws Exception {
		Activity index = storeIndex();
		click(find(index, R.id.servicely));
		Activity choose = follow(index);
		click(((AdapterView<?>) find(choose, R.id.gridView)).getChildAt(0));
		return follow(choose);
	}

	/** Not logged in: the services, one service's page; adding it to the cart asks to log in first. */
	@Test
	public void browseHomeServicesAndOpenOne() throws Exception {
		Activity list = homeButton(R.id.funcService);
		String grid = texts(find(list, R.id.gridView));
		assertTrue(grid, grid.contains("上门补水护理\n￥\n128.00\n￥168.00\n上门肩颈推拿") && grid.contains("上门精油SPA"));
		click(((AdapterView<?>) find(list, R.id.gridView)).getChildAt(0));
		Activity detail = follow(list);
		String all = texts(find(detail, R.id.fl));
		assertTrue(all, all.contains("上门补水护理\n60分钟\n128.00元\n(原价：168.00)\n功效：补水、保湿、提亮") && all.contains("玻尿酸补水精华"));
		// With nobody logged in, adding to the cart starts LoginActivity instead, carrying the
		// home-service request code as the "requestCode" extra.
		click(find(detail, R.id.button2));
		Intent login = started(detail, LoginActivity.class);
		assertEquals(MyResutCode.GOHOME_INFO_RESUTCODE, login.getIntExtra("requestCode", 0));
	}

	@Test
	public void homeServiceBuyNowCartIconAndAddToCart() throws Exception {
		// Logging in first is what lets "buy now" start OrderComfir instead of the login screen.
		loggedIn("13800000000");
		Activity detail = homeService(0);
		click(find(detail, R.id.button));
		Intent order = started(detail, OrderComfir.class);
		assertEquals("128.00", order.getStringExtra("money"));
		// A home-service order line has type "0" and the item id of 上门补水护理, the service whose
		// price 128.00 is passed as "money".
		CartModel line = orderLine(order);
		assertEquals("0ebe29cd6e334df48c227e2a677fc85c", line.getItemId());
		assertEquals("0", line.getType());
		// the cart icon opens the home screen on its cart tab
		click(find(detail, R.id.bg));
		String cart = texts(follow(detail).findViewById(R.id.ll));
		assertTrue(cart, cart.contains("上门补水护理") && cart.contains("结算"));
		// The page count is taken before adding so it can be compared after the screen reloads.
		int pages = ((ViewPager) find(detail, R.id.viewpager)).getAdapter().getCount();
		click(find(detail, R.id.button2));
		// the cart area adds the line, the screen says so and reloads with the cart's line count as badge
		assertEquals("成功加入购物车", toast());
		assertEquals("the reload keeps the product pages", pages, ((ViewPager) find(detail, R.id.viewpager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, find(detail, R.id.btnnum).getVisibility());
		// The badge shows the number of distinct lines in the stub cart for this user (the size of
		// its quantities map), not the total quantity.
		assertEquals(String.valueOf(server.area(CartArea.class).quantities(app.id).size()), text(detail, R.id.btnnum));
	}

	@Test
	public void outOfStockServiceCannotBeAdded() throws Exception {
		loggedIn("13800000000");
		// Home service 2 is 上门精油SPA, seeded with stock 0; its detail page finishes itself as soon
		// as it opens.
		Activity detail = homeService(2);
		assertEquals(ProjectInfoActivityNew.class, detail.getClass());
		assertTrue("the detail of 上门精油SPA (stock 0) closes", detail.isFinishing());
	}

	@Test
	public void storeIndexShowsNearestStoresAndHotServices() throws Exception {
		Activity index = storeIndex();
		ListView list = (ListView) find(index, R.id.listView);
		// Child 0 of the list is its header, which shows the hot services, so the store rows are
		// counted below without it.
		String header = texts(list.getChildAt(0));
		assertTrue(header, header.contains("背部排毒SPA") && header.contains("深层清洁护理") && header.contains("水润焕颜护理"));
		String[] names = { "春熙路店", "青羊宫店", "武侯祠体验店", "高新店" };
		String[] km = { "1.1km", "2.7km", "2.9km", "9.4km" };
		assertEquals("the stores of the located city", names.length, list.getCount() - list.getHeaderViewsCount());
		for (int i = 0; i < names.length; i++) {
			// The rows come nearest first, in the 1.1, 2.7, 2.9 and 9.4 km order given in the
			// class comment.
			assertEquals("佳人美容·" + names[i], text(row(list, i), R.id.name));
		}
		for (int i = 0; i < km.length; i++) {
			assertEquals(km[i], text(row(list, i), R.id.km));
		}
		ViewGroup pager = (ViewGroup) find(index, R.id.viewpager);
		// The hot-service page is looked up by its name instead of being assumed to sit at a fixed
		// pager child.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.name).equals("水润焕颜护理")) {
				click(pager.getChildAt(i).findViewById(R.id.ll));
			}
		}
		assertEquals(HUANYAN, started(index, StoreInfo.class).getStringExtra("id"));
		// Position 1 is the first store row after the header, 春熙路店, and its details Intent carries
		// both its id and its display name.
		pick(list, 1);
		Intent details = started(index, StoreDetailsActivity.class);
		assertEquals(CHUNXI, details.getStringExtra("id"));
		assertEquals("佳人美容·春熙路店", details.getStringExtra("name"));
	}

	@Test
	public void switchStoreListsTheCityStoresByDistanceFromTheDevice() throws Exception {
		// the device near 高新店: the order follows the positions, not the seed
		System.setProperty("lat", "30.585");
		System.setProperty("lng", "104.066");
		try {
			Activity index = storeIndex();
			click(find(index, R.id.storely));
			Activity choose = follow(index);
			ListView list = (ListView) find(choose, R.id.listView);
			// Unlike the index, this list has no header, so the adapter count is exactly the four
			// 成都 stores.
			assertEquals(4, list.getAdapter().getCount());
			String[] names = { "高新店", "武侯祠体验店", "春熙路店", "青羊宫店" };
			for (int i = 0; i < names.length; i++) {
				assertEquals("佳人美容·" + names[i], text(row(list, i), R.id.name));
			}
			assertEquals("0.7km", text(row(list, 0), R.id.km));
			click(row(list, 0));
			assertEquals(GAOXIN, started(choose, StoreDetailsActivity.class).getStringExtra("id"));
		} finally {
			// Clearing both properties gives later tests the default device position back.
			System.clearProperty("lat");
			System.clearProperty("lng");
		}
	}

	@Test
	public void switchServiceOpensTheServiceItem() throws Exception {
		Activity index = storeIndex();
		click(find(index, R.id.servicely));
		Activity choose = follow(index);
		String grid = texts(find(choose, R.id.gridView));
		assertTrue(grid, grid.contains("水润焕颜护理\n￥\n158.00\n￥218.00") && grid.contains("眼部紧致护理"));
		click(((AdapterView<?>) find(choose, R.id.gridView)).getChildAt(0));
		assertEquals(HUANYAN, started(choose, StoreInfo.class).getStringExtra("id"));
	}

	@Test
	public void failedServiceListShowsErrorAndRetryLoads() throws Exception {
		Activity index = storeIndex();
		// a path that answers F (no such service) stands in for a failing service list
		MyConfig.HOME_SERVICE_LIST = server.url() + "/server/detail";
		click(find(index, R.id.servicely));
		Activity choose = follow(index);
		assertEquals(View.VISIBLE, find(choose, R.id.l2).getVisibility());
		// Polls until the toast appears instead of reading it once.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "请求数据失败".equals(toast());
			}
		});
		// The retry button is pressed only after MyConfig.invit(), and the asserts then expect the
		// content layout l3 and the normal grid.
		MyConfig.invit();
		click(find(choose, R.id.btn));
		assertEquals(View.VISIBLE, find(choose, R.id.l3).getVisibility());
		assertTrue(texts(find(choose, R.id.gridView)).contains("水润焕颜护理"));
	}

	@Test
	public void storeDetailsAndCallingTheStore() throws Exception {
		Activity details = chunxiDetails();
		assertEquals("佳人美容·春熙路店", text(details, R.id.login_tittle));
		AdapterView<?> grid = (AdapterView<?>) find(details, R.id.gridview);
		// Adapter position 0 is the header with the address, phone and distance. The adapter has
		// two cells besides the three service cells, and row 0 is the first service.
		String header = texts(grid.getAdapter().getView(0, null, grid));
		assertTrue(header, header.contains("地址：成都市锦江区春熙路北段18号\n028-86661234") && header.contains("1.1km"));
		assertEquals("水润焕颜护理", text(row(grid, 0), R.id.serviceName));
		assertEquals(3, grid.getAdapter().getCount() - 2);
		// The phone button opens a dialog showing the number; its layout1 starts an ACTION_CALL
		// Intent with a tel: URI for the same number.
		click(find(details, R.id.gvphone));
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("店铺号码:028-86661234"));
		click(dialog().findViewById(R.id.layout1));
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-86661234", call.getDataString());
	}

	@Test
	public void inStoreServiceDetailsBuyCallAndAddToCart() throws Exception {
		Activity details = chunxiDetails();
		// The login happens after the details page is open but before the service page, where
		// buying and adding need it.
		loggedIn("13800000000");
		AdapterView<?> grid = (AdapterView<?>) find(details, R.id.gridview);
		click(row(grid, 0));
		Activity info = follow(details);
		assertEquals(ProjectInfoActivity.class, info.getClass());
		String all = texts(find(info, R.id.fl));
		assertTrue(all, all.contains("水润焕颜护理\n70分钟\n158.00元") && all.contains("佳人美容·春熙路店\n地址：成都市锦江区春熙路北段18号"));
		click(find(info, R.id.button));
		// An in-store order line carries both the service id and the store it was opened from.
		CartModel line = orderLine(started(info, OrderComfir.class));
		assertEquals(HUANYAN, line.getItemId());
		assertEquals(CHUNXI, line.getStoreId());
		click(find(info, R.id.lly));
		click(dialog().findViewById(R.id.layout1));
		assertEquals("tel:028-86661234", shadowOf(info).getNextStartedActivity().getDataString());
		click(find(info, R.id.button2));
		assertEquals("成功加入购物车", toast());
		assertEquals(String.valueOf(server.area(CartArea.class).quantities(app.id).size()), text(info, R.id.btnnum));
	}

	@Test
	public void serviceTheStoreNoLongerOffersClosesItsPage() throws Exception {
		Activity details = chunxiDetails();
		// 春熙路店 withdraws 水润焕颜护理 while its page is open (E.server.noserver)
		server.area(CatalogArea.class).withdraw(CHUNXI, HUANYAN);
		click(row((AdapterView<?>) find(details, R.id.gridview), 0));
		Activity info = follow(details);
		assertTrue(info instanceof ProjectInfoActivity && info.isFinishing());
		assertEquals("此服务已下架", toast());
	}

	@Test
	public void activityItemIsBoughtAtTheFixedStore() throws Exception {
		loggedIn("13800000000");
		// Home row 0 is the 周年庆焕肤体验 activity; it has no store choice (btnLy2 is gone) and button1
		// orders it at 99.00 at 春熙路店.
		Activity info = homeRow(0);
		assertEquals("2b5e8f1a4c7d4e0a9b3c6d9e2f5a8b1c", info.getIntent().getStringExtra("id"));
		assertTrue(texts(find(info, R.id.fl)).contains("周年庆焕肤体验\n90分钟\n99.00元"));
		assertEquals(View.GONE, find(info, R.id.btnLy2).getVisibility());
		click(find(info, R.id.button1));
		Intent order = started(info, OrderComfir.class);
		assertEquals("99.00", order.getStringExtra("money"));
		assertEquals(CHUNXI, orderLine(order).getStoreId());
	}

	@Test
	public void serviceItemBuysOrAddsAtTheChosenStore() throws Exception {
		Activity info = huanyanInfo();
		loggedIn("13800000000");
		// Four stores offer the service, but the list shows two until lly expands it to four.
		assertEquals("4个店铺", text(info, R.id.numstore));
		ListView stores = (ListView) find(info, R.id.listView);
		assertEquals(2, stores.getAdapter().getCount());
		assertEquals("佳人美容·春熙路店", text(row(stores, 0), R.id.name));
		assertEquals("佳人美容·青羊宫店", text(row(stores, 1), R.id.name));
		click(find(info, R.id.lly));
		assertEquals(4, stores.getAdapter().getCount());
		// Buying asks for a store in a dialog whose list includes stores outside 成都 (row 3 is in
		// 遵义). Picking row 1 puts QINGYANG on the order line.
		click(find(info, R.id.button));
		ListView choice = (ListView) dialog().findViewById(R.id.listView2);
		assertEquals("佳人美容·遵义红花岗店", text(row(choice, 3), R.id.name));
		pick(choice, 1);
		assertEquals(QINGYANG, orderLine(started(info, OrderComfir.class)).getStoreId());
		// Adding to the cart also asks for a store first; row 0 is chosen here.
		click(find(info, R.id.button2));
		pick((ListView) dialog().findViewById(R.id.listView2), 0);
		assertEquals("成功加入购物车", toast());
		assertEquals("the reload keeps the expanded store list", 4, stores.getAdapter().getCount());
	}

	@Test
	public void standInDownShowsBusyAndRetryLoads() throws Exception {
		IndexActivity home = home();
		// Stopping the server makes the next list request fail with the busy toast, so l2 shows
		// and l3 stays gone.
		server.stop();
		click(home, R.id.funcService);
		Activity list = follow(home);
		assertEquals("服务器繁忙，请稍候再试", toast());
		assertEquals(View.VISIBLE, find(list, R.id.l2).getVisibility());
		assertEquals(View.GONE, find(list, R.id.l3).getVisibility());
		// A fresh server is started, and its url is passed to pointAt so the retry reaches it; the
		// retry then loads the three home services.
		server = new StubServer();
		server.start(0);
		pointAt(server.url());
		click(find(list, R.id.btn));
		assertEquals(View.VISIBLE, find(list, R.id.l3).getVisibility());
		assertEquals(3, ((AdapterView<?>) find(list, R.id.gridView)).getCount());
	}
}
