package com.meltatra.jato.view;

import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.util.TypeConverter;

/**
 * The base class for all boolean display fields of the JATO API. This class
 * provides specific implementations of the
 * <code>getValue</code> and <code>setValue</code> methods which are specific
 * to a boolean display field. Values are checked against the configured
 * 'true' and 'false' values when set.
 */
public class BasicBooleanDisplayField extends BasicDisplayField
    implements BooleanDisplayField
{
    private Object trueValue = Boolean.TRUE;
    private Object falseValue = Boolean.FALSE;

    // ///////// Constructors //////////////////////////////////////////////////

    /**
     * Default constructor.
     */
    public BasicBooleanDisplayField() {
    }

    /**
     * Creates a field with the specified name,
     * <code>Boolean.TRUE</code> as the 'true' value,
     * <code>Boolean.FALSE</code> as the 'false' value,
     * no model reference,
     * and the default model field binding.
     * @param parent   the parent view of this field.
     * @param name   the name of this field.
     */
    public BasicBooleanDisplayField(View parent, String name)
    {
        this(parent, name, Boolean.TRUE, Boolean.FALSE);
    }


    /**
     * Creates a field with the specified name,
     * 'true' value,
     * 'false' value,
     * no model reference,
     * and the default model field binding.
     * @param parent   the parent view of this field.
     * @param name   the name of this field.
     * @param trueValue the 'true' value.
     * @param falseValue the 'false' value.
     */
    public BasicBooleanDisplayField(View parent, String name,
                                    Object trueValue, Object falseValue)
    {
        super(parent, name);
        setTrueValue(trueValue);
        setFalseValue(falseValue);
    }


    /**
     * Creates a field with the specified name,
     * 'true' and 'false' values,
     * model reference,
     * and model field binding.
     * @param parent   the parent view of this field.
     * @param name   the name of this field.
     * @param ref   the model reference to use.
     * @param binding  the model binding to use.
     * @param trueValue the 'true' value.
     * @param falseValue the 'false' value.
     */
    public BasicBooleanDisplayField(View parent,
                                    String name,
                                    ModelReference ref,
                                    ModelFieldBinding binding,
                                    Object trueValue, Object falseValue)
    {
        super(parent, name, ref, binding);
        setTrueValue(trueValue);
        setFalseValue(falseValue);
    }


    /**
     *  Return the value of this field.
     *  @return the value of this field
     */
    @Override
    public Object getValue() {

        Object value = super.getValue();

        // A Boolean held by the superclass is handed back as the configured 'true' or 'false'
        // value, so callers see the configured form. Any other stored value is returned unchanged.
        if (value instanceof Boolean) {

            return (((Boolean)value).booleanValue() ?
                getTrueValue() : getFalseValue());

        } // else assume that this value is the trueValue or falseValue.

        return value;
    }


    /**
     *  Set the value of this component.
     *  @param value - the value.
     */
    @Override
    public void setValue(Object value) {
        setValue(value, true);
    }


    /**
     *  Set the value of this component.
     *  @param value - the value.
     *  @param update - passed on to the superclass setter
     */
    @Override
    public void setValue(Object value, boolean update) {
        // Null is not rejected; it is stored as the 'false' value, which may itself be null.
        if (value == null) {
            super.setValue(getFalseValue(), update);
            return;
        }
        
        // Values already equal to a configured value are stored as given. The equals of the
        // supplied value decides the match.
        if (value.equals(getTrueValue()) || value.equals(getFalseValue())) {
            super.setValue(value, update);
            return;
        }

        // Need to try to convert the supplied value to one of true or false
        if (getTrueValue() != null) {
            // Convert to the class of the 'true' value before comparing, so a value of another
            // type can still match. On a match the configured value is stored, not the input.
            Object trueCheckValue = 
                TypeConverter.asType (getTrueValue().getClass(), value);
            if (trueCheckValue != null) {
                if (trueCheckValue.equals(getTrueValue())) {
                    super.setValue(getTrueValue(), update);
                    return;
                }
            }
        }
        
        // Reached only when the 'true' check did not match, so the 'true' value wins if both would
        // match. If neither matches, the value is rejected with an IllegalArgumentException.
        if (getFalseValue() != null) {
            Object falseCheckValue =
                TypeConverter.asType (getFalseValue().getClass(), value);
            if (falseCheckValue != null) {
                if (falseCheckValue.equals(getFalseValue())) {
                    super.setValue(getFalseValue(), update);
                    return;
                }
            }
        }

        // If we haven't yet returned, then the value must be something that
        // does not equal trueValue or falseValue
        throw new IllegalArgumentException(
            "Attempted to set field \"" + getName() + "\" to value \"" +
            value + "\", which is not equal to the true value \"" +
            getTrueValue() + "\" or false value \"" + getFalseValue() + "\"");
    }


    /**
     * Return the state of this field; same as <code>getState</code>.
     * @return the state of this field
     */
    public boolean booleanValue() {
        return getState();
    }

    /**
     * Return the state of this field in the following representations:
     * <ul>
     *   <li>Null value: false.</li>
     *   <li>Defined true value:
     *      true if the value equals the defined true value, false otherwise.</li>
     *   <li>Boolean values: the value.</li>
     *   <li>Other values: false.</li>
     * </ul>
     * @return the state of this field
     */
    public boolean getState() {

        // getValue() maps a stored Boolean to the configured value, so a null 'true' or 'false'
        // value can make this branch report false.
        if (getValue() == null) {
            return false;
        } else {

          // With a 'true' value configured, the state is true only when the mapped value equals
          // it. A stored Boolean.TRUE maps to that value and so reads true.
          if (getTrueValue() != null) {
              
            if (TypeConverter.asType(getTrueValue().getClass(), getValue()) != null)
            {
                if (getValue().equals(getTrueValue())) {
                    return true;
                } else {
                    return (getValue()).equals(getTrueValue());
                }
            }
            else {
                return (getValue()).equals(getTrueValue());
            }

          } else {

              // Reached only with a null 'true' value and a non-null mapped value. A Boolean gives
              // its own state; anything else reads false.
              if (getValue() instanceof Boolean) {
                  return ((Boolean)getValue()).booleanValue();
              } else {
                  return false;
              }
          }
        }
    }

    /**
     * Set the state value of this field to true or false, falling back to
     * <code>Boolean.TRUE</code> / <code>Boolean.FALSE</code> when the
     * corresponding true / false value is null.
     * @param state - boolean
     */
    public void setState(boolean state) {

        // Calls the superclass setter directly, so no conversion or exception happens here. A null
        // 'true' or 'false' value is replaced by the matching Boolean constant.
        if (state && (getTrueValue() == null))
            super.setValue(Boolean.TRUE);
        else if (!state && (getFalseValue() == null))
            super.setValue(Boolean.FALSE);
        else
            super.setValue((state) ? getTrueValue() : getFalseValue());

        return;
    }

    /**
     * Getter method for the 'true' value
     * @return Object
     */
    public Object getTrueValue() {
        return trueValue;
    }

    /**
     * Getter method for the 'false' value
     * @return Object
     */
    public Object getFalseValue() {
        return falseValue;
    }

    /**
     * Setter method for the 'true' value.
     * @param v - Object
     */
    public void setTrueValue(Object v) {
        trueValue = v;
    }

    /**
     * Setter method for the 'false' value.
     * @param v - Object
     */
    public void setFalseValue(Object v) {
        falseValue = v;
    }
}
