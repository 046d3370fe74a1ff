/*
 * Refuses every request in securityCheck: the inherited check runs first, and if it passes, a
 * SecurityCheckException with a fixed message is thrown anyway.
 */
package example;

import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * A page whose security check refuses every request.
 */
public class SecretViewBean extends ViewBeanBase {

    public SecretViewBean() {
        setDefaultDisplayURL("/jsp/Second.jsp");
    }

    public void securityCheck() throws SecurityCheckException {
        super.securityCheck();
        throw new SecurityCheckException("The secret page is not for you");
    }
}
