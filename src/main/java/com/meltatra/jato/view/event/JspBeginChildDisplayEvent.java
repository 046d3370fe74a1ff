package com.meltatra.jato.view.event;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * <code>JspBeginChildDisplayEvent</code> represents the event triggered on a
 * particular JSP tag (including JSP taglib tags) during JSP execution just before it
 * forwards processing to a child.
 * 
 */
public class JspBeginChildDisplayEvent extends JspChildDisplayEvent {

    /**
     * This adds no state. The type alone marks the start of child processing, as opposed to the
     * end event, which also carries content.
     */
    public JspBeginChildDisplayEvent(Tag source, PageContext context, String childName) {
        super(source, context, childName);
    }
}
