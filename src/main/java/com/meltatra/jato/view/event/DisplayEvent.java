package com.meltatra.jato.view.event;

/**
 * An event fired while a view is displayed.
 */
public interface DisplayEvent {

    /**
     * Returns the object that fired the event (a JSP tag).
     */
    public Object getSource();
}
