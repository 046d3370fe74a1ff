package com.meltatra.jato.view;

/**
 * This class contains information on the body content of a particular
 * JSP tag that is rendered by a JATO view.
 *
 */
public class
JspTagContentDescriptor
{
    private String				bodyContent;
    /**
     * Null when the one-argument constructor is used. Code reading the tokens must allow for null,
     * not just an empty array.
     */
    private JspTagContentTokenDescriptor[]	tokenDescriptors;

    /**
     * Creates an instance of this class.
     *
     * @param	bodyContent	The text of the body content
     */
    public
    JspTagContentDescriptor( String bodyContent )
    {
	this.bodyContent = bodyContent;
    }

    /**
     * Creates an instance of this class.
     *
     * @param	bodyContent	The text of the body content
     * @param	tokenDescriptors This array contains descriptors for the body
     *			         tokens
     */
    public
    JspTagContentDescriptor( String bodyContent,
		       JspTagContentTokenDescriptor[] tokenDescriptors )
    {
	// Sets the body text through the one-argument constructor, then attaches the token array as
	// passed.
	this( bodyContent );

	this.tokenDescriptors = tokenDescriptors;
    }

    /**
     * Returns the text of the body content.
     *
     * @return		The text of the body content.
     */
    public String
    getBodyContent()
    {
	return bodyContent;
    }

    /**
     * Sets the text of the body content.
     *
     * @param	bodyContent	The text of the body content.
     */
    public void
    setBodyContent( String bodyContent )
    {
	this.bodyContent = bodyContent;
    }

    /**
     * Returns the descriptors for the body tokens.
     *
     * @return		The descriptors for the body tokens.
     */
    public JspTagContentTokenDescriptor[]
    getTokenDescriptors()
    {
	// Returns the stored array itself, so changing its elements changes this descriptor.
	return tokenDescriptors;
    }

    /**
     * Sets the descriptors for the body tokens.
     *
     * @param	tokenDescriptors
     *			The descriptors for the body tokens
     */
    public void
    setTokenDescriptors(JspTagContentTokenDescriptor[] tokenDescriptors)
    {
	this.tokenDescriptors = tokenDescriptors;
    }
}
