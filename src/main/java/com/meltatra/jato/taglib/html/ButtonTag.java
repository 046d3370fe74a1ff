package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.CommandSourceTargetPair;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.Button;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.meltatra.jato.view.html.StaticTextField;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * The Button JSP Tag outputs an HTML form button (&lt;input type="submit" ...&gt;
 * or &lt;input type="image" ...&gt;) for a Jato CommandField.
 *
 */
public class ButtonTag extends DisplayFieldTagBase {



    /**
     * Default Constructor
     */
    public ButtonTag () {}


    /**
     * Sets up event state for a button.
     *
     * @return <code>SKIP_BODY</code>
     * @throws JspException if an error occurs
     */
    public int doStartTag () throws JspException {
        // Reset and setup state
        reset();
        // Only the tag attributes drive the output, so the body is ignored. reset() runs first so
        // that no state from an earlier use of this handler carries into the new button.
        return SKIP_BODY;
    }


    /**
     * Renders the button.
     *
     * @return <code>EVAL_PAGE</code>, or <code>SKIP_PAGE</code> if a display
     *     event completed the request
     * @throws JspException if an error occurs
     */
    public int doEndTag () throws JspException {
        // The display events may throw CompleteRequestException to end the request. The catch
        // below records it and stops the page.
        try {
            // Fire begin display event
            if (fireBeginDisplayEvent()) {
                // Get the associated field
                View child = getParentContainerView().getChild(getName());

                // The type is checked before the cast below.
                checkChildType(child, CommandField.class);

                CommandField field = (CommandField)child;

                // Obtain value to display on the button
                Object value = field.getValue();
                // The label comes from the field value, then the tag's default value.
                if (value == null) value = getDefaultValue();
                // With both absent, the button still gets a visible label.
                if (value == null) value = "Submit"; // last resort

                NonSyncStringBuffer buf = new NonSyncStringBuffer("<input", 128);

                // Output either a html image button, or a html submit button
                if (getSrc() != null) {
                    // An image button submits the same name and value as a submit button. The src
                    // is written exactly as given.
                    buf.append(" type=\"image\" src=\"").append(getSrc()).append("\"");
                } else {
                    buf.append(" type=\"submit\"");
                }

                // The qualified name is used so the submitted parameter maps back to this command
                // field.
                buf.append(" name=\"").append(field.getQualifiedName()).append("\"");
                // Quotes are escaped so the value cannot end the double-quoted attribute early.
                buf.append(" value=\"").append(HtmlUtil.escapeQuotes(value.toString())).append("\"");

                // Add all common html attributes (no events)
                appendCommonHtmlAttributes(buf);

                // Add all javascript, form-related attributes
                appendJavaScriptAttributes(buf);

                // Add style attributes
                appendStyleAttributes(buf);

                // Append user-specified extra HTML if available
                if (field instanceof HtmlDisplayField)
                    appendExtraHtml(
                    (HtmlDisplayField)field, buf);

                // Close button
                buf.append(">");

                // Append extra values if any as hidden inputs
                appendExtraValues(field, buf);

                // Write output as filtered by event
                // The end display event may replace the markup, and only its returned string is
                // written.
                writeOutput(fireEndDisplayEvent(buf.toString()));
            }

            // This is returned both when the begin event suppresses output and after rendering.
            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            // The exception is stored in the request so later code can tell that a display event
            // completed the request.
            getRequestContext().getRequest().setAttribute(ViewBeanBase.
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // SKIP_PAGE stops the rest of the JSP from being evaluated.
            return SKIP_PAGE;
        }
    }


    /**
     * Appends the field's extra values as hidden inputs.
     */
    protected void appendExtraValues (CommandField field, NonSyncStringBuffer buf) throws
    JspException {
        // Add values per the source/target descriptors
        Map extraValues = field.getExtraValuesMap();

        // A null map means no hidden inputs at all. Source/target pairs are then not added either.
        if (extraValues == null) return;

        // Add source/target pair values to the structure capturing extra values
        addSourceTargetValues(field, extraValues);

        // This is checked only after the pairs are added, since they may be the only entries.
        if (extraValues.size() == 0) return;

        // Loop thru hidden values and render them
        for (Iterator i = extraValues.keySet().iterator(); i.hasNext(); ) {
            Object key = i.next();
            Object value = extraValues.get(key);
            // Null entries are skipped. Pair entries are never null because their value starts as
            // "".
            if (value == null) continue;

            // The hidden inputs follow the button's closing '>' as sibling elements inside the
            // form.
            buf.append("<input type=\"hidden\" name=\"");
            buf.append(key);
            buf.append("\" value=\"");
            buf.append(HtmlUtil.escapeQuotes(value.toString()));
            buf.append("\">");
        }
    }


    /**
     * Adds the values of the field's <code>CommandSourceTargetPair</code>s into
     * the hidden extra value map.
     */
    private void addSourceTargetValues (CommandField field, Map extraValues) throws JspException {
        // Get CommandFieldDescriptor
        if (field.getCommandFieldDescriptor() == null) return;

        // Get source/target pairs from descriptor
        CommandSourceTargetPair[] pairs = field.getCommandFieldDescriptor().getSourceTargetPairs();

        // The index i becomes part of the parameter name, so reordering the pairs changes the
        // submitted names.
        for (int i = 0; i < pairs.length; i++) {
            CommandSourceTargetPair pair = pairs[i];

            // A source that yields null still produces a parameter, with an empty value.
            String value = "";

            // Determine what is needed to access the source value
            boolean skipSourceAsField = true;
            // Model sources read only paths[1]. Field sources treat the middle entries as
            // containers and the last as the field. paths[0] is never read here.
            String[] paths = pair.getSourcePath();

            switch (pair.getSourceType()) {
                case CommandSourceTargetPair.MODEL:
                case CommandSourceTargetPair.DATASET_MODEL:

                    // Model sources: read the value from the source model
                    Object val = getParentViewBean().
                    getModel(pair.getSourceClass()).getValue(paths[1]);

                    // A null model value leaves the value as "" but still counts as supplied.
                    if (val != null) value = val.toString();
                    skipSourceAsField = false;
                    break;

                case CommandSourceTargetPair.DISPLAY_FIELD:

                    // Field source: only static text fields supply a value
                    DisplayField sourceField = getDisplayField(paths);

                    // Any other display field type adds no parameter for this pair.
                    if (sourceField instanceof StaticTextField) {
                        value = ((StaticTextField) sourceField).stringValue();
                        skipSourceAsField = false;
                    }
                    break;

                default:
                    break;
            }

            // Only pairs whose source supplied a value get a hidden input.
            if (skipSourceAsField == false) {
                // Create extra parameter name for simple value, and intermediate pair
                String parameterName = com.meltatra.jato.view.html.Button.
                getSourceTargetParameterName(field.getName(), i);

                // The entry goes into the same map that appendExtraValues iterates next.
                extraValues.put(parameterName, value);
            }
        }
    }


    /**
     * Obtains the child from the source path.
     */
    private DisplayField getDisplayField (String[] paths) throws JspException {
        // Obtain the viewbean
        ContainerView view = getParentViewBean();

        // Process paths until last, which must be the field
        for (int i = 1; i < paths.length - 1; i++) {
            // Each middle entry must name a ContainerView. For {"a", "Sub", "F"}, "Sub" is looked
            // up in the view bean and "F" in "Sub".
            view = (ContainerView) view.getChild(paths[i]);
        }

        // Obtain and return the display field from the last path entry
        return (DisplayField) view.getChild(paths[paths.length -1]);
    }


    /**
     * Gets the 'src' attribute.
     *
     * @return String representing the 'src' attribute
     */
    public String getSrc () {
        // The value is kept in the tag's attribute store under the key "src".
        return (String) getValue("src");
    }


    /**
     * Sets the 'src' attribute.
     *
     * @param src a String representing the 'src' attribute
     */
    public void setSrc (String src) {
        setValue("src", src);
    }

}
