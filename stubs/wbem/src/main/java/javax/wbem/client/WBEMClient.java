// Stand-in for javax.wbem.client.WBEMClient of the JSR-48 CIM client API (only the operations the project calls).
package javax.wbem.client;

import java.util.Locale;

import javax.cim.CIMArgument;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/**
 * A client of one CIM server.
 */
public interface WBEMClient {

    /**
     * @param host path naming scheme, host, port and default namespace
     * @param subject holds a UserPrincipal and a PasswordCredential
     * @param locales preferred locales
     */
    void initialize(CIMObjectPath host, Subject subject, Locale[] locales) throws WBEMException;

    void setProperty(String key, String value);

    CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep, boolean propagated,
            boolean includeClassOrigin, String[] propertyList) throws WBEMException;

    CloseableIterator<CIMObjectPath> enumerateInstanceNames(CIMObjectPath path) throws WBEMException;

    CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath path, String assocClass, String resultClass,
            String role, String resultRole, boolean includeClassOrigin, String[] propertyList) throws WBEMException;

    /**
     * @param out filled by the server with the output arguments
     * @return the method's return value
     */
    Object invokeMethod(CIMObjectPath path, String methodName, CIMArgument<?>[] in, CIMArgument<?>[] out)
            throws WBEMException;

    void close();
}
