/*
 * Renders the Fields, Choices, Links and Containers pages and checks fragments of their HTML with
 * has. It then posts or clicks, and checks that the values come back into the same fields. Each
 * test uses the one client field, so cookies and the last body carry from call to call. JUnit
 * creates a new instance for each test method, so every test starts with a new client.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The field, choice, command and container tags on the Fields, Choices, Links
 * and Containers pages: what each renders from its view bean, and what a post
 * or a click maps back into the same fields.
 */
public class ViewTagsTest {

    /**
     * The has method always reads this client's last body.
     */
    private final ExampleServer.Client browser = new ExampleServer.Client();

    /** Asserts the last page holds each part (URLs without the first request's ;jsessionid). */
    private void has(String... parts) {
        // The first response of a session may rewrite URLs with a jsessionid. It is stripped up to
        // the query or the closing quote, so the fragments match with or without it.
        String page = browser.body.replaceAll(";jsessionid=[^?\"]*", "");
        for (String part : parts)
            assertTrue(part + " in\n" + page, page.contains(part));
    }

    @Test
    public void fieldsRenderFormattedAndMapPostedValuesBack() throws Exception {
        browser.get("/app/Fields");
        // Token is a hidden field, and inputValue reads its value attribute.
        assertEquals("t-1", browser.inputValue("Fields.Token"));
        // Each fragment shows one rendering rule. The memo is escaped inside the textarea. The
        // comment is fully escaped in the span, but in the value attribute only its quotes are
        // escaped. Phone, date, price and ratio use their formats.
        has("<input type=\"hidden\" name=\"Fields.Token\" value=\"t-1\"/>",
            "<textarea name=\"Fields.Memo\" rows=\"3\" cols=\"30\">First line\nSecond &lt;line&gt;</textarea>",
            "<span id=\"phone\">(555) 123-4567</span>", "<span id=\"born\">31.01.2020</span>",
            "<span id=\"price\">$1,234.50</span>", "<span id=\"ratio\">12.50%</span>",
            "value=\"Tom & &quot;Jerry&quot; <b>\"", "<span id=\"comment\">Tom &amp; &quot;Jerry&quot; &lt;b&gt;</span>",
            "<span id=\"count\">42.0</span>", // setFieldValue " 0042 " as an Integer
            "<input type=\"checkbox\" name=\"Fields.Agree\" value=\"yes\">I agree", "<span id=\"agree\">no</span>");

        // An empty page session still lets Save dispatch. The empty Phone clears the formatted
        // phone. Born is posted as yyyy-MM-dd and rendered as dd.MM.yyyy. Ratio abc cannot be read
        // as a number and is shown as posted.
        browser.post("/app/Fields", "Fields.Token", "t-2", "Fields.Memo", "New & more", "Fields.Phone", "",
            "Fields.Born", "1999-12-24", "Fields.Price", "99", "Fields.Ratio", "abc", "Fields.Comment", "<i>",
            "Fields.Agree", "yes", "Fields.Save", "Save", "jato.pageSession", "");
        assertEquals("t-2", browser.inputValue("Fields.Token"));
        assertEquals("", browser.inputValue("Fields.Phone"));
        has(">New &amp; more</textarea>", "<span id=\"phone\"></span>", "<span id=\"born\">24.12.1999</span>",
            "<span id=\"price\">$99.00</span>", "<span id=\"ratio\">abc</span>", "<span id=\"comment\">&lt;i&gt;</span>",
            "value=\"yes\" checked>I agree", "<span id=\"agree\">yes</span>");

        // An unchecked box is not posted: it takes its false value
        browser.post("/app/Fields", "Fields.Save", "Save", "jato.pageSession", "");
        has("value=\"yes\">I agree", "<span id=\"agree\">no</span>");
    }

    @Test
    public void choicesAndOptionsSelectPostedValues() throws Exception {
        browser.get("/app/Choices");
        // Radio groups and selects show their starting choices. The empty value is a real option
        // (Any, No shape, pick a color) and can be selected like any other.
        has("value=\"\">Any\n<input type=\"radio\" name=\"Choices.Size\" value=\"1\">Small",
            "value=\"2\" checked>Medium", "value=\"\" checked>No shape<br>",
            "<select name=\"Choices.Color\">\n<option value=\"\">(pick a color)", "<option value=\"green\" selected>Green",
            "<option value=\"\">(no fruit)", "<option value=\"p\" selected>Pear",
            "<select name=\"Choices.Days\" size=\"3\" multiple>\n<option value=\"1\" selected>Mon\n<option value=\"2\">Tue\n<option value=\"3\" selected>Wed",
            "<select name=\"Choices.Tags\" size=\"4\" multiple>\n<option value=\"j\" selected>java\n<option value=\"w\">web\n"
                + "<option value=\"s\" selected>sql\n<option value=\"x\">xml");

        // Days and Tags are posted twice, giving several values each. Color is posted empty, which
        // selects the empty option and clears green.
        browser.post("/app/Choices", "Choices.Size", "3", "Choices.Shape", "s", "Choices.Color", "",
            "Choices.Fruit", "a", "Choices.Days", "2", "Choices.Days", "3", "Choices.Tags", "w", "Choices.Tags", "x",
            "Choices.Update", "Update", "jato.pageSession", "");
        has("value=\"\">Any", "value=\"3\" checked>Large", "value=\"s\" checked>Square",
            "<option value=\"\" selected>(pick a color)", "<option value=\"a\" selected>Apple",
            "<option value=\"1\">Mon\n<option value=\"2\" selected>Tue\n<option value=\"3\" selected>Wed",
            "<option value=\"j\">java\n<option value=\"w\" selected>web\n<option value=\"s\">sql\n<option value=\"x\" selected>xml");
        assertFalse(browser.body.contains("<option value=\"green\" selected>"));
    }

    @Test
    public void linkAndButtonCarryTheirSourcesImageAndFrame() throws Exception {
        browser.get("/app/Links");
        // The link carries the button name with an empty value, an extra topic parameter, its
        // source target URL-encoded (space as +, & as %26), and on first display an empty page
        // session.
        String link = "/app/Links?Links.Go=&topic=jobs&jato.sourceTarget.0=a+note+%26+more&jato.pageSession=";
        // The Send button's source targets travel in hidden fields numbered per button; the link's
        // targets travel in its query.
        has("<a href=\"/ex" + link + "\" title=\"Go there\">Go</a>",
            "<input type=\"submit\" name=\"Links.Send\" value=\"Send\">",
            "<input type=\"hidden\" name=\"jato.sourceTarget.Send.0\" value=\"a note & more\">",
            "<input type=\"hidden\" name=\"jato.sourceTarget.Send.1\" value=\"ada\">",
            "<img name=\"Links.Logo\" src=\"data:image/gif;base64,", "alt=\"logo\" height=\"16\" width=\"16\">",
            "<iframe src=\"/ex/app/Fields\" name=\"Inner\"");

        // Following the link dispatches Go with the decoded note, and the click count starts at 1.
        browser.get(link);
        has("<p id=\"result\">Go: topic=jobs, note=a note &amp; more, clicks=1</p>");
        // The page session (the click count) now travels in the link's URL
        String next = browser.body.replaceAll("(?s).*<a href=\"/ex([^\"]*)\".*", "$1");
        // The URL must now end in a non-empty page session made only of URL-safe characters.
        assertTrue(next, next.matches(".*&jato\\.pageSession=[-_A-Za-z0-9]+"));
        browser.get(next);
        // Requesting that URL again counts on from the carried session, to 2.
        has("clicks=2</p>");

        // Send reads its targets back from the posted hidden fields by index.
        browser.post("/app/Links", "Links.Send", "Send", "jato.sourceTarget.Send.0", "a note",
            "jato.sourceTarget.Send.1", "ada", "jato.pageSession", "");
        has("<p id=\"result\">Send: note=a note, user=ada</p>");
    }

    @Test
    public void containerPageletDisplayEventsIncludeAndAppMessage() throws Exception {
        browser.get("/app/Containers");
        // Street, City and Zip come from the pagelet, the Secret list renders empty, and the
        // footer comes from another view bean.
        has("<div class=\"banner\">Welcome to the containers page.</div>",
            "<p>Street: <input type=\"text\" name=\"Containers.Address.Street\" value=\"\"></p>", // from the pagelet
            "name=\"Containers.Address.City\" value=\"\"> <em>(required)</em>",
            "name=\"Containers.Address.Zip\" value=\"\" size=\"6\">",
            "<p>Secret: []</p>", "<p id=\"end\">End of the page.</p>", "<p id=\"footer\">Footer of another view bean</p>");
        // A child named "never shown" and the help paragraph must both be absent from a plain GET.
        assertFalse(browser.body.contains("never shown") || browser.body.contains("id=\"help\""));

        // System.err is swapped for a buffer so that the log written during the post can be
        // checked. It is restored in finally even if the post throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            browser.post("/app/Containers", "Containers.Address.Street", "1 Main St",
                "Containers.Address.City", "Springfield", "Containers.Address.Zip", "",
                "Containers.Save", "Save", "jato.pageSession", "");
        } finally {
            System.setErr(err);
        }
        assertEquals("1 Main St", browser.inputValue("Containers.Address.Street"));
        assertEquals("Springfield", browser.inputValue("Containers.Address.City"));
        assertEquals("", browser.inputValue("Containers.Address.Zip"));
        has("<p id=\"summary\">Saved: 1 Main St,  Springfield</p>");
        // appMessage goes to the servlet context log
        assertTrue(log.toString(), log.toString().contains("Saved: 1 Main St,  Springfield"));

        // The help paragraph appears only when help=on is in the query.
        browser.get("/app/Containers?help=on");
        has("<p id=\"help\">Type an address and press Save.</p>");

        // A container left out: the page goes on with the fields of the page
        browser.get("/app/Containers?address=off");
        assertEquals(200, browser.status);
        // Rendering goes on in Containers after the left-out container, so the content after it
        // still appears.
        has("<p id=\"view\">Back in Containers</p>", "<p>Secret: []</p>", "name=\"Containers.Save\"");
        assertFalse(browser.body.contains("Containers.Address.Street"));

        // A display event ends the request: the page stops there
        browser.get("/app/Containers?stop=yes");
        assertEquals(200, browser.status);
        // The trim and endsWith show that nothing was written after the stopped paragraph.
        assertTrue(browser.body, browser.body.trim().endsWith("<p id=\"stopped\">Stopped early.</p>"));
    }
}
