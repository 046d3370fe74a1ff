package com.meltatra.jato.view;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * A view that handles the logical web actions (record navigation, update,
 * insert, delete, execute, refresh) of <code>WebActionCommand</code>.
 */
public interface WebActionHandler {

    /**
     * Handles the given web action.
     *
     * @param actionType the action code
     * @exception IOException if an I/O error occurs
     * @exception ServletException if the action fails
     */
    public void handleWebAction(int actionType)
        throws IOException, ServletException;

    /**
     * Enables or disables the automatic retrieve of models at display time.
     */
    public void setAutoRetrieveEnabled(boolean autoRetrieveEnabled);
}
