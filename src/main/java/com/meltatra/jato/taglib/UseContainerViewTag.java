package com.meltatra.jato.taglib;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspDisplayEvent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * This tag is used to define the container view that contains some or all of 
 * the other views.<br><br>
 *
 * Example of how this tag is used in a page:
 * <pre>
 *
 * &lt;jato:useViewBean
 *    className="mySuperViewBean"
 *    event="onRepeatAction"&gt;
 *
 *     &lt;jato:useContainerView
 *        name="ContainerSet01"&gt;
 *
 *         &lt;jato:useTiledView
 *            name="TiledChild"&gt;
 *
 *             &lt;jato:displayField
 *                name="someProtectedViewField" /&gt;
 *
 *         &lt;/jato:useTiledView&gt;
 *
 *     &lt;/jato:useContainerView&gt;
 *
 * &lt;/jato:useViewBean&gt;
 * </pre>
 * @see com.meltatra.jato.view.View
 */
public class UseContainerViewTag extends TagBase implements ContainerViewTag
{   
    // Tag state
    private ContainerView prevView;
    /**
     * displayed and abortedException carry the outcome of doStartTag into doEndTag. reset clears
     * both at the start of each use.
     */
    private boolean displayed = false;
    private CompleteRequestException abortedException;


    /**
     * Return this tag handler to its default state. This method should rarely
     * need to be invoked, but when doStartTag() is called, it is automatically
     * performed.
     */
    public void reset()
    {
		super.reset();
        prevView = null;
        displayed = false;
        abortedException = null;
    }


    /**
     * Fires the begin display event for this child on the parent container view
     * and, if it should be displayed, binds the child container view to the page
     * context and fires its beginDisplay() event. A CompleteRequestException is
     * remembered and rethrown from doEndTag().
     * 
     * @return result indicating a set of standard JSP possibilities
     * @throws JspException an unrecoverable error condition occurred
     */
    public int doStartTag() throws JspException
    {
        this.reset();
        
        try {
            // Only display the container if the begin display event returns true
            View view = null;
            // When the parent's beginChildDisplay returns false, nothing is bound or pushed and
            // the body is skipped.
            if (this.fireBeginDisplayEvent()) {

                // Get the child, which must be a container view or we have a problem
                view = getParentContainerView().getChild(this.getName());
                // The named child must be a ContainerView. The check precedes the cast and throws
                // a JspException naming the child otherwise.
                this.checkChildType( view, ContainerView.class);
                ContainerView container = (ContainerView) view;

                this.setContainerView(container);

                // Add new container view to the page context
                if (this.getId() != null) {
                    // Binding name: the id attribute if given, otherwise the name attribute.
                    pageContext.setAttribute(this.getId(), container);
                }
                else {
                    pageContext.setAttribute(this.getName(), container);
                }

                // Perform the actual page context redirection
                prevView = this.pushContainerView(container);

                // Push any backreference information for the request for subsequent tags
                this.pushPageletContainerViewTag();

                // Register the flag to childTags about if the container instructed
                // to pass on the begin/end event triggering.
                if (getFireChildDisplayEvents() != null) {
                    // Pushed only when the attribute is set. doEndTag pops under the same test, so
                    // the stack stays balanced only if the attribute is unchanged between the two
                    // calls.
                    pushContextValue("fireChildDisplayEvents", getFireChildDisplayEvents());
                }

                // Will process this container. Set before beginDisplay, so that doEndTag undoes
                // the pushes above even if beginDisplay completes the request.
                displayed = true;

                // beginDisplay runs after all pushes, so the container is already the current
                // container view when it handles the event.
                invokeContainerBeginDisplayEvent(container);
            }
            else {
                // Not displaying
                displayed = false;
            }
        }
        catch (CompleteRequestException ex) {
            // The exception is held and rethrown in doEndTag, where it ends the page. If it was
            // thrown after the pushes, displayed is true so doEndTag restores them.
            this.abortedException = ex;
            return SKIP_BODY;
        }

        return ((displayed) ? EVAL_BODY_INCLUDE : SKIP_BODY);
    }


    protected void invokeContainerBeginDisplayEvent(ContainerView container) throws JspException
    {
        try {
            container.beginDisplay(new JspDisplayEvent(this, pageContext));
        }
        catch (ModelControlException ex) {
            throw new JspWrapperException(
                "Exception occurred invoking the beginDisplay() event on container view \"" +
                container.getName() + "\"", ex);
        }
    }


    protected void invokeContainerEndDisplayEvent(ContainerView container) throws JspException
    {
        container.endDisplay(new JspDisplayEvent(this, pageContext));
    }


    /**
     * Fires the end display events for the container view if it was displayed,
     * then restores the page context state that was changed in doStartTag().
     *
     * @return result indicating a set of standard JSP possibilities
     * @throws JspException an unrecoverable error occurred processing the parent
     * view of this child during a method call
     */
    public int doEndTag() throws JspException
    {
        try {
            // Rethrowing here routes the held exception to the catch below, so the finally block
            // restores state on both paths.
            if (abortedException != null) {
                throw abortedException;
            }
            if (displayed) {
                // The container's own endDisplay runs first, then the parent's endChildDisplay.
                this.invokeContainerEndDisplayEvent(this.getContainerView());
    
                // Continue processing the request
                String bodyContent = null;  
                bodyContent = this.fireEndDisplayEvent(bodyContent);
                
                if ((bodyContent != null) && (bodyContent.length() > 0)) {
                    // Any non-empty text from endChildDisplay is rejected. The body was already
                    // written directly through EVAL_BODY_INCLUDE and cannot be replaced.
                    throw new JspException("This event may only return null at this time due to a limitation of JSP 1.1");
                }
            }     
        }
        catch (CompleteRequestException ex) {
            // Don't throw the completed request exception
            this.getRequestContext().getRequest().setAttribute(
                ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, ex);
                
            // The exception is stored in the request under the ViewBeanBase attribute name instead
            // of propagating, and SKIP_PAGE stops the rest of the page. The finally block still
            // runs.
            return SKIP_PAGE;
        }
        finally {
            // Only what doStartTag pushed is restored: nothing when the parent skipped this
            // container or the request completed before the pushes.
            if (displayed) {
                // Restore original container view for the page
                this.popContainerView(prevView);
                prevView = null;

                // Restore pagelet parent container view tag backreference
                this.popPageletContainerViewTag();

                // Restore the chain of display event interception from the parent
                // if this tag explicitly defined it.
                if (getFireChildDisplayEvents() != null) {
                    // This pop matches the conditional push in doStartTag.
                    popContextValue("fireChildDisplayEvents");
                }
            }
        }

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
     * Returns the <code>fireChildDisplayEvents</code> attribute, which indicates
     * whether display events should be fired for the child views of this
     * container view.
     *
     * @return the attribute value, or <code>null</code> if it was not set
     */
    public String getFireChildDisplayEvents()
    {
        return (String) getValue("fireChildDisplayEvents");
    }


    /**
     * Sets whether child views, if applicable for a container view,
     * should be fired when displayed on a page.
     *
     * If not set at all (null), the setting chain will be passed up to the next container
     * view in a nesting scenario if one is found.
     *
     * @param fire <code>true</code> if the display field should fire
     * its child views.
     */
    public void setFireChildDisplayEvents(String fire)
    {
        setValue("fireChildDisplayEvents", fire);
    }


    /**
     * Gets the container view associated with this tag.
     *
     * @return the container view associated with this tag handler
     */
    public ContainerView getContainerView()
    {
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
     * as it (or the ancestors) is handled.
     *
     * If not specified by this tag, the value of the parent container
     * view tag is used.
     *
     * @return <code>true</code> if this view's ancestors should fire
     * child display events as this (or the ancestors) is handled.
     * @throws JspException if this value could not be determined
     */
    public boolean shouldFireChildDisplayEvents() throws JspException
    {
        if (this.getFireChildDisplayEvents() != null) {
            // An explicit attribute wins. Only a case-insensitive "true" enables firing.
            return isTrue( this.getFireChildDisplayEvents() );
        }
        else {
            // When the attribute is unset, the nearest ancestor container view tag decides.
            // getParentContainerViewTag throws a JspException if there is none.
            ContainerViewTag parentTag = this.getParentContainerViewTag();
            if (parentTag != null) {
                return parentTag.shouldFireChildDisplayEvents();
            }
        }

        return false;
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
