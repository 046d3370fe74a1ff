package com.meltatra.jato.component.design.objmodel;

/**
 * Object model root node of a component the user extends.
 */
public interface ExtensibleComponentNode extends ConfigPropertyNodeContainer {
}
