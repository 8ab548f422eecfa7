package com.emc.dds.xmlarchiving.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A failure on the server side reported to the client
 */
public class ServerException extends Exception implements IsSerializable {
	private static final long serialVersionUID = 1L;

	public ServerException() {
	}

	public ServerException(String message) {
		super(message);
	}
}
