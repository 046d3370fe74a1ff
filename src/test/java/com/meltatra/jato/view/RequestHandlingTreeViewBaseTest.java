/*
 * Tests a tree view on a page. Each click sends a jato_treeHandle parameter naming a node, which
 * toggles that node's expansion and forwards once. With jato_expandNode=true the node stays
 * expanded instead of toggling. walk lists the node IDs the tree visits and skips the children of
 * collapsed nodes. The last test checks SimpleTreeViewStateData directly.
 */
package com.meltatra.jato.view;

import static com.meltatra.jato.view.TestRequests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.model.TestTreeModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class RequestHandlingTreeViewBaseTest {

    private static BasicTreeView createTree() {
        // An anonymous ViewBeanBase named Page registers the tree as Tree, so its parameters take
        // the prefix Page.Tree.
        ViewBeanBase page = new ViewBeanBase("Page") {
            {
                registerChild("Tree", BasicTreeView.class);
            }
        };
        BasicTreeView tree = (BasicTreeView) page.getChild("Tree");
        // TestTreeModelImpl supplies the nodes whose IDs the walk is expected to list.
        tree.setPrimaryModel(new TestTreeModelImpl());
        return tree;
    }

    private static List walk(TreeView tree) throws Exception {
        List ids = new ArrayList();
        // The node location is reset first so that every walk starts from the root.
        tree.resetNodeLocation();
        while (tree.nextNode()) {
            ids.add(tree.getPrimaryModel().getNodeID());
        }
        return ids;
    }

    /** Clicks the tree handle of a node, as a link would. */
    private static void click(BasicTreeView tree, String... params) throws Exception {
        HttpServletRequest request = request(params);
        // The context wraps the test request and the test servlet context, and the tree is given
        // it before the request is dispatched.
        RequestContext context = new RequestContextImpl(TestRequests.servletContext(), request, null);
        tree.setRequestContext(context);
        // acceptRequest turns the parameters into an invocation, which handleRequest then runs.
        // requestComplete closes the request before the next click.
        tree.handleRequest(tree.acceptRequest(request));
        tree.requestComplete();
    }

    @Test
    public void treeHandlesExpandNodesAndTheWalkSkipsCollapsedSubtrees() throws Exception {
        BasicTreeView tree = createTree();
        // TestRequests.forwards is shared with other tests, so its size is taken first and only
        // the increase is checked.
        int forwards = TestRequests.forwards.size();

        click(tree, "Page.Tree.jato_treeHandle=root");
        click(tree, "Page.Tree.jato_treeHandle=root.Value 4");
        click(tree, "Page.Tree.jato_treeHandle=root.Value 2");
        // A second click on the same node toggles it back to collapsed.
        click(tree, "Page.Tree.jato_treeHandle=root.Value 2");
        click(tree, "Page.Tree.jato_treeHandle=root", "Page.Tree.jato_expandNode=true");
        // Each of the five clicks forwards exactly once.
        assertEquals(forwards + 5, TestRequests.forwards.size());

        // root expanded; Value 2 toggled twice (collapsed); Value 4 expanded, Value 5 collapsed
        assertEquals("[root, root.Value 1, root.Value 2, root.Value 4, root.Value 4.Value 5, "
            + "root.Value 8, root.Value 15]", walk(tree).toString());

        // a tree displayed without being the dispatch target reads the state kept in the session
        BasicTreeView shown = createTree();
        ((ViewBean) shown.getParent()).setRequestContext(
            new RequestContextImpl(TestRequests.servletContext(), request(), null));
        assertEquals(walk(tree), walk(shown));
    }

    /** Expansion is kept per node index; the caller's map of indexes is left as it was. */
    @Test
    public void simpleStateDataKeepsExpansionByIndex() {
        // The map gives each node ID an index, and expansion state is stored under that index.
        Map ids = new HashMap();
        ids.put("a", Integer.valueOf(0));
        ids.put("b", Integer.valueOf(1));
        SimpleTreeViewStateData state = new SimpleTreeViewStateData(ids);

        assertFalse(state.isNodeExpanded("a"));
        state.setNodeExpanded("a", true);
        assertTrue(state.isNodeExpanded("a"));
        assertFalse(state.isNodeExpanded("b"));
        state.setNodeExpanded("a", false);
        assertFalse(state.isNodeExpanded("a"));
        // Once it has been set, a node still has data after it is collapsed again.
        assertTrue(state.hasNodeData("a"));
        assertEquals(Integer.valueOf(0), ids.get("a"));
    }
}
