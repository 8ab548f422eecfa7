/*
 * Asynchronous counterpart of RoleService: each call returns nothing and hands the value, or a
 * failure, to its AsyncCallback.
 */
package com.emc.dds.xmlarchiving.client.rpc.auth;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface RoleServiceAsync {
	public abstract void getUserId(AsyncCallback<String> callback);

	public abstract void getRoleId(AsyncCallback<String> callback);

	public abstract void getRoleIds(AsyncCallback<String[]> callback);

	public abstract void getLdapGroupNamePrefixes(
			AsyncCallback<String[]> callback);
}
