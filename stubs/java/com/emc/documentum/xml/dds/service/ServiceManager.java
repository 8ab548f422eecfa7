/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.service;

import com.emc.documentum.xml.dds.user.TokenService;

/**
 * The services of an application by type.
 */
public class ServiceManager {
	private final TokenService tokenService = new TokenService();

	public Object getService(DDSServiceType type) {
		return type == DDSServiceType.TOKEN ? tokenService : null;
	}
}
