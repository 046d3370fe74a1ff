/*
 * Checks the models behind the Models, ObjectGraph and WebService pages by posting forms through
 * ExampleServer clients and reading back input values and element text. span pulls the text of an
 * element by id, and postModels reposts the Models form with a fixed note, a chosen phone, the
 * current bean values and the page session. Each test makes its own client, so sessions differ
 * between tests; a second client stands for another user where session state is compared.
 * Conversion failures and unknown paths are expected to produce 500 responses whose body names the
 * cause.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The models on the example's pages: fields and model field tags reading and writing
 * through default, session, bean, bundle, multiple, object graph and web service models.
 */
public class ModelsTest {

    /** The text of the element with the given id in the last page. */
    private static String span(ExampleServer.Client browser, String id) {
        // The element's text must be plain, with no tag inside, since the group stops at the first
        // '<'.
        Matcher m = Pattern.compile("id=\"" + id + "\">([^<]*)<").matcher(browser.body);
        // Fails with the whole page as the message when the id is missing.
        assertTrue(browser.body, m.find());
        return m.group(1);
    }

    private static void postModels(ExampleServer.Client browser, String button, String phone) throws Exception {
        // Name and Years are posted back as the page showed them, so Save leaves the bean
        // unchanged while the note and phone vary.
        browser.post("/app/Models", "Models.Note", "Buy milk", "Models.Phone", phone,
            "Models.Name", browser.inputValue("Models.Name"), "Models.Years", browser.inputValue("Models.Years"),
            "Models." + button, button, "jato.pageSession", browser.inputValue("jato.pageSession"));
        assertEquals(browser.body, 200, browser.status);
    }

    /** Page default model with a default; a session model shared by two fields, in two contexts; the tags. */
    @Test
    public void defaultModelContextsAndSessionModel() throws Exception {
        ExampleServer.Client browser = new ExampleServer.Client();
        browser.get("/app/Models");
        // The default value shows while the page's default model holds no note.
        assertEquals("(no note yet)", browser.inputValue("Models.Note"));
        assertEquals("home", span(browser, "context"));
        // set by setModelFieldValue as an Integer, read by a field: the same instance
        assertEquals("47", span(browser, "dialCode"));
        assertEquals("Models", span(browser, "title"));

        postModels(browser, "Save", "555-1");
        assertEquals("Buy milk", browser.inputValue("Models.Note"));
        assertEquals("555-1", span(browser, "phone"));
        // A fresh GET shows the default note again while the phone stays, so only the session
        // model keeps what was saved.
        browser.get("/app/Models");
        assertEquals("(no note yet)", browser.inputValue("Models.Note"));
        assertEquals("555-1", browser.inputValue("Models.Phone"));

        postModels(browser, "Work", "555-1");
        assertEquals("work", span(browser, "context"));
        // In the work context the phone is empty, although 555-1 was posted with the Work button.
        assertEquals("", browser.inputValue("Models.Phone"));
        postModels(browser, "Save", "777-2");
        postModels(browser, "Home", "777-2");
        assertEquals("home", span(browser, "context"));
        // Each context keeps its own phone: home has 555-1 and work has 777-2.
        assertEquals("555-1", span(browser, "phone"));
        postModels(browser, "Work", "555-1");
        assertEquals("777-2", span(browser, "phone"));

        // another session has a contact of its own
        ExampleServer.Client other = new ExampleServer.Client();
        other.get("/app/Models");
        // A second client has no cookie, so it gets a new session with an empty phone.
        assertEquals("", other.inputValue("Models.Phone"));
    }

    /** Beans by scope, a renamed property, a write fanned out to two models, bundle messages by locale. */
    @Test
    public void beansBundleAndMultipleModels() throws Exception {
        ExampleServer.Client browser = new ExampleServer.Client();
        browser.get("/app/Models");
        assertEquals("Ada", browser.inputValue("Models.Name"));
        assertEquals("36", browser.inputValue("Models.Years"));
        // The rows are matched with the newline between them, so the page must render them in this
        // order and markup.
        assertTrue(browser.body, browser.body.contains("<tr><td>Grace</td><td>45</td></tr>\n<tr><td>Alan</td><td>41</td></tr>"));
        assertEquals("Welcome to the models page.", span(browser, "welcome"));

        browser.post("/app/Models", "Models.Name", "Ada L", "Models.Years", "37", "Models.Save", "Save",
            "jato.pageSession", browser.inputValue("jato.pageSession"));
        browser.get("/app/Models");
        assertEquals("Ada L", browser.inputValue("Models.Name"));
        assertEquals("37", browser.inputValue("Models.Years"));
        // Both the contact field and the tag show the saved name, so the single write reached both
        // models.
        assertEquals("Ada L", span(browser, "contactName"));
        assertEquals("Ada L", span(browser, "tagName"));

        // No page session is posted here. The non-numeric Years value reaches the bean's age
        // property and fails the request with 500.
        browser.post("/app/Models", "Models.Years", "abc", "Models.Save", "Save");
        assertEquals(500, browser.status);
        assertTrue(browser.body, browser.body.contains("setting value for property &quot;age&quot;"));

        // A raw connection without the session cookie asks for French and gets the French title
        // and welcome.
        HttpURLConnection c = (HttpURLConnection) new URL(ExampleServer.start() + "/app/Models").openConnection();
        c.setRequestProperty("Accept-Language", "fr");
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; )
                page.write(b, 0, n);
        }
        String body = new String(page.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("<title>Mod\u00e8les</title>"));
        assertTrue(body, body.contains("Bienvenue sur la page des mod\u00e8les."));
    }

    /** Paths over the session's object graph, a dataset in a tiled view, an operation, errors. */
    @Test
    public void objectGraphPathsDatasetAndOperation() throws Exception {
        ExampleServer.Client browser = new ExampleServer.Client();
        browser.get("/app/ObjectGraph");
        assertEquals("3.5", browser.inputValue("ObjectGraph.Orders[0].Amount"));
        // The summary adds the two starting amounts: 3.5 plus 4.25 gives 7.75.
        assertEquals("Total: 7.75", span(browser, "summary"));

        browser.post("/app/ObjectGraph", "ObjectGraph.CustomerName", "Ada", "ObjectGraph.City", "Oslo",
            "ObjectGraph.Delivery", "Leave at door", "ObjectGraph.Orders[0].Amount", "5",
            "ObjectGraph.Orders[1].Amount", "4.25", "ObjectGraph.Save", "Save");
        browser.get("/app/ObjectGraph");
        assertEquals("Ada", browser.inputValue("ObjectGraph.CustomerName"));
        assertEquals("Oslo", browser.inputValue("ObjectGraph.City"));
        assertEquals("Leave at door", browser.inputValue("ObjectGraph.Delivery"));
        // The posted "5" comes back as the double 5.0, and the total becomes 5 + 4.25 = 9.25.
        assertEquals("5.0", browser.inputValue("ObjectGraph.Orders[0].Amount"));
        assertEquals("Total: 9.25", span(browser, "summary"));
        assertEquals("Ada", span(browser, "tagName"));

        browser.post("/app/ObjectGraph", "ObjectGraph.NewItem", "Jam", "ObjectGraph.NewAmount", "2.50",
            "ObjectGraph.Add", "Add");
        // The operation's result shows as 3, and the new order sits at row index 2.
        assertEquals("3", span(browser, "added"));
        // the local value was converted to the mapped key type, a Double
        assertEquals("2.5", browser.inputValue("ObjectGraph.NewAmount"));
        assertTrue(browser.body, browser.body.contains("<tr><td>Jam</td><td><input type=\"text\" name=\"ObjectGraph.Orders[2].Amount\" value=\"2.5\">"));

        browser.post("/app/ObjectGraph", "ObjectGraph.Path", "/orders[4]/item", "ObjectGraph.Value", "Pie",
            "ObjectGraph.Write", "Write");
        // Writing at index 4 while orders fill indexes 0 to 2 grows the list; the new row shows
        // the item and an amount of 0.0.
        assertTrue(browser.body, browser.body.contains("<tr><td>Pie</td><td><input type=\"text\" name=\"ObjectGraph.Orders[4].Amount\" value=\"0.0\">"));
        browser.post("/app/ObjectGraph", "ObjectGraph.Path", "/notes", "ObjectGraph.Read", "Read");
        assertEquals("{delivery=Leave at door}", browser.inputValue("ObjectGraph.Value"));

        browser.post("/app/ObjectGraph", "ObjectGraph.Path", "/customer/age", "ObjectGraph.Read", "Read");
        assertEquals(500, browser.status);
        // Reading a property that the customer lacks fails the request with 500, and the body
        // quotes the field name.
        assertTrue(browser.body, browser.body.contains("fieldName (&apos;age&apos;) not found"));
        browser.post("/app/ObjectGraph", "ObjectGraph.Orders[0].Amount", "lots", "ObjectGraph.Save", "Save");
        assertEquals(500, browser.status);
        browser.get("/app/ObjectGraph");
        // The failed save left the first amount at 5.0.
        assertEquals("5.0", browser.inputValue("ObjectGraph.Orders[0].Amount"));
    }

    /** An operation of the (stand-in) web service, called with two posted arguments. */
    @Test
    public void webServiceOperation() throws Exception {
        ExampleServer.Client browser = new ExampleServer.Client();
        browser.get("/app/WebService");
        // The port's scales come out as space-separated letters.
        assertEquals("C F K", span(browser, "scales"));
        browser.post("/app/WebService", "WebService.Celsius", "100", "WebService.Scale", "F",
            "WebService.Convert", "Convert");
        // 100 Celsius in F is 212.0, and the posted input is redisplayed unchanged as 100.
        assertEquals("212.0", span(browser, "result"));
        assertEquals("100", browser.inputValue("WebService.Celsius"));
        browser.post("/app/WebService", "WebService.Celsius", "-40", "WebService.Scale", "F",
            "WebService.Convert", "Convert");
        // -40 Celsius in F gives -40.0.
        assertEquals("-40.0", span(browser, "result"));

        browser.post("/app/WebService", "WebService.Celsius", "warm", "WebService.Scale", "F",
            "WebService.Convert", "Convert");
        assertEquals(500, browser.status);
        // A non-numeric celsius fails the conversion with 500, and the body names
        // IllegalArgumentException.
        assertTrue(browser.body, browser.body.contains("IllegalArgumentException"));
    }
}
