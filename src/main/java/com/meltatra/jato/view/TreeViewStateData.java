package com.meltatra.jato.view;

import java.io.Serializable;

/**
 * The expansion state of the nodes of a tree view, keyed by node ID. It is
 * kept in the HTTP session between requests.
 */
public interface TreeViewStateData extends Serializable {

    /**
     * Returns <code>true</code> if some state is held for the given node.
     */
    public boolean hasNodeData(String nodeId);

    /**
     * Returns <code>true</code> if the given node is expanded.
     */
    public boolean isNodeExpanded(String nodeId);

    /**
     * Sets the expansion state of the given node.
     */
    public void setNodeExpanded(String nodeId, boolean isExpanded);
}
