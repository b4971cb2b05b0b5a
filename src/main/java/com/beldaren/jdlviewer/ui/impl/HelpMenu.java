/*
 * Builds three help items once in the constructor and shares them between a menu-bar JMenu and a
 * JPopupMenu, each created lazily on first request. The items are a help-topics dialog action, an
 * about dialog action and an online-help URL action, with labels taken from the IGC resource
 * bundle. The environment is kept for those actions and is exposed to package helpers through a
 * static accessor that takes the instance.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class HelpMenu {
    private final ViewerEnvironment environment;
    private JMenu menu;
    private JPopupMenu popupMenu;
    private JMenuItem aboutItem;
    private JMenuItem onlineHelpItem;
    private JMenuItem helpTopicsItem;
    
    
    /**
     * Static and package-private, so classes in the package can reach an instance's environment
     * without a public getter.
     */
    static ViewerEnvironment getEnvironment(HelpMenu owner) { 
        return owner.environment; 
    }
    
    public JMenu getMenu() {
        // The menu is built only on the first call and then cached. It relies on the constructor
        // having already created the items.
        if (menu == null) {
            menu = new JMenu(Resource.getIGCResourceBundle().getString("Help"));
            // A Swing component has only one parent, so adding these same items here removes them
            // from the popup if the popup was built first, and the reverse.
            menu.add(helpTopicsItem); 
            menu.add(aboutItem);
            menu.add(onlineHelpItem);
        }
        return menu;
    }
    
    public HelpMenu(ViewerEnvironment environment) {
        this.environment = environment;
        
        // The help-topics action receives both a localized title and a localized page name from
        // the bundle.
        helpTopicsItem = new JMenuItem(new DialogAction(this.environment, Resource.getIGCResourceBundle().getString("Help Topics"), Resource.getIGCResourceBundle().getString("help.html")));
                                    
        aboutItem = new JMenuItem(new OpenDialogAction(this.environment));
        onlineHelpItem = new JMenuItem(new UrlOpenAction(this, Resource.getIGCResourceBundle().getString("Online Help")));
        
        // Only help topics (Ctrl+H) and about (Ctrl+A) get accelerators; online help has none.
        helpTopicsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK));
        aboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
    }
    
    public JPopupMenu getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            popupMenu.add(helpTopicsItem);
            popupMenu.add(aboutItem);
            popupMenu.add(onlineHelpItem);
        }
        
        return popupMenu;
    }
    
    // Undoes the repeating five-value XOR masking of the resource keys.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0: mask = 42; break;
                case 1: mask = 122; break;
                case 2: mask = 47; break;
                case 3: mask = 8; break;
                default: mask = 44; break;
            }
            chars[i] = (char) (mask ^ chars[i]);
            i++;
        }
        return new String(chars);
    }
}
