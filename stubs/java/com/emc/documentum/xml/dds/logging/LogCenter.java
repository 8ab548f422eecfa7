/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.logging;

import org.apache.log4j.Logger;

/**
 * The host's log.
 */
public final class LogCenter {
	private static final Logger log = Logger.getLogger(LogCenter.class);

	private LogCenter() {
	}

	public static void log(String message) {
		log.info(message);
	}
}
