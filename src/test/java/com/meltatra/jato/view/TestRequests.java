/*
 * Builds servlet API objects for view tests as dynamic proxies, each backed by an
 * `InvocationHandler` that answers only the few methods the tests call and throws
 * `UnsupportedOperationException` for any other. A request keeps its parameters and attributes in
 * maps of its own, but every session proxy reads and writes one static attribute map. Every
 * dispatcher obtained from the servlet context appends its URL to the static `forwards` list.
 * Neither static collection is ever cleared, so their contents carry over from one test to the
 * next within the same JVM.
 */
package com.meltatra.jato.view;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Servlet API stubs for view tests: requests with given parameters and
 * attributes, one shared session, and a servlet context whose dispatcher
 * counts forwards.
 */
public final class TestRequests {

    /** Forwards made through {@link #servletContext()}. */
    public static final List forwards = new ArrayList();

    /**
     * Static, so every session proxy returned by `session()` sees the same attributes, across
     * requests and across tests.
     */
    private static final Map sessionAttributes = new HashMap();

    private TestRequests() {
    }

    /**
     * Returns a request with the given parameters, each "name=value" (a
     * name may repeat).
     */
    public static HttpServletRequest request(String... nameValues) {
        // Insertion order is kept so that `getParameterNames` lists names in the order they first
        // appear in the arguments.
        final Map params = new LinkedHashMap();
        for (int i = 0; i < nameValues.length; i++) {
            // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c"; an argument
            // without '=' makes `substring(0, -1)` throw.
            int eq = nameValues[i].indexOf('=');
            String name = nameValues[i].substring(0, eq);
            // A repeated name appends to its existing list, keeping argument order: ("x=1", "x=2")
            // stores x -> [1, 2].
            if (!params.containsKey(name)) params.put(name, new ArrayList());
            ((List) params.get(name)).add(nameValues[i].substring(eq + 1));
        }
        // Attributes belong to this request proxy alone, unlike the session map.
        final Map attributes = new HashMap();
        return (HttpServletRequest) stub(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                String name = m.getName();
                if (name.equals("getParameterValues") || name.equals("getParameter")) {
                    List values = (List) params.get(args[0]);
                    if (values == null) return null;
                    // `getParameter` gives the first value and `getParameterValues` gives all of
                    // them; with x -> [1, 2] these are "1" and {"1", "2"}, and a missing name
                    // gives null for both.
                    return name.equals("getParameter") ? values.get(0)
                        : values.toArray(new String[values.size()]);
                }
                if (name.equals("getParameterNames")) return Collections.enumeration(params.keySet());
                if (name.equals("getAttribute")) return attributes.get(args[0]);
                if (name.equals("setAttribute")) return attributes.put(args[0], args[1]);
                // Covers both `getSession` overloads and ignores the create flag; each call makes
                // a new proxy over the shared map.
                if (name.equals("getSession")) return session();
                // `Proxy` also routes `toString`, `equals` and `hashCode` here, so those throw
                // too.
                throw new UnsupportedOperationException(name);
            }
        });
    }

    /** Returns the session shared by all stub requests. */
    public static HttpSession session() {
        // A fresh proxy on each call; the only state lives in the static `sessionAttributes`.
        return (HttpSession) stub(HttpSession.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                if (m.getName().equals("getAttribute")) return sessionAttributes.get(args[0]);
                if (m.getName().equals("setAttribute")) return sessionAttributes.put(args[0], args[1]);
                throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    /**
     * Returns a servlet context without init parameters whose dispatcher
     * adds the URL of each forward to {@link #forwards}.
     */
    public static ServletContext servletContext() {
        return (ServletContext) stub(ServletContext.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                // Every init parameter reads as absent.
                if (m.getName().equals("getInitParameter")) return null;
                if (m.getName().equals("getRequestDispatcher")) {
                    // The URL is captured when the dispatcher is created, so a later call on it
                    // records the URL it was created for.
                    final Object url = args[0];
                    return stub(RequestDispatcher.class, new InvocationHandler() {
                        public Object invoke(Object p, Method fm, Object[] fargs) {
                            // Any method on the dispatcher, whether `forward`, `include` or even
                            // `toString`, records the URL and returns null.
                            forwards.add(url);
                            return null;
                        }
                    });
                }
                throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    /**
     * Each proxy implements exactly the one interface given and is defined in this class's loader.
     */
    private static Object stub(Class type, InvocationHandler handler) {
        return Proxy.newProxyInstance(TestRequests.class.getClassLoader(), new Class[] {type}, handler);
    }
}
