package com.meltatra.jato.component;

/**
 * This is a design time descriptor for a bean component
 * indexed property/method.
 */
public class IndexedConfigPropertyDescriptor extends ConfigPropertyDescriptor {
  /**
   * Constructs an <code>IndexedConfigPropertyDescriptor</code> given a property name and type.
   * @param propertyName a <code>String</code> containing the name of the property.
   * @param propertyType a <code>Class</code> object of the property type.
   */
  public IndexedConfigPropertyDescriptor(String propertyName, Class propertyType) {
    // Adds nothing to the base class. The same null checks on name and type apply.
    super(propertyName, propertyType);
  }
}
