package com.meltatra.jato.view;

import java.util.BitSet;
import java.util.Map;

/**
 * Instances of this class can be used as the state information of
 * tree views in situations where it is easy to map every node ID from
 * that tree to an <code>Integer</code> index value.  A
 * <code>Map</code> is used to represent each known tree node ID and
 * its <code>Integer</code> index.
 */
public class SimpleTreeViewStateData implements TreeViewStateData {
    
    private BitSet bitmap;
    private Map nodeIDMap;

    /**
     * Creates a new instance of <code>SimpleTreeViewStateData</code>
     * that uses the given collection of node IDs.
     *
     * @param nodeIDMap a map representing tree node IDs as keys and
     * the expansion ending value as an <code>Integer</code> value.
     *
     */
    public SimpleTreeViewStateData (Map nodeIDMap) {
        // The map is kept as given and written to by setNodeExpanded(), so the caller's map
        // reflects every change.
        this.nodeIDMap = nodeIDMap;
    }

    /**
     * Indicates if this state information has some previously set
     * data for the node with the given ID.
     *
     * @param nodeId the node ID to check.
     *
     * @return <code>true</code> if this state information has some
     * data associated with the node with the given ID,
     * <code>false</code> otherwise.
     */
    public boolean hasNodeData (String nodeId) {
        return nodeIDMap.get(nodeId) != null;
    }

    /**
     * Indicates if the node with the given ID was marked as being
     * expanded.
     *
     * @param nodeId the node ID to check.
     *
     * @return the value returned by
     * <code>{@link TreeViewStateData#hasNodeData hasNodeData()}</code>.
     */
    public boolean isNodeExpanded (String nodeId) {
        // Presence alone decides, exactly as in hasNodeData(), and the stored Integer is never
        // read.
        return nodeIDMap.get(nodeId) != null;
    }
    
    /**
     * Sets the expansion state of the node with the given ID.
     */
    public void setNodeExpanded (String nodeId, boolean isExpanded) {
        if ( isExpanded){
            // Only the key's presence matters to these methods, not the value -1.
            nodeIDMap.put (nodeId, new Integer (-1));
        } else {
            // Collapsing removes the key, so hasNodeData() also turns false.
            nodeIDMap.remove (nodeId);
        }
    }
}
