/*
 * Starts the viewer inside a desktop window. launchDesktop sets the system look and feel and opens
 * an empty JFrame whose content pane is a JDesktopPane. It then builds the
 * ApplicationViewerEnvironment from the arguments, creates the bean factory and adds the internal
 * frame from GUIFactory to the desktop. The environment must exist and the factory must be created
 * before the internal frame is requested.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.ui.GUIFactory;
import com.beldaren.jdlviewer.ui.impl.LookAndFeel;

import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.StringDecoder;

/**
 * <P>Class BravaAppInDesktop hosts the viewer's BravaAppInternalFrame
 *  inside a JDesktopPane of a parent JFrame.</P>
 */
public class BravaAppInDesktop 
{
    /**
	 *  Generic entry point
	 */
	public static void main(String[] appArgs) throws Exception 
	{
	    new BravaAppInDesktop().launchDesktop(appArgs);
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
        // Index m uses key m % 5, so index 6 takes 'u'; the input length is kept.
        switch (m % 5) {
          case 0:
            ch[m] ^= ':';
            break;

          case 1:
            ch[m] ^= 'u';
            break;

          case 2:
            ch[m] ^= 'p';
            break;

          case 3:
            ch[m] ^= 'W';
            break;

          case 4:
            ch[m] ^= 'a';
            break;
        }
        m++;
      }

      ls_sec = new String(ch);
      return ls_sec;
    }

    public void launchDesktop(String[] appArgs) throws Exception 
	{
		com.beldaren.jdlviewer.ui.impl.LookAndFeel.setToSystem();
		JFrame parentDesktopFrame = new JFrame("JDL Viewer Desktop");
		// Closing disposes only this frame rather than exiting the JVM.
		parentDesktopFrame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		parentDesktopFrame.setSize(1000, 920);

		JDesktopPane jdp = new JDesktopPane();
		parentDesktopFrame.setContentPane(jdp);
		jdp.putClientProperty("JDesktopPane.dragMode","outline");
		
		// The desktop is shown empty and the thread pauses one second before the viewer is built.
		parentDesktopFrame.show();
		
		Thread.currentThread().sleep(1000);
		
	    ApplicationViewerEnvironment environment;
		// A single argument without '=' is a properties file path, and any other non-empty
		// arguments are name=value pairs. With no arguments, the default properties file in the
		// working directory is used.
		if (appArgs.length == 1 && appArgs[0].indexOf("=") < 0)
		  environment = new ApplicationViewerEnvironment(appArgs[0]);
		else
		if (appArgs.length > 0)
		  environment = new ApplicationViewerEnvironment(appArgs);
		else
		  environment = new ApplicationViewerEnvironment("brava.properties");
		BravaBeanFactory.createInstance(new JPanel(), environment);
		
		final Component c = GUIFactory.getInterface(environment).getBravaAppInternalFrame();
	
		// The internal frame is placed at 30,40 with size 700 by 500 inside the desktop and then
		// made visible.
		c.setSize(700,500);
		c.setLocation(30,40);
		jdp.add(c);
		c.setVisible(true);
	}
}
