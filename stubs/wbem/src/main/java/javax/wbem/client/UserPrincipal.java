// Stand-in for javax.wbem.client.UserPrincipal of the JSR-48 CIM client API.
package javax.wbem.client;

import java.security.Principal;

/**
 * The user name a CIM client logs in with (added to the Subject's principals).
 */
public class UserPrincipal implements Principal {

    private final String userName;

    public UserPrincipal(String userName) {
        this.userName = userName;
    }

    @Override
    public String getName() {
        return userName;
    }
}
