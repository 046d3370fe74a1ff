/*
 * Records a click on a view inside one row of a tiled view. It carries everything the
 * ViewInvocation base holds (target handler, names, image coordinates and command descriptor) plus
 * the row number. The row is fixed when the object is built and can only be read afterwards, and
 * toString lists every field, including the row, for debugging.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.CommandDescriptor;

/**
 * A <CODE>ViewInvocation</CODE> for a row in a <CODE>TiledView</CODE>.
 * This is generally used when an image named <CODE>myImage[2]</CODE>
 * within a child <CODE>TiledView</CODE> named <CODE>myTiledView</CODE>
 * is clicked.  The coordinates were clicked, the row where the
 * image resides, the command to execute, and the object that
 * handles the request are all encapsulated in this class.
 */
public class TiledViewInvocation extends ViewInvocation {
    /**
     * the row corresponding to this view invocation
     */
    private int rowNumber;

    /**
     * Construct a view invocation object with the minimal required
     * data elements.
     *
     * @param targetRequestHandler the object that fulfills the
     * request (i.e. the page, included page, or view bean).
     *
     * @param childName the name component of the view that was invoked.
     * @param qualifiedChildName the qualified name of the view that was invoked.
     *
     * @param rowNumber the row in which the <CODE>TiledView</CODE> resides
     *
     * @param imageXCoordinate the x component of an image coordinate
     * (or -1 if not applicable)
     *
     * @param imageYCoordinate the y component of an image coordinate
     * (or -1 if not applicable)
     *
     * @param commandDescriptor the command descriptor of the command
     * corresponding to the view invocation.
     */
    public TiledViewInvocation(RequestHandler targetRequestHandler,
        String childName,
        String qualifiedChildName, int rowNumber, int imageXCoordinate,
        int imageYCoordinate, CommandDescriptor commandDescriptor) {
        // The base receives every argument except the row, which is kept only in this class.
        super(targetRequestHandler, childName, qualifiedChildName,
            imageXCoordinate, imageYCoordinate, commandDescriptor);

        this.rowNumber = rowNumber;
    }

    /**
     * Get a <CODE>String</CODE>-formatted listing of this object.
     * @return a debug formatted string
     */
    public String toString() {
        // Builds a single bracketed line such as "[..., row=2, image=(-1,-1), ...]" from the base
        // getters plus the row.
        return "[targetRequestHandler=" + getTargetRequestHandler() +
            ", childName=" + getChildName() +
            ", qualifiedChildName=" + getQualifiedChildName() +
            ", row=" + getRowNumber() +
            ", image=(" + getImageXCoordinate() + "," +
            getImageYCoordinate() + ")" + ", commandDescriptor=(" +
            getCommandDescriptor() + ")" + "]";
    }

    /**
     * Return the row in which the <CODE>TiledView</CODE> resides.
     * @return the row
     */
    public int getRowNumber() {
        // Returns the row as passed to the constructor; its range is never checked here.
        return rowNumber;
    }
}
