package com.meltatra.jato.taglib.html;

import com.meltatra.jato.view.View;

import javax.servlet.jsp.JspException;

/**
 * A ComboBox is a SelectTag whose child must be a MultiValueDisplayField.
 *
 */
public class ComboBoxTag extends SelectTag {

    /**
     * Cached Class object from the view package.
     */
    static Class   multiValueDisplayFieldClass;


    /**
     * Default Constructor
     */
    public ComboBoxTag () {}


    /**
     * Overridden version of the superclass method.
     */
    protected void checkChildType (View child) throws JspException {
        // Import Class objects
    	if (multiValueDisplayFieldClass == null) {
    		// The class is loaded once and cached, which narrows SelectTag's check to multi-value
    		// fields.
    		multiValueDisplayFieldClass = 
        ComboBoxTag.loadClass("com.meltatra.jato.view.MultiValueDisplayField");
        }
        
    	// This calls the two-argument overload, so there is no recursion into this method.
    	checkChildType(child, multiValueDisplayFieldClass);
    }

    /**
     * Utility to load a Class given its name; throws a NoClassDefFoundError if it cannot be
     * loaded.
     */
    static Class loadClass (String name) {
        // A missing class surfaces as NoClassDefFoundError.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
