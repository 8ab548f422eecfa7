/*
 * Runs under LDAP_With_xDB_Fallback: a login is checked against LDAP and, failing that, against
 * the XML database's own users.
 */
package com.emc.dds.xmlarchiving.server.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 3: LDAP with fallback to the XML database
 */
public class FallbackLoginTest extends WebAppTest {

	@BeforeClass
	public static void start() throws Exception {
		start("LDAP_With_xDB_Fallback");
	}

	@Test
	public void ldapUserLogsInByLdap() throws Exception {
		assertTrue(login("bob", "bob-secret"));
		// getRoleId answers with the first of bob's roles, which comes from his LDAP groups.
		assertEquals("//OK[1,[\"XA_Users\"],0,7]", role("getRoleId"));
	}

	@Test
	public void xmlDatabaseUserLogsInByTheFallback() throws Exception {
		assertTrue(login("archivist", "archivist-secret"));
		assertEquals("//OK[1,[\"archivist\"],0,7]", role("getUserId"));
		// The fallback checks the password too, so a wrong one still fails.
		assertFalse(login("archivist", "wrong"));
	}
}
