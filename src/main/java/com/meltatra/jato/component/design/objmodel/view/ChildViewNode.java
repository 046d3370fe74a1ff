package com.meltatra.jato.component.design.objmodel.view;

/**
 * Object model node of a child view inside a container view.
 */
public interface ChildViewNode {
}
