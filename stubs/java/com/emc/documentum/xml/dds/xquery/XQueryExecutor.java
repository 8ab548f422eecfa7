/* Stand-in for the XML database: not the real one, only what the project calls. */
package com.emc.documentum.xml.dds.xquery;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.emc.documentum.xml.dds.exception.DDSException;
import com.emc.documentum.xml.dds.persistence.Session;
import com.xhive.query.interfaces.XhiveXQueryValueIf;
import com.xhive.util.interfaces.IterableIterator;

import net.sf.saxon.Configuration;
import net.sf.saxon.functions.URIQueryParameters;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.resource.DirectoryCollection;

/**
 * Evaluates XQuery with Saxon over the documents of the store's folder. As in
 * the XML database, doc() of a folder (a library) yields every document in it.
 */
public class XQueryExecutor {
	private final Processor processor;

	public XQueryExecutor(final File folder) {
		final Configuration configuration = new Configuration();
		configuration.setCollectionFinder((xpathContext, uri) -> new DirectoryCollection(configuration, uri,
				new File(folder, URI.create(uri).getPath()), new URIQueryParameters("select=*.xml", configuration)));
		processor = new Processor(configuration);
	}

	public Object execute(Session session, String query, Object context) throws DDSException {
		XQueryCompiler compiler = processor.newXQueryCompiler();
		compiler.setBaseURI(URI.create("file:///"));
		final List<XhiveXQueryValueIf> values = new ArrayList<XhiveXQueryValueIf>();
		try {
			for (final XdmItem item : compiler.compile(query.replaceAll("\\bdoc\\(", "collection(")).load()
					.evaluate()) {
				values.add(() -> item.getStringValue());
			}
		} catch (SaxonApiException e) {
			throw new DDSException("Unable to execute " + query, e);
		}
		final Iterator<XhiveXQueryValueIf> iterator = values.iterator();
		return new IterableIterator<XhiveXQueryValueIf>() {
			public boolean hasNext() {
				return iterator.hasNext();
			}

			public XhiveXQueryValueIf next() {
				return iterator.next();
			}

			public Iterator<XhiveXQueryValueIf> iterator() {
				return this;
			}
		};
	}
}
