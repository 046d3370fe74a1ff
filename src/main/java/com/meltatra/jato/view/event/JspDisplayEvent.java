package com.meltatra.jato.view.event;

import java.util.EventObject;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * <code>JspDisplayEvent</code> represents the base event triggered on
 * a particular JSP tag (including JSP taglib tags) during JSP execution.
 * 
 * @see com.meltatra.jato.view.JspView#doStartTag
 * @see com.meltatra.jato.view.JspView#doEndTag
 */
public class JspDisplayEvent extends EventObject implements DisplayEvent {

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    public JspDisplayEvent(Tag source, PageContext context) {
        // EventObject throws IllegalArgumentException on a null source. The constructor accepts
        // only a Tag, so the cast in getSourceTag matches what was passed in.
        super(source);
        this.pageContext = context;
    }

    //--------------------------------------------------------------------------
    // DisplayEvent implementation
    //--------------------------------------------------------------------------
    
    /**
     * Returns the <code>Tag</code> that triggered this event.
     *
     * @return the tag that triggered this event
     */
    public Tag getSourceTag() {
        // cast source to tag
        return (Tag) getSource();
    }

    //--------------------------------------------------------------------------
    // Variables
    //--------------------------------------------------------------------------

    private PageContext pageContext;

    //--------------------------------------------------------------------------
    // Variable accessors
    //--------------------------------------------------------------------------

    /**
     * Returns the current <code>JspPage</code>'s <code>PageContext</code>.
     *
     * @return the current 'JspPage's <code>PageContext</code>.
     */
    public PageContext getPageContext() {
        // This returns the reference given to the constructor, which may be null. There is no
        // setter, so it never changes after construction.
        return pageContext;
    }
}
