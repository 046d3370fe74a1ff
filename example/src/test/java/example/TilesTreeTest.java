/*
 * Checks the Tiles and Tree pages through their rendered HTML. A regex reduces each page to a
 * short list string, so a whole page state fits in one assertion. Every Tiles post goes through
 * post, which always returns the page session from the last page, so row edits, the message and
 * the current page of three rows carry between requests. Tree requests are GETs whose handle
 * parameter toggles one node. The expansion state stays with the client's session, so a fresh
 * client starts collapsed.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The Tiles page (a tiled view: row names, row values posted back, a row button, paging web
 * actions over an auto-retrieved model) and the Tree page (tree-handle links kept in the session).
 */
public class TilesTreeTest {

    /** "row=name" per shown row, with "+" for a checked box. */
    private static String rows(String body) {
        List<String> rows = new ArrayList<String>();
        // The backreference ties each Done checkbox to the Name field with the same row index, and
        // group 3 is present only when that box is checked. Only single-digit indices match, which
        // covers rows 0 to 6 used here.
        Matcher m = Pattern.compile("name=\"Tiles\\.Rows\\[(\\d)\\]\\.Name\" value=\"([^\"]*)\".*?"
            + "name=\"Tiles\\.Rows\\[\\1\\]\\.Done\" value=\"true\"( checked)?").matcher(body);
        while (m.find())
            rows.add(m.group(1) + "=" + m.group(2) + (m.group(3) != null ? "+" : ""));
        return rows.toString();
    }

    /**
     * Appends the page session taken from the last rendered page to the given name/value pairs,
     * posts to Tiles and returns the shown rows. The previous request must therefore have rendered
     * a page session field.
     */
    private static String post(ExampleServer.Client browser, String... nameValues) throws Exception {
        String[] form = new String[nameValues.length + 2];
        System.arraycopy(nameValues, 0, form, 0, nameValues.length);
        form[nameValues.length] = "jato.pageSession";
        form[nameValues.length + 1] = browser.inputValue("jato.pageSession");
        return rows(browser.post("/app/Tiles", form));
    }

    @Test
    public void tiledRowsRowButtonAndPaging() throws Exception {
        ExampleServer.Client browser = new ExampleServer.Client();
        // The first page shows rows 0 to 2, with only Apple checked at the start.
        assertEquals("[0=Apple+, 1=Banana, 2=Cherry]", rows(browser.get("/app/Tiles")));

        // Row 1 renamed and checked, row 0 unchecked; row 1's button: its handler sees row 1.
        assertEquals("[0=Apple, 1=Blueberry+, 2=Cherry]", post(browser, "Tiles.Rows[0].Name", "Apple",
            "Tiles.Rows[1].Name", "Blueberry", "Tiles.Rows[1].Done", "true", "Tiles.Rows[2].Name", "Cherry",
            "Tiles.Rows[1].Show", "Show"));
        assertTrue(browser.body, browser.body.contains("<span id=\"message\">Row 1: Blueberry (done)</span>"));
        post(browser, "Tiles.Rows[0].Name", "Apricot", "Tiles.Rows[1].Name", "Banana", "Tiles.Rows[0].Show", "Show");
        assertTrue(browser.body, browser.body.contains("<span id=\"message\">Row 0: Apricot (not done)</span>"));

        // Pages of three rows; a row button keeps its page; rows not posted keep their boxes.
        assertEquals("[3=Date+, 4=Elderberry, 5=Fig]", post(browser, "Tiles.Next", "Next"));
        assertEquals("[3=Date+, 4=Eggplant, 5=Fig]", post(browser, "Tiles.Rows[3].Name", "Date",
            "Tiles.Rows[3].Done", "true", "Tiles.Rows[4].Name", "Eggplant", "Tiles.Rows[4].Show", "Show"));
        assertTrue(browser.body, browser.body.contains("Row 4: Eggplant (not done)"));
        // There are seven rows, so the third page of three holds only row 6.
        assertEquals("[6=Grape+]", post(browser, "Tiles.Next", "Next"));
        assertEquals("[3=Date+, 4=Elderberry, 5=Fig]", post(browser, "Tiles.Previous", "Previous"));
        // Last shows the final three rows, 4 to 6, and not the page that starts at 6.
        assertEquals("[4=Elderberry, 5=Fig, 6=Grape+]", post(browser, "Tiles.Last", "Last"));
        // The first page shows its starting values again, so the edits to rows 0 and 1 are not
        // expected to survive paging.
        assertEquals("[0=Apple+, 1=Banana, 2=Cherry]", post(browser, "Tiles.First", "First"));
    }

    /** The shown nodes, each "id" with "+" (expand link) or "-" (collapse link) when it has one. */
    private static String nodes(String body) {
        List<String> nodes = new ArrayList<String>();
        // Group 1 is the text after the first word of an li, up to the line end. Group 3 is the
        // link text, expand or collapse, when the node has a handle link; for example, root.Value
        // 2 with an expand link gives root.Value 2+.
        Matcher m = Pattern.compile("<li[^>]*>\\w+ ([^<\\n]+)\\n(<a href=\"[^\"]*\">(\\w+)</a>)?").matcher(body);
        while (m.find())
            nodes.add(m.group(1) + (m.group(3) == null ? "" : m.group(3).equals("expand") ? "+" : "-"));
        return nodes.toString();
    }

    @Test
    public void treeHandleLinksExpandAndCollapseAndStateIsKept() throws Exception {
        ExampleServer.Client browser = new ExampleServer.Client();
        assertEquals("[root+]", nodes(browser.get("/app/Tree")));
        // The handle link carries the node id as Tree.Nodes.jato_treeHandle, under the /ex context
        // path.
        assertTrue(browser.body, browser.body.contains("<a href=\"/ex/app/Tree?Tree.Nodes.jato_treeHandle=root\">"));

        String expanded = "[root-, root.Value 1, root.Value 2+, root.Value 4+, root.Value 8+, root.Value 15+]";
        // Following root's handle shows its children, and the plain GET after it shows the same,
        // so the state is kept between requests.
        assertEquals(expanded, nodes(browser.get("/app/Tree?Tree.Nodes.jato_treeHandle=root")));
        assertEquals(expanded, nodes(browser.get("/app/Tree")));
        // The + encodes the space in the id root.Value 2; only that node opens, showing its one
        // child.
        assertEquals("[root-, root.Value 1, root.Value 2-, root.Value 2.Value 3, root.Value 4+, root.Value 8+, "
            + "root.Value 15+]", nodes(browser.get("/app/Tree?Tree.Nodes.jato_treeHandle=root.Value+2")));
        // The same handle a second time closes that node again.
        assertEquals(expanded, nodes(browser.get("/app/Tree?Tree.Nodes.jato_treeHandle=root.Value+2")));
        // Collapsing root hides every descendant, and the next plain GET keeps it that way.
        assertEquals("[root+]", nodes(browser.get("/app/Tree?Tree.Nodes.jato_treeHandle=root")));
        assertEquals("[root+]", nodes(browser.get("/app/Tree")));

        // Another session starts collapsed.
        assertFalse(nodes(new ExampleServer.Client().get("/app/Tree")).contains("Value"));
    }
}
