/*
 * Thumbnail side panel that stays empty until startScrolling builds it. startScrolling adds a
 * header row with a "Thumbnails" label and a close button, plus a ThumbnailPane. A DOC_CLOSED
 * event removes both again and detaches the pane's listener. The visible flag keeps building and
 * tearing down in step, so repeated calls do nothing. The panel listens to document and thumbnail
 * event categories from the environment's dispatcher, but only DOC_CLOSED changes it.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import unnamed.StringDecoder;

public class HintPanel extends JPanel implements AppEventListener
{

    static ViewerEnvironment getEnvironment(HintPanel hintpanel1)
    {
        return hintpanel1.environment;
    }

    
    /**
     * Creates a fresh header and ThumbnailPane on each call, so the previous pane is dropped after
     * hidePanel.
     */
    private void buildLayout(ViewerEnvironment viewerenvironment)
    {
        hintPanel = createPanel();
        contentPanel = new ThumbnailPane(viewerenvironment);
        setLayout(new BorderLayout());
        add(hintPanel, "North");
        add(contentPanel, "Center");
    }
    
    /**
     * Undoes the position-dependent XOR applied to the string constants.
     */
    private static String decodeString(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
	    while(j != i)
	    {
	        switch(j % 5) {
	        case 1:
	    	    ac[j] = (char)(ac[j] ^ 0x59);
	    	    break;
	
	        case 2:
	    	    ac[j] = (char)(ac[j] ^ 0x1f);
	    	    break;
	    	    
		    case 3:
	    	    ac[j] = (char)(ac[j] ^ 0x73);
	    	    break;
	    	    
		    case 4:
	    	    ac[j] = (char)(ac[j] ^ 2);
	    	    break;
        
		    default:
	    	    ac[j] = (char)(ac[j] ^ 0x3a);
	    	    break;
        
	    	
	        }
	    	j++;
	        if(j == i)
	        {
	    	    return new String(ac);
	        }
	    }
	    return new String(ac);
    }

    private JPanel hintPanel;

    private JButton closeButton;

    private ThumbnailPane contentPanel;

    private ViewerEnvironment environment;

    /**
     * True only between startScrolling and the next hidePanel; it guards against building twice or
     * removing children that are not there.
     */
    private boolean visible;

    private void hidePanel()
    {
    	if(visible)
    	{
    	    visible = false;
    	    // Detaches the pane before it is removed, so a discarded pane does not keep reacting
    	    // to events.
    	    contentPanel.removeListener();
    	    remove(hintPanel);
    	    remove(contentPanel);
    	    // Relays out the now-empty panel so the removed children disappear at once.
    	    validate();
    	}
    }

	/**
	 * Only sets the size and registers for events; no children exist until startScrolling.
	 */
	public HintPanel(ViewerEnvironment env) {
		super();
		this.environment = env;
		setPreferredSize(new Dimension(150, 100));
		AppEventDispatcher.getInstance(env).addAppEventListener(
				AppEvent.DOC_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(env).addAppEventListener(
				AppEvent.THUMBNAIL_EVENT_CATEGORY, this);
	}

	public void startScrolling() {
		if (!visible) {
			buildLayout(environment);
			visible = true;
		}

	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel createPanel() {
		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new BorderLayout());
		ImageIcon icn = IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode("")));
		ImageIcon pressed = IGCImages.getInstance()
				.getImageIcon(decodeString(StringDecoder.decode("")));
		closeButton = new JButton(icn);
		closeButton.setPressedIcon(pressed);
		closeButton.setBorderPainted(false);
		// Small fixed button size so the close icon fits the header row.
		closeButton.setPreferredSize(new Dimension(17, 12));
		jPanel1.add(closeButton, "East");
		JLabel lbl = new JLabel(Resource.getIGCResourceBundle().getString("Thumbnails"));
		lbl.setForeground(Color.black);
		lbl.setBorder(new EmptyBorder(0, 5, 0, 0));
		jPanel1.add(lbl, "Center");
		jPanel1.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED));
		// The close button's action gets this panel; what it broadcasts is decided by
		// BroadcastEventAction.
		closeButton.addActionListener(new BroadcastEventAction(this));
		return jPanel1;
	}

	public void appEventOccurred(AppEvent event) {
		// Thumbnail-category events reach this method too, but only DOC_CLOSED is acted upon.
		if (event.getEventType(environment) == AppEvent.DOC_CLOSED)
			hidePanel();

	}
}
