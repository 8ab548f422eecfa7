/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.persistence.exception;

import com.emc.documentum.xml.dds.exception.DDSException;

public class StoreSpecificException extends DDSException {
	private static final long serialVersionUID = 1L;

	public StoreSpecificException(String message) {
		super(message, null);
	}
}
