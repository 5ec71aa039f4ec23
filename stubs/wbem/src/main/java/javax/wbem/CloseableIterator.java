// Stand-in for javax.wbem.CloseableIterator of the JSR-48 CIM client API.
package javax.wbem;

import java.util.Iterator;

/**
 * An iterator over the results of a CIM operation that is closed when no longer needed.
 *
 * @param <E> the element type
 */
public interface CloseableIterator<E> extends Iterator<E> {

    /**
     * Releases the results; hasNext() is false afterwards.
     */
    void close();
}
