/*
 * Closeable LDAP client contract: open must be called before query, which runs a directory search
 * with the given filter and controls.
 */
package com.emc.dds.xmlarchiving.server.auth;

import java.io.Closeable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public interface LDAPAccess extends Closeable {
	public void open() throws NamingException;

	public NamingEnumeration<SearchResult> query(String filter,
			SearchControls searchControls) throws NamingException;
}
