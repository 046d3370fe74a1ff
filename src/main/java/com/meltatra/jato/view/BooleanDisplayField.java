package com.meltatra.jato.view;

/**
 * A display field with two states (a check box), each with its own value.
 */
public interface BooleanDisplayField extends DisplayField {

    /**
     * Returns <code>true</code> if the field holds its true value.
     */
    public boolean booleanValue();

    /**
     * Returns the value standing for the checked state.
     */
    public Object getTrueValue();

    /**
     * Returns the value standing for the unchecked state. Since an unchecked
     * box is not submitted, the field takes this value when its parameter is
     * absent from the request.
     */
    public Object getFalseValue();
}
