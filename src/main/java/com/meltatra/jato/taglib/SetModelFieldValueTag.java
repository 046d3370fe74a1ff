package com.meltatra.jato.taglib;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.TypeConverter;

import javax.servlet.jsp.JspException;

/**
 * This tag sets the value for a Model field value. The
 * <code>modelClass</code>, <code>modelName</code>,
 * <code>name</code>, <code>valueType</code>, and
 * <code>value</code> attributes indicate how this should
 * occur.
 */
public class SetModelFieldValueTag extends ModelFieldTagBase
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
     * Performs the set on the field within the model.
     *
     * @throws JspException an unrecoverable error condition occurred
     */
    public int doEndTag() throws JspException
    {
        // getModel throws instead of returning null. The model field name comes from the tag's
        // name attribute.
        Model model = this.getModel();
        model.setValue(this.getName(), getTypeConvertedValue());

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
        String valueType = this.getValueType();
        String value = this.getValue();

        // Without valueType, the raw String attribute, possibly null, is stored unchanged.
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
  		// The one-argument overload reads the "value" attribute from TagBase's value map.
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
