/*
 * Configures two command fields with source-target pairs so that they submit values from the page:
 * the Go link carries the Note field, and the Send button carries Note and the DefaultModel's User
 * field. The handlers read those values from the request under the parameter names that HREF and
 * Button derive from each pair's index. Go also keeps a click count in the page session.
 * beginDisplay fills User on every render so that the button has a value to send.
 */
package example;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.CommandSourceTargetPair;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.Button;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.StaticTextField;

import javax.servlet.http.HttpServletRequest;

/**
 * A link and a button that carry source values along (source-target pairs),
 * an image and a frame source.
 */
public class LinksViewBean extends ViewBeanBase {

    public LinksViewBean() {
        setDefaultDisplayURL("/jsp/Links.jsp");
        registerChild("Go", BasicCommandField.class);
        registerChild("Send", BasicCommandField.class);
        registerChild("Note", StaticTextField.class);
        registerChild("Result", StaticTextField.class);
        registerChild("Logo", BasicDisplayField.class);
        registerChild("Inner", BasicDisplayField.class);
    }

    protected View createChild(String name) {
        // Every child is first created from its registered class and then configured by name;
        // Result gets no value here.
        View child = super.createChild(name);
        if (name.equals("Go")) {
            // The link sends the Note field's value as its pair 0
            sendAlong((BasicCommandField) child, new CommandSourceTargetPair[] {fieldSource("Note")});
        } else if (name.equals("Send")) {
            // The button sends the Note field's value and the model field "User"
            sendAlong((BasicCommandField) child, new CommandSourceTargetPair[] {fieldSource("Note"),
                new CommandSourceTargetPair(CommandSourceTargetPair.MODEL, DefaultModel.class,
                    new String[] {"", "User"}, 0, null, null)});
        } else if (name.equals("Note")) {
            ((DisplayField) child).setValue("a note & more");
        } else if (name.equals("Logo")) {
            ((DisplayField) child).setValue(
                "data:image/gif;base64,R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
        } else if (name.equals("Inner")) {
            ((DisplayField) child).setValue("Fields");
        }
        return child;
    }

    /**
     * A display-field pair with path {"", fieldName}, index 0 and no target; it takes the value of
     * the named field on this page.
     */
    private static CommandSourceTargetPair fieldSource(String fieldName) {
        return new CommandSourceTargetPair(CommandSourceTargetPair.DISPLAY_FIELD, null,
            new String[] {"", fieldName}, 0, null, null);
    }

    /**
     * Each call builds a fresh descriptor, so the two command fields never share one.
     */
    private static void sendAlong(BasicCommandField field, CommandSourceTargetPair[] pairs) {
        CommandFieldDescriptor descriptor = new CommandFieldDescriptor();
        descriptor.setSourceTargetPairs(pairs);
        field.setDescriptor(descriptor);
    }

    /** Puts the value of the button's model source into the request's DefaultModel. */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The superclass runs first; the value is then written into the DefaultModel that the Send
        // pair names as its source, so it is in place when the button renders.
        super.beginDisplay(event);
        getModel(DefaultModel.class).setValue("User", "ada");
    }

    /** The link: reports its query parameter, source value and click count (page session). */
    public void handleGoRequest(RequestInvocationEvent event) throws Exception {
        // topic comes from the link's query string; when it is absent, getParameter returns null
        // and the text reads "topic=null".
        HttpServletRequest request = getRequestContext().getRequest();
        Integer clicks = (Integer) getPageSessionAttribute("clicks");
        // The count lives in the page session, so it grows only while the page keeps posting back
        // to itself: null becomes 1, and 1 becomes 2.
        clicks = Integer.valueOf(clicks == null ? 1 : clicks.intValue() + 1);
        setPageSessionAttribute("clicks", clicks);
        ((DisplayField) getChild("Result")).setValue("Go: topic=" + request.getParameter("topic")
            + ", note=" + request.getParameter(HREF.getSourceTargetParameterName(0))
            + ", clicks=" + clicks);
        forwardTo(getRequestContext());
    }

    /** The button: reports the source values posted with it. */
    public void handleSendRequest(RequestInvocationEvent event) throws Exception {
        // The parameter names depend on the button name and the pair position, so index 0 is the
        // note and index 1 the user, in the order the pairs were set; a missing parameter shows as
        // "null".
        HttpServletRequest request = getRequestContext().getRequest();
        ((DisplayField) getChild("Result")).setValue("Send: note="
            + request.getParameter(Button.getSourceTargetParameterName("Send", 0))
            + ", user=" + request.getParameter(Button.getSourceTargetParameterName("Send", 1)));
        forwardTo(getRequestContext());
    }
}
