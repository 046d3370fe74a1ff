/*
 * Records a click on a tree handle. The base ViewInvocation receives the handler, names and
 * command descriptor, with both image coordinates fixed at -1, and this class adds the clicked
 * node's ID, which is set once in the constructor and then only read.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.CommandDescriptor;

/**
 * A <CODE>ViewInvocation</CODE> for a <CODE>TreeHandle</CODE>.
 */
public class TreeHandleViewInvocation extends ViewInvocation {

    /**
     * The tree node associated with the <code>TreeHandle</code> that
     * produced this invocation.
     */
    private String nodeID;

    /**
     * Construct a view invocation object with the minimal required
     * data elements.
     *
     * @param targetRequestHandler the object that fulfills the
     * request (i.e. the page, included page, or view bean).
     *
     * @param childName the name component of the view that was invoked.
     * @param qualifiedChildName the qualified name of the view that was invoked.
     *
     * @param commandDescriptor the command descriptor of the command
     * corresponding to the view invocation.
     *
     * @param nodeID the tree node ID of the <code>TreeHandle</code> that
     * was clicked.
     *
     */
    public TreeHandleViewInvocation(RequestHandler targetRequestHandler,
        String childName,
        String qualifiedChildName,
        CommandDescriptor commandDescriptor, String nodeID) {
        // no image coordinates apply to a tree handle
        super(targetRequestHandler, childName, qualifiedChildName,
            -1, -1,
            commandDescriptor);
        // Stored as given; null is not rejected.
        this.nodeID = nodeID;
    }

    /**
     * Return the node ID of the <CODE>TreeHandle</CODE> that was clicked.
     * @return the node ID
     */
    public String getNodeID() {
        // Returns the ID unchanged since construction.
        return nodeID;
    }


}
