/*
 * Controls the page's rendering through child display events. Each begin handler reads request
 * parameters to decide whether its child is shown, and each end handler rewrites the markup the
 * child produced. One handler writes straight to the JSP output and then ends the request; another
 * flushes the output and includes the footer view bean in place. Save reads the nested address
 * container's fields and reports them in the Summary field and as an application message.
 */
package example;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.JspChildDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;

/**
 * A nested container view (partly rendered by a pagelet), display events that
 * hide, rewrite or end the page, another view bean included, and an application
 * message on Save.
 */
public class ContainersViewBean extends ViewBeanBase {

    /** The address: a container view of its own inside the page. */
    public static class AddressView extends BasicContainerView {

        /**
         * Its three text fields belong to this container, so they are reached through it, as
         * handleSaveRequest does, and not through the page.
         */
        public AddressView(View parent, String name) {
            super(parent, name);
            registerChild("Street", TextField.class);
            registerChild("City", TextField.class);
            registerChild("Zip", TextField.class);
        }

        /** Rewrites the City field's markup: marks it required. */
        public String endCityDisplay(ChildContentDisplayEvent event) {
            // Appends a marker after whatever markup the City tag produced.
            return event.getContent() + " <em>(required)</em>";
        }
    }

    public ContainersViewBean() {
        setDefaultDisplayURL("/jsp/Containers.jsp");
        registerChild("Address", AddressView.class);
        registerChild("Secret", StaticTextField.class);
        registerChild("Summary", StaticTextField.class);
        registerChild("Save", BasicCommandField.class);
    }

    protected View createChild(String name) {
        // The child is created normally first; only Secret then gets a value, which
        // beginSecretDisplay keeps from ever being rendered.
        View child = super.createChild(name);
        if (name.equals("Secret"))
            ((DisplayField) child).setValue("never shown");
        return child;
    }

    /** The Secret field is never shown. */
    public boolean beginSecretDisplay(ChildDisplayEvent event) {
        return false;
    }

    /** The Banner content is shown in a box. */
    public String endBannerDisplay(ChildContentDisplayEvent event) {
        // The content is trimmed before wrapping, so whitespace around it in the JSP does not end
        // up inside the div.
        return "<div class=\"banner\">" + event.getContent().trim() + "</div>";
    }

    /** The Address container is left out when asked (address=off). */
    public boolean beginAddressDisplay(ChildDisplayEvent event) {
        // A missing parameter gives null, which is not "off", so the address is shown by default.
        return !"off".equals(getRequestContext().getRequest().getParameter("address"));
    }

    /** The Help content is shown only when asked for (help=on). */
    public boolean beginHelpDisplay(ChildDisplayEvent event) {
        // Here the default is the reverse: without help=on the content stays hidden.
        return "on".equals(getRequestContext().getRequest().getParameter("help"));
    }

    /** With stop=yes the page ends here: a last line, then the request is complete. */
    public boolean beginStopDisplay(ChildDisplayEvent event) throws Exception {
        // Any other value, or no parameter at all, renders the Stop content as usual.
        if (!"yes".equals(getRequestContext().getRequest().getParameter("stop")))
            return true;
        ((JspChildDisplayEvent) event).getPageContext().getOut().print("<p id=\"stopped\">Stopped early.</p>");
        // Thrown after the line is printed, this exception ends processing of the request, so
        // nothing after the Stop tag is rendered.
        throw new CompleteRequestException();
    }

    /** The Footer is the page of another view bean, included here. */
    public boolean beginFooterDisplay(ChildDisplayEvent event) throws Exception {
        ((JspChildDisplayEvent) event).getPageContext().getOut().flush();
        // The output is flushed first, so the included footer appears after what this page has
        // already written, not before it.
        getViewBean(FooterViewBean.class).include(getRequestContext());
        // Returning false keeps the Footer tag's own content from rendering, since the included
        // page takes its place.
        return false;
    }

    /** The Save button: sums up the address and reports it as an application message. */
    public void handleSaveRequest(RequestInvocationEvent event) throws Exception {
        // For example, Street "1 Main St", Zip "12345" and City "Springfield" give "Saved: 1 Main
        // St, 12345 Springfield"; a field with no value appears as null in the text.
        AddressView address = (AddressView) getChild("Address");
        String summary = "Saved: " + address.getDisplayField("Street").getValue() + ", "
            + address.getDisplayField("Zip").getValue() + " " + address.getDisplayField("City").getValue();
        ((DisplayField) getChild("Summary")).setValue(summary);
        // The same text goes to the Summary field and to the application message, and then the
        // page is shown again.
        appMessage(summary);
        forwardTo(getRequestContext());
    }
}
