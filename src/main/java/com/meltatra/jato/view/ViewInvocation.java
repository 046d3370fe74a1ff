/*
 * Holds one request invocation: the handler to call, the invoked child's name and qualified name,
 * optional image click coordinates and a command descriptor. ViewBeanBase builds these for its
 * jato.defaultCommand and default-descriptor stages, and sends an accepted ViewInvocation to
 * getTargetRequestHandler(). Values are set only by the constructors, since there are no setters.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.CommandDescriptor;

/**
 * <p/> Describes a request invocation dispatched to a target RequestHandler:
 * the target handler, the invoked child's name and qualified name, optional
 * image coordinates and the associated command descriptor.
 */
public class ViewInvocation {
    /**
     * Dispatch goes to this handler, which can differ from the handler that accepted the request.
     */
    private RequestHandler targetRequestHandler;
    // stores invocation information
    private String name;
    private String qualifiedName;

    /**
     * Constructs an ViewInvocation without image coordinates.
     *
     * @param childName name of the invoked child
     * @param qualifiedChildName qualified name of the invoked child
     * @param commandDescriptor descriptor for associated command for this
     * invocation.
     */
    public ViewInvocation(RequestHandler targetRequestHandler,
                          String childName,
                          String qualifiedChildName,
                          CommandDescriptor commandDescriptor) {
        this.targetRequestHandler = targetRequestHandler;
        name = childName;
        qualifiedName = qualifiedChildName;
        this.commandDescriptor = commandDescriptor;
    }

    /**
     * Constructs an ViewInvocation with image coordinates.
     *
     * @param imageX image x coordinate, -1 if not available
     * @param imageY image y coordinate, -1 if not available
     */
    public ViewInvocation(RequestHandler requestHandler,
                          String childName,
                          String qualifiedChildName,
                          int imageX,
                          int imageY,
                          CommandDescriptor commandDescriptor) {
        // Field initializers run before this body, so the four-argument constructor leaves both
        // coordinates at -1.
        this(requestHandler, childName, qualifiedChildName, commandDescriptor);
        this.imageX = imageX;
        this.imageY = imageY;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");

        sb.append("targetRequestHandler=" + getTargetRequestHandler());

        sb.append(", childName=" + getChildName());
        sb.append(", qualifiedChildName=" + getQualifiedChildName());

        sb.append(", image=(");
        sb.append(getImageXCoordinate());
        sb.append(",");
        sb.append(getImageYCoordinate());
        sb.append(")");

        // The ")]" appended next closes both this parenthesis and the opening bracket, for example
        // "[..., image=(-1,-1), commandDescriptor=(...)]".
        sb.append(", commandDescriptor=(" + getCommandDescriptor());

        sb.append(")]");

        return sb.toString();
    }

    public RequestHandler getTargetRequestHandler() {
        return targetRequestHandler;
    }

    public String getChildName() {
        return name;
    }

    public String getQualifiedChildName() {
        return qualifiedName;
    }

    public CommandDescriptor getCommandDescriptor() {
        return commandDescriptor;
    }

    //--Image Coordinate Support------------------------------------------------
    public boolean hasImageCoordinates() {
        // Both coordinates must differ from -1, so (5, -1) reports no coordinates.
        return (getImageXCoordinate() != -1 && getImageYCoordinate() != -1);
    }

    public int getImageXCoordinate() {
        return imageX;
    }

    public int getImageYCoordinate() {
        return imageY;
    }

    /**
     * -1 marks a missing coordinate, the value used when no image click was involved.
     */
    private int imageY = -1;
    private int imageX = -1;

    private CommandDescriptor commandDescriptor;
}
