/*
 * An exception for a failed forward or include that keeps the URL and the view bean involved, and
 * also puts the URL in the message.
 */
package com.meltatra.jato;

import com.meltatra.jato.util.WrapperException;
import com.meltatra.jato.view.ViewBean;

/**
 * Thrown when a view bean cannot forward to, or include, its display URL.
 */
public class NavigationException extends WrapperException
{
    /**
     * @param message the detail message
     * @param url the URL of the failed forward or include
     * @param viewBean the view bean being displayed
     * @param rootCause the exception the dispatch failed with
     */
    public NavigationException(String message, String url, ViewBean viewBean, Throwable rootCause)
    {
        // The message "Forward failed" with the URL "/a.jsp" becomes: Forward failed (URL
        // "/a.jsp").
        super(message + " (URL \"" + url + "\")", rootCause);
        this.url = url;
        this.viewBean = viewBean;
    }

    /**
     * Returns the URL of the failed forward or include.
     */
    public String getURL()
    {
        return url;
    }

    /**
     * Returns the view bean that was being displayed.
     */
    public ViewBean getViewBean()
    {
        return viewBean;
    }

    private String url;
    /**
     * Transient, so after Java serialization of the exception getViewBean returns null; the url is
     * kept.
     */
    private transient ViewBean viewBean;
}
