package com.meltatra.jato.view;

/**
 * A basic view to visually contain child views.
 */
public class BasicContainerView extends RequestHandlingViewBase
{
    // ///////// Constructors //////////////////////////////////////////////////

    /**
     * Default Constructor.
     */
    public BasicContainerView ()
    {
    }

    /**
     * Creates view with a name.
     * @param parent   the parent view of this view.
     * @param name   the name of this view.
     */
    public BasicContainerView (
        View   parent,
        String name
        )
    {
        // Parent and name handling is left to RequestHandlingViewBase; this class adds no behavior
        // of its own.
        super (parent, name);
    }
}
