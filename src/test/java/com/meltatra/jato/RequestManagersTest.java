/*
 * Checks the per-request model and view bean managers of RequestContextImpl against servlet
 * objects built as dynamic proxies. newContext builds a request whose session keeps its attributes
 * in a map owned by the caller, so two contexts sharing one map act as successive requests in one
 * session. Each test asks the managers for instances, ends the request with requestComplete, and
 * then checks which instances were cached, put into the session map, notified, or given a fresh
 * context.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meltatra.jato.model.BeanAdapterModel;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.ViewBeanBase;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The per-request model and view bean managers of a RequestContextImpl.
 */
public class RequestManagersTest {

    /**
     * Counts requestComplete calls, so the test can tell which models the manager notified at the
     * end of the request.
     */
    public static class ListeningModel extends DefaultModel implements RequestCompletionListener {
        int completed;

        public void requestComplete() {
            completed++;
        }
    }

    /**
     * Counts its own requestComplete calls while still running the ViewBeanBase version.
     */
    public static class PageViewBean extends ViewBeanBase {
        int completed;

        public void requestComplete() {
            completed++;
            super.requestComplete();
        }
    }

    /** A request whose session (created on demand) keeps its attributes in the given map */
    private static RequestContextImpl newContext(final Map sessionAttributes) {
        final HttpSession session = (HttpSession) proxy(HttpSession.class, sessionAttributes);
        // getSession() with no argument, and getSession(true), always return the session.
        // getSession(false) returns it only once the map holds attributes, so a session does not
        // exist until something is stored. Every other request method returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
            RequestManagersTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
            (p, m, args) -> m.getName().equals("getSession")
                && (args == null || Boolean.TRUE.equals(args[0]) || !sessionAttributes.isEmpty())
                ? session : null);
        // The servlet context gets its own throwaway attribute map, never shared between contexts.
        ServletContext servletContext = (ServletContext) proxy(ServletContext.class, new HashMap());
        return new RequestContextImpl(servletContext, request, null);
    }

    /**
     * Dynamic proxy for any interface that holds attributes. getAttribute reads the map,
     * setAttribute writes it, and every other method returns null.
     */
    private static Object proxy(Class type, final Map attributes) {
        return Proxy.newProxyInstance(RequestManagersTest.class.getClassLoader(), new Class[] {type},
            (p, m, args) -> {
                if (m.getName().equals("getAttribute"))
                    return attributes.get(args[0]);
                if (m.getName().equals("setAttribute"))
                    attributes.put(args[0], args[1]);
                return null;
            });
    }

    /**
     * Models are cached per (class, instance name) for the request. Only a model first created
     * with the last flag true is written to the session map, and only that one survives into a
     * later request.
     */
    @Test
    public void modelsAreCachedPerRequestAndKeptInSession() {
        Map session = new HashMap();
        RequestContextImpl ctx = newContext(session);
        ModelManager manager = ctx.getModelManager();

        // Request participants get the context (BeanAdapterModel needs it to find beans)
        BeanAdapterModel bam = (BeanAdapterModel) manager.getModel(BeanAdapterModel.class);
        assertSame(ctx, bam.getRequestContext());
        // The one-argument getModel and the four-argument form with a null instance name resolve
        // to the same cache entry.
        assertSame(bam, manager.getModel(BeanAdapterModel.class, null, false, false));

        // One instance per (class, instance name)
        ListeningModel a = (ListeningModel) manager.getModel(ListeningModel.class, "a", false, false);
        // The second request for "a" returns the cached instance even with both flags true, and
        // the session map stays empty afterwards.
        assertSame(a, manager.getModel(ListeningModel.class, "a", true, true));
        assertNotSame(a, manager.getModel(ListeningModel.class, "b", false, false));
        assertTrue(session.isEmpty());

        // Stored in the session, found there by the next request
        ListeningModel s = (ListeningModel) manager.getModel(ListeningModel.class, "s", false, true);
        // Only "s" has been stored; the key it is stored under is not checked.
        assertEquals(1, session.size());

        // End of request: listeners notified, participants released
        ctx.getModelManager().requestComplete();
        assertEquals(1, a.completed);
        assertEquals(1, s.completed);
        // Both listeners were notified once, and the bean adapter model no longer holds the
        // context.
        assertNull(bam.getRequestContext());

        // Sharing the session map makes next a later request in the same session. Its
        // getSession(false) now finds the session because the map is no longer empty.
        RequestContextImpl next = newContext(session);
        // With the third flag true, "s" is found in the session. "a" was never stored, so a new
        // instance comes back even though that flag is true as well.
        assertSame(s, next.getModelManager().getModel(ListeningModel.class, "s", true, false));
        assertNotSame(a, next.getModelManager().getModel(ListeningModel.class, "a", true, false));
        // The released bean adapter model is not reused; the next request gets a new one.
        assertNotSame(bam, next.getModelManager().getModel(BeanAdapterModel.class));
    }

    /**
     * View beans are cached per request by class. registerInstance replaces the cached bean, and
     * only the bean registered at the end of the request is notified.
     */
    @Test
    public void viewBeansAreRegisteredPerRequest() {
        RequestContextImpl ctx = newContext(new HashMap());
        ViewBeanManager manager = ctx.getViewBeanManager();

        PageViewBean created = (PageViewBean) manager.getViewBean(PageViewBean.class);
        assertSame(ctx, created.getRequestContext());
        assertSame(created, manager.getViewBean(PageViewBean.class));

        // A forward registers its own instance, which then replaces the first
        PageViewBean registered = new PageViewBean();
        manager.registerInstance(registered);
        assertSame(registered, manager.getViewBean(PageViewBean.class));

        manager.requestComplete();
        assertEquals(1, registered.completed);
        // created was displaced by registered before the request ended, so the manager never
        // notified it.
        assertEquals(0, created.completed);
        // A fresh context with its own empty session has no cached bean and creates a new
        // instance.
        assertNotSame(created, newContext(new HashMap()).getViewBeanManager().getViewBean(PageViewBean.class));
    }
}
