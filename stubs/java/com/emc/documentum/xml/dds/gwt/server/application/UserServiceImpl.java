/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.gwt.server.application;

import org.apache.log4j.Logger;

import com.emc.documentum.xml.dds.DDS;
import com.emc.documentum.xml.dds.application.Application;
import com.emc.documentum.xml.dds.exception.DDSException;
import com.emc.documentum.xml.dds.gwt.client.rpc.application.UserService;
import com.emc.documentum.xml.dds.service.DDSServiceType;
import com.emc.documentum.xml.dds.user.TokenService;
import com.emc.documentum.xml.dds.user.TokenToTokenMapping;
import com.emc.documentum.xml.dds.user.UserToken;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

/**
 * The host's login RPC: logs in with the application's "UserService" and keeps
 * the user's token under the HTTP session's id.
 */
public class UserServiceImpl extends RemoteServiceServlet implements UserService {
	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(UserServiceImpl.class);

	/** @return Id of the HTTP session */
	protected String getSession() {
		return getThreadLocalRequest().getSession().getId();
	}

	public boolean login(String id, String password) {
		Application application = DDS.getApplication();
		try {
			if (!userService().loginUser(id, password)) {
				return false;
			}
			tokenService().getTokenToTokenMapping().storeTokenMapping(getSession(),
					tokenService().createToken(application, userService().getUser(id)));
			return true;
		} catch (DDSException e) {
			log.info("Login failed for " + id, e);
			return false;
		}
	}

	public void logout() {
		TokenToTokenMapping mapping = tokenService().getTokenToTokenMapping();
		UserToken userToken = mapping.getTokenMapping(getSession());
		if (userToken == null) {
			return;
		}
		try {
			userService().logoutUser(userToken.getUser().getId());
		} catch (DDSException e) {
			log.info("Logout failed", e);
		}
		mapping.removeTokenMapping(getSession());
	}

	private static TokenService tokenService() {
		return (TokenService) DDS.getApplication().getServiceManager().getService(DDSServiceType.TOKEN);
	}

	private static com.emc.documentum.xml.dds.user.impl.UserServiceImpl userService() {
		return (com.emc.documentum.xml.dds.user.impl.UserServiceImpl) DDS.getApplication().getService("UserService");
	}
}
