// Part of the stand-in for the SBLIM CIM client: the iterator over an operation's results.
package org.sblim.cimclient.internal.wbem;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.wbem.CloseableIterator;

/**
 * Iterates over a finished result list; empty once closed.
 */
final class ResultIterator<E> implements CloseableIterator<E> {

    private final Iterator<E> results;
    private boolean closed;

    ResultIterator(List<E> results) {
        this.results = results.iterator();
    }

    @Override
    public boolean hasNext() {
        return !closed && results.hasNext();
    }

    @Override
    public E next() {
        if (closed) {
            throw new NoSuchElementException("iterator closed");
        }
        return results.next();
    }

    @Override
    public void close() {
        closed = true;
    }
}
