/*
 * Holds the servlet objects of one request and creates its two managers. It also builds the log
 * writer lazily and keeps a flag that records that the response has started. ServletLogWriter
 * turns written characters into one ServletContext.log call for each line.
 */
package com.meltatra.jato;

import java.io.PrintWriter;
import java.io.Writer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request context built by the module servlet for each request, with
 * its own model and view bean managers.
 */
public class RequestContextImpl implements RequestContext
{
    /**
     * Request attribute set by {@link #markResponseStarted} on a request
     * context of another class.
     */
    public static final String RESPONSE_STARTED_ATTRIBUTE_NAME = "jato.responseStarted";

    public RequestContextImpl(ServletContext servletContext,
        HttpServletRequest request, HttpServletResponse response)
    {
        this.servletContext = servletContext;
        this.request = request;
        this.response = response;
        // The servlet fields are set first, so the managers can reach getRequest() through this
        // object as soon as they are used.
        this.modelManager = new ModelManager(this);
        this.viewBeanManager = new ViewBeanManager(this);
    }

    public ServletContext getServletContext()
    {
        return servletContext;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public HttpServletResponse getResponse()
    {
        return response;
    }

    public ModelManager getModelManager()
    {
        return modelManager;
    }

    public ViewBeanManager getViewBeanManager()
    {
        return viewBeanManager;
    }

    /**
     * Returns a writer whose lines go to the servlet context log.
     */
    public PrintWriter getMessageWriter()
    {
        // Created on first use. Autoflush makes println hand its text to ServletLogWriter at once;
        // the line is logged when its newline arrives.
        if (messageWriter == null)
            messageWriter = new PrintWriter(new ServletLogWriter(servletContext), true);
        return messageWriter;
    }

    /**
     * Returns <code>true</code> once {@link #markResponseStarted} has been
     * called for this context (a view was forwarded to or included).
     */
    public boolean isResponseStarted()
    {
        return responseStarted;
    }

    /**
     * Records that the response of the given request is being produced by
     * a forward or include.
     */
    public static void markResponseStarted(RequestContext requestContext)
    {
        // The private field is set for this class; for any other implementation a request
        // attribute is set instead. isResponseStarted reads only the field.
        if (requestContext instanceof RequestContextImpl)
            ((RequestContextImpl) requestContext).responseStarted = true;
        else
            requestContext.getRequest().setAttribute(RESPONSE_STARTED_ATTRIBUTE_NAME, Boolean.TRUE);
    }

    /**
     * Writes each complete line to ServletContext.log().
     */
    private static class ServletLogWriter extends Writer
    {
        ServletLogWriter(ServletContext servletContext)
        {
            this.servletContext = servletContext;
        }

        /**
         * Writing "a\r\nb" logs "a" and keeps "b" buffered: '\r' is dropped and '\n' ends a line.
         */
        public void write(char[] chars, int offset, int length)
        {
            for (int i = offset; i < offset + length; i++)
            {
                char c = chars[i];
                if (c == '\n')
                    logLine();
                else if (c != '\r')
                    line.append(c);
            }
        }

        /**
         * Does nothing, so a partial line waits in the buffer until a newline or close.
         */
        public void flush()
        {
        }

        /**
         * Logs a last line that has no newline; an empty buffer logs nothing.
         */
        public void close()
        {
            if (line.length() > 0)
                logLine();
        }

        private void logLine()
        {
            servletContext.log(line.toString());
            // Clears the buffer so that the next line starts empty.
            line.setLength(0);
        }

        private final ServletContext servletContext;
        private final StringBuilder line = new StringBuilder();
    }

    private final ServletContext servletContext;
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final ModelManager modelManager;
    private final ViewBeanManager viewBeanManager;
    private PrintWriter messageWriter;
    private boolean responseStarted;
}
