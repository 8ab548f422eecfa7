package com.emc.dds.xmlarchiving.server.auth;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * An LDAP client used to query against an LDAP server
 * 
 */
public class LDAPAccessImpl implements LDAPAccess {
	private final Hashtable<String, Object> env = new Hashtable<String, Object>();
	private LdapContext ctx;
	private final String searchBase;

	/**
	 * Constructs an LDAP client based upon the properties in
	 * LDAPTokenAuthProperties
	 */
	public LDAPAccessImpl() {
		this(LDAPTokenAuthProperties.INSTANCE.getLdapSvcUser(),
				LDAPTokenAuthProperties.INSTANCE.getLdapSvcPassword());
	}

	public LDAPAccessImpl(String userId, char[] password) {
		env.put(Context.SECURITY_AUTHENTICATION,
				LDAPTokenAuthProperties.INSTANCE.getLdapSecurityAuth());
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL,
				LDAPTokenAuthProperties.INSTANCE.getLdapHostURL());
		env.put(Context.SECURITY_PRINCIPAL, userId);
		env.put(Context.SECURITY_CREDENTIALS, password);
		env.put("java.naming.ldap.attributes.binary", "objectSID");
		searchBase = LDAPTokenAuthProperties.INSTANCE.getLdapBase();
	}

	/**
	 * Called after creating client to initialize the connection before querying
	 * 
	 * @throws NamingException
	 */
	public void open() throws NamingException {
		ctx = new InitialLdapContext(env, null);
	}

	/**
	 * Close and clear down the client
	 */
	@Override
	public void close() throws IOException {
		try {
			env.clear();
			if (ctx != null) {
				ctx.close();
			}
		} catch (NamingException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Executes a specific search query against the directory service
	 * 
	 * @param filter
	 *            LDAP query filter
	 * @param searchControls
	 *            Attributes to return
	 * @return Results from the query
	 * @throws NamingException
	 */
	public NamingEnumeration<SearchResult> query(String filter,
			SearchControls searchControls) throws NamingException {
		return ctx.search(searchBase, filter, searchControls);
	}

}
