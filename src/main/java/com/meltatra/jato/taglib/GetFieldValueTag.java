package com.meltatra.jato.taglib;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

import javax.servlet.jsp.JspException;

/**
 * <b>GetFieldValueTag</b> is a tag which gets the value of a view bean
 * field and writes it to the JspWriter
 */
public class GetFieldValueTag extends DisplayFieldTagBase
{
	/**
	 * Called when entering this tag in the JSP HTML flow
	 * @return whether we should execute the body of this tag
	 */
	public int doStartTag()
		throws JspException
	{
		// All output happens in doEndTag, so the body is always skipped.
		reset();

		return SKIP_BODY;
	}

	/**
	 * doEndTag
	 * <p>
	 */
	public int doEndTag()
		throws JspException
	{
		try {
            // When the begin event declines display, nothing is written and the page still
            // continues.
            if (fireBeginDisplayEvent())
            {
                View child = getParentContainerView().getChild(getName());
                checkChildType(child, DisplayField.class);
                Object value = ((DisplayField) child).getValue();

                if (value == null)
                {
                    // The default is used only for a null field value; an empty string is written
                    // as it is.
                    value = getDefaultValue();
                }

                if (value != null)
                {
                    // HTML-escape the value unless escaping is explicitly turned off
                    NonSyncStringBuffer out = null;

                    if ((getEscape() == null) || isTrue(getEscape()))
                        out = new NonSyncStringBuffer(HtmlUtil.escape(value.toString()));
                    else
                        out = new NonSyncStringBuffer(value.toString());

                    // The end display event receives the escaped text and may replace it. Its
                    // return value is what gets written.
                    writeOutput(fireEndDisplayEvent(out.toString()));
                }
            }

            return EVAL_PAGE;
        } catch ( CompleteRequestException crex )
        {
            // The abort is recorded in the request, and SKIP_PAGE stops the rest of the page.
            getRequestContext().getRequest().setAttribute(ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, crex);
            return SKIP_PAGE;
        }
	}

	public String getEscape()
	{
		return (String)getValue("escape");
	}

	public void setEscape(String value)
	{
		setValue("escape", value);
	}
}
