package com.meltatra.jato.view;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.TreeModel;

/**
 * A container view displayed once per visible node of its primary tree
 * model. The children of collapsed nodes are skipped.
 */
public interface TreeView extends ContainerView {

    /**
     * Returns the tree model walked by this view.
     */
    public TreeModel getPrimaryModel();

    /**
     * Moves before the root node.
     */
    public void resetNodeLocation() throws ModelControlException;

    /**
     * Moves to the next visible node.
     *
     * @return <code>false</code> when there are no more nodes
     */
    public boolean nextNode() throws ModelControlException;

    /**
     * Returns the depth of the current node.
     */
    public int getNodeLevel() throws ModelControlException;

    /**
     * Returns the name of the current node.
     */
    public String getNodeName() throws ModelControlException;

    /**
     * Returns the type of the current node.
     */
    public String getNodeType() throws ModelControlException;

    /**
     * Returns <code>true</code> if the current node is expanded.
     */
    public boolean isNodeExpanded();

    /**
     * Returns <code>true</code> if the current node has children.
     */
    public boolean isParentNode();

    /**
     * Returns <code>true</code> if the current node has a parent.
     */
    public boolean isChildNode();

    /**
     * Returns the name of the request parameter of a tree handle (a link
     * toggling the current node).
     */
    public String getTreeHandleChildName();

    /**
     * Returns the value of the tree handle parameter for the current node.
     */
    public Object getTreeHandleChildValue();

    /**
     * Returns the name of the request parameter that sets the expansion
     * state of the handled node ("true" or "false") instead of toggling it.
     */
    public String getTreeHandleStateParameterName();

    /**
     * Returns the expansion state of the nodes.
     */
    public TreeViewStateData getStateData();
}
