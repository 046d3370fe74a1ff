package com.meltatra.jato.component.design;

import com.meltatra.jato.component.ComponentInfo;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;

/**
 * What the designer hands a design action: the component being designed, its object model and
 * the designer's environment. The designer implements it.
 */
public interface ComponentDesignContext {
  /**
   * Returns the info of the component being designed.
   */
  public ComponentInfo getComponentInfo();

  /**
   * Returns the component's logical name in the application.
   */
  public String getComponentLogicalName();

  /**
   * Returns the configured values of the component's configuration properties.
   */
  public ConfigPropertyContext getConfigPropertyContext();

  /**
   * Returns the writer for the action's debug output.
   */
  public PrintWriter getDebugLogWriter();

  /**
   * Returns a description of the designer's environment.
   */
  public Object getEnvironmentInfo();

  /**
   * Returns the designer's main window, the parent for dialogs.
   */
  public Component getMainWindow();

  /**
   * Returns the object model node the action runs on.
   */
  public Object getObjectModel();

  /**
   * Returns the root node of the component file's object model.
   */
  public Object getPrimaryObjectModel();

  /**
   * Returns the component's design file.
   */
  public File getPrimaryComponentFile();

  /**
   * Returns the application's WEB-INF directory.
   */
  public File getWebInfDirectory();
}
