package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.HtmlDisplayField;

import javax.servlet.jsp.JspException;

/**
 * A simple tag used to render an HTML image element with a
 * <code>src</code> (and optional alt and/or align) attribute.
 */
public class ImageTag extends DisplayFieldTagBase {
    /**
	 * Create a new ImageTag object, initialized to defaults.
	 */
    public ImageTag() {
        super();
    }

    /**
	 * The doStartTag method.
	 * 
	 * @return the result
	 * 
	 * @exception JspException Thrown when a JSP exception occurs.
	 */
    public int doStartTag() throws JspException {
        // reset tag state back to initial state for reuse
        reset();

        // Only state is reset here; all rendering happens in doEndTag. SKIP_BODY means any body of
        // the tag is never evaluated.
        return SKIP_BODY;
    }

    /**
	 * The doEndTag method.
	 * 
	 * @return the result
	 * 
	 * @exception JspException Thrown when a JSP exception occurs.
	 */
    public int doEndTag() throws JspException {
        try {
            // fire beginDisplay event and display tag only if this
            // event returns true
            if (fireBeginDisplayEvent()) {
                // look up the child view
                View view = getParentContainerView().getChild(getName());

                // if child is not a DisplayField, throw an exception
                checkChildType(view, DisplayField.class);

                // we already know it is a DisplayField, now save off reference
                DisplayField childField = (DisplayField) view;

                // get initial value
                Object value = childField.getValue();

                // if value is null, use default value
                if (value == null) {
                    // If both the field value and the default are null, no img element is written
                    // and the end display event is not fired.
                    value = getDefaultValue();
                }

                //==============================================================
                // write HTML to the request (only if value found is non-null)
                //==============================================================
                if (value != null) {
                    // start of with image HTML
                    NonSyncStringBuffer imageHTML = new NonSyncStringBuffer("<img name=\"", 128);

                    // first tag field name
                    imageHTML.append(childField.getQualifiedName());

                    // next, src and value
                    imageHTML.append("\" src=\"").append(HtmlUtil.escapeQuotes(value.toString())).append("\"");

                    // next, append image specific HTML attributes
                    appendImgHtmlAttributes(imageHTML);

                    // next, append attributes of visual presentation of image
                    appendVisualPresentationAttributes(imageHTML);

                    // next, append any JavaScript attributes to buffer
                    appendJavaScriptAttributes(imageHTML);

                    // next, append any style attributes to buffer
                    appendStyleAttributes(imageHTML);

                    // if childField is an HtmlDisplayField, append extraHtml as well
                    if (view instanceof HtmlDisplayField) {
                        // The test is on view and the cast on childField; both refer to the same
                        // child object.
                        appendExtraHtml((HtmlDisplayField) childField, imageHTML);
                    }

                    // finally, end with '>'
                    imageHTML.append(">");

                    // flush image tag to output stream, after filtering it
                    // through the end display event
                    writeOutput(fireEndDisplayEvent(imageHTML.toString()));
                }
            }

            // tell container to continue evaluating JSP page
            return EVAL_PAGE;
        } catch (CompleteRequestException cre) {
            // store this exception in request under
            // DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME
            getRequestContext().getRequest().setAttribute(
                    ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, cre);

            return SKIP_PAGE;
        }
    }

    /**
	 * Append the image specific HTML attributes to the specified buffer.
	 * 
	 * @param sb the NonSyncStringBuffer to which to append the image specific
	 *        HTML attributes
	 */
    protected void appendImgHtmlAttributes(NonSyncStringBuffer sb) {
        // if specified, append alt text
        if (getAlt() != null) {
            // Optional attributes are appended in a fixed order: alt, ismap, longdesc, title,
            // usemap, then the visual presentation attributes.
            sb.append(" alt=\"").append(getAlt()).append("\"");
        }

        // if specified, append isMap attribute
        if (isTrue(
                getIsMap())) {
                // ismap is written as a bare attribute, and only when isTrue accepts the isMap
                // attribute.
                sb.append(" ismap");
            }

        // if specified, append longDesc text
        if (getLongDesc() != null) {
            sb.append(" longdesc=\"").append(getLongDesc()).append("\"");
        }

        // if specified, append title text
        if (getTitle() != null) {
            sb.append(" title=\"").append(getTitle()).append("\"");
        }

        // if specified, append useMap attribute
        if (getUseMap() != null) {
            sb.append(" usemap=\"").append(getUseMap()).append("\"");
        }
    }

    /**
	 * Append attributes of visual presentation of image.
	 * 
	 * @param sb the NonSyncStringBuffer to which to append the attributes of visual
	 *        presentation of image
	 */
    protected void appendVisualPresentationAttributes(NonSyncStringBuffer sb) {
        // if specified, append align attribute
        if (getAlign() != null) {
            // Each presentation attribute is written only when set. The order is align, border,
            // height, hspace, vspace, width.
            sb.append(" align=\"").append(getAlign()).append("\"");
        }

        // if specified, append border attribute
        if (getBorder() != null) {
            sb.append(" border=\"").append(getBorder()).append("\"");
        }

        // if specified, append height attribute
        if (getHeight() != null) {
            sb.append(" height=\"").append(getHeight()).append("\"");
        }

        // if specified, append hspace attribute
        if (getHspace() != null) {
            sb.append(" hspace=\"").append(getHspace()).append("\"");
        }

        // if specified, append vspace attribute
        if (getVspace() != null) {
            sb.append(" vspace=\"").append(getVspace()).append("\"");
        }

        // if specified, append width attribute
        if (getWidth() != null) {
            sb.append(" width=\"").append(getWidth()).append("\"");
        }
    }

    /**
	 * getValue method.
	 * 
	 * @return the result
	 */
    public String getValue() {
        return (String) getValue("value");
    }

    /**
	 * The setValue method.
	 * 
	 * @param value The new value value.
	 */
    public void setValue(String value) {
        setValue("value", value);
    }

    /**
	 * getAlign method.
	 * 
	 * @return the result.
	 */
    public String getAlign() {
        return (String) getValue("align");
    }

    /**
	 * The setAlign method.
	 * 
	 * @param align
	 */
    public void setAlign(String align) {
        setValue("align", align);
    }

    /**
	 * getAlt method.
	 * 
	 * @return the result.
	 */
    public String getAlt() {
        return (String) getValue("alt");
    }

    /**
	 * The setAlt method.
	 * 
	 * @param alt
	 */
    public void setAlt(String alt) {
        setValue("alt", alt);
    }

    /**
	 * getBorder method.
	 * 
	 * @return the result.
	 */
    public String getBorder() {
        return (String) getValue("border");
    }

    /**
	 * The setBorder method.
	 * 
	 * @param border
	 */
    public void setBorder(String border) {
        setValue("border", border);
    }

    /**
	 * getHeight method.
	 * 
	 * @return the result.
	 */
    public String getHeight() {
        return (String) getValue("height");
    }

    /**
	 * The setHeight method.
	 * 
	 * @param height
	 */
    public void setHeight(String height) {
        setValue("height", height);
    }

    /**
	 * getHspace method.
	 * 
	 * @return the result.
	 */
    public String getHspace() {
        return (String) getValue("hspace");
    }

    /**
	 * The setHspace method.
	 * 
	 * @param hspace
	 */
    public void setHspace(String hspace) {
        setValue("hspace", hspace);
    }

    /**
	 * getIsMap method.
	 * 
	 * @return the result
	 */
    public String getIsMap() {
        return (String) getValue("isMap");
    }

    /**
	 * The setIsMap method.
	 * 
	 * @param isMap
	 */
    public void setIsMap(String isMap) {
        setValue("isMap", isMap);
    }

    /**
	 * getTitle method.
	 * 
	 * @return the result.
	 */
    public String getTitle() {
        return (String) getValue("title");
    }

    /**
	 * The setTitle method.
	 * 
	 * @param title
	 */
    public void setTitle(String title) {
        setValue("title", title);
    }

    /**
	 * getUseMap method.
	 * 
	 * @return the result
	 */
    public String getUseMap() {
        return (String) getValue("useMap");
    }

    /**
	 * The setUseMap method.
	 * 
	 * @param useMap
	 */
    public void setUseMap(String useMap) {
        setValue("useMap", useMap);
    }

    /**
	 * getVspace method.
	 * 
	 * @return the result.
	 */
    public String getVspace() {
        return (String) getValue("vspace");
    }

    /**
	 * The setVspace method.
	 * 
	 * @param vspace
	 */
    public void setVspace(String vspace) {
        setValue("vspace", vspace);
    }

    /**
	 * getWidth method.
	 * 
	 * @return the result.
	 */
    public String getWidth() {
        return (String) getValue("width");
    }

    /**
	 * The setWidth method.
	 * 
	 * @param width
	 */
    public void setWidth(String width) {
        setValue("width", width);
    }

    /**
	 * getLongDesc method.
	 * 
	 * @return the result.
	 */
    public String getLongDesc() {
        return (String) getValue("longDesc");
    }

    /**
	 * The setLongDesc method.
	 * 
	 * @param longDesc
	 */
    public void setLongDesc(String longDesc) {
        setValue("longDesc", longDesc);
    }

}
