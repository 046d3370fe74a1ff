/*
 * Drives the Items page through one ExampleServer client per test. press reposts the form with a
 * filter and the page session token copied from the last page, and rows scrapes the listed rows
 * from the returned HTML. The tests check paging over seven rows, filtering, and inserting,
 * updating and deleting a row, asserting the exact rows shown after every step. All tests share
 * one running server and its database, so the write test deletes the row it adds.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The Items page: rows of an H2 table (bound in JNDI by jetty-env.xml) read through a
 * QueryModelBase subclass, paged three at a time by web actions, filtered, and written
 * by the insert, update and delete web actions of the form.
 */
public class ItemsTest {

    /**
     * JUnit makes a new instance per test, so each test starts a session of its own.
     */
    private final ExampleServer.Client browser = new ExampleServer.Client();

    /** Posts the form with the page session and the given filter, pressing a button. */
    private List<String> press(String filter, String... nameValues) throws Exception {
        // Four slots more than the caller's pairs, for the filter and page session pairs that
        // follow them. For example, press("0", "Items.Next", "Next") posts Items.Next=Next,
        // Items.Filter=0 and the jato.pageSession token.
        String[] form = new String[nameValues.length + 4];
        System.arraycopy(nameValues, 0, form, 0, nameValues.length);
        form[nameValues.length] = "Items.Filter";
        form[nameValues.length + 1] = filter;
        form[nameValues.length + 2] = "jato.pageSession";
        // Copied from the last page shown, so press must follow a request whose page carries that
        // input.
        form[nameValues.length + 3] = browser.inputValue("jato.pageSession");
        browser.post("/app/Items", form);
        // The page body is the failure message, so a wrong status shows what the server sent.
        assertEquals(browser.body, 200, browser.status);
        return rows();
    }

    /** The rows shown, as "id name quantity" */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // Rows must appear in exactly this markup, with no whitespace between the tags; the
        // non-greedy groups keep each match to one cell.
        Matcher m = Pattern.compile("<tr class=\"item\"><td>(.*?)</td><td>(.*?)</td><td>(.*?)</td></tr>").matcher(browser.body);
        while (m.find())
            rows.add(m.group(1) + " " + m.group(2) + " " + m.group(3));
        return rows;
    }

    private static String list(List<String> rows) {
        return String.join(", ", rows);
    }

    @Test
    public void listsAPageOfRowsAndPagesWithWebActions() throws Exception {
        browser.get("/app/Items");
        assertEquals(200, browser.status);
        // Seven rows in pages of three: rows 1-3, then 4-6, then only 7.
        assertEquals("1 Apple 12, 2 Banana 4, 3 Cherry 250", list(rows()));
        assertEquals("4 Date 7, 5 Elderberry 2, 6 Fig 30", list(press("0", "Items.Next", "Next")));
        assertEquals("7 Grape 90", list(press("0", "Items.Next", "Next")));
        assertEquals("4 Date 7, 5 Elderberry 2, 6 Fig 30", list(press("0", "Items.Previous", "Previous")));
        // Last shows the final three rows, 5-7, not the partial page with 7 alone.
        assertEquals("5 Elderberry 2, 6 Fig 30, 7 Grape 90", list(press("0", "Items.Last", "Last")));
        assertEquals("1 Apple 12, 2 Banana 4, 3 Cherry 250", list(press("0", "Items.First", "First")));
    }

    @Test
    public void filtersByAWhereCriteriaFromAFixedList() throws Exception {
        browser.get("/app/Items");
        // Filter value 1 leaves two rows, Banana and Elderberry.
        assertEquals("2 Banana 4, 5 Elderberry 2", list(press("1", "Items.Apply", "Apply")));
        // A criteria that matches nothing: an empty list, no error.
        assertEquals("", list(press("2", "Items.Apply", "Apply")));
        // The chosen filter stays selected in the redisplayed list.
        assertTrue(browser.body.contains("<option value=\"2\" selected>"));
    }

    @Test
    public void formInsertsUpdatesAndDeletesARow() throws Exception {
        browser.get("/app/Items");
        // After a write the current page is shown again.
        assertEquals("1 Apple 12, 2 Banana 4, 3 Cherry 250",
            list(press("0", "Items.Id", "100", "Items.Name", "Kiwi", "Items.Qty", "9", "Items.Insert", "Insert")));
        // Row 100 comes after 7, so it appears on the last page with 6 and 7.
        assertEquals("6 Fig 30, 7 Grape 90, 100 Kiwi 9", list(press("0", "Items.Last", "Last")));
        // The same Id again: the page tells why instead of failing.
        press("0", "Items.Id", "100", "Items.Name", "Kiwi", "Items.Qty", "9", "Items.Insert", "Insert");
        // The database's duplicate key message appears on the page, and the status is still 200,
        // which press asserts.
        assertTrue(browser.body, browser.body.contains("<p id=\"message\">Not saved: Unique index or primary key violation"));
        assertEquals("6 Fig 30, 7 Grape 90, 100 Lime 11",
            list(press("0", "Items.Id", "100", "Items.Name", "Lime", "Items.Qty", "11", "Items.Update", "Update")));
        // Delete needs only the Id; the empty name and quantity do not stop it.
        assertEquals("6 Fig 30, 7 Grape 90",
            list(press("0", "Items.Id", "100", "Items.Name", "", "Items.Qty", "", "Items.Delete", "Delete")));
        // With row 100 gone, Last again shows rows 5-7, the data that the other tests expect.
        assertEquals("5 Elderberry 2, 6 Fig 30, 7 Grape 90", list(press("0", "Items.Last", "Last")));
    }
}
