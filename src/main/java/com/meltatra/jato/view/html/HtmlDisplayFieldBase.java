/*
 * Adds a settable extra-HTML string to the shared display field behaviour. Every constructor only
 * forwards its arguments to DisplayFieldImpl, so binding, naming, initial value and descriptor
 * come from that superclass. Only the extra HTML is held here, for whatever renders the field's
 * element.
 */
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;

/**
 * Base class of the HTML display fields: a <code>DisplayFieldImpl</code>
 * with extra HTML.
 */
public class HtmlDisplayFieldBase extends DisplayFieldImpl implements HtmlDisplayField {

    /**
     * Extra HTML attributes for the field's element. It stays null until setExtraHtml is called
     * and is stored as given, with no checks.
     */
    private String extraHtml;

    /**
     * @param parent parent view, whose default model the field is bound to.
     * @param name child's name, also the bound field name.
     * @param initialValue initial value.
     */
    public HtmlDisplayFieldBase(ContainerView parent, String name, Object initialValue) {
        // The parent-bound forms leave the choice of model to DisplayFieldImpl, and here the
        // child's name doubles as the bound field name.
        super(parent, name, initialValue);
    }

    /**
     * @param parent parent view, whose default model the field is bound to.
     * @param name child's name.
     * @param boundName bound field name.
     * @param initialValue initial value.
     */
    public HtmlDisplayFieldBase(ContainerView parent, String name, String boundName, Object initialValue) {
        // Same as the form above, but the bound field name may differ from the child's name.
        super(parent, name, boundName, initialValue);
    }

    /**
     * @param container display field's container.
     * @param model model the field is bound to.
     * @param name child's name, also the bound field name.
     * @param initialValue initial value.
     */
    public HtmlDisplayFieldBase(View container, Model model, String name, Object initialValue) {
        // The explicit-model forms bind to the given model instead of the parent's default model.
        super(container, model, name, initialValue);
    }

    /**
     * @param container display field's container.
     * @param model model the field is bound to.
     * @param name child's name.
     * @param boundName bound field name.
     * @param initialValue initial value.
     */
    public HtmlDisplayFieldBase(View container, Model model, String name, String boundName, Object initialValue) {
        super(container, model, name, boundName, initialValue);
    }

    /**
     * @param container display field's container.
     * @param model model the field is bound to.
     * @param name child's name.
     * @param boundName bound field name.
     * @param initialValue initial value.
     * @param descriptor child's descriptor (may be null).
     */
    public HtmlDisplayFieldBase(View container, Model model, String name, String boundName, Object initialValue,
        DisplayFieldDescriptor descriptor) {
        // Only this form passes a descriptor through; the other constructors never supply one.
        super(container, model, name, boundName, initialValue, descriptor);
    }

    /**
     * Returns the stored string unchanged, or null if it was never set.
     */
    public String getExtraHtml() {
        return extraHtml;
    }

    /**
     * Replaces any earlier value; passing null clears it.
     */
    public void setExtraHtml(String extraHtml) {
        this.extraHtml = extraHtml;
    }
}
