/*
 * Overrides the inherited GWT user service login so that the configured AuthProtocol picks the
 * path: SSO through a request header, LDAP, LDAP with xDB fallback, or a session cookie. Each
 * successful path other than xDB gets a user name from the application's UserService, then
 * initTokenService creates a user token and stores it under the session id. The xDB path defers to
 * the superclass login. getSession is also overridden so that SSO sessions do not time out.
 */
package com.emc.dds.xmlarchiving.server.auth;

import com.emc.dds.xmlarchiving.server.auth.util.SessionCookieMrg;
import com.emc.documentum.xml.dds.DDS;
import com.emc.documentum.xml.dds.application.Application;
import com.emc.documentum.xml.dds.gwt.server.application.UserServiceImpl;
import com.emc.documentum.xml.dds.logging.LogCenter;
import com.emc.documentum.xml.dds.service.DDSServiceType;
import com.emc.documentum.xml.dds.service.exception.ServiceNotAvailableException;
import com.emc.documentum.xml.dds.user.TokenService;
import com.emc.documentum.xml.dds.user.UserToken;

import java.util.Arrays;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Although this has a name similar to the generated delegate objects this
 * appears to just override the login behavior supplied by the XML Archive
 */
public class LDAPTokenUserGWTServiceDelegate extends UserServiceImpl {

	private static final long serialVersionUID = -6435370149798687758L;

	private static final Logger log = Logger
			.getLogger(LDAPTokenUserGWTServiceDelegate.class);

	@Override
	protected String getSession() {
		log.debug("Entering");
		// Session needs to last forever when using SSO
		if (LDAPTokenAuthProperties.INSTANCE.getAuthProtocol() == AuthProtocol.SSO_With_LDAP_Fallback) {
			HttpSession session = this.getThreadLocalRequest().getSession();
			// In the servlet API a negative max inactive interval means the session never expires;
			// this is applied only in SSO mode.
			session.setMaxInactiveInterval(-1);

		}
		return super.getSession();
	}

	@Override
	public boolean login(String id, String password) {
		try {
			log.debug("Entering");
			boolean result = false;
			// An empty id in SSO mode means SSO login. In cookie mode, a non-empty password goes
			// to normalLogin and an empty one falls back to the session cookie. Every other case
			// goes to normalLogin. Example: in cookie mode, id "bob" with password "" and a valid
			// cookie logs in as the cookie's user name, and id is not used.
			if (StringUtils.isEmpty(id)
					&& LDAPTokenAuthProperties.INSTANCE.getAuthProtocol() == AuthProtocol.SSO_With_LDAP_Fallback) {
				result = ssoLogin();
			} else {
				// Cookie-based login is enabled
				if (LDAPTokenAuthProperties.INSTANCE.getAuthProtocol() == AuthProtocol.LDAP_With_Cookie_xDB_Fallback) {
					SessionCookieMrg sessionMgr = new SessionCookieMrg(
							this.getThreadLocalRequest().getCookies());
					if (!password.isEmpty()) {
						result = normalLogin(id, password);
					} else {
						// With an empty password and an invalid cookie, result stays false.
						if (sessionMgr.isValid()) {
							result = cookieSessionLogin(sessionMgr.getUserName());
						}
					}
				} else {
					result = normalLogin(id, password);
				}

			}
			log.debug("Exiting");
			return result;
		} catch (RuntimeException e) {
			// Runtime failures are logged and rethrown unchanged, so the caller still sees them.
			log.info("Unhandled Application Error", e);
			throw e;
		}
	}

	/*
	 * Method for login via session Cookie
	 */

	private boolean cookieSessionLogin(String id) {

		Application ddsApp = DDS.getApplication();
		// The registered UserService must be an LDAPTokenUserServiceDelegate or this cast fails. A
		// null name from loginCookieUser means the cookie user was rejected.
		LDAPTokenUserServiceDelegate ddsUserService = (LDAPTokenUserServiceDelegate) ddsApp
				.getService("UserService");

		AuthProtocol authProtocol = LDAPTokenAuthProperties.INSTANCE
				.getAuthProtocol();
		Boolean result = Boolean.FALSE;

		String authUserName = ddsUserService.loginCookieUser(id);
		if (authUserName != null) {
			// Unlike normalLogin, the token here is created under the configured protocol rather
			// than LDAP.
			initTokenService(authUserName, authProtocol);
			result = Boolean.TRUE;
			log.info(String.format(
					"Login: %s - AuthProtocol: %s - Result: %b", authUserName,
					authProtocol, result));
		} else {
			result = Boolean.FALSE;
			log.info(String.format("Login: <cookie> - AuthProtocol: %s - Result: %b",
					authProtocol, result));
		}

		return result;

	}

	private boolean ssoLogin() {
		Application ddsApp = DDS.getApplication();
		LDAPTokenUserServiceDelegate ddsUserService = (LDAPTokenUserServiceDelegate) ddsApp
				.getService("UserService");

		AuthProtocol authProtocol = LDAPTokenAuthProperties.INSTANCE
				.getAuthProtocol();
		boolean result = false;
		// The protocol is checked again although login already checks it, so a call in any other
		// mode returns false.
		if (LDAPTokenAuthProperties.INSTANCE.getAuthProtocol() == AuthProtocol.SSO_With_LDAP_Fallback) {
			log.info("A user id was not provided. Attempting to log in via SSO");
			final String ssoToken = getSSOToken();
			// A missing or empty header returns false without asking the user service.
			if (!StringUtils.isEmpty(ssoToken)) {

				log.info(String.format("Authenticating using protocol %s",
						authProtocol));

				String authUserName = ddsUserService.loginSSOUser(ssoToken);
				if (authUserName != null) {
					initTokenService(authUserName, authProtocol);
					result = true;
					log.info(String.format(
							"Login: %s - AuthProtocol: %s - Result: %b",
							authUserName, authProtocol, result));
				} else {
					result = false;
					log.info(String.format(
							"Login: <sso> - AuthProtocol: %s - Result: %b",
							authProtocol, result));
				}
			} else {
				log.info(String
						.format("An SSO token was not provided. Unable to automatically authenticate using protocol: %s",
								authProtocol));
				result = false;
			}
		} else {
			log.debug(String.format(
					"Unable to authenticate using protocols: %s",
					Arrays.asList(AuthProtocol.values())));
			result = false;
		}

		return result;
	}

	private boolean normalLogin(String id, String password) {

		Application ddsApp = DDS.getApplication();
		LDAPTokenUserServiceDelegate ddsUserService = (LDAPTokenUserServiceDelegate) ddsApp
				.getService("UserService");
		AuthProtocol authProtocol = LDAPTokenAuthProperties.INSTANCE
				.getAuthProtocol();
		boolean result;
		log.info(String.format("Login attempt from %s", id));
		// start by trying to log in as an LDAP user in either the
		// LDAP_With_xDB_Fallback or the LDAP_With_Cookie_xDB_Fallback scenario
		if (authProtocol == AuthProtocol.LDAP_With_xDB_Fallback
				|| authProtocol == AuthProtocol.LDAP_With_Cookie_xDB_Fallback) {
			String authUserName = ddsUserService.loginLDAPUser(id,
					password.toCharArray());
			if (authUserName != null) {
				log.info(String.format("Successful login to LDAP as %s", id));
				// Tokens from LDAP logins are tagged AuthProtocol.LDAP whatever mode is
				// configured.
				initTokenService(authUserName, AuthProtocol.LDAP);
				result = true;
			} else {
				// If unable to authenticate via LDAP then attempts xDB based
				// authentication
				LogCenter.log("Trying xDB login for user " + id);
				// initTokenService is not called after an xDB login; a superclass success is only
				// logged.
				result = super.login(id, password);
				if (result) {
					log.info(String.format("Successful login to xDB as %s", id));
				}
			}
		} else if (authProtocol == AuthProtocol.LDAP
				|| authProtocol == AuthProtocol.SSO_With_LDAP_Fallback) {
			// For LDAP and for SSO's fallback, LDAP is the only attempt; a failure returns false
			// with no xDB retry.
			log.info(String.format("Authenticating using protocol %s",
					authProtocol));
			String authUserName = ddsUserService.loginLDAPUser(id,
					password.toCharArray());
			if (authUserName != null) {
				initTokenService(authUserName, AuthProtocol.LDAP);
				result = true;
				log.info(String.format(
						"Login: %s - AuthProtocol: %s - Result: %b",
						authUserName, authProtocol, result));
			} else {
				result = false;
				log.info(String.format(
						"Login: %s - AuthProtocol: %s - Result: %b", id,
						authProtocol, result));
			}

		} else {
			log.info(String.format("Authenticating using protocol %s",
					authProtocol));
			// The only mode left is xDB, which uses the superclass login alone.
			result = super.login(id, password);
		}
		return result;
	}

	/**
	 * Obtains the SSO token which may be used to identify the user
	 * 
	 * @return SSO security token
	 */
	private String getSSOToken() {
		if (LDAPTokenAuthProperties.INSTANCE.getAuthProtocol() != AuthProtocol.SSO_With_LDAP_Fallback) {
			// Not supported
			return null;
		}
		String headerName = LDAPTokenAuthProperties.INSTANCE.getSSOTokenName();
		// An unconfigured header name only produces a warning; the header lookup below still runs.
		if (headerName == null) {
			log.warn(String.format(
					"Token header name has not been configured for %s protocol",
					AuthProtocol.SSO_With_LDAP_Fallback));
		}
		// The token is read from the request header named by ssoTokenName.
		String ssoToken = this.getThreadLocalRequest().getHeader(headerName);
		if (ssoToken != null) {
			log.info(String.format("Found token for %s protocol",
					AuthProtocol.SSO_With_LDAP_Fallback));
		} else {
			log.info(String
					.format("Unable to find HTTP Header '%s' containing our SSO token for %s protocol",
							headerName,
							AuthProtocol.SSO_With_LDAP_Fallback));
		}
		return ssoToken;
	}

	private void initTokenService(String id, AuthProtocol authProtocol) {
		Application ddsApp = DDS.getApplication();
		LDAPTokenUserServiceDelegate ddsUserService = (LDAPTokenUserServiceDelegate) ddsApp
				.getService("UserService");
		XMLArchivingUserImpl xmlArchivingUser = (XMLArchivingUserImpl) ddsUserService
				.getUser(id);
		// If the user cannot be found, this method only warns and returns, and callers still
		// report a successful login.
		if (xmlArchivingUser == null) {
			log.warn(String
					.format("Could not retrieve XMLArchivingUserImpl for %s user.",
							authProtocol));
			return;
		}
		log.info(String.format(
				"Retrieved XMLArchivingUserImpl for %s user.", authProtocol));
		TokenService tokenManager = (TokenService) ddsApp
				.getServiceManager().getService(DDSServiceType.TOKEN);
		try {
			UserToken userToken = tokenManager.createToken(ddsApp,
					xmlArchivingUser);
			// This calls the overridden getSession, so in SSO mode it also removes the session
			// timeout before the token is stored under the session id.
			String sessionId = getSession();
			tokenManager.getTokenToTokenMapping().storeTokenMapping(sessionId,
					userToken);
		} catch (ServiceNotAvailableException e) {
			// An unavailable token service is logged and swallowed, so the login result is
			// unaffected.
			log.error("Error creating Token", e);
		}

	}

}
