package com.meltatra.jato.view;

/**
 * A display field that may hold several values at once (a list box). The
 * select tags require their field to implement this interface.
 */
public interface MultiValueDisplayField extends DisplayField {

    /**
     * Returns <code>true</code> if the field takes all submitted values,
     * <code>false</code> if only the first.
     */
    public boolean getAllowMultipleValues();
}
