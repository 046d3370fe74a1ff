package com.meltatra.jato.taglib;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;

import javax.servlet.jsp.JspException;

/**
 * <b>GetModelFieldValueTag</b> is a tag which gets the value of a model
 * data field and writes it to the JspWriter
 */
public class GetModelFieldValueTag extends ModelFieldTagBase
{
	/**
	 * Called when entering this tag in the JSP HTML flow
	 * @return whether we should execute the body of this tag
	 */
	public int doStartTag()
		throws JspException
	{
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
		// Unlike GetFieldValueTag, no begin or end display events are fired, and there is no abort
		// handling.
		Object value = getModel().getValue(getName());

		if ( value == null ) {
			// The default applies only when the model value is null.
			value = getDefaultValue();
		}

		if ( value != null ) {
			// HTML-escape the value unless escaping is explicitly turned off
			NonSyncStringBuffer out = null;

			if ( (getEscape() == null) || isTrue( getEscape()) ) {
				out = new NonSyncStringBuffer(HtmlUtil.escape(value.toString()));
			} else {
				out = new NonSyncStringBuffer(value.toString());
			}

			// Written directly, with no end display event to alter the text.
			writeOutput( out.toString() );
		}

		return EVAL_PAGE;
	}

	/**
	 * getDefaultValue
	 * <p>
	 */
	public String getDefaultValue()
	{
		return (String)getValue("defaultValue");
	}

	/**
	 * setDefaultValue
	 * <p>
	 */
	public void setDefaultValue(String value)
	{
		setValue("defaultValue", value);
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
