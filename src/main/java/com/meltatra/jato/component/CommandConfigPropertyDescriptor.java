package com.meltatra.jato.component;

import com.meltatra.jato.command.CommandDescriptor;

/**
 * A design time descriptor for a configuration property type/class with special
 * handling for CommandDescriptor configuration properties - Event handler
 * attachment support and dedicated (sharing is not permitted).
 * 
 * @see com.meltatra.jato.command.CommandDescriptor
 */
public class CommandConfigPropertyDescriptor extends ConfigPropertyDescriptor {
  private EventHandlerDescriptor eventHandlerDescriptor;

  public CommandConfigPropertyDescriptor(String propertyName, Class commandClass,
                                         EventHandlerDescriptor eventHandlerDescriptor) {
    // checkPropertyType runs before the superclass stores the type, so a class not assignable to
    // CommandDescriptor fails with IllegalArgumentException first. A null commandClass makes
    // isAssignableFrom throw NullPointerException rather than the superclass's
    // IllegalArgumentException.
    super(propertyName, checkPropertyType(commandClass));
    this.eventHandlerDescriptor = eventHandlerDescriptor;
  }
  
  private static Class checkPropertyType(Class commandClass) throws IllegalArgumentException {
    if (!CommandDescriptor.class.isAssignableFrom(commandClass)) {
      throw new IllegalArgumentException("Property class must be assignable to " + CommandDescriptor.class.getName());
    }
    return commandClass;
  }
  
  /**
   * Always ConfigPropertyDescriptor.DEDICATED_VALUE value policy.
   */
  public final ValuePolicy getValuePolicy() {
    // The policy is fixed. setValuePolicy ignores its argument, so the inherited policy field is
    // never read for this type.
    return DEDICATED_VALUE;
  }
  
  /**
   * Not supported.
   */
  public final void setValuePolicy(ValuePolicy valuePolicy) {
    
  }
  
  /**
   * Gets the event handler descriptor for this configuration property.
   */
  public EventHandlerDescriptor getEventHandlerDescriptor() {
    return this.eventHandlerDescriptor;
  }
  
  /**
   * Sets the event handler descriptor for this configuration property.
   */
  public void setEventHandlerDescriptor(EventHandlerDescriptor eventHandlerDescriptor) {
    this.eventHandlerDescriptor = eventHandlerDescriptor;
  }

}
