package com.meltatra.jato.component.design;

import com.meltatra.jato.component.ComponentInfo;

/**
 * Info of a component that offers design actions.
 */
public interface DesignableComponentInfo extends ComponentInfo {
  /**
   * Returns the descriptors of the design actions the component offers.
   */
  public ComponentDesignActionDescriptor[] getComponentDesignActionDescriptors();
}
