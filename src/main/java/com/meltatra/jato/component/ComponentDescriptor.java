package com.meltatra.jato.component;

import java.beans.FeatureDescriptor;

/**
 * This defines a generic component. It extends from
 * FeatureDescriptor. It is used as base class when
 * composing more specialized component descriptions.
 */
public class ComponentDescriptor extends FeatureDescriptor {
  /**
   * @param componentClassName the name of the class implementing 
   * this component 
   */
  public ComponentDescriptor(String componentClassName) {
    this.componentClassName = componentClassName;
    // Strips every dotted prefix, so "a.b.Foo" gives the short name "Foo". A name without dots is
    // used whole, and a null name throws NullPointerException.
    String shortName = componentClassName;
    while (shortName.indexOf('.') >= 0) {
      shortName = shortName.substring(shortName.indexOf('.') + 1);
    }
    // A trailing dot leaves an empty short name.
    setName(shortName);
  }

  /**
   * Returns a human readable string of this feature. Useful when
   * debugging features.
   * @return this feature's human readable string
   */
  public String toString() {
    StringBuffer theString = new StringBuffer();
    theString.append("[componentClassName=");
    theString.append(getComponentClassName());
    theString.append("; featureDescriptor=");
    theString.append(super.toString());
    theString.append("]");
    return theString.toString();
  }

  /**
   * @return the name of the class implementing this component
   */
  public String getComponentClassName() {
    return componentClassName;
  }

  /**
   * Sets the name of the class implementing this component.
   * @param componentClassName the name of the class implementing
   * this component
   */
  public void setComponentClassName(String componentClassName) {
    // Only the stored class name changes. The short name set by the constructor is not recomputed.
    this.componentClassName = componentClassName;
  }

  /**
   * the name of the class implementing this component
   */
  private String componentClassName;
}
