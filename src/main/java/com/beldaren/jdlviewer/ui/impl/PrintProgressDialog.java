/*
 * Modal dialog that shows the progress of a print job and follows print events until the job ends.
 * The constructor registers the dialog with the environment's AppEventDispatcher for the print
 * category and builds a one-column grid of job name, copy counter, page range and current page. It
 * then shows itself; because the dialog is modal, setVisible blocks, so the constructor returns
 * only once the dialog is hidden or disposed. appEventOccurred rewrites the copy and page labels
 * on each PRINTING_PAGE event and disposes the dialog on PRINT_JOB_FINISHED. The close button
 * hands the dialog to an AbortPrintListener, and the static accessors expose the environment, page
 * label and resource lookup to package classes.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.PrintProcessingInfo;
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
import javax.swing.JPanel;

import unnamed.StringDecoder;

////////////////////////////////////////////////////////////////
// class PrintProgressDialog
// 
// A dialog showing the progress of a print job.
// 
////////////////////////////////////////////////////////////////
public class PrintProgressDialog extends JDialog implements AppEventListener
{
    private JPanel			panel = new JPanel();
    private JButton			closeButton;
    
    private JLabel			nameLabel;
    private JLabel			copiesLabel;
    private JLabel			pageRangeLabel;
    private JLabel			pageLabel;

    private PrintProcessingInfo	printInfo;
    private ViewerEnvironment	environment;
    
    private String getResourceString(String key)
    {	return Resource.getIGCResourceBundle().getString(key);
    }
	
    private String formatCopiesText(int completedCopies)
    {   
	// Concatenates the localized "Copy " text, the given count, the localized " of " text and the
	// job's copy total, so for copy 2 of 3 the numbers 2 and 3 appear in that order.
	StringBuffer buffer = new StringBuffer();
        buffer.append(getResourceString("Copy "));
        buffer.append(completedCopies);		        
        buffer.append(getResourceString(" of "));
        buffer.append(printInfo.getNumOfCopies());
	    
	return buffer.toString();
    }
	
    static String resolveText(PrintProgressDialog dlg, String key)
    {
	return dlg.getResourceString(key);
    }
	
//////////////////////////////////////////////////////////////////////
// Creates and shows the dialog for the given print job.
//////////////////////////////////////////////////////////////////////	

    public PrintProgressDialog(ViewerEnvironment environment,
                               PrintProcessingInfo printInfo)
    {
        super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).getBeanContainer()),
                                               Resource.getIGCResourceBundle().getString("Printing"),true);
           
	// Unlike the other texts in this dialog, this button label is a literal and not a resource
	// string.
	closeButton	= new JButton ("Cancel"); 
	this.printInfo = printInfo;		
	this.environment=environment;
        // Registration must come before the setVisible call at the end, because that call blocks
        // and print events arrive while it is blocked.
        AppEventDispatcher.getInstance(environment).addAppEventListener(
                                                                        AppEvent.PRINT_EVENT_CATEGORY, this);
	
	nameLabel = new JLabel(printInfo.getName());
		
	// Starts at copy 1, and PRINTING_PAGE events replace the text later.
	copiesLabel=new JLabel(formatCopiesText(1));
	pageRangeLabel=new JLabel(getResourceString("Pages ") + printInfo.getStartPage()+getResourceString(" to ") +printInfo.getEndPage());
		
	pageLabel=new JLabel(getResourceString("Preparing to print"));

	panel.setLayout(new GridBagLayout());
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx=0;
	constraints.gridy=0;
	// Every row gets 2-pixel top and bottom insets and 10-pixel side insets; only the button row
	// below uses a 12-pixel bottom margin and 8-pixel sides.
	constraints.insets = new Insets(2,10,2,10);

	panel.add(new JLabel(StringDecoder.decode("")),constraints);
	constraints.gridy++;
	panel.add(nameLabel,constraints);
	constraints.gridy++;
	panel.add(new JLabel(StringDecoder.decode("")),constraints);
	constraints.gridy++;
	panel.add(copiesLabel,constraints);		
	constraints.gridy++;
	panel.add(pageRangeLabel,constraints);
	constraints.gridy++;
	panel.add(pageLabel,constraints);
	constraints.gridy++;
	panel.add(new JLabel(StringDecoder.decode("")),constraints);
	constraints.gridy++;
	constraints.insets = new Insets(2,8,12,8);	
	panel.add(closeButton,constraints);	
	getContentPane().add(panel);
		
	closeButton.addActionListener(new AbortPrintListener(this));
	setSize(300,200);

	DialogPosition.set(environment, this, DialogPosition.CENTER);
	// Closing the window disposes the dialog, just as PRINT_JOB_FINISHED does.
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	// Kept last, after layout, positioning and listeners are in place, since for a modal dialog
	// nothing after this call runs until the dialog closes.
	setVisible(true);
    }

	static ViewerEnvironment	getEnvironment(PrintProgressDialog dlg)
	{
		return dlg.environment;
	}

	// XOR-decodes an encoded string with a repeating five-value key
	private static String decrypt(String text)
	{
		// The key position is i % 5, so characters 0 and 5 share a key, and because XOR undoes
		// itself, running the method on its own output returns the input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:  key = 28; break;
				case 1:  key = 9; break;
				case 2:  key = 95; break;
				case 3:  key = 82; break;
				default: key = 4; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}

	public static void main(String[] args)
	{
		new PrintProgressDialog (null, new PrintProcessingInfo(decrypt(StringDecoder.decode(""))	,2,3,5));

	}

	static JLabel getPageLabel(PrintProgressDialog dlg)
	{
		return dlg.pageLabel;
	}

	public void appEventOccurred (AppEvent appEvent)
	{
		// Event types other than the two handled below are ignored.
		switch (appEvent.getEventType (environment))
		{
			// update the copy and page counters
			case AppEvent.PRINTING_PAGE:
				// The data must be an int array with at least two entries, element 0 being the
				// copy number and element 1 the page being printed; any other shape throws at the
				// cast or the index.
				int[] counts=(int[])appEvent.getData();
				copiesLabel.setText(formatCopiesText(counts[0]));
				pageLabel.setText(getResourceString("Printing page ") + counts[1]);
				break;

			// close the dialog
			case AppEvent.PRINT_JOB_FINISHED:
				// Disposing also ends the blocked setVisible call in the constructor.
				dispose();
				break;
		}
	}
}
