package com.meltatra.jato.component.design.objmodel;

/**
 * Object model node of one configured property of a component.
 */
public interface ConfigPropertyNode {
  /**
   * Appends a readable form of this node to the buffer, each line starting with indent.
   */
  public void dump(StringBuffer buffer, String indent);
}
