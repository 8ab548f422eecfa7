/*
 * GWT RPC contract, at relative path RoleService, through which the client asks the server for a
 * user id, role ids and LDAP group name prefixes.
 */
package com.emc.dds.xmlarchiving.client.rpc.auth;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("RoleService")
public interface RoleService extends RemoteService {
	public abstract String getUserId() throws Exception;

	public abstract String getRoleId() throws Exception;

	public abstract String[] getRoleIds() throws Exception;

	public abstract String[] getLdapGroupNamePrefixes() throws Exception;
}
