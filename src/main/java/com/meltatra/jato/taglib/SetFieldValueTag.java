package com.meltatra.jato.taglib;

import com.meltatra.jato.util.TypeConverter;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;

import javax.servlet.jsp.JspException;

/**
 * This tag sets the value for a child display <code>DisplayField</code>
 * of a parent's <code>ContainerView</code> child (a containerView or
 * container view tag must wrap this tag). The <code>valueType</code>, <code>name</code>,
 * and <code>value</code> attributes indicate how this should occur.
 */
public class SetFieldValueTag extends DisplayFieldTagBase
{

    /**
     * Resets this tag handler and skips the tag body.
     *
     * @throws JspException a problem with the tag library was found
     */
    public int doStartTag() throws JspException
    {
        // Prepare
        this.reset();

        // Now continue on
        return SKIP_BODY;
    }


    /**
     * Performs the set on the field within the parent page.
     *
     * @throws JspException an unrecoverable error condition occurred
     */
    public int doEndTag() throws JspException
    {
        // Get the child, which must be a display field or we have a problem
        View view = this.getParentContainerView().getChild(this.getName());
        // The child named by the name attribute must be a DisplayField. checkChildType throws a
        // JspException otherwise, before the cast below.
        this.checkChildType( view, DisplayField.class);

        // Now set the value for this display field
        ((DisplayField) view).setValue(this.getTypeConvertedValue());

        // Now continue on
        return EVAL_PAGE;
    }


    /**
     * Returns the typed result of <code>getValue()</code> based on the <code>valueType</code>
     * attribute. If the <code>valueType</code> attribute was not specified, a <code>String</code>
     * result will be returned from the <code>getValue()</code> method.
     */
    protected Object getTypeConvertedValue()
    {
        // This getValue() overload reads the "value" attribute. getValue(String) from TagBase
        // reads the value map.
        String valueType = this.getValueType();
        String value = this.getValue();

        // Without valueType, the raw String attribute, possibly null, is set on the field
        // unchanged.
        if (valueType != null) {
            return TypeConverter.asType(valueType, value);
        }
        return value;
    }


	/**
     * Returns the <code>valueType</code> attribute.
     */
    public String getValueType()
    {
  		return (String) getValue("valueType");
    }


    /**
     * Sets the <code>valueType</code> attribute.
     */
    public void setValueType(String valueType)
    {
  		setValue("valueType", valueType);
    }


	/**
     * Returns the <code>value</code> attribute.
     */
    public String getValue()
    {
  		return (String) getValue("value");
    }


    /**
     * Sets the <code>value</code> attribute.
     */
    public void setValue(String value)
    {
  		// Two String arguments select TagBase.setValue(String, Object), so this does not call
  		// itself.
  		setValue("value", value);
    }

}
