package com.meltatra.jato.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample implementation that demonstrates how to create a TreeModel
 *
 */
public class TestTreeModelImpl extends TreeModelBase {

    public TestTreeModelImpl() {
        // Add some dummy data for display
        addDummyData();
    }

    public TestTreeModelImpl(String name) {
        this();
        setName(name);
    }

    private void addDummyData() {
        // count numbers the nodes in creation order. The root gets "Value 0", the empty first
        // branch "Value 1", the next branch "Value 2" and its leaf "Value 3", up to "Value 26" for
        // the last leaf, 27 nodes in all. Names repeat but values do not, so getPath gives every
        // node a distinct ID.
        int count = 0;
        {
            // Create the root of the tree
            root = new Node(null, "root", "root", "Value " + count++);
            Node parentNode = null;
            Node childNode = null;

            // Empty branch under the root
            parentNode = root;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            // Branch with one leaf
            parentNode = root;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            // childNode still holds the branch just added, so the next node is created under that
            // branch.
            parentNode = childNode;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            // Branch holding a nested branch with two leaves
            parentNode = root;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            // Branch holding a leaf, a branch with two leaves and a branch
            // with one leaf
            parentNode = root;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            // childNode is the second leaf under the nested branch, so two parents up is the branch
            // made at the "Value 8" step. The new branch becomes its third child.
            parentNode = childNode.parent.parent;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            // Three nested branches ending in three leaves, followed by a
            // sibling branch holding a leaf, a branch with two leaves and a leaf
            parentNode = root;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            // childNode is the third leaf under the innermost branch, so three parents up is the
            // branch made at the "Value 15" step. The new branch becomes its second child.
            parentNode = childNode.parent.parent.parent;
            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            {
                childNode = new Node(parentNode, "branch", "branch", "Value " + count++);
                parentNode.children.add(childNode);
            }

            parentNode = childNode;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

            // childNode is the second leaf under the branch "Value 23", so two parents up is the
            // branch "Value 21". The new leaf becomes its third child.
            parentNode = childNode.parent.parent;
            {
                childNode = new Node(parentNode, "leaf", "leaf", "Value " + count++);
                parentNode.children.add(childNode);
            }

         }
    }

    /**
     * Position the iterator so that there is no current node and the next call
     * to the {@link #nextNode} method will get the root node.
     */
    public void beforeRoot() throws ModelControlException {
        setCurrentNode( null );
        // No current node and level -1 mark the position before the root. Clearing completion
        // allows nextNode to run again after a finished traversal.
        setNodeLevel( TreeModel.UNDEFINED_NODE_LEVEL );
        setIterationComplete( false );
    }

    /**
     * Position the iterator at the root node.
     */
    public void root() throws ModelControlException {
        setCurrentNode( root );
        // Level 0 for the root matches the TreeModelBase convention. Clearing the completion flag
        // lets a finished traversal restart from here.
        setNodeLevel( 0 );
        setIterationComplete( false );
    }

    /**
     * Returns the display name of the node at the current node position.
     */
    public String getNodeName() throws ModelControlException {
        Node currentNode = (Node)getCurrentNode();
        if (currentNode != null) {
            return currentNode.name;
        }
        return null;
    }

    /**
     * Returns the type of the node at the current node position.
     */
    public String getNodeType() throws ModelControlException {
        Node currentNode = (Node)getCurrentNode();
        if (currentNode != null) {
            return currentNode.type;
        }
        return null;
    }

    public String getNodeID() {
        Node currentNode = (Node)getCurrentNode();
        if (currentNode != null) {
            return currentNode.getPath();
        }
        return null;
    }

    /**
     * Returns true if the the node at the current node position has children.
     */
    public boolean isParentNode() {
        Node currentNode = (Node)getCurrentNode();
        if (currentNode != null) {
            return (currentNode.children.size() > 0);
        }
        return false;
    }

    /**
     * Returns true if the current node has a parent.
     */
    public boolean isChildNode() {
        Node currentNode = (Node)getCurrentNode();
        if (currentNode != null) {
            return (currentNode.parent != null);
        }
        return false;
    }

    /**
     * Move to the first child of the current node.
     */
    public boolean firstChild() throws ModelControlException {
        Node currentNode = (Node)getCurrentNode();
        if (currentNode != null && isParentNode()) {
            // Each move down raises the level by one, so getNodeLevel matches depth with the root
            // at 0.
            setCurrentNode( currentNode.children.get(0) );
            incrementNodeLevel();
            return true;
        }
        return false;
    }

    /**
     * Move to the parent of the current node.
     */
    public boolean parent() throws ModelControlException {
        Node currentNode = (Node)getCurrentNode();
        if (currentNode != null && isChildNode()) {
            setCurrentNode( currentNode.parent );
            // Each move up lowers the level by one. At the root parent() returns false and the
            // level stays 0.
            decrementNodeLevel();
            return true;
        }
        return false;
    }

    /**
     * Move to the next sibling of the current node.
     */
    public boolean nextSibling() throws ModelControlException {
        Node currentNode = (Node)getCurrentNode();
        if (currentNode != null) {
            if (currentNode.getNextSibling() != null) {
                // A sibling move keeps the level unchanged.
                setCurrentNode( currentNode.getNextSibling() );
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * This class keeps its own name field, so TreeModelBase's name field is never set through
     * these accessors.
     */
    public String getName() {
        return name;
    }

    public void setName( String value ) {
        name = value;
    }

    /**
     * Get the value for the model field defined by the given key.
     *
     * @return the model field value
     * @param fieldKey model field key
     */
    public Object getValue(String fieldKey) {
        if (getCurrentNode() != null) {
            // fieldKey is ignored. For the first leaf the result is "leaf: Value 3". With no
            // current node the text "null node" is returned.
            return ((Node)getCurrentNode()).name + ": " + ((Node)getCurrentNode()).value;
        }
        return "null node";
    }

    /**
     * Set the model field value indicated by the given key parameter.
     * This implementation ignores the value.
     *
     * @param fieldKey model field selector
     * @param value model field value
     * @exception ValidationException thrown when the field value could not
     * be set because the supplied value was invalid for this field.
     */
    public void setValue(String fieldKey, Object value)
            throws ValidationException {
    }

    /**
     * Get the values for the model field defined by the given key.
     *
     * @return the model field values
     * @param fieldKey model field key
     */
    public Object[] getValues(String fieldKey) {
        // Returns only the current node's value, without the name prefix that getValue adds. With
        // no current node it returns the text of getValue.
        if (getCurrentNode() == null) {
            return new Object[] { getValue(fieldKey) };
        }
        return new Object[] { ((Node)getCurrentNode()).value };
    }

    /**
     * Set the model field values indicated by the given key parameter.
     * This implementation ignores the values.
     *
     * @param fieldKey model field key (could be a hierarchical name)
     * @param values model field values
     * @exception ValidationException thrown when the field value could not
     * be set because the supplied value was invalid for this field.
     */
    public void setValues(String fieldKey, Object[] values)
            throws ValidationException {
    }

    /**
     * Inner class representing a node in the test tree.
     */
    private static class Node {

        public Node(Node parent, String type, String name, String value) {
            this.parent = parent;
            this.type = type;
            this.name = name;
            this.value = value;
        }

        public String toString() {
            return ("name=" + name + ", type=" + type + ", path=" + getPath());
        }

        public String getPath() {
            if (parent != null) {
                // Children use their value, not their name, in the path. The first leaf's path is
                // "root.Value 2.Value 3". Only the root contributes its name.
                return parent.getPath() + "." + value;
            }
            return name;
        }

        public Node getNextSibling() {
            Node result = null;
            if (parent != null) {
                // indexOf compares with equals, which Node does not override. The lookup is
                // therefore by identity and finds this node even among siblings with the same name
                // and type. It is linear in the number of siblings.
                int nodeIndex = parent.children.indexOf(this);
                nodeIndex++;
                if (nodeIndex < parent.children.size()) {
                    result = (Node) parent.children.get(nodeIndex);
                }
            }
            return result;
        }

        Node parent = null;
        List children = new ArrayList();

        String type = null;
        String name = null;
        String value = null;
    }

    /*
     * The name of this tree
     */
    private String name = null;

    /*
     * The root node of the test tree
     */
    private Node root = null;

}
