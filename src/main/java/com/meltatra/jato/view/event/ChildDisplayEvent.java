package com.meltatra.jato.view.event;

/**
 * A display event fired on a container view for one of its children.
 */
public interface ChildDisplayEvent extends DisplayEvent {

    /**
     * Returns the name of the child being displayed.
     */
    public String getChildName();
}
