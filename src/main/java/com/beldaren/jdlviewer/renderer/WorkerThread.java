package com.beldaren.jdlviewer.renderer;

/**
 * Base of the tasks the viewer runs off the event dispatch thread (opening a
 * document, changing page, searching, printing...). Each subclass creates its
 * <code>runner</code> thread on itself in its constructor and starts it.
 * <p>
 * The static flags are read by the models while such a task runs; they stay
 * false unless set, and nothing in the viewer sets them.</p>
 */
public abstract class WorkerThread implements Runnable {

    public static boolean cancelled;

    public static boolean stopRequested;

    public static boolean cancelFlag;

    // The thread this task runs on
    protected Thread runner;

    /**
     * Does nothing; the subclasses do their work here.
     */
    public void run() {
    }

    /**
     * @return false; only the <code>NullWorkerThread</code> stands for no task.
     */
    public boolean isNull() {
        return false;
    }
}
