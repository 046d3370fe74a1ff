package com.meltatra.jato.view;

/**
 * This class contains information on a particular JSP tag that is
 * rendered by a JATO view.
 *
 */
public class
JspBodyTagDescriptor
    extends JspTagDescriptor
{
    /**
     * Body content for the tag. It is stored as given and may be null.
     */
    private JspTagContentDescriptor contentDescriptor;

    /**
     * Creates an instance of this class.
     *
     * @param	contentType	Used to determine how this tag is rendered
     * @param	tagName		The name of the tag
     * @param	tagLibURI	URI that identifies the tag library for this
     *    			tag
     * @param	contentDesc	Descriptor for tag body content
     */
    public
    JspBodyTagDescriptor( String contentType, String tagName, String tagLibURI,
			  JspTagContentDescriptor contentDesc )
    {
	// The superclass sets the content type, name and URI. With this constructor the attribute
	// descriptors stay null.
	super( contentType, tagName, tagLibURI );

	contentDescriptor = contentDesc;
    }

    /**
     * Creates an instance of this class.
     *
     * @param	contentType	Used to determine how this tag is rendered
     * @param	tagName		The name of the tag
     * @param	tagLibURI	URI that identifies the tag library for this
     *    			tag
     * @param	attrDescs	Attribute descriptors for this tag
     * @param	contentDesc	Descriptor for tag body content
     */
    public
    JspBodyTagDescriptor( String contentType, String tagName, String tagLibURI,
			  JspTagAttributeDescriptor[] attrDescs,
			  JspTagContentDescriptor contentDesc )
    {
	// The attribute array is kept as passed, not copied.
	super( contentType, tagName, tagLibURI, attrDescs );

	contentDescriptor = contentDesc;
    }

    /**
     * Returns the descriptor for tag body content.
     *
     * @return	The descriptor for tag body content.
     */
    public JspTagContentDescriptor
    getContentDescriptor()
    {
	return contentDescriptor;
    }
}
