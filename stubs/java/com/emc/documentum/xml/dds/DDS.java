/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.emc.documentum.xml.dds.application.Application;

/**
 * Holds the one Application, made on first use from stubs/dds.properties,
 * which names the application, the store's folder and the class of its
 * "UserService".
 */
public final class DDS {
	static final String SETTINGS = "stubs/dds.properties";

	private static Application application;

	private DDS() {
	}

	public static synchronized Application getApplication() {
		if (application == null) {
			Properties settings = new Properties();
			try (InputStream in = new FileInputStream(SETTINGS)) {
				settings.load(in);
				Object userService = Class.forName(settings.getProperty("UserService")).newInstance();
				application = new Application(settings.getProperty("application"), userService,
						new File(settings.getProperty("store")));
			} catch (IOException | ReflectiveOperationException e) {
				throw new IllegalStateException("Unable to read " + SETTINGS, e);
			}
		}
		return application;
	}
}
