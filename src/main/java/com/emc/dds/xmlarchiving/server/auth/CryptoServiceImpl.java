package com.emc.dds.xmlarchiving.server.auth;

import com.emc.dds.xmlarchiving.client.rpc.auth.CryptoService;
import com.emc.dds.xmlarchiving.server.auth.util.CryptoStringProcessor;
import com.emc.dds.xmlarchiving.shared.AppSessionCookie;
import com.emc.dds.xmlarchiving.shared.ServerException;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

/**
 * Encrypts the session cookie that SessionCookieMrg reads, and decrypts it
 */
public class CryptoServiceImpl extends RemoteServiceServlet implements
		CryptoService {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger
			.getLogger(CryptoServiceImpl.class);

	/**
	 * @return The encrypted user name, the value of the session cookie
	 */
	public String encrypt(AppSessionCookie id) throws ServerException {
		try {
			return CryptoStringProcessor.encrypt(id.getUserName());
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			log.error("Unable to encrypt the session cookie", e);
			throw new ServerException("Unable to encrypt the session cookie");
		}
	}

	/**
	 * @return The session cookie held by the encrypted string
	 */
	public AppSessionCookie decrypt(String encryptedId) throws ServerException {
		try {
			return new AppSessionCookie(
					CryptoStringProcessor.decrypt(encryptedId));
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			log.warn("Unable to decrypt the session cookie", e);
			throw new ServerException("Unable to decrypt the session cookie");
		}
	}
}
