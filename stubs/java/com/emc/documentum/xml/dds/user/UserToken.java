/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.user;

/**
 * The token of a logged in user.
 */
public class UserToken {
	private final User user;

	UserToken(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
