package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.CommandSourceTargetPair;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.HtmlDisplayField;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/**
 *
 * A body tag used to render an anchor element with a href (and optional anchor,
 * target, and/or queryParams) attribute, together with any desired textual
 * content in the body of the tag.
 *
 */
public class HrefTag
    extends DisplayFieldTagBase
    implements BodyTag
{
    /**
	 * The bodyContent property.
	 */
    private BodyContent bodyContent = null;

    /**
	 * The buffer property.
	 */
    private NonSyncStringBuffer buffer = null;

    /**
	 * The displayed property.
	 */
    private boolean displayed = false;

    /**
	 * The abortedException property.
	 */
    private CompleteRequestException abortedException;

    /**
	 * Create a new HrefTag object, initialized to defaults.
	 */
    public HrefTag()
    {
        super();
    }

    /**
	 * The reset method.
	 */
    public void reset()
    {
        super.reset();

        bodyContent = null;
        buffer = null;
        displayed = false;
        abortedException = null;
    }

    /**
	 * The doStartTag method.
	 *
	 * @return the result
	 *
	 * @exception JspException
	 *                Thrown when a JSP exception occurs.
	 */
    public int doStartTag()
        throws JspException
    {
        // Tag handler instances may be reused by the container. The body, buffer, displayed flag
        // and any saved exception from a previous use are cleared before anything else.
        reset();

        try
        {
            // fire beginDisplay event and display tag only if this
            // event returns true
            if (fireBeginDisplayEvent())
            {
                // look up the child view
                View child = getParentContainerView().getChild(getName());

                // if child is not a CommandField, throw an exception
                checkChildType(child, CommandField.class);

                // we already know it is a CommandField, now save off reference
                CommandField childField = (CommandField)child;

                // get initial value
                Object value = childField.getValue();

                // if value is null, use default value
                if (value == null)
                {
                    value = getDefaultValue();
                }

                // Get target object to generate URL for
                ViewBean targetView = getParentViewBean();

                // now generate link URL prefix
                buffer = new NonSyncStringBuffer("<a href=\"", 512);
                // encodeURL lets the container add the session id when it tracks sessions in URLs.
                // The path is the module URL, '/', and the request invocation name, with the query
                // string following.
                buffer.append(((HttpServletResponse)pageContext.getResponse())
                        .encodeURL(targetView.getModuleURL() + '/'
                        + targetView.getRequestInvocationName()));

                // append URL suffix including invocation, field name, etc.
                buffer.append("?").append(childField.getQualifiedName())
                      .append("=");

                // A value that is still null after the default lookup emits the field name with
                // nothing after "=", so the parameter is always present.
                if (value != null)
                {
                    buffer.append(URLEncoder.encode(value.toString()));
                }

                // if specified, append any query parameters
                appendQueryParams(buffer);

                // append any extra values
                appendExtraValues(childField, buffer);

                // append page session attribute info
                buffer.append("&").append("jato.pageSession")
                      .append("=")
                      .append(targetView.getPageSessionAttributeString(false));

                // if specified, append anchor
                if (getAnchor() != null)
                {
                    // The anchor goes after every query parameter, including jato.pageSession,
                    // because a fragment must end the URL.
                    buffer.append("#").append(getAnchor());
                }

                buffer.append("\"");

                // if specified, append target
                if (getTarget() != null)
                {
                    buffer.append(" target=\"").append(getTarget()).append("\"");
                }

                // if specified, append title
                if (getTitle() != null)
                {
                    buffer.append(" title=\"").append(getTitle()).append("\"");
                }

                appendCommonHtmlAttributes(buffer);
                appendJavaScriptAttributes(buffer);
                appendStyleAttributes(buffer);

                // if childField is an HtmlDisplayField, append extraHtml as well
                if (childField instanceof HtmlDisplayField)
                {
                    appendExtraHtml((HtmlDisplayField)childField, buffer);
                }

                buffer.append(">");

                // we were displayed, so must display end tag as well
                displayed = true;
            }
            else
            {
                // With displayed false the body is skipped and doEndTag writes nothing, not even
                // the closing </a>.
                displayed = false;
            }
        }
        catch (CompleteRequestException cre)
        {
            // save off aborted exception; doEndTag() rethrows it
            this.abortedException = cre;

            // skip the body
            return SKIP_BODY;
        }

        // skip body if we were not displayed
        return displayed ? EVAL_BODY_TAG : SKIP_BODY;
    }

    /**
	 * The doInitBody method.
	 *
	 * @exception JspException
	 *                Thrown when a JSP exception occurs.
	 */
    public void doInitBody()
        throws JspException
    {
    }

    /**
	 * The doAfterBody method.
	 *
	 * @return the result.
	 *
	 * @exception JspException
	 *                Thrown when a JSP exception occurs.
	 */
    public int doAfterBody()
        throws JspException
    {
        // Returning SKIP_BODY evaluates the body only once. Its output stays in bodyContent until
        // doEndTag appends it after the opening tag.
        return SKIP_BODY;
    }

    /**
	 * The doEndTag method.
	 *
	 * @return the result
	 *
	 * @exception JspException
	 *                Thrown when a JSP exception occurs.
	 */
    public int doEndTag()
        throws JspException
    {
        try
        {
            // propagate any aborted exceptions received during doStartTag()
            if (abortedException != null)
            {
                // A CompleteRequestException caught in doStartTag is kept and rethrown here. That
                // way it reaches the catch below, which records it on the request and returns
                // SKIP_PAGE. The start tag could only return SKIP_BODY.
                throw abortedException;
            }

            // don't flush HTML if we're not supposed to display HTML
            if (displayed)
            {
                BodyContent body = getBodyContent();

                // bodyContent is null when setBodyContent was not called for this use. Then the
                // anchor is closed with no text.
                if (body != null)
                {
                    // Trimming is the default. The body is left untrimmed only when trim is set to
                    // a value that isTrue rejects.
                    if ((getTrim() == null) || isTrue(getTrim()))
                    {
                        buffer.append(body.getString().trim());
                    }
                    else
                    {
                        buffer.append(body.getString());
                    }
                }

                buffer.append("</a>");

                // flush anchor tag and text from body to output stream, after
                // filtering it through the end display event
                writeOutput(fireEndDisplayEvent(buffer.toString()));
            }

            // tell container to continue evaluating JSP page
            return EVAL_PAGE;
        }
        catch (CompleteRequestException cre)
        {
            // store this exception in request under
            // DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME
            getRequestContext().getRequest()
                       .setAttribute(ViewBeanBase
                           .DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
                        cre);

            return SKIP_PAGE;
        }
    }

    /**
	 * getBodyContent method.
	 *
	 * @return the result.
	 */
    public BodyContent getBodyContent()
    {
        return bodyContent;
    }

    /**
	 * The setBodyContent method.
	 *
	 * @param bodyContent
	 */
    public void setBodyContent(BodyContent bodyContent)
    {
        this.bodyContent = bodyContent;
    }

   /**
     * Append the queryParams property to the buffer, if present.
     *
     * @param buffer the NonSyncStringBuffer to which to append the queryParams
     * property
     *
     * @exception JspException if a JSP exception occurs
     */
    protected void appendQueryParams(NonSyncStringBuffer buffer)
        throws JspException
    {
            // if specified, append any query parameters
        String queryParams = getQueryParams();

        if ((queryParams != null) && (queryParams.length() > 0))
        {
            buffer.append("&");
            buffer.append(queryParams);
        }
    }

    /**
     * Append any extra values stored in the CommandField as name=value pairs
     * to the specified stringbuffer.
     *
     * @param buffer the NonSyncStringBuffer to which to append any extra values
     *
     * @exception JspException if a JSP exception occurs
     */
    protected void appendExtraValues(CommandField field,
        NonSyncStringBuffer buffer)
        throws JspException
    {
        // get the extra values of the field
        Map extraValues = field.getExtraValuesMap();

        // If extraValues are not present then skip
        if (extraValues == null)
        {
            // Without an extra-values map the source/target pairs are not rendered either, because
            // they are put into this map.
            return;
        }

        // add the values of the source/target pairs to the extra values
        addSourceTargetValues(field, extraValues);

        // nothing to render if there are no extra values
        if (extraValues.size() == 0)
        {
            // The size is checked only after the source/target values were added. A map that held
            // nothing but those pairs still renders them.
            return;
        }

        for (Iterator i = extraValues.keySet().iterator(); i.hasNext();)
        {
            Object name = i.next();

            Object val = extraValues.get(name);

            // Entries with a null value are left out. Values are URL-encoded, so "a b" becomes
            // "a+b".
            if (val != null)
            {
                buffer.append("&").append(name).append("=")
                      .append(URLEncoder.encode(val.toString()));
            }
        }
    }

    // Here populate the extraValues from source objects
    private void addSourceTargetValues(CommandField field, Map extraValues)
        throws JspException
    {
        // If this field's commandFieldDescriptor is null, then nothing to do
        if (field.getCommandFieldDescriptor() == null)
        {
            // A field without a command field descriptor contributes no source/target values.
            return;
        }

        // We have source and target pairs
        CommandSourceTargetPair[] sourceTargetPairs = field.getCommandFieldDescriptor()
                                                           .getSourceTargetPairs();

        // Sequentially pick each source and target pair
        for (int index = 0; index < sourceTargetPairs.length; index++)
        {
            // Each pair adds one parameter whose name comes from HREF.getSourceTargetParameterName
            // and the pair's index, so the pair order decides the names.
            CommandSourceTargetPair stPair = sourceTargetPairs[index];

            // initialize value to empty string
            String val = "";

            String[] sourcePath = stPair.getSourcePath();

            switch (stPair.getSourceType())
            {
            // Source types 1 and 2 both read the model named by the source class, using path
            // element 1 as the field name. A null model value leaves the parameter empty.
            case CommandSourceTargetPair.MODEL:
            case CommandSourceTargetPair.DATASET_MODEL:

                // get value from the model of the source class
                Object valObject = getParentViewBean()
                                       .getModel(stPair.getSourceClass())
                                       .getValue(sourcePath[1]);

                if (valObject != null)
                {
                    val = valObject.toString();
                }

                break;

            // Type 3 takes the string value of the display field reached through the whole source
            // path.
            case CommandSourceTargetPair.DISPLAY_FIELD:

                // get the string value of the display field at the source path
                val = getDisplayField(sourcePath).stringValue();

                break;

            // Any other source type still adds its parameter, with an empty value.
            default:
                break;
            }

            // add extra value to url
            extraValues.put(HREF.getSourceTargetParameterName(index), val);
        }
    }

    // Get View for the given path. It starts at the parent view bean
    // and goes down using the path
    private DisplayField getDisplayField(String[] path)
        throws JspException
    {
        ContainerView view = getParentViewBean();

        // Element 0 of the path is never used as a child name. Elements 1 to length-2 walk down
        // container views, and the last element names the display field. For {"a","b","c"} this
        // calls getChild("b") on the view bean, then getChild("c") on the view it returns.
        for (int i = 1; i < (path.length - 1); i++)
        {
            view = (ContainerView)view.getChild(path[i]);
        }

        return (DisplayField)view.getChild(path[path.length - 1]);
    }

    /**
     * getTarget method.
     *
     * @return the result.
     */
    public String getTarget()
    {
        return (String)getValue("target");
    }

    /**
     * The setTarget method.
     *
     * @param target
     */
    public void setTarget(String target)
    {
        setValue("target", target);
    }

    /**
     * getTitle method.
     *
     * @return the result.
     */
    public String getTitle()
    {
        return (String)getValue("title");
    }

    /**
     * The setTitle method.
     *
     * @param title
     */
    public void setTitle(String title)
    {
        setValue("title", title);
    }

    /**
     * getAnchor method.
     *
     * @return the result.
     */
    public String getAnchor()
    {
        return (String)getValue("anchor");
    }

    /**
     * The setAnchor method.
     *
     * @param anchor
     */
    public void setAnchor(String anchor)
    {
        setValue("anchor", anchor);
    }

    /**
     * getQueryParams method.
     *
     * @return the result.
     */
    public String getQueryParams()
    {
        return (String)getValue("queryParams");
    }

    /**
     * The setQueryParams method.
     *
     * @param queryParams
     */
    public void setQueryParams(String queryParams)
    {
        setValue("queryParams", queryParams);
    }

    /**
     * getTrim method.
     *
     * @return the result
     */
    public String getTrim()
    {
        return (String)getValue("trim");
    }

    /**
     * The setTrim method.
     *
     * @param trim
     */
    public void setTrim(String trim)
    {
        setValue("trim", trim);
    }

}
