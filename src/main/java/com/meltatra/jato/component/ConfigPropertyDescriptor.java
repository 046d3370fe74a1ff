package com.meltatra.jato.component;

import com.meltatra.jato.util.TypeConverter;

import java.beans.FeatureDescriptor;

/**
 * This is a design time descriptor for a bean component property/method.
 */
public class ConfigPropertyDescriptor extends FeatureDescriptor {
  /**
   * Constructs a <code>ConfigPropertyDescriptor</code> given a property name and type.
   * 
   * @param propertyName a <code>String</code> containing the name of the property.
   * @param propertyType a <code>Class</code> object of the property type.
   */
  public ConfigPropertyDescriptor(String propertyName, Class propertyType) {
    // Both arguments are required, and a null for either throws IllegalArgumentException before
    // any state is set.
    if (propertyName == null) {
      throw new IllegalArgumentException("Parameter \"propertyName\"" +
        "cannot be null");
    }
    if (propertyType == null) {
      throw new IllegalArgumentException("Parameter \"propertyType\"" +
        "cannot be null");
    }
    setName(propertyName);
    setPropertyType(propertyType);
  }

  /**
   * Gets the <code>Class</code> object for the property type.
   * 
   * @return  the <code>Class</code> object corresponding to the property type.
   */
  public Class getPropertyType() {
    return type;
  }

  /**
   * Sets the <code>Class</code> object for the property type.
   * 
   * @param propertyType the <code>Class</code> object corresponding to the property type.
   */
  protected void setPropertyType(Class propertyType) {
    type = propertyType;
  }

  /**
   * Returns true if the property has a default value.
   */
  public boolean hasDefaultValue() {
    // A null default means "no default".
    return defaultValue != null;
  }

  /**
   * Gets the default value of the property.
   */
  public Object getDefaultValue() {
    return defaultValue;
  }

  /**
   * Sets the default value of the property.
   */
  public void setDefaultValue(Object defaultValue) {
    // A primitive Class never matches an object through isInstance, so a primitive property
    // accepts any value for which TypeConverter.asType returns non-null.
    if (getPropertyType().isPrimitive()) {
      if (TypeConverter.asType(getPropertyType(), defaultValue) ==
        null) {
        throw new IllegalArgumentException(
          "Default value must be of type " + getPropertyType()
          .getName());
      }
    } else {
      // isInstance(null) is false, so an object-typed property rejects a null default.
      if (!getPropertyType().isInstance(defaultValue)) {
        throw new IllegalArgumentException(
          "Default value must be of type " + getPropertyType()
          .getName());
      }
    }
    // The value is stored exactly as passed, not as the converted result.
    this.defaultValue = defaultValue;
  }

  /**
   * Returns true if the property is mandatory.
   */
  public boolean isMandatory() {
    return mandatory;
  }

  /**
   * Sets whether the property is mandatory.
   */
  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public ValuePolicy getValuePolicy() {
    return valuePolicy;
  }

  public void setValuePolicy(ValuePolicy valuePolicy) {
    this.valuePolicy = valuePolicy;
  }

  public Class getPropertyEditorClass() {
    return this.propertyEditorClass;
  }

  public void setPropertyEditorClass(Class propertyEditorClass) {
    this.propertyEditorClass = propertyEditorClass;
  }

  public String[] getPropertyDependencies() {
    return this.propertyDependencies;
  }

  public void setPropertyDependencies(String[] propertyDependencies) {
    this.propertyDependencies = propertyDependencies;
  }

  /**
   * A closed set of policies. The constructor is private, so only the four constants below exist,
   * and equality depends on the discriminator string alone.
   */
  public static final class ValuePolicy {
    private ValuePolicy(String discriminator) {
      this.discriminator = discriminator;
    }

    public String toString() {
      return discriminator;
    }

    public int hashCode() {
      return discriminator.hashCode();
    }

    /**
     * Two policies are equal when their discriminators match, which keeps hashCode consistent.
     */
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (obj == this) {
        return true;
      }
      return obj instanceof ValuePolicy && ((ValuePolicy)obj).discriminator.equals(this.discriminator);
    }

    private String discriminator;
  }

  public static final ValuePolicy DEFAULT_POLICY = new ValuePolicy("defaultPolicy");
  public static final ValuePolicy SHARED_VALUE = new ValuePolicy("shared");
  public static final ValuePolicy DEDICATED_VALUE = new ValuePolicy("dedicated");
  public static final ValuePolicy DEDICATED_STATIC_VALUE = new ValuePolicy("dedicatedStatic");
  
  /**
   * Attribute name for a hint regarding what interfaces/classes the
   * property implementation should be assignable to.
   */
  public static final String ATTR_PREFERRED_PROPERTY_IMPL_CLASS = "preferredPropertyImplClass"; //NOI18N

  /**
   * Attribute name for a hint regarding the label to show for an unset
   * value of an object-based property.
   */
  public static final String ATTR_UNSET_VALUE_LABEL = "unsetValueLabel"; //NOI18N

  /**
   * Attribute name for a hint regarding whether or not always to show
   * the unset value label.
   */
  public static final String ATTR_ALWAYS_SHOW_UNSET_VALUE_LABEL = "alwaysShowUnsetValueLabel"; //NOI18N

  private Class type;
  private Object defaultValue;
  private boolean mandatory;
  private Class propertyEditorClass;
  /**
   * Stays DEFAULT_POLICY until setValuePolicy is called.
   */
  private ValuePolicy valuePolicy = DEFAULT_POLICY;

  private String[] propertyDependencies;
}
