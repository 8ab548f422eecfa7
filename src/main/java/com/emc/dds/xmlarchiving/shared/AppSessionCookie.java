package com.emc.dds.xmlarchiving.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The session cookie kept by the client: the name of the logged in user
 */
public class AppSessionCookie implements IsSerializable {
	private String userName;

	public AppSessionCookie() {
	}

	public AppSessionCookie(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
