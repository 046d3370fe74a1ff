package com.meltatra.jato.model;

/**
 * A model presenting a tree of nodes, visited one node at a time.
 *
 * @see TreeModelBase
 */
public interface TreeModel extends Model {

    /**
     * Node level before the root, when no node is current.
     */
    public static final int UNDEFINED_NODE_LEVEL = -1;

    /**
     * Positions before the root, so that nextNode() moves to it.
     */
    public void beforeRoot() throws ModelControlException;

    /**
     * Advances to the next node of the traversal.
     *
     * @param skipChildren 1 skips the children of the current node
     * @return true if a node was reached, false at the end of the traversal
     */
    public boolean nextNode(int skipChildren) throws ModelControlException;

    /**
     * @return level of the current node, 0 for the root
     */
    public int getNodeLevel();

    /**
     * @return display name of the current node
     */
    public String getNodeName() throws ModelControlException;

    /**
     * @return type of the current node
     */
    public String getNodeType() throws ModelControlException;

    /**
     * @return unique identifier of the current node, or null
     */
    public String getNodeID();

    /**
     * @return true if the current node has children
     */
    public boolean isParentNode();

    /**
     * @return true if the current node has a parent
     */
    public boolean isChildNode();
}
