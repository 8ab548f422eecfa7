/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.user;

public interface User {
	String getId();
}
