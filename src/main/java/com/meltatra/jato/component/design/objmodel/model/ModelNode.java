package com.meltatra.jato.component.design.objmodel.model;

import com.meltatra.jato.component.design.objmodel.ExtensibleComponentNode;

/**
 * Object model root node of a model component.
 */
public interface ModelNode extends ExtensibleComponentNode {
  /**
   * Returns the field group node at the index, in the order of the model info's field group
   * descriptors.
   */
  public ModelFieldGroupNode getModelFieldGroupNode(int index);
}
