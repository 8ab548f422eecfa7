/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.user.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.emc.documentum.xml.dds.DDS;
import com.emc.documentum.xml.dds.persistence.exception.UserNotFoundException;
import com.emc.documentum.xml.dds.service.exception.ServiceNotAvailableException;
import com.emc.documentum.xml.dds.user.User;
import com.emc.documentum.xml.dds.user.exception.BadPasswordException;

/**
 * The XML database's own users: the id and password of each in the file
 * users.properties of the main store's folder.
 */
public class UserServiceImpl {
	static final String USERS = "users.properties";

	public boolean loginUser(String id, String password)
			throws UserNotFoundException, BadPasswordException, ServiceNotAvailableException {
		String storedPassword = users().getProperty(id);
		if (storedPassword == null) {
			throw new UserNotFoundException("Unknown user " + id);
		}
		if (!storedPassword.equals(password)) {
			throw new BadPasswordException("Wrong password for user " + id);
		}
		return true;
	}

	/** @return The user, or null when the XML database does not know it */
	public User getUser(final String id) {
		try {
			return users().containsKey(id) ? new User() {
				public String getId() {
					return id;
				}
			} : null;
		} catch (ServiceNotAvailableException e) {
			return null;
		}
	}

	public boolean logoutUser(String id) throws UserNotFoundException, ServiceNotAvailableException {
		return true;
	}

	private Properties users() throws ServiceNotAvailableException {
		Properties users = new Properties();
		File file = new File(DDS.getApplication().getMainStore().getFolder(), USERS);
		try (InputStream in = new FileInputStream(file)) {
			users.load(in);
		} catch (IOException e) {
			throw new ServiceNotAvailableException("Unable to read " + file);
		}
		return users;
	}
}
