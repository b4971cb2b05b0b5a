/*
 * Starts the viewer in its own application frame. run sets the system look and feel, chooses how
 * to build the ApplicationViewerEnvironment from the arguments and creates the bean factory. It
 * then launches the frame through GUIFactory and finally constructs an OfflineConfiguration for
 * the environment. Any failure in these steps is logged as fatal instead of ending main with an
 * exception.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.ui.GUIFactory;
import com.beldaren.jdlviewer.ui.impl.LookAndFeel;
import com.beldaren.jdlviewer.util.ClientLog;

import javax.swing.JPanel;

import unnamed.StringDecoder;

/**
 * <P>Class BravaAppInFrame provides a java application that  
 * launches the viewer in its own application frame.</P>
 */
public class BravaAppInFrame 
{
    public BravaAppInFrame()
    {   }
    /**
	 * Launch a viewer frame
	 * @param args
	 */
	
	public void run(String[] args)
	{
		try 
		{
			LookAndFeel.setToSystem();
			ApplicationViewerEnvironment environment;
			// One argument without '=' names a properties file. Otherwise arguments are name=value
			// pairs, and with none the default properties file is used.
			if (args.length == 1 && args[0].indexOf("=") < 0)
			  environment = new ApplicationViewerEnvironment(args[0]);
			else
			if (args.length > 0)
			  environment = new ApplicationViewerEnvironment(args);
			else
			  environment = new ApplicationViewerEnvironment("brava.properties");
		
			
			BravaBeanFactory.createInstance(new JPanel(), environment);
			
			GUIFactory.getInterface(environment).launchBravaAppFrame();

			// Built only after the frame is launched; the instance is not kept here.
			new OfflineConfiguration(environment);

		} 
        catch (Throwable e) 
        {
            ClientLog.getInstance().fatal(e);
		}
	}

	/**
	 *  XORs each character with a repeating five-value key.
	 * @return String - the decoded String
	 */
	private static String decodeXorString(String ls_first) {
		  String ls_sec;
		  char[] ch = ls_first.toCharArray();
		  int m = 0;
		  while (m != ch.length) {
		    // Index m uses key m % 5; for example, index 3 takes '|'.
		    switch (m % 5) {
		      case 0:
		        ch[m] ^= '\\';
		        break;

		      case 1:
		        ch[m] ^= '%';
		        break;

		      case 2:
		        ch[m] ^= 24;
		        break;

		      case 3:
		        ch[m] ^= '|';
		        break;

		      case 4:
		        ch[m] ^= 3;
		        break;
		    }
		    m++;
		  }

		  ls_sec = new String(ch);
		  return ls_sec;
		}

	
	
	public static void main(String[] args) {
		new BravaAppInFrame().run(args);
	}
}
