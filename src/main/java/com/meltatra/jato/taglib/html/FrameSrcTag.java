package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * The FrameSrcTag outputs the <code>src</code> and <code>name</code> HTML
 * attributes for use with HTML frames (&lt;FRAME src="" name=""&gt;). How the
 * <code>src</code> value is built is determined by the <code>location</code>
 * attribute of this tag.
 *
 */
public class FrameSrcTag extends DisplayFieldTagBase {




    /**
     * Default constructor
     */
    public FrameSrcTag () {}


    /**
     * Sets up event logic for frame tag.
     *
     * @return <code>SKIP_BODY</code>
     * @throws JspException if an error occurs
     */
    public int doStartTag () throws JspException {
        // Reset and setup for main state
        reset();

        // Skip the body
        return SKIP_BODY;
    }


    /**
     * Performs the rendering work for the tag.
     *
     * @return <code>EVAL_PAGE</code>, or <code>SKIP_PAGE</code> if a display
     *     event completed the request
     * @throws JspException if an error occurs
     */
    public int doEndTag () throws JspException {
        // This catches a CompleteRequestException from either display event.
        try {
            // Fire begin display event
            if (fireBeginDisplayEvent()) {
                View child = getParentContainerView().getChild(getName());

                // Any DisplayField is accepted.
                checkChildType(child, DisplayField.class);

                // Get current value of field
                Object value = ((DisplayField)child).getValue();
                // Unlike the button, there is no last-resort value, so a null value here writes
                // nothing.
                if (value == null) value = getDefaultValue();

                // Both value and location must exist
                if (value != null && getLocation() != null) {

                    // Only attribute text is produced, not an element, so the tag must sit inside
                    // a frame element.
                    NonSyncStringBuffer buf = new NonSyncStringBuffer("src=\"", 64);

                    // A location starting with "int" makes the value relative
                    // to the module URL; otherwise the value is output as is
                    String location = getLocation();
                    // The null test is always true here because the outer check already requires a
                    // location. The match is case-sensitive: "internal" counts as internal,
                    // "Internal" does not.
                    if (location != null && ! location.startsWith("int")) {
                        // Append value only
                        buf.append(HtmlUtil.escapeQuotes(value.toString()))
                            .append("\" name=\"")
                            .append(getName())
                            .append("\"");
                    } else {
                        // Append URL encoded string
                        ViewBean viewBean = getParentViewBean();
                        // "/app/mod" and "f.jsp" become "/app/mod/f.jsp", which is passed through
                        // encodeURL and then quote-escaped.
                        buf.append(HtmlUtil.escapeQuotes(((HttpServletResponse) pageContext.getResponse()).encodeURL(viewBean.getModuleURL()+ "/" +value)))
                            .append("\" name=\"")
                            .append(getName())
                            .append("\"");
                    }

                    // Render attribute
                    writeOutput(fireEndDisplayEvent(buf.toString()));
                }
            }

            // This is also returned when no value or location produced output.
            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            // The exception is kept in the request so the completed request can be detected.
            getRequestContext().getRequest().setAttribute(ViewBeanBase.
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // The rest of the page is skipped.
            return SKIP_PAGE;
        }
    }


    /**
     * Gets the 'location' attribute, which specifies how the field value is
     * output. Nothing is output if it is not set. If it starts with
     * &quot;int&quot;, the value is prefixed by the module URL and URL encoded;
     * otherwise the value is output as is.
     *
     * @return a String representing an indication of how the field value
     *     should be handled
     */
    public String getLocation () {
        // Returns null when unset, and then nothing is rendered.
        return (String) getValue("location");
    }


    /**
     * Sets the 'location' attribute, which specifies how the field value is
     * output. Nothing is output if it is not set. If it starts with
     * &quot;int&quot;, the value is prefixed by the module URL and URL encoded;
     * otherwise the value is output as is.
     *
     * @param location a String representing an indication of how the field value
     *     should be handled
     */
    public void setLocation (String location) {
        // The value is stored under the key "location".
        setValue("location", location);
    }

}
