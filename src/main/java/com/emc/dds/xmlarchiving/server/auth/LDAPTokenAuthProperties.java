package com.emc.dds.xmlarchiving.server.auth;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Class used to handle all properties which drive the authentication process
 */
public enum LDAPTokenAuthProperties {
	INSTANCE;

	private final Logger log = Logger
			.getLogger(LDAPTokenUserServiceDelegate.class);

	private AuthProtocol authProtocol;
	private String ssoTokenName = null;
	private String ldapFilterByToken = null;
	private String ldapFilterByUser = null;
	private Pattern userNameRegex = null;
	private String ldapLoginFormat = null;
	private String[] groupNamePrefixes = null;
	private String ldapSecurityAuth = null;
	private String ldapHostURL = null;
	private boolean ldapSvcEncrypted = false;
	private String ldapSvcUser = null;
	private char[] ldapSvcPassword = null;
	private String ldapBase = null;
	private String cryptoKey = null;

	// Initializes the class with LDAP properties
	LDAPTokenAuthProperties() {

		try {

			Properties props = new Properties();
			InputStream resourceAsStream = LDAPTokenAuthProperties.class
					.getResourceAsStream("/ltauth.properties");
			if (resourceAsStream == null) {
				log.warn("Missing resource property file ltauth.properties");
				// Default behavior is xDB
				this.authProtocol = AuthProtocol.xDB;
				return;
			}
			props.load(resourceAsStream);
			resourceAsStream.close();

			String rawAuthProtocol = props.getProperty("ltauth.authProtocol",
					AuthProtocol.xDB.toString());

			authProtocol = AuthProtocol.valueOf(rawAuthProtocol);
			ssoTokenName = props.getProperty("ltauth.ssoTokenName");
			ldapFilterByToken = props.getProperty("ltauth.ldapFilterByToken");
			ldapFilterByUser = props.getProperty("ltauth.ldapFilterByUser");
			ldapSecurityAuth = props.getProperty("ltauth.ldapSecurityAuth");
			ldapHostURL = props.getProperty("ltauth.ldapHostURL");
			ldapSvcUser = props.getProperty("ltauth.ldapSvcUser");
			ldapBase = props.getProperty("ltauth.ldapBase");
			ldapLoginFormat = props.getProperty("ltauth.ldapLoginFormat");
			cryptoKey = props.getProperty("ltauth.cryptoKey");
			String userNameRegexRaw = props
					.getProperty("ltauth.userNameRegex");
			if (userNameRegexRaw != null) {
				userNameRegex = Pattern
						.compile(userNameRegexRaw);
			} else {
				userNameRegex = null;
			}
			String groupNamePrefixesRaw = props
					.getProperty("ltauth.groupNamePrefixes");
			if (groupNamePrefixesRaw != null) {
				groupNamePrefixes = groupNamePrefixesRaw.split(",");
			} else {
				groupNamePrefixes = null;
			}
			String ldapSvcPasswordRaw = props
					.getProperty("ltauth.ldapSvcPassword");
			if (ldapSvcPasswordRaw != null) {
				ldapSvcPassword = ldapSvcPasswordRaw.toCharArray();
			} else {
				ldapSvcPassword = null;
			}
			String ldapSvcEncryptedStr = props
					.getProperty("ltauth.ldapSvcEncrypted");
			if (ldapSvcEncryptedStr != null) {
				ldapSvcEncrypted = Boolean.parseBoolean(ldapSvcEncryptedStr);
			} else {
				ldapSvcEncrypted = false;
			}

		} catch (Exception e) {
			log.error("Unable to initialize properties", e);
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * @return Authentication protocol
	 */
	public AuthProtocol getAuthProtocol() {
		return authProtocol;
	}

	/**
	 * @return SSO Token name
	 */
	public String getSSOTokenName() {
		return ssoTokenName;
	}

	/**
	 * @return Filter for obtaining a user entry based upon an SSO token
	 */
	public String getLdapFilterByToken() {
		return ldapFilterByToken;
	}

	/**
	 * @return Filter for obtaining a user entry based upon LDAP user
	 */
	public String getLdapFilterByUser() {
		return ldapFilterByUser;
	}

	/**
	 * @return Array of LDAP group name prefixes known to this application
	 */
	public String[] getGroupNamePrefixes() {
		if (groupNamePrefixes == null) {
			return new String[0];
		}
		return Arrays.copyOf(groupNamePrefixes, groupNamePrefixes.length);
	}

	/**
	 * @return LDAP Security Authentication
	 */
	public String getLdapSecurityAuth() {
		return ldapSecurityAuth;
	}

	/**
	 * @return LDAP host to communicate with
	 */
	public String getLdapHostURL() {
		return ldapHostURL;
	}

	/**
	 * @return Reading service account
	 */
	public String getLdapSvcUser() {
		return ldapSvcUser;
	}

	/**
	 * @return Reading service account password
	 */
	public char[] getLdapSvcPassword() {
		// Make a defensive copy
		return Arrays.copyOf(ldapSvcPassword, ldapSvcPassword.length);
	}

	/**
	 * @return LDAP search base
	 */
	public String getLdapBase() {
		return ldapBase;
	}

	/**
	 * @return Regular expression for validating a particular username
	 */
	public Pattern getUserNameRegex() {
		return userNameRegex;
	}

	/**
	 * @return Format for the user name before querying LDAP for the user
	 */
	public String getLdapLoginFormat() {
		return ldapLoginFormat;
	}

	/**
	 * @return True if service user password is encrypted
	 */
	public boolean isLdapSvcEncrypted() {
		return ldapSvcEncrypted;
	}

	/**
	 * @return AES key of the session cookie and the encrypted service account
	 */
	public String getCryptoKey() {
		return cryptoKey;
	}

}
