/*
 * Renders a display field as a single-line HTML text input. doStartTag resets state and skips the
 * body. Once the begin display event allows it, doEndTag resolves the named DisplayField from the
 * parent container view and formats its value or the tag default. It builds the input element with
 * name, value, optional size and maxlength and the shared attribute groups, then writes it through
 * the end display event. size and maxLength are plain tag values that are left out of the markup
 * when unset.
 */
package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.HtmlDisplayField;

import javax.servlet.jsp.JspException;

/**
 * The TextField JSP Tag outputs an HTML text field (&lt;input type="text" ...&gt;)
 * holding the formatted value of a display field.
 */
public class TextFieldTag extends DisplayFieldTagBase {

    /**
     * Default constructor
     */
    public TextFieldTag () {}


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
     * Renders the text field. Unlike the hidden field, it is rendered with an
     * empty value when neither the field nor the tag has a value.
     *
     * @return <code>EVAL_PAGE</code>, or <code>SKIP_PAGE</code> if a display
     *     event completed the request
     * @throws JspException if an error occurs
     */
    public int doEndTag () throws JspException {
        try {
            if (fireBeginDisplayEvent()) {
                // Access the field with this name within the current container view
                View child = getParentContainerView().getChild(getName());
                checkChildType(child, DisplayField.class);

                DisplayField field = (DisplayField)child;
                Object value = field.getValue();
                // The tag default replaces only a null field value.
                if (value == null) value = getDefaultValue();
                String text = formatValue(value);

                NonSyncStringBuffer buf = new NonSyncStringBuffer("<input type=\"text\" name=\"", 128);
                buf.append(field.getQualifiedName());
                // Only double quotes are replaced, since the value sits in a double-quoted
                // attribute: He said "hi" becomes He said &quot;hi&quot;, and a null text gives
                // value="".
                buf.append("\" value=\"").append(text != null ? HtmlUtil.escapeQuotes(text) : "").append("\"");

                // size and maxlength are emitted only when set, and their values are written
                // without escaping.
                if (getSize() != null) {
                    buf.append(" size=\"").append(getSize()).append("\"");
                }
                if (getMaxLength() != null) {
                    buf.append(" maxlength=\"").append(getMaxLength()).append("\"");
                }

                appendCommonHtmlAttributes(buf);
                appendJavaScriptAttributes(buf);
                appendStyleAttributes(buf);
                // Other display fields get only the tag's own attributes, with no extra HTML.
                if (child instanceof HtmlDisplayField) {
                    appendExtraHtml((HtmlDisplayField)child, buf);
                }

                // Close element
                buf.append(">");

                // Render the result
                writeOutput(fireEndDisplayEvent(buf.toString()));
            }

            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            // The exception is saved on the request before the page is ended.
            getRequestContext().getRequest().setAttribute(ViewBeanBase.
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // The rest of the page is skipped once a display event completed the request.
            return SKIP_PAGE;
        }
    }


    /**
     * Gets the 'size' attribute, the visible width in characters.
     */
    public String getSize () {
        // Returns null when unset, which doEndTag takes as leaving the attribute out.
        return (String) getValue("size");
    }


    /**
     * Sets the 'size' attribute.
     */
    public void setSize (String size) {
        setValue("size", size);
    }


    /**
     * Gets the 'maxLength' attribute, the maximum number of characters accepted.
     */
    public String getMaxLength () {
        // Read with the key "maxLength", the same key setMaxLength uses; the emitted HTML
        // attribute is the lowercase maxlength.
        return (String) getValue("maxLength");
    }


    /**
     * Sets the 'maxLength' attribute.
     */
    public void setMaxLength (String maxLength) {
        setValue("maxLength", maxLength);
    }
}
