/*
 * Builds the request parameter name under which a form button submits one of its source/target
 * pair values, so the request side can find each pair by button and index.
 */
package com.meltatra.jato.view.html;

/**
 * Naming of the parameters that an HTML button sends along with it.
 */
public class Button {

    /**
     * Returns the name of the hidden input carrying the value of a button's
     * source/target pair. Buttons of a form share its inputs, so the name
     * contains the button's name.
     *
     * @param fieldName the name of the button
     * @param index the index of the pair in the button's descriptor
     * @return the parameter name
     */
    public static String getSourceTargetParameterName(String fieldName, int index) {
        // For example, button "save" with index 2 gives "jato.sourceTarget.save.2". Putting the
        // button name in keeps the pairs of different buttons in one form apart.
        return "jato.sourceTarget." + fieldName + "." + index;
    }
}
