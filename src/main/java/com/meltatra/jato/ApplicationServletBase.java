/*
 * Maps the page name in a request's path info to a view bean class in the module servlet's own
 * package. It sets up a new request context for the request, then runs the security check and the
 * dispatch. A static map shared by all module servlets holds each module's servlet path; every
 * request writes it, and getModuleURL reads it to build URLs. Exceptions are unwrapped to their
 * root cause to spot an early completion. The view bean and model managers are always told the
 * request is complete, and the outer context is put back so that a request entering a module
 * servlet again regains it.
 */
package com.meltatra.jato;

import com.meltatra.jato.util.RootCauseException;
import com.meltatra.jato.view.ViewBean;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class of the servlet of a module.  A module is a Java package
 * holding a subclass of this servlet and the view beans it serves; the
 * servlet is mapped by prefix (e.g. "/mod/*") and the module URL is the
 * context path followed by the servlet path ("/app/mod").
 * <p>
 * A request for <code>&lt;module URL&gt;/Page1</code> (anything after a
 * "." in the page name is ignored) is served by the view bean
 * <code>&lt;package&gt;.Page1ViewBean</code>, or else
 * <code>&lt;package&gt;.Page1</code>:
 * <ol>
 * <li>a {@link RequestContextImpl} is created and made available as
 * request attribute "jato.requestContext" and through
 * {@link RequestManager};</li>
 * <li>the view bean gets the request context, then its securityCheck()
 * runs (a SecurityCheckException is answered with "403 Forbidden");</li>
 * <li>invokeRequestHandler() dispatches a pressed button or link; if there
 * is nothing to dispatch, the request parameters are mapped and the view
 * bean forwards to its display URL;</li>
 * <li>at the end, the view beans and models of the request that are
 * RequestCompletionListeners are notified, and models that are
 * RequestParticipants are dissociated from the request context.</li>
 * </ol>
 * A CompleteRequestException ends a request normally.  An unknown page is
 * answered with "404 Not Found".
 */
public abstract class ApplicationServletBase extends HttpServlet
{
    /** Request attribute holding the request context */
    public static final String REQUEST_CONTEXT_ATTRIBUTE_NAME = "jato.requestContext";

    /**
     * Returns the URL of the module a view bean class belongs to (context
     * path and servlet path of the module servlet of its package), or
     * <code>null</code> if it is not known.  The servlet path is known once
     * the module servlet has served a request; before that, the context
     * init parameter "jato:&lt;package&gt;:moduleURL" may give it.
     */
    public static String getModuleURL(RequestContext requestContext, Class viewBeanClass)
    {
        // Without a request context, neither the fallback parameter nor the context path can be
        // read.
        if (requestContext == null)
            return null;

        // The map is keyed by package, so every view bean in a package shares the servlet path of
        // that package's module servlet.
        String packageName = getPackageName(viewBeanClass.getName());
        String servletPath = (String) moduleServletPaths.get(packageName);
        // The init parameter gives only the servlet path, such as /mod; the context path is added
        // below.
        if (servletPath == null)
            servletPath = requestContext.getServletContext().getInitParameter(
                "jato:" + packageName + ":moduleURL");
        if (servletPath == null)
            return null;

        // For example, context path /ex and servlet path /app give /ex/app.
        return requestContext.getRequest().getContextPath() + servletPath;
    }

    /**
     * Returns the package part of a class name ("" for the default package).
     */
    public static String getPackageName(String className)
    {
        // For example, example.HelloViewBean gives example, and a name with no dot gives the empty
        // string.
        int lastDot = className.lastIndexOf('.');
        return lastDot == -1 ? "" : className.substring(0, lastDot);
    }

    protected void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // A new context is made for every request, even when the request already carries one from
        // an outer dispatch.
        RequestContextImpl requestContext =
            new RequestContextImpl(getServletContext(), request, response);

        // The outer attribute and the thread's context are saved here so that the finally block
        // can restore them.
        Object previousAttribute = request.getAttribute(REQUEST_CONTEXT_ATTRIBUTE_NAME);
        request.setAttribute(REQUEST_CONTEXT_ATTRIBUTE_NAME, requestContext);
        RequestContext previousContext = RequestManager.getRequestContext();
        RequestManager.setRequestContext(requestContext);

        // Recorded now: after a forward the servlet path is the JSP's
        moduleServletPaths.put(getPackageName(getClass().getName()), request.getServletPath());

        try
        {
            processRequest(requestContext);
        }
        catch (Exception e)
        {
            // Wrappers are unwrapped first, so a CompleteRequestException thrown deep inside a
            // forward still ends the request quietly, with nothing logged.
            Throwable rootCause = getRootCause(e);
            if (rootCause instanceof CompleteRequestException)
                return;
            // IO and servlet exceptions pass through unchanged. Anything else is logged with its
            // root cause and wrapped, keeping the outer message when it has one.
            if (e instanceof IOException)
                throw (IOException) e;
            if (e instanceof ServletException)
                throw (ServletException) e;

            log("Exception processing request " + request.getRequestURI(), rootCause);
            throw new ServletException(e.getMessage() != null ? e.getMessage()
                : rootCause.toString(), rootCause);
        }
        finally
        {
            try
            {
                // This also runs after a 404, a 403 or an early completion. The inner finally
                // restores the outer context even if a completion step throws.
                requestContext.getViewBeanManager().requestComplete();
                requestContext.getModelManager().requestComplete();
            }
            finally
            {
                RequestManager.setRequestContext(previousContext);
                // When there was no outer attribute, the new context stays on the request.
                if (previousAttribute != null)
                    request.setAttribute(REQUEST_CONTEXT_ATTRIBUTE_NAME, previousAttribute);
            }
        }
    }

    /**
     * Serves one request with its view bean (steps 2 and 3 above).
     */
    private void processRequest(RequestContextImpl requestContext)
        throws Exception
    {
        HttpServletRequest request = requestContext.getRequest();
        HttpServletResponse response = requestContext.getResponse();

        // For example, path info /Hello.x gives Hello, which is then looked up as
        // example.HelloViewBean, then as example.Hello.
        Class viewBeanClass = getViewBeanClass(getPageName(request.getPathInfo()));
        if (viewBeanClass == null)
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // The bean comes from the request's view bean manager, the same one service notifies with
        // requestComplete.
        ViewBean viewBean = requestContext.getViewBeanManager().getViewBean(viewBeanClass);
        viewBean.setRequestContext(requestContext);

        try
        {
            // The check runs before any dispatch or parameter mapping, so a refused request
            // changes no field.
            viewBean.securityCheck();
        }
        catch (SecurityCheckException e)
        {
            log("Access to " + viewBeanClass.getName() + " refused: " + e.getMessage());
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        // invokeRequestHandler reports whether it dispatched. Only when it did not are the
        // parameters mapped here and the page forwarded to its display URL.
        if (!viewBean.invokeRequestHandler())
        {
            // Nothing to dispatch (e.g. the first display of the page)
            viewBean.mapRequestParameters(request);
            viewBean.forwardTo(requestContext);
        }
    }

    /**
     * Returns the view bean class serving a page of this module:
     * <code>&lt;package&gt;.&lt;pageName&gt;ViewBean</code>, else
     * <code>&lt;package&gt;.&lt;pageName&gt;</code>, or <code>null</code> if
     * neither is a ViewBean class.
     *
     * @param pageName the page name from the URL, or <code>null</code>
     */
    protected Class getViewBeanClass(String pageName)
    {
        if (pageName == null)
            return null;

        String packageName = getPackageName(getClass().getName());
        String prefix = packageName.length() == 0 ? "" : packageName + ".";
        // The ViewBean suffix is tried first, so a class HelloViewBean is chosen over a class
        // Hello.
        Class viewBeanClass = loadViewBeanClass(prefix + pageName + "ViewBean");
        if (viewBeanClass == null)
            viewBeanClass = loadViewBeanClass(prefix + pageName);
        return viewBeanClass;
    }

    private Class loadViewBeanClass(String className)
    {
        try
        {
            // Passing false loads the class without initializing it, so a page name that names
            // some other class runs none of its static code.
            Class c = Class.forName(className, false, getClass().getClassLoader());
            // A class that exists but is not a ViewBean counts as not found and leads to 404.
            return ViewBean.class.isAssignableFrom(c) ? c : null;
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
        catch (LinkageError e)
        {
            // e.g. a name differing only in case on a case-insensitive file system
            return null;
        }
    }

    /**
     * Returns the page name of a path info ("/Page1.x3k" gives "Page1"), or
     * <code>null</code> if there is none.
     */
    private static String getPageName(String pathInfo)
    {
        if (pathInfo == null)
            return null;
        // Only the first dot counts: /a.b.c gives a, while / and /.x both give null.
        String pageName = pathInfo.startsWith("/") ? pathInfo.substring(1) : pathInfo;
        int dot = pageName.indexOf('.');
        if (dot != -1)
            pageName = pageName.substring(0, dot);
        return pageName.length() == 0 ? null : pageName;
    }

    /**
     * Follows a chain of wrapping exceptions down to the original one.
     */
    private static Throwable getRootCause(Throwable t)
    {
        while (true)
        {
            Throwable next = null;
            // Only these two kinds of wrapper are followed; any other exception ends the chain.
            if (t instanceof RootCauseException)
                next = ((RootCauseException) t).getRootCause();
            else if (t instanceof ServletException)
                next = ((ServletException) t).getRootCause();
            // The next == t test stops a wrapper that names itself as its root cause from looping
            // forever.
            if (next == null || next == t)
                return t;
            t = next;
        }
    }

    /** Servlet path of each module, by package name */
    private static final Map moduleServletPaths = new ConcurrentHashMap();
}
