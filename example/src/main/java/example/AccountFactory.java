/*
 * Supplies the object for the object adapter model: one Account per HTTP session, so every request
 * in a session sees and changes the same orders.
 */
package example;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.object.ObjectFactory;

import javax.servlet.http.HttpSession;

/**
 * Gives the object adapter model of the ObjectGraph page its object: the account kept in
 * the session, created with two orders on first use.
 */
public class AccountFactory implements ObjectFactory {

    public Object getObject(RequestContext context) {
        // getSession(true) creates a session if none exists, so the attribute lookup always has a
        // session to read.
        HttpSession session = context.getRequest().getSession(true);
        Account account = (Account) session.getAttribute("account");
        // Only the first request of a session builds and stores the account; later ones return the
        // stored instance, with any orders added since.
        if (account == null) {
            account = new Account();
            account.addOrder("Tea", 3.5);
            account.addOrder("Cake", 4.25);
            session.setAttribute("account", account);
        }
        return account;
    }
}
