package com.meltatra.jato.component.design.objmodel.model;

/**
 * Object model node of a model field group.
 */
public interface ModelFieldGroupNode {
  /**
   * Returns the group's field nodes.
   */
  public ModelFieldNode[] getModelFieldNode();

  /**
   * Creates a field node not yet in the group.
   */
  public ModelFieldNode createModelFieldNode();

  /**
   * Adds the field node to the group.
   */
  public void addModelFieldNode(ModelFieldNode node);
}
