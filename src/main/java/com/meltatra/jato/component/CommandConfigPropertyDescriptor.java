package com.meltatra.jato.component;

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
    // The CommandDescriptor class is looked up on first use and cached in the static field, and
    // the error message reuses that cached value.
    if (!(commandDescriptorClass == null ? commandDescriptorClass = classForName("com.meltatra.jato.command.CommandDescriptor") : commandDescriptorClass).isAssignableFrom(commandClass)) {
      throw new IllegalArgumentException("Property class must be assignable to " + (commandDescriptorClass == null ? commandDescriptorClass = classForName("com.meltatra.jato.command.CommandDescriptor") : commandDescriptorClass).getName());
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
  
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      // A missing class surfaces as an Error, so callers catching only Exception will not see it.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
  
  static Class commandDescriptorClass;
}
