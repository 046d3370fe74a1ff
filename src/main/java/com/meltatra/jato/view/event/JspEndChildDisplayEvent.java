package com.meltatra.jato.view.event;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * <code>JspEndChildDisplayEvent</code> represents the event triggered on a
 * particular JSP tag (including JSP taglib tags) during JSP execution after
 * processing of a child, carrying the child's content.
 * 
 */
public class JspEndChildDisplayEvent extends JspChildDisplayEvent implements ChildContentDisplayEvent {

    /**
     * The content may be null when the child produced no response, as getContent documents.
     */
    public JspEndChildDisplayEvent(Tag source, PageContext context, String childName, String content) {
        super(source, context, childName);
        this.content = content;
    }

    //--------------------------------------------------------------------------
    // ChildContentDisplayEvent implemetnation
    //--------------------------------------------------------------------------

    /**
     * Gets the the content of the result of the forward operation,
     * as returned by the <code>JspView.forwardToString</code> operation.
     *
     * @return the forward results as a string, or null if no child response
     * @see    com.meltatra.jato.view.JspView#forwardToString
     */
    public String getContent() {
        // This returns the content passed to the constructor unchanged. There is no setter.
        return content;
    }

    //--------------------------------------------------------------------------
    // Variables, accessors, mutators
    //--------------------------------------------------------------------------

    private String content;
}
