/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.user.exception;

import com.emc.documentum.xml.dds.exception.DDSException;

public class BadPasswordException extends DDSException {
	private static final long serialVersionUID = 1L;

	public BadPasswordException(String message) {
		super(message, null);
	}
}
