/*
 * A WorkerThread placeholder with no work whose isNull always returns true.
 */
package com.beldaren.jdlviewer.renderer;

public class NullWorkerThread extends WorkerThread {

    public boolean isNull() {
        return true;
    }

}
