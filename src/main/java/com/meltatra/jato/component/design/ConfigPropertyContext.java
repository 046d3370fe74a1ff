package com.meltatra.jato.component.design;

/**
 * The configured values of a component's configuration properties, as the designer holds them.
 */
public interface ConfigPropertyContext {
  /**
   * Returns the value configured for the named property, or null if it has none.
   *
   * @param name the property name, as in its <code>ConfigPropertyDescriptor</code>
   */
  public Object getPropertyValue(String name);
}
