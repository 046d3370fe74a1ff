package com.meltatra.jato.taglib;

import com.meltatra.jato.view.ContainerView;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Implemented by tags that define the container view for the child view tags
 * in their body (useViewBean, containerView, tiledView and pagelet). Child
 * tags find the nearest such ancestor and resolve their names against its
 * container view.
 *
 * @see com.meltatra.jato.taglib.TagBase#getParentContainerView
 */
public interface ContainerViewTag
{
    /**
     * Gets the container view associated with this tag.
     *
     * @return the container view the child tags resolve their names against
     */
    public ContainerView getContainerView();


    /**
     * Return <code>true</code> if child display events should be fired for
     * the children of this tag's container view.
     *
     * @throws JspException if this value could not be determined
     */
    public boolean shouldFireChildDisplayEvents() throws JspException;


    /**
     * Get the page being used for this tag's execution.
     *
     * @return the pageContext for this tag
     */
    public PageContext getPageContext();


    /**
     * Gets the id attribute of this tag.
     */
    public String getId();


    /**
     * Gets the name attribute of this tag.
     */
    public String getName();
}
