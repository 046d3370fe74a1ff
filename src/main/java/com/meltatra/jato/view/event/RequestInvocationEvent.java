package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;

/**
 * The event passed to a <code>handle&lt;Child&gt;Request</code> method: which
 * child of the container was activated, and where (for image buttons).
 */
public interface RequestInvocationEvent {

    /**
     * Returns the request context of the invocation.
     */
    public RequestContext getRequestContext();

    /**
     * Returns the name of the activated child.
     */
    public String getChildName();

    /**
     * Returns the qualified name of the activated child.
     */
    public String getQualifiedChildName();

    /**
     * Returns <code>true</code> if image coordinates were submitted.
     */
    public boolean hasImageCoordinates();

    /**
     * Returns the x coordinate of an image click, or -1.
     */
    public int getImageXCoordinate();

    /**
     * Returns the y coordinate of an image click, or -1.
     */
    public int getImageYCoordinate();
}
