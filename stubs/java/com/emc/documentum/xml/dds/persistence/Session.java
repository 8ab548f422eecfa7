/* Stand-in for the XML database: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.persistence;

import com.emc.documentum.xml.dds.operation.exception.BeginFailedException;
import com.emc.documentum.xml.dds.operation.exception.RollbackFailedException;

/**
 * A session on the store; the store is only read, so a transaction holds
 * nothing.
 */
public class Session {
	private boolean open = false;

	public boolean isOpen() {
		return open;
	}

	public void begin() throws BeginFailedException {
		open = true;
	}

	public void rollback() throws RollbackFailedException {
		open = false;
	}
}
