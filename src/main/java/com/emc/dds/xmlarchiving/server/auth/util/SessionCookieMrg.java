package com.emc.dds.xmlarchiving.server.auth.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.servlet.http.Cookie;

import org.apache.log4j.Logger;

/**
 * Reads the user name from the encrypted session cookie of a request
 */
public class SessionCookieMrg {
	/** Name of the session cookie */
	public static final String COOKIE_NAME = "XMLArchivingSession";

	private static final Logger log = Logger.getLogger(SessionCookieMrg.class);

	private String userName = null;

	/**
	 * @param cookies
	 *            Cookies of the request, null when it has none
	 */
	public SessionCookieMrg(Cookie[] cookies) {
		if (cookies == null) {
			return;
		}
		for (Cookie cookie : cookies) {
			if (COOKIE_NAME.equals(cookie.getName())) {
				try {
					userName = CryptoStringProcessor.decrypt(cookie.getValue());
				} catch (GeneralSecurityException | UnsupportedEncodingException e) {
					log.warn("Unable to decrypt the session cookie", e);
				}
			}
		}
	}

	/**
	 * @return True if the session cookie was found and decrypted
	 */
	public boolean isValid() {
		return userName != null;
	}

	/**
	 * @return User name held by the session cookie
	 */
	public String getUserName() {
		return userName;
	}
}
