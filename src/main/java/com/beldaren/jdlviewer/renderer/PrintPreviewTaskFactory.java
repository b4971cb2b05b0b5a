/*
 * Lets the host's task runner build the print job later: each createWorkerThread call returns a
 * new PrintJobThread bound to the same controller.
 */
package com.beldaren.jdlviewer.renderer;

public class PrintPreviewTaskFactory implements WorkerThreadFactory {
  private final PrintPreviewController controller;
  public PrintPreviewTaskFactory(PrintPreviewController ppc) {
    controller = ppc;
  }
  
  public WorkerThread createWorkerThread(CompletionCallback cc, int handle, BusyFlag bf) {
    return new PrintJobThread(controller, cc, handle, bf);
  }
}
