package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.view.ViewInvocation;

import java.util.EventObject;
import java.util.Map;

/**
 * This event represents a view-based CommandEvent.
 * 
 * @see com.meltatra.jato.view.command.ViewInvokeCommand
 * @see com.meltatra.jato.view.command.ViewEventDispatchCommand
 */
public class ViewCommandEvent extends EventObject implements CommandEvent {

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    protected ViewCommandEvent(Object source) {
        // This leaves the request context, operation name, parameters and invocation null. They
        // are private and have no setters, so they stay null unless a subclass overrides the
        // getters.
        super(source);
    }
    
    /**
     * Creates a view command event with the specified operation name, and parameters.
     *
     * @param source the command object that created this event
     * @param requestContext the request context in which this command was invoked
     * @param operationName the operation name of this command
     * @param parameters the collection of arguments needed by the command
     * @param invocation the corresponding <code>ViewInvocation</code> for this event
     */
    public ViewCommandEvent(Object source, RequestContext requestContext, String operationName, Map parameters, ViewInvocation invocation) {
        super(source);
        this.requestContext = requestContext;
        this.operationName = operationName;
        // The map is kept by reference, not copied. Later changes by the caller show up in
        // getParameters.
        this.parameters = parameters;
        // WebActionCommand casts the event to this class and takes the target container from this
        // invocation's getTargetRequestHandler.
        this.invocation = invocation;
    }

    //--------------------------------------------------------------------------
    // CommandEvent implementation
    //--------------------------------------------------------------------------

    /**
     * Returns the request context used to execute the command.
     *
     * @return the request context of this command
     */
    public RequestContext getRequestContext() {
        return requestContext;
    }

    /**
     * Accesses the name of operation that this command is expected to perform.
     *
     * @return the operation name of this command
     */
    public String getOperationName() {
        return operationName;
    }
    
    /**
     * Returns all runtime parameters used by the command implementation.
     *
     * @return collection of parameters
     */
    public Map getParameters() {
        return parameters;
    }

    //--------------------------------------------------------------------------
    // ViewCommandEvent related methods
    //--------------------------------------------------------------------------

    /**
     * Returns the <code>ViewInvocation</code> object associated with this event.
     *
     * @return the <code>ViewInvocation</code> object associated with this event
     */
    public ViewInvocation getInvocation() {
        return invocation;
    }

    //--------------------------------------------------------------------------
    // Object methods override
    //--------------------------------------------------------------------------

    /**
     * Returns a string representation of this object.
     *
     * @return string representation suitable for diagnostic printout
     */
    public String toString() {
        // The whole parameter map is printed through its own toString.
        return "[operationName=" + getOperationName() + ", parameterse=" + getParameters() + "]";
    }

    //--------------------------------------------------------------------------
    // Variables, accessors, and mutator(s)
    //--------------------------------------------------------------------------

    private RequestContext requestContext;
    private String operationName;
    private Map parameters;
    private ViewInvocation invocation;
}
