/*
 * Gives the servlet objects of one request, its model and view bean managers, and a writer that
 * goes to the log.
 */
package com.meltatra.jato;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The state of one request being processed by the framework.  The module
 * servlet stores it in request attribute "jato.requestContext" and in
 * {@link RequestManager}.
 */
public interface RequestContext
{
    /**
     * The servlet context of the application that handles this request.
     */
    public ServletContext getServletContext();

    /**
     * The request being processed.
     */
    public HttpServletRequest getRequest();

    /**
     * The response the view is written to.
     */
    public HttpServletResponse getResponse();

    /**
     * Returns the manager of the models used in this request.
     */
    public ModelManager getModelManager();

    /**
     * Returns the manager of the view beans used in this request.
     */
    public ViewBeanManager getViewBeanManager();

    /**
     * Returns a writer for application messages.  It is not the response
     * writer: what is written goes to the servlet log.
     */
    public PrintWriter getMessageWriter();
}
