package com.meltatra.jato.view;

import com.meltatra.jato.component.ComponentInfo;

/**
 * Info of a view component, which the designer also places in JSP pages.
 */
public interface ViewComponentInfo extends ComponentInfo {
  /**
   * Returns the descriptors of the JSP tags that render this view.
   */
  public JspTagDescriptor[] getJspTagDescriptors();
}
