package com.meltatra.jato.view.event;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * <code>JspChildDisplayEvent</code> represents the base event triggered on
 * a particular JSP tag (including JSP taglib tags) during JSP execution.
 * 
 */
public class JspChildDisplayEvent extends JspDisplayEvent implements ChildDisplayEvent {

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    public JspChildDisplayEvent(Tag source, PageContext context, String childName) {
        // EventObject rejects a null source with IllegalArgumentException, so a Tag is required.
        // The child name may be null.
        super(source, context);
        this.childName = childName;
    }

    //--------------------------------------------------------------------------
    // ChildDisplayEvent implementation
    //--------------------------------------------------------------------------
    
    /**
     * Accesses the the child name that corresponds to the event source.
     *
     * @return the relative child name
     * @see    com.meltatra.jato.view.ContainerView#getChildren()
     */
    public String getChildName() {
        // This returns the name given to the constructor or the last one passed to setChildName.
        return childName;
    }

    //--------------------------------------------------------------------------
    // Variables, accessors, and mutator(s)
    //--------------------------------------------------------------------------

    private String childName;

    /**
     * Protected so that subclasses can change the child name after construction.
     */
    protected void setChildName(String childName) {
        this.childName = childName;
    }
}
