package com.meltatra.jato.taglib;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspBeginChildDisplayEvent;
import com.meltatra.jato.view.event.JspEndChildDisplayEvent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * <b>ContentTag</b> represents a "content" pseudo-tag that must be contained in a "container" tag.
 * Its body is buffered and handed to the parent container view for display.
 */
public class ContentTag extends TagBase implements BodyTag 
{
    	
    private BodyContent bodyContent = null;
    private boolean displayed = false;
    private CompleteRequestException abortedException;
    
    /**
	 * Resets the state of this tag.
	 */
	public void reset() 
	{
		super.reset();
		
		bodyContent = null;
		displayed = false;
		abortedException = null;
	}
    
    /**
     * doStartTag
     * <p>
     *
     * @return a value indicating what the next state of the tag will be.
     */
    public int doStartTag()
        throws JspException
    {
    		// Tag handler instances can be reused by the container. Resetting here clears the
    		// display flag, body and stored abort left over from an earlier use.
    		reset();
    		
        try {
            displayed = getParentContainerView().beginChildDisplay(
            	new JspBeginChildDisplayEvent(this, pageContext, getName()));
        } catch (ModelControlException mce ) {
            throw new JspWrapperException(
            	"Exception during beginDisplay() event for content \""
            	+ getName() + "\"", mce);
        }
        catch (CompleteRequestException crex)
        {
            // The abort is not thrown here. It is kept and rethrown in doEndTag, so the request
            // attribute and SKIP_PAGE are handled in one place.
            abortedException = crex;

            return SKIP_BODY;
        }

        // The body is buffered only when the parent agreed to display this child. Otherwise
        // doEndTag writes nothing.
        if ( displayed ) {
        	return EVAL_BODY_BUFFERED;
        } else {
            return (SKIP_BODY);
        }
    }

    /**
     * doInitBody
     * <p>
     */
    public void doInitBody()
        throws JspException
    {
    }

    /**
     * doAfterBody
     * <p>
     */
    public int doAfterBody()
        throws JspException
    {
        // The body is evaluated once and is never repeated.
        return SKIP_BODY;
    }

    /**
     * doEndTag
     * <p>
     *
     * @return a value indicating what the next state of the tag will be.
     */
    public int doEndTag()
        throws JspException
    {
        try {
            if (abortedException != null)
            {
                // Rethrown so the catch below records it in the request and skips the rest of the
                // page.
                throw abortedException;
            }

            if ( displayed ) {
                // get buffered body content
                String bodyText = null;
                BodyContent body = getBodyContent();
                // The container does not call setBodyContent for an empty body, so the parent may
                // receive null text.
                if ( body != null ) {
                    bodyText = body.getString();
                }

                // handle child display
                bodyText = getParentContainerView().endChildDisplay(
                	new JspEndChildDisplayEvent(this, pageContext,
                				getName(), bodyText));

                // The parent may return null to suppress output for this content.
                if ( bodyText != null ) {
                    writeOutput(bodyText);
                }
            }

            return EVAL_PAGE;
        } catch (ModelControlException mce ) {
            throw new JspWrapperException(
            	"Exception during endDisplay() event for content \""
            	+ getName() + "\"", mce);
        } catch ( CompleteRequestException crex ) {
            // place exception in request attributes
            getRequestContext().getRequest().setAttribute(
            	ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
            	crex);
            // SKIP_PAGE stops evaluation of the remainder of the page.
            return SKIP_PAGE;
        }
    }

    /**
     * getBodyContent
     * <p>
     */
    public BodyContent getBodyContent()
    {
        return bodyContent;
    }

    /**
     * setBodyContent
     * <p>
     *
     */
    public void setBodyContent(BodyContent bodyContent)
    {
        this.bodyContent = bodyContent;
    }
}
