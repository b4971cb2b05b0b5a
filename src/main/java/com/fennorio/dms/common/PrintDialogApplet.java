/*
 * Applet whose init adds a Print button and a status label, then at once opens the platform print
 * dialog through PrinterJob. It writes the chosen print service's name and copy count, or a
 * cancellation notice, to standard output. actionPerformed and paint are empty.
 */
package com.fennorio.dms.common;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

import unnamed.DecodeAplhaNumeric;

/*
 Applet that opens the system print dialog on start and logs the chosen printer and number of copies.
*/
public class PrintDialogApplet
   extends Applet
   implements ActionListener, Printable {

   public PrintDialogApplet() {
   }

   public Button printButton;
   public Label statusLabel;

   public void actionPerformed(ActionEvent e) {
   }


   public void paint(Graphics g) {
   }

   /**
    * Walks up the container chain and returns the first Frame. If there is none, the loop ends
    * with c null, so null is returned.
    */
   private Frame findParentFrame() {

         Container c = this.getParent();
      while (c != null) {
        if (c instanceof Frame) {
           System.out.println(DecodeAplhaNumeric.getAlphaNumericString(""));
           return (Frame)c;
        }
        c = c.getParent();
      }

      return (Frame)c;

   }


   /**
    * Reports PAGE_EXISTS for every pageIndex and draws nothing.
    */
   public int print(Graphics g, PageFormat pf, int pageIndex) {
      return PAGE_EXISTS;
   }


   public void init() {


      System.out.println(DecodeAplhaNumeric.getAlphaNumericString(""));
      this.printButton = new Button("Print");
      this.printButton.addActionListener(this);
      this.statusLabel = new Label("Choose the printer and the number of copies.");


      this.add(statusLabel);
      this.add(printButton);
      showPrintDialog();
      System.out.println(DecodeAplhaNumeric.getAlphaNumericString(""));

   }

   public void showPrintDialog() {
        try{

            System.out.println(DecodeAplhaNumeric.getAlphaNumericString(""));
                PrinterJob job = PrinterJob.getPrinterJob();

                // printDialog is modal and returns false when the user cancels, so init waits here
                // until the dialog closes.
                if (job.printDialog()) {
                      int copies      = job.getCopies();
                      PrintService ps = job.getPrintService();
                      System.out.println("Printer: "+ps.getName());
                      System.out.println("Copies: "+copies);

                }
                else {
                  System.out.println("Print dialog cancelled");


            }

        }catch(Exception ex){
             // Any exception is printed, and execution continues to the final println.
             ex.printStackTrace();
        }
        System.out.println(DecodeAplhaNumeric.getAlphaNumericString(""));
    }

}
