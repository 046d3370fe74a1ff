package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

import javax.servlet.jsp.JspException;

/**
 * The Hidden JSP Tag outputs an HTML hidden field (&lt;input type="hidden" ...&gt;).
 *
 */
public class HiddenTag extends DisplayFieldTagBase {



    /**
     * Default constructor
     */
    public HiddenTag () {}


    /**
     * Sets up state for this tag.
     *
     * @return <code>SKIP_BODY</code>
     * @throws JspException if an error occurs
     */
    public int doStartTag () throws JspException {
        // Reset and setup tag state
        reset();

        // Skip the body of this tag
        return SKIP_BODY;
    }


    /**
     * Peforms the rendering work of the tag.
     *
     * @return <code>EVAL_PAGE</code>, or <code>SKIP_PAGE</code> if a display
     *     event completed the request
     * @throws JspException if an error occurs
     */
    public int doEndTag () throws JspException {
        // This catches a CompleteRequestException thrown by either display event.
        try {
            // When the begin event returns false, nothing is written.
            if (fireBeginDisplayEvent()) {
                // Access the field with this name within the current container view
                View child = getParentContainerView().getChild(getName());

                // The child must be a DisplayField before the cast below.
                checkChildType(child, DisplayField.class);

                // Extract current value of the field
                DisplayField field = (DisplayField)child;
                Object value = field.getValue();
                // If both values are null, no input is written, so the parameter is absent from
                // the submission rather than empty.
                if (value == null) value = getDefaultValue();

                // If a value exists, render the element
                if (value != null) {
                    // The qualified name is used so the submitted value maps back to this field.
                    NonSyncStringBuffer buf = new NonSyncStringBuffer("<input type=\"hidden\" name=\"", 128);

                    // Append name & value
                    buf.append(field.getQualifiedName());
                    // Quotes are escaped so the value stays inside the attribute.
                    buf.append("\" value=\"").append(HtmlUtil.escapeQuotes(value.toString())).append("\"");

                    // Close tag
                    buf.append("/>");

                    // Render the result
                    writeOutput(fireEndDisplayEvent(buf.toString()));
                }
            }

            // This is returned whether or not an element was written.
            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            getRequestContext().getRequest().setAttribute(ViewBeanBase.
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // The rest of the page is skipped once a display event completed the request.
            return SKIP_PAGE;
        }
    }

}
