package com.emc.dds.xmlarchiving.server.auth;

import com.emc.dds.xmlarchiving.client.rpc.auth.RoleService;
import com.emc.documentum.xml.dds.DDS;
import com.emc.documentum.xml.dds.service.DDSServiceType;
import com.emc.documentum.xml.dds.user.TokenService;
import com.emc.documentum.xml.dds.user.UserToken;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

/**
 * Tells the client who is logged in to the calling session and with which
 * roles
 */
public class RoleServiceImpl extends RemoteServiceServlet implements
		RoleService {

	private static final long serialVersionUID = 1L;

	/**
	 * @return User id, or null when no user is logged in to the session
	 */
	public String getUserId() {
		XMLArchivingUser user = getUser();
		return user == null ? null : user.getId();
	}

	/**
	 * @return First role of the user, or null
	 */
	public String getRoleId() {
		XMLArchivingUser user = getUser();
		return user == null ? null : user.getRoleId();
	}

	/**
	 * @return Roles of the user, or null when no user is logged in
	 */
	public String[] getRoleIds() {
		XMLArchivingUser user = getUser();
		return user == null ? null : user.getRoleIds();
	}

	/**
	 * @return LDAP group name prefixes known to this application
	 */
	public String[] getLdapGroupNamePrefixes() {
		return LDAPTokenAuthProperties.INSTANCE.getGroupNamePrefixes();
	}

	/**
	 * @return The user that the login stored under the HTTP session's id
	 */
	private XMLArchivingUser getUser() {
		TokenService tokenService = (TokenService) DDS.getApplication()
				.getServiceManager().getService(DDSServiceType.TOKEN);
		UserToken userToken = tokenService.getTokenToTokenMapping()
				.getTokenMapping(getThreadLocalRequest().getSession().getId());
		return userToken == null ? null : (XMLArchivingUser) userToken
				.getUser();
	}
}
