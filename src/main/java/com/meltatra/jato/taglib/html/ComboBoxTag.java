package com.meltatra.jato.taglib.html;

import com.meltatra.jato.view.MultiValueDisplayField;
import com.meltatra.jato.view.View;

import javax.servlet.jsp.JspException;

/**
 * A ComboBox is a SelectTag whose child must be a MultiValueDisplayField.
 *
 */
public class ComboBoxTag extends SelectTag {



    /**
     * Default Constructor
     */
    public ComboBoxTag () {}


    /**
     * Overridden version of the superclass method.
     */
    protected void checkChildType (View child) throws JspException {
    	// This narrows SelectTag's check to multi-value fields. It calls the two-argument overload,
    	// so there is no recursion into this method.
    	checkChildType(child, MultiValueDisplayField.class);
    }

}
