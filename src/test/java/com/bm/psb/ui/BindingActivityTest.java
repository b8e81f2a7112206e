/*
 * Tests BindingActivity against the accounts stored through ShareSDK. setUp clears the stored
 * account of each of the three platforms with setAccount(name, null), so no test sees a binding
 * left by another. profile builds the account map under whatever id and name keys it is given: the
 * Tencent test uses openid and nick, the Sina test id and name.
 */
package com.bm.psb.ui;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.util.FileUtil;

/** J97, J98: third-party binding through ShareSDK. */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		ShareSDK.setAccount(TencentWeibo.NAME, null);
		ShareSDK.setAccount(Renren.NAME, null);
		ShareSDK.setAccount(SinaWeibo.NAME, null);
	}

	/**
	 * The map holds only the id and the name, under the keys passed in.
	 */
	private static HashMap<String, Object> profile(String idKey, String id, String nameKey, String name) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put(idKey, id);
		p.put(nameKey, name);
		return p;
	}

	private BindingActivity open() {
		BindingActivity a = Robolectric.buildActivity(BindingActivity.class).setup().get();
		Host.settle();
		return a;
	}

	private String row(BindingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** J97: a signed-in account shows its nickname in pink, the others "未绑定" in grey. */
	@Test
	public void showsBindingStatus() {
		ShareSDK.setAccount(TencentWeibo.NAME, profile("openid", "t1", "nick", "AliceT"));
		// Tencent's profile is fetched and settled before the activity opens, so the screen shows
		// the account as signed in from the start.
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), TencentWeibo.NAME).showUser(null);
		Host.settle();
		BindingActivity a = open();
		assertEquals("AliceT", row(a, R.id.tv_binding_tencent));
		// Colors are compared as resolved values from resources: fenhong_c for a bound account,
		// gray_et for an unbound one.
		assertEquals(a.getResources().getColor(R.color.fenhong_c),
				((TextView) a.findViewById(R.id.tv_binding_tencent)).getCurrentTextColor());
		assertEquals("未绑定", row(a, R.id.tv_binding_sina));
		assertEquals("未绑定", row(a, R.id.tv_binding_renren));
		assertEquals(a.getResources().getColor(R.color.gray_et),
				((TextView) a.findViewById(R.id.tv_binding_renren)).getCurrentTextColor());
	}

	/** J98: binding Sina signs in and caches the profile; a second tap unbinds. */
	@Test
	public void bindsAndUnbinds() {
		// Only Sina has an account set, and the activity opens before any sign-in.
		ShareSDK.setAccount(SinaWeibo.NAME, profile("id", "s7", "name", "Alice Sina"));
		BindingActivity a = open();
		a.findViewById(R.id.ll_binding_sina).performClick();
		Host.settle();
		assertEquals("Alice Sina", row(a, R.id.tv_binding_sina));
		// The profile is cached under "login_sina_" followed by the account id, s7 here.
		assertEquals("Alice Sina", ((HashMap<?, ?>) FileUtil.getObject("login_sina_s7")).get("name"));
		assertTrue(ShareSDK.getPlatform(a, SinaWeibo.NAME).isValid());
		// The second tap unbinds with no settle: the row changes back at once and the platform is
		// no longer valid.
		a.findViewById(R.id.ll_binding_sina).performClick();
		assertEquals("未绑定", row(a, R.id.tv_binding_sina));
		assertFalse(ShareSDK.getPlatform(a, SinaWeibo.NAME).isValid());
	}
}
