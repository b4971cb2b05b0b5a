/*
 * Builds a WorkerThread from a completion callback, an int type and a BusyFlag.
 */
package com.beldaren.jdlviewer.renderer;

public interface WorkerThreadFactory {
    public WorkerThread createWorkerThread(CompletionCallback callback, int type, BusyFlag busyFlag);
}
