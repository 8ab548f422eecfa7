/* Stand-in for the XML database's API: not the real one, only what the project calls. */
package com.xhive.util.interfaces;

import java.util.Iterator;

/**
 * An iterator that may stand in a for loop.
 */
public interface IterableIterator<T> extends Iterator<T>, Iterable<T> {
}
