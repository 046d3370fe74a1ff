package com.meltatra.jato.taglib.html;

import com.meltatra.jato.taglib.TagBase;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ViewBean;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * The Form JSP tag outputs an HTML form (&lt;form action="url"&gt;).
 *
 * Note that all form fields must be defined within the scope of form
 * tag.
 *
 */
public class FormTag extends TagBase {

    /**
     * Default constructor.
     */
    public FormTag () {}


    /**
     * Starts the creation an HTML form tag.
     * (&lt;form name=name method=POST action="url-to-generic-dispatcher-servlet"&gt;).
     *
     * @return <code>EVAL_BODY_INCLUDE</code>; body of the tag will be included
     * @throws JspException if an error occurs
     */
    public int doStartTag () throws JspException {
        // Reset this tag
        reset();

        // Verify whether or not this page can be accessed directly
        ViewBean viewBean = getParentViewBean();
        // Without a request context the page was not reached through the controller. The tag fails
        // before writing any markup.
        if (viewBean.getRequestContext() == null)
            throw new JspException("This JSP cannot be accessed directly " +
            "and must be referenced only through the controller servlet " +
            "(request context is null)");

        // Generate html form element
        NonSyncStringBuffer formElement = new NonSyncStringBuffer("<form name=\"", 64).append(getName()).append("\"");

        // Append specified method (POST by default)
        if (getMethod() != null) {
            // The method is written as given. Without one the form posts.
            formElement.append(" method=\"").append(getMethod()).append("\"");
        } else {
            formElement.append(" method=\"post\"");
        }

        // The action is the module URL, a slash, and this name. For example "/app/mod" and "Page1"
        // give "/app/mod/Page1". encodeURL may then add the session ID.
        String requestInvocationName = viewBean.getRequestInvocationName();

        // The action is the module URL plus the request invocation name, URL encoded
	    formElement.append(" action=\"").append(((HttpServletResponse) pageContext.getResponse()).encodeURL(
        viewBean.getModuleURL() + "/" + requestInvocationName)).append("\"");
	

        // Append specified form target
        if (getTarget() != null)
            formElement.append(" target=\"").append(getTarget()).append("\"");

        // Append specifed enctype
        if (getEncType() != null)
            formElement.append(" enctype=\"").append(getEncType()).append("\"");

        // Append specifed accept attribute
        if (getAccept() != null)
            formElement.append(" accept=\"").append(getAccept()).append("\"");

        // Append specifed accept-charset
        if (getAcceptCharset() != null)
            formElement.append(" accept-charset=\"").append(getAcceptCharset()).append("\"");

        // Append onReset action
        if (getOnReset() != null)
            formElement.append(" onReset=\"").append(getOnReset()).append("\"");

        // Append onSubmit action
        if (getOnSubmit() != null)
            formElement.append(" onSubmit=\"").append(getOnSubmit()).append("\"");

		// Process style attributes
        appendStyleAttributes(formElement);

        // Close the opening form tag
        formElement.append(">");

        // Write out form tag
        writeOutput(formElement);

        // Return continue evaluation
        return EVAL_BODY_INCLUDE;
    }


    /**
     * Ends the creation an HTML form tag. Included form fields that need to be submitted
     * to support the Jato base engine.
     *
     * @return <code>EVAL_PAGE</code>; continue evaluating the remainder of the page
     * @throws JspException if an error occurs
     */
    public int doEndTag () throws JspException {
        // Parent view bean
        ViewBean viewBean = getParentViewBean();

        // These hidden fields must sit inside the form to be submitted, so they are written before
        // </form>.
        NonSyncStringBuffer buf = new NonSyncStringBuffer(256);

        // Write out the default command child as a hidden form field if
        // this form expects a default button to be clicked. A form may
        // not have a default command child.
        if (getDefaultCommandChild() != null) {
            // Written only when a default command child is set. The submitted value is the child
            // name exactly as given.
            buf.append("\n<input type=\"hidden\" name=\"")
                .append("jato.defaultCommand")
                .append("\" value=\"").append(getDefaultCommandChild())
                .append("\"/>");
        }

        // Write out a form field that holds the page session attributes
        // as an encoded string.
        buf.append("\n<input type=\"hidden\" name=\"")
            .append("jato.pageSession")
            .append("\" value=\"")
            .append(viewBean.getPageSessionAttributeString(false))
            .append("\"/>");

        // Close form tag
        buf.append("\n</form>");


        // Render this tag
        writeOutput(buf);

        // Return EVAL_PAGE
        return EVAL_PAGE;
    }


    /**
     * Gets the 'method' attribute.
     *
     * @return a String representing the 'method' attribute
     */
    public String getMethod () {
        // Returns null when unset, which makes doStartTag write method="post".
        return (String) getValue("method");
    }


    /**
     * Sets the 'method' attribute
     *
     * @param method a String representing the 'method' attribute
     */
    public void setMethod (String method) {
        // The value is stored under the key "method".
        setValue("method", method);
    }


    /**
     * Gets the 'target' attribute.
     *
     * @return a String representing the 'target' attribute
     */
    public String getTarget () {
        // Returns null when unset, and then no target attribute is written.
        return (String) getValue("target");
    }


    /**
     * Sets the 'target' attribute
     *
     * @param target a String representing the 'target' attribute
     */
    public void setTarget (String target) {
        // The value is stored under the key "target".
        setValue("target", target);
    }


    /**
     * Gets the name of the default command child. If not specified, then
     * a default button does not exist for this form.
     *
     * @return a String representing the name of the default command child
     */
    public String getDefaultCommandChild () {
        // Returns null when unset, and then no jato.defaultCommand field is written.
        return (String) getValue("defaultCommandChild");
    }


    /**
     * Sets the name of the default command child, the button that is clicked
     * when a user hits the Enter button, or its equivalent on the current
     * browser.
     *
     * @param defaultCommandChild String name of the default command child
     */
    public void setDefaultCommandChild (String defaultCommandChild) {
        // The value is stored under the key "defaultCommandChild".
        setValue("defaultCommandChild", defaultCommandChild);
    }


    /**
     * Gets the value of the accept attribute.
     *
     * @return a String representing the value of the accept attribute
     */
    public String getAccept () {
        // Returns null when unset, and then the attribute is omitted.
        return (String) getValue("accept");
    }


    /**
     * Sets the value of the accept attribute.
     *
     * @param accept a String representing the value of the accept attribute
     */
    public void setAccept (String accept) {
        // The value is stored under the key "accept".
        setValue("accept", accept);
    }


    /**
     * Gets the value of the accept-charset attribute.
     *
     * @return a String representing the value of the accept-charset attribute
     */
    public String getAcceptCharset () {
        // The key "acceptCharset" is written as the HTML attribute accept-charset.
        return (String) getValue("acceptCharset");
    }


    /**
     * Sets the value of the accept-charset attribute.
     *
     * @param acceptCharset a String representing the value of the accept-charset attribute
     */
    public void setAcceptCharset (String acceptCharset) {
        // The value is stored under the key "acceptCharset".
        setValue("acceptCharset", acceptCharset);
    }


    /**
     * Gets the value of the enctype attribute.
     *
     * @return a String representing the value of the enctype attribute
     */
    public String getEncType () {
        // The key "encType" is written as the HTML attribute enctype.
        return (String) getValue("encType");
    }


    /**
     * Sets the value of the enctype attribute.
     *
     * @param encType a String representing the value of the enctype attribute
     */
    public void setEncType (String encType) {
        // The value is stored under the key "encType".
        setValue("encType", encType);
    }


    /**
     * Gets the value of the onReset event handler.
     *
     * @return a String representing the onReset event handler
     */
    public String getOnReset () {
        // The handler is written as the onReset attribute exactly as given.
        return (String) getValue("onReset");
    }


    /**
     * Sets the value of the onReset event handler.
     *
     * @param onReset a String representing the onReset event handler
     */
    public void setOnReset (String onReset) {
        // The value is stored under the key "onReset".
        setValue("onReset", onReset);
    }


    /**
     * Gets the value of the onSubmit event handler.
     *
     * @return a String representing the onSubmit event handler
     */
    public String getOnSubmit () {
        // The handler is written as the onSubmit attribute exactly as given.
        return (String) getValue("onSubmit");
    }


    /**
     * Sets the value of the onSubmit event handler.
     *
     * @param onSubmit a String representing the onSubmit event handler
     */
    public void setOnSubmit (String onSubmit) {
        // The value is stored under the key "onSubmit".
        setValue("onSubmit", onSubmit);
    }
}
