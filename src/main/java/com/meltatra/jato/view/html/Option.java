/*
 * Holds one label/value pair for an entry of a selectable group. Both fields are set only in the
 * constructor and have no setters, so an option never changes. It is serializable, as is the
 * OptionList that holds it.
 */
package com.meltatra.jato.view.html;

import java.io.Serializable;

/**
 * An option of a <code>{@link SelectableGroup}</code>: a label shown to the
 * user and the value submitted when it is selected.
 */
public class Option implements Serializable {

    private String label;
    private String value;

    /**
     * @param label the label shown to the user
     * @param value the submitted value
     */
    public Option(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * Debug form. Label "Yes" with value "y" gives "[label=Yes, value=y]", and a null field prints
     * as "null".
     */
    public String toString() {
        return "[label=" + label + ", value=" + value + "]";
    }
}
