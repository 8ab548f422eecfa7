/* Stand-in for the XML database: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.persistence;

import java.io.File;

import com.emc.documentum.xml.dds.persistence.exception.StoreSpecificException;
import com.emc.documentum.xml.dds.xquery.XQueryExecutor;

/**
 * The XML store: a folder of XML documents, its sub folders the libraries.
 */
public class Store {
	private final File folder;
	private final XQueryExecutor xQueryExecutor;

	public Store(File folder) {
		this.folder = folder;
		this.xQueryExecutor = new XQueryExecutor(folder);
	}

	public File getFolder() {
		return folder;
	}

	public String getDefaultStoreUser() {
		return "Administrator";
	}

	public Session getSession(String storeUser, boolean readOnly) throws StoreSpecificException {
		return new Session();
	}

	public XQueryExecutor getXQueryExecutor() {
		return xQueryExecutor;
	}
}
