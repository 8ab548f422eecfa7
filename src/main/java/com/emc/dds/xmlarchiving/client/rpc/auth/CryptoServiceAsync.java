/*
 * Asynchronous counterpart of CryptoService for client code: each method mirrors the synchronous
 * one, delivering its result to the given AsyncCallback.
 */
package com.emc.dds.xmlarchiving.client.rpc.auth;

import com.emc.dds.xmlarchiving.shared.AppSessionCookie;
import com.emc.dds.xmlarchiving.shared.ServerException;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface CryptoServiceAsync {
	public void encrypt(AppSessionCookie id, AsyncCallback<String> callback)
			throws ServerException;

	public void decrypt(String encryptedId,
			AsyncCallback<AppSessionCookie> callback) throws ServerException;
}
