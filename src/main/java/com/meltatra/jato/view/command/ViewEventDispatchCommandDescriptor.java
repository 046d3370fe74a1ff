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
     * Unlike the method name pattern, this parameter holds a View object, and getTargetView casts
     * it back to View.
     */
    public static final String PARAM_TARGET_VIEW = "targetView";

    //--------------------------------------------------------------------------
    // Contructors
    //--------------------------------------------------------------------------

    public ViewEventDispatchCommandDescriptor() {
        // set default command class
        setCommandClass(viewEventDispatchCommandClass == null
          ? viewEventDispatchCommandClass = classForName("com.meltatra.jato.view.command.ViewEventDispatchCommand") : viewEventDispatchCommandClass);
    }

    //--------------------------------------------------------------------------
    // Abstract methods implementation
    //--------------------------------------------------------------------------

    protected Class getDefaultCommandClass() {
        // The class is looked up lazily and kept in a static field shared with the constructor, so
        // later calls reuse the same Class object.
        return viewEventDispatchCommandClass == null
          ? viewEventDispatchCommandClass = classForName("com.meltatra.jato.view.command.ViewEventDispatchCommand") : viewEventDispatchCommandClass;
    }

    //--------------------------------------------------------------------------
    // Parameter accessors
    //--------------------------------------------------------------------------

    public String getMethodNamePattern() {
        // The cast throws ClassCastException if something other than a String was stored under
        // this key.
        return (String) getParameter(PARAM_METHOD_NAME_PATTERN);
    }

    public void setMethodNamePattern(String methodNamePattern) {
        setParameter(PARAM_METHOD_NAME_PATTERN, methodNamePattern);
    }

    public View getTargetView() {
        return (View) getParameter(PARAM_TARGET_VIEW);
    }

    public void setTargetView(View targetView) {
        setParameter(PARAM_TARGET_VIEW, targetView);
    }

    //--------------------------------------------------------------------------
    // Static utility methods
    //--------------------------------------------------------------------------

    /**
     * Returns the <code>Class</code> object associated
     * with the class or interface. 
     *
     * @param className the fully qualified name of the desired class
     * @return the <code>Class</code> object for the class 
     * with the specified name
     * @exception NoClassDefFoundError if the class cannot be located
     * @see java.lang.Class#forName(java.lang.String)
     */
    static Class classForName(String className) { 
        // The checked ClassNotFoundException is rethrown as an unchecked error so the lookup can
        // be used inline in constructors. Only the message is kept, not the cause.
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //--------------------------------------------------------------------------
    // Class variables
    //--------------------------------------------------------------------------

    static Class viewEventDispatchCommandClass;

}
