/*
 * Shows a modal dialog during a text search, with a label giving the 1-based page being searched
 * and a Stop button. The button is handled by a FindTextAbortListener built with this dialog. The
 * dialog also listens for miscellaneous app events, and on each DOWNLOAD_PAGE_REQUESTED event it
 * updates the label with the event's page index. Package-level static accessors give other classes
 * in the package access to the label, the button, the stopping message and the environment.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import unnamed.ProductSignature;

public class PageNumberDialog extends JDialog implements AppEventListener
{
   private JLabel pageLabel;

   private JButton stopButton;

   private String labelPrefix;
   private String dialogText;

   
   /**
    * These static accessors let other classes in this package, such as the abort listener that
    * receives this dialog, reach private fields.
    */
   static String getDialogText(PageNumberDialog pnd)
   {
      return pnd.dialogText;
   }

   static JButton getStopButton(PageNumberDialog pnd)
   {
      return pnd.stopButton;
   }

   static JLabel getPageLabel(PageNumberDialog pnd)
   {
      return pnd.pageLabel;
   }

	private ViewerEnvironment environment;
   public PageNumberDialog(ViewerEnvironment env, int pageNum)
   { 
     // The true argument makes the dialog modal: showing it blocks input to its owner frame until
     // it is closed.
     super(JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(env)).getBeanContainer()), Resource.getIGCResourceBundle().getString("Find text"), true);
	  environment = env;
	  
      labelPrefix = Resource.getIGCResourceBundle().getString("Searching page ");
      dialogText = Resource.getIGCResourceBundle().getString("Stopping the search...");
      // pageNum is zero-based; page 0 is displayed as "1" after the prefix.
      pageLabel = new JLabel(labelPrefix+(pageNum+1));
      stopButton = new JButton(Resource.getIGCResourceBundle().getString("Stop"));

      getContentPane().setLayout(new GridBagLayout());

      GridBagConstraints gridBagConstraints;

      // add page label
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new Insets(10, 10, 10, 10);
      getContentPane().add(pageLabel, gridBagConstraints);
      
      // The same constraints are reused one row down, so the button sits under the label with the
      // same 10-pixel insets.
      gridBagConstraints.gridy++;		
      getContentPane().add(stopButton, gridBagConstraints);

      setSize(200, 180);
      setResizable(false);
      DialogPosition.set(env, this, DialogPosition.CENTER);
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      stopButton.addActionListener(new FindTextAbortListener(this));
	  
	  // The dialog registers itself only after pageLabel exists, so an event delivered from now on
	  // finds the label set.
	  AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MISC_EVENT_CATEGORY, this);
   }

	public void appEventOccurred(AppEvent event)
	{
		if (event.getEventType(environment) == AppEvent.DOWNLOAD_PAGE_REQUESTED)
      {
	 // The event data must be an Integer page index, or the cast throws; an index of 4 shows as
	 // page 5.
	 int pageIndex = ((Integer)event.getData()).intValue();
	 pageLabel.setText(labelPrefix + (pageIndex+1));
      }		
	}
	
	static ViewerEnvironment getEnvironment(PageNumberDialog pnd) {
		return pnd.environment;
	}

   /**
    * Applying it twice to a string gives back the input, since the XOR at each position undoes
    * itself.
    */
   private static String decryptString(String s) {
      char[] chars = s.toCharArray();
      int i = 0;
      // each character is XORed with a key that repeats every five characters
      while (i < chars.length) {
	 switch (i % 5) {
	 case 0:
	    chars[i] ^= 12;
	    break;
	 case 1:
	    chars[i] ^= 21;
	    break;
	 case 2:
	    chars[i] ^= 48;
	    break;
	 case 3:
	    chars[i] ^= 31;
	    break;
	 default:
	    chars[i] ^= 6;
	    break;
	 }
	 i++;
      }
      return new String(chars);
   }

}
