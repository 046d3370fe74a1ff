/*
 * Renders a display field as an HTML textarea element. doStartTag only resets tag state and skips
 * the body, and doEndTag does the work once the begin display event allows it. It resolves the
 * named child of the parent container view and formats its value, or the tag default. It then
 * builds the opening tag with name, rows, cols and the shared attribute groups, puts the escaped
 * text between the tags and writes the markup through the end display event. rows and cols are
 * stored as tag values and fall back to TextAreaComponentInfo defaults.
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
import com.meltatra.jato.view.html2.TextAreaComponentInfo;

import javax.servlet.jsp.JspException;

/**
 * The TextArea JSP Tag outputs an HTML text area (&lt;textarea ...&gt;)
 * holding the formatted value of a display field.
 */
public class TextAreaTag extends DisplayFieldTagBase {

    /**
     * Default constructor
     */
    public TextAreaTag () {}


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
     * Renders the text area.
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
                // checkChildType guards the cast below; the child must implement DisplayField.
                checkChildType(child, DisplayField.class);

                DisplayField field = (DisplayField)child;
                Object value = field.getValue();
                // The tag default replaces only a null field value, not an empty string.
                if (value == null) value = getDefaultValue();
                String text = formatValue(value);

                // 128 is only the starting capacity; the buffer grows as attributes are appended.
                NonSyncStringBuffer buf = new NonSyncStringBuffer("<textarea name=\"", 128);
                // The field's qualified name, not the tag's name attribute, becomes the element's
                // name.
                buf.append(field.getQualifiedName()).append("\"");
                // rows and cols are written as given, without escaping; when unset they come from
                // the defaults in getRows and getCols.
                buf.append(" rows=\"").append(getRows()).append("\"");
                buf.append(" cols=\"").append(getCols()).append("\"");

                appendCommonHtmlAttributes(buf);
                appendJavaScriptAttributes(buf);
                appendStyleAttributes(buf);
                // Extra HTML is appended only for HtmlDisplayField children, after the common,
                // JavaScript and style attributes in that fixed order.
                if (child instanceof HtmlDisplayField) {
                    appendExtraHtml((HtmlDisplayField)child, buf);
                }
                buf.append(">");

                // The content is escaped so markup in the value shows as text
                if (text != null) {
                    // Unlike the text field, the full escape is used: a value a<b&c becomes
                    // a&lt;b&amp;c, and a null text leaves the element empty.
                    buf.append(HtmlUtil.escape(text));
                }
                buf.append("</textarea>");

                // Render the result
                writeOutput(fireEndDisplayEvent(buf.toString()));
            }

            // Also returned when the begin event declined rendering.
            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            getRequestContext().getRequest().setAttribute(ViewBeanBase.
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // The rest of the page is skipped once a display event completed the request.
            return SKIP_PAGE;
        }
    }


    /**
     * Gets the 'rows' attribute, the visible number of lines; "5" if not set.
     */
    public String getRows () {
        String rows = (String) getValue("rows");
        // The cast expects setRows to have stored a String; null means the attribute was never
        // set.
        return (rows != null) ? rows : TextAreaComponentInfo.DEFAULT_ROWS_VALUE;
    }


    /**
     * Sets the 'rows' attribute.
     */
    public void setRows (String rows) {
        // Stored under the key "rows", which getRows reads back.
        setValue("rows", rows);
    }


    /**
     * Gets the 'cols' attribute, the visible width in characters; "25" if not set.
     */
    public String getCols () {
        String cols = (String) getValue("cols");
        // Same fallback as rows: null means unset, so the TextAreaComponentInfo default is
        // returned.
        return (cols != null) ? cols : TextAreaComponentInfo.DEFAULT_COLS_VALUE;
    }


    /**
     * Sets the 'cols' attribute.
     */
    public void setCols (String cols) {
        setValue("cols", cols);
    }
}
