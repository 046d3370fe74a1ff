package com.meltatra.jato;

/**
 * Notified by the framework at the end of each request in which it took part.
 */
public interface RequestCompletionListener
{
    /**
     * Called once the request has been processed, whatever its outcome.
     */
    public void requestComplete();
}
