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
    
    private BitSet bitmap = new BitSet();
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
        // The map is kept as given. setNodeExpanded() adds a node it does not hold, under the
        // next free index, so the caller's map reflects every node set.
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
     * @return the bit of the node's index in the expansion bitmap;
     * <code>false</code> for a node with no data.
     */
    public boolean isNodeExpanded (String nodeId) {
        Integer index = (Integer) nodeIDMap.get(nodeId);
        return index != null && bitmap.get(index.intValue());
    }
    
    /**
     * Sets the expansion state of the node with the given ID.
     */
    public void setNodeExpanded (String nodeId, boolean isExpanded) {
        Integer index = (Integer) nodeIDMap.get(nodeId);
        if (index == null) {
            // A node not yet in the map takes the next free index.
            index = new Integer (nodeIDMap.size());
            nodeIDMap.put (nodeId, index);
        }
        bitmap.set (index.intValue(), isExpanded);
    }
}
