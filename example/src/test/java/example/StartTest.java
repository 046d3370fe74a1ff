/*
 * Drives the Hello page through an in-process client. A first GET renders an empty form with a
 * page session field. Each later post sends that field back, so the count kept in it rises from 1
 * to 4 across button posts and a default-command post. The second test checks the Next button's
 * forward, and the 403 and 404 answers.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatra.jato.util.Encoder;

import java.util.HashMap;

import org.junit.Test;

/**
 * The start: the module servlet serves the Hello page, runs its button and default
 * command, keeps the page session, forwards, refuses and reports unknown pages.
 */
public class StartTest {

    @Test
    public void formPageButtonPageSessionAndDefaultCommand() throws Exception {
        ExampleServer.Client browser = new ExampleServer.Client();
        browser.get("/app/Hello");
        assertEquals(200, browser.status);
        assertTrue(browser.body, browser.body.contains("action=\"/ex/app/Hello"));
        assertEquals("", browser.inputValue("Hello.Name"));
        assertTrue(browser.body.contains("name=\"jato.pageSession\""));

        // The page session is read from the page just rendered, which is how the count reaches 1
        // here and then 2 and 3 in the loop.
        browser.post("/app/Hello", "Hello.Name", "Ada", "Hello.Greet", "Greet",
            "jato.pageSession", browser.inputValue("jato.pageSession"));
        assertTrue(browser.body, browser.body.contains("Hello, Ada! Your name has 3 letters."));
        assertEquals("Ada", browser.inputValue("Hello.Name"));
        assertTrue(browser.body.contains("<span id=\"count\">1</span>"));

        for (int i = 2; i <= 3; i++) {
            browser.post("/app/Hello", "Hello.Name", "Grace", "Hello.Greet", "Greet",
                "jato.pageSession", browser.inputValue("jato.pageSession"));
            assertTrue(browser.body, browser.body.contains("<span id=\"count\">" + i + "</span>"));
        }

        // No pressed button: the form's default command child runs.
        browser.post("/app/Hello", "Hello.Name", "Bob", "jato.defaultCommand", "Greet",
            "jato.pageSession", browser.inputValue("jato.pageSession"));
        assertTrue(browser.body, browser.body.contains("Hello, Bob! Your name has 3 letters."));
        assertTrue(browser.body.contains("<span id=\"count\">4</span>"));

        // A page session the client made itself is refused.
        HashMap forged = new HashMap();
        // The value 41 is chosen so that a forged session, if accepted, would render 42 after
        // Greet increments it; that number is checked absent below.
        forged.put("count", Integer.valueOf(41));
        // The map is serialized and encoded on the client instead of being taken from a rendered
        // page, and the servlet answers 500 instead of using it.
        browser.post("/app/Hello", "Hello.Name", "Eve", "Hello.Greet", "Greet", "jato.pageSession",
            Encoder.encodeHttp64(Encoder.serialize(forged, false), 1024));
        assertEquals(500, browser.status);
        assertFalse(browser.body, browser.body.contains("<span id=\"count\">42</span>"));
    }

    @Test
    public void forwardRefusalAndUnknownPage() throws Exception {
        ExampleServer.Client browser = new ExampleServer.Client();
        // No page session is posted, yet the Next button is still dispatched on this first
        // request.
        browser.post("/app/Hello", "Hello.Name", "Lin", "Hello.Next", "Next page");
        assertEquals(200, browser.status);
        assertTrue(browser.body, browser.body.contains("Second page"));
        assertTrue(browser.body.contains("<span id=\"from\">Lin</span>"));

        // Secret resolves to a page whose security check refuses access, giving 403; NoSuchPage
        // resolves to no view bean class, giving 404.
        browser.get("/app/Secret");
        assertEquals(403, browser.status);
        browser.get("/app/NoSuchPage");
        assertEquals(404, browser.status);
    }
}
