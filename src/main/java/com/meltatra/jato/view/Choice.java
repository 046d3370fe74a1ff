/*
 * Holds one selectable entry as a mutable label/value pair of arbitrary objects, with a
 * no-argument constructor and property accessors. Both members start as null when the empty
 * constructor is used. Because the class is Serializable, an instance can be serialized only when
 * its label and value are serializable too.
 */
package com.meltatra.jato.view;

import java.io.Serializable;

/**
 * One entry of a <code>{@link ChoiceDisplayField}</code>: a label shown to
 * the user and the value the field takes when the entry is chosen.
 */
public class Choice implements Serializable {

    private Object label;
    private Object value;

    /**
     * Creates a choice with no label and no value.
     */
    public Choice() {
    }

    /**
     * Creates a choice.
     *
     * @param label the label shown to the user
     * @param value the value of the field when this choice is chosen
     */
    public Choice(Object label, Object value) {
        this.label = label;
        this.value = value;
    }

    public Object getLabel() {
        return label;
    }

    public void setLabel(Object label) {
        this.label = label;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return "[label=" + label + ", value=" + value + "]";
    }
}
