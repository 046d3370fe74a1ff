package com.meltatra.jato.component.design;

/**
 * An action the designer runs on a component at design time. The designer creates it from its
 * descriptor's class, so an implementation needs a public no-argument constructor.
 */
public interface ComponentDesignAction {
  /**
   * Performs the action on the component the context describes.
   *
   * @param context what the designer hands in: the component, its object model and environment
   * @exception DesignActionException thrown on error
   */
  public void performAction(ComponentDesignContext context) throws DesignActionException;
}
