/*
 * Holds a controller and a preview canvas so that a printer setup thread can be built from them
 * later through createWorkerThread.
 */
package com.beldaren.jdlviewer.renderer;

import java.awt.Canvas;

public class PrinterSetupTaskFactory implements WorkerThreadFactory {
  private final PrintPreviewController controller;
  private Canvas canvas;

  public PrinterSetupTaskFactory(PrintPreviewController ppc, Canvas previewCanvas) {
    controller = ppc;
    canvas = previewCanvas;
  }

  /**
   * Each call returns a new PrinterSetupThread that shares the same controller and canvas.
   */
  public WorkerThread createWorkerThread(CompletionCallback cc, int handle, BusyFlag bf) {
    return new PrinterSetupThread(controller, cc, handle, bf, canvas);
  }
}
