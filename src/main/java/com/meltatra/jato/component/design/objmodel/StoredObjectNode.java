package com.meltatra.jato.component.design.objmodel;

/**
 * Object model node that persists one Java object.
 */
public interface StoredObjectNode {
  /**
   * Returns the stored object.
   */
  public Object value() throws StoredObjectNodeException;

  /**
   * Stores the object.
   */
  public void value(Object o) throws StoredObjectNodeException;
}
