/*
 * Lists the authentication modes that the login code switches between.
 */
package com.emc.dds.xmlarchiving.server.auth;

public enum AuthProtocol {
	LDAP, SSO_With_LDAP_Fallback, xDB, LDAP_With_xDB_Fallback, LDAP_With_Cookie_xDB_Fallback
}
