package com.meltatra.jato.view;

import com.meltatra.jato.component.EventHandlerDescriptor;

/**
 * Info of a view that contains child views.
 */
public interface ContainerViewComponentInfo extends ViewComponentInfo {
  /**
   * Returns the event handlers the container offers for its children. Each descriptor applies to
   * children of its applicable type, and its patterns' <code>__NAME__</code> token stands for the
   * child's name.
   */
  public EventHandlerDescriptor[] getChildEventHandlerDescriptors();
}
