/*
 * Runs under the LDAP protocol alone, so only users of stubs/directory.ldif log in. Checks which
 * LDAP groups RoleService reports as the user's roles.
 */
package com.emc.dds.xmlarchiving.server.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 2 and 7: LDAP logins, and the roles of the logged in user
 */
public class LDAPLoginTest extends WebAppTest {

	@BeforeClass
	public static void start() throws Exception {
		start("LDAP");
	}

	@Test
	public void ldapUserLogsInWithItsRoles() throws Exception {
		assertTrue(login("alice", "alice-secret"));
		assertEquals("//OK[1,[\"alice\"],0,7]", role("getUserId"));
		// getRoleId gives the first of the roles listed below.
		assertEquals("//OK[1,[\"XA_Admins\"],0,7]", role("getRoleId"));
		// XA_Admins starts with both prefixes, yet is one role; Staff has no prefix
		assertEquals("//OK[3,2,2,1,[\"[Ljava.lang.String;/2600011424\",\"XA_Admins\",\"XA_Users\"],0,7]",
				role("getRoleIds"));
		// GWT reads an array answer from the back. In 3,2,2,1, the 1 names the type String[] and
		// the 2 its length, and then 2 and 3 index the strings, here XA_ and XA_Admin.
		assertEquals("//OK[3,2,2,1,[\"[Ljava.lang.String;/2600011424\",\"XA_\",\"XA_Admin\"],0,7]",
				role("getLdapGroupNamePrefixes"));
	}

	@Test
	public void wrongPasswordAndXmlDatabaseUserFail() throws Exception {
		assertFalse(login("alice", "bob-secret"));
		// archivist exists only in the XML database, which this protocol does not fall back to.
		assertFalse(login("archivist", "archivist-secret"));
	}

	@Test
	public void groupWithPrefixThatIsNoRoleIsLeftOut() throws Exception {
		// Only XA_Users comes back for bob, one element after the type and length 1.
		assertTrue(login("bob", "bob-secret"));
		assertEquals("//OK[2,1,1,[\"[Ljava.lang.String;/2600011424\",\"XA_Users\"],0,7]", role("getRoleIds"));
	}

	@Test
	public void groupUnderContainerIsNamedByItsOwnCn() throws Exception {
		assertTrue(login("carol", "carol-secret"));
		assertEquals("//OK[2,1,1,[\"[Ljava.lang.String;/2600011424\",\"XA_Admins\"],0,7]", role("getRoleIds"));
	}

	@Test
	public void idMatchingUserNameRegexIsBoundAsItIs() throws Exception {
		// A full DN given as the id also logs in and gives bob's role.
		assertTrue(login("cn=bob,ou=People,dc=example,dc=com", "bob-secret"));
		assertEquals("//OK[2,1,1,[\"[Ljava.lang.String;/2600011424\",\"XA_Users\"],0,7]", role("getRoleIds"));
	}

	@Test
	public void userInNoGroupLogsInWithoutRoles() throws Exception {
		// Read from the back, 0,1 is the type String[] with length 0, so erin gets an empty array,
		// not null.
		assertTrue(login("erin", "erin-secret"));
		assertEquals("//OK[0,1,[\"[Ljava.lang.String;/2600011424\"],0,7]", role("getRoleIds"));
	}
}
