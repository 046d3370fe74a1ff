package com.meltatra.jato.view;

import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.util.TypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class for all choice display fields of the JATO API.
 */
public class BasicChoiceDisplayField
    extends    BasicDisplayField
    implements ChoiceDisplayField
{
    // ///////// Fields ////////////////////////////////////////////////////////
    private Object    nullChoiceLabel;
    /**
     * Stored and returned without copying, so changes to the caller's array show up in this field.
     */
    private Choice [] choices;
    /**
     * When true, selection checks every entry of getValues(); otherwise only getValue().
     */
    private boolean   multiValued;


    // ///////// Constructors //////////////////////////////////////////////////

    /**
     * Default Constructor.
     */
    public BasicChoiceDisplayField ()
    {
    }

    /**
     * Convenience constructor. Creates a field with no model reference and
     * the default model binding handler.
     * @param parent   the parent view of this field.
     * @param name   the name of this field.
     */
    public BasicChoiceDisplayField (
        View   parent,
        String name
        )
    {
        super (parent, name);
    }

    /**
     * General case. Creates a field with an optional model reference and
     * model binding.
     * @param parent   the parent view of this field.
     * @param name   the name of this field.
     * @param ref   the model reference to use.
     * @param binding  the model binding to use.
     */
    public BasicChoiceDisplayField (
        View              parent,
        String            name,
        ModelReference ref,
        ModelFieldBinding binding
        )
    {
        super (parent, name, ref, binding);
    }

    // ///////// Methods ///////////////////////////////////////////////////////

    /**
     *  Return the null choice label.
     *  @return the null choice label
     */
    public Object getNullChoiceLabel ()
    {
        return nullChoiceLabel;
    }

    /**
     *  Set the null choice label.
     *  @param nullChoiceLabel the null choice label
     */
    public void setNullChoiceLabel (Object nullChoiceLabel)
    {
        this.nullChoiceLabel = nullChoiceLabel;
    }

    /**
     *  Return the choices for this field.
     *  @return the choices for this field
     */
    public Choice[] getChoices ()
    {
        return choices;
    }

    /**
     *  Set the choices for this field.
     *  @param choices the choices for this field
     */
    public void setChoices (Choice[] choices)
    {
        this.choices = choices;
    }

    /**
     * Return <code>true</code> if the choice selected state is applied to multiple value fields
     */
    public boolean getAllowMultipleValues()
    {
        return multiValued;
    }

    /**
     * Set to <code>true</code> if the choice selected state is applied to multiple value fields
     */
    public void setAllowMultipleValues (boolean multiValued)
    {
        this.multiValued = multiValued;
    }

    /**
     *  Return the selected choices for this field.
     *  @return selected choices of this field
     */
    public Choice[] getSelectedChoices ()
    {
        return getSelectedChoices(this);
    }

    /**
     * Convenience method for getting a list of selected choices for the
     * specified field. A choice is selected when its value, after converting
     * the field value to the choice value's type, equals one of the field's
     * values.
     *
     * @param field the field to inspect; <code>null</code> yields an empty array.
     * @return the selected choices.
     */
    public static Choice[] getSelectedChoices(ChoiceDisplayField field) {

        // A null field gives an empty array rather than null.
        if (field == null) {
            return new Choice[0];
        }

        Choice[]    choices = field.getChoices();
        Object []   values = null;

        // Set the multiple states value
        if (field.getAllowMultipleValues()) {
            values = field.getValues();
        } else {
            // A single-valued field with a null value becomes a one-element array holding null, so
            // it can still select a choice whose value is null.
            values = new Object[] {field.getValue()};
        }

        // Missing or empty choices or values give an empty array, never null.
        if ((choices == null) || (choices.length == 0) ||
            (values == null) ||   (values.length == 0)) {
            // Return empty array
            return new Choice[0];
        }

        List selectedChoices = new ArrayList(16);

        // Check against values
        for (int i = 0; i < values.length; i++) {
            Object  value = values[i];
            for (int j = 0; j < choices.length; j++) {
                Choice c = choices[j];
                // Null entries in the choices array are skipped.
                if (c == null) {
                    continue;
                }
                if ((value == null) && (c.getValue() == null)) {
                    selectedChoices.add (c);
                } else if (c.getValue() != null) {
                    // The field value is converted to the class of the choice value before
                    // comparing. A null conversion result never selects the choice.
                    Object checkValue =
                        TypeConverter.asType (c.getValue().getClass(), value);
                    if (checkValue != null)
                    {
                        if (c.getValue().equals(checkValue)) {
                            selectedChoices.add (c);
                        }
                    }
                }
            } // end for j
        } // end for i

        return (Choice[]) selectedChoices
                                .toArray(new Choice [selectedChoices.size()]);
    }
}
