/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.service;

public enum DDSServiceType {
	TOKEN
}
