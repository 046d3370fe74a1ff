package com.meltatra.jato.taglib;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.JspBeginChildDisplayEvent;
import com.meltatra.jato.view.event.JspEndChildDisplayEvent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class is the foundation for building tags for use with the JATO tag library.
 */
public class TagBase extends TagSupport
{
    // Public page context variables
    public static final String VAR_CURRENT_CONTAINER_VIEW = "currentContainerView";
    public static final String VAR_CURRENT_TILED_VIEW = "currentTiledView";

    // Config
    public static final boolean USE_TEI = false; // not used

    // Correspond to tag XML attribute names
    public static final String ATTR_NAME = "name";
    public static final String ATTR_STYLE_CLASS = "styleClass";
    public static final String ATTR_STYLE = "style";
    public static final String ATTR_ELEMENT_ID = "elementId";
    public static final String ATTR_FIRE_DISPLAY_EVENTS = "fireDisplayEvents";
    public static final String DEFAULT_JATO_TAGLIB_URI = "/WEB-INF/jato.tld";
    public static final String DEFAULT_JATO_TAG_PREFIX = "jato";

    // The value map for this tag, created on first use
    private Map values = null;

    // True if fire display events
    private boolean fireDisplayEvents = false;

    // Reference to parent container view
    private ContainerView parentContainer = null;


    /**
     * Return this tag handler to its default state by clearing the cached
     * parent container view. This method should rarely need to be invoked,
     * but when doStartTag() is called, it is automatically performed.
     */
    public void reset()
    {
        // Only the cached parent container view is cleared. Attribute values in the value map are
        // kept, so attributes set before doStartTag survive the reset it performs.
        this.parentContainer = null;
    }


    // --------------- Field Value Map Routines ----------------------------------------

    public Map getValueMap()
    {
		// Created on first use, so a tag with no attributes allocates no map.
		if ( values == null ) values = new HashMap();
		return values;
	}


    public Enumeration getValues()
    {
        // Always throws. Callers must go through getValueMap instead.
        throw new UnsupportedOperationException(
            "Operation not supported; use getValueMap().keySet().iterator() instead");
    }

    public Object getValue(String key)
    {
        return getValueMap().get(key);
    }

    public void setValue(String key, Object value)
    {
        getValueMap().put(key, value);
    }

    public void removeValue(String key)
    {
        getValueMap().remove(key);
    }


    /**
     * Used to nullify the tag handler for safe pooling and reuse. This calls
     * the reset method.
     */
    public void release()
    {
        // reset runs before the TagSupport release. The value map itself is not cleared here.
        reset();
        super.release();
    }


    // ---------------------- Display Event Related Methods ------------------------------

    /**
     * Fire the begin display event for child views if the user has
     * not turned off firing for this tag or a parent tag.
     *
     * @return the result of the beginChildDisplay() event returned from the
     * parent container view. <code>true</code> if the child tag should be
     * handled, false otherwise.
     */
    protected boolean fireBeginDisplayEvent() throws JspException
    {
        ContainerView parent = null;
        // When events are off, the result stays true and the tag is handled.
        boolean result = true;

        // The decision is stored so fireEndDisplayEvent fires exactly when the begin event was
        // fired. The end call must therefore follow the begin call on the same instance.
        this.fireDisplayEvents = this.shouldFireDisplayEvents();
        if (this.fireDisplayEvents) {

            // Fire the event
            parent = this.getParentContainerView();
            try {
                result = parent.beginChildDisplay(
                    new JspBeginChildDisplayEvent(this, pageContext, this.getName()));
            }
            catch (ModelControlException ex) {
                throw new JspWrapperException(
                    "Exception during beginDisplay() event for child \"" + this.getName() + "\"", ex);
            }
        }

        return result;
    }


    /**
     * Fire the end display event for child views if the user has
     * not turned off firing for this tag or a parent tag.
     *
     * @return the result of the endChildDisplay() event returned from the
     * parent container view
     */
    protected String fireEndDisplayEvent(String text) throws JspException
    {
        // When events are off, the text is returned unchanged.
        if (this.fireDisplayEvents) {

            // Fire the end event
            try {
                text = getParentContainerView().endChildDisplay(
                    new JspEndChildDisplayEvent(this, pageContext, this.getName(), text));
            }
            catch (ModelControlException ex) {
                throw new JspWrapperException(
                    "Exception during endDisplay() event for child \"" + this.getName() + "\"", ex);
            }
        }

        return text;
    }


    /**
     * Called internally by tag handlers to determine if calls to
     * beginChildDisplay() and endChildDisplay()
     * occur. In other words, return <code>true</code> if we should
     * be firing child display events on this child.
     *
     * Defaults to <code>true</code> if not specified by the tag or by
     * an ancestor tag.
     *
     * @return <code>true</code> if we should
     * fire child display events for this view's parent.
     */
    protected boolean shouldFireDisplayEvents() throws JspException
    {
        // Precedence: this tag's fireDisplayEvents attribute, then the top of the
        // "fireChildDisplayEvents" page stack pushed by an enclosing container tag, then true.
        boolean result = true;

        // Firing type is defined on this tag
        if (this.getFireDisplayEvents() != null) {
            // Only a case-insensitive "true" enables firing. "yes" or "1" disable it.
            result = isTrue( this.getFireDisplayEvents() );
        }
        // Otherwise, may be defined in a jato:containerView tag
        else {
            Object parentFlag = peekContextValue("fireChildDisplayEvents");
            if (parentFlag != null) {
                result = isTrue( (String) parentFlag );
            }
        }

        return result;
    }


    // --------------------- Tag Attributes ------------------------------------------

    /**
     * Gets the name attribute for this tag
     */
    public String getName()
    {
        return (String) getValue("name");
    }


    /**
     * Sets the name attribute for this tag
     *
     * @param name the value for the name attribute of this tag
     */
    public void setName(String name)
    {
        setValue("name", name);
    }


    /**
     * Gets the style attribute for this tag
     *
     * @return style attribute of the tag
     */
    public String getStyle()
    {
        return (String)getValue(ATTR_STYLE);
    }

    /**
     * Sets the style attribute for this tag
     *
     * @param style attribute of the tag
     */
    public void setStyle(String style)
    {
        setValue(ATTR_STYLE, style);
    }

    /**
     * Gets the style class attribute for this tag
     *
     * @return the style class attribute of the tag
     */
    public String getStyleClass()
    {
        return (String)getValue(ATTR_STYLE_CLASS);
    }

    /**
     * Sets the style class attribute for this tag
     *
     * @param style the style class attribute of the tag
     */
    public void setStyleClass(String style)
    {
        setValue(ATTR_STYLE_CLASS, style);
    }


    /**
     * Gets the id attribute for this tag
     *
     * @return id attribute of the tag
     */
    public String getElementId()
    {
        return (String)getValue(ATTR_ELEMENT_ID);
    }

    /**
     * Sets the id attribute for this tag
     *
     * @param id attribute of the tag
     */
    public void setElementId(String id)
    {
        setValue(ATTR_ELEMENT_ID, id);
    }


    /**
     * Gets the fireDisplayEvents attribute for this tag.
     */
    public String getFireDisplayEvents()
    {
        return (String) getValue("fireDisplayEvents");
    }


    /**
     * Sets the fireDisplayEvents attribute for this tag.
     */
    public void setFireDisplayEvents(String firing)
    {
        setValue("fireDisplayEvents", firing);
    }


    // ------------------------------------- Utility Methods -------------------------------------------

    /**
     * Get the request context associated with the current request
     */
    protected RequestContext getRequestContext()
    {
        // Get the request context from the request
        return (RequestContext) pageContext.getRequest().getAttribute(
            "jato.requestContext");
    }


    /**
     * Check to determine if the indicated child view is of the indicated type.
     * If it is not, an exception is thrown
     *
     * @param child the child to check
     * @param type the type to check
     * @throws JspException the child does not match the indicated type
     */
    protected void checkChildType(View child, Class type) throws JspException
    {
        // Subclasses and implementations of type pass the check.
        if ( !type.isAssignableFrom(child.getClass()) ) {
            throw new JspException("Child view \"" + this.getName() +
                "\" must be of type " + type.getName() );
        }
    }
    

    /**
     * Returns the ViewBean to be associated with this tag, as made available
     * in the page scope by a useViewBean tag.
     *
     * @return ViewBean for handling the request
     * @throws JspException because useViewBean wasn't used properly
     */
    protected ViewBean getParentViewBean() throws JspException
    {
        ViewBean viewBean = null;
        
        // Try to get the viewBean based on a useViewBean tag
        viewBean = (ViewBean) this.pageContext.getAttribute(
            "viewBean",
            PageContext.PAGE_SCOPE);
            
        // The "viewBean" page-scope attribute placed by a useViewBean tag is required.
        if (viewBean == null) {
            throw new JspException(
                "The tag handled by \"" + this.getClass().getName() +
                "\" must be used in the context of a useViewBean tag");
        }
        
        return viewBean;
    }
    
    
    /**
     * Get the container view tag that is a parent to the child view tag. If no tag is 
     * found, a JspException is thrown to indicate a problem with the tag library
     *
     * @return ContainerViewTag implementer for the tag needed
     * @throws JspException if no ancestor tag implementing ContainerViewTag was found
     */
    protected ContainerViewTag getParentContainerViewTag() throws JspException
    {
        ContainerViewTag parentTag = null;

        // Locate the container view tag from this child view tag. This allows
        // the model tag reference to be shifted up the wrapping tag hierarchy
        parentTag = (ContainerViewTag) TagSupport.findAncestorWithClass(this,
            ContainerViewTag.class);
            
        if (parentTag == null) {
            throw new JspException("No parent tag of type " +
                ContainerViewTag.class.getName() +
                " could be found"
            );
        }
        
        return parentTag;
    }


    /**
     * Get the container view from the parent tag. If no tag is found, or the container view
     * from the tag is missing, a JspException is thrown indicating the problem with the tag
     * library. This is a convenience method.
     *
     * @return ContainerView of the parent
     * @throws JspException if no ancestor tag implementing ContainerViewTag was found
     */
    protected ContainerView getParentContainerView() throws JspException
    {
        // If parent container has already been set, return it
        if (parentContainer == null) {

            // Locate the container view tag from this child view tag. This allows
            // the model tag reference to be shifted up the wrapping tag hierarchy
            ContainerViewTag parentTag = (ContainerViewTag) TagSupport.findAncestorWithClass(this,
                ContainerViewTag.class);
                
            // Without an ancestor container view tag there is no container view for child lookups.
            if (parentTag == null) {
                throw new JspException(
                    "The tag handled by \"" + this.getClass().getName() +
                    "\" must be used in the context of " +
                    "a container view tag");
            }

            // Get the container view for the tag. If this view is null, it's a programming
            // problem with the tag library
            this.parentContainer = parentTag.getContainerView();
            // A container tag holding no view is reported here. Once non-null, the view stays
            // cached until reset, so later calls skip the ancestor search.
            if (parentContainer == null) {
                throw new JspException(
                    "The container view available from the parent tag of type " +
                    parentTag.getClass().getName() + " was null");
            }
        }

        // Return the container view
        return this.parentContainer;
    }


    /**
     * Performs three duties:
     * <ol>
     * <li>returns a reference to the previous container view in the page context
     * <li>sets (or, if null, removes) <code>TagBase.VAR_CURRENT_CONTAINER_VIEW</code>
     *     to the indicated view
     * <li>sets <code>TagBase.VAR_CURRENT_TILED_VIEW</code> to the indicated view if it
     *     is a tiled view, otherwise removes it
     * </ol>
     * This method is normally only invoked from the doStartTag() implementation of tag handlers
     * for instances of the ContainerViewTag interface to facilitate for navigation of the
     * view stack in a response.
     *
     * @param view the new value for currently associated with the current context
     * @return the old container view that was in the page context value
     * @see com.meltatra.jato.taglib.TagBase#popContainerView
     */
    protected ContainerView pushContainerView(ContainerView view)
    {
        // Since nesting is allowed, the previous container view is returned so the
        // caller can restore it when the nested view finishes.
        ContainerView prevContainer =
            (ContainerView)pageContext.getAttribute(VAR_CURRENT_CONTAINER_VIEW,
                PageContext.PAGE_SCOPE);
                
        // Remember the container view reference for this container view
        if (view != null) {
            // The old value is read from page scope, and setAttribute without a scope also writes
            // page scope, so push and pop work on the same attribute.
            pageContext.setAttribute(VAR_CURRENT_CONTAINER_VIEW, view);
        }
        else {
            pageContext.removeAttribute(VAR_CURRENT_CONTAINER_VIEW);
        }
        // A null or non-tiled view clears currentTiledView, so an inner plain container hides an
        // outer tiled view until it is popped.
        if (view instanceof TiledView) {
            pageContext.setAttribute(VAR_CURRENT_TILED_VIEW, view);
        }
        else {
            pageContext.removeAttribute(VAR_CURRENT_TILED_VIEW);
        }
        // The caller must pass this to popContainerView in its end tag. Nested tags restore in
        // reverse order.
        return prevContainer;
    }


    /**
     * Pop the current container view reference to restore the old context for the parent 
     * container view.
     *
     * @see com.meltatra.jato.taglib.TagBase#pushContainerView
     */
    protected void popContainerView(ContainerView container)
    {
        // Remember the container view reference for this container view
        if (container != null) {
            pageContext.setAttribute(VAR_CURRENT_CONTAINER_VIEW, container);
        }
        else {
            pageContext.removeAttribute(VAR_CURRENT_CONTAINER_VIEW);
        }
        // The tiled attribute is rebuilt from the restored view, not saved separately. For
        // example, restoring a TiledView sets both attributes to it.
        if (container instanceof TiledView) {
            pageContext.setAttribute(VAR_CURRENT_TILED_VIEW, container);
        }
        else {
            pageContext.removeAttribute(VAR_CURRENT_TILED_VIEW);
        }
    }


    /**
     * Allows for a temporary value to be set for use when handling a parent/child
     * tag and/or nested set of tags.
     */
    protected void pushContextValue(String name, Object value)
    {
        // Each name holds a java.util.Stack in page scope, created on the first push. Another
        // object stored under the same name would fail the cast.
        Object oldValue =
            pageContext.getAttribute(name, PageContext.PAGE_SCOPE);
            
        if (oldValue != null) {
            ((Stack) oldValue).push(value);
        }
        else {
            Stack stack = new Stack();
            stack.push(value);
            pageContext.setAttribute(name, stack);
        }
    }


    /**
     * Peek at the current top value of the Stack if there is one,
     * otherwise return null.
     */
    protected Object peekContextValue(String name)
    {
        Object oldValue =
            pageContext.getAttribute(name, PageContext.PAGE_SCOPE);
        
        // A missing attribute, an empty stack and a pushed null all give null.
        if ((oldValue != null) && (((Stack) oldValue).size() > 0)) {
            return ((Stack) oldValue).peek();
        }
        return null;
    }

    /**
     * Pop the contextual value off the stack if there is one,
     * otherwise return null.
     */
    protected Object popContextValue(String name)
    {
        Object oldValue =
            pageContext.getAttribute(name, PageContext.PAGE_SCOPE);
        
        // Popping a missing or empty stack returns null rather than throwing.
        if ((oldValue != null) && (((Stack) oldValue).size() > 0)) {
            return ((Stack) oldValue).pop();
        }
        return null;
    }


    /**
     * If this tag instance is a container tag (implements ContainerViewTag),
     * then a reference to this instance is maintained in the request.
     * This allows a retrieval of the closest ancestor container view tag for
     * a view that is being used as a pagelet.
     *
     * @see com.meltatra.jato.taglib.PageletTag
     * @see com.meltatra.jato.taglib.TagBase#popPageletContainerViewTag
     */
    protected void pushPageletContainerViewTag()
    {
        // If this tag can define a container view context as a parent of a 
        // pagelet, then make sure this tag is associated with the request
        // as the current pagelet parent tag
        if (this instanceof ContainerViewTag) {
            // Stored in request scope, not page scope, so a page brought in by jsp:include, which
            // has its own page context, can still find this tag.
            this.getRequestContext().getRequest().setAttribute(
                PageletTag.PAGELET_PARENT_TAG, this);
        }
    }


    /**
     * Find the next ancestor of this tag instance, if any,
     * that is a container view tag (implements ContainerViewTag),
     * then associate that with the request. If there is none, the
     * association is removed from the request. This allows proper calls to
     * this.pushPageletContainerViewTag() to work properly for all
     * derivative classes of this class even when a pagelet immediately
     * follows the derivative class's tag in another nested tag
     * (e.g. a tree of tags with the pagelet at any level of the nesting).
     *
     * @see com.meltatra.jato.taglib.PageletTag
     * @see com.meltatra.jato.taglib.TagBase#pushPageletContainerViewTag
     */
    protected void popPageletContainerViewTag() throws JspException
    {
        // If this tag can define a container view context as a parent of a 
        // pagelet, then make sure we have the parent container view tag
        // restored as the current pagelet parent tag so tags processed
        // later that are using this tag as an ancestor will work properly.
        if (this instanceof ContainerViewTag) {
            // On close, the request attribute reverts to the nearest enclosing container view tag,
            // or is removed at top level. A pagelet included after this tag then sees the correct
            // parent.
            ContainerViewTag parentTag = (ContainerViewTag) TagSupport.findAncestorWithClass(this,
                ContainerViewTag.class);
                
            if (parentTag != null) {
                getRequestContext().getRequest().setAttribute(
                    PageletTag.PAGELET_PARENT_TAG, parentTag);
            }
            else {
                getRequestContext().getRequest().removeAttribute(
                    PageletTag.PAGELET_PARENT_TAG);
            }
        }
    }


    /**
     * Output text to the JspWriter related to this request. This method
     * intercepts the thrown IOException and wraps it in a detailed JspException.
     * The toString() method is invoked on the passed in object in order to
     * build the character stream.
     * 
     * @param obj the value to assume the toString() method to build the character representation
     * for the buffer.
     * @throws JspException the IOException is recast to a JspException because it doesn't derive
     * from JspException
     */
    protected void writeOutput( Object obj ) throws JspException
    {
        // Null writes nothing.
        if (obj == null) return;
        writeOutput(obj.toString());
    }


    /**
     * Output text to the JspWriter related to this request. This method
     * intercepts the thrown IOException and wraps it in a detailed JspException.
     * 
     * @param nsb the buffer to convert to the character stream
     * @throws JspException the IOException is recast to a JspException because it doesn't derive
     * from JspException
     */
    protected void writeOutput(NonSyncStringBuffer nsb) throws JspException
    {
        if (nsb == null) return;
        writeOutput(nsb.toString());
    }


    /**
     * Output text to the JspWriter related to this request. This method
     * intercepts the thrown IOException and wraps it in a detailed JspException.
     * 
     * @param buf the buffer to convert to the character stream
     * @throws JspException the IOException is recast to a JspException because it doesn't derive
     * from JspException
     */
    protected void writeOutput( String buf ) throws JspException
    {
        // Null writes nothing. The IOException from the writer is wrapped so callers only handle
        // JspException.
        if (buf == null) return;
        
        JspWriter out = pageContext.getOut();
        try {
            out.print(buf);
        }
        catch (IOException ex) {
            throw new JspWrapperException("Exception writing to result output stream", ex);
        }
    }


    /**
     * Return <code>true</code> if the string passed in evaluates to Boolean.TRUE. If it's
     * null or evaluates to Boolean.FALSE, this method returns <code>false</code>.
     *
     * @param str the string to coerce into a boolean
     * @return <code>true</code> if and only if the string evaluates to Boolean.TRUE, false otherwise
     */
    protected boolean isTrue(String str)
    {
        if (str != null) {
            // new Boolean(String) is true only for "true" ignoring case. For example, "TRUE" gives
            // true and "yes" gives false.
            return new Boolean(str).booleanValue();
        }
        else {
            return false;
        }
    }

    
    /**
     * Place common appended style attributes to generated HTML elements in here.
     * Each attribute is appended with a leading space.
     *
     * @param nsb a reference to the text buffer into which text is being appended
     */
    protected void appendStyleAttributes(NonSyncStringBuffer nsb)
    {
        // Appended in the order style, class, id, each with a leading space. For example, style
        // "color:red" and class "x" give ` style="color:red" class="x"`.
        if (this.getStyle() != null) {
            nsb.append(" style=\"").append(this.getStyle()).append("\"");
        }
        if (this.getStyleClass() != null) {
            nsb.append(" class=\"").append(this.getStyleClass()).append("\"");
        }
        if (this.getElementId() != null) {
            nsb.append(" id=\"").append(this.getElementId()).append("\"");
        }
    }

}
