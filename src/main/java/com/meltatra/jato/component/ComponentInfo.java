package com.meltatra.jato.component;

import java.awt.Image;

/**
 * Design time information about a component: what a page designer shows in its palette and
 * property sheet, and what it needs to generate code for the component.
 */
public interface ComponentInfo {
  /**
   * Returns the descriptor naming the component class, its name, display name and description.
   */
  public ComponentDescriptor getComponentDescriptor();

  /**
   * Returns this info as the specified type, or null if it does not implement that type. The
   * designer uses it to find the additional info interfaces an info implements.
   *
   * @param type the info interface or class wanted
   */
  public ComponentInfo getAsType(Class type);

  /**
   * Returns the descriptors of the component's configuration properties.
   */
  public ConfigPropertyDescriptor[] getConfigPropertyDescriptors();

  /**
   * Returns the descriptors of the event handlers the component offers in its own source.
   */
  public EventHandlerDescriptor[] getEventHandlerDescriptors();

  /**
   * Returns an icon for the component, or null if there is none.
   *
   * @param iconType one of the <code>java.beans.BeanInfo</code> ICON_ constants
   */
  public Image getIcon(int iconType);
}
