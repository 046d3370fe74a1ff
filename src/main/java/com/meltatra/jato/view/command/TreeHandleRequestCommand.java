/*
 * Handles a click on a tree node's expand or collapse handle. It reads the node ID from the
 * invocation, writes the new expansion state into the tree's state data, and forwards to the root
 * view so the whole page is rendered again with that state.
 */
package com.meltatra.jato.view.command;

import com.meltatra.jato.NavigationException;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.TreeHandleViewInvocation;
import com.meltatra.jato.view.TreeView;
import com.meltatra.jato.view.TreeViewStateData;
import com.meltatra.jato.view.ViewBase;
import com.meltatra.jato.view.event.ViewCommandEvent;

/**
 * The command run when a tree handle (the expand/collapse link of a node)
 * is clicked. It sets the expansion state of the node to the value of the
 * tree's state parameter ("true" or "false") if the request has one, else
 * toggles it, and displays the page again.
 */
public class TreeHandleRequestCommand implements Command {

    public TreeHandleRequestCommand() {
    }

    /**
     * @param event a <code>ViewCommandEvent</code> whose source is the tree
     * view and whose invocation is a <code>TreeHandleViewInvocation</code>
     */
    public void execute(CommandEvent event) throws CommandException {
        ViewCommandEvent viewEvent = (ViewCommandEvent) event;
        // The event's source must be a TreeView and its invocation a TreeHandleViewInvocation, or
        // these casts throw ClassCastException.
        TreeView tree = (TreeView) viewEvent.getSource();
        String nodeID = ((TreeHandleViewInvocation) viewEvent.getInvocation()).getNodeID();
        TreeViewStateData stateData = tree.getStateData();

        String state = event.getRequestContext().getRequest().getParameter(
            tree.getTreeHandleStateParameterName());
        // An explicit state wins over toggling; Boolean.valueOf gives true only for "true" in any
        // case, so any other value collapses the node. Without the parameter, an expanded node
        // becomes collapsed and the reverse.
        boolean expanded = (state != null) ? Boolean.valueOf(state).booleanValue()
            : !stateData.isNodeExpanded(nodeID);
        stateData.setNodeExpanded(nodeID, expanded);

        try {
            // The state is written before the forward, so the page rendered again already shows
            // the node's new state. A navigation failure is rethrown as a CommandException.
            ViewBase.getRootView(tree).forwardTo(event.getRequestContext());
        } catch (NavigationException e) {
            throw new CommandException("Could not display the tree view", e);
        }
    }
}
