/* Stand-in for the host framework: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.exception;

public class DDSException extends Exception {
	private static final long serialVersionUID = 1L;

	public DDSException(String message, Throwable cause) {
		super(message, cause);
	}
}
