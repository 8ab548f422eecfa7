/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.user;

import com.emc.documentum.xml.dds.application.Application;
import com.emc.documentum.xml.dds.service.exception.ServiceNotAvailableException;

/**
 * Makes the tokens of logged in users and keeps them by session id.
 */
public class TokenService {
	private final TokenToTokenMapping tokenToTokenMapping = new TokenToTokenMapping();

	public UserToken createToken(Application application, User user) throws ServiceNotAvailableException {
		return new UserToken(user);
	}

	public TokenToTokenMapping getTokenToTokenMapping() {
		return tokenToTokenMapping;
	}
}
