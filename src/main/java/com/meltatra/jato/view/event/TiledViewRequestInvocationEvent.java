package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.TiledViewInvocation;

/**
 * <code>TiledViewRequestInvocationEvent</code> represents the event triggered on a
 * particular view node in a view hierarchy to represent a row number and image coordinates
 * within an invocation request.
 * 
 */
public class TiledViewRequestInvocationEvent extends ViewRequestInvocationEvent {
    //--------------------------------------------------------------------------
    // Construtors
    //--------------------------------------------------------------------------

    public TiledViewRequestInvocationEvent(Object source, RequestContext requestContext, TiledViewInvocation invocation) {
        // The invocation must not be null. Its row number becomes the tile number, and its image
        // coordinates are passed through.
        this(source, requestContext, invocation.getChildName(), invocation.getQualifiedChildName(),
          invocation.getRowNumber(),
          invocation.getImageXCoordinate(), invocation.getImageYCoordinate());
    }

    /**
     * Without image coordinates the parent keeps both at -1, so hasImageCoordinates returns false.
     */
    public TiledViewRequestInvocationEvent(Object source, RequestContext requestContext, String childName, String qualifiedChildName, int tileNumber) {
        super(source, requestContext, childName, qualifiedChildName);
        this.tileNumber = tileNumber;
    }

    /**
     * The coordinates are stored as given. Passing -1 for either one means no image click.
     */
    public TiledViewRequestInvocationEvent(Object source, RequestContext requestContext, String childName, String qualifiedChildName, int tileNumber, int x, int y) {
        super(source, requestContext, childName, qualifiedChildName, x, y);
        this.tileNumber = tileNumber;
    }

    //--------------------------------------------------------------------------
    // Object methods override
    //--------------------------------------------------------------------------

    public String toString() {
        // The tile number is printed under the label "row".
        return "[childName=" + getChildName() + ", qualifiedChildName=" + getQualifiedChildName() +
               ", row=" + getTileNumber() + 
               ", image=(" + getImageXCoordinate() + "," + getImageYCoordinate() +
               ")]";
    }

    //--------------------------------------------------------------------------
    // RequestInvocationEvent extended methods implementation
    //--------------------------------------------------------------------------

    /**
     * Returns the tile number of the tiled view where the link or button was clicked.
     *
     * @return the tile number
     */
    public int getTileNumber() {
        return tileNumber;
    }

    //--------------------------------------------------------------------------
    // Variables
    //--------------------------------------------------------------------------

    private int tileNumber;
}
