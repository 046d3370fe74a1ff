/*
 * Renders option lists into a NonSyncStringBuffer and compares the exact markup.
 * ListBoxTag.appendOptions handles a SelectableGroupImpl, and ComboBoxTag.appendChoices handles a
 * BasicChoiceDisplayField. Each option begins with a newline, values are escaped for the quoted
 * attribute, and labels are written as given.
 */
package com.meltatra.jato.taglib.html;

import static org.junit.Assert.assertEquals;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.BasicChoiceDisplayField;
import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.Choice;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroupImpl;

import org.junit.Test;

/**
 * Option rendering of the select tags: the "none selected" entry comes first
 * and is selected only when no listed value is.
 */
public class SelectTagTest
{
    @Test
    public void selectableGroupMarksEverySelectedValueAndTheNoneEntryOnlyWhenNothingIs()
    {
        OptionList options = new OptionList();
        options.add(new Option("Red", "r"));
        options.add(new Option("Green", "g"));
        options.add(new Option("Say \"hi\"", "a\"b"));
        // The (Object) cast selects the constructor that takes an Object value. The group starts
        // with a null value and three options.
        SelectableGroupImpl group =
            new SelectableGroupImpl(new BasicContainerView(), "color", (Object) null, options);
        // Setting a none label adds an entry with an empty value ahead of the listed options.
        group.setLabelForNoneSelected("None");
        // Two values are selected at once, so both matching options must carry selected. The
        // second value contains a double quote to exercise escaping.
        group.setValues(new Object[] {"r", "a\"b"});

        NonSyncStringBuffer buf = new NonSyncStringBuffer();
        new ListBoxTag().appendOptions(group, buf);
        // The value a"b is written as a&quot;b inside the attribute, while the label Say "hi"
        // keeps its raw quotes.
        assertEquals("\n<option value=\"\">None"
            + "\n<option value=\"r\" selected>Red"
            + "\n<option value=\"g\">Green"
            + "\n<option value=\"a&quot;b\" selected>Say \"hi\"", buf.toString());

        // x matches no option, so only the none entry is marked selected.
        group.setValues(new Object[] {"x"});
        // A new buffer keeps the second rendering apart from the first.
        buf = new NonSyncStringBuffer();
        new ListBoxTag().appendOptions(group, buf);
        assertEquals("\n<option value=\"\" selected>None"
            + "\n<option value=\"r\">Red"
            + "\n<option value=\"g\">Green"
            + "\n<option value=\"a&quot;b\">Say \"hi\"", buf.toString());
    }

    @Test
    public void choiceFieldSelectsByConvertedValueAfterTheNullChoice()
    {
        BasicChoiceDisplayField field = new BasicChoiceDisplayField(new BasicContainerView(), "size");
        // The choice values are Integers while the field is set from the string "2". Large is
        // still selected, so the value is converted before it is compared.
        field.setChoices(new Choice[] {new Choice("Small", new Integer(1)), new Choice("Large", new Integer(2))});
        field.setNullChoiceLabel("Any");
        field.setValue("2");

        NonSyncStringBuffer buf = new NonSyncStringBuffer();
        new ComboBoxTag().appendChoices(field, buf);
        // The null choice label Any comes first with an empty value, and the Integer values are
        // written as their decimal text.
        assertEquals("\n<option value=\"\">Any"
            + "\n<option value=\"1\">Small"
            + "\n<option value=\"2\" selected>Large", buf.toString());
    }
}
