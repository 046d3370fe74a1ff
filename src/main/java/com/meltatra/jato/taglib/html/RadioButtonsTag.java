package com.meltatra.jato.taglib.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.BasicChoiceDisplayField;
import com.meltatra.jato.view.Choice;
import com.meltatra.jato.view.ChoiceDisplayField;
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
 * A simple tag used to render an HTML group of radiobuttons.
 */
public class RadioButtonsTag extends DisplayFieldTagBase {
    /**
	 * Create a new RadioButtonsTag object, initialized to defaults.
	 */
    public RadioButtonsTag() {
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

        // Only state is reset here; all rendering happens in doEndTag, and any body of the tag is
        // never evaluated.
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
            // look up the child view
            View child = getParentContainerView().getChild(getName());

            // if child is a SelectableGroup process it using doEndTagSelectableGroup.
            if (child instanceof SelectableGroup) {
                // SelectableGroup is tested before ChoiceDisplayField, so a child that is both is
                // rendered as a group.
                return doEndTagSelectableGroup((SelectableGroup) child);
            }

            // if child is not a ChoiceDisplayField, throw an exception
            if (child instanceof ChoiceDisplayField) {
                return doEndTagChoiceDisplayField((ChoiceDisplayField) child);
            } else {
                // A missing child is null, matches neither type and ends here with "Unknown child
                // type: null".
                throw new JspException("Unknown child type: " + child);
            }
        } catch (CompleteRequestException cre) {
            // store this exception in request under
            // DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME
            getRequestContext().getRequest().setAttribute(
                    ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, cre);

            // This catch covers exceptions from the child lookup; the two rendering methods catch
            // their own.
            return SKIP_PAGE;
        }
    }

    /**
	 * Perform the end tag processing for the case when the associated view element
	 * is a ChoiceDisplayField.
	 * 
	 * @param child the ChoiceDisplayField instance for this tag's view
	 * 
	 * @return the result
	 * 
	 * @exception JspException Thrown when a JSP exception occurs.
	 */
    protected int doEndTagChoiceDisplayField(ChoiceDisplayField child) throws JspException {
        try {
            // fire beginDisplay event and display tag only if this
            // event returns true
            if (fireBeginDisplayEvent()) {
                boolean nothingSelected = true;

                // get full list of choices (may be null)
                Choice[] choices = child.getChoices();

                if (choices == null) {
                    // A null choice list is treated as empty. At most the null choice radiobutton
                    // is then rendered, and it is checked.
                    choices = new Choice[0];
                }

                // save off HTML rendering of choices in buffer for reuse
                NonSyncStringBuffer choicesBuffer = new NonSyncStringBuffer(256);

                // get currently selected value(s)
                Choice[] selVal = BasicChoiceDisplayField.getSelectedChoices(child);

                // copy into set for fast lookup
                Set selSet = new HashSet();

                if (selVal != null) {
                    // Set membership relies on Choice's equals and hashCode to match selected
                    // choices with listed ones. A null selection leaves the set empty, so nothing
                    // is checked except possibly the null choice.
                    selSet.addAll(Arrays.asList(selVal));
                }

                // append rendering of radiobuttons
                for (int i = 0; i < choices.length; i++) {
                    // get selected state
                    boolean selected = selSet.contains(choices[i]);

                    if (selected) {
                        // something is selected
                        nothingSelected = false;
                    }

                    choicesBuffer.append("\n<input type=\"radio\" name=\"")
                                 .append(child.getQualifiedName()).append("\"");

                    // append escaped value attribute
                    choicesBuffer.append(" value=\"")
                                 .append((choices[i].getValue() == null) ? ""
                                                                         : HtmlUtil.escapeQuotes(
                            choices[i].getValue().toString()))
                                 .append("\"");

                    if (selected) {
                        choicesBuffer.append(" checked");
                    }

                    appendCommonHtmlAttributes(choicesBuffer);
                    appendJavaScriptAttributes(choicesBuffer);
                    appendStyleAttributes(choicesBuffer);

                    // if childField is an HtmlDisplayField, append extraHtml as well
                    if (child instanceof HtmlDisplayField) {
                        appendExtraHtml((HtmlDisplayField) child, choicesBuffer);
                    }

                    choicesBuffer.append(">").append(choices[i].getLabel());

                    if (!isHorizontalLayout()) {
                        choicesBuffer.append("<br>");
                    }
                }

                // add "None selected" choice and choices html
                NonSyncStringBuffer buffer = new NonSyncStringBuffer(choicesBuffer.length() + 32);

                // The null choice must come first, but whether it is checked is known only after
                // every choice was examined. The choices are therefore built in a separate buffer
                // and appended after it.
                appendNullChoiceHtmlString(buffer, child, nothingSelected);
                buffer.append(choicesBuffer);

                // filter buffer through the end display event and
                // flush it to the output stream
                writeOutput(fireEndDisplayEvent(buffer.toString()));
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
	 * Append a radiobutton for the null choice of the field, if the field has
	 * a non-empty null choice label.
	 * 
	 * @param sb the NonSyncStringBuffer to which to append the appropriate HTML
	 *        snippet
	 * @param view the ChoiceDisplayField for this tag's view
	 * @param nothingSelected if true, the null choice radiobutton is rendered
	 *        with the checked attribute
	 * 
	 * @exception JspException Thrown when a JSP exception occurs.
	 */
    protected void appendNullChoiceHtmlString(NonSyncStringBuffer sb,
            ChoiceDisplayField view, boolean nothingSelected)
            throws JspException {
        Object nullChoiceLabel = view.getNullChoiceLabel();

        // Nothing is rendered when the label is null or its string form is empty. Otherwise the
        // radiobutton has an empty value and is checked exactly when no listed choice is selected.
        if (nullChoiceLabel != null) {
            String nullLabel = nullChoiceLabel.toString();

            // only append null choice html element if non-empty string passed
            if (nullLabel.length() > 0) {
                sb.append("\n<input type=\"radio\" name=\"").append(view.getQualifiedName()).append(
                        "\"").append(" value=\"\"");

                if (nothingSelected) {
                    sb.append(" checked");
                }

                sb.append(">").append(nullLabel);

                if (!isHorizontalLayout()) {
                    sb.append("<br>");
                }
            }
        }
    }

    /**
	 * Perform the end tag processing for the case when the associated view element
	 * is a SelectableGroup.
	 * 
	 * @param child the SelectableGroup instance for this tag's view
	 * 
	 * @return the result
	 * 
	 * @exception JspException Thrown when a JSP exception occurs.
	 */
    public int doEndTagSelectableGroup(SelectableGroup child) throws JspException {
        try {
            // fire beginDisplay event and display tag only if this
            // event returns true
            if (fireBeginDisplayEvent()) {
                boolean nothingSelected = true;

                // Generate Html for the Option choices
                Option[] options = child.getOptions().toOptionArray();

                NonSyncStringBuffer choicesBuffer = new NonSyncStringBuffer(128);

                for (int i = 0; i < options.length; i++) {
                    // Here selection is asked of the group for each option value rather than
                    // looked up in a set.
                    boolean selected = child.isSelected(options[i].getValue());
                    if (selected) {
                        nothingSelected = false;
                    }

                    choicesBuffer.append("\n<input type=\"radio\" name=\"")
                            .append(child.getQualifiedName()).append("\" value=\"")
                            .append(HtmlUtil.escapeQuotes(options[i].getValue())).append("\"");

                    if (selected) {
                        choicesBuffer.append(" checked");
                    }
                    appendCommonHtmlAttributes(choicesBuffer);
                    appendJavaScriptAttributes(choicesBuffer);
                    appendStyleAttributes(choicesBuffer);
                    appendExtraHtml(child, choicesBuffer);
                    choicesBuffer.append(">").append(options[i].getLabel());
                    if (!isHorizontalLayout()) {
                        choicesBuffer.append("<br>");
                    }
                }

                StringBuffer buffer = new StringBuffer();

                // As with choice fields, the none-selected radiobutton precedes the options even
                // though it is built after them.
                buffer.append(getNoneSelectedHtmlString(child, nothingSelected));
                buffer.append(choicesBuffer);

                // filter buffer through the end display event and
                // flush it to the output stream
                writeOutput(fireEndDisplayEvent(new NonSyncStringBuffer(buffer.toString())
                        .toString()));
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
	 * getNoneSelectedHtmlString method.
	 * 
	 * @param child the SelectableGroup instance for this tag's view
	 * @param nothingSelected if true, the none selected radiobutton is rendered
	 *        with the checked attribute
	 * 
	 * @return the result
	 * 
	 * @exception JspException Thrown when a JSP exception occurs.
	 */
    protected String getNoneSelectedHtmlString(SelectableGroup child, boolean nothingSelected)
            throws JspException {
        // save off HTML rendering none selected choice
        NonSyncStringBuffer buffer = new NonSyncStringBuffer(64);

        // With no label for none selected the result is an empty string, so no extra radiobutton
        // appears.
        if ((child.getLabelForNoneSelected() != null) && (child.getLabelForNoneSelected().length() > 0)) {
            buffer.append("\n<input type=\"radio\" name=\"").append(child.getQualifiedName())
                    .append("\"").append(" value=\"").append("").append("\"");
            if (nothingSelected) {
                buffer.append(" checked");
            }
            buffer.append(">").append(child.getLabelForNoneSelected());
            if (!isHorizontalLayout()) {
                buffer.append("<br>");
            }
        }
        return buffer.toString();
    }

    /**
	 * getLayout method.
	 * 
	 * @return the result
	 */
    public String getLayout() {
        return (String) getValue("layout");
    }

    /**
	 * The setLayout method.
	 * 
	 * @param layout
	 */
    public void setLayout(String layout) {
        setValue("layout", layout);
    }

    /**
	 * isHorizontalLayout method.
	 * 
	 * @return the result
	 * 
	 * @exception JspException Thrown when a JSP exception occurs.
	 */
    protected boolean isHorizontalLayout() throws JspException {
        // the layout is horizontal if 'layout' starts with "h"
        String layout = getLayout();

        // The test is case-sensitive: "horizontal" or "h" gives a horizontal layout. "Horizontal"
        // or an unset layout gives a vertical one, with <br> after each radiobutton.
        if ((layout != null) && layout.startsWith("h")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
	 * getGroupHtmlLabel method.
	 * 
	 * @return the result
	 */
    public String getGroupHtmlLabel() {
    	return (String) getValue("groupHtmlLabel");
	}

	public void setGroupHtmlLabel(String groupHtmlLabel) {
		setValue("groupHtmlLabel",groupHtmlLabel);
	}
}
