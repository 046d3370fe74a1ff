package com.meltatra.jato.taglib;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.html.HtmlDisplayField;

/**
 * Base class for all HTML display field taglibs
 */
public class DisplayFieldTagBase extends TagBase
{
	/**
	 * Formats the value with this tag's format mask and type, or returns
	 * its string form when formatting is disabled or no mask is set.
	 */
	protected String formatValue(Object value)
	{
		if ( value == null ) {
			return null;
		}

		// The global switch is checked before the mask, so with formatting off a mask is ignored.
		if ( !FORMATTING_ENABLED ) {
			return value.toString();
		}

		String format_mask = getFormatMask();
		int format_type;

		// Without a mask the format type is never consulted.
		if ( format_mask == null ) {
			return value.toString();
		}

		// HtmlUtil format types: 1 string, 2 date, 3 currency, 4 decimal
		format_type = HtmlUtil.FORMAT_STRING;

		// Matching is by prefix and case-sensitive, so "decimal" gives 4 and "currency" gives 3. A
		// null or unrecognised type, or one like "Date", stays 1.
		String format = getFormatType();
		if ( format != null ) {
			if ( format.startsWith("alpha") || format.startsWith("string") ) {
				format_type = HtmlUtil.FORMAT_STRING;
			} else if ( format.startsWith("date") ) {
				format_type = HtmlUtil.FORMAT_DATE;
			} else if ( format.startsWith("dec") ) {
				format_type = HtmlUtil.FORMAT_DECIMAL;
			} else if ( format.startsWith("curr") ) {
				format_type = HtmlUtil.FORMAT_CURRENCY;
			}
		}

		return HtmlUtil.format(value, format_type, format_mask);
	}

	/**
	 * Handlers are written only when set, in a fixed order: mouse, key, text, then focus.
	 */
	protected void appendJavaScriptAttributes(
		NonSyncStringBuffer outputBuffer)
	{
		appendMouseEventAttributes(outputBuffer);
		appendKeyEventAttributes(outputBuffer);
		appendTextEventAttributes(outputBuffer);
		appendFocusEventAttributes(outputBuffer);
	}

    /**
     * Utility method for appending common 'mouse' Javascript/DynHTML
     * event attributes (if present) to the specified output buffer.
     *
     * @param   outputBuffer    the output buffer to append HTML to.
     */
    private void appendMouseEventAttributes(NonSyncStringBuffer outputBuffer)
    {
    	// Each attribute begins with a space so it can follow the tag name or the previous
    	// attribute directly. For example, onClick "go()" appends ` onClick="go()"`.
    	if ( getOnClick() != null ) {
			outputBuffer.append(" onClick=\"")
						.append(getOnClick())
						.append("\"");
		}

		// The mouse attributes are written in the order click, double click, over, out, move,
		// down, up.
		if ( getOnDblClick() != null ) {
			outputBuffer.append(" onDblClick=\"")
						.append(getOnDblClick())
						.append("\"");
		}

		if ( getOnMouseOver() != null ) {
			outputBuffer.append(" onMouseOver=\"")
						.append(getOnMouseOver())
						.append("\"");
		}

		if ( getOnMouseOut() != null ) {
			outputBuffer.append(" onMouseOut=\"")
						.append(getOnMouseOut())
						.append("\"");
		}

		if ( getOnMouseMove() != null ) {
			outputBuffer.append(" onMouseMove=\"")
						.append(getOnMouseMove())
						.append("\"");
		}

		if ( getOnMouseDown() != null ) {
			outputBuffer.append(" onMouseDown=\"")
						.append(getOnMouseDown())
						.append("\"");
		}

		if ( getOnMouseUp() != null ) {
			outputBuffer.append(" onMouseUp=\"")
						.append(getOnMouseUp())
						.append("\"");
		}
    }

    /**
     * Utility method for appending common 'key' Javascript/DynHTML
     * event attributes (if present) to the specified output buffer.
     *
     * @param   outputBuffer    the output buffer to append HTML to.
     */
    private void appendKeyEventAttributes(NonSyncStringBuffer outputBuffer)
    {
    	// The key attributes are written in the order down, up, press.
    	if ( getOnKeyDown() != null ) {
			outputBuffer.append(" onKeyDown=\"")
						.append(getOnKeyDown())
						.append("\"");
		}

		if ( getOnKeyUp() != null ) {
			outputBuffer.append(" onKeyUp=\"")
						.append(getOnKeyUp())
						.append("\"");
		}

		if ( getOnKeyPress() != null ) {
			outputBuffer.append(" onKeyPress=\"")
						.append(getOnKeyPress())
						.append("\"");
		}
    }

    /**
     * Utility method for appending common 'text' Javascript/DynHTML
     * event attributes (if present) to the specified output buffer.
     *
     * @param   outputBuffer    the output buffer to append HTML to.
     */
    private void appendTextEventAttributes(NonSyncStringBuffer outputBuffer)
    {
    	// Select is written before change.
    	if ( getOnSelect() != null ) {
			outputBuffer.append(" onSelect=\"")
						.append(getOnSelect())
						.append("\"");
		}

		if ( getOnChange() != null ) {
			outputBuffer.append(" onChange=\"")
						.append(getOnChange())
						.append("\"");
		}
    }

    /**
     * Utility method for appending common 'focus' Javascript/DynHTML
     * event attributes (if present) to the specified output buffer.
     *
     * @param   outputBuffer    the output buffer to append HTML to.
     */
    private void appendFocusEventAttributes(NonSyncStringBuffer outputBuffer)
    {
    	// Blur is written before focus.
    	if ( getOnBlur() != null ) {
			outputBuffer.append(" onBlur=\"")
						.append(getOnBlur())
						.append("\"");
		}

		if ( getOnFocus() != null ) {
			outputBuffer.append(" onFocus=\"")
						.append(getOnFocus())
						.append("\"");
		}
    }

	/**
	 * Utility method for appending custom HTML to the specified output
	 * buffer.
	 *
	 * @param   displayField  the component that this tag is representing.
	 * @param   outputBuffer    the output buffer to append HTML to.
	 */
	protected void appendExtraHtml(HtmlDisplayField displayField,
		NonSyncStringBuffer outputBuffer)
	{
		// The field's own extra HTML comes first, then the tag's, each preceded by a space. For
		// example, field "class=a" and tag "id=b" give ` class=a id=b`.
		if ( displayField.getExtraHtml() != null ) {
			outputBuffer.append(" ").append(displayField.getExtraHtml());
		}

		if ( getExtraHtml() != null ) {
			outputBuffer.append(" ").append(getExtraHtml());
		}
	}

    /**
     * Utility method for appending all common HTML attributes supported
     * by JATO.
     *
     * @param   outputBuffer    the buffer to append them to.
     */
    protected void appendCommonHtmlAttributes(NonSyncStringBuffer outputBuffer)
    {
		// accesskey and tabindex are written in lower case, unlike the event handler names.
		if ( getAccessKey() != null ) {
			outputBuffer.append(" accesskey=\"")
						.append(getAccessKey())
						.append("\"");
		}

		// disabled is written as a bare attribute with no value, and only when isTrue accepts the
		// tag's string.
		if ( isTrue( getDisabled() ) ) {
			outputBuffer.append(" disabled");
		}

		// The tab index is kept as a string and written exactly as given.
		if ( getTabIndex() != null ) {
			outputBuffer.append(" tabindex=\"")
						.append(getTabIndex())
						.append("\"");
		}
    }

	/**
	 * getDefaultValue
	 * <p>
	 */
	public String getDefaultValue()
	{
		// Each getter reads what its matching setter stored under the same key, so the key strings
		// in a getter and setter pair must stay identical.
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

	/**
	 * getExtraHtml
	 * <p>
	 */
	public String getExtraHtml()
	{
		return (String)getValue("extraHtml");
	}

	/**
	 * setExtraHtml
	 * <p>
	 */
	public void setExtraHtml(String value)
	{
		setValue("extraHtml", value);
	}

	/**
	 * getAlt
	 * <p>
	 */
	public String getAlt()
	{
		return (String)getValue("alt");
	}

	/**
	 * setAlt
	 * <p>
	 */
	public void setAlt(String value)
	{
		setValue("alt", value);
	}

	/**
	 * Read by formatValue to choose the HtmlUtil format type.
	 */
	public String getFormatType()
	{
		return (String)getValue("formatType");
	}

	public void setFormatType(String value)
	{
		setValue("formatType", value);
	}

	/**
	 * getFormatMask
	 * <p>
	 */
	public String getFormatMask()
	{
		// A null mask makes formatValue return the value's plain string form.
		return (String)getValue("formatMask");
	}

	/**
	 * setFormatMask
	 * <p>
	 */
	public void setFormatMask(String mask)
	{
		setValue("formatMask", mask);
	}

	/**
	 * getAccessKey
	 * <p>
	 */
	public String getAccessKey()
	{
		return (String)getValue("accessKey");
	}

	/**
	 * setAccessKey
	 * <p>
	 */
	public void setAccessKey(String value)
	{
		setValue("accessKey", value);
	}

	/**
	 * getDisabled
	 * <p>
	 */
	public String getDisabled()
	{
		return (String)getValue("disabled");
	}

	/**
	 * setDisabled
	 * <p>
	 */
	public void setDisabled(String value)
	{
		setValue("disabled", value);
	}

	/**
	 * getTabIndex
	 * <p>
	 */
	public String getTabIndex()
	{
		return (String)getValue("tabIndex");
	}

	/**
	 * setTabIndex
	 * <p>
	 */
	public void setTabIndex(String value)
	{
		setValue("tabIndex", value);
	}

    /**
     * <code>getOnClick</code>
     *
     * @return the current onClick value
     */
    public String getOnClick()
    {
        // The event handler getters return null when unset, and the append methods then leave the
        // attribute out.
        return (String)getValue("onClick");
    }

    /**
     * <code>setOnClick</code>
     *
     * @param value a new onClick value
     */
    public void setOnClick(String value)
    {
        setValue("onClick", value);
    }

    /**
     * <code>getOnDblClick</code>
     *
     * @return the current onDblClick value
     */
    public String getOnDblClick()
    {
        return (String)getValue("onDblClick");
    }

    /**
     * <code>setOnDblClick</code>
     *
     * @param value a new onDblClick value
     */
    public void setOnDblClick(String value)
    {
        setValue("onDblClick", value);
    }

    /**
     * <code>getOnMouseDown</code>
     *
     * @return the current onMouseDown value
     */
    public String getOnMouseDown()
    {
        return (String)getValue("onMouseDown");
    }

    /**
     * <code>setOnMouseDown</code>
     *
     * @param value a new onMouseDown value
     */
    public void setOnMouseDown(String value)
    {
        setValue("onMouseDown", value);
    }

    /**
     * <code>getOnMouseUp</code>
     *
     * @return the current onMouseUp value
     */
    public String getOnMouseUp()
    {
        return (String)getValue("onMouseUp");
    }

    /**
     * <code>setOnMouseUp</code>
     *
     * @param value a new onMouseUp value
     */
    public void setOnMouseUp(String value)
    {
        setValue("onMouseUp", value);
    }

    /**
     * <code>getOnMouseMove</code>
     *
     * @return the current onMouseMove value
     */
    public String getOnMouseMove()
    {
        return (String)getValue("onMouseMove");
    }

    /**
     * <code>setOnMouseMove</code>
     *
     * @param value a new onMouseMove value
     */
    public void setOnMouseMove(String value)
    {
        setValue("onMouseMove", value);
    }

    /**
     * <code>getOnMouseOver</code>
     *
     * @return the current onMouseOver value
     */
    public String getOnMouseOver()
    {
        return (String)getValue("onMouseOver");
    }

    /**
     * <code>setOnMouseOver</code>
     *
     * @param value a new onMouseOver value
     */
    public void setOnMouseOver(String value)
    {
        setValue("onMouseOver", value);
    }

    /**
     * <code>getOnMouseOut</code>
     *
     * @return the current onMouseOut value
     */
    public String getOnMouseOut()
    {
        return (String)getValue("onMouseOut");
    }

    /**
     * <code>setOnMouseOut</code>
     *
     * @param value a new onMouseOut value
     */
    public void setOnMouseOut(String value)
    {
        setValue("onMouseOut", value);
    }

    /**
     * <code>getOnKeyDown</code>
     *
     * @return the current onKeyDown value
     */
    public String getOnKeyDown()
    {
        return (String)getValue("onKeyDown");
    }

    /**
     * <code>setOnKeyDown</code>
     *
     * @param value a new onKeyDown value
     */
    public void setOnKeyDown(String value)
    {
        setValue("onKeyDown", value);
    }

    /**
     * <code>getOnKeyUp</code>
     *
     * @return the current onKeyUp value
     */
    public String getOnKeyUp()
    {
        return (String)getValue("onKeyUp");
    }

    /**
     * <code>setOnKeyUp</code>
     *
     * @param value a new onKeyUp value
     */
    public void setOnKeyUp(String value)
    {
        setValue("onKeyUp", value);
    }

    /**
     * <code>getOnKeyPress</code>
     *
     * @return the current onKeyPress value
     */
    public String getOnKeyPress()
    {
        return (String)getValue("onKeyPress");
    }

    /**
     * <code>setOnKeyPress</code>
     *
     * @param value a new onKeyPress value
     */
    public void setOnKeyPress(String value)
    {
        setValue("onKeyPress", value);
    }

    /**
     * <code>getOnChange</code>
     *
     * @return the current onChange value
     */
    public String getOnChange()
    {
        return (String)getValue("onChange");
    }

    /**
     * <code>setOnChange</code>
     *
     * @param value a new onChange value
     */
    public void setOnChange(String value)
    {
        setValue("onChange", value);
    }

    /**
     * <code>getOnSelect</code>
     *
     * @return the current onSelect value
     */
    public String getOnSelect()
    {
        return (String)getValue("onSelect");
    }

    /**
     * <code>setOnSelect</code>
     *
     * @param value a new onSelect value
     */
    public void setOnSelect(String value)
    {
        setValue("onSelect", value);
    }

    /**
     * <code>getOnBlur</code>
     *
     * @return the current onBlur value
     */
    public String getOnBlur()
    {
        return (String)getValue("onBlur");
    }

    /**
     * <code>setOnBlur</code>
     *
     * @param value a new onBlur value
     */
    public void setOnBlur(String value)
    {
        setValue("onBlur", value);
    }

    /**
     * <code>getOnFocus</code>
     *
     * @return the current onFocus value
     */
    public String getOnFocus()
    {
        return (String)getValue("onFocus");
    }

    /**
     * <code>setOnFocus</code>
     *
     * @param value a new onFocus value
     */
    public void setOnFocus(String value)
    {
        setValue("onFocus", value);
    }

    /**
     * Global flag that allows formatting to be disabled. When it is
     * false, <code>formatValue</code> returns the plain string form of
     * every value. Defaults to true.
     */
    public static boolean FORMATTING_ENABLED = true;
}
