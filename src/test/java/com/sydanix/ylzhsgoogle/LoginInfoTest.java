/*
 * Checks LoginInfo.parseJson. A full login object gives loginid, loginkind and token as strings,
 * while broken, empty or incomplete JSON gives null.
 */
package com.sydanix.ylzhsgoogle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {
	@Test
	public void readsTheLoginResultThatGameSdkBuilds() {
		LoginInfo info = LoginInfo.parseJson("{\"loginid\":\"1001\",\"loginkind\":\"4\",\"token\":\"t-1\"}");
		assertEquals("1001", info.GetLoginID());
		assertEquals("4", info.GetLoginKind());
		assertEquals("t-1", info.GetToken());
	}

	@Test
	public void brokenEmptyOrIncompleteJsonGivesNoInfo() {
		assertNull(LoginInfo.parseJson("{\"loginid\":"));
		assertNull(LoginInfo.parseJson(""));
		// Valid JSON that lacks loginkind still gives null.
		assertNull(LoginInfo.parseJson("{\"loginid\":\"1001\",\"token\":\"t-1\"}"));
	}
}
