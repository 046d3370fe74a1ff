/*
 * Renders one select element for a display field of the enclosing container view; it is all done
 * in doEndTag, since the body is skipped. The field is found by the tag's name, its qualified name
 * becomes the element name, and the size, multiple, common, script, style and extra attributes
 * follow. Options then come from a SelectableGroup or a ChoiceDisplayField. The begin display
 * event can suppress output, the string returned by the end display event is what gets written,
 * and a CompleteRequestException from either stops the page.
 */
package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.BasicChoiceDisplayField;
import com.meltatra.jato.view.Choice;
import com.meltatra.jato.view.ChoiceDisplayField;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.SelectableGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.JspException;

/**
 * Base class of the tags that render an HTML select element (&lt;select ...&gt;)
 * for a SelectableGroup or a ChoiceDisplayField.
 */
public class SelectTag extends DisplayFieldTagBase {

    /**
     * Default constructor
     */
    public SelectTag () {}


    /**
     * Sets up state for this tag.
     *
     * @return <code>SKIP_BODY</code>
     * @throws JspException if an error occurs
     */
    public int doStartTag () throws JspException {
        // Reset and setup tag state
        reset();

        // Skip the body of this tag
        return SKIP_BODY;
    }


    /**
     * Renders the select element and its options.
     *
     * @return <code>EVAL_PAGE</code>, or <code>SKIP_PAGE</code> if a display
     *     event completed the request
     * @throws JspException if an error occurs
     */
    public int doEndTag () throws JspException {
        try {
            // When fireBeginDisplayEvent returns false nothing is written and the page continues.
            if (fireBeginDisplayEvent()) {
                // Access the field with this name within the current container view
                View child = getParentContainerView().getChild(getName());
                // Subclasses narrow the accepted type through checkChildType; the base accepts any
                // DisplayField, so the cast below succeeds.
                checkChildType(child);

                NonSyncStringBuffer buf = new NonSyncStringBuffer("<select name=\"", 256);
                // The element name is the field's qualified name, not the short name used for the
                // lookup.
                buf.append(((DisplayField) child).getQualifiedName()).append("\"");

                // The size value is copied without escaping, so "5" gives size="5".
                if (getSize() != null) {
                    buf.append(" size=\"").append(getSize()).append("\"");
                }
                // multiple is written as a bare attribute only when isTrue accepts the value, and
                // is otherwise omitted.
                if (isTrue(getMultiple())) {
                    buf.append(" multiple");
                }

                appendCommonHtmlAttributes(buf);
                appendJavaScriptAttributes(buf);
                appendStyleAttributes(buf);
                // Extra HTML comes only from HtmlDisplayField children and goes last, just before
                // the closing >.
                if (child instanceof HtmlDisplayField) {
                    appendExtraHtml((HtmlDisplayField) child, buf);
                }
                buf.append(">");

                // SelectableGroup is tested first, so a child that is both is rendered as a group
                if (child instanceof SelectableGroup) {
                    appendOptions((SelectableGroup) child, buf);
                }
                else if (child instanceof ChoiceDisplayField) {
                    appendChoices((ChoiceDisplayField) child, buf);
                }
                else {
                    // Reached by a DisplayField that is neither type; the opening markup built so
                    // far is discarded.
                    throw new JspException("Unknown child type: " + child);
                }

                buf.append("\n</select>");

                // Render the result
                writeOutput(fireEndDisplayEvent(buf.toString()));
            }

            return EVAL_PAGE;
        } catch (CompleteRequestException e) {
            // Stored under the same request attribute UseViewBeanTag uses when a display event
            // completes the request.
            getRequestContext().getRequest().setAttribute(ViewBeanBase.
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // The rest of the page is skipped once a display event completed the request.
            return SKIP_PAGE;
        }
    }


    /**
     * Appends the option elements of a SelectableGroup, preceded by the group's
     * "none selected" option, which is selected when no other option is.
     */
    protected void appendOptions (SelectableGroup child, NonSyncStringBuffer buf) {
        // Decides whether the none-selected option gets the selected attribute.
        boolean nothingSelected = true;
        Option[] options = child.getOptions().toOptionArray();
        // Options go into a separate buffer because the none option must come first, but its
        // selected state is known only after every option is checked.
        NonSyncStringBuffer optionsBuffer = new NonSyncStringBuffer(128);

        for (int i = 0; i < options.length; i++) {
            boolean selected = child.isSelected(options[i].getValue());
            if (selected) {
                nothingSelected = false;
            }
            optionsBuffer.append("\n<option value=\"")
                         .append(HtmlUtil.escapeQuotes(options[i].getValue())).append("\"");
            if (selected) {
                optionsBuffer.append(" selected");
            }
            optionsBuffer.append(">").append(options[i].getLabel());
        }

        // Same markup as SelectableGroupImpl.getNoneSelectedHtmlString, which the interface lacks
        String noneLabel = child.getLabelForNoneSelected();
        // A null or empty label produces no none option; a label "-- none --" with nothing
        // selected gives an option with an empty value marked selected.
        if (noneLabel != null && noneLabel.length() > 0) {
            buf.append("\n<option value=\"\"");
            if (nothingSelected) {
                buf.append(" selected");
            }
            buf.append(">").append(noneLabel);
        }
        // Appending the option buffer last puts the none option ahead of the real options.
        buf.append(optionsBuffer);
    }


    /**
     * Appends the option elements of a ChoiceDisplayField, preceded by an
     * option for the field's null choice label if it is non-empty; that option
     * is selected when no choice is.
     */
    protected void appendChoices (ChoiceDisplayField child, NonSyncStringBuffer buf) {
        boolean nothingSelected = true;
        Choice[] choices = child.getChoices();
        // A null choice array is treated as empty, so only the null-choice option can be rendered.
        if (choices == null) {
            choices = new Choice[0];
        }

        Set selSet = new HashSet();
        // Selected choices go into a set, so matching depends on Choice equality and hashCode, and
        // duplicates collapse.
        Choice[] selVal = BasicChoiceDisplayField.getSelectedChoices(child);
        if (selVal != null) {
            selSet.addAll(Arrays.asList(selVal));
        }

        NonSyncStringBuffer choicesBuffer = new NonSyncStringBuffer(128);
        for (int i = 0; i < choices.length; i++) {
            boolean selected = selSet.contains(choices[i]);
            if (selected) {
                nothingSelected = false;
            }
            choicesBuffer.append("\n<option value=\"")
                         .append((choices[i].getValue() == null) ? ""
                             : HtmlUtil.escapeQuotes(choices[i].getValue().toString()))
                         .append("\"");
            if (selected) {
                choicesBuffer.append(" selected");
            }
            choicesBuffer.append(">").append(choices[i].getLabel());
        }

        Object nullChoiceLabel = child.getNullChoiceLabel();
        // The label is an Object; its toString is used both for the emptiness test and for the
        // markup.
        if (nullChoiceLabel != null && nullChoiceLabel.toString().length() > 0) {
            buf.append("\n<option value=\"\"");
            if (nothingSelected) {
                buf.append(" selected");
            }
            buf.append(">").append(nullChoiceLabel.toString());
        }
        buf.append(choicesBuffer);
    }


    /**
     * Checks that the child view can be rendered by this tag. Subclasses
     * narrow the type.
     *
     * @param child the child view
     * @throws JspException the child is not of the required type
     */
    protected void checkChildType (View child) throws JspException {
        // The base check accepts any DisplayField; the type dispatch in doEndTag still rejects
        // fields that are neither a group nor a choice field.
        checkChildType(child, DisplayField.class);
    }


    /**
     * Gets the 'size' attribute, the number of visible rows.
     */
    protected String getSize () {
        return (String) getValue("size");
    }


    /**
     * Sets the 'size' attribute.
     */
    protected void setSize (String size) {
        setValue("size", size);
    }


    /**
     * Gets the 'multiple' attribute; "true" allows selecting several options.
     */
    protected String getMultiple () {
        return (String) getValue("multiple");
    }


    /**
     * Sets the 'multiple' attribute.
     */
    protected void setMultiple (String multiple) {
        setValue("multiple", multiple);
    }
}
