/*
 * Runs under the xDB protocol, where users are the XML database's own. Also calls the Crypto RPC
 * directly, and calls RoleService after failed logins and after a logout.
 */
package com.emc.dds.xmlarchiving.server.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1, 6 and 8: the XML database's own users, the session cookie's
 * encryption and the logout
 */
public class XDBLoginTest extends WebAppTest {

	@BeforeClass
	public static void start() throws Exception {
		start("xDB");
	}

	@Test
	public void storedUserLogsIn() throws Exception {
		assertTrue(login("archivist", "archivist-secret"));
		assertEquals("//OK[1,[\"archivist\"],0,7]", role("getUserId"));
		// GWT answers null as //OK[0,[],0,7]. A user of the XML database holds no roles, so there
		// is no first role.
		assertEquals("//OK[0,[],0,7]", role("getRoleId"));
		assertTrue(login("admin", "admin-secret"));
	}

	@Test
	public void wrongPasswordAndUnknownUserFail() throws Exception {
		assertFalse(login("archivist", "admin-secret"));
		assertFalse(login("nobody", "archivist-secret"));
		// Failed logins leave no user under the session, so getUserId is null.
		assertEquals("//OK[0,[],0,7]", role("getUserId"));
	}

	@Test
	public void logoutDropsTheUser() throws Exception {
		assertTrue(login("archivist", "archivist-secret"));
		// A void answer carries no value, only the empty string table.
		assertEquals("//OK[[],0,7]", logout());
		assertEquals("//OK[0,[],0,7]", role("getUserId"));
	}

	@Test
	public void cookieIsEncryptedAndDecrypted() throws Exception {
		// Read from the back, 1 names the type AppSessionCookie and 2 its user name, alice, so the
		// round trip keeps the name.
		assertEquals("//OK[2,1,[\"com.emc.dds.xmlarchiving.shared.AppSessionCookie/2273865981\",\"alice\"],0,7]",
				decrypt(encrypt("alice")));
	}

	@Test
	public void forgedCookieIsRefused() throws Exception {
		// //EX marks a thrown exception. Here it is the ServerException that
		// CryptoServiceImpl.decrypt throws when "forged" cannot be decrypted.
		assertEquals("//EX[2,1,[\"com.emc.dds.xmlarchiving.shared.ServerException/336435212\","
				+ "\"Unable to decrypt the session cookie\"],0,7]", decrypt("forged"));
	}
}
