package com.meltatra.jato.view.html;

import com.meltatra.jato.view.MultiValueDisplayField;

/**
 * An HTML field whose values are chosen from a list of options (radio
 * buttons, list box).
 */
public interface SelectableGroup extends HtmlDisplayField, MultiValueDisplayField {

    /**
     * Returns the options of the group.
     */
    public OptionList getOptions();

    /**
     * Returns <code>true</code> if the given option value is among the
     * values of the field.
     */
    public boolean isSelected(String value);

    /**
     * Returns the label of the "none selected" entry; empty for none.
     */
    public String getLabelForNoneSelected();
}
