/*
 * Builds the query parameter name under which a link submits one of its source/target pair values.
 */
package com.meltatra.jato.view.html;

/**
 * Naming of the parameters that an HTML link sends along with it.
 */
public class HREF {

    /**
     * Returns the name of the query parameter carrying the value of a link's
     * source/target pair. Each link has its own query string, so the index
     * is enough.
     *
     * @param index the index of the pair in the link's descriptor
     * @return the parameter name
     */
    public static String getSourceTargetParameterName(int index) {
        // Index 0 gives "jato.sourceTarget.0". Unlike the button form, no field name is needed.
        return "jato.sourceTarget." + index;
    }
}
