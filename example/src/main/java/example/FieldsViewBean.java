/*
 * Sets up one field per display tag the page exercises and seeds each with a value that tests a
 * case. The values cover a hidden token, multi-line text with markup, raw digits and a date for
 * masks, numbers for number formats, and text with quotes and an ampersand for escaping. Save
 * redisplays the page with whatever was posted.
 */
package example;

import com.meltatra.jato.view.BasicBooleanDisplayField;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;

/**
 * The field tags: hidden, textArea, textField, text with format masks,
 * getFieldValue, setFieldValue and a checkbox; Save posts them back.
 */
public class FieldsViewBean extends ViewBeanBase {

    public FieldsViewBean() {
        setDefaultDisplayURL("/jsp/Fields.jsp");
        registerChild("Token", BasicDisplayField.class);
        registerChild("Memo", TextField.class);
        registerChild("Phone", TextField.class);
        registerChild("Born", TextField.class);
        registerChild("Price", TextField.class);
        registerChild("Ratio", TextField.class);
        registerChild("Comment", TextField.class);
        registerChild("Count", StaticTextField.class);
        registerChild("Agree", BasicBooleanDisplayField.class);
        registerChild("Save", BasicCommandField.class);
    }

    protected View createChild(String name) {
        // Agree is built directly because it needs the values that stand for checked and
        // unchecked, "yes" and "no", which creating it from the registered class would not supply.
        if (name.equals("Agree"))
            return new BasicBooleanDisplayField(this, name, "yes", "no");
        // Every other child comes from its registered class and is then seeded below; Count and
        // Save get no initial value.
        View child = super.createChild(name);
        // The seeds are plain strings, even the number and date ones, so any masking or formatting
        // is left to the tags.
        if (name.equals("Token"))
            ((BasicDisplayField) child).setValue("t-1");
        else if (name.equals("Memo"))
            ((TextField) child).setValue("First line\nSecond <line>");
        else if (name.equals("Phone"))
            ((TextField) child).setValue("5551234567");
        else if (name.equals("Born"))
            ((TextField) child).setValue("2020-01-31");
        else if (name.equals("Price"))
            ((TextField) child).setValue("1234.5");
        else if (name.equals("Ratio"))
            ((TextField) child).setValue("0.125");
        else if (name.equals("Comment"))
            ((TextField) child).setValue("Tom & \"Jerry\" <b>");
        return child;
    }

    /** The Save button: shows the posted values again. */
    public void handleSaveRequest(RequestInvocationEvent event) throws Exception {
        forwardTo(getRequestContext());
    }
}
