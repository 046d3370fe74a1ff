package com.meltatra.jato.view;

import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.model.Model;

import java.io.Serializable;

/**
 * The root view of a page. A view bean receives the request context,
 * dispatches the request to its request handlers and forwards to its
 * display URL (usually a JSP).
 */
public interface ViewBean extends ContainerView {

    /**
     * Returns the request context of the current request.
     */
    public RequestContext getRequestContext();

    /**
     * Sets the request context of the current request.
     */
    public void setRequestContext(RequestContext requestContext);

    /**
     * Returns the URL of the module of this view bean (context path and
     * servlet path).
     */
    public String getModuleURL();

    /**
     * Returns the name under which this view bean is invoked in URLs.
     */
    public String getRequestInvocationName();

    /**
     * Returns the page session attributes encoded for a URL or form field.
     *
     * @param withLeadingAmpersand if <code>true</code>, the string starts with "&"
     */
    public String getPageSessionAttributeString(boolean withLeadingAmpersand);

    /**
     * Returns the page session attribute of the given name, or <code>null</code>.
     */
    public Object getPageSessionAttribute(String name);

    /**
     * Sets a page session attribute; <code>null</code> removes it.
     */
    public void setPageSessionAttribute(String name, Serializable value);

    /**
     * Returns the model of the given class for the current request.
     */
    public Model getModel(Class modelClass);

    /**
     * Forwards the request to the display URL of this view bean.
     */
    public void forwardTo(RequestContext requestContext)
        throws NavigationException;

    /**
     * Includes the display URL of this view bean in the response.
     */
    public void include(RequestContext requestContext)
        throws NavigationException;

    /**
     * Returns the URL this view bean is displayed with.
     */
    public String getDisplayURL();

    /**
     * Returns the display URL used unless overridden.
     */
    public String getDefaultDisplayURL();

    /**
     * Checks that the current request may access this view bean.
     */
    public void securityCheck() throws SecurityCheckException;

    /**
     * Dispatches the current request to the request handler it targets.
     *
     * @return <code>true</code> if the request was handled
     */
    public boolean invokeRequestHandler() throws Exception;
}
