package com.meltatra.jato.component.design.objmodel.command;

/**
 * Object model node of a command component.
 */
public interface CommandNode {
}
