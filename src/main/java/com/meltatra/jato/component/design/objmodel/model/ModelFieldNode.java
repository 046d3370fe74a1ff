/*
 * A design-time node of one model field: it holds the field's id and the stored object node for
 * its descriptor.
 */
package com.meltatra.jato.component.design.objmodel.model;

import com.meltatra.jato.component.design.objmodel.StoredObjectNode;

/**
 * Object model node of a model field; its stored object is the field's descriptor.
 */
public interface ModelFieldNode {
  public String getModelFieldId();

  public void setModelFieldId(String id);

  /**
   * The node that currently holds the field's descriptor.
   */
  public StoredObjectNode getStoredObjectNode();

  /**
   * Replaces the node that holds the descriptor, for example with one made by
   * createStoredObjectNode.
   */
  public void setStoredObjectNode(StoredObjectNode node);

  /**
   * Creates a stored object node not yet attached to this field.
   */
  public StoredObjectNode createStoredObjectNode();
}
