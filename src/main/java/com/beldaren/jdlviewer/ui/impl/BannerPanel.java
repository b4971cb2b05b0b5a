/*
 * Shows the document's resolved screen banner in a centered white label and tells other listeners
 * whether the banner should be visible. The constructor registers the panel for three event
 * categories, and appEventOccurred re-reads the banner on page loads and banner changes. It
 * broadcasts SHOW_SCREEN_BANNER for non-empty text and HIDE_SCREEN_BANNER for null or empty text,
 * and it clears the label when the document closes.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.StringDecoder;

/**
 * <P>The BannerPanel represents the title banner.  It shows the 
 * resolved screen banner of the document and broadcasts whether 
 * the banner is to be shown or closed.</P>
 */

public class BannerPanel extends JPanel implements AppEventListener {

    /**
     * The label responsible for showing the title text.
     */
    private JLabel titleLabel;
    
    /**
     * Used for linking the environment to event dispatching.
     */
    private ViewerEnvironment environment;
	
    /**
     * Assembles the banner panel with a centered label.
     */
    public BannerPanel(ViewerEnvironment viewerEnvironment) {

	this.environment = viewerEnvironment;
	titleLabel = new JLabel(StringDecoder.decode(""), JLabel.CENTER);
	titleLabel.setFont(new Font(decodeString(StringDecoder.decode("")), Font.PLAIN, 14));
	titleLabel.setForeground(Color.white);
	this.setBackground(new Color(141, 144, 157));
	this.setLayout(new BorderLayout());
	this.add(titleLabel, "Center");
		
	// Events of any type other than PAGE_LOADED, SCREEN_BANNER_CHANGED and DOC_CLOSED fall through
	// the switch below and are ignored.
	AppEventDispatcher.getInstance(environment).
	    addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
	AppEventDispatcher.getInstance(environment).
	    addAppEventListener(AppEvent.PAGE_EVENT_CATEGORY, this);
	AppEventDispatcher.getInstance(environment).
	    addAppEventListener(AppEvent.MISC_EVENT_CATEGORY, this);
    }
    
    /**
     * @see com.beldaren.jdlviewer.event.AppEventListener#appEventOccurred(AppEvent)
     */
    public void appEventOccurred(AppEvent eventData) {

	switch(eventData.getEventType(environment)) {
				
	case AppEvent.PAGE_LOADED:
	case AppEvent.SCREEN_BANNER_CHANGED:

            String banner = BravaBeanFactory.getInterface(environment).getResolvedScreenBanner();
	    // A null banner returns before the label is touched, so the label keeps its earlier text
	    // while hidden.
	    if(banner == null) {
		AppEventDispatcher.getInstance(environment).
		    broadcastAppEvent(AppEvent.HIDE_SCREEN_BANNER,null);
		return;
	    }
	    // An empty banner also hides the panel without changing the label, so only non-empty text
	    // ever replaces it.
	    if(banner.length() > 0) {
		titleLabel.setText(banner);
		AppEventDispatcher.getInstance(environment).
		    broadcastAppEvent(AppEvent.SHOW_SCREEN_BANNER,null);
	    }
	    else {
		AppEventDispatcher.getInstance(environment).
		    broadcastAppEvent(AppEvent.HIDE_SCREEN_BANNER,null);
	    }
	    break;

	// Closing the document clears the label but broadcasts no hide event.
	case AppEvent.DOC_CLOSED:
	    titleLabel.setText(StringDecoder.decode(""));
	    break;
	}
    }

    /**
     * Each char is XORed with a key from a repeating five-key cycle: chars 0 to 4 use 54, 93, 15,
     * 96 and 21, and char 5 uses 54 again because invokePairId is set to -1 before the loop
     * increments it.
     */
    private static String decodeString(String input) {
		char chars[] = input.toCharArray();
		int length = chars.length;
		for(int i=0, invokePairId = 0; length != i; i++, invokePairId++) {
			switch(invokePairId) {
				case 0:
					chars[i] ^= 54;
					break;
				case 1:
					chars[i] ^= 93;
					break;
				case 2:
					chars[i] ^= 15;
					break;
				case 3:
					chars[i] ^= 96;
					break;
				case 4:
					chars[i] ^= 21;
					invokePairId = -1;
					break;
			}
			if(length == i+1)
				break;
		}
		return new String(chars);
	}
}
