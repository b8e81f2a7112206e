/*
 * Opens product pages through ShopBusinessActivity and checks the photo size, price bubbles,
 * description, collect icon and music link. It also covers where a price bubble's link goes. With
 * no Taobao package the link opens in ShopWebViewActivity, whose WebView loads that URL. With a
 * Taobao package installed, an ACTION_VIEW intent is sent with a taobao: URI instead. Every test
 * logs Alice in first, and open settles after building so that data loaded for the product is on
 * screen before assertions.
 */
package com.bm.psb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.app.App;

/** J107 product page, J108 product links. */
@RunWith(RobolectricTestRunner.class)
public class ShopBusinessActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("alice@psb.test", "alice123");
	}

	/**
	 * Builds the product screen for one product id passed as the "id" extra.
	 */
	private ShopBusinessActivity open(String id) {
		ShopBusinessActivity a = Robolectric.buildActivity(ShopBusinessActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		Host.settle();
		return a;
	}

	/** J107: photo, price bubbles, description and collect state. */
	@Test
	public void showsProduct() {
		ShopBusinessActivity a = open("102");
		// Photo height is screen width × 740 / 640 in integer maths. For example, a width of 1080
		// gives 799200 / 640 = 1248.75, truncated to 1248.
		assertEquals(App.SCREEN_WIDHT * 740 / 640, a.findViewById(R.id.aiv).getLayoutParams().height);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_0_0).getVisibility());
		// Product 102 has two prices, so bubbles 0 and 1 show text and bubble 2 is INVISIBLE.
		// INVISIBLE still keeps its layout space, unlike GONE.
		assertEquals("¥ 60", ((TextView) a.findViewById(R.id.tv_0_0_t)).getText().toString());
		assertEquals("¥ 80", ((TextView) a.findViewById(R.id.tv_0_1_t)).getText().toString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_0_2).getVisibility());
		assertEquals("A look for Quiet Morning.", ((TextView) a.findViewById(R.id.tv_name)).getText().toString().trim());
		assertEquals(R.drawable.shop_collect_nomal,
				shadowOf(((ImageView) a.findViewById(R.id.iv_fac)).getDrawable()).getCreatedFromResId());
		// A second screen for product 101 shows the selected collect icon, while 102 shows the
		// normal one.
		assertEquals(R.drawable.shop_collect_select,
				shadowOf(((ImageView) open("101").findViewById(R.id.iv_fac)).getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.showRight).performClick();
		assertEquals(MusicPlayActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** J108: without the Taobao app the link opens in ShopWebViewActivity. */
	@Test
	public void opensLinkInWebView() {
		ShopBusinessActivity a = open("101");
		a.findViewById(R.id.ll_0_0).performClick();
		Host.settle();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The port is matched as any digits because the local test server's port isn't fixed.
		assertTrue(web.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/files/page/product_501\\.html"));
		ShopWebViewActivity page = Robolectric.buildActivity(ShopWebViewActivity.class, web).setup().get();
		assertEquals(web.getStringExtra("url"),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	/** J108: with the Taobao app installed the link goes to it. */
	@Test
	public void opensLinkInTaobao() {
		// A PackageInfo needs its applicationInfo filled in for the shadow PackageManager to
		// install it.
		PackageInfo taobao = new PackageInfo();
		taobao.packageName = "com.taobao.taobao";
		taobao.applicationInfo = new ApplicationInfo();
		taobao.applicationInfo.packageName = taobao.packageName;
		ShopBusinessActivity a = open("101");
		// The package is installed after the screen opens but before the click, and the test still
		// expects the Taobao route. So the check for the app must happen when the bubble is
		// clicked.
		shadowOf(a.getPackageManager()).installPackage(taobao);
		a.findViewById(R.id.ll_0_0).performClick();
		Host.settle();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The same page path as the web-view case, but with the taobao scheme in place of http.
		assertTrue(view.getDataString().matches("taobao://127\\.0\\.0\\.1:\\d+/files/page/product_501\\.html"));
	}
}
