package com.meltatra.jato.model;

/**
 * This class provides a simple base for creating tree models from.
 * It implements the <code>TreeModel</code> naming and traversal methods,
 * leaving node navigation to subclasses.
 *
 * <p>This class is here for convenience.  It is possible to use it to lay
 * the foundation for actual implementation of a tree model of any type.
 *
 * @see TreeModel
 *
 */
public
abstract class TreeModelBase implements TreeModel
{
    private String name;

    //--------------------------------------------------------------------------
    // Naming operations
    //--------------------------------------------------------------------------

    /**
     * Get the model's programmatic name.
     *
     * @return the programmatic name for the model
     */
    public String getName()
    {
        return name;
    }

    /**
     * Defines a programmatic name for the model.
     *
     * @param name the model programmatic name
     */
    public void setName( String name )
    {
        this.name = name;
    }

    //--------------------------------------------------------------------------
    // Position relative methods
    // The following methods are defined relative to the current tree node
    // position.  By default the node position is not set (it is in an
    // undefined state) and rather than linking the implementation of this
    // interface and the position methods, we just require that all methods
    // verify the position state before doing anything (if position is
    // important to the method).
    //--------------------------------------------------------------------------

    /**
     * Returns the display name of the node at the current node position.
     *
     * @return display name of the current node
     * @exception ModelControlException thrown when the model operation
     * failed and further operations in this model sequence should not be
     * attempted.
     */
    public abstract String getNodeName()
        throws ModelControlException;

    /**
     * Returns the type of the node at the current node position.
     *
     * @return the node type as a string value
     * @exception ModelControlException thrown when the model operation
     * failed and further operations in this model sequence should not be
     * attempted.
     */
    public abstract String getNodeType()
        throws ModelControlException;

    /**
     * Returns a unique identifier for the node at the current model position.
     * This is generally required by stateless applications to correctly
     * send multiple choices back to the model and identify the options that
     * were actually selected.
     *
     * @return node identifier or null if the current node is undefined
     */
    public abstract String getNodeID();

    //--------------------------------------------------------------------------
    // Host template control methods
    //--------------------------------------------------------------------------

    /**
     * Returns true if the the node at the current node position has children.
     *
     * @return true if the current node has children, false if it is a leaf
     * or undefined
     */
    public abstract boolean isParentNode();

    /**
     * Returns true if the current node has a parent.
     *
     * @return true if the current node has a parent, false if it is a root
     * or undefined
     */
    public abstract boolean isChildNode();

    /**
     * Get the level of the current node. By convention, the root node is always
     * at level 0; each successive node down the tree is incremented by one.
     * This property is useful for controlling nested iterations.
     *
     * @return the level of the current node in the tree or -1 to indicate
     * we are positioned before the root node and at no level
     */
    public int getNodeLevel()
    {
        return nodeLevel;
    }

    /**
     * Set the current node level.
     */
    protected void setNodeLevel( int nodeLevel )
    {
        this.nodeLevel = nodeLevel;
    }

    /**
     * Increment the node level.
     */
    protected void incrementNodeLevel()
    {
        // No bounds check. Subclasses must pair this with their moves so the level stays equal to
        // the depth.
        nodeLevel++;
    }

    /**
     * Decrement the node level.
     */
    protected void decrementNodeLevel()
    {
        // No bounds check. Subclasses call this only after a successful move to a parent.
        nodeLevel--;
    }

    /**
     * Returns the traversal type of this model (0 for depth-first).
     *
     * @return the constant indicating the type of traversal
     */
    public int getTraversalType()
        throws ModelControlException
    {
        return traversalType;
    }

    /**
     * Sets the traversal type of this model (0 for depth-first).
     *
     * @param traversalType constant indicating type of traversal to execute.
     */
    public void setTraversalType( int traversalType )
        throws ModelControlException
    {
        // Not validated here. Any value other than 0 makes the next nextNode call that gets past
        // the completion and root checks throw.
        this.traversalType = traversalType;
    }

    /**
     * Places the model in a consistent state to iterate depth-first through the
     * tree from the root node.  Once this is done, the model is indicated to
     * not have <code>iterationComplete</code>.
     */
    public abstract void beforeRoot()
         throws ModelControlException;

    /**
     * Positions the model's node position to the root of the tree.  Once this
     * is done, the model is indicated to not have <code>iterationComplete</code>.
     */
    public abstract void root()
        throws ModelControlException;

    /**
     * Advances to the next tree node in a traversal path, including the
     * children of the current node.
     */
    public boolean nextNode()
        throws ModelControlException
    {
        // 0 includes children; only the value 1 skips them.
        return nextNode( 0 );
    }

    /**
     * Advances to the next tree node in a traversal path, advancing depth-first
     * unless the <code>skipChildren</code> argument is 1, in which
     * case depth-first traversal will advance to the next sibling node (or as
     * high as possible until it is able to advance to a sibling).
     *
     * @param skipChildren A value of 1 causes the subtree immediately below
     * the current node to not be included in the traversal path.  Any other
     * value includes the children.
     *
     * @return true if the next node in the traversal path was visited, false
     * if there was no node to advance to (done with iteration).
     */
    public boolean nextNode( int skipChildren )
        throws ModelControlException
    {
        // If the iteration was complete in a previous call then we are being
        // called again after returning false from a previous call.  We must
        // return false again, and make no changes in position.
        if (isIterationComplete()) {
            // While the traversal is complete the level must still be undefined, and calls return
            // false without moving. A subclass that sets completion without resetting the level
            // reaches the Error below.
            if (getNodeLevel() == TreeModel.UNDEFINED_NODE_LEVEL) {
                return false;
            }
            // An error case -- we believe we have completed the traversal yet
            // the node level is not the undefined level.
            // This is considered a programming error.
            throw new Error(
                "The implementation indicates that it found the iteration is "
                + "complete, but the node level is not equal to the "
                + "UNDEFINED_NODE_LEVEL constant.  This probably represents a "
                + "programming error in the model implementation.");
        }

        // Are we currently outside the tree?  If so we use this call as a
        // shortcut to move to the root immediately and return true as the next
        // node was the root.  The skipChildren flag is ignored here.
        if (getNodeLevel() == TreeModel.UNDEFINED_NODE_LEVEL) {
            // From the undefined level, the first call lands on the root and returns true whatever
            // skipChildren is. A loop of nextNode calls started after beforeRoot therefore visits
            // the root first.
            root();
            return true;
        }

        // Breadth first iteration is not supported yet; 0 is depth-first
        int traversal = getTraversalType();
        // Inside this branch the order of the test below matters. firstChild moves the position
        // when it succeeds, and || skips calling it when skipChildren is 1, so skipped children
        // are never entered.
        if (traversal == 0) {

            // Depth-first traversal uses the following algorithm:
            // If current node has no children
            //   if current node has no sibling to the right
            //      unwind child level until a node with a sibling is located
            //   advance to sibling
            // else if do not skip children
            //   advance to left-most child
            // else if has sibling to right
            //   advance to sibling
            // else
            //   pop up level until a node with a sibling is located

            boolean result = true;

            // Move to a sibling if we are to skip children or there is no
            // child to advance to.
            if ((skipChildren == 1) || (firstChild() == false)) {

                // If we are not able to advance to a sibling then we need
                // to pop up levels until we get to a level where we can go further.
                if (nextSibling() == false) {

                    boolean nodeFound = false;

                    // Each parent() call moves up one level and returns false at the root. The
                    // loop therefore runs at most once per level. Example: from a leaf at level 2
                    // whose parent has a next sibling, parent() moves to level 1, nextSibling()
                    // moves across, and the call returns true at level 1.
                    while (parent()) {

                        // Once we can get to a sibling of a node higher up we
                        // will break the loop.
                        if (nextSibling() == true) {
                            nodeFound = true;
                            break;
                        }
                    }

                    // If all else fails then the iteration must be at an end as
                    // we cannot advance any more in any direction.
                    if (!nodeFound) {
                        // The climb reached the root without finding a sibling. Setting the level
                        // to undefined together with the flag makes every later call return false
                        // through the first check, until root or beforeRoot runs.
                        setNodeLevel( TreeModel.UNDEFINED_NODE_LEVEL );
                        setIterationComplete( true );
                        result = false;
                    }
                }
            }

            // True whenever a child or sibling was reached. The level then matches the node moved
            // to.
            return result;

        } else {
            // Any traversal type other than 0 fails here. This happens only after the completion
            // and root checks above, so those two cases still work for any type.
            throw new UnsupportedOperationException(
                "Breadth-first traversal not currently supported");
        }

    }

    /**
     * Advance to the first child of the node in the current model
     * position.
     *
     * @return true if the next node in the traversal was reached, false if there
     * was no node to advance to (done with iteration)
     * @exception ModelControlException thrown when the model operation
     * failed and further operations in this model sequence should not be
     * attempted.
     */
    public abstract boolean firstChild()
        throws ModelControlException;

    /**
     * Advance to the parent of the current node in the model position.
     *
     * @return true if the next node in the traversal was reached, false if there
     * was no node to advance to (done with iteration)
     * @exception ModelControlException thrown when the model operation
     * failed and further operations in this model sequence should not be
     * attempted.
     */
    public abstract boolean parent()
        throws ModelControlException;

    /**
     * Advance to the next sibling element from the current model position.
     *
     * @return true if the next node in the traversal was reached, false if there
     * was no node to advance to (done with iteration)
     * @exception ModelControlException thrown when the model operation
     * failed and further operations in this model sequence should not be
     * attempted.
     */
    public abstract boolean nextSibling()
        throws ModelControlException;

    /**
     * Return the current node.  The current node is implemented by subclasses
     * and cannot be manipulated outside of the context of the nested node and
     * traversal operations defined in <code>TreeModelBase</code>.
     *
     * @return the object representing the node at the current position
     */
    protected Object getCurrentNode()
    {
        return currentNode;
    }

    /**
     * Set the current model node.  The current node field can use any object
     * as implemented by subclasses.
     *
     * @param currentNode the node to make as the current model node position
     */
    protected void setCurrentNode( Object currentNode )
    {
        // Any object is accepted. This class never inspects it; only subclasses cast it.
        this.currentNode = currentNode;
    }

    /**
     * Clear the current node by setting the current node to null.
     */
    protected void clearCurrentNode()
    {
        setCurrentNode( null );
        // Unlike setCurrentNode alone, this also resets the level, so nextNode starts at the root
        // on its next call. The completion flag is left as it is.
        setNodeLevel( TreeModel.UNDEFINED_NODE_LEVEL );
    }

    /**
     * Returns this tree model's iteration completion state.
     *
     * @return true if last call to nextNode returned false, indicating the
     * implementation has exhausted the tree and entire traversal path.
     */
    public boolean isIterationComplete()
    {
        return iterationComplete;
    }

    /**
     * Sets this tree model's iteration completion state.  This should always
     * be set properly when initiating iteration or if an error occurs during
     * iteration to prevent further nested touches on the model.
     *
     * @param complete true if the iteration has finished for any reason.
     */
    protected void setIterationComplete( boolean complete )
    {
        iterationComplete = complete;
    }

    // The current traversal type used by this iterator/model.  The default
    // traversal is depth first (0)
    private int traversalType = 0;

    // The level of the model's current node.  The default model position is
    // not yet advanced into the tree and is returned as the UNDEFINED_NODE_LEVEL.
    // If the client tries to advance beyond the end of the tree, the model's
    // tree position and level must be re-invalidated to UNDEFINED level.
    private int nodeLevel = TreeModel.UNDEFINED_NODE_LEVEL;

    // The node within the tree that is placed as the model's current node
    // position.
    private Object currentNode = null;

    // A marker that tells us if a tree traversal has finished.  Generally this
    // is false and means we can advance, but once a call to nextNode returns
    // false this field will be set to true until we do a new root/beforeRoot
    // call.
    private boolean iterationComplete = false;
}
