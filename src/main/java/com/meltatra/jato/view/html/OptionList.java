/*
 * Keeps options in insertion order in an ArrayList. add appends, and toOptionArray copies them out
 * as a typed array for callers to iterate.
 */
package com.meltatra.jato.view.html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ordered options of a <code>{@link SelectableGroup}</code>.
 */
public class OptionList implements Serializable {

    /**
     * Raw list of Option. add accepts duplicates and null without checks.
     */
    private List options = new ArrayList();

    public OptionList() {
    }

    /**
     * Appends an option.
     */
    public void add(Option option) {
        options.add(option);
    }

    /**
     * Returns the number of options.
     */
    public int size() {
        return options.size();
    }

    /**
     * Returns the options, in order.
     */
    public Option[] toOptionArray() {
        // Builds a new array on each call, so changing the array leaves the list as it was. An
        // empty list gives a zero-length array.
        return (Option[]) options.toArray(new Option[options.size()]);
    }
}
