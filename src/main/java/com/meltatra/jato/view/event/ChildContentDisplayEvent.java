package com.meltatra.jato.view.event;

/**
 * A child display event fired once the child was rendered, carrying its
 * content.
 */
public interface ChildContentDisplayEvent extends ChildDisplayEvent {

    /**
     * Returns the rendered content of the child, or <code>null</code>.
     */
    public String getContent();
}
