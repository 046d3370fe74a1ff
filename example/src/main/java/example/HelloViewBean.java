/*
 * Two command handlers drive the page. Greet reads the Name field, builds a reply, keeps a running
 * count in the page session and redisplays. Next hands the typed name to the second view bean and
 * forwards to it.
 */
package example;

import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;

/**
 * The first page: a text field bound to the page's default model, a reply computed
 * from it, and a count of the form's submissions kept in the page session.
 */
public class HelloViewBean extends ViewBeanBase {

    public HelloViewBean() {
        setDefaultDisplayURL("/jsp/Hello.jsp");
        registerChild("Name", TextField.class);
        registerChild("Reply", StaticTextField.class);
        registerChild("Count", StaticTextField.class);
        registerChild("Greet", BasicCommandField.class);
        registerChild("Next", BasicCommandField.class);
    }

    /** The Greet button, and the form's default command. */
    public void handleGreetRequest(RequestInvocationEvent event) throws Exception {
        Object value = ((DisplayField) getChild("Name")).getValue();
        // A null value counts as empty, and spaces around the name are dropped before its length
        // is taken: "  Ann " gives "Hello, Ann! Your name has 3 letters."
        String name = value == null ? "" : value.toString().trim();
        ((DisplayField) getChild("Reply")).setValue(name.length() == 0
            ? "Please type your name."
            : "Hello, " + name + "! Your name has " + name.length() + " letters.");

        Integer count = (Integer) getPageSessionAttribute("count");
        // The first submit finds no attribute and stores 1; a stored 2 becomes 3.
        count = Integer.valueOf(count == null ? 1 : count.intValue() + 1);
        setPageSessionAttribute("count", count);
        ((DisplayField) getChild("Count")).setValue(count);
        forwardTo(getRequestContext());
    }

    /** Forwards to the second page, handing on the typed name. */
    public void handleNextRequest(RequestInvocationEvent event) throws Exception {
        // The second view bean's child is set before forwarding, so its page shows the name on its
        // first display.
        SecondViewBean second = (SecondViewBean) getViewBean(SecondViewBean.class);
        ((DisplayField) second.getChild("From")).setValue(((DisplayField) getChild("Name")).getValue());
        second.forwardTo(getRequestContext());
    }
}
