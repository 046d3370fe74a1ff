package com.meltatra.jato.component;

import java.io.InputStream;

/**
 * Info of a component the user extends: the designer generates the user's subclass from the
 * primary source template.
 */
public interface ExtensibleComponentInfo extends ComponentInfo {
  /**
   * Returns the primary source template, or null if there is none.
   */
  public InputStream getPrimaryTemplateAsStream();

  /**
   * Returns the character encoding of the primary source template.
   */
  public String getPrimaryTemplateEncoding();
}
