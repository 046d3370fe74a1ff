package com.meltatra.jato.view;

/**
 * This class contains information on a particular JSP tag that is
 * rendered by a JATO view.
 *
 */
public class
JspTagDescriptor
{
    /**
     * Possible contentType values. This class does not compare against them itself.
     */
    public static final String ENCODING_HTML = "text/html";

    public static final String ENCODING_ALL = "*";

    public static final String ASSUMED_PROPERTY_NAME = "name";

    public static final String ASSUMED_PROPERTY_CLASS = "class";

    private String				contentType;
    private String				tagName;
    private String				tagLibURI;
    /**
     * Null when the three-argument constructor is used. Readers must allow for null as well as an
     * empty array.
     */
    private JspTagAttributeDescriptor[]		attributeDescriptors;

    /**
     * Creates an instance of this class.
     *
     * @param	contentType	Used to determine how this tag is rendered
     * @param	tagName		The name of the tag
     * @param	tagLibURI	URI that identifies the tag library for this
     *    			tag
     */
    public
    JspTagDescriptor( String contentType, String tagName, String tagLibURI )
    {
	this.contentType = contentType;
	this.tagName = tagName;
	this.tagLibURI = tagLibURI;
    }

    /**
     * Creates an instance of this class.
     *
     * @param	contentType	Used to determine how this tag is rendered
     * @param	tagName		The name of the tag
     * @param	tagLibURI	URI that identifies the tag library for this
     *    			tag
     * @param	attrDescs	Attribute descriptors for this tag
     */
    public
    JspTagDescriptor( String contentType, String tagName, String tagLibURI,
		      JspTagAttributeDescriptor[] attrDescs )
    {
	// Delegates so that the content type, name and URI are set in one place.
	this( contentType, tagName, tagLibURI );

	attributeDescriptors = attrDescs;
    }

    /**
     * Returns the name of the tag.
     *
     * @return		The name of the tag.
     */
    public String
    getTagName()
    {
	return tagName;
    }

    /**
     * Returns the content type
     *
     * @return		The content type
     */
    public String
    getContentType()
    {
	return contentType;
    }

    /**
     * Returns the URI that identifies the tag library for this tag
     *
     * @return		The URI that identifies the tag library for this tag
     */
    public String
    getTagLibURI()
    {
	return tagLibURI;
    }

    /**
     * Returns the attribute descriptors of this tag
     *
     * @return		The descriptors of the tag attributes
     */
    public JspTagAttributeDescriptor[]
    getAttributeDescriptors()
    {
	// Returns the stored array itself, not a copy.
	return attributeDescriptors;
    }

    /**
     * Sets the attribute descriptors of this tag
     *
     * @param	attrDescs	The descriptors of the tag attributes
     */
    public void
    setAttributeDescriptors( JspTagAttributeDescriptor[] attrDescs )
    {
	attributeDescriptors = attrDescs;
    }
}
