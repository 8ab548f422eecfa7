/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user token of each session id.
 */
public class TokenToTokenMapping {
	private final Map<String, UserToken> tokens = new ConcurrentHashMap<String, UserToken>();

	public void storeTokenMapping(String sessionId, UserToken userToken) {
		tokens.put(sessionId, userToken);
	}

	/** @return The token stored under the session id, or null */
	public UserToken getTokenMapping(String sessionId) {
		return tokens.get(sessionId);
	}

	public void removeTokenMapping(String sessionId) {
		tokens.remove(sessionId);
	}
}
