/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.application;

import java.io.File;

import com.emc.documentum.xml.dds.persistence.Store;
import com.emc.documentum.xml.dds.service.ServiceManager;

/**
 * An application with its "UserService", its services and its main store.
 */
public class Application {
	private final String name;
	private final Object userService;
	private final ServiceManager serviceManager = new ServiceManager();
	private final Store mainStore;

	public Application(String name, Object userService, File storeFolder) {
		this.name = name;
		this.userService = userService;
		this.mainStore = new Store(storeFolder);
	}

	public String getName() {
		return name;
	}

	/** @return The service of that name: only "UserService" is known */
	public Object getService(String serviceName) {
		return "UserService".equals(serviceName) ? userService : null;
	}

	public ServiceManager getServiceManager() {
		return serviceManager;
	}

	public Store getMainStore() {
		return mainStore;
	}
}
