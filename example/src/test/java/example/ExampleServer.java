/*
 * Starts the example web application once per JVM in embedded Jetty and gives tests a small HTTP
 * client for it. start builds the server on a loopback address with a port chosen by the system,
 * adds the JNDI and annotation configurations, and records the base URL that every relative Client
 * path is resolved against. Client sends GET and form POST requests through HttpURLConnection,
 * keeps the session cookie between calls, and stores the last status and body for the test and for
 * inputValue to read.
 */
package example;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: runs the example web application in embedded Jetty (with JSP) on a free
 * loopback port, and talks to it over HTTP, keeping the session cookie like a browser.
 */
public class ExampleServer {

    /**
     * Set only after a successful start, together with base; both are guarded by the synchronized
     * start.
     */
    private static Server server;
    private static String base;

    /** Starts the example once per test run (the same instance serves every test class). */
    public static synchronized String start() throws Exception {
        // Later calls, from any test class, reuse the running server.
        if (server != null)
            return base;
        // Port 0 lets the system pick a free port; the real port is read from the connector after
        // start.
        Server s = new Server(new InetSocketAddress("127.0.0.1", 0));
        Configuration.ClassList classList = Configuration.ClassList.setServerDefault(s);
        // JNDI: WEB-INF/jetty-env.xml binds the DataSource of the Items page.
        classList.addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
            "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        classList.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
            "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/ex");
        // Classes are loaded parent first, so the framework and example classes on the test class
        // path are the ones used.
        webapp.setParentLoaderPriority(true);
        // Scan the framework jar (its TLD) and the JSP support jars on the test class path.
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
            ".*/jato-[^/]*\\.jar$|.*/apache-jsp-[^/]*\\.jar$|.*/classes/.*");
        s.setHandler(webapp);
        s.start();
        // Assigned only after start returns, so a start that throws leaves server null and the
        // next call tries again.
        server = s;
        base = "http://127.0.0.1:" + ((ServerConnector) s.getConnectors()[0]).getLocalPort() + "/ex";
        // Stops Jetty when the JVM exits; a failure to stop is ignored.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try { s.stop(); } catch (Exception e) { /* ends with the JVM */ }
        }));
        return base;
    }

    /** One browser: keeps the JSESSIONID cookie across its requests. */
    public static class Client {
        /**
         * Only the name=value part of the last Set-Cookie value seen. It stays null until the
         * server sets one, so the first request is sent without a cookie.
         */
        private String cookie;
        /**
         * status and body are overwritten by every request and hold the last response.
         */
        public int status;
        public String body;

        public String get(String path) throws Exception {
            return send("GET", path, null);
        }

        /** Posts name/value pairs as a form (names and values alternate). */
        public String post(String path, String... nameValues) throws Exception {
            StringBuilder form = new StringBuilder();
            // Names sit at even indexes and values at odd ones, so an odd count fails at
            // nameValues[i + 1]. For example, "a", "1", "b", "x y" gives a=1&b=x+y.
            for (int i = 0; i < nameValues.length; i += 2) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            return send("POST", path, form.toString());
        }

        private String send(String method, String path, String form) throws Exception {
            // A full URL is used as given. Any other path is appended to the base, and start also
            // launches the server on first use.
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : start() + path).openConnection();
            // Redirects are not followed, so the status and cookie of the redirect response itself
            // are seen.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(method);
            if (cookie != null)
                c.setRequestProperty("Cookie", cookie);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = c.getResponseCode();
            String setCookie = c.getHeaderField("Set-Cookie");
            // Keeps only the part before the first ';', dropping attributes such as Path. A
            // response without Set-Cookie keeps the old cookie.
            if (setCookie != null)
                cookie = setCookie.split(";", 2)[0];
            // Error responses are read from the error stream, which can be null and then leaves an
            // empty body.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; )
                    buf.write(b, 0, n);
                in.close();
            }
            // Decoded as UTF-8 whatever charset the response declares.
            body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            return body;
        }

        /** The value attribute of the first input element named name in the last page, or null. */
        public String inputValue(String name) {
            // Finds the first input tag with name="..." matching the name literally, then reads
            // the value attribute within that tag only. Values come back as written in the HTML,
            // with entities not decoded.
            Matcher m = Pattern.compile("<input[^>]*name=\"" + Pattern.quote(name) + "\"[^>]*>").matcher(body);
            if (!m.find())
                return null;
            Matcher v = Pattern.compile("value=\"([^\"]*)\"").matcher(m.group());
            return v.find() ? v.group(1) : null;
        }
    }
}
