package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.ViewInvocation;

import java.util.EventObject;

/**
 * <code>ViewRequestInvocationEvent</code> represents the event triggered on a
 * particular view node in a view hierarchy to represent an invocation request.
 * 
 */
public class ViewRequestInvocationEvent extends EventObject implements RequestInvocationEvent {

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    public ViewRequestInvocationEvent(Object source, RequestContext requestContext, ViewInvocation invocation) {
        // The invocation must not be null. Its coordinates are passed through, so an invocation
        // reporting -1 yields an event without image coordinates.
        this(source, requestContext, invocation.getChildName(), invocation.getQualifiedChildName(),
          invocation.getImageXCoordinate(), invocation.getImageYCoordinate());
    }

    /**
     * imageX and imageY keep their -1 initial values, so hasImageCoordinates returns false for
     * events built this way.
     */
    public ViewRequestInvocationEvent(Object source, RequestContext requestContext, String childName, String qualifiedChildName) {
	    super(source);
        this.requestContext = requestContext;
        this.childName = childName;
        this.qualifiedChildName = qualifiedChildName;
    }

    /**
     * Field initializers run before this body, so these assignments replace the -1 defaults.
     * Passing -1 for either value still means no image click.
     */
    public ViewRequestInvocationEvent(Object source, RequestContext requestContext, String childName, String qualifiedChildName, int x, int y) {
	    super(source);
        this.requestContext = requestContext;
        this.childName = childName;
        this.qualifiedChildName = qualifiedChildName;
        this.imageX = x;
        this.imageY = y;
    }

    //--------------------------------------------------------------------------
    // Object methods override
    //--------------------------------------------------------------------------

    public String toString() {
        return "[childName=" + getChildName() + ", qualifiedChildName=" + getQualifiedChildName() + 
               ", image=(" + getImageXCoordinate() + "," + getImageYCoordinate() +
               ")]";
    }

    //--------------------------------------------------------------------------
    // RequestInvocationEvent implementation
    //--------------------------------------------------------------------------

    /**
     * Accesses the request context used to execute the invoked request.
     *
     * @return the invoked request context
     */
    public RequestContext getRequestContext() {
        return requestContext;
    }

    /**
     * Accesses the name of the child that was invoked if the view is an ancestor (container).
     *
     * @return the relative name of the invoked child
     * @see com.meltatra.jato.view.ContainerView#getChild
     */
    public String getChildName() {
        return childName;
    }

    /**
     * Accesses the fully qualified name of the child that was invoked if this view is an ancestor (container).
     *
     * @return the fully qualified name of the invoked child
     * @see com.meltatra.jato.view.ContainerView#getQualifiedName
     */
    public String getQualifiedChildName() {
        return qualifiedChildName;
    }

    /**
     * Returns true if both image coordinates are set (neither is -1).
     *
     * @return true if the event has image coordinates
     */
    public boolean hasImageCoordinates() {
        // Both coordinates must be set. For example, (5, -1) returns false.
        return (getImageXCoordinate() != -1 && getImageYCoordinate() != -1);
    }

    /**
     * Returns the x value from the image submitted coordinates, or -1
     * if the request did not resulted from a click on an image.
     *
     * @return the x image submitted coordinates, or -1
     */
    public int getImageXCoordinate() {
        return imageX;
    }

    /**
     * Returns the y value from the image submitted coordinates, or -1
     * if the request did not resulted from a click on an image.
     *
     * @return the y image submitted coordinates, or -1
     */
    public int getImageYCoordinate() {
        return imageY;
    }
    
    //--------------------------------------------------------------------------
    // Variables, accessors, and mutator(s)
    //--------------------------------------------------------------------------

    private RequestContext requestContext;
    private String childName;
    private String qualifiedChildName;
    /**
     * -1 is the value meaning the request did not come from an image click. Both getters return it
     * when no coordinates were supplied.
     */
    private int imageX = -1;
    private int imageY = -1;
}
