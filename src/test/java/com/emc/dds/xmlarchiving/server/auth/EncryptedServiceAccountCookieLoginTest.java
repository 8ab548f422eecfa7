/*
 * Runs the same login chain as CookieLoginTest, but gives the LDAP service account's name and
 * password as cipher text, with ltauth.ldapSvcEncrypted set to true.
 */
package com.emc.dds.xmlarchiving.server.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.emc.dds.xmlarchiving.server.auth.util.SessionCookieMrg;

/**
 * Job 5 with the service account's name and password encrypted
 */
public class EncryptedServiceAccountCookieLoginTest extends WebAppTest {

	/**
	 * start writes the settings into ltauth.properties as name and value pairs. The key's UTF-8
	 * bytes become the AES key, so their length must suit AES.
	 */
	@BeforeClass
	public static void start() throws Exception {
		// encrypted by the Crypto RPC with this key
		start("LDAP_With_Cookie_xDB_Fallback", "ltauth.cryptoKey", "change-me-16char",
				"ltauth.ldapSvcEncrypted", "true",
				"ltauth.ldapSvcUser", "dhyNIyt6ZN0i94b8OOhPAMB0ibVMM1nP5BGSFBqXG9EiYH90IPxl3vflnaLUcOhc",
				"ltauth.ldapSvcPassword", "Jm3bm_U4KA8As0V6At94JA");
	}

	@Test
	public void userNamedByTheCookieLogsIn() throws Exception {
		// The server encrypts the cookie with the key set above, so it decrypts back to bob.
		setCookie(SessionCookieMrg.COOKIE_NAME, encrypt("bob"));
		assertTrue(login("", ""));
		assertEquals("//OK[1,[\"bob\"],0,7]", role("getUserId"));
	}
}
