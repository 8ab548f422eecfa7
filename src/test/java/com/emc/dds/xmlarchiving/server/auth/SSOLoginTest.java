/*
 * Runs under SSO_With_LDAP_Fallback: a login may name its user by the SM_USER header, or else by
 * an id and password checked in LDAP.
 */
package com.emc.dds.xmlarchiving.server.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 4: SSO by an HTTP header, with LDAP as the fallback
 */
public class SSOLoginTest extends WebAppTest {

	@BeforeClass
	public static void start() throws Exception {
		start("SSO_With_LDAP_Fallback");
	}

	@Test
	public void userNamedByTheHeaderLogsIn() throws Exception {
		// The last two arguments become an HTTP request header that rpc sends with the login.
		assertTrue(login("", "", "SM_USER", "sso-dave"));
		assertEquals("//OK[1,[\"sso-dave\"],0,7]", role("getUserId"));
		// In the servlet API, a max inactive interval of -1 means the session never times out.
		assertEquals(-1, session().getMaxInactiveInterval());
	}

	@Test
	public void noHeaderOrUnknownTokenFails() throws Exception {
		assertFalse(login("", ""));
		// A header naming a user the server does not know fails, just as no header does.
		assertFalse(login("", "", "SM_USER", "nobody"));
	}

	@Test
	public void idAndPasswordLogInThroughLdap() throws Exception {
		assertTrue(login("carol", "carol-secret"));
	}
}
