/*
 * Robolectric tests that start the real application from the manifest, with the TestServer rule
 * providing a stub HTTP server. They check start-up configuration and image routing, city table
 * lookups, switching the active account, cache persistence, and equality of home service items.
 */
package com.zalneno.smw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.HomeServiceResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.server.StubServer;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.utils.CacheHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Rule
	public TestServer server = new TestServer();

	private Context app() {
		// The Robolectric application; the first test proves it is the app's AppContext.
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void appContextStartsFromManifestAndRoutesImagesToServerRoot() {
		assertTrue(app() instanceof AppContext);
		assertSame(app(), AppContext.appContext);
		// AppConfig.init (next to last step of onCreate) loaded the local values
		assertEquals("110000", AppConfig.localCityCode);
		assertEquals("北京", AppConfig.localCityName);

		final List<String> asked = new ArrayList<String>();
		// Records each path requested under /image/get/ and answers with a small image body. The
		// first recorded path shows that the loader's request to the image host reached the stub
		// with its path intact.
		server.stub.routePrefix("/image/get/", new StubServer.Route() {
			public Object handle(StubServer.Request req) {
				asked.add(req.path);
				return new StubServer.Raw(200, "image/png", new byte[] { (byte) 0x89, 'P', 'N', 'G' });
			}
		});
		ImageLoader.getInstance().loadImageSync("http://img.platform.example/image/get/a.png");
		assertEquals("/image/get/a.png", asked.get(0));
	}

	@Test
	public void cityLookupsByNameAndCode() {
		// Lookups match the stored name or code exactly, so "北京市" finds nothing, and 320300 is
		// absent until it is saved. After one city is saved, getAllCity returns 2, so the table
		// held only the 110000 row before.
		CityListDbAdapter cities = CityListDbAdapter.getInstance(app());
		assertEquals("110000", cities.searchSingleCity("北京").getCityCode());
		assertEquals("1", cities.searchSingleCityByCode("110000").getOpenState());
		assertNull(cities.searchSingleCity("北京市"));
		assertNull(cities.searchSingleCityByCode("320300"));

		CityListModel xz = new CityListModel();
		xz.setCityCode("320300");
		xz.setCityName("徐州");
		xz.setCityNameKey("XU 徐 ZHOU 州 ");
		xz.setOpenState("2");
		cities.saveCityList(Arrays.asList(xz));
		assertEquals("徐州", cities.searchSingleCityByCode("320300").getCityName());
		assertEquals(2, cities.getAllCity().size());
	}

	@Test
	public void onlyOneActiveAccountAndLogout() {
		AccountsDbAdapter accounts = AccountsDbAdapter.getInstance(app());
		// Starts with no active account. After two saves, refreshUserModel loads the last one
		// saved, 10002. Activating 10001 makes it the active account; deactivating it leaves none
		// active, so the holder's model is null after a refresh.
		assertNull(accounts.getActiveAccount());
		accounts.saveAccount(user("10001", "13800000000"));
		accounts.saveAccount(user("10002", "13900000000"));
		UserModelHolder.getInstance().refreshUserModel(app());
		assertEquals("10002", UserModelHolder.getInstance().getUserModel().getmUserid());

		accounts.setUserActiveStatus("10001", true);
		assertEquals("13800000000", accounts.getActiveAccount().getmMobileNum());

		accounts.setUserActiveStatus("10001", false);
		UserModelHolder.getInstance().refreshUserModel(app());
		assertNull(accounts.getActiveAccount());
		assertNull(UserModelHolder.getInstance().getUserModel());
	}

	@Test
	public void cacheHelperKeepsOnlySavedValues() {
		// setValue alone is not seen by a new helper for the same key; save persists it. A helper
		// keeps the value it loaded until regetValue reads storage again, so other gives "[1]" and
		// then "[1,2]".
		CacheHelper cache = new CacheHelper(app(), "home_service");
		assertEquals("", cache.getValue());
		cache.setValue("[1]");
		assertEquals("", new CacheHelper(app(), "home_service").getValue());
		cache.save();
		CacheHelper other = new CacheHelper(app(), "home_service");
		assertEquals("[1]", other.getValue());
		cache.setValue("[1,2]");
		cache.save();
		assertEquals("[1]", other.getValue());
		assertEquals("[1,2]", other.regetValue());
	}

	@Test
	public void serviceItemsMatchByNameAndIdAlsoWithoutAName() {
		// Same id, but only one item has a name: equals is false in both directions.
		HomeServiceResponse.ServiceItem named = item("s1001", "社保查询"), unnamed = item("s1001", null);
		assertFalse(named.equals(unnamed));
		assertFalse(unnamed.equals(named));
	}

	private static HomeServiceResponse.ServiceItem item(String id, String name) {
		HomeServiceResponse.ServiceItem item = new HomeServiceResponse.ServiceItem();
		item.contentId = id;
		item.contentName = name;
		return item;
	}

	private static UserModel user(String id, String phone) {
		// Minimal user with only an id, a phone number and level "01".
		UserModel u = new UserModel();
		u.setmUserid(id);
		u.setmMobileNum(phone);
		u.setmLevel("01");
		return u;
	}
}
