package com.emc.dds.xmlarchiving.server.auth;

import java.util.Arrays;

import com.emc.documentum.xml.dds.user.User;

/**
 * A user logged in to the XML Archive, with the roles granted to it
 */
public class XMLArchivingUserImpl implements XMLArchivingUser {
	private final String[] roleIds;
	private final String id;

	/**
	 * Constructs a user logged in through LDAP
	 * 
	 * @param roleIds
	 *            LDAP groups defined as roles in the application
	 * @param id
	 *            User id
	 */
	public XMLArchivingUserImpl(String[] roleIds, String id) {
		this.roleIds = Arrays.copyOf(roleIds, roleIds.length);
		this.id = id;
	}

	/**
	 * Constructs a user logged in as one of the XML database's own users
	 * 
	 * @param user
	 *            User of the XML database, which holds no roles
	 */
	public XMLArchivingUserImpl(User user) {
		this(new String[0], user.getId());
	}

	public String getId() {
		return id;
	}

	/**
	 * @return The first role, or null when the user has none
	 */
	public String getRoleId() {
		return roleIds.length > 0 ? roleIds[0] : null;
	}

	public String[] getRoleIds() {
		return Arrays.copyOf(roleIds, roleIds.length);
	}
}
