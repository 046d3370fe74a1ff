package com.meltatra.jato.view;

/**
 * A display field whose values are chosen from a list of
 * <code>{@link Choice}</code>s.
 */
public interface ChoiceDisplayField extends MultiValueDisplayField {

    /**
     * Returns the choices, possibly <code>null</code>.
     */
    public Choice[] getChoices();

    /**
     * Returns the label of the "no choice" entry, or <code>null</code> for none.
     */
    public Object getNullChoiceLabel();
}
