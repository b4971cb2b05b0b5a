package com.beldaren.jdlviewer.renderer;

/**
 * The viewer a <code>PrintPreviewController</code> prints for: it tells the
 * document's name and pages, runs the print tasks on its worker thread and
 * gives the tool tip information of a <code>ToolTipPanel</code>.
 */
public interface PrinterHost {

    public String getDocDisplayName();

    public int getPageCount();

    /**
     * @return the zero-based current page.
     */
    public int getCurrentPage();

    /**
     * Gets the view ready before its print view information is read.
     */
    public void prepareViewInfo();

    /**
     * Runs the task the factory creates, marking the view busy while it runs.
     */
    public void runTask(WorkerThreadFactory factory);

    /**
     * @return the tool tip information at a position of the view, or null.
     */
    public ToolTipInfo getInfoAt(int x, int y);
}
