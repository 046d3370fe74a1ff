/*
 * Holds a view's name and parent link and works out names and the enclosing ViewBean by walking
 * the parent chain. getQualifiedName asks each named parent for its own qualified name, so an
 * override in an ancestor, such as a tile index suffix, shows up in its descendants' names.
 * getSimpleQualifiedName joins plain names only. The nearest ViewBean is found on first request
 * and cached until setParent is called again.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.util.NonSyncStringBuffer;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This is an implementation of <code>View</code> that can
 * be used as a base class that meets the general requirements
 * of a view.  Derived classes may reuse the implementations in
 * this class, or may override them only when necessary.
 */
public class ViewBase implements View {
    /**
     * <code>View</code>'s parent <code>View</code>.
     *
     */
    private View parent;

    /**
     * <code>View</code>'s name.
     *
     */
    private String name;

    /**
     * The parent view bean. This is transient for serialization.
     */
    private transient ViewBean parentViewBean;

    /**
     * Default constructor.
     *
     */
    public ViewBase() {
    }

    /**
     * Construct view with the specified parent.
     *
     * @param parent the parent view
     */
    public ViewBase(View parent) {
        // Goes through setParent, so the cached view bean is cleared even during construction.
        setParent(parent);
    }

    /**
     * Construct view with the specified name
     *
     * @param name the child view's name
     */
    public ViewBase(String name) {
        setName(name);
    }

    /**
     * Construct view with the specified name
     * and view hierarchy parent
     *
     * @param parent the parent view
     * @param name the child view's name
     */
    public ViewBase(View parent, String name) {
        // Chains to the parent constructor, then sets the name; the name is not checked against
        // the illegal characters listed on setName.
        this(parent);
        setName(name);
    }

    /**
     * Returns the name of the view.
     *
     * @return name the view name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the view name. The name must not contain any illegal view characters
     * (dots <B>.</B>, left square or angle brackets <B>[</B> or <B><</B> and
     * colons <B>:</B>).
     *
     * @param name the view name
     */
    public void setName(String name) {
        // Stored as given; no character check is made here.
        this.name = name;
    }

    /**
     * Returns a qualified name of the view. If the parent view has a name,
     * the result is the parent's qualified name followed by a dot and this
     * view's name; otherwise it is just this view's name.
     *
     * @return the qualified name of the current <code>View</code>.
     */
    public String getQualifiedName() {
        View parent = getParent();
        String qualifiedName = name;

        // The chain stops at the first parent without a name. Because parent.getQualifiedName is
        // called on the parent's own class, a tiled parent at row 1 gives "Page.rows[1].name"
        // rather than "Page.rows.name".
        if ((parent != null) && (parent.getName() != null)) {
            qualifiedName = parent.getQualifiedName() + "." + name;
        }

        return qualifiedName;
    }

    /**
     * Get the <code>View</code>'s parent
     *
     * @return <code>View</code>'s parent View
     */
    public View getParent() {
        return parent;
    }

    /**
     * Set the <code>View</code>'s parent View
     *
     * @param parent <code>View</code>'s new parent View
     */
    public void setParent(View parent) {
        this.parent = parent;

        // reset the parent view bean if it ever comes up
        parentViewBean = null;
    }

    /**
     * Returns the parent view bean of this view, i.e. the nearest
     * ancestor (or this view itself) that is a <code>ViewBean</code>.
     *
     * @return the parent view bean
     */
    public ViewBean getParentViewBean() {
        // A null cache starts a fresh walk, so a view with no ViewBean ancestor repeats the walk
        // on every call; after deserialization the transient field is null and is rebuilt here.
        if (parentViewBean == null) {
            parentViewBean = getRootView(this);
        }

        return parentViewBean;
    }

    /**
     * Same as the getParentViewBean() method.
     *
     * @return the view's parent view bean
     * @see #getParentViewBean
     */
    public ViewBean getRootView() {
        return getParentViewBean();
    }

    /**
     * Static convenience method to get the root view bean of
     * any view instance.
     *
     * @param view the root's child view
     *
     * @return returns the root view bean
     */
    public static ViewBean getRootView(View view) {
        // Starts at the view itself, so a ViewBean passed in is returned as its own root.
        View curView = view;

    	// loop until we find the ViewBean
        while ((curView != null) && !(curView instanceof ViewBean)) {
            curView = curView.getParent();
        }

        // curView is null when no ancestor is a ViewBean, so the result is then null.
        return (ViewBean)curView;
    }

    /**
     * Returns a simple qualified name of the view. The resulting simple
     * qualified name of a view has the following format:<BR>
     * <U>TopViewName.FirstFromTopChildViewName.</U>
     * <I>...</I><U>.LeafViewName</U>
     *
     * @param view the view for which the name is requested
     *
     * @return returns the qualified name
     *
     */
    public static String getSimpleQualifiedName(View view) {
        final List list = new LinkedList();

        // Collects the view and every ancestor, leaf first.
        for (View v = view; v != null; v = v.getParent()) {
            list.add(v);
        }

        NonSyncStringBuffer buffer = new NonSyncStringBuffer(128);
        // Iterates from the end so names come out root first; e.g. root "Page", child "rows" and
        // leaf "name" give "Page.rows.name", with no tile indices because only getName is used.
        final ListIterator iter = list.listIterator(list.size());
        while (iter.hasPrevious()) {
            // A dot goes before every name except the first one appended.
            if (buffer.length() > 0) {
                buffer.append(".");
            }
            final View v = (View)iter.previous();
            buffer.append(v.getName());
        }

        return buffer.toString();
    }
}
