// Stand-in for javax.wbem.WBEMException of the JSR-48 CIM client API.
package javax.wbem;

/**
 * A failed CIM operation, with the CIM status code as its id.
 */
public class WBEMException extends Exception {

    private static final long serialVersionUID = 1L;

    /** CIM_ERR_FAILED: the operation failed, e.g. the server could not be reached. */
    public static final int CIM_ERR_FAILED = 1;

    /** CIM_ERR_ACCESS_DENIED: wrong user or password. */
    public static final int CIM_ERR_ACCESS_DENIED = 2;

    /** CIM_ERR_METHOD_NOT_FOUND: no such extrinsic method. */
    public static final int CIM_ERR_METHOD_NOT_FOUND = 17;

    private final int id;

    public WBEMException(int id, String message) {
        super(message);
        this.id = id;
    }

    /**
     * @return the CIM status code
     */
    public int getID() {
        return id;
    }

    @Override
    public String toString() {
        return "WBEMException [id=" + id + "]: " + getMessage();
    }
}
