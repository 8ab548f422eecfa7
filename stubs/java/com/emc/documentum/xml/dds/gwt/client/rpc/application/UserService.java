/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.gwt.client.rpc.application;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * The host's login RPC.
 */
@RemoteServiceRelativePath("UserService")
public interface UserService extends RemoteService {
	boolean login(String id, String password);

	void logout();
}
