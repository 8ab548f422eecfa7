/* Stand-in for the XML database's API: not the real one, only what the project calls. */
package com.xhive.query.interfaces;

/**
 * An item of an XQuery result.
 */
public interface XhiveXQueryValueIf {
	String asString();
}
