/*
 * Renders a display field's value as plain page text. doEndTag looks up the named child of the
 * enclosing container view and uses the tag's default when the field value is null. It then
 * formats the value, HTML-escapes it unless escaping is switched off, and writes it through the
 * display events. A CompleteRequestException from those events is stored on the request and ends
 * the page.
 */
package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.GetFieldValueTag;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

import javax.servlet.jsp.JspException;

/**
 * The StaticText JSP Tag writes the value of a display field as text,
 * formatted with the tag's formatType and formatMask and HTML-escaped unless
 * the escape attribute is "false".
 */
public class StaticTextTag extends GetFieldValueTag {

    /**
     * Default constructor
     */
    public StaticTextTag () {}


    /**
     * Writes the formatted value.
     *
     * @return <code>EVAL_PAGE</code>, or <code>SKIP_PAGE</code> if a display
     *     event completed the request
     * @throws JspException if an error occurs
     */
    public int doEndTag () throws JspException {
        try {
            // When the begin event returns false nothing is written, but the page still continues
            // with EVAL_PAGE.
            if (fireBeginDisplayEvent()) {
                View child = getParentContainerView().getChild(getName());
                checkChildType(child, DisplayField.class);
                Object value = ((DisplayField) child).getValue();

                // The default is used only for a null field value
                if (value == null) value = getDefaultValue();

                String text = formatValue(value);
                // A null formatted value writes nothing and never fires the end display event.
                if (text != null) {
                    // Escaping is on by default; it is skipped only when escape is set and isTrue
                    // returns false for it.
                    if ((getEscape() == null) || isTrue(getEscape())) {
                        text = HtmlUtil.escape(text);
                    }
                    // The end event receives the escaped text, and its return value is what
                    // actually gets written.
                    writeOutput(fireEndDisplayEvent(text));
                }
            }

            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            // The exception itself is kept on the request under the shared ViewBeanBase attribute
            // name.
            getRequestContext().getRequest().setAttribute(ViewBeanBase.
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // The rest of the page is skipped once a display event completed the request.
            return SKIP_PAGE;
        }
    }
}
