package com.meltatra.jato.component.design.objmodel.view;

/**
 * Object model node of a root view, a container view with no parent.
 */
public interface RootViewNode extends ContainerViewNode {
}
