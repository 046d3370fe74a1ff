package com.meltatra.jato.view;

/**
 * This class contains information on the body tokens of a particular
 * JSP tag that is rendered by a JATO view.
 *
 */
public class
JspTagContentTokenDescriptor
{
    /**
     * The text to be replaced in the body content by the value of the source property.
     */
    private String token;
    private String sourcePropertyName;
    /**
     * Null unless the three-argument constructor or setDefaultValue supplied a value.
     */
    private String defaultValue;

    /**
     * Creates an instance of this class.
     *
     * @param	token		The token that will be substituted in the
     *				body string.
     * @param	sourcePropertyName
     *				This is the name of the property on the JATO
     *				view object used to substitute the token.
     */
    public
    JspTagContentTokenDescriptor( String token, String sourcePropertyName )
    {
	this.token = token;
	this.sourcePropertyName = sourcePropertyName;
    }

    /**
     * Creates an instance of this class.
     *
     * @param	token		The token that will be substituted in the
     *				body string.
     * @param	sourcePropertyName
     *				This is the name of the property on the JATO
     *				view object used to substitute the token.
     * @param	defaultValue	The default value for the token.
     */
    public
    JspTagContentTokenDescriptor( String token, String sourcePropertyName,
				  String defaultValue )
    {
	// Reuses the two-argument constructor for the token and property name, then adds the default.
	this( token, sourcePropertyName );

	this.defaultValue = defaultValue;
    }

    /**
     * Returns the token to substitute in the body string.
     *
     * @return		The token to substitute in the body string.
     */
    public String
    getToken()
    {
	return token;
    }

    /**
     * Sets the token to substitute in the body string.
     *
     * @param	token		The token to substitute in the body string.
     */
    public void
    setToken( String token )
    {
	this.token = token;
    }

    /**
     * Returns the name of the property on the JATO view used to
     * substitute the token.
     *
     * @return		The name of the property on the JATO view used
     *			to substitute the token.
     */
    public String
    getSourcePropertyName()
    {
	return sourcePropertyName;
    }

    /**
     * Sets the name of the property on the JATO view used to
     * substitute the token.
     *
     * @param	sourcePropertyName
     *			The name of the property on the JATO view used
     *			to substitute the token.
     */
    public void
    setSourcePropertyName( String sourcePropertyName )
    {
	this.sourcePropertyName = sourcePropertyName;
    }

    /**
     * The value used for the token when no property value is taken. It is null unless one was set.
     */
    public String
    getDefaultValue()
    {
	return defaultValue;
    }

    public void
    setDefaultValue( String defaultValue )
    {
	this.defaultValue = defaultValue;
    }
}
