/*
 * Finds the ViewBean for the page, publishes it in page scope and as the root container view, and
 * fires its begin and end display events around the body. doStartTag pushes page state (page
 * attributes, container view, pagelet back reference, fireChildDisplayEvents context value), and
 * doEndTag pops it in its finally block, so the two run as a pair on the same tag instance. A
 * CompleteRequestException raised in doStartTag is kept in a field and rethrown in doEndTag, where
 * it becomes a request attribute and SKIP_PAGE.
 */
package com.meltatra.jato.taglib;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspDisplayEvent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * This tag binds a JSP page to the ViewBean that displays it. It must enclose
 * all other tags of the page.<br><br>
 *
 * The ViewBean is the one the controller forwarded to (request attribute
 * <code>"viewBean"</code>); if there is none, an instance of the class named
 * by the <code>className</code> attribute is created. The bean is made
 * available in page scope under <code>"viewBean"</code> and acts as the
 * container view of the tags in the body.
 *
 * Example of how this tag is used in a page:
 * <pre>
 *
 * &lt;jato:useViewBean className="mypackage.Page1ViewBean"&gt;
 *     ...
 * &lt;/jato:useViewBean&gt;
 * </pre>
 */
public class UseViewBeanTag extends TagBase implements ContainerViewTag
{
    // Name of the request and page attribute holding the ViewBean
    public static final String VIEW_BEAN_ATTRIBUTE = "viewBean";

    // Tag state
    private ViewBean viewBean;
    /**
     * Container view that was current before this tag pushed its ViewBean, handed back to
     * popContainerView in doEndTag.
     */
    private ContainerView prevView;
    /**
     * Set when beginDisplay or a push completes the request; doEndTag then rethrows it instead of
     * firing endDisplay.
     */
    private CompleteRequestException abortedException;


    /**
     * Return this tag handler to its default state. This method should rarely
     * need to be invoked, but when doStartTag() is called, it is automatically
     * performed.
     */
    public void reset()
    {
        super.reset();
        viewBean = null;
        prevView = null;
        abortedException = null;
    }


    /**
     * Locates the ViewBean for this page, binds it to the page context and
     * fires its beginDisplay() event. A CompleteRequestException is remembered
     * and handled in doEndTag().
     *
     * @return EVAL_BODY_INCLUDE, or SKIP_BODY if a display event completed the request
     * @throws JspException if no ViewBean could be found or created
     */
    public int doStartTag() throws JspException
    {
        // Starting from reset means a stale abortedException or ViewBean from an earlier use of
        // this handler cannot affect this page.
        this.reset();

        // The ViewBean the controller forwarded to takes precedence over the class name
        viewBean = (ViewBean) pageContext.getRequest().getAttribute(VIEW_BEAN_ATTRIBUTE);
        // className is consulted only when the request carries no ViewBean.
        if (viewBean == null && getClassName() != null) {
            try {
                // The class needs a public no-argument constructor; any failure, including a class
                // that is not a ViewBean and so fails the cast, is wrapped.
                viewBean = (ViewBean) Class.forName(getClassName()).newInstance();
            }
            catch (Exception ex) {
                throw new JspWrapperException(
                    "Could not create ViewBean of class \"" + getClassName() + "\"", ex);
            }
        }
        // Reached when there is neither a ViewBean on the request nor a className attribute.
        if (viewBean == null) {
            throw new JspException("No ViewBean available for this page; " +
                "the page must be displayed by a ViewBean or name one with the className attribute");
        }

        // Bound under "viewBean" as well as under the id or name below, so the page has it under
        // both keys.
        pushViewBean(pageContext);

        // Bind the ViewBean under the id, else the name, as the container tags do
        if (this.getId() != null) {
            pageContext.setAttribute(this.getId(), viewBean);
        }
        else {
            // getName falls back to the ViewBean's own name here, since viewBean is already set.
            pageContext.setAttribute(this.getName(), viewBean);
        }

        try {
            // The previous container view is kept so doEndTag can restore it.
            prevView = this.pushContainerView(viewBean);

            // Without a request context (page not reached through the controller) no
            // pagelet can be included, so there is no back reference to publish
            if (getRequestContext() != null) {
                this.pushPageletContainerViewTag();
            }

            if (getFireChildDisplayEvents() != null) {
                // Pushed only when the attribute is set; doEndTag pops under the same condition,
                // so pushes and pops stay balanced.
                pushContextValue("fireChildDisplayEvents", getFireChildDisplayEvents());
            }

            try {
                // A CompleteRequestException from beginDisplay or from any of the pushes above is
                // caught by the outer handler.
                viewBean.beginDisplay(new JspDisplayEvent(this, pageContext));
            }
            catch (ModelControlException ex) {
                throw new JspWrapperException(
                    "Exception occurred invoking the beginDisplay() event on view bean \"" +
                    viewBean.getName() + "\"", ex);
            }
        }
        catch (CompleteRequestException ex) {
            this.abortedException = ex;
            // After SKIP_BODY the container still calls doEndTag, which rethrows the stored
            // exception without the body having rendered anything.
            return SKIP_BODY;
        }

        return EVAL_BODY_INCLUDE;
    }


    /**
     * Fires the endDisplay() event of the ViewBean, then restores the page
     * context state that was changed in doStartTag().
     *
     * @return EVAL_PAGE, or SKIP_PAGE if a display event completed the request
     * @throws JspException an unrecoverable error condition occurred
     */
    public int doEndTag() throws JspException
    {
        try {
            if (abortedException != null) {
                // Rethrowing inside the try sends the stored exception through the same catch as
                // one raised by endDisplay, so endDisplay is not fired for an aborted page.
                throw abortedException;
            }
            viewBean.endDisplay(new JspDisplayEvent(this, pageContext));
        }
        catch (CompleteRequestException ex) {
            // This is the request attribute SelectTag also sets when a display event completes the
            // request; SKIP_PAGE stops evaluation of the rest of the page.
            pageContext.getRequest().setAttribute(
                ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, ex);
            return SKIP_PAGE;
        }
        finally {
            // The finally block undoes doStartTag's pushes whether endDisplay succeeds, completes
            // the request or throws.
            this.popContainerView(prevView);
            prevView = null;

            // Uses the same condition as the push in doStartTag.
            if (getRequestContext() != null) {
                this.popPageletContainerViewTag();
            }

            popViewBean(pageContext);

            if (getFireChildDisplayEvents() != null) {
                popContextValue("fireChildDisplayEvents");
            }
        }

        return EVAL_PAGE;
    }


    /**
     * Makes this tag's ViewBean available in page scope of the given page
     * context under <code>"viewBean"</code>, where
     * <code>TagBase.getParentViewBean()</code> looks for it. A pagelet passes
     * the page context of the included page.
     *
     * @param context the page context to bind the ViewBean in
     */
    public void pushViewBean(PageContext context)
    {
        context.setAttribute(VIEW_BEAN_ATTRIBUTE, viewBean, PageContext.PAGE_SCOPE);
    }


    /**
     * Removes the ViewBean bound by pushViewBean from the given page context.
     *
     * @param context the page context the ViewBean was bound in
     */
    public void popViewBean(PageContext context)
    {
        context.removeAttribute(VIEW_BEAN_ATTRIBUTE, PageContext.PAGE_SCOPE);
    }


    /**
     * Gets the name attribute, or the ViewBean's name if no name was given.
     */
    public String getName()
    {
        String name = super.getName();
        // Before doStartTag sets viewBean, an unnamed tag returns null here.
        if (name == null && viewBean != null) {
            name = viewBean.getName();
        }
        return name;
    }


    /**
     * Returns the <code>className</code> attribute, the ViewBean class to
     * instantiate when the request carries no ViewBean.
     */
    public String getClassName()
    {
        return (String) getValue("className");
    }


    /**
     * Sets the <code>className</code> attribute.
     */
    public void setClassName(String className)
    {
        setValue("className", className);
    }


    /**
     * Returns the <code>fireChildDisplayEvents</code> attribute.
     *
     * @return the attribute value, or <code>null</code> if it was not set
     */
    public String getFireChildDisplayEvents()
    {
        return (String) getValue("fireChildDisplayEvents");
    }


    /**
     * Sets whether child display events are fired for the children of the
     * ViewBean. Defaults to <code>true</code>.
     */
    public void setFireChildDisplayEvents(String fire)
    {
        setValue("fireChildDisplayEvents", fire);
    }


    /**
     * Gets the ViewBean associated with this tag.
     */
    public ContainerView getContainerView()
    {
        return viewBean;
    }


    /**
     * Return the <code>fireChildDisplayEvents</code> attribute if it was set,
     * else <code>true</code>. This is the top of the chain of container view tags,
     * so it never consults a parent.
     */
    public boolean shouldFireChildDisplayEvents() throws JspException
    {
        if (this.getFireChildDisplayEvents() != null) {
            return isTrue(this.getFireChildDisplayEvents());
        }
        return true;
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
