package com.beldaren.jdlviewer.ui;

import javax.swing.JApplet;
import javax.swing.JInternalFrame;

/**
 * An interface defining a GUI to BRAVA.
 * 
 */
public interface GUI {
    
    /**
     * Creates a frame in which to run BRAVA.
     */
    public void launchBravaAppFrame();
    
    /**
     * Creates a frame in which to run BRAVA
     * within applet parameters.
     * 
     * @param applet2 the applet calling BRAVA as an applet
     */
    public void launchBravaAppletFrame( JApplet applet2 );

    /**
     * Get the internal frame where the BRAVA application
     * would be launched the internal frame.
     * 
     * @return an internal frame.
     */
    public JInternalFrame getBravaAppInternalFrame();
    
    /**
     * Creates a panel in which to run BRAVA.
     * 
     * @param applet2 the applet from which we are loading
     * a panel
     */
    public void launchBravaAppletPanel( JApplet applet2 );
    
    /**
     * Destroys the BRAVA user interface.
     */
    public void destroyUI();
    
    /**
     * Returns true if we are in a BRAVA application. This
     * is necessary as some methods of doing
     * things depend on what type of enviroment we
     * are running in.
     * 
     * @return true if we are in an application
     */
    public boolean isBravaApplication();
}
