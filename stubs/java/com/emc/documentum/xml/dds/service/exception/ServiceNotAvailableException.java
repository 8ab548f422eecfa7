/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.service.exception;

import com.emc.documentum.xml.dds.exception.DDSException;

public class ServiceNotAvailableException extends DDSException {
	private static final long serialVersionUID = 1L;

	public ServiceNotAvailableException(String message) {
		super(message, null);
	}
}
