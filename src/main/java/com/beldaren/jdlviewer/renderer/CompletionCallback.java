package com.beldaren.jdlviewer.renderer;

/**
 * Interface for asynchronous completion
 */
public interface CompletionCallback {
    /**
     * Called to indicate completion of an asynchronous task
     */
    public void onComplete();
}
