package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * A view that contains named child views.
 */
public interface ContainerView extends View {

    /**
     * Returns the child with the given name.
     *
     * @param name the child name
     * @return the child view, or <code>null</code> if there is no such child
     */
    public View getChild(String name);

    /**
     * Returns the names of all children, in registration order.
     *
     * @return the child names
     */
    public String[] getChildNames();

    /**
     * Returns the registered type of the given child, without creating it.
     *
     * @param name the child name
     * @return the child type, or <code>null</code> if there is no such child
     */
    public Class getChildType(String name);

    /**
     * Returns the model the children of this view are bound to unless told
     * otherwise.
     *
     * @return the default model
     */
    public Model getDefaultModel();

    /**
     * Copies the submitted values of the request into the children of this
     * view (recursively).
     *
     * @param request the HTTP request
     * @exception ModelControlException if a model refuses a value
     */
    public void mapRequestParameters(HttpServletRequest request)
        throws ModelControlException;

    /**
     * Called when the display of this view begins.
     *
     * @param event the display event
     * @exception ModelControlException if a model error occurs
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException;

    /**
     * Called when the display of this view ends.
     *
     * @param event the display event
     */
    public void endDisplay(DisplayEvent event);

    /**
     * Called before a child is displayed.
     *
     * @param event the event naming the child
     * @return <code>true</code> if the child should be displayed
     * @exception ModelControlException if a model error occurs
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
        throws ModelControlException;

    /**
     * Called after a child was rendered, with its content.
     *
     * @param event the event naming the child and carrying its content
     * @return the content to output in place of the child's content
     * @exception ModelControlException if a model error occurs
     */
    public String endChildDisplay(ChildContentDisplayEvent event)
        throws ModelControlException;
}
