package com.meltatra.jato.view.command;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ViewBase;
import com.meltatra.jato.view.WebActionHandler;
import com.meltatra.jato.view.event.ViewCommandEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * WebActionCommand is a command that calls the handleWebAction()
 * method on a parent or delegate view (specified by the WebActionHandlerPath
 * descriptor parameter).
 *
 * After handling the web action, this command forwards the current request
 * using the root view's forwardTo() method.
 *
 */
public class WebActionCommand implements Command {
    //--------------------------------------------------------------------------
    // Supported parameters
    //--------------------------------------------------------------------------

    public static final String PARAM_WEB_ACTION_HANDLER_PATH = "WebActionHandlerPath";

    //--------------------------------------------------------------------------
    // Default operation name
    //--------------------------------------------------------------------------

    public static final String DEFAULT_WEB_ACTION_OPERATION_NAME = WebActionCommand.ACTION_REFRESH;

    //--------------------------------------------------------------------------
    // Command 
    //--------------------------------------------------------------------------
    
    /**
     * Invoke the web action handler for the specified operation.
     */
    public void execute(CommandEvent event) throws CommandException {
        // validate child name parameter
        String webActionHandlerPath = (String) event.getParameters().get(PARAM_WEB_ACTION_HANDLER_PATH);
        // A missing handler path fails here, before any view is touched. Trimming happens after
        // this check, so " ./x " is accepted as "./x".
        if (webActionHandlerPath == null)
            throw new CommandException("Null parameter \"" + PARAM_WEB_ACTION_HANDLER_PATH + "\"");

        // Trimmed so that surrounding whitespace does not stop "." or "./" from matching the
        // special cases below.
        webActionHandlerPath = webActionHandlerPath.trim();

        // map operation name to associated web action event constant
        Integer webActionEventConstant = (Integer) ACTION_MAP.get(event.getOperationName());
        // Operation names must match an ACTION_MAP key exactly, including case. An unknown name
        // fails here, before any view lookup.
        if (webActionEventConstant == null)
            throw new CommandException("Invalid operation name \"" + event.getOperationName() + "\"");

        // The casts to ViewCommandEvent, ContainerView and WebActionHandler throw
        // ClassCastException for other types. The catch below wraps that in a CommandException.
        try {
            // get the target container view of the invocation.
            ContainerView container = (ContainerView) ((ViewCommandEvent) event).getInvocation().getTargetRequestHandler();
                    
            // if the web action handler path is "." or "./", then then invoking
            // parent container is the web action handler.  Otherwise, we get the 
            // invoking parent's child using the web action handler path.
            WebActionHandler webActionHandler = null;
            // "." and "./" mean the container itself. "./name" is stripped to "name" ("./a/b"
            // becomes "a/b"). Any other path goes to getChild unchanged.
            if (webActionHandlerPath.equals(".") || webActionHandlerPath.equals("./"))
                webActionHandler = (WebActionHandler) container;
            else if (webActionHandlerPath.startsWith("./"))
                webActionHandler = (WebActionHandler) container.getChild(webActionHandlerPath.substring(2));
            else
                webActionHandler = (WebActionHandler) container.getChild(webActionHandlerPath);

            // invoke the handleWebAction() method on the view that is specified
            // by the web action handler path.
            webActionHandler.handleWebAction(webActionEventConstant);

            // forward request to root view's forward-to
            RequestContext context = event.getRequestContext();
            // The forward always starts at the root of the container's hierarchy, not at the
            // handler or the container.
            ViewBase.getRootView(container).forwardTo(context);
        } catch (Exception e) {
            // CommandExceptions pass through unwrapped so they are not nested twice. Any other
            // exception is wrapped with the original as its cause.
            if (e instanceof CommandException)
                throw (CommandException) e;
            throw new CommandException("Error executing WebActionCommand", e);
        }
    }

    //--------------------------------------------------------------------------
    // Operation name constants
    //--------------------------------------------------------------------------

    public static final String ACTION_CLEAR = "ACTION_CLEAR";   
    public static final String ACTION_DELETE = "ACTION_DELETE";
    public static final String ACTION_EXECUTE = "ACTION_EXECUTE";
    public static final String ACTION_FIRST = "ACTION_FIRST";
    public static final String ACTION_INSERT = "ACTION_INSERT";
    public static final String ACTION_LAST = "ACTION_LAST";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "ACTION_PREVIOUS";
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";

    //--------------------------------------------------------------------------
    // Mapping of operation names to web action constants.
    //--------------------------------------------------------------------------

    public static Map ACTION_MAP;

    // create static mapping of operation names to web action constants.
    static {
        // Keys are the ACTION_* operation names, and values are the Integer constants passed to
        // handleWebAction. execute accepts only names listed here.
        // DEFAULT_WEB_ACTION_OPERATION_NAME is ACTION_REFRESH, so that key must stay.
        ACTION_MAP = new HashMap();
        ACTION_MAP.put(ACTION_CLEAR, new Integer(9));   
        ACTION_MAP.put(ACTION_DELETE, new Integer(8));
        ACTION_MAP.put(ACTION_EXECUTE, new Integer(10));
        ACTION_MAP.put(ACTION_FIRST, new Integer(1));
        ACTION_MAP.put(ACTION_INSERT, new Integer(7));
        ACTION_MAP.put(ACTION_LAST, new Integer(4));
        ACTION_MAP.put(ACTION_NEXT, new Integer(2));
        ACTION_MAP.put(ACTION_PREVIOUS, new Integer(3));
        ACTION_MAP.put(ACTION_REFRESH, new Integer(11));
        ACTION_MAP.put(ACTION_UPDATE, new Integer(6));
    }
}
