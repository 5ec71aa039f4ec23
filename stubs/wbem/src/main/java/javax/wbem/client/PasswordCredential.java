// Stand-in for javax.wbem.client.PasswordCredential of the JSR-48 CIM client API.
package javax.wbem.client;

/**
 * The password a CIM client logs in with (added to the Subject's private credentials).
 */
public class PasswordCredential {

    private final char[] password;

    public PasswordCredential(String password) {
        this.password = password == null ? null : password.toCharArray();
    }

    /**
     * @return the password, or null when none was given
     */
    public char[] getUserPassword() {
        return password == null ? null : password.clone();
    }
}
