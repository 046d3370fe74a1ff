package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * HTML impl of TextField.
 */
public class TextField extends HtmlDisplayFieldBase {

    /**
     * Constructor for client (non-Bean) use.
     *
     * @param parent parent view.
     * @param name child's name.
     * @param initialValue initial value.
     */
    public TextField(ContainerView parent, String name, Object initialValue) {
        // Passes straight to the base field; this class adds no state or behavior of its own.
        super(parent, name, initialValue);
    }

    /**
     * Constructor for client (non-Bean) use.
     *
     * @param parent parent view.
     * @param name child's name.
     * @param modelName data model name.
     * @param defaultValue default value (null means use initial value).
     */
    public TextField(ContainerView parent, String name, String modelName, Object defaultValue) {
        // Same as the base constructor that binds the field by model name.
        super(parent, name, modelName, defaultValue);
    }

    /**
     * Constructor called by the runtime (JSP impl).
     *
     * @param container display field's container.
     * @param model null's model impl.
     * @param name child's name.
     * @param defaultValue initial/default value.
     */
    public TextField(View container, Model model, String name, Object defaultValue) {
        // Runtime form: receives its container and model object and forwards them unchanged.
        super(container, model, name, defaultValue);
    }

    /**
     * Constructor called by the runtime (JSP impl).
     *
     * @param container display field's container.
     * @param model null's model impl.
     * @param name child's name.
     * @param modelName data model name.
     * @param defaultValue default/initial value.
     */
    public TextField(View container, Model model, String name, String modelName, Object defaultValue) {
        // Like the runtime form above, plus a model name passed on unchanged.
        super(container, model, name, modelName, defaultValue);
    }

    /**
     * Constructor called by the OOJSP impl.
     *
     * @param container display field's container.
     * @param model null's model impl.
     * @param name child's name.
     * @param modelName data model name.
     * @param defaultValue default/initial value.
     * @param descriptor child's descriptor (may be null).
     */
    public TextField(View container, Model model, String name, String modelName, Object defaultValue, DisplayFieldDescriptor descriptor) {
        // The descriptor may be null and is handed on unchanged; nothing here reads it.
        super(container, model, name, modelName, defaultValue, descriptor);
    }
}
