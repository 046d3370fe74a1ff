package com.meltatra.jato.component.design.objmodel;

/**
 * Object model node that holds configured properties.
 */
public interface ConfigPropertyNodeContainer {
  /**
   * Returns the configured property nodes.
   */
  public ConfigPropertyNode[] getConfigPropertyNode();
}
