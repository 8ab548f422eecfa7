/*
 * GWT RPC contract, served at relative path Crypto, that turns an AppSessionCookie into a string
 * and back, either call failing with ServerException.
 */
package com.emc.dds.xmlarchiving.client.rpc.auth;

import com.emc.dds.xmlarchiving.shared.AppSessionCookie;
import com.emc.dds.xmlarchiving.shared.ServerException;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("Crypto")
public interface CryptoService extends RemoteService {
	public String encrypt(AppSessionCookie id) throws ServerException;

	public AppSessionCookie decrypt(String encryptedId) throws ServerException;
}
