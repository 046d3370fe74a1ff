package com.meltatra.jato.view;

/**
 * This class contains information on an attribute of a particular JSP
 * tag that is rendered by a JATO view.
 *
 */
public class
JspTagAttributeDescriptor
{
    /**
     * All three fields are mutable through setters, so one descriptor shared between views changes
     * for all of them.
     */
    private String attributeName;
    private String sourcePropertyName;
    /**
     * Null unless the three-argument constructor or setDefaultValue supplied a value.
     */
    private String defaultValue;

    /**
     * Creates an instance of this class.
     *
     * @param	attributeName    This is the name of the attribute that is
     *		 to be copied from the JATO view's properties to the JSP
     *           tag that renders this view
     * @param	sourcePropertyName
     *           This is the name of the property on the JATO view object from
     *		 which the attribute value is taken if the value has not been
     *           explicity set
     */
    public
    JspTagAttributeDescriptor( String attributeName,
			       String sourcePropertyName )
    {
	// No validation is done; null names are stored as given.
	this.attributeName = attributeName;
	this.sourcePropertyName = sourcePropertyName;
    }

    /**
     * Creates an instance of this class.
     *
     * @param	attributeName	This is the name of the attribute that is
     *		 to be copied from the JATO view's properties to the JSP
     *           tag that renders this view
     * @param	sourcePropertyName
     *           This is the name of the property on the JATO view object
     * @param	defaultValue
     *           The default value of the attribute
     */
    public
    JspTagAttributeDescriptor( String attributeName,
			       String sourcePropertyName,
			       String defaultValue )
    {
	// Delegates so that both names are set in one place. Only the default is added here.
	this( attributeName, sourcePropertyName );

	this.defaultValue = defaultValue;
    }

    /**
     * Returns the name of the attribute on the JSP tag.
     *
     * @return		The name of the attribute on the JSP tag
     */
    public String
    getAttributeName()
    {
	return attributeName;
    }

    /**
     * Sets the name of the attribute on the JSP tag.
     *
     * @param	attributeName	The name of the attribute on the JSP tag
     */
    public void
    setAttributeName( String attributeName )
    {
	this.attributeName = attributeName;
    }

    /**
     * Returns the name of the property on the JATO view
     *
     * @return		The name of the property on the JATO view
     */
    public String
    getSourcePropertyName()
    {
	return sourcePropertyName;
    }

    /**
     * Sets the name of the property on the JATO view.
     *
     * @param	sourcePropertyName
     *			The name of the property on the JATO view
     */
    public void
    setSourcePropertyName( String sourcePropertyName )
    {
	this.sourcePropertyName = sourcePropertyName;
    }

    /**
     * Returns the default value of the attribute
     *
     * @return		The default value of the attribute
     */
    public String
    getDefaultValue()
    {
	return defaultValue;
    }

    /**
     * Sets the default value of the attribute
     *
     * @param	defaultValue
     *			The default value of the attribute
     */
    public void
    setDefaultValue( String defaultValue )
    {
	this.defaultValue = defaultValue;
    }
}
