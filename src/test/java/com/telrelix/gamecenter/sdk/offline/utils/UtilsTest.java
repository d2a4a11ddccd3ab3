/*
 * Checks two helpers under Robolectric: Utils.formatUrl appends uid, the URL-encoded token, app id
 * and channel after "?" or "&" as the URL needs, and EncryptUtil.encrypt gives output that is
 * repeatable, depends on the key and is URL-safe. Tests set Global's static account, context and
 * app id, and tearDown clears them so later tests start without them.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.models.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@After
	public void tearDown() {
		Global.curAccount = null;
		Global.gameContext = null;
		Global.appId = 0;
	}

	@Test
	public void formatUrlAddsPlayerParamsWithRightSeparator() throws Exception {
		Global.gameContext = RuntimeEnvironment.getApplication();
		Global.appId = 12;
		Global.curAccount = new Account(new JSONObject("{\"uid\":7,\"nickname\":\"n\",\"token\":\"t k\"}"));
		String params = "uid=7&token=t%20k&appId=12&channel=3000000";
		assertEquals("http://h/p?" + params, Utils.formatUrl("http://h/p"));
		assertEquals("http://h/p?a=1&" + params, Utils.formatUrl("http://h/p?a=1"));
	}

	@Test
	public void encryptGivesStableUrlSafeCipherText() {
		String text = "{\"list\":\"a+b/c?\"}";
		String once = EncryptUtil.encrypt(text, "YOUR_ENCRYPT_KEY");
		assertNotEquals(text, once);
		// Only letters, digits, "_" and "-", so the cipher can go into a query string without
		// escaping.
		assertTrue(once, once.matches("[A-Za-z0-9_-]+"));
		assertEquals(once, EncryptUtil.encrypt(text, "YOUR_ENCRYPT_KEY"));
		assertNotEquals(once, EncryptUtil.encrypt(text, "other key"));
	}
}
