package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * HTML impl of SelectableGroup.
 */
public class SelectableGroupImpl extends HtmlDisplayFieldBase implements SelectableGroup {

    /**
     * Constructor for client (non-Bean) use.
     *
     * @param parent parent view.
     * @param name child's name.
     * @param initialValue initial value.
     */
    public SelectableGroupImpl(ContainerView parent, String name, Object initialValue) {
        super(parent, name, initialValue);
    }

    /**
     * Constructor for client (non-Bean) use.
     *
     * @param parent parent view.
     * @param name child's name.
     * @param initialValue initial value.
     * @param options options
     */
    public SelectableGroupImpl(ContainerView parent, String name, Object initialValue, OptionList options) {
        this(parent, name, initialValue);
        // Options are set only after the chained constructor finishes. A null list is kept, and
        // getOptions later replaces it with an empty one.
        setOptions(options);
    }

    /**
     * Constructor for client (non-Bean) use.
     *
     * @param parent parent view.
     * @param name child's name.
     * @param modelName data model name.
     * @param defaultValue default value (null means use initial value).
     */
    public SelectableGroupImpl(ContainerView parent, String name, String modelName, Object defaultValue) {
        super(parent, name, modelName, defaultValue);
    }

    /**
     * Constructor for client (non-Bean) use.
     *
     * @param parent parent view.
     * @param name child's name.
     * @param modelName data model name.
     * @param defaultValue default value (null means use initial value).
     * @param options options
     */
    public SelectableGroupImpl(ContainerView parent, String name, String modelName, Object defaultValue, OptionList options) {
        // Same order as the other option-taking constructors: build the field first, then attach
        // the list, which may be null.
        this(parent, name, modelName, defaultValue);
        setOptions(options);
    }

    /**
     * Constructor called by the runtime (JSP impl).
     *
     * @param container display field's container.
     * @param model null's model impl.
     * @param name child's name.
     * @param defaultValue default value (null means use initial value).
     */
    public SelectableGroupImpl(View container, Model model, String name, Object defaultValue) {
        super(container, model, name, defaultValue);
    }

    /**
     * Constructor called by the runtime (JSP impl).
     *
     * @param container display field's container.
     * @param model null's model impl.
     * @param name child's name.
     * @param defaultValue default value (null means use initial value).
     * @param options options
     */
    public SelectableGroupImpl(View container, Model model, String name, Object defaultValue, OptionList options) {
        // The field is fully built before the list is attached; a null list is filled in lazily by
        // getOptions.
        this(container, model, name, defaultValue);
        setOptions(options);
    }

    /**
     * Constructor called by the runtime (JSP impl).
     *
     * @param container display field's container.
     * @param model null's model impl.
     * @param name child's name.
     * @param modelName data model name.
     * @param defaultValue default value.
     */
    public SelectableGroupImpl(View container, Model model, String name, String modelName, Object defaultValue) {
        super(container, model, name, modelName, defaultValue);
    }

    /**
     * Constructor called by the OOJSP impl.
     *
     * @param container display field's container.
     * @param model null's model impl.
     * @param name child's name.
     * @param modelName data model name.
     * @param defaultValue default value.
     * @param descriptor child's descriptor (may be null).
     */
    public SelectableGroupImpl(View container, Model model, String name, String modelName, Object defaultValue, DisplayFieldDescriptor descriptor) {
        super(container, model, name, modelName, defaultValue, descriptor);
    }

    /**
     * Constructor called by the OOJSP impl.
     *
     * @param container display field's container.
     * @param model null's model impl.
     * @param name child's name.
     * @param modelName data model name.
     * @param defaultValue default value.
     * @param options options
     * @param descriptor child's descriptor (may be null).
     */
    public SelectableGroupImpl(View container, Model model, String name, String modelName, Object defaultValue, OptionList options, DisplayFieldDescriptor descriptor) {
        // The descriptor goes to the base constructor first; options are attached afterwards.
        this(container, model, name, modelName, defaultValue, descriptor);
        setOptions(options);
    }


    /**
     * Tells whether multiple simultaneous selections are allowed. By default,
     * it is false, but can be changed ("<code>SELECT multiple</code>")
     *
     *
     * @return <code>true</code> if multiple choices allowed.
     */
    public boolean isMultiSelect() {
        // False unless setMultiSelect(true) is called; the field starts false.
        return isMultiSelect;
    }

    /**
     * Returns true if this field may contain multiple values.
     *
     *
     * @return true if this field may contain multiple values.
     * @see #isMultiSelect()
     */
    public boolean getAllowMultipleValues() {
        return this.isMultiSelect();
    }

    /**
     * Indicates whether multiple simultaneous selections are allowed.
     *
     *
     * @param isMultiSelect <code>true</code> to allow multiple choices.
     */
    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    /**
     * Returns the number of options in this selectable group.
     *
     *
     * @return The number of options in this selectable group.
     */
    public int getNumOptions() {
        // Never fails on a missing list, because getOptions creates an empty one; the result is
        // then 0.
        return getOptions().size();
    }

    /**
     * Returns the options.
     *
     *
     * @return the options.
     */
    public OptionList getOptions() {
        // The empty list is stored, not just returned, so options added to it by a caller are
        // kept. After this, getOptions never returns null.
        if (options == null) {
            setOptions(new OptionList());
        }
        return options;
    }

    /**
     * Sets the options.
     *
     *
     * @param options new options.
     */
    public void setOptions(OptionList options) {
        // The given list is stored as is, so later changes the caller makes to it show up here.
        // Null is allowed and is replaced on the next getOptions.
        this.options = options;
    }

    /**
     * Returns the default HTML string for none selected.
     *
     *
     * @param isSelected <code>true</code> if option is "selected".
     * @return The HTML string to be used for the "no selection" option (if
     *         any).
     */
    public String getNoneSelectedHtmlString(boolean isSelected) {
        // With no label the result is an empty string, so callers can append it without checking.
        String html = "";

        if (labelForNoneSelected != null && labelForNoneSelected.length() > 0) {
            // For label "None" and isSelected true this yields <option value="" selected>None. The
            // empty value attribute is what makes isSelected("") match this entry.
            html = new StringBuffer().append("<option value=\"\"").append(isSelected ? " selected" : "").append(">").append(labelForNoneSelected).toString();
        }

        return html;
    }

    /**
     * Returns the label for none selected.
     *
     *
     * @return the label for none selected.
     */
    public String getLabelForNoneSelected() {
        return labelForNoneSelected;
    }

    /**
     * Sets the label for none selected.
     *
     *
     * @param labelForNoneSelected new label for none selected.
     */
    public void setLabelForNoneSelected(String labelForNoneSelected) {
        // Null becomes "", so the label is never null after a set; the field also starts as "".
        if (labelForNoneSelected != null) {
            this.labelForNoneSelected = labelForNoneSelected;
        } else {
            this.labelForNoneSelected = "";
        }
    }

    /**
     * Compares a value against the current value(s) of this field,
     * returning true if the value is current. The method is used by the
     * <code>isSelected</code> methods.
     *
     * @param value Value to select.
     * @return <code>true</code> if value is among current values.
     */
    public boolean isSelected(String value) {
        // Values are compared through toString, so an Integer 3 matches "3". Null entries are
        // skipped, and a null argument never matches.
        Object[] vals = getValues();

        for (int i = 0; i < vals.length; i++) {
            if (vals[i] != null && vals[i].toString().equals(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return <code>true</code> if the given option is selected, that
     * is, if its value matches current value(s).
     *
     * @param option given option.
     * @return <code>true</code> if the given option is selected.
     */
    public boolean isSelected(Option option) {
        // A null option throws NullPointerException here.
        return isSelected(option.getValue());
    }
    // member data
    private OptionList options = null;
    private boolean isMultiSelect = false;
    private String labelForNoneSelected = "";
}
