package com.meltatra.jato.view;

/**
 * <code>BasicTreeView</code> provides a view to display tree data on screen.
 */
public class BasicTreeView extends RequestHandlingTreeViewBase
{
    /**
     * Constructs a <code>BasicTreeView</code> instance with no name, and no
     * parent.
     */
    public BasicTreeView()
    {
        // All tree behaviour is inherited, and this class adds nothing beyond its constructors.
        super();
    }

    /**
     * Constructs a <code>BasicTreeView</code> instance with the specified name
     * and parent view.
     *
     * @param parent The parent view.
     * @param name The name of this view.
     */
    public BasicTreeView(View parent,String name)
    {
        // The name and parent are passed straight to the base class.
        super(parent,name);
    }
}
