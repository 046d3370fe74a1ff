/*
 * A default model that owns a second named context, so the same field names can hold one set of
 * values under the default context and another under work.
 */
package example;

import com.meltatra.jato.model.DefaultModel;

/**
 * The contact details of the Models page: a default model with a second context, "work",
 * beside the default one (home). Each context keeps its own values.
 */
public class ContactModel extends DefaultModel {

    public static final String WORK = "work";

    public ContactModel() {
        // The context is added at construction, so it exists before anything selects it.
        addContext(WORK);
    }
}
