package com.meltatra.jato.view;

/**
 * A node of the view hierarchy. A view has a name, unique among its
 * siblings, and a parent view (<code>null</code> for a root view).
 */
public interface View {

    /**
     * Returns the name of the view.
     *
     * @return the view name
     */
    public String getName();

    /**
     * Returns the parent view, or <code>null</code> for a root view.
     *
     * @return the parent view
     */
    public View getParent();

    /**
     * Returns the qualified name of the view, made of the names of its
     * ancestors and its own name, separated by dots. Views inside a tiled
     * view carry the tile index, as in <code>Page.Rows[2].field</code>.
     * This is the name under which a field is rendered and submitted.
     *
     * @return the qualified name
     */
    public String getQualifiedName();
}
