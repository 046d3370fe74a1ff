/*
 * Builds six selection controls in pairs: three choice display fields given Choice arrays and
 * three selectable groups given option lists. Each kind has a single choice with a null label and
 * no initial value, a single choice with a preselected value, and a multiple choice. createChild
 * routes each registered name to the choices or options helper, which sets the entries, the none
 * label, the multiple flag and the initial values. Update only redisplays, so the page shows
 * whatever was posted.
 */
package example;

import com.meltatra.jato.view.BasicChoiceDisplayField;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.Choice;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroupImpl;

/**
 * Radio buttons, combo boxes and list boxes, each over a choice field's
 * choices and over an option group's options; Update posts the selections.
 */
public class ChoicesViewBean extends ViewBeanBase {

    public ChoicesViewBean() {
        setDefaultDisplayURL("/jsp/Choices.jsp");
        registerChild("Size", BasicChoiceDisplayField.class);
        registerChild("Shape", SelectableGroupImpl.class);
        registerChild("Color", BasicChoiceDisplayField.class);
        registerChild("Fruit", SelectableGroupImpl.class);
        registerChild("Days", BasicChoiceDisplayField.class);
        registerChild("Tags", SelectableGroupImpl.class);
        registerChild("Update", BasicCommandField.class);
    }

    /**
     * Names not matched here (only Update) fall through to the superclass, which creates the child
     * from its registered class.
     */
    protected View createChild(String name) {
        if (name.equals("Size"))
            return choices(name, "Any", false, new Choice[] {new Choice("Small", Integer.valueOf(1)),
                new Choice("Medium", Integer.valueOf(2)), new Choice("Large", Integer.valueOf(3))}, "2");
        if (name.equals("Color"))
            return choices(name, "(pick a color)", false, new Choice[] {new Choice("Red", "red"),
                new Choice("Green", "green"), new Choice("Blue", "blue")}, "green");
        // Days allows several values, so both "1" and "3" start selected, and no null label is
        // given.
        if (name.equals("Days"))
            return choices(name, null, true, new Choice[] {new Choice("Mon", Integer.valueOf(1)),
                new Choice("Tue", Integer.valueOf(2)), new Choice("Wed", Integer.valueOf(3))}, "1", "3");
        // No values are passed, so the varargs array is empty and nothing starts selected.
        if (name.equals("Shape"))
            return options(name, "No shape", false, new String[] {"Circle", "c", "Square", "s"});
        if (name.equals("Fruit"))
            return options(name, "(no fruit)", false, new String[] {"Apple", "a", "Pear", "p"}, "p");
        if (name.equals("Tags"))
            return options(name, null, true, new String[] {"java", "j", "web", "w", "sql", "s", "xml", "x"}, "j", "s");
        return super.createChild(name);
    }

    private View choices(String name, String nullLabel, boolean multiple, Choice[] choices,
        String... values) {
        BasicChoiceDisplayField field = new BasicChoiceDisplayField(this, name);
        field.setChoices(choices);
        field.setNullChoiceLabel(nullLabel);
        field.setAllowMultipleValues(multiple);
        field.setValues(values);
        return field;
    }

    private View options(String name, String noneLabel, boolean multiple, String[] labelsAndValues,
        String... values) {
        OptionList options = new OptionList();
        // The array alternates label and value, so its length must be even: {"Circle", "c",
        // "Square", "s"} becomes Circle with value c and Square with value s. An odd length would
        // read past the end.
        for (int i = 0; i < labelsAndValues.length; i += 2)
            options.add(new Option(labelsAndValues[i], labelsAndValues[i + 1]));
        // The cast on null picks the constructor overload that takes an Object as the group's
        // value.
        SelectableGroupImpl group = new SelectableGroupImpl(this, name, (Object) null, options);
        group.setLabelForNoneSelected(noneLabel);
        group.setMultiSelect(multiple);
        group.setValues(values);
        return group;
    }

    /** The Update button: shows the posted selections again. */
    public void handleUpdateRequest(RequestInvocationEvent event) throws Exception {
        // Forwarding to this page's own request context renders it again with the values just
        // posted.
        forwardTo(getRequestContext());
    }
}
