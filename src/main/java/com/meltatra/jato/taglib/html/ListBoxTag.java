package com.meltatra.jato.taglib.html;

import com.meltatra.jato.view.MultiValueDisplayField;
import com.meltatra.jato.view.View;

import javax.servlet.jsp.JspException;

/**
 * A simple tag used to render an HTML listbox element.
 */
public class ListBoxTag extends SelectTag {
    /**
	 * Create a new ListBoxTag object, initialized to defaults.
	 */
    public ListBoxTag() {
        super();
    }

    /**
	 * The checkChildType method.
	 * 
	 * @param child
	 * 
	 * @exception JspException
	 */
    protected void checkChildType(View child)
            throws JspException {
        // This replaces the one-argument check inherited from the select tag, so a list box child
        // must be a MultiValueDisplayField.
        checkChildType(child,
                MultiValueDisplayField.class);
    }

    /**
	 * getSize method.
	 * 
	 * @return the result
	 */
    public String getSize() {
        return super.getSize();
    }

    /**
	 * The setSize method.
	 * 
	 * @param size
	 */
    public void setSize(String size) {
        super.setSize(size);
    }

    /**
	 * getMultiple method.
	 * 
	 * @return the result
	 */
    public String getMultiple() {
        return super.getMultiple();
    }

    /**
	 * The setMultiple method.
	 * 
	 * @param multiple
	 */
    public void setMultiple(String multiple) {
        super.setMultiple(multiple);
    }

}
