package com.meltatra.jato.taglib;

import com.meltatra.jato.view.ContainerView;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag provides the foundation for writing pagelet views. This tag simply
 * configures the <code>pageContext</code> so references for any ContainerView
 * (view, getParentContainerView(), the "currentContainerView" and "currentTiledView"
 * page context properties point to the proper parent container view of the pagelet,
 * rather than just the parent view of the tag.
 */
public class PageletTag extends TagBase 
    implements ContainerViewTag
{
    // Publicly available property names
    public static final String PAGELET_PARENT_TAG = "jato.pageletParentTag";

    // Tag value containers
    private ContainerView prevView;
    /**
     * These fields are set in doStartTag and read again in doEndTag and getContainerView, so they
     * must last between the two calls. reset clears them at the start of each use.
     */
    private ContainerViewTag parentTag;
    private UseViewBeanTag viewBeanTag;
    private boolean ignorePagelet;


    /**
     * Return this tag handler to its default state.
     * This method should rarely need to be invoked, but when doStartTag()
     * is called, it is automatically performed.
     */
    public void reset()
    {
        super.reset();
        this.prevView = null;
        this.parentTag = null;
        this.viewBeanTag = null;
        this.ignorePagelet = false;
    }
    

    /**
     * This method assists the 'jsp:include' tag by redirecting the "current container view
     * page context attributes, e.g. "currentContainerView", to reflect the parent container
     * view of a pagelet. This essentially allows a pagelet to behave like a container view
     * on its own in terms of how it handles its child views in the body of its tag.
     *
     * @throws JspException the pagelet was not included within the scope of a
     * container view or a view bean
     */
    public int doStartTag() throws JspException
    {
        // Prepare
        this.reset();
        
        // Find the parent container view tag (and value)
        parentTag = (ContainerViewTag) getRequestContext().getRequest()
            .getAttribute(PAGELET_PARENT_TAG);
        // An enclosing container view tag on the including page publishes itself under
        // PAGELET_PARENT_TAG in request scope. Without it there is no container view to borrow.
        if (parentTag == null) {
            throw new JspException(
                "Pagelet must be jsp:included from another JATO page within the scope of a ContainerView");
        }
        
        // Check to see if this pagelet has already been used (e.g., using
        // jsp:include directly on the pagelet's page and a jato:pagelet tag
        // for the jsp:include on the parent page)
        if (parentTag.getPageContext() == this.getPageContext()) {
            // The recorded parent is on this same page context, so the tag becomes a pass-through.
            // Nothing is pushed here, doEndTag pops nothing, and getContainerView delegates to the
            // parent.
            ignorePagelet = true; // disable
            return EVAL_BODY_INCLUDE;
        }
        ignorePagelet = false; // enable
        
        // Make the link between this and the parent tag permanent
        this.setParent( (Tag) parentTag );
        
        // Must enclose a useViewBean tag within the scope of the pagelet
        // because the ViewBean stuff doesn't pass through pagelet JSP,
        // so we have to re-establish the viewBean scope manually here.
        if (parentTag instanceof UseViewBeanTag) {
            // The view bean tag is either the parent itself or the parent's nearest UseViewBeanTag
            // ancestor.
            viewBeanTag = (UseViewBeanTag) parentTag;
        }
        else {
            viewBeanTag = (UseViewBeanTag) TagSupport.findAncestorWithClass(
                (Tag) parentTag,
                UseViewBeanTag.class );
        }
        
        // Without a view bean tag, the view bean scope cannot be re-established for this page
        // context.
        if (viewBeanTag == null) {
            throw new JspException(
                "Pagelet must be jsp:included from another JATO page within the scope of a ViewBean");
        }

        // Re-establish the ViewBean scope for the pagelet to match that of the parent
        viewBeanTag.pushViewBean(this.pageContext);

        // Get the container view of the parent tag
        ContainerView parentContainerView = parentTag.getContainerView();

        // Now set the parent as the container view for this pagelet.
        this.setContainerView(parentContainerView);
        
        // Bind this pagelet to the same id or name as the parent container view tag.
        if (this.getId() != null) {
            // Binding name precedence: this tag's id, then the parent tag's id, then the parent
            // tag's name.
            this.pageContext.setAttribute(this.getId(), parentContainerView);
        }
        else if (parentTag.getId() != null) {
            this.pageContext.setAttribute(parentTag.getId(), parentContainerView);
        }
        else {
            this.pageContext.setAttribute(parentTag.getName(), parentContainerView);
        }
        
        // Now perform the actual page context redirection
        this.prevView = this.pushContainerView(parentContainerView);
        
        // Push a context value representing the value of the fireChildDisplayEvents value of
        // the parent container tag.  This is necessary to determine the ultimate value of
        // fireDisplayEvents on the child tags contained within this tag.
        pushContextValue("fireChildDisplayEvents",
            String.valueOf(parentTag.shouldFireChildDisplayEvents()));

        // Now continue on
        return EVAL_BODY_INCLUDE;
    }


    /**
     * Restore the page context information to what it was before this tag's body
     * was handled.
     *
     * @throws JspException an unrecoverable error condition occurred
     */
    public int doEndTag() throws JspException
    {
        // This flag must match what doStartTag did. The pops below undo its pushViewBean,
        // pushContainerView and pushContextValue, so running them without those pushes would
        // unbalance the page context stacks.
        if (ignorePagelet) {
            return EVAL_PAGE; // nothing needed to perform, since we're ignoring pagelet already
        }
        
        // Restore the synthetic viewBean scope from the useViewBeanTag
        viewBeanTag.popViewBean(this.pageContext);
        
        // Now perform the actual page context redirection
        this.popContainerView(this.prevView);
        // Cleared so a pooled handler holds no view reference from a previous page.
        this.prevView = null;
        
        // Restore
        this.popContextValue("fireChildDisplayEvents");
        
        // Now continue on
        return EVAL_PAGE;
    }


	/**
     * Returns the <code>type</code> attribute.
     */
    public String getType()
    {
  		return (String) getValue("type");
    }


    /**
     * Sets the <code>type</code> attribute.
     */
    public void setType(String type)
    {
  		setValue("type", type);
    }


    /**
     * Gets the container view associated with this tag.
     *
     * @return the container view associated with this tag handler
     */
    public ContainerView getContainerView()
    {
        if (ignorePagelet) {
            // In pass-through mode no containerView value was stored on this tag, so the parent's
            // view is returned.
            return parentTag.getContainerView();
        }

  		return (ContainerView) getValue("containerView");
    }


    /**
     * Sets the container view associated with this container view tag.
     *
     * @param containerView
     */
    protected void setContainerView(ContainerView containerView)
    {
  		setValue("containerView", containerView);
    }


    /**
     * Return <code>true</code> if this view or its ancestors should fire
     * child display events (BeginChildDisplayEvent, EndChildDisplayEvent)
     * as it (or the ancestors) is handled. This is delegated to the
     * parent container view tag.
     *
     * @return <code>true</code> if this view's ancestors should fire
     * child display events as this (or the ancestors) is handled.
     * @throws JspException if this value could not be determined
     */
    public boolean shouldFireChildDisplayEvents() throws JspException
    {
        // Valid only after doStartTag has set parentTag.
        return parentTag.shouldFireChildDisplayEvents();
    }


    /**
     * Get the page being used for this tag's execution.
     *
     * @return the pageContext for this tag
     */
    public PageContext getPageContext()
    {
        return this.pageContext;
    }

}
