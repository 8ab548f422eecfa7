/*
 * Runs the web application under LDAP_With_Cookie_xDB_Fallback. A login may name its user by the
 * encrypted session cookie, or by an id and password checked in LDAP and then in the XML database.
 * Cookies come from the Crypto RPC, so they use the same key as the server.
 */
package com.emc.dds.xmlarchiving.server.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.emc.dds.xmlarchiving.server.auth.util.SessionCookieMrg;

/**
 * Job 5: the session cookie, then LDAP, then the XML database
 */
public class CookieLoginTest extends WebAppTest {

	@BeforeClass
	public static void start() throws Exception {
		start("LDAP_With_Cookie_xDB_Fallback");
	}

	@Test
	public void userNamedByTheCookieLogsIn() throws Exception {
		// A cookie made for alice lets a login with no id or password succeed, and the session
		// then holds alice.
		setCookie(SessionCookieMrg.COOKIE_NAME, encrypt("alice"));
		assertTrue(login("", ""));
		assertEquals("//OK[1,[\"alice\"],0,7]", role("getUserId"));
	}

	@Test
	public void adminForgedOrNoCookieFails() throws Exception {
		assertFalse(login("", ""));
		// The Base64 decoder either refuses "forged" or turns it into fewer bytes than one AES
		// block, so decrypt throws and the cookie names no user.
		setCookie(SessionCookieMrg.COOKIE_NAME, "forged");
		assertFalse(login("", ""));
		// A cookie that decrypts properly to admin is still refused.
		setCookie(SessionCookieMrg.COOKIE_NAME, encrypt("admin"));
		assertFalse(login("", ""));
	}

	@Test
	public void passwordLogsInByLdapThenXmlDatabase() throws Exception {
		// archivist is only in the XML database, so its success shows the fallback after LDAP.
		assertTrue(login("alice", "alice-secret"));
		assertTrue(login("archivist", "archivist-secret"));
	}
}
