package com.meltatra.jato.view.html;

import com.meltatra.jato.view.DisplayField;

/**
 * A display field rendered as HTML, with extra HTML attributes added to its
 * element.
 */
public interface HtmlDisplayField extends DisplayField {

    /**
     * Returns the extra HTML attributes of the field, or <code>null</code>.
     */
    public String getExtraHtml();

    /**
     * Sets the extra HTML attributes of the field.
     */
    public void setExtraHtml(String extraHtml);
}
