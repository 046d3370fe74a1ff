/*
 * Renders Tree.jsp around one BasicTreeView child, Nodes, whose primary model is set to a new
 * TestTreeModelImpl each time createChild builds it.
 */
package example;

import com.meltatra.jato.model.TestTreeModelImpl;
import com.meltatra.jato.view.BasicTreeView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * A tree view over the sample tree model; links carrying the tree handle expand or
 * collapse a node, and the tree view keeps that state in the session.
 */
public class TreeViewBean extends ViewBeanBase {

    public TreeViewBean() {
        setDefaultDisplayURL("/jsp/Tree.jsp");
        registerChild("Nodes", BasicTreeView.class);
    }

    protected View createChild(String name) {
        // The base class builds the child from its registered class, so the cast to BasicTreeView
        // is applied only to Nodes.
        View child = super.createChild(name);
        if ("Nodes".equals(name))
            ((BasicTreeView) child).setPrimaryModel(new TestTreeModelImpl());
        return child;
    }
}
