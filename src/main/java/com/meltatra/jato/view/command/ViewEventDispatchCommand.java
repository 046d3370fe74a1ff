/*
 * Changes where the default request handling command sends its call by overriding its target and
 * method name hooks with values from the descriptor's parameter map. Each hook falls back to the
 * inherited choice when its parameter is absent or the map is null.
 */
package com.meltatra.jato.view.command;

import com.meltatra.jato.view.event.ViewCommandEvent;

import java.util.Map;

/**
 * A request handling command whose target and method are set by the
 * parameters of its <code>{@link ViewEventDispatchCommandDescriptor}</code>:
 * it calls <code>public void <i>method</i>(RequestInvocationEvent)</code> of
 * the target view, the method name being the method name pattern with its
 * "*" replaced by the name of the invoked child. Without a target view the
 * invocation's request handler is the target; without a pattern the method
 * is <code>handle<i>Child</i>Request</code>.
 */
public class ViewEventDispatchCommand extends DefaultRequestHandlingCommand {

    public ViewEventDispatchCommand() {
    }

    protected Object getTarget(ViewCommandEvent event) {
        // A target view parameter is used as given; when it is missing, the invocation's request
        // handler is the target.
        Object target = getParameter(event, ViewEventDispatchCommandDescriptor.PARAM_TARGET_VIEW);
        return target != null ? target : super.getTarget(event);
    }

    protected String getMethodName(ViewCommandEvent event) {
        String pattern = (String) getParameter(event,
            ViewEventDispatchCommandDescriptor.PARAM_METHOD_NAME_PATTERN);
        if (pattern == null) {
            return super.getMethodName(event);
        }
        // Only the first "*" is replaced; for example, pattern "on*Click" with child "save" gives
        // "onsaveClick", and a pattern with no "*" names one method for every child.
        int star = pattern.indexOf('*');
        if (star == -1) {
            return pattern;
        }
        return pattern.substring(0, star) + event.getInvocation().getChildName() +
            pattern.substring(star + 1);
    }

    private static Object getParameter(ViewCommandEvent event, String name) {
        Map parameters = event.getParameters();
        // A null parameter map counts as no parameters, so both hooks then fall back to the
        // inherited target and method name.
        return parameters != null ? parameters.get(name) : null;
    }
}
