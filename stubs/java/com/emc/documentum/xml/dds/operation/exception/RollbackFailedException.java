/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.operation.exception;

import com.emc.documentum.xml.dds.exception.DDSException;

public class RollbackFailedException extends DDSException {
	private static final long serialVersionUID = 1L;

	public RollbackFailedException(String message) {
		super(message, null);
	}
}
