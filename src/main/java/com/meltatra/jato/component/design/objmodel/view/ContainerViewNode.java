package com.meltatra.jato.component.design.objmodel.view;

import com.meltatra.jato.component.design.objmodel.ExtensibleComponentNode;

/**
 * Object model node of a container view.
 */
public interface ContainerViewNode extends ExtensibleComponentNode {
}
