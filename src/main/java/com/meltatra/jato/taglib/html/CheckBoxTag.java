package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.BooleanDisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.HtmlDisplayField;

import javax.servlet.jsp.JspException;

/**
 * The CheckBox JSP Tag outputs an HTML Checkbox (&lt;input type="checkbox" ...&gt;)
 * for a boolean display field.
 *
 */
public class CheckBoxTag extends DisplayFieldTagBase {



    /**
     * Default constructor
     */
    public CheckBoxTag () {}


    /**
     * Sets up event state for the start of the tag.
     *
     * @return <code>SKIP_BODY</code>
     * @throws JspException if an error occurs
     */
    public int doStartTag () throws JspException {
        // Reset and setup for inputs
        reset();
        // All markup is produced in doEndTag, so the body is skipped. reset() clears state left
        // from any earlier use of this handler.
        return SKIP_BODY;
    }


    /**
     * Renders the checkbox.
     *
     * @return <code>EVAL_PAGE</code>, or <code>SKIP_PAGE</code> if a display
     *     event completed the request
     * @throws JspException if an error occurs
     */
    public int doEndTag () throws JspException {
        // This catches a CompleteRequestException thrown by either display event.
        try {
            // Fire begin display event
            if (fireBeginDisplayEvent()) {
                // Access the field with this name within the current container view
                View child = getParentContainerView().getChild(getName());

                // The child must be a BooleanDisplayField before the cast below.
                checkChildType(child, BooleanDisplayField.class);

                BooleanDisplayField field = (BooleanDisplayField)child;

                // Start checkbox element
                NonSyncStringBuffer buf = new NonSyncStringBuffer("<input type=\"checkbox\" name=\"", 128);

                // Append name and true value
                buf.append(field.getQualifiedName());
                // A browser submits a checkbox only when it is checked, and then it sends this
                // true value. A null true value is written as value="".
                buf.append("\" value=\"").append(field.getTrueValue()!=null? HtmlUtil.escapeQuotes(field.getTrueValue().toString()):"").append("\"");

                // Append a "checked" attribute, if the current value of the field is TRUE
                if (field.booleanValue()) buf.append(" checked");

                // Add all common html attributes (no events)
                appendCommonHtmlAttributes(buf);

                // Add all javascript, form-related attributes
                appendJavaScriptAttributes(buf);

                // Add style attributes
                appendStyleAttributes(buf);

                // Append user-specified extra HTML if available
                if (child instanceof HtmlDisplayField)
                    appendExtraHtml((HtmlDisplayField)field, buf);

                // Close element
                buf.append(">");

                // Append label, if specified
                if (getLabel() != null) buf.append(getLabel());

                // Render the output
                writeOutput(fireEndDisplayEvent(buf.toString()));
            }

            // This is returned whether or not the begin event allowed rendering.
            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            // The exception is kept in the request so the completed request can be detected later.
            getRequestContext().getRequest().setAttribute(ViewBeanBase.
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // The rest of the page is not evaluated.
            return SKIP_PAGE;
        }
    }


    /**
     * Gets the 'label' attribute. The label is output right after the
     * checkbox element.
     *
     * @return a String representing the label
     */
    public String getLabel () {
        // The label is written after the closing '>' exactly as given.
        return (String) getValue("label");
    }


    /**
     * Sets the 'label' attribute. The label is output right after the
     * checkbox element.
     *
     * @param label a String representing the label
     */
    public void setLabel (String label) {
        // The value is stored under the key "label".
        setValue("label", label);
    }

}
