/*
 * Stores the settings of a ViewEventDispatchCommand as named entries in the parameter store
 * inherited from CommandDescriptor, so the typed accessors are thin wrappers over getParameter and
 * setParameter under the two key constants. The constructor sets the command class up front, and
 * getDefaultCommandClass names the same class.
 */
package com.meltatra.jato.view.command;

import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.view.View;

/**
 * Configuration provider for the <code>ViewEventDispatchCommand</code> class.
 */
public class ViewEventDispatchCommandDescriptor extends CommandDescriptor {
    //--------------------------------------------------------------------------
    // Parameter name constants
    //--------------------------------------------------------------------------

    public static final String PARAM_METHOD_NAME_PATTERN = "methodNamePattern";
    /**
     * Unlike the pattern key, this key holds a View object rather than a string.
     */
    public static final String PARAM_TARGET_VIEW = "targetView";

    //--------------------------------------------------------------------------
    // Contructors
    //--------------------------------------------------------------------------

    public ViewEventDispatchCommandDescriptor() {
        // set default command class
        setCommandClass(ViewEventDispatchCommand.class);
    }

    //--------------------------------------------------------------------------
    // Abstract methods implementation
    //--------------------------------------------------------------------------

    protected Class getDefaultCommandClass() {
        return ViewEventDispatchCommand.class;
    }

    //--------------------------------------------------------------------------
    // Parameter accessors
    //--------------------------------------------------------------------------

    public String getMethodNamePattern() {
        // The cast assumes the entry under this key was stored as a String, and a value of another
        // type put there through setParameter fails here.
        return (String) getParameter(PARAM_METHOD_NAME_PATTERN);
    }

    public void setMethodNamePattern(String methodNamePattern) {
        setParameter(PARAM_METHOD_NAME_PATTERN, methodNamePattern);
    }

    public View getTargetView() {
        // The same cast rule holds here: the entry must have been stored as a View.
        return (View) getParameter(PARAM_TARGET_VIEW);
    }

    public void setTargetView(View targetView) {
        setParameter(PARAM_TARGET_VIEW, targetView);
    }

}
