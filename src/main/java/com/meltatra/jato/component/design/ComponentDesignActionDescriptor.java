package com.meltatra.jato.component.design;

import java.beans.FeatureDescriptor;

/**
 * This is a descriptor class for Design Actions. It is a subclass of
 * FeatureDescriptor and is used to describe Design Actions.
 */
public class ComponentDesignActionDescriptor extends FeatureDescriptor {
  /**
   * Null constructor
   */
  public ComponentDesignActionDescriptor() {

  }

  /**
   * @param designActionClass
   *          the class implementing ComponentDesignAction
   */
  public ComponentDesignActionDescriptor(Class designActionClass) {
    // The class is stored without checking that it implements ComponentDesignAction, and null is
    // accepted.
    this.designActionClass = designActionClass;
  }

  /**
   * @return the class implementing this ComponentDesignAction
   */
  public Class getDesignActionClass() {
    return this.designActionClass;
  }

  /**
   * @param designActionClass
   *          the class implementing this ComponentDesignAction
   */
  public void setDesignActionClass(Class designActionClass) {
    this.designActionClass = designActionClass;
  }

  /**
   * Null when the no-argument constructor is used and no setter has been called.
   */
  private Class designActionClass;
}
