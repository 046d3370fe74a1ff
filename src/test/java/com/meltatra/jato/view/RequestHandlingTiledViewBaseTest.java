/*
 * Tests a tiled view of rows inside a page. Each row's children are qualified as Page.Rows[n]
 * followed by the child name. Request parameters are mapped back into the row their name gives,
 * and a command pressed in one row runs its handler with the view positioned on that row.
 * createRows fills three rows through the view's primary model, and valueAt reads a child's value
 * at a given row.
 */
package com.meltatra.jato.view;

import static com.meltatra.jato.view.TestRequests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.meltatra.jato.view.html.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RequestHandlingTiledViewBaseTest {

    /** Rows of a name, a check box and a delete button. */
    public static class RowsView extends BasicTiledView {

        /**
         * Set by handleDeleteRequest so the test can read the tile number and the child name of
         * the invocation.
         */
        TiledViewRequestInvocationEvent deleteEvent;
        /**
         * The name value read while the handler runs, which shows which row the view was on.
         */
        Object deletedName;

        public RowsView(View parent, String name) {
            super(parent, name);
            registerChild("name", TextField.class);
            registerChild("ok", BasicBooleanDisplayField.class);
            registerChild("Delete", BasicCommandField.class);
        }

        /**
         * Runs for the Delete command. The cast to TiledViewRequestInvocationEvent holds for a
         * command inside a tile, and getChild with no row reads the current tile.
         */
        public void handleDeleteRequest(RequestInvocationEvent event) {
            deleteEvent = (TiledViewRequestInvocationEvent) event;
            deletedName = ((DisplayField) getChild("name")).getValue();
        }
    }

    private static RowsView createRows() throws Exception {
        // An anonymous page registers Rows in an instance initializer, and getChild then makes the
        // RowsView with that page as its parent.
        ContainerViewBase page = new ContainerViewBase(null, "Page") {
            {
                registerChild("Rows", RowsView.class);
            }
        };
        RowsView rows = (RowsView) page.getChild("Rows");
        // The rows are filled by moving the model's location to 0, 1 and 2 and setting name to n0,
        // n1 and n2 and ok to true on each.
        DatasetModel model = rows.getPrimaryModel();
        for (int i = 0; i < 3; i++) {
            model.setLocation(i);
            model.setValue("name", "n" + i);
            model.setValue("ok", Boolean.TRUE);
        }
        return rows;
    }

    private static Object valueAt(RowsView rows, String field, int row) throws Exception {
        return ((DisplayField) rows.getChild(field, row)).getValue();
    }

    @Test
    public void tilesNameChildrenByRowAndMapRowParameters() throws Exception {
        RowsView rows = createRows();
        // Only two of the three rows are shown, so the walk below stops after tile 1 and row 2
        // never appears in the form.
        rows.setMaxDisplayTiles(2);

        List names = new ArrayList();
        // resetTileIndex comes before nextTile. Each nextTile moves to the next row, and getChild
        // then names the child of that row.
        rows.resetTileIndex();
        while (rows.nextTile()) {
            names.add(rows.getChild("name").getQualifiedName());
        }
        assertEquals(Arrays.asList(new String[] {"Page.Rows[0].name", "Page.Rows[1].name"}), names);

        ((ContainerView) rows.getParent()).mapRequestParameters(request(
            "Page.Rows[1].name=Bob", "Page.Rows[0].name=Al", "Page.Rows[1].ok=true"));

        // Parameters are mapped by the index in their name, not by their order in the request.
        assertEquals("Al", valueAt(rows, "name", 0));
        assertEquals("Bob", valueAt(rows, "name", 1));
        assertEquals("n2", valueAt(rows, "name", 2));
        // the box of row 0 was shown unchecked; row 2 was not in the form
        assertEquals(Boolean.FALSE, valueAt(rows, "ok", 0));
        assertEquals(Boolean.TRUE, valueAt(rows, "ok", 1));
        assertEquals(Boolean.TRUE, valueAt(rows, "ok", 2));
    }

    @Test
    public void rowCommandRunsHandlerOnItsRow() throws Exception {
        RowsView rows = createRows();
        // A parameter without a row index matches no row command, so no invocation is returned.
        assertNull(rows.acceptRequest(request("Page.Rows.name=x")));

        // The Delete parameter in row 1 selects the command, and the name parameter of row 0 does
        // not change which row is chosen.
        Object invocation = rows.acceptRequest(request("Page.Rows[0].name=a", "Page.Rows[1].Delete=Delete"));
        // The parameters are mapped before the invocation is handled.
        rows.mapRequestParameters(request("Page.Rows[1].Delete=Delete"));
        rows.handleRequest(invocation);

        // Tile number 1 and the indexed name show that the handler ran on row 1. The name it read
        // is row 1's n1, not the a that was submitted for row 0.
        assertEquals(1, rows.deleteEvent.getTileNumber());
        assertEquals("Page.Rows[1].Delete", rows.deleteEvent.getQualifiedChildName());
        assertEquals("n1", rows.deletedName);
    }
}
