/*
 * Runs the default action of a pressed command field by calling a method on a view through
 * reflection. execute wraps the view invocation in a request event, with a tiled variant for tiled
 * invocations. It then asks the overridable getTarget and getMethodName hooks which object and
 * method to use and looks the method up through a registry of public void methods taking one
 * RequestInvocationEvent. Exceptions thrown by that method are unwrapped, so callers see unchecked
 * exceptions and CommandExceptions as thrown and only other checked exceptions wrapped.
 */
package com.meltatra.jato.view.command;

import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.util.MethodRegistry;
import com.meltatra.jato.util.MethodSpec;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.TiledViewInvocation;
import com.meltatra.jato.view.ViewInvocation;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.meltatra.jato.view.event.ViewCommandEvent;
import com.meltatra.jato.view.event.ViewRequestInvocationEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The command run when a command field has no command of its own: it calls
 * the method <code>public void handle<i>Child</i>Request(RequestInvocationEvent)</code>
 * of the view that handles the invocation (the parent of the pressed field),
 * <i>Child</i> being the name of the field.
 */
public class DefaultRequestHandlingCommand implements Command {

    /**
     * The descriptor of this command.
     */
    public static final CommandDescriptor COMMAND_DESCRIPTOR =
        new CommandDescriptor(DefaultRequestHandlingCommand.class, "DEFAULT");

    /**
     * Public methods taking a <code>RequestInvocationEvent</code> and returning nothing.
     */
    private static final MethodRegistry EVENT_METHODS = new MethodRegistry(
        new MethodSpec("*", void.class, new Class[] {RequestInvocationEvent.class}));

    public DefaultRequestHandlingCommand() {
    }

    /**
     * Calls the event method for the invocation of the given event.
     *
     * @param event a <code>ViewCommandEvent</code>
     * @exception CommandException if there is no such method, or it throws a
     * checked exception (unchecked exceptions pass unchanged)
     */
    public void execute(CommandEvent event) throws CommandException {
        // The event must be a ViewCommandEvent; any other CommandEvent makes this cast throw
        // ClassCastException.
        ViewCommandEvent viewEvent = (ViewCommandEvent) event;
        ViewInvocation invocation = viewEvent.getInvocation();

        RequestInvocationEvent requestEvent;
        // A tiled invocation gets the tiled event type so the handler can read the row that was
        // pressed; all others get the plain view event.
        if (invocation instanceof TiledViewInvocation) {
            requestEvent = new TiledViewRequestInvocationEvent(viewEvent.getSource(),
                event.getRequestContext(), (TiledViewInvocation) invocation);
        } else {
            requestEvent = new ViewRequestInvocationEvent(viewEvent.getSource(),
                event.getRequestContext(), invocation);
        }

        // Target and name come from the two protected hooks, which is what subclasses such as
        // ViewEventDispatchCommand override to redirect the call.
        Object target = getTarget(viewEvent);
        String methodName = getMethodName(viewEvent);
        // The target's class is registered on every execute before the lookup, so a class the
        // registry has not seen yet can still be found.
        EVENT_METHODS.registerMethods(target.getClass());
        Method method = EVENT_METHODS.getMethod(target.getClass(), methodName);
        // Only a method with the exact name, a void return and one RequestInvocationEvent
        // parameter qualifies; anything else ends here with the expected signature in the message.
        if (method == null) {
            throw new CommandException("No method \"public void " + methodName +
                "(RequestInvocationEvent)\" in " + target.getClass().getName());
        }

        try {
            // Without this, reflection refuses to call a public method declared on a non-public
            // class and would throw IllegalAccessException.
            method.setAccessible(true);
            method.invoke(target, new Object[] {requestEvent});
        } catch (InvocationTargetException e) {
            // The handler's own exception is unwrapped from the reflection wrapper. Runtime
            // exceptions, errors and CommandExceptions pass unchanged, and other checked
            // exceptions are wrapped with the method name.
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            if (t instanceof CommandException) throw (CommandException) t;
            throw new CommandException("Exception in " + methodName, t);
        } catch (IllegalAccessException e) {
            throw new CommandException("Cannot call " + methodName, e);
        }
    }

    /**
     * Returns the object whose method is called: the target request handler
     * of the invocation.
     */
    protected Object getTarget(ViewCommandEvent event) {
        return event.getInvocation().getTargetRequestHandler();
    }

    /**
     * Returns the name of the method called:
     * <code>handle<i>Child</i>Request</code>.
     */
    protected String getMethodName(ViewCommandEvent event) {
        // The child name is inserted as it stands, with no change of case, between the prefix and
        // suffix constants.
        return RequestHandlingViewBase.HANDLE_REQUEST_METHOD_PREFIX +
            event.getInvocation().getChildName() +
            RequestHandlingViewBase.HANDLE_REQUEST_METHOD_SUFFIX;
    }
}
