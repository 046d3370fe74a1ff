package com.meltatra.jato.view.command;

import com.meltatra.jato.command.CommandDescriptor;

/**
 * Configuration provider for a particular functional flavor of the 
 * <code>WebActionCommand</code> class.
 *
 * @see     com.meltatra.jato.RequestContext#getCommandManager
 */
public class WebActionCommandDescriptor extends CommandDescriptor {
    //--------------------------------------------------------------------------
    // Default values
    //--------------------------------------------------------------------------

    public static final String DEFAULT_HANDLER_PATH = "/";
        
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    public WebActionCommandDescriptor() {
        // set default operation name
        setOperationName(WebActionCommand.DEFAULT_WEB_ACTION_OPERATION_NAME);
    	
        // set default command class name
        setCommandClassName(
          WebActionCommand.class.getName());

        // set default web action handler path
        setWebActionHandlerPath(DEFAULT_HANDLER_PATH);
    }
        
    /**
     * The constructor stores only the class name, through setCommandClassName. Both name the
     * same WebActionCommand class.
     */
    protected Class getDefaultCommandClass() {
        return WebActionCommand.class;
    }

    //--------------------------------------------------------------------------
    // Parameter accessors
    //--------------------------------------------------------------------------

    /**
     * Gets the web action handler path parameter.  This parameter provides
     * the relative path to a view in the view hierarchy, where the web action
     * will be handled.  For example, "." or "./" means that the current view's
     * parent will handle the web action.  For a view in the view hierarchy, the
     * path is prefixed with "./" (eg: "./myFormRepeatedView").
     *
     * @return  value of the 'web action handler path' parameter
     * @see     #DEFAULT_HANDLER_PATH
     */
    public String getWebActionHandlerPath() {
        // The key is the constant defined on WebActionCommand, the same one execute reads from its
        // event parameters. A new descriptor holds DEFAULT_HANDLER_PATH, "/".
        return (String) getParameter(WebActionCommand.PARAM_WEB_ACTION_HANDLER_PATH);
    }

    /**
     * Sets the web action handler path parameter.  This parameter provides
     * the relative path to a view in the view hierarchy, where the web action
     * will be handled.  For example, "." or "./" means that the current view's
     * parent will handle the web action.  For a view in the view hierarchy, the
     * path is prefixed with "./" (eg: "./myFormRepeatedView").
     *
     */
    public void setWebActionHandlerPath(String webActionHandlerPath) {
        // The value is stored as given, without trimming; execute trims it later. A null stored
        // here makes execute fail with a CommandException naming this parameter.
        setParameter(WebActionCommand.PARAM_WEB_ACTION_HANDLER_PATH, webActionHandlerPath);
    }

}
